/*
 * Shows a loading indicator as a fragment, building its view in code with Anko rather than from a
 * layout resource.
 */
package com.jalverel.helpontour.Modules.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

class LoaderFragment: Fragment() {

    /**
     * The inflater supplies only the context; container and saved state are unused, and theme 0
     * adds no theme.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            object : AnkoComponent<LoaderFragment> {
                override fun createView(ui: AnkoContext<LoaderFragment>) =
                        ui.ankoView({ LoaderFragmentView(it) }, theme = 0) {}
            }.createView(AnkoContext.create(inflater.context, this))

}
