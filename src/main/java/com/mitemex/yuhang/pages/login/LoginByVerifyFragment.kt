/*
 * Handles the code-entry step of login. A watcher copies each edit into the code view and posts
 * the code once it reaches five characters. The resend button posts a code type and restarts the
 * countdown. wxMode reads the stored WXType value on every use rather than caching it, so a value
 * written before this page opens, such as the one LoginInputPhoneFragment clears, takes effect
 * here.
 */
package com.mitemex.yuhang.pages.login

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.FragmentLoginByVerifyBinding
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 验证码页: 5位输满即提交, 可重新发送; 微信绑定手机号后也用本页
 */
class LoginByVerifyFragment : BaseVBFragment<FragmentLoginByVerifyBinding>() {

  private val wxMode get() = KeyValueStore.getString("WXType") == "WX"

  override fun initLayoutId() = R.layout.fragment_login_by_verify

  override fun inflateViewBinding(
    inflater: LayoutInflater,
  ) = FragmentLoginByVerifyBinding.inflate(inflater)

  override fun initListener() {
    super.initListener()
    viewBinding.imageView.setOnClickListener { LiveEventBus.get<String>("EVENT_LOGIN_BACK").post("") }
    viewBinding.verifyEditText.setResendClickListener {
      // 1 微信绑定, 2 登录, 4 注册
      val type = when {
        wxMode -> "1"
        (activity as LoginActivity).isPhoneMode() -> "2"
        else -> "4"
      }
      LiveEventBus.get<String>("EVENT_RESEND_VERIFY").post(type)
      viewBinding.verifyEditText.startCountdown()
    }
    viewBinding.verifyEditText.addTextWatcher(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val code = s.toString()
        viewBinding.verifyEditText.setCode(code)
        // The post fires on any change that leaves exactly five characters, so deleting and
        // retyping the last digit posts the code again.
        if (code.length == 5) {
          LiveEventBus.get<String>(if (wxMode) "WX_EVENT_LOGIN_VERIFY" else "EVENT_LOGIN_VERIFY").post(code)
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  override fun initData() {
    super.initData()
    // 进入本页时验证码刚发出
    viewBinding.verifyEditText.startCountdown()
  }
}
