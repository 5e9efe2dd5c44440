/*
 * Keeps cfg records in arrival order in the public items list. indexOf turns indexOfFirst's -1
 * into null, and getCfg treats the first record as current.
 */
package app.session

import com.syvarel.easybarrier.utils.Cfg

/**
 * Holds the cfg records that arrive from the cfg query (CfgSyncJob keeps the list).
 */
class SessionStore {
    @JvmField
    val items: MutableList<Cfg> = ArrayList()

    /** Index of the cfg with this id, or null. */
    fun indexOf(id: String): Int? = items.indexOfFirst { it._id == id }.takeIf { it >= 0 }

    /** Called after items changed; no view shows the cfg list. */
    fun refresh() {
    }

    /** The current config: the first record, or null before any arrived. */
    fun getCfg(): Cfg? = items.firstOrNull()
}
