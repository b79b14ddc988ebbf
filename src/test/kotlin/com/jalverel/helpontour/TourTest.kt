/*
 * Drives the app under Robolectric against a stub server to check the tour tab: the event list,
 * the empty state, the error view of an event that has gone, and links of a web-rendered event.
 * Top-level helpers gather the root views of the activity and of its showing dialogs, find shown
 * views by type or text, run the main looper until a text appears, and tap a label by climbing to
 * its nearest clickable ancestor. Each test starts the server, changes its state for the case,
 * signs in, launches MainActivity and opens the tour tab through openTour. Later steps change the
 * server state again to steer what the screens load next.
 */
package com.jalverel.helpontour

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.basecamp.turbolinks.TurbolinksSession
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.Tours.TourCell
import com.jalverel.helpontour.stubserver.StubEvent
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// Little helpers of the tour and notification tests: the screens shown (activity and dialogs), taps on what they show.

/** The roots of what [main] shows: its window, then the windows of its shown dialogs (the topmost last). */
internal fun windows(main: MainActivity): List<View> {
    // A dialog counts only while it is showing, and only added fragments are searched for
    // children. A nested dialog follows its parent, so the topmost stays last.
    fun dialogs(fragments: List<Fragment>): List<View> = fragments.flatMap { f ->
        val own = (f as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView
        listOfNotNull(own) + (if (f.isAdded) dialogs(f.childFragmentManager.fragments) else emptyList())
    }
    return listOf(main.window.decorView) + dialogs(main.supportFragmentManager.fragments)
}

/**
 * Every text is trimmed, so callers compare against bare labels.
 */
internal fun shown(main: MainActivity): List<String> = windows(main).flatMap { AppDriver.texts(it) }.map { it.trim() }

/** The shown views under [root] that [match] accepts, in view order. */
internal fun shown(root: View, match: (View) -> Boolean): List<View> {
    // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
    // whole.
    if (!root.isShown) return listOf()
    val own = if (match(root)) listOf(root) else listOf()
    // Pre-order: a parent comes before its children, and children come in index order.
    return own + if (root is ViewGroup) (0 until root.childCount).flatMap { shown(root.getChildAt(it), match) } else listOf()
}

/**
 * The cast cannot fail, since the filter already kept only instances of cls.
 */
internal fun <T : View> views(root: View, cls: Class<T>): List<T> = shown(root) { cls.isInstance(it) }.map { cls.cast(it)!! }

/** Runs the main looper (and its frames) until [what] is on screen. */
internal fun waitFor(main: MainActivity, what: String) =
    AppDriver.idleUntil(what = "\"$what\" on screen, showing ${shown(main)}") { frame(); shown(main).any { it.contains(what) } }

/**
 * Advances the main looper clock by 20 ms and runs whatever falls due, so each polling step lets
 * posted work and frames go ahead.
 */
internal fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Taps the shown text [text] (topmost window first) as a finger does: the nearest clickable view holding it. */
internal fun tap(main: MainActivity, text: String) {
    // Windows are searched in reverse, so a label in a dialog wins over the same text in the
    // screen behind it. The match is exact after trimming, so "Paradiso" does not match a longer
    // text holding it.
    val label = windows(main).reversed().asSequence().flatMap { views(it, TextView::class.java).asSequence() }
        .firstOrNull { it.text.toString().trim() == text } ?: throw AssertionError("no \"$text\" in ${shown(main)}")
    var v: View = label
    // A label inside a clickable row, such as a TourCell, has no listener of its own, so the
    // search climbs to the row. Reaching the root without a listener fails the test.
    while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("\"$text\" is not tappable")
    Thread.sleep(250) // the app ignores taps closer than 200 ms
    v.performClick()
    AppDriver.settle(300)
}

/** The WebView of the shown modal browser, or null. */
internal fun modalBrowser(main: MainActivity): WebView? {
    fun find(fragments: List<Fragment>): ModalWebBrowserFragment? = fragments.asSequence()
        .mapNotNull { it as? ModalWebBrowserFragment ?: find(it.childFragmentManager.fragments) }.firstOrNull()
    // find searches child fragment managers depth-first. A browser fragment that is found but no
    // longer added counts as closed.
    val view = find(main.supportFragmentManager.fragments)?.takeIf { it.isAdded }?.view ?: return null
    return views(view, WebView::class.java).firstOrNull()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TourTest {

    private fun openTour(server: StubServer): MainActivity {
        AppDriver.signIn(server, "member_mia")
        val main = AppDriver.launchApp(MainActivity::class.java)
        // A direct click with no wait is enough here, since no earlier tap has happened yet.
        main.findViewById<View>(R.id.tourTabbarFragment).performClick()
        return main
    }

    @Test
    fun tourTabListsTheEventsAndOpensANativeEvent() {
        val server = AppDriver.startServer()
        val main = openTour(server)
        waitFor(main, "Columbiahalle")
        val cells = views(main.window.decorView, TourCell::class.java)
        assertEquals(listOf("Columbiahalle", "Paradiso"), cells.map { it.venueTextView.text.toString() })
        assertEquals("Columbiadamm 13-21, 10965 Berlin", cells[0].locationTextView.text.toString())
        // Month and day sit in separate views, and the pair checks both in one assertion.
        assertEquals("Mar" to "14", cells[0].monthTextView.text.toString() to cells[0].dateTextView.text.toString())

        tap(main, "Columbiahalle")
        waitFor(main, "Doors 19:00")
        // The shown list is the failure message, so a failed check prints the whole screen.
        assertTrue(shown(main).toString(), shown(main).containsAll(listOf("Mar 14, 2027 • Columbiadamm 13-21, 10965 Berlin", "Tickets", "VIP package")))
        tap(main, "VIP package")
        AppDriver.idleUntil(what = "the modal browser") { modalBrowser(main) != null }
        assertEquals("http://127.0.0.1:3000/tickets/1/vip", shadowOf(modalBrowser(main)).lastLoadedUrl)
    }

    @Test
    fun emptyTourShowsTheEmptyScreen() {
        val server = AppDriver.startServer()
        // Clearing the events before launch makes the very first load empty.
        server.state.tour.events.clear()
        val main = openTour(server)
        waitFor(main, "No tour dates planned")
        assertTrue(shown(main).contains("Check back again later for updates."))
    }

    @Test
    fun aVanishedEventShowsTheErrorViewWithSupportMailAndBack() {
        val server = AppDriver.startServer()
        val main = openTour(server)
        waitFor(main, "Paradiso")
        // The events are copied before clearing, so they can be restored later. The list on screen
        // still shows Paradiso, but the server no longer has it when it is tapped.
        val events = server.state.tour.events.toList()
        server.state.tour.events.clear()
        tap(main, "Paradiso")
        waitFor(main, "Event unavailable")

        val message = views(main.window.decorView, TextView::class.java).first { it.text.contains("contact support") }
        (message.text as Spanned).getSpans(0, message.text.length, ClickableSpan::class.java).single().onClick(message)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The started activity is a chooser, and the mail intent is wrapped in its EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // back returns to the tour list, which loads again as it resumes
        server.state.tour.events += events
        // A third event that was never shown before proves the list really reloaded after going
        // back.
        server.state.tour.events += StubEvent(3, "Coliseu", "Rua das Portas de Santo Antão 96, Lisboa", null, null, listOf(), "2027-05-02T21:00:00+01:00")
        tap(main, "Back")
        waitFor(main, "Coliseu")
        assertEquals(R.id.tourTabbarFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun webEventOpensItsLinksInTheModalBrowserAndReloadsAfterThePresaleCode() {
        val server = AppDriver.startServer()
        val main = openTour(server)
        // Reflection sets the event UI type to "turbolinks" after launch but before the tap, so
        // the event opens as a web page instead of natively.
        AppConfig.uiConfig.event.javaClass.getDeclaredField("type").apply { isAccessible = true }.set(AppConfig.uiConfig.event, "turbolinks")
        waitFor(main, "Columbiahalle")
        tap(main, "Columbiahalle")
        val page = TurbolinksSession.getDefault(main).webView
        // frame() runs on each poll, so the posted load can take place.
        AppDriver.idleUntil(what = "the event page") { frame(); shadowOf(page).lastLoadedUrl == "http://127.0.0.1:3000/fans/events/1" }
        assertTrue(page.isShown)

        // the user taps the presale-code link: it opens in the modal browser, and the page is visited again once that closes
        val presale = "http://127.0.0.1:3000/fans/events/1/presale_code?turbolink=01d9917a52d40d8bf04082a30d5d9ed3"
        // Calls the client's String overload directly, as a link tap would.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, presale)
        AppDriver.idleUntil(what = "the modal browser") { modalBrowser(main) != null }
        assertEquals(presale, shadowOf(modalBrowser(main)).lastLoadedUrl)
        // The page is blanked first, so the later URL check proves a fresh visit after the browser
        // closed.
        page.loadUrl("about:blank")
        tap(main, "Close")
        AppDriver.idleUntil(what = "the browser closed") { modalBrowser(main) == null }
        assertEquals("http://127.0.0.1:3000/fans/events/1", shadowOf(page).lastLoadedUrl)

        // any other link opens in the modal browser only
        page.loadUrl("about:blank")
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://127.0.0.1:3000/tickets/1")
        AppDriver.idleUntil(what = "the modal browser") { modalBrowser(main) != null }
        assertEquals("http://127.0.0.1:3000/tickets/1", shadowOf(modalBrowser(main)).lastLoadedUrl)
        tap(main, "Close")
        // No wait before this check: closing must already have removed the browser by the time tap
        // returns.
        assertNull(modalBrowser(main))
        assertEquals("about:blank", shadowOf(page).lastLoadedUrl)
    }
}
