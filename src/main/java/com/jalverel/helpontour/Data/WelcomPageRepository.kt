/*
 * Exposes whether the welcome page was passed, reading and writing it straight through to the
 * preferences repository.
 */
package com.jalverel.helpontour.Data

class WelcomPageRepository(private val preferencesRepository: PreferencesRepositoryInterface) {

    var welcomePagePassed: Boolean
        get() = preferencesRepository.welcomePagePassed
        set(value) { preferencesRepository.welcomePagePassed = value}

}
