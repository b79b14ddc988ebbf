/*
 * Runs a password-change screen whose state lives in a view model and whose layout is a
 * programmatically built Anko view. onCreate gets the view model and registers every observer
 * before any view exists. Each observer therefore writes through the nullable view reference and
 * only has a visible effect once onCreateView has assigned it. Text edits push the three field
 * values into the view model. The submit button hands a callback to the view model that pops this
 * fragment from its navigation parent.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Extensions.isDestroyed
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class ChangePasswordFragment: NavigationChildFragment(){
    var viewModel: ChangePasswordViewModel? = null
    private var view: ChangePasswordView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ChangePasswordViewModelFactory(App.userRepository, App.credentialsStore)
        // Scoped to the fragment, so field values and errors outlive its recreation but not the
        // screen itself.
        viewModel = ViewModelProviders.of(this, factory).get(ChangePasswordViewModel::class.java)
        addObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ankoComponent = object : AnkoComponent<ChangePasswordFragment> {
            override fun createView(ui: AnkoContext<ChangePasswordFragment>): ChangePasswordView {
                val manager: ViewManager = ui
                // Builds the view the way Anko's DSL does: theme 0 leaves the context unwrapped,
                // and the view is added as the AnkoContext's only child.
                val changePasswordView = ChangePasswordView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                AnkoInternals.addView(manager, changePasswordView)
                return changePasswordView
            }
        }
        // Passing false for attaching to a parent leaves the returned view for the fragment
        // framework to place in its container.
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        setupView()
        return view
    }

    private fun addObservers(){
        viewModel?.oldError?.observe(this, Observer { error -> view?.oldIF?.error = error })
        viewModel?.newError?.observe(this, Observer { error -> view?.newIF?.error = error })
        viewModel?.confirmationError?.observe(this, Observer { error -> view?.confirmationIF?.error = error })
        // A dialog appears only when both a context and a non-null message exist, and the dialog's
        // callback reports the dismissal back through dismissBaseError.
        viewModel?.baseError?.observe(this, Observer { error ->
            this@ChangePasswordFragment.context?.let { context->
                error?.let { message ->
                    Utils.displayDialog(context, message ) {
                        viewModel?.dismissBaseError()
                    }
                }
            }
        })
        // A null value counts as disabled, just as a null loading flag below hides the indicator.
        viewModel?.submitEnabled?.observe(this, Observer { enabled -> view?.submitButton?.isEnabled = enabled ?: false })
        viewModel?.isLoading?.observe(this, Observer { loading ->  view?.progressIndicator?.visibility = if (loading == true) View.VISIBLE else View.GONE })
    }

    private fun setupView(){
        view?.oldIF?.onValueChanged = { viewModel?.old = it }
        view?.newIF?.onValueChanged = { viewModel?.new = it }
        view?.confirmationIF?.onValueChanged = { viewModel?.confirmation = it }
        view?.submitButton?.onSingleClick {
            viewModel?.submit {
                // The callback may arrive after the fragment is destroyed; then the pop is
                // skipped.
                this.takeIf { !it.isDestroyed }?.also{ fragment ->
                    fragment.navigationFragment?.get()?.pop()
                }
            }
        }
    }
}
