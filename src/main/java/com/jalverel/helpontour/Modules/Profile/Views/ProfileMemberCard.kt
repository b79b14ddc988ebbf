/*
 * Builds a rounded white member card as a ConstraintLayout using the Anko DSL, with two logo
 * images, a tappable avatar, a number field and a name field. The init block first builds every
 * child view inside one inner layout, then attaches a single text watcher to both fields. User
 * typing goes through a debouncer and then reaches onUpdate with the current name and number.
 * setName and setNumber raise a flag so their own writes don't trigger onUpdate. setAvatar
 * switches between a placeholder and a remote image loaded with Universal Image Loader, and a
 * ViewManager extension makes the card usable inside Anko layouts.
 */
package com.jalverel.helpontour.Modules.Profile.Views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat

import com.jalverel.helpontour.R
import com.jalverel.helpontour.Extensions.resourceToDrawable
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.Debouncer
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick
import com.jalverel.helpontour.toDipFloat
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView

class ProfileMemberCard(context: Context) : _ConstraintLayout(context) {
    /**
     * Always receives both current field values together, never just the one that changed; while
     * null, edits are dropped.
     */
    var onUpdate: ((name: String, number: String) -> Unit)? = null
    var onAvatarUpdate: () -> Unit = {}

    /**
     * These fixed IDs serve both for findViewById lookups and as constraint anchors, so each must
     * stay distinct within the card's view tree.
     */
    private val numberContainerID = 151
    private val nameEditTextID = 152
    private val numberEditTextID = 153
    private val numberIconID = 154
    private val avatarPlaceholderID = 155
    private val avatarImageID = 156

    // Suppresses onUpdate while the text fields are filled in programmatically
    private var ignoreTextChanges = false

    /**
     * Looked up on every access rather than cached; this works because init builds the views
     * before anything reads these properties.
     */
    val nameET: EditText? get() = findViewById<EditText>(nameEditTextID)
    val numberET: EditText? get() = findViewById<EditText>(numberEditTextID)

    /**
     * Declared above init, so it is already initialized when the watcher added at the end of init
     * first fires.
     */
    private val updateDebouncer = Debouncer(500)

    init {
        // The inner layout's height is 0 with ratio "H,343:198", so its height follows its width:
        // a 343dp-wide card is 198dp tall. The percent widths below are tuned to this 343 base.
        constraintLayout {
            lparams(width = wrapContent, height = wrapContent) {
                circleRadius = dip(16)
                width = matchParent
                height = dip(0)
                dimensionRatio = "H,343:198"
            }

            // Children added later draw over earlier ones, and the name field's constraints point
            // at numberContainerID.
            createTextLogoContainer(this)
            createLogoContainer(this)
            createAvatarContainer(this)
            createNumberContainer(this)
            createNameEditText(this)

            val cardDrawable = GradientDrawable().apply {
                setColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
                cornerRadius = 16.toDipFloat()
            }

            setBackgroundDrawable(cardDrawable)
        }

        // Must run after the layout is built; before that, nameET and numberET find nothing and
        // the safe calls would attach no watcher.
        addNameOrNumberChangedListener()
    }

    /**
     * A null link shows the placeholder and hides the image. A non-null link does the reverse,
     * then configures ImageLoader and starts loading on every call, with memory and disk caching,
     * EXIF-based orientation and power-of-two downsampling.
     */
    fun setAvatar(imageRemoteLink: String?) {
        val profileAvatarImage = findViewById<ImageView>(avatarImageID)
        val placeholder = findViewById<View>(avatarPlaceholderID)

        if (imageRemoteLink != null) {
            placeholder.visibility = View.INVISIBLE
            profileAvatarImage.visibility = View.VISIBLE

            val config = ImageLoaderConfiguration.Builder(context).build()
            ImageLoader.getInstance().init(config)

            val defaultOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build()

            ImageLoader.getInstance().displayImage(imageRemoteLink, profileAvatarImage, defaultOptions)
        } else {
            placeholder.visibility = View.VISIBLE
            profileAvatarImage.visibility = View.INVISIBLE
        }
    }

    /**
     * onTextChanged runs inside setText before it returns, so the flag is still true when the
     * watcher checks it and onUpdate is not scheduled.
     */
    fun setName(name: String?) {
        ignoreTextChanges = true
        updateEditText(nameET, name)
        ignoreTextChanges = false
    }

