/*
 * These Robolectric tests check what the app shows at start: the welcome page when signed out, and
 * the configured tabs with Updates selected when signed in. They also check that a request
 * answered with 429 is sent again, and that a failed configuration load offers a retry. Each test
 * starts the StubServer, changes its state where needed, and launches an activity.
 */
package com.jalverel.helpontour

import android.app.AlertDialog
import android.content.DialogInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverel.helpontour.Modules.Signup.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun signedOutStartOpensTheWelcomePage() {
        AppDriver.startServer()
        val login = AppDriver.launchApp(LoginActivity::class.java)
        AppDriver.settle(500)
        assertTrue(AppDriver.texts(login).toString(), AppDriver.texts(login).any { it.contains("Your one-stop shop") })
    }

    @Test
    fun signedInStartOpensTheTabsOfTheConfig() {
        val server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        val main = AppDriver.launchApp(MainActivity::class.java)
        val tabs = main.findViewById<BottomNavigationView>(R.id.tabbar).menu
        // Items with blank titles are dropped, so only the named tabs are compared, in menu order.
        val titles = (0 until tabs.size()).map { tabs.getItem(it).title.toString() }.filter { it.isNotBlank() }
        assertEquals(listOf("Updates", "Community", "Tour", "Profile"), titles)
        assertEquals(R.id.updates_dest, main.navController.currentDestination!!.id)
    }

    @Test
    fun aRequestAnsweredTooManyRequestsIsSentAgain() {
        // One 429 answer is injected, and start must still reach MainActivity, which shows the
        // request was sent again.
        AppDriver.startServer().state.proxyAnswers += 429
        AppDriver.launch(SplashActivity::class.java)
        AppDriver.waitForActivity(MainActivity::class.java)
    }

    @Test
    fun configurationFailureOffersRetryUntilTheServerAnswers() {
        val server = AppDriver.startServer()
        server.state.unavailable = true
        AppDriver.launch(SplashActivity::class.java)
        AppDriver.idleUntil(what = "the error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The server is made available before Retry is tapped, so the neutral button's new attempt
        // succeeds and the app moves on to MainActivity.
        server.state.unavailable = false
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AppDriver.waitForActivity(MainActivity::class.java)
    }
}
