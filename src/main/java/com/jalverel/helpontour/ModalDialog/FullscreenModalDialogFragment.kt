/*
 * Shows a content fragment in an undimmed full-screen dialog styled with the app theme. The caller
 * assigns contentFragment before the view is created, and onViewCreated then places it in a
 * RelativeLayout container through the child fragment manager. The back key first unwinds the
 * content's own child back stack, then the stack of the manager holding the content, and only then
 * dismisses the dialog.
 */
package com.jalverel.helpontour.ModalDialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.relativeLayout

class FullscreenModalDialogFragment : DialogFragment() {
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setContentFragment below, which has the same signature.
     */
    @set:JvmName("assignContentFragment")
    var contentFragment: Fragment? = null

    fun setContentFragment(fragment: Fragment?) { contentFragment = fragment }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before onCreateDialog runs, so the theme passed to the Dialog
        // there is AppTheme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(context!!, theme) {
            override fun onBackPressed() {
                // A null content fragment counts as zero entries, so control falls through to the
                // next level.
                val backStackContentCount = contentFragment?.childFragmentManager?.backStackEntryCount ?: 0
                if (backStackContentCount > 0){ // Pop screen change inside dialog
                    contentFragment?.childFragmentManager?.popBackStack()
                } else {
                    // The manager holding the content is this dialog's child manager once
                    // onViewCreated has added it; that first replace is not put on the back stack,
                    // so only later transactions count here.
                    val backStackParentCount = contentFragment?.fragmentManager?.backStackEntryCount ?: 0
                    if (backStackParentCount > 0){ // Pop backstack outside dialog
                        contentFragment?.fragmentManager?.popBackStack()
                    } else {
                        super.onBackPressed() // Dismiss dialog
                    }
                }
            }
        }

    }
    /**
     * The RelativeLayout gets the same id that onViewCreated uses as the target of its replace.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return object : AnkoComponent<FullscreenModalDialogFragment> {
            override fun createView(ui: AnkoContext<FullscreenModalDialogFragment>): RelativeLayout {
                return ui.relativeLayout {
                    id = R.id.fullscreen_modal_dialog_child_container
                }
            }
        }.createView(AnkoContext.create(inflater.context, this, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no content assigned nothing is added and the container stays empty; replace swaps
        // out any fragment already in the container.
        contentFragment?.let {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.fullscreen_modal_dialog_child_container, it)
                .commit()
        }
    }

    /**
     * Window flags are applied here because the dialog's window exists only after onCreateDialog;
     * dialog!! throws if no dialog was created.
     */
    override fun onStart() {
        super.onStart()
        // Don't dim background
        dialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Resize the window when the keyboard shows
        dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
