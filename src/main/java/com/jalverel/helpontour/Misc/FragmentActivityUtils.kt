/*
 * Dismisses every DialogFragment reachable from an activity. It walks the fragment tree depth
 * first, starting at the support fragment manager and descending into each fragment's child
 * manager.
 */
package com.jalverel.helpontour.Misc

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

fun FragmentActivity.dismissAllDialogs() {
    val rootFragmentManager = supportFragmentManager
    dismissAllDialogsRecursively(this, rootFragmentManager)
}

private fun dismissAllDialogsRecursively(activity: FragmentActivity, fragmentManager: FragmentManager) {
    fragmentManager.fragments.forEach { fragment ->
        if (fragment is DialogFragment) {
            // Allowing state loss lets this run even after the activity has saved its state, where
            // a plain dismiss would throw.
            fragment.dismissAllowingStateLoss()
        }

        val childFragmentManager = fragment.childFragmentManager
        dismissAllDialogsRecursively(activity, childFragmentManager)
    }
}
