/*
 * Builds one full-width picker row, 48dp tall. It holds a single-line label styled from
 * AppConfig's picker cell settings, cut off with an ellipsis at the end and inset 16dp on each
 * side.
 */
package com.jalverel.helpontour.Modules.Picker

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.setupConfig
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class PickerItemCell(context: Context) : _RelativeLayout(context) {
    /**
     * Assigned by setupUI during init, so callers can use it as soon as the cell is constructed.
     */
    lateinit var textView: TextView

    init {
        setupUI()
    }

    private fun setupUI() {
        layoutParams = RelativeLayout.LayoutParams(matchParent, context.dip(48))
        gravity = Gravity.CENTER_VERTICAL

        textView = textView {
            setupConfig(AppConfig.uiConfig.pickerScreen.cell.label)

            maxLines = 1
            // With maxLines 1, a long item text ends in "…" and the row height stays fixed.
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(width = wrapContent, height = wrapContent) {
            leftMargin = context.dip(16)
            rightMargin = context.dip(16)
        }
    }
}
