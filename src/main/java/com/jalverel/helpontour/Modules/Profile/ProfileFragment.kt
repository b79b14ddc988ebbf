/*
 * Runs the profile screen: it ties a ProfileView to an activity-scoped ProfileViewModel and
 * forwards user actions to the host through callback properties. onCreate gets the view model,
 * resets it to its saved state and registers LiveData observers. onCreateView builds the Anko view
 * and seeds it with the current values. onResume reloads data and attaches the view's tap
 * handlers. Name, number, avatar and country edits go to the view model, whose LiveData changes
 * return to the view through the observers. Other actions go to the on* callbacks, and picked
 * images come back through onActivityResult.
 */
package com.jalverel.helpontour.Modules.Profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jalverel.helpontour.App
import com.jalverel.helpontour.Extensions.toMultipartRequestImage
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.CountryPicker.CountryPickerFragment
import com.jalverel.helpontour.Modules.Profile.Views.ProfileView
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Utils

import org.jetbrains.anko.AnkoContext

class ProfileFragment : NavigationChildFragment() {
    private lateinit var viewModel: ProfileViewModel
    private var imagePicker: ImagePicker? = null
    private var profileView: ProfileView? = null

    /**
     * Nullable, so attribute-edit taps do nothing until the host assigns it.
     */
    var onChangeAttribute: ((
            isMultiline: Boolean,
            attributeType: String,
            originalValue: String?,
            subTitle: String,
            hint: String,
            submitTitle: String,
            title: String
    ) -> Unit)? = null
    var onOpenWebLink: ((url: String) -> Unit)? = null
    /**
     * These default to no-op lambdas, so the matching taps are ignored until the host replaces
     * them.
     */
    var onChangeEmail: () -> Unit = {}
    var onChangePassword: () -> Unit = {}
    var onChangeUsername: () -> Unit = {}
    var onLogout: () -> Unit = {}
    var onCopyFCMToken: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when the host activity is not a MainActivity; avatar picking and result
        // handling then do nothing.
        imagePicker = (activity as? MainActivity)?.let { ImagePicker(it) }

        val factory = ProfileViewModelFactory(App.userRepository)
        // Scoping to the activity keeps the view model across fragment recreation and shares it
        // with other users of that activity; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!, factory).get(ProfileViewModel::class.java)
        viewModel.resetToSavedState()

        // Observers use the fragment as owner, not the view lifecycle; updates that arrive while
        // profileView is still null are dropped by the safe calls.
        addObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.navigationTitle = "Profile"

        profileView = ProfileView()
        profileView?.onSignOutTap = { onLogout() }

        // Seeds the view from the LiveData values present now, before the view is built and
        // returned.
        fillView()

        // The !! holds because profileView was assigned just above.
        return profileView!!.createView(AnkoContext.create(inflater.context, this, false))
    }

    override fun onResume() {
        super.onResume()

        // Click listeners are (re)attached on every resume.

        reloadData()

        // Each resume overwrites the previous handlers, so only one set is active.
        profileView?.onUpdateNameAndNumber = { name, number ->
            viewModel.updateNameAndNumber(name, number)
        }

        profileView?.onUpdateAvatar = {
            showImagePickerDialog()
        }

        profileView?.onPasswordTap = {
            onChangePassword()
        }

        profileView?.onChangeUsernameTap = {
            onChangeUsername()
        }

        profileView?.onChangeEmailTap = {
            onChangeEmail()
        }

        // The strings come from the application context, and "postal_code" is the attribute key
        // passed to the host.
        profileView?.onChangePostalCodeTap = {
            val title = App.context.getString(R.string.profile_change_postal_code_title)
            val subtitle = App.context.getString(R.string.profile_change_postal_code_subtitle)
            val hint = App.context.getString(R.string.profile_change_postal_code_input_hint)
            val submitButtonTitle = App.context.getString(R.string.profile_change_postal_code_submit_button)
            // A postal code is never multiline. The current value may be null when none is
            // saved.
            onChangeAttribute?.invoke(
                false,
                "postal_code",
                viewModel.getPostalCode(),
                subtitle,
                hint,
                submitButtonTitle,
                title
            )
        }

        // Items without a link are ignored.
        profileView?.onTapOnItemWithLink = { _, link ->
            link?.let {
                onOpenWebLink?.invoke(it)
            }
        }

        profileView?.onChangeCountry = {
            changeCountry()
        }

        profileView?.onCopyPushToken = {
            onCopyFCMToken()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The chain stops at the first null, so nothing is uploaded without a picker or an image;
        // otherwise the image becomes a multipart part for updateAvatar.
        imagePicker
                ?.getImageFromActivityResult(requestCode, resultCode, data)
                ?.toMultipartRequestImage()
                ?.let {
                    viewModel.updateAvatar(it)
                }
    }

    private fun reloadData() {
        viewModel.reload()
    }

    private fun showImagePickerDialog() {
        imagePicker
                ?.showPickerDialog(this, getString(R.string.profile_select_avatar_title))
    }

    /**
     * Shows the country picker inside a modal dialog, preselected with the user's current code. A
     * selection only updates the view model, and the dialog closes through the picker's close
     * callback.
     */
    private fun changeCountry() {
        val modalDialogFragment = ModalDialogFragment()
        val countryPickerFragment = CountryPickerFragment()

        modalDialogFragment.setContentFragment(countryPickerFragment)

        countryPickerFragment.setOnClose {
            modalDialogFragment.dismiss()
        }

        countryPickerFragment.selectedCountryCode = viewModel.getUserCountryCode()
        countryPickerFragment.onItemSelection = { updateCountryCodeTo(it) }

        modalDialogFragment.show(parentFragmentManager.beginTransaction(), "CountryPickerFragment")
    }

    private fun updateCountryCodeTo(code: String) {
        viewModel.updateCountryCodeTo(code)
    }

    /**
     * Copies the current values into the view. Nulls pass through, except the badge flag, which
     * defaults to false.
     */
    private fun fillView() {
        profileView?.memberCard?.setAvatar(viewModel.avatarUrl.value)
        profileView?.memberCard?.setName(viewModel.memberCardName.value)
        profileView?.memberCard?.setNumber(viewModel.userNumber.value)
        profileView?.country = viewModel.userCountryTitle.value
        profileView?.memberBadgeVisible = viewModel.memberBadgeVisible.value ?: false
    }

    private fun addObservers() {
        val owner = this

        // Null errors are skipped. Dismissing the dialog tells the view model the message was
        // handled, and context!! throws if the fragment is detached.
        viewModel.error.observe(owner, Observer<String> {
            it?.let {
                Utils.displayDialog(context!!, it) {
                    viewModel.dismissErrorMessage()
                }
            }
        })

        viewModel.avatarUrl.observe(owner, Observer<String> {
            profileView?.memberCard?.setAvatar(it)
        })

        viewModel.memberCardName.observe(owner, Observer<String> {
            profileView?.memberCard?.setName(it)
        })

        viewModel.userNumber.observe(owner, Observer<String> {
            profileView?.memberCard?.setNumber(it)
        })

        viewModel.userCountryTitle.observe(owner, Observer<String> {
            profileView?.country = it
        })

        // A null flag hides the badge.
        viewModel.memberBadgeVisible.observe(owner, Observer<Boolean> {
            profileView?.memberBadgeVisible = it ?: false
        })

        // A null flag hides the copy-push-token option.
        viewModel.copyPushTokenVisible.observe(owner, Observer<Boolean> {
            profileView?.copyPushTokenVisible = it ?: false
        })
    }
}
