/*
 * Shows a paged list of comments for a link and lets the user reply, mention users, report
 * comments and block authors. onCreate builds a CommentsViewModel from the link and optional
 * usernames URL stored in the arguments. It then attaches LiveData observers and starts loading.
 * onCreateView builds the views with Anko, and setup forwards input and cell-visibility events to
 * the view model. The adapter callbacks set in init send mentions and usernames to in-app profile
 * navigation and all other links to the external browser.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.FileMessagesStore
import com.jalverel.helpontour.Extensions.openGlobalTurbolink
import com.jalverel.helpontour.Extensions.openUrlInExternalBrowser
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.RecyclerViewCellVisibilityManager
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.CommentsView
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.cell_builder.CommunityBoardCellBuilder
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Utils

import java.lang.ref.WeakReference

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class CommentsFragment : NavigationChildFragment() {

    companion object {
        private val linkArgumentId = "linkArgumentId"
        private val usernamesUrlArgumentId = "usernamesUrlArgumentId"

        /**
         * Both values go into the arguments bundle, so they survive fragment re-creation. The link
         * getter reads its value with !!, so a fragment made without create fails when onCreate
         * reads it.
         */
        fun create(link: String, usernamesUrl: String?): CommentsFragment {
            val bundle = Bundle()
            bundle.putString(linkArgumentId, link)
            bundle.putString(usernamesUrlArgumentId, usernamesUrl)

            val fragment = CommentsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val adapter: CommentsAdapter = CommentsAdapter(CommunityBoardCellBuilder(), AppConfig.uiConfig.communityBoardChat)
    /**
     * This is null before onCreateView and after the view is destroyed, so every use goes through
     * ?. and does nothing at those times.
     */
    private val commentsView: CommentsView? get() = view as? CommentsView
    private val isTransitionToUserProfileEnabled = AppConfig.uiConfig.communityBoardChat.messageItem.isTransitionToUserProfileEnabled
    private val link: String get() = arguments?.getString(linkArgumentId)!!
    private val usernamesUrl: String? get() = arguments?.getString(usernamesUrlArgumentId)

    /**
     * Assigned in onCreate. The adapter callbacks set in init read it only when a cell is tapped,
     * and cells exist only after onCreate.
     */
    lateinit var viewModel: CommentsViewModel
    private var cellVisibilityManager: RecyclerViewCellVisibilityManager? = null

    init {
        // These are registered in init, before arguments or a view exist. They read
        // navigationFragment, activity and viewModel only when invoked.
        adapter.onMoreButtonTap = { handleMoreButtonTap(it) }
        adapter.onReplyPressed = {
            viewModel.replyToMessageAtPosition(it)
            commentsView?.setFocusToInputView()
        }
        // A mention opens a profile only when the config allows it and the weak navigation
        // reference is still alive; otherwise the tap is ignored. Any other URL opens outside the
        // app.
        adapter.onLinkPressed = { url: MessageUIModel.MessageURL ->
            if (url.isMention) {
                val navFragment = navigationFragment?.get()
                if (isTransitionToUserProfileEnabled && navFragment != null) {
                    activity?.openGlobalTurbolink(url.url, navFragment)
                }
            }
            else {
                activity?.openUrlInExternalBrowser(url.url)
            }
        }
        // A null username, a disabled config flag or a cleared navigation reference makes the tap
        // a no-op.
        adapter.onUsernamePressed = {
            val navFragment = navigationFragment?.get()
            if (it != null && isTransitionToUserProfileEnabled && navFragment != null) {
                activity?.openGlobalTurbolink(it, navFragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory = CommentsViewModelFactory(link, usernamesUrl, FileMessagesStore())
        // ViewModelProviders returns the view model kept for this fragment if one already exists,
        // and uses the factory only when creating a new one. resetState still runs on every
        // onCreate.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CommentsViewModel::class.java)
        viewModel.resetState()

        // Observers are tied to the fragment's lifecycle, not the view's. They stay registered
        // across view re-creation and rely on commentsView?. to skip updates while no view exists.
        addObservers()

        viewModel.loadMessages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The Anko component builds a CommentsView in code. The false passed to AnkoContext.create
        // keeps it unattached to a parent here.
        val view = object : AnkoComponent<CommentsFragment> {
            override fun createView(ui: AnkoContext<CommentsFragment>): CommentsView {
                val contentView = CommentsView(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0),
                    AppConfig.uiConfig.communityBoardChat
                )
                AnkoInternals.addView(ui, contentView)
                return contentView
            }
        }.createView(AnkoContext.create(inflater.context, this, false))
        // setup must run before the view is returned, because it connects the adapter and input
        // callbacks to this new view.
        view.setup()

        return view
    }

    override fun onPause() {
        super.onPause()

        // Focus is released every time the fragment leaves the foreground.
        commentsView?.resignFocus()
    }

    override fun onResume() {
        super.onResume()

        // The bottom navigation bar is hidden again on each resume.
        navigationTitle = "Comments"
        (activity as? MainActivity)?.setBottomNavigationViewVisible(false)
    }

    private fun addObservers() {

        // Every list-related update calls notifyDataSetChanged, which rebinds all cells rather
        // than diffing them.
        viewModel.comments.observe(this, androidx.lifecycle.Observer {
            adapter.items = it ?: listOf()
            adapter.notifyDataSetChanged()
        })

        viewModel.isNoItemsVisible.observe(this, androidx.lifecycle.Observer {
            adapter.displayNoItems = it ?: false
            adapter.notifyDataSetChanged()
        })

        viewModel.isNextPageActivityIndicatorVisible.observe(this, androidx.lifecycle.Observer {
            adapter.displayLoadingCell = it ?: false
            adapter.notifyDataSetChanged()
        })

        viewModel.isProgressBarVisible.observe(this, androidx.lifecycle.Observer {
            commentsView?.setProgressBarVisible(it)
        })

        viewModel.error.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                // Closing the dialog calls dismissErrorMessage. context!! requires the fragment to
                // be attached when an error is emitted.
                Utils.displayDialog(context!!, it, { viewModel.dismissErrorMessage() })
            }
        })

        viewModel.isMentionPickerVisible.observe(this, androidx.lifecycle.Observer {
            commentsView?.mentionPicker?.visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.mentionPickerValues.observe(this, androidx.lifecycle.Observer {
            commentsView?.mentionPicker?.setMentionNames(it ?: listOf())
        })

        viewModel.isMentionPickerActivityIndicatorVisible.observe(this, androidx.lifecycle.Observer {
            commentsView?.mentionPicker?.setLoadingMode(it)
        })

        viewModel.isSendButtonEnabled.observe(this, androidx.lifecycle.Observer {
            // A null value leaves the send button and the text input enabled.
            commentsView?.inputView?.setSendButtonEnabled(it ?: true)
        })

        viewModel.isTextInputEnabled.observe(this, androidx.lifecycle.Observer {
            commentsView?.inputView?.setInputTextEnabled(it ?: true)
        })

        // These are plain lambdas, not LiveData: the view model calls them directly, so they get
        // no lifecycle handling and do nothing while the view is gone.
        viewModel.replaceInputValue = { message, range ->
            commentsView?.inputView?.replaceInputTextValue(message, range)
        }

        // The newest comment is shown at position 0
        viewModel.scrollToLastComment = {
            commentsView?.recyclerView?.scrollToPosition(0)
        }

        // A non-null name shows the reply-to banner; null removes it, for example after
        // dismissReply.
        viewModel.replyingToUserName.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                commentsView?.inputView?.displayReplyTo(it)
            } else {
                commentsView?.inputView?.dismissReplyTo()
            }
        })
    }

    private fun CommentsView.setup() {

        recyclerView.adapter = adapter

        // This is applied here as well as in the observer, because a re-created view needs the
        // comments the view model already holds.
        adapter.items = viewModel.comments.value ?: listOf()
        adapter.notifyDataSetChanged()

        cellVisibilityManager = RecyclerViewCellVisibilityManager(WeakReference(recyclerView))
        // The loading cell doubles as a pagination trigger: once it becomes visible, the next page
        // is requested. It is displayed only while isNextPageActivityIndicatorVisible is true.
        cellVisibilityManager?.onCellDisplayed = { cellViewIndex ->
            if (adapter.isLoadingCell(cellViewIndex)) {
                viewModel.loadNextPage()
            }
        }

        inputView.onInputTextChanged = { viewModel.onInputTextChanged(it) }
        inputView.onInputTextSelectionChanged = { start, end -> viewModel.onInputTextSelectionChanged(start, end) }
        inputView.onSend = { viewModel.sendMessage() }

        mentionPicker?.onNameSelected = { viewModel.onMentionNameSelected(it) }

        inputView.onDismissReplyTo = { viewModel.dismissReply() }
    }

    /**
     * The option indexes follow the array order: 0 reports the comment and 1 blocks its author.
     * Cancel just closes the dialog.
     */
    private fun handleMoreButtonTap(commentId: Int) {
        val commentReportOption = context?.getString(R.string.confirm_report_comment_title)
        val authorBlockOption = context?.getString(R.string.confirm_block_user_title)
        AlertDialog.Builder(context)
            .setItems(arrayOf(commentReportOption, authorBlockOption)) { _, select ->
                when(select){
                    0 -> viewModel.reportComment(commentId)
                    1 -> viewModel.blockAuthorOfComment(commentId)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
