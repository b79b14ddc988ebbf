/*
 * Drives a comments screen for one thread URL: it loads messages page by page through the network
 * service, keeps them in MessagesStore under that URL, and publishes UI models and view flags as
 * LiveData. Stored messages run newest first: new posts are prepended, older pages are appended,
 * and a polling loop started after the first load refetches the first page every five seconds and
 * merges it into the store. The view reports text and cursor changes through onInputTextChanged
 * and onInputTextSelectionChanged, which drive @-mention lookup and reply prefixes. Edits made
 * here reach the view's field only through the replaceInputValue callback, so the view must set it
 * for inserts to appear.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.CommentsNetworkService
import com.jalverel.helpontour.API.Requests.BlockUserRequest
import com.jalverel.helpontour.API.Requests.GetMessagesRequest
import com.jalverel.helpontour.API.Requests.MentionNamesRequest
import com.jalverel.helpontour.API.Requests.PostMessageRequest
import com.jalverel.helpontour.API.Requests.PostReportRequest
import com.jalverel.helpontour.Data.MessagesStore
import com.jalverel.helpontour.Extensions.elementsEqual
import com.jalverel.helpontour.Extensions.withQueryParam
import com.jalverel.helpontour.Misc.Debouncer
import com.jalverel.helpontour.Models.Author
import com.jalverel.helpontour.Models.Message
import com.jalverel.helpontour.Models.toUIModel
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The urlString both addresses the thread on the server and keys the stored messages, so every
 * read and write to messagesStore uses it.
 */
