package app.livesync

import java.util.Date

/**
 * A record of the "Player" class (read by TranslationSchema kind 2).
 */
data class Player(
    override var _id: String = "null",
    var dt: Date? = null,
    var score: Int = 0,
    var scoreL: Long = 0L,
    var scoreF: Float = 0f
) : BaseDbObject()
