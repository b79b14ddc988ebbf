/*
 * Serializable label style read from config, where SerialName maps hyphenated keys such as
 * font-size onto properties and apply passes the whole object to the TextView setupConfig
 * extension.
 */
package com.jalverel.helpontour.UIConfigComponents

import android.widget.TextView
import com.jalverel.helpontour.Extensions.setupConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LabelParams(
    val font: Font,
    @SerialName("font-size")
    val fontSize: Int,
    val color: String,
    @SerialName("line-height")
    val lineHeight: Int? = null,
    @SerialName("background-color")
    val backgroundColor: String? = null,
    val text: String? = null
) {
    fun apply(textView: TextView) = textView.setupConfig(this)
}
