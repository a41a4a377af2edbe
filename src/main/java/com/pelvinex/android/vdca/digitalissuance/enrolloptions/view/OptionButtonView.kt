/*
 * Compound button that inflates a title, subtitle and trailing icon layout into itself and styles
 * those views from OptionButtonView XML attributes. All values are read once, at construction.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvinex.app.vbaagent.R

class OptionButtonView : ConstraintLayout {

    /**
     * Only this XML constructor exists, so the view cannot be built without an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.option_button_view, this)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)!!
        val tvSubtitle = findViewById<TextView>(R.id.tvSubtitle)!!
        val ivEndIcon = findViewById<ImageView>(R.id.ivEndIcon)!!

        // Load values from XML and set them on the corresponding view
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionButtonView)
        tvTitle.text = typedArray.getString(R.styleable.OptionButtonView_option_title)
        // Any colour or tint attribute left unset falls back to white.
        tvTitle.setTextColor(typedArray.getColor(R.styleable.OptionButtonView_option_title_color, Color.WHITE))
        tvSubtitle.text = typedArray.getString(R.styleable.OptionButtonView_option_subtitle)
        tvSubtitle.setTextColor(typedArray.getColor(R.styleable.OptionButtonView_option_subtitle_color, Color.WHITE))
        // If option_end_image is unset, getDrawable returns null and the icon is left empty.
        ivEndIcon.setImageDrawable(typedArray.getDrawable(R.styleable.OptionButtonView_option_end_image))
        ivEndIcon.setColorFilter(typedArray.getColor(R.styleable.OptionButtonView_option_end_image_tint, Color.WHITE))
        // Title, subtitle and the localized word for button are joined with spaces so
        // accessibility services announce the option as one button.
        contentDescription = typedArray.getString(R.styleable.OptionButtonView_option_title) + " " +
            typedArray.getString(R.styleable.OptionButtonView_option_subtitle) + " " +
            context.getString(R.string.button)
        // Recycling must come after every read above, because the TypedArray cannot be used once
        // it is recycled.
        typedArray.recycle()
    }
}
