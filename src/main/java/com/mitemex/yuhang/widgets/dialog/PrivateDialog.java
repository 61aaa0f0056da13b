/*
 * Shows a modal privacy-consent dialog whose body is a fixed policy text with two clickable title
 * ranges that open PolicyActivity. onCreate inflates the layout, looks up the views and builds the
 * spanned text, then lets any caller-set title, message or button texts override the defaults, and
 * then wires the two buttons. The confirm and cancel buttons only forward to the registered
 * listeners and never dismiss the dialog, so the listeners must do that. Listeners are read at
 * click time and may be set before or after showing.
 */
package com.mitemex.yuhang.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import com.mitemex.yuhang.R;

import com.mitemex.yuhang.pages.launch.PolicyActivity;

@SuppressLint({"CutPasteId", "MissingInflatedId"})
public class PrivateDialog extends Dialog {
    public TextView messageView;
    public TextView titleView;

    public Button confirmButton;
    public Button cancelButton;

    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    // Shared default body; the clickable spans in initViews use fixed character offsets into this
    // string, so editing it moves what text is clickable.
    public static String policyText = "亲爱的用户，为了更好地保障您的个人信息安全，请您在使用“看新城App”前仔细阅读并理解《看新城App用户协议》和《示例市示例区广播电视台用户隐私政策》。同时，请您充分了解在注册使用“看新城App”过程中我们可能收集、使用或共享您个人信息的情形。我们会根据您使用服务的具体功能需要收集您的个人信息。\n" +
            "1、设备信息\n" +
            "为了提供更好地产品和或服务并改善用户体验，我们会收集常用设备属性信息（例如您的硬件型号）。对于从您的各种设备商收集到的信息，我们可能会将它们进行关联，以便我们能在这些设备上为您提供一致的服务。我们可能会将您的设备信息或电话号码与您的看新城账户相关联。\n" +
            "2、日志信息\n" +
            "当您使用“看新城App”时，我们的服务器会自动记录一些信息，例如您对“看新城App”的使用情况，包括访问服务的日期、时间、时长等。\n" +
            "3、位置信息\n" +
            "当您使用具有定位功能的“看新城App”应用服务时，当您开启设备定位功能并使用我们基于为之提供的相关服务（天气服务、地图服务、交通服务等）时，我们可能会收集和处理有关您实际所在位置的信息，以使得您不需要手动输入自身地理坐标就可获得相关服务。您可以通过关闭定位功能，停止对您的地理位置信息的收集，但您可能将无法获得相关服务或功能，或者无法达到相关服务拟达到的效果。\n" +
            "4、相册信息\n" +
            "当您使用图片上传、扫一扫等服务时，我们可能会读取您的相册信息，以使得您快速选择上传或读取所需照片。您可以通过关闭相册读取权限功能，停止对您的相册信息的收集，但您可能将无法获得相关服务或功能，或者无法达到相关服务拟达到的效果。\n" +
            "5、文件存储信息\n" +
            "当您使用具有存储要求的服务时，我们可能会读取您的文件储存信息，以便于您预览各类证明时快速的保存到本地等功能。您可以通过关闭文件存储权限功能，停止对您的文件信息的访问，但您可能将无法获得相关服务或功能，或者无法达到相关服务拟达到的效果。\n" +
            "6、语音信息\n" +
            "当您使用智能语音客服服务时，我们可能会读取您的语音信息，以使得您不需要手动输入搜索关键词就可获得相应问题结果。您可以通过关闭麦克风读取权限功能，停止对您的语音信息的收集，但您可能将无法获得相关服务或功能，或者无法达到相关服务拟达到的效果。我们将在您首次下载App或者具体使用到上述所列功能时，以弹窗形式提前向您提示，您可以根据您的需要进行选择。我们将严格按照上述协议为您提供服务，保护您的信息安全。点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    // Returns null when no listener has been registered.
    public static ConfirmListener getConfirmListener(PrivateDialog dialog) {
        return dialog.confirmListener;
    }

    public static CancelListener getCancelListener(PrivateDialog dialog) {
        return dialog.cancelListener;
    }

    // Read only once, in onCreate, so they must be set before the dialog is first shown; null
    // keeps the layout's or policy defaults.
    public String titleText;
    public String messageText;
    public String confirmText;
    public String cancelText;

    // The theme id is passed straight to Dialog and controls the window style.
    public PrivateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, whose findViewById lookups would otherwise return null.
        setContentView(R.layout.dialog_private);
        // Outside taps are ignored, but the back key can still cancel, and that path never calls
        // cancelListener.
        setCanceledOnTouchOutside(false);
        initViews();
        // Runs after initViews so caller texts replace the defaults set there.
        applyTexts();
        bindClickListeners();
    }

    public final void initViews() {
        confirmButton = findViewById(R.id.btn_agree);
        cancelButton = findViewById(R.id.btn_disagree);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        // Offsets 43–55 and 56–75 are end-exclusive indexes into policyText, so each range opens
        // one PolicyActivity page with its own key and title.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(PrivateDialog.policyText);
        // Clickable user agreement title inside the policy text
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.Companion.launch(getContext(), "user", "看新城APP用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link text gets a fixed colour and no underline, drawn over the normal message
                // text.
                ds.setColor(Color.parseColor("#E60012"));
                ds.setUnderlineText(false);
            }
        }, 43, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable privacy policy title inside the policy text
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.Companion.launch(getContext(), "private", "示例市示例区广播电视台用户隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#E60012"));
                ds.setUnderlineText(false);
            }
        }, 56, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would render but not receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(spannableString);
    }

    public final void applyTexts() {
        if (titleText != null) titleView.setText(titleText);
        // A non-null messageText replaces the spanned policy text with plain text, so neither
        // clickable title is shown in that case.
        if (messageText != null) messageView.setText(messageText);
        if (confirmText != null) confirmButton.setText(confirmText);
        if (cancelText != null) cancelButton.setText(cancelText);
    }

    public final void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no registered listener does nothing, and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reaches cancelListener; dismissing the dialog any other way
                // does not call it.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

}
