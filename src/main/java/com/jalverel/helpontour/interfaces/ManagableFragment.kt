package com.jalverel.helpontour.interfaces

/**
 * A fragment that tells its hosting activity how to handle screen rotation.
 */
interface ManagableFragment {
    val shouldBeRecreatedOnRotation: Boolean
    val shouldHideStatusBarInLandscapeMode: Boolean
}
