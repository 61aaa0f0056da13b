// Stand-in for the Tencent X5 ValueCallback (com.tencent.smtt.sdk, not served): the platform
// android.webkit.ValueCallback under X5's name, so one object serves both.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
