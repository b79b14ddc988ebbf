/*
 * Moves the app between the signed-in and signed-out states. Signing in starts MainActivity with
 * the given string extras and finishes the login screen. Signing out resets the credentials,
 * clears the user and the order, and on Lollipop or later clears web cookies. It then opens
 * LoginActivity.
 */
package com.jalverel.helpontour.Misc

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Bundle
import android.webkit.CookieManager

import com.jalverel.helpontour.App
import com.jalverel.helpontour.Data.CartRepository
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.Signup.LoginActivity

class AppStateSwitcher (
        private val credentialsStore: CredentialsStore,
        private val userRepository: UserRepository,
        private val cartRepository: CartRepository
) {

    fun switchToSignedInState(currentActivity: LoginActivity, extras: Bundle?) {
        val destinationIntent = Intent(currentActivity, MainActivity::class.java)

        if (extras != null) {
            destinationIntent.addExtrasFromBundle(extras)
        }

        currentActivity.startActivity(destinationIntent)
        currentActivity.finish()
    }

    /**
     * Session data is cleared before navigation, so it is already gone when the login screen
     * starts.
     */
    fun switchToSignedOutState(currentActivity: Activity?) {
        if (credentialsStore.isSignedIn()) {
            credentialsStore.reset()
        }

        userRepository.user = null
        cartRepository.order = null

        if (SDK_INT >= LOLLIPOP) {
            // Cookie removal runs asynchronously, and the empty callback ignores its result.
            CookieManager.getInstance().removeAllCookies {}
        }

        /*
            Without an activity, the login screen is started
            from the application context in a new task
        */

        if (currentActivity != null) {
            val destinationIntent = Intent(currentActivity, LoginActivity::class.java)

            currentActivity.startActivity(destinationIntent)
            currentActivity.finish()
        }
        else {
            val context = App.context
            val destinationIntent = Intent(context, LoginActivity::class.java).apply {
                // NEW_TASK is required when starting from a non-activity context, and CLEAR_TOP
                // drops any activities above an existing LoginActivity in that task.
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(destinationIntent)
        }
    }

    /**
     * Only values readable as strings are copied; getString returns null for other types, so they
     * are dropped.
     */
    private fun Intent.addExtrasFromBundle(bundle: Bundle) {
        bundle.keySet().forEach { key ->
            bundle.getString(key)?.let {value ->
                putExtra(key, value)
            }
        }
    }
}
