/*
 * Checks what tapping a members-only post does for guest_gus, who is not a member, under each
 * subscription method. tapLockedPost rewrites the bundled config.json to the chosen method before
 * the server starts and the app launches, so the app reads that method from the start. The
 * web-store path goes through email verification to the join page in a modal browser. The in-app
 * path shows an offer page and subscribes only once the BillingClient purchase hook answers yes,
 * and the @After step sets that hook back to no.
 */
package com.jalverel.helpontour

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.BillingClient
import com.basecamp.turbolinks.TurbolinksSession
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.verification.EmailVerificationFragment
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Locked (exclusive) content for a non-member: the unlock flow of the configured subscription method. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedLockedTest {

    private lateinit var server: StubServer

    @After
    fun storeUnpaidAgain() {
        // Turns purchases back to declined after each test, so the paid answer set by the in-app
        // test does not carry over.
        BillingClient.purchaseResponder = { false }
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + (if (it.isAdded) fragments(it.childFragmentManager) else listOf()) }

    private fun tapLockedPost(subscriptionMethod: String): MainActivity {
        val config = RuntimeEnvironment.getApplication().assets.open("config.json").reader().readText()
        // Swaps the quoted "web-store" value for the requested method. If the asset does not
        // contain that exact string, the config loads unchanged.
        AppConfig.load(UIConfig.loadFromJsonString(config.replace("\"web-store\"", "\"$subscriptionMethod\"")))
        server = AppDriver.startServer()
        AppDriver.signIn(server, "guest_gus")
        val main = AppDriver.launchApp(MainActivity::class.java)
        click(mediaImage(postCell(main, "Members only")))
        return main
    }

    private fun tapText(root: View, text: String) {
        // Matches the text exactly, without trimming, then climbs to the nearest clickable
        // ancestor.
        var v: View = views(root, TextView::class.java).first { it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        click(v)
    }

    @Test
    fun webStoreOpensTheJoinPageAfterEmailVerification() {
        val main = tapLockedPost("web-store")
        val verification = fragments(main.supportFragmentManager).filterIsInstance<EmailVerificationFragment>().single()
        // The join page must not open before the email is verified.
        assertTrue(fragments(main.supportFragmentManager).none { it is ModalWebBrowserFragment })
        tapText(verification.view!!, "Resend code")
        // Resending stores a code for user 3, guest_gus, in the server state; the test then types
        // that code in.
        AppDriver.idleUntil(what = "a code") { server.state.verificationCodes[3] != null }
        views(verification.view!!, EditText::class.java).first().setText(server.state.verificationCodes[3])
        tapText(verification.view!!, "Next")
        AppDriver.idleUntil(what = "the join page") { modalBrowser(main) != null }
        assertEquals("http://127.0.0.1:3000/join", shadowOf(modalBrowser(main)).lastLoadedUrl)
    }

    @Test
    fun inAppPurchaseShowsTheOfferAndSubscribesOnlyWhenPaid() {
        val main = tapLockedPost("in-app-purchase")
        AppDriver.idleUntil(what = "the offer page") { main.supportFragmentManager.findFragmentByTag("iap_modal") != null }
        val webView = TurbolinksSession.getDefault(main).webView
        // The offer page is loaded into the shared Turbolinks web view with a products_info query.
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith("http://127.0.0.1:3000/fans/subscription_offer?products_info="))
        AppDriver.settle(2500)
        assertNull(modalBrowser(main))

        @Suppress("DEPRECATION")
        fun choose() = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://127.0.0.1:3000/fans/subscription_offer/choose?product_id=1")
        choose()
        AppDriver.settle(1000)
        // While the purchase hook still declines, no subscription reaches the server and the offer
        // stays open.
        assertTrue(server.state.subscriptions.isEmpty())
        assertTrue(main.supportFragmentManager.findFragmentByTag("iap_modal")!!.isAdded)

        // From here, only a purchase of membership_monthly succeeds.
        BillingClient.purchaseResponder = { it == "membership_monthly" }
        choose()
        AppDriver.idleUntil(what = "the offer closed") { main.supportFragmentManager.findFragmentByTag("iap_modal")?.isAdded != true }
        // Exactly one subscription is recorded, for user 3 and activated with "google", and the
        // local user is flagged as a subscriber.
        assertEquals(listOf(3 to "google"), server.state.subscriptions.map { it.userId to it.activatedWith })
        assertEquals(true, App.userRepository.user!!.subscriber)
    }
}
