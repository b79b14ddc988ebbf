// Stand-in for Turbolinks Android's TurbolinksView (com.basecamp.turbolinks is not served): the frame a TurbolinksSession shows its WebView in.
package com.basecamp.turbolinks

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

class TurbolinksView(context: Context) : FrameLayout(context) {

    /** Moves the session's WebView into this frame, filling it, taking it from any other frame. */
    internal fun attachWebView(webView: WebView) {
        if (webView.parent === this) return
        (webView.parent as? ViewGroup)?.removeView(webView)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
