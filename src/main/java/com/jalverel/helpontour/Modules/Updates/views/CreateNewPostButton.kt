/*
 * Builds a tappable 56dp-high row with 16dp side margins and a rounded, state-dependent
 * background, showing a camera icon, a title and a plus icon. Its colors, border and title style
 * all come from AppConfig. Tapping runs the onClick property through onSingleClick. The click
 * lambda reads onClick only when a tap happens, so a handler assigned after construction still
 * takes effect.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

class CreateNewPostButton(context: Context) : _LinearLayout(context) {

    init {
        val uiConfig = AppConfig.uiConfig.feedParams.createNewPostButton

        layoutParams = LayoutParams(matchParent, wrapContent)

        // The inner row carries the margins and fixed height so the outer view can stay full width
        // with wrapped height.
        linearLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, dip(56))
                    .also {
                        it.leftMargin = dip(16)
                        it.rightMargin = dip(16)
                    }

            // The background goes on the inner row, so the rounded shape follows the 16dp margins
            // instead of the full width.
            backgroundDrawable = createBgDrawable()

            relativeLayout {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

                imageView {
                    // This id must be set so the title can be placed RIGHT_OF the icon; without it
                    // the rule has no anchor.
                    id = R.id.create_post_camera_icon
                    // SRC_ATOP paints the configured color only over the icon's opaque pixels,
                    // keeping its shape.
                    setColorFilter(uiConfig.iconsColor.hexToColor(), PorterDuff.Mode.SRC_ATOP)
                    setImageResource(R.drawable.create_post_camera_icon)
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    marginStart = dip(18)
                }

                textView {
                    id = R.id.create_post_title
                    setupConfig(uiConfig.titleLabel)
                    text = context.getText(R.string.community_board_create_post_title)
                    gravity = Gravity.CENTER
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    // The title sits 26dp after the camera icon instead of being centred in the
                    // row, so its gravity only centres text within its own bounds.
                    addRule(RelativeLayout.RIGHT_OF, R.id.create_post_camera_icon)
                    marginStart = dip(26)
                }

                imageView {
                    id = R.id.create_post_plus_icon
                    setColorFilter(uiConfig.iconsColor.hexToColor(), PorterDuff.Mode.SRC_ATOP)
                    setImageResource(R.drawable.create_post_plus_icon)
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    // The plus icon is pinned to the right edge on its own and does not depend on
                    // the title's width.
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    marginEnd = dip(18)
                }
            }

            // onClick is looked up inside this lambda at tap time, so replacing the property later
            // changes what runs.
            onSingleClick {
                onClick()
            }
        }
    }

    /**
     * Defaults to a no-op, so tapping before a handler is set does nothing.
     */
    var onClick: () -> Unit = {}

    private fun createBgDrawable(): StateListDrawable {
        val uiConfig = AppConfig.uiConfig.feedParams.createNewPostButton
        val borderColor = uiConfig.borderColor.hexToColor()
        val backgroundColor = uiConfig.backgroundColor.hexToColor()
        // 28dp is half the 56dp row height, so both ends become full semicircles, giving a pill
        // shape.
        val cornerRadius = dip(28).toFloat()

        // The first state uses the plain background color. The other two share one darker variant
        // made by adjustColor(0.6f), and all three keep the same border and radius.
        return DrawableBuilder.stateListDrawable(
                { DrawableBuilder.createColorDrawable(backgroundColor, cornerRadius, borderColor) },
                { DrawableBuilder.createColorDrawable(backgroundColor.adjustColor(0.6f), cornerRadius, borderColor) },
                { DrawableBuilder.createColorDrawable(backgroundColor.adjustColor(0.6f), cornerRadius, borderColor) })
    }
}
