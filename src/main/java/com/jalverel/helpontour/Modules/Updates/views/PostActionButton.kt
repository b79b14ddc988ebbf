/*
 * Clickable container holding a single "more_icon" image in the author-label color. The image
 * changes with the pressed and enabled state, and taps are forwarded to the onClick callback. The
 * postActionButton extension builds the button inline in Anko layouts.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.view.ViewManager

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.onSingleClick

import org.jetbrains.anko.imageView
import org.jetbrains.anko.withAlpha
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

class PostActionButton(context: Context): _LinearLayout(context) {
    var onClick: (() -> Unit)? = null

    init {
        isClickable = true

        imageView {
            val color = hexToColor(AppConfig.uiConfig.feedParams.authorLabel.color)

            val imageNormal = DrawableBuilder.getImage("more_icon", color)
            // Pressed uses alpha 204 and disabled uses 153, out of 255, which is about 80% and 60%
            // opacity.
            val imagePressed = DrawableBuilder.getImage("more_icon", color.withAlpha(204))
            val imageDisabled = DrawableBuilder.getImage("more_icon", color.withAlpha(153))

            // If any of the three variants fails to load, the image view is left without a
            // drawable.
            if (imageNormal != null && imagePressed != null && imageDisabled != null) {
                // Order: normal, disabled, highlighted
                setImageDrawable(DrawableBuilder.stateListDrawable({ imageNormal }, { imageDisabled }, { imagePressed }))
            }
        }

        onSingleClick {
            // When no callback is set, a tap does nothing.
            onClick?.invoke()
        }
    }
}

fun ViewManager.postActionButton(init: PostActionButton.() -> Unit = {}): PostActionButton {
    return ankoView({ PostActionButton(it) }, theme = 0, init = init)
}
