package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Secondary button of the in-app UI kit: a clickable frame around its label; [labelView] is the label view,
 * through which the screens set the button's text.
 */
open class VDESecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = VDETextView(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    init {
        isClickable = true
        isFocusable = true
    }

    /** The label of the button. */
    fun labelView(): TextView = label
}
