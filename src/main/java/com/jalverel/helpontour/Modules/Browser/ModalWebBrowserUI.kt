/*
 * Builds the modal browser layout in code with Anko: a dark top bar with back, reload and title, a
 * WebBrowserView in the middle, and a close button at the bottom. The web view reports back-button
 * visibility and page titles through callbacks, which update the bar's widgets held in the
 * nullable fields. The close button calls onClose, which the hosting fragment replaces. createView
 * must run before the helpers act, since until then every view field is null and they do nothing.
 */
package com.jalverel.helpontour.Modules.Browser

import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.CenteredImageSpan
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ModalWebBrowserUI(val url: String, val title: String?) : AnkoComponent<Fragment> {

    private var backButton: ImageButton? = null
    private var titleTextView: TextView? = null
    private var webBrowserView: WebBrowserView? = null
    var onClose: () -> Unit = { }
    /**
     * Fixed ids let ConstraintLayout rules refer to the top bar, web view and close button.
     */
    companion object {
        val topViewLayoutId = R.id.modal_web_browser_top_view_layout_id
        val webViewContentId = R.id.modal_web_browser_web_view_content_id
        val closeButtonId = R.id.modal_web_browser_close_button
    }

    override fun createView(ui: AnkoContext<Fragment>): View {
        val parent = with(ui) {
            constraintLayout {
                layoutParams = ConstraintLayout.LayoutParams(matchParent, matchParent)
                val topView = relativeLayout {
                    id = topViewLayoutId
                    backgroundColorResource = R.color.black17
                    // Kept in a field so its visibility can follow the web view's history, both on
                    // each change and once after the tree is built.
                    backButton = imageButton {
                        backgroundColorResource = R.color.transparent
                        setColorFilter(R.color.white.toColor(), PorterDuff.Mode.SRC_ATOP)
                        onSingleClick { backButtonPressed() }
                        setImageResource(R.drawable.ic_chevron_left)
                    }.lparams(dip(44), dip(44)) {
                        leftMargin = dip(6)
                    }
                    imageButton {
                        backgroundColorResource = R.color.transparent
                        setColorFilter(R.color.white.toColor(), PorterDuff.Mode.SRC_ATOP)
                        onSingleClick { reload() }
                        setImageResource(R.drawable.ic_redo)
                    }.lparams(dip(44), dip(44)) {
                        rightMargin = dip(6)
                        alignParentRight()
                    }
                    // Single line with end ellipsis, centered with 48 dip side margins so long
                    // titles are cut before the bar's edges.
                    titleTextView = textView {
                        text = title
                        typeface = Font.regularTF()
                        textSize = 16f
                        textColorResource = R.color.white
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(wrapContent, wrapContent) {
                        centerInParent()
                        leftMargin = dip(48)
                        rightMargin = dip(48)
                    }
                }
                // Built through a factory so the URL reaches the WebBrowserView constructor; theme
                // 0 adds no theme.
                webBrowserView = ankoView({ WebBrowserView(url, it) }, theme = 0) {
                    id = webViewContentId
                    // Fires when the web view's back availability changes, so the back button
                    // tracks history.
                    onBackButtonVisibilityChanged = {
                        updateBackButtonVisibility()
                    }
                    // Without a given title, show the loaded page's title instead
                    onPageFinished = { pageTitle ->
                        if (this@ModalWebBrowserUI.title == null) {
                            titleTextView?.text = pageTitle
                        }
                    }
                }
                val closeButtonText = context.getString(R.string.modal_browser_close)
                val closeButton = button {
                    id = closeButtonId
                    onSingleClick { onClose() }
                    backgroundDrawable = DrawableBuilder.stateListDrawable(
                        { ColorDrawable(R.color.black17.toColor()) },
                        null,
                        { ColorDrawable(R.color.transparent.toColor()) }
                    )
                    typeface = Font.semiboldTF()
                    textColorResource = R.color.white
                    textSize = 16f
                    // The close icon is scaled to 12 dip square and tinted white before being
                    // placed in the label.
                    val closeIcon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_close, null)
                    val iconSize = dip(12)
                    closeIcon?.setBounds(0, 0, iconSize, iconSize)
                    val color = ResourcesCompat.getColor(resources, R.color.white, null)
                    closeIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    // The icon replaces the last padding character of the label
                    val centeredImageSpan = CenteredImageSpan(closeIcon ?: throw NullPointerException(), 1)
                    // Four spaces pad each side; a label of length n gives a string of length n +
                    // 8, and the span covers only index n + 7.
                    val spannableString = SpannableString("    $closeButtonText    ")
                    spannableString.setSpan(centeredImageSpan,  spannableString.length - 1,  spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = spannableString
                    // Clears any text transformation, such as all caps from the button style, so
                    // the spanned label shows as built.
                    transformationMethod = null
                }
                // Sizes and constraints are set once all three views exist; 0 stands for the
                // parent in these constraint fields.
                topView.lparams(matchParent, dip(44)) {
                    topToTop = 0
                }
                // Zero height lets the top and bottom constraints stretch the web view between the
                // bar and the close button.
                webBrowserView?.lparams(matchParent, dip(0)) {
                    topToBottom = topViewLayoutId
                    bottomToTop = closeButtonId
                }
                closeButton.lparams(matchParent, dip(44)) {
                    bottomToBottom = 0
                }
            }
        }

        // Starts loading the URL and sets the back button's first visibility, after the view
        // fields have been assigned.
        reload()
        updateBackButtonVisibility()
        return parent
    }

    private fun updateBackButtonVisibility() {
        // Does nothing until the web view exists.
        val visible = webBrowserView?.backButtonVisible ?: return
        backButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun backButtonPressed() {
        webBrowserView?.goBack()
    }

    private fun reload() {
        webBrowserView?.reload()
    }
}
