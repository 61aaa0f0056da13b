/*
 * Shows the password-login screen and enables its button only while the password field is
 * non-empty. Back, forgot-password and login taps become LiveEventBus events that LoginActivity
 * observes and acts on.
 */
package com.mitemex.yuhang.pages.login

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.FragmentLoginByPassBinding
import com.mitemex.yuhang.widgets.LoginPassEditText
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginByPassFragment : BaseVBFragment<FragmentLoginByPassBinding>() {

  override fun initLayoutId() = R.layout.fragment_login_by_pass

  override fun inflateViewBinding(
    inflater: LayoutInflater,
  ) = FragmentLoginByPassBinding.inflate(inflater)

  override fun initListener() {
    super.initListener()
    viewBinding.imageView.setOnClickListener(::onBackClick)
    viewBinding.loginPassEditText.addTextWatcher(object : TextWatcher {
      override fun beforeTextChanged(
        charSequence: CharSequence?, start: Int, count: Int, after: Int,
      ) {
      }

      override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
      ) {
        val text = charSequence.toString()
        // Looks the button up by id on every change, so clearing the text to "" disables it again.
        rootView?.findViewById<Button>(R.id.button)?.isEnabled = text != ""
      }

      override fun afterTextChanged(editable: Editable?) {}
    })
    // The field's clear-click listener is used as the forgot-password trigger.
    viewBinding.loginPassEditText.setClearClickListener(::onForgetClick)
    viewBinding.button.setOnClickListener(::onLoginClick)
  }

  private fun onBackClick(view: View) {
    LiveEventBus.get<String>("EVENT_LOGIN_BACK").post("")
  }

  private fun onForgetClick(view: View) {
    LiveEventBus.get<String>("EVENT_FORGET_PASS").post("")
  }

  private fun onLoginClick(view: View) {
    // Falls back to "" if the view or its text is missing, so the posted event is never null.
    val passFromEditText =
      rootView?.findViewById<LoginPassEditText>(R.id.passwordEditText)
        ?.getText() ?: ""
    LiveEventBus.get<String>("EVENT_LOGIN_PASS").post(passFromEditText)
  }
}
