/*
 * Points the inherited web view screen at the configured join URL and title, with an empty
 * subtitle when the two-line header option is on, otherwise null.
 */
package com.jalverel.helpontour.Modules.Join

import android.os.Bundle

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.WebViewFragment

public class JoinFragment : WebViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        link = AppConfig.joinUrl
        navbarTitle = AppConfig.uiConfig.join.title
        navbarSubtitle = if (AppConfig.uiConfig.join.useTwoLinesHeader) "" else null
    }
}
