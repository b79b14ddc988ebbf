/*
 * A list row tagged with its kind, optionally carrying a post.
 */
package com.jalverel.helpontour.Modules.Updates.views

import com.jalverel.helpontour.Models.UIModels.PostUIModel

/**
 * Only type is required, and post defaults to null when omitted.
 */
internal class Cell(val type: CellType, val post: PostUIModel? = null) {
    enum class CellType {
        CATEGORY_CELL,
        CREATE_POST_BUTTON_CELL,
        LOADING_CELL,
        POST_CELL
    }
}
