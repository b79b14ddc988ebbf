/*
 * Maps the subscription method strings to enum constants.
 */
package com.jalverel.helpontour

enum class SubscriptionMethod(val value: String) {
    IN_APP_PURCHASE("in-app-purchase"),
    WEB_STORE("web-store"),
    NONE("none");

    companion object {
        /**
         * Exact, case-sensitive match: "web-store" gives WEB_STORE, and any unknown text gives
         * null.
         */
        fun getFromValue(value: String): SubscriptionMethod? {
            for (type in values()) {
                if (type.value == value)
                    return type
            }

            return null
        }
    }
}
