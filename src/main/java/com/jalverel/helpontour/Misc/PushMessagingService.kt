package com.jalverel.helpontour.Misc

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalverel.helpontour.App
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives pushes while the app runs and hands them to the open MainActivity as a "DeepLinkIntent"
 * broadcast: the push data as string extras, its title and body as "notificationTitle" and
 * "notificationMessage". A new token is fetched again by the push tokens manager.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val intent = Intent("DeepLinkIntent")
        message.data.forEach { (key, value) -> intent.putExtra(key, value) }
        message.notification?.let {
            intent.putExtra("notificationTitle", it.title)
            intent.putExtra("notificationMessage", it.body)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onNewToken(token: String) {
        App.pushTokenManager.fetchToken()
    }
}
