/*
 * These Robolectric tests drive the signed-out paths of the app: the welcome page, sign-in, the
 * forgotten-password page, sign-up with its two pickers, email verification, and turning stored
 * old credentials into tokens at start. AppDriver starts the StubServer, launches activities and
 * waits. Each test reads or changes the server's state (users, sessions, verification codes,
 * injected error answers) and then checks either the screen or that state. The helpers search only
 * the visible view tree, tap views through their clickable ancestors, and find dialog fragments by
 * tag, waiting until each one is on screen.
 */
package com.jalverel.helpontour

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.API.ApiUnknownError
import com.jalverel.helpontour.Misc.CountryInfo
import com.jalverel.helpontour.Modules.CountryPicker.CountryPickerAdapter
import com.jalverel.helpontour.Modules.Picker.PickerAdapter
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldView
import com.jalverel.helpontour.Modules.Signup.LoginActivity
import com.jalverel.helpontour.Modules.Signup.Views.HomeFragmentView
import com.jalverel.helpontour.Modules.Signup.Views.LoginBackground
import com.jalverel.helpontour.Modules.Signup.Views.SignInView
import com.jalverel.helpontour.Modules.Signup.Views.SignUpFragmentView
import com.jalverel.helpontour.Modules.verification.EmailVerificationView
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** Issue 3: the signed-out jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignedOutTest {

    /**
     * Walks the tree depth-first and collects views of cls in pre-order, so firstOrNull gives the
     * first match in tree order. A view that is not shown stops the walk, so nothing inside a
     * hidden subtree is ever returned.
     */
    private fun <T : View> all(root: View, cls: Class<T>, out: MutableList<T> = mutableListOf()): List<T> {
        if (!root.isShown) return out
        if (cls.isInstance(root)) out += cls.cast(root)!!
        if (root is ViewGroup) for (i in 0 until root.childCount) all(root.getChildAt(i), cls, out)
        return out
    }

    /**
     * When nothing is found, it fails with every visible text on screen in the message, so the
     * report shows which screen was actually up.
     */
    private fun <T : View> Activity.find(cls: Class<T>): T =
        all(window.decorView, cls).firstOrNull() ?: throw AssertionError("no ${cls.simpleName} in ${AppDriver.texts(this)}")

    /** Taps [view] (or the clickable view holding it) as a finger does; the app ignores taps closer than 200 ms. */
    private fun tap(view: View) {
        var v: View = view
        // Climbs to the nearest clickable ancestor, so tapping a label inside a button or row
        // fires that container's listener. The climb stops where the parent is no longer a View,
        // at the window root.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        Thread.sleep(210)
        v.performClick()
        // Lets the work the click started run before the caller inspects the screen.
        AppDriver.settle(300)
    }

    /**
     * Text is matched after trimming and must be equal, so the argument has to match the displayed
     * text exactly, including its case.
     */
    private fun tapText(root: View, text: String) =
        tap(all(root, TextView::class.java).firstOrNull { it.text.toString().trim() == text }
            ?: throw AssertionError("no \"$text\" in ${AppDriver.texts(root)}"))

    private fun dialogView(activity: Activity, tag: String): View {
        // The dialog fragment is added asynchronously, so its view does not exist at once. The
        // wait is for the view, not only the fragment, so requireView cannot throw.
        AppDriver.idleUntil(what = tag) { (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun latestDialogMessage(): String {
        // Waits for a dialog that is showing, not just any latest dialog. After a dismiss, the old
        // dialog stays the latest but is no longer showing, so a second call waits for the next
        // dialog instead of rereading the old message.
        AppDriver.idleUntil(what = "a dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /** Taps the row that [index] finds in the adapter of the picker dialog (both pickers are tagged alike). */
    private fun pickRow(login: LoginActivity, index: (RecyclerView.Adapter<*>) -> Int) {
        // single() also checks that the picker holds exactly one visible list.
        val list = all(dialogView(login, "CountryPickerFragment"), RecyclerView::class.java).single()
        val row = index(list.adapter!!)
        // RecyclerView binds only the rows it lays out, so the row is scrolled into view and laid
        // out before its view holder is looked up. Otherwise findViewHolderForAdapterPosition
        // could return null.
        list.scrollToPosition(row)
        AppDriver.settle(300)
        tap(list.findViewHolderForAdapterPosition(row)!!.itemView)
        // Both pickers use the same tag, so waiting for this one to go keeps the next pickRow from
        // finding the closing dialog.
        AppDriver.idleUntil(what = "the picker to close") { login.supportFragmentManager.findFragmentByTag("CountryPickerFragment") == null }
    }

    /** Signed out, welcome page already passed: the home screen. */
    private fun home(): LoginActivity {
        // Setting the flag before launch sends the app straight to the home screen instead of the
        // welcome page.
        App.welcomePageRepository.welcomePagePassed = true
        return AppDriver.launchApp(LoginActivity::class.java).also { AppDriver.settle(500) }
    }

    private fun signInForm(login: LoginActivity): SignInView {
        tap(login.find(HomeFragmentView::class.java).loginButton!!)
        return login.find(SignInView::class.java)
    }

    /** Fills the sign-up form of a new user: Germany in the country picker, +43 in the phone-code picker, terms ticked. */
    private fun fillSignUp(login: LoginActivity, username: String, email: String): SignUpFragmentView {
        tap(login.find(HomeFragmentView::class.java).signupButton!!)
        val form = login.find(SignUpFragmentView::class.java)
        form.usernameIF!!.editText.setText(username)
        form.emailIF!!.editText.setText(email)
        form.passwordIF!!.editText.setText("secret-pass")
        form.postalCodeIF!!.editText.setText("10115")
        tap(form.chooseCountryButton!!)
        // Rows are matched by the same flag-and-title string the adapter lists, and the chosen
        // row's text then shows on the button.
        pickRow(login) { (it as CountryPickerAdapter).countries.indexOf(CountryInfo("DE").titleWithFlag()) }
        assertEquals(CountryInfo("DE").titleWithFlag(), form.chooseCountryButton!!.textView!!.text.toString())
        tap(form.choosePhoneCodeButton!!)
        // A phone-code row is the country title with " +43" appended, while the button afterwards
        // shows only "+43". The phone country (AT) is deliberately different from the address
        // country (DE).
        pickRow(login) { (it as PickerAdapter).items.indexOf(CountryInfo("AT").titleWithFlag() + " +43") }
        assertEquals("+43", form.choosePhoneCodeButton!!.textView!!.text.toString())
        form.phoneNumberIF!!.editText.setText("13012345")
        // With every field filled but the terms unticked, sign-up stays disabled. Ticking the
        // single checkbox inside the terms view is what enables it.
        assertFalse(form.signUpButton!!.isEnabled)
        tap(all(form.termsAndPolicyCheckboxView!!, CheckBox::class.java).single())
        assertTrue(form.signUpButton!!.isEnabled)
        return form
    }

    private fun signUpToVerification(server: StubServer): Pair<LoginActivity, EmailVerificationView> {
        // With verification required, a successful sign-up stops on the email verification screen
        // instead of opening MainActivity.
        server.state.enableEmailVerificationAfterSignup = true
        val login = home()
        tap(fillSignUp(login, "new_nina", "nina@example.com").signUpButton!!)
        AppDriver.idleUntil(what = "email verification") { all(login.window.decorView, EmailVerificationView::class.java).isNotEmpty() }
        return login to login.find(EmailVerificationView::class.java)
    }

    @Test
    fun welcomePageShowsOnceAndOkLeadsHome() {
        AppDriver.startServer()
        val login = AppDriver.launchApp(LoginActivity::class.java)
        AppDriver.settle(500)
        tapText(login.window.decorView, "OK GOT IT")
        assertNotNull(login.find(HomeFragmentView::class.java))
        assertTrue(App.welcomePageRepository.welcomePagePassed)
        // A second launch of LoginActivity must skip the welcome text, because the passed flag was
        // kept from the first run.
        val again = AppDriver.launch(LoginActivity::class.java)
        AppDriver.settle(500)
        assertFalse(AppDriver.texts(again).any { it.contains("Your one-stop shop") })
        assertNotNull(again.find(HomeFragmentView::class.java))
    }

    @Test
    fun homeShowsSignUpAndSignInOverTheLoginBackground() {
        AppDriver.startServer()
        val home = home().find(HomeFragmentView::class.java)
        assertEquals(listOf("Sign up", "Sign in"), AppDriver.texts(home))
        // The background is the first child and spans the whole height of the home view, behind
        // the two buttons.
        assertTrue(home.getChildAt(0) is LoginBackground)
        assertEquals(home.height, home.getChildAt(0).height)
    }

    @Test
    fun signInWithLoginAndPasswordOpensMainActivity() {
        val server = AppDriver.startServer()
        val form = signInForm(home())
        assertFalse(form.submitButton!!.isEnabled)
        // the login field, and the password once the eye shows it, take text as an email address
        val emailText = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        assertEquals(emailText, form.loginInput!!.editText.inputType)
        tap(form.passwordInput!!.eyeButton!!)
        assertEquals(emailText, form.passwordInput!!.editText.inputType)
        form.loginInput!!.editText.setText("mia@example.com")
        assertFalse(form.submitButton!!.isEnabled)
        form.passwordInput!!.editText.setText("member-pass")
        assertTrue(form.submitButton!!.isEnabled)
        tap(form.submitButton!!)
        AppDriver.waitForActivity(MainActivity::class.java)
        assertEquals("member_mia", App.userRepository.user?.username)
        // The session whose access token the app stored belongs to member_mia, so the token came
        // from this login and not from anywhere else.
        assertEquals(server.state.user("member_mia")!!.id, server.state.sessions.single { it.accessToken == App.credentialsStore.token }.userId)
    }

    @Test
    fun signInWithAWrongPasswordShowsTheWrongEmailOrPasswordText() {
        val server = AppDriver.startServer()
        val login = home()
        val form = signInForm(login)
        // The login field also takes a username here; the wrong password is what makes the server
        // refuse.
        form.loginInput!!.editText.setText("member_mia")
        form.passwordInput!!.editText.setText("not-her-password")
        tap(form.submitButton!!)
        assertEquals(login.getString(R.string.sign_in_wrong_email_or_password), latestDialogMessage())
        assertFalse(App.credentialsStore.isSignedIn())

        // a 422 answered by a proxy's HTML page, not the API's JSON, is an unknown error
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        server.state.proxyAnswers += 422
        tap(form.submitButton!!)
        assertEquals(ApiUnknownError.getErrorMessage(), latestDialogMessage())
    }

    @Test
    fun forgotPasswordOpensTheResetPageInTheModalBrowser() {
        AppDriver.startServer()
        val login = home()
        tapText(signInForm(login), "Forgot password?")
        // The browser dialog's tag is the prefix joined to the localized page title, so the string
        // resource has to match the one the app uses.
        val tag = "ModalWebBrowserFragment_" + login.getString(R.string.reset_password_title)
        val web = all(dialogView(login, tag), WebView::class.java).single()
        assertEquals(AppConfig.resetPasswordUrl, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun signUpShowsAFieldErrorThenSignsTheNewUserIn() {
        val server = AppDriver.startServer()
        server.state.enableEmailVerificationAfterSignup = false
        val login = home()
        // member_mia already exists on the server, so this sign-up is refused with a field error
        // on the username.
        val form = fillSignUp(login, "member_mia", "nina@example.com")
        tap(form.signUpButton!!)
        AppDriver.idleUntil(what = "the username error") { form.usernameIF!!.errorTextView.isShown }
        assertEquals("has already been taken", form.usernameIF!!.errorTextView.text.toString())
        form.usernameIF!!.editText.setText("new_nina")
        // Editing the field hides its error at once, before anything is sent again.
        assertFalse(form.usernameIF!!.errorTextView.isShown)
        tap(form.signUpButton!!)
        AppDriver.waitForActivity(MainActivity::class.java)
        val nina = server.state.user("new_nina")!!
        assertEquals("DE", nina.attributes["country_code"])
        assertEquals("AT", nina.attributes["phone_number_country_code"])
        // The stored number is the dial code followed by the national number: "+43" + "13012345"
        // gives "+4313012345".
        assertEquals("+4313012345", nina.attributes["phone_number"])
        assertEquals(nina.id, server.state.sessions.single { it.accessToken == App.credentialsStore.token }.userId)
    }

    @Test
    fun emailVerificationChangesEmailResendsAndVerifiesTheServersCode() {
        val server = AppDriver.startServer()
        val (login, screen) = signUpToVerification(server)
        // Changing the email brings up a fresh verification screen, so current() searches again
        // each time instead of reusing screen.
        fun current() = login.find(EmailVerificationView::class.java)
        val nina = server.state.user("new_nina")!!
        // The server answers this code with the "is invalid" field error shown below.
        screen.inputField.editText.setText("000000x")
        tap(screen.submitButton)
        AppDriver.idleUntil(what = "the code error") { screen.inputField.errorTextView.isShown }
        assertEquals("is invalid", screen.inputField.errorTextView.text.toString())

        tapText(screen, "Change email")
        val change = login.find(UpdateUserFieldView::class.java)
        change.valueIF!!.editText.setText("nina2@example.com")
        tap(change.submitButton!!)
        AppDriver.idleUntil(what = "the new email") {
            all(login.window.decorView, EmailVerificationView::class.java).any { it.messageLabel.text.contains("nina2@example.com") }
        }
        assertEquals("nina2@example.com", nina.email)
        // The email change leaves no pending code, so the code typed later has to come from the
        // resend.
        assertEquals(null, server.state.verificationCodes[nina.id])

        tapText(current(), "Resend code")
        AppDriver.idleUntil(what = "a new code") { server.state.verificationCodes[nina.id] != null }
        // Types the code the server generated for the resend, which is the only one it accepts.
        current().inputField.editText.setText(server.state.verificationCodes[nina.id])
        tap(current().submitButton)
        AppDriver.waitForActivity(MainActivity::class.java)
        assertTrue(nina.emailVerified)
    }

    @Test
    fun emailVerificationCanBeSkipped() {
        val server = AppDriver.startServer()
        val (login, _) = signUpToVerification(server)
        tapText(login.window.decorView, "Skip")
        AppDriver.waitForActivity(MainActivity::class.java)
        assertFalse(server.state.user("new_nina")!!.emailVerified)
        assertTrue(App.credentialsStore.isSignedIn())
    }

    @Test
    fun theVerificationScreenIsRestoredWhenTheActivityIsRecreated() {
        val (login, _) = signUpToVerification(AppDriver.startServer())
        // A restored verification screen must not make the recreated activity finish itself.
        assertFalse(AppDriver.recreate(login).isFinishing)
    }

    @Test
    fun storedEmailAndPasswordAreExchangedForTokensAtStart() {
        val server = AppDriver.startServer()
        // Plants the email and password under the keys the older storage used. At start, the app
        // has to log in with them and then clear the email.
        App.context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
            .putString("Email", "mia@example.com").putString("Password", "member-pass").commit()
        AppDriver.launchApp(MainActivity::class.java)
        assertEquals(server.state.user("member_mia")!!.id, server.state.sessions.single { it.accessToken == App.credentialsStore.token }.userId)
        assertEquals(null, App.credentialsStore.email)
    }

    @Test
    fun oldShawnTokenIsExchangedForTokensAtStart() {
        val server = AppDriver.startServer()
        // Creates the old key-value database holding a token stored as a JSON-quoted string. At
        // start it is exchanged for a session and the database file is deleted.
        App.context.openOrCreateDatabase("RKStorage", Context.MODE_PRIVATE, null).use {
            it.execSQL("create table catalystLocalStorage (key text primary key, value text not null)")
            it.execSQL("insert into catalystLocalStorage (key, value) values (?, ?)", arrayOf("X-Auth-Token", "\"legacy-token-mia\""))
        }
        AppDriver.launchApp(MainActivity::class.java)
        assertEquals(server.state.user("member_mia")!!.id, server.state.sessions.single { it.accessToken == App.credentialsStore.token }.userId)
        assertFalse(App.context.databaseList().contains("RKStorage"))
    }
}
