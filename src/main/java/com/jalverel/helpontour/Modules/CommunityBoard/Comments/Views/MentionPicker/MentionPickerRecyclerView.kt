/*
 * Provides a recycler view that declines a touch which starts inside its top padding, so that
 * gesture is left for other views.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.content.Context
import android.view.MotionEvent
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.recyclerview.v7._RecyclerView

class MentionPickerRecyclerView constructor(context: Context): _RecyclerView(context) {

    // Touches that start in the empty top padding area are not handled by the list
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Adding the scroll offset compares the touch against content position. For example, with
        // paddingTop 2000 and offset 300, a touch at y 1800 gives 2100, so the list handles it.
        // Only ACTION_DOWN is tested.
        return if (e?.action == MotionEvent.ACTION_DOWN && computeVerticalScrollOffset() + e.y < paddingTop)
            false
        else
            super.onTouchEvent(e)
    }
}

inline fun ViewManager.mentionPickerRecyclerView(init: MentionPickerRecyclerView.() -> Unit = {}): MentionPickerRecyclerView {
    return ankoView({ MentionPickerRecyclerView(it) }, 0, init)
}
