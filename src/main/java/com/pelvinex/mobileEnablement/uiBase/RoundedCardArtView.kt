/*
 * A CardView that shows card art as its background, rounding bitmap images to a corner radius,
 * optionally darkening them with a color overlay, and flipping between a front and a flip
 * drawable. XML attributes, read once in initAttributes over resource defaults, set the radius,
 * both faces, the starting side, the animation settings and the rotation axes. Every image path,
 * the Picasso Target callbacks included, ends in setImageDrawable, which sets the background and
 * reapplies the overlay. flip either swaps the face at once or starts FlipAnimation, which rotates
 * around the view's center and swaps the face at the halfway point.
 */
package com.pelvinex.mobileEnablement.uiBase

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Camera
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.pelvinex.app.vbaagent.R

class RoundedCardArtView : CardView, Target {
    private lateinit var imageView: ImageView
    /**
     * Front face; set only from the mepImgSrc attribute, so it stays null when that attribute is
     * absent.
     */
    private var frontDrawable: Drawable? = null
    private var flipDrawable: Drawable? = null
    private var isAnimated = false
    /**
     * Which face is showing; flip toggles it as soon as it is called, before any animation
     * finishes.
     */
    private var isFlipped = false
    /**
     * Read on every animation frame, so a change takes effect on the next frame.
     */
    var isRotationReversed = false
    private var rotateXEnabled = false
    private var rotateYEnabled = false
    private var rotateZEnabled = false
    private lateinit var flipAnimation: FlipAnimation
    private val interpolator: Interpolator = DecelerateInterpolator()
    /**
     * Corner radius in pixels, applied only to bitmap backgrounds.
     */
    private var cornerRadius = 0
    private var elevation = 0F
    private var loadListener: CardArtLoadListener? = null
    private var darkenedCardMode = false

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(context, attrs, defStyle)
    }

    /**
     * Each setting starts from a resource default and is overridden by its styled attribute when
     * present. Both typed arrays are recycled in the finally block even if a read throws.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val defaultDuration = context.resources.getInteger(R.integer.mep_default_fiv_duration)
        val defaultRotations = context.resources.getInteger(R.integer.mep_default_fiv_rotations)
        val defaultIsAnimated = context.resources.getBoolean(R.bool.mep_default_fiv_isAnimated)
        val defaultIsFlipped = context.resources.getBoolean(R.bool.mep_default_fiv_isFlipped)
        val defaultReversed = context.resources.getBoolean(R.bool.mep_default_fiv_isRotationReversed)

        var mepImgSrc: Drawable? = null
        var mepRoundedCornerRadius = 0
        var mepIsAnimated = defaultIsAnimated
        var mepIsFlipped = defaultIsFlipped
        var mepFlipDrawable: Drawable? = null
        var mepReverseRotation = defaultReversed
        var mepFlipInterpolatorId = 0
        var mepFlipRotations = defaultRotations
        var mepFlipDuration = defaultDuration
        var cardElevation = 0

        // The inner ImageView gets the same attributes and style as this view. It fills the width,
        // and adjustViewBounds sizes its height to the image's aspect ratio.
        imageView = ImageView(context, attrs, defStyle)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        imageView.adjustViewBounds = true

        val attributeSet =
            context.obtainStyledAttributes(attrs, R.styleable.MepRoundedCardArtView, defStyle, 0)
        val cardAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyle, 0)

        try {
            mepImgSrc = attributeSet.getDrawable(R.styleable.MepRoundedCardArtView_mepImgSrc)
            mepRoundedCornerRadius =
                attributeSet.getDimensionPixelSize(R.styleable.MepRoundedCardArtView_mepRoundedCornerRadius, 0)
            mepIsAnimated = attributeSet.getBoolean(
                R.styleable.MepRoundedCardArtView_mepIsAnimated,
                defaultIsAnimated
            )
            mepIsFlipped = attributeSet.getBoolean(
                R.styleable.MepRoundedCardArtView_mepIsFlipped,
                defaultIsFlipped
            )
            mepFlipDrawable = attributeSet.getDrawable(R.styleable.MepRoundedCardArtView_mepFlipDrawable)
            mepReverseRotation = attributeSet.getBoolean(
                R.styleable.MepRoundedCardArtView_mepReverseRotation,
                defaultReversed
            )
            mepFlipInterpolatorId =
                attributeSet.getResourceId(R.styleable.MepRoundedCardArtView_mepFlipInterpolator, 0)
            mepFlipRotations = attributeSet.getInteger(
                R.styleable.MepRoundedCardArtView_mepFlipRotations,
                defaultRotations
            )
            mepFlipDuration = attributeSet.getInt(
                R.styleable.MepRoundedCardArtView_mepFlipDuration,
                defaultDuration
            )

            cardElevation =
                cardAttributes.getDimensionPixelSize(R.styleable.CardView_cardElevation, 0)

        } finally {
            attributeSet.recycle()
            cardAttributes.recycle()
        }

        cornerRadius = mepRoundedCornerRadius
        isAnimated = mepIsAnimated
        isFlipped = mepIsFlipped
        flipDrawable = mepFlipDrawable
        isRotationReversed = mepReverseRotation

        // With an image source, the starting face follows mepIsFlipped, so a view declared flipped
        // shows mepFlipDrawable, or no background if that is absent. Without an image source, no
        // background is set here.
        if (mepImgSrc != null) {
            this.frontDrawable = mepImgSrc
            setImageDrawable(if (isFlipped) flipDrawable else mepImgSrc)
        }

        elevation = cardElevation.toFloat()
        // Bit flags select the rotation axes: 1 = X, 2 = Y, 4 = Z.
        rotateXEnabled = (mepFlipRotations and 0x01) != 0
        // For example, mepFlipRotations 3 turns on X and Y, 4 rotates only around Z, and 0 leaves
        // the camera unrotated.
        rotateYEnabled = (mepFlipRotations and 0x02) != 0
        rotateZEnabled = (mepFlipRotations and 0x04) != 0

        // A positive resource id loads that interpolator; otherwise the shared
        // DecelerateInterpolator is used.
        val flipInterpolator =
            if (mepFlipInterpolatorId > 0) AnimationUtils.loadInterpolator(
                context,
                mepFlipInterpolatorId
            ) else interpolator
        flipAnimation = FlipAnimation().apply {
            setInterpolator(flipInterpolator)
            setDuration(mepFlipDuration.toLong())
        }

        clipChildren = true
    }

    /**
     * Keeps the inner ImageView's visibility matched to the card's.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        imageView.visibility = visibility
    }

    /**
     * Decodes the resource to a bitmap so it goes through the rounding path.
     */
    fun setImageResource(resId: Int) {
        val image = BitmapFactory.decodeResource(resources, resId)
        setImageBitmap(image)
    }

    fun setImageBitmap(bm: Bitmap) {
        val drawable = BitmapDrawable(resources, bm)
        setImageDrawable(drawable)
    }

    /**
     * Only BitmapDrawable inputs are rounded, through a new drawable over the same bitmap. Other
     * drawables are set unrounded, and null clears the background. The overlay is reapplied so
     * darkened mode follows each new background.
     */
    fun setImageDrawable(drawable: Drawable?) {
        if (drawable is BitmapDrawable) {
            val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                resources,
                drawable.bitmap
            )
            roundedBitmapDrawable.cornerRadius = cornerRadius.toFloat()
            background = roundedBitmapDrawable
        } else {
            background = drawable
        }
        updateDarkenedOverlay()
    }

    fun setCardArtLoadListener(listener: CardArtLoadListener) {
        this.loadListener = listener
    }

    fun setDarkenedCardMode(shouldDarken: Boolean) {
        this.darkenedCardMode = shouldDarken
        updateDarkenedOverlay()
    }

    private fun updateDarkenedOverlay() {
        val currentBackground = background ?: return
        if (darkenedCardMode) {
            val overlayColor =
                ContextCompat.getColor(context, R.color.mep_suspendcard_overlay_colour)
            // SRC_ATOP draws the overlay color only over the drawable's opaque pixels, so
            // transparent rounded corners stay clear.
            currentBackground.setColorFilter(
                overlayColor,
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            currentBackground.clearColorFilter()
        }
    }

    /**
     * Flips only when the requested side differs from the current one, so repeated calls with the
     * same state do nothing.
     */
    fun setFlipped(newFlipState: Boolean, animated: Boolean = isAnimated) {
        if (newFlipState != isFlipped) {
            flip(animated)
        }
    }

    /**
     * The target face is the opposite of the current one: the front when flipped, the flip
     * drawable otherwise. An animated flip hands that drawable to FlipAnimation to swap in
     * halfway; otherwise it is set at once.
     */
    fun flip(animated: Boolean) {
        if (animated) {
            flipAnimation.setSwapDrawable(if (isFlipped) frontDrawable else flipDrawable)
            startAnimation(flipAnimation)
        } else {
            setImageDrawable(if (isFlipped) frontDrawable else flipDrawable)
        }
        isFlipped = !isFlipped
    }

    /**
     * A loaded bitmap goes through rounding. Error and placeholder drawables are set as given, and
     * a null one clears the background.
     */
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        setImageBitmap(bitmap)
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        setImageDrawable(errorDrawable)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        setImageDrawable(placeHolderDrawable)
    }

    interface CardArtLoadListener

    /**
     * Rotates the view a half turn over its duration and swaps in the back drawable once, at the
     * midpoint.
     */
    inner class FlipAnimation : Animation() {
        private var camera: Camera? = null
        private var centerX = 0F
        private var centerY = 0F
        private var swapped = false
        private var backDrawable: Drawable? = null

        init {
            // fillAfter keeps the final transformation after the animation ends.
            fillAfter = true
        }

        /**
         * Resetting swapped lets each new run swap the drawable exactly once.
         */
        fun setSwapDrawable(drawable: Drawable?) {
            backDrawable = drawable
            swapped = false
        }

        /**
         * A fresh Camera is made on each initialization, and the pivot is the center of this
         * view's own size.
         */
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            camera = Camera()
            centerX = width / 2.0f
            centerY = height / 2.0f

        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The radian conversion cancels, so degrees is 180 times interpolatedTime; for
            // example, 0.25 gives 45.
            val angle = Math.PI * interpolatedTime
            var degrees = (180.0 * angle / Math.PI).toFloat()
            if (isRotationReversed) {
                degrees = -degrees
            }

            // Past the halfway point the card shows its other face.
            if (interpolatedTime >= 0.5f) {
                // Shifting by 180 keeps the second half facing the viewer instead of mirrored. At
                // 0.75, 135 becomes -45, and at the end 180 becomes 0, so the view finishes flat.
                // Reversed rotation adds 180 instead: -135 becomes 45.
                degrees += if (isRotationReversed) 180f else -180f

                if (!swapped) {
                    setImageDrawable(backDrawable)
                    swapped = true
                }
            }

            val matrix = t.matrix
            camera?.apply {
                // save and restore keep each frame's rotation from piling up in the camera. The z
                // push is depthZ times sin(angle), so it is 0 at the start and end and 400 at the
                // midpoint, when the card is edge-on.
                save()
                translate(0.0f, 0.0f, (depthZ * Math.sin(angle)).toFloat())
                rotateX(if (rotateXEnabled) degrees else 0.0f)
                rotateY(if (rotateYEnabled) degrees else 0.0f)
                rotateZ(if (rotateZEnabled) degrees else 0.0f)
                getMatrix(matrix)
                restore()
            }
            // Moving to the origin before the rotation and back after it makes the rotation pivot
            // on the view's center rather than its top-left corner.
            matrix.preTranslate(-centerX, -centerY)
            matrix.postTranslate(centerX, centerY)
        }
    }

    companion object {
        /**
         * Camera z distance reached at the midpoint of the flip.
         */
        private const val depthZ = 400.0f
    }
}
