/*
 * Reads push notification fields from a Bundle: the title and message by fixed keys, and all other
 * string entries together as one JSON object.
 */
package com.jalverel.helpontour.Misc

import android.os.Bundle

import com.google.gson.Gson

fun Bundle.pushNotificationTitle(): String? {
    return getString("notificationTitle")
}

fun Bundle.pushNotificationMessage(): String? {
    return getString("notificationMessage")
}

fun Bundle.pushNotificationUserInfo(): String? {
    // Title, message and non-string values are left out, so {notificationTitle: "Hi", id: "7"}
    // gives {"id":"7"}.
    val filteredKeys = arrayOf("notificationTitle", "notificationMessage")
    val filteredBundle =

            keySet()
                    .filter { filteredKeys.contains(it).not() }
                    .mapNotNull { key ->

                        getString(key)?.let { value ->
                            Pair(key, value)
                        }
                    }
                    .toMap()

    return Gson().toJson(filteredBundle)
}
