/*
 * Drives the ID-card verification step of login. The back, resend and confirm controls only post
 * LiveEventBus events for the host to act on, so the fragment keeps no state of its own. The code
 * countdown starts in initData and starts again after each resend.
 */
package com.mitemex.yuhang.pages.login

import android.view.LayoutInflater
import app.core.lib.feature.login.event.IdCardEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.FragmentIdcardBinding

/**
 * 身份证验证页: 认证等级高的账号用身份证号加验证码登录
 */
class IdCardFragment : BaseVBFragment<FragmentIdcardBinding>() {

  override fun initLayoutId() = R.layout.fragment_idcard

  override fun inflateViewBinding(
    inflater: LayoutInflater,
  ) = FragmentIdcardBinding.inflate(inflater)

  override fun initListener() {
    super.initListener()
    viewBinding.imageView.setOnClickListener { LiveEventBus.get<String>("EVENT_LOGIN_BACK").post("") }
    viewBinding.verifyViewEditText.setSendCodeClickListener {
      // The countdown restarts straight after posting, without waiting for any reply to the
      // resend.
      LiveEventBus.get<String>("EVENT_RESEND_VERIFY").post("2")
      viewBinding.verifyViewEditText.startCountDown()
    }
    viewBinding.button.setOnClickListener {
      // The ID number is trimmed before posting, but the verification code is sent exactly as
      // typed.
      LiveEventBus.get<IdCardEvent>("EVENT_FORGET_ID_CARD").post(
        IdCardEvent(viewBinding.customEditText.getInputText().trim(), viewBinding.verifyViewEditText.getInputText())
      )
    }
  }

  override fun initData() {
    super.initData()
    // 进入本页时验证码刚发出
    viewBinding.verifyViewEditText.startCountDown()
  }
}
