/*
 * Shows one livestream chat message as one styled "author: body" text line. setupWithItem fills
 * it: body link offsets are shifted past the author prefix, the author name is added as a mention
 * link, each link is styled from config and its tap goes to onLinkTap.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.addLink
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.ChatMessageCell
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textView
import org.jetbrains.anko._LinearLayout

class LivestreamChatMessageCell(context: Context) : _LinearLayout(context), ChatMessageCell {
    private val uiConfig = AppConfig.uiConfig.livestream.comments.messageItem
    private lateinit var textView: TextView

    override var onLinkTap: ((MessageUIModel.MessageURL) -> Unit)? = null
    var onLongPress: (() -> Unit)? = null

    init {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        orientation = VERTICAL

        textView = textView {
            // Lets the clickable link spans added in setupWithItem respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            uiConfig.bodyLabel.apply(this)

            // The text view handles its own touches for links, so it needs its own long-press
            // listener; returning true consumes the event.
            setOnLongClickListener {
                onLongPress?.invoke()
                true
            }
        }.apply {
            val padding = context.dip(10)
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = padding
                rightMargin = padding
                leftMargin = padding
                bottomMargin = padding
            }
        }

        setOnLongClickListener {
            onLongPress?.invoke()
            true
        }
    }

    override fun setupWithItem(item: MessageUIModel) {
        val prefix = "${item.author}: "
        val spannableBuilder = SpannableString(prefix + item.body)
        val config = AppConfig.uiConfig.livestream.comments.messageItem

        for (link in item.links.map {
            // Body link offsets count from the start of the body, so adding the prefix length
            // moves them into the combined text, e.g. author "ann" gives prefix "ann: " of length
            // 5, and a body link at 3 starts at 8.
            MessageUIModel.MessageURL(it.url, prefix.length + it.start, it.length, it.isMention)
        }.toMutableList().apply {
            // The author name spans the prefix from 0 to its length and is always styled as a
            // mention; a null author link becomes an empty URL.
            add(MessageUIModel.MessageURL(item.authorLink ?: "", 0, prefix.length, true))
        }) {
            val font = if (link.isMention) config.usernameLabel.font.toTypeface() else config.bodyLabel.font.toTypeface()
            val color = if (link.isMention) config.usernameLabel.color.hexToColor() else config.bodyLabel.color.hexToColor()

            spannableBuilder.addLink(
                link.start..link.start + link.length,
                color,
                font,
                !link.isMention) {
                    onLinkTap?.invoke(link)
            }
        }

        textView.text = spannableBuilder
    }
}
