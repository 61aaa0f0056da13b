/*
 * Gives signed-in tests a helper that logs a user in and stores the resulting token and user info,
 * plus small view and looper helpers. signIn must run before any test code that needs a logged-in
 * user. Its network calls block until they answer. textView, idleFor and click are used by
 * subclasses to find and drive views.
 */
package com.mitemex.yuhang.pages.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.data.user.UserInfoStore
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64

/** Signs a seeded user in at the server stand-in and stores token and user info as the login screen does. */
abstract class SignedInTestBase : AppTestBase() {
    /**
     * Logs in with loginByPwd and saves the returned data as the token. Only after that does it
     * call getUserInfo, and it stores that result as well. blockingFirst makes both calls
     * synchronous. data!! throws if either answer has no data.
     */
    fun signIn(phone: String = U1, password: String = P1): UserInfoBean {
        // Base64 of the UTF-8 bytes of the string, so "abc" is sent as "YWJj". Phone and password
        // both go through it.
        val enc = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        val service = ApiTrueClient.instance.service
        val login = mapOf("service" to "core", "api" to "qLogin/loginByPwd", "data" to mapOf("mobilePhone" to enc(phone), "password" to enc(password)))
        UserInfoStore.saveToken(service.request(RequestBodyBuilder.build(login)).blockingFirst().data!!)
        val info = service.getUserInfo(RequestBodyBuilder.build(mapOf("service" to "core", "api" to "user/getUserInfo"))).blockingFirst().data!!
        UserInfoStore.saveUserInfo(info)
        return info
    }

    /** The clickable view showing [text] in [root]. */
    fun textView(root: View, text: String): TextView? = when {
        // Depth-first search. The root is tested before its children, and children are tested in
        // index order. The first exact text match wins. Buttons are TextViews, so they match too.
        root is TextView && root.text.toString() == text -> root
        // firstNotNullOfOrNull stops at the first child subtree that yields a match. An empty
        // group gives null.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Lets animations run (e.g. SmartRefreshLayout's load-more). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * findViewById yields null for an id that is not in the layout, so this throws rather than
     * clicking nothing.
     */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Credentials of two accounts. signIn uses U1/P1 unless told otherwise.
     */
    companion object {
        const val U1 = "13800000001"
        const val P1 = "abc12345"
        const val U2 = "13800000002"
        const val P2 = "Yh123456"
    }
}
