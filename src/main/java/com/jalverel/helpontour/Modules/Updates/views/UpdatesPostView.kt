/*
 * Builds one feed post cell in code with the Anko DSL. The cell has a full-width media pager with
 * a featured label on top, a page indicator, and then an avatar beside a column holding the
 * exclusive label, the author row with a more button, the caption or locked-text image, a comments
 * button and the post controls. The init block creates every child once and stores it in a
 * lateinit field. The public setters then fill the cell with one post's data. Tap handlers are
 * plain function properties that child listeners read at tap time, so reassigning them later still
 * takes effect.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import com.jalverel.helpontour.Misc.addLink
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.Models.Image
import com.jalverel.helpontour.Models.UIModels.PostUIModel
import com.bumptech.glide.Glide
import com.rd.PageIndicatorView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.constraint.layout.constraintLayout

class UpdatesPostView(context: Context): ConstraintLayout(context) {

    /**
     * Owned by this view and set as the pager's adapter in init; media taps reach callers through
     * its onTap.
     */
    private val mediaPagerAdapter = UpdatesPostPagerAdapter(context)

    /**
     * Receives the url of whichever caption link was tapped, as wired in setCaption.
     */
    var onLinkTap: (String) -> Unit = {}

    var onLikeTap: () -> Unit = { }
    var onAuthorTap: () -> Unit = { }
    var onViewCommentButtonTap: () -> Unit = { }
    var onMoreButtonTap: () -> Unit = { }
    var onLockedTextImageTap: () -> Unit = { }

    /**
     * Read once at construction; colors, label styles and indicator colors all come from these
     * feed parameters.
     */
    private val config = AppConfig.uiConfig.feedParams

    companion object {
        /**
         * Exposed as static fields to Java callers, so the labels can be found by id from outside
         * this class.
         */
        @JvmField
        val featuredLabelId = R.id.updates_post_view_featured_label
        @JvmField
        val exclusiveLabelId = R.id.updates_post_view_exclusive_label
    }

    /**
     * Has no backing field: both get and set go straight to mediaPagerAdapter.onTap.
     */
    var onTap: (Int) -> Unit
        get() = mediaPagerAdapter.onTap
        set(value) {
            mediaPagerAdapter.onTap = value
        }

    /**
     * Assigned exactly once inside init; every setter below relies on these being created already.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var featuredLabel: FeaturedLabel
    private lateinit var pageIndicator: PageIndicatorView
    private lateinit var pageIndicatorContainer: ViewGroup
    private lateinit var avatarImageView: ImageView
    private lateinit var avatarImageViewContainer: RoundedFrameLayout
    private lateinit var exclusiveLabel: ExclusiveLabel
    private lateinit var authorLabel: AuthorLabel
    private lateinit var authorLabelContainer: ViewGroup
    private lateinit var captionTextView: TextView
    private lateinit var lockedTextImageView: ImageView
    private lateinit var lockedTextImageConstraintLayout: ConstraintLayout
    private lateinit var viewCommentsButton: TextView
    private lateinit var postControlsView: PostControlsView

    init {

        // Screen width in pixels sets the cell width and the initial square pager, e.g. 1080 px
        // gives a 1080x1080 pager until setMedia resizes it.
        val width = context.resources.displayMetrics.widthPixels

        verticalLayout {
            id = R.id.updates_post_cell
            layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            relativeLayout {
                // A theme of 0 creates the child with the plain context and no extra theme
                // wrapper.
                viewPager = ankoView({ ViewPager(it) }, theme = 0) {
                    id = R.id.updates_post_view_pager
                    adapter = mediaPagerAdapter
                }.lparams(width = width, height = width)

                featuredLabel = ankoView({ FeaturedLabel(it) }, theme = 0) {
                    id = featuredLabelId
                }.lparams {
                    topMargin = dip(8)
                    leftMargin = dip(24)
                }
            }

            pageIndicatorContainer = relativeLayout {
                pageIndicator = ankoView({ PageIndicatorView(it) }, theme = 0) {
                    id = R.id.updates_post_cell_page_indicator
                    // Count and selection here are only initial values; setMedia overwrites both
                    // from the real media list.
                    count = 5
                    selection = 0
                    radius = 8
                    padding = 12
                    // Config colors are hex strings and are converted to color ints.
                    selectedColor = config.pageIndicatorColor.highlighted.hexToColor()
                    unselectedColor = config.pageIndicatorColor.disabled.hexToColor()
                }.lparams {
                    centerInParent()
                }
            }.lparams(width = matchParent) {
                topMargin = dip(8)
                height = dip(30)
            }
            linearLayout {
                val avatarSize = dip(40)
                avatarImageViewContainer = ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                    // Circular avatar: corner radius is half the avatar size
                    setCornerRadius(avatarSize / 2f)
                    avatarImageView = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        backgroundColor = config.avatar.backgroundColor.hexToColor()
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
                    }
                }.lparams {
                    rightMargin = dip(12)
                    topMargin = dip(8)
                }
                verticalLayout {

                    exclusiveLabel = ankoView({ ExclusiveLabel(it) }, theme = 0) {
                        id = exclusiveLabelId
                    }.lparams {
                        topMargin = dip(8)
                    }

                    authorLabelContainer = constraintLayout {
                        authorLabel = ankoView({ AuthorLabel(it) }, theme = 0) {
                            // Placeholder text shown until setAuthor supplies the real name.
                            setAuthor("Author")
                            onSingleClick {
                                onAuthorTap.invoke()
                            }
                        }.lparams {
                            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        ankoView({ PostActionButton(it) }, theme = 0) {
                            onSingleClick {
                                onMoreButtonTap.invoke()
                            }
                        }.lparams {
                            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }.lparams(width = matchParent) {
                        topMargin = dip(8)
                    }

                    captionTextView = textView {
                        // Starts hidden; setCaption shows either this text or the locked image,
                        // never both.
                        visibility = View.GONE
                        setupConfig(config.messageLabel)
                        // Without LinkMovementMethod, the clickable spans added in setCaption
                        // would not receive taps.
                        movementMethod = LinkMovementMethod.getInstance()
                    }.lparams(width = matchParent) {
                        topMargin = dip(8)
                    }

                    lockedTextImageConstraintLayout = constraintLayout {
                        visibility = View.GONE
                        onSingleClick {
                            onLockedTextImageTap.invoke()
                        }
                        lockedTextImageView = imageView {
                        }.lparams(width = matchParent, height = 0) {
                            // "H,1:1" makes the height follow the width as a square; setCaption
                            // replaces it with the image's own ratio.
                            dimensionRatio = "H,1:1"
                        }
                    }.lparams(width = matchParent) {
                        topMargin = dip(8)
                    }

                    viewCommentsButton = textView {
                        setupConfig(config.commentsButton.titleLabel)
                        onSingleClick {
                            onViewCommentButtonTap.invoke()
                        }
                        text = "View comments"
                    }.lparams {
                        topMargin = dip(8)
                    }

                    postControlsView = ankoView({ PostControlsView(it) }, theme = 0) {
                        // The unqualified name here is the child's own property, so the qualifier
                        // is needed to call this view's handler rather than the lambda itself.
                        onLikeTap = {
                            this@UpdatesPostView.onLikeTap.invoke()
                        }
                        // The comments icon in the controls and the text button both lead to the
                        // same handler.
                        onCommentsTap = {
                            onViewCommentButtonTap.invoke()
                        }
                    }.lparams(width = matchParent)
                }.lparams(width = matchParent)
            }.lparams(width = matchParent) {
                leftMargin = dip(24)
                rightMargin = dip(24)
            }
        }

        // Elevation places the featured label above the pager in their shared RelativeLayout.
        ViewCompat.setElevation(viewPager, 1f)
        ViewCompat.setElevation(featuredLabel, 2f)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // The indicator is resynced from currentItem on each scroll-state change, so it
                // matches the page once a swipe settles.
                pageIndicator.selection = viewPager.currentItem
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    fun setFeatured(isFeatured: Boolean) {
        featuredLabel.isVisible = isFeatured
    }

    fun setExclusiveLabelVisible(isVisible: Boolean) {
        exclusiveLabel.isVisible = isVisible
    }

    fun setCaption(
        caption: String,
        links: List<PostUIModel.PostCommentURL>,
        lockedTextImage: Image?
    ) {
        // A non-null locked image replaces the text caption completely, and the caption and links
        // are ignored.
        if (lockedTextImage == null) {
            val spannableText = SpannableString(caption)

            // Each link covers start through start + length as an IntRange, e.g. start 4 and
            // length 5 give 4..9.
            links.forEach { link ->
                spannableText.addLink(
                    range = IntRange(link.start, link.start + link.length),
                    color = config.messageLabel.color.hexToColor()
                ) {
                    // Calls onLinkTap at tap time, so a handler set after setCaption is still
                    // used.
                    onLinkTap(link.url)
                }
            }

            captionTextView.text = spannableText
            captionTextView.visibility = View.VISIBLE
            // The image container is hidden so that only the text variant shows.
            lockedTextImageConstraintLayout.visibility = View.GONE
        } else {
            captionTextView.visibility = View.GONE
            lockedTextImageConstraintLayout.visibility = View.VISIBLE
            (lockedTextImageView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // The ratio comes from the image size, with a missing side taken as 1. For
                // example, 600x300 gives "H,600:300", so the height is half the width.
                it.dimensionRatio = "H,${lockedTextImage.imageWidth ?: 1}:${lockedTextImage.imageHeight ?: 1}"
                // Assigning the params back is what makes the layout pick up the new ratio.
                lockedTextImageView.layoutParams = it
            }

            // Glide loads the image asynchronously into the view, tied to this view's context.
            Glide.with(context).load(lockedTextImage.imageUrl).into(lockedTextImageView)
        }
    }

    fun setDate(date: String) {
        postControlsView.setDate(date)
    }

    /**
     * Hands the list to the adapter, then sizes the pager from the first item's aspect ratio.
     */
    fun setMedia(media: List<PostUIModel.Media>) {
        mediaPagerAdapter.media = media
        if (media.isNotEmpty()) {
            // Pager height follows the aspect ratio of the first media item
            val firstMedia = media.first()
            val width = context.resources.displayMetrics.widthPixels
            // The height is based on the screen width minus 32 dp, while the pager width stays the
            // full screen width.
            val pagerHeight = width - dip(32)
            // Example at density 3 on a 1080 px screen: 1080 - 96 = 984, and a 1600x900 first item
            // gives a ratio of about 1.778, so the height is 984 / 1.778 ≈ 553 px.
            viewPager.layoutParams = RelativeLayout.LayoutParams(
                width,
                (pagerHeight / (firstMedia.imageWidth.toFloat() / firstMedia.imageHeight.toFloat())).toInt()
            )
        }

        // With an empty list the pager is hidden and keeps its last size.
        viewPager.isVisible = media.isNotEmpty()
        pageIndicator.count = media.count()
        pageIndicator.selection = viewPager.currentItem
        // The indicator shows only for two or more items; with one or none it is hidden.
        pageIndicatorContainer.isVisible = media.count() > 1
    }

    fun setAuthorLabelAndMoreButtonVisible(isVisible: Boolean) {
        authorLabelContainer.isVisible = isVisible
    }

    fun setAvatarVisible(isVisible: Boolean) {
        avatarImageViewContainer.isVisible = isVisible
    }

    /**
     * Sets the name and badge on the label, then loads or clears the avatar.
     */
    fun setAuthor(author: String, authorAvatarUrl: String?, badgeUri: Uri?) {
        authorLabel.setAuthor(author)
        authorLabel.setImageUri(badgeUri)

        if (authorAvatarUrl != null) {
            Glide.with(context)
                .load(authorAvatarUrl)
                .into(avatarImageView)
        } else
            avatarImageView.setImageDrawable(null)
    }

    fun setViewCommentsButtonVisible(isVisible: Boolean) {
        // The text button and the badge in the controls are always shown or hidden together.
        viewCommentsButton.isVisible = isVisible
        postControlsView.setCommentsBadgeVisible(isVisible)
    }

    fun setLikes(likesCount: String, isLiked: Boolean) {
        postControlsView.setLikes(likesCount, isLiked)
    }

    fun setCommentsCount(count: String) {
        postControlsView.setCommentsCount(count)
        // This is a string comparison, so only an exact "0" shows "Post first comment"; "00" or ""
        // shows "View comments".
        viewCommentsButton.text = if (count == "0") "Post first comment" else "View comments"
    }
}