    fun setNumber(number: String?) {
        ignoreTextChanges = true
        updateEditText(numberET, number)
        ignoreTextChanges = false
    }

    /**
     * Pinned top-left at 37.03% of card width with a 127:57 ratio, so a 343dp card gives about
     * 127x57dp. The logo inside is 83.46% of that width (106dp) at 106:41, which is about 41dp
     * high, aligned bottom-right.
     */
    private fun createTextLogoContainer(vm: ViewManager) =
        vm.constraintLayout {
            lparams(width = dip(0), height = dip(0)) {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                dimensionRatio = "H,127:57"
                matchConstraintPercentWidth = 0.37026238f
            }

            val logoDrawable = DrawableBuilder.getImage("member_card_band_text_logo")

            imageView {
                setImageDrawable(logoDrawable)
            }.lparams(width = dip(0), height = dip(0)) {
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                dimensionRatio = "H,106:41"
                matchConstraintPercentWidth = 0.8346457f
            }
        }

    /**
     * Pinned top-right at 54.81% of card width with a 188:92 ratio, so 343dp gives 188x92dp. The
     * image inside is 93.62% of that (176dp) at 176:79, aligned bottom-left.
     */
    private fun createLogoContainer(vm: ViewManager) =
        vm.constraintLayout {
            lparams(width = dip(0), height = dip(0)) {
                endToEnd = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                dimensionRatio = "H,188:92"
                matchConstraintPercentWidth = 0.54810494f
            }

            val logoDrawable = DrawableBuilder.getImage("member_card_band_logo")

            imageView {
                setImageDrawable(logoDrawable)
            }.lparams(width = dip(0), height = dip(0)) {
                startToStart = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                dimensionRatio = "H,176:79"
                matchConstraintPercentWidth = 0.9361702f
            }
        }

    /**
     * Pinned bottom-left at 34.69% width with a 119:115 ratio, about 119x115dp on a 343dp card.
     * The inner square is 84.03% of that, about 100x100dp, and sits top-right.
     */
    private fun createAvatarContainer(vm: ViewManager) =
        vm.constraintLayout {
            lparams(width = dip(0), height = dip(0)) {
                startToStart = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                dimensionRatio = "H,119:115"
                matchConstraintPercentWidth = 0.3469388f
            }

            val ovalLayout = this.constraintLayout {
                lparams(width = dip(0), height = dip(0)) {
                    endToEnd = ConstraintSet.PARENT_ID
                    topToTop = ConstraintSet.PARENT_ID
                    dimensionRatio = "H,1:1"
                    matchConstraintPercentWidth = 0.84033614f
                }

                // The 4dp inset keeps the placeholder and photo inside the 2dp stroke drawn by the
                // background.
                setPadding(
                    dip(4),
                    dip(4),
                    dip(4),
                    dip(4)
                )

                val ovalDrawable = GradientDrawable().apply {
                    val white = ResourcesCompat.getColor(resources, R.color.white, null)
                    val coolBlue = ResourcesCompat.getColor(resources, R.color.coolBlue, null)

                    setColor(white)
                    setStroke(dip(2), coolBlue)
                }

                setBackgroundDrawable(ovalDrawable)

                // The placeholder and the photo both fill the padded area and overlap. setAvatar
                // toggles their visibility so only one shows at a time.
                linearLayout {
                    id = avatarPlaceholderID

                    lparams(width = matchParent, height = matchParent)
                    backgroundColorResource = R.color.coolBlue_0_1
                    gravity = Gravity.CENTER

                    verticalLayout {
                        lparams(width = wrapContent, height = wrapContent)
                        gravity = Gravity.CENTER_HORIZONTAL

                        val astronautDrawable =
                            R.drawable.ic_astronaut.resourceToDrawable(R.color.coolBlue)

                        imageView {
                            alpha = 0.4f
                            setImageDrawable(astronautDrawable)
                        }.lparams(width = dip(32), height = dip(36))

                        textView(R.string.member_card_add_photo) {
                            setTypeface(Font.semiboldTF())
                            textSize = 12f
                            textColorResource = R.color.coolBlue_0_4
                            gravity = Gravity.CENTER
                        }.lparams(width = dip(70), height = dip(18)) {
                            setPadding(0, 0, 0, 0)

                            topMargin = dip(8)
                        }
                    }
                }

                imageView {
                    id = avatarImageID

                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Starts hidden so the placeholder shows until setAvatar receives a link.
                    visibility = View.INVISIBLE
                }.lparams(width = matchParent, height = matchParent)
            }

            // The qualified receiver reaches the card's callback from inside the nested layout
            // lambdas.
            ovalLayout.onSingleClick {
                this@ProfileMemberCard.onAvatarUpdate()
            }
        }

