/*
 * Builds a padded scrolling form in code: a title, a subtitle, a text input field and a submit
 * button with a hidden progress spinner on top of it. The constructor creates every child view and
 * keeps references to them, but leaves their texts empty. setup must be called afterwards to fill
 * them from an UpdateUserFieldScreenConfig.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Components.TextInputField
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.toTypeface

import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UpdateUserFieldView(context: Context) : _ScrollView(context) {

    /**
     * Each reference stays null until init assigns it, and the private setters mean only this
     * class can replace it.
     */
    var titleTV: TextView? = null
        private set
    var subtitleTV: TextView? = null
        private set
    var valueIF: TextInputField? = null
        private set
    var submitButton: PrimaryButton? = null
        private set
    var progressIndicator: ProgressBar? = null
        private set

    init {
        // Without this, content scrolled into the 16dp padding would be clipped at the padding
        // edge.
        clipToPadding = false
        backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
        // dip converts density-independent units to pixels, so at a 3x screen density 16 becomes
        // 48 px.
        val padding = context.dip(16)
        setPadding(padding, padding, padding, padding)
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        verticalLayout {
            titleTV = textView {
                // Title styling comes from the app-wide UI config, and the font size is stored as
                // a number and converted to a float here.
                AppConfig.uiConfig.profileUpdateAttributeScreen.title.let {
                    element -> textSize = element.fontSize.toFloat()
                    textColor = element.color.hexToColor()
                    typeface = element.font.toTypeface()
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = context.dip(16)
            }
            subtitleTV = textView {
                // The subtitle uses the config's hint style, not the title style.
                AppConfig.uiConfig.profileUpdateAttributeScreen.hint.let {
                    element -> textSize = element.fontSize.toFloat()
                    textColor = element.color.hexToColor()
                    typeface = element.font.toTypeface()
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = context.dip(16)
            }
            // Passing theme 0 adds no theme wrapper, so the field uses the surrounding context as
            // is.
            valueIF = ankoView({ TextInputField(it) }, theme = 0) {}.lparams(matchParent, wrapContent) {
                topMargin = context.dip(32)
            }
            relativeLayout {
                submitButton = ankoView({ PrimaryButton(it) }, theme = 0) {}
                // The button is given an empty title here so it can render before setup supplies
                // the real one.
                submitButton!!.fill("", null)
                submitButton!!.layoutParams = android.widget.RelativeLayout.LayoutParams(
                    matchParent,
                    matchParent
                )
                // The spinner is added after the button, so it draws on top of it, centred in the
                // 56dp row and hidden until callers show it.
                progressIndicator = progressBar {
                    setIndeterminateIndicatorTint(
                        ContextCompat.getColor(
                            this.context,
                            R.color.white0_6
                        )
                    )
                    visibility = View.GONE
                    layoutParams = android.widget.RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).also {
                        it.addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }
            }.lparams(matchParent, context.dip(56)) {
                topMargin = context.dip(16)
            }
        }.lparams(matchParent, wrapContent)
    }

    /**
     * Multiline mode is applied before the text is set. setText can fire any text watchers already
     * attached to the field.
     */
    fun setup(config: UpdateUserFieldScreenConfig) {
        setMultiline(config.isMultiline)
        titleTV?.text = config.title
        subtitleTV?.text = config.subtitle
        valueIF?.editText?.setText(config.initialValue)
        valueIF?.editText?.hint = config.hint
        submitButton?.fill(config.buttonTitle)
    }

    /**
     * This does nothing if valueIF is still null.
     */
    fun setMultiline(isMultiline: Boolean) {
        valueIF?.isMultiline = isMultiline
    }
}
