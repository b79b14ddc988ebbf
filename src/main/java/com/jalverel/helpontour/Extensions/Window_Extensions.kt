/*
 * Window helpers that switch the system bars between hidden immersive mode and the default visible
 * mode, set the light status bar flag from the status bar color, and read the status bar height.
 * The hide and reset functions overwrite every visibility flag. A light status bar flag set by
 * updateWindowStatusBarLightFlag is therefore lost after either call and must be applied again.
 */
package com.jalverel.helpontour.Extensions

import android.graphics.Rect
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.KITKAT
import android.os.Build.VERSION_CODES.M
import android.util.DisplayMetrics
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.View.SYSTEM_UI_FLAG_VISIBLE
import android.view.Window

import androidx.annotation.RequiresApi

import org.jetbrains.anko.windowManager

fun Window.setSystemUIVisibilityHidden() {
    // Immersive sticky is only added on KitKat and later; otherwise both branches set the same
    // layout and hide flags.
    decorView.systemUiVisibility = when {
        SDK_INT >= KITKAT -> SYSTEM_UI_FLAG_LAYOUT_STABLE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        else -> SYSTEM_UI_FLAG_LAYOUT_STABLE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_FULLSCREEN
    }
}

fun Window.resetSystemUIVisibilityFlags() {
    decorView.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
}

@RequiresApi(M)
fun Window.updateWindowStatusBarLightFlag() {
    val statusBarIsDark = statusBarColor.isDark()
    val visibilityFlags = decorView.systemUiVisibility

    // A dark status bar clears the light flag so its icons are drawn light, a light one sets it,
    // and all other flags are kept.
    decorView.systemUiVisibility =
            if (statusBarIsDark) {
                visibilityFlags and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            else {
                visibilityFlags or SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
}

fun Window.statusBarHeight(): Int {
    val statusBarOriginSize = Rect()
    val displayMetrics = DisplayMetrics()

    context.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    decorView.getWindowVisibleDisplayFrame(statusBarOriginSize)

    // The top edge of the visible display frame, in pixels, is returned as the height.
    return statusBarOriginSize.top
}
