/*
 * Adds a destroyed-state check for fragments and a NavController lookup that returns null instead
 * of throwing.
 */
package com.jalverel.helpontour.Extensions

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

val Fragment.isDestroyed: Boolean
    get() = lifecycle.currentState === Lifecycle.State.DESTROYED

fun Fragment.safeFindNavController() : NavController? {
    return try {
        // findNavController throws when the fragment has no navigation host; the error is logged
        // and null returned.
        findNavController()
    } catch (e: Throwable) {
        Log.e("HelpOnTour", e.message)
        null
    }
}
