/*
 * Builds a profile row in code: a light-backed RelativeLayout holding one line of white text and,
 * if asked, a white chevron on the right. The constructor makes both children once and keeps the
 * TextView in a field, so setText can change the label later. The Anko builder at the end lets
 * layouts add the row inline.
 */
package com.jalverel.helpontour.Modules.Profile.Views

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewManager
import android.widget.TextView
import com.jalverel.helpontour.Extensions.resourceToDrawable
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * With an arrow the chevron sits 24dp from the right edge, and the text keeps a 42dp right margin
 * so it ellipsizes before reaching the icon.
 */
class ProfileTextItemView(context: Context, text: String = "", arrow: Boolean = false) : _RelativeLayout(context) {

    var textView: TextView? = null

    /**
     * Context-only constructor gives an empty label and no chevron.
     */
    constructor(context: Context) : this(context, "", false)

    init {
        textView = textView {
            textColorResource = R.color.white
            typeface = Font.regularTF()
            textSize = 16f
            // The receiver here is the TextView, so this calls its own setText; the textView field
            // is only assigned after this block returns.
            setText(text)

            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END

        }.lparams {
            width = wrapContent
            height = wrapContent

            leftMargin = dip(16)
            rightMargin = if (arrow) dip(42) else dip(8)
        }

        if (arrow) imageView(R.drawable.chevron_right.resourceToDrawable(R.color.white)).lparams {
            width = wrapContent
            height = wrapContent

            addRule(ALIGN_PARENT_RIGHT)
            rightMargin = dip(24)
        }

        // Centres both children vertically within the row.
        gravity = Gravity.CENTER_VERTICAL
        backgroundResource = R.color.white0_2
    }

    /**
     * Has no effect while textView is null.
     */
    fun setText(text: String) {
        textView?.text = text
    }
}

/**
 * Passing theme 0 leaves the context unwrapped by any theme.
 */
inline fun ViewManager.profileTextItemView(text: String, arrow: Boolean = false, init: ProfileTextItemView.() -> Unit = {}): ProfileTextItemView {
    return ankoView({ ProfileTextItemView(it, text, arrow) }, theme = 0, init = init)
}
