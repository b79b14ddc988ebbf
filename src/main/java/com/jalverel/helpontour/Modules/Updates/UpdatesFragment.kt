/*
 * Shows a feed of posts, either the updates feed or the community board, chosen by an Int stored
 * in the fragment's arguments. onCreate fetches an activity-scoped MasterUpdatesViewModel,
 * subscribes to it and wires the UpdatesAdapter's tap callbacks, and onCreateView wraps that
 * adapter in a FeedView. The master exposes an active child UpdatesViewModel, and each time it
 * changes the fragment moves its observers from the old child to the new one, so posts, loading
 * state and errors reach the adapter and the view. Actions that are not allowed send the user to
 * an in-app purchase or web store unlock flow, and errors from either level appear in one
 * replaceable dialog.
 */
package com.jalverel.helpontour.Modules.Updates

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.ProfileButton
import com.jalverel.helpontour.Extensions.openGlobalTurbolink
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Models.FeedCategory
import com.jalverel.helpontour.Models.UIModels.PostUIModel
import com.jalverel.helpontour.Modules.Updates.viewModel.MasterUpdatesViewModel
import com.jalverel.helpontour.Modules.Updates.viewModel.MasterUpdatesViewModelFactory
import com.jalverel.helpontour.Modules.Updates.viewModel.UpdatesViewModel
import com.jalverel.helpontour.Modules.Updates.views.FeedView
import com.jalverel.helpontour.Modules.Updates.views.UpdatesAdapter
import com.jalverel.helpontour.Modules.VideoPlayer.ExoPlayerActivity
import com.jalverel.helpontour.Modules.iap.IAPFlowManager
import com.jalverel.helpontour.Modules.iap.InAppPurchasesManager
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.R
import com.jalverel.helpontour.SubscriptionMethod
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import java.lang.ref.WeakReference

class UpdatesFragment : NavigationChildFragment() {

    /**
     * create() stores these raw values in the arguments, and feedType matches against them.
     */
    enum class FeedType(val raw: Int) {
        UPDATES(0),
        COMMUNITY_BOARD(1)
    }

    /**
     * Read from the arguments on every access. Null arguments, a missing key or an unknown number
     * fall back to UPDATES: raw 1 gives COMMUNITY_BOARD, while 5 gives UPDATES.
     */
    private val feedType get() = FeedType.values().firstOrNull { it.raw == arguments?.getInt(feedTypeArgumentId) }
            ?: FeedType.UPDATES

