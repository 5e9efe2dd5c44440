/*
 * Binds a list of Bar records to barcard views in a RecyclerView and keeps that list in step with
 * add, delete and update events. onCreateViewHolder inflates a card, keeps its views in a
 * BarViewHolder and gives each clickable view a HolderClickListener with its own code.
 * onBindViewHolder sets texts, visibility and icons. For bars whose photo is shown, it also starts
 * a local-datastore Parse lookup whose result is handled by a RemoteBarCallback. onBarEvent finds
 * bars by _id, edits the list and launches a coroutine on the main scope for each change.
 */
package app.barlist

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.bar.callbacks.RemoteBarCallback
import app.livesync.DbEventRecord
import app.livesync.OfflineFileCallback
import app.livesync.RequestCallback
import app.settings.AppLog
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.parse.ParseObject
import com.parse.ParseQuery
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DataEvent
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BarListAdapter @JvmOverloads constructor(

    @JvmField var bars: ArrayList<Bar> = arrayListOf(),

    @JvmField var onBarTap: ((Any?) -> Any?)? = null,
    @JvmField var onBarLongTap: ((Any?, Any?) -> Any?)? = null,
    @JvmField var onPhotoTap: ((Any?) -> Any?)? = null,
    @JvmField var onShareTap: ((Any?) -> Any?)? = null,
    @JvmField var onMapTap: ((Any?) -> Any?)? = null,

    @JvmField var onRefresh: (() -> Any?)?  = null,
    @JvmField var onBarChanged: ((Any?, Any?) -> Any?)? = null

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = bars.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val barHolder: BarViewHolder = holder as BarViewHolder

        // A position with no bar binds an empty default Bar instead of throwing.
        val bar = getBar(position)?:Bar()


        val sFile: String = bar.name
        AppLog.log("doBind $sFile to ${barHolder.titleText.text}")

        barHolder.titleText.text = bar.name
        barHolder.subtitleText.text = bar.phone

        // INVISIBLE hides a card's content but keeps its slot in the list.
        when (bar.showcard) {
            false -> {
                barHolder.itemRoot.visibility = View.INVISIBLE
            }
            true -> {
                barHolder.itemRoot.visibility = View.VISIBLE
            }
        }

        // Transparent cards are drawn at 75% opacity.
        when (bar.transparent) {
            true -> {
                barHolder.itemRoot.alpha = 0.75f
            }
            false -> {
                barHolder.itemRoot.alpha = 1f
            }
        }

        // Rebalance the button row weights for Spanish and Portuguese
        if (Locale.getDefault().language == "es" || Locale.getDefault().language == "pt") {
            // Width 0 with weights 9, 11 and 10 splits the button row by weight. Each new
            // LayoutParams copies the start and end margins of the params it replaces.
            val lpTop = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                9f
            )
            lpTop.marginStart = (barHolder.topLayout.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            lpTop.marginEnd = (barHolder.topLayout.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
            val lpAction = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                11f
            )
            lpAction.marginStart = (barHolder.actionLayout.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            lpAction.marginEnd = (barHolder.actionLayout.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
            val lpBottom = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                10f
            )
            lpBottom.marginStart = (barHolder.bottomLayout.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            lpBottom.marginEnd = (barHolder.bottomLayout.layoutParams as ViewGroup.MarginLayoutParams).marginEnd

            barHolder.topLayout.layoutParams = lpTop
            barHolder.actionLayout.layoutParams = lpAction
            barHolder.bottomLayout.layoutParams = lpBottom
        }

        // Only bars of type "Local" show the guests button; other types show the pin icon and hide
        // the count.
        val isLocal = bar.type == "Local"
        val pinIcon = barHolder.pinIcon
        val countText = barHolder.countText
        val confirmButton = barHolder.confirmButton
        if (isLocal) {
            confirmButton.visibility = View.VISIBLE
            pinIcon.visibility = View.GONE

            // For example, a sharecount of 3 gives the guests label plus two spaces, with a
            // visible count of "3". A count of 0 or less gives the bare label and hides the count.
            bar.sharecount?.also { sc ->
                val s = if (sc > 0) {
                    (confirmButton.context.getString(R.string.barcard_btn_guests) + "  ").also {
                        countText.text = sc.toString()
                        countText.visibility = View.VISIBLE
                    }
                } else {
                    confirmButton.context.getString(R.string.barcard_btn_guests).also {
                        countText.visibility = View.GONE
                    }
                }
                confirmButton.text = s
            }
        } else {
            confirmButton.visibility = View.GONE
            pinIcon.visibility = View.VISIBLE
            countText.visibility = View.GONE
        }
        // buttonnear picks which of the two open buttons is shown. The other becomes INVISIBLE, so
        // the layout keeps its space.
        when (bar.buttonnear) {
            true -> {
                barHolder.deleteButton.visibility = View.VISIBLE
                barHolder.editButton.visibility = View.INVISIBLE
            }
            false -> {
                barHolder.editButton.visibility = View.VISIBLE
                barHolder.deleteButton.visibility = View.INVISIBLE
            }
        }

        // An empty image name shows the add-photo icon on moreButton and hides the side photo.
        if ((bar.imagename.isEmpty() ||
                    bar.imagename == null ||
                    bar.imagename == "" ||
                    (bar.imagename != null) && (bar.imagename == null) ||
                    (bar.imagename != null) && (bar.imagename == null)
                    ))
        {
            barHolder.moreButton.setImageDrawable(
                AppCompatResources.getDrawable(
                    barHolder.moreButton.context,
                    R.drawable.btn_photo
                )
            )
            barHolder.sideIcon.visibility = View.GONE
        } else {
            // When a photo exists, showphoto "yes" shows the photo with a collapse icon. Any other
            // value hides it and shows the btn_show icon.
            if (bar.showphoto == "yes") {
                barHolder.moreButton.setImageDrawable(
                    AppCompatResources.getDrawable(
                        barHolder.moreButton.context,
                        R.drawable.ic_expand_less_24px
                    )
                )

                // Splits url on addSlash as a regex and returns the last non-empty segment. For
                // example, "a/b/c.jpg" with "/" gives "c.jpg", and "a/b/" gives "b".
                fun checkSlash(url: String, addSlash: String): String? {
                    var adUrl = addSlash
                    return url
                        .split(adUrl.toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        .lastOrNull()
                }

                barHolder.sideIcon.visibility = View.VISIBLE
                // In night mode the photo is dimmed to 80% opacity.
                if (AppLog.isNightMode(barHolder.sideIcon.context)) barHolder.sideIcon.alpha = 0.8f
                else barHolder.sideIcon.alpha = 1f

                var imageName = bar.imagename
                var localFile: String = imageName
                if (localFile != null) {
                    checkSlash(localFile, "/")
                }
                var db = DefaultUnit.VALUE
                var objectId: String = bar.imageid
                var photoCallback = RemoteBarCallback(
                    barHolder,
                    3
                )

                // Load the photo record from the local Parse datastore
                if (!db.isInitialized()) return
                // The "files" record with id imageid is read only from the local datastore.
                // getInBackground returns at once, and OfflineFileCallback receives the result
                // together with the id.
                db.getPlatformParse()
                var requestCallback: RequestCallback = RequestCallback(photoCallback)
                val query: ParseQuery<ParseObject> = ParseQuery.getQuery("files")
                query.fromLocalDatastore()
                query.getInBackground(objectId, OfflineFileCallback(requestCallback, objectId))
            }
            else {
                barHolder.sideIcon.visibility = View.GONE
                barHolder.moreButton.setImageDrawable(
                    AppCompatResources.getDrawable(
                        barHolder.moreButton.context,
                        R.drawable.btn_show
                    )
                )

            }
        }

    }

    /**
     * The view type i is ignored; every item uses the barcard layout. The map button is not stored
     * on the holder, so only its listener refers to it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {

        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.barcard, viewGroup, false)

        val holder = BarViewHolder(view).also {

            it.titleText = view.findViewById(R.id.text_name)
            it.subtitleText = view.findViewById(R.id.text_phone)
            it.itemRoot = view
            it.deleteButton = view.findViewById(R.id.button_baropen_near)
            it.editButton = view.findViewById(R.id.button_baropen_far)
            it.confirmButton = view.findViewById(R.id.button_share)
            it.countText = view.findViewById(R.id.tvShareCount)
        }

        holder.sideIcon = view.findViewById(R.id.addremote_image_barphoto)
        val mapButton: Button = view.findViewById(R.id.addrem_button_map)

        holder.moreButton = view.findViewById(R.id.btnAddRemPhoto)
        holder.shareButton = view.findViewById(R.id.btnBarCardMore)
        holder.pinIcon = view.findViewById(R.id.iconRemote)

        holder.topLayout = view.findViewById<RelativeLayout>(R.id.layBtnShare)
        holder.actionLayout = view.findViewById<LinearLayout>(R.id.layBtnMap)
        holder.bottomLayout = view.findViewById<RelativeLayout>(R.id.layBtnOpen)


        // The card, deleteButton, editButton, the map button, moreButton, shareButton and
        // confirmButton get codes 0 to 6 in that order. Each listener gets both the holder and
        // this adapter.
        view.setOnClickListener(HolderClickListener(holder, this, 0))
        holder.deleteButton.setOnClickListener(HolderClickListener(holder, this, 1))
        holder.editButton.setOnClickListener(HolderClickListener(holder, this, 2))
        mapButton.setOnClickListener(HolderClickListener(holder, this, 3))
        holder.moreButton.setOnClickListener(HolderClickListener(holder, this, 4))
        holder.shareButton.setOnClickListener(HolderClickListener(holder, this, 5))
        holder.confirmButton.setOnClickListener(HolderClickListener(holder, this, 6))



        return holder

    }

    /**
     * Returns null instead of throwing for any index outside bars, including negative ones, which
     * is why callers use ?. on the result.
     */
    fun getBar(i: Int): Bar? {
        var item: Bar? = null
        try {
            item = bars[i]
        } catch (ignored: Exception) {
        }

        return item
    }

    /**
     * A null id is searched as the empty string. The result is the first index whose _id matches,
     * or null if none does; for example, ids [a, b] searched with "b" give 1.
     */
    fun findPosition(sid: String?): Int? {
        val s = sid ?: ""
        val barIds: List<String?> = bars.map { it._id }
        return barIds.indexOf(s).let { if (it == -1) null else it }
    }

    /**
     * The event's object must be a Bar, or the cast throws. Add acts only when the id is absent
     * from the list; delete and update act only when it is present.
     */
    fun onBarEvent(event: DbEventRecord){
        AppLog.log("in Push Event (${bars.size}) with $event")

        var bar: Bar = event.dbDataObject as Bar

        val isAdd: Boolean = (event.dataEvent == DataEvent.add)
        val isDelete: Boolean = (event.dataEvent == DataEvent.delete)
        val isUpdate: Boolean = (event.dataEvent == DataEvent.update)

        if (isAdd) findPosition(bar._id)
            .also {
                if (it == null) {
                    bars.add(bar)

                    // sortBy is stable, so sorting by type and then by name leaves the list
                    // ordered by name, with equal names ordered by type. No position is passed to
                    // the coroutine, because the new bar's index after sorting is not tracked.
                    if (bars.size > 1) bars.sortBy { it.type }
                    if (bars.size > 1) bars.sortBy { it.name }

                    MainScope().launch(
                        block = ListFlushContinuation(
                            this,
                            null
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
        if (isDelete) findPosition(bar._id)
            .also {
                if (it != null) {
                    // Before removal, the bar's id is dropped from the settings' barToPass. The
                    // remaining barToPass is then saved as JSON under barToPhoneKey with a
                    // synchronous commit.
                    var appPreferences = BarListActivity.settings
                    if (appPreferences != null) {
                        appPreferences.barToPass?.remove(bar._id)

                        var toPass: String = Gson().toJson(appPreferences.barToPass)
                        AppLog.log("preferences delete B2P ${toPass}")

                        var ed: SharedPreferences.Editor? = appPreferences.prefs?.edit()
                        ed?.putString(appPreferences.barToPhoneKey, (toPass))
                        ed?.commit()
                    }

                    // The index found before removal is the one passed to the coroutine.
                    bars.removeAt(it)
                    MainScope().launch(
                        block = PositionUpdateContinuation(
                            this,
                            it,
                            null
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
        if (isUpdate) findPosition(bar._id)
            .also {
            // Bar has copy(), so it is a data class and != compares it field by field. An update
            // equal to the stored bar therefore changes nothing and launches nothing.
            if (it != null && bars[it] != bar) {
                bars[it] = bar
                MainScope().launch(
                    block = RefreshBarContinuation(
                        this,
                        it,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

}
