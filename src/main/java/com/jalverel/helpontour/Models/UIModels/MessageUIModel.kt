/*
 * Holds one chat message ready for display: its id, author with optional profile and avatar links,
 * date, body and a replaceable list of link spans.
 */
package com.jalverel.helpontour.Models.UIModels

class MessageUIModel(val id: Int,
                     val author: String,
                     val authorLink: String?,
                     val avatarLink: String?,
                     val date: String,
                     val body: String,
                     var links: MutableList<MessageURL>) {

    class MessageURL(val url: String,
                     val start: Int,
                     var length: Int,
                     val isMention: Boolean)
}
