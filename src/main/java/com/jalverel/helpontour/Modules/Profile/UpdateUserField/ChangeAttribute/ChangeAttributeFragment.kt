/*
 * Shows a profile screen for editing one named user attribute. create stores the attribute name
 * and screen config in the fragment arguments, and the lazy viewModel reads them back to build a
 * ChangeAttributeViewModelFactory with App.userRepository. createView builds an
 * UpdateUserFieldView through Anko for the base fragment to use. Fragments made without create
 * have no arguments, so the first read of viewModel throws.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeAttribute

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewManager
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldAbstractFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldScreenConfig
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldView
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldViewModel
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class ChangeAttributeFragment : UpdateUserFieldAbstractFragment() {

    override fun createView(inflater: LayoutInflater): UpdateUserFieldView {
        val ankoComponent = object : AnkoComponent<ChangeAttributeFragment> {
            override fun createView(ui: AnkoContext<ChangeAttributeFragment>): UpdateUserFieldView {
                // Builds the view inside the Anko context and attaches it to the context's view manager
                val manager: ViewManager = ui
                val view = UpdateUserFieldView(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                )
                AnkoInternals.addView(manager, view)
                return view
            }
        }
        // Passing false keeps Anko from setting the view as the owner's content; the view is
        // returned to the base class instead.
        return ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
    }

    /**
     * Built on first access, so the arguments must be set by then. ViewModelProviders keeps one
     * instance for this fragment, so later reads reuse it without calling the factory again.
     */
    override val viewModel: UpdateUserFieldViewModel by lazy {
        val factory = ChangeAttributeViewModelFactory(
            arguments!!.getString(attributeNameArgumentId)!!,
            arguments!!.getSerializable(configArgumentId) as UpdateUserFieldScreenConfig,
            App.userRepository
        )
        ViewModelProviders.of(this, factory).get(ChangeAttributeViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets the typed value back to an empty string; if viewModel was never read before, this
        // read creates it here.
        viewModel.resetState()
    }

    companion object {
        /**
         * Bundle keys shared by create and the viewModel initializer; both must use the same keys.
         */
        private const val attributeNameArgumentId = "attributeNameArgumentId"
        private const val configArgumentId = "configArgumentId"

        fun create(
            attributeName: String,
            config: UpdateUserFieldScreenConfig
        ): ChangeAttributeFragment =
            ChangeAttributeFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putString(attributeNameArgumentId, attributeName)
                    bundle.putSerializable(configArgumentId, config)
                }
            }

    }
}
