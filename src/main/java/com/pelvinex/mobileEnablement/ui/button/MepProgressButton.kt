/*
 * A MaterialButton that can swap its label, icon and compound drawables for a loading indicator
 * and back again. setLoadingState drives the swap. enterLoadingState stores the current content in
 * the saved fields and clears it. exitLoadingState puts that content back. While loading is set,
 * onDraw paints the indicator in the centre. initFromAttributes reads XML attributes that choose
 * the indicator, corner radius, primary or secondary styling and link announcement. When no
 * background resource is given, it builds a gradient StateListDrawable. An indicator that is not
 * Animatable is pulsed by an AlphaAnimation, which is sampled each frame into the drawable's
 * level.
 */
package com.pelvinex.mobileEnablement.ui.button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.dpToPx
import kotlin.math.ceil

internal class MepProgressButton : MaterialButton {


    /**
     * Selects the secondary loading indicator, the secondary text colour, and a white background
     * with a thin border.
     */
    private var secondary: Boolean = false
    /**
     * When set, a fixed background resource replaces whichever background was applied before it.
     */
    private var suspended: Boolean = false

    /**
     * Holds the left, top, right and bottom drawables captured by enterLoadingState, and stays
     * null until the first loading.
     */
    private var savedCompoundDrawables: Array<Drawable?>? = null

    /**
     * Stored in pixels, converted from the dp attribute, and read only by the generated
     * background.
     */
    private var cornerRadius = 0f
    private var buttonLink = false
    private var savedText: String? = null

    /**
     * Drawable used as the loading indicator.
     */
    private var loadingDrawable: Drawable? = null
    /**
     * Guards onDraw and makes repeated setLoadingState calls with the same value do nothing.
     */
    private var loading: Boolean = false

    private var savedIcon: Drawable? = null

    /**
     * True only when a fade animation was created for a drawable that is not Animatable.
     */
    private var animating = false
    private var fadeAnimation: Animation? = null
    /**
     * Reused on every frame to receive the animation's current alpha, so onDraw allocates nothing.
     */
    private val transformation = Transformation()


