package com.jalverel.helpontour.Misc

/**
 * Payment card networks (see Models/CardBrand).
 */
enum class CardType {
    VISA,
    MASTERCARD,
    DISCOVER,
    AMEX,
    UNIONPAY,
    JCB,
    DINERS_CLUB
}
