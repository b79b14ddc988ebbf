/*
 * Builds the home screen as a LoginBackground that fills the layout, with a column of two 56dp
 * buttons pinned to the bottom: signup first, then login. The button texts and the logo visibility
 * are read once from AppConfig.uiConfig.home at construction. The buttons are exposed read-only so
 * callers can attach handlers to them. They are set during init, so they are non-null once the
 * view is constructed.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.content.Context
import android.widget.RelativeLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import org.jetbrains.anko.*
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragmentView(context: Context) : _RelativeLayout(context) {
    val loginBackground: LoginBackground
    var signupButton: PrimaryButton? = null
        private set
    var loginButton: PrimaryButton? = null
        private set

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        val home = AppConfig.uiConfig.home
        val logoVisible = home.isLogoVisible
        val background = LoginBackground(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), logoVisible)
        AnkoInternals.addView(this, background)
        // lparams returns the same background view. It is added first, so the button column added
        // later draws on top of it.
        loginBackground = background.lparams(matchParent, matchParent)
        verticalLayout {
            val signup = PrimaryButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
            // The 56dp height and 16dp bottom margin space the buttons evenly; the login button
            // also gets 16dp below it.
            signup.layoutParams = RelativeLayout.LayoutParams(matchParent, signup.dip(56)).also { params -> params.bottomMargin = signup.dip(16) }
            AnkoInternals.addView(this, signup)
            signup.fill(home.signupButtonText, null)
            signupButton = signup
            val login = PrimaryButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
            login.layoutParams = RelativeLayout.LayoutParams(matchParent, login.dip(56)).also { params -> params.bottomMargin = login.dip(16) }
            AnkoInternals.addView(this, login)
            login.fill(home.signinButtonText, null)
            loginButton = login
        }.lparams(matchParent, wrapContent) {
            // Keeps the button column on the bottom edge, over the background, whatever the screen
            // height.
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Horizontal padding is applied to the whole view, not to the button column
            this@HomeFragmentView.leftPadding = this@HomeFragmentView.dip(16)
            this@HomeFragmentView.rightPadding = this@HomeFragmentView.dip(16)
        }
    }
}
