/*
 * Connects a Turbolinks page for the private profile to app-level callbacks. Each proposed
 * location is parsed into a destination, and the destination's type picks one callback. HTTP 401
 * and 403 errors are reported through a single not-authorized hook. While the owner keeps
 * forceReload set, user repository updates trigger a reload of the page.
 */
package com.jalverel.helpontour.Modules.privateProfile

import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Modules.turbolinks.HelpOnTourTurbolinksAdapter
import com.jalverel.helpontour.Modules.turbolinks.parsers.GlobalTurbolinksParser

import java.util.Observable
import java.util.Observer

/**
 * The private-profile parser is tried first and the global one only if it returns null. A location
 * neither recognises, or a null parse, goes unchanged to onOpenWebLink; a null location does
 * nothing.
 */
class PrivateProfileAdapter(private val userRepository: UserRepository):
  HelpOnTourTurbolinksAdapter, Observer
{

  // Input
  var onChangeEmail: () -> Unit = {}
  var onChangeUsername: () -> Unit = {}
  var onChangePassword: () -> Unit = {}
  // Nullable callbacks make their destination a no-op while unset, whereas the non-null ones
  // default to empty lambdas. The destination's placeholder arrives as placeholderPhoneNumber, in
  // the order title, description, placeholder, buttonCaption, phoneNumber, countryCode.
  var onChangePhone: ((title: String?, description: String?, placeholderPhoneNumber: String?, buttonCaption: String?, phoneNumberValue: String?, countryCodeValue: String?) -> Unit)? = null
  var onChangePostalCode: () -> Unit = {}
  var onChangeCountry: () -> Unit = {}
  var onChangeAvatar: () -> Unit = {}
  // The destination's value and buttonCaption arrive as attributeValue and caption; unlike the
  // phone callback, multiline and attribute come first and title last.
  var onChangeAttribute: ((multiline: Boolean, attribute: String, attributeValue: String?, description: String?, placeholder: String?, caption: String?, title: String?) -> Unit)? = null
  // selectedPickerOption from the destination arrives as selectedOption.
  var onChangePickerAttribute: ((attribute: String, pickerOptions: List<String>?, selectedOption: String?, pickerTitle: String?) -> Unit)? = null
  var onLogout: () -> Unit = {}
  // Fired only for status 401 or 403, from either error path.
  var onNotAuthorizedError: (() -> Unit)? = null
  var onDeleteAccount: () -> Unit = {}
  var onCopyFCMToken: () -> Unit = {}
  // Receives the raw location string, not a parsed link.
  var onOpenWebLink: ((url: String) -> Unit)? = null
  var onOpenPrivateProfile: ((url: String) -> Unit)? = null
  var onOpenShop: ((url: String) -> Unit)? = null
  // Called for any location GlobalTurbolinksParser matches as a TurbolinkDestination once the
  // private-profile parser has declined it.
  var onOpenTurbolink: ((url: String) -> Unit)? = null
  // The owner supplies this, and sets it to null when it goes; from then on the adapter no longer
  // observes the user repository.
  override var forceReload: (() -> Unit)? = null
    set(value) {
      field = value
      // A later non-null value does not register the adapter again, so observation stays off once
      // removed.
      if (value == null) userRepository.deleteObserver(this)
    }

  // Init
  init {
    // Updates that arrive before forceReload is assigned do nothing, because the invoke is
    // null-safe.
    userRepository.addObserver(this)
  }

  // Proposed navigation
  override fun visitProposedToLocationWithAction(location: String?, action: String?) {
    // Check proposed location
    location ?: return

    // Parse destination
    val destination = PrivateProfileTurbolinksParser(location).parse()
      ?: GlobalTurbolinksParser(location).parse()

    // Actions
    when (destination) {
      is PrivateProfileTurbolinksParser.ChangeEmailDestination -> onChangeEmail()
      is PrivateProfileTurbolinksParser.ChangeUsernameDestination -> onChangeUsername()
      is PrivateProfileTurbolinksParser.ChangePasswordDestination -> onChangePassword()
      is PrivateProfileTurbolinksParser.ChangePostalCodeDestination -> onChangePostalCode()
      is PrivateProfileTurbolinksParser.ChangeCountryDestination -> onChangeCountry()
      is PrivateProfileTurbolinksParser.ChangeAvatarDestination -> onChangeAvatar()
      is PrivateProfileTurbolinksParser.ChangePhoneDestination -> onChangePhone?.invoke(destination.title, destination.description, destination.placeholder, destination.buttonCaption, destination.phoneNumber, destination.countryCode)
      is PrivateProfileTurbolinksParser.ChangeAttributeDestination -> onChangeAttribute?.invoke(destination.multiline, destination.attribute, destination.value, destination.description, destination.placeholder, destination.buttonCaption, destination.title)
      is PrivateProfileTurbolinksParser.ChangePickerAttributeDestination -> onChangePickerAttribute?.invoke( destination.attribute, destination.pickerOptions, destination.selectedPickerOption, destination.title)
      is PrivateProfileTurbolinksParser.LogoutDestination -> onLogout()
      is PrivateProfileTurbolinksParser.CopyFCMTokenDestination -> onCopyFCMToken()
      is PrivateProfileTurbolinksParser.DeleteAccountDestination -> onDeleteAccount()
      is PrivateProfileTurbolinksParser.PrivateProfileDestination -> onOpenPrivateProfile?.invoke(destination.link)
      is PrivateProfileTurbolinksParser.ShopDestination -> onOpenShop?.invoke(destination.link)
      is GlobalTurbolinksParser.TurbolinkDestination -> onOpenTurbolink?.invoke(destination.link)
      else -> onOpenWebLink?.invoke(location)
    }
  }

  // Events
  override fun onPageFinished() {}

  // Any other code, for example 404 or 500, is dropped without a callback.
  override fun onReceivedError(errorCode: Int) {
    // Skip if not authorized error
    if (errorCode != 401 && errorCode != 403) return

    onNotAuthorizedError?.invoke()
  }

  // Uses the same filter as onReceivedError, so HTTP-status failures and load errors reach the
  // same hook.
  override fun requestFailedWithStatusCode(statusCode: Int) {
    // Skip if not authorized error
    if (statusCode != 401 && statusCode != 403) return

    onNotAuthorizedError?.invoke()
  }

  // These hooks are required by the adapter interface; nothing happens on invalidation or
  // completion.
  override fun pageInvalidated() {}
  override fun visitCompleted() {}

  // Observer
  override fun update(o: Observable?, arg: Any?) {
    // Only user updates trigger a reload; other arguments are ignored.
    when (arg) {
      is UserRepository.DidUpdateNotification -> forceReload?.invoke()
    }
  }
}
