/*
 * Image view that stores each resource id given to setImageResource in its tag, so tests can read
 * it.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class TestableImageView(ctx: Context) : AppCompatImageView(ctx) {
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        tag = resId
    }
}
