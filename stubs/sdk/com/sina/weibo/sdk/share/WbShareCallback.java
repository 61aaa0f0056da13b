// Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share, not served): the outcome of a share, as
// IWBAPI.doResultIntent reads it from the Weibo app's answer.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();
    void onError(UiError error);
    void onCancel();
}
