/*
 * Hosts the signed-in app shell: a toolbar, a bottom tab bar wired to a navigation graph, a
 * central button, an overlay main menu, and badges for the cart and unread notifications. onCreate
 * builds the menu, central button and profile updater, then lays out the screen if credentials are
 * signed in; otherwise it keeps any launch extras and switches to the signed-out state.
 * Push-notification extras from the launch intent or the static pushNotificationBundle are handled
 * in onStart, while deep-link broadcasts received while started ask the user first. From setup
 * until onDestroy the activity observes the cart, user and notifications repositories and
 * refreshes badges or menu items according to the notification object's type.
 */
package com.jalverel.helpontour

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import com.jalverel.helpontour.API.Requests.UpdateUserAvatarRequest
import com.jalverel.helpontour.API.Requests.UpdateUserRequest
import com.jalverel.helpontour.API.services.UpdateAppConfigurationService
import com.jalverel.helpontour.API.services.UpdateCurrentUserService
import com.jalverel.helpontour.Components.CentralButton
import com.jalverel.helpontour.Components.ToolbarButton
import com.jalverel.helpontour.Data.AppConfigurationRepository
import com.jalverel.helpontour.Data.CartRepository
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.HelpOnTourToolbar
import com.jalverel.helpontour.Misc.NotificationHandler
import com.jalverel.helpontour.Misc.PermissionManager
import com.jalverel.helpontour.Misc.ToolbarManager
import com.jalverel.helpontour.Misc.UserProfileUpdater
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.Browser.ModalWebBrowserFragment
import com.jalverel.helpontour.Modules.Livestream.LivestreamActivity
import com.jalverel.helpontour.Modules.MainMenu.MainMenu
import com.jalverel.helpontour.Modules.notifications.NotificationsManager
import com.jalverel.helpontour.Modules.notifications.NotificationsRepository
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import com.jalverel.helpontour.main_activity.updateMenuItems
import com.jalverel.helpontour.main_activity.updateTabbar
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.Observable
import java.util.Observer

import org.jetbrains.anko.dip
import org.jetbrains.anko._RelativeLayout

class MainActivity : AppCompatActivity(), Observer {

    companion object {
        /**
         * Request code for the livestream screen, matched by the result callback that
         * openLivestream installs.
         */
        const val LIVESTREAM_ACTIVITY_RESULT = 1
        /**
         * Kept in the companion so it outlives this instance: onCreate stores launch extras here
         * before signing out, and onStart hands it to the notification handler and clears it.
         */
        var pushNotificationBundle: Bundle? = null
    }

    /**
     * These getters call findViewById on every access, so they only work after setContentView in
     * setupMainActivity.
     */
    val bottomNavigationView: BottomNavigationView
        get() = findViewById(R.id.tabbar)

    private val toolbarContainer: RelativeLayout
        get() = findViewById(R.id.toolbarContainer)

    /**
     * Looked up on each access; it needs the navigationHost view from the signed-in layout.
     */
    val navController: NavController
        get() = Navigation.findNavController(this, R.id.navigationHost)

    private val bottomNavigationViewContainer: ViewGroup
        get() = findViewById(R.id.tabbar_container)

    val scanButtonContainer: RelativeLayout
        get() = findViewById(R.id.scan_button_container)

    val mainMenuContainer: RelativeLayout
        get() = findViewById(R.id.overlay_menu_container)

    lateinit var centralButton: CentralButton
        private set

    lateinit var mainMenu: MainMenu
        private set

    lateinit var userProfileUpdater: UserProfileUpdater
        private set

    lateinit var notificationsHandler: NotificationHandler
        private set

    private val notificationsManager: NotificationsManager
        get() = App.notificationsManager

    private var shopBadge: RelativeLayout? = null

    var toolbarManager: ToolbarManager? = null
        private set

    /**
     * Holds a single callback: each openLivestream call replaces it, and it stays set after it
     * fires.
     */
    var waitForActivityResult: ((Int, Int, Intent?) -> Unit)? = null
    /**
     * Receives only the request code; the permission names and grant results are not passed on.
     */
    var waitForPermissionsResult: ((Int) -> Unit)? = null
    val permissionsManager = PermissionManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any view is inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // With no user, the subscriber flag falls back to false; the unread state is read once
        // here and refreshed later through updateNotificationsBadge.
        mainMenu = MainMenu(
            this,
            userRepository.user?.subscriber ?: false,
            notificationsManager.notificationsRepository.hasUnreadNotifications
        )

        centralButton = CentralButton(this)

        userProfileUpdater = UserProfileUpdater(
            this,
            userRepository,
            UpdateUserRequest(),
            UpdateUserAvatarRequest()
        )

