/*
 * Plays an HLS livestream with ExoPlayer next to a live comments panel, and wires a
 * CommentsViewModel shared at activity scope to a CommentsAdapter and the LivestreamUI views.
 * onCreateView builds the UI around the lazily created player. onViewCreated binds the adapter and
 * input callbacks and then subscribes to the view model's LiveData. onStart prepares the stream
 * once and reloads messages. Pause and resume save and restore playWhenReady and swap the status
 * bar color, and onDestroy releases the player. A long press on a comment opens a reply/report
 * menu, and the chosen action runs only once that dialog is dismissed.
 */
package com.jalverel.helpontour.Modules.Livestream

import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.InMemoryMessagesStore
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.openGlobalTurbolink
import com.jalverel.helpontour.Extensions.openUrlInExternalBrowser
import com.jalverel.helpontour.Extensions.updateWindowStatusBarLightFlag
import com.jalverel.helpontour.Misc.RecyclerViewCellVisibilityManager
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.CommentsAdapter
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.CommentsViewModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.CommentsViewModelFactory
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.LivestreamUI
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.cell_builder.LivestreamCellBuilder
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Utils
import com.jalverel.helpontour.interfaces.ManagableFragment
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import org.jetbrains.anko.AnkoContext
import java.lang.ref.WeakReference

class LivestreamFragment : NavigationChildFragment(), ManagableFragment {

    /**
     * Returning true has the fragment rebuilt on rotation, so onCreateView reads the new
     * orientation and builds the matching portrait or landscape layout.
     */
    override val shouldBeRecreatedOnRotation: Boolean
        get() = true

    override val shouldHideStatusBarInLandscapeMode: Boolean
        get() = true

    /**
     * Guards startPlaying so the media source is prepared at most once per fragment instance, even
     * though onStart runs each time the fragment becomes visible.
     */
    private var playerStarted: Boolean = false
    private lateinit var ui: LivestreamUI
    private lateinit var livestreamView: View
    /**
     * Read from the hosting activity's intent on first use; the !! throws if there is no activity
     * or the extra is missing, and the same holds for the two links below.
     */
    private val videoLink: String by lazy {
        activity?.intent?.extras?.getString("videoLink")!!
    }
    private val commentsLink: String by lazy {
        activity?.intent?.extras?.getString("commentsLink")!!
    }

    private val usernamesLink: String by lazy {
        activity?.intent?.extras?.getString("usernamesLink")!!
    }

    private lateinit var cellVisibilityManager: RecyclerViewCellVisibilityManager

