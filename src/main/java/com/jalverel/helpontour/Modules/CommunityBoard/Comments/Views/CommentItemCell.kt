/*
 * Builds one comment row for the community board chat in code with Anko: a 40dp rounded avatar on
 * the left, and to its right a column holding the username and a more button, the message body,
 * and a time label followed by a Reply button. All colours, fonts and sizes come from the message
 * item section of AppConfig's UI config. The init block runs during construction and assigns the
 * lateinit view references, which setupWithItem later fills with an item's author, date, linked
 * body and avatar. Taps are passed to nullable callback properties set by the owner, and a tap
 * does nothing while its callback is null.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import com.jalverel.helpontour.Misc.addLink
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.ChatMessageCell
import com.jalverel.helpontour.Modules.Updates.views.PostActionButton
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.UIConfigComponents.toColorStateList
import com.jalverel.helpontour.toDipFloat
import com.bumptech.glide.Glide

import kotlin.ranges.IntRange

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class CommentItemCell(context: Context) : _RelativeLayout(context), ChatMessageCell {

    /**
     * Styling for every part of the row, read once when the cell is built; setupWithItem reads the
     * same config again into a local of the same name.
     */
    private val uiConfig = AppConfig.uiConfig.communityBoardChat.messageItem

    /**
     * Called with the tapped link's model when a link span in the body is tapped.
     */
    override var onLinkTap: ((MessageUIModel.MessageURL) -> Unit)? = null

    var onAuthorTap: (() -> Unit)? = null
    var onMoreButtonTap: (() -> Unit)? = null
    var onReplyButtonTap: (() -> Unit)? = null

    /**
     * These references are assigned inside the init builders, so they are set before setupWithItem
     * can be called on the finished object.
     */
    private lateinit var avatarImageView: ImageView
    private lateinit var usernameTV: TextView
    private lateinit var bodyTV: TextView
    private lateinit var timeTV: TextView


    init {
        ankoView({ RoundedFrameLayout(it) }, theme = 0) {
            // A 20dp radius is half the 40dp width and height set below.
            setCornerRadius(20.toDipFloat())
            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundColor = uiConfig.avatar.backgroundColor.hexToColor()
                avatarImageView = this
            }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            // Tapping the avatar or the username calls the same onAuthorTap handler.
            onSingleClick { onAuthorTap?.invoke() }
        }.lparams(width = dip(40), height = dip(40)) {
            topMargin = dip(32)
            // The 24dp left margin plus the 40dp avatar width ends at 64dp, so the text column's
            // 76dp left margin leaves a 12dp gap.
            leftMargin = dip(24)
        }

        verticalLayout {
            constraintLayout {
                textView {
                    textColor = uiConfig.usernameLabel.color.hexToColor()
                    typeface = uiConfig.usernameLabel.font.toTypeface()
                    textSize = uiConfig.usernameLabel.fontSize
                    gravity = Gravity.CENTER_VERTICAL
                    usernameTV = this
                    onSingleClick { onAuthorTap?.invoke() }
                }.lparams(width = wrapContent, height = dip(uiConfig.usernameLabel.lineHeight)) {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                }
                ankoView({ PostActionButton(it) }, theme = 0) {
                    onSingleClick { onMoreButtonTap?.invoke() }
                }.lparams(width = wrapContent, height = wrapContent) {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            textView {
                // Lets clickable spans added in setupWithItem react to touches inside the body
                // text.
                movementMethod = LinkMovementMethod.getInstance()

                uiConfig.bodyLabel.apply(this)
                bodyTV = this
            }.lparams(width = matchParent, height = wrapContent)

            relativeLayout {
                textView {
                    // The Reply button is placed with RIGHT_OF this view's id, so the label needs
                    // a real id for that rule to have an anchor.
                    id = View.generateViewId()
                    uiConfig.timeLabel?.apply(this)
                    gravity = Gravity.CENTER_VERTICAL
                    timeTV = this
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }

                textView {
                    isClickable = true
                    isFocusable = true
                    text = "Reply"
                    // The Reply button is styled only when the config has a replyButton entry;
                    // otherwise it keeps the default TextView style.
                    uiConfig.replyButton?.let { replyButton ->
                        setTextColor(replyButton.title.color.toColorStateList())
                        typeface = replyButton.title.font.toTypeface()
                        textSize = replyButton.title.fontSize.toFloat()
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    onSingleClick { onReplyButtonTap?.invoke() }
                    // GONE takes the button out of layout entirely, so the time label stands
                    // alone.
                    visibility = if (uiConfig.isReplyButtonVisible) View.VISIBLE else View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                    leftMargin = dip(4)
                    addRule(RelativeLayout.RIGHT_OF, timeTV.id)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(3)
            }
        }.lparams(width = matchParent, height = wrapContent) {
            topMargin = dip(32)
            rightMargin = dip(24)
            leftMargin = dip(76)
            bottomMargin = dip(32)
        }
    }

    override fun setupWithItem(item: MessageUIModel) {
        usernameTV.text = item.author
        timeTV.text = item.date

        val messageBody = SpannableString(item.body)
        val uiConfig = AppConfig.uiConfig.communityBoardChat.messageItem
        for (link in item.links) {
            // The range runs from the link's start to start plus length, so start 5 and length 3
            // give 5..8.
            val range = IntRange(link.start, link.start + link.length)
            // Mentions take the username font and colour, and other links take the body's. The
            // fourth argument to addLink is true only for links that are not mentions.
            val typeface = if (link.isMention) uiConfig.usernameLabel.font.toTypeface() else uiConfig.bodyLabel.font.toTypeface()
            val color = if (link.isMention) uiConfig.usernameLabel.color.hexToColor() else uiConfig.bodyLabel.color.hexToColor()
            messageBody.addLink(range, color, typeface, !link.isMention) {
                // onLinkTap is read when the tap happens, so a callback assigned after setup is
                // still the one called.
                onLinkTap?.invoke(link)
            }
        }
        bodyTV.text = messageBody

        // Clearing the image (and any load still pending) when there is no avatar link keeps a view
        // set up again for another item from showing the previous author's avatar.
        item.avatarLink?.let {
            // Glide ties the request to this view's context and loads straight into the avatar
            // ImageView.
            Glide.with(context).load(it).into(avatarImageView)
        } ?: run {
            Glide.with(context).clear(avatarImageView)
            avatarImageView.setImageDrawable(null)
        }
    }
}
