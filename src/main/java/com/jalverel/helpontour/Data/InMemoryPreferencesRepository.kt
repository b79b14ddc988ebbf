/*
 * Keeps every preference in plain fields that last only as long as the instance; strings start
 * null and flags start false.
 */
package com.jalverel.helpontour.Data

class InMemoryPreferencesRepository : PreferencesRepositoryInterface {
    override var email: String? = null
    override var password: String? = null
    override var token: String? = null
    override var refreshToken: String? = null
    override var user: String? = null
    override var deniedPermissionRationaleRequest: Boolean = false
    override var welcomePagePassed: Boolean = false
    override var cartOrder: String? = null
    override var appConfiguration: String? = null
}
