/*
 * Shows a caller-supplied view as a dialog with no title. The optional listener is attached to the
 * whole view when the dialog is constructed.
 */
package com.mitemex.yuhang.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 共用定制提示框
 */
public class CommonDialog extends Dialog {
    public Context context;
    public View view;

    public CommonDialog(Context context, View view) {
        this(context, view, null);
    }

    public CommonDialog(Context context, View view, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.view = view;
        if (listener != null) view.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An empty drawable replaces the default window background, so only the supplied view is
        // drawn.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the content behind the dialog to half.
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
    }
}
