/*
 * Builds the profile area as one navigation stack and routes every profile action from its screens
 * to a handler. Configuration decides whether the root is a native profile screen or a web-backed
 * turbolinks screen driven by a PrivateProfileAdapter; both sets of callbacks either push edit
 * fragments onto the shared NavigationFragment or hand off to MainActivity for sign-out, the
 * browser or copying the push token. Account deletion confirms, shows a progress dialog, runs the
 * request and signs out on success. The MainActivity extensions at the end run avatar, picker and
 * country updates, calling onComplete only when the update reports no error.
 */
package com.jalverel.helpontour.Modules.Profile

import androidx.appcompat.app.AlertDialog
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.API.Requests.DeleteAccountRequest
import com.jalverel.helpontour.API.Requests.DeleteAccountRequestImpl
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.CloseButton
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Extensions.openGlobalTurbolink
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldScreenConfig
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeAttribute.ChangeAttributeFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeEmail.ChangeEmailFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword.ChangePasswordFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone.ChangePhoneFragment
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragmentListener
import com.jalverel.helpontour.Modules.privateProfile.PrivateProfileAdapter
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Utils
import com.jalverel.helpontour.main_activity.copyFCMToken
import dmax.dialog.SpotsDialog
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.Extensions.toMultipartRequestImage
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Picker.PickerFragment

/**
 * Owns a single NavigationFragment for its lifetime, and all pushed edit screens go onto it.
 * deleteAccountRequest defaults to the real implementation, so a caller can supply another one.
 */
