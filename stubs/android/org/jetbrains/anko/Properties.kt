// Stand-in for the Anko library (not served), written from the app's calls: view properties set by value or by resource id.
package org.jetbrains.anko

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Reading a set-only property here compiles and throws UnsupportedOperationException at run time.
 * In Anko, the getters of these properties are deprecated at error level, so such reads don't
 * compile.
 */
private fun writeOnly(name: String): Nothing = throw UnsupportedOperationException("'$name' can only be set")

/**
 * Reading gives the colour of a plain ColorDrawable background, or transparent for any other
 * background. In Anko, this getter can't be used.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = writeOnly("backgroundColorResource")
    set(value) = setBackgroundColor(context.getColor(value))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(value) = setBackgroundResource(value)

var View.padding: Int
    get() = writeOnly("padding")
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    get() = writeOnly("horizontalPadding")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = writeOnly("textColorResource")
    set(value) = setTextColor(context.getColor(value))

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var TextView.linkTextColor: Int
    get() = linkTextColors.defaultColor
    set(value) = setLinkTextColor(value)

var TextView.textResource: Int
    get() = writeOnly("textResource")
    set(value) = setText(value)

var TextView.hintResource: Int
    get() = writeOnly("hintResource")
    set(value) = setHint(value)

var TextView.singleLine: Boolean
    get() = isSingleLine
    set(value) = setSingleLine(value)

var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(value) = setImageResource(value)

/** The same margin on all four sides. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = writeOnly("margin")
    set(value) = setMargins(value, value, value, value)
