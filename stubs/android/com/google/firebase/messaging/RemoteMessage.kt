// Stand-in for Firebase Messaging's RemoteMessage (the served one needs Google's servers to deliver): a push message read from its extras Bundle.
package com.google.firebase.messaging

import android.os.Bundle

/**
 * Made from a push's extras: "gcm.notification.title" / "gcm.notification.body" form the
 * [notification]; the other string extras, except the transport's "google."/"gcm." ones, are [data].
 */
class RemoteMessage(extras: Bundle) {

    class Notification internal constructor(val title: String?, val body: String?)

    val data: Map<String, String>

    val notification: Notification?

    init {
        val strings = extras.keySet().mapNotNull { key -> (extras.get(key) as? String)?.let { key to it } }.toMap()
        data = strings.filterKeys { !it.startsWith("google.") && !it.startsWith("gcm.") }
        val title = strings[NOTIFICATION_TITLE]
        val body = strings[NOTIFICATION_BODY]
        notification = if (title == null && body == null) null else Notification(title, body)
    }

    private companion object {
        const val NOTIFICATION_TITLE = "gcm.notification.title"
        const val NOTIFICATION_BODY = "gcm.notification.body"
    }
}
