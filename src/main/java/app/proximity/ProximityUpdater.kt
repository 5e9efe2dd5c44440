/*
 * Dispatches on the `code` chosen at construction. Code 0 reconciles the service's `barsById` map
 * with a parsed bar list. Code 1 starts an offline read of all bars and routes the result back
 * into a new updater with code 0. Any other code treats the payload as a location fix: it smooths
 * the fix through the service's Kalman filter, moves the proximity gear (`proximityMode`) by
 * distance to the nearest bar, steps each bar's off-zone counters, and opens or announces the
 * nearest bar when its counters allow. All state lives on the shared `ProximityService`, and the
 * filter's scratch matrices are reused in place, so the matrix steps must run in their written
 * order.
 */
package app.proximity

import android.location.Location
import android.os.Handler
import app.barlist.DefaultUnit
import app.kalman.KalmanFilter
import app.kalman.Matrix
import app.livesync.DbQueryParams
import app.livesync.ParseDataStore
import app.settings.AppLog
import app.ui.FBTimestampFactory
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.geopoint.ProximityService
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.parse.ReadType
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp

/**
 * Implements `(Any?) -> Unit` so an instance can be passed straight in as a callback; `code` is
 * fixed per instance and selects the branch on every call.
 */
internal class ProximityUpdater(val service: ProximityService, val code: Int) : (Any?) -> Unit {

