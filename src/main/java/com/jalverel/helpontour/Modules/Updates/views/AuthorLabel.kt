/*
 * Shows an author's name beside a small square image on one row that is 24 dp high. The name takes
 * whatever width the image leaves and is cut with an ellipsis, and the image sits 3 dp to its
 * right. Callers build the view once, then call setAuthor and setImageUri for each author it
 * shows.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.setupConfig
import com.bumptech.glide.Glide

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

class AuthorLabel(context: Context): _LinearLayout(context) {
    private lateinit var textView: TextView
    private lateinit var imageView: ImageView

    init {
        val config = AppConfig.uiConfig.feedParams

        // One size sets both the row height and the image's width and height, so the image is
        // always a square that fills the row.
        val squareSize = context.dip(24)

        layoutParams = LinearLayout.LayoutParams(matchParent, squareSize)

        textView = textView {
            setupConfig(config.authorLabel)
            gravity = Gravity.CENTER_VERTICAL
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(width = wrapContent, height = matchParent) {
            // With zero-based wrap width and weight 1, the text takes all width the image leaves
            // over, which keeps the image against the end edge however long the name is.
            weight = 1f
        }

        imageView = imageView { }.lparams(width = squareSize, height = squareSize) {
            leftMargin = context.dip(3)
        }
    }

    fun setAuthor(author: String) {
        textView.text = author
    }

    fun setImageUri(imageUri: Uri?) {
        if (imageUri == null) {
            // A null URI clears the image and any load still pending, so a reused view doesn't
            // show the previous author's image.
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
        } else {
            Glide
                .with(context)
                .load(imageUri)
                .into(imageView)
        }
    }
}

/**
 * Lets AuthorLabel be declared inside Anko layout blocks like the built-in views, with no theme
 * override and an optional setup block.
 */
fun ViewManager.authorLabel(init: AuthorLabel.() -> Unit = { }) = ankoView({ AuthorLabel(it) }, 0, init)
