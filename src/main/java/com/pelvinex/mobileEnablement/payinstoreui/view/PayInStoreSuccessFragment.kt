/*
 * Shows the success screen after pay-in-store setup as a chain of animations: a checkmark or
 * terminal image, the subtitle, the terminal image, the info text, the phone turning off and on, a
 * short property animation of the phone, and finally the action button. The host activity decides
 * the mode: inside AlwaysOnSuggestionActivity the alwaysOn flag skips the text and terminal steps,
 * changes the status bar colour and keeps the action button's visibility unchanged. The lifecycle
 * order matters: onCreate reads the mode and subtitle, onCreateView fills the view fields, and
 * onViewCreated loads drawables, wires both buttons and starts the chain. The action button sends
 * an intent through NotificationHub and the got-it button records analytics; both then finish the
 * activity. Log tags, bundle keys, the intent action and animator property names are rebuilt at
 * runtime by companion helpers, which call helper methods looked up by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2 as AnalyticsEvent
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.android.vdca.app.util.ByteDecodeState
import com.pelvinex.android.vdca.app.util.PairDecodeState
import com.pelvinex.android.vdca.app.util.XorDecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import java.lang.reflect.Method

class PayInStoreSuccessFragment : PayInStoreBaseFragment() {

    /**
     * Drawables and the info text below are assigned in onViewCreated and stay null until then;
     * the animation callbacks read them later.
     */
    @JvmField
    var successDrawable: Drawable? = null
    @JvmField
    var phoneDrawable: Drawable? = null
    /**
     * Shown in imageHolder first in alwaysOn mode, and after the subtitle step in the other mode.
     */
    var terminalDrawable: Drawable? = null
        private set
    /**
     * The phone icon goes to this off state first and then to phoneOnDrawable, each step started
     * one second after the previous animation ends.
     */
    var phoneOnDrawable: Drawable? = null
        private set
    var phoneOffDrawable: Drawable? = null
        private set
    private var gotItButton: Button? = null
    private var stubView: ViewStub? = null
    private var actionButton: Button? = null
    /**
     * Set from a string resource in onViewCreated and shown in messageView when the terminal
     * animation ends.
     */
    var payInStoreInfo: String? = null
        private set
    private var terminalContainer: View? = null
    private var phoneHolder: ImageView? = null
    private var imageHolder: ImageView? = null
    /**
     * Assigned with requireViewById in onCreateView, so reading it before the view exists throws
     * instead of returning null.
     */
    private lateinit var alwaysOnLayout: View
    private var messageView: TextView? = null
    /**
     * Set once in onCreate; an absent bundle or key yields an empty string, so later code never
     * sees null.
     */
    private lateinit var subtitle: String
    /**
     * True only when the host activity is an AlwaysOnSuggestionActivity; it selects the stub id,
     * status bar colour, first image and how far the animation chain runs.
     */
    private var alwaysOn = false

    /**
     * Only stores the stub found in onViewCreated; nothing shown here inflates it.
     */
    fun setViewStub(stub: ViewStub) {
        this.stubView = stub
    }

    override fun onCreate(bundle: Bundle?) {
        // Each platform value below is reduced to a sign (-1, 0 or 1) or shifted before being
        // folded into decodeString's numeric arguments, so the arguments are computed at runtime
        // rather than written as literals.
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val minVolume = AudioTrack.getMinVolume()
        val tag = arrayOfNulls<Any>(1)
        // The result arrives in tag[0]; decodeString reports through the single-element array
        // rather than a return value.
        decodeString(
            Process.getGidForName("") - 86,
            (-105 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toByte(),
            438626796 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            (View.MeasureSpec.makeMeasureSpec(0, 0) - 92).toShort(),
            -2031646459 + KeyEvent.keyCodeFromString(""),
            tag
        )
        val message = arrayOfNulls<Any>(1)
        decodeString(
            -87 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (TextUtils.indexOf("", '0') - 43).toByte(),
            438626790 - View.MeasureSpec.getMode(0),
            (AndroidCharacter.getMirror('0').code - 8).toShort(),
            View.MeasureSpec.makeMeasureSpec(0, 0) - 2031646451,
            message
        )
        // Both decoded strings are interned and passed to ConsoleLogger.logLong before the base
        // fragment's onCreate runs.
        ConsoleLogger.logLong((tag[0] as String).intern(), (message[0] as String).intern())
        super.onCreate(bundle)
        // The mode comes from the host's type, so the same fragment class serves both activities.
        if (getActivity() is AlwaysOnSuggestionActivity) {
            this.alwaysOn = true
        }
        val arguments = getArguments()
        val subtitleArgument: String?
        if (arguments != null) {
            // These values feed the decoder that produces the argument key the subtitle is read
            // under.
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val key = arrayOfNulls<Any>(1)
            decodeString(
                currentThreadTimeMillis.compareTo(-1L) - 88,
                (14 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
                438626826 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                (162 - AndroidCharacter.getMirror('0').code).toShort(),
                ExpandableListView.getPackedPositionGroup(0L) - 2031646399,
                key
            )
            // newInstance writes the subtitle under a key produced by decodePairString, while this
            // read uses a key from decodeString.
            subtitleArgument = arguments.getString((key[0] as String).intern())
        } else {
            subtitleArgument = null
        }
        // A null from getString, or no arguments at all, becomes an empty string.
        this.subtitle = subtitleArgument ?: ""
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val inflate = layoutInflater.inflate(R.layout.fragment_cbp_success_alwayson_first, viewGroup, false)
        // findViewById leaves a field null when the layout lacks that id; later code uses ?. in
        // some places and !! in others on these fields.
        this.actionButton = inflate.findViewById(R.id.btPageActionButton)
        this.gotItButton = inflate.findViewById(R.id.btGot)
        this.terminalContainer = inflate.findViewById(R.id.flTerminalContainer)
        this.imageHolder = inflate.findViewById(R.id.ivImageHolder)
        this.phoneHolder = inflate.findViewById(R.id.ivPhoneHolder)
        this.messageView = inflate.findViewById(R.id.tvSuccessMessage)
        this.alwaysOnLayout = inflate.requireViewById(R.id.llAlwaysOnSuggestion)
        return inflate
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The alwaysOn mode picks which stub id to look up; requireViewById throws if the id is
        // missing and the cast throws if the view is not a ViewStub.
        val stubId = if (this.alwaysOn) R.id.rlTerminal else R.id.rlSuccessFragment
        val stub: View = view.requireViewById(stubId)
        setViewStub(stub as ViewStub)
        // All drawables and the info text are loaded here, before the delayed runnable and the
        // animation listeners that read them can run.
        val resources = getResources()
        this.successDrawable = resources.getDrawable(R.drawable.img_success_checkmark)
        this.terminalDrawable = resources.getDrawable(R.drawable.img_cbp_terminal)
        this.phoneOnDrawable = resources.getDrawable(R.drawable.ic_phone_on)
        this.phoneOffDrawable = resources.getDrawable(R.drawable.ic_phone_off)
        this.phoneDrawable = resources.getDrawable(R.drawable.ic_phone)
        this.payInStoreInfo = getString(R.string.pay_in_store_info)
        // Both handlers finish the activity, so each button ends the screen.
        val button = this.actionButton
        if (button != null) {
            button.setOnClickListener {
                openSetupFlow()
            }
        }
        val button2 = this.gotItButton
        if (button2 != null) {
            button2.setOnClickListener {
                onGotItClick()
            }
        }
        // In alwaysOn mode the overlay colour is used and the always-on layout stays as inflated;
        // otherwise the default colour is used and the layout is hidden.
        if (this.alwaysOn) {
            val activity = getActivity()
            if (activity != null) {
                SystemUiHelper.setStatusBarColor3(activity, ContextCompat.getColor(activity, R.color.secondary_color_overlay))
            }
        } else {
            val activity = getActivity()
            if (activity != null) {
                SystemUiHelper.setStatusBarColor3(activity, ContextCompat.getColor(activity, R.color.default_secondary))
            }
            this.alwaysOnLayout.visibility = View.GONE
        }
        // The first animation is created before the post so the same instance gets its listener
        // from setUpAnimationChain on the following line; the posted runnable starts it only 300
        // ms later, after the listener is in place.
        val createSuccessAnimation = createSuccessAnimation()
        // Handler() binds to the looper of the thread that calls it, here the main thread, so the
        // runnable can touch views.
        Handler().postDelayed({
            // The first image is the terminal in alwaysOn mode and the checkmark otherwise.
            imageHolder?.setImageDrawable(if (alwaysOn) terminalDrawable else successDrawable)
            terminalContainer?.startAnimation(createSuccessAnimation)
        }, 300L)
        setUpAnimationChain(createSuccessAnimation)
    }

    /**
     * Logs two decoded strings, records the tap with analytics, then closes the host activity.
     */
    fun onGotItClick() {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val tag = arrayOfNulls<Any>(1)
        // The platform calls in these arguments reduce to fixed offsets, the same pattern as in
        // onCreate.
        decodeString(
            -86 - globalActionKeyTimeout.compareTo(0L),
            (-105 - TextUtils.getOffsetBefore("", 0)).toByte(),
            438626796 - TextUtils.getCapsMode("", 0, 0),
            (-92 - Color.argb(0, 0, 0, 0)).toShort(),
            -2031646459 - View.getDefaultSize(0, 0),
            tag
        )
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val message = arrayOfNulls<Any>(1)
        decodeString(
            elapsedRealtimeNanos.compareTo(0L) - 88,
            (83 - zoomControlsTimeout.compareTo(0L)).toByte(),
            438626790 + (maximumDrawingCacheSize shr 24),
            (elapsedCpuTime.compareTo(0L) + 99).toShort(),
            currentThreadTimeMillis.compareTo(-1L) - 2031646385,
            message
        )
        ConsoleLogger.logLong((tag[0] as String).intern(), (message[0] as String).intern())
        // The screen name follows the mode, but the named tracker below always uses
        // ALWAYS_ON_SUGGESTION_FIRST for both modes.
        val eventBuilder = AnalyticsEvent.Builder().setButtonLabel(ActionType.GOT_IT)
        val screenName = if (!alwaysOn) ScreenName.CBP_PAY_IN_STORE_INFO else ScreenName.CBP_ALWAYS_ON_SUGGESTION
        val event = eventBuilder.setScreenName(screenName).setFlowName(FlowName.SET_UP_PAY_IN_STORE).build()
        // Registers the tap event with SessionHolder before the named event goes to
        // AnalyticsTracker.
        SessionHolder.register(ButtonTapEvent(event))
        // The event name joins the screen value with the localized got_it text, so the tracked
        // name changes with the device language.
        AnalyticsTracker.trackNamed(
            "${ScreenName.ALWAYS_ON_SUGGESTION_FIRST.value}${getString(R.string.got_it)}",
            ScreenName.ALWAYS_ON_SUGGESTION_FIRST.value
        )
        val activity = getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    override fun onResume() {
        // The cast requires the host to be a PayInStoreBaseActivity; any other host, or a detached
        // fragment, makes it throw here.
        super.onResume()
        (getActivity() as PayInStoreBaseActivity).hideToolBar()
    }

    /**
     * Logs, and if attached builds an intent from a decoded action and sends it, paired with a
     * decoded message name, through NotificationHub; the activity is finished in every case.
     */
    fun openSetupFlow() {
        val tag = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.indexOf("", "", 0) - 87,
            (Drawable.resolveOpacity(0, 0) - 105).toByte(),
            438626796 - TextUtils.indexOf("", ""),
            (-93 - ExpandableListView.getPackedPositionChild(0L)).toShort(),
            -2031646459 - TextUtils.getCapsMode("", 0, 0),
            tag
        )
        val message = arrayOfNulls<Any>(1)
        // The second argument is the key for decodeXorString, derived from a platform call plus a
        // constant.
        decodeXorString("", 1213 - View.resolveSizeAndState(0, 0, 0), message)
        ConsoleLogger.logLong((tag[0] as String).intern(), (message[0] as String).intern())
        // Without an activity only the first log happens and the finish below is skipped as well.
        if (getActivity() != null) {
            val uptimeMillis = SystemClock.uptimeMillis()
            val innerTag = arrayOfNulls<Any>(1)
            decodeString(
                (Process.myTid() shr 22) - 87,
                (-104 - uptimeMillis.compareTo(0L)).toByte(),
                438626796 - Color.argb(0, 0, 0, 0),
                (TextUtils.indexOf("", '0') - 91).toShort(),
                -2031646459 - View.resolveSizeAndState(0, 0, 0),
                innerTag
            )
            val innerMessage = arrayOfNulls<Any>(1)
            decodeXorString("", 61927 - ((Process.getThreadPriority(0) + 20) shr 6), innerMessage)
            ConsoleLogger.logLong((innerTag[0] as String).intern(), (innerMessage[0] as String).intern())
            val action = arrayOfNulls<Any>(1)
            decodeXorString("", Gravity.getAbsoluteGravity(0, 0) + 61751, action)
            // The intent action string is produced at runtime by decodeXorString and interned.
            val intent = Intent((action[0] as String).intern())
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val messageName = arrayOfNulls<Any>(1)
            decodeXorString("", 61752 - elapsedRealtimeNanos.compareTo(0L), messageName)
            // The message name and intent travel together; whoever listens on NotificationHub
            // decides what the intent does.
            NotificationHub.send(NotificationMessage((messageName[0] as String).intern(), intent))
        }
        val activity = getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * Links the animations with listeners so each step starts when the previous one ends, mostly
     * after a one-second post. In the non-alwaysOn mode the fixed waits add up to 300 + 1000 × 4 +
     * 300 + 1000 + 1000 = 6600 ms plus six runs of anim_success. In alwaysOn mode they add up to
     * 300 + 1000 × 3 + 300 + 1000 + 1000 = 5600 ms plus three runs, because the message, terminal
     * and info steps are skipped.
     */
    private fun setUpAnimationChain(animation: Animation) {
        // Each step needs its own Animation instance, since loadAnimation returns a new object per
        // call and each instance can hold only one listener.
        val messageAnimation = createSuccessAnimation()
        val phoneAnimation = createSuccessAnimation()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The terminal container becomes visible only after the first animation finishes.
                terminalContainer?.visibility = View.VISIBLE
                // In alwaysOn mode control jumps straight to the phone step, so messageAnimation,
                // terminalAnimation and infoAnimation never start.
                if (alwaysOn) {
                    Handler().postDelayed({
                        phoneHolder?.visibility = View.VISIBLE
                        phoneHolder?.setImageDrawable(phoneOffDrawable)
                        phoneHolder?.startAnimation(phoneAnimation)
                    }, 1000L)
                    return
                }
                messageView?.text = subtitle
                // Both accessibility events are sent so screen readers move to the newly set
                // subtitle.
                messageView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                messageView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                messageView?.startAnimation(messageAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        val infoAnimation = createSuccessAnimation()
        val terminalAnimation = createSuccessAnimation()
        // Non-alwaysOn path: after the subtitle animation, wait one second and then show the
        // terminal image.
        messageAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                Handler().postDelayed({
                    imageHolder?.setImageDrawable(terminalDrawable)
                    imageHolder?.startAnimation(terminalAnimation)
                }, 1000L)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        // After the terminal image animates, the info text replaces the subtitle in the same
        // TextView.
        terminalAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                messageView?.text = payInStoreInfo
                messageView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                messageView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                messageView?.startAnimation(infoAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        // Both modes meet again at phoneAnimation; this branch uses phoneHolder!!, so a layout
        // without ivPhoneHolder throws here, whereas the alwaysOn branch uses ?. on the same view.
        infoAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                Handler().postDelayed({
                    phoneHolder!!.visibility = View.VISIBLE
                    phoneHolder!!.setImageDrawable(phoneOffDrawable)
                    phoneHolder!!.startAnimation(phoneAnimation)
                }, 1000L)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        val phoneOnAnimation = createSuccessAnimation()
        // The phone icon changes from the off drawable to the on drawable one second after the off
        // step ends.
        phoneAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                Handler().postDelayed({
                    phoneHolder!!.setImageDrawable(phoneOnDrawable)
                    phoneHolder!!.startAnimation(phoneOnAnimation)
                }, 1000L)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        // The last view animation hands over to the property animators in startIconAnimations.
        phoneOnAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                Handler().postDelayed({
                    startIconAnimations()
                }, 1000L)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    /**
     * Moves phoneHolder with three ObjectAnimators whose property names are decoded at runtime, to
     * -230, -70 and -45, run together over 300 ms; one second after they end the checkmark step
     * runs.
     */
    private fun startIconAnimations() {
        val firstName = arrayOfNulls<Any>(1)
        decodeXorString("", 18899 - Color.green(0), firstName)
        // ObjectAnimator finds the setter by property name through reflection, so a decoded name
        // with no matching setter on ImageView would leave that animator without effect.
        val firstAnimator = ObjectAnimator.ofFloat(phoneHolder!!, (firstName[0] as String).intern(), -230.0f)

        val complexToFloat = TypedValue.complexToFloat(0)
        val secondName = arrayOfNulls<Any>(1)
        decodeString(
            -87 - TextUtils.indexOf("", ""),
            ((KeyEvent.getMaxKeyCode() shr 16) - 13).toByte(),
            TextUtils.getTrimmedLength("") + 438626826,
            (TextUtils.getTrimmedLength("") + 39).toShort(),
            -2031646333 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            secondName
        )
        val secondAnimator = ObjectAnimator.ofFloat(phoneHolder!!, (secondName[0] as String).intern(), -70.0f)

        val thirdName = arrayOfNulls<Any>(1)
        decodeString(
            -87 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            (TextUtils.getOffsetBefore("", 0) - 124).toByte(),
            MotionEvent.axisFromString("") + 438626825,
            (-80 - TextUtils.indexOf("", "", 0, 0)).toShort(),
            -2031646321 - TextUtils.indexOf("", "", 0),
            thirdName
        )
        val thirdAnimator = ObjectAnimator.ofFloat(phoneHolder!!, (thirdName[0] as String).intern(), -45.0f)

        val animatorSet = AnimatorSet()
        // playTogether starts all three at once and setDuration applies the 300 ms to each child.
        animatorSet.playTogether(thirdAnimator, firstAnimator, secondAnimator)
        animatorSet.setDuration(300L)
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animator: Animator) {
                Handler().postDelayed({
                    showCheckmarkAndSchedule()
                }, 1000L)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
        animatorSet.start()
    }

    /**
     * Runs only when both phoneHolder and actionButton exist; otherwise the chain stops here and
     * the action button is never revealed.
     */
    private fun showCheckmarkAndSchedule() {
        if (this.phoneHolder != null && this.actionButton != null) {
            val animateSuccess = createSuccessAnimation()
            phoneHolder!!.setImageDrawable(phoneDrawable)
            // The animation is attached to the view and started with startNow instead of
            // startAnimation, and revealActionButton later detaches it.
            phoneHolder!!.animation = animateSuccess
            animateSuccess.startNow()
            // View.getHandler is null when the button is not attached to a window, in which case
            // the reveal is never posted.
            val handler = actionButton!!.handler
            if (handler != null) {
                handler.postDelayed({
                    revealActionButton()
                }, 1000L)
            }
        }
    }

    /**
     * Clears the view animation from phoneHolder; in alwaysOn mode the action button keeps
     * whatever visibility the layout gave it.
     */
    private fun revealActionButton() {
        phoneHolder!!.animation = null
        if (!alwaysOn) {
            actionButton!!.visibility = View.VISIBLE
        }
    }

    /**
     * Loads a fresh instance of R.anim.anim_success on every call, which the chain relies on for
     * its separate listeners.
     */
    private fun createSuccessAnimation(): Animation {
        return AnimationUtils.loadAnimation(getActivity(), R.anim.anim_success)
    }

    companion object {
        /**
         * DECODE_KEY is combined by xor with table entries and with decodeOffset and decodeShift
         * inside decodeString.
         */
        private const val DECODE_KEY = -0x36907d1250ae207dL

        /**
         * Inputs for decodeString: the offset and shift are xored with DECODE_KEY before use, and
         * the seed is passed to the reflective character appender.
         */
        private val decodeOffset = -699815560
        private val decodeShift = -1353588779
        private val decodeSeed = 1250609641
        /**
         * decodeString reads the byte table when it is present and falls back to the short table
         * when it is null.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null
        /**
         * Used only by decodeXorString, combined with another constant by xor to mask each
         * computed value.
         */
        private val xorKey = -6122258493170349764L
        /**
         * Source table for buildMethodName; it is read only when more than one byte of name is
         * requested.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * pairMethodNameBytes, cipherAlphabet and alphabetSeed serve decodePairString and
         * buildPairMethodName only.
         */
        private val pairMethodNameBytes: ByteArray? = byteArrayOf()
        private val cipherAlphabet: CharArray? = charArrayOf()
        private val alphabetSeed = '\uf4ed'

        /**
         * Builds the fragment with the subtitle in its arguments so onCreate can read it back; a
         * null subtitle is stored as is and later becomes an empty string.
         */
        fun newInstance(subtitle: String?): PayInStoreSuccessFragment {
            val fragment = PayInStoreSuccessFragment()
            val bundle = Bundle()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val key = arrayOfNulls<Any>(1)
            // The length, shift and output slot come from platform calls reduced to signs plus
            // constants; the encoded text argument is the second parameter.
            decodePairString(
                packedPositionForChild.compareTo(0L) + 16,
                "",
                ((if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 33).toByte(),
                key
            )
            bundle.putString((key[0] as String).intern(), subtitle)
            fragment.setArguments(bundle)
            return fragment
        }

        // Decodes an obfuscated string from the byte/short tables; the result is stored in out[0].
        private fun decodeString(lengthSeed: Int, xorMask: Byte, builderSeed: Int, shift: Short, offset: Int, out: Array<Any?>) {
            // A present but empty byte table ends decoding at once with an empty result; a null
            // table does not take this path.
            if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
            val state = ByteDecodeState()
            val builder = StringBuilder()
            val shiftKey = decodeShift
            // The length comes from a reflective call on lengthSeed and decodeShift; a result of
            // -1 means the length must be read from a table instead.
            var length = try {
                // Each reflective target is resolved once, keyed by a fixed integer, and reused
                // from ReflectionCache afterwards; the same key 846770629 is shared with the index
                // lookup further down.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.loadClass(
                        935 - KeyEvent.getDeadChar(0, 0),
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        (globalActionKeyTimeout.compareTo(0L) - 1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildMethodName(-1, 0, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, lengthSeed, shiftKey) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the real exception; the wrapper is thrown only when it has no cause.
                throw e.cause ?: e
            }
            // usesTable is 1 only for the -1 case and later adds one to the starting index.
            val usesTable = if (length == -1) 1 else 0
            if (usesTable != 0) {
                var bytes = encodedBytes
                if (bytes != null) {
                    // Each table byte is mapped through a reflective one-argument method into a
                    // new array; the shared table itself is not modified.
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        val value = bytes[i]
                        val decodedValue = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 935,
                                    Color.red(0) + 35,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(-1, (-1 and 0x36).toByte(), 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = decodedValue
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    // The index lookup reuses method key 846770629 and reads its entry from
                    // encodedBytes directly.
                    val table = encodedBytes
                    val offsetKey = decodeOffset
                    val index = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.loadClass(
                                936 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                Color.alpha(0) + 35,
                                View.resolveSizeAndState(0, 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(-1, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, offset, offsetKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry and decodeShift are each xored with DECODE_KEY, added, and
                    // narrowed to a byte, so the length is in -128..127 and only a positive result
                    // produces text.
                    length = ((table!![index].toLong() xor DECODE_KEY).toInt().toByte()
                            + (decodeShift.toLong() xor DECODE_KEY).toInt()).toByte().toInt()
                } else {
                    // With no byte table, the length comes from the short table at offset plus the
                    // unmasked decodeOffset, narrowed to a short.
                    length = ((encodedShorts!![offset + (decodeOffset.toLong() xor DECODE_KEY).toInt()].toLong() xor DECODE_KEY).toInt().toShort()
                            + (decodeShift.toLong() xor DECODE_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips decoding and returns the empty builder's text.
            if (length > 0) {
                // Reading starts near the end of the encoded run at offset + length - 2 (+1 for
                // the table case) and walks backwards, as state.index-- below shows.
                state.index = offset + length - 2 + (decodeOffset.toLong() xor DECODE_KEY).toInt() + (if (usesTable != 0) 1 else 0)
                // The reflective appender receives state, builderSeed, decodeSeed and the builder,
                // and produces the first character in state.current.
                val appender = try {
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 277,
                            35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, state, builderSeed, decodeSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appender as StringBuilder).append(state.current)
                // Every later character is built from the previous one, so previous must hold the
                // first character before the loop.
                state.previous = state.current
                // The xored copy only decides usesBytes; the loop below reads encodedBytes again
                // and applies the xor itself.
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor DECODE_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                val usesBytes = if (bytes != null) 1 else 0
                state.count = 1
                // count starts at 1 because the first character is already appended, so the loop
                // adds length - 1 more characters.
                while (state.count < length) {
                    if (usesBytes == 0) {
                        val value = (encodedShorts!![state.index--].toLong() xor DECODE_KEY).toInt().toShort()
                        // The next code is the previous code plus ((entry + shift) narrowed, xor
                        // xorMask). For example previous 100, entry 5, shift 2, mask 1: 7 xor 1 =
                        // 6, so the next code is 106.
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        val value = (encodedBytes!![state.index--].toLong() xor DECODE_KEY).toInt().toByte()
                        // Same step for the byte table, except the sum is narrowed to a byte,
                        // keeping the increment within -128..127 before the mask.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The result is written even when no characters were added.
            out[0] = builder.toString()
        }

        // Decodes an obfuscated string character by character with the xor key; the result is stored in out[0].
        private fun decodeXorString(encoded: String?, key: Int, out: Array<Any?>) {
            // encoded is dereferenced with !! below, so a null argument throws.
            val chars = encoded?.toCharArray()
            val state = XorDecodeState()
            state.key = key
            val length = chars!!.size
            val values = LongArray(length)
            // state.position is advanced only by the reflective call at the end of each pass;
            // nothing else in these loops changes it, so each loop ends only if that call moves it
            // forward.
            state.position = 0
            while (state.position < chars.size) {
                val position = state.position
                val ch = chars[state.position]
                // The first reflective method turns one character code and the shared state into a
                // Long.
                val value = try {
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionChild(0L) + 313,
                            TextUtils.lastIndexOf("", '0') + 35,
                            (27612 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(-1, (-1 and 0x11).toByte(), 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1316029800] = method
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each value is masked with xorKey xor 0x9c04dede05516d4L and stored at the
                // position read before the call, since the calls may move state.position.
                values[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                // Second reflective method, given the state twice; it is the only step in this
                // loop that can move state.position.
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1855 - View.MeasureSpec.getMode(0),
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(-1, (-1 and 0x14).toByte(), 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A second pass over the same positions narrows each stored Long to a char, using the
            // same reflective method to step through them.
            val result = CharArray(length)
            state.position = 0
            while (state.position < chars.size) {
                // Only the low 16 bits of each value survive the conversion to a character.
                result[state.position] = values[state.position].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 1855,
                            -16777181 - Color.rgb(0, 0, 0),
                            (27146 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(-1, (-1 and 0x14).toByte(), 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The output string has the same length as the input.
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table; the result is stored in out[0].
        private fun buildMethodName(offsetSeed: Byte, valueSeed: Byte, lengthSeed: Int, out: Array<Any?>) {
            // Index starts at offsetSeed + 4 and moves forward one entry per extra byte; with
            // offsetSeed -1 the first entry read is source[4].
            var index = offsetSeed + 4
            val source = methodNameBytes
            // The first byte is 122 - valueSeed; for example valueSeed 0x36 gives 122 - 54 = 68,
            // and 0x11 gives 105.
            var value = 122 - valueSeed
            // The name is lengthSeed * 2 + 1 bytes long; every call here passes 0, so each name is
            // one byte and the table is never read.
            val length = lengthSeed * 2 + 1
            val bytes = ByteArray(length)
            var position = 0
            // With no table the first byte becomes length minus the value instead.
            if (source == null) {
                value = -value + length
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                // The check follows the write, so a length of 1 returns after one byte without
                // touching source.
                if (next == length) {
                    // ISO-8859-1 maps each byte to the character with the same code, giving a
                    // one-to-one byte-to-char name.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -source!![index] + value
                position = next
            }
        }

        // Decodes an obfuscated string pair by pair against the cipher alphabet; the result is stored in out[0].
        private fun decodePairString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // An empty encoded string returns an empty result before any table or reflective work.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded?.toCharArray()
            val state = PairDecodeState()
            // The alphabet is mapped char by char through a reflective method into a new array;
            // the stored cipherAlphabet is left as it was.
            var alphabet = cipherAlphabet
            if (alphabet != null) {
                val decoded = CharArray(alphabet.size)
                for (i in alphabet.indices) {
                    val ch = alphabet[i]
                    val decodedChar = try {
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val type = ReflectionCache.loadClass(
                                936 - elapsedCpuTime.compareTo(0L),
                                34 - Process.getGidForName(""),
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildPairMethodName(0, -1, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[i] = decodedChar
                }
                alphabet = decoded
            }
            // The same reflective method applied to alphabetSeed yields size, whose code is used
            // as the grid width when turning rows and columns into alphabet indices.
            val size = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val type = ReflectionCache.loadClass(
                        935 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                        AndroidCharacter.getMirror('0').code - 13,
                        Color.blue(0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildPairMethodName(0, -1, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, alphabetSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // length comes from the caller, and chars is read up to that length, so encoded must
            // hold at least length characters.
            val result = CharArray(length)
            val pairEnd: Int
            // With an odd length the last character has no partner and is only shifted back by
            // shift.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = chars!![pairEnd] - shift.toInt()
            } else {
                pairEnd = length
            }
            // Pairs are processed two characters at a time; a length of 0 or 1 leaves only the
            // final xor step.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // Two equal characters in a pair bypass the grid and are each shifted back by
                    // shift.
                    if (state.first == state.second) {
                        result[state.index] = state.first - shift.toInt()
                        result[state.index + 1] = state.second - shift.toInt()
                    } else {
                        // The row and column fields of state are read after this call and are set
                        // nowhere else here, so this reflective lookup fills them in; its return
                        // value picks the case.
                        val lookup = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    449 - (KeyEvent.getMaxKeyCode() shr 16),
                                    TextUtils.indexOf("", '0') + 43,
                                    (21035 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                buildPairMethodName(0, -1, 3, name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(
                                null, state, state, size.code, state, state, size.code, state, state,
                                size.code, state, state, size.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the lookup equals the second column, the first index comes from
                        // another reflective call and the second from the second character's own
                        // row and column.
                        if (lookup == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val minVolume = AudioTrack.getMinVolume()
                                    val type = ReflectionCache.loadClass(
                                        TextUtils.lastIndexOf("", '0') + 1536,
                                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                        Gravity.getAbsoluteGravity(0, 0).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    buildPairMethodName(0, -1, pairMethodNameBytes!!.size.toByte().toInt(), name)
                                    method = type.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, size.code, size.code, state, state, size.code,
                                    size.code, state, size.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * size.code + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one place left, wrapping. With width 5,
                            // columns 0 and 3 become (0 + 4) % 5 = 4 and (3 + 4) % 5 = 2.
                            state.firstColumn = (state.firstColumn + size.code - 1) % size.code
                            state.secondColumn = (state.secondColumn + size.code - 1) % size.code
                            val firstIndex = state.firstRow * size.code + state.firstColumn
                            val secondIndex = state.secondRow * size.code + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else {
                            // Different rows: the columns are swapped. With width 5, first (row 1,
                            // col 2) and second (row 3, col 4) give indices 1 × 5 + 4 = 9 and 3 ×
                            // 5 + 2 = 17.
                            val firstIndex = state.firstRow * size.code + state.secondColumn
                            val secondIndex = state.secondRow * size.code + state.firstColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, including the shifted and unpaired ones, is xored with
            // 0x359a as the final step.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the pair decoder's name table; the result is stored in out[0].
        private fun buildPairMethodName(lengthSeed: Short, offsetSeed: Byte, valueSeed: Int, out: Array<Any?>) {
            // Index starts at offsetSeed + 4, and is moved forward before each byte is written.
            var index = offsetSeed + 4
            val source = pairMethodNameBytes
            // The first byte is valueSeed * 2 + 103; for example valueSeed 3 gives 109.
            var value = valueSeed * 2 + 103
            // The array holds 1 - 2 × lengthSeed bytes; every call passes 0, so each name is one
            // byte.
            val doubledLength = lengthSeed * 2
            val bytes = ByteArray(1 - doubledLength)
            val last = 0 - doubledLength
            var position = 0
            // With no table, the first value is raised by the current index.
            if (source == null) {
                value = index + value
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                // With last 0 the loop returns right after writing the first byte, so source is
                // read only for longer names.
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte adds the next table entry to the running value, so stored
                // entries are differences between consecutive name bytes.
                val step = source!![index]
                position = next
                value += step
            }
        }
    }
}
