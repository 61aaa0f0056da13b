/*
 * Callbacks through which LoginPresenter hands request results, server messages and navigation
 * steps back to the login page.
 */
package app.core.lib.feature.login

import com.mitemex.base.BaseActivity
import com.mitemex.mvp.MvpView
import com.mitemex.yuhang.pages.login.bean.SerialNumBean

/**
 * 登录页: LoginPresenter 的请求结果由此交回页面
 */
interface LoginView : MvpView {
    /**
     * The presenter binds each request to this activity's lifecycle and starts the bind page from
     * it.
     */
    fun getBaseActivity(): BaseActivity

    /** 服务端的提示 */
    fun displayMessage(text: String)

    /**
     * Used for the "code sent" confirmations after resends.
     */
    fun displayToast(text: String)

    /** 注册或找回密码的验证码已发出: 进入设置密码页 */
    fun notifyVerifySent()

    /** 该手机号用密码登录 */
    fun notifyPassMode()

    /** 用户信息已保存, 登录结束 */
    fun notifyLoginComplete()

    /** 登录成功, 得到令牌 */
    fun notifyLoginSucceed(token: String)

    fun onLoginSuccess(token: String)

    fun onSerialNumReady(serialNum: String)

    fun notifySerialNumSent(serialNum: String)

    /** 登录验证码已发出: 流水号与用户的认证等级 */
    fun onSerialNumReceived(serialNumBean: SerialNumBean)

    /** 验证码已校验: 进入设置密码页 */
    fun onSetPassword()
}
