// Stand-in for the Anko library (not served), written from the app's calls: the ConstraintLayout (AndroidX) builder and its child params.
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    /** The constraints set in init are validated so the layout reads them as if they came from XML. */
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: ConstraintLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = ConstraintLayout.LayoutParams(width, height).apply {
            init()
            validate()
        }
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, 0, init)

/** A constraint layout with no parent yet. */
inline fun Context.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    _ConstraintLayout(this).apply(init)
