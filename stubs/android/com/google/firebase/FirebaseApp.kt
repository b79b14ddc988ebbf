// Stand-in for FirebaseApp (the served Firebase needs Google's config and servers): the initialised app the other Firebase stand-ins hang on.
package com.google.firebase

import android.content.Context

/** Made by [initializeApp] (from Application.onCreate); until then [getInstance] throws. */
class FirebaseApp private constructor(internal val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            val app = context.applicationContext
            instance?.let { if (it.applicationContext === app) return it }
            return FirebaseApp(app).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")
    }
}
