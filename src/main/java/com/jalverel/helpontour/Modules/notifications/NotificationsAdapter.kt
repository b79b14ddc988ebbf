/*
 * Shows notification rows in a RecyclerView. setDataset swaps in a list of NotificationUIModel,
 * onBindViewHolder fills each cell from it, and a tap calls the callback given to
 * setOnClickOnMessage. setDataset does not notify the RecyclerView, so a caller that changes the
 * list must also call a notify method before the rows update. Colours, the badge and label styles
 * come from AppConfig.uiConfig.notificationCenter, read when each cell is built.
 */
package com.jalverel.helpontour.Modules.notifications

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Rows of the notification centre. A tap reports the row's adapter position, which indexes the
 * shown dataset.
 */
class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    private var dataset: List<NotificationUIModel> = emptyList()
    /**
     * Defaults to a no-op, so taps made before a listener is set do nothing.
     */
    private var onClickOnMessage: (Int) -> Unit = {}

    fun setDataset(dataset: List<NotificationUIModel>) {
        this.dataset = dataset
    }

    fun setOnClickOnMessage(onClick: (Int) -> Unit) {
        onClickOnMessage = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(NotificationCell(parent.context))
        // Set once per holder at creation rather than per bind, so it reads the position at tap
        // time.
        holder.cell.setOnClickListener {
            val position = holder.adapterPosition
            // NO_POSITION appears while a row is being removed or before a data change is laid
            // out; such a tap is dropped.
            if (position != RecyclerView.NO_POSITION) onClickOnMessage(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes the same list whose size getItemCount reports.
        holder.cell.fill(dataset[position])
    }

    override fun getItemCount(): Int = dataset.size

    class ViewHolder(val cell: NotificationCell) : RecyclerView.ViewHolder(cell)

    class NotificationCell(context: Context) : _LinearLayout(context) {
        private val config = AppConfig.uiConfig.notificationCenter
        private val unreadDot: View
        private val titleTV: TextView
        private val messageTV: TextView
        private val dateTV: TextView

        init {
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            orientation = LinearLayout.HORIZONTAL
            val padding = dip(16)
            setPadding(padding, padding, padding, padding)
            isClickable = true
            config.itemBackgroundColor.also {
                backgroundDrawable = DrawableBuilder.stateListDrawable(
                    DrawableBuilder.createColorDrawable(it.normal.hexToColor()),
                    DrawableBuilder.createColorDrawable(it.disabled.hexToColor()),
                    DrawableBuilder.createColorDrawable(it.highlighted.hexToColor())
                )
            }

            unreadDot = view {
                backgroundDrawable = DrawableBuilder.createOvalShapeDrawable(config.badgeColor.hexToColor())
            }.lparams(dip(8), dip(8)) {
                topMargin = dip(6)
                rightMargin = dip(8)
            }

            // Kotlin forbids assigning the vals from inside the DSL lambdas, so lateinit locals
            // collect the views and are copied into the vals after the block.
            lateinit var title: TextView
            lateinit var message: TextView
            lateinit var date: TextView
            verticalLayout {
                title = textView { setupConfig(config.titleLabel) }.lparams(matchParent, wrapContent)
                message = textView { setupConfig(config.messageLabel) }.lparams(matchParent, wrapContent) {
                    topMargin = dip(4)
                }
                date = textView { setupConfig(config.dateLabel) }.lparams(matchParent, wrapContent) {
                    topMargin = dip(8)
                }
            }.lparams(0, wrapContent) {
                // Zero width with weight 1 gives the column all width left after the 8dp dot and
                // its 8dp margin.
                weight = 1f
            }
            titleTV = title
            messageTV = message
            dateTV = date
        }

        fun fill(model: NotificationUIModel) {
            titleTV.text = model.title
            // A null or blank title hides the view entirely, so the message moves up.
            titleTV.visibility = if (model.title.isNullOrBlank()) View.GONE else View.VISIBLE
            messageTV.text = model.text
            dateTV.text = model.sentAtFormatted
            // INVISIBLE keeps the dot's space, so texts in read and unread rows stay aligned.
            unreadDot.visibility = if (model.isUnread) View.VISIBLE else View.INVISIBLE
        }
    }
}
