/*
 * Runs a multi-step login flow inside one activity by swapping fragments in a single container.
 * Fragments post LiveEventBus events, and the activity stores the phone, password, code and card
 * values from them before calling LoginPresenter. Presenter callbacks arrive through LoginView,
 * move to the UI thread where needed, and pick the next fragment by tag. Values set in earlier
 * steps (phoneMode, serialNum, authLevel) decide which presenter call a later code entry makes. A
 * tag stack mirrors the fragment back stack so that a back press closes the activity at the first
 * screen.
 */
package com.mitemex.yuhang.pages.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.commit
import app.core.lib.common.utils.CredentialEncoder
import app.core.lib.feature.login.LoginPresenter
import app.core.lib.feature.login.LoginView
import app.core.lib.feature.login.event.IdCardEvent
import app.core.lib.feature.login.event.SetPassEvent
import app.core.lib.service.session.LoginSession
import com.mitemex.base.BaseActivity
import com.mitemex.base.BaseFragment
import com.mitemex.base.BaseMVPActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.pages.login.bean.LoginEventBean
import com.mitemex.yuhang.pages.login.bean.SerialNumBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.user.UserInfoStore
import org.jetbrains.anko.AnkoInternals
import org.jetbrains.anko.toast
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.tool.AppInfo
import shared.mobile.core.util.tool.KeyValueStore
import java.util.Stack

class LoginActivity : BaseMVPActivity<LoginPresenter>(), LoginView {

  // 状态变量
  private var passwordSettingMode = false
  /**
   * Set once in initView to the first fragment; navigateTo never reassigns it.
   */
  private lateinit var currentFragment: BaseFragment
  private var phoneMode = true
  private var phone = ""
  private var password = ""
  private var verifyCode = ""
  private var wxLoginCode = ""
  private var serialNum = ""
  /**
   * -1 means no serial-number response has set a level; onVerifyInput compares against -1 to
   * choose between ID-card and register verification.
   */
  private var authLevel = -1
  private var cardNo = ""
  /**
   * A tag is pushed on every showFragment and popped on every back press, and its size decides
   * whether back leaves the activity.
   */
  private val fragmentStack = Stack<String>()

  // 公开访问器 --------------------------------------------------

  fun isPhoneMode(): Boolean = phoneMode

  fun isPasswordSettingMode(): Boolean = passwordSettingMode

  override fun getBaseActivity(): BaseActivity = this

  override fun initLayoutId() = R.layout.activity_login

  override fun createPresenter() = LoginPresenter(this)

  override fun initEvent() {
    super.initEvent()
    // Each observer is bound to this activity's lifecycle, so events arrive only while it is
    // active; fragments reach the activity only through these keys.
    LiveEventBus.get("EVENT_LOGIN_BACK", String::class.java).observe(this, ::onLoginBack)
    LiveEventBus.get<LoginEventBean>("EVENT_LOGIN_PHONE").observe(this, ::onPhoneLogin)
    LiveEventBus.get<String>("EVENT_LOGIN_PASS").observe(this, ::onPasswordInput)
    LiveEventBus.get<String>("EVENT_FORGET_PASS").observe(this, ::onForgetPass)
    LiveEventBus.get<String>("EVENT_LOGIN_VERIFY").observe(this, ::onVerifyInput)
    LiveEventBus.get<String>("WX_EVENT_LOGIN_VERIFY").observe(this, ::onWxVerifyInput)
    LiveEventBus.get<String>("WX_EVENT_SET_PASSWORD").observe(this, ::onWxSetPassword)
    LiveEventBus.get<String>("WX_EVENT_SET_PASSWORD_DO").observe(this, ::onWxSetPasswordDo)
    LiveEventBus.get<IdCardEvent>("EVENT_FORGET_ID_CARD").observe(this, ::onForgetIdCard)
    LiveEventBus.get<SetPassEvent>("EVENT_SET_PASS").observe(this, ::onSetPass)
    LiveEventBus.get<String>("EVENT_LOGIN").observe(this, ::onLoginType)
    LiveEventBus.get<String>("EVENT_INPUT").observe(this, ::showKeyboard)
    LiveEventBus.get<String>("EVENT_RESEND_VERIFY").observe(this, ::onResendVerify)
    LiveEventBus.get<String>("LOGIN_WX").observe(this, ::relayShowDialog)
    LiveEventBus.get<String>("LOGIN_WX_DO").observe(this, ::submitWxLogin)
  }

  override fun initView() {
    super.initView()
    // The first fragment also goes through showFragment, so the tag stack starts at size 1, which
    // onBackPressed treats as the root.
    currentFragment = createFragment("MODE_PHONE")
    showFragment(currentFragment, "MODE_PHONE")
  }

  override fun initWindow() {
    super.initWindow()
    StatusBarHelper.setLightStatusBar(this, true)
  }

  // LoginView 接口实现 --------------------------------------------------

  override fun displayMessage(text: String) {
    // Presenter callbacks may arrive off the main thread, so UI work is posted with runOnUiThread.
    runOnUiThread { showMessage(text) }
  }

