@file:JvmName("LoginBackgroundKt")

package com.jalverel.helpontour.Modules.Signup.Views

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

@Suppress("EXPERIMENTAL_API_USAGE_ERROR")
inline fun ViewManager.loginBackground(isLogoVisible: Boolean, init: LoginBackground.() -> Unit = {}) : LoginBackground{
    // Theme 0 applies no theme override. The new view is added to this ViewManager after init
    // runs.
    return ankoView( { LoginBackground(it, isLogoVisible) }, 0, init)
}
