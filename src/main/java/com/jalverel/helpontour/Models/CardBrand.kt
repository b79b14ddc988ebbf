/*
 * Maps card brand strings to enum entries, and each entry to a CardType.
 */
package com.jalverel.helpontour.Models

import com.jalverel.helpontour.Misc.CardType

enum class CardBrand (val brandName: String) {
    VISA ("visa"),
    MASTERCARD ("MasterCard"),
    DISCOVER ("Discover"),
    AMEX ("american_express"),
    UNIONPAY ("UnionPay"),
    JCB ("JCB"),
    DINERS_CLUB ("diners_club");

    companion object {
        /**
         * Exact, case-sensitive match: "visa" gives VISA, but "Visa" gives null.
         */
        fun getFromBrandName(brandName: String) = values().firstOrNull { it.brandName == brandName }
    }

    /**
     * Nullable in type only, since each entry maps to a CardType.
     */
    val cardType: CardType?
    get() = when(this) {
        VISA -> CardType.VISA
        MASTERCARD -> CardType.MASTERCARD
        DISCOVER -> CardType.DISCOVER
        AMEX -> CardType.AMEX
        UNIONPAY -> CardType.UNIONPAY
        JCB -> CardType.JCB
        DINERS_CLUB -> CardType.DINERS_CLUB
    }

}
