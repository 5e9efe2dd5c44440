/*
 * Receives replies from cloud calls and routes them by kind. Kind 0 fills the add-remote screen
 * from a checkCodeWord lookup, kind 1 finishes an openBarRemote request, and any other kind first
 * checks that a pass was saved. invoke is the entry point: for kinds 0 and 1 it passes its
 * arguments to handleResult in swapped order, as error then data. The save-pass path builds the
 * openBarRemote request and hands it a new kind 1 callback carrying the saved pass, so the two
 * steps form a chain. The target's type must match the kind, because each branch casts it without
 * a check.
 */
package app.addbar

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.Toast
import app.barlist.DefaultUnit
import app.call.PhoneCallHelper
import app.livesync.BaseDbObject
import app.livesync.ParseResponse
import app.settings.AppLog
import app.ui.AppPreferences
import com.google.android.gms.maps.SupportMapFragment
import com.parse.ParseGeoPoint
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.addbar.AddRemoteBar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.ParseRespcode
import com.syvarel.easybarrier.telephoneparse.Pass

/**
 * Callback for cloud function replies.
 *
 * Kind 0 handles the checkCodeWord reply for [AddRemoteBar] (extra is the entered code word),
 * kind 1 handles the openBarRemote reply for [PhoneCallHelper] (extra is the pass),
 * any other kind handles the result of saving a pass and then calls openBarRemote.
 */
