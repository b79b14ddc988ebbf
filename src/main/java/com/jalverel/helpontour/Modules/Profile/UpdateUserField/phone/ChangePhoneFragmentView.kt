/*
 * Builds a scrolling screen for changing the phone number entirely in code with the Anko DSL,
 * styling every view from AppConfig.uiConfig. The screen stacks a title and hint text, a row
 * pairing a code selector with a numeric input, an optional promo checkbox, and a submit button
 * with a spinner laid over it. Each built view is kept in a property that only this class can
 * assign, so the owning screen can set texts, attach listeners and toggle the spinner. Only styles
 * are applied to the title and hint; their text is left for the caller.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone

import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.SelectButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Modules.Signup.Views.CheckboxView
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.toTypeface

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._ScrollView

class ChangePhoneFragmentView(context: Context) : _ScrollView(context) {
    /**
     * All views are assigned inside init, so they are non-null once the constructor returns,
     * except phoneCheckboxView, which stays null when no promo text is configured.
     */
    var titleTV: TextView? = null
        private set
    var subtitleTV: TextView? = null
        private set
    var choosePhoneCodeButton: SelectButton? = null
        private set
    var phoneNumberIF: TextInputField? = null
        private set
    var phoneCheckboxView: CheckboxView? = null
        private set
    var submitButton: PrimaryButton? = null
        private set

    var progressIndicator: ProgressBar? = null
        private set

    init {
        // Lets scrolled content draw into the 16dp padding instead of being clipped at its edge.
        clipToPadding = false
        backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
        // Layout params for this ScrollView itself, filling a FrameLayout parent.
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        padding = dip(16)

        verticalLayout {
            textView {
                AppConfig.uiConfig.profileUpdateAttributeScreen.title.apply {
                    textSize = fontSize
                    textColor = color.hexToColor()
                    typeface = font.toTypeface()
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }.apply { titleTV = this }

            textView {
                AppConfig.uiConfig.profileUpdateAttributeScreen.hint.apply {
                    textSize = fontSize
                    textColor = color.hexToColor()
                    typeface = font.toTypeface()
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }.apply { subtitleTV = this }

            linearLayout {
                // The selector has a fixed 135dp width, and the input beside it takes the rest of
                // the row after its 8dp left margin.
                choosePhoneCodeButton = ankoView({ SelectButton(it) }, theme = 0) {
                    textView?.hint = "Code"
                }.lparams(width = dip(135), height = dip(56))

                phoneNumberIF = ankoView({ TextInputField(it) }, theme = 0) {
                    // Only the digit keyboard is offered, and the formatting watcher inserts
                    // phone-number separators as the user types.
                    inputType = InputType.TYPE_CLASS_NUMBER
                    editText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
                }.lparams(width = matchParent, height = dip(56)) { leftMargin = dip(8) }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(32)
                bottomMargin = dip(12)
            }

            val signup = AppConfig.uiConfig.signup
            // The checkbox is created only when promoMessagesText is non-null, so callers must
            // null-check phoneCheckboxView.
            signup.promoMessagesText?.let {
                val checkboxTextColor = signup.checkboxTextColor.hexToColor()
                phoneCheckboxView = ankoView({ ctx -> CheckboxView(ctx, checkboxTextColor) }, theme = 0) {
                    setText(it.text)
                }
            }

            // The RelativeLayout stacks the spinner on top of the button inside one 56dp-high box.
            relativeLayout {
                // The title is filled only after the button has been added to the layout
                submitButton = ankoView({ PrimaryButton(it) }, theme = 0) {}.apply {
                    // Called with an empty string and null, so the button shows no title until the
                    // caller fills it.
                    fill("", null)
                }.lparams(width = matchParent, height = matchParent)

                progressIndicator = progressBar {
                    setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
                    // The spinner starts hidden and takes no space until the caller makes it
                    // visible; CENTER_IN_PARENT keeps it centred over the button.
                    visibility = View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }.lparams(width = matchParent, height = dip(56)) {
                topMargin = dip(16)
            }
        }.apply {
            // The column uses wrapContent height so it can grow taller than the viewport and
            // scroll.
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }
    }
}
