package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.view.ViewManager
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko.custom.ankoView

/**
 * This is an Anko DSL builder; theme 0 applies no theme override.
 */
inline fun ViewManager.mentionPicker(config: CommentsScreen.UsernamePicker, init: MentionPicker.() -> Unit = {}): MentionPicker {
    return ankoView({ MentionPicker(it, config) }, 0, init)
}
