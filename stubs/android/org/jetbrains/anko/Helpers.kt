// Stand-in for the Anko library (not served), written from the app's calls: small helpers on views, colours and contexts.
package org.jetbrains.anko

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/** The function form of setting backgroundColorResource. */
fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(context.getColor(colorId))

/** The descendant with this id; there must be one. */
fun <T : View> View.find(id: Int): T =
    findViewById<T>(id) ?: throw IllegalArgumentException("No view with id $id in $this")

/** This colour with its alpha channel replaced (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha shl 24)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.clipboardManager: ClipboardManager
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
