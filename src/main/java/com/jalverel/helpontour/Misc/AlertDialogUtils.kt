/*
 * Shows an alert built from a push notification bundle, with its title and message or empty text
 * when they are absent. If the bundle yields a deep link, the dialog offers show and close
 * buttons, and show passes the link to onConfirmAction. Otherwise a single OK button only
 * dismisses the dialog.
 */
package com.jalverel.helpontour.Misc

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import com.jalverel.helpontour.Models.DeepLink
import com.jalverel.helpontour.R

fun showNotificationAlert(context: Context, bundle: Bundle, onConfirmAction: (DeepLink) -> Unit) {
    val notificationDeepLink = DeepLinkBuilder().deepLinkFrom(bundle)
    val notificationTitle = bundle.pushNotificationTitle().orEmpty()
    val notificationMessage = bundle.pushNotificationMessage().orEmpty()
    val alertDialog = AlertDialog.Builder(context).create()

    alertDialog.setTitle(notificationTitle)
    alertDialog.setMessage(notificationMessage)

    if (notificationDeepLink == null) {
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.notification_alert_ok_btn)) {
            dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
    }
    else {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.notification_alert_show_btn)) {
            dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            // The dialog is dismissed first, so the action runs with no alert left on screen.
            onConfirmAction(notificationDeepLink)
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.notification_alert_close_btn)) {
            dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
    }

    alertDialog.show()
}
