/*
 * Lays out the sign-up form as one vertical column inside a scroll view. It takes texts, colours
 * and the choice of optional rows from AppConfig.uiConfig.signup. Each built view goes into a
 * property with a private setter, so outside code reads the views while only init assigns them.
 * AppConfig.load must have run before construction, because init reads uiConfig directly. Rows are
 * spaced by bottom margins, and the confirm button closes the column.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.content.Context
import android.text.InputType
import android.widget.FrameLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.SelectButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Components.primaryButton
import com.jalverel.helpontour.Components.secureTextInputField
import com.jalverel.helpontour.Components.selectButton
import com.jalverel.helpontour.Components.textInputField
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.R
import com.jalverel.helpontour.primaryBackgroundColor

import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Views are assigned during init. The phone row (code button and number field) is built only when
 * the config shows the phone input, and the phone checkbox only when it also has a promo messages
 * text; otherwise those stay null.
 */
class SignUpFragmentView(context: Context) : _ScrollView(context) {
    /**
     * Always assigned in init, yet typed nullable like the optional views, so callers still go
     * through ?. or !!.
     */
    var usernameIF: TextInputField? = null
        private set
    var emailIF: TextInputField? = null
        private set
    var passwordIF: TextInputField? = null
        private set
    var chooseCountryButton: SelectButton? = null
        private set
    var postalCodeIF: TextInputField? = null
        private set
    var choosePhoneCodeButton: SelectButton? = null
        private set
    var phoneNumberIF: TextInputField? = null
        private set
    var promoEmailsCheckboxView: CheckboxView? = null
        private set
    var phoneCheckboxView: CheckboxView? = null
        private set
    var termsAndPolicyCheckboxView: CheckboxView? = null
        private set
    var signUpButton: PrimaryButton? = null
        private set

    init {
        val signup = AppConfig.uiConfig.signup
        // Parsed once and shared by all three checkboxes.
        val checkboxTextColor = signup.checkboxTextColor.hexToColor()
        // Lets the content scroll into the 16dp padding area instead of being clipped at its edge.
        clipToPadding = false
        backgroundColor = AppConfig.uiConfig.primaryBackgroundColor
        // Fills the parent; the inner column below instead gets wrap_content height.
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        padding = dip(16)

        verticalLayout {
            usernameIF = textInputField {
                editText.hint = "Username"
                enableAutofill()
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(16) }

            emailIF = textInputField {
                editText.hint = "Email"
                enableAutofill()
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(16) }

            // Unlike the username and email fields, the password field does not call
            // enableAutofill.
            passwordIF = secureTextInputField {
                editText.hint = "Password"
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(16) }

            chooseCountryButton = selectButton {
                // textView is nullable here, so the hint is skipped without error when it is
                // absent.
                textView?.hint = "Country"
            }.lparams(width = matchParent, height = dip(56)) { bottomMargin = dip(16) }

            postalCodeIF = textInputField {
                editText.hint = "Postal code"
                // The text class with the postal-address variation still allows letters as well as
                // digits.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(16) }

            // The same flag is checked again before the phone checkbox, so both phone rows follow
            // it.
            if (signup.phoneNumberInputVisible) {
                linearLayout {
                    choosePhoneCodeButton = selectButton {
                        // Fixed at 135dp wide and 56dp tall, the same height as the country
                        // button.
                        textView?.hint = "Code"
                    }.lparams(width = dip(135), height = dip(56))

                    // Takes the rest of the row after the fixed 135dp code button.
                    phoneNumberIF = textInputField {
                        editText.hint = "Phone number"
                        // The number class alone gives a digits keyboard with no sign or decimal
                        // point.
                        inputType = InputType.TYPE_CLASS_NUMBER
                    }.lparams(width = matchParent, height = wrapContent) { leftMargin = dip(8) }
                }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(16) }
            }

            // setText stores the SpannableString that the fragment's addLink calls then mark up.
            promoEmailsCheckboxView = checkboxView(checkboxTextColor) {
                // Built whatever the config says, unlike the phone checkbox.
                setText(signup.promoEmailsText.text)
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(12) }

            if (signup.phoneNumberInputVisible) {
                // let skips the phone checkbox when promoMessagesText is null; otherwise its text
                // property is shown.
                signup.promoMessagesText?.let {
                    phoneCheckboxView = checkboxView(checkboxTextColor) {
                        setText(it.text)
                    }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(12) }
                }
            }

            termsAndPolicyCheckboxView = checkboxView(checkboxTextColor) {
                setText(signup.termsAndPrivacyPolicyText.text)
            }.lparams(width = matchParent, height = wrapContent) { bottomMargin = dip(12) }

            // This 16dp top margin adds to the last checkbox's 12dp bottom margin, giving a 28dp
            // gap above the button.
            signUpButton = primaryButton(signup.confirmButtonText, R.drawable.ic_chevron_right)
                .lparams(width = matchParent, height = dip(56)) { topMargin = dip(16) }
        }.apply {
            // wrap_content lets the form grow taller than the scroll view and scroll.
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }
    }
}
