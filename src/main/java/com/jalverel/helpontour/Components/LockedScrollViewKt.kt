@file:JvmName("LockedScrollViewKt")

package com.jalverel.helpontour.Components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.lockedScrollView(init: LockedScrollView.() -> Unit = {}) : LockedScrollView {
    // Starts locked. Set isScrollable in init to allow scrolling.
    return ankoView({ LockedScrollView(it) }, 0, init)
}
