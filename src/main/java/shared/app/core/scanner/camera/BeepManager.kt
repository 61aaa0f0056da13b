/*
 * Plays a short beep through a ToneGenerator that exists only while the ringer is in normal mode.
 * updatePrefs must run before playBeep, which does nothing without a generator; pause releases the
 * generator.
 */
package shared.app.core.scanner.camera

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * 扫码成功的提示音; 静音或震动模式下不响
 */
class BeepManager(private val activity: Activity) {

    private var toneGenerator: ToneGenerator? = null

    /** 按当前铃声模式准备提示音 */
    fun updatePrefs() {
        val audioManager = activity.getSystemService(Activity.AUDIO_SERVICE) as AudioManager
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            pause()
        } else if (toneGenerator == null) {
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
        }
    }

    fun playBeep() {
        toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
    }

    fun pause() {
        toneGenerator?.release()
        toneGenerator = null
    }
}
