/*
 * Holds one shared, nullable CheckoutDataProvider that callers assign and read.
 */
package com.jalverel.helpontour.Misc

class FragmentDataProvider {

    companion object {
        var currentCheckoutDataProvider: CheckoutDataProvider? = null
    }
}
