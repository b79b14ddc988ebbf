package com.jalverel.helpontour.Misc

import android.content.Context
import android.view.MotionEvent
import org.jetbrains.anko._RelativeLayout

class DisablingTouchesLayout(context: Context): _RelativeLayout(context) {

    var isTouchesEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true intercepts every touch, so no child receives any while disabled.
        if (!isTouchesEnabled) return true

        return super.onInterceptTouchEvent(ev)
    }
}
