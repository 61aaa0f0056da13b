/*
 * Sends every login, registration, password and WeChat-binding request through one helper. The
 * helper wraps the data in a service/api envelope, binds the call to the view's activity and hands
 * the returned data to a callback that reports to LoginView. The serial number and purpose of the
 * last code sent are kept between calls, so resends and the shared set-password submit can reuse
 * them. WeChat binding passes state to later steps through KeyValueStore (WxSerialNum, WxMobile)
 * and through the token saved in UserInfoStore.
 */
package app.core.lib.feature.login

import android.content.Intent
import app.core.lib.common.utils.CredentialEncoder
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.mvp.MvpPresenter
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.login.BindMobileActivity
import com.mitemex.yuhang.pages.login.bean.SerialNumBean
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.login.bean.WXBean
import com.mitemex.yuhang.pages.login.bean.WXValiCode
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.data.user.UserInfoStore
import okhttp3.RequestBody
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 登录流程的请求 (service "core", api "qLogin/..."), 结果交给 [LoginView]
 */
class LoginPresenter(view: LoginView) : MvpPresenter<LoginView>(view) {
    /** 最近发出的验证码: 流水号与用途(login/register/reset), 重发沿用同一流水号 */
    private var serialNum = ""
    /**
     * Set together with serialNum, and only after a send succeeds; register reads it to choose
     * between the reset and register APIs.
     */
    private var codeType = ""

    /**
     * Read through the client instance on every access instead of being cached in the presenter.
     */
    private val service get() = ApiTrueClient.instance.service

    /** 先查手机号的登录方式: 有密码(认证等级不高于2)走密码登录, 否则发登录验证码 */
    fun sendLoginCode(phone: String, resend: Boolean = false) {
        // Resends reuse the stored serial number; resendCode sends no phone, so the phone argument
        // plays no part here.
        if (resend) return resendCode()
        call(service.checkMobile(body("qLogin/checkMobile", "mobilePhone" to phone))) {
            val mobile = it as JsonObject
            // Both conditions must hold. For example, hasPassword "1" with authLevel 3 falls
            // through to sending a login code.
            if (mobile["hasPassword"].asString == "1" && mobile["authLevel"].asInt <= 2) {
                view?.notifyPassMode()
            } else {
                sendCode(phone, "login") { bean -> view?.onSerialNumReceived(bean) }
            }
        }
    }

    fun sendRegisterCode(phone: String, resend: Boolean = false) {
        if (resend) return resendCode()
        sendCode(phone, "register") { view?.notifyVerifySent() }
    }

    fun sendResetCode(phone: String, resend: Boolean = false) {
        if (resend) return resendCode()
        sendCode(phone, "reset") { view?.notifyVerifySent() }
    }

    /** 微信绑定手机号的验证码重发 */
    fun sendVerifyCode(phone: String, resend: Boolean) {
        // An empty phone falls back to the number stored under WxMobile.
        val mobile = phone.ifEmpty { KeyValueStore.getString("WxMobile") }
        // The serial number is the one loginByWx stored when the account turned out not to be
        // bound.
        call(service.request(body("qLogin/qLoginSendCode", "serialNum" to KeyValueStore.getString("WxSerialNum"), "mobilePhone" to mobile))) {
            view?.displayToast("验证码发送成功")
        }
    }

    fun loginByPassword(phone: String, password: String) =
        login(service.request(body("qLogin/loginByPwd", "mobilePhone" to phone, "password" to password)))

    fun loginByVerifyCode(serial: String, code: String) =
        login(service.request(body("qLogin/loginByCode", "serialNum" to serial, "code" to code)))

    fun verifyIdCard(serial: String, code: String, cardNo: String) =
        login(service.request(body("qLogin/loginByIdCard", "serialNum" to serial, "code" to code, "idCard" to cardNo)))

    fun verifyRegisterCode(serial: String, code: String) {
        call(service.request(body("qLogin/checkCode", "serialNum" to serial, "code" to code))) { view?.onSetPassword() }
    }

    /** 注册与找回密码共用设置密码页: 按验证码的用途提交 */
    fun register(phone: String, password: String, code: String) {
        // Any purpose other than reset, including before any code was sent, submits a
        // registration; the serial number is the one kept by sendCode.
        val api = if (codeType == "reset") "qLogin/resetPwd" else "qLogin/register"
        login(service.request(body(api, "serialNum" to serialNum, "mobilePhone" to phone, "code" to code, "password" to password)))
    }

