/*
 * Builds the fragment's root view by hand, as Anko's DSL builders do. It wraps the context,
 * creates a TurbolinksFragmentView and adds it to the AnkoContext.
 */
package com.jalverel.helpontour.Modules.turbolinks

import android.view.ViewManager

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class TurbolinksFragmentComponent: AnkoComponent<TurbolinksFragment> {
    override fun createView(ui: AnkoContext<TurbolinksFragment>): TurbolinksFragmentView {
        val manager: ViewManager = ui
        // Theme id 0 asks for no extra theme, so the context is used as obtained.
        val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
        val view = TurbolinksFragmentView(context)
        // Registers the view as the AnkoContext's root view
        AnkoInternals.addView(manager, view)
        return view
    }
}
