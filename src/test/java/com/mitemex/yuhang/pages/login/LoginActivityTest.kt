/*
 * Walks LoginActivity's fragment flow against the server from AppTestBase: the phone page, then
 * password, code, ID-card or set-password pages, plus WeChat login and mobile binding. page reads
 * the fragment in R.id.tv_fragment. Each step waits for the expected fragment type before casting
 * its viewBinding, because page changes follow server replies. server.lastCode gives the code the
 * server issued. assertLoggedIn checks the shared end state: result code 1, stored user and token,
 * and a "login:" statistics record.
 */
package com.mitemex.yuhang.pages.login

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import lib.app.core.data.user.UserInfoStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shared.mobile.core.util.tool.StatisticsTracker
import java.time.Duration
import java.util.Base64

/**
 * The login screen as the app starts it, against the server stand-in.
 */
class LoginActivityTest : AppTestBase() {
    private lateinit var controller: ActivityController<LoginActivity>
    /**
     * Reads controller on each access, so it only works after start.
     */
    private val activity get() = controller.get()
    private val page: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.tv_fragment)

    @After
    fun closeLogin() {
        // The guard keeps teardown from throwing when a test failed before start assigned the
        // controller.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun start() {
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        waitUntil { page is LoginInputPhoneFragment }
    }

    /**
     * Finds the EditText by id inside a compound input view and types into it.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Base64 of the plain password, the form the asserts below expect in the server's user record.
     */
    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    /** Phone page: login or register, agreement ticked, next. */
    private fun submitPhone(phone: String, register: Boolean = false) {
        val b = (page as LoginInputPhoneFragment).viewBinding
        // secondTextView switches the phone page into register mode.
        if (register) b.secondTextView.performClick()
        b.loginPhoneEditText.type(R.id.phone_number, phone)
        // The agreement box is ticked before next is pressed.
        b.checkBox.isChecked = true
        b.button.performClick()
    }

    private fun enterCode(phone: String) {
        // Typing the full code is enough to submit it; callers press no button afterwards.
        waitUntil { page is LoginByVerifyFragment }
        (page as LoginByVerifyFragment).viewBinding.verifyEditText.type(R.id.input, server.lastCode(phone))
    }

    /** Set-password page: the code (when shown), the password twice, submit. */
    private fun setPassword(password: String, code: String? = null) {
        waitUntil { page is SetPassWordFragment }
        val b = (page as SetPassWordFragment).viewBinding
        // The set-password page shows a code field only in some flows; passing code says whether
        // it should be visible, so the WeChat-bind flow expects it hidden.
        assertEquals(code != null, b.verifyViewEditText.visibility == View.VISIBLE)
        code?.let { b.verifyViewEditText.type(R.id.inputEditText, it) }
        b.passwordEditText.setText(password)
        b.confirmPasswordEditText.setText(password)
        b.button.performClick()
    }

    private fun assertLoggedIn(phone: String) {
        waitUntil { activity.isFinishing }
        // A successful login finishes with result code 1.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals(phone, UserInfoStore.getUserInfo()?.mobilePhone)
        assertTrue(UserInfoStore.getToken().isNotEmpty())
        // StatisticsTracker.records holds the tracked events; the last one must be the login
        // record.
        assertTrue(StatisticsTracker.records.last().startsWith("login:"))
    }

    private fun waitToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Plays WeChat: its SendAuth.Resp handed to WXEntryActivity the way the open SDK's message channel does. */
    private fun deliverWxCode(code: String) {
        val app = RuntimeEnvironment.getApplication()
        // The SendAuth.Resp is written into a bundle and sent with MMessageActV2 to
        // WXEntryActivity; the intent this starts is then used to build that activity, which must
        // finish after handling it.
        val bundle = Bundle().also { SendAuth.Resp().apply { this.code = code }.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            this.bundle = bundle
        })
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(wx.isFinishing)
    }

    @Test
    fun `a phone with a password logs in by password`() {
        start()
        submitPhone("13800000001")
        waitUntil { page is LoginByPassFragment }
        val b = (page as LoginByPassFragment).viewBinding
        b.loginPassEditText.type(R.id.password, "abc12345")
        assertTrue(b.button.isEnabled)
        b.button.performClick()
        assertLoggedIn("13800000001")
    }

    @Test
    fun `a phone without a password logs in by code, after a resend`() {
        start()
        submitPhone("13800000003")
        waitUntil { page is LoginByVerifyFragment }
        val first = server.lastCode("13800000003")
        // Idling 61 s lets the resend countdown run out before resend is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        (page as LoginByVerifyFragment).viewBinding.verifyEditText.findViewById<View>(R.id.resend).performClick()
        waitToast("验证码发送成功")
        // Waiting for a code different from the first shows that resend made the server issue a
        // new one.
        waitUntil { server.lastCode("13800000003") != first }
        enterCode("13800000003")
        assertLoggedIn("13800000003")
    }

    @Test
    fun `a high auth level logs in with ID number and code`() {
        start()
        submitPhone("13800000002")
        waitUntil { page is IdCardFragment }
        val b = (page as IdCardFragment).viewBinding
        b.customEditText.setText("330110198506154527")
        b.verifyViewEditText.type(R.id.inputEditText, server.lastCode("13800000002"))
        b.button.performClick()
        assertLoggedIn("13800000002")
    }

    @Test
    fun `register sends a code, then sets the password`() {
        start()
        submitPhone("13900000009", register = true)
        waitToast("验证码发送成功")
        setPassword("newpass1", server.lastCode("13900000009"))
        assertLoggedIn("13900000009")
        // The server record keeps the new password in Base64.
        assertEquals(b64("newpass1"), server.user("13900000009")!!["password"].asString)
    }

    @Test
    fun `forgot password resets it with a code`() {
        start()
        submitPhone("13800000001")
        waitUntil { page is LoginByPassFragment }
        (page as LoginByPassFragment).viewBinding.loginPassEditText.findViewById<View>(R.id.clear).performClick()
        waitToast("验证码发送成功")
        setPassword("changed99", server.lastCode("13800000001"))
        assertLoggedIn("13800000001")
        assertEquals(b64("changed99"), server.user("13800000001")!!["password"].asString)
    }

    @Test
    fun `server messages for an unknown phone, a wrong code and a wrong password`() {
        start()
        submitPhone("13900000001")
        // An unknown phone gets a toast and the flow stays on the phone page.
        waitToast("用户不存在")
        assertTrue(page is LoginInputPhoneFragment)

        submitPhone("13800000003")
        waitUntil { page is LoginByVerifyFragment }
        // Picks whichever of two codes differs from the issued one, so the code is always wrong.
        val wrong = if (server.lastCode("13800000003") == "11111") "22222" else "11111"
        (page as LoginByVerifyFragment).viewBinding.verifyEditText.type(R.id.input, wrong)
        waitToast("验证码错误")
        // Back pops from the code page to the phone page.
        activity.onBackPressed()
        waitUntil { page is LoginInputPhoneFragment }

        submitPhone("13800000001")
        waitUntil { page is LoginByPassFragment }
        val b = (page as LoginByPassFragment).viewBinding
        b.loginPassEditText.type(R.id.password, "wrong-one")
        b.button.performClick()
        waitToast("密码错误")
        assertFalse(activity.isFinishing)
        // None of the failures stores a token.
        assertTrue(UserInfoStore.getToken().isEmpty())
    }

    @Test
    fun `back pops to the phone page, back there closes without a login`() {
        start()
        submitPhone("13800000001")
        waitUntil { page is LoginByPassFragment }
        (page as LoginByPassFragment).viewBinding.imageView.performClick()
        waitUntil { page is LoginInputPhoneFragment }
        assertFalse(activity.isFinishing)
        (page as LoginInputPhoneFragment).viewBinding.firstImageView.performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun `a WeChat account bound to a user logs in`() {
        start()
        (page as LoginInputPhoneFragment).viewBinding.secondImageView.performClick()
        waitToast("您手机尚未安装微信，请安装后再登录")
        deliverWxCode("wx-zhangsan")
        assertLoggedIn("13800000001")
    }

    /** Unbound WeChat: bind a mobile, then its code; [newPassword] for a phone with no account yet. */
    private fun bindWeChat(phone: String, newPassword: String?) {
        start()
        deliverWxCode("wx-new")
        // An unbound WeChat code makes LoginActivity start BindMobileActivity for a result.
        val request = waitForBindRequest()
        val bind = Robolectric.buildActivity(BindMobileActivity::class.java, request.intent).setup().get()
        bind.findViewById<View>(R.id.et_phone).type(R.id.phone_number, phone)
        bind.findViewById<View>(R.id.btn_login_next).performClick()
        waitUntil { bind.isFinishing }
        // The bind screen finishes with result 77, which is handed back to LoginActivity to move
        // on to the code page.
        assertEquals(77, shadowOf(bind).resultCode)
        shadowOf(activity).receiveResult(request.intent, 77, null)
        enterCode(phone)
        // The set-password page follows only for a phone with no account yet.
        newPassword?.let { setPassword(it) }
        assertLoggedIn(phone)
        assertEquals("wx-new", server.user(phone)!!["wechatId"].asString)
    }

    private fun waitForBindRequest(): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil {
            // Drains the started-for-result intents until one targets BindMobileActivity;
            // generateSequence stops at the first null.
            request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == BindMobileActivity::class.java.name }
            request != null
        }
        // LoginActivity asks for the bind result with request code 10001.
        assertEquals(10001, request!!.requestCode)
        return request!!
    }

    @Test
    fun `an unbound WeChat account binds an existing mobile`() = bindWeChat("13800000003", null)

    @Test
    fun `an unbound WeChat account with a new mobile also sets a password`() {
        bindWeChat("13900000007", "wxpass77")
        assertEquals(b64("wxpass77"), server.user("13900000007")!!["password"].asString)
    }
}
