@file:JvmName("OnSingleClickListenerKt")

package com.jalverel.helpontour.Misc

import android.view.View

inline fun View.onSingleClick(noinline l: (View) -> Unit) = setOnSingleClickListener(l)

/**
 * Replaces any click listener already set on the view.
 */
inline fun View.setOnSingleClickListener(noinline l: (View) -> Unit) =
    setOnClickListener(OnSingleClickListener(l))
