package com.jalverel.helpontour.Modules.notifications

/**
 * Display-ready texts of one notification row; isUnread shows the unread dot.
 */
class NotificationUIModel(
    val title: String?,
    val text: String,
    val sentAtFormatted: String,
    val isUnread: Boolean
)
