/*
 * Exposes a title's line height as Int and font size as Float.
 */
package com.jalverel.helpontour.UIConfigComponents

interface TitleWithLineHeight {
    val lineHeight: Int
    val fontSize: Float
}
