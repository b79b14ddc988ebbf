/*
 * Routes link visits proposed by the Turbolinks web view to one of three optional callbacks: a
 * product choice, another Turbolink or an outside web link. The product parser is tried first, and
 * the global parser is used only when it returns null. The other adapter events are accepted and
 * ignored.
 */
package com.jalverel.helpontour.Modules.iap

import com.jalverel.helpontour.Modules.turbolinks.HelpOnTourTurbolinksAdapter
import com.jalverel.helpontour.Modules.turbolinks.parsers.GlobalTurbolinksParser
import com.jalverel.helpontour.Modules.turbolinks.parsers.IAPProductsTurbolinksParser

class IAPProductsAdapter: HelpOnTourTurbolinksAdapter {

    var onChooseProduct: ((productIndex: Int) -> Unit)? = null
    var onOpenWebLink: ((link: String) -> Unit)? = null
    var onOpenTurbolink: ((link: String) -> Unit)? = null

    override fun visitCompleted() {}
    override fun pageInvalidated() {}
    override fun onPageFinished() {}
    override fun onReceivedError(errorCode: Int) {}
    override fun requestFailedWithStatusCode(statusCode: Int) {}

    override var forceReload: (() -> Unit)? = null
    override fun visitProposedToLocationWithAction(location: String?, action: String?) {
        // A null location ends the visit without calling any callback.
        location ?: return

        val parser = IAPProductsTurbolinksParser(location)
        val destination = parser.parse() ?: GlobalTurbolinksParser(location).parse()

        // Any other result goes to onOpenWebLink with the raw location, including when both
        // parsers return null; a callback that is unset is skipped.
        when (destination) {
            is IAPProductsTurbolinksParser.ChooseProductDestination -> onChooseProduct?.invoke(destination.id)
            is GlobalTurbolinksParser.TurbolinkDestination -> onOpenTurbolink?.invoke(destination.link)
            else -> onOpenWebLink?.invoke(location)
        }
    }
}
