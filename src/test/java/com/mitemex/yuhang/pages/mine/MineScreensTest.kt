/*
 * Covers the signed-in mine screens: MineFragment hosted in a bare AppCompatActivity, user info
 * with masking and avatar upload, settings logout and cache, push and consent switches, password
 * change, the invitation code screen and TestActivity. Tests drive real views, wait for the stub
 * server when a request is involved, and then check the effect in the server's stored user,
 * UserInfoStore or KeyValueStore.
 */
package com.mitemex.yuhang.pages.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.pages.mine.activity.InvitationCodeActivity
import com.mitemex.yuhang.pages.mine.activity.PasswordManagementActivity
import com.mitemex.yuhang.pages.mine.activity.SettingActivity
import com.mitemex.yuhang.pages.mine.activity.TestActivity
import com.mitemex.yuhang.pages.mine.activity.UserInfoActivity
import com.mitemex.yuhang.pages.mine.fragment.MineFragment
import com.mitemex.yuhang.pages.mine.widgets.YuhangEditText
import com.mitemex.yuhang.pages.realname.RealNameCardActivity
import com.mitemex.yuhang.pages.web.WebActivity
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.data.user.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.mobile.core.util.tool.KeyValueStore
import java.io.File

class MineScreensTest : SignedInTestBase() {

