/*
 * Shared helpers: an OK dialog, keyboard hiding, density conversions through App.context, a
 * recursive view search, JSON-to-map parsing and Base64 encoding of strings.
 */
package com.jalverel.helpontour

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.jetbrains.anko.inputMethodManager

class Utils {
    companion object {
        fun displayDialog(context: Context, text: String?, onDismiss: () -> Unit = {}) {

            val dialog = AlertDialog.Builder(context).create()
            dialog.setMessage(text)
            dialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                "OK"
            ) { dialog, _ ->
                dialog.dismiss()
                onDismiss()
            }
            dialog.show()
        }

        fun hideKeyboard(context: Context?, focusedView: View? = null) {
            // Uses the given view, else the activity's focused view; a non-activity context or no
            // focused view makes this return without acting.
            val view = focusedView ?: (context as? Activity)?.currentFocus ?: return
            context?.inputMethodManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

fun Int.toDipFloat(): Float {
    // Converts dp to pixels: at density 2.0, 10 becomes 20f.
    return this * App.context.resources.displayMetrics.density
}

fun Int.toDP(): Float {
    // Converts pixels to dp: at density 2.0, 10 becomes 5f.
    return this / App.context.resources.displayMetrics.density
}

/**
 * Searches depth-first, testing this view before its children in index order, so the first match
 * wins, possibly the view itself.
 */
fun View.findChildRecursively(predicate: (View) -> Boolean): View? {
    if (predicate(this)) {
        return this
    }

    (this as? ViewGroup)?.let {
        (0 until it.childCount).forEach { index ->
            val result = it.getChildAt(index).findChildRecursively(predicate)
            if (result != null) {
                return result
            }
        }
    }

    return null
}

fun String.dictFromJson(): Map<String, Any> {
    // The anonymous TypeToken keeps the generic type; Gson then returns nested objects as maps and
    // numbers as Double.
    val token = object : TypeToken<Map<String, Any>>() {}.type
    return Gson().fromJson(this, token)
}

/**
 * NO_WRAP keeps the encoded output on a single line.
 */
fun String.toBase64() = Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
