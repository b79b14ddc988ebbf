/*
 * Two Anko DSL builders add styled Buttons to a ViewManager. Each creates the button through
 * ankoView with the caller's init block, then sets the background or colors, the font, the size
 * and the text. The label is padded with four spaces on each side, and one padding space is
 * replaced by a tinted icon through a CenteredImageSpan, so the icon is drawn as part of the text.
 */
package com.jalverel.helpontour.Components

import android.graphics.PorterDuff
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.widget.Button
import android.view.ViewManager
import androidx.core.content.res.ResourcesCompat
import com.jalverel.helpontour.Misc.CenteredImageSpan
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.R
import android.content.res.ColorStateList
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

fun ViewManager.closeModalButton(text: String, init: (Button).() -> Unit = {}) = ankoView({ Button(it) }, theme = 0, init = init).apply {
    backgroundDrawable = DrawableBuilder.stateListDrawable(
        { DrawableBuilder.colorDrawable(R.color.black17) },
        null,
        { DrawableBuilder.colorDrawable(R.color.black27) }
    )
    typeface = Font.semiboldTF()
    textColorResource = R.color.white
    textSize = 16f

    val icon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_close, null)
    val iconSize = dip(12)
    // The span draws the drawable within these bounds, so they must be set before the span is
    // built; here the icon is a 12dp square.
    icon?.setBounds(0, 0, iconSize, iconSize)
    val color = ResourcesCompat.getColor(context.resources, R.color.white, null)
    icon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    // The icon replaces the last padding character
    val span = CenteredImageSpan(icon!!, DynamicDrawableSpan.ALIGN_BASELINE)
    val padText = "    $text    "
    val styledText = SpannableString(padText).apply {
        // For text "Close", padText is 13 characters long, so the span covers index 12, the last
        // trailing space.
        setSpan(span, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    setText(styledText)
    // Clearing the transformation means the button's default caps transformation is not applied to
    // the spanned label.
    transformationMethod = null
}

fun ViewManager.backButton(text: String, init: (Button).() -> Unit = {}) = ankoView({ Button(it) }, theme = 0, init = init).apply {
    // The state list animator only exists from Lollipop on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) stateListAnimator = null
    val textColor = ResourcesCompat.getColor(context.resources, R.color.white, null)
    val disabledTextColor = ResourcesCompat.getColor(context.resources, R.color.white0_6, null)
    this.textColor = textColor
    // The first matching state set wins: pressed gets the dimmer color, and the empty set matches
    // every other state.
    val colorStates = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
        intArrayOf(disabledTextColor, textColor)
    )
    setTextColor(colorStates)
    typeface = Font.semiboldTF()
    textSize = 16f

    val icon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_chevron_left, null)
    // Bounds span from -5dp to 11dp vertically, 16dp tall and 10dp wide.
    icon?.setBounds(0, dip(-5), dip(10), dip(11))
    icon?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)

    // The icon replaces the first padding character
    val span = CenteredImageSpan(icon!!, DynamicDrawableSpan.ALIGN_BASELINE)
    val padText = "    $text    "
    val styledText = SpannableString(padText).apply {
        setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(styledText)
    transformationMethod = null
}
