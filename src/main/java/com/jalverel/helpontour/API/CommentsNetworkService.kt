/*
 * Groups the comment-thread calls behind one object: fetching and posting messages, reporting
 * comments, blocking users and looking up mention names. Each call is handed straight to a request
 * object that is created once with the service, and the answer comes back through the caller's
 * completion. Mention lookup exists only when a usernames URL is given.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.API.Requests.BlockUserRequest
import com.jalverel.helpontour.API.Requests.BlockUserRequestImpl
import com.jalverel.helpontour.API.Requests.GetMessagesRequest
import com.jalverel.helpontour.API.Requests.GetMessagesRequestImpl
import com.jalverel.helpontour.API.Requests.MentionNamesRequest
import com.jalverel.helpontour.API.Requests.MentionNamesRequestImpl
import com.jalverel.helpontour.API.Requests.PostMessageRequest
import com.jalverel.helpontour.API.Requests.PostMessageRequestImpl
import com.jalverel.helpontour.API.Requests.PostReportRequest
import com.jalverel.helpontour.API.Requests.PostReportRequestImpl

class CommentsNetworkService(private val usernamesUrl: String?) {
    private val getMessagesRequest: GetMessagesRequest = GetMessagesRequestImpl()
    private val postMessageRequest: PostMessageRequest = PostMessageRequestImpl()
    private val postReportRequest: PostReportRequest = PostReportRequestImpl()
    private val blockUserRequest: BlockUserRequest = BlockUserRequestImpl()
    /**
     * Null when usernamesUrl is null, which turns loadMentionNames into a no-op.
     */
    private val mentionNamesRequest: MentionNamesRequest? = usernamesUrl?.let { MentionNamesRequestImpl(it) }

    fun getMessages(
        link: String,
        completion: GetMessagesRequest.Completion
    ) {
        getMessagesRequest.execute(link, completion)
    }

    fun postMessage(
        link: String,
        text: String,
        replyToMessageId: Int?,
        completion: PostMessageRequest.Completion
    ) {
        // replyToMessageId is forwarded as is, null included; how it is sent is up to the request.
        postMessageRequest.execute(link, text, replyToMessageId, completion)
    }

    fun postCommentReport(
        commentId: Int,
        completion: PostReportRequest.Completion
    ) {
        postReportRequest.reportComment(commentId, completion)
    }

    fun blockUser(
        userId: Int,
        completion: BlockUserRequest.Completion
    ) {
        blockUserRequest.blockUser(userId, completion)
    }

    fun loadMentionNames(
        query: String,
        completion: MentionNamesRequest.Completion
    ) {
        // Without a mention request nothing runs and the completion is never called, so callers
        // must not wait on it.
        mentionNamesRequest?.execute(query, completion)
    }
}
