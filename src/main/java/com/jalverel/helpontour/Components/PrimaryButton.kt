/*
 * Builds a rounded button whose background, title and icon colors come from the shared
 * primaryButton configuration. The init block sets a background that changes with button state,
 * styles the title and centers the icon with a left margin. fill sets the text and rebuilds the
 * icon, tinting it with the title's normal, disabled and highlighted colors. The DSL builder calls
 * fill after the caller's init block has run.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.ViewManager
import android.widget.RelativeLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Misc.DrawableBuilder
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

class PrimaryButton(context: Context) : ButtonLayout(context) {

    private val config = AppConfig.uiConfig.primaryButton

    init {
        // A 28dp radius rounds the corners; on a 56dp-tall button this makes the ends fully round.
        val cornerRadius = context.dip(28).toFloat()

        // Drawables are passed in the order normal, disabled, highlighted, matching the config
        // fields.
        backgroundDrawable = DrawableBuilder.stateListDrawable(
            { DrawableBuilder.createColorDrawable(config.bgColor.normal.hexToColor(), cornerRadius) },
            { DrawableBuilder.createColorDrawable(config.bgColor.disabled.hexToColor(), cornerRadius) },
            { DrawableBuilder.createColorDrawable(config.bgColor.highlighted.hexToColor(), cornerRadius) }
        )

        setupTextView { config.title.apply(this) }

        setupImageView {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = this@setupImageView.context.dip(12)
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    /**
     * Applies the text and, when given, the icon; iconFirst defaults to false on every call.
     */
    fun fill(text: String, icon: Int? = null, iconFirst: Boolean = false) {
        setText(text)

        if (icon != null) {
            val normalDrawable = DrawableBuilder.getImage(icon, config.title.color.normal.hexToColor())
            val disabledDrawable = DrawableBuilder.getImage(icon, config.title.color.disabled.hexToColor())
            val highlightedDrawable = DrawableBuilder.getImage(icon, config.title.color.highlighted.hexToColor())

            // The icon is replaced only when all three tinted images resolve; otherwise the
            // previous icon stays.
            if (normalDrawable != null && disabledDrawable != null && highlightedDrawable != null) {
                setIcon(DrawableBuilder.stateListDrawable(
                    { normalDrawable },
                    { disabledDrawable },
                    { highlightedDrawable }
                ))
            }
        } else {
            setIcon(null)
        }

        setIconFirst(iconFirst)
    }
}

inline fun ViewManager.primaryButton(
    text: String,
    icon: Int? = null,
    init: PrimaryButton.() -> Unit = {}
) : PrimaryButton {
    // fill runs after init, so any text or icon that init sets is overwritten by these arguments.
    return ankoView(::PrimaryButton, 0, init).apply {
        fill(text, icon)
    }
}
