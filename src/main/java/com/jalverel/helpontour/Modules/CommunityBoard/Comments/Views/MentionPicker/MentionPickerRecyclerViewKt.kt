package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * This is an Anko DSL builder; theme 0 applies no theme override.
 */
inline fun ViewManager.mentionPickerRecyclerView(init: MentionPickerRecyclerView.() -> Unit = {}): MentionPickerRecyclerView {
    return ankoView({ MentionPickerRecyclerView(it) }, 0, init)
}
