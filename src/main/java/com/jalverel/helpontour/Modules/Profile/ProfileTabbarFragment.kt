/*
 * Shows the profile flow inside a tab. It builds an empty RelativeLayout in code, then hides the
 * main toolbar and places the root fragment of a new ProfileFlowManager into that layout. Nothing
 * appears unless the host activity is a MainActivity.
 */
package com.jalverel.helpontour.Modules.Profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.jalverel.helpontour.App
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.relativeLayout

class ProfileTabbarFragment: Fragment() {
    /**
     * A fixed id, so a child fragment restored with a recreated activity finds its container.
     */
    val contentViewId = R.id.profile_tabbar_content

    /**
     * The Anko context is created with false, so the view is not attached to a parent here; the
     * fragment framework attaches the returned layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return object : AnkoComponent<ProfileTabbarFragment> {
            override fun createView(ui: AnkoContext<ProfileTabbarFragment>): RelativeLayout {
                return with(ui) {
                    relativeLayout {
                        id = contentViewId
                    }
                }
            }
        }.createView(AnkoContext.create(inflater.context, this, false))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a non-MainActivity host, the safe cast yields null, so toolbar hiding and flow
        // setup are skipped.
        val mainActivity = activity as? MainActivity
        mainActivity?.toolbarManager?.hideToolbar()
        val flowManager = mainActivity?.let { ProfileFlowManager(false, App.userRepository, mainActivity) }
        flowManager?.let {
            childFragmentManager.beginTransaction().apply {
                // replace removes any fragment already in the container, including one restored by
                // the child fragment manager, so only the new root shows.
                replace(contentViewId, flowManager.rootFragment)
            }.commit()
        }
    }
}
