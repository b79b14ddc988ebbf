/*
 * Builds, in code, a RelativeLayout holding a full-size WebView with a progress spinner centred
 * over it. Both views are exposed as fields so the fragment can attach a client and show or hide
 * the spinner.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.webkit.WebView
import android.widget.ProgressBar
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent

class WebViewFragmentView(context: Context): _RelativeLayout(context) {

    val webView: WebView
    val progressBar: ProgressBar

    init {
        // The WebView is added first, so the spinner added after it is drawn on top.
        webView = webView().lparams(matchParent, matchParent)
        progressBar = progressBar {
            // The tint property needs API 21, so older devices keep the default spinner colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indeterminateTintList = ColorStateList.valueOf(R.color.colorPrimary_0_6.toColor())
            }
        }.lparams(wrapContent, wrapContent) {
            centerInParent()
        }
    }
}
