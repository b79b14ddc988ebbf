/*
 * Drives the signed-in main screen under Robolectric against a local stub server: the bottom tabs,
 * the web tabs, the central menu, the modal browser, push messages, the push token and repository
 * observers. Most tests begin with start(), which boots the stub server, stores a sign-in,
 * launches the splash screen, captures the MainActivity intent it asks for and builds that
 * activity, then waits for the user to load. Helpers click a view, then advance the main looper
 * and settle so work posted by the click finishes before the assertions run. Dialog screens are
 * reached through the last DialogFragment's window. Fragments are gathered recursively through
 * child managers, because modal screens nest inside others.
 */
package com.jalverel.helpontour

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalverel.helpontour.Misc.PushMessagingService
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.Signup.LoginActivity
import com.jalverel.helpontour.Modules.notifications.NotificationsFragment
import com.jalverel.helpontour.Modules.verification.EmailVerificationFragment
import com.jalverel.helpontour.stubserver.StubNotification
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Date

/**
 * The qualifiers give every test the same 360 by 640 dp xhdpi screen, so layout-dependent checks,
 * such as which feed rows are visible, run at one size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainShellTest {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric set up
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned by start() or directly by a test. Tests then change server.state to control what
     * the app receives on its next request.
     */
    private lateinit var server: StubServer

    /** Starts the app signed in as [login] from the launcher (with push [extras]), up to a loaded user. */
    private fun start(login: String, vararg extras: Pair<String, String>): ActivityController<MainActivity> {
        // Each call starts a new stub server. A test that calls start() twice, as the menu test
        // does, replaces this field and works against the second server from then on.
        server = AppDriver.startServer()
        // The sign-in is stored before launch, so the activity the splash screen moves on to is
        // the signed-in one captured below.
        AppDriver.signIn(server, login)
        val launch = Intent(app, SplashActivity::class.java)
        // Each pair becomes a string extra, shaped like the data of a push that opened the app,
        // e.g. "type" to "feed_post" and "post_id" to "999".
        extras.forEach { launch.putExtra(it.first, it.second) }
        AppDriver.launch(SplashActivity::class.java, launch)
        var next: Intent? = null
        // Robolectric records a started activity instead of launching it. The intent the splash
        // screen asked for is therefore polled from the shadow application until it appears.
        AppDriver.idleUntil(what = "start of MainActivity") { next = shadowOf(app).nextStartedActivity; next != null }
        // The captured intent, carrying whatever extras the splash screen passed on, builds
        // MainActivity. setup() takes it through create, start, resume and visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Screens read the user from the repository, so a test only begins once a user has loaded.
        AppDriver.idleUntil(what = "the user") { App.userRepository.user != null }
        AppDriver.settle(300)
        // The controller is returned, not the activity, so tests can pause and resume the activity
        // to make it refresh.
        return controller
    }

    private fun tap(view: View) {
        // performClick returns true only when a click listener ran. A tap on a view that ignores
        // clicks therefore fails the test here.
        assertTrue(view.performClick())
        // Advances the main looper by 300 ms of fake time, so delayed posts started by the click,
        // such as animations, run before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        AppDriver.settle(250)
    }

    /**
     * Collects the text of every toolbar title view that shown() yields under the window. Blank
     * titles are dropped, so only visible labels count; the web tab test expects exactly one.
     */
    private fun toolbarTitles(main: MainActivity) =
        shown(main.window.decorView) { it.id == R.id.toolbar_title }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    /** Taps the clickable view that shows [text]. */
    private fun tapText(root: View, text: String) {
        // Compares trimmed text, so padding spaces around a label do not matter. first() throws
        // when no shown view has the text.
        var view: View = shown(root) { it is TextView && it.text.toString().trim() == text }.first()
        // Climbs from the label to the first ancestor with a click listener, for the case where
        // the listener sits on a containing row rather than on the TextView.
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    private fun openMenuItem(main: MainActivity, title: String) {
        // The central button toggles the menu. It is tapped only while the menu is hidden, because
        // tapping it while open would close the menu.
        if (main.mainMenuContainer.visibility != View.VISIBLE) tap(main.centralButton)
        tapText(main.mainMenuContainer, title)
    }

    /** The page shown at first is left for [url], as when the user follows a link in it. */
    private fun followLink(web: WebView, url: String) {
        // The shadow WebView keeps its own history. Pushing the current URL and then the new one
        // leaves the page with a step to go back to.
        shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory(url)
        // Runs the client's page-started and page-finished callbacks, so the app updates its
        // toolbar or title as it would after a real load.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        // Loading the new URL makes it the shadow's last loaded page, as after a followed link.
        web.loadUrl(url)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first: each fragment comes before all the fragments of its child manager. Screens
     * hosted inside dialogs or navigation hosts are found this way too.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Takes the last DialogFragment in the activity's top-level manager as the top dialog. The !!
     * fail the test if that fragment has no dialog or window yet.
     */
    private fun dialogRoot(main: MainActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView

    /**
     * The first WebView that shown() yields under the top dialog, which is the modal browser's
     * page.
     */
    private fun browserWebView(main: MainActivity): WebView =
        shown(dialogRoot(main)) { it is WebView }.first() as WebView

    @Test
    fun tabsOpenTheirScreensUnderTheirTitles() {
        val main = start("member_mia").get()
        // The updates screen is the graph's start destination, so its title shows before any tab
        // is tapped.
        assertEquals(R.id.updates_dest, main.navController.graph.startDestination)
        assertTrue(toolbarTitles(main).toString(), toolbarTitles(main).contains("Updates"))
        // Each pair is a bottom bar item id that is also the destination id checked below. Updates
        // comes last, so the loop also checks going back to a tab seen before.
        listOf(R.id.community_board_dest to "Community", R.id.tourTabbarFragment to "Tour", R.id.profile_tabbar_fragment to "Profile",
            R.id.updates_dest to "Updates").forEach { (dest, title) ->
            tap(main.bottomNavigationView.findViewById(dest))
            assertEquals(dest, main.navController.currentDestination!!.id)
            assertTrue("$title: ${toolbarTitles(main)}", toolbarTitles(main).contains(title))
        }
    }

    @Test
    fun webTabsLoadTheirPageWithRefreshAndBack() {
        val main = start("member_mia").get()
        // Each triple holds a destination, the one toolbar title expected on it, and the URL its
        // page loads from the stub server.
        listOf(Triple(R.id.join_web_dest, "Membership", "http://127.0.0.1:3000/join"),
            Triple(R.id.shop_web_dest, "Shop", "http://127.0.0.1:3000/shop"),
            Triple(R.id.tour_web_dest, "Tour", "http://127.0.0.1:3000/tour")).forEach { (dest, title, url) ->
            main.navController.navigate(dest)
            AppDriver.settle(300)
            assertEquals(listOf(title), toolbarTitles(main))
            // single() fails if the screen holds more or fewer than one WebView.
            val web = shown(main.window.decorView) { it is WebView }.single() as WebView
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            // The user follows a link in the page: the toolbar offers Back, which goes back in the page
            followLink(web, "$url/page-2")
            // Once the page has history, the toolbar's left container acts as Back. It must call
            // goBack on the page exactly once.
            tap(main.findViewById<ViewGroup>(R.id.toolbar_left_button_container))
            assertEquals(1, shadowOf(web).goBackInvocations)
            // The right container acts as refresh. Afterwards the last loaded URL must be the
            // tab's own page again.
            tap(main.findViewById<ViewGroup>(R.id.toolbar_right_button_container))
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun centralButtonTogglesTheMenuWhoseItemsFollowMembership() {
        val main = start("member_mia").get()
        tap(main.centralButton)
        assertEquals(View.VISIBLE, main.mainMenuContainer.visibility)
        // Labels are trimmed before matching, since menu texts may carry padding.
        val member = AppDriver.texts(main.mainMenuContainer).map { it.trim() }
        assertTrue(member.toString(), member.containsAll(listOf("My profile", "Notifications", "Scanner", "Shop", "Website")))
        // A member is not offered the membership entries.
        assertFalse(member.toString(), member.contains("Become a member") || member.contains("Join"))
        tap(main.centralButton)
        assertEquals(View.GONE, main.mainMenuContainer.visibility)

        // start() again, this time as the guest login, with a new server and a new activity. The
        // earlier activity is not checked after this.
        val guest = start("guest_gus").get()
        tap(guest.centralButton)
        val texts = AppDriver.texts(guest.mainMenuContainer).map { it.trim() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Become a member", "Join", "Shop")))
        // The guest's menu has no Scanner entry.
        assertFalse(texts.toString(), texts.contains("Scanner"))
    }

    @Test
    fun menuItemsActByTheirType() {
        val main = start("member_mia").get()
        openMenuItem(main, "Website")
        // The Website item hands its URL to another app through an ACTION_VIEW intent, which
        // Robolectric records instead of starting.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1:3000/", view.dataString)
        // Choosing an item also closes the menu.
        assertEquals(View.GONE, main.mainMenuContainer.visibility)

        openMenuItem(main, "Shop")
        // Shop opens in the in-app modal browser instead of another app.
        assertEquals("http://127.0.0.1:3000/shop", shadowOf(browserWebView(main)).lastLoadedUrl)
        // The browser is closed so the next item starts from a clear screen.
        tap(dialogRoot(main).findViewById(R.id.modal_web_browser_close_button))

        openMenuItem(main, "My profile")
        // My profile opens as a dialog fragment tagged profile_modal. It is dismissed by hand
        // before the next item.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("profile_modal"))
        (main.supportFragmentManager.findFragmentByTag("profile_modal") as DialogFragment).dismiss()

        openMenuItem(main, "Notifications")
        // The notifications screen may sit inside another fragment, hence the recursive search.
        assertTrue(fragments(main.supportFragmentManager).any { it is NotificationsFragment })
    }

    @Test
    fun membershipLinkAsksToVerifyTheEmailFirstWhenRequired() {
        val main = start("guest_gus").get()
        openMenuItem(main, "Become a member")
        // For the guest, Become a member first shows exactly one email verification screen and no
        // browser.
        val verification = fragments(main.supportFragmentManager).filterIsInstance<EmailVerificationFragment>().single()
        assertTrue(fragments(main.supportFragmentManager).none { it is ModalWebBrowserFragment })
        val root = verification.view!!
        tapText(root, "Resend code")
        // Waits until the stub server holds a code for user 3, the user whose email is later
        // checked as verified, and types that code into the first EditText.
        AppDriver.idleUntil(what = "a code") { server.state.verificationCodes[3] != null }
        (shown(root) { it is android.widget.EditText }.first() as TextView).text = server.state.verificationCodes[3]
        AppDriver.settle(200)
        tapText(root, "Next")
        // The join page opens in the modal browser only after the code has been accepted.
        AppDriver.idleUntil(what = "the join page") { fragments(main.supportFragmentManager).any { it is ModalWebBrowserFragment } }
        assertEquals("http://127.0.0.1:3000/join", shadowOf(browserWebView(main)).lastLoadedUrl)
        assertTrue(server.state.user(3)!!.emailVerified)
    }

    @Test
    fun membershipLinkOpensTheJoinPageAtOnceWhenVerificationIsNotRequired() {
        val main = start("guest_gus")
        // The setting changes on the server after start(). The activity is paused and resumed so
        // it fetches the configuration again.
        server.state.requireEmailVerificationBeforeSubscribing = false
        main.pause().resume()
        AppDriver.settle(500)
        openMenuItem(main.get(), "Become a member")
        // With verification off, no verification screen comes first and the join page loads at
        // once.
        assertTrue(fragments(main.get().supportFragmentManager).none { it is EmailVerificationFragment })
        assertEquals("http://127.0.0.1:3000/join", shadowOf(browserWebView(main.get())).lastLoadedUrl)
    }

    @Test
    fun scannerMenuItemSaysComingSoon() {
        val main = start("member_mia").get()
        openMenuItem(main, "Scanner")
        // The scanner item only shows an alert whose message is the ar_coming_soon string.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.ar_coming_soon), shadowOf(dialog).message.toString())
    }

    @Test
    fun modalBrowserGoesBackRefreshesClosesAndShowsThePageTitle() {
        val main = start("member_mia").get()
        openMenuItem(main, "My profile")
        // Help and FAQ is a row inside the profile dialog. It opens the FAQ page in the modal
        // browser.
        tapText(dialogRoot(main), "Help and FAQ")
        val web = browserWebView(main)
        // The root is read after the browser has opened, so it is the browser dialog's window and
        // not the profile's.
        val root = dialogRoot(main)
        assertEquals("http://127.0.0.1:3000/faq", shadowOf(web).lastLoadedUrl)
        followLink(web, "http://127.0.0.1:3000/faq/answer")
        // Robolectric's WebView reports its URL as the page title
        assertTrue(AppDriver.texts(root).toString(), AppDriver.texts(root).contains("http://127.0.0.1:3000/faq/answer"))
        // Takes the first two image buttons shown in the browser, in layout order, as back and
        // refresh.
        val (back, refresh) = shown(root) { it is android.widget.ImageButton }
        tap(back)
        assertEquals(1, shadowOf(web).goBackInvocations)
        tap(refresh)
        assertEquals("http://127.0.0.1:3000/faq", shadowOf(web).lastLoadedUrl)
        tap(root.findViewById(R.id.modal_web_browser_close_button))
        // Close removes the browser fragment entirely, not only its dialog.
        assertTrue(fragments(main.supportFragmentManager).none { it is ModalWebBrowserFragment })
    }

    @Test
    fun pushOpenedSignedOutReachesItsPostAfterSigningIn() {
        server = AppDriver.startServer()
        // The extras a tapped push would carry: a feed post with id 109, opened while signed out.
        val launch = Intent(app, SplashActivity::class.java).putExtra("type", "feed_post").putExtra("post_id", "109")
        AppDriver.launch(SplashActivity::class.java, launch)
        // With no stored sign-in, the splash screen goes to the login screen.
        val login = AppDriver.waitForActivity(LoginActivity::class.java)
        AppDriver.signIn(server, "member_mia")
        // Stores a sign-in and calls the app's switch to the signed-in state directly, instead of
        // filling in the login form.
        App.appStateSwitcher.switchToSignedInState(login, null)
        val main = AppDriver.waitForActivity(MainActivity::class.java)
        AppDriver.settle(300)
        assertEquals(R.id.updates_dest, main.navController.currentDestination!!.id)
        // The pending push survives the login. The updates destination receives the post id as the
        // integer kPostIdArgument, although the extra was the string "109".
        assertEquals(109, main.navController.currentBackStackEntry!!.arguments!!.getInt("kPostIdArgument"))
        // the feed scrolls to the post once its first page arrives
        AppDriver.idleUntil(what = "post 109 in view") { frame(); 109 in postsInView(main) }
    }

    /**
     * Maps the layout manager's first to last visible positions to post ids. getOrNull drops
     * positions outside the adapter's list, including -1 when nothing is laid out. E.g. visible
     * positions 0..2 over posts 101, 102, 103 give [101, 102, 103].
     */
    private fun postsInView(main: MainActivity): List<Int> {
        val layout = feedList(main).layoutManager as LinearLayoutManager
        return (layout.findFirstVisibleItemPosition()..layout.findLastVisibleItemPosition()).mapNotNull { feedAdapter(main).posts.getOrNull(it)?.id }
    }

    @Test
    fun pushForAPostNotInTheFeedLeavesTheFeedAtTheTop() {
        // Post 999 is not in the feed, so the feed does not scroll and its first row, post 101,
        // stays on top.
        val main = start("member_mia", "type" to "feed_post", "post_id" to "999").get()
        AppDriver.idleUntil(what = "the feed") { frame(); feedAdapter(main).posts.isNotEmpty() }
        assertEquals(101, postsInView(main).first())
        // No alert is shown about the missing post either.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun pushWhileOpenAsksFirstThenOpensTourOrLink() {
        val main = start("member_mia").get()
        // Finds the service through the Firebase messaging action declared for the app's package,
        // so the test drives whichever class handles that action.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
        fun push(vararg data: Pair<String, String>): AlertDialog {
            // The gcm.notification extras give the message a title and a body. While the app is
            // open, the body shows in an alert before the app acts.
            val intent = Intent(event).putExtra("gcm.notification.title", "Heads up").putExtra("gcm.notification.body", "Open me")
            data.forEach { intent.putExtra(it.first, it.second) }
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service) as Class<android.app.Service>, intent).create().startCommand(0, 1)
            AppDriver.settle(200)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Open me", shadowOf(dialog).message.toString())
            return dialog
        }
        // Accepting a tour_dates push moves to the tour tab.
        push("type" to "tour_dates").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(300)
        assertEquals(R.id.tourTabbarFragment, main.navController.currentDestination!!.id)

        // An external_link push opens its link in the modal browser, which shows the push's title,
        // here Merch.
        push("type" to "external_link", "external_link" to "http://127.0.0.1:3000/merch", "title" to "Merch")
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(300)
        assertEquals("http://127.0.0.1:3000/merch", shadowOf(browserWebView(main)).lastLoadedUrl)
        assertTrue(AppDriver.texts(dialogRoot(main)).contains("Merch"))
    }

    @Test
    fun pushTokenFollowsSignInAndSignOutAndAnalyticsTheUser() {
        val main = start("member_mia").get()
        // User id 2 is the member login. The token reaches the server asynchronously, hence the
        // wait.
        AppDriver.idleUntil(what = "the push token") { server.state.pushTokens.any { it.userId == 2 } }
        // Exactly one token is registered, and it is the one the app holds.
        assertEquals(App.pushTokenManager.token, server.state.pushTokens.single().token)
        // The analytics user property is checked in the log that Robolectric captures under the
        // FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "user property country_code=US" })
        // Signing out must remove the token from the server.
        main.signOut()
        AppDriver.idleUntil(what = "the token removal") { server.state.pushTokens.isEmpty() }
    }

    @Test
    fun aPushTokenRenewedWhileSignedInIsRegisteredAtOnce() {
        start("member_mia")
        AppDriver.idleUntil(what = "the push token") { server.state.pushTokens.any { it.userId == 2 } }
        app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).edit().clear().commit()
        // Calls onNewToken directly with a new token while the user is still signed in.
        Robolectric.setupService(PushMessagingService::class.java).onNewToken("renewed")
        // The renewed token is registered alongside the old one, making two entries, with no new
        // sign-in.
        AppDriver.idleUntil(what = "the renewed token") { server.state.pushTokens.size == 2 }
        assertEquals(App.pushTokenManager.token, server.state.pushTokens.last().token)
    }

    @Test
    fun screensLeftAndTheActivityDestroyedStopObservingTheAppsRepositories() {
        val controller = start("member_mia")
        val main = controller.get()
        // The observer counts taken after start() serve as baselines for each repository.
        val users = App.userRepository.countObservers()
        val tours = App.tourRepository.countObservers()
        val notifications = App.notificationsManager.notificationsRepository.countObservers()
        tap(main.bottomNavigationView.findViewById(R.id.profile_tabbar_fragment))
        tap(main.bottomNavigationView.findViewById(R.id.tourTabbarFragment))
        waitFor(main, "Columbiahalle")
        tap(main, "Columbiahalle")
        waitFor(main, "Doors 19:00")
        tap(main.bottomNavigationView.findViewById(R.id.updates_dest))
        // the event's view model is gone with its screen
        assertEquals(tours + 1, App.tourRepository.countObservers())
        openMenuItem(main, "Notifications")
        tap(main, "Close")
        // Closing the notifications centre returns that repository to its baseline count.
        assertEquals(notifications, App.notificationsManager.notificationsRepository.countObservers())

        // the activity and its profile view model go with it
        controller.pause().stop().destroy()
        assertEquals(listOf(users - 1, notifications - 1),
            listOf(App.userRepository.countObservers(), App.notificationsManager.notificationsRepository.countObservers()))
    }

    @Test
    fun failedRefreshIsLoggedForCrashReports() {
        val main = start("member_mia")
        // Makes the stub server answer as unavailable.
        server.state.unavailable = true
        // Pausing and resuming makes the activity refresh the user, which now fails.
        main.pause().resume()
        AppDriver.idleUntil(what = "the crash log") {
            // The failure is looked for under the FirebaseCrashlytics log tag, as a throwable
            // whose message names the users/me request.
            ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.throwable?.message == "Api response error: http://127.0.0.1:3000/api/users/me" }
        }
    }

    @Test
    fun resumeRefreshesUserConfigurationAndUnreadBadge() {
        val controller = start("member_mia")
        val main = controller.get()
        // The central button holds its icon and, second, its unread badge
        val badge = main.centralButton.getChildAt(1)
        assertEquals(View.GONE, badge.visibility)
        // Dated a minute ahead, so it falls after the sign-in and counts as unread.
        server.state.notifications += StubNotification(99, null, "Fresh", "Just now", Date(System.currentTimeMillis() + 60000), mapOf())
        // The member loses the subscription, so the menu should now offer Become a member.
        server.state.user(2)!!.subscriber = false
        server.state.requireEmailVerificationBeforeSubscribing = false
        // Pausing then resuming makes the activity fetch notifications, the user and the
        // configuration again.
        controller.pause().resume()
        AppDriver.idleUntil(what = "the unread badge") { App.notificationsManager.notificationsRepository.hasUnreadNotifications }
        AppDriver.settle(300)
        assertEquals(false, App.appConfigurationRepository.appConfiguration!!.requireEmailVerificationBeforeSubscribing)
        tap(main.centralButton)
        val texts = AppDriver.texts(main.mainMenuContainer).map { it.trim() }
        assertTrue(texts.toString(), texts.contains("Become a member"))
        val notifications = shown(main.mainMenuContainer) { it is TextView && it.text.startsWith("Notifications") }.single() as TextView
        // The Notifications label carries its unread mark as an ImageSpan inside the text itself.
        assertTrue((notifications.text as android.text.Spanned).getSpans(0, notifications.text.length, android.text.style.ImageSpan::class.java).isNotEmpty())
        assertEquals(View.VISIBLE, badge.visibility)
    }
}
