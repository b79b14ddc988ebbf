/*
 * Builds the email verification screen in code with Anko. It stacks a scrollable column (title,
 * message, numeric code field, a row of two secondary buttons and a primary "Next" button) under a
 * full-screen progress overlay. Button taps call the onSubmit, onChangeEmail and onResendCode
 * lambdas, which are read when the tap happens, so the owner can assign them after construction.
 * Setting isLoadingMode shows or hides the overlay through updateViewState. Styles come from
 * AppConfig.uiConfig.emailVerification and are read once, when the view is created.
 */
package com.jalverel.helpontour.Modules.verification

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Misc.DisablingTouchesLayout
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.EmailVerification

import kotlin.properties.Delegates

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._RelativeLayout

/**
 * Children of this RelativeLayout are added in order, so the overlay, added last, draws above the
 * scroll view.
 */
class EmailVerificationView(context: Context) : _RelativeLayout(context)
{
    // Layout metrics in dip
    private class Metrics
    {
        companion object
        {
            // These values are dip and are converted with dip() where they are used; for example,
            // 20 on a screen with density 2.0 becomes 40 px.
            val subItemOffset = 8
            val controlsOffset = 20
            val inputTopOffset = 20
            val primaryButtonHeight = 56
            val secondaryButtonHeight = 44
        }
    }

    private val screenConfig: EmailVerification = AppConfig.uiConfig.emailVerification

    /**
     * The observer runs after every assignment, even when the value is unchanged, and keeps the
     * overlay in step with the flag.
     */
    var isLoadingMode: Boolean by Delegates.observable(false) { _, _, _ -> updateViewState() }

    var onSubmit: () -> Unit = {}
    var onChangeEmail: () -> Unit = {}
    var onResendCode: () -> Unit = {}

    lateinit var titleLabel: TextView
        private set
    lateinit var messageLabel: TextView
        private set
    lateinit var inputField: TextInputField
        private set
    lateinit var submitButton: PrimaryButton
        private set
    /**
     * Assigned once in init, after the scroll view, so it exists before the first updateViewState
     * call.
     */
    val progressIndicatorLayout: ViewGroup

    init
    {
        scrollView {
            verticalLayout {
                titleLabel = textView {
                    // The config style is applied first, so the gravity and text set on the next
                    // lines take precedence over the same properties set by the style.
                    screenConfig.titleLabel.apply(this)
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "Email verification"
                }.lparams(width = matchParent, height = wrapContent)

                messageLabel = textView {
                    gravity = Gravity.CENTER_HORIZONTAL
                    screenConfig.messageLabel.apply(this)
                    text = "Enter the confirmation code we sent to your email."
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(Metrics.subItemOffset)
                }

                // Theme 0 builds the field with the current context and no theme wrapper.
                inputField = ankoView({ TextInputField(it) }, theme = 0) {
                    // Brings up a numeric keyboard, because the code is digits only.
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    editText.hint = "Confirmation Code"
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(Metrics.inputTopOffset)
                }

                linearLayout {
                    ankoView({ ButtonLayout(it) }, theme = 0) {
                        setupTextView {
                            text = "Change email"
                            screenConfig.changeEmailButton.title.apply(this)
                        }
                        onSingleClick { onChangeEmail() }
                    }.lparams(width = matchParent, height = matchParent) {
                        // Equal weights split the row's width between the two buttons, half each.
                        weight = 50f
                    }

                    ankoView({ ButtonLayout(it) }, theme = 0) {
                        setText("Resend code")

                        setupTextView {
                            screenConfig.resendCodeButton.title.apply(this)
                        }
                        onSingleClick { onResendCode() }
                    }.lparams(width = matchParent, height = matchParent) {
                        weight = 50f
                    }
                }.lparams(width = matchParent, height = dip(Metrics.secondaryButtonHeight)) {
                    topMargin = dip(Metrics.subItemOffset)
                }

                submitButton = ankoView({ PrimaryButton(it) }, theme = 0) {
                    onSingleClick { onSubmit() }
                }.apply {
                    fill("Next", null)
                }.lparams(width = matchParent, height = dip(Metrics.primaryButtonHeight)) {
                    topMargin = dip(Metrics.subItemOffset)
                }

            }.lparams(width = matchParent, height = wrapContent) {
                leftMargin = dip(Metrics.controlsOffset)
                rightMargin = dip(Metrics.controlsOffset)
            }
        }.lparams(width = matchParent, height = matchParent)

        // While visible, this full-size layer covers the form.
        progressIndicatorLayout = ankoView({ DisablingTouchesLayout(it) }, theme = 0) {
            isTouchesEnabled = false
            // Being clickable, the overlay consumes taps, so they don't reach the buttons beneath
            // it.
            isClickable = true
            // Starts hidden, which matches the initial isLoadingMode value of false.
            visibility = View.GONE

            progressBar {
                setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
            }.lparams(width = wrapContent, height = wrapContent) {
                // Keeps the spinner centered whatever the overlay's size.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }.lparams(width = matchParent, height = matchParent)

        // The observable delegate doesn't fire for its initial value, so the overlay state is
        // synced once here, after every view exists.
        updateViewState()
    }

    /**
     * Maps the flag to visibility: true gives VISIBLE, false gives GONE, so a hidden overlay takes
     * no layout space.
     */
    internal fun updateViewState()
    {
        progressIndicatorLayout.visibility = if (isLoadingMode) View.VISIBLE else View.GONE
    }
}
