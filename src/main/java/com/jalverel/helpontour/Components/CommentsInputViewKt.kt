package com.jalverel.helpontour.Components

import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Builds the view with both configs, then runs init on it before it is added.
 */
fun ViewManager.commentsInputView(
        uiConfig: CommentsScreen.InputField,
        replyUIConfig: CommentsScreen.ReplyBanner,
        init: (CommentsInputView).() -> Unit = {}
) = ankoView(
        factory = { CommentsInputView(it, uiConfig, replyUIConfig) },
        theme = 0,
        init = init
)
