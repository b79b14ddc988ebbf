/*
 * Hosts the modal browser screen: setup stores the URL and title, which onCreateView hands to a
 * fresh ModalWebBrowserUI, so setup must come first.
 */
package com.jalverel.helpontour.Modules.Browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext

class ModalWebBrowserFragment() : Fragment() {

    private var url: String = ""
    private var title: String? = null
    @set:JvmName("assignOnClose")
    var onClose: () -> Unit = { }

    fun setOnClose(onClose: () -> Unit) { this.onClose = onClose }

    fun setup(url: String, title: String?) {
        this.url = url
        this.title = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        with(ModalWebBrowserUI(url, title)) {
            val view = createView(AnkoContext.create(inflater.context, this@ModalWebBrowserFragment))
            // Inside with, onClose is the UI's; the lambda reads the fragment's onClose on each
            // click, so later reassignments still apply.
            onClose = { this@ModalWebBrowserFragment.onClose() }
            return view
        }
    }
}
