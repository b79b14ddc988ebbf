/*
 * Adds two helpers to MainActivity. One opens the private profile flow inside a fullscreen modal
 * dialog and dismisses the dialog when the flow closes. The other copies the push token to the
 * clipboard.
 */
package com.jalverel.helpontour.main_activity

import android.content.ClipData
import com.jalverel.helpontour.App
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.ModalDialog.FullscreenModalDialogFragment
import com.jalverel.helpontour.Modules.Profile.ProfileFlowManager
import org.jetbrains.anko.clipboardManager

fun MainActivity.openPrivateProfile() {
    val profileFlowManager = ProfileFlowManager(true, userRepository, this)

    val dialogFragment = FullscreenModalDialogFragment()

    dialogFragment.setContentFragment(profileFlowManager.rootFragment)

    // The flow only reports that it has closed, and dismissing the dialog that hosts it is wired
    // here.
    profileFlowManager.onClose = {
        dialogFragment.dismiss()
    }

    dialogFragment.show(supportFragmentManager, "profile_modal")
}

fun MainActivity.copyFCMToken() {
    // When no token is available, the placeholder message is copied instead, so the clipboard is
    // always set.
    val token = App.pushTokenManager.token ?: "Cannot get FCM token"
    val clip = ClipData.newPlainText(token, token)
    clipboardManager.primaryClip = clip
}
