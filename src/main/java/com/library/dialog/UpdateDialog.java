/*
 * Builds the update prompt from the UpdateManager singleton and its UpdateConfig, then hands the
 * chosen action to DownloadService or PermissionActivity. The constructor runs init, which copies
 * the config into fields and sets the inflated layout as content. Only then does it size the
 * window and bind the views, since bindViews reads those fields. A forced update hides the close
 * button, swallows the back key and keeps the dialog open after the update tap. Each tap on update
 * or close is also reported to the configured listener, if there is one, as UPDATE or CANCEL.
 */
package com.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.library.activity.PermissionActivity;
import com.library.download.R;
import com.library.service.DownloadService;

import lib.update.config.UpdateConfig;
import lib.update.listener.UpdateButtonListener;
import lib.update.manager.UpdateManager;
import lib.update.util.DensityUtil;
import lib.update.util.PermissionUtil;
import lib.update.util.ScreenUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    public Button         updateButton;

    public Context        context;
    public String         downloadDir;
    public UpdateManager  updateInfo;
    public UpdateButtonListener listener;
    /**
     * A value of -1 for any of these means the config did not set it, and bindViews then keeps the
     * layout's own look.
     */
    public int            backgroundResId, textColor, buttonColor;
    public boolean        forceUpdate;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        updateInfo = UpdateManager.getInstance();
        UpdateConfig config  = updateInfo.getConfig();
        downloadDir     = updateInfo.getDownloadPath();
        forceUpdate     = config.isForcedUpdate();
        listener        = config.getButtonListener();
        backgroundResId = config.getDialogImage();
        textColor       = config.getButtonTextColor();
        buttonColor     = config.getButtonColor();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(dialogView);
        setWindowSize(context);
        bindViews(dialogView);
    }

    public final void bindViews(View dialogView) {
        View           closeBtn    = dialogView.findViewById(R.id.ib_close);
        ImageView      ivBg        = dialogView.findViewById(R.id.iv_bg);
        TextView       tvTitle     = dialogView.findViewById(R.id.tv_title);
        TextView       tvSize      = dialogView.findViewById(R.id.tv_size);
        TextView       tvContent   = dialogView.findViewById(R.id.tv_description);
        updateButton = dialogView.findViewById(R.id.btn_update);
        View           divider     = dialogView.findViewById(R.id.line);

        updateButton.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // 优先使用用户自定义配置
        if (backgroundResId != -1) {
            ivBg.setBackgroundResource(backgroundResId);
        }
        if (textColor != -1) {
            updateButton.setTextColor(textColor);
        }
        if (buttonColor != -1) {
            //设置按钮选择器背景
            StateListDrawable bg = new StateListDrawable();
            // One rounded drawable in the configured color, with a 3dp radius converted to pixels
            // for this screen.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(buttonColor);//颜色
            float radius = DensityUtil.dpToPx(context, 3f); //圆角弧度
            gd.setCornerRadius(radius);
            bg.addState(new int[]{android.R.attr.state_pressed},gd);
            // The pressed state is added before the empty state set, because the empty set matches
            // every state and would otherwise be picked first. Both states use the same drawable,
            // so pressing does not change the look.
            bg.addState(new int[]{}, gd);
            updateButton.setBackgroundDrawable(bg);
        }
        // 如果强制更新，屏蔽返回键
        if (forceUpdate) {
            divider.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it on both down and up, so the
                    // dialog cannot be dismissed that way. Other keys go on as usual.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // 设置更新信息
        if (!TextUtils.isEmpty(updateInfo.getVersionName())) {
            // With no version name the title keeps its layout text; otherwise the name fills the
            // format string from resources.
            tvTitle.setText(String.format(context.getResources().getString(R.string.dialog_new), updateInfo.getVersionName()));
        }
        if (!TextUtils.isEmpty(updateInfo.getApkSize())) {
            tvSize.setText(String.format(context.getResources().getString(R.string.dialog_new_size), updateInfo.getApkSize()));
            // The size line is made visible only when a size string exists.
            tvSize.setVisibility(View.VISIBLE);
        }
        tvContent.setText(updateInfo.getDescription());
    }

    public final void setWindowSize(Context context) {
        // 设置dialog宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 指定尺寸为宽度屏幕的70%，高度自适应
        params.width = (int)(ScreenUtil.getScreenWidth(context) * 0.7f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Only the close and update views get this listener. On update, a download into the app's
        // external cache directory needs no storage permission, so it starts at once. Any other
        // path without permission goes through PermissionActivity first.
        int id = v.getId();
        if(id == R.id.ib_close) {
            // In forced mode the close button is hidden, and this check keeps the dialog up even
            // if a click still arrives.
            if (!forceUpdate) dismiss();
            // 用户取消更新
            if (listener != null) listener.onButtonClick(UpdateButtonListener.CANCEL);
        } else if(id == R.id.btn_update) {
            // Forced update keeps the dialog showing with the button disabled while the download
            // runs, so it cannot start a second one.
            if(forceUpdate) {
                // 下载期间，更新按钮不可用
                updateButton.setEnabled(false);
                // The dialog stays on screen in forced mode, so the label tells the user the
                // download is running.
                updateButton.setText(R.string.background_downloading);
            } else {
                dismiss();
            }
            // 用户确定更新
            if(listener != null) listener.onButtonClick(UpdateButtonListener.UPDATE);
            // 启动后台下载
            // No external storage gives a null cache dir, which matches no download dir.
            if(downloadDir.equals(String.valueOf(context.getExternalCacheDir())) || PermissionUtil.hasPermission(context)) {
                // 已获得权限，启动服务进行下载
                context.startService(new Intent(context, DownloadService.class));
            } else {
                // 在无权限且下载到非内部存储的情况下
                context.startActivity(new Intent(context, PermissionActivity.class));
                // The download only starts once permission is granted, so the button stays usable
                // for another try after a refusal.
                updateButton.setEnabled(true);
                updateButton.setText(R.string.update_now);
            }
        }
    }
}
