/*
 * Gson-mapped menu entry: an id, a type string, a visibility string and one nullable params slot
 * for each of the five entry kinds.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class MenuItem(
        @SerializedName("id") val id: Int
) {
    /**
     * Nothing here links itemType to which params slot is filled, so readers must null-check the
     * slot they use.
     */
    @SerializedName("item_type")
    var itemType: String? = null

    @SerializedName("visibility")
    var visibility: String? = null

    @SerializedName("link_item_params")
    var linkItemParams: LinkItemParams? = null

    @SerializedName("membership_link_item_params")
    var membershipLinkItemParams: MembershipLinkItemParams? = null

    @SerializedName("notifications_item_params")
    var notificationsItemParams: NotificationsItemParams? = null

    @SerializedName("profile_item_params")
    var profileItemParams: ProfileItemParams? = null

    @SerializedName("scanner_item_params")
    var scannerItemParams: ScannerItemParams? = null
}
