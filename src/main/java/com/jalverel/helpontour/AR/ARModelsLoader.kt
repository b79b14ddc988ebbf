/*
 * Observes other stores and is itself an Observable. A CredentialsStore sign-in notification or a
 * UserRepository set notification triggers reload. Every other argument is ignored.
 */
package com.jalverel.helpontour.AR

import com.jalverel.helpontour.Data.ARModelsStore
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import java.util.Observable
import java.util.Observer

class ARModelsLoader(private val store: ARModelsStore): Observable(), Observer {
    class ModelListChanged

    override fun update(o: Observable?, arg: Any?) {
        when (arg) {
            is CredentialsStore.DidSignInNotification -> reload ()
            is UserRepository.DidSetNotification      -> reload ()
        }
    }

    fun reload() {
    }
}
