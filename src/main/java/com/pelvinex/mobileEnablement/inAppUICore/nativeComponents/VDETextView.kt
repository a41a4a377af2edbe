package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view of the in-app UI kit, used in its layouts for titles, labels and descriptions.
 */
open class VDETextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr)