    /**
     * The payload's expected type depends on `code`, and a mismatched payload throws
     * `ClassCastException` from the casts below.
     */
    override fun invoke(payload: Any?) {
        when (code) {

            0 -> onBarListParsed(payload)

            1 -> {
                // The cast throws unless the payload is a `PUser` or null.
                payload as PUser?
                val store = DefaultUnit.VALUE
                val query = DbQueryCode.barAll
                // The read result comes back through this code-0 updater, so the bars it returns
                // land in `onBarListParsed`.
                val callback = ProximityUpdater(service, 0)
                // If the store is not initialized, nothing is read and `barsById` keeps its
                // current contents.
                if (store.isInitialized()) {
                    AppLog.log("parse offline read $query")
                    val backend = store.getPlatformParse()
                    (backend as ParseDataStore).readOffline(query, DbQueryParams(), ReadType.offline, DbEventHandler(callback, 1))
                }
            }

            else -> {
                // For every code other than 0 and 1 the payload must be a `Location`.
                val location = payload as Location
                val m = service
                // Kotlin's nullable `toString()` gives the text "null" when `locationUpdater` is
                // null, so log lines still carry a tag.
                val callbackTag = m.locationUpdater?.callbackHash.toString()

                // The heartbeat sound plays only while proximity is inactive, sound is wanted and
                // the logger's `releaseDebug` flag is true.
                if (!m.proximityActive && m.needPlaySound && m.logger?.releaseDebug == true) {
                    m.playSound(m.soundHeartbeat)
                }

                // A fix is rejected when its accuracy is above 100 or NaN, unless all-time mode is
                // on and the gear is 3 or higher. For example, accuracy 150 at gear 4 in all-time
                // mode is accepted, while the same fix at gear 2 is only logged. A rejected fix
                // changes no state.
                if (!(location.accuracy <= 100) && (!m.alltimeMode || m.proximityMode < 3)) {
                    m.logger?.logAppEvent("$callbackTag bad new coord a:${location.accuracy.toInt()}/100; mD=${m.nearestBarDistance(location)?.toInt()}")
                } else {
                    // Without a filter, `filtered` stays null, `lastLocation` becomes null, and
                    // every block below that needs `lastLocation` is skipped.
                    val kalman = m.kalmanFilter
                    val filtered: Location?
                    if (kalman != null) {
                        // On the first accepted fix `lastTime` is seeded with the current time, so
                        // `timeDelta` comes out at or near zero.
                        if (kalman.lastTime as Long? == null) {
                            kalman.lastTime = System.currentTimeMillis()
                        }
                        val now = System.currentTimeMillis()
                        kalman.currentTime = now
                        // `timeDelta` is the number of milliseconds since the previous fully
                        // filtered fix.
                        kalman.timeDelta = now - kalman.lastTime as Long
                        val latitude = location.latitude
                        val longitude = location.longitude
                        // The new interval is handed over before the predict step reads
                        // `stateTransition`.
                        kalman.updateTimeDelta(kalman.timeDelta as Long)
                        val filter = kalman.filter as KalmanFilter
                        // The filter works on latitude and longitude each multiplied by 1000.0.
                        filter.observation.setValues(latitude * 1000.0, longitude * 1000.0)

                        // predict
                        Matrix.multiply(filter.stateTransition, filter.stateEstimate, filter.predictedState)
                        // Predicted covariance is F·P·Fᵀ + Q. `bigSquareScratch` holds F·P in
                        // between, and Q is added in place.
                        Matrix.multiply(filter.stateTransition, filter.estimateCovariance, filter.bigSquareScratch)
                        Matrix.multiplyByTranspose(filter.bigSquareScratch, filter.stateTransition, filter.predictedEstimateCovariance)
                        Matrix.add(filter.predictedEstimateCovariance, filter.processNoiseCovariance, filter.predictedEstimateCovariance)

                        // innovation = observation - observationModel * predictedState
                        Matrix.multiply(filter.observationModel, filter.predictedState, filter.innovation)
                        // `innovation` first holds H·x′ and is then overwritten cell by cell with
                        // the observation minus that value.
                        var row = 0
                        while (row < filter.observation.rows) {
                            for (col in 0 until filter.observation.cols) {
                                val innovationRow = filter.innovation.data[row]
                                innovationRow[col] = filter.observation.data[row][col] - innovationRow[col]
                            }
                            row++
                        }

                        // `verticalScratch` = P′·Hᵀ is kept, because it feeds both the innovation
                        // covariance here and the gain K = P′·Hᵀ·S⁻¹ further down.
                        Matrix.multiplyByTranspose(filter.predictedEstimateCovariance, filter.observationModel, filter.verticalScratch)
                        val covariance = filter.innovationCovariance
                        // S = H·P′·Hᵀ + R is built in `innovationCovariance`.
                        Matrix.multiply(filter.observationModel, filter.verticalScratch, covariance)
                        Matrix.add(covariance, filter.observationNoiseCovariance, covariance)

                        // Gauss-Jordan inversion of the innovation covariance (destroys its contents)
                        val inverse = filter.inverseInnovationCovariance
                        // Row operations are applied to S and to an identity matrix in step. Once
                        // S is reduced to the identity, `inverse` holds S⁻¹. For example, S =
                        // [[4,0],[0,2]] gives pivot scales 0.25 and 0.5, so the inverse is
                        // [[0.25,0],[0,0.5]].
                        inverse.setIdentity()
                        var pivot = 0
                        while (pivot < covariance.rows) {
                            val size = covariance.rows
                            val data = covariance.data
                            // On a zero pivot, the rows below are searched for a nonzero entry in
                            // the same column. If every one is zero, the loop stops early and
                            // `inverse` is left as reduced so far.
                            if (data[pivot][pivot] == 0.0) {
                                var swap = pivot + 1
                                while (swap < size && data[swap][pivot] == 0.0) {
                                    swap++
                                }
                                if (swap == size) {
                                    break
                                }
                                // `data` refers to the same outer array as `covariance.data`, so
                                // after this swap `data[pivot][pivot]` reads the new row. Swapping
                                // the matching rows of `inverse` keeps the two matrices
                                // consistent.
                                val covarianceRow = covariance.data[pivot]
                                covariance.data[pivot] = covariance.data[swap]
                                covariance.data[swap] = covarianceRow
                                val inverseRow = inverse.data[pivot]
                                inverse.data[pivot] = inverse.data[swap]
                                inverse.data[swap] = inverseRow
                            }
                            // Dividing the pivot row by its pivot value makes the diagonal entry
                            // 1.
                            val scale = 1.0 / data[pivot][pivot]
                            for (col in 0 until covariance.cols) {
                                covariance.data[pivot][col] *= scale
                            }
                            for (col in 0 until inverse.cols) {
                                inverse.data[pivot][col] *= scale
                            }
                            // `factor` is read before the inner loop because that loop overwrites
                            // `data[other][pivot]` when `col` equals `pivot`.
                            for (other in 0 until size) {
                                if (pivot != other) {
                                    val factor = -data[other][pivot]
                                    for (col in 0 until covariance.cols) {
                                        covariance.data[other][col] = covariance.data[pivot][col] * factor + covariance.data[other][col]
                                    }
                                    for (col in 0 until inverse.cols) {
                                        inverse.data[other][col] = inverse.data[pivot][col] * factor + inverse.data[other][col]
                                    }
                                }
                            }
                            pivot++
                        }

                        // update
                        Matrix.multiply(filter.verticalScratch, inverse, filter.optimalGain)
                        // The new state is K·y + x′: `stateEstimate` first receives K·y, and the
                        // predicted state is then added in place.
                        Matrix.multiply(filter.optimalGain, filter.innovation, filter.stateEstimate)
                        Matrix.add(filter.stateEstimate, filter.predictedState, filter.stateEstimate)
                        // `bigSquareScratch` receives K·H and is turned in place into I − K·H by
                        // the loop below.
                        Matrix.multiply(filter.optimalGain, filter.observationModel, filter.bigSquareScratch)
                        val scratch = filter.bigSquareScratch
                        for (r in 0 until scratch.rows) {
                            for (c in 0 until scratch.cols) {
                                val data = scratch.data
                                if (r == c) {
                                    data[r][c] = 1.0 - data[r][c]
                                } else {
                                    data[r][c] = 0.0 - data[r][c]
                                }
                            }
                        }
                        // Updated covariance P = (I − K·H)·P′.
                        Matrix.multiply(scratch, filter.predictedEstimateCovariance, filter.estimateCovariance)
                        // `lastTime` moves forward only after a complete filter pass, so the next
                        // `timeDelta` spans from this accepted fix.
                        kalman.lastTime = kalman.currentTime as Long

                        val position = kalman.currentLatLong()
                        // A new `Location` is built from the filtered coordinates and carries no
                        // accuracy value, which reads as 0.
                        filtered = Location("")
                        filtered.latitude = position[0]
                        filtered.longitude = position[1]

                        // bearing from the filtered position and the velocity part of the state
                        val from = kalman.currentLatLong()
                        // State rows 2 and 3 are divided by 1E06 and converted to radians
                        // alongside the filtered point. `atan2` then yields a bearing in degrees
                        // between −180 and 180.
                        val velocity = DoubleArray(2)
                        val estimate = (kalman.filter as KalmanFilter).stateEstimate.data
                        velocity[0] = estimate[2][0] / 1E06
                        velocity[1] = estimate[3][0] / 1E06
                        from[0] = Math.toRadians(from[0])
                        from[1] = Math.toRadians(from[1])
                        velocity[0] = Math.toRadians(velocity[0])
                        velocity[1] = Math.toRadians(velocity[1])
                        val deltaLat = from[0] - velocity[0]
                        val y = Math.cos(from[0]) * Math.sin(velocity[1])
                        val x = Math.sin(from[0]) * Math.cos(deltaLat) - Math.cos(velocity[1]) * (Math.cos(from[0]) * Math.sin(deltaLat))
                        filtered.bearing = Math.toDegrees(Math.atan2(y, x)).toFloat()

                        val previous = kalman.previousLocation as Location?
                        if (previous != null) {
                            // Speed is metres divided by seconds since the previous filtered fix;
                            // for example, 20 m over 4000 ms gives 5 m/s. The first filtered fix
                            // has no predecessor, so its speed stays 0.
                            val speed = previous.distanceTo(filtered) / ((kalman.timeDelta as Long) / 1000.0f)
                            kalman.speed = speed
                            filtered.speed = speed
                        }
                        // The filtered fix, not the raw one, becomes the reference for the next
                        // speed calculation.
                        kalman.previousLocation = filtered
                    } else {
                        filtered = null
                    }
                    // `lastLocation` is replaced even when `filtered` is null.
                    m.lastLocation = filtered

                    // A filtered fix has accuracy 0, so the raw fix's accuracy is copied onto it;
                    // the near and far zone tests below depend on that value.
                    if ((filtered?.accuracy ?: 0f) == 0f) {
                        m.lastLocation?.accuracy = location.accuracy
                    }

                    // The list keeps at most the three latest raw speeds. The average is
                    // recomputed only when a fourth entry pushes out the oldest, so
                    // `averageSpeedKmh` stays unset until four fixes have been accepted. For
                    // example, speeds 2, 3 and 4 m/s give 3 × 3600 / 1000 = 10.8 km/h.
                    with(m.recentSpeeds) {
                        add(location.speed)
                        if (this.size > 3) {
                            this.removeAt(0)
                            m.averageSpeedKmh = this.average().toFloat() * 3600f / 1000f
                        }
                    }

                    // The gear state machine runs only in passive mode.
                    if (m.passiveMode) {
                        m.lastLocation?.let { lastLocation: Location ->
                            val update = { mode: Int ->
                                AppLog.log("ProximitysService update class")
                                if (!m.proximityActive && m.needPlaySound && m.proximityMode < mode && m.logger?.releaseDebug == true) {
                                    // `update` is called with the old gear after `proximityMode`
                                    // already holds the new one. So `soundIn` plays when the gear
                                    // drops and `soundOut` when it rises, and the location request
                                    // is then rebuilt from the current flags.
                                    m.playSound(m.soundIn)
                                }
                                if (!m.proximityActive && m.needPlaySound && m.proximityMode > mode && m.logger?.releaseDebug == true) {
                                    m.playSound(m.soundOut)
                                }
                                m.locationUpdater?.updateLocationRequest(
                                        (m.proximityActive || m.passiveMode || m.alltimeMode) && m.listsActive,
                                        m.proximityActive,
                                        m.alltimeMode,
                                        m.passiveMode,
                                        m.proximityMode
                                )
                            }

                            // `state` is the gear before this fix is applied.
                            val state = m.proximityMode
                            val nearestDistance = m.nearestBarDistance(lastLocation)
                            val speedThreshold = m.movingSpeedThreshold

                            // Either the filtered speed or the raw speed above movingSpeedThreshold
                            // restarts the lastChangeTime window.
                            if (lastLocation.speed > speedThreshold || location.speed > speedThreshold) {
                                AppLog.log("ProximitysService getLocationAllTimePeriod speed threshold reached")
                                m.lastChangeTime = FBTimestampFactory.now()
                                m.logger?.logAppEvent("set timestamp to now (${lastLocation.speed}) (${location.speed})")
                            }

                            // Once more than `shortWait` seconds have passed since
                            // `lastChangeTime`, it is cleared; a fix that just reset it above
                            // never clears it on the same call.
                            m.lastChangeTime?.let {
                                if (FBTimestampFactory.now().seconds - (m.lastChangeTime?.seconds ?: 0L) > m.shortWait) {
                                    m.logger?.logAppEvent("set Speed timestamp to null")
                                    m.lastChangeTime = null
                                }
                            }

                            // `activationTime` expires the same way, after `longWait` seconds.
                            m.activationTime?.let {
                                if (FBTimestampFactory.now().seconds - (m.activationTime?.seconds ?: 0L) > m.longWait) {
                                    m.logger?.logAppEvent("set WLBL timestamp to null")
                                    m.activationTime = null
                                }
                            }

                            // `filterFactor` gives hysteresis: thresholds to move up are scaled by
                            // 1 + f and thresholds to move down by 1 − f. For example, with f =
                            // 0.1 and `timeoutSteps[1]` = 500, gear 1 rises above 550 m and gear 2
                            // drops below 450 m.
                            val filter = m.filterFactor

                            val newState = when (state) {
                                // From gear 0, a far enough bar jumps straight to gear 3.
                                // Otherwise gear 0 is left only while a change time or activation
                                // time is set.
                                0 -> when {
                                    nearestDistance != null && nearestDistance > (1 + filter) * m.timeoutSteps[2] -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear 0 -> 3")
                                        3
                                    }
                                    m.lastChangeTime == null && m.activationTime == null -> state
                                    // With no bars, nearestDistance is null, and gear 0 moves to 1.
                                    nearestDistance == null || nearestDistance <= (1 + filter) * m.timeoutSteps[1] -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear 0 -> 1")
                                        1
                                    }
                                    else -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear 0 -> 2")
                                        2
                                    }
                                }
                                // Gears 1 and 2 hold only while `lastChangeTime` or
                                // `activationTime` is set, and fall back to 0 once both have
                                // expired.
                                1 -> when {
                                    m.lastChangeTime != null || m.activationTime != null -> {
                                        when {
                                            nearestDistance != null && nearestDistance > (1 + filter) * m.timeoutSteps[1] -> {
                                                AppLog.log("ProximitysService getLocationAllTimePeriod gear 1 -> 2")
                                                2
                                            }
                                            else -> state
                                        }
                                    }
                                    else -> {
                                        AppLog.log("ProximitysServicegetLocationAllTimePeriod gear 1 -> 0")
                                        0
                                    }
                                }
                                2 -> when {
                                    m.lastChangeTime != null || m.activationTime != null -> {
                                        when {
                                            nearestDistance != null && nearestDistance > (1 + filter) * m.timeoutSteps[2] -> {
                                                AppLog.log("ProximitysService getLocationAllTimePeriod gear 2 -> 3")
                                                3
                                            }
                                            nearestDistance != null && nearestDistance < (1 - filter) * m.timeoutSteps[1] -> {
                                                AppLog.log("ProximitysService getLocationAllTimePeriod gear 2 -> 1")
                                                1
                                            }
                                            else -> state
                                        }
                                    }
                                    else -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear 1 -> 0")
                                        0
                                    }
                                }
                                in 3..(m.timeoutSteps.size - 2) -> when {
                                    // Middle gears move one step at a time, comparing against
                                    // their own step to go up and the step below to go down.
                                    nearestDistance != null && nearestDistance > (1 + filter) * m.timeoutSteps[state] -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear $state -> ${state + 1}")
                                        state + 1
                                    }
                                    nearestDistance != null && nearestDistance < (1 - filter) * m.timeoutSteps[state - 1] -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear $state -> ${state - 1}")
                                        state - 1
                                    }
                                    else -> state
                                }
                                // The top gear can only step down.
                                m.timeoutSteps.size - 1 -> when {
                                    nearestDistance != null && nearestDistance < (1 - filter) * m.timeoutSteps[state - 1] -> {
                                        AppLog.log("ProximitysService getLocationAllTimePeriod gear $state -> ${state - 1}")
                                        state - 1
                                    }
                                    else -> state
                                }
                                else -> state
                            }

