@file:JvmName("EditTextWithListenersKt")

package com.jalverel.helpontour.Misc

import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.editTextWithListeners(init: EditTextWithListeners.() -> Unit = {}): EditTextWithListeners {
    // Theme 0 means no theme is applied on top of the parent's context.
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = EditTextWithListeners(context)
    // Init runs before the view is added to its parent.
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
