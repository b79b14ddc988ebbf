/*
 * Supplies comment-board chat cells by building a new CommentItemCell for each createCell call, so
 * callers can receive a ChatMessageCell without knowing the concrete cell type.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.cell_builder

import android.content.Context

import com.jalverel.helpontour.Modules.CommunityBoard.Comments.ChatMessageCell
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.ChatMessageCellBuilder
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.CommentItemCell

class CommunityBoardCellBuilder: ChatMessageCellBuilder {
    override fun createCell(context: Context): ChatMessageCell {
        return CommentItemCell(context)
    }
}
