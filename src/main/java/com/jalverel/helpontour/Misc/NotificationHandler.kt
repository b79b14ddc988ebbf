/*
 * Turns push notification bundles and deep links into navigation inside one activity. A bundle is
 * either confirmed with the user first or converted directly by DeepLinkBuilder. Both paths log
 * the push open and then call handleDeepLink, which opens an updates post, a modal web browser or
 * a tour tab.
 */
package com.jalverel.helpontour.Misc

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Models.BrowserDeepLink
import com.jalverel.helpontour.Models.DeepLink
import com.jalverel.helpontour.Models.PostDeepLink
import com.jalverel.helpontour.Models.TourDeepLink
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.containsNativeTour
import com.jalverel.helpontour.UIConfigComponents.containsTourWeb

class NotificationHandler(private val activity: FragmentActivity, private val navController: NavController) {
    fun askUserAndHandleNotificationWithBundle(bundle: Bundle) {
        // The callback runs only if showNotificationAlert invokes it, so analytics and navigation
        // wait on that alert.
        showNotificationAlert(activity, bundle) {
            App.analytics.logOpenPush(bundle)
            handleDeepLink(it)
        }
    }

    fun handleNotificationWithBundle(bundle: Bundle) {
        // A bundle that yields no deep link is ignored, and nothing is logged.
        DeepLinkBuilder().deepLinkFrom(bundle)?.also {
            App.analytics.logOpenPush(bundle)
            handleDeepLink(it)
        }
    }

    fun handleDeepLink(deepLink: DeepLink) {
        Log.d(javaClass.name, "Deep link: javaClass")

        // Dialogs are dismissed first so the new destination is not covered by an earlier modal.
        activity.dismissAllDialogs()

        when(deepLink) {
            is PostDeepLink -> {
                val args = Bundle().apply { putInt("kPostIdArgument", deepLink.postId) }
                navController.navigate(R.id.updates_dest, args)
            }

            is BrowserDeepLink -> {
                App.analytics.logExternalLink(deepLink.url, deepLink.trackingInfo)
                openBrowser(deepLink.url, deepLink.title.orEmpty())
            }

            is TourDeepLink -> {
                // When the tab bar holds both tours the native one wins; when it holds neither,
                // the link does nothing.
                AppConfig.uiConfig.tabbar.let {
                    when {
                        it.containsNativeTour() -> navController.navigate(R.id.tourTabbarFragment)
                        it.containsTourWeb() -> navController.navigate(R.id.tour_web_dest)
                        else -> {}
                    }
                }
            }
        }
    }

    private fun openBrowser(url: String, title: String) {
        ModalDialogFragment().also { dialog ->

            ModalWebBrowserFragment().apply {
                setup(url, title)
                setOnClose { dialog.dismiss() }
            }.also { webViewFragment ->

                dialog.setContentFragment(webViewFragment)
                // The title is part of the fragment tag, and closing the browser dismisses the
                // dialog that hosts it.
                dialog.show(activity.supportFragmentManager.beginTransaction(), "ModalWebBrowserFragment_$title")
            }
        }
    }
}
