/*
 * Hosts a stack of child screens in one content container and mirrors the visible child in a
 * toolbar. Each push becomes a fragment-manager replace transaction. Each child's resume hook
 * records it as current, and that updates the toolbar title, moves the title callback, shows a
 * back button away from the root and notifies weakly held listeners. Transactions requested before
 * attach are put off until onAttach.
 */
package com.jalverel.helpontour.Modules.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalverel.helpontour.Components.BackButton
import com.jalverel.helpontour.Misc.ToolbarManager
import com.jalverel.helpontour.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class NavigationFragment : Fragment() {

    /**
     * Set only by pushRootFragment. While this fragment is current, the toolbar shows no back
     * button.
     */
    var rootFragment : NavigationChildFragment? = null
        private set

    /**
     * Changes only through the resume hook set in replaceContentFragment, so it follows back-stack
     * pops as well as pushes.
     */
    var currentChildFragment : NavigationChildFragment? by Delegates.observable(null as NavigationChildFragment?, { _: KProperty<*>, old: NavigationChildFragment?, new: NavigationChildFragment? ->
        currentFragmentChanged(old, new)
    })
        private set

    var toolbarManager : ToolbarManager? = null
        private set

    private var view : NavigationFragmentView? = null
    /**
     * Weak references let listeners be collected without unregistering. Cleared entries stay in
     * the list and are skipped when notifying.
     */
    private val listeners : MutableList<WeakReference<NavigationFragmentListener>> = listOf<WeakReference<NavigationFragmentListener>>().toMutableList()
    private var isAttached = false
    /**
     * Holds only the latest deferred transaction, so a second request before attach replaces the
     * first.
     */
    private var onAttach : (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
        // The pending block runs once, on the first attach after it was set.
        onAttach?.invoke()
        onAttach = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds the navigation view and adds it to the Anko context
        val ankoComponent = object : AnkoComponent<NavigationFragment> {
            override fun createView(ui: AnkoContext<NavigationFragment>): NavigationFragmentView {
                val navigationView = NavigationFragmentView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0))
                AnkoInternals.addView(ui, navigationView)
                return navigationView
            }
        }
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        // Needs the view built just above. Until then toolbarManager is null, so toolbar updates
        // made earlier are skipped.
        toolbarManager = ToolbarManager(context!!, view!!.toolbar)
        return view
    }

    fun pushRootFragment(fragment: NavigationChildFragment) {
        fragmentManager?.apply {
            // Pops down to and including the first entry, which clears the whole stack before the
            // new root replaces the content.
            if (backStackEntryCount > 0) {
                val id = getBackStackEntryAt(0).id
                popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        rootFragment = fragment
        // Not added to the back stack, so pop() cannot remove the root.
        replaceContentFragment(fragment, false, false)
    }

    fun push(fragment: NavigationChildFragment, animated: Boolean = true) {
        // The first push becomes the root, with no animation and no back-stack entry.
        if(rootFragment == null) {
            pushRootFragment(fragment)
        } else {
            replaceContentFragment(fragment, animated, true)
        }
    }

    fun pop()
    {
        fragmentManager?.popBackStack()
    }

    fun addListener(listener: NavigationFragmentListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: NavigationFragmentListener) {
        // Only the first entry whose referent equals the listener is removed.
        val index = listeners.indexOfFirst { it.get() == listener }
        if(index >= 0) {
            listeners.removeAt(index)
        }
    }

    private fun replaceContentFragment(fragment: NavigationChildFragment, animated: Boolean, addToBackStack: Boolean) {
        if(!isAttached) {
            // Retries the same call once attached. isAttached is never reset, so after the first
            // attach transactions run right away.
            onAttach = {
                replaceContentFragment(fragment, animated, addToBackStack)
            }
            return
        }
        fragmentManager?.beginTransaction()?.apply {
            // Set before commit so the child becomes current each time it resumes, including when
            // a pop brings it back.
            fragment.onResumeBlock = {
                currentChildFragment = fragment
            }
            fragment.navigationFragment = WeakReference(this@NavigationFragment)
            if(animated) setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            replace(NavigationFragmentView.navHostContainerId, fragment)
            if(addToBackStack) {
                // The random UUID suffix keeps entry names distinct when the same class is pushed
                // twice.
                addToBackStack("${fragment.javaClass.name}${UUID.randomUUID()}")
            }
            commit()
        }
    }

    internal fun currentFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?) {
        toolbarManager?.setTitle(fragment?.navigationTitleWithParams?.title, labelParams = fragment?.navigationTitleWithParams?.params)
        // Detaching the old callback stops a hidden screen's title changes from reaching the
        // toolbar.
        old?.onNavigationTitleWithParamsChange = null
        fragment?.onNavigationTitleWithParamsChange = {
            toolbarManager?.setTitle(fragment?.navigationTitleWithParams?.title, labelParams = fragment?.navigationTitleWithParams?.params)
        }
        // The root, or any child while there is no context, gets no left icon. Every other child
        // gets a back button that pops one entry.
        if(context != null && fragment != rootFragment) {
            val backButton = BackButton(context!!)
            toolbarManager?.setLeftIcon(backButton) {
                pop()
            }
        } else {
            toolbarManager?.setLeftIcon(null)
        }
        listeners.forEach { it.get()?.currentChildFragmentChanged(old, fragment) }
    }
}
