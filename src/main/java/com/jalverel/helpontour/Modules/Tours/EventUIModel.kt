/*
 * Holds the four display strings that one tour event row shows.
 */
package com.jalverel.helpontour.Modules.Tours

class EventUIModel(
    val location: String,
    val venue: String,
    val month: String,
    val date: String
)
