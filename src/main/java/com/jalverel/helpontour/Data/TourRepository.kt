/*
 * Holds the current tour and notifies java.util.Observable observers with a DidUpdateNotification
 * on every assignment, even when the same tour is assigned again.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Tour

import java.util.Observable

class TourRepository : Observable() {

    class DidUpdateNotification

    private var _tour: Tour? = null

    var tour: Tour?
        get() = _tour
        set(value) {
            _tour = value

            // setChanged must come first or notifyObservers does nothing; clearChanged then resets
            // the flag.
            this.setChanged()
            this.notifyObservers(DidUpdateNotification())
            this.clearChanged()
        }

    // Clears the tour without notifying observers
    fun resetBeforeTest() {
        _tour = null
    }
}
