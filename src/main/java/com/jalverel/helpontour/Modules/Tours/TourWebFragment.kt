/*
 * Points the shared web view fragment at the tour page from the app's UI configuration. Any link
 * the page tries to load is opened outside it through an ACTION_VIEW intent.
 */
package com.jalverel.helpontour.Modules.Tours

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.WebViewFragment

class TourWebFragment : WebViewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning true marks the load as handled, so the web view itself stays on the tour page.
        this.client.shouldOverrideUrlLoading = { uri: Uri ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
            startActivity(intent)
            true
        }

        link = AppConfig.uiConfig.webTour?.url
        navbarTitle = AppConfig.uiConfig.webTour?.title
        // The subtitle is an empty string when a webTour entry exists and null when it does not.
        navbarSubtitle = AppConfig.uiConfig.webTour?.let {
            ""
        }
    }
}
