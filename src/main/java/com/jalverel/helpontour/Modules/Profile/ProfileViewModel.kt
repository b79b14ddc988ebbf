/*
 * Keeps the profile screen's state as LiveData values read from the user held in UserRepository,
 * and sends name, number, country and avatar edits through the injected request objects. On
 * success the returned user is written back to the repository. On failure the error LiveData gets
 * the error description, and name, number or country edits are rolled back to the saved user. The
 * view model registers as a java.util.Observer of the repository in init and unregisters in
 * onCleared. Repository notifications refresh only the member badge.
 */
package com.jalverel.helpontour.Modules.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UpdateUserAvatarRequest
import com.jalverel.helpontour.API.Requests.UpdateUserAvatarRequestInterface
import com.jalverel.helpontour.API.Requests.UpdateUserRequest
import com.jalverel.helpontour.API.Requests.UpdateUserRequestInterface
import com.jalverel.helpontour.API.services.UpdateCurrentUserService
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Misc.CountryInfo
import com.jalverel.helpontour.Misc.MultipartRequestImage
import com.jalverel.helpontour.Models.User
import java.util.Observable
import java.util.Observer

class ProfileViewModel(
    private val userRepository: UserRepository,
    private val updateUserRequest: UpdateUserRequestInterface = UpdateUserRequest(),
    private val updateCurrentUserService: UpdateCurrentUserService = App.updateCurrentUserService,
    private val updateAvatarRequest: UpdateUserAvatarRequestInterface = UpdateUserAvatarRequest()
) : ViewModel(), Observer {

    /**
     * Set while a country change is pending, so the title shows the chosen country before the
     * server answers; the request's completion clears it.
     */
    private var temporaryCountryCode: String? = null

    private val _error = MutableLiveData<String>()
    val error: LiveData<String>
        get() = _error

    private val _avatarUrl = MutableLiveData<String>()
    val avatarUrl: LiveData<String>
        get() = _avatarUrl

    private val _memberCardName = MutableLiveData<String>()
    val memberCardName: LiveData<String>
        get() = _memberCardName

    private val _userNumber = MutableLiveData<String>()
    val userNumber: LiveData<String>
        get() = _userNumber

    private val _userCountryTitle = MutableLiveData<String>()
    val userCountryTitle: LiveData<String>
        get() = _userCountryTitle

    private val _memberBadgeVisible = MutableLiveData<Boolean>()
    val memberBadgeVisible: LiveData<Boolean>
        get() = _memberBadgeVisible

    private val _copyPushTokenVisible = MutableLiveData<Boolean>()
    val copyPushTokenVisible: LiveData<Boolean>
        get() = _copyPushTokenVisible

    init {
        // Paired with deleteObserver in onCleared; otherwise the repository's observer list would
        // keep this cleared view model reachable.
        userRepository.addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        userRepository.deleteObserver(this)
    }

    fun getPostalCode(): String? {
        return userRepository.user?.postalCode
    }

    fun getUsername(): String? {
        return userRepository.user?.username
    }

    fun getUserCountryCode(): String? {
        return userRepository.user?.countryCode
    }

    /**
     * Overwrites every field with the stored user's values, discarding unsaved edits. With no
     * user, the texts become null and both flags false.
     */
    fun resetToSavedState() {
        _avatarUrl.value = userRepository.user?.avatarUrl
        _memberCardName.value = userRepository.user?.name
        _userNumber.value = userRepository.user?.number
        _userCountryTitle.value = getCountryTitle()
        _copyPushTokenVisible.value = userRepository.user?.canUseTestMode ?: false
        updateMemberBadgeVisibility()
    }

    fun reload() {
        // This success callback does not set the member badge; the badge changes only through
        // resetToSavedState and repository notifications.
        updateCurrentUserService.update(
                {
                    _avatarUrl.value = userRepository.user?.avatarUrl
                    _memberCardName.value = userRepository.user?.name
                    _userNumber.value = userRepository.user?.number
                    _userCountryTitle.value = getCountryTitle()
                    _copyPushTokenVisible.value = userRepository.user?.canUseTestMode ?: false
                },
                {
                    _error.value = it.description
                })
    }

    fun updateNameAndNumber(name: String?, number: String?) {
        // Missing values count as empty, so nothing is sent when the data did not change
        if ((userRepository.user?.name ?: "") == name.orEmpty() && (userRepository.user?.number ?: "") == number.orEmpty()) {
            return
        }

        // Name and number are always sent together, even if only one differs; the country code
        // goes as null.
        updateUserData(name, number, null)
    }

    fun updateAvatar(avatar: MultipartRequestImage) {
        // Without a loaded user there is no id, so the call returns silently and no error is
        // shown.
        val id = userRepository.user?.id ?: return

        updateAvatarRequest.execute(
                id,
                avatar,
                object : UpdateUserRequestInterface.Completion {
                    override fun success(user: User?) {
                        // A null user from the server clears the stored user, which also makes the
                        // avatar URL null.
                        userRepository.user = user
                        _avatarUrl.value = userRepository.user?.avatarUrl
                    }

                    override fun failure(error: ApiError) {
                        _error.value = error.description
                    }
                }
        )
    }

    fun updateCountryCodeTo(countryCode: String) {
        // Example: choosing code X shows X's title at once. The completion then falls back to the
        // stored code, which is X after success or the old code after failure.
        temporaryCountryCode = countryCode
        _userCountryTitle.value = getCountryTitle()

        updateUserData(null, null, countryCode) {
            temporaryCountryCode = null
            _userCountryTitle.value = getCountryTitle()
        }
    }

    fun dismissErrorMessage() {
        _error.value = null
    }

    private fun updateUserData(
        name: String?,
        number: String?,
        countryCode: String?,
        afterCompletion: () -> Unit = {}
    ) {
        // Returning here also skips afterCompletion, so a pending country code stays set when no
        // user is loaded.
        val id = userRepository.user?.id ?: return
        // Keys for fields not being changed map to null.
        val params = mapOf(
                "first_name" to name,
                "number" to number,
                "country_code" to countryCode
        )

        updateUserRequest.execute(
                id,
                params,
                object : UpdateUserRequestInterface.Completion {
                    override fun success(user: User?) {
                        userRepository.user = user
                        afterCompletion()
                    }

                    override fun failure(error: ApiError) {
                        _error.value = error.description
                        // Rolls the screen back to the saved user. For a country change, the later
                        // afterCompletion recomputes the title again once the pending code is
                        // cleared.
                        resetToSavedState()
                        afterCompletion()
                    }
                }
        )
    }

    private fun getCountryTitle(): String? {
        // The pending code wins over the stored one; with neither, the title is null.
        return (temporaryCountryCode ?: userRepository.user?.countryCode)
                ?.let { CountryInfo(it) }
                ?.titleWithFlag()
    }

    private fun updateMemberBadgeVisibility() {
        // Only an explicit true shows the badge; a null user or null flag hides it.
        _memberBadgeVisible.value = userRepository.user?.subscriber == true
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Other notification arguments are ignored.
        when (arg) {
            is UserRepository.DidUpdateNotification -> updateMemberBadgeVisibility()
            is UserRepository.DidSetNotification -> updateMemberBadgeVisibility()
            is UserRepository.WillClearNotification -> updateMemberBadgeVisibility()
        }
    }
}
