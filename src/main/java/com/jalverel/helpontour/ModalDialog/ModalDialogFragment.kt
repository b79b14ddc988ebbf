/*
 * Shows a content fragment inside a rounded card built by ModalDialogView, using ModalDialogStyle
 * with no title. The content must be assigned before the view is created, and onViewCreated then
 * places it into the card's container through the child fragment manager. Unlike the full-screen
 * variant, back presses get the default dialog handling.
 */
package com.jalverel.helpontour.ModalDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.R
import org.jetbrains.anko.AnkoContext

class ModalDialogFragment : DialogFragment() {
    /**
     * Renamed on the JVM to avoid clashing with setContentFragment, which shares its signature.
     */
    @set:JvmName("assignContentFragment")
    var contentFragment: Fragment? = null

    fun setContentFragment(fragment: Fragment?) { contentFragment = fragment }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ModalDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ModalDialogView().createView(AnkoContext.create(inflater.context, this, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The container id is the one ModalDialogView assigns inside the card; without a content
        // fragment the card stays empty.
        contentFragment?.let {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.modal_dialog_child_container, it)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window's own dimming is cleared, while the root layout of ModalDialogView paints the
        // dimBackground color instead.
        dialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
