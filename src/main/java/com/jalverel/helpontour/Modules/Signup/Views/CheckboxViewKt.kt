@file:JvmName("CheckboxViewKt")

package com.jalverel.helpontour.Modules.Signup.Views

import android.view.ViewManager
import androidx.annotation.ColorInt
import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.checkboxView(@ColorInt textColor: Int, init: CheckboxView.() -> Unit = {}): CheckboxView {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = CheckboxView(context, textColor)
    // init runs before the view is attached, so its settings apply before the parent adds it.
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
