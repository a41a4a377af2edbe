package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.textField

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * The text input layout that encloses a [CoreEditText]; the field extends its focus rects to it.
 */
open class CoreTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextInputLayout(context, attrs)
