/*
 * Keeps this device's Firebase push token registered with the backend for the signed-in user. From
 * construction it observes CredentialsStore and UserRepository and fetches the token
 * asynchronously. It then adds or removes the token as sign-in, sign-out, user-set and user-clear
 * notifications arrive. needToUpdateToken marks a pending upload. It is set when a token arrives
 * or on sign-in, and it is cleared only after a successful add, so a deferred or failed upload is
 * retried on a later event.
 */
package com.jalverel.helpontour.Misc

import android.util.Log
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.PushToken.AddPushTokenRequest
import com.jalverel.helpontour.API.Requests.PushToken.RemovePushTokenRequest
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import java.util.Observable
import java.util.Observer

class PushTokensManager(
    private val credentialsStore: CredentialsStore,
    private val userRepository: UserRepository
) : Observer {
    /**
     * Pending-upload flag. Only a successful AddPushTokenRequest clears it.
     */
    private var needToUpdateToken: Boolean = false
    var token: String? = null
        private set

    init {
        credentialsStore.addObserver(this)
        userRepository.addObserver(this)

        fetchToken()
    }

    fun fetchToken() {
        var firebaseApp: FirebaseApp? = null
        try {
            firebaseApp = FirebaseApp.getInstance()
        } catch (exc: Exception) {
            // Firebase is not initialized
        }
        // Without a Firebase instance, token stays null, and both the add and remove paths then do
        // nothing.
        if (firebaseApp == null) return

        FirebaseInstanceId.getInstance(firebaseApp).instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // On failure, token keeps its previous value and no upload is flagged.
                    if (!task.isSuccessful) {
                        Log.w(this@PushTokensManager.javaClass.name, "getInstanceId failed", task.getException())
                        return
                    }

                    // Get new Instance ID token
                    token = task.result?.token
                    // Sent now when a user is already signed in, else on the next sign-in or
                    // user-set notification.
                    needToUpdateToken = true
                    addTokenIfNeeded()
                    Log.i(this@PushTokensManager.javaClass.name, "token retreived: ${if (token == null) "null" else "***"}")
                }
            })
    }

    override fun update(o: Observable?, arg: Any?) {
        // Only sign-in sets the flag. DidSetNotification just sends an upload that is already
        // pending. Removal never touches the flag.
        when (arg) {
            is CredentialsStore.DidSignInNotification -> {
                needToUpdateToken = true
                addTokenIfNeeded()
            }

            is CredentialsStore.WillSignOutNotification -> removeTokenIfNeeded()

            is UserRepository.DidSetNotification -> addTokenIfNeeded()

            is UserRepository.WillClearNotification -> removeTokenIfNeeded()
        }
    }

    private fun addTokenIfNeeded() {
        // Example: the token arrives while signed out, so the flag becomes true but the check
        // below fails. A later DidSetNotification with a user id then performs the upload.
        if (!needToUpdateToken) return

        val userId = userRepository.user?.id
        // Local copy lets the nullable property be smart-cast to a non-null value for the request.
        val token = token
        if (token != null && userId != null && credentialsStore.isSignedIn()) {
            Log.i(this.javaClass.name, "Adding push token...")
            AddPushTokenRequest(userId, token).execute(object: AddPushTokenRequest.Completion {
                override fun success() {
                    needToUpdateToken = false
                    Log.i(this.javaClass.name, "Token was added successfully.")
                }
                // The flag stays set, so the next sign-in or user-set event tries the add again.
                override fun failure(error: ApiError) {
                    Log.e(this.javaClass.name, error.description)
                }
            })
        }
    }

    private fun removeTokenIfNeeded() {
        val userId = userRepository.user?.id
        val  credentialsToken = credentialsStore.token
        // Runs on the "will" notifications, before sign-out or clearing, while the user id and
        // credentials token still exist. The credentials token is passed to the remove request.
        if (token != null && userId != null && credentialsStore.isSignedIn() && credentialsToken != null) {
            Log.i(this.javaClass.name, "Removing push token...")
            RemovePushTokenRequest(userId, token!!).execute(
                credentialsToken,
                object: RemovePushTokenRequest.Completion {
                    override fun success() {
                        Log.i(this.javaClass.name, "Token was removed successfully.")
                    }
                    override fun failure(error: ApiError) {
                        Log.e(this.javaClass.name, error.description)
                    }
                }
            )
        }
    }
}
