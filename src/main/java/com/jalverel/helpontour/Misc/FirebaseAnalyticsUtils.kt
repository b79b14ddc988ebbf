/*
 * Adds helpers to FirebaseAnalytics that log an event link, an external link or an opened push
 * notification, each under its own event name. Every helper fills a fresh Bundle and calls
 * logEvent once. Optional values are added only when non-null, so the event omits those keys
 * instead of holding empty ones.
 */
package com.jalverel.helpontour.Misc

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

private const val kOpenEventLink = "open_event_link"
private const val kOpenExternalLink = "open_external_link"
private const val kOpenPushNotification = "open_push_notification"

fun FirebaseAnalytics.logEventLink(link: String, trackingInfo: Any?) {
    val bundle = Bundle()
    bundle.putString("url", link)

    trackingInfo?.let {
        // tracking_info can be any object and is stored as its toString() text.
        bundle.putString("tracking_info", trackingInfo.toString())
    }

    logEvent(kOpenEventLink, bundle)
}

fun FirebaseAnalytics.logExternalLink(link: String, trackingInfo: Any?) {
    val bundle = Bundle()
    bundle.putString("url", link)

    trackingInfo?.let {
        bundle.putString("tracking_info", trackingInfo.toString())
    }

    logEvent(kOpenExternalLink, bundle)
}

fun FirebaseAnalytics.logOpenPush(pushBundle: Bundle) {
    val bundle = Bundle()

    // Title, body and user info are read from the push payload, and each may be null.
    val title = pushBundle.pushNotificationTitle()
    val body = pushBundle.pushNotificationMessage()
    val userInfo = pushBundle.pushNotificationUserInfo()

    title?.let {
        bundle.putString("push_title", title)
    }

    body?.let {
        bundle.putString("push_body", body)
    }

    userInfo?.let {
        bundle.putString("push_user_info", userInfo.toString())
    }

    logEvent(kOpenPushNotification, bundle)
}
