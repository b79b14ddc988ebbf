/*
 * Keeps the stored notification list in step with the sign-in state. It observes UserRepository
 * and CredentialsStore, reloading on sign-in or when a user is set and clearing the list on
 * sign-out. reload fetches the current user's notifications, and the success path writes them into
 * NotificationsRepository only when they differ from the stored list, so the repository's
 * observers hear only real changes. Errors reach only the optional failure callback.
 */
package com.jalverel.helpontour.Modules.notifications

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.NotificationsRequest
import com.jalverel.helpontour.API.Requests.NotificationsRequestInterface
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Extensions.elementsEqual
import com.jalverel.helpontour.Models.Notification
import java.util.Date
import java.util.Observable
import java.util.Observer

class NotificationsManager(
        private val userRepository: UserRepository,
        private val credentialsStore: CredentialsStore,
        val notificationsRepository: NotificationsRepository,
        private val notificationsRequest: NotificationsRequestInterface = NotificationsRequest()
) : Observer {

    /**
     * Registers during construction, so events are received from creation on; nothing here removes
     * the registration.
     */
    init {
        userRepository.addObserver(this)
        credentialsStore.addObserver(this)
    }

    /**
     * Returns silently when the user is signed out or has no id, and in those cases neither
     * callback runs.
     */
    fun reload(failure: ((ApiError) -> Unit)? = null) {
        if (!credentialsStore.isSignedIn()) return

        userRepository.user?.id?.let {
            notificationsRequest.execute(it, object : NotificationsRequestInterface.Completion {
                override fun success(notifications: Array<Notification>?) {
                    val notifications = notifications?.toList() ?: emptyList()
                    notificationsLoaded(notifications)
                }

                override fun failure(error: ApiError) {
                    failure?.invoke(error)
                }
            })
        }
    }

    private fun clear() {
        notificationsRepository.notifications = emptyList()
    }

    private fun notificationsLoaded(notifications: List<Notification>) {
        // Checks user and sign-in again because the request can finish after a sign-out, and
        // writing then would refill the list that sign-out cleared.
        userRepository.user ?: return
        if (!credentialsStore.isSignedIn()) return

        val old = notificationsRepository.notifications
        // If the fetched list matches the stored one under elementsEqual with ==, the write is
        // skipped along with its observer notification. A null stored list always leads to a
        // write.
        if (old != null && old.elementsEqual(notifications) { el1, el2 -> el1 == el2 }) return

        notificationsRepository.notifications = notifications
    }

    override fun update(observable: Observable?, arg: Any?) {
        when (arg) {
            is CredentialsStore.DidSignInNotification -> {
                // Setting the cutoff to now makes notifications sent before this sign-in count as
                // read in NotificationsRepository.isMarkedAsRead.
                this.notificationsRepository.dateSinceLookForUnreadNotifications = Date()
                this.reload()
            }
            is UserRepository.DidSetNotification -> this.reload()
            is CredentialsStore.WillSignOutNotification -> this.clear()
        }
    }
}
