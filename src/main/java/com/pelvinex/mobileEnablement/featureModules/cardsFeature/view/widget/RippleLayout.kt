/*
 * Draws a centred circle inside a RelativeLayout and animates it in a loop. The init block reads
 * the styled attributes, sets up the shared Paint, adds a hidden RippleView and then builds the
 * AnimatorSet. After that, start() and stop() show or hide the view and run or end that set. The
 * property names and the stroke-type value come from decode, which turns pairs of chars into new
 * chars through cached reflective helpers.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class RippleLayout(context: Context?, attrs: AttributeSet?) : android.widget.RelativeLayout(
    context, attrs
) {
    /**
     * Filled once by createAnimators during init and reused by every start() and stop() call, so
     * its duration and children are fixed after construction.
     */
    private val animatorSet: AnimatorSet = AnimatorSet()
    private val paint: Paint = Paint()
    /**
     * Set only by addRippleView, so start() and stop() need init to have run with a non-null
     * context, or this lateinit access throws.
     */
    private lateinit var rippleView: RippleView
    /**
     * Guards start() and stop(), so a repeated call in the same state does nothing and the set is
     * never started twice.
     */
    private var animating = false
    private fun addRippleView(
        endRadius: Float,
        startRadius: Float,
        strokeWidth: Float
    ) {
        // The side is the outer radius doubled, and the toInt truncates before doubling: endRadius
        // 40.5 and stroke 4 give 44.5, then 44, then 88 px, so the stroke is not clipped at the
        // edges.
        val params = LayoutParams(
            (endRadius + strokeWidth).toInt() * 2,
            (endRadius + strokeWidth).toInt() * 2
        )
        params.addRule(CENTER_IN_PARENT, TRUE)
        // Passes the same Paint object as the layout, so whatever configurePaint set before this
        // call is what onDraw uses.
        rippleView = RippleView(getContext(), paint, startRadius)
        addView(rippleView, params)
        // Stays hidden until start() makes it visible.
        rippleView.setVisibility(INVISIBLE)
    }

    fun start() {
        if (!animating) {
            rippleView.visibility = VISIBLE
            animatorSet.start()
            animating = true
        }
    }

    fun stop() {
        if (animating) {
            // end() rather than cancel() moves the animators to their end values before the view
            // is hidden.
            animatorSet.end()
            rippleView.visibility = INVISIBLE
            animating = false
        }
    }

    private fun configurePaint(
        rippleColor: Int,
        rippleType: String,
        strokeWidth: Float
    ) {
        paint.color = rippleColor
        paint.isAntiAlias = true
        // Only a type equal to the decoded value gets a stroked ring. Any other type, including
        // the default from init, goes through this same check.
        if (rippleType == decode("", TextUtils.indexOf("", "", 0, 0) + 1).intern()) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        } else {
            paint.style = Paint.Style.FILL
            // A width of zero keeps a stroke width from an earlier call from affecting the filled
            // circle.
            paint.strokeWidth = 0f
        }
    }

    /** @suppress
     */
    internal class RippleView(
        context: Context,
        private val paint: Paint,
        private var radius: Float
    ) : View(context) {
        /**
         * Method calling to updating the view.
         *
         * @param radius value of ripple
         */
        fun setRadius(radius: Float) {
            // Stores the radius and invalidates, so the next onDraw pass draws the circle at the
            // new size.
            this.radius = radius
            invalidate()
        }

        protected override fun onDraw(canvas: Canvas) {
            // The centre is the view's half width and half height, so the circle stays centred in
            // the square that addRippleView sized.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                radius,
                paint
            )
        }
    }

    private fun dispatchAnimation(rippleStartRadius: Float, rippleEndRadius: Float, animDuration: Int) {
        // Packs the layout and its values in the order createAnimators reads them back by index:
        // layout, start radius, end radius, duration.
        dispatch(arrayOf<Any?>(this, rippleStartRadius, rippleEndRadius, animDuration), 949244605, -949244605, animDuration.toInt())
    }

    companion object {
        private val nameBytes: ByteArray = byteArrayOf()
        private val secondShiftKey: Char = '\u79da'
        private val secondMixKey: Char = '\u0ddf'
        private val firstShiftKey: Char = '\u8476'
        private val firstMixKey: Char = '\ue07d'

        @JvmStatic
        fun dispatch(data: Array<Any?>, i: Int, i2: Int, n: Int): Any? {
            // Only the data array is read. The result is always null, because createAnimators
            // returns nothing else.
            return createAnimators(data)
        }

        private fun createAnimators(data: Array<Any?>): Any? {
            // It reads data[0] and data[1], so it must run after addRippleView has set the
            // layout's rippleView.
            val sat = data[0] as RippleLayout
            val rsp = (data[1] as Number).toFloat()
            val rep = (data[2] as Number).toFloat()
            val adn = (data[3] as Number).toInt()
            // Animates a decoded property of the ripple view from the start radius to the end
            // radius and repeats forever.
            val rippleViewScaleX: ObjectAnimator = ObjectAnimator.ofFloat(
                sat.rippleView,
                decode("", Drawable.resolveOpacity(0, 0) + 6).intern(),
                rsp, rep
            )
            rippleViewScaleX.setRepeatCount(ValueAnimator.INFINITE)
            // The second animator runs from 1 to 0 on another decoded property, in step with the
            // first one.
            val rippleViewScaleY: ObjectAnimator = ObjectAnimator.ofFloat(
                sat.rippleView,
                decode("", 5 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(),
                1f, 0f
            )
            rippleViewScaleY.setRepeatCount(ValueAnimator.INFINITE)
            // Duration and interpolator are set on the set, so they apply to both children, and
            // each repeat eases in and out.
            sat.animatorSet.setDuration(adn.toLong())
            sat.animatorSet.setInterpolator(AccelerateDecelerateInterpolator())
            sat.animatorSet.playTogether(rippleViewScaleX, rippleViewScaleY)
            return null
        }

        // Decrypts an obfuscated string two chars at a time through reflectively loaded helpers.
        private fun decode(encoded: String, length: Int): String {
            // An empty input returns at once, before any reflection is done.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            // Works on two chars per step and reads source[index + 1], so the input has to have an
            // even length.
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // Each pair starts from 58224, and the sum drops by 40503 after each of the 16
                // rounds.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val first: Char
                    try {
                        // Both halves of a round use the same cache key, so whichever lookup
                        // happens first fills the cache for the other.
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                TextUtils.getTrimmedLength("") + 35,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        first = (method as Method).invoke(null, right.code, mixed, shifted, firstMixKey.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause, so an exception thrown inside the invoked helper
                        // surfaces instead of its reflective wrapper.
                        throw e.cause ?: e
                    }
                    // The new right half is already in place before the left half is computed,
                    // because mixed2 and shifted2 are derived from it.
                    block[1] = first
                    val left2 = block[0]
                    val mixed2 = (first.code + sum) xor
                        ((first.code shl 4) + (secondShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted2 = first.code ushr 5
                    val second: Char
                    try {
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - KeyEvent.keyCodeFromString(""),
                                Color.red(0) + 35,
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        second = (method as Method).invoke(null, left2.code, mixed2, shifted2, secondMixKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = second
                    sum -= 40503
                }
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                // The index moves only through this reflective call on position. If the index
                // never advanced, the loop would not end.
                try {
                    var method = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 1142,
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            (24941 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so length must not exceed the input size.
            return String(decoded, 0, length)
        }

        // Builds a method name from the running sum of the stored byte deltas.
        private fun buildName(count: Int, offset: Short, seed: Int): String {
            // With count 0 and seed 0, size is 1: value 114 is written, and the method returns a
            // one-char string before nameBytes is read.
            var value = seed * 2 + 114
            var index = 4 - offset * 3
            val source = nameBytes
            val size = count * 3 + 1
            val result = ByteArray(size)
            var written = 0
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                if (next == size) {
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                val delta = source[index]
                index++
                written = next
                // Each later byte is the previous value plus the next stored delta, truncated to a
                // byte when it is written.
                value += delta
            }
        }
    }

    init {
        if (context != null) {
            context.theme
                ?.obtainStyledAttributes(attrs, R.styleable.RippleLayout, 0, 0)
                ?.apply {
                    try {
                        // Both radius defaults are derived from measuredWidth, which is read here
                        // during construction, before any layout pass.
                        val rippleStartRadius = getDimension(
                            R.styleable.RippleLayout_startRadius,
                            measuredWidth.toFloat()
                        )
                        val rippleEndRadius = getDimension(
                            R.styleable.RippleLayout_endRadius,
                            measuredWidth.toFloat() * 2
                        )
                        // Without attributes the ring is 4 px wide, lasts 1000 ms and uses the
                        // platform holo blue colour.
                        val strokeWidth =
                            getDimension(R.styleable.RippleLayout_borderStrokeWidth, 4f)
                        val animDuration = getInteger(R.styleable.RippleLayout_animDuration, 1000)
                        val rippleType = getString(R.styleable.RippleLayout_rippleType)
                            ?: decode("", View.MeasureSpec.getMode(0) + 1).intern()
                        val rippleColor = getColor(
                            R.styleable.RippleLayout_rippleColor,
                            ContextCompat.getColor(context, android.R.color.holo_blue_bright)
                        )
                        // The order matters: the paint first, then the view that shares it, then
                        // the animators that target that view.
                        configurePaint(rippleColor, rippleType, strokeWidth)
                        addRippleView(rippleEndRadius, rippleStartRadius, strokeWidth)
                        dispatchAnimation(rippleStartRadius, rippleEndRadius, animDuration)
                    } finally {
                        // In finally, so the TypedArray is recycled even if reading an attribute
                        // throws.
                        recycle()
                    }
                }
        }
    }
}
