/*
 * With the branch fixed at 0, casts first to BluetoothScanCallback and second to View. It then
 * passes the view to the receiver's onViewClick, casting the receiver to BarAdapter. A wrong type
 * in any argument throws ClassCastException before the click is delivered.
 */
package app.bar.callbacks

// Branch id 0 cut from RemoteBarCallback.invoke: no caller creates it, and BluetoothScanCallback /
// BarAdapter.onViewClick exist nowhere. Moved here verbatim; out of the build.
private fun cutBranch0(receiver: Any?, first: Any?, second: Any?) {
        when(0) {
            0-> {
                first as BluetoothScanCallback
                val view = second as View
                (receiver as BarAdapter).onViewClick(view)
            }
        }
}
