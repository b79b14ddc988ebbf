/*
 * Shows the sign-in form and submits the entered credentials through SignInViewModel, built by a
 * factory from the app's user repository and credentials store. onCreate prepares the progress
 * dialog and view model and starts observing the result; onCreateView builds the form and routes
 * its log-in and forgot-password actions. Loading shows the dialog, success hides it and calls
 * onFinish, and any other status hides it and shows the error. Both callbacks default to doing
 * nothing until the owner sets them.
 */
package com.jalverel.helpontour.Modules.Signup

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Misc.ViewModelResourceStatus
import com.jalverel.helpontour.Modules.Signup.Views.SignInView
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils
import dmax.dialog.SpotsDialog
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class SignInFragment : NavigationChildFragment() {
    var onFinish: (() -> Unit) = { }
    var onForgotPassword: (() -> Unit) = { }

    private var view: SignInView? = null
    private var progressDialog: AlertDialog? = null

    private lateinit var viewModel: SignInViewModel

    init {
        // The title comes from config when the fragment is constructed.
        navigationTitle = AppConfig.uiConfig.signin.navbarTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressDialog = SpotsDialog.Builder().setContext(context).build()

        val factory = SignInViewModelFactory(App.userRepository, App.credentialsStore)
        // The view model is scoped to this fragment, so it and its result outlive a configuration
        // change.
        viewModel = ViewModelProviders.of(this, factory).get(SignInViewModel::class.java)

        observeViewModelResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed so the dialog does not stay on screen after the fragment is gone.
        progressDialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Creates the view the way Anko's builder does: wrap the context, build SignInView and add
        // it to the AnkoContext.
        val ankoComponent = object : AnkoComponent<SignInFragment> {
            override fun createView(ui: AnkoContext<SignInFragment>): SignInView {
                val manager: ViewManager = ui
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                val signInView = SignInView(context)
                AnkoInternals.addView(manager, signInView)
                return signInView
            }
        }
        // The AnkoContext is created without setting a content view, so the fragment returns the
        // view for the framework to attach.
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        view?.onLogIn = { onSubmit() }
        view?.onForgotPassword = { onForgotPassword() }
        return view
    }

    private fun onSubmit() {
        // A submit that arrives when there is no view does nothing.
        val view = view ?: return
        val username = view.loginInput?.editText?.text.toString()
        val password = view.passwordInput?.editText?.text.toString()
        // The texts go to the view model as typed, with no checks here.
        viewModel.signIn(username, password)
    }

    private fun observeViewModelResult() {
        viewModel.result.observe(this, Observer { viewModelResult ->
            // A finished result is handled once and cleared, so a recreated fragment does not
            // show it again.
            when (viewModelResult?.status) {
                // Returning here also skips the clearing step below.
                null -> return@Observer
                ViewModelResourceStatus.LOADING -> progressDialog?.show()
                ViewModelResourceStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    onFinish()
                }
                else -> {
                    progressDialog?.dismiss()
                    // Falls back to the application context when the fragment is detached.
                    Utils.displayDialog(context ?: App.context, viewModelResult?.error)
                }
            }
            if (viewModelResult?.status != ViewModelResourceStatus.LOADING) viewModel.result.value = null
        })
    }
}
