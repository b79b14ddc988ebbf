/*
 * Debounces view clicks with a wrapping listener and extension helpers that install it.
 */
package com.jalverel.helpontour.Misc

import android.view.View

/** Ignores clicks that arrive within DELAY_MILLIS of the previous accepted click. */
class OnSingleClickListener(private val onClickListener: View.OnClickListener) : View.OnClickListener {

    constructor(listener: (View) -> Unit) : this(View.OnClickListener(listener))

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // The last accepted time lives in the companion, so every instance shares it: a click at
        // 1000 ms blocks clicks on any wrapped view until 1200 ms.
        if (currentClickTime >= previousClickTimeMillis + DELAY_MILLIS) {
            previousClickTimeMillis = currentClickTime
            onClickListener.onClick(v)
        }
    }

    companion object {
        private const val DELAY_MILLIS = 200L
        private var previousClickTimeMillis = 0L
    }
}

inline fun View.onSingleClick(noinline l: (View) -> Unit) = setOnSingleClickListener(l)

inline fun View.setOnSingleClickListener(noinline l: (View) -> Unit) =
    setOnClickListener(OnSingleClickListener(l))