class ProfileFlowManager(
    private val displayCloseButton: Boolean,
    private val userRepository: UserRepository,
    internal val mainActivity: MainActivity,
    private val deleteAccountRequest: DeleteAccountRequest = DeleteAccountRequestImpl()
) : NavigationFragmentListener {

    /**
     * Runs from the close button shown on the root screen; the default does nothing, so set it
     * before the user can tap the button.
     */
    var onClose: () -> Unit = {}
    /**
     * Being a getter, it reads navFragment only when called, so it does not matter that it is
     * declared above that property.
     */
    val rootFragment: Fragment get() = navFragment
    private val navFragment = NavigationFragment()

    /**
     * Property initializers and init blocks run in declaration order, so navFragment already
     * exists here.
     */
    init {
        if (AppConfig.uiConfig.privateProfile.isNative()) {
            val fragment = ProfileFragment().also {
                it.onChangeEmail = { onChangeEmail() }
                it.onChangePassword = { onChangePassword() }
                it.onLogout = { onLogout() }
                it.onCopyFCMToken = { onCopyFCMToken() }
                it.onOpenWebLink = { link -> onOpenWebLink(link) }
                it.onChangeUsername = { onChangeUsername() }
                // The native screen passes non-null strings straight into the config, while the
                // adapter path below replaces null strings with empty ones.
                it.onChangeAttribute = { isMultiline, attribute, value, subtitle, hint, submitTitle, title ->
                    val config = UpdateUserFieldScreenConfig(isMultiline, value, title, subtitle, hint, submitTitle)
                    navFragment.push(ChangeAttributeFragment.create(attribute, config))
                }
            }
            navFragment.pushRootFragment(fragment)
        } else {
            // If there is no user or no profile URL, no root is pushed and the stack stays empty,
            // but the listener is still registered.
            userRepository.user?.profileHtmlUrl?.also {
                val turbolinksFragment = TurbolinksFragment.create(it, createPrivateProfileAdapter(userRepository))
                navFragment.pushRootFragment(turbolinksFragment)
            }
        }

        navFragment.addListener(this)
    }

    /**
     * Routes the web profile's callbacks to the handlers of this class or to MainActivity; nested
     * pages reuse this same adapter, so they share every callback.
     */
    private fun createPrivateProfileAdapter(userRepository: UserRepository): PrivateProfileAdapter {
        val adapter = PrivateProfileAdapter(userRepository)
        adapter.onChangeEmail = { onChangeEmail() }
        adapter.onChangeUsername = { onChangeUsername() }
        adapter.onChangePassword = { onChangePassword() }
        adapter.onChangePostalCode = { onChangePostalCode() }
        // Screens that update the profile outside the stack call forceReload when they finish so
        // the web page shows the new value; if forceReload is unset, the call does nothing.
        adapter.onChangeCountry = {
            mainActivity.openChangeCountryScreen { adapter.forceReload?.invoke() }
        }
        adapter.onChangeAvatar = { mainActivity.openChangeAvatarScreen { adapter.forceReload?.invoke() } }
        adapter.onChangePhone = { title, description, placeholder, buttonCaption, phoneNumber, countryCode ->
            val fragment = ChangePhoneFragment(title, description, placeholder, buttonCaption, phoneNumber, countryCode)
            navFragment.push(fragment)
        }
        adapter.onLogout = { onLogout() }
        adapter.onCopyFCMToken = { onCopyFCMToken() }
        // Null title, subtitle, hint or button title becomes an empty string before the config is
        // built.
        adapter.onChangeAttribute = { isMultiline, attribute, value, subtitle, inputHint, submitButtonTitle, title ->
            val updateUserFieldScreenConfig = UpdateUserFieldScreenConfig(
                isMultiline,
                value,
                title.orEmpty(),
                subtitle.orEmpty(),
                inputHint.orEmpty(),
                submitButtonTitle.orEmpty()
            )
            val fragment = ChangeAttributeFragment.create(attribute, updateUserFieldScreenConfig)
            navFragment.push(fragment)
        }
        // The fourth callback argument is ignored; only the attribute, the options and the current
        // selection reach the picker.
        adapter.onChangePickerAttribute = { attribute, pickerOptions, selectedOption, _ ->
            mainActivity.openPickerScreen(attribute, pickerOptions, selectedOption) { adapter.forceReload?.invoke() }
        }
        adapter.onOpenTurbolink = { link -> mainActivity.openGlobalTurbolink(link, navFragment) }
        adapter.onOpenWebLink = { link -> onOpenWebLink(link) }
        adapter.onOpenPrivateProfile = { link ->
            val fragment = TurbolinksFragment.create(link, adapter)
            navFragment.push(fragment, false)
        }
        adapter.onOpenShop = { uri -> onOpenWebLink(uri) }
        // The "Sign Up" button signs the user out through onLogout, and "Cancel" only closes the
        // dialog.
        adapter.onNotAuthorizedError = {
            val error = ApiUnauthorizedError()
            AlertDialog.Builder(mainActivity)
                .setMessage(error.description)
                .setNeutralButton("Sign Up") { dialog, _ ->
                    dialog.dismiss()
                    onLogout()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
        // Asks for confirmation first; only the "Delete" button starts deleteAccount.
        adapter.onDeleteAccount = {
            AlertDialog.Builder(mainActivity)
                .setMessage("Delete your account?")
                .setNeutralButton("Delete") { dialog, _ ->
                    dialog.dismiss()
                    deleteAccount()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
        return adapter
    }

    private fun onChangeEmail() {
        navFragment.push(ChangeEmailFragment())
    }

    private fun onChangeUsername() {
        // The first argument is false in the position the attribute callback fills with
        // isMultiline. The current value is null when no user is loaded.
        val updateUserFieldScreenConfig = UpdateUserFieldScreenConfig(
            false,
            userRepository.user?.username,
            App.context.getString(R.string.profile_change_username_title),
            App.context.getString(R.string.profile_change_username_subtitle),
            App.context.getString(R.string.profile_change_username_input_hint),
            App.context.getString(R.string.profile_change_username_submit_button)
        )
        val fragment = ChangeAttributeFragment.create("username", updateUserFieldScreenConfig)
        navFragment.push(fragment)
    }

    private fun onChangePassword() {
        navFragment.push(ChangePasswordFragment())
    }

    /**
     * Same as the username flow but for the "postal_code" key; the current value is null when no
     * user is loaded.
     */
    private fun onChangePostalCode() {
        val updateUserFieldScreenConfig = UpdateUserFieldScreenConfig(
            false,
            userRepository.user?.postalCode,
            App.context.getString(R.string.profile_change_postal_code_title),
            App.context.getString(R.string.profile_change_postal_code_subtitle),
            App.context.getString(R.string.profile_change_postal_code_input_hint),
            App.context.getString(R.string.profile_change_postal_code_submit_button)
        )
        val fragment = ChangeAttributeFragment.create("postal_code", updateUserFieldScreenConfig)
        navFragment.push(fragment)
    }

    private fun onLogout() {
        mainActivity.signOut()
    }

    private fun onCopyFCMToken() {
        mainActivity.copyFCMToken()
    }

    private fun onOpenWebLink(link: String) {
        mainActivity.openBrowser(link)
    }

    /**
     * Returns silently, with no progress dialog, when there is no loaded user id. Both completions
     * close the progress dialog before signing out or showing the error message.
     */
    internal fun deleteAccount() {
        val userId = userRepository.user?.id ?: return
        val alertDialog = SpotsDialog.Builder().setContext(mainActivity).build()
        alertDialog.show()
        deleteAccountRequest.execute(userId, object : DeleteAccountRequest.Completion {
            override fun success() {
                alertDialog.dismiss()
                onLogout()
            }

            override fun failure(error: ApiError) {
                alertDialog.dismiss()
                Utils.displayDialog(mainActivity, error.description)
            }
        })
    }

    /**
     * Adds a new CloseButton each time the root becomes the current child, and only when
     * displayCloseButton is true; nothing here removes it when another screen comes to the front.
     */
    override fun currentChildFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?) {
        if (fragment == navFragment.rootFragment && displayCloseButton) {
            CloseButton(mainActivity).also { closeBtn ->
                navFragment.toolbarManager?.setLeftIcon(closeBtn) { onClose() }
            }
        }
    }
}

/**
 * Shows the image picker and then installs a one-shot activity-result handler. The handler clears
 * itself on its first call, so later results never reach it.
 */
fun MainActivity.openChangeAvatarScreen(onComplete: () -> Unit = {}) {
    val imagePicker = ImagePicker(this)
    imagePicker.showPickerDialog(this, this.getString(R.string.profile_select_avatar_title))
    this.waitForActivityResult = { requestCode, resultCode, data ->
        this.waitForActivityResult = null
        val imageData: ImagePicker.PickerResult? = imagePicker.getImageFromActivityResult(requestCode, resultCode, data)
        val image = imageData?.toMultipartRequestImage()
        if (image != null) {
            this.userProfileUpdater.updateAvatar(image) {
                if (it != null) {
                    Utils.displayDialog(this, it.description)
                } else {
                    onComplete()
                }
            }
        }
    }
}

/**
 * Does nothing at all when the options are null or empty.
 */
fun MainActivity.openPickerScreen(attribute: String, pickerOptions: List<String>?, selectedPickerOption: String?, onComplete: () -> Unit = {}) {
    if (pickerOptions?.isNotEmpty() == true) {
        val modalDialog = ModalDialogFragment()
        val picker = PickerFragment()
        // Example: with options ["A","B"], a selection "B" gives 1 and is preselected, while "C"
        // or null gives -1, so selectedIndex becomes null and there is no scroll.
        val index = pickerOptions.indexOf(selectedPickerOption)
        picker.selectedIndex = if (index >= 0) index else null
        picker.items = pickerOptions
        picker.isLoadingMode = false
        // Here index equals selectedIndex, because this only runs when the index was 0 or more.
        picker.selectedIndex?.let { picker.scrollToIndex(index) }
        modalDialog.setContentFragment(picker)
        picker.setOnClose { modalDialog.dismiss() }
        // optionIndex is looked up in the same list given to the picker. The dialog closes before
        // the update, so any error message appears after it has gone.
        picker.onItemSelected = { optionIndex ->
            modalDialog.dismiss()
            val pickerOption = pickerOptions[optionIndex]
            val updateData = mapOf(attribute to pickerOption)
            this.userProfileUpdater.updateAttributes(updateData) {
                if (it != null) {
                    Utils.displayDialog(this, it.description)
                } else {
                    onComplete()
                }
            }
        }
        // Uses this tag for every attribute, not only country.
        modalDialog.show(
                this.supportFragmentManager.beginTransaction(),
                "CountryPickerFragment"
        )
    }
}

/**
 * Leaves the whole country update to userProfileUpdater; onComplete runs only when the reported
 * error is null, and otherwise the error message is shown.
 */
fun MainActivity.openChangeCountryScreen(onComplete: () -> Unit = {}) {
    this.userProfileUpdater.updateCountry {
        if (it != null) {
            Utils.displayDialog(this, it.description)
        } else {
            onComplete()
        }
    }
}