    @Test
    fun mineTabShowsMaskedUserAndOpensItsRows() {
        signIn()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val act = controller.get()
        // commitNow adds the fragment at once, so its views exist before the first lookup.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        // The phone number is masked: the first three and last four digits stay and the middle
        // four become *.
        assertEquals("138****0001", act.findViewById<TextView>(R.id.mine_real_false_name_tv).text.toString())

        act.click(R.id.mine_setting_rl)
        // Settings is started for a result, so it is read from the for-result queue.
        assertEquals(SettingActivity::class.java.name, shadowOf(act).nextStartedActivityForResult.intent.component!!.className)
        act.click(R.id.mine_feedback_rl)
        assertTrue(shadowOf(act).nextStartedActivity.getStringExtra(WebActivity.KEY_URL)!!.endsWith("/media-h5/#/feedBack"))
        act.click(R.id.mine_news_phone_rl)
        // The phone dialog shows the number as text, and clicking it starts a dial intent.
        textView(ShadowDialog.getLatestDialog().window!!.decorView, "555-0100")!!.performClick()
        val dial = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:555-0100", dial.dataString)

        // a verified user (auth level 3) is shown by name and masked ID number when the tab comes back
        signIn(U2, P2)
        // After signing in as the second user, a pause and resume makes the fragment reload the
        // user.
        controller.pause().resume()
        assertEquals("李四", act.findViewById<TextView>(R.id.mine_real_true_name_tv).text.toString())
        // The ID number keeps its first four and last four characters, with the ten in between
        // replaced by *, 18 characters in all.
        assertEquals("3301**********4527", act.findViewById<TextView>(R.id.mine_card_tv).text.toString())
        act.click(R.id.mine_yh_one_code_pass)
        assertEquals(WebActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun userInfoShowsMaskedDetailsAndUploadsAvatar() {
        signIn()
        // a secure avatar link is loaded as it is
        val secure = server.baseUrl().replace("http:", "https:") + "files/avatar-zhangsan.png"
        UserInfoStore.saveUserInfo(UserInfoStore.getUserInfo()!!.apply { headPicture = secure })
        val act = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Glide keeps its request in this view tag, and the request's string form names its model,
        // which must be the exact link.
        val avatarRequest = act.findViewById<View>(R.id.civ_custom).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(avatarRequest.toString().contains("[model=$secure,"))
        // The two-character name shows as * followed by its last character.
        assertEquals("*三", act.findViewById<TextView>(R.id.user_info_name_tv).text.toString())
        assertEquals("138****0001", act.findViewById<TextView>(R.id.user_info_phone_tv).text.toString())
        act.click(R.id.user_info_real_name_rl)
        assertEquals(RealNameCardActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        act.click(R.id.user_info_password_manager_rl)
        assertEquals(PasswordManagementActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // the picker (PictureSelector) hands back the chosen picture
        act.click(R.id.civ_custom)
        val picked = File(act.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The test calls the picker's static result listener directly with a three-byte file, as
        // the picker itself would.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = picked.path; realPath = picked.path }))
        // The server stores the uploaded path with a {base} placeholder. After substitution it
        // must equal the stored headPicture and end in .png.
        val onServer = { server.user(U1)!!["headPicture"].asString.replace("{base}", server.baseUrl()) }
        waitUntil { UserInfoStore.getUserInfo()!!.headPicture == onServer() && onServer().endsWith(".png") }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.civ_custom).visibility)
    }

    @Test
    fun settingsLogoutEndsTheSession() {
        signIn()
        // The token is kept so it can be reused after logout.
        val token = UserInfoStore.getToken()
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        act.click(R.id.mine_setting_cancel_btn)
        textView(ShadowDialog.getLatestDialog().window!!.decorView, "退出登录")!!.performClick()
        waitUntil { act.isFinishing }
        // Logout sets isLagout to "true", clears the user info and sets loginStatus to "1".
        assertEquals("true", KeyValueStore.getString("isLagout"))
        assertNull(UserInfoStore.getUserInfo())
        assertEquals("1", App.instance.loginStatus)
        // The old token is restored and used for getUserInfo. The code "2" shows that the server
        // ended the session, not only the local data.
        UserInfoStore.saveToken(token)
        val after = ApiTrueClient.instance.service
            .getUserInfo(RequestBodyBuilder.build(mapOf("service" to "core", "api" to "user/getUserInfo"))).blockingFirst()
        assertEquals("2", after.code)
    }

    @Test
    fun settingsClearCacheSwitchPushAndWithdrawConsent() {
        // An 8 KB file makes the reported cache size nonzero.
        File(App.instance.cacheDir, "c.bin").writeBytes(ByteArray(8192))
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val size = act.findViewById<TextView>(R.id.cacheSize)
        assertFalse(size.text.toString() == "0K")
        act.click(R.id.mine_setting_cacheSize_rl)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureText).performClick()
        // Confirming the clear dialog removes the file and the label reads 0K.
        assertEquals("0K", size.text.toString())
        assertFalse(File(App.instance.cacheDir, "c.bin").exists())

        act.findViewById<Switch>(R.id.pushSwitch).performClick()
        // Turning push off stops JPush and stores idPushCheck as "0".
        assertTrue(JPushInterface.isPushStopped(act))
        assertEquals("0", KeyValueStore.getString("idPushCheck"))

        act.findViewById<Switch>(R.id.collect_personal_information).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureText).performClick()
        // Withdrawing consent, once confirmed, stores the consent key as "0" and finishes the
        // screen.
        assertEquals("0", KeyValueStore.getString(App.KEY_CONSENT))
        assertTrue(act.isFinishing)
    }

    @Test
    fun passwordChangeFollowsItsRules() {
        signIn()
        val act = Robolectric.buildActivity(PasswordManagementActivity::class.java).setup().get()
        val (old, new, sure) = listOf(R.id.mine_old_password, R.id.mine_new_password, R.id.mine_sure_password)
            .map { act.findViewById<EditText>(it) }
        val submit = act.findViewById<Button>(R.id.psd_manager_submit_btn)
        old.setText("wrong12")
        new.setText("newpass1")
        // Submit stays disabled until the confirm field also has text.
        assertFalse(submit.isEnabled)
        sure.setText("newpass2")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The mismatch is caught locally, so the toast is there at once, without a wait.
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast())

        sure.setText("newpass1")
        submit.performClick()
        // A wrong old password is refused by the server, so the toast arrives only after a wait.
        waitUntil { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        old.setText(P1)
        submit.performClick()
        waitUntil { act.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // The server keeps the new password in the same encoded form that login sends.
        assertEquals("bmV3cGFzczE=", server.user(U1)!!["password"].asString)
    }

    @Test
    fun invitationShowsCodesCopiesPastesAndBinds() {
        signIn()
        val act = Robolectric.buildActivity(InvitationCodeActivity::class.java).setup().get()
        // The invitation stats load first, and then the user's own code and the input field are
        // shown.
        waitUntil { act.findViewById<TextView>(R.id.num_invitation_code_tv).text.toString() == "1" }
        assertEquals("YH1001", act.findViewById<TextView>(R.id.my_invitation_code_tv).text.toString())
        val input = act.findViewById<YuhangEditText>(R.id.mine_invitation_code_et)
        assertEquals(View.VISIBLE, input.visibility)

        act.click(R.id.copy_invitation_code_tv)
        val clip = (act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // Copying puts a message with the code in 【】 brackets on the clipboard, yet pasting into
        // YuhangEditText inserts only the code.
        assertTrue(clip.contains("【YH1001】"))
        input.onTextContextMenuItem(android.R.id.paste)
        assertEquals("YH1001", input.text.toString())

        input.setText("YH1003")
        act.click(R.id.mine_invitation_code_btn)
        waitUntil { act.isFinishing }
        assertEquals("邀请码绑定成功", ShadowToast.getTextOfLatestToast())
        // Binding another code succeeds, and the server records it as parentInviteCode.
        assertEquals("YH1003", server.user(U1)!!["parentInviteCode"].asString)
    }

    @Test
    fun testActivityShowsItsLayout() {
        val act = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // Only checks that the root of the content view is a FrameLayout.
        assertTrue(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