    fun resetPassword(serial: String, password: String) =
        login(service.request(body("qLogin/resetPwd", "serialNum" to serial, "password" to password)))

    /** 微信授权码登录: 已绑定直接登录, 未绑定先绑定手机号 */
    fun loginByWx(code: String) {
        call(service.wxLogin(body("qLogin/wxLogin", "code" to code))) {
            val wx = it as WXBean
            if (wx.isBind == "1") {
                view?.notifyLoginSucceed(wx.token ?: "")
            } else {
                // Stored so that verifyWxCode and sendVerifyCode, called later from the bind page,
                // can send it.
                KeyValueStore.putString("WxSerialNum", wx.serialNum ?: "")
                view?.getBaseActivity()?.let { activity ->
                    activity.startActivityForResult(Intent(activity, BindMobileActivity::class.java), 10001)
                }
            }
        }
    }

    /** 绑定手机号的验证码: 手机号已注册则登录, 新账号先设置密码 */
    fun verifyWxCode(code: String) {
        call(service.wxBind(body("qLogin/wxBind", "serialNum" to KeyValueStore.getString("WxSerialNum"), "code" to code))) {
            val result = it as WXValiCode
            // A registered number logs in at once; otherwise the token is kept and the
            // set-password page is signalled by the event.
            if (result.isReg == "1") {
                view?.notifyLoginSucceed(result.token ?: "")
            } else {
                // setWxPassword later reports this saved token, so this save must come before that
                // call.
                UserInfoStore.saveToken(result.token ?: "")
                LiveEventBus.get<String>("WX_EVENT_SET_PASSWORD").post("")
            }
        }
    }

    fun setWxPassword(password: String) {
        // The password is Base64-encoded through CredentialEncoder before it is sent.
        call(service.request(body("user/setPassword", "password" to CredentialEncoder.encode(password)))) {
            view?.notifyLoginSucceed(UserInfoStore.getToken())
        }
    }

    fun fetchUserInfo(token: String) {
        // Built directly instead of through body, so the token sits at the top level of the
        // envelope next to an empty data map.
        val request = RequestBodyBuilder.build(mapOf("service" to "core", "api" to "user/getUserInfo", "data" to emptyMap<String, Any>(), "token" to token))
        call(service.getUserInfo(request)) {
            UserInfoStore.saveUserInfo(it as UserInfoBean)
            view?.notifyLoginComplete()
        }
    }

    private fun sendCode(phone: String, type: String, onSent: (SerialNumBean) -> Unit) {
        call(service.sendCode(body("qLogin/sendCode", "mobilePhone" to phone, "type" to type))) {
            val bean = it as SerialNumBean
            // Stored only on success, so a failed send keeps the previous serial number and
            // purpose for resends.
            serialNum = bean.serialNum
            codeType = type
            onSent(bean)
        }
    }

    private fun resendCode() {
        call(service.sendCode(body("qLogin/sendCode", "serialNum" to serialNum))) { view?.displayToast("验证码发送成功") }
    }

    /** 登录类请求的结果是令牌 */
    private fun login(request: Observable<ResponseWrapper<String>>) = call(request) { view?.notifyLoginSucceed(it as String) }

    /**
     * Each pair becomes one data field. On duplicate keys mapOf keeps the last one, and null
     * values go into the map as given.
     */
    private fun body(api: String, vararg data: Pair<String, Any?>): RequestBody =
        RequestBodyBuilder.build(mapOf("service" to "core", "api" to api, "data" to mapOf(*data)))

    /** 请求在io线程, 结果回主线程, 页面销毁时取消; 失败时显示服务端的提示 */
    private fun <T : Any> call(request: Observable<T>, onOk: (Any?) -> Unit) {
        // With no view or activity, the request is dropped without subscribing and no callback
        // runs.
        val activity = view?.getBaseActivity() ?: return
        request.compose(SchedulerProvider.compose())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiResponse<T>(activity) {
                override fun handleError(error: ApiError) {
                    view?.displayMessage(error.errMsg)
                }

                // Data arrives untyped; each caller casts it to the bean that its API returns.
                override fun onSuccess(code: String, data: Any?) = onOk(data)
            })
    }
}
