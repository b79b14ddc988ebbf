/*
 * Builds the livestream screen around an ExoPlayer view, choosing the layout by orientation. In
 * portrait, a CommentsView fills the root and the player sits in its top container at a 9:16
 * ratio; otherwise the player fills the root alone. playerView is set in both branches when
 * createView runs, while commentsView stays null outside portrait.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Modules.VideoPlayer.ExoPlayerView
import com.google.android.exoplayer2.SimpleExoPlayer
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.internals.AnkoInternals

class LivestreamUI(private val player: SimpleExoPlayer, private val isPortraitMode: Boolean) : AnkoComponent<Context> {
    var commentsView: CommentsView? = null
    lateinit var playerView: ExoPlayerView

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        relativeLayout {
            if(isPortraitMode) {
                // Created and attached through AnkoInternals the same way the DSL attaches its own
                // views; theme id 0 returns the context as is.
                commentsView = CommentsView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), AppConfig.uiConfig.livestream.comments).apply {
                    AnkoInternals.addView(this@relativeLayout, this)
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                }
                // Runs only when the comments view exposes a top container, and in portrait this
                // is the only place playerView gets assigned.
                commentsView?.contentTopContainer?.apply {
                    constraintLayout {
                        playerView = ExoPlayerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), player).apply {
                            AnkoInternals.addView(this@constraintLayout, this)
                            // Height 0 lets ConstraintLayout size the player from the dimension
                            // ratio instead of a fixed height; validate() refreshes the params
                            // after the ratio is set.
                            layoutParams = ConstraintLayout.LayoutParams(matchParent, 0).apply {
                                this.dimensionRatio = "W,9:16"
                                validate()
                            }
                        }
                    }.lparams(matchParent, wrapContent)
                }
            } else {
                playerView = ExoPlayerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), player).apply {
                    AnkoInternals.addView(this@relativeLayout, this)
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                }
            }
        }
        view
    }
}
