/*
 * Creates a transparent, semibold 16sp button whose label is padded with four spaces on each side
 * and, when an icon argument is given, ends with a small white close icon. ankoView attaches the
 * button and runs init first, so the styling and text set afterwards override whatever init sets
 * for those properties.
 */
package com.jalverel.helpontour.Components

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.ViewManager
import android.widget.Button

import androidx.core.content.res.ResourcesCompat

import com.jalverel.helpontour.Misc.CenteredImageSpan
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

fun ViewManager.linkButton(text: String, icon: Int? = null, init: Button.() -> Unit = {}): Button {
    val linkButton = ankoView({Button(it)}, theme = 0, init = init)
    linkButton.apply {
        height = context.dip(56)
        width = matchParent
        backgroundColor = Color.parseColor("#00000000")
        typeface = Font.semiboldTF()
        textSize = 16f
        val spannableString = SpannableString("    $text    ")
        // Only whether icon is null matters here; the drawable drawn is always ic_close.
        if(icon != null){


            val iconDrawable =  ResourcesCompat.getDrawable(resources, R.drawable.ic_close, null)
            val iconSize = context.dip(12)
            // Uses 12dp square bounds; the tint below colours the icon white.
            iconDrawable?.setBounds(0, 0, iconSize, iconSize)
            val textColor = ResourcesCompat.getColor(resources, R.color.white, null)

            iconDrawable?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            val imageSpan = CenteredImageSpan(iconDrawable!!, DynamicDrawableSpan.ALIGN_BASELINE)
            // The span covers the last padding space, which places the icon after the text.
            spannableString.setSpan(
                    imageSpan,
                    spannableString.length - 1,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        this.text = spannableString

        // Clears any transformation, such as a theme's all-caps, so the image span is kept.
        transformationMethod = null

    }
    return linkButton
}
