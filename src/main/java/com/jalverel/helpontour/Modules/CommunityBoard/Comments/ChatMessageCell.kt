/*
 * Contract for a chat row: bind a message, report tapped links via an optional callback.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import com.jalverel.helpontour.Models.UIModels.MessageUIModel

interface ChatMessageCell {
    fun setupWithItem(item: MessageUIModel)
    var onLinkTap: ((MessageUIModel.MessageURL) -> Unit)?
}
