// Stand-in for Turbolinks Android's TurbolinksAdapter (com.basecamp.turbolinks is not served): the events a TurbolinksSession reports.
package com.basecamp.turbolinks

/**
 * Receives what happens in a [TurbolinksSession]'s WebView. Every method runs on the main thread.
 */
interface TurbolinksAdapter {
    /** The WebView finished loading the visited page. */
    fun onPageFinished()

    /** The loaded page can no longer be used and needs a new visit. */
    fun pageInvalidated()

    /** The visited page could not be loaded (a WebView error code, e.g. no connection). */
    fun onReceivedError(errorCode: Int)

    /** The server answered the visited page with an HTTP error status. */
    fun requestFailedWithStatusCode(statusCode: Int)

    /** The visited page loaded without an error. */
    fun visitCompleted()

    /** The user tapped a link in the page; the session does not follow it, the adapter decides. */
    fun visitProposedToLocationWithAction(location: String?, action: String?)
}
