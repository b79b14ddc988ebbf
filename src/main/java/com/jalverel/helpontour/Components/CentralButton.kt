/*
 * Builds the round central button: a square, centred inner layout holding an icon, with an
 * optional badge dot in the top-right corner. The button's look is read from AppConfig. If the
 * native-rendering config is present, the button uses colour ovals, and the outer view gets a
 * tab-bar-coloured oval. The inner layout is then inset by borderWidth on each side, so that oval
 * shows as a ring. Otherwise, pressed and normal images from the images config are used.
 * setAvailableWidth resizes both layouts together. switchIcon swaps the icon, and
 * updateNotificationBadge shows or hides the dot.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import kotlin.math.min

class CentralButton(context: Context) : _RelativeLayout(context) {
    enum class Icon {
        OPEN_MENU, CLOSE_MENU
    }

    /**
     * Upper bound on the button's side; any wider available width is clamped to this.
     */
    private val maxSide = dip(75)
    private val borderWidth = dip(4)

    private val innerLayout: RelativeLayout
    private lateinit var imageView: ImageView
    private val badgeLayout: RelativeLayout
    private lateinit var badgeInnerLayout: FrameLayout

    companion object {
        @JvmField
        val id = R.id.central_button
    }

    init {
        id = Companion.id
        layoutParams = getButtonLayoutParams(maxSide)

        innerLayout = relativeLayout {
            imageView = imageView {}.lparams { centerInParent() }
        }

        // Added after innerLayout, so the badge is drawn above the icon area.
        badgeLayout = relativeLayout {
            visibility = GONE
            // The 2dp margin leaves a tab-bar-coloured rim around the badge-coloured dot.
            badgeInnerLayout = frameLayout {}.lparams(matchParent, matchParent) { margin = dip(2) }
        }.lparams(dip(18), dip(18)) {
            alignParentRight()
            topMargin = dip(8)
            rightMargin = dip(8)
        }

        // Set only after both children exist; in native mode it is narrower than the outer button.
        innerLayout.layoutParams = getInnerLayoutParams(maxSide)

        setupBackgroundDrawable(innerLayout)
        val tabBarBackgroundColor = AppConfig.uiConfig.tabbar.backgroundColor.hexToColor()
        badgeLayout.background = DrawableBuilder.createOvalShapeDrawable(tabBarBackgroundColor)

        // Only in native mode does the outer view get a background; the inset inner layout leaves
        // it visible as a border.
        if (isNativeRenderingMode()) {
            background = DrawableBuilder.createOvalShapeDrawable(tabBarBackgroundColor)
        }

        val badgeColor = AppConfig.uiConfig.notificationCenter.badgeColor.hexToColor()
        badgeInnerLayout.background = DrawableBuilder.createOvalShapeDrawable(badgeColor)
    }

    /**
     * Both params must be recomputed together so the inner inset stays consistent with the outer
     * size.
     */
    fun setAvailableWidth(width: Int) {
        layoutParams = getButtonLayoutParams(width)
        innerLayout.layoutParams = getInnerLayoutParams(width)
    }

    /**
     * Does nothing when there is no native-rendering config, so image-mode buttons keep whatever
     * icon they have.
     */
    fun switchIcon(iconType: Icon, animated: Boolean) {
        AppConfig.uiConfig.centralButton.appearanceModeNativeRendering?.run {
            val tintColor = iconColor.hexToColor()
            when (iconType) {
                CentralButton.Icon.OPEN_MENU ->
                    setIcon(DrawableBuilder.getImage(menuClosedIcon, tintColor), animated)
                CentralButton.Icon.CLOSE_MENU ->
                    setIcon(DrawableBuilder.getImage(menuOpenedIcon, tintColor), animated)
            }
        }
    }

    fun updateNotificationBadge(visible: Boolean) {
        badgeLayout.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * If both configs exist, the native-rendering drawable is applied second and replaces the
     * image one.
     */
    private fun setupBackgroundDrawable(viewGroup: ViewGroup) {
        createImagesModeBgDrawable()?.let {
            viewGroup.background = it
        }

        createNativeRenderingModeBgDrawable()?.let {
            viewGroup.background = it
        }
    }

    /**
     * Yields null unless both the normal and pressed images load.
     */
    private fun createImagesModeBgDrawable(): Drawable? {
        return AppConfig.uiConfig.centralButton.appearanceModeImages?.run {
            val normal = DrawableBuilder.getImage(backgroundImageNormal)
            if (normal != null) {
                val highlighted = DrawableBuilder.getImage(backgroundImagePressed)
                if (highlighted != null) {
                    DrawableBuilder.createStateListDrawable(normal, highlighted)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun createNativeRenderingModeBgDrawable(): Drawable? {
        return AppConfig.uiConfig.centralButton.appearanceModeNativeRendering?.run {
            val normalColor = colorNormal.hexToColor()
            val highlightedColor = colorHighlighted.hexToColor()
            val normal = DrawableBuilder.createOvalShapeDrawable(normalColor)
            val highlighted = DrawableBuilder.createOvalShapeDrawable(highlightedColor)
            DrawableBuilder.createStateListDrawable(normal, highlighted)
        }
    }

    private fun setIcon(image: Drawable?, animated: Boolean, width: Int? = null, height: Int? = null) {
        // Nothing to do if the same bitmap is already shown
        val oldBitmap = (imageView.drawable as? BitmapDrawable)?.bitmap
        val newBitmap = (image as? BitmapDrawable)?.bitmap
        // Two null bitmaps do not count as a match, so a non-bitmap drawable is always reapplied.
        if (oldBitmap == newBitmap && oldBitmap != null) {
            return
        }

        // Null width or height falls back to wrapContent, and the icon is re-centred each time.
        val updateImage: () -> Unit = {
            imageView.setImageDrawable(image)
            imageView.layoutParams = RelativeLayout.LayoutParams(
                    width ?: wrapContent,
                    height ?: wrapContent).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
        }
        val showAnim: () -> Unit = {
            imageView.animate()
                    .alpha(1f)
                    .setDuration(75)
        }
        // Fade out, swap the image, then fade back in
        val runAll: () -> Unit = {
            imageView.animate()
                    .alpha(.2f)
                    .setDuration(75)
                    .withEndAction {
                        updateImage()
                        showAnim()
                    }
        }

        if (animated) {
            runAll()
        } else {
            updateImage()
        }
    }

    private fun getButtonLayoutParams(availableWidth: Int): RelativeLayout.LayoutParams {
        val min = min(availableWidth, maxSide)
        return RelativeLayout.LayoutParams(min, min)
    }

    private fun getInnerLayoutParams(availableWidth: Int): RelativeLayout.LayoutParams {
        val min = min(availableWidth, maxSide)

        // For example, with availableWidth = maxSide, the native inner side is dip(75) − 2·dip(4),
        // leaving a dip(4) ring on each side.
        val params = if (isNativeRenderingMode()) {
            RelativeLayout.LayoutParams(min - borderWidth * 2, min - borderWidth * 2)
        } else {
            RelativeLayout.LayoutParams(min, min)
        }
        return params.apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
    }

    private fun isNativeRenderingMode() = AppConfig.uiConfig.centralButton.appearanceModeNativeRendering != null
}
