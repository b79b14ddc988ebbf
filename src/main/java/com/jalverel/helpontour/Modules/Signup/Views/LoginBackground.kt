/*
 * Builds a login backdrop: a background image with an optional logo inside a LockedScrollView,
 * with a BlurringView layered above it. A global-layout listener on the activity's content view
 * treats a height loss of over 200dp as the keyboard being open. It then shows the blur, records
 * isInBlurredState and calls onLayoutChanged. onLayout resizes the image and logo containers to
 * the screen height minus the status bar, and hides the logo when too little room is left. Heights
 * are worked out in dp and turned into pixels with dip.
 */
package com.jalverel.helpontour.Modules.Signup.Views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewManager
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.LockedScrollView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Modules.Signup.LoginActivity
import com.jalverel.helpontour.R
import com.jalverel.helpontour.toDP
import com.fivehundredpx.android.blur.BlurringView

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.windowManager
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView

/**
 * The extra isLogoVisible constructor parameter means XML inflation cannot create this view, hence
 * the lint suppression.
 */
@SuppressLint("ViewConstructor")
class LoginBackground(context: Context, private val isLogoVisible: Boolean) : _RelativeLayout(context) {
    private lateinit var blurContainer: LockedScrollView
    private var bgImageView: ImageView? = null
    private var logoContainer: RelativeLayout? = null
    private var logoImageView: ImageView? = null
    private val rect = Rect()
    private val displayMetrics = DisplayMetrics()
    /**
     * Only the keyboard listener changes this; callers can read it but not set it.
     */
    var isInBlurredState = false
        private set
    /**
     * Called after every global layout pass of the content view, once isInBlurredState has been
     * updated.
     */
    var onLayoutChanged: () -> Unit = {}

    init {
        blurContainer = LockedScrollView(context).apply {
            relativeLayout {
                // The height comes from the real display metrics rather than the parent's size,
                // and onLayout reapplies it.
                bgImageView = imageView {
                    setImageDrawable(DrawableBuilder.getImage("signup_screen_bg"))
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(width = matchParent, height = context.dip(getDeviceHeightWithoutStatusBar()))

                // Height is the usable screen height minus the 160dp content area, e.g. 640dp
                // screen with 24dp status bar gives 616 - 160 = 456dp.
                logoContainer = relativeLayout {
                    visibility = if (isLogoVisible) View.VISIBLE else View.GONE
                    val logoDrawable = DrawableBuilder.getImage("logo")
                    logoImageView = imageView {
                        id = imageViewId
                        setImageDrawable(logoDrawable)
                    }.lparams(width = matchParent, height =  wrapContent) {
                        leftMargin = context.dip(16)
                        rightMargin = context.dip(16)
                        alignParentTop()
                    }
                }.lparams(width = matchParent, height = context.dip(calculateImageContainerHeight()))
            }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }
        // Added before the blur view so the blur view draws on top of it.
        addView(blurContainer.lparams(width = matchParent, height = wrapContent))

        val blurView = BlurringView(context).apply {
            id = R.id.login_blur
        }
        addView(blurView.lparams(width = matchParent, height = matchParent))
        // The blur samples blurContainer's content; the overlay colour has zero alpha, so no tint
        // is added.
        blurView.setBlurredView(blurContainer)
        blurView.setBlurRadius(12)
        blurView.setDownsampleFactor(6)
        blurView.setOverlayColor(Color.parseColor("#00FFFFFF"))
        blurView.invalidate()

        backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()

        addKeyboardListener()
    }

    private fun addKeyboardListener() {
        // Outside a LoginActivity no listener is added, and the blur view keeps its default
        // visibility.
        val activity = (context as? LoginActivity) ?: return
        val window = activity.window
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val blurView = findViewById<BlurringView?>(R.id.login_blur)
                // Root height minus content height is the space taken from the window; e.g. 800dp
                // root and 560dp content gives 240dp, which counts as keyboard shown.
                val diff = contentView.rootView.height - contentView.height
                val diffInDp = diff.toDP()
                // A height loss of more than 200dp is taken as the soft keyboard being shown
                if (diffInDp > 200) {
                    isInBlurredState = true
                    blurView?.visibility = View.VISIBLE
                    blurView?.invalidate()
                } else {
                    isInBlurredState = false
                    blurView?.visibility = View.INVISIBLE
                }
                onLayoutChanged()
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if(isLogoVisible) {
            val imageContainerHeight = calculateImageContainerHeight()
            // Below 116dp the logo is made INVISIBLE rather than GONE, so the container keeps its
            // place in the layout.
            if(imageContainerHeight < minImageSize) {
                logoContainer?.visibility = View.INVISIBLE
            } else {
                logoContainer?.visibility = View.VISIBLE
                val imagePxHeight = context.dip(imageContainerHeight)
                // Layout params are replaced only when the height differs, because assigning them
                // requests another layout pass.
                if(logoContainer?.height != imagePxHeight) {
                    logoContainer?.layoutParams = RelativeLayout.LayoutParams(matchParent, imagePxHeight)
                }
            }
        }
        val pxHeight = context.dip(getDeviceHeightWithoutStatusBar())
        if(bgImageView?.height != pxHeight) {
            bgImageView?.layoutParams = RelativeLayout.LayoutParams(matchParent, pxHeight)
        }
    }

    private fun getDeviceHeightWithoutStatusBar(): Int {
        this.context.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        // Outside a LoginActivity this returns the wrapContent constant instead of a dp height.
        val activity = (context as? LoginActivity) ?: return wrapContent
        val window = activity.window
        // The top of the visible display frame is taken as the status bar height.
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeightInPx = rect.top // statusBarHeight
        val statusBarHeightInDp = statusBarHeightInPx.toDP()
        val dpHeight = displayMetrics.heightPixels.toDP()
        return (dpHeight - statusBarHeightInDp).toInt()
    }

    private fun calculateImageContainerHeight(): Int {
        // Example: 616dp usable height - 160 + 0 = 456dp for the logo container.
        return getDeviceHeightWithoutStatusBar() - contentSize + imageOverlapsWithContent
    }

    companion object {
        const val imageViewId = R.id.login_background_image_view_id
        private const val contentSize = 160
        private const val imageOverlapsWithContent = 0
        private const val minImageSize = 116
    }
}

@Suppress("EXPERIMENTAL_API_USAGE_ERROR")
inline fun ViewManager.loginBackground(isLogoVisible: Boolean, init: LoginBackground.() -> Unit = {}) : LoginBackground{
    // Creates the view through the factory with theme 0, applies init and adds it to this
    // ViewManager.
    return ankoView( { LoginBackground(it, isLogoVisible) }, 0, init)
}
