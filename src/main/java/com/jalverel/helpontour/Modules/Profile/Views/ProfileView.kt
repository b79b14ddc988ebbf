/*
 * Builds the profile screen with Anko as a scroll view holding a vertical list of rows, then a
 * sign-out button and a push-token button that starts hidden. The rows come from
 * AppConfig.uiConfig.privateProfile.nativeProfileItems, and taps on them are routed by the item's
 * flags to function properties that the host assigns. Values set before createView, such as
 * country and memberBadgeVisible, are kept by observable properties and applied when the matching
 * view is built. Later changes are pushed straight to the stored views. The two update callbacks
 * forward to memberCard, so they only take effect after a member card item has been built.
 */
package com.jalverel.helpontour.Modules.Profile.Views

import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Modules.Profile.ProfileFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.ProfileItem
import com.jalverel.helpontour.UIConfigComponents.toColorStateList
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

class ProfileView : AnkoComponent<ProfileFragment> {

    /**
     * Set by createView. fillCountry and getTitle read resources through it, so before createView
     * the country prompt is not shown and getTitle returns null.
     */
    private var ankoContext: AnkoContext<ProfileFragment>? = null

    /**
     * Exists only when the config holds a change-country item; fillCountry writes its text.
     */
    private var countryTextItemView: ProfileTextItemView? = null
    var memberCard: ProfileMemberCard? = null
    private var memberBadge: ProfileMemberBadge? = null
    private var copyPushTokenButton: Button? = null

    /**
     * Before the badge exists, the value is only stored, and the badge's init block applies it
     * when the badge is created.
     */
    var memberBadgeVisible: Boolean by Delegates.observable(false) { _, _, new ->
        memberBadge?.visibility = if (new) View.VISIBLE else View.GONE
    }

    /**
     * The button is created GONE and this observer only acts on it once it exists, so the value
     * must be assigned after createView to show the button.
     */
    var copyPushTokenVisible: Boolean by Delegates.observable(false) { _, _, new ->
        copyPushTokenButton?.visibility = if (new) View.VISIBLE else View.GONE
    }

    /**
     * Each assignment refreshes the country row; the row also reads this value when it is built.
     */
    var country: String? by Delegates.observable(null as String?) { _, _, new ->
        fillCountry(new)
    }

    var onChangeEmailTap: () -> Unit = { }
    var onChangeUsernameTap: () -> Unit = { }

    var onChangePostalCodeTap: () -> Unit = { }

    var onSignOutTap: () -> Unit = { }

    var onCopyPushToken: () -> Unit = {}

    /**
     * Called for web-page rows with that item's configured title and url.
     */
    var onTapOnItemWithLink: (title: String?, url: String?) -> Unit = { _: String?, _: String? ->  }

    var onPasswordTap: () -> Unit = { }

    var onChangeCountry: () -> Unit = { }

    /**
     * While memberCard is null, the getter returns null and an assigned value is dropped.
     */
    var onUpdateNameAndNumber: ((name: String, number: String) -> Unit)?
        get() { return memberCard?.onUpdate }
        set(value) { memberCard?.onUpdate = value }

    /**
     * Without a member card, the getter gives an empty lambda and assignments are lost.
     */
    var onUpdateAvatar: () -> Unit
        get() { return memberCard?.onAvatarUpdate ?: {} }
        set(value) { memberCard?.onAvatarUpdate = value }

    override fun createView(ui: AnkoContext<ProfileFragment>): ScrollView {
        ankoContext = ui

        return with(ui) {
            scrollView {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                topPadding = dip(16)
                bottomPadding = dip(16)
                // Lets the content scroll through the 16dp top and bottom padding instead of being
                // clipped at it.
                clipToPadding = false
                backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
                verticalLayout {
                    layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                    fillProfileItems(this)
                    val signOutButtonText = resources.getString(R.string.profile_sign_out)
                    button {
                        setTextColor(AppConfig.uiConfig.primaryButton.title.color.toColorStateList())
                        layoutParams = LinearLayout.LayoutParams(matchParent, dip(56)).apply {
                            margin = dip(16)
                        }
                        onSingleClick { onSignOutTap() }
                        setHeight(dip(56))
                        setWidth(matchParent)
                        backgroundColor = Color.parseColor("#00000000")
                        setTypeface(Font.semiboldTF())
                        setTextSize(16f)
                        // The spaces on both sides widen the visible text span of a button whose
                        // background is fully transparent.
                        setText(SpannableString("    " + signOutButtonText + "    "))
                        transformationMethod = null // to ignore all caps
                    }
                    // Kept so copyPushTokenVisible can toggle it later.
                    copyPushTokenButton = button {
                        visibility = View.GONE

                        layoutParams = LinearLayout.LayoutParams(matchParent, dip(56)).apply {
                            margin = dip(16)
                        }

                        onSingleClick { onCopyPushToken() }

                        setHeight(dip(56))
                        setWidth(matchParent)
                        backgroundColor = Color.parseColor("#00000000")
                        setTypeface(Font.semiboldTF())
                        setTextSize(16f)
                        text = SpannableString("    Tap to copy the FCM registration token    ")
                        transformationMethod = null // to ignore all caps
                    }
                }
            }
        }
    }

