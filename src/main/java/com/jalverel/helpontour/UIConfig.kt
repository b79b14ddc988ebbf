/*
 * Holds the app's appearance and behaviour settings, decoded from JSON by kotlinx.serialization
 * into one UIConfig tree built from the component classes. The JSON comes either from the bundled
 * config.json asset or from a string the caller passes in, and both paths use the same nonstrict
 * parser. Extension functions below the class read fixed entries from that tree. Six of them pick
 * fonts by fixed keys, and the last turns the primary background hex string into a colour.
 */
package com.jalverel.helpontour

import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.UIConfigComponents.CentralButton
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import com.jalverel.helpontour.UIConfigComponents.CommunityBoard
import com.jalverel.helpontour.UIConfigComponents.EmailVerification
import com.jalverel.helpontour.UIConfigComponents.Event
import com.jalverel.helpontour.UIConfigComponents.FeedParams
import com.jalverel.helpontour.UIConfigComponents.Font
import com.jalverel.helpontour.UIConfigComponents.Home
import com.jalverel.helpontour.UIConfigComponents.InputView
import com.jalverel.helpontour.UIConfigComponents.JoinAndShopWeb
import com.jalverel.helpontour.UIConfigComponents.Livestream
import com.jalverel.helpontour.UIConfigComponents.Menu
import com.jalverel.helpontour.UIConfigComponents.NavigationTitle
import com.jalverel.helpontour.UIConfigComponents.NewPostScreen
import com.jalverel.helpontour.UIConfigComponents.NotificationCenter
import com.jalverel.helpontour.UIConfigComponents.PickerScreen
import com.jalverel.helpontour.UIConfigComponents.PrimaryButton
import com.jalverel.helpontour.UIConfigComponents.PrivateProfile
import com.jalverel.helpontour.UIConfigComponents.ProfileUpdateAttributeScreen
import com.jalverel.helpontour.UIConfigComponents.Signin
import com.jalverel.helpontour.UIConfigComponents.Signup
import com.jalverel.helpontour.UIConfigComponents.Tabbar
import com.jalverel.helpontour.UIConfigComponents.Tour
import com.jalverel.helpontour.UIConfigComponents.Updates
import com.jalverel.helpontour.UIConfigComponents.WebTour

import kotlin.io.readBytes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class UIConfig (
    @SerialName("base-url")
    val baseUrl: String,
    @SerialName("support-email")
    val supportEmail: String,
    val shop: JoinAndShopWeb,
    val join: JoinAndShopWeb,
    @SerialName("display-welcome-page")
    val displayWelcomePage: Boolean,
    @SerialName("ar-available-only-for-members")
    val arAvailableOnlyForMembers: Boolean,
    val fonts: Map<String, Font>,
    @SerialName("primary-button")
    val primaryButton: PrimaryButton,
    @SerialName("primary-bg-color")
    val primaryBgColor: String,
    @SerialName("primary-text-color")
    val primaryTextColor: String,
    @SerialName("icon-color")
    val iconColor: String,
    @SerialName("central-button")
    val centralButton: CentralButton,
    @SerialName("navigation-title")
    val navigationTitle: NavigationTitle,
    val event: Event,
    @SerialName("profile-update-attribute-screen")
    val profileUpdateAttributeScreen: ProfileUpdateAttributeScreen,
    @SerialName("input-view")
    val inputView: InputView,
    @SerialName("private-profile")
    val privateProfile: PrivateProfile,
    val tabbar: Tabbar,
    val home: Home,
    val signup: Signup,
    val signin: Signin,
    val tour: Tour,
    @SerialName("web-tour")
    val webTour: WebTour? = null,
    val updates: Updates,
    @SerialName("community-board")
    val communityBoard: CommunityBoard,
    @SerialName("feed-params")
    val feedParams: FeedParams,
    val menu: Menu? = null,
    @SerialName("picker-screen")
    val pickerScreen: PickerScreen,
    @SerialName("notification-center")
    val notificationCenter: NotificationCenter,
    @SerialName("community-board-chat")
    val communityBoardChat: CommentsScreen,
    val livestream: Livestream,
    @SerialName("new-post-screen")
    val newPostScreen: NewPostScreen,
    @SerialName("email-verification")
    val emailVerification: EmailVerification,
    @SerialName("subscription-method")
    private val _subscriptionMethod: String
) {
    // Unknown values fall back to NONE
    val subscriptionMethod: SubscriptionMethod
        get() = SubscriptionMethod.getFromValue(_subscriptionMethod) ?: SubscriptionMethod.NONE

    // serializer() here is the generated serializer for UIConfig, which both loaders pass to the
    // parser.
    companion object {
        /**
         * Nothing is cached, so each call opens, reads and parses the asset again and returns a
         * new UIConfig. The use block closes the stream even when parsing throws.
         */
        fun loadFromFile(): UIConfig {
            // The config must be bundled as config.json in the app assets; open throws if it is
            // not there.
            // The nonstrict parser ignores JSON keys that have no matching property, so extra keys
            // in the config do not break loading. The whole asset is read into memory and decoded
            // as UTF-8 before parsing.
            return App.context.assets.open("config.json").use { inputStream ->
                Json.nonstrict.parse(serializer(), inputStream.readBytes().toString(Charsets.UTF_8))
            }
        }

        /**
         * Parses the given text with the same nonstrict rules as loadFromFile but without touching
         * assets. Malformed JSON or a missing required key makes parse throw, so no partly filled
         * config is returned.
         */
        fun loadFromJsonString(content: String): UIConfig {
            return Json.nonstrict.parse(serializer(), content)
        }
    }
}

/**
 * Main regular [Font] instance from [UIConfig].
 */
fun UIConfig.mainRegularFont() = fonts.getValue("main-regular")

/**
 * Main bold [Font] instance from [UIConfig].
 */
fun UIConfig.mainBoldFont() = fonts.getValue("main-bold")

/**
 * Main semibold [Font] instance from [UIConfig].
 */
fun UIConfig.mainSemiboldFont() = fonts.getValue("main-semibold")

/**
 * Additional regular [Font] instance from [UIConfig].
 */
fun UIConfig.additionalRegularFont() = fonts.getValue("additional-regular")

/**
 * Additional bold [Font] instance from [UIConfig].
 */
fun UIConfig.additionalBoldFont() = fonts.getValue("additional-bold")

/**
 * Additional light [Font] instance from [UIConfig].
 */
fun UIConfig.additionalLightFont() = fonts.getValue("additional-light")

/**
 * The hex string is converted on every read of this property, and the result is not stored. What
 * happens with a badly formed colour string depends on hexToColor, since the string is not checked
 * here.
 */
val UIConfig.primaryBackgroundColor get() = primaryBgColor.hexToColor()
