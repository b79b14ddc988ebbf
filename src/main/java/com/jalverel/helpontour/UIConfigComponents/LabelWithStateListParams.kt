/*
 * Label config like LabelParams, except color is a StateListColor and there is no background-color
 * key.
 */
package com.jalverel.helpontour.UIConfigComponents

import android.widget.TextView
import com.jalverel.helpontour.Extensions.setupConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LabelWithStateListParams(
    val font: Font,
    @SerialName("font-size")
    val fontSize: Int,
    val color: StateListColor,
    @SerialName("line-height")
    val lineHeight: Int? = null,
    val text: String? = null
) {
    /**
     * Passes this whole object, not single fields, to the imported setupConfig extension.
     */
    fun apply(textView: TextView) = textView.setupConfig(this)
}