class BarRemoteCallback(
    val target: Any,
    val kind: Int,
    val extra: Any?
) : (Any?, Any?) -> Unit {
    /**
     * Interprets a reply as an error or data, and the error wins when both are present. Any kind
     * other than 0 falls into the openBarRemote branch, but invoke calls this only for kinds 0 and
     * 1.
     */
    fun handleResult(err: String?, data: Map<String?, Any?>?) {
        when (kind) {
            0 -> {
                // checkCodeWord handler
                val addRemoteBar = target as AddRemoteBar
                AppLog.log("checkCodeWord return")

                // An error only shows a short toast; this method does not change the search
                // progress or card views on this path.
                if (err != null) {
                    AppLog.log("cloudFunc checkCodeWord failure $err")
                    val msg = ("An error occurred. " + err)
                    Toast.makeText(
                        addRemoteBar.baseContext, msg,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (data != null) {
                        // The entered code word is used only in messages, so extra must be a
                        // String for kind 0.
                        val enteredWord = extra as String
                        AppLog.log("checkCodeWord return OK, do things")

                        // Only the exact string "ok" counts as success; any other value, including
                        // a missing resultcode, goes to the error-dialog branch.
                        if (data["resultcode"] == "ok") {
                            // The reply's linkid is stored in name and its name field in phone,
                            // and the name text view then shows that phone property.
                            addRemoteBar.name = data["linkid"] as String
                            addRemoteBar.phone = data["name"] as String

                            with(addRemoteBar.binding) {
                                var msg = addRemoteBar.getString(R.string.addremote_title_found, enteredWord)
                                tvInSearch.setText(msg)
                                addremotecard.visibility = View.VISIBLE
                                pbInSearch.visibility = View.GONE
                                addremotetextname.setText(addRemoteBar.phone)
                                // The phone text view is filled directly from the reply's phone
                                // field, not from a stored property.
                                msg = data["phone"] as String
                                addremotetextphone.setText(msg)

                                // A photo is shown only when both imagedata and imagename are
                                // present; if either is missing, the photo view is hidden.
                                if (data["imagedata"] == null || data["imagename"] == null) {
                                    addremoteimagebarphoto.visibility = View.GONE
                                } else {
                                    // The Base64 text is kept on the screen as photoBytes and then
                                    // decoded to a bitmap. If the bytes are not an image,
                                    // decodeByteArray returns null and the view shows no bitmap.
                                    addRemoteBar.photoBytes = Base64.decode(data["imagedata"] as String, Base64.DEFAULT)
                                    AppLog.log("get image file " + addRemoteBar.photoBytes?.size + " bytes")
                                    val filename = data["imagename"] as String
                                    val bm = BitmapFactory.decodeByteArray(addRemoteBar.photoBytes, 0, addRemoteBar.photoBytes?.size ?: 0)
                                    addremoteimagebarphoto.setImageBitmap(bm)
                                    addremoteimagebarphoto.visibility = View.VISIBLE
                                }

                                // do-while(false) lets break skip all map setup when the reply has
                                // no location, so mapLayout is left untouched.
                                do {
                                    val loc = data["location"] as ParseGeoPoint?
                                    if (loc == null) break
                                    AppLog.log("get location $loc")

                                    // the map takes the size of the photo when the photo is shown
                                    // (its layout size: the photo was gone, so it is not measured yet)
                                    if (addremoteimagebarphoto.visibility == View.VISIBLE) {
                                        val layoutParams = mapLayout.getLayoutParams()
                                        layoutParams.height = addremoteimagebarphoto.layoutParams.height
                                        layoutParams.width = addremoteimagebarphoto.layoutParams.width
                                        mapLayout.setLayoutParams(layoutParams)
                                    }
                                    mapLayout.visibility = View.VISIBLE

                                    // The fragment may be absent, in which case the safe calls
                                    // skip every step. Otherwise its menu is hidden and its view
                                    // made non-clickable.
                                    val fragment = addRemoteBar.supportFragmentManager.findFragmentById(R.id.mapBarLite) as SupportMapFragment?
                                    fragment?.setMenuVisibility(false)
                                    fragment?.getView()?.isClickable = false

                                    // GateLocationListener receives the map when it is ready,
                                    // along with the reply's point and the screen.
                                    fragment?.getMapAsync(GateLocationListener(loc, addRemoteBar))
                                } while (false)

                            }
                        } else {
                            // Known result codes map to their own messages, and NotFound includes
                            // the entered code word. Any other code, including null, gets a
                            // generic message.
                            val resCode = data["resultcode"]
                            AppLog.log("Find Link error $resCode")
                            val errMsg: String = when (resCode) {
                                "NotFound" -> addRemoteBar.getString(R.string.addremote_problemdialog_msgnotfound, enteredWord)
                                "SameUser" -> addRemoteBar.getString(R.string.addremote_problemdialog_sameuser)
                                "Restricted" -> addRemoteBar.getString(R.string.addremote_problemdialog_restricted)
                                else -> addRemoteBar.getString(R.string.addremote_problemdialog_findcodeerror1)
                            }
                            addRemoteBar.showErrorDialog(errMsg)
                        }
                    }

                    // A reply that has neither data nor an error is treated as a failed lookup.
                    if (data == null) {
                        val errMsg = addRemoteBar.getString(R.string.addremote_problemdialog_findcodeerror2)
                        addRemoteBar.showErrorDialog(errMsg)
                    }
                }
            }
            else -> {
                // openBarRemote handler
                val callHelper = target as PhoneCallHelper
                AppLog.log("openBarRemote")

                if (err != null) {
                    AppLog.log("Make call remote general error")
                    Toast.makeText(
                        callHelper.context as Context, (callHelper.context as Context).getString(R.string.call_errror_callfuncres),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (data != null) {
                    // For kind 1, extra is the saved pass object forwarded by the save-pass path.
                    val passLocal = extra as BaseDbObject
                    if (data["resultcode"] == "ok") {
                        AppLog.log("send request success")
                        // On success the helper subscribes to this pass by its _id. The save-pass
                        // path already made the same subscription before sending the request.
                        callHelper.subscribePassById(passLocal._id)
                    } else {
                        // The raw result code is appended to the toast text so it can be seen.
                        val resCode = data["resultcode"]
                        AppLog.log("Make call remote error $resCode")
                        Toast.makeText(
                            callHelper.context as Context,
                            (callHelper.context as Context).getString(R.string.call_errror_callresperror) + " " + resCode, Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Kinds 0 and 1 receive (data, error), so the order is swapped for handleResult. Other kinds
     * receive (ParseResponse, saved pass).
     */
    override fun invoke(first: Any?, second: Any?) {
        if (kind != 0 && kind != 1) {
            val pr = first as ParseResponse
            val passLocal = second as BaseDbObject

            // Only ParseRespcode.ok goes on to the remote open; any other code shows the response
            // message in a long toast.
            if (pr.code == ParseRespcode.ok) {
                val callHelper = target as PhoneCallHelper
                callHelper.subscribePassById(passLocal._id)

                // Here extra must be a Pass. A missing user id, bar, or master field falls back to
                // an empty string, and a missing codeword falls back to a fixed dashes value.
                val data: MutableMap<String, Any?> = mutableMapOf(
                    Pair("ver", (callHelper.context as Context).resources.getString(R.string.httpInterfaceVersion)),
                    Pair("userid", BarListActivity.currentUserId ?: ""),
                    Pair("slavesecret", (callHelper.sourceCache as AppPreferences?)?.getBarToPass((extra as Pass).bar ?: "") as String),
                    Pair("passid", passLocal._id),
                    Pair("codeword", (extra as Pass).codeword ?: "----"),
                    Pair<String, Any?>("masteruser", (extra as Pass).masteruser ?: ""),
                    Pair<String, Any?>("mastershare", (extra as Pass).mastershare ?: ""),
                    Pair<String, Any?>("masterbar", (extra as Pass).masterbar ?: "")
                )

                // The reply goes to a new kind 1 callback whose extra is the saved pass object
                // from second, not this callback's Pass.
                DefaultUnit.VALUE.callFunction("openBarRemote", data, BarRemoteCallback(callHelper, 1, second))
            } else {
                AppLog.log("Save pass error")
                val callHelper = target as PhoneCallHelper
                Toast.makeText(
                    callHelper.context as Context, (callHelper.context as Context).getString(R.string.call_errror_savepass) + " " + pr.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // The unchecked cast assumes the reply data is a map whose keys may be null.
            @Suppress("UNCHECKED_CAST")
            handleResult(second as String?, first as Map<String?, Any?>?)
        }
    }
}
