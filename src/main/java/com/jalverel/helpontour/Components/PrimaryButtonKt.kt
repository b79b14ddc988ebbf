@file:JvmName("PrimaryButtonKt")

package com.jalverel.helpontour.Components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.primaryButton(
    text: String,
    icon: Int? = null,
    init: PrimaryButton.() -> Unit = {}
) : PrimaryButton {
    // fill runs after init, so the text and icon arguments replace any set in init, and iconFirst
    // goes back to false.
    return ankoView(::PrimaryButton, 0, init).apply {
        fill(text, icon)
    }
}
