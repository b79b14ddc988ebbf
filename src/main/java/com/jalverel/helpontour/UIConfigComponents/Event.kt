/*
 * Serializable event-screen settings read from hyphenated keys; the private type string is exposed
 * only through two predicates that compare it with fixed values.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Event(
        private val type: String,
        @SerialName("title")
        val titleLabel: LabelParams,
        @SerialName("date-and-location-title")
        val dateAndLocationLabel: LabelParams,
        @SerialName("info-label")
        val infoLabel: LabelParams,
        @SerialName("empty-screen")
        val emptyScreen: EmptyScreen
){
    /**
     * Matching is exact and case-sensitive, so a type equal to neither value makes both predicates
     * false.
     */
    fun isNative(): Boolean {
        return this.type == "native"
    }

    fun isTurbolinks(): Boolean {
        return this.type == "turbolinks"
    }
}
