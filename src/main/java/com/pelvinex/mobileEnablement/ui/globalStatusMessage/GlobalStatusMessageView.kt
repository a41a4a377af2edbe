/*
 * Shows a status banner with an icon, a title and a message on a rounded background filled with
 * one colour, with the text and icons tinted in a second colour. The view never removes itself.
 * Tapping the close area, an upward fling or an optional timer each call bindView on the supplied
 * GlobalStatusMessageBinder with this view. Touches go to a GestureDetector that uses this view as
 * its listener. Colours, texts and the accessibility description are applied once, in the
 * constructor.
 */
package com.pelvinex.mobileEnablement.ui.globalStatusMessage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.pelvinex.app.vbaagent.R

import kotlin.math.abs

class GlobalStatusMessageView : ConstraintLayout, GestureDetector.OnGestureListener {
    private val rootView: View
    private val statusImageView: AppCompatImageView
    private val closeImageView: AppCompatImageView
    private val closeFrameLayout: FrameLayout
    private val constraintLayout: ConstraintLayout
    private val contentGroup: Group
    private val titleTextView: TextView
    private val messageTextView: TextView
    /**
     * Every dismiss path passes this view here; when it is null, close taps, flings and the timer
     * do nothing.
     */
    private val dismissListener: GlobalStatusMessageBinder?
    private val backgroundColor: Int
    @JvmField
    var tintColor: Int
    private val gestureDetector: GestureDetector

    constructor(context: Context) : this(context, null)

    /**
     * Used for XML inflation: no icon, empty texts, no listener and a delay of -1, so no timer
     * starts and the banner cannot dismiss itself.
     */
    constructor(context: Context, attr: AttributeSet?) : this(context, 0, "", "", -1L, null, 0, 0, attr, 0)

    constructor(
        context: Context,
        iconRes: Int,
        title: String,
        message: String,
        dismissDelay: Long = -1L,
        dismissListener: GlobalStatusMessageBinder?,
        backgroundColor: Int,
        tintColor: Int,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attr, defStyleAttr) {
        this.dismissListener = dismissListener
        this.backgroundColor = backgroundColor
        this.tintColor = tintColor
        // Attaches the layout to this view; each requireViewById below searches this tree and
        // throws if an id is missing.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_global_status_message, this, true)
        setBackgroundResource(R.drawable.mep_background_rounded_corner_shape)
        // The fill colour is set only when the drawable is a GradientDrawable; otherwise
        // backgroundColor is stored but not drawn.
        val background = background as? GradientDrawable
        background?.setColor(backgroundColor)
        statusImageView = rootView.requireViewById<AppCompatImageView>(R.id.gsm_status_image_view)
        closeImageView = rootView.requireViewById<AppCompatImageView>(R.id.gsm_close_image_view)
        closeFrameLayout = rootView.requireViewById<FrameLayout>(R.id.gsm_close_frame_layout)
        constraintLayout = rootView.requireViewById<ConstraintLayout>(R.id.gsm_constraint_layout)
        contentGroup = rootView.requireViewById<Group>(R.id.gsm_content_view_group)
        titleTextView = rootView.requireViewById<TextView>(R.id.gsm_title_text_view)
        messageTextView = rootView.requireViewById<TextView>(R.id.gsm_message_text_view)
        statusImageView.setImageResource(iconRes)
        titleTextView.text = title
        messageTextView.text = message
        applyTintColors()
        closeFrameLayout.setOnClickListener {
            this.dismissListener?.bindView(this)
        }
        setLayoutImportantForAccessibility()
        context.resources?.let {
            val formatString = it.getString(R.string.fm_core_ui_gsm_content_description)
            // The format string receives title and then message, giving the content container one
            // spoken description.
            this.constraintLayout.contentDescription = String.format(formatString, title, message)
        }
        gestureDetector = GestureDetector(context, this)
        // Every touch on this view goes to the detector, and the detector's result becomes the
        // listener's result.
        setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // Only a positive delay schedules the timed dismiss, so both 0 and the default -1 disable
        // it.
        if (dismissDelay > 0) {
            postDelayed({
                this.dismissListener?.bindView(this)
            }, dismissDelay)
        }
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    fun getContentView(): View {
        return contentGroup
    }

    private fun applyTintColors() {
        titleTextView.setTextColor(tintColor)
        messageTextView.setTextColor(tintColor)
        statusImageView.imageTintList = ColorStateList.valueOf(tintColor)
        closeImageView.imageTintList = ColorStateList.valueOf(tintColor)
    }

    override fun onDown(e: MotionEvent): Boolean {
        // We need to return true for the gesture recognizer to work
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Dismisses only for an upward fling (negative y velocity, since screen y grows downward)
        // that is more vertical than horizontal. For example, velocityX 200 with velocityY -900
        // dismisses, while velocityX -900 with velocityY -200, or any positive velocityY, returns
        // true without dismissing.
        if (!(velocityY < 0 && abs(velocityX) < abs(velocityY)))
            return true
        dismissListener?.bindView(this)
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // No-op
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        // No-op
    }

    override fun onShowPress(e: MotionEvent) {
        // No-op
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // No-op
        return true
    }

    /**
     * The constructor calls this, so the content container is announced by default; the
     * unimportant variant hides the container and all its descendants from accessibility services.
     */
    fun setLayoutImportantForAccessibility() {
        constraintLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    fun setLayoutUnimportantForAccessibility() {
        constraintLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
}
