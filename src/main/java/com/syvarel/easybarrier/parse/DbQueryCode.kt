/*
 * Each query code fixes the Parse class it reads and whether its results are pinned locally. The
 * two Player codes are never pinned.
 */
package com.syvarel.easybarrier.parse

/**
 * A query of the data layer: the Parse class it reads and whether its objects are pinned in the
 * local datastore.
 */
enum class DbQueryCode(val table: String, val doStoreLocally: Boolean) {
    barAll("bar", true),
    shareAll("share", true),
    passById("pass", true),
    cfg("cfg", true),
    playerAll("Player", false),
    playerById("Player", false)
}
