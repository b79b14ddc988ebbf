package com.jalverel.helpontour.UIConfigComponents

/**
 * Color stays a raw string here, and nothing in this type parses or validates it.
 */
interface Title {
    val font: Font
    val fontSize: Float
    val color: String
}
