// Stand-in for the Anko library (not served), written from the app's calls: the RecyclerView (AndroidX) builder.
package org.jetbrains.anko.recyclerview.v7

import android.content.Context
import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

/** A RecyclerView the app's lists extend. */
open class _RecyclerView(ctx: Context) : RecyclerView(ctx)

inline fun ViewManager.recyclerView(init: _RecyclerView.() -> Unit = {}): _RecyclerView = ankoView({ _RecyclerView(it) }, 0, init)
