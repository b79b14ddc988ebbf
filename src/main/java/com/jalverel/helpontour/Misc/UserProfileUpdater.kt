/*
 * Changes the stored user's profile on the server and writes the returned user back into
 * UserRepository. updateCountry shows a country picker in a modal dialog and sends the chosen code
 * through updateAttributes, which shows a progress dialog while the request runs. Results reach
 * the caller through a completion that gets null on success or the ApiError on failure.
 */
package com.jalverel.helpontour.Misc

import androidx.appcompat.app.AppCompatActivity

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UpdateUserAvatarRequestInterface
import com.jalverel.helpontour.API.Requests.UpdateUserRequestInterface
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Models.User
import com.jalverel.helpontour.Modules.CountryPicker.CountryPickerFragment

import dmax.dialog.SpotsDialog

class UserProfileUpdater(
    private val activity: AppCompatActivity,
    private val userRepository: UserRepository,
    private val updateUserRequest: UpdateUserRequestInterface,
    private val updateAvatarRequest: UpdateUserAvatarRequestInterface,
) {
    fun updateCountry(completion: (ApiError?) -> Unit) {
        val modalDialog = ModalDialogFragment()
        val countryPickerFragment = CountryPickerFragment()
        modalDialog.setContentFragment(countryPickerFragment)
        countryPickerFragment.setOnClose { modalDialog.dismiss() }

        val user = userRepository.user
        // Preselects the user's current country; this is null when no user is stored.
        countryPickerFragment.selectedCountryCode = user?.countryCode
        // The picker dialog closes before the request starts, so the progress dialog from
        // updateAttributes shows on its own.
        countryPickerFragment.onItemSelection = { code ->
            modalDialog.dismiss()

            val attributes = mapOf(
                "country_code" to code
            )

            updateAttributes(attributes) {
                completion(it)
            }
        }

        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        modalDialog.show(transaction, "CountryPickerFragment")
    }

    fun updateAvatar(avatar: MultipartRequestImage, completion: (ApiError?) -> Unit) {
        // When no user is stored, this returns without calling completion.
        val user = userRepository.user ?: return
        updateAvatarRequest.execute(user.id, avatar, object : UpdateUserRequestInterface.Completion {
            override fun success(responseUser: User?) {
                // The stored user is replaced by whatever the server returned, which may be null.
                userRepository.user = responseUser
                completion(null)
            }
            override fun failure(error: ApiError) {
                completion(error)
            }
        })
    }

    fun updateAttributes(attributes: Map<String, String>, completion: (ApiError?) -> Unit) {
        // When no user is stored, this returns without showing progress or calling completion.
        val user = userRepository.user ?: return
        val progressDialog = SpotsDialog.Builder().setContext(activity).build()
        progressDialog.show()
        updateUserRequest.execute(user.id, attributes, object : UpdateUserRequestInterface.Completion {
            override fun success(responseUser: User?) {
                // The progress dialog is dismissed in both branches before completion runs.
                progressDialog.dismiss()
                userRepository.user = responseUser
                completion(null)
            }
            override fun failure(error: ApiError) {
                progressDialog.dismiss()
                completion(error)
            }
        })
    }
}
