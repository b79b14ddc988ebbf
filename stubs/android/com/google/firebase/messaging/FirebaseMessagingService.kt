// Stand-in for Firebase Messaging's FirebaseMessagingService (the served one needs Google's servers to deliver): a Service handing each started push to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Each start with an Intent whose extras hold a push (see [RemoteMessage]) calls
 * [onMessageReceived] with it. No server delivers tokens here, so [onNewToken] is only called by
 * whoever drives the service.
 */
open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let { onMessageReceived(RemoteMessage(it)) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
