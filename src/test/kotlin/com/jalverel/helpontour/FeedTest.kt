/*
 * Tests the updates feed and the community board of MainActivity against the StubServer, using
 * top-level helpers that other test classes reuse. postCell scrolls the feed's RecyclerView one
 * position per poll until a post cell with the wanted caption is on screen, and likeButton,
 * likeCount and mediaImage reach into that cell's views. Each test starts the server, signs in and
 * launches the app, then checks both the shown views and the server state: paging, empty and error
 * states, sections, likes, reporting and blocking, posting with a photo, and video playback.
 */
package com.jalverel.helpontour

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Modules.CommunityBoard.PostComposer.PostComposerConfirmButton
import com.jalverel.helpontour.Modules.Updates.views.PostActionButton
import com.jalverel.helpontour.Modules.Updates.views.UpdatesAdapter
import com.jalverel.helpontour.Modules.Updates.views.UpdatesPostView
import com.jalverel.helpontour.Modules.VideoPlayer.ExoPlayerActivity
import com.jalverel.helpontour.stubserver.StubPost
import com.jalverel.helpontour.stubserver.StubServer
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.Date

// Little helpers of the feed tests: the feed list of the shown tab and its post cells.

internal fun feedList(main: MainActivity): RecyclerView =
    views(main.window.decorView, RecyclerView::class.java).first { it.adapter is UpdatesAdapter }

/**
 * The feed list is the RecyclerView whose adapter is an UpdatesAdapter.
 */
internal fun feedAdapter(main: MainActivity) = feedList(main).adapter as UpdatesAdapter

/** Scrolls the feed until the post whose caption starts with [caption] is on screen and returns its cell. */
internal fun postCell(main: MainActivity, caption: String): UpdatesPostView {
    AppDriver.idleUntil(what = "the feed") { frame(); views(main.window.decorView, UpdatesPostView::class.java).isNotEmpty() }
    // A cell matches when any of its text views starts with the caption, so a short prefix is
    // enough.
    fun find() = views(main.window.decorView, UpdatesPostView::class.java)
        .firstOrNull { cell -> views(cell, TextView::class.java).any { it.text.startsWith(caption) } }
    val list = feedList(main)
    var position = 0
    AppDriver.idleUntil(what = "post \"$caption\"") {
        frame()
        // Scrolls one step further on each poll while the caption is not shown. itemCount is read
        // again every time, so pages loaded meanwhile extend the range. For example, a caption at
        // position 7 is reached after positions 0 to 7 have been scrolled to.
        if (find() == null && position < list.adapter!!.itemCount) list.scrollToPosition(position++)
        find() != null
    }
    return find()!!
}

internal fun click(view: View) {
    Thread.sleep(250) // the app ignores taps closer than 200 ms
    view.performClick()
    AppDriver.settle(400)
}

/**
 * The like button is the first ButtonLayout in the cell, and its first text view holds the count.
 */
internal fun likeButton(cell: UpdatesPostView) = views(cell, ButtonLayout::class.java).first()

internal fun likeCount(cell: UpdatesPostView) = views(likeButton(cell), TextView::class.java).first().text.toString()

/** The image of the shown media page of [cell], tapped as the user taps a post's photo or video. */
internal fun mediaImage(cell: UpdatesPostView) =
    views(views(cell, ViewPager::class.java).single(), ImageView::class.java).first { it.hasOnClickListeners() }