    /**
     * Without attributes, initFromAttributes does not run, so no loading drawable or generated
     * background is set up.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initFromAttributes(context, attrs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!loading) {
            return
        }

        val loading = loadingDrawable
        if (loading != null) {
            canvas.save()
            // Places the drawable's top-left corner so the drawable is centred. For example, a
            // 200×48 view with a 24×24 drawable gives an offset of (88, 12), using integer
            // division.
            canvas.translate(
                (width / 2 - loading.minimumWidth / 2).toFloat(),
                (height / 2 - loading.minimumHeight / 2).toFloat()
            )
            loading.draw(canvas)
            canvas.restore()

            if (animating) {
                val a = fadeAnimation
                // Fills transformation with an alpha between 0 and 1 for the current drawing time,
                // and the alpha restarts at 0 on each repeat.
                a?.getTransformation(drawingTime, transformation)
                try {
                    // Maps alpha onto the 0–10000 level range, so alpha 0.5 gives level 5000. How
                    // the level looks is up to the drawable.
                    loading.level = (transformation.alpha * 10000.0f).toInt()
                } catch (e: Exception) {
                    // Ignore
                }

                // Requests another frame, so the pulse keeps advancing for as long as loading
                // stays true.
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Lets the loading drawable's invalidate callbacks, which are enabled by setting this view
        // as its callback, redraw the button.
        return who === loadingDrawable || super.verifyDrawable(who)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        if (buttonLink) {
            // announce the button as a link
            info.className = ""
            info.contentDescription = "$text, link"
        }
    }

    fun setLoadingState(loading: Boolean) {

        // Without this guard, a second enter would save the already-cleared empty label and lose
        // the real content.
        if (this.loading == loading) {
            return
        }

        if (!loading) {
            // swap the button content back to regular button
            exitLoadingState()

        } else {
            // swap the button content for loading state
            enterLoadingState()
        }
        // The flag is set after the swap. Forcing the pressed state shows the pressed background.
        // Disabling the button and making it unclickable blocks taps until loading ends.
        this.loading = loading
        isPressed = loading
        isEnabled = !loading
        isClickable = !loading
    }

    private fun exitLoadingState() {
        (loadingDrawable as? Animatable)?.stop()
        icon = savedIcon
        if (savedCompoundDrawables != null) {
            // Restored in left, top, right, bottom order, the same order in which
            // compoundDrawables returned them.
            setCompoundDrawablesWithIntrinsicBounds(savedCompoundDrawables!![0], savedCompoundDrawables!![1],
                savedCompoundDrawables!![2], savedCompoundDrawables!![3])
        }
        text = savedText
    }

    private fun enterLoadingState() {
        // save current icon and set later to restore after loading
        savedIcon = icon
        icon = null
        // compoundDrawables is always four entries long, and copyOf keeps a separate array to
        // restore later.
        savedCompoundDrawables = compoundDrawables.copyOf(4)
        setCompoundDrawables(null, null, null, null)
        // The label is kept as a plain String.
        savedText = text.toString()
        text = ""
        (loadingDrawable as? Animatable)?.start()
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet) {
        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.MepProgressButton)
            secondary = a.getBoolean(R.styleable.MepProgressButton_isMepSecondary, false)
            suspended = a.getBoolean(R.styleable.MepProgressButton_isMepSuspended, false)
            // An explicit mepLoadingDrawable wins. Only when it is absent or resolves to null is
            // the built-in indicator picked by the secondary flag.
            if (a.hasValue(R.styleable.MepProgressButton_mepLoadingDrawable)) {
                loadingDrawable = a.getDrawable(R.styleable.MepProgressButton_mepLoadingDrawable)
            }

            if (loadingDrawable == null) {
                val id = if (secondary) {
                    R.drawable.mep_secondary_loading_indicator
                } else {
                    R.drawable.mep_primary_loading_indicator
                }
                loadingDrawable = context.getDrawable(id)
            }

            // The value is read as whole dp with a default of 12. At 440 dpi this gives 12 × 440 /
            // 160 = 33 px.
            cornerRadius = context.dpToPx(a.getInteger(R.styleable.MepProgressButton_mepButtonCornerRadius, DEFAULT_CORNER_RADIUS)).toFloat()
            buttonLink = a.getBoolean(R.styleable.MepProgressButton_isMepButtonLink, false)
        } catch (e: UnsupportedOperationException) {
            // attributes that cannot be read keep their defaults
        } finally {
            a?.recycle()
        }

        var ba: TypedArray? = null
        try {
            ba = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.background))
            // A result of -1 means android:background does not reference a resource, and only then
            // is the generated gradient background built.
            val backgroundResId = ba.getResourceId(0, -1)
            if (backgroundResId == -1) {
                this.applyBackground()
            }
        } catch (e: UnsupportedOperationException) {
            // attributes that cannot be read keep their defaults
        } finally {
            ba?.recycle()
        }

        //Mep Button Text Color
        var ta: TypedArray? = null
        try {
            ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor))
            val textColorResId = ta.getResourceId(0, -1)
            // The default text colour applies only when android:textColor is not set at all.
            if (textColorResId == -1 && !ta.hasValue(0)) {
                val colorResId = if (!secondary) R.color.primary_button_text_color
                else R.color.secondary_button_text_color
                val color = context.getColor(colorResId)
                setTextColor(color)
            }
        } catch (e: UnsupportedOperationException) {
            // attributes that cannot be read keep their defaults
        } finally {
            ta?.recycle()
        }

        if (suspended) {
            // Set after the background block, so it overrides a generated or XML background alike.
            this.setBackgroundResource(R.drawable.mep_bg_reactivate_button_onpress)
        }

        savedText = text.toString()

        loadingDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            if (drawable is Animatable) {
                // animatable drawables need no fade animation
                drawable.callback = this
                return@let
            }

            // Alpha rises from 0 to 1 over 1.2 s and then jumps back to 0, forever. The
            // accelerating curve makes the rise slow at first and faster at the end.
            val animation = AlphaAnimation(0f, 1f)
            animation.repeatMode = Animation.RESTART
            animation.repeatCount = Animation.INFINITE
            animation.duration = 1200L
            animation.interpolator = AccelerateInterpolator(0.8f)
            // START_ON_FIRST_FRAME fixes the start time at the first getTransformation call in
            // onDraw, not at construction.
            animation.startTime = Animation.START_ON_FIRST_FRAME.toLong()
            fadeAnimation = animation
            // The flag is already true before any loading, but onDraw returns early until loading
            // is set.
            animating = true
        }
    }

    private fun applyBackground() {
        // Only secondary buttons get a border. For example, 0.3 dp at 480 dpi is 0.9 px, and ceil
        // raises it to 1 px, so any positive density gives at least one pixel.
        val borderWidth = if (secondary) ceil(context.dpToPx(0.3f)).toInt() else 0
        val startBackgroundColor = if (secondary) R.color.mep_white else R.color.mep_blue_00
        val endBackgroundColor = if (secondary) R.color.mep_white else R.color.mep_medium_blue
        val pressBorderColor = if (secondary) R.color.mep_white else R.color.mep_blue_5a
        val borderColor = R.color.mep_grey_c2

        // Create drawable for normal state
        val normalDrawable = createGradientDrawable(startBackgroundColor, endBackgroundColor, cornerRadius, borderWidth, borderColor)

        // Create drawable for pressed state
        val pressedDrawable = createGradientDrawable(pressBorderColor, pressBorderColor, cornerRadius, borderWidth, borderColor)

        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches. Pressed, focused or selected each
        // show the flat pressed fill, and the empty state set must come last as the catch-all.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
        stateListDrawable.addState(intArrayOf(), normalDrawable)

        background = stateListDrawable
    }

    private fun createGradientDrawable(startBackgroundColor: Int, endBackgroundColor: Int, cornerRadius: Float,
                                       borderWidth: Int, borderColor: Int): GradientDrawable {
        // The gradient runs from the start colour at bottom-left to the end colour at top-right.
        // For secondary buttons both colours are white, so the fill is flat.
        return GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            intArrayOf(
                context.getColor(startBackgroundColor),
                context.getColor(endBackgroundColor)
            )
        ).apply {
            this.cornerRadius = cornerRadius
            // A primary button passes width 0, so no border is drawn even though a grey colour is
            // given.
            setStroke(borderWidth, context.getColor(borderColor))
        }
    }


    companion object {

        /**
         * Measured in dp and converted to pixels in initFromAttributes.
         */
        private const val DEFAULT_CORNER_RADIUS = 12
    }
}
