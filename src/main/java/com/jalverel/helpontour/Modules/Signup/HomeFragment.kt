/*
 * Shows the start screen with signup and login buttons and hands each tap to a callback that the
 * owning code assigns. The view is built in code through Anko rather than inflated from XML, and
 * the fragment keeps a reference to reach the buttons.
 */
package com.jalverel.helpontour.Modules.Signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Modules.Signup.Views.HomeFragmentView
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : NavigationChildFragment() {

    private var view: HomeFragmentView? = null

    /**
     * Both default to doing nothing, and the click handlers read them at tap time, so they can be
     * assigned after the view exists.
     */
    var onSignup: () -> Unit = {}
    var onLogin: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Mirrors what an ankoView builder does: wraps the context with theme 0 and adds the new
        // view to the AnkoContext, making it the returned root.
        val ankoComponent = object : AnkoComponent<HomeFragment> {
            override fun createView(ui: AnkoContext<HomeFragment>): HomeFragmentView {
                val manager: ViewManager = ui
                val homeView = HomeFragmentView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                AnkoInternals.addView(manager, homeView)
                return homeView
            }
        }

        view = ankoComponent.createView(AnkoContext.create(inflater.context, this))

        // Replaces any layout-change handler on the login background with one that does nothing.
        view?.loginBackground?.onLayoutChanged = {}

        view?.signupButton?.onSingleClick { onSignup() }
        view?.loginButton?.onSingleClick { onLogin() }

        return view
    }
}
