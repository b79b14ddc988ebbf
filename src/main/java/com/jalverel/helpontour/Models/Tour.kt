/*
 * Gson model for a tour: optional artwork and event list.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Tour {
    @SerializedName("art")
    var art: TourArt? = null

    @SerializedName("events")
    var events: List<Event>? = null
}
