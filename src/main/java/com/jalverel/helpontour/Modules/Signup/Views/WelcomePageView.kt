/*
 * Builds the signup welcome screen in code with Anko. A logo image is pinned at the top, and a
 * scrolling column pinned to the bottom holds a header, a list of membership perks and a confirm
 * button. The logo's height follows its drawable's aspect ratio through a constraint dimension
 * ratio. After every layout pass, updateHeaderPosition compares the window positions of the logo
 * and the perk column and adjusts the header's bottom margin. Button taps pass through
 * onSingleClick to onButtonClick, which the owner replaces.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.content.Context
import android.text.SpannableString
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Misc.setLineHeightExtra
import com.jalverel.helpontour.Misc.setTextColor
import com.jalverel.helpontour.Misc.setTypeface
import com.jalverel.helpontour.R
import java.util.Locale
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout

class WelcomePageView(context: Context) : _RelativeLayout(context) {

    /**
     * These three are assigned while init builds the hierarchy, and updateHeaderPosition reads all
     * of them, so it must not run before that building finishes.
     */
    private lateinit var imageView: ImageView
    private lateinit var headerView: ViewGroup
    private lateinit var verticalStack: LinearLayout

    /**
     * This is a no-op until the owner assigns it, so taps do nothing by default.
     */
    var onButtonClick: () -> Unit = {}

    init {
        backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()

        this.apply {
            constraintLayout() {
                imageView = createLogoImageView()
                imageView.lparams(matchParent, 0) {
                    // The "H,w:h" ratio makes the height follow the matched width. For example, a
                    // 600x200 drawable gives "H,600:200", so the height is a third of the width.
                    // With no drawable the ratio falls back to 1:1.
                    dimensionRatio = "H," + (imageView.drawable?.intrinsicWidth ?: 1) + ":" + (imageView.drawable?.intrinsicHeight ?: 1)
                }
            }.lparams(matchParent, wrapContent)
            scrollView() {
                verticalLayout() {
                    headerView = createHeaderView()
                    verticalStack = createVerticalLayout()
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                // Anchoring the scroll column to the parent's bottom lets it overlap the logo area
                // when its content is taller than the space below the logo.
                alignParentBottom()
            }
        }

        // Window positions and heights are only meaningful after layout, so the margin is
        // recomputed after every layout change.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateHeaderPosition()
        }
        // This first call runs before any layout, so headerView.height is still zero here.
        updateHeaderPosition()
    }

    private fun ViewManager.createLogoImageView(): ImageView {
        return imageView().apply {
            setImageDrawable(DrawableBuilder.getImage("welcome_page_logo"))
        }
    }

    private fun _LinearLayout.createHeaderView(): ViewGroup {
        return verticalLayout {
            createImageTitle()
            createTitle()
        }.lparams(matchParent, wrapContent) {}
    }

    private fun _LinearLayout.createImageTitle(): ImageView {
        return imageView {
            setImageDrawable(DrawableBuilder.getImage("bnl_logo_text"))
        }.lparams(matchParent, dip(34)) {}
    }

    private fun _LinearLayout.createTitle(): TextView {
        val hText = SpannableString("Your one-stop shop for all things Northwind")
        hText.setLineHeightExtra(dip(9))

        return textView() {
            gravity = Gravity.CENTER
            typeface = Font.regularTF()
            textColorResource = R.color.white
            textSize = 18f
            text = hText
        }.lparams(matchParent, wrapContent) {
            topMargin = dip(8)
        }
    }

    private fun _LinearLayout.createVerticalLayout(): LinearLayout {
        return verticalLayout {
            createSubtitle()
            addSpacer(20)
            createText("Get First Access", " to tickets & VIP Packages")
            addSpacer(8)
            createText("Members Only", " sales with you in front of the line")
            addSpacer(8)
            createText("Merch Drops", " for your favorite Northwind gear")
            addSpacer(8)
            createText("Northwind News & Updates", " to keep you in the loop on the upcoming tour")
            addSpacer(8)
            createText("Push Notifications", " so you don\u2019t miss a thing")
            addSpacer(32)
            // Using a fixed locale keeps the uppercasing independent of the device language.
            val buttonTitle = "Ok Got It".toUpperCase(Locale.ENGLISH)
            val buttonIcon: Int? = R.drawable.ic_chevron_right
            // Passing theme = 0 adds the button without wrapping its context in a theme.
            val button = ankoView({ PrimaryButton(it) }, theme = 0) {
                onSingleClick {
                    onButtonClick()
                }
            }
            button.fill(buttonTitle, buttonIcon)
            button.lparams(matchParent, dip(56))
            addSpacer(16)
        }.lparams(matchParent, wrapContent) {
            // context.dip is needed here because the receiver inside lparams is the layout params,
            // not a view.
            leftMargin = context.dip(16)
            rightMargin = context.dip(16)
        }
    }

    private fun _LinearLayout.createSubtitle(): TextView {
        val hText = SpannableString("Sign Up To...".toUpperCase(Locale.ENGLISH))
        hText.setLineHeightExtra(dip(7))

        return textView() {
            gravity = Gravity.CENTER
            typeface = Font.boldTF()
            textColorResource = R.color.white
            textSize = 18f
            text = hText
        }.lparams(matchParent, wrapContent) {
        }
    }

    private fun _LinearLayout.createText(bold: String, normal: String): TextView {
        val hText = SpannableString(bold + normal)
        // For "Merch Drops" / " for your favorite Northwind gear" the ranges are 0..11 and 11..44,
        // so they share the index bold.count(). How each endpoint is treated is left to the
        // setTypeface and setTextColor helpers.
        val boldRange = 0..bold.count()
        val normalRange = bold.count()..bold.count() + normal.count()
        hText.setTypeface(Font.boldTF(), boldRange)
        hText.setTextColor(R.color.white.toColor(), boldRange)
        hText.setTypeface(Font.regularTF(), normalRange)
        // The grey applies only to the normal part, so the bold lead-in stays white.
        hText.setTextColor("#AAAAAA".hexToColor(), normalRange)
        hText.setLineHeightExtra(dip(6))

        return textView() {
            textSize = 14f
            text = hText
        }.lparams(matchParent, wrapContent)
    }

    private fun _LinearLayout.addSpacer(height: Int): ViewGroup {
        // The spacer is an empty RelativeLayout whose only role is its fixed dp height.
        return relativeLayout() {}.lparams(matchParent, dip(height))
    }

    // Pushes the header up by its bottom margin so it sits above the bottom content, never closer than minMargin.
    private fun updateHeaderPosition() {
        // If the header's params are not LinearLayout params, the method returns without changing
        // anything.
        val params = (headerView.layoutParams as? LinearLayout.LayoutParams) ?: return
        // This fixed 220dp is subtracted as reserved space, whatever the actual button height is.
        val buttonHeight = context.dip(220)
        val minMargin = context.dip(20)

        var pos = IntArray(2)
        imageView.getLocationInWindow(pos)
        val imageTop = pos[1]
        var pos2 = IntArray(2)
        verticalStack.getLocationInWindow(pos2)
        val buttonTop = pos2[1]
        // Example: imageTop 0, buttonTop 900, buttonHeight 220 and header height 150 give a margin
        // of 530. With buttonTop 300 the result is -70, which is then raised to minMargin.
        var margin = (buttonTop - imageTop) - buttonHeight - headerView.height
        if (margin < minMargin) {
            margin = minMargin
        }
        // Skipping an unchanged margin matters because reassigning the params requests another
        // layout. That layout fires the listener again, which would otherwise repeat indefinitely.
        if (margin == params.bottomMargin) {
            return
        }

        params.bottomMargin = margin
        // The params must be assigned back to the view so the new bottom margin is applied in the
        // next layout.
        headerView.layoutParams = params
    }
}
