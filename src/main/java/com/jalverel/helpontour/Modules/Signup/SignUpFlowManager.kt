/*
 * Assembles the home, sign-up and sign-in screens into one navigation stack and reports their
 * outcomes through three callback properties. The constructor registers the manager as a listener
 * on a single NavigationFragment and pushes the home screen as root. Home buttons push sign-up or
 * sign-in screens, whose finish and forgot-password events forward to these callbacks; callers set
 * them and host the fragment from getRootFragment.
 */
package com.jalverel.helpontour.Modules.Signup

import androidx.fragment.app.Fragment
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragmentListener

class SignUpFlowManager: NavigationFragmentListener {
    /**
     * These default to no-ops; the fragment lambdas read them when an event fires, so assigning
     * them after construction still works.
     */
    var onSignUpFinished = {}
    var onSignInFinished = {}
    var onForgotPassword = {}
    private val navFragment = NavigationFragment()

    init {
        navFragment.addListener(this)
        navFragment.pushRootFragment(createHomeFragment())
    }

    fun getRootFragment(): Fragment {
        return navFragment
    }

    private fun createHomeFragment() : HomeFragment {
        val fragment = HomeFragment()
        // Each tap builds a new fragment instance rather than reusing an earlier one.
        fragment.onSignup = {
            navFragment.push(createSignUpFragment())
        }
        fragment.onLogin = {
            navFragment.push(createSignInFragment())
        }
        return fragment
    }

    private fun createSignUpFragment() : SignUpFragment {
        val fragment = SignUpFragment()
        fragment.onFinish = {
            onSignUpFinished()
        }
        return fragment
    }

    private fun createSignInFragment() : SignInFragment {
        val fragment = SignInFragment()
        fragment.onFinish = {
            onSignInFinished()
        }
        fragment.onForgotPassword = {
            onForgotPassword()
        }
        return fragment
    }

    // The toolbar is hidden only on the root screen
    override fun currentChildFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?) {
        // When toolbarManager is null, toolbar visibility is left unchanged.
        navFragment.toolbarManager?.setToolbarVisible(fragment != navFragment.rootFragment)
    }
}
