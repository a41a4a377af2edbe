/*
 * Styles views from ShapeStyle and FontConfig values: text colors and tints, typefaces loaded from
 * assets, rounded card backgrounds, and a cap on the font scale of a Resources. Card styling and
 * font capping share dispatch, which picks its branch from the key arguments passed by
 * applyCardStyle and applyFontScale. Text colors come from resolveColorValue, which hands out only
 * the black or white chosen by ColorContrast2. The counterA and counterB fields are rewritten
 * modulo 128 along the way, and densityScale is fixed once when the object is first used.
 */
package com.pelvinex.mobileEnablement.inAppUICore

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.textfield.TextInputLayout
import com.pelvinex.mobileEnablement.model.FontConfig
import com.pelvinex.mobileEnablement.model.Shape
import com.pelvinex.mobileEnablement.model.ShapeStyle

internal object ViewStyler {
    private var counterA = 1
    private var counterB = 0
    /**
     * Twice the ratio of the device's stable density to the 160 dpi baseline; for a stable density
     * of 480 it is 480 / 160 * 2 = 6, the largest scaledDensity that dispatch lets through.
     */
    private val densityScale: Float

    init {
        initDefaults()
        densityScale = DisplayMetrics.DENSITY_DEVICE_STABLE / 160f * 2f
        val next = counterA + 119
        counterB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns the receiver when its scaledDensity is within densityScale; otherwise it returns a
     * Resources with the font scale capped, as dispatch does it.
     */
    fun Resources.applyFontScale(baseContext: Context): Resources =
        dispatch(
            arrayOf<Any?>(this@ViewStyler, this, baseContext),
            1806386254,
            -1806386253,
            System.identityHashCode(this@ViewStyler)
        ) as Resources

    /**
     * The condition works out to keyA + keyB != 1 whatever the seed. applyCardStyle passes keys
     * summing to 0 and takes the card branch, which returns null; applyFontScale passes keys
     * summing to 1 and takes the font branch, which returns a Resources.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, keyA: Int, keyB: Int, seed: Int): Any? {
        val notKeyB = keyB.inv()
        val mixed = (notKeyB or seed).inv()
        val resources: Resources?
        // The key values choose the branch: card styling, or capping the font scale
        if (keyA * -244 + keyB * 246 + ((seed.inv() or notKeyB).inv() or (notKeyB or keyA).inv()) * -245 +
            mixed * -245 + (keyA or mixed) * 245 != 1
        ) {
            val styler = args[0] as ViewStyler
            val view = args[1] as CardView
            val colors = IntArray(2)
            val styleArgs = arrayOfNulls<Any>(1)
            val style = args[2] as ShapeStyle
            styleArgs[0] = style
            Color.rgb(0, 0, 0)
            val drawable = GradientDrawable()
            // The shape radius is in dp and is converted to pixels for the drawable; the enabled
            // state uses the style value as fill, and the disabled state uses the color from
            // ShapeStyle.dispatch.
            val radius = style.getShape().radius
            val context = view.context
            with(styler) {
                drawable.cornerRadius = radius.dpToPx(context)
            }
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            )
            colors[0] = style.getValue()
            colors[1] = ShapeStyle.dispatch(styleArgs, 868632915, -868632915, System.identityHashCode(style)) as Int
            drawable.color = ColorStateList(states, colors)
            with(styler) {
                view.applyBackground(style, drawable)
            }
            val next = counterB + 43
            counterA = next % 128
            resources = null
        } else {
            var scaled = args[1] as Resources
            val context = args[2] as Context
            val next = counterA + 43
            counterB = next % 128
            val scaledDensity = scaled.displayMetrics.scaledDensity
            val limit = densityScale
            // With densityScale 6 and density 3, a scaledDensity of 7.5 is capped to 6 and
            // fontScale becomes 6 / 3 = 2. The capped values go into the Resources of a context
            // made from the same configuration, and that object is returned.
            if (scaledDensity > limit) {
                val nextScaled = counterA + 77
                counterB = nextScaled % 128
                scaled = context.createConfigurationContext(scaled.configuration).resources
                scaled.displayMetrics.scaledDensity = limit
                scaled.configuration.fontScale = limit / scaled.displayMetrics.density
            }
            resources = scaled
        }
        return resources
    }

    private fun initDefaults() {}

    /**
     * The enabled text color is the black or white that contrasts with the style value, and the
     * disabled state uses the platform white. The same list tints every compound drawable that is
     * set, and empty slots are skipped.
     */
    fun TextView.applyTextColor(style: ShapeStyle) {
        ExpandableListView.getPackedPositionGroup(0L)
        val colors = IntArray(2)
        colors[0] = resolveColorValue(style.getValue())

        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
        )
        colors[1] = resources.getColor(android.R.color.white)

        val colorStateList = ColorStateList(states, colors)

        setTextColor(colorStateList)

        for (drawable in compoundDrawablesRelative) {
            var counter = counterA
            val next = counter + 121
            counterB = next % 128
            if (drawable != null) {
                counter += 105
                counterB = counter % 128
                drawable.setTintList(colorStateList)
            }
        }
    }

