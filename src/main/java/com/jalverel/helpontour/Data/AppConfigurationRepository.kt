/*
 * Persists an AppConfiguration as Gson JSON through the injected preferences repository and
 * notifies Observable observers after every assignment, including an assignment of null.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.app_confguration.AppConfiguration
import com.google.gson.Gson
import java.util.Observable

class AppConfigurationRepository(private val preferencesRepository: PreferencesRepositoryInterface): Observable() {
    var appConfiguration: AppConfiguration?
        get() {
            // Parses the stored JSON on every read, so each get returns a new object, and edits to
            // it are kept only when it is assigned back.
            return preferencesRepository.appConfiguration?.let { Gson().fromJson(it, AppConfiguration::class.java) }
        }
        set(newValue) {
            newValue?.let{
                preferencesRepository.appConfiguration = Gson().toJson(it)
            } ?: {
                preferencesRepository.appConfiguration = null
            }()

            // java.util.Observable sends nothing unless setChanged is called before
            // notifyObservers.
            setChanged()
            notifyObservers(DidUpdateNotification())
            clearChanged()
        }

    class DidUpdateNotification
}
