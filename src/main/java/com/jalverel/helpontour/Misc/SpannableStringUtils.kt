/*
 * Extension functions that add styling spans to a SpannableString: clickable links, bold, a
 * typeface, text color and extra line height. The substring-based addLink finds the text, builds
 * an IntRange and passes it to the range-based addLink, which sets a ClickableSpan made by
 * createClickableSpan. Each range-taking function uses endInclusive as the exclusive span end, so
 * callers should pass start..(start + length).
 */
package com.jalverel.helpontour.Misc

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.view.View

fun SpannableString.addLink(substring: String, color: Int, typeface: Typeface? = null, underline: Boolean = true, startIndex: Int = 0, handler: () -> Unit = {}): IntRange? {
    // The search is case-sensitive and starts at the startIndex argument, which this local then
    // shadows; finding "here" in "Tap here" gives 4 and the range 4..8.
    val startIndex = indexOf(substring, startIndex, false)

    return if (startIndex >= 0) {
        // The range's last value is used as the exclusive span end
        val range = startIndex..(startIndex + substring.length)
        addLink(range, color, typeface, underline, handler)

        range
    }
    else null
}

fun SpannableString.addLink(range: IntRange, color: Int, typeface: Typeface? = null, underline: Boolean = true, handler: () -> Unit = {}) {
    setSpan(createClickableSpan(color, typeface, underline, handler), range.start, range.endInclusive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.addBold(range: IntRange) {
    setSpan(StyleSpan(Typeface.BOLD), range.start, range.endInclusive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.setTypeface(typeface: Typeface?, range: IntRange? = null) {
    // The default 0..length covers the whole text, because endInclusive is used as the exclusive
    // end.
    val range = range ?: (0..length)
    setSpan(CustomTypefaceSpan(typeface), range.start, range.endInclusive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.setTextColor(color: Int, range: IntRange? = null) {
    val range = range ?: (0..length)
    setSpan(ForegroundColorSpan(color), range.start, range.endInclusive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.setLineHeightExtra(extra: Int) {
    setSpan(object : LineHeightSpan {
        // The extra is split evenly above and below each line: with extra 10, top and ascent move
        // up 5 and bottom and descent move down 5, and an odd extra loses 1 to integer division.
        override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanTop: Int, v: Int, fontMetricsInt: Paint.FontMetricsInt) {
            fontMetricsInt.bottom += extra / 2
            fontMetricsInt.descent += extra / 2
            fontMetricsInt.top -= extra / 2
            fontMetricsInt.ascent -= extra / 2
        }
    }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

}

private fun createClickableSpan(color: Int, typeface: Typeface? = null, underline: Boolean = true, handler: () -> Unit = {}): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) { handler() }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the paint's link color and underline, which the lines below then
            // replace.
            super.updateDrawState(ds)
            ds.color = color

            if (typeface != null) {
                ds.typeface = typeface
            }

            ds.isUnderlineText = underline
        }
    }
}
