/*
 * Returns the artist settings' store products data URL, or null when the settings are null.
 */
package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.Models.ArtistSettings

class StoreProductsUrlExtractor : ProductsUrlExtractor {
    override fun getUrlForSettings(settings: ArtistSettings?) = settings?.storeProductsDataUrl
}
