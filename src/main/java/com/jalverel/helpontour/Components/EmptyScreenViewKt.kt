@file:JvmName("EmptyScreenViewKt")

package com.jalverel.helpontour.Components

import android.view.ViewManager

import androidx.annotation.ColorInt

import com.jalverel.helpontour.UIConfigComponents.LabelParams

import org.jetbrains.anko.custom.ankoView

/**
 * Anko builder. Theme 0 means no themed context, and init runs on the view before it is returned.
 */
fun ViewManager.emptyScreenView(title: LabelParams, subtitle: LabelParams,@ColorInt background: Int, init: EmptyScreenView.() -> Unit = {}): EmptyScreenView{
    return ankoView({EmptyScreenView(it, title, subtitle, background)}, 0, init)
}
