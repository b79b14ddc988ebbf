/*
 * Builds a 48dp-high feed row with a date label, a like button and a comment-count badge, all
 * styled from the feed parameters in AppConfig. The init block builds the whole layout once and
 * stores the three child views in lateinit fields. The public setters later change only the text,
 * icon or visibility of those views. Taps are forwarded to the replaceable lambdas onLikeTap and
 * onCommentsTap. The extension function at the end lets this view be declared inside Anko layout
 * blocks.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.onSingleClick
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class PostControlsView (context: Context) : _RelativeLayout(context) {
    private val config = AppConfig.uiConfig.feedParams

    private lateinit var dateTextView: TextView
    private lateinit var likeButton: ButtonLayout
    private lateinit var commentsCountBadge: ButtonLayout

    /**
     * These callbacks are read when a tap happens, not when the click listener is set, so
     * assigning them after construction still takes effect; until then a tap does nothing.
     */
    var onLikeTap: () -> Unit = {}
    var onCommentsTap: () -> Unit = {}

    init {
        // A LinearLayout is horizontal by default, so the date, like button and badge sit side by
        // side, each only as wide as its content.
        linearLayout {
            dateTextView = textView {
                config.dateLabel.apply(this)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(
                width = wrapContent,
                height = matchParent)

            // No icon is set on the like button here; it stays without one until setLikes is
            // called.
            likeButton = ankoView({ ButtonLayout(it) }, theme = 0) {
                setIconFirst(true)

                setupImageView {
                    // The icon gets 12dp of space on the left and 4dp before the count text, and
                    // is centered in the button.
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        leftMargin = dip(12)
                        rightMargin = dip(4)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }

                setupTextView {
                    config.likeButton.titleLabel.apply(this)
                }

                onSingleClick {
                    onLikeTap()
                }
            }.lparams(
                width = wrapContent,
                height = matchParent)

            commentsCountBadge = ankoView({ ButtonLayout(it) }, theme = 0) {
                setIconFirst(true)

                setupImageView {
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        leftMargin = dip(12)
                        rightMargin = dip(4)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }

                setupTextView {
                    config.commentsBadge.titleLabel.apply(this)
                }

                // These are three tinted copies of the same badge icon, one each for the normal,
                // disabled and highlighted states.
                val normal = DrawableBuilder
                    .getImage(config.commentsBadge.icon, hexToColor(config.commentsBadge.iconColor.normal))
                val disabled = DrawableBuilder
                    .getImage(config.commentsBadge.icon, hexToColor(config.commentsBadge.iconColor.disabled))
                val highlighted = DrawableBuilder
                    .getImage(config.commentsBadge.icon, hexToColor(config.commentsBadge.iconColor.highlighted))

                // If any of the three images comes back null, no state list is built and setIcon
                // is not called for the badge.
                if (normal != null && disabled != null && highlighted != null) {
                    setIcon(DrawableBuilder.stateListDrawable({ normal }, { disabled }, { highlighted }))
                }

                onSingleClick {
                    onCommentsTap()
                }
            }.lparams(
                width = wrapContent,
                height = matchParent)
        }.lparams(
            width = matchParent,
            height = dip(48))
    }

    fun setDate(date: String) {
        dateTextView.text = date
    }

    /**
     * The icon is chosen by isLiked, selected or unselected, and drawn with one fixed color.
     * Unlike the badge, it has no state list, and the result of getImage is passed straight to
     * setIcon.
     */
    fun setLikes(likesCount: String, isLiked: Boolean) {
        val normal = if (isLiked)
            DrawableBuilder.getImage(config.likeButton.iconSelected, config.likeButton.iconColor)
        else
            DrawableBuilder.getImage(config.likeButton.iconUnselected, config.likeButton.iconColor)

        likeButton.setIcon(normal)
        likeButton.setText(likesCount)
    }

    fun setCommentsCount(count: String) {
        commentsCountBadge.setText(count)
    }

    /**
     * GONE removes the badge from layout so its width collapses, rather than leaving an empty gap
     * as INVISIBLE would.
     */
    fun setCommentsBadgeVisible(visible: Boolean) {
        commentsCountBadge.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/**
 * Creates a PostControlsView, adds it to the current parent and runs init on it, so callers can
 * assign onLikeTap and onCommentsTap inline.
 */
fun ViewManager.postControlsView(init: PostControlsView.() -> Unit = {}): PostControlsView {
    return ankoView({ PostControlsView(it)}, theme = 0, init = init)
}
