/*
 * Supplies the store subscriptions data URL from artist settings. It returns null when the
 * settings are absent.
 */
package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.Models.ArtistSettings

class JoinProductsUrlExtractor: ProductsUrlExtractor {
    override fun getUrlForSettings(settings: ArtistSettings?): String? {
        return settings?.storeSubscriptionsDataUrl
    }
}
