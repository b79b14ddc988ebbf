/*
 * Exposes the saved flag for a denied permission-rationale request, reading and writing straight
 * through to the preferences repository.
 */
package com.jalverel.helpontour.Data

class UserSettingsStore(private val preferencesRepository: PreferencesRepositoryInterface) {

    var deniedPermissionRationaleRequest: Boolean
        get() = preferencesRepository.deniedPermissionRationaleRequest
        set(value) { preferencesRepository.deniedPermissionRationaleRequest = value}

}
