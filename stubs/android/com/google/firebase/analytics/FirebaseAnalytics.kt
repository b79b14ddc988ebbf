// Stand-in for Firebase Analytics (the served one needs an initialised FirebaseApp and Google's servers): events and user properties go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }.orEmpty()
        Log.i(TAG, "event $name {$values}")
    }

    /** A null value clears the property. */
    fun setUserProperty(name: String, value: String?) {
        Log.i(TAG, if (value == null) "user property $name cleared" else "user property $name=$value")
    }
}
