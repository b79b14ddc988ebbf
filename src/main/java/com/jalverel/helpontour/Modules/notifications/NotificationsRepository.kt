/*
 * Stores notifications, read ids and an unread cutoff date as strings in a
 * NotificationsPreferencesRepositoryInterface and exposes them as typed properties. The list is
 * kept as Gson JSON, the read ids as a comma-joined string, and the date in a fixed millisecond
 * pattern that Gson also uses for dates inside notifications. Writing the list or the read ids
 * notifies Observable observers with a marker object, while writing the date notifies no one. Each
 * read parses the stored string again, and isMarkedAsRead combines the cutoff with the read ids.
 */
package com.jalverel.helpontour.Modules.notifications

import com.jalverel.helpontour.Data.NotificationsPreferencesRepositoryInterface
import com.jalverel.helpontour.Models.Notification
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable

class NotificationsRepository(private val preferencesRepository: NotificationsPreferencesRepositoryInterface) : Observable() {
    /**
     * Marker object sent to observers after the notifications list is written.
     */
    class DidUpdateNotification

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)

    /**
     * Marker object sent to observers after the read ids are written.
     */
    class DidUpdateReadNotificationIds

    /**
     * Uses the same pattern as dateFormat, so dates inside stored notifications use the same
     * format.
     */
    private val gson: Gson = GsonBuilder().setDateFormat(dateFormat.toPattern()).create()

    var notifications: List<Notification>?
        get() {
            val data = preferencesRepository.notifications ?: return null

            val type = object : TypeToken<List<Notification>>() {}.type

            // JSON that fails to parse yields null, the same result as when nothing is stored.
            return try {
                gson.fromJson<List<Notification>>(data, type)
            } catch (e: Exception) {
                null
           }
        }
        set(value) {
            if (value != null) {
                preferencesRepository.notifications = this.gson.toJson(value)
            } else {
                preferencesRepository.notifications = null
            }
            // java.util.Observable only delivers notifyObservers after setChanged, so without this
            // line observers would hear nothing.
            setChanged()
            notifyObservers(DidUpdateNotification())
            clearChanged()
        }

    private var readNotificationIds: List<Int>
        get() {
            val string = preferencesRepository.readNotificationIds
            // For example, "3,x,7" gives [3, 7], because entries that don't parse as Int are
            // dropped. A null or empty string gives an empty list.
            return if (string == null || string.isEmpty()) emptyList()
                    else string.split(",").mapNotNull { it.toIntOrNull() }
        }
        private set(value) {
            preferencesRepository.readNotificationIds = value.joinToString(",")
            setChanged()
            notifyObservers(DidUpdateReadNotificationIds())
            clearChanged()
        }

    var dateSinceLookForUnreadNotifications: Date?
        get() {
            val dateString = preferencesRepository.notificationsDateSinceLookForUnreadNotifications
            return dateString?.let { dateFormat.parse(it) }
        }
        set(value) {
           if (value == null) {
                preferencesRepository.notificationsDateSinceLookForUnreadNotifications = null
                return
           }
            preferencesRepository.notificationsDateSinceLookForUnreadNotifications = dateFormat.format(value)
        }

    /**
     * True when at least one stored notification fails isMarkedAsRead. A null or unparsable list
     * gives false.
     */
    val hasUnreadNotifications: Boolean
        get() = notifications?.let { notifications ->
            notifications.filter { !isMarkedAsRead(it) }.count() > 0
        } ?: false

    fun isMarkedAsRead(notification: Notification): Boolean {
        dateSinceLookForUnreadNotifications?.let{ dateSince ->
            if (notification.sentAt?.before(dateSince) != false) {
                return true
            }
        }
        return readNotificationIds.contains(notification.id)
    }

    fun markAsRead(id: Int) {
        // A repeated id returns early, so nothing is written and no observer notification is sent.
        if (readNotificationIds.contains(id)) return
        val mutableList = readNotificationIds.toMutableList()
        mutableList.add(id)
        readNotificationIds = mutableList
    }
}
