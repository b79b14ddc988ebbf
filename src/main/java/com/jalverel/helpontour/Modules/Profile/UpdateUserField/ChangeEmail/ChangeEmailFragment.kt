/*
 * Supplies the email-change screen by plugging an email-specific view model and a code-built
 * UpdateUserFieldView into the shared update-field base fragment. The view model is created lazily
 * through ChangeEmailViewModelFactory and scoped to the host activity, so it outlives this
 * fragment; onDestroy therefore resets it so the next visit starts again from the stored email.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeEmail

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldAbstractFragment
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldView
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldViewModel
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class ChangeEmailFragment : UpdateUserFieldAbstractFragment() {
    override val viewModel: UpdateUserFieldViewModel by lazy {
        val factory = ChangeEmailViewModelFactory(
            App.userRepository,
            App.credentialsStore
        )

        // Scoping to the activity shares one instance across fragment instances; `activity!!`
        // throws if the fragment is detached when viewModel is first read.
        ViewModelProviders
            .of(activity!!, factory)
            .get(ChangeEmailViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModel.resetState()
    }

    /**
     * No XML is inflated; the inflater only supplies the context for the Anko component, whose
     * returned view goes to the base fragment.
     */
    override fun createView(inflater: LayoutInflater): UpdateUserFieldView {
        val ankoComponent = object : AnkoComponent<ChangeEmailFragment> {
            override fun createView(ui: AnkoContext<ChangeEmailFragment>): UpdateUserFieldView {
                // Builds the shared field view and attaches it to the Anko context
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0)
                val view = UpdateUserFieldView(context)
                AnkoInternals.addView(ui, view)
                return view
            }
        }

        return ankoComponent
            .createView(AnkoContext.create(inflater.context, this, false))
    }
}
