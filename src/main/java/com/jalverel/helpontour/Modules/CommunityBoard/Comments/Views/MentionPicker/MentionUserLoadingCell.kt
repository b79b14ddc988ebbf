/*
 * A list row shown while mention candidates load: a relative layout holding a progress bar, styled
 * from the username picker's item config. Its background is built from the item's background and
 * highlighted-background colors, and the spinner is tinted with the item's title color.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.content.Context
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.progressBar

class MentionUserLoadingCell(
    context: Context,
    config: CommentsScreen.UsernamePicker.Item
) : _RelativeLayout(context) {

    init {
        backgroundDrawable = DrawableBuilder.stateListDrawable(
            normal = {
                DrawableBuilder.createColorDrawable(
                    color = config.backgroundColor.hexToColor()
                )
            },
            highlighted = {
                DrawableBuilder.createColorDrawable(
                    color = config.highlightedBackgroundColor.hexToColor()
                )
            }
        )

        // Centering in the parent keeps the spinner in the middle of the fixed-height row that the
        // adapter assigns to it.
        progressBar {
            setIndeterminateIndicatorTint(config.title.color.hexToColor())
        }.lparams {
            centerInParent()
        }
    }
}
