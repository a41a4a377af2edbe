/*
 * A rounded banner view that shows a status icon, title and message in caller-supplied colors and
 * asks its listener to dismiss it. Dismissal can be requested in three ways: by the close button,
 * by a mostly-vertical upward fling, or by a timer when duration is positive. The view never
 * removes itself; it only calls dismissRequestedOnGlobalStatusMessageView, so the listener must do
 * the removal. Touches go through a GestureDetector, and this view is that detector's listener.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvinex.mobileEnablement.uiComponents.R
import kotlin.math.abs

/**
 * The two color parameters are ARGB color ints, not resource ids, because they go straight to
 * setColor and ColorStateList.valueOf. duration is in milliseconds.
 */
class GlobalStatusMessageView @JvmOverloads constructor(
    context: Context,
    statusImageResource: Int,
    title: String?,
    message: String,
    duration: Long = -1L,
    private val globalStatusMessageViewListener: GlobalStatusMessageViewListener?,
    val globalStatusMessageBackgroundColor: Int,
    private val globalStatusMessageTextAndTintColor: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    private lateinit var gsmStatusImageView: AppCompatImageView
    private lateinit var gsmTitleTextView: TextView
    private lateinit var gsmMessageTextView: TextView
    private lateinit var gsmCloseFrameLayout: FrameLayout
    private lateinit var gsmCloseImageView: AppCompatImageView

    private val mDetector: GestureDetector

    constructor(context: Context) : this(context, null)

    /**
     * When the view is created from XML, it gets image 0, empty texts, no listener and color 0.
     * The result is a transparent banner with no icon that never sends dismiss requests.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context = context,
        statusImageResource = 0,
        title = "",
        message = "",
        -1L,
        globalStatusMessageViewListener = null,
        0,
        0,
        attrs = attrs,
        defStyleAttr = 0
    )

    init {
        // Attaching to this view must happen before the findViewById calls below, since those
        // children only exist once the layout is inflated.
        LayoutInflater.from(context).inflate(R.layout.layout_global_status_message, this, true)
        // The background must be set first so it can be recolored. If it is not a
        // GradientDrawable, the safe cast skips the recoloring.
        setBackgroundResource(R.drawable.mep_background_rounded_corner_shape)
        (background as? GradientDrawable)?.setColor(globalStatusMessageBackgroundColor)
        // Each !! throws during construction if the inflated layout lacks that id.
        gsmStatusImageView = findViewById(R.id.gsm_status_image_view)!!
        gsmTitleTextView = findViewById(R.id.gsm_title_text_view)!!
        gsmMessageTextView = findViewById(R.id.gsm_message_text_view)!!
        gsmCloseFrameLayout = findViewById(R.id.gsm_close_frame_layout)!!
        gsmCloseImageView = findViewById(R.id.gsm_close_image_view)!!
        gsmStatusImageView.setImageResource(statusImageResource)
        gsmTitleTextView.setText(title)
        gsmMessageTextView.setText(message)
        setTextAndTintColor()
        // The dismiss request is sent before onCloseButtonClicked. Without a listener, a click
        // does nothing.
        gsmCloseFrameLayout.setOnClickListener {
            globalStatusMessageViewListener?.let {
                it.dismissRequestedOnGlobalStatusMessageView(this)
                it.onCloseButtonClicked()
            }
        }
        setLayoutImportantForAccessibility()
        val gsmConstraintLayout = findViewById<ConstraintLayout>(R.id.gsm_constraint_layout)!!
        // The format string receives title and message as arguments, in that order.
        context?.resources?.getString(R.string.vpds_gsm_content_description)?.let {
            gsmConstraintLayout.contentDescription = String.format(
                it, title, message
            )
        }

        mDetector = GestureDetector(context, this)
        // The touch listener returns the detector's result. Because onDown returns true, the
        // gesture stays tracked long enough for onFling to be reported.
        setOnTouchListener { _, event ->
            mDetector.onTouchEvent(event)
        }

        // A duration of zero or less, including the default -1, means the view never dismisses
        // itself automatically.
        if (duration > 0) {
            postDelayed({
                globalStatusMessageViewListener?.dismissRequestedOnGlobalStatusMessageView(this)
            }, duration)
        }
    }

    private fun setTextAndTintColor() {
        gsmTitleTextView.setTextColor(globalStatusMessageTextAndTintColor)
        gsmMessageTextView.setTextColor(globalStatusMessageTextAndTintColor)
        gsmStatusImageView.imageTintList = ColorStateList.valueOf(globalStatusMessageTextAndTintColor)
        gsmCloseImageView.imageTintList = ColorStateList.valueOf(globalStatusMessageTextAndTintColor)

    }

    /**
     * init calls this; setLayoutUnimportantForAccessibility reverses it by hiding the whole banner
     * content from accessibility services.
     */
    fun setLayoutImportantForAccessibility() {
        val gsmConstraintLayout = findViewById<ConstraintLayout>(R.id.gsm_constraint_layout)!!
        gsmConstraintLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    fun setLayoutUnimportantForAccessibility() {
        val gsmConstraintLayout = findViewById<ConstraintLayout>(R.id.gsm_constraint_layout)!!
        gsmConstraintLayout.importantForAccessibility =
            IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS

    }

    override fun onFling(
        event1: MotionEvent?, e2: MotionEvent,
        velocity1: Float, velocity2: Float
    ): Boolean {

        // The second velocity is vertical, and a negative value means upward. A fling with vx=200
        // and vy=-900 dismisses. One with vx=-900 and vy=200 does not.
        if (velocity2 < 0 && abs(velocity1) < abs(velocity2)) {
            globalStatusMessageViewListener?.dismissRequestedOnGlobalStatusMessageView(this)
            return false
        }
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * Scrolls are consumed with no effect, so only a fling can dismiss the banner.
     */
    override fun onScroll(
        event1: MotionEvent?, e2: MotionEvent,
        distance1: Float, distance2: Float
    ): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