  override fun notifyVerifySent() {
    runOnUiThread { onVerifySent() }
  }

  override fun notifyLoginSucceed(token: String) {
    runOnUiThread { onLoginSucceed(token) }
  }

  /**
   * Unlike notifySerialNumSent, this navigates directly without runOnUiThread, so it expects to be
   * called on the main thread.
   */
  override fun onSerialNumReady(serialNum: String) {
    this.serialNum = serialNum
    navigateTo("MODE_VERIFY")
  }

  override fun notifyPassMode() {
    runOnUiThread { onPassMode() }
  }

  override fun notifySerialNumSent(serialNum: String) {
    runOnUiThread { onSerialNumSent(serialNum) }
  }

  override fun displayToast(text: String) {
    runOnUiThread { showToast(text) }
  }

  override fun onLoginSuccess(token: String) = notifyLoginSucceed(token)

  override fun onSetPassword() {
    navigateTo("MODE_PASSWORD_SETTING")
  }

  override fun onSerialNumReceived(serialNumBean: SerialNumBean) {
    serialNum = serialNumBean.serialNum
    authLevel = serialNumBean.authLevel
    // Example: authLevel 3 opens the ID card screen, while 2, 0 or -1 opens the code screen.
    if (authLevel > 2) {
      navigateTo("MODE_ID_CARD")
    } else {
      navigateTo("MODE_VERIFY")
    }
  }

  override fun notifyLoginComplete() {
    runOnUiThread { completeLogin() }
  }

  // 内部业务逻辑 --------------------------------------------------

  private fun showMessage(text: String) {
    toast(text)
  }

