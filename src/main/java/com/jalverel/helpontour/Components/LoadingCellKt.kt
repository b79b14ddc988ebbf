@file:JvmName("LoadingCellKt")

package com.jalverel.helpontour.Components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.loadingCell(init: LoadingCell.() -> Unit = {}): LoadingCell {
    // No color is passed, so cells built this way always use the configured primary text color.
    return ankoView({ LoadingCell(it) }, 0, init)
}
