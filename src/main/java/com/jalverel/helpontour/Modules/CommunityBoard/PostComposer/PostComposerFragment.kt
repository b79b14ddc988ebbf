/*
 * Runs the new-post screen: it builds a PostComposerView for text and an optional image, puts a
 * PostComposerConfirmButton in the navigation toolbar, and passes the entered post to
 * PostComposerViewModel. The view model's error and activity-indicator LiveData drive an error
 * dialog and the confirm button's enabled state, which is also recomputed on every text change.
 * Image picking goes through ImagePicker, and its result returns via onActivityResult. onCreate
 * must run before onCreateView, because the view setup reads the button and view model that
 * onCreate creates.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.PostComposer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jalverel.helpontour.Extensions.isDestroyed
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Utils

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.inputMethodManager

class PostComposerFragment : NavigationChildFragment() {
    internal lateinit var viewModel: PostComposerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as? MainActivity)?.run {
            imagePicker = ImagePicker(this)
        }

        // Built here, not in onCreateView, because updateConfirmButton there reads this lateinit
        // field.
        confirmButton = PostComposerConfirmButton(context!!)

        viewModel = ViewModelProviders.of(this).get(PostComposerViewModel::class.java)
        addObservers()
    }

    override fun onResume() {
        super.onResume()
        navigationTitle = "New Post"

        // Re-installed on each resume with its tap handler, since the toolbar is shared with other
        // screens.
        navigationFragment?.get()?.toolbarManager?.setRightIcon(confirmButton) { handleConfirmButtonTap() }
        (activity as? MainActivity)?.setBottomNavigationViewVisible(false)
    }

    // region UI setup

    private var postComposerView: PostComposerView? = null
    private lateinit var confirmButton: PostComposerConfirmButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postComposerView = PostComposerViewUI().createView(AnkoContext.create(inflater.context, this))

        postComposerView?.onUpdateImage = { showImagePickerDialog() }
        postComposerView?.onRemoveImage = { postComposerView?.image = null }
        postComposerView?.onValueChange = { updateConfirmButton() }

        // Sets the starting state: with no text yet, the button is disabled.
        updateConfirmButton()

        return postComposerView
    }

    private class PostComposerViewUI : AnkoComponent<PostComposerFragment> {
        override fun createView(ui: AnkoContext<PostComposerFragment>): PostComposerView {
            return ui.ankoView({ PostComposerView(it) }, 0) {}
        }
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view still has a window token; a detached view has none and
        // is skipped.
        postComposerView?.windowToken?.run {
            activity?.inputMethodManager?.hideSoftInputFromWindow(this, 0)
        }
        super.onDestroyView()
        // Dropping the view makes the later callbacks that use postComposerView?. do nothing.
        postComposerView = null
    }

    // region Image Picker

    private var imagePicker: ImagePicker? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val image: ImagePicker.PickerResult? = imagePicker?.getImageFromActivityResult(requestCode, resultCode, data)
        // A cancelled pick (or another result) gives null and keeps the chosen image.
        image?.let { this.postComposerView?.image = it }
    }

    // endregion

    // region Observers

    private fun addObservers() {
        viewModel.error.observe(this, Observer {
            it?.run {
                // A null error shows no dialog; closing the dialog calls dismissError.
                Utils.displayDialog(context!!, it) { viewModel.dismissError() }
            }
        })

        viewModel.isActivityIndicatorVisible.observe(this, Observer {
            updateConfirmButton()
            // A null indicator value counts as false, so the view is in its idle state.
            postComposerView?.updateState(it ?: false)
        })
    }

    // endregion

    // region Actions

    private fun handleConfirmButtonTap() {
        // Taps while the button is disabled are ignored.
        if (!confirmButton.isEnabled) {
            return
        }

        val postComposerView = postComposerView ?: return

        // Empty text is not checked here because the button is disabled when the text is empty.
        val text: String = postComposerView.textValue ?: return
        val image: ImagePicker.PickerResult? = postComposerView.image

        viewModel.createPost(text, image) {
            // The post may finish after the user has left, so the screen is popped only while this
            // fragment is alive.
            if (!this.isDestroyed) {
                this.navigationFragment?.get()?.pop()
            }
        }
    }

    private fun updateConfirmButton() {
        var isOn: Boolean

        isOn = (postComposerView?.textValue?.isNotEmpty()) ?: false
        // For example, text "Hi" with the indicator true gives false, so the button is disabled
        // during a post; with the indicator null it gives true.
        isOn = isOn && !(viewModel.isActivityIndicatorVisible.value ?: false)

        confirmButton.isEnabled = isOn
    }

    private fun showImagePickerDialog() {
        // Passes this fragment so the picked image comes back through its onActivityResult.
        imagePicker?.showPickerDialog(this, null)
    }

    // endregion
}
