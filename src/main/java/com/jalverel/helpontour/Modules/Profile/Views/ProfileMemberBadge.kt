/*
 * Renders the profile's member badge as a row over a configured background colour. It shows a
 * single-line text label that is cut with an ellipsis at the end, plus an optional tinted icon at
 * the right edge, both centred vertically. All styling comes from the first native profile item
 * flagged as the member badge in the UI config. The profileMemberBadge builder lets Anko layouts
 * add the view, and setText can later replace the configured title.
 */
package com.jalverel.helpontour.Modules.Profile.Views

import android.content.Context
import android.text.TextUtils
import android.view.ViewManager
import android.widget.TextView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.UIConfigComponents.ProfileItem
import com.jalverel.helpontour.UIConfigComponents.toTypeface

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ProfileMemberBadge(context: Context) : _RelativeLayout(context) {

    /**
     * Construction throws if no profile item in the UI config is marked as the member badge.
     */
    val config: ProfileItem = AppConfig.uiConfig
        .privateProfile
        .nativeProfileItems
        .firstOrNull { it.isMemberBadge }!!

    var textView: TextView? = null

    init {
        // memberBadgeParams must be non-null here, and the next lines use it without !! after this
        // check.
        val label = config.memberBadgeParams!!.label
        val icon = config.memberBadgeParams.icon

        // The icon is tinted with the label colour so both match.
        val iconDrawable = if (icon != null)
            DrawableBuilder
                .getImage(
                    icon,
                    label.color.hexToColor()
                )
        else null


        textView = textView {
            textColor = label.color.hexToColor()
            typeface = label.font.toTypeface()
            textSize = label.fontSize
            text = config.title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(wrapContent, wrapContent) {

            centerVertical()

            leftMargin = context.dip(16)
            // The 42dp gap leaves room for the icon, which sits 24dp from the right edge, so long
            // text ellipsizes before reaching it. Without an icon, only 8dp is kept.
            rightMargin = if (iconDrawable != null)
                context.dip(42)
            else
                context.dip(8)
        }

        iconDrawable?.let{drawable ->
            imageView {
                setImageDrawable(drawable)
            }.lparams(wrapContent, wrapContent) {

                alignParentRight()
                centerVertical()

                rightMargin = context.dip(24)
            }

        }


        // The background colour comes from the badge params, not from the label settings.
        backgroundColor = config.memberBadgeParams.backgroundColor.hexToColor()
    }

    fun setText(text: String) {
        // Replaces the title from the config that was set in init.
        textView?.text = text
    }
}

/** Custom view to render the member badge on Profile Tab */

inline fun ViewManager.profileMemberBadge(init: ProfileMemberBadge.() -> Unit = {}) = ankoView({
    // Passing theme 0 builds the view with the parent's context, with no themed wrapper.
    ProfileMemberBadge(it)
}, theme = 0, init = init)
