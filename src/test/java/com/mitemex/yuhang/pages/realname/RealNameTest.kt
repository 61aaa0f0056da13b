/*
 * Drives the real-name screens against the test server. The form tests check that submit stays
 * disabled until both fields have text, and that an ID the server rejects shows its message and
 * leaves the user's authLevel at 2. They also check that an accepted ID raises authLevel to 3,
 * stores the ID and posts REAL_NAME_ADOPT. The photo test captures a picture and retakes it once.
 * It then confirms and expects the result file in the cache directory.
 */
package com.mitemex.yuhang.pages.realname

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.camera.view.PreviewView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.mine.SignedInTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class RealNameTest : SignedInTestBase() {

    /**
     * Overwrites both fields on each call, so every call sets the whole form state that the next
     * assertion checks.
     */
    private fun fill(act: RealNameCardActivity, name: String, id: String) {
        act.findViewById<EditText>(R.id.real_name_name_et).setText(name)
        act.findViewById<EditText>(R.id.real_name_card_et).setText(id)
    }

    @Test
    fun invalidIdShowsServerMessageAndSubmitNeedsBothFields() {
        signIn()
        val act = Robolectric.buildActivity(RealNameCardActivity::class.java).setup().get()
        val submit = act.findViewById<Button>(R.id.real_name_submit_btn)
        fill(act, "张三", "")
        assertFalse(submit.isEnabled)
        fill(act, "", "110105194912310021")
        assertFalse(submit.isEnabled)
        fill(act, "张三", "110105194912310021")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The message comes from the server's answer. The test waits because the request completes
        // asynchronously.
        waitUntil { ShadowToast.getTextOfLatestToast() == "身份证号码不正确" }
        assertFalse(act.isFinishing)
        // A rejected ID leaves the server's record unchanged at level 2.
        assertEquals(2, server.user(U1)!!["authLevel"].asInt)

        // Set to a non-empty value so the next assertion shows that the back button clears it to
        // "".
        App.instance.realNameState = "1"
        act.click(R.id.real_name_back_iv)
        assertEquals("", App.instance.realNameState)
        assertTrue(act.isFinishing)
    }

    @Test
    fun validIdVerifiesTheUser() {
        signIn()
        var adopted: String? = null
        // observeForever needs no lifecycle owner. It records each value posted on
        // REAL_NAME_ADOPT, and the test expects an empty string.
        LiveEventBus.get<String>("REAL_NAME_ADOPT").observeForever { adopted = it }
        val act = Robolectric.buildActivity(RealNameCardActivity::class.java).setup().get()
        // Same ID as the rejected one except for the final X check character. The server accepts
        // this one.
        fill(act, "张三", "11010519491231002X")
        act.click(R.id.real_name_submit_btn)
        // Finishing alone is not enough; the bus post is awaited separately because it may arrive
        // after finish.
        waitUntil { act.isFinishing }
        waitUntil { adopted == "" }
        val user = server.user(U1)!!
        // Acceptance raises authLevel from 2 to 3 and stores the ID exactly as typed.
        assertEquals(3, user["authLevel"].asInt)
        assertEquals("11010519491231002X", user["idCard"].asString)
    }

    @Test
    fun idPhotoIsTakenRetakenAndHandedBack() {
        // No signIn here: the photo flow only uses the camera and local files.
        val intent = Intent(App.instance, PictureInfoActivity::class.java)
        val act = Robolectric.buildActivity(PictureInfoActivity::class.java, intent).setup().get()
        // Reads the container's current fragment each time it is called, because the fragment
        // changes with every confirm and retake.
        val page = { act.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        // Two captures. After the first, nullButton returns to the camera. After the second, the
        // loop leaves the result page open for the final confirm.
        repeat(2) {
            // Capture is pressed only after the camera fragment is shown and its preview has
            // produced a bitmap.
            waitUntil { page() is TakePictureFragment && act.findViewById<PreviewView>(R.id.previewView)?.bitmap != null }
            act.click(R.id.confirmButton)
            waitUntil { page() is PictureResultFragment }
            // first time: 重新拍摄 goes back to the camera
            if (it == 0) act.click(R.id.nullButton)
        }
        // On the result page, confirm accepts the photo and closes the activity with RESULT_OK.
        act.click(R.id.confirmButton)
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The result intent carries the photo as a Uri whose path is the saved file.
        val photo = File(shadowOf(act).resultIntent.data!!.path!!)
        assertEquals(File(act.cacheDir, "id_card.jpg"), photo)
        assertTrue(photo.length() > 0)
    }
}
