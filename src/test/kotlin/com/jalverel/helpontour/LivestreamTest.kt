/*
 * Tests the livestream screen opened from post 105 of the updates feed. openLivestream drives both
 * activities with Robolectric controllers: it builds MainActivity from the intent that
 * SplashActivity starts, taps the post's video, keeps the LivestreamActivity request started for
 * result, pauses and stops main, and builds the live activity from that request. Helpers find chat
 * rows by exact text, long-press them and pick menu items. The push test ends by feeding the live
 * activity's result back to main with the saved request.
 */
package com.jalverel.helpontour

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.Modules.Livestream.LivestreamActivity
import com.jalverel.helpontour.Modules.VideoPlayer.ExoPlayerView
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Issue 6: a livestream post opens the player above the live chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LivestreamTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var main: ActivityController<MainActivity>
    /**
     * Kept so the push test can deliver the live activity's result back against the same request.
     */
    private lateinit var live: ActivityController<LivestreamActivity>
    private lateinit var request: Intent

    @Before
    fun forgetTheLastClick() {
        // Moves the main looper's clock an hour ahead so no tap from an earlier test counts as too
        // close to the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
    }

    /** Signed in as member_mia: the video of livestream post 105 in the updates feed is tapped. */
    private fun openLivestream() {
        server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        AppDriver.launch(SplashActivity::class.java)
        var next: Intent? = null
        AppDriver.idleUntil(what = "start of MainActivity") { next = shadowOf(app).nextStartedActivity; next != null }
        // Main is built by hand from the intent Splash started, so the test controls its
        // lifecycle.
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val caption = "Live from the rehearsal room. Say hi in the chat!"
        // Each poll either finds the caption or scrolls the feed 400 px. scrollFeed returns false
        // so the wait goes on after a scroll.
        AppDriver.idleUntil(what = "the feed") { shown(main.get().window.decorView) { it is RecyclerView }.isNotEmpty() && (text(main.get().window.decorView, caption) != null || scrollFeed()) }
        var cell: View = text(main.get().window.decorView, caption)!!
        // Climbs from the caption to the post cell by its id, then taps the first clickable image
        // in it.
        while (cell.id != R.id.updates_post_cell) cell = cell.parent as View
        assertTrue(shown(cell) { it.hasOnClickListeners() && it is android.widget.ImageView }.first().performClick())
        // Main must start LivestreamActivity for a result; main is then paused and stopped as if
        // covered by it.
        request = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertEquals(LivestreamActivity::class.java.name, request.component!!.className)
        main.pause().stop()
        live = Robolectric.buildActivity(LivestreamActivity::class.java, request).setup()
        // The live screen is ready once the last chat line is shown.
        AppDriver.idleUntil(what = "the chat") { text(root, "helpontour: Thank you all, good night!") != null }
    }

    private fun scrollFeed(): Boolean {
        (shown(main.get().window.decorView) { it is RecyclerView }.first() as RecyclerView).scrollBy(0, 400)
        return false
    }

    private val root get() = live.get().window.decorView

    /**
     * Exact text match without trimming, searched only among shown views.
     */
    private fun text(root: View, text: String) = shown(root) { it is TextView && it.text.toString() == text }.firstOrNull()

    private val chat get() = live.get().findViewById<RecyclerView>(R.id.comments_recycler_view)

    private fun longPress(message: String) {
        var row = text(root, message)!!
        // Climbs to the chat row, since the long-press listener sits on the row and not on the
        // text.
        while (row.parent !is RecyclerView) row = row.parent as View
        assertTrue(row.performLongClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks [item] of the menu shown by a long press. */
    private fun pick(item: Int) {
        // The long-press menu is an AppCompat dialog, not a framework one; a null view is enough
        // for the item click.
        val menu = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        menu.listView.performItemClick(null, item, item.toLong())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun sendText(value: String) {
        val input = shown(root) { it is EditText }.single() as EditText
        input.setText(value)
        input.setSelection(value.length)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The send button is the last clickable view in the input bar. No waiting follows, so
        // callers wait for the result.
        val send = shown(live.get().findViewById(R.id.comments_input_view)) { it.hasOnClickListeners() }.last()
        assertTrue(send.performClick())
    }

    @Test
    fun playerAboveThePagedChatInPortraitAndFullScreenInLandscape() {
        openLivestream()
        val player = shown(root) { it is ExoPlayerView }.single()
        val at = IntArray(2).also { player.getLocationOnScreen(it) }
        val chatAt = IntArray(2).also { chat.getLocationOnScreen(it) }
        // The player has height, and its bottom edge is at or above the chat's top.
        assertTrue(player.height > 0 && at[1] + player.height <= chatAt[1])
        // the 12 messages come in two pages: the oldest show once the top of the chat is reached
        chat.scrollToPosition(chat.adapter!!.itemCount - 1)
        // Scrolls to the end again on each poll, because the loaded older page grows the list.
        AppDriver.idleUntil(what = "the older page") { chat.scrollToPosition(chat.adapter!!.itemCount - 1); text(root, "member_mia: Hello from New York!") != null }
        assertEquals(12, chat.adapter!!.itemCount)
        // the chat is refreshed every 5 s; with all pages loaded no loading row comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppDriver.settle(1000)
        assertEquals(12, chat.adapter!!.itemCount)

        RuntimeEnvironment.setQualifiers("+land")
        live.configurationChange()
        AppDriver.settle(300)
        // In landscape the chat view is gone and the player fills the window's width.
        assertEquals(null, live.get().findViewById<View>(R.id.comments_recycler_view))
        val fullScreen = shown(root) { it is ExoPlayerView }.single()
        assertEquals(root.width, fullScreen.width)

        RuntimeEnvironment.setQualifiers("+port")
        live.configurationChange()
        // Back in portrait the chat comes back, reloaded.
        AppDriver.idleUntil(what = "the chat again") { text(root, "helpontour: Thank you all, good night!") != null }
    }

    @Test
    fun longPressOnAMessageRepliesOrReports() {
        openLivestream()
        longPress("fan_fred: Encore")
        // Item 0 of the long-press menu replies, and item 1 reports after a confirmation.
        pick(0)
        assertTrue(text(root, "Replying to fan_fred") != null)
        sendText("@fan_fred one more song")
        AppDriver.idleUntil(what = "the reply") { text(root, "member_mia: @fan_fred one more song") != null }
        // Message 1059 is fan_fred's "Encore" line, and author 2 is the signed-in member.
        assertTrue(server.state.messages.any { it.authorId == 2 && it.postId == 105 && it.replyToMessageId == 1059 })

        longPress("guest_gus: Volume is perfect")
        pick(1)
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Message 1057 is guest_gus's line that was reported.
        AppDriver.idleUntil(what = "the report") { server.state.reports.any { it.reportableId == 1057 && it.reportableType == "Message" } }
    }

    @Test
    fun aPushWhileOpenClosesItAndMainActivityOpensThePush() {
        openLivestream()
        // A tour dates push, as the app receives it through a local broadcast.
        val push = Intent("DeepLinkIntent").putExtra("type", "tour_dates").putExtra("notificationTitle", "New dates").putExtra("notificationMessage", "Lisbon added")
        LocalBroadcastManager.getInstance(app).sendBroadcast(push)
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(live.get().isFinishing)
        // Accepting the alert finishes the live activity with the push result code.
        assertEquals(LivestreamActivity.RESULT_PUSH_NOTIFICATION, shadowOf(live.get()).resultCode)

        val result = shadowOf(live.get()).resultIntent
        live.pause().stop().destroy()
        main.restart()
        // Main is restarted and handed the live activity's result intent against the saved
        // request, then must navigate to the tour tab.
        shadowOf(main.get()).receiveResult(request, 2, result)
        main.resume()
        AppDriver.settle(300)
        assertEquals(R.id.tourTabbarFragment, main.get().navController.currentDestination!!.id)
    }
}
