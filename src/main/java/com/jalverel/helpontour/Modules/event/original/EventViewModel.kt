/*
 * Turns one event of the tour held in TourRepository into LiveData text and links for a screen.
 * The view model registers itself as an observer of the repository when built and unregisters in
 * onCleared, so every DidUpdateNotification re-reads the event by id. loadEvents fetches a whole
 * tour through the request, stores it in the repository, then refreshes the fields and the
 * loading, message and error-state flags. An event that cannot be found blanks every field instead
 * of failing.
 */
package com.jalverel.helpontour.Modules.event.original

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.TourRequest
import com.jalverel.helpontour.Data.TourRepository
import com.jalverel.helpontour.Models.Event
import com.jalverel.helpontour.Models.Tour
import com.jalverel.helpontour.Modules.Tours.TourRequestInterface

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Observable
import java.util.Observer

class EventViewModel(
    private val tourRepository: TourRepository,
    private val eventId: Int,
    private val tourRequest: TourRequestInterface = TourRequest()
) : ViewModel(), Observer {

    private var _title = MutableLiveData<String>()
    val title: LiveData<String> get() = _title

    private var _subtitle = MutableLiveData<String>()
    val subtitle get() = _subtitle

    private var _information = MutableLiveData<String>()
    val information get() = _information

    private var _links = MutableLiveData<List<LinkUIModelInterface>>()
    val links get() = _links

    private var _networkError = MutableLiveData<String?>()
    val networkError get() = _networkError

    private var _isLoading = MutableLiveData<Boolean>()
    val isLoading get() = _isLoading

    private var _isErrorState = MutableLiveData<Boolean>()
    val isErrorState get() = _isErrorState

    /**
     * Registration comes first so no repository notification is missed; updateEvent then fills the
     * fields from whatever tour is already cached.
     */
    init {
        tourRepository.addObserver(this)
        _isErrorState.value = false
        _networkError.value = null
        _isLoading.value = false
        _title.value = ""
        _subtitle.value = ""
        _information.value = ""
        _links.value = emptyList()
        updateEvent()
    }

    override fun onCleared() {
        super.onCleared()
        tourRepository.deleteObserver(this)
    }

    fun dismissErrorMessage() {

        _networkError.value = null
    }

    fun loadEvents() {
        _isLoading.value = true

        tourRequest.execute(object : TourRequestInterface.Completion {
            override fun success(
                tour: Tour?
            ) {
                _isLoading.value = false
                _networkError.value = null
                // The fetched tour is written to the shared repository before updateEvent, so
                // getEvent reads the new data.
                tourRepository.tour = tour
                updateEvent()
                // True when the fetched tour is null or has no event with eventId.
                _isErrorState.value = getEvent() == null
            }

            override fun failure(
                error: ApiError
            ) {
                _isLoading.value = false
                // A failure keeps the previous fields and error state; the message stays until
                // dismissErrorMessage clears it.
                _networkError.value = error.description

            }
        })
    }

    override fun update(
        o: Observable?,
        arg: Any?
    ) {
        // Any other notification argument is ignored.
        when (arg) {
            is TourRepository.DidUpdateNotification -> updateEvent()
        }
    }

    private fun getEvent() : Event? {
        // Null when the tour or its events are null, or no event has this id; the first match
        // wins.
        return tourRepository.tour?.events?.firstOrNull { it.id == eventId }
    }

    private fun updateEvent() {
        val event = getEvent()

        // With no event, the text fields become empty strings and the links an empty list.
        _title.value =  event?.venue ?: ""
        _subtitle.value =  event?.subtitle() ?: ""
        _links.value =  event?.links() ?: emptyList()
        _information.value =  event?.information ?: ""
    }
}

/**
 * Joins the formatted date and the address with a bullet; a null address leaves the text ending in
 * " • ".
 */
internal fun Event.subtitle(): String =
    "${displayableDateString()} • ${address ?: ""}"

/**
 * A link is skipped when either its name or its url is null; the caller gets a read-only copy.
 */
internal fun Event.links(): List<LinkUIModelInterface> {

    val result = mutableListOf<LinkUIModelInterface>()

    for (link in links ?: emptyArray()) {

        val title = link.name ?: continue
        val url = link.url ?: continue

        result.add(
            LinkUIModel(
                title = title,
                url = url
            )
        )
    }

    return result.toList()
}

private fun Event.displayableDateString(): String {
    // The month abbreviation follows the device's default locale, and a new formatter is built on
    // each call.
    val format = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    return format.format(eventDate)
}
