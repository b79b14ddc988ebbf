/*
 * Hosts the livestream inside a NavigationFragment whose root child is a LivestreamFragment, and
 * reacts as that navigation changes. Between onStart and onStop a local receiver listens for
 * "DeepLinkIntent" broadcasts and shows a notification alert, whose callback returns the received
 * intent with RESULT_PUSH_NOTIFICATION and finishes the activity. When the current child changes,
 * the toolbar and the orientation lock are set. On rotation a ManagableFragment child may be
 * rebuilt, and the system UI is hidden or restored.
 */
package com.jalverel.helpontour.Modules.Livestream

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.resetSystemUIVisibilityFlags
import com.jalverel.helpontour.Extensions.setSystemUIVisibilityHidden
import com.jalverel.helpontour.Misc.showNotificationAlert
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragmentListener
import com.jalverel.helpontour.R
import com.jalverel.helpontour.interfaces.ManagableFragment

public class LivestreamActivity : FragmentActivity(), NavigationFragmentListener {

    //Broadcast receiver to show push notification alerts
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras: Bundle? = intent?.extras

            // Intents without extras are ignored. The callback's argument is unused, and the whole
            // received intent is passed back as the result data.
            if (extras != null) showNotificationAlert(this@LivestreamActivity, extras) { _ ->
                setResult(RESULT_PUSH_NOTIFICATION, intent)
                finish()
            }
        }
    }

    /**
     * Created with the activity, so onCreate, rotation handling and the listener callback all work
     * on this same instance.
     */
    private val navFragment = NavigationFragment()

    override fun onStart() {
        super.onStart()

        // Paired with the unregister call in onStop, so alerts only arrive while the activity is
        // started.
        registerBroadcastReceiver()
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_livestream)

        val bgColor = AppConfig.uiConfig.livestream.comments.backgroundColor.hexToColor()
        findViewById<View>(R.id.livestream_activity).setBackgroundColor(bgColor)

        // commit() schedules the transaction rather than running it, so the calls below reach the
        // navigation fragment before it is attached.
        supportFragmentManager.beginTransaction()
            .replace(R.id.livestreamContentFragment, navFragment)
            .commit()

        navFragment.pushRootFragment(LivestreamFragment())
        // If toolbarManager is null here, nothing is hidden; currentChildFragmentChanged sets the
        // toolbar visibility again on each child change.
        navFragment.toolbarManager?.setToolbarVisible(false)
        navFragment.addListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only a current child that is a ManagableFragment is handled; any other child makes a
        // rotation a no-op here.
        navFragment.currentChildFragment?.let { currentChildFragment ->
            (currentChildFragment as? ManagableFragment)?.let { managableFragment ->
                if (managableFragment.shouldBeRecreatedOnRotation) {
                    // Detaching and reattaching the same fragment rebuilds its view for the new
                    // configuration without creating a new fragment instance.
                    supportFragmentManager.beginTransaction()
                        .detach(currentChildFragment)
                        .attach(currentChildFragment)
                        .commit()
                }

                // Runs whether or not the child was rebuilt.
                updateWindowFlagsWithConfig(newConfig)
            }
        }
    }

    private fun registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("DeepLinkIntent"))
    }

    /**
     * System UI is hidden only in landscape when the child asks for it. Portrait, or landscape
     * with shouldHideStatusBarInLandscapeMode false, resets the flags. A child that is not a
     * ManagableFragment leaves them unchanged.
     */
    private fun updateWindowFlagsWithConfig(configuration: Configuration) {
        val currentChildFragment: ManagableFragment? = navFragment.currentChildFragment as? ManagableFragment

        currentChildFragment?.let { currentFragment ->
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                currentFragment.shouldHideStatusBarInLandscapeMode
            ) window.setSystemUIVisibilityHidden()
            else window.resetSystemUIVisibilityFlags()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun currentChildFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?) {
        // The toolbar is hidden only for LivestreamFragment. A null fragment counts as any other
        // child, so the toolbar shows.
        navFragment.toolbarManager?.setToolbarVisible(fragment is LivestreamFragment == false)

        if (fragment is LivestreamFragment) {
            // Only the livestream child follows the sensor; every other child, including null, is
            // locked to portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        /**
         * Differs from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_PUSH_NOTIFICATION = 2
    }
}
