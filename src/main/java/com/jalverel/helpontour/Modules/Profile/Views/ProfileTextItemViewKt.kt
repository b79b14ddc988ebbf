package com.jalverel.helpontour.Modules.Profile.Views

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder: adds the row to this ViewManager, with no theme wrapper, and then runs init on
 * it.
 */
inline fun ViewManager.profileTextItemView(text: String, arrow: Boolean = false, init: ProfileTextItemView.() -> Unit = {}): ProfileTextItemView {
    return ankoView({ ProfileTextItemView(it, text, arrow) }, theme = 0, init = init)
}
