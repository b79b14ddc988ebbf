/*
 * Default adapter that ignores the page lifecycle events and acts only when a visit is proposed.
 * The location is parsed: a null result goes to onOpenWebLink as the raw location, and a Turbolink
 * destination passes its link to onOpenTurbolink. The class is open so subclasses can react to the
 * ignored events.
 */
package com.jalverel.helpontour.Modules.turbolinks

import com.jalverel.helpontour.Modules.turbolinks.parsers.GlobalTurbolinksParser

open class TurbolinksGlobalAdapter : HelpOnTourTurbolinksAdapter {

    var onOpenWebLink: ((String) -> Unit)? = null
    var onOpenTurbolink: ((String) -> Unit)? = null

    override var forceReload: (() -> Unit)? = null

    override fun pageInvalidated() {}

    override fun onReceivedError(errorCode: Int) {}

    override fun onPageFinished() {}

    override fun visitCompleted() {}

    override fun requestFailedWithStatusCode(statusCode: Int) {}

    override fun visitProposedToLocationWithAction(location: String?, action: String?) {
        // A null location is dropped without calling either callback.
        location ?: return

        // Any other destination kind is ignored, as is either callback when it is unset.
        when (val destination = GlobalTurbolinksParser(location).parse()) {
            null -> onOpenWebLink?.invoke(location)
            is GlobalTurbolinksParser.TurbolinkDestination -> onOpenTurbolink?.invoke(destination.link)
            else -> {}
        }
    }
}
