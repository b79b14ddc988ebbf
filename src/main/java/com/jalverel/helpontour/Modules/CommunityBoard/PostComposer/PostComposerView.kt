/*
 * Builds, in code, a screen for writing a community post: a multi-line text field, a prompt line,
 * a button to find a photo, a rounded preview of the chosen image and a row with Remove and
 * Replace buttons, all inside a scroll view whose touches can be switched off. The host reads the
 * text through textValue and learns of edits, photo requests and removals through three callback
 * properties. Assigning image drives the preview: it loads a bitmap or GIF, reshapes the preview
 * to the image's proportions and then swaps which controls are shown. updateState shows a centred
 * spinner and blocks input while work runs, and styling comes from the app's new-post UI config.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.PostComposer

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Misc.ButtonLayout
import com.jalverel.helpontour.Misc.DisablingTouchesLayout
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.ImagePicker.BitmapImage
import com.jalverel.helpontour.Misc.ImagePicker.GifImage
import com.jalverel.helpontour.Misc.ImagePicker.PickerResult
import com.jalverel.helpontour.Misc.RoundedFrameLayout
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.apply
import com.jalverel.helpontour.UIConfigComponents.toColorStateList
import com.jalverel.helpontour.toDipFloat

import com.bumptech.glide.Glide

import kotlin.properties.Delegates

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.constraint.layout.constraintLayout

/**
 * The lateinit views are assigned while init builds the tree, so nothing may read them before init
 * finishes; the image observer and updateElementsVisibility both rely on them.
 */
class PostComposerView(context: Context) : _RelativeLayout(context) {
    private lateinit var editText: EditText
    private lateinit var imageView: ImageView
    private lateinit var imageViewContainer: RoundedFrameLayout
    private lateinit var addImageButtonContainer: RelativeLayout
    private lateinit var editImageButtonContainer: RelativeLayout
    private val progressBar: ProgressBar

    /**
     * The callbacks default to no-ops, so the view works before the host assigns them.
     */
    var onValueChange: () -> Unit = {}
    var onUpdateImage: () -> Unit = {}
    var onRemoveImage: () -> Unit = {}

    /**
     * The observer runs after every assignment, even of the same value; null or any PickerResult
     * other than BitmapImage or GifImage falls to the else branch, which clears the preview and
     * resets it to square.
     */
    var image: PickerResult? by Delegates.observable<PickerResult?>(null) { _, _, newValue ->
        when(newValue){
            is BitmapImage -> {
                imageView.setImageBitmap(newValue.bitmap)
                // A 1200x800 bitmap, for example, sets the ratio string "H,1200:800".
                setImageAspectRatio(newValue.bitmap.width, newValue.bitmap.height)
            }
            is GifImage -> {
                // The GIF is loaded asynchronously, so the ratio uses the width and height carried
                // by the result rather than the loaded drawable.
                Glide.with(this@PostComposerView).asGif().load(newValue.data).into(imageView)
                setImageAspectRatio(newValue.width, newValue.height)
            }
            else -> {
                imageView.setImageBitmap(null)
                setImageAspectRatio(1, 1)
            }
        }
        // Runs after the preview is set, so the preview and edit row appear only once they hold
        // the new image.
        updateElementsVisibility()
    }

    /**
     * Reads the field on each access; nothing is cached.
     */
    val textValue: String? get() = editText.text.toString()

    internal val uiConfig = AppConfig.uiConfig.newPostScreen

    /**
     * Wraps all content so updateState can block its touches in one place.
     */
    private val contentLayout: DisablingTouchesLayout

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        backgroundColor = hexToColor(uiConfig.backgroundColor)

        contentLayout = ankoView({ DisablingTouchesLayout(it) }, theme = 0) {
            scrollView {
                verticalLayout {
                    addTextViewContainer()
                    addImageDescription()

                    // Children are stacked in call order: text field, prompt, find button,
                    // preview, then edit row.
                    addImageButtonContainer = addTakeImageButton()
                    addImageContainer()
                    editImageButtonContainer = addEditImageButtonsContainer()
                }.lparams(width = matchParent, height = wrapContent)
            }
        }.lparams(width = matchParent, height = matchParent)

        // Added after contentLayout, so the parent RelativeLayout draws it above the content.
        progressBar = progressBar {
            setIndeterminateIndicatorTint(ContextCompat.getColor(context, R.color.white0_6))
        }.lparams { centerInParent() }

