/*
 * Builds one row of the mention list, a relative layout whose background switches between the
 * configured normal and highlighted colors. The row holds a single vertically centered text view,
 * styled from the config title, kept to one line and cut with an ellipsis at the end. textView is
 * readable from outside but assigned only here, so code holding the cell can set its text.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import android.annotation.SuppressLint

@SuppressLint("ViewConstructor")
class MentionUserCell(context: Context, config: CommentsScreen.UsernamePicker.Item)
    : _RelativeLayout(context) {
    /**
     * Always assigned in init, before the constructor returns.
     */
    lateinit var textView: TextView
        private set

    init {
        // Both colors come from hex strings in the item config.
        backgroundDrawable = DrawableBuilder.stateListDrawable(
                normal = {
                    DrawableBuilder.createColorDrawable(config.backgroundColor.hexToColor())
                },
                highlighted = {
                    DrawableBuilder.createColorDrawable(config.highlightedBackgroundColor.hexToColor())
                }
        )

        // For a relative layout, this gravity centers the text view vertically in the row.
        gravity = Gravity.CENTER_VERTICAL
        textView = textView {
            setupConfig(config.title)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(wrapContent, wrapContent) {
            // 16dp of space on each side keeps ellipsized text off the row edges.
            leftMargin = context.dip(16)
            rightMargin = context.dip(16)
        }
    }
}
