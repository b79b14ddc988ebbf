/*
 * Draws a dropdown-style field: a single-line text view with a chevron at the right edge, colored
 * from the app's input-view config. A 24 dp inner layout is centered vertically in the outer one,
 * whose background is a color drawable built with a 28 dp corner value. Callers reach the text
 * through textView. setEnabled forwards the flag to it so its color state list switches.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.InputView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView

class SelectButton(context: Context) : _RelativeLayout(context) {
    private val config: InputView = AppConfig.uiConfig.inputView
    val textView: TextView? get() = _textView
    private var _textView: TextView? = null

    init {
        gravity = Gravity.CENTER_VERTICAL

        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(24))
            textView {
                setupConfig(config.textParams)
                maxLines = 1

                // Disabled text uses the config color passed through adjustColor(0.6f). The empty
                // state array matches any state, so it has to come last or it would shadow the
                // disabled entry.
                val textColor = ColorStateList(
                        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                        intArrayOf(
                                config.textParams.color.hexToColor().adjustColor(0.6f),
                                config.textParams.color.hexToColor()))
                setTextColor(textColor)

                hintTextColor = config.placeholderColor.hexToColor()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(matchParent, matchParent) {
                // The right margin leaves room for the chevron, which is 24 dp wide and placed 28
                // dp from the right edge.
                leftMargin = dip(28)
                rightMargin = dip(50)
                alignWithParent = true
                gravity = Gravity.CENTER_VERTICAL
            }.apply {
                _textView = this
            }

            val icon = DrawableBuilder.getImage(R.drawable.ic_chevron_down, config.textParams.color.hexToColor())
            imageView {
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(icon)
            }.lparams(dip(24), matchParent) {
                alignParentRight()
                rightMargin = dip(28)
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        val backgroundColor = config.backgroundColor.hexToColor()
        backgroundDrawable = DrawableBuilder.createColorDrawable(backgroundColor, dip(28).toFloat())
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The text view keeps its own enabled state, so without this the disabled color in the
        // state list would never apply.
        textView?.isEnabled = enabled
    }
}

/**
 * Adds a SelectButton to the receiving Anko layout with no theme override and runs init on it.
 */
inline fun ViewManager.selectButton(init: SelectButton.() -> Unit = {}): SelectButton {
    return ankoView({ SelectButton(it) }, theme = 0, init = init)
}
