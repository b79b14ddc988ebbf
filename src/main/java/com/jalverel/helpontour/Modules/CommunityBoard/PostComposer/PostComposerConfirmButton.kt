/*
 * Builds the toolbar confirm button of the new-post screen: a 24dp-high, wrap-width view whose
 * rounded background color and label style come from the app's UI config, with a centered "Post"
 * label.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.PostComposer

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.ToolbarButton
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.UIConfigComponents.apply
import com.jalverel.helpontour.toDipFloat

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

class PostComposerConfirmButton(context: Context) : ToolbarButton(context) {

    init {
        layoutParams = RelativeLayout.LayoutParams(wrapContent, dip(24))
        isFocusable = true

        val buttonUIConfig = AppConfig.uiConfig.newPostScreen.confirmPostButton


        val backgroundColor = hexToColor(buttonUIConfig.backgroundColor)
        // All three drawables share the configured color and a 12dp corner radius; the second and
        // third pass that color through adjustColor with 0.20 and 0.80, giving each state of the
        // list its own shade.
        backgroundDrawable = DrawableBuilder.stateListDrawable(
                { DrawableBuilder.createColorDrawable(backgroundColor, 12.toDipFloat()) },
                { DrawableBuilder.createColorDrawable(backgroundColor.adjustColor(0.20f), 12.toDipFloat()) },
                { DrawableBuilder.createColorDrawable(backgroundColor.adjustColor(0.80f), 12.toDipFloat()) }
        )

        // label
        TextView(context).apply {
            buttonUIConfig.title.apply(this)
            // Set after the config is applied, so this text wins over any text the config may set.
            text = "Post"
            addView(this)
            // The label keeps 10dp on each side and is centered, so the button's wrap-content
            // width is the label width plus 20dp.
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                leftMargin = dip(10)
                rightMargin = dip(10)
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }
}
