/*
 * Factory contract for creating chat message cells from a context.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import android.content.Context

interface ChatMessageCellBuilder {
    fun createCell(context: Context): ChatMessageCell
}
