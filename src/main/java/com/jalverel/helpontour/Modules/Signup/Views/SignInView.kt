/*
 * Builds a scrollable sign-in form with account and password fields, a transparent reset-password
 * text button and a submit button, styled from AppConfig.uiConfig. The init block builds the
 * layout before wiring listeners, because the input and button properties stay null until
 * setupLayout assigns them. Each value change reported by either field re-checks whether submit
 * should be enabled. Clicks go to the onLogIn and onForgotPassword callbacks, which do nothing
 * until the owner replaces them.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.widget.Button

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Extensions.setupUsingConfig
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.primaryBackgroundColor

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SignInView(context: Context) : _RelativeLayout(context) {
    /**
     * Assigned only inside setupLayout; the private setters keep outside code from swapping these
     * views.
     */
    var loginInput: TextInputField? = null
        private set
    var passwordInput: TextInputField? = null
        private set
    var submitButton: PrimaryButton? = null
        private set

    /**
     * The click lambdas read these properties when clicked, so replacing them after construction
     * still takes effect.
     */
    var onLogIn: () -> Unit = { }
    var onForgotPassword: () -> Unit = { }

    init {
        // Must come first: before it runs, loginInput and passwordInput are null and the
        // assignments below would be skipped by the safe calls.
        setupLayout()

        loginInput?.onValueChanged = { updateSubmitButtonState() }
        passwordInput?.onValueChanged = { updateSubmitButtonState() }
        // Sets the starting state before any edit; with both fields blank the button is disabled.
        updateSubmitButtonState()
    }

    private fun setupLayout() {
        val signin = AppConfig.uiConfig.signin
        backgroundColor = AppConfig.uiConfig.primaryBackgroundColor
        scrollView {
            // Stretches the content to the scroll view's height even when the form is shorter than
            // the screen.
            isFillViewport = true

            relativeLayout {
                verticalLayout {
                    loginInput = ankoView({ TextInputField(it) }, theme = 0) {
                        lparams(width = matchParent, height = wrapContent) {
                            bottomMargin = dip(16)
                        }
                        editText.hint = signin.accountInput.placeholderText
                        enableAutofill()
                    }

                    passwordInput = ankoView({ TextInputField(it, true) }, theme = 0) {
                        lparams(width = matchParent, height = wrapContent) {
                            bottomMargin = dip(16)
                        }
                        editText.hint = "Password"
                        enableAutofill()
                    }

                    val resetPasswordButton = signin.resetPasswordButton
                    // A null title falls back to empty, so the label is then only padding spaces.
                    val resetPasswordTitle = resetPasswordButton.title.text ?: ""
                    ankoView({ Button(it) }, theme = 0) {
                        setupUsingConfig(resetPasswordButton)
                        onSingleClick { onForgotPassword() }
                    }.apply {
                        setHeight(dip(56))
                        setWidth(matchParent)
                        // Alpha is zero, so only the text shows, with no button background.
                        backgroundColor = Color.parseColor("#00000000")
                        typeface = Font.semiboldTF()
                        textSize = 16f
                        // Four spaces on each side widen the label, e.g. a five-letter title
                        // becomes thirteen characters.
                        text = SpannableString("    $resetPasswordTitle    ")
                        // Clearing it stops Button's default all-caps transformation, so the
                        // configured text keeps its case.
                        transformationMethod = null
                    }

                    val confirmButtonText = signin.confirmButtonText
                    // Assigned here, before init calls updateSubmitButtonState, so the first call
                    // finds a button.
                    submitButton = ankoView({ PrimaryButton(it) }, theme = 0) {
                        onSingleClick { onLogIn() }
                    }.apply {
                        fill(confirmButtonText, R.drawable.ic_chevron_right)
                    }.lparams(width = matchParent, height = dip(56))
                }.lparams(width = matchParent, height = wrapContent) {
                    margin = dip(16)
                }
            }.lparams(width = matchParent, height = wrapContent)
        }.lparams(width = matchParent, height = matchParent)
    }

    // The submit button is enabled only when both login and password are non-blank.
    private fun updateSubmitButtonState() {
        val submitButton = submitButton ?: return
        // Comparing to true turns any null in the chain into false, counting a missing field as
        // blank.
        val hasLogin = loginInput?.editText?.text?.isNotBlank() == true
        val hasPassword = passwordInput?.editText?.text?.isNotBlank() == true
        submitButton.isEnabled = hasLogin && hasPassword
    }
}
