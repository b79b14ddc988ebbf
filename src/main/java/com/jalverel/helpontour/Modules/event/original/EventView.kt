/*
 * Builds an event screen in code with Anko: a vertical layout holding an error view and a
 * scrolling content view, and setErrorState shows one of them and hides the other. Construction
 * builds both views, assigns the lateinit text and progress fields, and creates a fixed pool of
 * hidden link buttons. The owner then fills text through the setters and passes links to setLinks,
 * which shows one pooled button per link. Taps go back out through onLinkTap, onBackButtonTap and
 * onContactSupportTap, which are read at tap time, so they can be assigned after construction.
 */
package com.jalverel.helpontour.Modules.event.original

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.EmptyScreenView
import com.jalverel.helpontour.Components.PrimaryButton
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.addLink
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.Event

import java.net.URL

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class EventView(context: Context) : _LinearLayout(context) {

    companion object {
        /**
         * Every pooled PrimaryButton gets this id. updateLinkButtons calls findViewById on each
         * wrapper layout, so each lookup finds only the button inside that wrapper.
         */
        private val kButtonId = R.id.event_view_button_id
        /**
         * Size of the link button pool built in createContentView. setLinks never shows more
         * buttons than this.
         */
        private const val maxLinkCount = 20
    }

    /**
     * These lateinit fields are assigned inside createContentView, which runs from init, so they
     * are set before any setter can be called.
     */
    private lateinit var informationView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var titleView: TextView
    private lateinit var progressIndicator: ProgressBar
    /**
     * Holds one wrapper layout per pooled button. The list index equals the link index that the
     * button passes to handleLinkButtonTap.
     */
    private var buttonLayouts: ArrayList<LinearLayout> = arrayListOf()
    var onLinkTap: ((url: URL) -> Unit)? = null
    var onBackButtonTap: (() -> Unit)? = null
    var onContactSupportTap: (() -> Unit)? = null
    /**
     * Holds the list last passed to setLinks. handleLinkButtonTap indexes into it when a button is
     * tapped, not when the button is built.
     */
    private var links: List<LinkUIModelInterface> = emptyList()
    private val config: Event = AppConfig.uiConfig.event
    private val backgroundColorConfig: String = AppConfig.uiConfig.primaryBgColor
    private var errorView: ViewGroup
    private var contentView: ViewGroup

    init {
        clipToPadding = false
        backgroundColor = backgroundColorConfig.hexToColor()
        orientation = LinearLayout.VERTICAL
        // Both views are added to this layout in this order. The error view starts hidden, so the
        // content view shows first.
        errorView = createErrorView()
        contentView = createContentView()
        errorView.visibility = View.GONE
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
    }

    fun setInformation(information: String) {
        informationView.text = information
    }

    fun setLinks(newLinks: List<LinkUIModelInterface>) {
        links = newLinks
        updateLinkButtons()
    }

    fun setProgressBarVisible(isVisible: Boolean) {
        progressIndicator.isVisible = isVisible
    }

    /**
     * Both views stay attached to the layout. Only their visibility changes, so switching back and
     * forth does not rebuild anything.
     */
    fun setErrorState(errorState: Boolean) {
        errorView.isVisible = errorState
        contentView.isVisible = !errorState
    }

    /**
     * Adds a link span for the support title to the error message. A tap on the span calls
     * onContactSupportTap if one is set.
     */
    private fun createErrorInfo() = SpannableString(context.getString(R.string.event_error_message)).apply {
        val supportLink = context.getString(R.string.event_error_support_link_title)
        addLink(supportLink, R.color.white.toColor(), Font.semiboldTF()) { onContactSupportTap?.invoke() }
    }

    private fun createErrorView(): _RelativeLayout {
        val title = config.emptyScreen.title
        val subtitle = config.emptyScreen.subtitle
        val imageTint = backgroundColorConfig.hexToColor()
        // The error view fills this layout through match-parent params. Its back button calls
        // onBackButtonTap.
        return ankoView({ EmptyScreenView(it, title, subtitle, imageTint) }, theme = 0) {
            fillText(createErrorInfo())
            fillTitle(context.getString(R.string.event_error_title))
            showEventBackButton { onBackButtonTap?.invoke() }
        }.apply { layoutParams = LayoutParams(matchParent, matchParent) }
    }

    private fun createContentView(): ScrollView {
        return scrollView {
            verticalLayout {
                topPadding = dip(32)
                horizontalPadding = dip(16)
                progressIndicator = progressBar {
                    setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
                    visibility = View.GONE
                }
                titleView = textView { setupConfig(config.titleLabel) }
                subtitleView = textView { setupConfig(config.dateAndLocationLabel) }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(8)
                    bottomMargin = dip(16)
                }
                // Hidden pool of link buttons; updateLinkButtons shows one per link
                buttonLayouts = arrayListOf()
                // Fixed pool of maxLinkCount buttons, built once and reused. Links past the pool
                // get no button.
                for (i in 0 until maxLinkCount) {
                    buttonLayouts.add(
                        buttonLayout(
                            buttonTitle = "",
                            offset = 16
                        ) {
                            // Each button captures its own index i and reads links[i] only when
                            // tapped. Because of this, reused buttons follow whatever list was set
                            // most recently.
                            handleLinkButtonTap(position = i)
                        }.apply { visibility = View.GONE }
                    )
                }
                informationView = textView {
                    id = R.id.event_info
                    setupConfig(config.infoLabel)
                    setLineSpacing(9f, 1f)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(32)
                }
                // Adds an empty 30dp spacer after the information text, at the bottom of the
                // scrolling content.
                view().lparams(wrapContent, dip(30))
            }
        }
    }

    private fun updateLinkButtons() {
        // Shows one button per link and gives it the link title. For example, 3 links make buttons
        // 0–2 visible and hide buttons 3–19. With 25 links, all 20 buttons show, links 20–24 are
        // skipped, and the hide range below is empty.
        links.forEachIndexed { index, link ->
            if (index >= buttonLayouts.size) return@forEachIndexed
            buttonLayouts[index].visibility = View.VISIBLE
            buttonLayouts[index].findViewById<PrimaryButton>(kButtonId).fill(link.title)
        }
        (links.size until buttonLayouts.size).forEach {
            buttonLayouts[it].visibility = View.GONE
        }
        // Sets the gap above the information text again on every update. The gap is 32dp when any
        // link buttons are shown and 0 when none are, so the text then follows the subtitle's 16dp
        // bottom margin.
        informationView.lparams(wrapContent, wrapContent) {
            topMargin = if (links.isEmpty()) 0 else dip(32)
        }
    }

    /**
     * position is the index captured when the button was built. A button is visible only while its
     * index is below links.size.
     */
    internal fun handleLinkButtonTap(position: Int) {
        onLinkTap?.invoke(links[position].url)
    }

    /**
     * Builds a vertical wrapper with offset dp of top padding, holding a full-width PrimaryButton
     * 56dp high. Taps go through onSingleClick to onButtonTap.
     */
    private fun ViewManager.buttonLayout(
        buttonTitle: String,
        offset: Int,
        onButtonTap: () -> Unit
    ): LinearLayout = verticalLayout {
        topPadding = dip(offset)
        val button = ankoView({ PrimaryButton(it) }, theme = 0) {
            id = kButtonId
            onSingleClick {
                onButtonTap()
            }
        }
        button.fill(buttonTitle, null)
        button.lparams(matchParent, dip(56))
    }

}
