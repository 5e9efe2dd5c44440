/*
 * Builds and shows a popup menu for the bar at position pos, anchored to the tapped ImageButton.
 * BarMenuContent fills a builder, and its sections and items are checked and converted in order.
 * The style is resolved and an adapter is created over the converted sections. The adapter's rows
 * are measured twice: first with no width limit to choose the width, then at that exact width to
 * choose the height, capped by the space the window can offer. Finally the list view is inflated
 * and takes over the window background. The window is then updated in place or shown, with an
 * optional dim behind it.
 */
package app.barlist

// Out of the build: the MaterialPopupMenu (zawadz88) internals that R8 inlined into BarItemAction kind 0
// (MaterialPopupMenuBuilder.build() + MaterialPopupMenu.show()). That library is not served here; BarItemAction
// shows the bar menu with android.widget.PopupMenu instead. Kept verbatim.
import android.content.Context
import android.content.res.TypedArray
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp

import app.settings.AppLog

import app.call.p2_2
import app.call.q2_2

import java.util.ArrayList

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * pos selects the bar whose menu content is built, and view becomes the anchor stored on popup and
 * used to place the window.
 */
internal fun showMaterialPopupMenu(activity: BarListActivity, pos: Int, view: ImageButton) {
                // Build the popup menu for the clicked bar
                val barMenu = BarMenuContent(activity, pos, 5)
                val builder = p2.i_2()
                // The menu content writes into the builder. Its section list is read next as
                // builder.b, and builder.a is later used as the style resource.
                barMenu.invoke(builder)
                val sections = builder.b
                // The builder must yield at least one section, every section must have an item and
                // every item a label. Otherwise require throws IllegalArgumentException.
                require(sections.isNotEmpty()) { "Popup menu sections cannot be empty!" }
                // The list is presized to the section count, and the converted sections keep the
                // builder's order, which is the order shown on screen.
                val buildSections = ArrayList<p2.c_2>(sections.size)

                for (section in sections) {
                    val items = section.a
                    require(items.isNotEmpty()) { "Section '$section' has no items!" }
                    val buildItems = ArrayList<p2.b_2>(items.size)

                    for (item in items) {
                        val label = requireNotNull(item.d) { "Item '$item' does not have a label" }
                        // An item action that is already a p2.k_2 is used as is; any other item
                        // gets wrapped.
                        val itemAction = item.c as? p2.k_2 ?: p2.k_2(p2.e_2(item, 0))
                        buildItems.add(
                            p2.b_2(label, item.e, item.f, item.g, itemAction, item.a, item.b)
                        )
                    }
                    buildSections.add(p2.c_2(buildItems))
                }

                var styleRes = builder.a
                val context: Context
                val attrs: TypedArray

                // A style of 0 means none was chosen. It is resolved from the theme attribute,
                // falling back to Widget_MPM_Menu, and the TypedArray is recycled right after the
                // read.
                if (styleRes == 0) {
                    attrs = activity.obtainStyledAttributes(intArrayOf(R.attr.materialPopupMenuStyle))
                    styleRes = attrs.getResourceId(0, R.style.Widget_MPM_Menu)
                    attrs.recycle()
                }
                // Every view below is created from this context rather than from the activity, so
                // rows are inflated and measured with the resolved style.
                context = h.f_2(activity, styleRes)

                val popup = q2_2(
                    context, 0, 0, null, null
                )
                val delegate = p2_2(popup, 1)
                val adapter = q2.e_2(buildSections, delegate)
                adapter.k()

                // Measure content width
                val measureParent = FrameLayout(context)
                val widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
                val heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
                // adapter.f is used as the row count. The second measuring pass reads the same
                // count through popup.b.
                val itemCount = adapter.f
                var maxWidth = popup.i
                var contentWidth = 0
                var widthCapped = false

                // Each item is measured with no width limit. The loop stops at the first item that
                // reaches popup.h, since no item can widen the popup beyond it.
                for (i in 0 until itemCount) {
                    // A new holder is created and bound for each position, so each measurement
                    // reflects that row's own view type and content.
                    val holder = adapter.b(measureParent, adapter.e(i))
                    adapter.a(holder, i)
                    val w = holder.a
                    w.measure(widthSpec, heightSpec)
                    val measuredWidth = w.measuredWidth
                    if (measuredWidth >= popup.h) {
                        // An item reaches the maximum width, so the popup takes that width
                        contentWidth = popup.h
                        widthCapped = true
                        break
                    }
                    if (measuredWidth > maxWidth) {
                        maxWidth = measuredWidth
                    }
                }

                if (!widthCapped) {
                    val mwd = popup.j
                    // The widest item, never less than popup.i, is rounded up to a multiple of
                    // popup.j. For example 130 with a step of 56 gives ceil(2.32) = 3, so 168.
                    contentWidth = Math.ceil(maxWidth.toDouble() / mwd).toInt() * mwd
                }
                // One Rect is reused to read padding, first from the window background here and
                // later from the background moved onto the list.
                val padding = popup.f
                val bg = popup.g

                // The width is set only when popup.t is 0. The background's left and right padding
                // is added so the content fits inside it, e.g. 168 + 8 + 8 = 184.
                if (popup.t == 0) {
                    val drawable = bg.background
                    if (drawable != null) {
                        drawable.getPadding(padding)
                        popup.c = contentWidth + padding.left + padding.right
                    } else {
                        popup.c = contentWidth
                    }
                }

                // The adapter and anchor are stored on popup before the steps below read them back
                // through popup.b and popup.a.
                popup.b = adapter
                popup.a = view

                // Inflate the menu view
                val menuRecyclerView = View.inflate(context, R.layout.mpm_popup_menu, null) as RecyclerView
                menuRecyclerView.adapter = popup.b
                menuRecyclerView.layoutManager = LinearLayoutManager(LinearLayoutManager.VERTICAL)
                menuRecyclerView.isFocusable = true
                menuRecyclerView.isFocusableInTouchMode = true
                // The arguments are start, top, end and bottom, so the list padding follows layout
                // direction.
                menuRecyclerView.setPaddingRelative(popup.o, popup.q, popup.p, popup.n)
                menuRecyclerView.clipToOutline = true

                // The background moves from the window to the list and the window's own is
                // cleared, so the drawable is drawn once and clipToOutline clips items to it.
                val background = bg.background
                menuRecyclerView.background = background
                bg.setBackgroundDrawable(null)
                bg.contentView = menuRecyclerView

                var topOffset = 0
                // The vertical offset moves up by the top padding so the visible content lines up
                // with the anchor. topOffset collects top plus bottom padding for the height added
                // later.
                if (background != null) {
                    background.getPadding(padding)
                    topOffset = padding.top
                    popup.d -= topOffset
                    topOffset += padding.bottom
                } else {
                    padding.setEmpty()
                }

                // The mask test looks only at the vertical bits, so a gravity such as BOTTOM or
                // END still counts as bottom.
                val gravity = popup.s
                // With bottom gravity the offset grows by the anchor's height.
                if ((gravity and Gravity.BOTTOM) == Gravity.BOTTOM) {
                    popup.d += popup.a!!.height
                }

                // Input method mode 2 is INPUT_METHOD_NOT_NEEDED. It is passed as the third
                // argument of the hidden height method.
                val isTwoDPopupMenu = bg.inputMethodMode == 2

                var maxHeight = 0
                var measured = false
                // The hidden three-argument method is reached by reflection. If it is absent or
                // throws, the public two-argument version supplies the height.
                val method = q2_2.w
                if (method != null) {
                    try {
                        // The cast to Int unboxes the reflective result. Any throw here, including
                        // a wrong return type, lands in the catch, and the public method is used
                        // instead.
                        maxHeight = method.invoke(bg, popup.a!!, popup.d, isTwoDPopupMenu) as Int
                        measured = true
                    } catch (e: Exception) {
                        Log.i(
                            "MaterialRVPopupWindow",
                            "Could not call getMaxAvailableHeightMethod(View, int, boolean) on PopupWindow. Using the public version."
                        )
                    }
                }
                if (!measured) {
                    // popup.a was set to view above, so the non-null assertion holds on this path.
                    maxHeight = bg.getMaxAvailableHeight(popup.a!!, popup.d)
                }

                // Measure content height
                val containerForChildren = FrameLayout(context)
                // Heights are measured at the final popup width, so text that wraps there is
                // counted at its real height.
                val childWidthSpec = android.view.View.MeasureSpec.makeMeasureSpec(
                    popup.c, android.view.View.MeasureSpec.EXACTLY
                )
                // A null adapter gives zero rows, so totalHeight stays 0 and no padding is added
                // later.
                val childCount = popup.b?.f ?: 0
                var totalHeight = 0

                for (i in 0 until childCount) {
                    val holder = popup.b!!.b(containerForChildren, popup.b!!.e(i))
                    popup.b!!.a(holder, i)
                    val w = holder.a
                    // A row without layout parameters gets a new object built with MATCH_PARENT
                    // and WRAP_CONTENT, stored on the view so later layout sees the same values.
                    val params = w.layoutParams
                        ?: f1.w0_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                            w.layoutParams = it
                        }

                    // Only a positive fixed height is measured exactly. MATCH_PARENT and
                    // WRAP_CONTENT are negative and get UNSPECIFIED.
                    val itemHeightSpec = if (params.height > 0) {
                        android.view.View.MeasureSpec.makeMeasureSpec(params.height, android.view.View.MeasureSpec.EXACTLY)
                    } else {
                        android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
                    }

                    w.measure(childWidthSpec, itemHeightSpec)
                    // forceLayout marks the view so the list lays it out again when it is
                    // attached, instead of relying on this offscreen pass.
                    w.forceLayout()

                    val marginParams = params as? ViewGroup.MarginLayoutParams
                    // Margins count only when the params are MarginLayoutParams. For example, a 48
                    // px row with top and bottom margins of 4 adds 56 to the total.
                    val itemMargins = (marginParams?.topMargin ?: 0) + (marginParams?.bottomMargin ?: 0)
                    totalHeight += w.measuredHeight + itemMargins

                    // The height stops at the space available. Items beyond it scroll inside the
                    // RecyclerView.
                    if (totalHeight >= maxHeight) {
                        totalHeight = maxHeight
                        break
                    }
                }

                // Padding is added only when there is content, so an empty list keeps a height of
                // 0.
                if (totalHeight > 0) {
                    // For example, rows of 56 and 56 with list padding of 8 and 8 and background
                    // paddings of 6 and 6 give 112 + 16 + 12 = 140.
                    totalHeight += menuRecyclerView.paddingTop + menuRecyclerView.paddingBottom + topOffset
                }

                val desiredPopupHeight = totalHeight
                o0.n_2.d(bg, 1002)

                val calculatedWidth = popup.c
                // A popup that is already showing is updated in place with the new size and
                // offsets instead of being shown again.
                if (bg.isShowing) {
                    bg.isOutsideTouchable = true
                    // The arguments are the anchor, popup.e as x offset, popup.d as y offset, then
                    // width and height. A negative height is passed as -1.
                    bg.update(
                        popup.a, popup.e, popup.d, calculatedWidth,
                        if (desiredPopupHeight < 0) -1 else desiredPopupHeight
                    )
                } else {
                    // When the window is shown fresh, its size is set before it appears, so the
                    // first layout already uses the measured width and height.
                    bg.width = calculatedWidth
                    bg.height = desiredPopupHeight
                    // Screen clipping is set by reflection. A failure is only logged and the popup
                    // is still shown.
                    val clipMethod = q2_2.v
                    if (clipMethod != null) {
                        try {
                            clipMethod.invoke(bg, true)
                        } catch (e: Exception) {
                            Log.i("MaterialRVPopupWindow", "Could not call setClipToScreenEnabled() on PopupWindow. Oh well.")
                        }
                    }
                    bg.isOutsideTouchable = true
                    o0.m_2.a(bg, popup.a!!, popup.e, popup.d, gravity)
                }

                // Assigning flags leaves FLAG_DIM_BEHIND as the only flag. updateViewLayout on the
                // root view applies the dim amount.
                if (popup.l) {
                    val popupView = bg.contentView.rootView
                    val params = popupView.layoutParams as WindowManager.LayoutParams
                    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    params.dimAmount = popup.m
                    val windowManager = popup.k.a() as WindowManager
                    windowManager.updateViewLayout(popupView, params)
                }

                // Clearing the dismiss listener means that closing this popup runs no callback.
                bg.setOnDismissListener(null)
}