    /**
     * First touched in onCreateView when passed to LivestreamUI, so a context must be attached by
     * then; released in onDestroy.
     */
    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(context!!).build()
    }

    /**
     * ViewModelProviders uses the factory only when the activity has no CommentsViewModel yet;
     * resetState runs on this fragment's first access whether the model is new or reused.
     */
    internal val commentsViewModel: CommentsViewModel by lazy {
        val factory = CommentsViewModelFactory(commentsLink, usernamesLink, InMemoryMessagesStore())
        val commentsViewModel = ViewModelProviders.of(activity!!, factory).get(CommentsViewModel::class.java)
        commentsViewModel.resetState()
        commentsViewModel
    }
    /**
     * Built with the fragment itself, so it exists before any view; setupCommentsView and the
     * observers fill it.
     */
    private val commentsAdapter = CommentsAdapter(LivestreamCellBuilder(), AppConfig.uiConfig.livestream.comments)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Any orientation other than landscape, including undefined, is treated as portrait.
        val isPortraitMode = context!!.resources.configuration.orientation!=Configuration.ORIENTATION_LANDSCAPE
        ui = LivestreamUI(player,isPortraitMode)
        livestreamView = ui.createView(AnkoContext.create(context!!, context!!))
        ui.playerView.onClose = {
            activity?.onBackPressed()
        }
        return livestreamView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached and seeded before observers are registered, so LiveData updates
        // always land on a bound RecyclerView.
        setupCommentsView()
        setupViewModelObservers()
    }

    override fun onStart() {
        super.onStart()
        startPlaying()
        // Unlike startPlaying, which returns early after the first call, messages are reloaded on
        // every start.
        commentsViewModel.loadMessages()
    }

    /**
     * Starts true so the first onResume leaves playback running.
     */
    private var lastPlayWhenReadyState = true

    override fun onPause() {
        super.onPause()
        ui.commentsView?.resignFocus()

        // The current flag is saved before forcing a pause, so a stream the user paused stays
        // paused after onResume restores it.
        lastPlayWhenReadyState = player.playWhenReady
        player.playWhenReady = false
        // statusBarColor needs API 21 and the light-icon flag API 23; on pause the app's primary
        // background color is restored, while onResume applies the comments background color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val primaryBgColor = hexToColor(AppConfig.uiConfig.primaryBgColor)
            activity?.window?.statusBarColor = primaryBgColor
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                activity?.window?.let{
                    it.updateWindowStatusBarLightFlag()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        player.playWhenReady = lastPlayWhenReadyState
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val backgroundColor = hexToColor(AppConfig.uiConfig.livestream.comments.backgroundColor)
            activity?.window?.statusBarColor = backgroundColor
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                activity?.window?.let{
                    it.updateWindowStatusBarLightFlag()
                }
            }
        }
    }

    override fun onDestroy() {
        // The player is released before the superclass teardown, and it must not be used after
        // this.
        player.release()
        super.onDestroy()
    }

    private fun startPlaying() {
        if (playerStarted) {
            return
        }

        // Builds a user agent string from the "help_on_tour" name for the HTTP data source.
        val userAgent = Util.getUserAgent(context!!, "help_on_tour")
        val dataSourceFactory = DefaultDataSourceFactory(context!!, userAgent)
        val videoUri = Uri.parse(videoLink)

        // The link is always treated as an HLS playlist, whatever its extension.
        val videoSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri)

        // With playWhenReady set to true, playback begins as soon as enough of the stream has
        // buffered.
        player.prepare(videoSource)
        player.playWhenReady = true

        playerStarted = true
    }

    private fun setupViewModelObservers() {
        commentsViewModel.comments.observe(this, Observer {
            // Each list or flag change rebinds the whole adapter; a null value becomes an empty
            // list or false.
            commentsAdapter.items = it ?: emptyList()
            commentsAdapter.notifyDataSetChanged()
        })

        commentsViewModel.isNoItemsVisible.observe(this, Observer {
            commentsAdapter.displayNoItems = it ?: false
            commentsAdapter.notifyDataSetChanged()
        })

        commentsViewModel.isNextPageActivityIndicatorVisible.observe(this, Observer {
            commentsAdapter.displayLoadingCell = it ?: false
            commentsAdapter.notifyDataSetChanged()
        })

        commentsViewModel.isProgressBarVisible.observe(this, Observer {
            ui.commentsView?.setProgressBarVisible(it)
        })

        // Null values are skipped, so the error can be cleared without showing a dialog; closing
        // the dialog calls dismissErrorMessage.
        commentsViewModel.error.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                if (it != null) {
                    Utils.displayDialog(context = context!!, text = it, onDismiss = {
                        commentsViewModel.dismissErrorMessage()
                    })
                }
            }
        })
        commentsViewModel.isMentionPickerVisible.observe(this, Observer {
            ui.commentsView?.mentionPicker?.visibility = if (it) View.VISIBLE else View.GONE
        })
        commentsViewModel.mentionPickerValues.observe(this, Observer {
            ui.commentsView?.mentionPicker?.setMentionNames(it ?: emptyList())
        })
        commentsViewModel.isMentionPickerActivityIndicatorVisible.observe(this, Observer {
            ui.commentsView?.mentionPicker?.setLoadingMode(isLoading = it)
        })
        commentsViewModel.isSendButtonEnabled.observe(this, Observer {
            // A null value leaves the send button and text input enabled.
            ui.commentsView?.inputView?.setSendButtonEnabled(enabled = it ?: true)
        })
        commentsViewModel.isTextInputEnabled.observe(this, Observer {
            ui.commentsView?.inputView?.setInputTextEnabled(enabled = it ?: true)
        })
        // These are plain callbacks rather than LiveData, so they are reassigned on every
        // onViewCreated and reach the ui of the current view.
        commentsViewModel.replaceInputValue = { text: String, newCursorPosition: IntRange? ->
            ui.commentsView?.inputView?.replaceInputTextValue(text, newCursorPosition)
        }
        // Scrolls to adapter position 0, which this fragment treats as the latest comment.
        commentsViewModel.scrollToLastComment = {
            ui.commentsView?.recyclerView?.scrollToPosition(0)
        }

        // A non-null name shows the reply banner for that user; null removes it.
        commentsViewModel.replyingToUserName.observe(this, object: Observer<String> {
            override fun onChanged(it: String?) {
                if(it!=null){
                    ui.commentsView?.inputView?.displayReplyTo(it)
                }else{
                    ui.commentsView?.inputView?.dismissReplyTo()
                }
            }

        })


    }

    private fun setupCommentsView() {
        // When the UI has no comments view, nothing is bound and cellVisibilityManager stays
        // uninitialized.
        ui.commentsView?.let {
            it.recyclerView.adapter = commentsAdapter

            // The RecyclerView is held only weakly, so the manager does not keep the view alive.
            cellVisibilityManager = RecyclerViewCellVisibilityManager(WeakReference(it.recyclerView))

            // Pagination: when the loading cell, shown while isNextPageActivityIndicatorVisible is
            // true, scrolls into view, the next page is requested.
            cellVisibilityManager.onCellDisplayed = {
                if (commentsAdapter.isLoadingCell(it)) {
                    commentsViewModel.loadNextPage()
                }
            }

            // Seeds the adapter with whatever the view model already holds, since the model may
            // already carry comments from earlier.
            commentsAdapter.items = commentsViewModel.comments.value ?: emptyList()
            commentsAdapter.notifyDataSetChanged()


            commentsAdapter.onLinkPressed = {
                proceedToLink(it)
            }

            commentsAdapter.onLongTap = { position ->
                showActionsMenu(position)
            }


            it.inputView.onInputTextChanged = {
                commentsViewModel.onInputTextChanged(it)
            }
            it.inputView.onInputTextSelectionChanged = { position, length ->
                commentsViewModel.onInputTextSelectionChanged(position, length)
            }
            it.inputView.onSend = {
                commentsViewModel.sendMessage()
            }

            it.mentionPicker?.onNameSelected = {
                commentsViewModel.onMentionNameSelected(it)
            }

            it.inputView.onDismissReplyTo = {
                commentsViewModel.dismissReply()
            }

        }
    }

    private fun proceedToLink(link: MessageUIModel.MessageURL) {
        // Mentions open inside the app through the navigation fragment, and nothing happens if
        // that weak reference is gone; every other link opens in the external browser.
        if (link.isMention) {
            val fragment = navigationFragment?.get()
            if(fragment!=null) {
                activity?.openGlobalTurbolink(link.url,
                        fragment)
            }
        } else {
            activity?.openUrlInExternalBrowser(link.url)
        }
    }


    private fun showActionsMenu(position: Int) {
        // The adapter position indexes the view model's comment list directly; without a list
        // value no menu is shown.
        val commentModel = commentsViewModel.comments.value?.get(position) ?: return
        // Int.MAX_VALUE matches no branch, so closing the dialog by cancel, back or outside tap
        // does nothing.
        var selected = Int.MAX_VALUE
        val actions = arrayOf<CharSequence>(getString(R.string.livestream_reply_action), getString(R.string.livestream_report_action))
        AlertDialog.Builder(context!!)
                .setTitle(commentModel.author + ": " + commentModel.body)
                .setItems(actions, object :DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Only the index is recorded here; the action runs in the dismiss
                        // listener, so focus moves to the input or the report dialog opens after
                        // this menu has closed.
                        selected = i
                        di.dismiss()
                    }
                })
                .setOnDismissListener(object :DialogInterface.OnDismissListener{
                    override fun onDismiss(di: DialogInterface) {
                        when(selected){
                            //reply to this message
                            0->{
                                // Example: choosing item 0 on the third comment calls
                                // replyToMessageAtPosition(2) and then focuses the input view.
                                commentsViewModel.replyToMessageAtPosition(position)
                                ui.commentsView?.setFocusToInputView()
                            }
                            //report this message
                            1->{
                                // Reporting uses the comment's id rather than its list position.
                                showReportDialog(commentModel.id)
                            }

                        }
                    }
                })
                .setNegativeButton(R.string.livestream_cancel_action, object :DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                })
                .create().show()

    }

    /**
     * A confirmation step: only the positive button calls reportComment, while Cancel has a null
     * listener and just closes the dialog.
     */
    private fun showReportDialog(commentId: Int) {
        AlertDialog.Builder(context!!)
                .setMessage("Let us know if this comment is inappropriate")
                .setPositiveButton("Report comment",object :DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface, i: Int) {
                        commentsViewModel.reportComment(commentId)                    }
                })
                .setNegativeButton("Cancel",null)
                .show()
    }
}
