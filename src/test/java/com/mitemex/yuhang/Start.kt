/*
 * Runs the app under Robolectric against a local StubServer. It launches the manifest's launcher
 * activity and lets queued main-thread work run. It then prints the visible texts, the next
 * started screen and any showing dialogs, and draws the activity plus its dialogs into
 * target/start-screen.png. The looper is paused, so nothing posted runs until idle is called.
 */
package com.mitemex.yuhang

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import shared.mobile.core.util.tool.KeyValueStore
import java.io.File

/**
 * The start (README): runs the app in its host, Robolectric. Starts the server stand-in, points the BASE_URL
 * setting at it, launches the manifest's launcher activity as Android does, then prints what is shown and saves
 * a PNG of the screen to target/start-screen.png. Run only by `mvn -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // Port 0 lets the system pick a free port, and baseUrl reports the one chosen.
        val server = StubServer.start(0)
        try {
            // Set before the activity is built so the app's requests go to this server.
            KeyValueStore.putString("BASE_URL", server.baseUrl())
            val app = App.instance
            // Fails with a null-pointer error if the manifest declares no launcher activity.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<Activity>
            // setup drives create, start, postCreate, resume and visible.
            val activity = Robolectric.buildActivity(cls, launch).setup().get()
            // 让网络回调回到主线程
            repeat(40) {
                // Forty rounds of idle plus a 50 ms sleep give background callbacks about two
                // seconds to post back.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            println("== server: ${server.baseUrl()}")
            println("== activity: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
            // Shows where the launcher forwarded to, if it started another screen.
            shadowOf(activity).nextStartedActivity?.let { println("== next activity: ${it.component?.className}") }
            println("   texts: ${texts(activity.window.decorView)}")
            // getShownDialogs also keeps dismissed dialogs, so only those still showing are
            // reported.
            val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
            for (dialog in dialogs) {
                println("== dialog: ${dialog.javaClass.name}")
                texts(dialog.window!!.decorView).forEach { println("   $it") }
            }
            val png = File("target/start-screen.png")
            png.parentFile.mkdirs()
            png.outputStream().use { screen(activity, dialogs).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screen: ${png.absolutePath}")
        } finally {
            // Stops the server even when a step above throws.
            server.stop()
        }
    }

    /**
     * Collects the text of visible TextViews depth-first; a hidden group hides its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity's window with its dialogs drawn on top, centred, over a dim layer. */
    private fun screen(activity: Activity, dialogs: List<Dialog>): Bitmap {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        for (dialog in dialogs) {
            // Each dialog adds a black layer at alpha 0x99, 153 of 255, before it is drawn.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            val view = dialog.window!!.decorView
            canvas.save()
            // Centres the dialog: a 900x600 dialog on a 1080x1920 window is drawn at (90, 660).
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
