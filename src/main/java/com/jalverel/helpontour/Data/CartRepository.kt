/*
 * Persists the cart Order as Gson JSON in the preferences repository and notifies observers after
 * every assignment, even a repeat or null.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Order
import com.google.gson.Gson
import java.util.Observable

class CartRepository(private val preferencesRepository: PreferencesRepositoryInterface) : Observable() {
    var order: Order?
        get() =
            preferencesRepository.cartOrder?.let { Gson().fromJson(it, Order::class.java) }
        set(value) {
            // A null order removes the stored JSON instead of being serialized.
            value?.let {
                preferencesRepository.cartOrder = Gson().toJson(it)
            } ?: {
                preferencesRepository.cartOrder = null
            }()
            setChanged()
            notifyObservers(DidUpdateNotification())
            clearChanged()
        }

    class DidUpdateNotification
}
