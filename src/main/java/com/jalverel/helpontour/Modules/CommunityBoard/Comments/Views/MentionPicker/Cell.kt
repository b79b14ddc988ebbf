/*
 * Holds one row of the list: its kind, and optional text and index, both null by default.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

internal class Cell(
    val type: CellType,
    val value: String? = null,
    val index: Int? = null) {

    enum class CellType {
        LOADING_CELL,
        MENTION_CELL,
    }
}
