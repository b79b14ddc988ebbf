package com.jalverel.helpontour.Misc

import android.content.Context

import androidx.appcompat.widget.AppCompatEditText

class EditTextWithListeners(context: Context) : AppCompatEditText(context)  {
    var textChangedCallback: ((Int, Int) -> Unit)? = null
    var selectionChangedCallback: ((Int, Int) -> Unit)? = null

    /**
     * Both can run during the superclass constructor before any callback is set; the safe calls
     * cover that.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        textChangedCallback?.invoke(start, lengthAfter)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionChangedCallback?.invoke(selStart, selEnd)
    }
}
