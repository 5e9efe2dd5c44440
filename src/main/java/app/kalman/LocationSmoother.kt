/*
 * Keeps a KalmanFilter together with the timing, previous fix and speed of the last update, and
 * exposes the filter's time step and smoothed position. Both methods throw while filter is still
 * null, because of the cast.
 */
package app.kalman

import android.location.Location

/**
 * Kalman smoothing of location fixes for ProximityService: holds the filter and the timing and
 * speed of the previous fix. ProximityService builds it; ProximityUpdater feeds it each fix.
 */
class LocationSmoother {
    var lastTime: Long? = null
    var currentTime: Long? = null
    var timeDelta: Long? = null
    var previousLocation: Location? = null
    var speed: Float = 0f
    var filter: KalmanFilter? = null

    /**
     * Sets the time step of the state transition to ms milliseconds (stored as ms x 0.001).
     */
    fun updateTimeDelta(ms: Long) {
        val transition = (filter as KalmanFilter).stateTransition
        // For example, 1500 ms puts 1.5 into both cells.
        transition.data[0][2] = ms * 0.001
        transition.data[1][3] = ms * 0.001
    }

    /**
     * The filtered position in degrees: state rows 0 and 1 divided by 1000.
     */
    fun currentLatLong(): DoubleArray {
        val state = (filter as KalmanFilter).stateEstimate.data
        // For example, a state row of 48123.0 gives 48.123.
        return doubleArrayOf(state[0][0] / 1000.0, state[1][0] / 1000.0)
    }
}
