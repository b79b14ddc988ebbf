/*
 * Builds a full-screen picker with Anko: a constraint layout stacks a list container above a 44dp
 * close button, and the list sits in a rounded frame pinned to the container's bottom. The list's
 * background and divider colours come from the picker-screen cell settings in AppConfig. Callers
 * assign onCancel, which the button runs, and use recyclerView to attach an adapter.
 */
package com.jalverel.helpontour.Modules.Picker

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Components.closeModalButton
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.dip

class PickerView(context: Context): _FrameLayout(context) {
    companion object {
        const val id = R.id.picker_view_id
        const val buttonId = R.id.picker_view_button_id
        const val recyclerViewId = R.id.picker_view_recycler_view_id
    }

    /**
     * Defaults to a no-op, so a button tap before a caller assigns a handler does nothing.
     */
    var onCancel: () -> Unit = {}
    /**
     * Set while init builds the layout, so it is non-null once the constructor returns.
     */
    private var _recyclerView: RecyclerView? = null
    val recyclerView: RecyclerView?
        get() = _recyclerView

    init {
        id  = PickerView.id

        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

        constraintLayout {
            lparams(width = matchParent, height = matchParent)

            val button = closeModalButton(context.getString(R.string.profile_close_country_picker_title)) {
                id = PickerView.buttonId
                onSingleClick { onCancel.invoke() }
            }

            val listContainer = relativeLayout {
                // Rounded container holding the list, pinned to the bottom
                ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                    // Only the top corners are rounded, with a 16dp radius.
                    setTopCornerRadius(dip(16).toFloat())
                    // The list wraps its content and is aligned to the bottom, so a short list
                    // leaves empty space above it rather than below.
                    _recyclerView = recyclerView {
                        id = PickerView.recyclerViewId
                        setBackgroundColor(AppConfig.uiConfig.pickerScreen.cell.backgroundColor.hexToColor())
                        layoutManager = LinearLayoutManager(context)
                        addItemDecoration(getItemDecorator())
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    alignParentBottom()
                }
            }.lparams(width = matchParent, height = 0) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = button.id
            }

            // Top to the container and bottom to the parent, so the button sits under the list at
            // the screen's bottom.
            button.lparams {
                width = matchParent
                height = dip(44)
                topToBottom = listContainer.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    /**
     * A vertical DividerItemDecoration takes its line thickness from the drawable's intrinsic
     * height, so the 1dp size gives a 1dp separator between rows.
     */
    private fun getItemDecorator() = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        setDrawable(GradientDrawable().apply {
            setColor(AppConfig.uiConfig.pickerScreen.cell.separatorColor.hexToColor())
            shape = GradientDrawable.RECTANGLE
            setSize(context.dip(1), context.dip(1))
        })
    }
}
