/*
 * Builds a placeholder view that centres a vertical stack of an optional title, subtitle and back
 * button, all hidden until filled. The constructor creates every child once and keeps references
 * to them. Callers then reveal pieces through fillTitle, fillText and showEventBackButton in any
 * order. The emptyScreenView extension lets Anko layout code create and attach the view in one
 * call.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.CenteredImageSpan
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.LabelParams

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class EmptyScreenView(context: Context, private val title: LabelParams, private val subtitle: LabelParams, @ColorInt private val background: Int)
    : _RelativeLayout(context) {
    private lateinit var titleTextView: TextView
    private lateinit var textView: TextView
    private lateinit var eventBackButton: Button
    private var onBackButtonTap: () -> Unit  = {}

    init {
        setBackgroundColor(background)

        verticalLayout {
            titleTextView = textView {
                setupConfig(title)
                // Hidden until fillTitle is called, so an unused title takes no space in the
                // stack.
                visibility = View.GONE
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent, wrapContent) {
                leftMargin = dip(16)
                rightMargin = dip(16)

            }

            textView = textView {
                setupConfig(subtitle)
                visibility = View.GONE
                gravity = Gravity.CENTER_HORIZONTAL
                // Lets clickable spans in subtitle text respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(16)
                leftMargin = dip(16)
                rightMargin = dip(16)

            }

            val backTitle = context.getString(R.string.event_error_back_button_title)


            eventBackButton = button {
                visibility = View.GONE
                // stateListAnimator exists only from API 21; clearing it removes the default press
                // elevation animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.stateListAnimator = null
                }
                val defaultTextColor = ResourcesCompat.getColor(resources, R.color.white  , null)

                val disabledTextColor = ResourcesCompat.getColor(resources, R.color.white0_6, null)
                setTextColor(defaultTextColor)
                // The first matching state set wins, so the pressed entry must precede the empty
                // catch-all. Pressed text uses the white0_6 colour and every other state plain
                // white. This replaces the single colour set just above.
                val colorStateList = ColorStateList(
                        arrayOf(
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf()

                        ),
                        intArrayOf(
                                disabledTextColor,
                                defaultTextColor,
                        )
                )
                setTextColor(colorStateList)
                typeface = Font.semiboldTF()
                textSize = 16f

                val iconDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_chevron_left, null)
                // Gives a box 10dp wide and 16dp tall that starts 5dp above the origin; the tint
                // below makes the chevron match the default text colour.
                iconDrawable?.setBounds(0, dip(-5), dip(10), dip(11))
                iconDrawable?.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP)
                val centeredImageSpan = CenteredImageSpan(iconDrawable!!, DynamicDrawableSpan.ALIGN_BASELINE)
                // Four spaces pad each side of the title; the span covers index 0, so the first
                // padding space is drawn as the chevron.
                val spannableString = SpannableString("    $backTitle    ")
                spannableString.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
 
                this.text = spannableString

                // Clears any transformation, such as a theme's all-caps, so the spanned text is
                // shown exactly as built.
                transformationMethod = null

            }.lparams(width = matchParent, height = dip(56)) {
                topMargin = dip(16)
                leftMargin = dip(16)
                rightMargin = dip(16)
            }
            eventBackButton.backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
            // The lambda reads onBackButtonTap at tap time, so a later showEventBackButton call
            // takes effect without registering a new listener.
            eventBackButton.onSingleClick {
                onBackButtonTap()
            }
        }.lparams(matchParent, wrapContent) {
            // Centres the whole stack within the relative layout.
            addRule(CENTER_IN_PARENT)
        }
    }

    fun fillTitle(text: CharSequence?) {
        titleTextView.apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    fun fillText(text: CharSequence?) {
        textView.apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    /**
     * Reveals the back button and stores the handler, replacing any earlier one; until then the
     * stored handler is a no-op.
     */
    fun showEventBackButton(handler: () -> Unit) {
        this.eventBackButton.visibility = View.VISIBLE
        this.onBackButtonTap = handler
    }
}

/**
 * Creates the view with theme 0 via ankoView, which adds it to this parent and then applies init.
 */
fun ViewManager.emptyScreenView(title: LabelParams, subtitle: LabelParams,@ColorInt background: Int, init: EmptyScreenView.() -> Unit = {}): EmptyScreenView{
    return ankoView({EmptyScreenView(it, title, subtitle, background)}, 0, init)
}
