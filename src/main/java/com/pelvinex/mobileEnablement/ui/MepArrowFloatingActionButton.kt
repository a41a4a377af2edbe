/*
 * An image button that shows an arrow drawable inside a RippleDrawable and tints it with one
 * colour. The ripple and icon colours come from colour resources resolved against the theme. XML
 * attributes can override them. Everything is set once in the init block: no padding, a
 * transparent background and fit-centre scaling with adjusted bounds, so the arrow fills the view.
 */
package com.pelvinex.mobileEnablement.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import com.pelvinex.app.vbaagent.R

class MepArrowFloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    init {
        // These defaults stay in force when attrs is null or when the attributes leave out either
        // colour.
        var rippleColor = ResourcesCompat.getColor(resources, R.color.mep_primary_button_ripple_color, context.theme)
        var iconColor = ResourcesCompat.getColor(resources, R.color.mep_primary_button_color, context.theme)
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MepArrowFloatingActionButton, 0, 0)
            try {
                rippleColor = a.getColor(R.styleable.MepArrowFloatingActionButton_mepRippleColor, rippleColor)
                iconColor = a.getColor(R.styleable.MepArrowFloatingActionButton_mepButtonColor, iconColor)
            } finally {
                // The finally block returns the TypedArray to the pool even if a colour lookup
                // throws.
                a.recycle()
            }
        }

        val colorStateList = ColorStateList.valueOf(rippleColor)
        // With a null mask, the ripple is clipped to the shape of the arrow drawable rather than
        // spreading over a rectangle.
        val rippleDrawable = RippleDrawable(
            colorStateList, resources.getDrawable(R.drawable.mep_arrow_fab, context.theme), null
        )

        setImageDrawable(rippleDrawable)
        setPadding(0, 0, 0, 0)
        // SRC_IN keeps each drawn pixel's alpha but replaces its colour with iconColor, so the
        // arrow shape is painted in that single colour.
        colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        setBackgroundColor(Color.TRANSPARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
    }
}
