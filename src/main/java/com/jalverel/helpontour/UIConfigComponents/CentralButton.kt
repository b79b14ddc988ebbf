/*
 * Describes a central button read from serialized config with kotlinx.serialization, using
 * hyphenated JSON keys. The type string decides whether the button acts as the scanner, the menu
 * or neither, and two optional nested blocks carry its image-based or natively drawn appearance.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CentralButton (val type: String,
                     @SerialName("appearance-mode-images") val appearanceModeImages: AppearanceModeImages? = null,
                     @SerialName("appearance-mode-native-rendering") val appearanceModeNativeRendering: AppearanceModeNativeRendering? = null){

    /**
     * Exact, case-sensitive match, so "Scanner" counts as hidden.
     */
    fun isAR() : Boolean{
        return type == "scanner"
    }

    fun isMenu() : Boolean {
        return type == "menu"
    }

    /**
     * Any type other than "scanner" or "menu", including an empty or unknown string, hides the
     * button.
     */
    fun isHidden() : Boolean{
        return !isAR() && !isMenu()
    }

    /**
     * Both appearance blocks default to null when their key is absent.
     */
    @Serializable
    class AppearanceModeImages(@SerialName("background-image-normal") val backgroundImageNormal: String,
                               @SerialName("background-image-pressed") val backgroundImagePressed: String)

    @Serializable
    class AppearanceModeNativeRendering(
        @SerialName("icon-color") val iconColor : String,
        @SerialName("menu-closed-icon") val menuClosedIcon : String,
        @SerialName("menu-opened-icon") val menuOpenedIcon : String,
        @SerialName("color-normal") val colorNormal : String,
        @SerialName("color-highlighted") val colorHighlighted : String
    )

}
