@file:JvmName("ProfileMemberCardKt")

package com.jalverel.helpontour.Modules.Profile.Views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/** Custom view to render the member card on Profile Tab */

inline fun ViewManager.profileMemberCard(init: ProfileMemberCard.() -> Unit = {}) = ankoView({
    // Theme 0 applies no extra theme. The init block configures the new card.
    ProfileMemberCard(it)
}, theme = 0, init = init)