                            // The new gear is stored before `update` runs, because the sound
                            // choice inside it compares the stored gear with the old one.
                            m.proximityMode = newState

                            // The location request is rebuilt only when the gear actually changed.
                            if (newState != state) update(state)
                        }
                    }

                    // The per-bar pass runs on every accepted fix with a non-null `lastLocation`,
                    // whether or not passive mode is on.
                    m.lastLocation?.let { lastLocation: Location ->
                        var nearestId: String? = null
                        val barsById = m.barsById
                        var nearest: Float? = null

                        for (entry in barsById.entries) {
                            // Each entry's `speed` field is overwritten with its distance in
                            // metres to `lastLocation`, or null when the bar has no location.
                            entry.value.speed = entry.value.location?.distanceTo(lastLocation)

                            // The first entry seeds the nearest distance, and any strictly smaller
                            // distance replaces it.
                            if (nearest == null) {
                                nearest = entry.value.speed
                                nearestId = entry.key
                            }
                            if ((entry.value.speed as Float) < ((nearest ?: 0.0) as Float)) {
                                nearest = entry.value.speed
                                nearestId = entry.key
                            }

                            // `accuracy` acts as the walking off-zone counter. Inside the near
                            // zone it is reset to `maxRetries` unless it is already 0, and outside
                            // it counts down to 0. A counter at 0 stays at 0 here. For example,
                            // with `maxRetries` 3, three fixes outside the zone take it from 3 to
                            // 0.
                            if ((entry.value.speed as Float) <= lastLocation.accuracy + m.nearBarThreshold && entry.value.accuracy != 0) {
                                entry.value.accuracy = m.maxRetries
                            } else if (entry.value.accuracy > 0) {
                                entry.value.accuracy--
                                AppLog.log("ProximitysService ${entry.value.title} offzonecounter walk decrement ${entry.value.accuracy}")
                            }

                            // Milliseconds since this bar's timestamp, or null without one; this
                            // is used for the reset test just below.
                            if (entry.value.timestamp != null) {
                                m.lastTimestamp = FBTimestampFactory.now().toDate().time - (entry.value.timestamp as FBTimestamp).toDate().time
                            } else {
                                m.lastTimestamp = null
                            }

                            // distance is the car off-zone counter. It is reset only if the bar
                            // was last passed within shortIntervalMs ms, or never. `continue` skips
                            // the decrement.
                            if ((entry.value.speed as Float) <= lastLocation.accuracy + m.farBarThreshold && entry.value.distance != 0) {
                                // Only a reset skips the decrement. The counter still decrements
                                // when the bar is outside the far zone, when it was last passed
                                // more than `shortIntervalMs` ago, or when the counter is already
                                // 0 and so stays there.
                                val lastTimestamp = m.lastTimestamp
                                if (lastTimestamp == null || lastTimestamp <= m.shortIntervalMs) {
                                    entry.value.distance = m.maxRetries
                                    continue
                                }
                            }
                            if (entry.value.distance > 0) {
                                entry.value.distance--
                                AppLog.log("ProximitysService ${entry.value.title} offzonecounter car decrement ${entry.value.distance}")
                            }
                        }

                        // The nearest bar counts only within the scaled far threshold when in a
                        // car, or the scaled near threshold otherwise; beyond it, `nearestId` is
                        // cleared and no open or countdown happens.
                        if (m.isInCar()) {
                            if (nearest?.let { it > m.farBarThresholdScaled } == true) {
                                nearestId = null
                            }
                        } else {
                            if (nearest?.let { it > m.nearBarThresholdScaled } == true) {
                                nearestId = null
                            }
                        }

                        // Both preference flags must be true as well; either flag missing or false
                        // suppresses any action.
                        if (nearestId != null
                                && m.logger?.let { it.prefs.getBoolean(it.proximityActivatedKey, false) } == true
                                && m.logger?.let { it.prefs.getBoolean(it.proximityServiceStartedKey, false) } == true) {
                            // `lastTimestamp` is recomputed for the nearest bar, because the loop
                            // left the value of whichever bar it visited last.
                            if (barsById[nearestId]?.timestamp != null) {
                                m.lastTimestamp = FBTimestampFactory.now().toDate().time - (barsById[nearestId]?.timestamp as FBTimestamp).toDate().time
                            } else {
                                m.lastTimestamp = null
                            }

                            val longTimeout = m.longIntervalMs
                            AppLog.log("ProximitysService Nearest bar ${barsById[nearestId]?.title} timedelta ${m.lastTimestamp}  / $longTimeout offzone ${barsById[nearestId]?.accuracy}")

                            // Both counters at 0 means the bar has been outside its zones for
                            // enough fixes. `openInProgress` admits one open at a time, and only
                            // the counter for the current travel mode plus the timestamp are
                            // reset, so the next pass sees a fresh visit.
                            if (barsById[nearestId]?.accuracy == 0 && barsById[nearestId]?.distance == 0) {
                                if (!m.openInProgress) {
                                    AppLog.log("ProximitysService proximity go primary call")
                                    m.openInProgress = true
                                    if (m.isInCar()) {
                                        barsById[nearestId]?.distance = m.maxRetries
                                    } else {
                                        barsById[nearestId]?.accuracy = m.maxRetries
                                    }
                                    barsById[nearestId]?.timestamp = FBTimestampFactory.now()

                                    if (m.silentMode) {
                                        if (m.needPlaySound) {
                                            m.playSound(m.soundIn)
                                            // `Handler()` with no arguments uses the calling
                                            // thread's `Looper`; the open runs 700 ms after
                                            // `soundIn` starts.
                                            Handler().postDelayed({ m.openBar(nearestId as String) }, 700L)
                                        } else {
                                            m.openBar(nearestId)
                                        }
                                    } else {
                                        if (m.needPlaySound) {
                                            m.playSound(m.soundIn)
                                        }
                                        // Outside silent mode a countdown is started instead of an
                                        // immediate open, with the service's `autoOpen` setting
                                        // passed through.
                                        m.startNotifyCountdown(nearestId, m.autoOpen, false)
                                    }
                                }
                            } else {
                                val lastTimestamp = m.lastTimestamp
                                // A repeat announcement needs a bar whose counters are not both 0,
                                // a last pass older than `longIntervalMs` or no recorded pass at
                                // all, no open in progress, and silent mode off.
                                if ((lastTimestamp != null && lastTimestamp > longTimeout || m.lastTimestamp == null)
                                        && !m.openInProgress && !m.silentMode) {
                                    AppLog.log("ProximitysService proximity go repeat  SILENTMODE=${m.silentMode}")
                                    m.openInProgress = true
                                    barsById[nearestId]?.accuracy = 2
                                    if (m.needPlaySound) {
                                        m.playSound(m.soundIn)
                                    }
                                    m.startNotifyCountdown(nearestId, false, true)
                                }
                            }
                        }

                        // The summary log line is written on every accepted fix with a non-null
                        // `lastLocation`, whether or not anything was opened.
                        m.logger?.logAppEvent("$callbackTag cr(${m.proximityMode}) a:${location.accuracy.toInt()}/100; mD!=${m.nearestBarDistance(m.lastLocation)?.toInt()} " +
                                "s:${Math.round(m.lastLocation!!.speed * 100f) / 100f}" +
                                " v:${Math.round(location.speed * 100f) / 100f}" +
                                " k:${Math.round((m.averageSpeedKmh ?: -1f) * 100f) / 100f}")
                    }
                }
            }
        }
    }

    /**
     * Reconciles `barsById` with the parsed list. Existing entries keep their off-zone counters
     * and get fresh descriptive fields. New bars start with both counters at `maxRetries`. Keys
     * not matched by a bar with a location and auto-open enabled are removed. An empty list
     * therefore clears the map. If an id appears twice, the second occurrence updates the entry
     * the first one created.
     */
    private fun onBarListParsed(payload: Any?) {
        val barListFromParse = payload as List<Bar>
        AppLog.log("ProximityService - Start parse - CallBack - barListFromParse: $barListFromParse")

        val barsToRemove = arrayListOf<String>()
        // Every current key starts out marked for removal and is unmarked when the list contains
        // it.
        service.barsById.entries.onEach { barsToRemove.add(it.key) }

        barListFromParse.onEach {
            val bar = it
            val barName = bar.name
            AppLog.log("ProximitysService read once bar ${bar._id} ${barName}")
            val latLng: FBGeoPoint? = bar.location

            // The 0.0 defaults are never stored, because entries are written only when `latLng` is
            // non-null.
            val loc = Location("")
            loc.longitude = latLng?.longitude ?: 0.0
            loc.latitude = latLng?.latitude ?: 0.0
            if (latLng != null) {
                if (bar.autoopenenabled) {
                    if (service.barsById.containsKey(bar._id)) {
                        barsToRemove.remove(bar._id)
                        // Only descriptive fields are replaced, so the walking and car counters
                        // and in-progress state carry over.
                        service.barsById[bar._id]?.title = bar.name ?: ""
                        service.barsById[bar._id]?.phone = bar.phone ?: ""
                        service.barsById[bar._id]?.type = bar.type ?: ""
                        service.barsById[bar._id]?.location = loc
                        service.barsById[bar._id]?.masterUser = bar.masteruser ?: ""
                        service.barsById[bar._id]?.masterBar = bar.masterbar ?: ""
                        service.barsById[bar._id]?.codeword = bar.codeword ?: ""
                        service.barsById[bar._id]?.masterShare = bar.mastershare ?: ""
                        val lastOpenTime = service.barsById[bar._id]?.timestamp
                        // The stored timestamp is replaced only by a newer `lastpasstime`, or when
                        // no timestamp is stored; when `lastpasstime` is null the comparison
                        // against now runs, but nothing is assigned.
                        if (lastOpenTime == null ||
                                lastOpenTime < (bar.lastpasstime ?: FBTimestampFactory.now())
                        ) {
                            if (bar.lastpasstime != null) {
                                service.barsById[bar._id]?.timestamp = bar.lastpasstime
                            }
                        }
                        if (service.barsById[bar._id] != null) {
                            bar.lastpassstatus
                        }
                    } else {
                        // Both counters start at `maxRetries`, so a newly added bar must be
                        // outside its zones for that many fixes before it can open.
                        val entry = BarLocationEntry().apply {
                            title = bar.name ?: "no name"
                            phone = bar.phone ?: ""
                            type = bar.type ?: ""
                            location = loc
                            masterUser = bar.masteruser
                            masterBar = bar.masterbar
                            codeword = bar.codeword
                            masterShare = bar.mastershare
                            distance = service.maxRetries
                            accuracy = this.distance
                            timestamp = bar.lastpasstime
                        }
                        bar.lastpassstatus

                        service.barsById.put(bar._id, entry)
                    }
                }
            }
        }

        // Removal happens after the loop so that iterating the parsed list never touches a map
        // entry that is being removed.
        barsToRemove.onEach { key -> service.barsById.remove(key) }
    }
}
