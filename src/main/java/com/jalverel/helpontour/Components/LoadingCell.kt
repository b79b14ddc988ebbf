/*
 * Builds a full-width, 50dp-high row holding a single centered indeterminate progress bar. The bar
 * is tinted with the color passed to the constructor, or with the configured primary text color
 * when none is given. The ViewManager extension lets Anko DSL layouts add the row inline.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.ViewManager
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent

class LoadingCell @JvmOverloads constructor(context: Context, @ColorInt color: Int? = null) : _RelativeLayout(context) {

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, context.dip(50))

        val progressBar = this.progressBar {
            // A null color falls back to the configured hex primary text color.
            setIndeterminateIndicatorTint(color ?: AppConfig.uiConfig.primaryTextColor.hexToColor())
        }

        // Layout params are set after the bar is added, which centers it inside the row.
        progressBar.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}

inline fun ViewManager.loadingCell(init: LoadingCell.() -> Unit = {}): LoadingCell {
    // Only the context is passed here, so cells built through this DSL always use the fallback
    // tint.
    return ankoView({ LoadingCell(it) }, 0, init)
}
