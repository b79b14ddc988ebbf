/*
 * An event row view inflated from XML, which is why it has the (Context, AttributeSet)
 * constructor. Its text and icon views are looked up by id on each access. Once inflation
 * finishes, it styles the background, labels and disclosure icon from
 * AppConfig.uiConfig.tour.item. It is therefore styled once per inflation, and the adapter only
 * changes the texts.
 */
package com.jalverel.helpontour.Modules.Tours

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

class TourCell(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Each read calls findViewById again; nothing is cached.
     */
    val locationTextView: TextView
        get() = findViewById(R.id.location_text_view)

    val venueTextView: TextView
        get() = findViewById(R.id.venue_text_view)

    val monthTextView: TextView
        get() = findViewById(R.id.month_text_view)

    val dateTextView: TextView
        get() = findViewById(R.id.date_text_view)

    val imageView: ImageView
        get() = findViewById(R.id.imageView)

    /**
     * Runs after the children exist, so the id lookups below can find them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        AppConfig.uiConfig.tour.item.also {
            val backgroundColor = it.backgroundColor.hexToColor()
            // Uses an 8 dp value converted to pixels for the current screen density.
            backgroundDrawable = DrawableBuilder.createColorDrawable(backgroundColor, context.dip(8).toFloat())

            locationTextView.setupConfig(it.addressLabel)
            venueTextView.setupConfig(it.venueLabel)
            monthTextView.setupConfig(it.monthLabel)
            dateTextView.setupConfig(it.dateLabel)

            // SRC_IN recolors every non-transparent pixel of the icon with the tint while keeping
            // its shape.
            imageView.colorFilter = PorterDuffColorFilter(it.disclosureIconTint.hexToColor(), PorterDuff.Mode.SRC_IN)
        }
    }
}
