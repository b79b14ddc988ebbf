// Stand-in for Firebase Instance ID (the served one needs Google's servers for a token): the token is made and kept on the device.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

/** The push token of this installation: made once at random, then kept in SharedPreferences. */
class FirebaseInstanceId private constructor(private val app: FirebaseApp) {

    companion object {
        private const val PREFERENCES = "firebase_instance_id"
        private const val TOKEN_KEY = "token"

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseInstanceId = FirebaseInstanceId(app)
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token()))

    private fun token(): String {
        val preferences = app.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences.getString(TOKEN_KEY, null)?.let { return it }
        val token = UUID.randomUUID().toString()
        preferences.edit().putString(TOKEN_KEY, token).apply()
        return token
    }
}
