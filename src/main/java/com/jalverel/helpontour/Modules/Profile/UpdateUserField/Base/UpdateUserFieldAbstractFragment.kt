/*
 * Base fragment for screens that edit one user field, where subclasses supply the view model and
 * build the view. Observers registered in onCreate push the view model's field error, dialog
 * error, submit-enabled flag and loading state into the view. setupView configures the view from
 * screenConfig, sends each typed value to the view model and, on submit, calls update and then
 * pops this screen.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.jalverel.helpontour.Extensions.isDestroyed
import com.jalverel.helpontour.Extensions.safeFindNavController
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils

abstract class UpdateUserFieldAbstractFragment : NavigationChildFragment() {

    protected var fieldView: UpdateUserFieldView? = null
    protected abstract val viewModel: UpdateUserFieldViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are registered once per fragment instance with the fragment as lifecycle owner,
        // before any view exists, so each one reaches the view through the nullable fieldView.
        addViewModelObservers()
    }

    override fun onCreateView(inflater: LayoutInflater,  container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inside a navigation container its toolbar is reset, otherwise the activity's
        val navFragment = navigationFragment?.get()
        if (navFragment != null) {
            navFragment.toolbarManager?.resetToolbarState()
        } else {
            (activity as? MainActivity)?.resetToolbarState()
        }

        fieldView = createView(inflater)
        setupView()

        return fieldView
    }

    private fun addViewModelObservers() {
        viewModel.fieldError.observe(this@UpdateUserFieldAbstractFragment, Observer {
            fieldView?.valueIF?.error = it
        })

        viewModel.baseError.observe(this@UpdateUserFieldAbstractFragment, Observer {
            context?.let { contextLet ->
                it?.let {
                    Utils.displayDialog(contextLet, it) { viewModel.dismissBaseError() }
                }
            }
        })

        viewModel.submitEnabled?.observe(this@UpdateUserFieldAbstractFragment, Observer {
            // A null flag leaves the button disabled.
            fieldView?.submitButton?.isEnabled = it ?: false
        })

        viewModel.isLoading.observe(this@UpdateUserFieldAbstractFragment, Observer {
            fieldView?.progressIndicator?.visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    private fun setupView() {
        fieldView?.setup(viewModel.screenConfig)
        fieldView?.valueIF?.onValueChanged = { viewModel.fieldValue = it }
        fieldView?.submitButton?.apply {
            onSingleClick {
                viewModel.update {
                    // Navigation is skipped if the fragment is destroyed by the time update
                    // invokes this callback.
                    if (!isDestroyed) {
                        // Inside a navigation container, that container pops this screen;
                        // otherwise the Navigation component's back stack is popped.
                        if (navigationFragment != null) {
                            navigationFragment?.get()?.pop()
                        } else {
                            safeFindNavController()?.popBackStack()
                        }
                    }
                }
            }
        }
    }

    abstract fun createView(inflater: LayoutInflater): UpdateUserFieldView
}
