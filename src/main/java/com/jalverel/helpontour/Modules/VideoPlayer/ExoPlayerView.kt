/*
 * Relative layout with an ExoPlayer PlayerView filling the parent and a close button overlaid at
 * the top-left. The close button is shown only while the player's controller is visible, kept in
 * step through the controller visibility listener. Clicking it calls onClose, which the host
 * assigns after construction.
 */
package com.jalverel.helpontour.Modules.VideoPlayer

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageButton
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.onSingleClick
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko._RelativeLayout

class ExoPlayerView(context: Context, player: SimpleExoPlayer) : _RelativeLayout(context) {
    companion object {
        val closeButtonId: Int = R.id.exo_player_close_button_id
    }

    var playerView: PlayerView? = null
        private set
    /**
     * Default no-op; the click handler reads this property at click time, so a callback assigned
     * after construction is the one invoked.
     */
    var onClose: () -> Unit = {}

    private var closeButton: ImageButton? = null

    init {
        backgroundColorResource = R.color.black7

        // Added before the close button so the button is drawn on top of the video.
        playerView = ankoView({ PlayerView(it) }, theme = 0) {
            backgroundColorResource = R.color.black7
        }.lparams(matchParent, matchParent)

        closeButton = imageButton {
            id = closeButtonId
            backgroundColorResource = android.R.color.transparent
            imageResource = R.drawable.ic_close
            colorFilter = PorterDuffColorFilter(R.color.white.toColor(), PorterDuff.Mode.SRC_IN)
            onSingleClick { onClose() }
        }.lparams(dip(50), dip(50)) {
            topMargin = dip(10)
            leftMargin = dip(10)
        }

        playerView?.player = player
        playerView?.setControllerVisibilityListener {
            updateCloseButtonVisibility(it == View.VISIBLE)
        }
        // The listener reports only later changes, so the button's initial visibility is matched
        // to the controller here.
        updateCloseButtonVisibility(playerView?.isControllerVisible == true)
    }

    private fun updateCloseButtonVisibility(visible: Boolean) {
        closeButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
