/*
 * Recognises any link containing "/fans" and wraps it as a TurbolinkDestination; subclasses may
 * override parse.
 */
package com.jalverel.helpontour.Modules.turbolinks.parsers

import java.util.regex.Matcher
import java.util.regex.Pattern

open class GlobalTurbolinksParser(protected val link: String) {

    /**
     * Built lazily on the first parse call; the pattern accepts any text with "/fans" in it.
     */
    private val turbolinkDestinationMatcher by lazy {
        Pattern.compile("[\\w\\W]*/fans[\\w\\W]*").matcher(link)
    }

    open fun parse(): Destination? = when {
        turbolinkDestinationMatcher.find() -> TurbolinkDestination(link)
        else -> null
    }

    class TurbolinkDestination(val link: String) : Destination
}
