// Stand-in for the Tencent X5 WebResourceRequest (com.tencent.smtt.export.external.interfaces, not served): the
// request a WebViewClient is asked about, read from the platform android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
