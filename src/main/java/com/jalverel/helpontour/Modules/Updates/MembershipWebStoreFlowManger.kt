/*
 * Runs the flow for joining the membership through a web store shown in a modal browser,
 * optionally preceded by email verification. start picks the path from the app configuration and
 * the current user. The verification path shows a modal navigation stack, and its finish callback
 * opens the store. Closing the store asks the main activity to refresh the current user before the
 * dialog is dismissed.
 */
package com.jalverel.helpontour.Modules.Updates

import androidx.fragment.app.Fragment

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.AppConfigurationRepository
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.verification.EmailVerificationFragment

class MembershipWebStoreFlowManger(
    private val hostFragment: Fragment,
    private val userRepository: UserRepository,
    private val appConfigurationRepository: AppConfigurationRepository
) {

    private var backDestinationId: Int? = null

    private fun getMainActivity(): MainActivity? = hostFragment.activity as? MainActivity

    fun start() {
        backDestinationId = getMainActivity()?.navController?.currentDestination?.id
        // A missing configuration counts as not requiring verification. A missing user, or an
        // unknown verification state, counts as unverified.
        val requireEmailVerification = appConfigurationRepository.appConfiguration?.requireEmailVerificationBeforeSubscribing ?: false
        if (requireEmailVerification && userRepository.user?.isEmailVerified != true) {
            showEmailVerification()
        } else {
            showWebStore()
        }
    }

    private fun showWebStore() {
        val modalDialog = ModalDialogFragment()

        val browser = ModalWebBrowserFragment()
        browser.setup(AppConfig.joinUrl, "")
        modalDialog.contentFragment = browser
        // The user refresh runs on every close, whatever happened in the browser. It is skipped
        // when the host is not attached to a MainActivity.
        browser.onClose = {
            getMainActivity()?.updateCurrentUserService?.update()
            modalDialog.dismiss()
        }

        modalDialog.show(hostFragment.requireFragmentManager().beginTransaction(), "ModalWebBrowserFragment_"
        )
    }

    private fun showEmailVerification() {
        val modalDialog = ModalDialogFragment()
        val navFragment =  NavigationFragment()
        modalDialog.contentFragment = navFragment
        // The dialog is shown first, and the verification screen is then pushed as the root of its
        // navigation stack.
        modalDialog.show(hostFragment.requireFragmentManager().beginTransaction(), "NavigationFragment")

        val emailVerification = EmailVerificationFragment(isCloseButtonVisible = true, isSkipButtonVisible = false)
        emailVerification.onClose = {
            modalDialog.dismiss()
        }
        // The store opens as its own dialog before this one is dismissed, so the user goes from
        // verification straight to the store.
        emailVerification.onFinish = {
            showWebStore()
            modalDialog.dismiss()
        }
        navFragment.pushRootFragment(emailVerification)
    }
}
