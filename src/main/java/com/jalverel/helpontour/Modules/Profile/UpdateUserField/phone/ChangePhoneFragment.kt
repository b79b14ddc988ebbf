/*
 * Shows a screen for changing the user's phone number, backed by ChangePhoneViewModel. onCreate
 * builds the view model, registers the LiveData observers and picks the dial code that matches the
 * phoneNumberCountryCode constructor argument. onCreateView builds the typed view and
 * onViewCreated wires it up, so observer updates reach the widgets only through the nullable view
 * field. The dial-code picker and tapped links open in ModalDialogFragment hosts, and a finished
 * update hides the keyboard and pops this fragment from its navigation parent.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.isDestroyed
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.Picker.PickerFragment
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class ChangePhoneFragment(
    private val title: String? = null,
    private val description: String? = null,
    private val placeholder: String? = null,
    private val buttonCaption: String? = null,
    private val phoneNumber: String? = null,
    private val phoneNumberCountryCode: String? = null
) : NavigationChildFragment() {

    private lateinit var viewModel: ChangePhoneViewModel
    /**
     * Typed screen view, null until onCreateView runs, which is why every access below uses safe
     * calls.
     */
    private var view: ChangePhoneFragmentView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, ChangePhoneViewModelFactory()).get(ChangePhoneViewModel::class.java)
        addViewModelObservers()
        // Runs before any view exists, but LiveData only notifies observers once this fragment is
        // started, so the chosen code still reaches the button text.
        viewModel.selectPhoneCodeByCountryCode(phoneNumberCountryCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds the screen's view and attaches it to the Anko context
        val ankoComponent = object : AnkoComponent<ChangePhoneFragment> {
            override fun createView(ui: AnkoContext<ChangePhoneFragment>): ChangePhoneFragmentView {
                val manager: ViewManager = ui
                val phoneView = ChangePhoneFragmentView(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                )
                AnkoInternals.addView(manager, phoneView)
                return phoneView
            }
        }
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    private fun addViewModelObservers() {
        // A null index clears the dial-code button text instead of looking up a code.
        viewModel.selectedPhoneCodeIndex.observe(this, Observer { index ->
            val phoneCode = if (index != null) viewModel.getPhoneCode(index) else null
            view?.choosePhoneCodeButton?.textView?.text = phoneCode
        })
        // Shows a dialog only when both a context and an error string exist; resetErrors runs from
        // the dialog callback.
        viewModel.baseError.observe(this, Observer { error ->
            context?.let { theContext ->
                error?.let { errorString ->
                    Utils.displayDialog(theContext, errorString, {
                        viewModel.resetErrors()
                    })
                }
            }
        })
        viewModel.isLoading.observe(this, Observer { isLoading ->
            view?.progressIndicator?.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        })
        // Plain callback rather than LiveData, so the view model can ask this fragment to open a
        // page in the modal browser.
        viewModel.onOpenWebPage = { title, link ->
            openModalBrowser(title, link)
        }
    }

    private fun setupView() {
        view?.choosePhoneCodeButton?.let { button ->
            button.onSingleClick {
                showPhoneCodePicker()
            }
        }
        view?.phoneNumberIF?.onValueChanged = {
            viewModel.phone = it
        }
        val signup = AppConfig.uiConfig.signup
        context?.let {
            // index holds the end of the last link's range, so each addLink call gets a start
            // position from the previous link. For example, if the first link spans 10..24, the
            // next search starts at 24.
            signup.promoMessagesText.let { text ->
                var index = 0
                text?.links?.forEach { link ->
                    view?.phoneCheckboxView?.addLink(link.text, index) {
                        viewModel.onLinkTap(link.text, link.link)
                    }?.let { range -> index = range.last }
                }
            }
        }
        view?.submitButton?.onSingleClick {
            // A missing checkbox view passes null as the checked state to update.
            view?.phoneCheckboxView?.isCheckBoxChecked.let { isChecked ->
                viewModel.update(isChecked) {
                    Utils.hideKeyboard(context)
                    // The completion callback can arrive after the fragment is destroyed, and
                    // popping navigation then is skipped.
                    if (!isDestroyed) {
                        navigationFragment?.get()?.pop()
                    }
                }
            }
        }
        // Pre-fills the inputs from the constructor arguments, and a null button caption becomes
        // an empty label.
        view?.phoneNumberIF?.editText?.setText(phoneNumber)
        view?.phoneNumberIF?.editText?.hint = placeholder
        view?.submitButton?.fill(buttonCaption ?: "")
        view?.titleTV?.text = title
        view?.subtitleTV?.text = description
    }

    private fun showPhoneCodePicker() {
        val modalDialog = ModalDialogFragment()
        val picker = PickerFragment()
        modalDialog.setContentFragment(picker)
        picker.setOnClose { modalDialog.dismiss() }
        picker.items = viewModel.getPhoneCodeWithCountryNames()
        // Marks the current code in the picker and scrolls to it only when one is selected.
        // Picking an item closes the dialog before the view model stores the new index.
        viewModel.selectedPhoneCodeIndex.value.let { index ->
            picker.selectedIndex = index
            if(index!=null) picker.scrollToIndex(index)
            picker.onItemSelected = {
                modalDialog.dismiss()
                viewModel.selectPhoneCode(it)
            }
        }
        // Shown through the parent fragment manager under a fixed tag.
        modalDialog.show(parentFragmentManager.beginTransaction(), "CountryPickerFragment")
    }

    private fun openModalBrowser(title: String, link: String) {
        val modalDialog = ModalDialogFragment()
        val fragment = ModalWebBrowserFragment()
        fragment.setup(link, title)
        modalDialog.setContentFragment(fragment)
        fragment.setOnClose { modalDialog.dismiss() }
        // The tag includes the page title, so each title gets its own dialog tag.
        modalDialog.show(parentFragmentManager.beginTransaction(), "ModalWebBrowserFragment_$title")
    }
}
