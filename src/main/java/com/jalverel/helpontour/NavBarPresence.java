package com.jalverel.helpontour;

/**
 * Whether the device shows an on-screen navigation bar below the app (see App.navBarPresence()).
 */
public enum NavBarPresence {
    EXIST,
    NOT_EXIST
}
