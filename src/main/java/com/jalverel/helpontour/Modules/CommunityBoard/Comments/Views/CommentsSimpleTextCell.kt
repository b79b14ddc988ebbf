/*
 * A fixed-height row, 64dp tall, showing one centred text line with 16dp side margins, styled from
 * a TitleImpl config. Each setText call sets the text and reapplies colour, typeface and size, so
 * a reused cell always takes the style of the latest config.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views

import android.content.Context
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.UIConfigComponents.TitleImpl
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CommentsSimpleTextCell(context: Context) : _RelativeLayout(context) {
    private val titleTV: TextView =
        textView { gravity = Gravity.CENTER_HORIZONTAL }.lparams(matchParent, wrapContent) {
            leftMargin = dip(16)
            rightMargin = dip(16)
            centerInParent()
        }

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, context.dip(64))
    }

    fun setText(text: String, uiConfig: TitleImpl) {
        titleTV.text = text
        with(titleTV) {
            textColor = uiConfig.color.hexToColor()
            typeface = uiConfig.font.toTypeface()
            // A plain TextView textSize assignment uses scaled pixels, so fontSize is read as sp.
            textSize = uiConfig.fontSize
        }
    }
}
