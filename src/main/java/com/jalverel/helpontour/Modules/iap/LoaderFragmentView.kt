/*
 * Lays out one progress bar, centred in a relative layout at its natural size and tinted with the
 * colorPrimary_0_6 colour, as the content of LoaderFragment.
 */
package com.jalverel.helpontour.Modules.iap

import android.content.Context
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent

class LoaderFragmentView(context: Context) : _RelativeLayout(context) {

    init {

        progressBar() {
            // The resource id is turned into a colour value before it tints the spinner.
            setIndeterminateIndicatorTint(R.color.colorPrimary_0_6.toColor())
        }.lparams(wrapContent, wrapContent) {
            centerInParent()
        }
    }
}