  private fun showToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
  }

  private fun completeLogin() {
    val appInfo = AppInfo.get()
    // Increments the shared request code before reporting, so each report uses a new value.
    LoginSession.requestCode++
    LoginSession.getInstance().reportLogin(this, LoginSession.requestCode, 2, appInfo, true)
    // Result code 1 reaches a caller that used startForResult.
    setResult(1)
    Analytics.onLogin(this)
    finishLogin()
  }

  private fun onLoginBack(s: String?) {
    // Goes back or closes first, then clears the stored token and user id.
    onBackPressed()
    App.instance.store.token = ""
    App.instance.store.userId = ""
  }

  private fun onPhoneLogin(loginEvent: LoginEventBean) {
    // Entering a new phone resets all step state, so an old serialNum or authLevel cannot steer
    // the next code entry.
    phoneMode = loginEvent.mode
    phone = loginEvent.phone
    password = ""
    verifyCode = ""
    cardNo = ""
    authLevel = -1
    serialNum = ""
    if (phoneMode) {
      presenter?.sendLoginCode(phone)
    } else {
      presenter?.sendRegisterCode(phone)
    }
  }

  private fun onPasswordInput(input: String) {
    password = input
    verifyCode = ""
    // Phone and password are both encoded before reaching the presenter, and verifyCode is cleared
    // because this path uses only the password.
    presenter?.loginByPassword(CredentialEncoder.encode(phone), CredentialEncoder.encode(password))
  }

  private fun onForgetPass(input: String?) {
    presenter?.sendResetCode(phone)
  }

  private fun onVerifyInput(input: String) {
    verifyCode = input
    // Trace: in phone mode the code always logs in. Otherwise, a non-empty serialNum with an
    // authLevel other than -1 verifies the ID card. A serialNum with authLevel -1 verifies a
    // register code. An empty serialNum just opens password setting.
    if (phoneMode) {
      presenter?.loginByVerifyCode(serialNum, verifyCode)
    } else {
      when {
        serialNum != "" -> {
          if (authLevel != -1) {
            presenter?.verifyIdCard(serialNum, verifyCode, cardNo)
          } else {
            presenter?.verifyRegisterCode(serialNum, verifyCode)
          }
        }
        else ->
          navigateTo("MODE_PASSWORD_SETTING")
      }
    }
  }

  private fun onWxVerifyInput(input: String?) {
    // The !! throws if the event carries null.
    presenter?.verifyWxCode(input!!)
  }

  private fun onWxSetPassword(s: String?) {
    passwordSettingMode = false
    navigateTo("MODE_PASSWORD_SETTING")
  }

  private fun onWxSetPasswordDo(input: String?) {
    presenter?.setWxPassword(input!!)
  }

  private fun onForgetIdCard(input: IdCardEvent) {
    cardNo = input.cardNo
    verifyCode = input.code
    presenter?.verifyIdCard(serialNum, verifyCode, cardNo)
  }

  private fun onSetPass(input: SetPassEvent) {
    password = input.password
    verifyCode = input.code
    // An empty serialNum means no reset is in progress, so this registers a new account with the
    // raw code; otherwise the serial number identifies the reset.
    if (serialNum == "") {
      presenter?.register(phone, CredentialEncoder.encode(password), verifyCode)
    } else {
      presenter?.resetPassword(serialNum, CredentialEncoder.encode(password))
    }
  }

  private fun onLoginSucceed(token: String) {
    Log.d("LoginActivity", "loginSucceed: ")
    // The token is saved before user info is requested with it.
    UserInfoStore.saveToken(token)
    presenter?.fetchUserInfo(token)
  }

  private fun onSerialNumSent(serialNum: String) {
    this.serialNum = serialNum
    toast("验证码发送成功")
    navigateTo("MODE_VERIFY")
  }

  private fun onPassMode() {
    passwordSettingMode = false
    navigateTo("MODE_PASS")
  }

  private fun onVerifySent() {
    // Set true here and false in onPassMode and onWxSetPassword; the mode is exposed through
    // isPasswordSettingMode.
    passwordSettingMode = true
    toast("验证码发送成功")
    navigateTo("MODE_PASSWORD_SETTING")
  }

  private fun relayShowDialog(input: String) {
    wxLoginCode = input
    // Only stores the code and re-posts it on SHOW_DIALOG; submitWxLogin is what sends it to the
    // presenter.
    LiveEventBus.get<String>("SHOW_DIALOG").post(wxLoginCode)
  }

  private fun submitWxLogin(input: String) {
    wxLoginCode = input
    presenter?.loginByWx(wxLoginCode)
  }

  private fun onLoginType(type: String?) {
    // The password and code types do nothing here, the next two types only show a toast, and the
    // WeChat type sends an auth request.
    when (type) {
      "STR_LOGIN_PASS" -> {}
      "STR_LOGIN_VERIFY" -> {}
      "STR_LOGIN_ZLB" -> {
        Toast.makeText(this, "浙里办登录", Toast.LENGTH_SHORT).show()
      }
      "STR_LOGIN_ALI" -> {
        Toast.makeText(this, "支付宝登录", Toast.LENGTH_SHORT).show()
      }
      "STR_LOGIN_WECHAT" -> {
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        if (!wxApi.isWXAppInstalled) {
          ToastTool.showToastInfo(this, "您手机尚未安装微信，请安装后再登录")
        }
        // Registers the app id before sending the SendAuth request with scope snsapi_userinfo.
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req().apply {
          scope = "snsapi_userinfo"
          state = "wechat_sdk_xb_live_state"
        }
        wxApi.sendReq(req)
      }
    }
  }

  private fun showKeyboard(s: String?) {
    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
  }

  private fun onResendVerify(type: String?) {
    // Every case passes true; only "3" keys the resend on serialNum, and the rest use phone.
    when (type) {
      "1" -> presenter?.sendVerifyCode(phone, true)
      "2" -> presenter?.sendLoginCode(phone, true)
      "3" -> presenter?.sendResetCode(serialNum, true)
      "4" -> presenter?.sendRegisterCode(phone, true)
      else -> Toast.makeText(this, "未知逻辑", Toast.LENGTH_SHORT).show()
    }
  }

  // 导航逻辑 --------------------------------------------------

  fun navigateTo(tag: String) {
    // Always builds a new fragment instance, so each navigation adds a back stack entry, even when
    // the tag repeats.
    showFragment(createFragment(tag), tag)
  }

  /**
   * Unknown tags fall back to the phone-entry fragment.
   */
  fun createFragment(tag: String): BaseFragment = when (tag) {
    "MODE_PHONE" -> LoginInputPhoneFragment()
    "MODE_VERIFY" -> LoginByVerifyFragment()
    "MODE_PASS" -> LoginByPassFragment()
    "MODE_PASSWORD_SETTING" -> SetPassWordFragment()
    "MODE_ID_CARD" -> IdCardFragment()
    else -> LoginInputPhoneFragment()
  }

  fun showFragment(fragment: BaseFragment, tag: String) {
    supportFragmentManager.commit {
      replace(R.id.tv_fragment, fragment)
      setReorderingAllowed(true)
      addToBackStack(tag)
      // The push happens while the transaction is built, which keeps the tag stack in step with
      // addToBackStack.
      fragmentStack.push(tag)
    }
  }

  fun finishLogin() = finish()

  fun exitLogin() = finish()

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when {
      // Only request 10001 with result 77 is handled: it opens the code screen and records WXType.
      requestCode == 10001 && resultCode == 77 -> {
        navigateTo("MODE_VERIFY")
        KeyValueStore.putString("WXType", "WX")
      }
    }
  }

  override fun onBackPressed() {
    // With one tag only the root fragment is showing, so the activity finishes instead of popping
    // to an empty container; otherwise the tag pops together with the system back-stack pop.
    if (fragmentStack.size <= 1) {
      exitLogin()
    } else {
      fragmentStack.pop()
      super.onBackPressed()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Log.d("LoginActivity", "onDestroy: 销毁")
  }

  // 启动器 --------------------------------------------------

  companion object {
    fun start(context: Context) {
      context.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun startForResult(activity: Activity, requestCode: Int) {
      // Starts with no extras; the request code comes back to the caller's onActivityResult.
      AnkoInternals.internalStartActivityForResult(activity, LoginActivity::class.java, requestCode, arrayOf())
    }
  }
}
