package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Lets Anko builders create a VideoPostLabel and add it to the enclosing layout.
 */
inline fun ViewManager.videoPostLabel(init: VideoPostLabel.() -> Unit = {}): VideoPostLabel {
    return ankoView({ VideoPostLabel(it) }, theme = 0) { init() }
}
