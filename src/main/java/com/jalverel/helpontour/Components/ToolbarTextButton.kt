/*
 * Builds a toolbar button holding one centered label in a 24dp-high box whose width follows the
 * label; setText and a TextButton config's title both write to that label.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalverel.helpontour.UIConfigComponents.TextButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ToolbarTextButton(context: Context): ToolbarButton(context) {

    val textView: TextView

    init {
        layoutParams = RelativeLayout.LayoutParams(wrapContent, dip(24))
        isFocusable = true
        textView = textView {
        }.apply {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                // The 10dp margins widen the wrap-content button, which leaves space between the
                // label and each edge.
                leftMargin = this@ToolbarTextButton.dip(10)
                rightMargin = this@ToolbarTextButton.dip(10)
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    fun setText(text: String){
        textView.text = text
    }

    fun applyConfig(config: TextButton) {
        config.title.apply(textView)
    }
}
