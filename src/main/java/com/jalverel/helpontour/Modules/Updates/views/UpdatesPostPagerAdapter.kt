/*
 * Supplies a ViewPager with one page per media item of a post, each built in code with Anko as a
 * rounded card holding a Glide-loaded image and, for video posts, a play badge in the bottom-right
 * corner. Assigning media signals a data change, and because getItemPosition reports every page as
 * gone, the pager then rebuilds all pages from the new list. A tap on an image reports its
 * position through onTap, and video images also dim while pressed.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Models.UIModels.PostUIModel
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.itemBackgroundColor
import com.bumptech.glide.Glide

import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

class UpdatesPostPagerAdapter(private val context: Context) : PagerAdapter() {

    companion object {
        const val imageSideMargin = 16
        const val videoPostLabelId = R.id.updates_video_post_label
    }

    /**
     * Reassigned on every instantiateItem call, so once several pages exist it refers only to the
     * last one built.
     */
    private lateinit var videoPostLabel: VideoPostLabel

    var media: List<PostUIModel.Media> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onTap : (Int) -> Unit = fun(_: Int) {}

    /**
     * The root view returned by instantiateItem is itself the page key, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = media.count()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val mediaItem = media[position]
        var postImageView: ImageView? = null
        val rootView = context.constraintLayout {
            // Stores the page index on the root view under a resource-id tag.
            setTag(R.id.updates_post_cell_position_tag, position)

            ankoView({ CardView(it) }, theme = 0) {
                setCardBackgroundColor(AppConfig.uiConfig.feedParams.itemBackgroundColor)
                radius = dip(16).toFloat()

                constraintLayout {
                    postImageView = imageView().lparams(width = matchParent, height = matchParent)

                    videoPostLabel = videoPostLabel {
                        id = videoPostLabelId
                        visibility = if (mediaItem.isVideoPost()) View.VISIBLE else View.GONE
                    }.lparams(width = dip(48), height = dip(36)) {
                        bottomToBottom  = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight    = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomMargin    = dip(8)
                        rightMargin    = dip(8)
                    }
                }
            }.lparams(width = matchParent, height = matchParent) {
                // 16 dip on each side, so the card is 32 dip narrower than the page.
                leftMargin  = dip(imageSideMargin)
                rightMargin = dip(imageSideMargin)
            }

        }

        // The label of this page, not of whichever page was instantiated last
        val currentVideoPostLabel = videoPostLabel

        postImageView!!.setOnTouchListener { v, event ->
            if (!mediaItem.isVideoPost()) return@setOnTouchListener false
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentVideoPostLabel.alpha = 0.8f
                    v.alpha = 0.8f
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    currentVideoPostLabel.alpha = 1f
                    v.alpha = 1f
                }
            }
            // Returning false leaves the touch unconsumed, so the click listener below still
            // receives the tap.
            false
        }

        postImageView!!.setOnClickListener { onTap(position) }

        Glide.with(context)
                .load(mediaItem.imageUrl)
                .into(postImageView!!)

        container.addView(rootView)
        return rootView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Treating every page as removed makes the pager destroy and re-instantiate all pages after
     * notifyDataSetChanged, so new media always get fresh views.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
