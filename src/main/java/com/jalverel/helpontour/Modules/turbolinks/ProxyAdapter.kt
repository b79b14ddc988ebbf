/*
 * Wraps another adapter and forwards each overridden callback to it. After the page-finished and
 * visit-completed events it also runs its own handlers, which the owning fragment sets.
 * forceReload has no storage of its own here.
 */
package com.jalverel.helpontour.Modules.turbolinks

internal class ProxyAdapter constructor(
    private val adapter: HelpOnTourTurbolinksAdapter
) : HelpOnTourTurbolinksAdapter {

    /**
     * Runs after the wrapped adapter's onPageFinished and does nothing by default;
     * onVisitCompletedHandler works the same way for visitCompleted.
     */
    var onPageFinishedHandler: () -> Unit = {}
    var onVisitCompletedHandler: () -> Unit = {}

    /**
     * A value set here is stored on the wrapped adapter, so code that holds that adapter can
     * invoke the reload.
     */
    override var forceReload: (() -> Unit)?
        get() = adapter.forceReload
        set(value) {
            adapter.forceReload = value
        }

    override fun onPageFinished() {
        adapter.onPageFinished()
        onPageFinishedHandler()
    }

    override fun pageInvalidated() {
        adapter.pageInvalidated()
    }

    override fun onReceivedError(errorCode: Int) {
        adapter.onReceivedError(errorCode)
    }

    override fun requestFailedWithStatusCode(statusCode: Int) {
        adapter.requestFailedWithStatusCode(statusCode)
    }

    override fun visitCompleted() {
        adapter.visitCompleted()
        onVisitCompletedHandler()
    }

    override fun visitProposedToLocationWithAction(location: String?, action: String?) {
        adapter.visitProposedToLocationWithAction(location, action)
    }
}
