/*
 * Nullable string slots for notification state, which PreferencesRepository stores beside the
 * general preferences.
 */
package com.jalverel.helpontour.Data

interface NotificationsPreferencesRepositoryInterface {
    var notifications: String?
    var readNotificationIds: String?
    var notificationsDateSinceLookForUnreadNotifications: String?
}
