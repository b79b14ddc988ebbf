/*
 * Builds the modal dialog's layout in code. A full-size linear layout painted with the dim
 * background color holds a rounded card, and the card holds a linear layout whose id is the
 * container that ModalDialogFragment fills. The card's top corners are always rounded, and the
 * bottom ones only when App reports a navigation bar.
 */
package com.jalverel.helpontour.ModalDialog

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import com.jalverel.helpontour.NavBarPresence
import com.jalverel.helpontour.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent

class ModalDialogView : AnkoComponent<ModalDialogFragment> {
    /**
     * Keeps the context given to the most recent createView call.
     */
    private var ankoContext: AnkoContext<ModalDialogFragment>? = null
    override fun createView(ui: AnkoContext<ModalDialogFragment>): LinearLayout {
        ankoContext = ui
        return with(ui) {
            linearLayout {
                backgroundColorResource = R.color.dimBackground
                // Modal card
                ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                    // dip converts 16 dp to pixels for the current density, for example 32 px at
                    // density 2.0; the radius setters take a float.
                    val corner = dip(16).toFloat()
                    // Bottom corners are only rounded when a navigation bar is present
                    val bottomCornerSize =  if (App.navBarPresence() == NavBarPresence.EXIST) corner else 0f
                    setTopCornerRadius(corner)
                    setBottomCornerRadius(bottomCornerSize)
                    linearLayout {
                        id = R.id.modal_dialog_child_container
                    }.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams(matchParent, matchParent)
            }
        }
    }
}
