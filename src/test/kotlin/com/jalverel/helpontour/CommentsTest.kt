/*
 * Tests the comment thread of community post 201 under Robolectric, signed in as member_mia. Each
 * test first calls openComments, which starts the StubServer, signs in, launches MainActivity and
 * opens the thread, filling the lateinit server and main fields that the helpers read. The helpers
 * find shown views by trimmed text, climb to the list row or to a clickable ancestor, and type
 * into the only text field on screen, advancing the main looper after each action. Assertions
 * check both the rows on screen and what server.state recorded.
 */
package com.jalverel.helpontour

import android.app.AlertDialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.Data.FileMessagesStore
import com.jalverel.helpontour.Models.Message
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker.MentionPicker
import com.jalverel.helpontour.Modules.Updates.views.PostActionButton
import com.jalverel.helpontour.stubserver.StubMessage
import com.jalverel.helpontour.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.Date

/** Issue 6: the comments of a community board post, opened from the post's comments button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsTest {

    /**
     * Set by openComments, so every test must call it before any helper.
     */
    private lateinit var server: StubServer
    private lateinit var main: MainActivity

    @Before
    fun forgetTheLastClick() {
        // Moves the main looper's clock an hour ahead before each test, so no tap from an earlier
        // test falls inside the app's window for ignoring taps that come too close together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
    }

    /** Signed in as member_mia: Community tab, then the comments button of post 201. */
    private fun openComments(): RecyclerView {
        server = AppDriver.startServer()
        AppDriver.signIn(server, "member_mia")
        main = AppDriver.launchApp(MainActivity::class.java)
        tap(main.bottomNavigationView.findViewById(R.id.community_board_dest))
        AppDriver.idleUntil(what = "post 201") { shownText("Who is going to the Berlin show?") != null }
        tap(shownText("View comments")!!)
        AppDriver.idleUntil(what = "the comments") { shownText("I'll be there too") != null }
        return main.findViewById<RecyclerView>(R.id.comments_recycler_view)
    }

    private fun shownText(text: String, root: View = main.window.decorView) =
        shown(root) { it is TextView && it.text.toString().trim() == text }.firstOrNull() as TextView?

    /** The comment row showing [body]. */
    private fun row(body: String): View {
        var view: View = shownText(body) ?: throw AssertionError("no comment $body in ${AppDriver.texts(main)}")
        // Climbs from the text to the ancestor whose parent is the list, which is the whole row;
        // the ordering checks compare the y of these rows.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun tap(view: View) {
        var clickable = view
        // Text views are often not clickable themselves, so this walks up to the nearest ancestor
        // that has a click listener.
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        assertTrue(clickable.performClick())
        // Runs the looper 300 ms ahead and then settles, so work posted by the click is done
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        AppDriver.settle(300)
    }

    /**
     * single() fails the test if the screen shows no text field or more than one.
     */
    private val input get() = shown(main.window.decorView) { it is EditText }.single() as EditText

    private fun type(text: String) {
        input.setText(text)
        // The cursor goes to the end, as after real typing. The 400 ms run afterwards gives work
        // started by the text change time to happen.
        input.setSelection(text.length)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        AppDriver.settle(300)
    }

    /**
     * The send button is taken to be the last view with a click listener inside the input bar.
     */
    private fun send() = tap(main.findViewById<View>(R.id.comments_input_view).let { shown(it) { v -> v.hasOnClickListeners() }.last() })

    @Test
    fun commentsAreListedNewestFirstAndRefreshedWhileOpen() {
        val list = openComments()
        // the tab bar is hidden here, and the central button with it
        assertFalse(main.scanButtonContainer.isShown)
        // newest first: position 0 sits at the bottom, next to the input
        val y = listOf("Me! Flying in from New York", "I'll be there too", "@member_mia let's meet at the door").map { row(it).y }
        // The three bodies must appear top to bottom in this order; with position 0 at the bottom,
        // the last of them is the newest.
        assertEquals(y.sorted(), y)
        assertEquals(3, list.adapter!!.itemCount)

        // The comment goes straight into the server state rather than through the app, so only a
        // refresh while the thread is open can bring it to the screen. The five seconds of looper
        // time below let a timed refresh run.
        server.state.messages += StubMessage(2099, 201, 3, "Doors open at seven", Date(), null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppDriver.idleUntil(what = "the new comment") { shownText("Doors open at seven") != null }
        assertTrue(row("Doors open at seven").y > row("@member_mia let's meet at the door").y)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun usernamesFitTheLineHeightConfiguredForTheirFont() {
        openComments()
        val username = shownText("guest_gus")!!
        // Native graphics mode gives real font measurement. A text layout taller than its view
        // would mean the configured line height clips the name; the message shows both heights.
        assertTrue("${username.layout.height} > ${username.height}", username.layout.height <= username.height)
    }

    @Test
    fun theCommentsCacheKeepsAThreadWhoseLinkHasAQuery() {
        val link = "http://127.0.0.1:3000/api/posts/201/messages?page=1&size=10"
        // The link carries a query string. Separate store instances save and read the thread, and
        // the read must return the same list.
        FileMessagesStore().saveMessages(link, listOf(Message(2011)))
        assertEquals(listOf(Message(2011)), FileMessagesStore().getMessages(link))
    }

    @Test
    fun aCommentAndAReplyAreSentAndShown() {
        openComments()
        type("Count me in")
        send()
        AppDriver.idleUntil(what = "the sent comment") { shownText("Count me in") != null }
        // Author 2 is the signed-in member, and a null reply id marks a top-level comment.
        assertTrue(server.state.messages.any { it.postId == 201 && it.authorId == 2 && it.body == "Count me in" && it.replyToMessageId == null })

        // Reply is looked up inside the row of guest_gus's comment, which is message 2012 on the
        // server.
        tap(shownText("Reply", row("I'll be there too"))!!)
        assertTrue(AppDriver.texts(main).contains("Replying to guest_gus"))
        assertEquals("@guest_gus ", input.text.toString())
        type("@guest_gus see you there")
        send()
        AppDriver.idleUntil(what = "the reply") { shownText("@guest_gus see you there") != null }
        assertTrue(server.state.messages.any { it.body == "@guest_gus see you there" && it.replyToMessageId == 2012 })
        // Sending the reply clears the replying banner.
        assertFalse(AppDriver.texts(main).contains("Replying to guest_gus"))
    }

    @Test
    fun typingAMentionListsMatchingNamesAndMentionsAreLinks() {
        openComments()
        type("Hi @fa")
        val picker = shown(main.window.decorView) { it is MentionPicker }.single()
        // the names of the query's answer only, once it has come
        AppDriver.idleUntil(what = "the names matching \"fa\", showing ${AppDriver.texts(picker)}") { AppDriver.texts(picker) == listOf("fan_fred") }
        tap(shownText("fan_fred", picker)!!)
        // Choosing the name replaces the partial "@fa" with the full mention plus a space.
        assertEquals("Hi @fan_fred ", input.text.toString())
        send()
        AppDriver.idleUntil(what = "the sent mention") { shownText("Hi @fan_fred") != null }
        val body = shownText("Hi @fan_fred")!!.text as Spanned
        // The shown body must hold exactly one clickable span, and it covers the mention only, not
        // "Hi ".
        val link = body.getSpans(0, body.length, ClickableSpan::class.java).single()
        assertEquals("@fan_fred", body.substring(body.getSpanStart(link), body.getSpanEnd(link)))
    }

    @Test
    fun reportingACommentAndBlockingItsAuthor() {
        openComments()
        // Opens the row's menu through its only more button. In the dialog, item 0 reports and
        // item 1 blocks.
        fun more() = tap(shown(row("I'll be there too")) { it is PostActionButton }.single())
        more()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(0)
        AppDriver.idleUntil(what = "the report") { server.state.reports.any { it.reportableId == 2012 && it.reportableType == "Message" } }

        more()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        // Blocking removes the blocked author's comments from the list, while comments by other
        // people stay.
        AppDriver.idleUntil(what = "the author's comments to go") { shownText("I'll be there too") == null }
        // User 2, the signed-in member, now blocks user 3, the author of the hidden comment.
        assertTrue(server.state.blocks.any { it.userId == 2 && it.blockedUserId == 3 })
        assertTrue(shownText("Me! Flying in from New York") != null)
    }
}
