/*
 * Holds a tour's display-ready events and its optional artwork.
 */
package com.jalverel.helpontour.Modules.Tours

class TourUIModel (
    val events: List<EventUIModel>,
    val art: TourArtUIModel?
)
