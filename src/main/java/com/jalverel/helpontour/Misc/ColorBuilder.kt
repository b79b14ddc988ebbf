/*
 * Builds a ColorStateList from optional colour lambdas, one per state, and adds entries only for
 * the lambdas that are supplied. Entries are appended in a fixed order: disabled, pressed,
 * focused, checked, not checked, enabled. ColorStateList uses the first matching state set, so
 * this order sets the priority; with disabled and normal given, a disabled view gets the disabled
 * colour.
 */
package com.jalverel.helpontour.Misc

import android.content.res.ColorStateList

class ColorBuilder
{
    companion object
    {
        fun stateListColor(normal: (() -> Int)? = null, disabled: (() -> Int)? = null, highlighted: (() -> Int)? = null,
                           notChecked: (() -> Int)? = null, checked:(() -> Int)? = null): ColorStateList
        {
            val states = mutableListOf<IntArray>()
            val colors = mutableListOf<Int>()

            // requires a valid state
            if(disabled != null)
            {
                // The negated attribute matches when the state is absent, which here means the
                // view is disabled.
                states += intArrayOf(-android.R.attr.state_enabled)
                colors += disabled()
            }

	        // requires a valid state
            if(highlighted != null)
            {
                // Pressed and focused each get their own entry, so the highlighted colour is added
                // twice to keep the colours aligned with the states.
                states += intArrayOf(android.R.attr.state_pressed)
                states += intArrayOf(android.R.attr.state_focused)
                colors += highlighted()
		        colors += highlighted()
            }

	        // requires a valid state
            if(checked != null)
            {
                states += intArrayOf(android.R.attr.state_checked)
                colors += checked()
            }

	        // requires a valid state
            if(notChecked != null)
            {
                states += intArrayOf(-android.R.attr.state_checked)
                colors += notChecked()
            }

            // already a valid state
            if(normal != null)
            {
                // Because this entry is last, it applies only when no earlier entry matched.
                states += intArrayOf(android.R.attr.state_enabled)
                colors += normal()
            }

            // The two lists stay index-aligned, with one colour per state set.
            return ColorStateList(states.toTypedArray(), colors.toIntArray())
        }
    }
}
