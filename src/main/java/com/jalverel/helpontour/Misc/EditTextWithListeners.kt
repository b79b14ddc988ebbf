/*
 * Provides an EditText that reports text and selection changes to optional callbacks, along with
 * an Anko-style builder that creates one, configures it and adds it to a parent layout.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.view.ViewManager

import androidx.appcompat.widget.AppCompatEditText

import org.jetbrains.anko.internals.AnkoInternals

class EditTextWithListeners(context: Context) : AppCompatEditText(context)  {
    var textChangedCallback: ((Int, Int) -> Unit)? = null
    var selectionChangedCallback: ((Int, Int) -> Unit)? = null

    /**
     * Both can run during the superclass constructor before any callback is set; the safe calls
     * cover that.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The callback receives the start offset and the number of characters now in the changed
        // range. Typing one character at offset 3 gives (3, 1).
        textChangedCallback?.invoke(start, lengthAfter)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionChangedCallback?.invoke(selStart, selEnd)
    }
}

/**
 * init runs before the view is added to the parent, so callbacks and properties are set before the
 * view is attached.
 */
inline fun ViewManager.editTextWithListeners(init: EditTextWithListeners.() -> Unit = {}): EditTextWithListeners {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = EditTextWithListeners(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