class CommentsViewModel(
    private val urlString: String,
    private val messagesStore: MessagesStore,
    private val networkService: CommentsNetworkService
) : ViewModel() {

    companion object {
        /**
         * Size of the first page requested; mergePageMessages also treats a loaded page of exactly
         * this many messages as a full page that may overlap stored ones.
         */
        private const val pageSize = 10
        /**
         * Delay between first-page refreshes in scheduleUpdatesCheck.
         */
        private const val checkForUpdatesIntervalInMillis = 5000L
    }

    /**
     * Set by the view; invoked after a sent message is prepended to the list.
     */
    var scrollToLastComment: (() -> Unit)? = null
    /**
     * Set by the view to edit its text field: the string replaces the given range, and an empty
     * string with a null range clears the field after sending.
     */
    var replaceInputValue: ((String, IntRange?) -> Unit)? = null

    /**
     * URL of the next older page from the last response; null means there are no more pages, which
     * also hides the next-page indicator.
     */
    private var nextPageUrl: String? = null
    private val _comments = MutableLiveData<List<MessageUIModel>>()
    private val _isNoItemsVisible = MutableLiveData<Boolean>()
    private val _isNextPageActivityIndicatorVisible = MutableLiveData<Boolean>()
    private val _isProgressBarVisible = MutableLiveData<Boolean>()
    private val _isSendButtonEnabled = MutableLiveData<Boolean>()
    private val _isTextInputEnabled = MutableLiveData<Boolean>()
    private val _error = MutableLiveData<String>()
    private val _replyingToUserName = MutableLiveData<String>()

    val comments: LiveData<List<MessageUIModel>> get() = _comments
    val isNoItemsVisible: LiveData<Boolean> get() = _isNoItemsVisible
    val isNextPageActivityIndicatorVisible: LiveData<Boolean> get() = _isNextPageActivityIndicatorVisible
    val isSendButtonEnabled: LiveData<Boolean> get() = _isSendButtonEnabled
    val isTextInputEnabled: LiveData<Boolean> get() = _isTextInputEnabled
    val error: LiveData<String> get() = _error
    val isProgressBarVisible: LiveData<Boolean> get() = _isProgressBarVisible

    /**
     * Every assignment, including null, republishes the author name so the view can show or hide
     * the reply banner; the message id is sent as the reply target in sendMessage.
     */
    private var replyToMessage: MessageUIModel? by Delegates.observable<MessageUIModel?>(null) { _, _, _ ->
        _replyingToUserName.value = replyToMessage?.author
    }
    val replyingToUserName: LiveData<String> get() = _replyingToUserName

    private val _isMentionPickerVisible = MutableLiveData<Boolean>()
    val isMentionPickerVisible: LiveData<Boolean> get() = _isMentionPickerVisible

    /**
     * Non-null while the cursor sits inside an @-mention; any change refetches names, and null
     * hides the picker.
     */
    private var usernameFilter: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue)
            fetchMentions()

        _isMentionPickerVisible.value = newValue != null
    }

    private val _mentionPickerValues = MutableLiveData<List<String>>()
    val mentionPickerValues: LiveData<List<String>> get() = _mentionPickerValues

    private val _isMentionPickerActivityIndicatorVisible = MutableLiveData<Boolean>()
    val isMentionPickerActivityIndicatorVisible: LiveData<Boolean> get() = _isMentionPickerActivityIndicatorVisible
    private val userLookupDebouncer = Debouncer(300L)

    /**
     * Cursor position from the last selection change; findMentionNameFilterRange and
     * replyToMessageAtPosition read inputText up to it, so it must not exceed inputText's length.
     */
    private var lastSelectionStart: Int = 0
    private var inputText: String = ""

    init {
        // Preloads names for an empty filter so the picker has values before the first mention is
        // typed.
        fetchMentions()
    }

    /**
     * Restores the initial view flags and shows whatever messages are cached for the URL before
     * any network load answers.
     */
    fun resetState() {
        inputText = ""
        _isProgressBarVisible.value = false
        // Starting this as true keeps updateComments from reporting an empty cached list as no
        // items before the first load answers.
        _isNextPageActivityIndicatorVisible.value = true
        _error.value = null
        _isSendButtonEnabled.value = false
        _isTextInputEnabled.value = true
        _isNoItemsVisible.value = false
        _isMentionPickerVisible.value = false
        updateComments(messagesStore.getMessages(urlString))
    }

    fun dismissErrorMessage(){
        _error.value = null
    }

    fun onInputTextChanged(text: String) {
        inputText = text
        _isSendButtonEnabled.value = text.isNotEmpty()
    }

    fun onInputTextSelectionChanged(selStart: Int, selEnd: Int) {
        lastSelectionStart = selStart
        val filterRange = findMentionNameFilterRange()
        usernameFilter = filterRange?.let { inputText.substring(it) }
    }

    fun onMentionNameSelected(name: String) {
        findMentionNameFilterRange()?.let { range ->
            val replaceValue = name + " "
            inputText.replaceRange(range, replaceValue)
                .toString()
                .also { onInputTextChanged(it) }
            replaceInputValue?.invoke(replaceValue, range)

        }
    }

    /**
     * Replaces the stored messages with the first page and, on success, starts the update polling
     * loop.
     */
    fun loadMessages() {
        val url = getFirstPortionUrl()
        networkService.getMessages(url, object : GetMessagesRequest.Completion {
            override fun success(messages: List<Message>?, nextPage: String?) {
                nextPageUrl = nextPage
                _isNextPageActivityIndicatorVisible.value = nextPage != null
                messagesStore.saveMessages(urlString, messages.orEmpty())
                updateComments(messages)
                scheduleUpdatesCheck(WeakReference(this@CommentsViewModel))
            }

            override fun failure(error: ApiError) {
                _error.value = error.description
            }
        })
    }

    fun loadNextPage() {
        // requestedPage is captured so a late answer can be checked against the page still
        // pending; with no next page this does nothing.
        nextPageUrl?.also { requestedPage ->
            networkService.getMessages(requestedPage, object : GetMessagesRequest.Completion {
                override fun success(messages: List<Message>?, nextPage: String?) {
                    // Ignore responses for a page that is no longer the pending one
                    if (nextPageUrl != requestedPage)
                        return

                    nextPageUrl = nextPage
                    _isNextPageActivityIndicatorVisible.value = nextPage != null
                    appendPreviousMessages(messages)
                }

                override fun failure(error: ApiError) {
                    _error.value = error.description
                }
            })
        }
    }

    /**
     * Input is locked while the request runs; on failure the text stays in the field so the user
     * can send it again.
     */
    fun sendMessage() {
        val text = inputText
        if (text.isEmpty())
            return

        _isTextInputEnabled.value = false
        _isSendButtonEnabled.value = false
        networkService.postMessage(urlString, text, replyToMessage?.id, object : PostMessageRequest.Completion {
            override fun success(message: Message?) {
                _isTextInputEnabled.value = true
                _isSendButtonEnabled.value = false
                replyToMessage = null
                // Clears the view's field, then onInputTextChanged resets inputText and disables
                // the send button.
                replaceInputValue?.invoke("", null)
                onInputTextChanged("")
                appendNewMessage(message)
            }

            override fun failure(error: ApiError) {
                _isTextInputEnabled.value = true
                _isSendButtonEnabled.value = true
                _error.value = error.description
            }
        })
    }

    fun reportComment(commentId: Int) {
        _isProgressBarVisible.value = true
        networkService.postCommentReport(commentId, object : PostReportRequest.Completion {
            override fun success() {
                _isProgressBarVisible.value = false
            }

            override fun failure(error: ApiError) {
                _isProgressBarVisible.value = false
                _error.value = error.description
            }
        })
    }

    /**
     * The author id comes from stored messages, not from UI models; if the comment id is not
     * found, no request is made and no spinner shows. After a successful block the first page is
     * reloaded.
     */
    fun blockAuthorOfComment(commentId: Int) {
        messagesStore.getMessages(urlString)
            ?.firstOrNull { it.id == commentId }
            ?.author?.id
            ?.also {
                _isProgressBarVisible.value = true
                networkService.blockUser(it, object : BlockUserRequest.Completion {
                    override fun success() {
                        _isProgressBarVisible.value = false
                        loadMessages()
                    }

                    override fun failure(error: ApiError) {
                        _isProgressBarVisible.value = false
                        _error.value = error.description
                    }
                })
            }
    }

    fun replyToMessageAtPosition(position: Int) {
        comments.value
            ?.getOrNull(position)
            ?.also {
                replyToMessage = it

                val replaceValue = "@${it.author} "
                onInputTextChanged(
                    inputText.replaceRange(lastSelectionStart until lastSelectionStart, replaceValue)
                        .toString()
                )
                replaceInputValue?.invoke(replaceValue, lastSelectionStart until lastSelectionStart)
            }
    }

    fun dismissReply() {
        replyToMessage = null
    }

    private fun scheduleUpdatesCheck(viewModelReference: WeakReference<CommentsViewModel>) {
        // Reschedules itself before refreshing, so the loop repeats every interval while
        // viewModelScope is active; clearing the ViewModel cancels that scope and ends the loop.
        viewModelScope.launch {
            delay(checkForUpdatesIntervalInMillis)
            withContext(Dispatchers.Main) {
                viewModelReference.get()?.scheduleUpdatesCheck(viewModelReference)
                viewModelReference.get()?.updateFirstPage()
            }
        }
    }

    /**
     * The indicator is read back from nextPageUrl rather than from nextPage, because merging keeps
     * the old next page unless the stored messages are replaced.
     */
    private fun updateFirstPage() {
        val url = getFirstPortionUrl()
        networkService.getMessages(url, object : GetMessagesRequest.Completion {
            override fun success(messages: List<Message>?, nextPage: String?) {
                mergePageMessages(messages, nextPage)
                _isNextPageActivityIndicatorVisible.value = nextPageUrl != null
            }

            override fun failure(error: ApiError) {
                _error.value = error.description
            }
        })
    }

    private fun appendPreviousMessages(messages: List<Message>?) {
        // Older messages go after the stored ones because the list runs newest first.
        val previousMessages = messagesStore.getMessages(urlString).orEmpty() + messages.orEmpty()
        messagesStore.saveMessages(urlString, previousMessages)
        updateComments(previousMessages)
    }

    // Merges a freshly loaded first page into the stored messages when it overlaps them,
    // otherwise replaces the stored messages with the loaded page.
    private fun mergePageMessages(loadedMessages: List<Message>?, nextPage: String?) {
        loadedMessages?.also {
            fun saveToStore() {
                messagesStore.saveMessages(urlString, loadedMessages)
                nextPageUrl = nextPage
            }

            // Only a full page can overlap the stored head; a shorter page is the whole thread and
            // simply replaces it.
            if (loadedMessages.count() == pageSize) {
                val existingFirstPageMessages = (messagesStore.getMessages(urlString) ?: emptyList()).take(pageSize).toList()
                // An identical first page returns early, leaving the store and the published
                // comments untouched.
                if(existingFirstPageMessages == loadedMessages)
                    return

                // Merges only when the overlap is both the head of the stored list and the tail of
                // the loaded page; otherwise the store is replaced. Example: stored A..T (20) and
                // loaded X,Y,A..H give an overlap of A..H (8), so the result is X,Y,A..H followed
                // by the 12 stored messages after H, 22 in total.
                val messageIntersections = existingFirstPageMessages.filter { firstPageMessage -> loadedMessages.contains(firstPageMessage) }
                if (messageIntersections.isEmpty()) {
                    saveToStore()
                } else {
                    if(!existingFirstPageMessages.take(messageIntersections.count()).elementsEqual(messageIntersections)) {
                        saveToStore()
                    } else {
                        if(!loadedMessages.takeLast(messageIntersections.count()).elementsEqual(messageIntersections))
                            saveToStore()
                        else {
                            val existingMessages = messagesStore.getMessages(urlString).orEmpty()
                            val updatedMessages = loadedMessages + existingMessages.takeLast(existingMessages.count() - messageIntersections.count())
                            messagesStore.saveMessages(urlString, updatedMessages)
                        }
                    }
                }

            } else {
                saveToStore()
            }

            updateComments(messagesStore.getMessages(urlString))
        }
    }

    /**
     * Prepends the posted message, then refreshes the first page to pick up posts from other
     * users.
     */
    private fun appendNewMessage(message: Message?) {
        message
            ?.let { listOf(it) }
            ?.also { newMessage ->
                val updatedMessages = newMessage + (messagesStore.getMessages(urlString) ?: emptyList())
                messagesStore.saveMessages(urlString, updatedMessages)
                updateComments(updatedMessages)
                scrollToLastComment?.invoke()
                updateFirstPage()
            }
    }

    /**
     * Requests the first page by adding size=10 to the thread URL through withQueryParam.
     */
    private fun getFirstPortionUrl() =
        Uri.parse(urlString)
            .withQueryParam("size", pageSize)
            .toString()

    /** The latest list update; a newer one cancels it, so an older list never lands last. */
    private var commentsUpdate: Job? = null

    /**
     * Maps on a background coroutine, dropping messages whose toUIModel returns null, then
     * publishes on the main thread. No-items shows only for an empty list with no next page
     * pending.
     */
    private fun updateComments(messages: List<Message>?) {
        commentsUpdate?.cancel()
        commentsUpdate = GlobalScope.launch {
            val sortedComments =messages
                ?.mapNotNull { it.toUIModel() }
                .orEmpty()

            withContext(Dispatchers.Main) {
                _comments.value = sortedComments
                _isNoItemsVisible.value = sortedComments.isEmpty() && isNextPageActivityIndicatorVisible.value == false
            }
        }
    }

    /**
     * The filter is captured before debouncing, and a result is applied only if the filter is
     * unchanged when it arrives, so answers for outdated text are dropped. The spinner shows only
     * while no names are displayed; a failed lookup publishes null.
     */
    private fun fetchMentions() {
        val requestFilter = usernameFilter.orEmpty()
        if (mentionPickerValues.value.orEmpty().isEmpty())
            _isMentionPickerActivityIndicatorVisible.value = true

        userLookupDebouncer.debounceAction {
            loadMentionNames(requestFilter) {
                val existingFilter = usernameFilter.orEmpty()
                if (existingFilter == requestFilter) {
                    _isMentionPickerActivityIndicatorVisible.value = false
                    _mentionPickerValues.value = it
                }
            }
        }
    }

    /**
     * Returns the text after the last @ before the cursor, not counting the @, or null if there is
     * no @ or that text contains a space.
     */
    private fun findMentionNameFilterRange(): IntRange? {
        val text = inputText.substring(0, lastSelectionStart)
        val lastMentionStart = text.lastIndexOf("@")
        if (lastMentionStart >= 0) {
            val textBetweenCursorAndLastMention = text.substring(lastMentionStart)
            if(!textBetweenCursorAndLastMention.drop(1).contains(" "))
                return (lastMentionStart + 1) until lastSelectionStart
        }

        return null
    }

    private fun loadMentionNames(query: String, completion: (List<String>?) -> Unit) {
        networkService.loadMentionNames(query, object : MentionNamesRequest.Completion {
            override fun success(usernames: List<Author>?) {
                // Authors without a username are dropped; a failure passes null instead of a list.
                completion(usernames?.mapNotNull { it.username })
            }

            override fun failure(error: ApiError) {
                completion(null)
            }
        })
    }
}
