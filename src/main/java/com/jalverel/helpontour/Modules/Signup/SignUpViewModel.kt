/*
 * Holds the sign-up form state, sends one sign-up request and publishes loading state and
 * per-field error texts through LiveData. Assigning a new value to any text field clears every
 * error, and assigning countryCode updates the shown country and, when that country has a phone
 * code, preselects it. signUp joins the selected phone code with the typed number and calls the
 * request. On success it stores tokens and the user, then may ask for an email verification code
 * depending on app configuration. Failures are spread over the field errors by handleError.
 */
package com.jalverel.helpontour.Modules.Signup

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.SignUpRequest
import com.jalverel.helpontour.API.Requests.SignUpRequestInterface
import com.jalverel.helpontour.API.Requests.verification.ResendEmailVerificationCodeRequest
import com.jalverel.helpontour.API.Requests.verification.ResendEmailVerificationCodeRequestImpl
import com.jalverel.helpontour.Data.AppConfigurationRepository
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Misc.CountryInfo
import com.jalverel.helpontour.Misc.RegionInfoProvider
import com.jalverel.helpontour.Models.User
import kotlin.properties.Delegates

class SignUpViewModel(
    private val userRepository: UserRepository,
    private val appConfigurationRepository: AppConfigurationRepository,
    private val regionInfoProvider:RegionInfoProvider,
    private val credentialsStore: CredentialsStore,
    private val request: SignUpRequestInterface = SignUpRequest(),
    private val sendVerificationCodeRequest: ResendEmailVerificationCodeRequest = ResendEmailVerificationCodeRequestImpl()
) : ViewModel() {
    // text to display as error
    private val _baseError: MutableLiveData<String?> = MutableLiveData()
    // specific input error if any
    private val _usernameError: MutableLiveData<String?> = MutableLiveData()
    private val _emailError: MutableLiveData<String?> = MutableLiveData()
    private val _passwordError: MutableLiveData<String?> = MutableLiveData()
    private val _postalCodeError: MutableLiveData<String?> = MutableLiveData()
    private val _countryCodeError: MutableLiveData<String?> = MutableLiveData()

    private val _selectedCountry: MutableLiveData<String?> = MutableLiveData()
    private val _selectedPhoneCodeIndex: MutableLiveData<Int?> = MutableLiveData()

    private val _isLoading: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Setting a code shows its flagged title and selects the matching phone-code entry. If the
     * country is not in countriesWithPhoneCodes, the early return leaves the earlier phone-code
     * selection unchanged. Setting null clears only the shown country, not the phone-code index.
     */
    var countryCode: String? by Delegates.observable<String?>(null) { _, _, newValue ->
        if (newValue != null) {
            val info = CountryInfo(newValue)
            _selectedCountry.setValue(info.titleWithFlag())
            val index = this.countriesWithPhoneCodes.indexOfFirst{it.code == newValue}
            val size = this.countriesWithPhoneCodes.size
            if (index < 0 || size <= index) {
                return@observable
            }
            selectPhoneCode(index)
        } else {
            _selectedCountry.setValue(null)
        }
    }
    /**
     * Errors are cleared only when the text really changes, so assigning the same value again
     * keeps the server errors on screen.
     */
    var username: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            resetErrors()
        }
    }
    var email: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            resetErrors()
        }
    }
    var password: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            resetErrors()
        }
    }

    var postalCode: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            resetErrors()
        }
    }

    var phone: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            resetErrors()
        }
    }

    val baseError: LiveData<String?> get() = _baseError
    val usernameError: LiveData<String?> get() = _usernameError
    val emailError: LiveData<String?> get() = _emailError
    val passwordError: LiveData<String?> get() = _passwordError
    val postalCodeError: LiveData<String?> get() = _postalCodeError
    val countryCodeError: LiveData<String?> get() = _countryCodeError

    /**
     * Only countries with a phone code are kept, so every index used by selectPhoneCode,
     * getPhoneCode and the picker labels refers to this filtered list.
     */
    private val countriesWithPhoneCodes:List<CountryInfo> = regionInfoProvider.getCountries().filter{it.phoneCode != null}
    val selectedCountry:LiveData<String?> get() = _selectedCountry
    val selectedPhoneCodeIndex:LiveData<Int?> get() = _selectedPhoneCodeIndex

    /**
     * The labels come out in the same order as countriesWithPhoneCodes, so a picker position can
     * be passed straight to selectPhoneCode or getPhoneCode.
     */
    fun getPhoneCodeWithCountryNames() = countriesWithPhoneCodes.map{
            "${it.titleWithFlag()} ${it.phoneCode}"
    }

    val isLoading:LiveData<Boolean?> get() = _isLoading

    var onOpenWebPage: (title: String, url: String) -> Unit = { _, _, ->
        // default to do nothing
    }

    private fun getShouldSendVerificationCode():Boolean {
        // A missing configuration counts as verification disabled.
        return this.appConfigurationRepository.appConfiguration?.enableEmailVerificationAfterSignup ?: false
    }

    fun resetCountryAndPhoneCode() {
        val country = regionInfoProvider.currentCountry()
        countryCode = country?.code
    }

    fun signUp(
            acceptedPromotionalTexts:Boolean?,
            acceptedPromotionalEmails:Boolean,
            onSuccess: () -> Unit = {}
    ) {
        _isLoading.value = true
        countryCode?.let { countryCode ->
            val phone = this.phone
            // No selection becomes -1, which getPhoneCountry turns into null, so no phone data is
            // sent.
            val phoneCountry = this.getPhoneCountry(_selectedPhoneCodeIndex.value ?: -1)
            var shouldSendPhone = false
            // The number gets its country's phone code as a prefix. For example, phoneCode "+49"
            // and phone "1701234" give "+491701234". An empty or null phone gives null.
            val fullPhoneWithCode = phoneCountry?.let {
                if (!phone.isNullOrEmpty()) {
                    // The flag makes sure phoneCountryCode is sent only together with a phone
                    // number.
                    shouldSendPhone = true
                    return@let it.phoneCode + phone
                }
                return@let null
            }
            request.execute(
                username = username ?: "",
                email = email ?: "",
                password = password ?: "",
                countryCode = countryCode,
                postalCode = postalCode.orEmpty(),
                acceptedPromotionalTexts = acceptedPromotionalTexts,
                acceptedPromotionalEmails = acceptedPromotionalEmails,
                phoneCountryCode = if (shouldSendPhone && phoneCountry != null) phoneCountry.code else null,
                phoneNumber = fullPhoneWithCode,
                completion = object : SignUpRequestInterface.Completion {
                    override fun success(user: User?) {
                        _isLoading.value = false
                        // Tokens are stored only when the returned user carries authentication
                        // data, and this happens before onSuccess runs.
                        user?.authentication?.let { authentication -> credentialsStore.setTokens(authentication.accessToken, authentication.refreshToken) }
                        userRepository.user = user
                        // Clears errors left over from an earlier failed attempt.
                        resetErrors()
                        onSuccess()
                        // This runs after userRepository.user is set, because sendVerificationCode
                        // reads the user id from there.
                        if (getShouldSendVerificationCode()) {
                            sendVerificationCode()
                        }
                    }

                    override fun failure(error: ApiError) {
                        _isLoading.value = false
                        // The loading flag is reset before the errors are published.
                        handleError(error)
                    }
                }
            )
        }
    }

    /**
     * Called by every text field setter and after a successful sign-up.
     */
    fun resetErrors() {
        _baseError.value = null
        _usernameError.value = null
        _emailError.value = null
        _passwordError.value = null
        _postalCodeError.value = null
        _countryCodeError.value = null
    }

    fun onLinkTap(text: String, link: String) {
        onOpenWebPage(text, link)
    }

    /**
     * An index outside the list is stored as null, meaning no phone code is selected.
     */
    fun selectPhoneCode(index:Int) {
        val count = countriesWithPhoneCodes.size
        if (index < 0 || count <= index) {
            _selectedPhoneCodeIndex.value = null
        } else {
            _selectedPhoneCodeIndex.value = index
        }
    }

    fun getPhoneCode(index:Int):String? {
        return this.getPhoneCountry(index)?.phoneCode
    }

    /**
     * Returns null for any index outside the filtered list, for example -1 when nothing is
     * selected.
     */
    private fun getPhoneCountry(index:Int):CountryInfo? {
        val count = countriesWithPhoneCodes.size
        if (index < 0 || count <= index) {
            return null
        }
        return countriesWithPhoneCodes[index]
    }

    private fun handleError(error: ApiError) {
        // Each field error is taken from the server message under its key. Otherwise only the base
        // error is set, and the field errors keep their earlier values.
        if (error is ApiDetailedError) {
            _baseError.value = error.errorMessage.baseError
            _usernameError.value = error.errorMessage.errorForKey("username")
            _emailError.value = error.errorMessage.errorForKey("email")
            _passwordError.value = error.errorMessage.errorForKey("password")
            _postalCodeError.value = error.errorMessage.errorForKey("postal_code")
            _countryCodeError.value = error.errorMessage.errorForKey("country_code")
        } else {
            _baseError.value = error.description
        }
    }

    private fun sendVerificationCode() {
        // Without a stored user id no request is made.
        val id = this.userRepository.user?.id ?: return
        this.sendVerificationCodeRequest.execute(id, object : ResendEmailVerificationCodeRequest.Completion {
            override fun success() {
                // nothing to do
            }

            override fun failure(error: ApiError) {
                // A failure is only logged. The sign-up still counts as successful and the UI is
                // not told.
                Log.d(this::class.java.name, "failed to send verification code")
            }
        })
    }

    /**
     * This block must come after countriesWithPhoneCodes is declared. Kotlin runs initializers in
     * the order they are written, and the countryCode observer reads that list.
     */
    init {
        resetCountryAndPhoneCode()
    }
}
