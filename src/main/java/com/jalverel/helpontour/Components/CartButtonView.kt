/*
 * A toolbar cart button that shows a small red dot over its icon while the attached repository's
 * order has line items. The badge starts hidden. withCartRepository registers the view as an
 * observer and runs a first check, and each later DidUpdateNotification checks again. The button's
 * pressed state is forwarded to the icon.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.jalverel.helpontour.Data.CartRepository
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R
import com.jalverel.helpontour.toDipFloat
import java.util.Observable
import java.util.Observer
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.relativeLayout

class CartButtonView(context: Context) : ToolbarIconButton(context,
        R.drawable.shopping_cart_icon_filled,
        18,
        16), Observer {

    companion object {
        val id: Int = R.id.cart_button_view_id
        val imageViewId: Int = R.id.cart_button_view_imageview_id
    }

    private val badge: RelativeLayout

    private var cartRepository: CartRepository? = null

    init {
        id = Companion.id

        (parent as? ViewGroup)?.clipChildren = false
        // Clipping is turned off because the badge's negative margins place it partly outside the
        // icon's bounds.
        clipChildren = false
        clipToPadding = false

        imageView.id = Companion.imageViewId

        badge = relativeLayout {
            visibility = View.GONE
            backgroundDrawable = DrawableBuilder.colorDrawable(R.color.red, 6.toDipFloat())
        }.lparams(dip(12), dip(12)) {
            addRule(RIGHT_OF, imageView.id)
            addRule(ABOVE, imageView.id)
            // RIGHT_OF and ABOVE put the 12dp badge just past the icon's top-right corner. The
            // -6dp margins pull it back by half its size, so its centre sits on that corner.
            leftMargin = -dip(6)
            bottomMargin = -dip(6)
        }
    }

    fun withCartRepository(cartRepository: CartRepository): CartButtonView {
        this.cartRepository = cartRepository
        this.cartRepository?.addObserver(this)

        updateBadge()
        return this
    }

    private fun updateBadge() {
        // A missing repository, order or line-item list counts as empty, so the badge stays
        // hidden.
        val hasLineItems = this.cartRepository?.order?.lineItems?.isNotEmpty() ?: false
        badge.visibility = if (hasLineItems) View.VISIBLE else View.GONE
    }

    override fun update(o: Observable?, arg: Any?) {
        when(arg) {
            is CartRepository.DidUpdateNotification -> {
                updateBadge()
            }
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // Mirror the button's pressed state onto the icon
        imageView.isPressed = isPressed
        imageView.refreshDrawableState()
    }
}