    companion object {
        private const val feedTypeArgumentId = "feedTypeArgumentId"
        private const val scrollToPositionArgumentId = "scrollToPositionArgumentId"

        fun create(feedType: FeedType = FeedType.UPDATES, scrollToPostWithId: Int? = null): UpdatesFragment {
            val fragment = UpdatesFragment()
            val bundle = Bundle()
            bundle.putInt(feedTypeArgumentId, feedType.raw)
            // Stored only when given, so onCreate can use containsKey to tell "no target" apart
            // from getInt's default of 0.
            if (scrollToPostWithId != null) {
                bundle.putInt(scrollToPositionArgumentId, scrollToPostWithId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var masterViewModel: MasterUpdatesViewModel
    private lateinit var adapter: UpdatesAdapter
    private lateinit var feedView: FeedView
    /**
     * Remembered so that its observers can be removed when the master switches feeds, otherwise
     * the old child would keep pushing posts into the adapter.
     */
    private var previousActiveViewModel: UpdatesViewModel? = null
    private var scrollToPostWithId: Int? = null
    /**
     * At most one error dialog is kept, and displayError dismisses the previous one before showing
     * a new one.
     */
    private var networkErrorDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are only set after construction, so they are read here
        scrollToPostWithId = if (arguments?.containsKey(scrollToPositionArgumentId) == true)
            arguments?.getInt(scrollToPositionArgumentId)
        else
            null
        // The master must be assigned before setupViewModel. The observers registered there use
        // this fragment as owner, so LiveData delivers nothing until it is started, by which time
        // adapter and feedView exist.
        masterViewModel = when (feedType) {
            FeedType.UPDATES -> createViewModelForUpdatesFeed()
            FeedType.COMMUNITY_BOARD -> createViewModelForCommunityBoard()
        }
        setupViewModel()
        val showCommunityBoard = feedType == FeedType.COMMUNITY_BOARD
        // The more button always shows on the community board, and on the updates feed only when
        // the config enables it.
        val showMoreButton = showCommunityBoard || AppConfig.uiConfig.updates.viewCommentsButtonVisible
        adapter = UpdatesAdapter(showCommunityBoard, showMoreButton, showCommunityBoard)
        setupUpdatesAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title: String
        val navbarTitleParams: LabelParams?

        if (feedType == FeedType.UPDATES) {
            title = AppConfig.uiConfig.updates.title
            navbarTitleParams = null
        } else if (feedType == FeedType.COMMUNITY_BOARD){
            title = AppConfig.uiConfig.communityBoard.title
            navbarTitleParams = AppConfig.uiConfig.communityBoard.navbarTitle
        } else {
            title = ""
            navbarTitleParams = null
        }

        navigationTitleWithParams =
            TitleWithParams(title, navbarTitleParams)

        // The toolbar's right icon is set again each time the view is created, and the hidden
        // setting clears any icon left from before.
        if (AppConfig.uiConfig.updates.profileButton.isHidden) {
            navigationFragment?.get()?.toolbarManager?.setRightIcon(null)
        } else {
            navigationFragment?.get()?.toolbarManager?.setRightIcon(ProfileButton(context!!)) {
                onOpenPrivateProfile.invoke()
            }
        }

        feedView = FeedView(context!!, adapter)
        // Pagination fires when the displayed cell index equals the current post count: with 10
        // posts, displaying cell 10 requests the next portion. With no active feed or no posts the
        // count is null and never matches.
        feedView.onCellDisplayed = { cellIndex ->
            if (cellIndex == masterViewModel.activeFeed.value?.posts?.value?.count()) {
                masterViewModel.activeFeed.value?.loadNextPortion()
            }
        }
        return feedView
    }

    override fun onResume() {
        super.onResume()
        // Categories and data reload each time the fragment resumes, not only on first display.
        masterViewModel.reloadCategoriesAndData()
        (activity as? MainActivity)?.setBottomNavigationViewVisible(true)
    }

    private fun setupViewModel() {
        // Moves observers from the previous child to the new one. A null child shows the empty
        // state instead.
        masterViewModel.activeFeed.observe(this, Observer<UpdatesViewModel?> { childViewModel ->
            previousActiveViewModel?.let { previousViewModel ->
                clearChildViewModelObservers(previousViewModel)
            }
            if (childViewModel != null)
                setChildViewModelObservers(childViewModel)
            else
                setNoItemsState()
            previousActiveViewModel = childViewModel
        })
        masterViewModel.categories.observe(this, Observer<List<String>?> { categories ->
            adapter.categories = categories ?: listOf()
        })
        masterViewModel.indexOfSelectedCategory.observe(this, Observer<Int?> { index ->
            adapter.selectedCategoryIndex = index
        })
        masterViewModel.networkError.observe(this, Observer<String?> {
            it?.let {
                displayError(it)
            }
        })
    }

    /**
     * Must remove exactly the five LiveData observed in setChildViewModelObservers, and any
     * observer added there needs removing here too.
     */
    private fun clearChildViewModelObservers(childViewModel: UpdatesViewModel) {
        childViewModel.posts.removeObservers(this)
        childViewModel.displayLoadingCell.removeObservers(this)
        childViewModel.networkError.removeObservers(this)
        childViewModel.isNoPostsLabelVisible.removeObservers(this)
        childViewModel.isActivityIndicatorVisible.removeObservers(this)
    }

    private fun setNoItemsState() {
        adapter.posts = emptyArray()
        adapter.displayLoadingCell = false
        feedView.isNoPostsLabelVisible = true
        feedView.isProgressBarVisible = false
    }

    private fun setChildViewModelObservers(childViewModel: UpdatesViewModel) {
        childViewModel.posts.observe(this, Observer<Array<PostUIModel>> { posts ->
            adapter.posts = posts ?: emptyArray()
            // Checked on every posts emission so that the pending target is found as soon as a
            // portion containing it arrives.
            scrollToPostIfNeeded()
        })
        childViewModel.displayLoadingCell.observe(this, Observer<Boolean> { displayLoadingCell ->
            adapter.displayLoadingCell = displayLoadingCell ?: false
        })
        childViewModel.networkError.observe(this, Observer<String?> {
            it?.let {
                displayError(it)
            }
        })
        childViewModel.isNoPostsLabelVisible.observe(this, Observer<Boolean> {
            feedView.isNoPostsLabelVisible = it
        })
        childViewModel.isActivityIndicatorVisible.observe(this, Observer<Boolean> {
            feedView.isProgressBarVisible = it
        })
    }

    private fun setupUpdatesAdapter() {
        adapter.onTap = onTap@{ postId: Int, mediaIndex: Int ->
            val post = masterViewModel.activeFeed.value?.posts?.value?.first { it.id == postId }
            val media = post?.media?.get(mediaIndex)

            if (post == null) {
                return@onTap
            } else if (post.isLocked) {
                unlockExclusives()
                return@onTap
            } else if (media?.isVideoPost() == true) {
                if (media.videoUrl == null) return@onTap
                // Livestreams also need the post's chat comments and usernames links.
                if (post.isLivestream) {
                    showLivestreamScreen(media.videoUrl!!, post.chat!!.commentsLink!!, post.chat!!.usernamesLink!!)
                } else {
                    playVideo(media.videoUrl!!)
                }
            }
        }

        adapter.onLinkTap = { url ->
            (activity as MainActivity).openBrowser(url)
        }

        adapter.onLikeTap = { postId ->
            if (canProceedPostUserAction(UpdatesViewModel.UserAction.LIKE, postId)) {
                masterViewModel.activeFeed.value?.changePostLike(postId)
            } else {
                unlockExclusives()
            }
        }

        adapter.onViewCommentButtonTap = { postId ->
            if (canProceedPostUserAction(UpdatesViewModel.UserAction.VIEW_COMMENTS, postId)) {
                val post = masterViewModel.activeFeed.value?.posts?.value?.first { it.id == postId }
                // Comments open only when the post has a comments link and the host has set
                // onOpenComments.
                post?.commentsLink?.let { link ->
                    onOpenComments?.invoke(link, post.usernamesUrl)
                }
            } else {
                unlockExclusives()
            }
        }

        adapter.onCreateNewPostTap = {
            if (canProceedToCreateNewPost()) {
                onOpenPostComposer()
            } else {
                unlockExclusives()
            }
        }

        // After the sort order changes, the active feed reloads from the start.
        adapter.onChangeSortOrder = { newOrder ->
            masterViewModel.switchSortOrder(newOrder)
            masterViewModel.activeFeed.value?.loadPosts()
        }

        adapter.onOpenProfile = { postId ->
            if (canProceedPostUserAction(UpdatesViewModel.UserAction.VIEW_PROFILE, postId)) {
                val post = masterViewModel.activeFeed.value?.posts?.value?.first { it.id == postId }
                val profileUrl = post?.authorPublicProfileURL
                val navigationFragment = navigationFragment?.get()
                // The profile opens only when both the URL and the navigation fragment are
                // present, and otherwise the tap is ignored.
                if (profileUrl != null && navigationFragment != null) {
                    activity?.let {
                        it.openGlobalTurbolink(profileUrl, navigationFragment)
                    }
                }
            } else {
                unlockExclusives()
            }
        }

        adapter.onMoreButtonTap = { postId ->
            handleMoreButtonTap(postId)
        }

        adapter.onLockedTextImageTap = {
            unlockExclusives()
        }
    }

    /**
     * The pending id is kept across updates until its post appears, for example after a later
     * portion loads, and across the view model's initial empty list.
     */
    private fun scrollToPostIfNeeded() {
        scrollToPostWithId?.let { postId ->
            val index = adapter.posts.indexOfFirst { it.id == postId }
            // The id is cleared only after a successful scroll, so later emissions do not scroll
            // again.
            if (index != -1) {
                feedView.scrollToPosition(index)
                scrollToPostWithId = null
            }
        }
    }

    /**
     * The host assigns these callbacks, and the defaults do nothing.
     */
    var onOpenPrivateProfile: () -> Unit = {}

    var onOpenPostComposer: () -> Unit = {}

    var onOpenComments: ((String, String?) -> Unit)? = null

    private fun showUnlockUsingInAppScreen() {
        val activity = activity as? MainActivity ?: return
        // Each unlock attempt builds a new manager around the shared billing client manager.
        val iapManager = InAppPurchasesManager(App.billingClientManager)
        IAPFlowManager(WeakReference(activity), iapManager, activity).start()
    }

    private fun showUnlockMembershipUsingWebStore() {
        val flowManager = MembershipWebStoreFlowManger(this, App.userRepository, App.appConfigurationRepository)
        flowManager.start()
    }

    private fun unlockExclusives() {
        // Subscription methods other than these two leave the tap without effect.
        when(AppConfig.uiConfig.subscriptionMethod) {
            SubscriptionMethod.IN_APP_PURCHASE -> showUnlockUsingInAppScreen()
            SubscriptionMethod.WEB_STORE -> showUnlockMembershipUsingWebStore()
            else -> { }
        }
    }

    private fun showLivestreamScreen(videoLink: String, commentsLink: String, usernamesLink: String) {
        val activity = activity as? MainActivity
        activity?.openLivestream(videoLink, commentsLink, usernamesLink)
    }

    private fun playVideo(link: String) {
        val intent = Intent(activity, ExoPlayerActivity::class.java)
        // The player activity receives the URL under the "link" extra.
        intent.putExtra("link", link)
        startActivity(intent)
    }

    private fun handleMoreButtonTap(postId: Int) {
        // The order of the items must match the when below: index 0 reports the post, and index 1
        // blocks its author.
        AlertDialog.Builder(context)
            .setItems(
                arrayOf(
                    context?.getString(R.string.confirm_report_post_title),
                    context?.getString(R.string.confirm_block_user_title)
                ),
                DialogInterface.OnClickListener { dialog, which ->
                    when(which) {
                        0 -> masterViewModel.activeFeed.value?.reportPost(postId)
                        1 -> masterViewModel.activeFeed.value?.blockAuthorOfPost(postId)
                    }
                })
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun canProceedToCreateNewPost(): Boolean {
        return masterViewModel.canProceedToCreateNewPost()
    }

    private fun canProceedPostUserAction(userAction: UpdatesViewModel.UserAction, postId: Int): Boolean {
        // False when no child feed is active.
        return masterViewModel.activeFeed.value?.canProceedUserAction(userAction, postId) ?: false
    }

    private fun displayError(error: String) {
        // Replacing the old dialog keeps errors from stacking. OK tells both the active feed and
        // the master to dismiss their errors, since either one can raise an error.
        networkErrorDialog?.dismiss()
        networkErrorDialog = AlertDialog.Builder(context).create().apply {
            setMessage(error)
            this.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog, which ->
                dialog.dismiss()
                masterViewModel.activeFeed.value?.dismissErrorMessage()
                masterViewModel.dismissError()
            }
            show()
        }
        // Runs on every error, right after the dialog is shown.
        feedView.scrollToHideLoadingCellIfVisible()
    }

    private fun createViewModelForCommunityBoard(): MasterUpdatesViewModel {
        val masterViewModelFactory = MasterUpdatesViewModelFactory(userRepository = App.userRepository)
        // Keyed "CommunityBoard" in the activity's store, so it keeps state apart from the updates
        // feed and is shared by every instance of this feed type in the activity. The factory gets
        // no feed list here.
        return ViewModelProviders
            .of(activity!!, masterViewModelFactory)
            .get("CommunityBoard", MasterUpdatesViewModel::class.java)
    }

    private fun createViewModelForUpdatesFeed(): MasterUpdatesViewModel {
        // A single category with an empty name, using a page size of 10 in the query and cached in
        // the activity under "UpdatesFeed".
        val activeFeedURL = AppConfig.apiBaseUrl + "/api/posts?size=10&feed_type=artist_updates"
        val feeds = listOf(FeedCategory("", activeFeedURL))
        val masterViewModelFactory = MasterUpdatesViewModelFactory(feeds, App.userRepository)
        return ViewModelProviders
            .of(activity!!, masterViewModelFactory)
            .get("UpdatesFeed", MasterUpdatesViewModel::class.java)
    }
}
