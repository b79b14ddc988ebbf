/*
 * Rebuilds the bottom tab bar from the UI config and wires up the central button and the main menu
 * overlay that sits above it. updateTabbar clears and refills the menu, then applies the font,
 * colours and label sizes, and only then calls configCentralButton and configMainMenu. The
 * visibility of mainMenuContainer is the shared state: openMenu and closeMenu fade it and the
 * status bar over 150 ms, onMenuClick toggles on it, and every tab added here closes the menu when
 * clicked. showScanner opens AR only when it is implemented, then checks membership if the config
 * requires it (refreshing the user once), then checks camera permission.
 */
package com.jalverel.helpontour.main_activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.jalverel.helpontour.AR.ARActivity
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.CentralButton
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.getScreenWidth
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.ColorBuilder
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Misc.TabbarTypefaceSpan
import com.jalverel.helpontour.ModalDialog.ModalDialogFragment
import com.jalverel.helpontour.Modules.MainMenu.MainMenu
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.notifications.NotificationsFragment
import com.jalverel.helpontour.Modules.verification.EmailVerificationFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.isCommunityBoard
import com.jalverel.helpontour.UIConfigComponents.isJoinNative
import com.jalverel.helpontour.UIConfigComponents.isJoinWeb
import com.jalverel.helpontour.UIConfigComponents.isProfile
import com.jalverel.helpontour.UIConfigComponents.isScanAR
import com.jalverel.helpontour.UIConfigComponents.isShopWeb
import com.jalverel.helpontour.UIConfigComponents.isTour
import com.jalverel.helpontour.UIConfigComponents.isTourWeb
import com.jalverel.helpontour.UIConfigComponents.isUpdates
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.Utils

import java.net.URL

// TABBAR

// Place for all methods related to bottombar and menu buttons.

