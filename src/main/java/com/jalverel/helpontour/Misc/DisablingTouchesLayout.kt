/*
 * Provides a relative layout that can block touch input to its children, plus an Anko DSL builder
 * that creates, configures and attaches it.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.view.MotionEvent
import android.view.ViewManager
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals

class DisablingTouchesLayout(context: Context): _RelativeLayout(context) {

    var isTouchesEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true intercepts every event, so children receive no touches while touches are
        // disabled.
        if (!isTouchesEnabled) return true

        return super.onInterceptTouchEvent(ev)
    }
}

inline fun ViewManager.disablingTouchesLayout(init: DisablingTouchesLayout.() -> Unit = {}): DisablingTouchesLayout {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = DisablingTouchesLayout(context)
    // init runs before addView, so configuration is applied before the view joins its parent.
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
