@file:JvmName("UIConfigKt")

package com.jalverel.helpontour

import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.UIConfigComponents.Font

/**
 * Main regular [Font] instance from [UIConfig].
 */
fun UIConfig.mainRegularFont() = fonts.getValue("main-regular")

/**
 * Main bold [Font] instance from [UIConfig].
 */
fun UIConfig.mainBoldFont() = fonts.getValue("main-bold")

/**
 * Main semibold [Font] instance from [UIConfig].
 */
fun UIConfig.mainSemiboldFont() = fonts.getValue("main-semibold")

/**
 * Additional regular [Font] instance from [UIConfig].
 */
fun UIConfig.additionalRegularFont() = fonts.getValue("additional-regular")

/**
 * Additional bold [Font] instance from [UIConfig].
 */
fun UIConfig.additionalBoldFont() = fonts.getValue("additional-bold")

/**
 * Additional light [Font] instance from [UIConfig].
 */
fun UIConfig.additionalLightFont() = fonts.getValue("additional-light")

/**
 * The hex string is parsed again on every access.
 */
val UIConfig.primaryBackgroundColor get() = primaryBgColor.hexToColor()