    /**
     * Sets the layout's typeface from the font's asset path, with the default typeface when
     * createTypeface cannot load one.
     */
    fun TextInputLayout.applyInputTypeface(font: FontConfig) {
        val next = counterA + 117
        counterB = next % 128
        typeface = createTypeface(this, font)
        val nextAfter = counterA + 107
        counterB = nextAfter % 128
        if (nextAfter % 2 != 0) {
            throw NullPointerException()
        }
    }

    fun TextView.applyTypeface(font: FontConfig) {
        val next = counterA + 115
        counterB = next % 128
        if (next % 2 == 0) {
            typeface = createTypeface(this, font)
            return
        }
        typeface = createTypeface(this, font)
        throw NullPointerException()
    }

    /**
     * Styles the card through dispatch, whose card branch fills a rounded GradientDrawable and
     * applies it with applyBackground.
     */
    fun CardView.applyCardStyle(style: ShapeStyle) {
        dispatch(
            arrayOf<Any?>(this@ViewStyler, this, style),
            1489474306,
            -1489474306,
            System.identityHashCode(this@ViewStyler)
        )
    }

    /**
     * Converts dp to pixels by the display density, so 8 dp at density 2.75 gives 22 px.
     */
    fun Float.dpToPx(context: Context): Float {
        val add = counterA + 95
        counterB = add % 128
        val resources = context.resources
        val metrics = resources.displayMetrics
        val applyDimension =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, metrics)
        val add2 = counterA + 123
        counterB = add2 % 128
        if (add2 % 2 != 0) {
            throw NullPointerException()
        }
        return applyDimension
    }

    /**
     * Gives Typeface.DEFAULT for an empty font path, and also when createFromAsset throws, since
     * that exception is caught here.
     */
    private fun createTypeface(view: View, font: FontConfig): Typeface {
        val add = counterB + 11
        counterA = add % 128
        val empty: Boolean
        if (add % 2 == 0) {
            empty = TextUtils.isEmpty(font.fontPath)
            29 / 0
        } else {
            empty = TextUtils.isEmpty(font.fontPath)
        }
        if (empty) {
            val addEmpty = counterB + 95
            counterA = addEmpty % 128
            return Typeface.DEFAULT
        }
        val typeface: Typeface = try {
            Typeface.createFromAsset(view.context.assets, font.fontPath)
        } catch (ignored: Exception) {
            PointF.length(0.0f, 0.0f)
            TextUtils.indexOf("", "", 0, 0)
            Typeface.DEFAULT
        }
        val addLoaded = counterB + 57
        counterA = addLoaded % 128
        return typeface
    }

    /**
     * Pill shapes get their corners later through post, so applyPillCorner reads the view's height
     * and width after this call returns rather than now; other shapes get the background at once,
     * with the radius already set.
     */
    private fun View.applyBackground(style: ShapeStyle, background: GradientDrawable) {
        val add = counterA + 81
        counterB = add % 128

        if (add % 2 != 0) {
            style.getShape() is Shape.PillShape
            throw NullPointerException()
        }

        if (style.getShape() is Shape.PillShape) {
            val addPill = counterB + 15
            counterA = addPill % 128
            if (addPill % 2 == 0) {
                post {
                    applyPillCorner(this, background)
                }
                throw NullPointerException()
            }
            post {
                applyPillCorner(this, background)
            }
            return
        }
        this.background = background
    }

    /**
     * Gives the same contrast color as resolveColorValue, taken from the style's own value.
     */
    fun ShapeStyle.resolveColor(): Int {
        val add = counterA + 47
        counterB = add % 128
        val color = resolveColorValue(getValue())
        val add2 = counterB + 125
        counterA = add2 % 128
        return color
    }

    /**
     * A view wider than it is tall gets a radius of half its height, for example 60 px for a 120
     * by 400 view, which rounds the short ends fully; a square or taller view gets a fixed 36 px
     * radius. The background is assigned only after the radius is set.
     */
    private fun applyPillCorner(view: View, background: GradientDrawable) {
        if (view.height < view.width) {
            val add = counterA + 45
            counterB = add % 128
            background.cornerRadius = minOf(view.height, view.width) * 0.5f
            val add2 = counterA + 93
            counterB = add2 % 128
        } else {
            background.cornerRadius = 36.0f
        }

        view.background = background
    }

    /**
     * Returns only Color.WHITE or Color.BLACK, as chosen by ColorContrast2 against the given
     * color, never the color itself.
     */
    fun resolveColorValue(int: Int): Int {
        val add = counterA + 55
        counterB = add % 128
        val color = ColorContrast2.getContrastColor(int)
        val add2 = counterA + 7
        counterB = add2 % 128
        return color
    }

}
