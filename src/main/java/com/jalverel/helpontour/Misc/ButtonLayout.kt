/*
 * Builds a clickable Anko relative layout that centres a horizontal row holding a text slot and an
 * icon slot, each wrapped in its own relative layout. The init block creates the views and keeps
 * the text view, image view and their slot layouts in fields. The setters then show or hide those
 * views depending on whether a value was given, swap the order of the two slots, or run caller
 * configuration blocks on them. The buttonLayout extension lets Anko builders declare it.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

open class ButtonLayout(context: Context): _RelativeLayout(context)
{
    //region Properties
    private val linearLayout: LinearLayout
    /**
     * These are lateinit because they are assigned inside the builder lambdas; those lambdas run
     * during init, so the fields are set before any setter can be called.
     */
    private lateinit var textView: TextView
    private lateinit var textLayout : RelativeLayout
    private lateinit var imageView: ImageView
    private lateinit var imageLayout : RelativeLayout
    //endregion

    //region Init
    init
    {
        //Main button layout
        isClickable = true
        isFocusable = true

        //Linear layout to hold text and image layouts
        linearLayout = linearLayout {

            // Each nested container duplicates its parent's state, so the root's pressed or
            // focused state reaches the text and image views; if any link in the chain is dropped,
            // the views below it no longer follow that state.
            isDuplicateParentStateEnabled = true

            //Button text placeholder
            textLayout = relativeLayout {
                isDuplicateParentStateEnabled = true
                relativeLayout {
                    isDuplicateParentStateEnabled = true
                    textView = textView {
					    isDuplicateParentStateEnabled = true
					}.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent) {
                    centerInParent()
                }
            }.lparams(wrapContent, matchParent)

            //Button image placeholder
            imageLayout = relativeLayout {

                isDuplicateParentStateEnabled = true

                imageView = imageView {

                    // The icon neither takes clicks nor takes focus, so touches are handled by the
                    // root button.
                    isClickable = false
                    isFocusable = false
					isDuplicateParentStateEnabled = true

                }.lparams(wrapContent, wrapContent) {
                    centerInParent()
                }
            }.lparams(wrapContent, matchParent)

        }.lparams(wrapContent, matchParent) {
            centerInParent()
        }
    }
    //endregion

    //region Setters
    fun setText(text: String?) {
	    textView.text = text

	    // Null text hides the view with GONE, so it takes no space; an empty string still leaves
	    // it visible.
	    textView.visibility = if(text == null) {
		    View.GONE
	    } else {
		    View.VISIBLE
	    }
    }

    fun setIcon(icon: Drawable?) {
	    imageView.setImageDrawable(icon)

		// This checks the view's drawable after it is set rather than the argument, so a null icon
		// hides the image.
		imageView.visibility = if(imageView.drawable == null) {
			View.GONE
		} else {
			View.VISIBLE
		}
    }

    /**
     * The init block adds text first and then image; passing true here removes both slots and
     * re-adds them as image, then text.
     */
    fun setIconFirst(iconFirst: Boolean) {
        val first = if (iconFirst) imageLayout else textLayout
        val second = if (iconFirst) textLayout else imageLayout

        linearLayout.apply {
            removeAllViews()
            addView(first)
            addView(second)
        }
    }

    /**
     * Runs the block with the private text view as its receiver, so callers can style it without
     * exposing the field.
     */
    fun setupTextView(block: TextView.() -> Unit) {
        textView.block()
    }

    fun setupImageView(block: ImageView.() -> Unit) {
        imageView.block()
    }
    //endregion
}

/**
 * Lets other Anko builders declare this view, applying init to the new instance.
 */
fun ViewManager.buttonLayout(init: ButtonLayout.() -> Unit = {}): ButtonLayout = ankoView({ ButtonLayout(it) }, theme = 0, init = init)
