/*
 * Creates a RoundedFrameLayout in the parent's context, runs init on it before adding it to the
 * parent, and returns it.
 */
package com.jalverel.helpontour.Misc

import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.roundedCornerLayout(init: RoundedFrameLayout.() -> Unit = {}): RoundedFrameLayout {
    val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = RoundedFrameLayout(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