    /**
     * Null or blank shows the localized choose-country prompt. This needs both ankoContext and the
     * country row; if either is missing, nothing happens.
     */
    private fun fillCountry(country: String?) {
        if (country.isNullOrBlank()) {
            ankoContext?.let {
                it.ctx.getString(R.string.profile_choose_country)?.let { countryTextItemView?.setText(it) }
            }
        } else {
            countryTextItemView?.setText(country)
        }
    }

    private fun fillProfileItems(vm: _LinearLayout) {
       var prevView: View? = null
        // Each item adds a gap to the bottom margin of the last built row: 16dp if the item is a
        // separator, 1dp otherwise. prevView is then cleared. For example, text, separator, text
        // gives the first row +16dp, and the second row gets nothing because separators never set
        // prevView. The last row gets no extra gap.
        AppConfig.uiConfig.privateProfile.nativeProfileItems.forEachIndexed { index, item ->
            // Grow the gap below the previous item: wide before a separator, thin otherwise
            prevView?.let {
                val bottomMargin = if(item.isSeparator) vm.dip(16) else vm.dip(1)
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = params.bottomMargin + bottomMargin
                prevView = null
            }

            when {
                // The country row starts with an empty title; fillCountry supplies its text right
                // after.
                item.isChangeCountry -> vm.ankoView({ ProfileTextItemView(it, "", false) }, 0) {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(60)).apply {
                        // Only the first configured item gets a 16dp top margin.
                        topMargin = if(index == 0) dip(16) else dip(0)
                    }
                    onSingleClick { onItemClick(item) }
                    countryTextItemView = this
                    fillCountry(country)
                    prevView = this
                }
                // The card gets 16dp on all sides, and the next item's gap is added to its bottom
                // margin.
                item.isMemberCard -> vm.ankoView({ ProfileMemberCard(it) }, 0) {
                    memberCard = this
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                        margin = dip(16)
                    }
                    prevView = memberCard
                }
                item.isMemberBadge -> vm.ankoView({ ProfileMemberBadge(it) }, 0) {
                    memberBadge = this
                    memberBadge?.visibility = if(memberBadgeVisible) View.VISIBLE else View.GONE
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(60)).apply {
                        topMargin = if(index == 0) dip(16) else dip(0)
                    }
                    prevView = memberBadge
                }
                // Separators create no view; they only widen the gap below the previous row.
                item.isSeparator -> {}
                else -> vm.ankoView({ ProfileTextItemView(it, getTitle(item) ?: "", showArrow(item)) }, 0) {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(60)).apply {
                        topMargin = if(index == 0) dip(16) else dip(0)
                    }
                    onSingleClick { onItemClick(item) }
                    prevView = this
                }
            }
        }
    }

    /**
     * The first matching flag wins, so a web-page flag takes precedence over any other flag on the
     * same item. Items that match none of these do nothing on tap.
     */
    private fun onItemClick(uiItemConfig: ProfileItem) = when {
        uiItemConfig.isWebPage -> onTapOnItemWithLink(uiItemConfig.title, uiItemConfig.url)
        uiItemConfig.isChangeCountry -> onChangeCountry()
        uiItemConfig.isChangeEmail -> onChangeEmailTap()
        uiItemConfig.isChangePassword -> onPasswordTap()
        uiItemConfig.isChangePostalCode -> onChangePostalCodeTap()
        uiItemConfig.isChangeUsername -> onChangeUsernameTap()
        else -> {}
    }

    /**
     * Resource titles need ankoContext, so they are null if this is called before createView. The
     * change-country item returns null because its text comes from fillCountry.
     */
    private fun getTitle(item: ProfileItem): String? = when {
        item.isWebPage -> item.title
        item.isChangeCountry -> null
        item.isChangeEmail -> ankoContext?.ctx?.resources?.getString(R.string.profile_email)
        item.isChangePassword -> ankoContext?.ctx?.resources?.getString(R.string.profile_password)
        item.isChangePostalCode -> ankoContext?.ctx?.resources?.getString(R.string.profile_postal_code)
        item.isChangeUsername -> ankoContext?.ctx?.resources?.getString(R.string.profile_username)
        else -> null
    }

    /**
     * Web pages and the country row get no arrow.
     */
    private fun showArrow(item: ProfileItem) = item.isChangeUsername
            || item.isChangeEmail
            || item.isChangePassword
            || item.isChangePostalCode
}
