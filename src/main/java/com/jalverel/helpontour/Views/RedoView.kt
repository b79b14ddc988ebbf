/*
 * Builds a view that fills its parent and shows the redo icon centred in it. The icon comes from
 * DrawableBuilder.stateListDrawable, which is given two white-tinted variants of the same image.
 */
package com.jalverel.helpontour.Views

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.imageView
import org.jetbrains.anko.wrapContent

class RedoView(context: Context) : _RelativeLayout(context) {
    init {
        // Matching the parent in both directions puts the centred icon in the middle of all the
        // space the parent gives.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Each lambda force-unwraps DrawableBuilder.icon with !!, so a null icon throws when that
        // lambda runs.
        val drawable = DrawableBuilder.stateListDrawable(
                {DrawableBuilder.icon(R.drawable.ic_redo, R.color.white)!!},
                null,
                {DrawableBuilder.icon(R.drawable.ic_redo, R.color.white0_6)!!}
        )

        imageView {
            setImageDrawable(drawable)
        }.lparams(width = wrapContent, height = wrapContent) {
            centerInParent()
        }
    }
}
