/*
 * Builds the profile toolbar button: the profile icon with an optional text label stacked beneath
 * it, the label taken from the app's UI config. ToolbarIconButton's init runs first and sets up
 * its own icon and 40×40 dp params. This init then replaces those params and adds the vertical
 * icon-and-label stack, centered in the button.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.R
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ProfileButton(context: Context) :
        ToolbarIconButton(context,
                R.drawable.profile_icon,
                18,
                20) {

    init {
        contentDescription = "Profile button"
        // Width wraps content so a label can widen the button past 40 dp, while minimumWidth keeps
        // at least the icon-only width.
        layoutParams = RelativeLayout.LayoutParams(wrapContent, dip(40))
        minimumWidth = dip(40)

        linearLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL

            // The !! throws if DrawableBuilder.icon returns null, and the third slot uses the
            // dimmer white0_6 color.
            val drawable = DrawableBuilder.stateListDrawable(
                    {
                        DrawableBuilder.icon(R.drawable.profile_icon, R.color.white)!!
                    },
                    null,
                    {
                        DrawableBuilder.icon(R.drawable.profile_icon, R.color.white0_6)!!
                    })
            imageView {
                setImageDrawable(drawable)
            }.lparams(dip(18), dip(20)) {
                bottomMargin = dip(2)
            }

            // The label is shown under the icon only when one is configured
            val label = AppConfig.uiConfig.updates.profileButton.label
            // A whitespace-only label counts as absent, so no empty text view adds height.
            if (label != null && !label.isBlank()) {
                textView {
                    text = label

                    typeface = Font.regularTF()
                    textSize = 14f
                    setLineSpacing(4f, 1f)
                    textColorResource = R.color.white
                }.lparams(wrapContent, wrapContent)
            }
        }.lparams(wrapContent, wrapContent) {
            centerInParent()
        }
    }
}