    /**
     * Pinned bottom-right at 61.22% width with a 210:50 ratio, about 210x50dp. The hash icon is
     * 36.19% of that (76dp) at 76:35, about 35dp high.
     */
    private fun createNumberContainer(vm: ViewManager) =
        vm.constraintLayout {
            id = numberContainerID

            lparams(width = dip(0), height = dip(0)) {
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                dimensionRatio = "H,210:50"
                matchConstraintPercentWidth = 0.6122449f
            }

            val hashDrawable = DrawableBuilder.getImage("member_card_hash")

            imageView {
                id = numberIconID

                setImageDrawable(hashDrawable)
            }.lparams(width = dip(0), height = dip(0)) {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                dimensionRatio = "H,76:35"
                matchConstraintPercentWidth = 0.36190477f
            }

            editText {
                id = numberEditTextID

                hintResource = R.string.member_card_number_hint
                setTypeface(Font.additionalLightTF())
                hintTextColor = R.color.coolBlue_0_4.toColor()
                textColor = R.color.coolBlue.toColor()
                textSize = 24f
                backgroundColorResource = android.R.color.transparent
                setPadding(0, 0, 0, 0)
                inputType = InputType.TYPE_CLASS_TEXT
                maxLines = 1
            }.lparams {
                width = dip(0)
                height = dip(0)

                startToEnd = numberIconID
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = numberIconID
                topToTop = numberIconID

                topMargin = dip(0)
                bottomMargin = dip(0)
                rightMargin = dip(12)
                leftMargin = dip(8)
            }
        }

    /**
     * Sits 10dp above the number container and starts where it starts, at a fixed 36dp height, so
     * it ends up above the hash icon.
     */
    private fun createNameEditText(vm: ViewManager) =
        vm.editText {
            id = nameEditTextID

            hintResource = R.string.member_card_name_hint
            gravity = Gravity.CENTER
            setTypeface(Font.additionalBoldTF())
            hintTextColor = R.color.coolBlue_0_4.toColor()
            textColor = R.color.coolBlue.toColor()
            textSize = 30f
            backgroundColorResource = android.R.color.transparent
            setPadding(0, 0, 0, 0)
            inputType = InputType.TYPE_CLASS_TEXT
            maxLines = 1
        }.lparams {
            width = dip(0)
            height = dip(36)

            startToStart = numberContainerID
            endToEnd = ConstraintSet.PARENT_ID
            bottomToTop = numberContainerID

            bottomMargin = dip(10)
            rightMargin = dip(12)
            leftMargin = dip(0)
        }

    private fun addNameOrNumberChangedListener() {
        // One watcher instance serves both fields, and only onTextChanged acts, so a change in
        // either field schedules the same combined update.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (ignoreTextChanges) return
                nameOrNumberChanged()
            }
        }

        nameET?.addTextChangedListener(textWatcher)
        numberET?.addTextChangedListener(textWatcher)
    }

    /**
     * Both fields are read when the debounced action runs, not when the keystroke happens, so the
     * callback sees the latest text of each.
     */
    private fun nameOrNumberChanged() = updateDebouncer.debounceAction {
        onUpdate?.invoke(
            nameET?.text.toString(),
            numberET?.text.toString()
        )
    }

    /**
     * A null newValue is compared as an empty string. For example, an empty field with null
     * returns early, and a field already holding "Ann" given "Ann" is not rewritten, so no text
     * event is produced.
     */
    private fun updateEditText(editText: EditText?, newValue: String?) {
        val currentValue = editText?.text.toString()

        if (currentValue == (newValue ?: "")) return

        // EDITABLE keeps the field's text editable after the programmatic write.
        editText?.setText(newValue, TextView.BufferType.EDITABLE)
    }
}

/** Custom view to render the member card on Profile Tab */

inline fun ViewManager.profileMemberCard(init: ProfileMemberCard.() -> Unit = {}) = ankoView({
    ProfileMemberCard(it)
}, theme = 0, init = init)
