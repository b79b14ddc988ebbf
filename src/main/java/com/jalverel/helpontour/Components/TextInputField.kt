/*
 * A vertical input widget that stacks a rounded EditText, with an optional eye toggle on its right
 * edge, above an error label, all styled from AppConfig.uiConfig.inputView. The observable
 * properties inputType, isMultiline, isSecure and error each re-run the update helpers when
 * assigned, so the EditText's input type, height, background and label are always recomputed from
 * the current state. Delegates.observable does not fire for the initial value, so no helper runs
 * before init has built editText and errorTextView. Text changes reach callers only through the
 * onValueChanged and afterValueChanged lambdas.
 */
package com.jalverel.helpontour.Components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.InputView
import com.jalverel.helpontour.UIConfigComponents.toTypeface

import kotlin.properties.Delegates

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * isSecureInputField is fixed at construction and decides whether an eye button exists at all,
 * while the private isSecure flag toggles between masked and plain input on such fields.
 */
open class TextInputField(
    context: Context,
    private val isSecureInputField: Boolean = false
) : _LinearLayout(context) {

    /**
     * Builds a non-secure field from a context alone.
     */
    constructor(context: Context) : this(context, false)

    /**
     * Receives an empty SpannableStringBuilder when the platform passes a null Editable.
     */
    var afterValueChanged: (Editable) -> Unit = { }

    var onValueChanged: (String) -> Unit = { }

    /**
     * Defaults to plain text with the email-address variation. While the field is multiline, this
     * value is ignored; while secure, it is kept only for numeric classes (see updateInputType).
     */
    open var inputType: Int by Delegates.observable(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) { _, _, _ ->
        updateInputType()
        applyStyling()
        updateEyeButtonAndEditText()
    }

    /**
     * Switching this changes the EditText height between 56dp and 128dp and replaces the input
     * type with multi-line text.
     */
    open var isMultiline: Boolean by Delegates.observable(false) { _, _, _ ->
        updateMultiline()
        applyStyling()
    }

    /**
     * Starts out equal to isSecureInputField and is flipped only by the eye button.
     */
    private var isSecure: Boolean by Delegates.observable(isSecureInputField) { _, _, _ ->
        updateEyeButtonAndEditText()
    }

    /**
     * Any non-null value, even a blank one, switches the background to the error drawable; a blank
     * value just hides the label. For example, error = "" gives an error border with no text, and
     * null restores the normal border.
     */
    var error: String? by Delegates.observable(null as String?) { _, _, _ ->
        updateErrorText()
    }

    private val config: InputView

    lateinit var editText: EditText
        private set

    var eyeButton: ImageButton? = null
        private set

    val constraintLayout: ConstraintLayout

    val errorTextView: TextView

    init {
        config = AppConfig.uiConfig.inputView
        orientation = VERTICAL
        gravity = Gravity.FILL_VERTICAL

        // The EditText fills the ConstraintLayout at 56dp high, and the 40dp eye button sits on
        // top of its right side, inset 12dp.
        constraintLayout = constraintLayout {

            editText {
                leftPadding = dip(28)
                rightPadding = dip(28)
            }.lparams(matchParent, dip(56)) {
                margin = dip(0)
                topToTop = ConstraintSet.PARENT_ID
                leftToLeft = ConstraintSet.PARENT_ID
                rightToRight = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
            }.also {
                editText = it
            }

            // Non-secure fields never create the button, so eyeButton stays null for them.
            if (isSecureInputField) {
                imageButton {
                    backgroundColor = Color.TRANSPARENT
                    // The isSecure observer then redraws the icon and switches the input type.
                    onSingleClick {
                        isSecure = !isSecure
                    }
                }.lparams(dip(40), dip(40)) {
                    topToTop = ConstraintSet.PARENT_ID
                    bottomToBottom = ConstraintSet.PARENT_ID
                    rightToRight = ConstraintSet.PARENT_ID
                    rightMargin = dip(12)
                }.also {
                    eyeButton = it
                }
            }

        }.lparams(matchParent, wrapContent) {
        }

        errorTextView = textView {
            leftPadding = dip(28)
            rightPadding = dip(28)
        }.lparams(matchParent, wrapContent) {
            topMargin = dip(8)
            bottomMargin = dip(0)
        }

        layoutParams = LinearLayout
            .LayoutParams(matchParent, wrapContent)

        errorTextView.typeface = Font.regularTF()

        orientation = VERTICAL

        // This order matters: the input type is set first, then updateMultiline resizes the field
        // and sets it again, and only then do styling, the listener and the eye icon follow.
        updateInputType()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is off by default; enableAutofill turns it back to auto. Below API 26, both
            // calls do nothing.
            editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        updateMultiline()
        applyStyling()
        addTextChangedListener()
        updateEyeButtonAndEditText()
    }

    /**
     * Forwarding the flag lets the disabled text color and the disabled background state apply to
     * the EditText itself.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }

    fun applyStyling() {
        editText.typeface = config.textParams.font.toTypeface()
        editText.textSize = config.textParams.fontSize.toFloat()
        val colorValue = config.textParams.color.hexToColor()

        // ColorStateList takes the first matching entry, and the empty set matches every state, so
        // the not-enabled entry must come first or the dimmed color would never show.
        val colorStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )

        val colors = intArrayOf(
            colorValue.adjustColor(0.6f),
            colorValue
        )

        val colorTextStateList = ColorStateList(colorStates, colors)
        editText.setTextColor(colorTextStateList)
        editText.hintTextColor = config.placeholderColor.hexToColor()

        // Rebuilds the background as well, so re-styling keeps any current error border.
        updateErrorText()
        errorTextView.textColorResource = R.color.input_error
        errorTextView.textSize = 12f
    }

    fun enableAutofill() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_AUTO
        }
    }

    @SuppressLint("WrongConstant")
    private fun updateMultiline() {

        // Single-line fields are capped at one line; multiline fields get 0 here and grow within
        // the fixed 128dp height, scrolling inside it.
        editText.maxLines = if (!isMultiline) 1 else 0
        if (isMultiline) {
            editText.overScrollMode = View.OVER_SCROLL_ALWAYS
            editText.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET

            editText.gravity = Gravity.TOP

            editText.topPadding = dip(16)
            editText.bottomPadding = dip(16)
        } else {
            editText.overScrollMode = View.OVER_SCROLL_NEVER
            editText.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET

            editText.gravity = Gravity.CENTER_VERTICAL

            editText.topPadding = dip(0)
            editText.bottomPadding = dip(0)
        }

        updateInputType()

        val editTextHeight = if (isMultiline) dip(128) else dip(56)
        val params = editText.layoutParams as ConstraintLayout.LayoutParams

        // Reassigning layoutParams triggers a new layout, so it happens only when the height
        // actually changes.
        if (params.height != editTextHeight) {
            params.height = editTextHeight
            editText.layoutParams = params
        }
    }

    private fun updateInputType() {

        if (isMultiline) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            if (isSecure) {
                // Numeric fields keep their class and only get the password variation
                if ((inputType and InputType.TYPE_CLASS_NUMBER) != 0) {
                    editText.inputType = inputType or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                } else {
                    // Non-numeric types lose their variation entirely; for example, the default
                    // email type becomes text password while secure.
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            } else {
                editText.inputType = inputType
            }
        }

        // Puts the cursor after the last character once the input type has been reapplied.
        editText.setSelection(editText.text.length)
    }

    private fun updateErrorText() {
        if (error != null) {
            errorTextView.text = error
            errorTextView.visibility = if (error.isNullOrBlank()) View.GONE else View.VISIBLE
            editText.backgroundResource = R.drawable.input_error
            this.tag = R.drawable.input_error
        } else {
            errorTextView.text = ""
            errorTextView.visibility = View.GONE
            val cornerRadius = dip(28).toFloat()
            val fillColor = config.backgroundColor.hexToColor()
            val borderColorConfig = config.borderColor
            // Three border variants share one fill color and a 28dp corner radius; they are passed
            // in the order normal, disabled, highlighted.
            editText.backgroundDrawable = DrawableBuilder.stateListDrawable(
                {
                    DrawableBuilder.createColorDrawable(
                        fillColor,
                        cornerRadius,
                        borderColorConfig.normal.hexToColor()
                    )
                },
                {
                    DrawableBuilder.createColorDrawable(
                        fillColor,
                        cornerRadius,
                        borderColorConfig.disabled.hexToColor()
                    )
                },
                {
                    DrawableBuilder.createColorDrawable(
                        fillColor,
                        cornerRadius,
                        borderColorConfig.highlighted.hexToColor()
                    )
                }
            )
        }
    }

    /**
     * Called once from init, so each edit fires both callbacks exactly once per change event.
     * onValueChanged gets an empty string when the text is null.
     */
    private fun addTextChangedListener() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onValueChanged(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {
                afterValueChanged(s ?: SpannableStringBuilder(""))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
    }

    /**
     * The icon is tinted with the text color and dimmed to 40% alpha while input is masked, then
     * restored to full alpha when it is shown. The input type and styling are then reapplied to
     * match the new isSecure value.
     */
    private fun updateEyeButtonAndEditText() {

        if (!isSecureInputField) return

        eyeButton?.let { eye ->
            val icon = ResourcesCompat.getDrawable(context.resources, R.drawable.eye, null)
            val alpha = if(isSecure) 0.4f else 1f
            val tintColor = config.textParams.color.hexToColor()
            icon?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
            eye.setImageDrawable(icon)
            eye.alpha = alpha
            updateInputType()
            applyStyling()
        }
    }

}
