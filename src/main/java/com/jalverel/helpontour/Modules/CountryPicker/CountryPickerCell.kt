/*
 * Builds one country picker row in code with Anko: a RelativeLayout 48dp tall that holds a single
 * text view styled from the picker cell label config.
 */
package com.jalverel.helpontour.Modules.CountryPicker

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

class CountryPickerCell(context: Context) : _RelativeLayout(context) {

    /**
     * Assigned in setupUI during init, so it is set before any holder binds text to it.
     */
    lateinit var textView: TextView

    init {
        setupUI()
    }

    private fun setupUI() {
        this@CountryPickerCell.layoutParams = RelativeLayout.LayoutParams(matchParent, dip(48))
        gravity = Gravity.CENTER_VERTICAL

        textView = textView {
            setupConfig(AppConfig.uiConfig.pickerScreen.cell.label)
            maxLines = 1
            // Long names stay on one line and end in an ellipsis rather than wrapping beyond the
            // 48dp row.
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(wrapContent, wrapContent) {
            leftMargin = dip(16)
            rightMargin = dip(16)
        }
    }

}
