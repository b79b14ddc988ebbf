/*
 * Turns the tour held in TourRepository into a TourUIModel of event rows and optional artwork, and
 * exposes it as LiveData for a view, together with a loading flag and an error message. The view
 * model observes the repository, so each DidUpdateNotification rebuilds the model. loadEvents
 * fetches a tour through the request, stores it in the repository and rebuilds the model. The
 * position lookups read the repository's event list directly, in the same order updateEvents uses
 * to build the rows.
 */
package com.jalverel.helpontour.Modules.Tours

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.TourRequest
import com.jalverel.helpontour.Data.TourRepository
import com.jalverel.helpontour.Models.Event
import com.jalverel.helpontour.Models.Tour

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Observable
import java.util.Observer

class TourViewModel(
    private val tourRepository: TourRepository, private val tourRequest: TourRequestInterface = TourRequest()
                   ) : ViewModel(), Observer {

    private val _tour = MutableLiveData<TourUIModel>()
    private val _networkError = MutableLiveData<String>()
    private val _isLoading = MutableLiveData<Boolean>()

    init {
        // Registering here lets repository notifications reach update. onCleared removes the
        // registration so that the repository's observer list stops holding this view model.
        tourRepository.addObserver(this)
        _tour.value = null
        _networkError.value = null
        _isLoading.value = false
        // Builds the model from whatever tour the repository already holds, so a stored tour shows
        // before any request is made. With no tour, the model has an empty event list and null
        // art.
        updateEvents()
    }

    override fun onCleared() {
        super.onCleared()
        tourRepository.deleteObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is TourRepository.DidUpdateNotification) {
            updateEvents()
        }
    }

    val tour: LiveData<TourUIModel> get() = _tour
    val networkError: LiveData<String> get() = _networkError
    val activityIndicator: LiveData<Boolean> get() = _isLoading

    fun dismissErrorMessage() {
        _networkError.value = null
    }

    fun getEventLink(position: Int): String? {
        // Throws IndexOutOfBoundsException when position is outside the list. This includes the
        // case where the repository has no tour and the list is empty.
        return tourRepository.tour?.events.orEmpty().get(position).eventHtmlLink
    }

    fun getEventId(position: Int): Int {
        return tourRepository.tour?.events.orEmpty().get(position).id
    }

    fun loadEvents() {
        _isLoading.value = true
        tourRequest.execute(object : TourRequestInterface.Completion {
            override fun success(tour: Tour?) {
                _isLoading.value = false
                _networkError.value = null

                // A null tour clears both the repository and the model, so the view receives null
                // rather than an empty TourUIModel.
                if (tour == null) {
                    tourRepository.tour = null
                    _tour.value = null
                    return
                }

                tourRepository.tour = tour
                updateEvents()
            }

            override fun failure(error: ApiError) {
                _isLoading.value = false
                // On failure, the previous tour and model stay in place and only the message is
                // set. dismissErrorMessage clears the message.
                _networkError.value = error.description
            }
        })
    }

    private fun updateEvents() {
        val events = mutableListOf<EventUIModel>()
        for (event: Event in tourRepository.tour?.events.orEmpty()) {
            events.add(EventUIModel(event.address.orEmpty(), event.venue.orEmpty(), monthString(event), dayString(event)))
        }

        val artUrl = tourRepository.tour?.art?.imageUrl
        val artWidth = tourRepository.tour?.art?.width
        val artHeight = tourRepository.tour?.art?.height
        // Art is kept only when the URL, width and height are all present. If any one of them is
        // missing, the art is dropped entirely.
        val art = if (artUrl != null && artWidth != null && artHeight != null) TourArtUIModel(artUrl, artWidth, artHeight) else null

        _tour.value = TourUIModel(events, art)
    }

    private fun dayString(event: Event): String {
        // Pattern "d" gives the day without padding, for example 5 for the fifth. Pattern "MMM"
        // below gives the locale's short month name, such as Mar in English.
        val dateFormatter = SimpleDateFormat("d", Locale.getDefault())
        return dateFormatter.format(event.eventDate)
    }

    private fun monthString(event: Event): String {
        val dateFormatter = SimpleDateFormat("MMM", Locale.getDefault())
        return dateFormatter.format(event.eventDate)
    }
}
