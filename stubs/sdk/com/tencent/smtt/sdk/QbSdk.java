// Stand-in for the Tencent X5 QbSdk (com.tencent.smtt.sdk, not served): reports the X5 core's version. No X5 core
// is installed with the stand-in (pages run on the platform WebView), so the version is 0, as X5 gives then.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