        if (App.credentialsStore.isSignedIn()) {
            setupMainActivity()
        } else {
            // The extras are kept before signing out so that a later signed-in start can still
            // handle the push that launched the app.
            intent.extras?.let { pushNotificationBundle = it }
            signOut()
        }
    }

    override fun onStart() {
        super.onStart()
        registerBroadcastReceiver()
        // Rebuilt on every start because it captures the navController.
        notificationsHandler = NotificationHandler(this, navController)
        // Launch extras win over a stored bundle; emptying the intent's extras keeps the same push
        // from being handled again on the next onStart.
        intent.extras?.let { pushNotificationBundle = it }
        pushNotificationBundle?.let {
            intent.replaceExtras(Bundle())
            notificationsHandler.handleNotificationWithBundle(it)
            pushNotificationBundle = null
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so deep-link broadcasts are handled only while
        // the activity is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        // User data, app configuration and notifications are refreshed each time the activity
        // returns to the foreground.
        updateCurrentUserService.update()
        updateAppConfigurationService.update()
        notificationsManager.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the current callback whatever its request code; the callback does
        // its own filtering.
        waitForActivityResult?.invoke(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Fragments pushed on the support back stack are popped first; the default back handling
        // runs only once that stack is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts without extras are ignored.
            intent?.extras?.let {
                notificationsHandler.askUserAndHandleNotificationWithBundle(it)
            }
        }
    }

    private fun registerBroadcastReceiver() {
        // Senders must use this exact action string for their broadcast to arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("DeepLinkIntent"))
    }

    private fun setupMainActivity() {
        // Only the signed-in path inflates the layout, which every view getter above depends on.
        setContentView(R.layout.activity_main)
        val helpOnTourToolbar = HelpOnTourToolbar(this)
        toolbarContainer.addView(helpOnTourToolbar)
        findViewById<ConstraintLayout>(R.id.main_activity).setBackgroundColor(AppConfig.uiConfig.primaryBgColor.hexToColor())
        helpOnTourToolbar.setBackgroundColor(AppConfig.uiConfig.primaryBgColor.hexToColor())
        setSupportActionBar(helpOnTourToolbar)
        // Must run before the graph setup below, which reads menu item 0; an empty menu would
        // leave no item to use as the start destination.
        updateTabbar()
        // The first tab of the bottom bar becomes the start destination
        val graph = navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(bottomNavigationView.menu.getItem(0).itemId)
        // The graph is assigned only after its start destination has been replaced.
        navController.graph = graph
        NavigationUI.setupWithNavController(bottomNavigationView, navController)
        toolbarManager = ToolbarManager(this, helpOnTourToolbar)
        // Passes the ids of the tab-level destinations to the toolbar manager.
        toolbarManager?.setupWithNavController(
            navController, setOf(
                R.id.updates_dest, R.id.tourTabbarFragment, R.id.join_dest, R.id.profile_dest, R.id.community_board_dest
            )
        )
        createShopBadge()
        // Observers are added only on the signed-in path; onDestroy removes them in either case,
        // and removing an observer that was never added has no effect on java.util.Observable.
        App.cartRepository.addObserver(this)
        userRepository.addObserver(this)
        notificationsManager.notificationsRepository.addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        App.cartRepository.deleteObserver(this)
        userRepository.deleteObserver(this)
        notificationsManager.notificationsRepository.deleteObserver(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super is not called; the request code is only forwarded to the current callback.
        waitForPermissionsResult?.invoke(requestCode)
    }

    fun signOut() {
        App.appStateSwitcher.switchToSignedOutState(this)
    }

    fun resetToolbarState() {
        toolbarManager?.resetToolbarState()
    }

    fun setTitle(title: String?, subtitle: String? = null, labelParams: LabelParams? = null) {
        toolbarManager?.setTitle(title, subtitle, labelParams)
    }

    fun setToolbarLeftIcon(icon: ToolbarButton?, onClick: (() -> Unit)? = null) {
        toolbarManager?.setLeftIcon(icon, onClick)
    }

    fun setToolbarRightIcon(icon: ToolbarButton?, onClick: (() -> Unit)? = null) {
        toolbarManager?.setRightIcon(icon, onClick)
    }

    fun setBottomNavigationViewVisible(isVisible: Boolean) {
        bottomNavigationViewContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The central button sits beside the bar, not in it, and goes with it unless configured hidden.
        scanButtonContainer.visibility = if (isVisible && !AppConfig.uiConfig.centralButton.isHidden()) View.VISIBLE else View.GONE
        // With the bar shown, the content container gets a 60dp bottom margin so it ends above the
        // bar; with the bar hidden, the margin is 0.
        val container = findViewById<ViewGroup>(R.id.navigation_host_container)
        (container.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = if (isVisible) dip(60) else dip(0)
    }

    fun openBrowser(url: String, title: String? = null, onDismiss: (() -> Unit)? = null) {
        // The dialog tag embeds the title, so a null title gives the tag
        // "ModalWebBrowserFragment_null".
        val dlg = ModalDialogFragment()
        val browserFragment = ModalWebBrowserFragment()
        browserFragment.setup(url, title)
        dlg.setContentFragment(browserFragment)
        // Closing the browser dismisses the dialog first and then runs the caller's callback.
        browserFragment.setOnClose {
            dlg.dismiss()
            onDismiss?.invoke()
        }
        dlg.show(
            supportFragmentManager.beginTransaction(),
            "ModalWebBrowserFragment_$title"
        )
    }

    private fun createShopBadge() {
        // Finds the bottom bar item whose label reads "Shop"
        val shopTab = bottomNavigationView.findChildRecursively {
            // Item views match when any descendant TextView reads exactly "Shop"; if no tab has
            // that label, shopTab is null and the badge is built but never attached.
            if (it is BottomNavigationItemView)
                it.findChildRecursively {
                    (it as? TextView)?.text.toString() == "Shop"
                } != null else false
        } as? BottomNavigationItemView

        // A 12dp square, hidden until updateShopBadge finds items, placed at the top centre of the
        // tab and shifted 12dp to the right.
        shopBadge = _RelativeLayout(this).apply {
            visibility = View.GONE
            background = DrawableBuilder.colorDrawable(R.color.red, 6.toDipFloat())
            layoutParams = FrameLayout.LayoutParams(dip(12), dip(12)).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                leftMargin = dip(12)
            }
        }
        shopTab?.addView(shopBadge)
        updateShopBadge()
    }

    private fun updateShopBadge() {
        // A null order or a null line-item list counts as an empty cart.
        val hasCartItems = App.cartRepository.order?.lineItems?.isNotEmpty() ?: false
        shopBadge?.visibility = if (hasCartItems) View.VISIBLE else View.GONE
    }

    fun updateNotificationsBadge() {
        val hasUnreadNotifications = notificationsManager.notificationsRepository.hasUnreadNotifications
        // The central button shows the badge only when it is configured as a menu; the main menu
        // always gets the update.
        if (AppConfig.uiConfig.centralButton.isMenu()) centralButton.updateNotificationBadge(hasUnreadNotifications)
        mainMenu.updateNotificationBadge(hasUnreadNotifications)
    }

    override fun update(observable: Observable?, obj: Any?) {
        // All three user-repository events rebuild the menu items; any other object is ignored.
        when (obj) {
            is CartRepository.DidUpdateNotification -> updateShopBadge()
            is UserRepository.DidUpdateNotification -> updateMenuItems()
            is UserRepository.DidSetNotification -> updateMenuItems()
            is UserRepository.WillClearNotification -> updateMenuItems()
            is NotificationsRepository.DidUpdateNotification -> updateNotificationsBadge()
            is NotificationsRepository.DidUpdateReadNotificationIds -> updateNotificationsBadge()
        }
    }

    fun updateToolbarTitle(title: String) {
        toolbarManager?.setTitle(title)
    }

    fun openLivestream(videoLink: String, commentsLink: String, usernamesLink: String) {
        val intent = Intent(this, LivestreamActivity::class.java).also {
            it.putExtra("videoLink", videoLink)
            it.putExtra("commentsLink", commentsLink)
            it.putExtra("usernamesLink", usernamesLink)
        }
        startActivityForResult(intent, LIVESTREAM_ACTIVITY_RESULT)
        // Installed as the shared result callback; only a RESULT_PUSH_NOTIFICATION result for this
        // request code whose data carries extras is routed to the notification handler.
        waitForActivityResult = { requestCode: Int, resultCode: Int, data: Intent? ->
            if (requestCode == LIVESTREAM_ACTIVITY_RESULT && resultCode == LivestreamActivity.RESULT_PUSH_NOTIFICATION) {
                data?.extras?.let { bundle -> notificationsHandler.handleNotificationWithBundle(bundle) }
            }
        }
    }

    /**
     * These initializers run when the instance is constructed, before onCreate, so onCreate can
     * read them.
     */
    val userRepository: UserRepository = App.userRepository
    val appConfigurationRepository: AppConfigurationRepository = App.appConfigurationRepository
    val updateCurrentUserService: UpdateCurrentUserService = App.updateCurrentUserService
    val updateAppConfigurationService: UpdateAppConfigurationService = App.updateAppConfigurationService
}
