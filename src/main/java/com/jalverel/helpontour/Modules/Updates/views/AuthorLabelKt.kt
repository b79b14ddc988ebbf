@file:JvmName("AuthorLabelKt")

package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Theme 0 applies no theme override, so the label can be built inside Anko layouts.
 */
fun ViewManager.authorLabel(init: AuthorLabel.() -> Unit = { }) = ankoView({ AuthorLabel(it) }, 0, init)
