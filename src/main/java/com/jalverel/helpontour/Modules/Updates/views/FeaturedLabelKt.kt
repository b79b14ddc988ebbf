@file:JvmName("FeaturedLabelKt")

package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder; the optional block configures the label after construction, and 0 means no
 * theme override.
 */
fun ViewManager.featuredLabel(init: FeaturedLabel.() -> Unit = {}): FeaturedLabel {
    return ankoView({ FeaturedLabel(it) }, 0) { init() }
}
