package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder that adds a PostControlsView to this parent and applies init.
 */
fun ViewManager.postControlsView(init: PostControlsView.() -> Unit = {}): PostControlsView {
    return ankoView({ PostControlsView(it)}, theme = 0, init = init)
}
