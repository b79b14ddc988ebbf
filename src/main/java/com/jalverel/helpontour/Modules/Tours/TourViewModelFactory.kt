/*
 * Hands ViewModelProvider a TourViewModel bound to one repository and using the default request.
 * modelClass is never checked, so this factory must only be used to create TourViewModel.
 */
package com.jalverel.helpontour.Modules.Tours

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.Data.TourRepository

class TourViewModelFactory(
    private val tourRepository: TourRepository
                          ) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TourViewModel(tourRepository) as T
    }
}
