/*
 * Checks and requests the camera runtime permission for MainActivity, then runs the caller's
 * callback only once access is granted. requestCameraPermissions takes one of three paths. It can
 * show a rationale alert that leads to the system dialog, show an alert that opens the app
 * settings after an earlier refusal, or ask the system directly. The result comes back through a
 * closure stored on the activity, and each request replaces that closure.
 */
package com.jalverel.helpontour.Misc

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Extensions.openApplicationSetting
import com.jalverel.helpontour.Extensions.showAlert
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.R

class PermissionManager (val activity: MainActivity) {
    companion object Constants {
        /**
         * Results carrying any other request code are ignored by the closure set in
         * requestPermissions.
         */
        val CAMERA_PERMISSION_REQUEST = 34172
    }

    val requiredPermissions = arrayOf<String>(
            Manifest.permission.CAMERA
    )

    /**
     * Returns the first required permission that is not granted, or null when all are granted.
     * With only CAMERA listed, it checks just that one.
     */
    private fun firstNotPermitted(): String? = requiredPermissions.find { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }

    fun isCameraPermissionsGranted(): Boolean = firstNotPermitted() == null

    val shouldShowCameraRequestPermissionRationale: Boolean
        get() {
            val firstDenied = firstNotPermitted()
            // When every permission is granted, there is nothing to explain, so the answer is
            // false without asking the system.
            return if (firstDenied == null) false else ActivityCompat.shouldShowRequestPermissionRationale(activity, firstDenied)
        }

    fun requestCameraPermissions(callback: () -> Unit) {
        // Stores the result closure before sending the request. Any earlier closure is
        // overwritten, so only the latest request's completion runs.
        fun requestPermissions(completion: (allowed: Boolean) -> Unit) {
            // The activity reports the request code once the permission dialog is answered
            activity.waitForPermissionsResult = { requestCode ->
                if (requestCode == Constants.CAMERA_PERMISSION_REQUEST)
                    completion(isCameraPermissionsGranted())
            }
            ActivityCompat.requestPermissions(activity, requiredPermissions, Constants.CAMERA_PERMISSION_REQUEST)
        }

        if (shouldShowCameraRequestPermissionRationale) {
            val title = String.format(activity.getString(R.string.ar_permissions_alert_1_format), activity.getString(R.string.app_name))
            val positiveButtonText = activity.getString(R.string.ar_permissions_alert_1_positive)
            val negativeButtonText = activity.getString(R.string.ar_permissions_alert_1_negative)

            activity.showAlert(title, positiveButtonText, negativeButtonText, {
                // A refusal after the rationale is saved, so later calls take the settings-alert
                // branch instead of asking again.
                requestPermissions { allowed -> if (allowed) callback() else App.userSettings.deniedPermissionRationaleRequest = true }
            })
        } else if (App.userSettings.deniedPermissionRationaleRequest) {
            val title = String.format(activity.getString(R.string.ar_permissions_alert_2_format), activity.getString(R.string.app_name))
            val positiveButtonText = activity.getString(R.string.ar_permissions_alert_2_positive)
            val negativeButtonText = activity.getString(R.string.ar_permissions_alert_2_negative)

            activity.showAlert(title, positiveButtonText, negativeButtonText, {
                activity.openApplicationSetting()
            })
        } else requestPermissions {
            allowed -> if (allowed) callback()
        }
    }
}
