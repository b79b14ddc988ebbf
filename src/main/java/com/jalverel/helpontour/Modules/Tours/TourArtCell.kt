/*
 * Builds the header image cell in code, with an ImageView pinned to all four parent edges. Its
 * height is derived from the width by a ConstraintLayout dimension ratio, which the adapter sets
 * from the art's size after loading the image.
 */
package com.jalverel.helpontour.Modules.Tours

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TourArtCell(context: Context) : _ConstraintLayout(context) {
    var imageView: ImageView
        private set

    init {
        imageView = imageView {
            scaleType = ImageView.ScaleType.FIT_START
            adjustViewBounds = true
        }.lparams(width = matchParent, height = 0) {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // Starts as a nearly flat strip, about width/1000 tall, until a real ratio arrives.
        setAspectRatio(1000, 1)

        this.layoutParams = LayoutParams(matchParent, wrapContent)
    }

    fun setAspectRatio(width: Int, height: Int) {
        // If the params are not ConstraintLayout params, the call does nothing.
        val layoutParams = imageView.layoutParams as? LayoutParams

        layoutParams?.also {
            // "H," makes the height the computed side. For a 1600:900 image in a 1080-wide cell,
            // the height is 607.5.
            it.dimensionRatio = "H,$width:$height"

            imageView.layoutParams = it
        }
    }
}
