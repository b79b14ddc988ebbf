/*
 * Stores app preferences and notification state as strings and booleans in one private
 * SharedPreferences file and implements both preference interfaces. Each property maps to a fixed
 * key in the companion object. Getters fall back to null or false. Setters go through the setValue
 * and setBooleanValue extensions. The file is looked up from App.context on every access, so
 * App.context must be ready before any property is touched.
 */
package com.jalverel.helpontour.Data

import android.content.Context
import android.content.SharedPreferences
import com.jalverel.helpontour.App

class PreferencesRepository : PreferencesRepositoryInterface, NotificationsPreferencesRepositoryInterface {
    companion object {
        /**
         * Name of the SharedPreferences file; renaming it or any key below leaves previously
         * stored values unreachable.
         */
        const val preferencesKey = "Preferences"

        const val emailKey = "Email"
        const val passwordKey = "Password"
        const val tokenKey = "Token"
        const val refreshTokenKey = "RefreshToken"
        const val userKey = "User"

        const val deniedPermissionRationaleRequestKey = "DeniedPermissionRationaleRequest"

        const val welcomePagePassedKey = "WelcomePagePassed"

        const val cartOrderKey = "CartOrder"

        const val notificationsKey = "Notifications"
        const val readNotificationIdsKey = "ReadNotificationIds"
        const val notificationsDateSinceLookForUnreadNotificationsKey = "NotificationsDateSinceLookForUnreadNotifications"

        /**
         * Unlike the other keys, this one starts lowercase, and existing stored data depends on
         * that exact string.
         */
        const val appConfigurationKey = "appConfiguration"
    }

    /**
     * Resolved again on every access instead of being cached; Android returns the same instance
     * for the same name.
     */
    private val settings: SharedPreferences
        get() = App.context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE)

    override var email: String?
        get() = settings.getString(emailKey, null)
        set(newValue) {
            settings.setValue(newValue, emailKey)
        }

    override var password: String?
        get() = settings.getString(passwordKey, null)
        set(newValue) {
            settings.setValue(newValue, passwordKey)
        }

    override var token: String?
        get() = settings.getString(tokenKey, null)
        set(newValue) {
            settings.setValue(newValue, tokenKey)
        }

    override var refreshToken: String?
        get() = settings.getString(refreshTokenKey, null)
        set(newValue) {
            settings.setValue(newValue, refreshTokenKey)
        }

    override var user: String?
        get() = settings.getString(userKey, null)
        set(newValue) {
            settings.setValue(newValue, userKey)
        }

    /**
     * Reads false when nothing has been stored yet.
     */
    override var deniedPermissionRationaleRequest: Boolean
        get() = settings.getBoolean(deniedPermissionRationaleRequestKey, false)
        set(newValue) {
            settings.setBooleanValue(newValue, deniedPermissionRationaleRequestKey)
        }

    override var cartOrder: String?
        get() = settings.getString(cartOrderKey, null)
        set(newValue) {
            settings.setValue(newValue, cartOrderKey)
        }

    override var welcomePagePassed: Boolean
        get() = settings.getBoolean(welcomePagePassedKey, false)
        set(newValue) {
            settings.setBooleanValue(newValue, welcomePagePassedKey)
        }

    override var notifications: String?
        get() = settings.getString(notificationsKey, null)
        set(newValue) {
            settings.setValue(newValue, notificationsKey)
        }

    override var readNotificationIds: String?
        get() = settings.getString(readNotificationIdsKey, null)
        set(newValue) {
            settings.setValue(newValue, readNotificationIdsKey)
        }

    override var notificationsDateSinceLookForUnreadNotifications: String?
        get() = settings.getString(notificationsDateSinceLookForUnreadNotificationsKey, null)
        set(newValue) {
            settings.setValue(newValue, notificationsDateSinceLookForUnreadNotificationsKey)
        }

    override var appConfiguration: String?
        get() = settings.getString(appConfigurationKey, null)
        set(newValue) {
            settings.setValue(newValue, appConfigurationKey)
        }
}

/**
 * putString with a null value removes the key, so a null setter makes the getter return its null
 * default again.
 */
fun SharedPreferences.setValue(value: String?, key: String) {
    val editor = edit()
    editor.putString(key, value)
    // apply updates memory at once and writes to disk in the background, so an immediate read sees
    // the new value but a crash may lose it.
    editor.apply()
}

/**
 * Booleans cannot be null, so a flag is never removed, only overwritten.
 */
fun SharedPreferences.setBooleanValue(value: Boolean, key: String) {
    val editor = edit()
    editor.putBoolean(key, value)
    editor.apply()
}
