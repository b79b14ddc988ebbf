/*
 * Wraps a scroll view so that user scrolling is ignored until isScrollable is set to true. Both
 * the touch and intercept overrides check the same flag.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.MotionEvent
import android.view.ViewManager
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.custom.ankoView

class LockedScrollView(context: Context) : _ScrollView(context) {

    var isScrollable = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action?.toInt()) {
            MotionEvent.ACTION_DOWN -> {
                // Refusing ACTION_DOWN while locked stops this view from receiving the rest of the
                // gesture.
                isScrollable && super.onTouchEvent(ev)
            }
            else -> {
                super.onTouchEvent(ev)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While locked, touches are never stolen from child views.
        return isScrollable && super.onInterceptTouchEvent(ev)
    }
}

inline fun ViewManager.lockedScrollView(init: LockedScrollView.() -> Unit = {}) : LockedScrollView {
    return ankoView({ LockedScrollView(it) }, 0, init)
}
