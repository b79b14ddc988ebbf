/*
 * Holds a chat message as Gson decodes it and converts it into a MessageUIModel for display.
 * toUIModel drops any message that lacks a body, an author username or a send time. It then
 * formats the time and converts each URL entry. The private helpers below serve only that
 * conversion.
 */
package com.jalverel.helpontour.Models

import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/*
Message model
*/

data class Message(@SerializedName("id") val id: Int)
{
    @SerializedName("author")
    var author: Author? = null

    @SerializedName("body")
    var body: String? = null

    @SerializedName("sent_at")
    var sentAtDate: Date? = null

    @SerializedName("urls_in_comment")
    var urlsInComment: List<MessageURL>? = null
}

fun Message.toUIModel(): MessageUIModel? {
    val messageId: Int = this.id
    val messageBody: String? = this.body
    val author: Author? = this.author
    val messageSenderName: String? = author?.username
    val senderAvatarUrl: String? = author?.avatarUrl
    val senderPublicProfileUrl: String? = author?.publicProfileHtmlUrl
    val sentAt: Date? = this.sentAtDate

    // Any of these missing means the caller gets no UI model. The avatar and profile links may
    // still be null.
    if (messageBody == null || messageSenderName == null || sentAt == null) {
        return null
    }

    // Both SHORT formats follow the device locale and default time zone. A message sent today
    // shows only its clock time, and an older one also shows its date.
    val messageCreatedAt = if (sentAt.isToday()) {
        DateFormat.getTimeInstance(DateFormat.SHORT).format(sentAt)
    } else {
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(sentAt)
    }

    // Incomplete URL entries are skipped. A null list becomes an empty one, and the result is
    // copied into a mutable list.
    val mentionedUrls =
        this.urlsInComment?.mapNotNull(MessageURL::toUIModel) ?: emptyList()
    return MessageUIModel(
        id = messageId,
        author = messageSenderName,
        authorLink = senderPublicProfileUrl,
        avatarLink = senderAvatarUrl,
        date = messageCreatedAt,
        body = messageBody,
        links = mentionedUrls.toMutableList()
    )
}

private fun Date.isToday(): Boolean {
    val today = Calendar.getInstance()
    val calendar = Calendar.getInstance().apply { time = this@isToday }
    // Era, year and day of year must all match the current moment. A message from the same day
    // number in another year therefore counts as not today.
    return today[Calendar.ERA] == calendar[Calendar.ERA]
            && today[Calendar.YEAR] == calendar[Calendar.YEAR]
            && today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
}

/**
 * Returns null when url, start or length is missing. Copying them into locals lets the null checks
 * smart-cast them to non-null.
 */
private fun MessageURL.toUIModel(): MessageUIModel.MessageURL? {
    val url = url
    val start = start
    val length = length

    if (url == null || start == null || length == null) {
        return null
    }

    return MessageUIModel.MessageURL(
        url = url,
        start = start,
        length = length,
        isMention = isMention()
    )
}
