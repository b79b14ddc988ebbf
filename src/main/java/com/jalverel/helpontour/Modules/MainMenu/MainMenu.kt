/*
 * Builds a scrolling full-screen menu overlay from the app's menu configuration. Each configured
 * section becomes a rounded card of 50dp rows, and rows are filtered by the current membership
 * state. A tap on a row goes through handleItemClick to the callback properties that the host
 * assigns, and a tap on the empty area closes the menu. isMember and isNotificationBadgeVisible
 * are kept between rebuilds, while notificationsTV points at the notifications title built most
 * recently, so updateNotificationBadge can change that text without rebuilding.
 */
package com.jalverel.helpontour.Modules.MainMenu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.adjustColor
import com.jalverel.helpontour.Extensions.getTitleSpannable
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ColorBuilder
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import com.jalverel.helpontour.Misc.SpannableStringBuilder
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.UIConfigComponents.Menu
import com.jalverel.helpontour.UIConfigComponents.MenuItem
import com.jalverel.helpontour.UIConfigComponents.MenuItemStyle
import com.jalverel.helpontour.toDipFloat

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@SuppressLint("ViewConstructor")
class MainMenu(context: Context, private var isMember: Boolean = false, private var isNotificationBadgeVisible: Boolean = false) : _ScrollView(context) {

    /**
     * Delegates with isMember false and the badge hidden.
     */
    constructor(context: Context) : this(context, false)

    /**
     * Read once per instance; a null menu config produces an empty overlay.
     */
    private val uiConfig: Menu? =  AppConfig.uiConfig.menu
    /**
     * Assigned in createMenuItem, and stays null until a notifications row has been built.
     */
    private var notificationsTV : TextView? = null

    /**
     * All callbacks default to no-ops, so taps do nothing until the host replaces them.
     */
    var onOpenProfile: () -> Unit = {}
    var onOpenNotifications: () -> Unit = {}
    var onOpenLink: (String?) -> Unit = {}
    var onOpenLinkInAppBrowser: (String?, String?) -> Unit = {_,_ ->}
    var onOpenAR: () -> Unit = {}
    var onCloseMenu: () -> Unit = {}
    var onMembershipLinkClick: () -> Unit = {}
    private lateinit var contentContainerLayout: _LinearLayout

    init {
        // Stretches the relative layout to at least the screen height, so taps around the cards
        // still reach its close listener.
        isFillViewport = true
        backgroundColor = menuBackgroundColor

        relativeLayout {
            verticalLayout {
                contentContainerLayout = this
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                bottomMargin = dip(16)
            }
            // Rows register their own click handlers, so only taps on the space outside them close
            // the menu.
            onSingleClick { onCloseMenu() }
        }.lparams(matchParent, matchParent) {
            leftMargin = context.dip(16)
            rightMargin = context.dip(16)
            bottomMargin = context.dip(16)
        }

        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

        // Must run after the layout above has been built, because refillMenuItems reads the
        // lateinit contentContainerLayout.
        refillMenuItems()
    }

    private fun refillMenuItems() {

        contentContainerLayout.run {

            // Clears the previous rows so a membership change rebuilds the cards instead of adding
            // to them.
            removeAllViewsInLayout()

            uiConfig?.sections.orEmpty()
                .flatMap { section ->
                    // Hide items not meant for the current membership state; drop sections left empty
                    val items = section.items.filter { item ->
                        !((item.visibility == MenuItem.Visibility.SUBSCRIBERS && !isMember) || (item.visibility == MenuItem.Visibility.NON_SUBSCRIBERS && isMember))
                    }
                    // Emptied sections add nothing, so the index below counts only visible cards
                    // and the first visible card gets no top margin.
                    if (items.isEmpty()) listOf() else listOf(Menu.Section(items))
                }
                .forEachIndexed { index, section ->
                    addSection {
                        section.items.forEachIndexed { itemIndex, item ->
                            val topMargin = if (itemIndex != 0) context.dip(1) else 0
                            createMenuItem(item).lparams(matchParent, context.dip(50)) {
                                this.topMargin = topMargin
                            }.onSingleClick {
                                handleItemClick(item)
                            }
                        }
                    }.lparams(matchParent, wrapContent) {
                        // Visible cards after the first are spaced 16dp apart.
                        topMargin = if (index != 0) context.dip(16) else 0
                    }
                }
        }
    }

    /**
     * Stores the flag for later rebuilds, then rewrites only the title text, using the first
     * notifications item found in the config; with no built notifications row the text stays
     * unchanged.
     */
    fun updateNotificationBadge(isVisible: Boolean) {

        this.isNotificationBadgeVisible = isVisible

        uiConfig?.sections
            ?.flatMap { it.items }
            ?.firstOrNull { it.isNotifications }
            ?.let { notificationsTV?.text = makeNotificationsTitle(it.title, isNotificationBadgeVisible)}
    }

