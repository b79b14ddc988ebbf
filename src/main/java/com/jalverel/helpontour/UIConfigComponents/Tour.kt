/*
 * Describes a tour's configuration for kotlinx.serialization: a title, one styled item with four
 * label settings, and an empty-screen setting, all read from hyphenated keys.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * item is the only var, so it can be replaced after decoding.
 */
@Serializable
class Tour(
    val title: String,
    var          item: TourItem,
    @SerialName ("empty-screen")   val emptyScreen: EmptyScreen){

    /**
     * Colors stay raw strings here; nothing in this class parses them.
     */
    @Serializable
    class TourItem(
        @SerialName   ("background-color")  val backgroundColor:   String,
        @SerialName   ("disclosure-icon-tint") val disclosureIconTint: String,
        @SerialName   ("month-label")  val monthLabel:      LabelParams,
        @SerialName   ("date-label")   val dateLabel:     LabelParams,
        @SerialName   ("address-label")    val addressLabel: LabelParams,
        @SerialName   ("venue-label")  val venueLabel:      LabelParams
    )
}
