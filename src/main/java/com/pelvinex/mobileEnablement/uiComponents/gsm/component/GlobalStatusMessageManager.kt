/*
 * Shows stacked status banners at the top of an Activity and animates them as they are added and
 * dismissed. A single shared list holds the banners, with the newest at index 0. Adding a banner
 * places it above the screen, slides it down to the front slot and moves each older banner back
 * one slot. Dismissing slides the front banner up out of view and moves the others forward one
 * slot; a banner leaves the list and its parent only when its exit animation ends. Each slot index
 * fixes a banner's scale, tint, y offset, opacity and height.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.animation.PathInterpolatorCompat
import com.pelvinex.mobileEnablement.uiComponents.R

object GlobalStatusMessageManager: GlobalStatusMessageViewListener {
    /**
     * Y position, in pixels, that the front banner slides to; slot n sits at this plus n times
     * POSITION_ANIMATION_Y_DISTANCE.
     */
    private const val INITIAL_MESSAGE_OFFSET = 108f
    /**
     * Tags passed to animateFrontGlobalStatusMessageView so its end callback knows whether to
     * focus the banner or remove it.
     */
    private const val MESSAGE_ANIMATION_APPEARING_VALUE = "appearing"
    private const val MESSAGE_ANIMATION_DISAPPEARING_VALUE = "disappearing"
    /**
     * Durations and start delays are in milliseconds. Each back-slot property has one delay for
     * moving further back (appearing) and one for moving forward.
     */
    private const val APPEARING_DURATION: Long = 250
    private const val DISAPPEARING_DURATION: Long = 200
    private const val POSITION_ANIMATION_DURATION: Long = 200
    private const val POSITION_ANIMATION_APPEARING_START_DELAY: Long = 50
    private const val POSITION_ANIMATION_DISAPPEARING_START_DELAY: Long = 0
    private const val CONTENT_OPACITY_ANIMATION_DURATION: Long = 70
    private const val CONTENT_OPACITY_ANIMATION_APPEARING_START_DELAY: Long = 0
    private const val CONTENT_OPACITY_ANIMATION_DISAPPEARING_START_DELAY: Long = 50
    private const val OPACITY_ANIMATION_DURATION: Long = 200
    private const val OPACITY_ANIMATION_APPEARING_START_DELAY: Long = 0
    private const val OPACITY_ANIMATION_DISAPPEARING_START_DELAY: Long = 50
    private const val SCALE_ANIMATION_DURATION: Long = 200
    private const val SCALE_ANIMATION_APPEARING_START_DELAY: Long = 0
    private const val SCALE_ANIMATION_DISAPPEARING_START_DELAY: Long = 50
    private const val BACKGROUND_COLOR_ANIMATION_DURATION: Long = 200
    private const val BACKGROUND_COLOR_ANIMATION_APPEARING_START_DELAY: Long = 0
    private const val BACKGROUND_COLOR_ANIMATION_DISAPPEARING_START_DELAY: Long = 50
    private const val HEIGHT_ANIMATION_DURATION: Long = 120
    private const val HEIGHT_ANIMATION_APPEARING_START_DELAY: Long = 0
    private const val HEIGHT_ANIMATION_DISAPPEARING_START_DELAY: Long = 0
    /**
     * Each slot back shrinks scaleX by this much, so slot 2 is drawn at 0.8.
     */
    private const val CASCADING_SCALE_AMOUNT = 0.1f
    /**
     * Each slot back mixes this fraction of white into the background, so slot 2 is 60 percent of
     * the way to white.
     */
    private const val WHITENING_PERCENTAGE = 0.3f
    private const val POSITION_ANIMATION_Y_DISTANCE = -36f
    private const val DEFAULT_MESSAGE_HEIGHT = 200f
    /**
     * Slots at or beyond this index are faded to full transparency.
     */
    private const val MESSAGES_IN_STACK = 3
    /**
     * Left and right margin, applied as raw pixels.
     */
    private const val SIDE_BUFFER = 16
    /**
     * Passed to the type when the background colour is resolved; it stays null unless a caller
     * sets it.
     */
    var informationColor: Int? = null
    /**
     * Width used to measure banners; it is refreshed from the decor view each time a message is
     * displayed.
     */
    private var windowWidth = 0
    var onCloseButtonClickListener: () -> Unit = {}
    /**
     * Index 0 is the front banner. Views are added in setUpGlobalStatusMessageView and removed
     * only when their exit animation ends.
     */
    internal val globalStatusMessageViews: MutableList<GlobalStatusMessageView> = mutableListOf()

    @JvmOverloads
    fun displayGSMMessage(
        activity: Activity,
        type: GlobalStatusMessageType,
        message: String,
        title: String? = null,
        duration: Long = -1L
    ) {
        // An empty message shows nothing. A null view means the type had no image or title, and
        // that is also ignored.
        if (message.isNotEmpty()) {
            val context = activity.baseContext
            val globalStatusMessageView =
                newGlobalStatusMessageView(context, type, title, message, duration)

            if (globalStatusMessageView != null) {
                windowWidth = activity.window.decorView.width
                displayNewGlobalStatusMessageView(globalStatusMessageView, activity)
                // The new banner is already at index 0, so every older banner moves from slot
                // index - 1 to slot index, and each one is hidden from accessibility behind it.
                for ((index, v) in globalStatusMessageViews.withIndex()) {
                    if (index > 0) {
                        v.setLayoutUnimportantForAccessibility()
                        animateGlobalStatusMessageView(v, index - 1, index)
                    }
                }
            }
        }
    }

    fun dismissGlobalStatusMessages() {
        // The list is only shrunk in the animation end callback, so this loop walks every banner
        // present when it starts.
        for (next in globalStatusMessageViews) {
            dismissRequestedOnGlobalStatusMessageView(next)
        }
    }
    override fun onCloseButtonClicked() {
        onCloseButtonClickListener()
    }
    /**
     * Whichever view is passed slides out through the front-banner exit animation. Every banner
     * after index 0 moves forward one slot, and the one reaching the front is made important for
     * accessibility again.
     */
    override fun dismissRequestedOnGlobalStatusMessageView(globalStatusMessageView: GlobalStatusMessageView) {
        dismissFrontGlobalStatusMessageView(globalStatusMessageView)
        for ((index, v) in globalStatusMessageViews.withIndex()) {
            if (index > 0) {
                if (index == 1) {
                    v.setLayoutImportantForAccessibility()
                }
                animateGlobalStatusMessageView(v, index, index - 1)
            }
        }
    }

    /**
     * Order matters: setUp measures the view, attaches it and inserts it at index 0 before the
     * slide-in starts from minus its measured height.
     */
    private fun displayNewGlobalStatusMessageView(
        globalStatusMessageView: GlobalStatusMessageView,
        activity: Activity
    ) {
        setUpGlobalStatusMessageView(globalStatusMessageView, activity)
        val beginningY =
            -initialYForGlobalStatusMessageView(globalStatusMessageView)
        animateFrontGlobalStatusMessageView(
            globalStatusMessageView,
            beginningY.toFloat(),
            INITIAL_MESSAGE_OFFSET,
            APPEARING_DURATION,
            easeOutQuadInterpolator(),
            MESSAGE_ANIMATION_APPEARING_VALUE
        )
    }

    /**
     * Slides from the front offset to minus the view's current laid-out height, which takes it
     * fully above the top edge.
     */
    private fun dismissFrontGlobalStatusMessageView(globalStatusMessageView: GlobalStatusMessageView) {
        val endingY = -globalStatusMessageView.height
        animateFrontGlobalStatusMessageView(
            globalStatusMessageView,
            INITIAL_MESSAGE_OFFSET,
            endingY.toFloat(),
            DISAPPEARING_DURATION,
            easeInQuadInterpolator(),
            MESSAGE_ANIMATION_DISAPPEARING_VALUE
        )
    }

    /**
     * Animates only the y property. The end listener finishes the job: on appearing it gives the
     * banner accessibility focus, and on disappearing it detaches the banner and drops it from the
     * list. Any other tag value does nothing at the end.
     */
    private fun animateFrontGlobalStatusMessageView(
        globalStatusMessageView: GlobalStatusMessageView,
        startY: Float,
        endY: Float,
        duration: Long,
        interpolator: Interpolator,
        messageAnimationValue: String
    ) {
        val positionAnimation =
            positionYAnimationWithStartYOffset(startY, endY, 0, duration, interpolator, globalStatusMessageView)
        positionAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // The target is read back from the animator; if it is not set, the callback does
                // nothing.
                val view = (animator as ObjectAnimator).target as GlobalStatusMessageView?
                val v = view ?: return
                if (messageAnimationValue == MESSAGE_ANIMATION_APPEARING_VALUE) {
                    v.clearAnimation()
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                } else if (messageAnimationValue == MESSAGE_ANIMATION_DISAPPEARING_VALUE) {
                    (v.parent as? ViewManager?)?.removeView(v)
                    globalStatusMessageViews.remove(v)
                }
            }
        })
        positionAnimation.start()
    }

    /**
     * Moves a back banner between two slots by running scale, tint, y, opacity and height
     * together, plus a separate fade of its content group. Example for slot 0 to 1: scale 1 to
     * 0.9, y 108 to 72, height from measured to 200, content opacity 1 to 0. For slot 2 to 3, the
     * banner's opacity goes from 1 to 0.
     */
    private fun animateGlobalStatusMessageView(
        globalStatusMessageView: GlobalStatusMessageView,
        startIndex: Int,
        endIndex: Int
    ) {
        val startIndexFloat = startIndex.toFloat()
        val endIndexFloat = endIndex.toFloat()
        // A larger end index means the banner is being pushed back by a newcomer; this picks the
        // appearing start delays.
        val appearing: Boolean = startIndex < endIndex
        val startAndEndColor =
            startAndEndColor(globalStatusMessageView, startIndexFloat, endIndexFloat)
        val startAndEndScale = startAndEndScale(startIndexFloat, endIndexFloat)
        val startAndEndHeight =
            startAndEndHeight(globalStatusMessageView, startIndex, endIndex)
        val startAndEndYOffset = startAndEndYOffset(startIndexFloat, endIndexFloat)
        val startAndEndOpacity = startAndEndOpacity(startIndexFloat, endIndexFloat)
        val startAndEndContentViewOpacity = startAndEndContentViewOpacity(startIndex, endIndex)

        val messageAnimationGroup = messageAnimationGroupWithStartAndEndScale(
            startAndEndScale,
            startAndEndHeight,
            startAndEndColor,
            startAndEndYOffset,
            startAndEndOpacity,
            appearing,
            globalStatusMessageView
        )

        // The listener must be attached before start() so it sees this run's end.
        announceGSMComingToForefrontIfNeeded(messageAnimationGroup, startIndex, endIndex)

        messageAnimationGroup.start()
        val contentViewGroup =
            globalStatusMessageView.findViewById<Group>(R.id.gsm_content_view_group)!!
        val contentOpacityAnimation = opacityAnimationWithStartOpacity(
            startAndEndContentViewOpacity.first,
            startAndEndContentViewOpacity.second,
            contentOpacityAnimationStartDelay(appearing),
            CONTENT_OPACITY_ANIMATION_DURATION,
            contentViewGroup
        )
        contentOpacityAnimation.start()
    }

    /**
     * Only a banner moving from slot 1 to the front is announced. After the whole set ends, it
     * sends a focus event to the banner, found as the first child animator whose target is a
     * GlobalStatusMessageView.
     */
    private fun announceGSMComingToForefrontIfNeeded(
        messageAnimationGroup: AnimatorSet,
        startIndex: Int,
        endIndex: Int
    ) {
        if (startIndex == 1 && endIndex == 0) {
            messageAnimationGroup.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    val animators = (animator as AnimatorSet).childAnimations
                    for (anyAnimation in animators) {
                        val a = anyAnimation as ObjectAnimator? ?: continue
                        if (a.target is GlobalStatusMessageView) {
                            val target = a.target as GlobalStatusMessageView?
                            target?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                            break
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun startAndEndScale(
        startIndexFloat: Float,
        endIndexFloat: Float
    ): Pair<Float, Float> {
        val startScale = 1f - startIndexFloat * CASCADING_SCALE_AMOUNT
        val endScale = 1f - endIndexFloat * CASCADING_SCALE_AMOUNT
        return Pair(startScale, endScale)
    }

    /**
     * Only the front slot uses the view's measured height; every other slot uses the fixed
     * DEFAULT_MESSAGE_HEIGHT, so moving to or from the front resizes the banner.
     */
    private fun startAndEndHeight(
        globalStatusMessageView: GlobalStatusMessageView,
        startIndex: Int,
        endIndex: Int
    ): Pair<Float, Float> {
        val (_, height) = measuredSizeOfGlobalStatusMessageView(globalStatusMessageView)
        var startHeight = height.toFloat()
        if (startIndex != 0) {
            startHeight = DEFAULT_MESSAGE_HEIGHT
        }
        var endHeight = height.toFloat()
        if (endIndex != 0) {
            endHeight = DEFAULT_MESSAGE_HEIGHT
        }
        return Pair(startHeight, endHeight)
    }

    private fun startAndEndColor(
        globalStatusMessageView: GlobalStatusMessageView,
        startIndexFloat: Float,
        endIndexFloat: Float
    ): Pair<Int, Int> {
        // The base colour is the banner's own background, so each slot tint is derived from it;
        // slot 0 is 0 percent white, which returns the colour unchanged apart from alpha.
        val backgroundColor = globalStatusMessageView.globalStatusMessageBackgroundColor
        val startColor =
            tintedWhiteColor(backgroundColor, WHITENING_PERCENTAGE * startIndexFloat)
        val endColor =
            tintedWhiteColor(backgroundColor, WHITENING_PERCENTAGE * endIndexFloat)
        return Pair(startColor, endColor)
    }

    private fun startAndEndYOffset(
        startIndexFloat: Float,
        endIndexFloat: Float
    ): Pair<Float, Float> {
        val startOffset = INITIAL_MESSAGE_OFFSET + POSITION_ANIMATION_Y_DISTANCE * startIndexFloat
        val endOffset = INITIAL_MESSAGE_OFFSET + POSITION_ANIMATION_Y_DISTANCE * endIndexFloat
        return Pair(startOffset, endOffset)
    }

    private fun startAndEndOpacity(
        startIndexFloat: Float,
        endIndexFloat: Float
    ): Pair<Float, Float> {
        // Compared as floats against the stack size, so slot 3 and beyond fade out and slots 0 to
        // 2 stay opaque.
        val startOpacity = if (startIndexFloat >= MESSAGES_IN_STACK) 0f else 1f
        val endOpacity = if (endIndexFloat >= MESSAGES_IN_STACK) 0f else 1f
        return Pair(startOpacity, endOpacity)
    }

    private fun startAndEndContentViewOpacity(
        startIndex: Int,
        endIndex: Int
    ): Pair<Float, Float> {
        // Only the front banner shows its content group; back slots show just the tinted shape.
        val startOpacity = if (startIndex == 0) 1f else 0f
        val endOpacity = if (endIndex == 0) 1f else 0f
        return Pair(startOpacity, endOpacity)
    }

    /**
     * Returns null when the type has no image resource or no default title. A custom title
     * replaces the default but cannot rescue a missing one. The manager itself is passed as the
     * view's listener, so close and dismiss requests come back here.
     */
    private fun newGlobalStatusMessageView(
        context: Context,
        type: GlobalStatusMessageType,
        customTitle: String?,
        message: String,
        duration: Long
    ): GlobalStatusMessageView? {
        val imageResource = type.imageResource() ?: return null
        val defaultTitle = type.title(context) ?: return null
        val title = customTitle ?: defaultTitle
        val backgroundColor = type.backgroundColorWithContext(context, informationColor)
        val textAndTintColor = type.textAndTintColorWithContext(context)
        return GlobalStatusMessageView(
            context,
            imageResource,
            title,
            message,
            duration,
            this,
            backgroundColor,
            textAndTintColor
        )
    }

    private fun initialYForGlobalStatusMessageView(globalStatusMessageView: GlobalStatusMessageView): Int {
        val (_, height) = measuredSizeOfGlobalStatusMessageView(globalStatusMessageView)
        return height
    }

    /**
     * Width is forced to the stored window width and height is unconstrained, so the result is the
     * wrapped content height at full width. If windowWidth is still 0, the measurement is made at
     * zero width.
     */
    private fun measuredSizeOfGlobalStatusMessageView(globalStatusMessageView: GlobalStatusMessageView): Pair<Int, Int> {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            windowWidth,
            View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        globalStatusMessageView.measure(widthMeasureSpec, heightMeasureSpec)
        return Pair(globalStatusMessageView.measuredWidth, globalStatusMessageView.measuredHeight)
    }

    /**
     * Moves each channel toward 255 by the given fraction and truncates. Example: red 100 at 0.3
     * becomes 100 + 155 * 0.3 = 146.5, stored as 146. Alpha is always forced to 255.
     */
    private fun tintedWhiteColor(color: Int, percentage: Float): Int {
        val a = 255
        val r = (Color.red(color) + (255 - Color.red(color)) * percentage).toInt()
        val g = (Color.green(color) + (255 - Color.green(color)) * percentage).toInt()
        val b = (Color.blue(color) + (255 - Color.blue(color)) * percentage).toInt()
        return Color.argb(a, r, g, b)
    }

    /**
     * The four arguments are the two control points of a cubic Bézier curve from (0,0) to (1,1).
     */
    private fun easeInQuadInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.55f, 0.085f, 0.68f, 0.53f)
    }

    private fun easeOutQuadInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.25f, 0.46f, 0.45f, 0.94f)
    }

    private fun easeInOutQuadInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.455f, 0.03f, 0.515f, 0.955f)
    }

    /**
     * The negative top margin equal to the measured height starts the banner just above the
     * content area before any animation runs. Insertion at index 0 makes it the front banner that
     * displayNewGlobalStatusMessageView then slides in.
     */
    private fun setUpGlobalStatusMessageView(
        globalStatusMessageView: GlobalStatusMessageView,
        activity: Activity
    ) {
        val offscreenY = -initialYForGlobalStatusMessageView(globalStatusMessageView)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(SIDE_BUFFER, offscreenY, SIDE_BUFFER, 0)
        activity.addContentView(
            globalStatusMessageView,
            layoutParams
        )
        globalStatusMessageViews.add(0, globalStatusMessageView)
    }

    /**
     * Only scaleX is animated, so back banners narrow horizontally while keeping their height rule
     * from startAndEndHeight.
     */
    private fun scaleAnimationWithStartScale(
        startScale: Float,
        endScale: Float,
        startDelay: Long,
        view: View
    ): Animator {
        val duration = SCALE_ANIMATION_DURATION
        val animationName = "scaleX"
        val interpolator = easeOutQuadInterpolator()
        return animationWithPropertyName(
            animationName,
            startDelay,
            duration,
            startScale,
            endScale,
            interpolator,
            view
        )
    }

    private fun colorAnimationWithStartColor(
        startColor: Int,
        endColor: Int,
        startDelay: Long,
        view: GlobalStatusMessageView
    ): Animator {
        // Animates the background drawable's color property rather than the view. ArgbEvaluator
        // blends the channels; without it, plain int interpolation would jump through unrelated
        // colours.
        val colorAnimator = ObjectAnimator.ofInt(
            view.background,
            "color",
            startColor,
            endColor
        )
        colorAnimator.duration = BACKGROUND_COLOR_ANIMATION_DURATION
        colorAnimator.startDelay = startDelay
        colorAnimator.interpolator = LinearInterpolator()
        colorAnimator.setEvaluator(ArgbEvaluator())
        return colorAnimator
    }

    /**
     * Animates the absolute y property, so values are screen positions within the parent rather
     * than translations.
     */
    private fun positionYAnimationWithStartYOffset(
        startYOffset: Float,
        endYOffset: Float,
        startDelay: Long,
        duration: Long,
        interpolator: Interpolator,
        view: View
    ): Animator {
        return animationWithPropertyName(
            "y",
            startDelay,
            duration,
            startYOffset,
            endYOffset,
            interpolator,
            view
        )
    }

    private fun opacityAnimationWithStartOpacity(
        startOpacity: Float,
        endOpacity: Float,
        startDelay: Long,
        duration: Long,
        view: View
    ): Animator {
        val animationName = "alpha"
        return animationWithPropertyName(
            animationName,
            startDelay,
            duration,
            startOpacity,
            endOpacity,
            LinearInterpolator(),
            view
        )
    }

    /**
     * Height is a layout parameter, not an animatable view property, so a ValueAnimator writes it
     * on each frame. Reassigning layoutParams is what triggers a new layout. Float heights are
     * truncated to whole pixels.
     */
    private fun heightAnimationWithStartHeight(
        startHeight: Float,
        endHeight: Float,
        startDelay: Long,
        view: View
    ): Animator {
        val valueAnimator = ValueAnimator.ofInt(
            startHeight.toInt(),
            endHeight.toInt()
        )
        valueAnimator.addUpdateListener { val value = it.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        valueAnimator.interpolator = easeInOutQuadInterpolator()
        valueAnimator.duration = HEIGHT_ANIMATION_DURATION
        valueAnimator.startDelay = startDelay
        return valueAnimator
    }


    /**
     * ObjectAnimator resolves the setter from the property name at runtime, so the name must match
     * a float setter on the target view.
     */
    private fun animationWithPropertyName(
        name: String,
        startDelay: Long,
        duration: Long,
        startValue: Float,
        endValue: Float,
        interpolator: Interpolator,
        target: View
    ): Animator {
        val objectAnimator = ObjectAnimator.ofFloat(
            target,
            name,
            startValue,
            endValue
        )
        objectAnimator.duration = duration
        objectAnimator.startDelay = startDelay
        objectAnimator.interpolator = interpolator
        return objectAnimator
    }

    /**
     * Returns the latest finish time among the children, meaning start delay plus duration.
     * Example: children with 0 + 200 and 50 + 200 give 250. A set with no children gives 0.
     */
    private fun durationForAnimationGroup(animationGroup: AnimatorSet): Long {
        var duration: Long = 0
        val animations = animationGroup.childAnimations ?: return duration
        for (a in animations) {
            val startDelay = a.startDelay
            val animationDuration = a.duration
            if (startDelay + animationDuration > duration) {
                duration = startDelay + animationDuration
            }
        }
        return duration
    }

    /**
     * All five animators start together, and their own start delays stagger them. For example,
     * when a banner moves forward, scale, colour and opacity wait 50 ms while position and height
     * begin at once.
     */
    private fun messageAnimationGroupWithStartAndEndScale(
        startAndEndScale: Pair<Float, Float>,
        startAndEndHeight: Pair<Float, Float>,
        startAndEndColor: Pair<Int, Int>,
        startAndEndYOffset: Pair<Float, Float>,
        startAndEndOpacity: Pair<Float, Float>,
        appearing: Boolean,
        view: GlobalStatusMessageView
    ): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            scaleAnimationWithStartScale(startAndEndScale.first, startAndEndScale.second, scaleAnimationStartDelay(appearing), view),
            colorAnimationWithStartColor(startAndEndColor.first, startAndEndColor.second, backgroundColorAnimationStartDelay(appearing), view),
            positionYAnimationWithStartYOffset(startAndEndYOffset.first, startAndEndYOffset.second, positionAnimationStartDelay(appearing), POSITION_ANIMATION_DURATION, easeInOutQuadInterpolator(), view),
            opacityAnimationWithStartOpacity(startAndEndOpacity.first, startAndEndOpacity.second, opacityAnimationStartDelay(appearing), OPACITY_ANIMATION_DURATION, view),
            heightAnimationWithStartHeight(startAndEndHeight.first, startAndEndHeight.second, heightAnimationStartDelay(appearing), view)
        )
        return animatorSet
    }

    private fun scaleAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) SCALE_ANIMATION_APPEARING_START_DELAY else SCALE_ANIMATION_DISAPPEARING_START_DELAY
    }

    private fun backgroundColorAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) BACKGROUND_COLOR_ANIMATION_APPEARING_START_DELAY else BACKGROUND_COLOR_ANIMATION_DISAPPEARING_START_DELAY
    }

    private fun positionAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) POSITION_ANIMATION_APPEARING_START_DELAY else POSITION_ANIMATION_DISAPPEARING_START_DELAY
    }

    private fun opacityAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) OPACITY_ANIMATION_APPEARING_START_DELAY else OPACITY_ANIMATION_DISAPPEARING_START_DELAY
    }

    private fun heightAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) HEIGHT_ANIMATION_APPEARING_START_DELAY else HEIGHT_ANIMATION_DISAPPEARING_START_DELAY
    }

    private fun contentOpacityAnimationStartDelay(appearing: Boolean): Long {
        return if (appearing) CONTENT_OPACITY_ANIMATION_APPEARING_START_DELAY else CONTENT_OPACITY_ANIMATION_DISAPPEARING_START_DELAY
    }
}
