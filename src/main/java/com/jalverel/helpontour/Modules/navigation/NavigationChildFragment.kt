/*
 * Base class for screens shown inside the navigation host. Each screen holds a title with optional
 * label params and reports title changes through a callback. It also runs hook blocks on resume
 * and pause, which the host sets to track which screen is visible.
 */
package com.jalverel.helpontour.Modules.navigation

import androidx.fragment.app.Fragment
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

abstract class NavigationChildFragment : Fragment() {

    class TitleWithParams(val title: String, val params: LabelParams? = null)

    var onNavigationTitleWithParamsChange : ((TitleWithParams) -> Unit)? = null

    /**
     * Fires on every assignment, even when the new value equals the old one. Nothing is reported
     * while the callback is null.
     */
    var navigationTitleWithParams : TitleWithParams by Delegates.observable(TitleWithParams("", null)) { _: KProperty<*>, _: TitleWithParams, newValue: TitleWithParams ->
        onNavigationTitleWithParamsChange?.invoke(newValue)
    }

    var navigationTitle : String
        get() = navigationTitleWithParams.title
        set(value) {
            // Assigning the plain title drops any label params set earlier.
            navigationTitleWithParams = TitleWithParams(value)
        }

    var navigationFragment : WeakReference<NavigationFragment>? = null

    var onPauseBlock: () -> Unit = {}

    var onResumeBlock : () -> Unit = {}

    override fun onResume() {
        super.onResume()
        // The host sets this hook so that each resume marks this fragment as its current child.
        onResumeBlock.invoke()
    }

    override fun onPause() {
        super.onPause()
        onPauseBlock.invoke()
    }
}
