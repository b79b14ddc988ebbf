/*
 * Keeps the Firebase Analytics user properties for country and postal code in step with the user
 * repository. The manager registers itself as an observer when it is constructed. On set or update
 * notifications, it copies both values from the current user and logs them, and it ignores other
 * arguments.
 */
package com.jalverel.helpontour.Misc

import android.util.Log

import com.jalverel.helpontour.Data.UserRepository
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Observable
import java.util.Observer

class AppAnalyticsManager(private val userRepository: UserRepository, private val analytics: FirebaseAnalytics): Observer {
    companion object {
        private const val postalCodeKey = "postal_code"
        private const val countryCodeKey = "country_code"
    }

    init {
        userRepository.addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        when (arg) {
            is UserRepository.DidSetNotification -> updateUserProperties()
            is UserRepository.DidUpdateNotification -> updateUserProperties()
        }
    }

    private fun updateUserProperties() {
        val countryCode = userRepository.user?.countryCode
        val postalCode = userRepository.user?.postalCode

        // With no user, both properties are set to null, which clears them in Firebase.
        analytics.setUserProperty(countryCodeKey, countryCode)
        analytics.setUserProperty(postalCodeKey, postalCode)

        val infoMsg = "Updating user properties: countryCode = ${countryCode ?: "null"}; postal code = ${postalCode ?: "null"}"

       Log.i(this::class.java.name, infoMsg)
    }
}
