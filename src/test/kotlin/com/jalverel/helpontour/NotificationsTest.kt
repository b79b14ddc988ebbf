/*
 * Checks the notifications centre opened from the central menu: which rows it shows, that tapping
 * a row runs its deep link, and when notifications count as read so the unread dot on the central
 * button goes away. Each test seeds the stub server's notification list and signs in, then
 * launches MainActivity. The app therefore loads the seeded entries together with any
 * notifications the stub already has, unless the test clears them first. A notification dated
 * after the sign-in stays unread until it is tapped or kept fully in view for a while.
 */
package com.jalverel.helpontour

import android.view.View
import com.jalverel.helpontour.stubserver.StubNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NotificationsTest {

    /** The unread dot on the central button. */
    private val MainActivity.badge: View get() = centralButton.getChildAt(1)

    /**
     * The menu is opened with a plain click and a settle, so that its Notifications entry is shown
     * before the tap looks for it.
     */
    private fun openCentre(main: MainActivity) {
        main.centralButton.performClick()
        AppDriver.settle(300)
        tap(main, "Notifications")
    }

    @Test
    fun centreListsTheNotificationsAndATapRunsThatRowsDeepLink() {
        val server = AppDriver.startServer()
        val now = System.currentTimeMillis()
        // a notification without text gets no row: the rows below it move up
        server.state.notifications += StubNotification(90, null, "Draft", null, Date(now), mapOf("type" to "external_link", "external_link" to "/fans/links/draft"))
        // Dated 190 minutes back, which the row shows as 3 HOURS AGO.
        server.state.notifications += StubNotification(91, null, "Tour dates", "Added: Lisbon, May 2", Date(now - 190 * 60000), mapOf("type" to "tour_dates"))
        AppDriver.signIn(server, "member_mia")
        val main = AppDriver.launchApp(MainActivity::class.java)
        openCentre(main)
        waitFor(main, "Added: Lisbon, May 2")
        // Rows for the stub's own notifications show alongside the seeded one.
        assertTrue(shown(main).toString(), shown(main).containsAll(listOf("Tour dates", "3 HOURS AGO", "The spring tour is on!", "A first listen to the new song")))
        assertFalse(shown(main).contains("Draft"))

        // A tour_dates row moves to the tour tab, which then shows tour content from the stub.
        tap(main, "Added: Lisbon, May 2")
        waitFor(main, "Columbiahalle")
        assertEquals(R.id.tourTabbarFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun aNewNotificationStaysUnreadUntilTappedAndTheTapRunsItsLink() {
        val server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        // The 5 ms pause keeps the next Date() strictly later than the sign-in time.
        Thread.sleep(5)
        // sent after the sign-in, so unread
        server.state.notifications += StubNotification(92, null, "Merch", "Tour shirts are back", Date(), mapOf("type" to "external_link", "external_link" to "/fans/links/shirts"))
        val main = AppDriver.launchApp(MainActivity::class.java)
        // The badge appears before the centre is opened, from the list the repository loaded.
        AppDriver.idleUntil(what = "the unread badge") { main.badge.visibility == View.VISIBLE }
        openCentre(main)
        waitFor(main, "Tour shirts are back")
        // Opening the centre alone does not clear the badge right away.
        assertEquals(View.VISIBLE, main.badge.visibility)
        val repository = App.notificationsManager.notificationsRepository
        val merch = repository.notifications!!.single { it.id == 92 }
        assertFalse(repository.isMarkedAsRead(merch))

        tap(main, "Tour shirts are back")
        AppDriver.idleUntil(what = "the modal browser") { modalBrowser(main) != null }
        // The relative external_link path is loaded against the stub server's base URL.
        assertEquals("http://127.0.0.1:3000/fans/links/shirts", shadowOf(modalBrowser(main)).lastLoadedUrl)
        assertTrue(repository.isMarkedAsRead(merch))
    }

    @Test
    fun rowsFullyInViewForAWhileBecomeReadAndTheBadgeGoes() {
        val server = AppDriver.startServer()
        // Clearing first leaves only the two notifications added after the sign-in, both unread.
        server.state.notifications.clear()
        AppDriver.signIn(server, "member_mia")
        server.state.notifications += StubNotification(93, null, "Merch", "Tour shirts are back", Date(), mapOf("type" to "tour_dates"))
        server.state.notifications += StubNotification(94, null, "Tour dates", "Added: Lisbon, May 2", Date(), mapOf("type" to "tour_dates"))
        val main = AppDriver.launchApp(MainActivity::class.java)
        AppDriver.idleUntil(what = "the unread badge") { main.badge.visibility == View.VISIBLE }
        openCentre(main)
        waitFor(main, "Added: Lisbon, May 2")
        val repository = App.notificationsManager.notificationsRepository
        // the rows count as read after three seconds in view
        assertTrue(repository.notifications!!.none { repository.isMarkedAsRead(it) })

        // idleUntil keeps advancing until both rows have been in view long enough; after that the
        // badge is gone.
        AppDriver.idleUntil(what = "both rows read") { repository.notifications!!.all { repository.isMarkedAsRead(it) } }
        assertEquals(View.GONE, main.badge.visibility)
    }
}
