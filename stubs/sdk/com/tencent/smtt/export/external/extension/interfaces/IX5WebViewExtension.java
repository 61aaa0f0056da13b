// Stand-in for the Tencent X5 IX5WebViewExtension (com.tencent.smtt.export.external.extension.interfaces, not
// served): the X5 core's extra calls. The stand-in has no X5 core, so WebView.getX5WebViewExtension() is null.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle bundle);
}