fun MainActivity.updateTabbar() {
    // Clearing first keeps repeated calls from stacking duplicate items.
    bottomNavigationView.menu.clear()
    val tabbar = AppConfig.uiConfig.tabbar


    // Used to find the middle slot. With 4 items, 4 / 2 = 2, so the placeholder goes before the
    // third item and the bar shows five slots. With 0 items the loop never runs, and
    // scanButtonContainer visibility is left untouched.
    val tabbarSize = tabbar.items.size


    val onTabChanged = {
        closeMenu()
    }

    // A null id becomes 0, so the item matches no navigation destination. All items share order 0,
    // so they keep the order in which they are added.
    fun addItem(id: Int?, title: String, image: String? = null, clickHandler: (() -> Unit)? = null) {
        val item = bottomNavigationView.menu.add(
                Menu.NONE,
                id ?: 0,
                0,
                title
        )
        if (image != null) {
            item.icon = DrawableBuilder.getImage(image)
        }
        // Returning true consumes the click, so items with a handler run only their handler.
        // Returning false lets the bottom navigation handle the item by its id as usual. Either
        // way the main menu is closed first.
        item.setOnMenuItemClickListener {
            onTabChanged()
            clickHandler?.let {
                it()
            }
            clickHandler != null
        }
    }

    tabbar.items.forEachIndexed { idx, tabbarItem ->
        // An empty item in the middle leaves room for the central button
        if (idx == tabbarSize / 2) {
            // When the central button is hidden, no placeholder is added and its container is
            // removed from the layout. Otherwise an empty, icon-less item reserves its slot.
            if (AppConfig.uiConfig.centralButton.isHidden()) {
                scanButtonContainer.visibility = View.GONE
            } else {
                addItem(null, "")
                scanButtonContainer.visibility = View.VISIBLE
            }
        }
        when {
            tabbarItem.isUpdates -> {
                addItem(R.id.updates_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isTour -> {
                addItem(R.id.tourTabbarFragment, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isTourWeb -> {
                addItem(R.id.tour_web_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isJoinNative -> {
                addItem(R.id.join_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isJoinWeb -> {
                addItem(R.id.join_web_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isShopWeb -> {
                addItem(R.id.shop_web_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isScanAR -> {
                // This item has id 0 and a handler, so the handler opens the scanner and the click
                // is consumed instead of navigating.
                addItem(null, tabbarItem.text, tabbarItem.icon) {
                    showScanner()
                }
            }
            tabbarItem.isCommunityBoard -> {
                addItem(R.id.community_board_dest, tabbarItem.text, tabbarItem.icon)
            }
            tabbarItem.isProfile -> {
                addItem(R.id.profile_tabbar_fragment, tabbarItem.text, tabbarItem.icon)
            }
        }
    }

    val tabbarFont = tabbar.itemLabel.font.toTypeface()
    // A single span instance is applied to every title, carrying the configured typeface.
    val typefaceSpan = TabbarTypefaceSpan("", tabbarFont)

    // This runs after all items exist, so the placeholder gets the span too; its title is empty,
    // so the span covers zero characters.
    for (i in 0 until bottomNavigationView.menu.size()) {
        val tabbarItem = bottomNavigationView.menu.getItem(i)
        val title = tabbarItem.title
        val text = SpannableStringBuilder(title)
        text.setSpan(typefaceSpan, 0, text.length, 0)
        tabbarItem.title = text
    }


    val tabbarBgColor = tabbar.backgroundColor.hexToColor()
    // Checked and highlighted states share the highlighted colour; every other state uses the
    // normal colour. The same list tints both the text and the icons.
    val colorStateList = ColorBuilder.stateListColor(checked = { tabbar.itemLabel.color.highlighted.hexToColor() }, notChecked = { tabbar.itemLabel.color.normal.hexToColor() }, highlighted = { tabbar.itemLabel.color.highlighted.hexToColor() })
    bottomNavigationView.itemTextColor = colorStateList
    bottomNavigationView.itemBackground = DrawableBuilder.createColorDrawable(tabbarBgColor)
    bottomNavigationView.itemIconTintList = colorStateList
    bottomNavigationView.setBackgroundColor(tabbarBgColor)


    // This reaches into the bottom navigation's child views: child 0 as the menu ViewGroup, and
    // each item's smallLabel and largeLabel. Any failed cast or lookup is caught and ignored,
    // leaving the default label sizing.
    try {
        // Normally there is no need to set text size (because it is auto size)
        // but using config value make things flexible
        val menuViews = bottomNavigationView.getChildAt(0) as ViewGroup
        for (itemNum in 0 until menuViews.childCount) {
            val item = menuViews.getChildAt(itemNum) as ViewGroup
            val smallLabel = item.findViewById<TextView>(R.id.smallLabel)
            val largeLabel = item.findViewById<TextView>(R.id.largeLabel)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Auto-size ranges from 8 sp up to the configured font size in 1 sp steps. This
                // only applies on API 26 and above.
                smallLabel.setAutoSizeTextTypeUniformWithConfiguration(8, tabbar.itemLabel.fontSize, 1, TypedValue.COMPLEX_UNIT_SP)
                largeLabel.setAutoSizeTextTypeUniformWithConfiguration(8, tabbar.itemLabel.fontSize, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        }
    } catch (e: Throwable)  {
    }


    // These calls must come after the items are built. configMainMenu also adds the menu view to
    // its container and refreshes the membership items.
    configCentralButton()
    configMainMenu()
}

fun MainActivity.startARActivity() {
    val intent = Intent(this, ARActivity::class.java)
    startActivity(intent)
}

fun MainActivity.updateMenuItems() {
    val user = App.userRepository.user
    // A missing user counts as a non-member.
    val isMember = user?.subscriber ?: false
    mainMenu.updateMembershipState(isMember)
}

private fun MainActivity.openMenu() {
    val statusBarColor = AppConfig.uiConfig.primaryBgColor.hexToColor()//TODO: it could be better set by DialogFragment (for current activity) which opens above main activity
    centralButton.switchIcon(CentralButton.Icon.CLOSE_MENU, true)
    // The container is made visible before the animation starts, so the fade runs alpha from 0 to
    // 1 where it can be seen.
    val anim = ValueAnimator.ofFloat(0f, 1f)
    anim.duration = 150
    anim.addUpdateListener { animation ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The menu background, adjusted by the current animation fraction, is composited over
            // the primary background colour, so the status bar follows the menu fade.
            window?.statusBarColor = ColorUtils.compositeColors(MainMenu.menuBackgroundColor.adjustColor(animation.animatedValue as Float), statusBarColor)
        }
        mainMenuContainer.alpha = (animation.animatedValue as Float)
    }
    mainMenuContainer.visibility = View.VISIBLE
    anim.start()
}

private fun MainActivity.closeMenu(animated: Boolean = true) {
    // If the menu is already hidden, this returns early, so the icon is not switched and no fade
    // runs. This makes closeMenu harmless to call on every tab click.
    if (mainMenuContainer.visibility == View.GONE) {
        return
    }
    val statusBarColor = AppConfig.uiConfig.primaryBgColor.hexToColor()//TODO: it could be better set by DialogFragment (for current activity) which opens above main activity
    // The animated flag only affects the icon switch; the 150 ms alpha fade always runs.
    centralButton.switchIcon(CentralButton.Icon.OPEN_MENU, animated)
    val anim = ValueAnimator.ofFloat(1f, 0f)
    anim.duration = 150
    anim.addUpdateListener { animation ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = ColorUtils.compositeColors(MainMenu.menuBackgroundColor.adjustColor(animation.animatedValue as Float), statusBarColor)
        }
        mainMenuContainer.alpha = (animation.animatedValue as Float)
    }
    anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator?) {
            // GONE is set only when the fade ends. Until then, onMenuClick sees the menu as open
            // and calls closeMenu again.
            mainMenuContainer.visibility = View.GONE
        }
    })
    anim.start()
}

private fun MainActivity.showScanner() {
    // When AR is not implemented, a "coming soon" dialog is shown and nothing else happens.
    if (!ARActivity.isImplemented) {
        Utils.displayDialog(
                this@showScanner,
                getString(R.string.ar_coming_soon)
        )
        return
    } else {
        // Shared by the member and non-member paths. It opens AR directly if camera permission is
        // held; otherwise it requests permission and passes startARActivity as the callback.
        val continueOpeningAR = {
            if (permissionsManager.isCameraPermissionsGranted()) {
                startARActivity()
            } else {
                permissionsManager.requestCameraPermissions {
                    startARActivity()
                }
            }
        }
        if (AppConfig.uiConfig.arAvailableOnlyForMembers) {
            val user = userRepository.user
            if (user?.subscriber == true) {
                continueOpeningAR()
            } else {
                // Refresh the user first, the subscription may have changed
                updateCurrentUserService.update({
                    // If the refreshed user is null or still not a subscriber, a members-only
                    // dialog is shown instead.
                    if (it?.subscriber == true) {
                        continueOpeningAR()
                    } else {
                        Utils.displayDialog(
                                this@showScanner,
                                getString(R.string.ar_available_only_for_members)
                        )
                    }
                })
            }
        } else {
            continueOpeningAR()
        }
    }
}

private fun MainActivity.configCentralButton() {
    // The central button slot is one fifth of the screen width, for example 1080 px / 5 = 216 px,
    // matching one slot in a five-slot bar.
    scanButtonContainer.layoutParams.width = getScreenWidth() / 5

    // TODO: probably we can create container once and store it. Instead of removeAllViews()
    scanButtonContainer.removeAllViews()
    centralButton.setAvailableWidth(scanButtonContainer.layoutParams.width)
    scanButtonContainer.addView(centralButton)
    val config = AppConfig.uiConfig.centralButton
    // Starts from the open-menu icon without animation, whatever state the button was in before.
    centralButton.switchIcon(CentralButton.Icon.OPEN_MENU, false)
    when {
        config.isAR() -> {
            centralButton.onSingleClick {
                showScanner()
            }
        }
        config.isMenu() -> {
            centralButton.onSingleClick {
                onMenuClick()
            }
            // Hides any open menu when the tab bar is rebuilt and refreshes the notifications
            // badge, but only in menu mode.
            closeMenu(false)
            updateNotificationsBadge()
        }
    }
    bottomNavigationView.apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation on the bar and 10 on the button container make the central button
            // draw above the bar.
            elevation = 0f
            translationZ = 0f
        }
    }
    scanButtonContainer.apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 10f
            translationZ = 10f
        }
    }
}

private fun MainActivity.onMenuClick() {
    if (mainMenuContainer.visibility == View.GONE) {
        openMenu()
    } else {
        closeMenu()
    }
}

private fun MainActivity.configMainMenu() {
    mainMenu.onOpenProfile = {
        openPrivateProfile()
        closeMenu()
    }
    mainMenu.onCloseMenu = {
        closeMenu()
    }
    mainMenu.onOpenLink = {
        try {
            // Parsing through URL rejects malformed strings. Any failure, including having no
            // activity to handle the intent, is swallowed, and the menu closes anyway.
            val url = URL(it)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toURI().toString()))
            startActivity(intent)
        } catch (e: Throwable) {
        }
        closeMenu()
    }
    mainMenu.onOpenLinkInAppBrowser = { url, title ->
        if (!url.isNullOrBlank()) {
            openBrowser(url, title ?: "")
        }
        closeMenu()
    }
    // The label allows an early return from the lambda when verification must come first.
    mainMenu.onMembershipLinkClick = setOnMembershipLinkClick@{
        val configuration = appConfigurationRepository.appConfiguration
        // A missing configuration is treated as not requiring verification.
        val requireEmailVerification = configuration?.requireEmailVerificationBeforeSubscribing
                ?: false
        if (requireEmailVerification) {
            val user = userRepository.user
            // A null user or an unverified email leads to the verification flow instead of the
            // join page.
            if (user?.isEmailVerified != true) {
                showEmailVerification()
                closeMenu()
                return@setOnMembershipLinkClick
            }
        }
        // The user is refreshed when the browser is dismissed, so any subscription made there is
        // picked up.
        openBrowser(AppConfig.joinUrl, "", onDismiss = {
            updateCurrentUserService.update()
        })
        closeMenu()
    }
    mainMenu.onOpenNotifications = {
        val modalFragment = ModalDialogFragment()
        val notificationsFragment = NotificationsFragment()
        modalFragment.setContentFragment(notificationsFragment)
        notificationsFragment.onClose = {
            modalFragment.dismiss()
        }
        modalFragment.show(this.supportFragmentManager.beginTransaction(), "ModalWebBrowserFragment_$title")
        closeMenu()
    }
    mainMenu.onOpenAR = {
        showScanner()
        closeMenu()
    }
    mainMenuContainer.addView(mainMenu)
    updateMenuItems()
}

private fun MainActivity.showEmailVerification() {
    val modalFragment = ModalDialogFragment()
    val navigationFragment = NavigationFragment()
    modalFragment.setContentFragment(navigationFragment)
    // The modal is shown before its root fragment is pushed. The close and finish handlers are set
    // before that push.
    modalFragment.show(this@showEmailVerification.supportFragmentManager.beginTransaction(), "NavigationFragment")
    val emailVerificationFragment = EmailVerificationFragment(isCloseButtonVisible = true, isSkipButtonVisible = false)
    emailVerificationFragment.onClose = {
        modalFragment.dismiss()
    }
    emailVerificationFragment.onFinish = {
        openBrowser(AppConfig.joinUrl, "", onDismiss = {
            updateCurrentUserService.update()
        })
    }
    navigationFragment.pushRootFragment(emailVerificationFragment)
}
