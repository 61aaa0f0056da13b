// Stand-in for the Weibo SDK's IWBAPI (com.sina.weibo.sdk.openapi, not served): register the app, ask whether the
// Weibo app is installed, hand it a post, and read its answer.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    boolean isWBAppInstalled();

    void shareMessage(WeiboMultiMessage message, boolean onlyClient);

    void doResultIntent(Intent data, WbShareCallback callback);
}
