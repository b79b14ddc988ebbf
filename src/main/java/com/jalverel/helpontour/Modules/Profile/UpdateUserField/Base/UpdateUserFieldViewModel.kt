/*
 * Base ViewModel for screens that edit a single user field. Subclasses supply the screen config,
 * the network request and the mapping to a field error, while this class drives the loading, error
 * and submit-enabled LiveData. Changing fieldValue re-checks whether submit is allowed. update
 * disables submit and shows loading until performRequest calls back.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError

import kotlin.properties.Delegates

abstract class UpdateUserFieldViewModel: ViewModel() {
    protected var _isLoading: MutableLiveData<Boolean> = MutableLiveData()
    protected var _baseError: MutableLiveData<String> = MutableLiveData()
    protected var _fieldError: MutableLiveData<String> = MutableLiveData()
    /**
     * Submit-enabled has no value until fieldValue changes or update runs. Subclasses cannot set
     * it directly.
     */
    private var _submitEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val isLoading: LiveData<Boolean>
        get() = _isLoading
    val baseError: LiveData<String>
        get() = _baseError
    val fieldError: LiveData<String>
        get() = _fieldError
    val submitEnabled: LiveData<Boolean>?
        get() = _submitEnabled

    abstract val screenConfig: UpdateUserFieldScreenConfig
    abstract fun resetState()
    abstract fun performRequest(success: () -> Unit, failure: (ApiError) -> Unit)
    abstract fun getFieldError(error: ApiDetailedError): String?

    var fieldValue: String? by Delegates.observable(null) { prop, old: String?, new: String? ->
        if (new != old) {
            valueChanged()
        }
    }

    fun update(onSuccess: () -> Unit = {}) {
        // LiveData value assignment must happen on the main thread, so performRequest must invoke
        // its callbacks there.
        _isLoading.value = true
        _fieldError.value = null
        _submitEnabled.value = false
        val success = {
            _isLoading.value = false
            _submitEnabled.value = true
            onSuccess()
        }
        val failure = { error: ApiError ->
            _isLoading.value = false
            _submitEnabled.value = true
            handleError(error)
        }
        performRequest(success, failure)
    }

    private fun handleError(error: ApiError) {
        when (error) {
            is ApiDetailedError -> {
                _baseError.value = error.errorMessage.baseError
                // The subclass may return null, which clears any previous field message.
                _fieldError.value = getFieldError(error)
            }
            else -> {
                _baseError.value = error.description
            }
        }
    }

    internal fun valueChanged() {
        // A blank value such as "  " disables submit, and any edit clears a stale field error.
        _submitEnabled.value = !fieldValue.isNullOrBlank()
        _fieldError.value = null
    }

    fun dismissBaseError() {
        _baseError.value = null
    }
}
