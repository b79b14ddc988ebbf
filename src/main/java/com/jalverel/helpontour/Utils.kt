package com.jalverel.helpontour

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager

import org.jetbrains.anko.inputMethodManager

class Utils {
    companion object {
        /**
         * onDismiss runs only when the OK button is pressed, not when the dialog is cancelled some
         * other way.
         */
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
            // Falls back to the activity's focused view. Without either, it returns and does
            // nothing.
            val view = focusedView ?: (context as? Activity)?.currentFocus ?: return
            context?.inputMethodManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
