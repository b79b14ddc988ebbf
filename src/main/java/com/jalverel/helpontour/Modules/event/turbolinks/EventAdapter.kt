/*
 * Routes Turbolinks events on an event page to optional callbacks. A proposed visit to a presale
 * code page goes to onPresaleCodeLink, and any other location goes to onOpenWebLink. Status 401 or
 * 403 from either error hook calls onNotAuthorizedError. Unset callbacks make these steps do
 * nothing, and the remaining hooks are empty.
 */
package com.jalverel.helpontour.Modules.event.turbolinks

import com.jalverel.helpontour.Modules.turbolinks.HelpOnTourTurbolinksAdapter

class EventAdapter : HelpOnTourTurbolinksAdapter {

    var onPresaleCodeLink: ((String) -> Unit)? = null

    var onOpenWebLink: ((String) -> Unit)? = null

    var onNotAuthorizedError: (() -> Unit)? = null

    override var forceReload: (() -> Unit)? = null

    override fun visitCompleted() {

    }

    override fun visitProposedToLocationWithAction(location: String?, action: String?) {
        // A null location starts no visit.
        val turbolinksLink = location ?: return
        val destination = EventTurbolinksParser(turbolinksLink).parse()

        when (destination) {
            is EventTurbolinksParser.PresaleCodeDestination -> {
                onPresaleCodeLink?.invoke(destination.link)
            }
            else -> onOpenWebLink?.invoke(turbolinksLink)
        }
    }

    override fun onPageFinished() {

    }

    override fun onReceivedError(errorCode: Int) {
        handleError(errorCode)
    }

    override fun requestFailedWithStatusCode(statusCode: Int) {
        handleError(statusCode)
    }

    private fun handleError(statusCode: Int) {
        when (statusCode) {
            // Every other status code is ignored.
            401, 403 -> onNotAuthorizedError?.invoke()
        }
    }

    override fun pageInvalidated() {

    }
}
