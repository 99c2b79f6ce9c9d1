/*
 * Acts as the overlay service's sensor listener. Each reading overwrites one cached vector, then
 * pitch is recomputed from both vectors and handed to the service. Nothing happens while
 * AppState.trackOrientation is off.
 */
package app.overlay

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import cn.welteto.epoint.OverlayService

/**
 * Derives the device pitch from accelerometer and magnetometer readings and
 * posts an overlay update with it.
 */
class OrientationListener(
    private val service: OverlayService
) : SensorEventListener {

    /**
     * The two sensor vectors start at zero. getRotationMatrix's result is ignored, so when it
     * fails mRotation keeps its previous contents.
     */
    private val mAccelerometerData = FloatArray(3)
    private val mMagneticData = FloatArray(3)
    private val mRotation = FloatArray(9)
    private val mAngle = FloatArray(3)

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Only an unreliable accuracy report causes a reaction. The service then stops its loading
        // animation and registers its sensors again.
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            with(service) {
                stopLoadingAnimation()
                registerSensors()
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!AppState.trackOrientation) return
        when (event.sensor.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> System.arraycopy(
                event.values, 0, mMagneticData, 0, mMagneticData.size
            )
            Sensor.TYPE_ACCELEROMETER -> System.arraycopy(
                event.values, 0, mAccelerometerData, 0, mAccelerometerData.size
            )
        }
        SensorManager.getRotationMatrix(mRotation, null, mAccelerometerData, mMagneticData)
        SensorManager.getOrientation(mRotation, mAngle)
        // mAngle[1] is pitch in radians. For example, -0.5 rad is about -28.6 degrees, which is
        // truncated to -28 and stored as 28.
        service.pitch = Math.abs(Math.toDegrees(mAngle[1].toDouble()).toInt())
        // The update is queued on the overlay root view's message queue rather than run inside the
        // sensor callback.
        service.binding.root.post(OverlayUpdateTask(service, 2))
    }
}
