/*
 * Drives a phone-number change screen. It keeps only the countries that have a phone code and
 * tracks the selected one by its index in that list. On update it joins the selected code and the
 * typed number, then sends them with the user's id through the update request. Loading and error
 * state are exposed as LiveData, and a successful response is stored in the repository. Set phone
 * and a selected index before calling update, or both phone fields are sent as null.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UpdateUserRequest
import com.jalverel.helpontour.API.Requests.UpdateUserRequestInterface
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Misc.CountryInfo
import com.jalverel.helpontour.Misc.RegionInfoProvider
import com.jalverel.helpontour.Models.User

class ChangePhoneViewModel(
    private val userRepository: UserRepository,
    regionInfoProvider: RegionInfoProvider,
    private val request: UpdateUserRequestInterface = UpdateUserRequest()
):ViewModel() {

    private val _baseError = MutableLiveData<String>()
    val baseError: LiveData<String> get() = _baseError

    var onOpenWebPage : (title:String, link:String)->Unit = { _, _ -> }

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _selectedPhoneCodeIndex = MutableLiveData<Int>()
    val selectedPhoneCodeIndex: LiveData<Int> get() = _selectedPhoneCodeIndex

    /**
     * Every index in this class, whether selected, passed in or shown in the picker list, refers
     * to this filtered list and not to the provider's full list.
     */
    private val countriesWithPhoneCodes = regionInfoProvider.getCountries().filter { it.phoneCode != null }

    var phone: String? = null


    fun getPhoneCodeWithCountryNames() = countriesWithPhoneCodes.map { "${it.titleWithFlag()} ${it.phoneCode}" }

    fun selectPhoneCodeByCountryCode(countryCode: String?){
        // indexOfFirst returns -1 when no country matches, which includes a null code, so the
        // selection is then cleared.
        val index = countriesWithPhoneCodes.indexOfFirst{ it.code == countryCode }
        selectPhoneCode(index)
    }

    fun selectPhoneCode(index: Int){
        val count = countriesWithPhoneCodes.count()
        // An out-of-range index, such as -1 or count, posts null instead of being kept.
        val selectedPhoneCodeIndex = if(0 <= index && index < count) index else null
        _selectedPhoneCodeIndex.value = selectedPhoneCodeIndex
    }

    private fun getPhoneCountry(index: Int): CountryInfo? {
        val count = countriesWithPhoneCodes.count()
        return if (0 <= index && index < count) countriesWithPhoneCodes[index] else null
    }

    fun resetErrors(){
        _baseError.value = null
    }

    fun onLinkTap(text: String, link: String) {
        onOpenWebPage(text, link)
    }

    fun getPhoneCode(index: Int): String? {
        return getPhoneCountry(index)
            ?.phoneCode
    }

    fun update(acceptedPromotionalTexts: Boolean?, onSuccess: () -> Unit = {}){
        // When no user is stored, nothing happens: no loading state, no request and no callback.
        userRepository.user?.let {user->
            val userId = user.id
            _isLoading.value = true

            val phone = phone
            // With no selection, -1 makes getPhoneCountry return null.
            val phoneCountryInfo = getPhoneCountry(selectedPhoneCodeIndex.value ?: -1)
            // Both values are needed, or both fields are sent as null. For example, code "+44" and
            // phone "700" give "+44700".
            val (regionCode, phoneNumber) = if (phoneCountryInfo != null && !phone.isNullOrEmpty()){
                Pair(
                    phoneCountryInfo.code,
                    phoneCountryInfo.phoneCode + phone
                )
            } else Pair(null, null)

            val values = mutableMapOf<String, Any?>(
                "phone_number_country_code" to regionCode,
                "phone_number" to phoneNumber
            )

            // The promotional flag is sent only when the caller passes a value.
            acceptedPromotionalTexts?.let { data ->
                values["accepted_promotional_texts"] = data
            }

            request.execute(userId, values, object : UpdateUserRequestInterface.Completion {

                override fun success(user: User?) {
                    _isLoading.value = false
                    // The repository user is replaced with whatever the response returns, which
                    // may be null.
                    userRepository.user = user

                    resetErrors()
                    onSuccess()
                }

                override fun failure(error: ApiError) {
                    _isLoading.value = false
                    // The error stays posted until resetErrors runs or a later update succeeds.
                    _baseError.value = error.description
                }
            })
        }
    }



}
