/*
 * Turns a link string into a typed Destination for the caller to route on, or returns null when
 * nothing fits. parse tries LinkMatcher patterns in a fixed order. Edit links go to
 * parseEditProfileAttribute, which reads the id path value and the attribute query parameter.
 * Known attributes get their own destination; any other attribute becomes a generic form or picker
 * destination, chosen by the type query parameter. The nested classes only carry values to the
 * caller.
 */
package com.jalverel.helpontour.Modules.privateProfile

import com.jalverel.helpontour.Misc.linkMatcher.LinkMatcher
import com.jalverel.helpontour.Misc.linkMatcher.LinkMatcherResult
import com.jalverel.helpontour.Modules.turbolinks.parsers.Destination

class PrivateProfileTurbolinksParser(private val link: String) {
    class PrivateProfileDestination(val link: String) : Destination
    class DeleteAccountDestination : Destination
    class LogoutDestination : Destination
    class CopyFCMTokenDestination : Destination
    class ShopDestination(val link: String) : Destination
    class ChangeUsernameDestination(val id: Int) : Destination
    class ChangeEmailDestination(val id: Int) : Destination
    class ChangePasswordDestination(val id: Int) : Destination
    class ChangePostalCodeDestination(val id: Int) : Destination
    class ChangeCountryDestination(val id: Int) : Destination
    class ChangeAvatarDestination(val id: Int) : Destination

    /**
     * Every text field comes straight from its query parameter and stays null when that parameter
     * is absent.
     */
    class ChangeAttributeDestination(val multiline: Boolean,
                                     val attribute: String,
                                     val description: String?,
                                     val placeholder: String?,
                                     val buttonCaption: String?,
                                     val title: String?,
                                     val value: String?) : Destination
    class ChangePickerAttributeDestination(val attribute: String,
                                           val pickerOptions: List<String>?,
                                           val selectedPickerOption: String?,
                                           val title: String?) : Destination

    /**
     * Built only for the phone_number attribute. Missing text parameters become empty strings,
     * while phoneNumber (read from "value") and countryCode may stay null.
     */
    class ChangePhoneDestination(val attribute: String,
                                 val description: String?,
                                 val placeholder: String?,
                                 val buttonCaption: String?,
                                 val title: String?,
                                 val phoneNumber: String?,
                                 val countryCode: String?
    ) : Destination

    /**
     * Returns at the first pattern whose match and condition both hold. A profile or shop link
     * that is not a turbolink falls through to the later checks and then to null.
     */
    fun parse() : Destination? {
        with(LinkMatcher(link)) {
            // The edit parser's result is returned as is, so a null from it ends parse without
            // trying the remaining patterns.
            match("fans/users/:id/edit")?.let {
                return parseEditProfileAttribute(it)
            }

            match("fans/logout")?.let {
                return LogoutDestination()
            }

            match("fans/copy_fcm_token")?.let {
                return CopyFCMTokenDestination()
            }

            match("fans/delete_account")?.let {
                return DeleteAccountDestination()
            }

            match("fans/users/:id/profile")?.let {
                // A non-turbolink match does not open the profile; control moves on to the shop
                // check.
                if (it.isTurbolink) {
                    // Passes the whole original link rather than the matched parts.
                    return PrivateProfileDestination(link)
                }
            }

            match("fans/links/shop")?.let {
                if (it.isTurbolink) {
                    return ShopDestination(link)
                }
            }
        }

        return null
    }

    private fun parseEditProfileAttribute(match: LinkMatcherResult) : Destination? {
        // If either the id or the attribute is missing, the whole edit link yields null.
        val id: String = match.pathValues["id"] ?: return null
        val attribute: String = match.queryParams["attrubute"] ?: return null

        // Known attributes return here. For example, attribute email with id "42" gives
        // ChangeEmailDestination(42). toInt runs only in the id-based branches, and a non-numeric
        // id throws NumberFormatException there. The phone branch does not use the id at all.
        when (attribute) {
            "email" -> return ChangeEmailDestination(id = id.toInt())
            "username" -> return ChangeUsernameDestination(id = id.toInt())
            "password" -> return ChangePasswordDestination(id = id.toInt())
            "postal_code" -> return ChangePostalCodeDestination(id = id.toInt())
            "country" -> return ChangeCountryDestination(id = id.toInt())
            "avatar" -> return ChangeAvatarDestination(id = id.toInt())
            "phone_number" -> return ChangePhoneDestination(
                    attribute = attribute,
                    description = match.queryParams["description"] ?: "",
                    placeholder = match.queryParams["placeholder"] ?: "",
                    buttonCaption = match.queryParams["save_button_caption"] ?: "",
                    title = match.queryParams["title"] ?: "",
                    phoneNumber = match.queryParams["value"],
                    countryCode = match.queryParams["phone_number_country_code"]

            )
        }

        // Reached only for attributes not handled above; the layout then depends on type.
        val type = match.queryParams["type"]

        // For example, type=multiline gives multiline = true and singleline gives false. A null or
        // other type skips this branch.
        if (type in listOf("multiline", "singleline")) {
            return ChangeAttributeDestination(
                    multiline = type == "multiline",
                    attribute = attribute,
                    description = match.queryParams["description"],
                    placeholder = match.queryParams["placeholder"],
                    buttonCaption = match.queryParams["save_button_caption"],
                    title = match.queryParams["title"],
                    value = match.queryParams["value"]
            )
        }

        if (type == "picker") {
            // Options come from arrayQueryParams, so they arrive as a list, which is null when the
            // parameter is absent.
            return ChangePickerAttributeDestination(
                    attribute = attribute,
                    pickerOptions = match.arrayQueryParams["picker_options"],
                    selectedPickerOption = match.queryParams["selected_picker_option"],
                    title = match.queryParams["title"]
            )
        }

        // Reached when type is missing or is not one of multiline, singleline or picker.
        return null
    }
}
