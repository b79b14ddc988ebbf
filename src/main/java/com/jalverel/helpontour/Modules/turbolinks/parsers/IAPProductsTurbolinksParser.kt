/*
 * Turns a fans/subscription_offer/choose link into a ChooseProductDestination keyed by its numeric
 * product_id.
 */
package com.jalverel.helpontour.Modules.turbolinks.parsers

import com.jalverel.helpontour.Misc.linkMatcher.LinkMatcher

class IAPProductsTurbolinksParser(private val link: String) {
    fun parse(): Destination? = LinkMatcher(link)
        .match("fans/subscription_offer/choose")?.run {
            // product_id=12 gives id 12; an absent or non-numeric value returns null.
            queryParams["product_id"]?.toIntOrNull()?.let { ChooseProductDestination(it) }
    }

    class ChooseProductDestination(val id: Int) : Destination
}
