/*
 * Builds a button-like row by inflating a layout into this RelativeLayout, then filling its two
 * images, title and subtitle from the WelcomeButtonView styled attributes. Subclasses change only
 * the inflated layout, through getLayoutResource, so each layout they return must contain the same
 * four view ids or the !! lookups throw.
 */
package com.pelvinex.android.vmcp.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelvinex.app.vbaagent.R

open class WelcomeButtonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    open fun getLayoutResource(): Int = R.layout.welcome_button_view

    init {
        // getLayoutResource is called during construction, so a subclass override runs before that
        // subclass's own properties are initialised and must not depend on them.
        inflate(context, getLayoutResource(), this)

        val leftImage: ImageView = findViewById<ImageView>(R.id.left_image)!!
        val rightImage: ImageView = findViewById<ImageView>(R.id.right_image)!!
        val title: TextView = findViewById<TextView>(R.id.title)!!
        val subtitle: TextView = findViewById<TextView>(R.id.subtitle)!!

        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.WelcomeButtonView)
        leftImage.setImageDrawable(a.getDrawable(R.styleable.WelcomeButtonView_left_image))
        // When a tint or text colour attribute is missing, white is used instead.
        leftImage.setColorFilter(a.getColor(R.styleable.WelcomeButtonView_left_image_tint, Color.WHITE))
        rightImage.setImageDrawable(a.getDrawable(R.styleable.WelcomeButtonView_right_image))
        rightImage.setColorFilter(a.getColor(R.styleable.WelcomeButtonView_right_image_tint, Color.WHITE))
        title.text = a.getString(R.styleable.WelcomeButtonView_title_text)
        title.setTextColor(a.getColor(R.styleable.WelcomeButtonView_title_text_color, Color.WHITE))
        subtitle.text = a.getString(R.styleable.WelcomeButtonView_subtitle_text)
        subtitle.setTextColor(a.getColor(R.styleable.WelcomeButtonView_subtitle_text_color, Color.WHITE))
        // A missing title or subtitle string is concatenated as the text null.
        contentDescription = a.getString(R.styleable.WelcomeButtonView_title_text) + " " +
                a.getString(R.styleable.WelcomeButtonView_subtitle_text) + " " +
                context.getString(R.string.button)

        a.recycle()
    }
}
