/*
 * Collects the phone number for login or registration and forwards the user's choices as
 * LiveEventBus events for LoginActivity. The two mode tabs set loginMode and recolour themselves,
 * and loginMode travels with the number in the EVENT_LOGIN_PHONE payload. The next button is
 * enabled only while the phone view accepts the current text, and a click is still refused until
 * the agreement box is ticked. The three icons post a login-type string. A code arriving on
 * SHOW_DIALOG is passed on as LOGIN_WX_DO.
 */
package com.mitemex.yuhang.pages.login

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.databinding.FragmentLoginInputPhoneBinding
import com.mitemex.yuhang.pages.login.bean.LoginEventBean
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 手机号页: 选登录或注册, 同意协议后提交手机号; 其他登录方式和微信授权码也从这里交给 LoginActivity
 */
class LoginInputPhoneFragment : BaseVBFragment<FragmentLoginInputPhoneBinding>() {

  /** true 登录, false 注册 */
  private var loginMode = true

  override fun initLayoutId() = R.layout.fragment_login_input_phone

  override fun inflateViewBinding(
    inflater: LayoutInflater,
  ) = FragmentLoginInputPhoneBinding.inflate(inflater)

  override fun initView() {
    super.initView()
    // The button stays disabled until the watcher sees a valid number. Applying the default mode
    // here starts the page with the login tab highlighted.
    viewBinding.button.isEnabled = false
    selectMode(loginMode)
  }

  override fun initEvent() {
    super.initEvent()
    // 微信授权回来的 code 交回 LoginActivity 提交登录
    LiveEventBus.get<String>("SHOW_DIALOG").observe(viewLifecycleOwner) { code ->
      LiveEventBus.get<String>("LOGIN_WX_DO").post(code)
    }
  }

  override fun initListener() {
    super.initListener()
    viewBinding.firstImageView.setOnClickListener { LiveEventBus.get<String>("EVENT_LOGIN_BACK").post("") }
    viewBinding.firstTextView.setOnClickListener { selectMode(true) }
    viewBinding.secondTextView.setOnClickListener { selectMode(false) }
    viewBinding.loginPhoneEditText.addTextWatcher(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This is re-evaluated on every edit, so removing a digit from a valid number disables the
        // button again.
        viewBinding.button.isEnabled = viewBinding.loginPhoneEditText.validatePhone(s.toString())
      }

      override fun afterTextChanged(s: Editable?) {}
    })
    viewBinding.button.setOnClickListener { onNextClick() }
    viewBinding.secondImageView.setOnClickListener { postLoginType("STR_LOGIN_WECHAT") }
    viewBinding.thirdImageView.setOnClickListener { postLoginType("STR_LOGIN_ZLB") }
    viewBinding.fourthImageView.setOnClickListener { postLoginType("STR_LOGIN_ALI") }
  }

  private fun selectMode(login: Boolean) {
    loginMode = login
    // The selected tab gets the main text colour and the other tab the secondary one, so the
    // colours always mark the current loginMode.
    val on = ContextCompat.getColor(requireContext(), R.color.text_main)
    val off = ContextCompat.getColor(requireContext(), R.color.text_sub)
    viewBinding.firstTextView.setTextColor(if (login) on else off)
    viewBinding.secondTextView.setTextColor(if (login) off else on)
  }

  private fun onNextClick() {
    if (!viewBinding.checkBox.isChecked) {
      ToastTool.showToastInfo(requireContext(), "请先阅读并同意用户协议和隐私政策")
      return
    }
    // 手机号流程: 验证码页不再按微信绑定处理
    KeyValueStore.putString("WXType", "")
    LiveEventBus.get<LoginEventBean>("EVENT_LOGIN_PHONE")
      .post(LoginEventBean(loginMode, viewBinding.loginPhoneEditText.getText()))
  }

  private fun postLoginType(type: String) {
    LiveEventBus.get<String>("EVENT_LOGIN").post(type)
  }
}
