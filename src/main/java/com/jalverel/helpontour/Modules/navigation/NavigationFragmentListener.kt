/*
 * Receives the previous and new current child whenever the host's visible screen changes.
 */
package com.jalverel.helpontour.Modules.navigation

interface NavigationFragmentListener {
    fun currentChildFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?)
}
