/*
 * Turns a Bundle of string extras into a DeepLink model, picking the model by its "type" value; a
 * missing or unknown type yields null.
 */
package com.jalverel.helpontour.Misc

import android.os.Bundle
import android.util.Log
import com.jalverel.helpontour.Models.BrowserDeepLink
import com.jalverel.helpontour.Models.DeepLink
import com.jalverel.helpontour.Models.PostDeepLink
import com.jalverel.helpontour.Models.TourDeepLink

class DeepLinkBuilder {

    fun deepLinkFrom(data: Bundle): DeepLink? = when (data.getString("type")) {
        "external_link" -> browserDeepLinkFrom(data)
        "tour_dates" -> tourDeepLinkFrom(data)
        "feed_post" -> postDeepLinkFrom(data)
        else -> null
    }

    private fun postDeepLinkFrom(data: Bundle): PostDeepLink? {
        var deepLink: PostDeepLink? = null
        try {
            // A non-numeric post_id throws NumberFormatException, which is logged and leaves the
            // result null; a missing post_id also yields null.
            val postId = data.getString("post_id")?.toInt()
            val trackingInfo = data.getString("tracking_info")
            deepLink = postId?.let { PostDeepLink(postId, trackingInfo) }
        } catch (e: Exception)  {
            Log.e(this.javaClass.name, e.message)
        }
        return deepLink
    }

    /**
     * Null when external_link is absent; title and tracking_info may be null.
     */
    private fun browserDeepLinkFrom(data: Bundle): BrowserDeepLink? =
            data.getString("external_link")?.let { BrowserDeepLink(it, data.getString("title"), data.getString("tracking_info")) }


    /**
     * Never null, since it needs only the optional tracking_info.
     */
    private fun tourDeepLinkFrom(data: Bundle): TourDeepLink = TourDeepLink(data.getString("tracking_info"))

}
