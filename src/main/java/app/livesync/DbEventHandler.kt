/*
 * Applies a database event, by kind, to the bar adapter, session store or share adapter of target.
 * Bar items go through onBarEvent, config items each start a CfgSyncJob, and share items start a
 * ShareSyncCoroutine for the adapter's own bar while also adding, removing or replacing entries in
 * allShares by _id. A complete online set resets the bars and calls the refresh callback, or
 * closes the share pack.
 */
package app.livesync

import app.barlist.ReloadBarsContinuation
import app.settings.AppLog
import app.share.ShareSyncCoroutine
import app.sorting.ListComparator
import app.ui.CfgSyncJob
import com.syvarel.easybarrier.parse.DataEvent
import com.syvarel.easybarrier.parse.SourceType
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.utils.Cfg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// kind 0: bar events, 1: config events, otherwise share events
class DbEventHandler(val target: ParseCommon, val kind: Int) : (DbEvent) -> Unit {
	override fun invoke(event: DbEvent) {
		when (kind) {
			0 -> {
				AppLog.log("Bar debug !0 BarAll read event $event")
				val sourceType = event.sourceType
				val fullSet = event.fullSet
				val data = event.data
				// A partial or offline set is applied item by item on top of the bars already
				// held, without clearing.
				if (fullSet && sourceType == SourceType.online) {
					AppLog.log("Bar debug !1 Event is fullset")
					// Clearing first lets a complete online set replace any offline or earlier
					// bars; an empty set leaves the list empty and launches a reload instead.
					target.barAdapter?.bars?.clear()
					data.forEach { target.barAdapter?.onBarEvent(it) }
					if (data.size == 0) {
						target.barAdapter?.also { MainScope().launch(
							block = ReloadBarsContinuation(it, null) as suspend CoroutineScope.() -> Unit)
						}
					}
					AppLog.log("Bar debug !2  adapter data size is ${target.barAdapter?.bars?.size}")
					target.barAdapter?.onRefresh?.invoke()
				} else {
					data.forEach { target.barAdapter?.onBarEvent(it) }
				}
				if (fullSet && sourceType == SourceType.online) {
					if (data.size == 0) {
						target.barAdapter?.also {
							MainScope().launch(
								block = ReloadBarsContinuation(it, null) as suspend CoroutineScope.() -> Unit)
						}
					}
				}
			}
			1 -> {
				AppLog.log("Cfg read event $event")
				event.data.forEach {

					// Without a session store, config items are dropped; otherwise each item runs
					// in its own main-scope coroutine.
					target.sessionStore?.also { s ->

						MainScope().launch(
							block = CfgSyncJob(
								it, s,
								it.dbDataObject as Cfg,
								null
							) as suspend CoroutineScope.() -> Unit
						)
					}
				}
			}
			else -> {
				AppLog.log("ShareAll read event $event")
				event.data.forEach {

					target.shareAdapter?.also { adapter ->
						val share = it.dbDataObject as Share
						// The sync job keeps the shown list of the adapter's bar; the edits below
						// keep the list of every bar's shares (adapter.allShares).
						if (share.bar == adapter.barId) {
							MainScope().launch(
								block = ShareSyncCoroutine(it, adapter, share, null) as suspend CoroutineScope.() -> Unit
							)
						}
						val shares = adapter.allShares
						val eventType = it.dataEvent
						// The id check keeps a repeated add from inserting the same share twice;
						// sorting is skipped for a one-element list.
						if (eventType == DataEvent.add && adapter.indexOfShareId(share._id) == null) {
							shares.add(share)
							if (shares.size > 1) {
								shares.sortWith(ListComparator(8))
							}
						}
						if (eventType == DataEvent.delete) {
							// Delete and update do nothing when the id is not in allShares, and
							// update writes only when the stored share differs.
							adapter.indexOfShareId(share._id)?.also { index -> shares.removeAt(index) }
						}
						if (eventType == DataEvent.update) {
							adapter.indexOfShareId(share._id)?.also { index ->
								if (shares[index] != share) {
									shares[index] = share
								}
							}
						}
					}
				}
				if (event.fullSet && event.sourceType == SourceType.online) {
					target.shareAdapter?.also { adapter ->
						AppLog.log("share adapter end of pack")
						// the full list is handed over only once, on the first complete online pack
						if (!adapter.allSharesDelivered) {
							// toList hands over a copy, so later edits of allShares do not change
							// the delivered list.
							adapter.onSharesLoaded(adapter.allShares.toList())
						}
						adapter.allSharesDelivered = true
					}
				}
			}
		}
	}

}
