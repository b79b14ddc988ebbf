/*
 * Deep link to a url with an optional title; it forwards trackingInfo to DeepLink.
 */
package com.jalverel.helpontour.Models

class BrowserDeepLink(
        val url: String,
        val title: String? = null,
        override val trackingInfo: String? = null
    ) : DeepLink(trackingInfo)
