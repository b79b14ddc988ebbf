/*
 * Builds the picker's loading row. It uses the same full width and 48dp height as PickerItemCell,
 * so the list keeps a steady row height while loading. It shows an indeterminate progress bar
 * centred in the row.
 */
package com.jalverel.helpontour.Modules.Picker

import android.content.Context
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent

class PickerLoadingItemCell(context: Context) : _RelativeLayout(context) {
    init {
        setupUI()
    }

    private fun setupUI() {
        layoutParams = RelativeLayout.LayoutParams(matchParent, context.dip(48))

        progressBar {
            // Tints the spinner with the app's white0_6 colour resource, resolved through
            // ContextCompat for the current context.
            setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
        }.lparams(width = wrapContent, height = wrapContent) {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}
