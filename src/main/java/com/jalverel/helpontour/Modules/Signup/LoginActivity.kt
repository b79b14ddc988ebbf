/*
 * Runs the screens shown before the user is signed in, filling the whole content area with one
 * fragment at a time. On creation it shows either the welcome page or the root fragment from
 * SignUpFlowManager, then wires the manager's callbacks: finishing sign-up leads to email
 * verification or straight to the signed-in state, finishing sign-in leads to the signed-in state,
 * and forgot-password opens a modal web page. While the activity is started, a local broadcast
 * receiver turns foreground push notifications into alerts. Push extras kept from the launch
 * intent or from an alert are handed on when the app switches to the signed-in state.
 */
package com.jalverel.helpontour.Modules.Signup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Data.WelcomPageRepository
import com.jalverel.helpontour.Misc.showNotificationAlert
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Models.app_confguration.AppConfiguration
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.verification.EmailVerificationFragment

class LoginActivity : AppCompatActivity() {
    private var pushNotificationExtras: Bundle? = null
    private var welcomePageRepository: WelcomPageRepository = App.welcomePageRepository
    /**
     * Read once when the activity is constructed; a null configuration makes sign-up skip email
     * verification.
     */
    private var appConfiguration: AppConfiguration? = App.appConfigurationRepository.appConfiguration
    private val signupFlowManager: SignUpFlowManager = SignUpFlowManager()
    /**
     * Intents without extras are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.extras?.let { bundle ->
                handleForegroundPushNotification(bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // The welcome page appears only while both the config flag is on and the repository says
        // it was not yet passed; otherwise the home screen opens without animation because it is
        // the first screen.
        if (AppConfig.uiConfig.displayWelcomePage && !welcomePageRepository.welcomePagePassed) {
            showWelcomePage()
        } else {
            showHomeScreen(false)
        }

        signupFlowManager.onSignUpFinished = {
            when (appConfiguration?.enableEmailVerificationAfterSignup ?: false) {
                true -> openEmailVerification()
                false -> onFinish()
            }
        }

        signupFlowManager.onSignInFinished = {
            onFinish()
        }
        signupFlowManager.onForgotPassword = {
            showResetPasswordScreen()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so alerts appear only while the activity is
        // visible.
        registerBroadcastReceiver()

        // Null extras leave any bundle already stored from an alert unchanged.
        if (intent.extras != null) pushNotificationExtras = intent.extras
    }

    override fun onStop() {
        super.onStop()
        val manager = LocalBroadcastManager.getInstance(this)
        manager.unregisterReceiver(broadcastReceiver)
    }


    private fun registerBroadcastReceiver() {
        val manager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter("DeepLinkIntent")
        manager.registerReceiver(broadcastReceiver, filter)
    }

    private fun handleForegroundPushNotification(bundle: Bundle) {
        showNotificationAlert(this, bundle) {
            // The stored bundle changes only when the alert invokes this callback.
            pushNotificationExtras = bundle
        }
    }

    private fun showWelcomePage() {
        val fragment = WelcomePageFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
        fragment.onFinish = {
            welcomePageRepository.welcomePagePassed = true
            showHomeScreen(true)
        }
    }

    /**
     * The fragment replaces the content without being added to the back stack, so Back does not
     * return to the welcome page.
     */
    private fun showHomeScreen(animated: Boolean) {
        val root = signupFlowManager.getRootFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        if (animated) {
            // The four animations are enter, exit, pop enter and pop exit.
            fragmentTransaction
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
        }

        fragmentTransaction
            .replace(android.R.id.content, root)
            .commit()
    }

    private fun openEmailVerification() {
        val navigationFragment = NavigationFragment()

        // Every back stack entry is popped synchronously, so the sign-up screens cannot be reached
        // with Back from the verification flow.
        while (0 < supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStackImmediate()
        }

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(android.R.id.content, navigationFragment)
            .commit()

        val verificationFragment = EmailVerificationFragment(false, true)
        // Skipping and finishing verification both end in the signed-in state.
        verificationFragment.onSkip = { onFinish() }
        verificationFragment.onFinish = { onFinish() }

        navigationFragment.pushRootFragment(verificationFragment)
    }

    private fun showResetPasswordScreen(){
        val dialog = ModalDialogFragment()
        val fragment = ModalWebBrowserFragment()
        val title = getString(R.string.reset_password_title)
        fragment.setup(AppConfig.resetPasswordUrl, title)
        dialog.setContentFragment(fragment)
        fragment.setOnClose { dialog.dismiss() }
        val transaction = supportFragmentManager.beginTransaction()
        // The tag is built from the localized title.
        val fragmentTag = "ModalWebBrowserFragment_$title"
        dialog.show(transaction, fragmentTag)
    }

    private fun onFinish() {
        // The extras may be null when neither the launch intent nor an alert supplied any.
        App.appStateSwitcher.switchToSignedInState(this, pushNotificationExtras)
    }
}
