/*
 * Builds a comment-entry bar with a reply banner, hidden at first, stacked above a row that holds
 * a multi-line text field and a send button, all styled from two config objects. User actions go
 * out through the public lambda fields. Callers push state back in through the public methods,
 * which edit the text, switch the banner and enable or disable controls. replaceInputTextValue and
 * the field's TextWatcher share the ignoreTextChanges flag, so programmatic edits do not reach
 * onInputTextChanged. The ViewManager extension at the end lets Anko layout code create the bar.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.hideKeyboard
import com.jalverel.helpontour.Extensions.showKeyboard
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.EditTextWithListeners
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.toDipFloat

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Child views are held in nullable fields because only the three-argument constructor creates
 * them, so every public method uses safe calls and does nothing on a bar built with the
 * one-argument constructor.
 */
class CommentsInputView: _LinearLayout {

    private var replyToTV: TextView? = null
    private var replyToLayout: RelativeLayout? = null

    // Set while the text is replaced programmatically so onInputTextChanged is not fired
    internal var ignoreTextChanges: Boolean = false
    private var inputEditText: EditText? = null

    var onSend: () -> Unit = {}
    var onInputTextChanged: ((String) -> Unit)? = null
    var onInputTextSelectionChanged: ((Int, Int) -> Unit)? = null
    var onDismissReplyTo: () -> Unit = {}

    private var sendButton: RelativeLayout? = null

    /**
     * Creates an empty layout: no children are added and the child fields stay null.
     */
    constructor(context: Context): super(context)

