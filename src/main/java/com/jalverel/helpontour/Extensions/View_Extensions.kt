package com.jalverel.helpontour.Extensions

import android.view.View
import android.view.inputmethod.InputMethodManager

import org.jetbrains.anko.inputMethodManager

/**
 * Focuses the view and asks for the soft keyboard for it.
 */
fun View.showKeyboard() {
    requestFocus()
    context.inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
