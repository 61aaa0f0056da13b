/*
 * Switches the camera torch on in the dark and off in bright light, based on light-sensor
 * readings. start registers for sensor events and remembers the camera. stop unregisters and drops
 * the camera, so later readings no longer reach it.
 */
package shared.app.core.scanner.camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * 光线传感器: 环境暗时打开闪光灯, 亮时关闭
 */
class AmbientLightManager(private val context: Context) : SensorEventListener {

    private var cameraManager: CameraManager? = null
    private var lightSensor: Sensor? = null

    fun start(cameraManager: CameraManager?) {
        this.cameraManager = cameraManager
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // On devices without a light sensor nothing is registered, so the torch is never switched
        // from here.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)?.also {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun stop() {
        if (lightSensor != null) {
            (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
            lightSensor = null
        }
        cameraManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val lux = event.values[0]
        // Readings between 45 and 450 lux leave the torch as it was: 30 lux turns it on, 200 keeps
        // its last state, 500 turns it off.
        if (lux <= TOO_DARK_LUX) {
            cameraManager?.setTorch(true)
        } else if (lux >= BRIGHT_ENOUGH_LUX) {
            cameraManager?.setTorch(false)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val TOO_DARK_LUX = 45.0f
        private const val BRIGHT_ENOUGH_LUX = 450.0f
    }
}
