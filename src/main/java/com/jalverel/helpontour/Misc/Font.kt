/*
 * Exposes the app's configured main and additional typefaces through static accessors. The font
 * descriptors are read from AppConfig.uiConfig once, when the companion object is first used. Each
 * accessor then converts its stored descriptor with toTypeface on every call.
 */
package com.jalverel.helpontour.Misc

import android.graphics.Typeface

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.additionalBoldFont
import com.jalverel.helpontour.additionalLightFont
import com.jalverel.helpontour.additionalRegularFont
import com.jalverel.helpontour.mainBoldFont
import com.jalverel.helpontour.mainRegularFont
import com.jalverel.helpontour.mainSemiboldFont

class Font {
    companion object {
        /**
         * This runs once, on first access to the companion, so every later call reuses the font
         * that was read at that moment.
         */
        private val regular = AppConfig.uiConfig.mainRegularFont()
        private val bold = AppConfig.uiConfig.mainBoldFont()
        private val semibold = AppConfig.uiConfig.mainSemiboldFont()

        private val additionalRegular = AppConfig.uiConfig.additionalRegularFont()
        private val additionalBold = AppConfig.uiConfig.additionalBoldFont()
        private val additionalLight = AppConfig.uiConfig.additionalLightFont()

        fun regularTF(): Typeface =
            regular.toTypeface()
        fun semiboldTF(): Typeface =
            semibold.toTypeface()
        fun boldTF(): Typeface =
            bold.toTypeface()

        fun additionalBoldTF(): Typeface =
            additionalBold.toTypeface()
        fun additionalLightTF(): Typeface =
            additionalLight.toTypeface()
        fun additionalRegularTF(): Typeface =
            additionalRegular.toTypeface()
    }
}
