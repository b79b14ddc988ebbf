@file:JvmName("ExclusiveLabelKt")

package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder; theme 0 keeps the parent's context unthemed.
 */
inline fun ViewManager.exclusiveLabel(init: ExclusiveLabel.() -> Unit = {}): ExclusiveLabel {
    return ankoView({ ExclusiveLabel(it) }, theme = 0, init = init)
}
