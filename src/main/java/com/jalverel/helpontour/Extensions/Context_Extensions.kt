/*
 * Shows a two-button confirmation dialog and reads the default display's size through the window
 * manager.
 */
package com.jalverel.helpontour.Extensions

import android.content.Context
import android.graphics.Point

import androidx.appcompat.app.AlertDialog

import org.jetbrains.anko.windowManager

fun Context.showAlert(message: String, positiveButtonTitle: String, negativeButtonTitle: String, positiveButtonAction: () -> Unit) {
    val builder = AlertDialog.Builder(this)
    // Only the positive button runs code; the negative one just dismisses the dialog.
    builder.setMessage(message).setPositiveButton(positiveButtonTitle) { _, _ ->
        positiveButtonAction()
    }.setNegativeButton(negativeButtonTitle) { _, _ ->

    }
    builder.create().show()
}

fun Context.getScreenWidth(): Int
    {
        val size = Point()
        // getSize reports the area available to the app, which can exclude system decorations such
        // as the navigation bar.
        windowManager.defaultDisplay.getSize(size)
        return size.x
    }

fun Context.getScreenHeight(): Int
    {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size.y
    }
