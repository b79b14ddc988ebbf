package com.jalverel.helpontour.Modules.Browser

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder; theme 0 applies no theme override to the context.
 */
inline fun ViewManager.webBrowserView(url: String, init: WebBrowserView.() -> Unit = { }): WebBrowserView {
    return ankoView({ WebBrowserView(url, it) }, theme = 0, init = init)
}