/**
 * Feed and board tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedTest {

    private lateinit var server: StubServer

    /** Starts the app signed in as [login], up to a loaded user (likes and comments ask for a member). */
    private fun start(login: String = "member_mia"): MainActivity {
        server = AppDriver.startServer()
        AppDriver.signIn(server, login)
        return AppDriver.launchApp(MainActivity::class.java).also {
            // Waits for the loaded user, since likes and comments need a member.
            AppDriver.idleUntil(what = "the user") { App.userRepository.user != null }
        }
    }

    private fun openCommunityBoard(main: MainActivity) {
        main.findViewById<View>(R.id.community_board_dest).performClick()
        waitFor(main, "Who is going to the Berlin show?")
    }

    @Test
    fun updatesTabShowsTheArtistPostsAndLoadsTheNextPageAtTheEnd() {
        val main = start()
        val featured = postCell(main, "The spring tour is on!")
        val texts = AppDriver.texts(featured)
        // A new featured post shows the Featured label, a count of 0 and the first-comment prompt,
        // but no Exclusive label.
        assertTrue(texts.toString(), texts.containsAll(listOf("Featured", "0", "Post first comment")))
        assertFalse(texts.contains("Exclusive"))
        // The time label ends in " AGO", "YESTERDAY" or a year starting with 20.
        assertTrue(texts.toString(), texts.any { Regex(".*( AGO|YESTERDAY|20\\d\\d)").matches(it) })
        val caption = views(featured, TextView::class.java).first { it.text.startsWith("The spring tour") }
        // The caption holds exactly one link span; clicking it must open that URL in the modal
        // browser.
        val link = (caption.text as Spanned).getSpans(0, caption.text.length, ClickableSpan::class.java).single()
        link.onClick(caption)
        AppDriver.idleUntil(what = "the modal browser") { modalBrowser(main) != null }
        assertEquals("https://example.com/tour", shadowOf(modalBrowser(main)).lastLoadedUrl)

        assertTrue(AppDriver.texts(postCell(main, "Members only")).contains("Exclusive"))
        val twoImages = postCell(main, "Two snaps from the studio.")
        assertEquals(2, views(twoImages, PageIndicatorView::class.java).single().count)
        // The first page holds 10 posts. Scrolling to the last post's caption loads the next page,
        // giving 12, and after that no loading row is shown.
        assertEquals(10, feedAdapter(main).posts.size)
        postCell(main, "Hello, welcome to the updates feed.")
        assertEquals(12, feedAdapter(main).posts.size)
        assertFalse(feedAdapter(main).displayLoadingCell)
    }

    @Test
    fun updatesTabSaysNoPostsWhenEmptyAndShowsAnErrorInADialog() {
        server = AppDriver.startServer()
        // All artist update posts are removed before launch, so the updates tab must show its
        // empty text.
        server.state.posts.removeAll { it.feedType == "artist_updates" }
        AppDriver.signIn(server, "member_mia")
        val main = AppDriver.launchApp(MainActivity::class.java)
        waitFor(main, "No posts yet.")

        // With the server unavailable, opening the board must end in a shown alert whose message
        // is not blank.
        server.state.unavailable = true
        main.findViewById<View>(R.id.community_board_dest).performClick()
        AppDriver.idleUntil(what = "the error dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
        assertTrue(message, message.isNotBlank())
    }

    @Test
    fun communityBoardShowsSectionsAuthorsAndSwitchesSection() {
        val main = start()
        openCommunityBoard(main)
        val shownTexts = shown(main)
        assertTrue(shownTexts.toString(), shownTexts.containsAll(listOf("Create a post", "Latest", "Photos", "fan_fred")))
        val cell = postCell(main, "Who is going to the Berlin show?")
        // A board post has exactly one more button.
        assertEquals(1, views(cell, PostActionButton::class.java).size)
        tap(main, "Photos")
        // The Photos section holds only post 202.
        AppDriver.idleUntil(what = "the photos section") { feedAdapter(main).posts.map { it.id } == listOf(202) }
    }

    @Test
    fun aBoardPageThatFailsToLoadLeavesNoLoadingRowInView() {
        val main = start()
        // older posts than the seed's fill a second page of the board
        repeat(12) { server.state.posts += StubPost(300 + it, "community", 3, "Older post $it", false, false, false, Date(it * 1000L), listOf()) }
        openCommunityBoard(main)
        val list = feedList(main)
        // The server fails before the scroll, so the request for the second page is the one that
        // errors.
        server.state.unavailable = true
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppDriver.idleUntil(what = "the error") { frame(); ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        frame()
        // After the failure, the list's last position must be out of view, so no loading row is
        // left showing at the end.
        assertTrue((list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() < list.adapter!!.itemCount - 1)
    }

    @Test
    fun likeShowsAtOnceAndStaysAfterAReloadThenUnlikes() {
        val main = start()
        // the feed loads of the start are over first: a reload drops likes the server has not confirmed yet
        postCell(main, "The spring tour is on!")
        AppDriver.settle(1000)
        click(likeButton(postCell(main, "The spring tour is on!")))
        // The count changes to 1 at once, before the server has confirmed the like of post 101 by
        // user 2.
        assertEquals("1", likeCount(postCell(main, "The spring tour is on!")))
        AppDriver.idleUntil(what = "the like on the server") { server.state.likes.any { it.postId == 101 && it.userId == 2 } }

        // Leaving the tab and coming back reloads the feed with the user's likes from the Link header
        main.findViewById<View>(R.id.community_board_dest).performClick()
        AppDriver.settle(500)
        main.findViewById<View>(R.id.updates_dest).performClick()
        AppDriver.settle(1000)
        // The reload must keep the like.
        AppDriver.idleUntil(what = "the like after the reload") { likeCount(postCell(main, "The spring tour is on!")) == "1" }
        click(likeButton(postCell(main, "The spring tour is on!")))
        AppDriver.idleUntil(what = "the like removed") { server.state.likes.isEmpty() }
        assertEquals("0", likeCount(postCell(main, "The spring tour is on!")))
    }

    @Test
    fun moreButtonReportsThePostAndBlocksItsAuthor() {
        val main = start()
        openCommunityBoard(main)
        // Opens post 201's more menu and picks an item: 0 reports and 1 blocks.
        fun more(choice: Int) {
            click(views(postCell(main, "Who is going to the Berlin show?"), PostActionButton::class.java).single())
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(choice)
            AppDriver.settle(500)
        }
        more(0)
        AppDriver.idleUntil(what = "the report") { server.state.reports.any { it.reportableId == 201 && it.reportableType == "Post" } }
        more(1)
        // User 2 blocks user 4, fan_fred, and the reloaded board must drop post 201 while still
        // showing other posts.
        AppDriver.idleUntil(what = "the block") { server.state.blocks.any { it.userId == 2 && it.blockedUserId == 4 } }
        AppDriver.idleUntil(what = "the board without fan_fred") { feedAdapter(main).posts.none { it.id == 201 } && feedAdapter(main).posts.isNotEmpty() }
    }

    @Test
    fun newPostWithAPhotoFromTheGalleryShowsInTheBoard() {
        val main = start()
        openCommunityBoard(main)
        tap(main, "Create a post")
        AppDriver.idleUntil(what = "the composer") { views(main.window.decorView, EditText::class.java).isNotEmpty() }
        // The central scan button is hidden while the composer is open and shown again after it
        // closes.
        assertFalse(main.scanButtonContainer.isShown)
        views(main.window.decorView, EditText::class.java).single().setText("See you in Berlin")
        tap(main, "Find a Photo")
        AppDriver.pickFromGallery(main)

        val confirm = views(main.window.decorView, PostComposerConfirmButton::class.java).single()
        // Picking a photo enables the post button.
        assertTrue(confirm.isEnabled)
        // a post the server can't take leaves the composer ready to send it again
        server.state.unavailable = true
        tap(main, "Post")
        AppDriver.idleUntil(what = "the error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        server.state.unavailable = false
        assertTrue(confirm.isEnabled)
        tap(main, "Post")
        AppDriver.idleUntil(what = "the new post") { server.state.posts.any { it.comment == "See you in Berlin" } }
        val post = server.state.posts.single { it.comment == "See you in Berlin" }
        assertEquals("community" to 2, post.feedType to post.authorId)
        // The uploaded file is stored under the image path without its "/uploads/" prefix.
        assertTrue(server.state.uploads.containsKey(post.media.single().imagePath!!.removePrefix("/uploads/")))
        // The composer counts as closed once no text field is left on screen.
        AppDriver.idleUntil(what = "the composer closed") { frame(); views(main.window.decorView, EditText::class.java).isEmpty() }
        postCell(main, "See you in Berlin")
        assertTrue(main.scanButtonContainer.isShown)
    }

    @Test
    fun videoPostPlaysInTheVideoPlayer() {
        val main = start()
        click(mediaImage(postCell(main, "Rehearsal clip.")))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        // The tap starts ExoPlayerActivity with the video's HLS address in the "link" extra; the
        // started player must be set to play when ready.
        assertEquals(ExoPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1:3000/videos/rehearsal/index.m3u8", intent.getStringExtra("link"))
        val player = AppDriver.followStartedActivity() as ExoPlayerActivity
        val playerView = views(player.window.decorView, PlayerView::class.java).single()
        assertNotNull(playerView.player)
        assertTrue(playerView.player!!.playWhenReady)
    }
}
