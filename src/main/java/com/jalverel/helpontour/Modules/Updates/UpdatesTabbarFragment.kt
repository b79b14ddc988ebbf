/*
 * Hosts an updates feed inside its own navigation stack. The view is an empty container, a
 * NavigationFragment fills it, and an UpdatesFragment chosen from the arguments becomes the root.
 * The feed's callbacks push the post composer or comments onto the same stack, or open the private
 * profile through MainActivity. The main toolbar is hidden while this view is set up.
 */
package com.jalverel.helpontour.Modules.Updates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.CommentsFragment
import com.jalverel.helpontour.Modules.CommunityBoard.PostComposer.PostComposerFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.main_activity.openPrivateProfile

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.relativeLayout

class UpdatesTabbarFragment : Fragment() {
    companion object {
        const val kFeedTypeArgument = "feed_type"
        const val kPostIdArgument = "kPostIdArgument"
    }

    /**
     * The id is generated when the fragment is constructed, so each instance has its own container
     * id for the child transaction.
     */
    private val contentViewId = View.generateViewId()
    private val navFragment = NavigationFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        UpdatesTabbarFragmentUI().createView(AnkoContext.create(inflater.context, this))

    private inner class UpdatesTabbarFragmentUI: AnkoComponent<UpdatesTabbarFragment> {
        override fun createView(ui: AnkoContext<UpdatesTabbarFragment>): View {
            return with(ui) {
                relativeLayout {
                    id = contentViewId
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.toolbarManager?.hideToolbar()

        childFragmentManager.beginTransaction().apply {
            replace(contentViewId, navFragment)
            commit()
        }

        // An unknown or missing feed_type falls back to UPDATES, the same result as "latest".
        val feedType =
            when(arguments?.getString(kFeedTypeArgument)) {
                "latest" -> UpdatesFragment.FeedType.UPDATES
                "community_board" -> UpdatesFragment.FeedType.COMMUNITY_BOARD
                else -> UpdatesFragment.FeedType.UPDATES
            }

        // getInt returns 0 when arguments exist but the key is absent. postId is null only when
        // there are no arguments at all.
        val postId = arguments?.getInt(kPostIdArgument)
        val fragment = UpdatesFragment.create(feedType, postId)

        navFragment.pushRootFragment(fragment)

        fragment.onOpenPrivateProfile = {
            (activity as? MainActivity)?.let {
                it.openPrivateProfile()
            }
        }

        fragment.onOpenPostComposer = {
            navFragment.push(PostComposerFragment())
        }

        // link and usernamesUrl are passed unchanged to the comments screen, which is pushed onto
        // the same stack as the feed.
        fragment.onOpenComments = { link, usernamesUrl ->
            navFragment.push(CommentsFragment.create(link, usernamesUrl))
        }
    }
}
