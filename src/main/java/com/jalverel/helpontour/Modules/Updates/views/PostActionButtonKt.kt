package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder that creates the button, runs init on it and adds it to this parent. Theme 0
 * uses the parent context unthemed.
 */
fun ViewManager.postActionButton(init: PostActionButton.() -> Unit = {}): PostActionButton {
    return ankoView({ PostActionButton(it) }, theme = 0, init = init)
}
