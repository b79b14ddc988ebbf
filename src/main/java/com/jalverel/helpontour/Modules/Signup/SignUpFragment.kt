/*
 * Sign-up screen: it builds its layout through Anko and binds it to a SignUpViewModel kept at
 * activity scope, so typed values outlive the view. Observers are registered in onCreate, before
 * any view exists, and every view access goes through safe calls. setupView then copies stored
 * values back into the fields and routes each edit into the view model. Each edit also recomputes
 * whether the sign-up button is enabled. Pickers and the web browser open as content fragments
 * inside a ModalDialogFragment.
 */
package com.jalverel.helpontour.Modules.Signup

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Misc.RegionInfoProvider
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.CountryPicker.CountryPickerFragment
import com.jalverel.helpontour.Modules.Picker.PickerFragment
import com.jalverel.helpontour.Modules.Signup.Views.SignUpFragmentView
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils
import dmax.dialog.SpotsDialog
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class SignUpFragment : NavigationChildFragment() {

    /**
     * Created in onCreate. Shown or dismissed only by the isLoading observer.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Null until onCreateView runs, so every use goes through ?. and does nothing before then.
     */
    private var view: SignUpFragmentView? = null

    private lateinit var viewModel: SignUpViewModel
    /**
     * Called from the completion lambda passed to viewModel.signUp, after the keyboard is hidden
     * again.
     */
    var onFinish: () -> Unit = {}

    init {
        // Set in the initializer, so the title exists before any lifecycle callback runs.
        navigationTitle = AppConfig.uiConfig.signup.navbarTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = SpotsDialog.Builder().setContext(context).build()

        val factory = SignUpViewModelFactory(
                App.userRepository,
                App.appConfigurationRepository,
                RegionInfoProvider.instance,
                App.credentialsStore
        )
        // Scoped to the activity, so every fragment in that activity gets the same instance and
        // the factory runs only on first creation; activity!! throws if the fragment is not
        // attached.
        viewModel = ViewModelProviders.of(activity!!, factory).get(SignUpViewModel::class.java)
        // Uses the fragment rather than its view as the lifecycle owner, so values can arrive
        // while view is still null and are then dropped by the safe calls.
        addViewModelObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ankoComponent = object : AnkoComponent<SignUpFragment> {
            override fun createView(ui: AnkoContext<SignUpFragment>): SignUpFragmentView {
                val manager: ViewManager = ui
                // Wraps the Anko context with theme id 0 and adds the view to the manager by hand.
                // This stands in for an Anko DSL builder for this custom view.
                val signUpView = SignUpFragmentView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                AnkoInternals.addView(manager, signUpView)
                return signUpView
            }
        }
        // The false argument means the result is not set as a content view; the fragment returns
        // it itself.
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so view is set when setupView reads it.
        setupView()
    }

    private fun signUp() {
        Utils.hideKeyboard(context)
        // phoneOptIn stays null if the view is gone, while promoOptIn falls back to false.
        val phoneOptIn = view?.phoneCheckboxView?.isCheckBoxChecked
        val promoOptIn = view?.promoEmailsCheckboxView?.isCheckBoxChecked ?: false
        viewModel.signUp(phoneOptIn, promoOptIn) {
            Utils.hideKeyboard(context)
            onFinish()
        }
    }

    private fun addViewModelObservers() {
        val lifecycleOwner: LifecycleOwner = this

        viewModel.usernameError.observe(lifecycleOwner, Observer { usernameError ->
            view?.usernameIF?.error = usernameError
        })

        viewModel.emailError.observe(lifecycleOwner, Observer { emailError ->
            view?.emailIF?.error = emailError
        })

        viewModel.passwordError.observe(lifecycleOwner, Observer { passwordError ->
            view?.passwordIF?.error = passwordError
        })

        viewModel.selectedCountry.observe(lifecycleOwner, Observer { selectedCountry ->
            view?.chooseCountryButton?.textView?.text = selectedCountry
        })

        viewModel.postalCodeError.observe(lifecycleOwner, Observer { postalCodeError ->
            view?.postalCodeIF?.error = postalCodeError
        })

        viewModel.selectedPhoneCodeIndex.observe(lifecycleOwner, Observer {
            // A null index leaves the button text null; otherwise the index is mapped to a code
            // string by the view model.
            val phoneCode = it?.let { viewModel.getPhoneCode(it) }
            view?.choosePhoneCodeButton?.textView?.text = phoneCode
        })

        // Both errors share one dialog path. Closing the dialog calls resetErrors. Null messages
        // show nothing.
        listOf(viewModel.baseError, viewModel.countryCodeError).forEach {
            it.observe(lifecycleOwner, Observer { message ->
                context?.let {
                    if (message != null) {
                        Utils.displayDialog(it, message) {
                            viewModel.resetErrors()
                        }
                    }
                }
            })
        }

        viewModel.isLoading.observe(lifecycleOwner, Observer {
            // Compared with true so that a null value counts as not loading and dismisses the
            // dialog.
            if (it == true) {
                progressDialog?.show()
            } else {
                progressDialog?.dismiss()
            }
        })

        // Registered here so that page requests from the view model, such as those from onLinkTap,
        // open inside this fragment.
        viewModel.onOpenWebPage = { title, link ->
            openModalBrowser(title, link)
        }
    }

    private fun setupView() {
        // The fields are refilled from the view model because it outlives the view. Handlers are
        // attached only after this, so these setText calls cannot reach them.
        view?.usernameIF?.editText?.setText(viewModel.username)
        view?.emailIF?.editText?.setText(viewModel.email)
        view?.passwordIF?.editText?.setText(viewModel.password)

        view?.usernameIF?.onValueChanged = {
            viewModel.username = it
            updateSignUpButtonState()
        }

        view?.emailIF?.onValueChanged = {
            viewModel.email = it
            updateSignUpButtonState()
        }

        view?.passwordIF?.onValueChanged = {
            viewModel.password = it
            updateSignUpButtonState()
        }

        view?.postalCodeIF?.editText?.setText(viewModel.postalCode)
        // Assigned directly, not only through the observer, so the final updateSignUpButtonState
        // call already sees the country text.
        view?.chooseCountryButton?.textView?.text = viewModel.selectedCountry.value

        view?.choosePhoneCodeButton?.let { button ->
            button.onSingleClick {
                showPhoneCodePicker()
            }
        }

        view?.chooseCountryButton?.let { button ->
            button.onSingleClick {
                showCountryPicker()
            }
        }

        view?.postalCodeIF?.onValueChanged = {
            viewModel.postalCode = it
            updateSignUpButtonState()
        }

        view?.phoneNumberIF?.onValueChanged = {
            viewModel.phone = it
            updateSignUpButtonState()
        }

        val signUpConfig = AppConfig.uiConfig.signup
        // addLink returns a range whose last index becomes the next search start. For example, a
        // link found at 10..15 makes the next search start at 15. A null result keeps the previous
        // position.
        var linkStartPos = 0
        context?.let {
            // Each link is searched for after the end of the previous one
            val promoEmailLinks = signUpConfig.promoEmailsText.links ?: emptyList()
            promoEmailLinks.forEach { localLink ->
                linkStartPos = view?.promoEmailsCheckboxView?.addLink(localLink.text, linkStartPos) {
                    viewModel.onLinkTap(localLink.text, localLink.link)
                }?.last ?: linkStartPos
            }

            // Reset because each checkbox has its own text and the search must start again at 0.
            linkStartPos = 0
            // promoMessagesText itself is nullable here, unlike the other two texts.
            val promoPhoneLinks = signUpConfig.promoMessagesText?.links ?: emptyList()
            promoPhoneLinks.forEach { localLink ->
                linkStartPos = view?.phoneCheckboxView?.addLink(localLink.text, linkStartPos) {
                    viewModel.onLinkTap(localLink.text, localLink.link)
                }?.last ?: linkStartPos
            }

            linkStartPos = 0
            val termsAndPolicyLinks = signUpConfig.termsAndPrivacyPolicyText.links ?: emptyList()
            termsAndPolicyLinks.forEach { localLink ->
                linkStartPos = view?.termsAndPolicyCheckboxView?.addLink(localLink.text, linkStartPos) {
                    viewModel.onLinkTap(localLink.text, localLink.link)
                }?.last ?: linkStartPos

            }
        }

        // Checkbox changes only recompute button state; the opt-in values are read later, in
        // signUp.
        view?.promoEmailsCheckboxView?.onCheckboxCheckedChange = {
            updateSignUpButtonState()
        }

        view?.termsAndPolicyCheckboxView?.onCheckboxCheckedChange = {
            updateSignUpButtonState()
        }

        view?.phoneCheckboxView?.onCheckboxCheckedChange = {
            updateSignUpButtonState()
        }

        view?.signUpButton?.let { button ->
            button.onSingleClick {
                signUp()
            }
        }

        // Sets the initial enabled state from the restored values.
        updateSignUpButtonState()
    }

    private fun updateSignUpButtonState() {
        val editUsername = view?.usernameIF?.editText
        val editEmail = view?.emailIF?.editText
        val editPassword = view?.passwordIF?.editText
        // A missing field counts as empty. Each of the three texts must contain a non-whitespace
        // character.
        val signUpAllowed = (editUsername?.text?.isNotBlank() ?: false) &&
                (editEmail?.text?.isNotBlank() ?: false) &&
                (editPassword?.text?.isNotBlank() ?: false)
        val selectedCountry = view?.chooseCountryButton?.textView

        val termsAndPolicyChecked = (view?.termsAndPolicyCheckboxView?.isCheckBoxChecked) ?: false

        val isPostalCodeEntered = view?.postalCodeIF?.editText?.text?.isNotBlank() ?: false
        // A country counts as picked by the button's text, not by viewModel.countryCode.
        val isCountryPicked = selectedCountry?.text?.isNotBlank() ?: false
        val isLocaleSelectionGood = isPostalCodeEntered && isCountryPicked

        // The phone number and the promo and phone checkboxes do not affect whether sign-up is
        // enabled.
        view?.signUpButton?.isEnabled = signUpAllowed && termsAndPolicyChecked && isLocaleSelectionGood
    }

    private fun showCountryPicker() {
        val parentDialog = ModalDialogFragment()
        val picker = CountryPickerFragment()
        parentDialog.setContentFragment(picker)
        picker.setOnClose { parentDialog.dismiss() }
        // Preselects the current code. A selection only writes countryCode and leaves the dialog
        // open until the picker's close callback fires.
        picker.selectedCountryCode = viewModel.countryCode
        picker.onItemSelection = {
            viewModel.countryCode = it
        }
        parentDialog.show(requireFragmentManager().beginTransaction(), "CountryPickerFragment")
    }

    private fun showPhoneCodePicker() {
        val parentDialog = ModalDialogFragment()
        val picker = PickerFragment()

        parentDialog.setContentFragment(picker)
        picker.setOnClose { parentDialog.dismiss() }
        picker.items = viewModel.getPhoneCodeWithCountryNames()

        // Can be null, in which case no scroll happens and the picker gets a null selection.
        val selectedItemIndex = viewModel.selectedPhoneCodeIndex.value
        picker.selectedIndex = selectedItemIndex
        selectedItemIndex?.let {
            picker.scrollToIndex(selectedItemIndex)
        }
        // Dismisses the dialog before handing the index to the view model.
        picker.onItemSelected = {
            parentDialog.dismiss()
            viewModel.selectPhoneCode(it)
        }
        // Uses the same tag string as the country picker.
        parentDialog.show(requireFragmentManager().beginTransaction(), "CountryPickerFragment")
    }

    private fun openModalBrowser(title: String, link: String) {
        val parentDialog = ModalDialogFragment()
        val browserFragment = ModalWebBrowserFragment()
        browserFragment.setup(link, title)
        parentDialog.setContentFragment(browserFragment)
        browserFragment.setOnClose { parentDialog.dismiss() }
        // The title is appended to the tag, so pages with different titles get different tags.
        parentDialog.show(requireFragmentManager().beginTransaction(), "ModalWebBrowserFragment_" + title)
    }
}
