/*
 * Exercises the profile in both of its forms. One is the native profile tab. The other is the web
 * profile opened from the menu once the UI configuration has been rewritten to turbolinks. Tests
 * act on one activity and one stub server held in fields, set by openNativeProfile or
 * openWebProfileFromMenu, and check changes both on the stub's user 2 and in the app's
 * repositories. Taps on web links are simulated by handing URLs to the client of the Turbolinks
 * session's WebView, which routes each one to a native screen, the modal browser or a new page.
 * Text taps search the activity and any showing dialog windows, top-most first, and wait between
 * taps because close taps are ignored.
 */
package com.jalverel.helpontour

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.basecamp.turbolinks.TurbolinksSession
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.CountryPicker.CountryPickerFragment
import com.jalverel.helpontour.Modules.Profile.ProfileFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldAbstractFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldView
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword.ChangePasswordFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword.ChangePasswordView
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone.ChangePhoneFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone.ChangePhoneFragmentView
import com.jalverel.helpontour.Modules.Profile.Views.ProfileMemberCard
import com.jalverel.helpontour.Modules.Signup.LoginActivity
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksFragment
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileTest {
    /**
     * Shared by the helpers, which always act on the current activity. AppDriver.recreate replaces
     * main with the new activity.
     */
    private lateinit var server: StubServer
    private lateinit var main: MainActivity
    /**
     * The member login's record on the stub server. It is read anew each time, so it reflects the
     * latest state.
     */
    private val mia get() = server.state.user(2)!!

    @Test
    fun profileTabShowsTheNativeProfileAndSavesTheMemberCard() {
        openNativeProfile()
        val shown = AppDriver.texts(main)
        // Each label is checked with contains, since a row may carry more text than its label.
        for (row in listOf("Member", "Username", "Email", "Password", "Postal code", "United States", "Help and FAQ",
                "Sign out", "Tap to copy the FCM registration token")) {
            assertTrue("$row in $shown", shown.any { it.contains(row) })
        }
        val card = viewsOf(main.window.decorView, ProfileMemberCard::class.java).single()
        assertEquals("Mia", card.nameET!!.text.toString())
        assertEquals("1042", card.numberET!!.text.toString())
        // The card is white: its fields must not take the dark theme's white text
        assertNotEquals(Color.WHITE, card.nameET!!.currentTextColor)
        assertNotEquals(Color.WHITE, card.numberET!!.currentTextColor)

        // Editing the name field saves on its own, with no submit, so the wait polls the server.
        card.nameET!!.setText("Mia Moon")
        AppDriver.idleUntil(what = "the name saved") { mia.attributes["first_name"] == "Mia Moon" }
        // The member number keeps its value through the save.
        assertEquals("1042", mia.attributes["number"])

        tap("Tap to copy the FCM registration token")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // When the app has no token, the clipboard gets the fallback text instead.
        assertEquals(App.pushTokenManager.token ?: "Cannot get FCM token", clipboard.primaryClip!!.getItemAt(0).text)
        tap("Help and FAQ")
        assertNotNull(shown(ModalWebBrowserFragment::class.java))
    }

    @Test
    fun fieldEditsSaveAndCloseOrShowTheirErrors() {
        openNativeProfile()
        tap("Username")
        // fan_fred is already taken by another stub user. The server's error shows in the field
        // screen, which stays open.
        submit("fan_fred")
        assertTrue(AppDriver.texts(fieldScreen().view!!).contains("has already been taken"))
        submit("mia_moon")
        AppDriver.idleUntil(what = "the username screen closed") { shown(UpdateUserFieldAbstractFragment::class.java) == null }
        assertEquals("mia_moon", mia.username)
        // Both the server and the app's cached user hold the new name.
        assertEquals("mia_moon", App.userRepository.user!!.username)

        tap("Email")
        submit("mia.moon@example.com")
        AppDriver.idleUntil(what = "the email screen closed") { shown(UpdateUserFieldAbstractFragment::class.java) == null }
        assertEquals("mia.moon@example.com", mia.email)
        assertEquals("mia.moon@example.com", App.userRepository.user!!.email)

        tap("Password")
        val form = shown(ChangePasswordFragment::class.java)!!.view as ChangePasswordView
        // A wrong old password gives an is invalid error on the form, which stays open.
        form.oldIF!!.editText.setText("wrong-pass")
        form.newIF!!.editText.setText("new-pass-1")
        form.confirmationIF!!.editText.setText("new-pass-1")
        click(form.submitButton!!)
        AppDriver.idleUntil(what = "the old password error") { AppDriver.texts(form).contains("is invalid") }
        form.oldIF!!.editText.setText("member-pass")
        click(form.submitButton!!)
        AppDriver.idleUntil(what = "the password screen closed") { shown(ChangePasswordFragment::class.java) == null }
        assertEquals("new-pass-1", mia.password)

        // An error that belongs to no field is shown in a dialog
        tap("Postal code")
        // The server becomes unavailable only after the screen opens, so the save fails with an
        // error that belongs to no field.
        server.state.unavailable = true
        submit("10002")
        AppDriver.idleUntil(what = "the error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("temporarily unavailable") })
        // The screen stays open, and the stored postal code keeps its old value, 10001.
        assertNotNull(shown(UpdateUserFieldAbstractFragment::class.java))
        assertEquals("10001", mia.attributes["postal_code"])
    }

    @Test
    fun avatarFromTheGalleryAndCountryFromThePicker() {
        openNativeProfile()
        val card = viewsOf(main.window.decorView, ProfileMemberCard::class.java).single()
        // The avatar is taken to be the card's first view in tree order that has a click listener.
        click(viewsOf(card, View::class.java).first { it.hasOnClickListeners() })
        AppDriver.pickFromGallery(main)
        // The stub stores uploads under /uploads/.
        AppDriver.idleUntil(what = "the avatar uploaded") { mia.avatarPath?.startsWith("/uploads/") == true }
        // The app's user then points at the new path.
        AppDriver.idleUntil(what = "the new avatar shown") { App.userRepository.user!!.avatarUrl!!.endsWith(mia.avatarPath!!) }

        tap("United States")
        val picker = shown(CountryPickerFragment::class.java)!!
        // The row's full label is kept so the test can check later that the profile shows it.
        val country = viewsOf(picker.view!!, TextView::class.java).first { it.isShown && it.text.contains("Uruguay") }.text
        tap("Uruguay")
        // Picking Uruguay saves the country code UY.
        AppDriver.idleUntil(what = "the country saved") { mia.attributes["country_code"] == "UY" }
        assertTrue(AppDriver.texts(main).contains(country.toString()))
        // Other attributes, such as the first name, are left as they were.
        assertEquals("Mia", mia.attributes["first_name"])
    }

    @Test
    fun webProfileFromTheMenuRoutesEachTappedLink() {
        openWebProfileFromMenu()
        // Baseline count of user observers while the web profile is open.
        val observers = App.userRepository.countObservers()
        val base = "${server.baseUrl}/fans/users/${mia.id}"
        // Appended to some links below. The shop link carrying it still opens the modal browser,
        // and the profile link carrying it opens a new page.
        val magic = "turbolink=01d9917a52d40d8bf04082a30d5d9ed3"

        // Edit links name the field in their attrubute parameter. A country link opens the picker.
        tapLink("$base/edit?attrubute=country")
        assertNotNull(shown(CountryPickerFragment::class.java))
        closeDialogs()
        tapLink("$base/edit?attrubute=username")
        assertNotNull(shown(UpdateUserFieldAbstractFragment::class.java))
        back()
        tapLink("${server.baseUrl}/fans/copy_fcm_token")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(App.pushTokenManager.token ?: "Cannot get FCM token", clipboard.primaryClip!!.getItemAt(0).text)
        tapLink("${server.baseUrl}/fans/links/shop?$magic")
        assertNotNull(shown(ModalWebBrowserFragment::class.java))
        closeDialogs()
        // A link to an outside site also opens in the modal browser.
        tapLink("https://example.com/tickets")
        assertNotNull(shown(ModalWebBrowserFragment::class.java))
        closeDialogs()
        val profilePage = shown(TurbolinksFragment::class.java)
        // The profile URL opens as a new page, separate from the first one.
        tapLink("$base/profile?$magic")
        val nestedPage = shown(TurbolinksFragment::class.java)
        assertTrue(nestedPage != null && nestedPage !== profilePage)
        // Any other page of the site opens as a page of its own (its links then go to that page's adapter)
        tapLink("${server.baseUrl}/fans/posts/1")
        assertTrue(shown(TurbolinksFragment::class.java).let { it != null && it !== nestedPage })
        // Two backs leave the two pages stacked above the profile. The third, below, closes the
        // profile itself.
        back()
        back()
        // the profile's pages stop following the user once the profile is closed
        back()
        assertNull(shown(TurbolinksFragment::class.java))
        // Closing the profile releases one user observer.
        assertEquals(observers - 1, App.userRepository.countObservers())
        // Opened again to test a page the server refuses.
        openWebProfileFromMenu()

        // A page the server refuses offers to sign up again, which signs out
        failPage(401)
        // The offer comes as an AppCompat alert whose neutral button signs out.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AppDriver.waitForActivity(LoginActivity::class.java)
        assertTrue(!App.credentialsStore.isSignedIn())
    }

    @Test
    fun webProfileChangesReachTheServerAndReloadThePage() {
        openWebProfileFromMenu()
        val base = "${server.baseUrl}/fans/users/${mia.id}/edit"
        val webView = TurbolinksSession.getDefault(main).webView

        // The WebView is blanked first, so the reload wait below can only pass on a fresh load of
        // the profile URL after the save.
        webView.loadUrl("about:blank")
        tapLink("$base?attrubute=nickname&type=singleline&title=Nickname")
        submit("Mimi")
        AppDriver.idleUntil(what = "the nickname saved") { mia.attributes["nickname"] == "Mimi" }
        AppDriver.idleUntil(what = "the page reloaded") { shadowOf(webView).lastLoadedUrl == mia.profileUrl() }

        webView.loadUrl("about:blank")
        // The options are percent-encoded: picker_options%5B%5D stands for picker_options[],
        // repeated once per option, and %2B for +, giving S and XL+.
        tapLink("$base?attrubute=shirt_size&type=picker&picker_options%5B%5D=S&picker_options%5B%5D=XL%2B&selected_picker_option=S")
        tap("XL+")
        AppDriver.idleUntil(what = "the picked size saved") { mia.attributes["shirt_size"] == "XL+" }
        AppDriver.idleUntil(what = "the page reloaded") { shadowOf(webView).lastLoadedUrl == mia.profileUrl() }

        // The value and its country code arrive in the link. Submitting without typing anything
        // saves +15551234, the number behind the US calling code.
        tapLink("$base?attrubute=phone_number&value=5551234&phone_number_country_code=US&save_button_caption=Save")
        val phone = shown(ChangePhoneFragment::class.java)!!.view as ChangePhoneFragmentView
        click(phone.submitButton!!)
        AppDriver.idleUntil(what = "the phone saved") { mia.attributes["phone_number"] == "+15551234" }
        assertEquals("US", mia.attributes["phone_number_country_code"])

        webView.loadUrl("about:blank")
        tapLink("$base?attrubute=avatar")
        AppDriver.pickFromGallery(main)
        AppDriver.idleUntil(what = "the avatar uploaded") { mia.avatarPath?.startsWith("/uploads/") == true }
        AppDriver.idleUntil(what = "the page reloaded") { shadowOf(webView).lastLoadedUrl == mia.profileUrl() }

        // the phone screen is restored with the activity (a rotation)
        tapLink("$base?attrubute=phone_number&value=5551234&phone_number_country_code=US&save_button_caption=Save")
        // The field is updated so that the helpers after this act on the new activity.
        main = AppDriver.recreate(main)
        assertTrue(fragments(main.supportFragmentManager).any { it is ChangePhoneFragment })
    }

    @Test
    fun signOutClearsTheSessionAndDeleteAccountRemovesTheUser() {
        openNativeProfile()
        // A signed-in profile has a session cookie for the stub server's URL.
        assertNotNull(CookieManager.getInstance().getCookie(server.baseUrl))
        tap("Sign out")
        AppDriver.waitForActivity(LoginActivity::class.java)
        assertTrue(!App.credentialsStore.isSignedIn())
        assertNull(App.userRepository.user)
        // Signing out removes that cookie.
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl))

        // The same server is kept here, because its member still exists.
        openWebProfileFromMenu()
        tapLink("${server.baseUrl}/fans/delete_account")
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(AppDriver.texts(dialog.window!!.decorView).contains("Delete your account?"))
        // Here the neutral button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AppDriver.waitForActivity(LoginActivity::class.java)
        assertNull(server.state.user("member_mia"))
        assertTrue(!App.credentialsStore.isSignedIn())
    }

    // --- helpers

    private fun com.jalverel.helpontour.stubserver.StubUser.profileUrl() = "${server.baseUrl}/fans/users/$id/profile"

    /**
     * Starts a new server, signs in the member, launches MainActivity and taps the profile tab,
     * then waits until the native profile fragment is resumed and shown.
     */
    private fun openNativeProfile() {
        server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        main = AppDriver.launchApp(MainActivity::class.java)
        AppDriver.idleUntil(what = "the user loaded") { App.userRepository.user != null }
        // The tab is found by its id, so it is clicked directly rather than through tap(text).
        click(main.findViewById(R.id.profile_tabbar_fragment))
        AppDriver.idleUntil(what = "the native profile") { shown(ProfileFragment::class.java) != null }
        AppDriver.settle(500)
    }

    private fun openWebProfileFromMenu() {
        // The server is reused when it exists and its member is still there, so a second call in
        // the same test keeps the earlier server state. Otherwise a new server starts.
        if (!::server.isInitialized || server.state.user("member_mia") == null) server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        // The regex finds the private-profile entry whose type is native and rewrites only that
        // value to turbolinks. The matched prefix is kept through $1.
        val config = App.context.assets.open("config.json").reader().readText()
            .replace(Regex("(\"private-profile\": \\{\\s*\"type\": )\"native\""), "$1\"turbolinks\"")
        // The rewritten config is installed before the activity launches, so My profile in the
        // menu opens the web profile.
        AppConfig.uiConfig = UIConfig.loadFromJsonString(config)
        main = AppDriver.launchApp(MainActivity::class.java)
        AppDriver.idleUntil(what = "the user loaded") { App.userRepository.user != null }
        click(main.centralButton)
        tap("My profile")
        AppDriver.idleUntil(what = "the web profile") { shown(TurbolinksFragment::class.java) != null }
        assertNull(shown(ProfileFragment::class.java))
        assertEquals(mia.profileUrl(), shadowOf(TurbolinksSession.getDefault(main).webView).lastLoadedUrl)
    }

    /** A link the user taps in the page, as the WebView hands it to the session's client. */
    @Suppress("DEPRECATION")
    private fun tapLink(url: String) {
        // Calls the deprecated String form of shouldOverrideUrlLoading, hence the suppression, as
        // the WebView does for a tapped link. The app's client decides where the link goes.
        val webView = TurbolinksSession.getDefault(main).webView
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        AppDriver.settle(400)
    }

    private fun failPage(status: Int) {
        val webView = TurbolinksSession.getDefault(main).webView
        // A minimal main-frame GET request for the page the WebView currently holds.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(webView.url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // Only the status varies; the reason phrase stays the same whatever status is passed.
        val response = WebResourceResponse("text/html", "utf-8", status, "Unauthorized", mapOf(), null)
        // Reported to the client as an HTTP error on the main frame.
        shadowOf(webView).webViewClient.onReceivedHttpError(webView, request, response)
        AppDriver.settle(300)
    }

    private fun fieldScreen() = shown(UpdateUserFieldAbstractFragment::class.java)!!

    /**
     * Types into the open field screen's value input and taps its submit button, then allows 800
     * ms for the server call.
     */
    private fun submit(value: String) {
        val field = fieldScreen().view as UpdateUserFieldView
        field.valueIF!!.editText.setText(value)
        click(field.submitButton!!)
        AppDriver.settle(800)
    }

    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * The last fragment in the recursive list that is resumed and whose view is shown, taken as
     * the top screen. Returns null when there is none.
     */
    private fun <T : Fragment> shown(cls: Class<T>): T? =
        fragments(main.supportFragmentManager).filterIsInstance(cls).lastOrNull { it.isResumed && it.view?.isShown == true }

    /** The back key, given to the full-screen profile when it is open. */
    private fun back() {
        // The back key goes to the profile dialog when it is open, because a dialog receives back
        // presses before the activity.
        val modal = fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>().lastOrNull { it.tag == "profile_modal" }
        // Falls back to the activity's back handling when there is no profile dialog or it has no
        // dialog.
        modal?.dialog?.onBackPressed() ?: main.onBackPressed()
        AppDriver.settle(300)
    }

    private fun closeDialogs() {
        // Dismisses each showing dialog fragment except the profile, so the test returns to the
        // profile after the browser or the picker.
        fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>()
            .filter { it.dialog?.isShowing == true && it.tag != "profile_modal" }.forEach { it.dismiss() }
        AppDriver.settle(300)
    }

    /**
     * The activity's window plus the decor view of each showing dialog, in fragment order.
     */
    private fun roots(): List<View> = listOf(main.window.decorView) +
        fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }

    /** Taps the shown view reading [text] (or after a flag), or the nearest parent that handles taps; top-most screen first. */
    private fun tap(text: String) {
        // Reversed so the last dialog, taken as the top one, is searched first. A label matches
        // exactly, or when it follows a space, as behind a leading flag. If nothing matches, the
        // error lists every shown text and each fragment with its resumed state.
        val view = roots().reversed().flatMap { viewsOf(it, TextView::class.java) }
            .firstOrNull { it.isShown && (it.text.toString() == text || it.text.contains(" $text")) }
            ?: throw AssertionError("no \"$text\" in ${roots().flatMap { AppDriver.texts(it) }} of " +
                fragments(main.supportFragmentManager).map { "${it.javaClass.simpleName}:${it.isResumed}" })
        var target: View = view
        // Climbs to the nearest ancestor with a click listener and stops at the root view.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        click(target)
    }

    private fun click(view: View) {
        Thread.sleep(250) // taps within 200 ms of each other are ignored by the app
        assertTrue(view.performClick())
        AppDriver.settle(300)
    }

    /**
     * Depth-first and pre-order: each view is added before its children, so a container always
     * comes before the views it holds.
     */
    private fun <T : View> viewsOf(root: View, cls: Class<T>): List<T> {
        val out = mutableListOf<T>()
        fun walk(v: View) {
            if (cls.isInstance(v)) out += cls.cast(v)!!
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
