/*
 * Adds Anko-style builder functions so layouts can declare custom and library views the same way
 * as built-in ones. Each delegates to ankoView: the factory creates the view and applies the
 * caller's init block, and only after that is the view attached to the manager.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.fivehundredpx.android.blur.BlurringView
import com.rd.PageIndicatorView
import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.textInputField(init: TextInputField.() -> Unit = {}): TextInputField = ankoView { TextInputField(it).apply(init) }

inline fun ViewManager.secureTextInputField(init: TextInputField.() -> Unit = {}): TextInputField = ankoView { TextInputField(it, true).apply(init) }

inline fun ViewManager.blurView(init: BlurringView.() -> Unit = {}): BlurringView = ankoView { BlurringView(it).apply(init) }

inline fun ViewManager.viewPager(init: ViewPager.() -> Unit = {}): ViewPager = ankoView { ViewPager(it).apply(init) }

inline fun ViewManager.pageIndicatorView(init: PageIndicatorView.() -> Unit = {}): PageIndicatorView = ankoView { PageIndicatorView(it).apply(init) }

/**
 * The explicit ImageView type argument lets this builder return the TestableImageView typed as a
 * plain ImageView.
 */
inline fun ViewManager.testableImageView(init: ImageView.() -> Unit = {}): ImageView = ankoView<ImageView> { TestableImageView(it).apply(init) }

inline fun ViewManager.cardView(init: CardView.() -> Unit = {}): CardView = ankoView { CardView(it).apply(init) }

// Creates the view with the manager's context and adds it to the manager
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T): T {
    // Theme id 0 is passed, so the manager's own context is used without an extra theme wrapper.
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
    AnkoInternals.addView(this, view)
    return view
}
