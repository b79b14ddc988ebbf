package com.jalverel.helpontour.Modules.Profile

import com.jalverel.helpontour.Extensions.toMultipartRequestImage
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Picker.PickerFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Utils

fun MainActivity.openChangeAvatarScreen(onComplete: () -> Unit = {}) {
    val imagePicker = ImagePicker(this)
    imagePicker.showPickerDialog(this, this.getString(R.string.profile_select_avatar_title))
    this.setWaitForActivityResult { requestCode, resultCode, data ->
        this.setWaitForActivityResult(null)
        val imageData: ImagePicker.PickerResult? = imagePicker.getImageFromActivityResult(requestCode, resultCode, data)
        val image = imageData?.toMultipartRequestImage()
        // A cancelled or unreadable pick yields null; then nothing is uploaded and onComplete is
        // not called.
        if (image != null) {
            this.userProfileUpdater.updateAvatar(image) {
                // A non-null error is shown as a dialog; onComplete runs only on success.
                if (it != null) {
                    Utils.displayDialog(this, it.description)
                } else {
                    onComplete()
                }
            }
        }
    }
}

fun MainActivity.openPickerScreen(attribute: String?, pickerOptions: List<String>?, selectedPickerOption: String?, onComplete: () -> Unit = {}) {
    // Null or empty options show no picker at all.
    if (pickerOptions?.isNotEmpty() == true) {
        val modalDialog = ModalDialogFragment()
        val languagePicker = PickerFragment()
        val index = pickerOptions.indexOf(selectedPickerOption)
        // indexOf gives -1 when the selected option is null or not in the list, which becomes no
        // selection.
        languagePicker.selectedIndex = if (index >= 0) index else null
        languagePicker.items = pickerOptions
        languagePicker.loadingMode = false
        languagePicker.selectedIndex?.let { languagePicker.scrollToIndex(index) }
        modalDialog.setContentFragment(languagePicker)
        languagePicker.setOnClose { modalDialog.dismiss() }
        languagePicker.setOnItemSelected { languageIndex ->
            modalDialog.dismiss()
            val pickerOption = pickerOptions[languageIndex]
            // attribute may be null and is used as the map key as is.
            val updateData = mapOf(attribute to pickerOption)
            this.userProfileUpdater.updateAttributes(updateData) {
                if (it != null) {
                    Utils.displayDialog(this, it.description)
                } else {
                    onComplete()
                }
            }
        }
        modalDialog.show(
                this.supportFragmentManager?.beginTransaction(),
                "CountryPickerFragment"
        )
    }
}

fun MainActivity.openChangeCountryScreen(onComplete: () -> Unit = {}) {
    this.userProfileUpdater.updateCountry {
        if (it != null) {
            Utils.displayDialog(this, it.description)
        } else {
            onComplete()
        }
    }
}
