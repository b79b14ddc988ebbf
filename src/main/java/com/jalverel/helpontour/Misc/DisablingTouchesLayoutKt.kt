@file:JvmName("DisablingTouchesLayoutKt")

package com.jalverel.helpontour.Misc

import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.disablingTouchesLayout(init: DisablingTouchesLayout.() -> Unit = {}): DisablingTouchesLayout {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = DisablingTouchesLayout(context)
    // init configures the view before it is attached to the parent ViewManager.
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
