/*
 * Shows a single WelcomePageView built in code with Anko and forwards its button click to
 * onFinish. onCreateView builds the view through an inline AnkoComponent rather than an inflated
 * layout, keeps it in pageView, and wires the click handler each time a view is created.
 */
package com.jalverel.helpontour.Modules.Signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.Modules.Signup.Views.WelcomePageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class WelcomePageFragment: Fragment() {
    private var pageView: WelcomePageView? = null
    var onFinish = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ankoComponent = object : AnkoComponent<WelcomePageFragment> {
            override fun createView(ui: AnkoContext<WelcomePageFragment>): WelcomePageView {
                val manager: ViewManager = ui
                val context: Context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                val view = WelcomePageView(context)
                // The view becomes the AnkoContext's root, and createView returns it to
                // onCreateView.
                AnkoInternals.addView(manager, view)
                return view
            }
        }
        // The false flag keeps the view out of container; the fragment framework attaches the
        // returned view itself.
        pageView = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        // onFinish is read when the click happens, so a value assigned after the view exists is
        // still used.
        pageView?.onButtonClick = {
            onFinish()
        }
        return pageView
    }
}
