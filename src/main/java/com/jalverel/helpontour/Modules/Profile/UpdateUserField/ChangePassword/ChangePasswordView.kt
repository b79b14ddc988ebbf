/*
 * Builds a scrolling change-password form in code with Anko: a title, a subtitle, three password
 * input fields and a submit button with a progress spinner layered over its center. Text sizes,
 * colors and fonts come from AppConfig.uiConfig, so restyling happens there and not here. The
 * class only builds the layout; it exposes the inputs, button and spinner so other code can read
 * values, attach listeners and toggle the spinner. Every exposed property is assigned during init,
 * so it is non-null once construction returns, though callers still have to unwrap the nullable
 * types.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.toTypeface

import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ChangePasswordView(context: Context) : _ScrollView(context) {

    /**
     * Each widget reference can be read from outside but only assigned here, so callers can wire
     * up behaviour without swapping the widget out.
     */
    var oldIF: TextInputField? = null
        private set
    var newIF: TextInputField? = null
        private set
    var confirmationIF: TextInputField? = null
        private set
    var submitButton: PrimaryButton? = null
        private set
    var progressIndicator: ProgressBar? = null
        private set

    init {
        // With clipping off, content scrolls through the padded margin instead of being cut off at
        // the padding edge.
        clipToPadding = false
        backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
        // Gives the scroll view itself full-size layout params, and the block applies a 16dp
        // padding around all of its content.
        lparams(width = matchParent, height = matchParent) {
            padding = dip(16)
        }

        // A ScrollView holds only one direct child, so every element goes into this single
        // vertical layout.
        verticalLayout {
            textView {
                textResource = R.string.profile_change_password_title

                val config = AppConfig.uiConfig.profileUpdateAttributeScreen.title
                textSize = config.fontSize
                textColor = config.color.hexToColor()
                typeface = config.font.toTypeface()
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }

            textView {
                textResource = R.string.profile_change_password_subtitle

                val config = AppConfig.uiConfig.profileUpdateAttributeScreen.hint
                textSize = config.fontSize
                textColor = config.color.hexToColor()
                typeface = config.font.toTypeface()
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }

            // The three fields are built the same way and differ only in their hint; theme 0 adds
            // no extra theme around the field.
            oldIF = ankoView({ TextInputField(it, true) }, theme = 0) {
                editText.hintResource = R.string.profile_change_password_old_hint
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(32)
            }

            newIF = ankoView({ TextInputField(it, true) }, theme = 0) {
                editText.hintResource = R.string.profile_change_password_new_hint
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }

            confirmationIF = ankoView({ TextInputField(it, true) }, theme = 0) {
                editText.hintResource = R.string.profile_change_password_confirmation_hint
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(16)
            }

            // The relative layout lets the spinner sit centered on top of the button, inside a
            // fixed 56dp row that the button fills.
            relativeLayout {
                val submitTitle = context.getString(R.string.profile_change_password_submit_button)

                // The button is filled after it has been added to the layout
                submitButton = ankoView({ PrimaryButton(it) }, theme = 0) {}.apply {
                    fill(submitTitle, null)
                }.lparams(width = matchParent, height = matchParent)

                progressIndicator = progressBar {
                    setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
                    // The spinner starts hidden, so only the button shows until some other code
                    // makes it visible.
                    visibility = View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

            }.lparams(width = matchParent, height = dip(56)) {
                topMargin = dip(16)
            }
        }.lparams(width = matchParent, height = wrapContent)
    }
}
