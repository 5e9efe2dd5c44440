/*
 * Stores a received user on a ParseCommon as an offline or online copy, sets the matching
 * initialized flag and notifies the listener. Unless flag is set, it then starts loading bars:
 * offline reading begins before the listener runs, while the online subscription starts after it.
 * For other kinds, the user and flag go to the BarListActivity.
 */
package app.livesync

import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.PUser

// kind 0: offline user of a ParseCommon, 1: online user of a ParseCommon, otherwise the target is a BarListActivity
class UserResultHandler(val target: Any, val flag: Boolean, val kind: Int) : (PUser) -> Unit {
	override fun invoke(user: PUser) {

		when (kind) {
			0 -> {
				val common = target as ParseCommon
				common.initializedOffline = true
				common.currentUserId = user._id
				common.currentUser = user.copy(_isOffline = true).also { it.inheritSysProperties(user) }
				// A set flag skips the offline bar read.
				if (!flag)
					common.readOffline(DbQueryCode.barAll)

				common.offlineListener?.invoke(common.currentUser!!)
			}
			1 -> {
				val common = target as ParseCommon
				common.initializedOnline = true
				common.currentUserId = user._id
				common.currentUser = user.copy(_isOffline = false).also { it.inheritSysProperties(user) }
				common.onlineListener?.invoke(common.currentUser!!)

				// A set flag skips the bar subscription.
				if (!flag)
					common.subscribe(DbQueryCode.barAll)
			}
			else -> (target as BarListActivity).saveAndCheckUserUsages(user, flag)
		}
	}

}
