/*
 * Plays an HLS stream whose URL comes from the "link" intent extra, full screen. onCreate wraps
 * the lazily built player in an ExoPlayerView, prepares the stream, and routes the view's close
 * callback to back navigation. onPause and onResume save and restore the play-when-ready flag, and
 * onDestroy releases the player. Focus, resume and orientation changes reapply the system UI
 * visibility for the current orientation.
 */
package com.jalverel.helpontour.Modules.VideoPlayer

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalverel.helpontour.Extensions.resetSystemUIVisibilityFlags
import com.jalverel.helpontour.Extensions.setSystemUIVisibilityHidden
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.setContentView

class ExoPlayerActivity : AppCompatActivity() {
    private var playerView: ExoPlayerView? = null
    /**
     * Built on first access, which is the view construction in onCreate; every later callback uses
     * this same instance.
     */
    private val player by lazy { SimpleExoPlayer.Builder(this).build() }
    /**
     * Starts true so the stream plays as soon as it is prepared; onPause stores the player's flag
     * here, so a stream the user paused stays paused after resuming.
     */
    private var lastPlayWhenReady: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves playerView null instead of throwing if the returned view is not an
        // ExoPlayerView, and later uses are null-safe.
        playerView = object : AnkoComponent<ExoPlayerActivity> {
            override fun createView(ui: AnkoContext<ExoPlayerActivity>): ExoPlayerView = with(ui) {
                ankoView({ ExoPlayerView(it, player) }, theme = 0) {}
            }
        }.setContentView(this) as? ExoPlayerView

        startPlaying()

        playerView?.onClose = { onBackPressed() }
    }

    override fun onPause() {
        lastPlayWhenReady = player.playWhenReady
        player.playWhenReady = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.playWhenReady = lastPlayWhenReady
        updateFlags(resources.configuration.orientation)
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    private fun startPlaying() {
        // Without a "link" extra nothing is prepared and the player stays idle.
        val link = intent.extras?.getString("link")
        if (link != null) {
            val uri = Uri.parse(link)
            val mediaSource = HlsMediaSource.Factory(DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "help_on_tour"))).createMediaSource(uri)

            // Set before prepare so playback starts once enough media is buffered, if allowed.
            player.playWhenReady = lastPlayWhenReady
            player.prepare(mediaSource)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFlags(newConfig.orientation)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updateFlags(resources.configuration.orientation)
    }

    // System UI is hidden only in landscape
    private fun updateFlags(orientation: Int?) {
        // Called from onResume, onWindowFocusChanged and onConfigurationChanged, so the flags are
        // set again whenever focus or orientation changes.
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> window.setSystemUIVisibilityHidden()
            else -> window.resetSystemUIVisibilityFlags()
        }
    }
}
