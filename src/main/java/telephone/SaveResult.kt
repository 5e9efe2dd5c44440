/*
 * One shared no-op callback that accepts any save result, null included.
 */
package telephone

/**
 * The shared listener handed to ParseCommon.updateObject for pass and bar field saves: nothing is
 * done with the save result.
 */
object SaveResult {
    val IGNORE: (Any?) -> Unit = {}
}