    constructor(context: Context, uiConfig: CommentsScreen.InputField, replyUIConfig: CommentsScreen.ReplyBanner): this(context) {

        orientation = VERTICAL

        // The banner starts as GONE, so it takes none of its 56dp height until displayReplyTo
        // makes it visible.
        replyToLayout = relativeLayout {

            visibility = View.GONE
            backgroundColor = replyUIConfig.backgroundColor.hexToColor()

            replyToTV = textView {
                typeface = replyUIConfig.title.font.toTypeface()
                textSize = replyUIConfig.title.fontSize.toFloat()
                textColor = replyUIConfig.title.color.hexToColor()
            }.lparams {
                height = wrapContent
                width = wrapContent
                leftMargin = dip(24)
                centerVertically()
            }

            // A tap on the close icon only calls onDismissReplyTo, and the banner stays visible
            // until the caller calls dismissReplyTo.
            ankoView({ ButtonLayout(it) }, 0) {
                setIcon(DrawableBuilder.getImage(R.drawable.ic_close, replyUIConfig.closeIconColor.hexToColor()))
                onSingleClick {
                    onDismissReplyTo()
                }
            }.lparams {
                height = matchParent
                width = dip(72)
                alignParentRight()
            }

        }.lparams {
            width = matchParent
            height = dip(56)
        }

        constraintLayout {

            // Both IDs are generated up front because the text field's constraint points at the
            // send button's ID before that button exists.
            val editTextId = View.generateViewId()
            val sendButtonId = View.generateViewId()

            backgroundColor = uiConfig.backgroundColor.hexToColor()

            inputEditText = ankoView({ EditTextWithListeners(it) }, 0) {

                hint = "Enter a comment..."
                hintTextColor = uiConfig.placeholderColor.hexToColor()
                minHeight = dip(42)
                id = editTextId
                typeface = uiConfig.label.font.toTypeface()
                textSize = uiConfig.label.fontSize
                textColor = uiConfig.label.color.hexToColor()
                // Class text plus the multi-line flag lets Enter insert line breaks, and maxLines
                // of 5 stops the field from growing past five lines.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                maxLines = 5
                backgroundColorResource = android.R.color.transparent
                isFocusableInTouchMode = true

                addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // This runs for every change, including the setText calls in
                    // replaceInputTextValue, which is why the flag is checked. A null sequence is
                    // reported as an empty string.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (!ignoreTextChanges) {
                            onInputTextChanged?.invoke(s?.toString() ?: "")
                        }
                    }

                })

                // Forwards the new selection start and end unchanged, and only does so if a
                // listener is set.
                selectionChangedCallback = { start, end ->
                    onInputTextSelectionChanged?.invoke(start, end)
                }

            }.lparams {
                // A width of 0 makes the field fill the space between the parent's left edge (plus
                // 24dp) and the send button's left edge (minus 32dp).
                width = 0
                height = wrapContent

                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                rightToLeft = sendButtonId

                topMargin = dip(15)
                bottomMargin = dip(15)
                leftMargin = dip(24)
                rightMargin = dip(32)
            }

            sendButton = relativeLayout {

                id = sendButtonId

                onSingleClick {
                    onSend()
                }
                isClickable = true
                isFocusable = true

                val buttonConfig = uiConfig.sendButton

                // The background is built from three color/border pairs: normal, disabled and
                // highlighted. Which one shows depends on the enabled state set by
                // setSendButtonEnabled and on presses.
                backgroundDrawable = DrawableBuilder.stateListDrawable(
                        { DrawableBuilder.createColorDrawable(buttonConfig.backgroundColor.normal.hexToColor(), 24.toDipFloat(), buttonConfig.borderColor.normal.hexToColor()) },
                        { DrawableBuilder.createColorDrawable(buttonConfig.backgroundColor.disabled.hexToColor(), 24.toDipFloat(), buttonConfig.borderColor.disabled.hexToColor()) },
                        { DrawableBuilder.createColorDrawable(buttonConfig.backgroundColor.highlighted.hexToColor(), 24.toDipFloat(), buttonConfig.borderColor.highlighted.hexToColor()) }
                )

                imageView {

                    // The icon copies the parent layout's pressed and enabled state, so its tint
                    // changes together with the button background.
                    isDuplicateParentStateEnabled = true

                    val normal = DrawableBuilder.getImage(buttonConfig.icon, buttonConfig.iconColor.normal.hexToColor())
                    val disabled = DrawableBuilder.getImage(buttonConfig.icon, buttonConfig.iconColor.disabled.hexToColor())
                    val pressed = DrawableBuilder.getImage(buttonConfig.icon, buttonConfig.iconColor.highlighted.hexToColor())

                    // If any of the three tinted images comes back null, no drawable is set and
                    // the button shows no icon.
                    if (normal != null && disabled != null && pressed != null) {
                        setImageDrawable(DrawableBuilder.stateListDrawable(
                                { normal },
                                { disabled },
                                { pressed }
                        ))
                    }

                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    centerInParent()
                }

            }.lparams {
                width = dip(48)
                height = dip(48)

                // The button is pinned to the bottom-right, so it stays level with the last line
                // while the text field grows upward.
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                rightMargin = dip(12)
                bottomMargin = dip(12)
            }

        }.lparams {
            width = matchParent
            height = wrapContent
        }

    }

    fun replaceInputTextValue(text: String, range: IntRange?) {

        val currentText = inputEditText?.text


        // Raised around the setText calls so the watcher does not echo this edit back through
        // onInputTextChanged, then lowered again.
        ignoreTextChanges = true

        if (currentText != null) {
            // For empty text, indices is 0..-1, which replaces nothing and inserts text at
            // position 0.
            val range = range ?: currentText.indices
            inputEditText?.setText(currentText.replaceRange(range, text))
            inputEditText?.setSelection(range.first + text.length)
        } else {
            inputEditText?.setText(text)
            inputEditText?.setSelection(text.length)
        }

        ignoreTextChanges = false

        // A replacement made while the field is unfocused also focuses it and asks the input
        // method to show the keyboard.
        if (inputEditText?.hasFocus() == false) {
            inputEditText?.requestFocus()
            context.inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun setFocus() {
        inputEditText?.showKeyboard()
    }

    fun resignFocus() {
        inputEditText?.hideKeyboard()
    }

    fun setInputTextEnabled(enabled: Boolean) {
        inputEditText?.isEnabled = enabled
    }

    /**
     * Disabling the layout switches both its background and the duplicated icon state to their
     * disabled drawables.
     */
    fun setSendButtonEnabled(enabled: Boolean) {
        sendButton?.isEnabled = enabled
    }

    /**
     * Each call overwrites the banner label, so showing a new reply target needs no dismiss first.
     */
    fun displayReplyTo(name: String) {
        replyToLayout?.visibility = View.VISIBLE
        replyToTV?.text = "Replying to $name"
    }

    fun dismissReplyTo() {
        replyToLayout?.visibility = View.GONE
    }
}

/**
 * Anko DSL builder that constructs the configured bar, applies init to it and adds it to the
 * receiving parent.
 */
fun ViewManager.commentsInputView(
        uiConfig: CommentsScreen.InputField,
        replyUIConfig: CommentsScreen.ReplyBanner,
        init: (CommentsInputView).() -> Unit = {}
) = ankoView(
        factory = { CommentsInputView(it, uiConfig, replyUIConfig) },
        theme = 0,
        init = init
)
