/*
 * Builds a horizontal row: a checkbox centred in a 32dp box, followed by a text view in the same
 * colour. The text view can carry tappable link spans. setText must come before addLink. addLink
 * works only on the SpannableString that setText puts in the view, and otherwise returns null. The
 * checkboxView extension creates the view from Anko DSL code, runs its init block and attaches it
 * to the parent.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.addLink as addSpannableLink
import org.jetbrains.anko.*
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.ranges.IntRange

class CheckboxView(context: Context, @ColorInt private val textColor: Int) : _LinearLayout(context) {
    /**
     * Nullable because it is assigned inside the init DSL blocks; the isCheckBoxChecked getter
     * falls back to false while it is null.
     */
    private var checkbox: CheckBox? = null
    private var textView: TextView? = null
    var onCheckboxCheckedChange: () -> Unit = {}

    /**
     * Setting a value that differs from the current state fires the change listener, so
     * onCheckboxCheckedChange also runs for changes made in code.
     */
    var isCheckBoxChecked: Boolean
        get() = checkbox?.isChecked ?: false
        set(value) {
            checkbox?.isChecked = value
        }

    constructor(context: Context) : this(context, R.color.white.toColor())

    init {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        gravity = Gravity.TOP
        leftPadding = context.dip(20)
        rightPadding = context.dip(20)

        linearLayout {
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(dip(32), dip(32))
            checkbox = checkBox {
                alpha = 1f
                // buttonTintList exists only from API 21, so older devices keep the default
                // checkbox tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    buttonTintList = ColorStateList.valueOf(this@CheckboxView.textColor)
                }
                // Both listener arguments are ignored, so a callback that needs the new state
                // reads isCheckBoxChecked.
                setOnCheckedChangeListener { _, _ ->
                    onCheckboxCheckedChange()
                }
            }.lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER }
        }

        textView = textView {
            text = ""
            typeface = Font.regularTF()
            textSize = 16.0f
            this.textColor = this@CheckboxView.textColor
            // Without this movement method, taps on the spans added by addLink would not reach
            // their handlers.
            movementMethod = LinkMovementMethod.getInstance()
            linkTextColor = this@CheckboxView.textColor
        }.lparams(wrapContent, wrapContent) { topMargin = context.dip(4) }
    }

    /**
     * The text is wrapped in a SpannableString so that the cast in addLink succeeds; a plain
     * String would make addLink return null.
     */
    fun setText(string: String) { textView?.text = SpannableString(string) }

    /**
     * Returns the range that addSpannableLink gives for text, searched from startIndex, or null
     * when the view holds no SpannableString.
     */
    fun addLink(text: String, startIndex: Int = 0, handler: () -> Unit): IntRange? {
        (textView?.text as? SpannableString)?.let {
            val range = it.addSpannableLink(text, textColor, startIndex = startIndex, handler = handler)
            // The span is added to the object read out of the view, so it is set back for the view
            // to show it.
            textView?.text = it
            return range
        }
        return null
    }
}

/**
 * Runs init on the new view before adding it, so the parent receives a view that is already
 * configured.
 */
inline fun ViewManager.checkboxView(@ColorInt textColor: Int, init: CheckboxView.() -> Unit = {}): CheckboxView {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = CheckboxView(context, textColor)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
