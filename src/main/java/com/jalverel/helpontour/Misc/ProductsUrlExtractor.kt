/*
 * Contract for deriving an optional products URL from artist settings, which may be null.
 */
package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.Models.ArtistSettings

interface ProductsUrlExtractor {
    fun getUrlForSettings(settings: ArtistSettings?): String?
}
