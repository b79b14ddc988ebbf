/*
 * DeepLink subtype keeping its optional tracking string in an overriding property.
 */
package com.jalverel.helpontour.Models

class TourDeepLink (trackingInfo: String? = null): DeepLink(trackingInfo) {
    override val trackingInfo: String? = trackingInfo
}