    fun updateMembershipState(isMember: Boolean) {

        // Rebuilds only when the state actually changes, which keeps the rows' views in place on
        // repeated calls.
        if (this.isMember != isMember) {

            this.isMember = isMember

            refillMenuItems()
        }
    }

    private fun getTitleFromItem(item: MenuItem) =
        if (item.isNotifications) {
            makeNotificationsTitle(item.title, isNotificationBadgeVisible)
        }
        else item.getTitleSpannable()

    /**
     * The two trailing spaces separate the title from the badge; when the badge is hidden the
     * result is just the title and those spaces.
     */
    private fun makeNotificationsTitle(title: String, isBadgeVisible: Boolean): SpannableString {

        val builder = SpannableStringBuilder()
            .setText("$title  ")

        if (isBadgeVisible) {

            // The pressed and disabled states use this colour adjusted by 0.8, and the drawable is
            // given a 12 by 12 dp size before it is handed to the builder.
            val badgeColor = AppConfig.uiConfig.notificationCenter.badgeColor.hexToColor()

            builder.setDrawable(DrawableBuilder.stateListDrawable(
                normal = { DrawableBuilder.createOvalShapeDrawable(badgeColor) },
                highlighted = { DrawableBuilder.createOvalShapeDrawable(badgeColor.adjustColor(0.8f)) },
                disabled = { DrawableBuilder.createOvalShapeDrawable(badgeColor.adjustColor(0.8f)) }
            ).also { it.setBounds(0, 0, context.dip(12), context.dip(12)) })
        }

        return builder.build()
    }

    /**
     * The !! throws when getImage returns null for the icon name, at whatever point the builder
     * invokes these lambdas.
     */
    private fun makeIconDrawable(iconName: String, @ColorInt iconColor: Int): StateListDrawable =
        DrawableBuilder.stateListDrawable(
            normal = { DrawableBuilder.getImage(iconName, iconColor)!! },
            highlighted = { DrawableBuilder.getImage(iconName, iconColor.adjustColor(0.8f))!! }
        )

    /**
     * An extension on _LinearLayout so the new row is added straight into the section's vertical
     * layout.
     */
    internal fun _LinearLayout.createMenuItem(item: MenuItem): RelativeLayout =
         relativeLayout {

            val style = item.style

            backgroundColor = style.backgroundColor.hexToColor()

             val color = item.style.label.color.hexToColor()

             val iconDrawable: StateListDrawable? = item.icon?.let { makeIconDrawable(it, color) }

            val titleTV = textView {

                text = getTitleFromItem(item)

                // The label style is applied first, so the line limit, ellipsizing and colour
                // state list set below take precedence over it.
                style.label.apply(this)

                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END

                setTextColor(ColorBuilder.stateListColor(
                    normal = { color },
                    highlighted = { color.adjustColor(0.8f) }
                ))
            }.lparams {
                centerVertically()

                // Centred labels get no side margins; otherwise the right margin is 48dp when an
                // icon occupies the right side and 8dp when there is none.
                if (item.style.labelAlign == MenuItemStyle.LabelAlign.CENTER)
                    centerHorizontally()
                else {
                    leftMargin = context.dip(16)
                    rightMargin = if (iconDrawable != null) context.dip(48) else context.dip(8)
                }
            }

            if (item.isNotifications) {
                // If several rows are notification items, the last one built is the one the badge
                // update changes.
                notificationsTV = titleTV
            }

            if (iconDrawable != null) {

                relativeLayout {
                    imageView {
                        setImageDrawable(iconDrawable)
                    }.lparams {
                        centerInParent()
                    }
                }.lparams(context.dip(72), matchParent) {
                    // A 72dp wide box on the row's right edge with the icon centred in it.
                    alignParentRight()
                    centerVertically()
                }
            }
        }

    /**
     * Flags are checked in this order and only the first match fires; an item with none of them
     * set does nothing.
     */
    internal fun handleItemClick(item: MenuItem) {

        when {
            item.isLink ->
                onOpenLink(item.url)
            item.isInAppLink ->
                onOpenLinkInAppBrowser(item.url, item.title)
            item.isProfile ->
                onOpenProfile()
            item.isNotifications ->
                onOpenNotifications()
            item.isMembershipLink ->
                onMembershipLinkClick()
            item.isARScanner ->
                onOpenAR()
        }
    }

    /**
     * Wraps the rows in a card with 15dp rounded corners.
     */
    private fun _LinearLayout.addSection(init: _LinearLayout.() -> Unit = {}) =
        ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            setCornerRadius(15.toDipFloat())

            verticalLayout {

                // Rows are added first, and then the inner layout's background is set to the
                // separator colour, which shows through the 1dp gaps; with no separator colour the
                // layout gets no background.
                init()

                uiConfig?.cellSeparatorColor
                    ?.let { backgroundColor = it.hexToColor() }
            }
        }

    companion object {
        /**
         * Shared by every instance and reused as the scroll view's background in init.
         */
        val menuBackgroundColor: Int = "#99000001".hexToColor()
    }
}
