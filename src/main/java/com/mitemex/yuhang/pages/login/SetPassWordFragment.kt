/*
 * Collects a new password twice and submits it through LiveEventBus. At click time it reads the
 * stored WXType value to choose between the WeChat event and the combined password-and-code event.
 * LoginActivity.isPasswordSettingMode decides whether the code field is shown and whether its
 * countdown starts in initData. isPhoneMode picks the code type for a resend. The loginActivity
 * getter casts on every access, so the host must be LoginActivity.
 */
package com.mitemex.yuhang.pages.login

import android.view.LayoutInflater
import android.view.View
import app.core.lib.feature.login.event.SetPassEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.databinding.FragmentSetPasswordBinding
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 设置密码页: 注册与找回密码时连同刚发出的验证码提交; 微信新账号只设密码
 */
class SetPassWordFragment : BaseVBFragment<FragmentSetPasswordBinding>() {

  private val loginActivity get() = activity as LoginActivity

  override fun initLayoutId() = R.layout.fragment_set_password

  override fun inflateViewBinding(
    inflater: LayoutInflater,
  ) = FragmentSetPasswordBinding.inflate(inflater)

  override fun initView() {
    super.initView()
    // The code field is only hidden, so it still exists and onSubmit can read its text on the
    // non-WeChat path.
    if (!loginActivity.isPasswordSettingMode()) viewBinding.verifyViewEditText.visibility = View.GONE
  }

  override fun initListener() {
    super.initListener()
    viewBinding.imageView.setOnClickListener { LiveEventBus.get<String>("EVENT_LOGIN_BACK").post("") }
    viewBinding.verifyViewEditText.setSendCodeClickListener {
      // 3 找回密码, 4 注册
      LiveEventBus.get<String>("EVENT_RESEND_VERIFY").post(if (loginActivity.isPhoneMode()) "3" else "4")
      viewBinding.verifyViewEditText.startCountDown()
    }
    viewBinding.button.setOnClickListener { onSubmit() }
  }

  override fun initData() {
    super.initData()
    if (loginActivity.isPasswordSettingMode()) viewBinding.verifyViewEditText.startCountDown()
  }

  private fun onSubmit() {
    val password = viewBinding.passwordEditText.getInputText()
    // An empty password is reported before any mismatch is checked. So two empty fields get the
    // empty-password message instead of passing as equal.
    if (password.isEmpty() || password != viewBinding.confirmPasswordEditText.getInputText()) {
      ToastTool.showToastInfo(requireContext(), if (password.isEmpty()) "请输入密码" else "两次输入的密码不一致")
      return
    }
    if (KeyValueStore.getString("WXType") == "WX") {
      LiveEventBus.get<String>("WX_EVENT_SET_PASSWORD_DO").post(password)
    } else {
      LiveEventBus.get<SetPassEvent>("EVENT_SET_PASS")
        .post(SetPassEvent(password, viewBinding.verifyViewEditText.getInputText()))
    }
  }
}