        setupEditTextListeners()
        // Starts idle, with the spinner gone and touches allowed.
        updateState(false)
        // With image still null, only the find button shows.
        updateElementsVisibility()
    }

    /**
     * True shows the spinner and blocks touches, and false reverses both; the content stays
     * visible either way.
     */
    fun updateState(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        contentLayout.isTouchesEnabled = !isLoading
    }

    private fun _LinearLayout.addTextViewContainer() = relativeLayout {
        backgroundColor = hexToColor(uiConfig.textInput.backgroundColor)

        // Assigns the field as a side effect while adding the view to the tree.
        editText = editText {
            overScrollMode = View.OVER_SCROLL_ALWAYS
            scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
            gravity = Gravity.TOP

            backgroundColorResource = android.R.color.transparent
            // The multi-line flag lets Enter insert newlines.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            hintTextColor = hexToColor(uiConfig.textInput.placeholderColor)
            uiConfig.textInput.label.apply(this)
            hint = "What’s up?"

        }.lparams(matchParent, matchParent) {
            leftPadding = dip(24)
            rightPadding = dip(24)
            topPadding = dip(48)
            bottomPadding = dip(28)
        }
    }.lparams(matchParent, dip(256))

    private fun _LinearLayout.addImageDescription() = textView  {
        gravity = Gravity.CENTER_HORIZONTAL

        text = "Add a photo to this message"
        uiConfig.photoDescriptionLabel.apply(this)
    }.lparams(matchParent, wrapContent) {
        leftMargin = dip(24)
        rightMargin = dip(24)
        topMargin = dip(32)
        bottomMargin = dip(24)
    }

    /**
     * Its click calls onUpdateImage, the same callback as Replace Photo.
     */
    private fun _LinearLayout.addTakeImageButton() = ankoView({ ButtonLayout(it) }, theme = 0) {
        setIconFirst(false)
        setText("Find a Photo")

        val addPhotoButtonConfig = uiConfig.addPhotoButton
        // The icon is tinted with the title colour, so the icon and label match.
        setIcon(DrawableBuilder.getImage(addPhotoButtonConfig.icon, uiConfig.addPhotoButton.title.color))

        // 28 dip is half the 56 dip button height, which gives fully rounded ends.
        val cornerRadius = dip(28).toFloat()

        val backgroundColor = uiConfig.addPhotoButton.backgroundColor
        val borderColor = uiConfig.addPhotoButton.borderColor
        // Each state's drawable is built from the config's background and border colours for that
        // state, with the same radius.
        backgroundDrawable = DrawableBuilder.stateListDrawable(
            normal = { DrawableBuilder.createColorDrawable(hexToColor(backgroundColor.normal), cornerRadius, hexToColor(borderColor.normal)) },
            disabled = { DrawableBuilder.createColorDrawable(hexToColor(backgroundColor.disabled), cornerRadius, hexToColor(borderColor.disabled)) },
            highlighted = { DrawableBuilder.createColorDrawable(hexToColor(backgroundColor.highlighted), cornerRadius, hexToColor(borderColor.highlighted)) }
        )

        setupTextView {
            addPhotoButtonConfig.title.apply(this)
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = dip(12)
            }
        }

        // Only asks the host for a photo; the view changes only when the host assigns image.
        onSingleClick {
            onUpdateImage()
        }
    }.lparams(matchParent, dip(56)){
        leftMargin = dip(32)
        rightMargin = dip(32)
    }

    /**
     * Remove sits on the left and Replace Photo is aligned right, in a 72 dip row.
     */
    private fun _LinearLayout.addEditImageButtonsContainer() = relativeLayout {
        ankoView({ ButtonLayout(it) }, theme = 0) {
            setText("Remove")
            setupTextView { setTextColor(uiConfig.removeButtonTitleColor.toColorStateList())}

            // Does not clear image itself; the host must assign null for the preview to go away.
            onSingleClick { onRemoveImage() }
        }.lparams(wrapContent, matchParent){ leftMargin = dip(24) }

        ankoView({ ButtonLayout(it) }, theme = 0) {
            setText("Replace Photo")
            setupTextView { setTextColor(uiConfig.editButtonTitleColor.toColorStateList()) }
            onSingleClick { onUpdateImage() }
        }.lparams(wrapContent, matchParent){
            alignParentRight()
            rightMargin = dip(24)
        }
    }.lparams(matchParent, dip(72))

    /**
     * A ConstraintLayout is used so the preview can size its height from its width with
     * dimensionRatio.
     */
    private fun _LinearLayout.addImageContainer() = constraintLayout{
        imageViewContainer = ankoView({ RoundedFrameLayout(it) }, theme = 0) {
            setCornerRadius(16.toDipFloat())

            imageView = imageView().apply {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            }
        }.lparams(matchParent, 0){ dimensionRatio ="H,1:1" }
    }.lparams(matchParent, wrapContent){
        leftMargin = dip(24)
        rightMargin = dip(24)
    }

    /**
     * For 1080x1920 the ratio becomes "H,1080:1920", so the height is the width times 1920/1080.
     */
    internal fun setImageAspectRatio(width: Int, height: Int) {
        // Returns without change if the params are not ConstraintLayout params.
        val layoutParams = imageViewContainer.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.dimensionRatio = "H,$width:$height"
        // Reassigning the params makes the new ratio take effect in layout.
        imageViewContainer.layoutParams = layoutParams
    }

    /**
     * Exactly one of two states shows: the find button alone, or the preview together with the
     * edit row.
     */
    internal fun updateElementsVisibility() {
        imageViewContainer.visibility = if (image != null) View.VISIBLE else View.GONE
        editImageButtonContainer.visibility = if (image != null) View.VISIBLE else View.GONE
        addImageButtonContainer.visibility = if (image != null) View.GONE else View.VISIBLE
    }

    /**
     * The touch listener never calls performClick, hence the suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupEditTextListeners(){
        editText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every change to the text, including changes made by code.
                onValueChange() }
        })
        // While focused, keep the parent scroll view from stealing the edit text's touches
        editText.setOnTouchListener{ view, event ->
            if (editText.hasFocus()) {
                // The request passes up from the direct parent through each ancestor, so the
                // scroll view stops intercepting this gesture.
                view?.parent?.requestDisallowInterceptTouchEvent(true)
                when (event!!.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        // For a scroll action, interception is allowed again and the event is
                        // consumed here.
                        view?.parent?.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false lets the EditText handle the touch as usual, for the cursor and
            // selection.
            false
        }
    }
}
