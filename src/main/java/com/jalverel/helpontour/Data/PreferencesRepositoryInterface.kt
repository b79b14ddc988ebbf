/*
 * Contract for the persisted preference values the data stores read and write; strings are
 * nullable and flags are non-null Booleans.
 */
package com.jalverel.helpontour.Data

interface PreferencesRepositoryInterface {
    @Deprecated(message = "use tokens instead")
    var email: String?

    @Deprecated(message = "use tokens instead")
    var password: String?

    var token: String?
    var refreshToken: String?
    var user: String?

    var deniedPermissionRationaleRequest: Boolean

    var welcomePagePassed: Boolean

    /**
     * CartRepository stores the cart order here as Gson JSON.
     */
    var cartOrder: String?

    var appConfiguration: String?
}
