/*
 * Base for toolbar buttons that show one tinted icon centered in a 40×40 dp box. The color comes
 * from the UI config's iconColor. A state list drawable holds the icon at full color and a copy
 * dimmed with adjustColor(0.6f). Subclasses pass the icon resource and its size in dp, and can
 * reach the created image through imageView.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView

abstract class ToolbarIconButton (context: Context,
                                  iconResource: Int,
                                  iconWidthInDP: Int,
                                  iconHeightInDP: Int) :
        ToolbarButton(context) {

    val imageView: ImageView

    init {
        layoutParams = RelativeLayout.LayoutParams(dip(40), dip(40))

        val color = AppConfig.uiConfig.iconColor.hexToColor()

        // The !! throws if DrawableBuilder.getImage returns null for the resource.
        val drawable = DrawableBuilder.stateListDrawable(
                {
                    DrawableBuilder.getImage(iconResource, color)!!
                },
                null,
                {
                    DrawableBuilder.getImage(iconResource, color.adjustColor(0.6f))!!
                })


        imageView = imageView {
            setImageDrawable(drawable)
        }.lparams(dip(iconWidthInDP), dip(iconHeightInDP)) {
            centerInParent()
        }
    }
}
