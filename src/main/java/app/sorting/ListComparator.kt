/*
 * Sorts by _created using compareValues, which puts null before any value; equal times compare as
 * 0, so a stable sort keeps their order.
 */
package app.sorting

import app.livesync.BaseDbObject

/**
 * Orders records by creation time, oldest first (records without one first). Kinds 7 (the shares
 * shown for a bar), 8 (the user's shares of every bar) and 9 (cfg records) sort the same way.
 */
class ListComparator(val kind: Int) : Comparator<BaseDbObject> {
    override fun compare(a: BaseDbObject, b: BaseDbObject): Int = compareValues(a._created, b._created)
}
