/*
 * Turns the shared web view screen into the shop page, setting its link, title and optional empty
 * subtitle from AppConfig after the base onCreate runs.
 */
package com.jalverel.helpontour.Modules.Shop

import android.os.Bundle
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.WebViewFragment

class ShopFragment : WebViewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        link = AppConfig.shopUrl
        navbarTitle = AppConfig.uiConfig.shop.title
        navbarSubtitle = if (AppConfig.uiConfig.shop.useTwoLinesHeader) "" else null
    }
}
