/*
 * Runs the email verification screen, with the ViewModel holding the state and the Anko-built view
 * only displaying it. onCreate gets the ViewModel from a factory backed by App.userRepository,
 * resets it and subscribes to its LiveData, which pushes the message, loading mode, submit state
 * and errors into the view. onCreateView builds the view and wires its submit, resend,
 * change-email and text callbacks back to the ViewModel or the navigation stack. The owner
 * supplies onSkip, onClose and onFinish, and the constructor flags decide which toolbar buttons
 * appear.
 */
package com.jalverel.helpontour.Modules.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.CloseButton
import com.jalverel.helpontour.Components.ToolbarTextButton
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeEmail.ChangeEmailFragment
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The flags only control whether addNavigationButtons installs the skip and close buttons.
 */
class EmailVerificationFragment(
    private val isCloseButtonVisible: Boolean = false,
    private val isSkipButtonVisible: Boolean = false,
) : NavigationChildFragment() {

    /**
     * Null until onCreateView, so observer updates that arrive earlier are dropped by the safe
     * calls.
     */
    private var verificationView: EmailVerificationView? = null

    var viewModel: EmailVerificationViewModel? = null

    /**
     * The defaults do nothing; onFinish runs only through verifyEmail's completion in setupView.
     */
    var onSkip: () -> Unit = { }
    var onClose: () -> Unit = { }
    var onFinish: () -> Unit = { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this, EmailVerificationViewModelFactory(App.userRepository))
            .get(EmailVerificationViewModel::class.java)
        // Runs on every onCreate, even when ViewModelProviders hands back a ViewModel retained
        // from an earlier fragment instance.
        viewModel?.reset()
        addObservers()
    }

    override fun onResume() {
        super.onResume()
        // The toolbar buttons are reinstalled each time the fragment resumes.
        addNavigationButtons()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ankoComponent = object : AnkoComponent<EmailVerificationFragment> {
            override fun createView(ui: AnkoContext<EmailVerificationFragment>): EmailVerificationView {
                val manager: ViewManager = ui
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                val view = EmailVerificationView(context)
                // Registers the view with the AnkoContext so it becomes its root view.
                AnkoInternals.addView(manager, view)
                return view
            }
        }
        // Passing false means the view is not attached to container; the fragment returns it
        // instead.
        verificationView = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        // This must follow the assignment, since setupView only reaches the view through
        // verificationView.
        setupView()
        return verificationView
    }

    private fun addObservers() {
        viewModel?.message?.observe(this, Observer<String> { message ->
            verificationView?.messageLabel?.text = message
        })
        viewModel?.isActivityIndicatorVisible()?.observe(this, Observer { isActivityIndicatorVisible ->
            verificationView?.isLoadingMode = isActivityIndicatorVisible
        })
        viewModel?.submitButtonEnabled?.observe(this, Observer<Boolean> { isEnabled ->
            verificationView?.submitButton?.isEnabled = isEnabled
        })
        // Only a non-null error opens a dialog, and closing it calls dismissError. context!!
        // throws if the fragment is detached.
        viewModel?.error?.observe(this, Observer { error ->
            if (error != null) {
                Utils.displayDialog(context!!, error) {
                    viewModel?.dismissError()
                }
            }
        })
        viewModel?.inputFieldError?.observe(this, Observer<String?> { error ->
            verificationView?.inputField?.error = error
        })
    }

    private fun setupView() {
        verificationView?.onSubmit = { viewModel?.verifyEmail { onFinish() } }
        // If the navigation fragment reference is gone, nothing is pushed.
        verificationView?.onChangeEmail = { navigationFragment
            ?.get()
            ?.push(ChangeEmailFragment())
        }
        verificationView?.onResendCode = { viewModel?.resendCode() }
        verificationView?.inputField?.onValueChanged = { value -> viewModel?.inputFieldValue = value }

        // The current values are copied in directly because the observers may have fired while the
        // view was null. Submit stays disabled when no value exists yet.
        verificationView?.messageLabel?.text = viewModel?.message?.value
        verificationView?.inputField?.editText?.setText(viewModel?.inputFieldValue)
        verificationView?.submitButton?.isEnabled = viewModel?.submitButtonEnabled?.value ?: false
    }

    private fun addNavigationButtons() {
        navigationFragment?.get()?.toolbarManager?.apply {
            setRightIcon(
                if (isSkipButtonVisible) {
                    ToolbarTextButton(context).apply {
                        applyConfig(AppConfig.uiConfig.emailVerification.skipButton)
                        setText("Skip")
                    }
                } else {
                    null
                },
                { onSkip() },
            )
            setLeftIcon(
                if (isCloseButtonVisible) {
                    CloseButton(context)
                } else {
                    null
                },
                { onClose() },
            )
        }
    }
}
