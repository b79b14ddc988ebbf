/*
 * Holds a menu item's style decoded by kotlinx.serialization from hyphenated keys, turning the
 * optional raw alignment string into an enum.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MenuItemStyle(@SerialName("background-color") val backgroundColor: String,
                    @SerialName("label") val label : LabelParams,
                    @SerialName("accessory-icon-color") val accessoryIconColor : String? = null,
                    @SerialName("label-align") private val _labelAlign: String? = null){

  /**
   * Matching compares against raw exactly, so only lowercase "left" or "center" select a value;
   * "Center" falls back to LEFT.
   */
  enum class LabelAlign(val raw: String) {
    LEFT("left"),
    CENTER("center")
  }

    // Unknown or missing values fall back to LEFT
    val labelAlign
      get() = LabelAlign.values().firstOrNull{it.raw == this._labelAlign} ?: LabelAlign.LEFT
}
