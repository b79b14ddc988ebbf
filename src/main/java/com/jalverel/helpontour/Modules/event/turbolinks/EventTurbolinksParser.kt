/*
 * Classifies a Turbolinks link, recognizing only presale code pages; any other link yields null.
 */
package com.jalverel.helpontour.Modules.event.turbolinks

import com.jalverel.helpontour.Misc.linkMatcher.LinkMatcher
import com.jalverel.helpontour.Modules.turbolinks.parsers.Destination

class EventTurbolinksParser(private val link: String) {

    fun parse() : Destination? {
        return parsePresaleCodePage(link)
    }

    private fun parsePresaleCodePage(link: String) : Destination? {

        // The link must both match the pattern and be flagged as a Turbolink.
        val match = LinkMatcher(link).match("events/:id/presale_code") ?: return null
        if (!match.isTurbolink) return null
        return PresaleCodeDestination(link)
    }

    class PresaleCodeDestination(val link: String) :
        Destination
}
