/*
 * Stores the signed-in user as Gson JSON in the preferences repository and notifies observers of
 * changes. Each read decodes the stored text anew, so every get returns a new User object.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.User
import com.google.gson.Gson

import java.util.Observable

class UserRepository(
    private val preferencesRepository: PreferencesRepositoryInterface
) : Observable() {

    class DidSetNotification
    class DidUpdateNotification
    class WillClearNotification

    var user: User?
        get() {
            return preferencesRepository.user?.let { Gson().fromJson(it, User::class.java) }
        }
        set(value) {
            if (value == null) {
                // Observers hear WillClearNotification before the stored user is erased, so they
                // can still read it while handling the notification.
                setChanged()
                notifyObservers(WillClearNotification())
                clearChanged()

                preferencesRepository.user = null
                return
            }

            val oldUser = preferencesRepository.user
            val newUser = Gson().toJson(value)
            // Equality is by JSON text, so assigning an identical user stores nothing and notifies
            // no one.
            if (oldUser == newUser) return

            preferencesRepository.user = newUser

            // A null old value means no user was stored, so this counts as a first set rather than
            // an update.
            if (oldUser == null) {
                setChanged()
                notifyObservers(DidSetNotification())
                clearChanged()
            }
            else {
                setChanged()
                notifyObservers(DidUpdateNotification())
                clearChanged()
            }
        }

    fun resetBeforeTest() {
        // Erases the stored user with no notification at all.
        preferencesRepository.user = null
    }
}
