/*
 * Builds an EventViewModel for one repository and event id, whatever class is requested, through
 * an unchecked cast.
 */
package com.jalverel.helpontour.Modules.event.original

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.Data.TourRepository

class EventViewModelFactory(private val tourRepository: TourRepository, private val eventId: Int) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return EventViewModel(tourRepository, eventId) as T
    }
}
