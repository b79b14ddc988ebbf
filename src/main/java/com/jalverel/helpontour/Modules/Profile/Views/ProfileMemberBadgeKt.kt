@file:JvmName("ProfileMemberBadgeKt")

package com.jalverel.helpontour.Modules.Profile.Views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/** Custom view to render the member badge on Profile Tab */

inline fun ViewManager.profileMemberBadge(init: ProfileMemberBadge.() -> Unit = {}) = ankoView({
    // Theme 0 applies no extra theme. The init block configures the new badge.
    ProfileMemberBadge(it)
}, theme = 0, init = init)
