/*
 * Finishes the activity once five minutes pass with no call to start or onActivity; each call
 * cancels the pending finish and schedules it anew.
 */
package shared.app.core.scanner.camera

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 长时间无扫码结果时关闭扫码页
 */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    /** 有扫码活动, 重新计时 */
    fun onActivity() = start()

    fun start() {
        cancel()
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    /**
     * Without this call, a pending task keeps its reference to the activity and finishes it when
     * the delay ends.
     */
    fun cancel() = handler.removeCallbacks(finishTask)

    fun shutdown() = cancel()

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
