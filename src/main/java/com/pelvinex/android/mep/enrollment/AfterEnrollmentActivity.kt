/*
 * Runs after enrollment: on creation it injects a login view model, subscribes to its navigation,
 * error and user LiveData, and feeds any existing session's OAuth details into token processing.
 * Navigation states send the user either to the main menu or to the add-card flow. The add-card
 * flow builds card wallet parameters from the launching intent's extras, using keys written by
 * decode with string-resource fallbacks. Errors show a message and return to login. The companion
 * builds launch intents and holds decode and decodeName, which look up static methods by
 * reflection once and keep them in ClassResolver.methodCache.
 */
package com.pelvinex.android.mep.enrollment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.pelvinex.android.mep.card.AddCardLauncher
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.vdca.app.cache.SessionTimer
import com.pelvinex.android.vdca.app.credential.LoginViewModel2
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.auth6.SessionHolder
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.DefaultConfig
import com.pelvinex.android.vdca.base.DefaultSession
import com.pelvinex.android.vdca.base.DefaultState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import java.lang.reflect.Method
import javax.inject.Inject

class AfterEnrollmentActivity : VdcaActivity() {

    /**
     * Set by activityComponent.inject in onCreate; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var loginViewModel: LoginViewModel2

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_transit)
        // Injection must come before the first use of loginViewModel below.
        activityComponent.inject(this)

        // The observer does nothing with values; it only gives this LiveData an active observer
        // for as long as the activity is started.
        loginViewModel.observeMediator().observe(this, Observer {})
        loginViewModel.observeNavigationDestination.observe(this, Observer {
            handleNavigationEvent(it)
        })
        loginViewModel.observeGsmError().observe(this, Observer {
            // The !! throws a NullPointerException if the LiveData emits null instead of a
            // message.
            handleError(it!!)
        })
        loginViewModel.observeDialogError().observe(this, Observer {
            handleError(it!!)
        })

        loginViewModel.observeVUserLiveData.observe(this, Observer {
            // Any emission starts the post-login process; the emitted value itself is ignored.
            loginViewModel.executePostLoginProcessForEnrollUser()
        })
        val existingSession = SessionHolder.getSession()
        if (existingSession != null) {
            val authResponse = EnrollmentHelper.toEnrollmentData(existingSession)
            // If the session cannot be converted to enrollment data, no OAuth processing starts
            // and the screen waits for other events.
            if (authResponse != null) {
                loginViewModel.cacheOauthDetails(authResponse)
                loginViewModel.processOauthDetailsForAccessToken(authResponse, "")
            }
        }
    }

    /**
     * Handles the navigation events related to login
     *
     * @param navigationState
     */
    private fun handleNavigationEvent(navigationState: NavigationState) {
        // There is no else branch, so any other NavigationState starts no activity and only
        // reaches finish() below.
        when (navigationState) {
            is DefaultState -> {
                navigateToMainMenu()
            }
            is DefaultConfig -> {
                navigateToAddCard()
            }
            is DefaultSession -> {
                navigateToAddCard()
            }
        }
        // Runs after every branch, so this screen closes whatever state arrived.
        finish()
    }

    private fun navigateToMainMenu() {
        // The session ticker is stopped before the main menu opens.
        SessionTimer.getInstance().stopTicker()
        val intent = Intent(mContext, MainMenuActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    @Suppress("DEPRECATION")
    private fun navigateToAddCard() {
        // Kept as the Context for AddCardLauncher.launchAddCard at the end.
        val launcher = this
        val params = FeatureParams()

        // Parameter keys and intent extra names are decoded at runtime
        val flagKey = arrayOfNulls<Any>(1)
        // Each decode call writes one String into slot 0 of the array passed last; the ifEmpty on
        // the next line falls back to a string resource when that String is empty.
        decode(
            112 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            -TextUtils.indexOf("", '0', 0, 0),
            true,
            MotionEvent.axisFromString("") + 12,
            "",
            flagKey
        )
        // The profile-created flag is always put as true.
        params.putBoolean((flagKey[0] as String).ifEmpty { getString(R.string.card_wallet_profile_created_key) }.intern(), true)

        // These platform values only feed decode arguments; each comparison chain maps them to -1,
        // 0 or 1, so a time of 500 gives 1 + 108 = 109.
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val minVolume = AudioTrack.getMinVolume()
        val extraFlagKey = arrayOfNulls<Any>(1)
        decode(
            (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 108,
            TextUtils.getCapsMode("", 0, 0) + 17,
            false,
            (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 18,
            "",
            extraFlagKey
        )
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val extraFlagName = arrayOfNulls<Any>(1)
        decode(
            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 109,
            (ViewConfiguration.getTapTimeout() shr 16) + 17,
            false,
            17 - TextUtils.indexOf("", '0', 0, 0),
            "",
            extraFlagName
        )
        // The boolean comes from the intent that launched this activity and is false when that
        // extra is missing.
        params.putBoolean((extraFlagKey[0] as String).ifEmpty { getString(R.string.card_wallet_editable_card_key) }.intern(), intent.getBooleanExtra((extraFlagName[0] as String).intern(), false))

        val firstStringKey = arrayOfNulls<Any>(1)
        decode(
            110 - View.getDefaultSize(0, 0),
            KeyEvent.keyCodeFromString("") + 3,
            true,
            TextUtils.getOffsetBefore("", 0) + 10,
            "",
            firstStringKey
        )
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val firstStringExtraName = arrayOfNulls<Any>(1)
        decode(
            109 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
            3 - View.MeasureSpec.getMode(0),
            true,
            (KeyEvent.getMaxKeyCode() shr 16) + 10,
            "",
            firstStringExtraName
        )
        // A missing string extra is stored as "" instead of null.
        params.putString((firstStringKey[0] as String).ifEmpty { getString(R.string.card_wallet_title_key) }.intern(), intent.getStringExtra((firstStringExtraName[0] as String).ifEmpty { getString(R.string.enroll_first_name_key) }.intern()) ?: "")

        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
        val secondStringKey = arrayOfNulls<Any>(1)
        decode(
            Color.alpha(0) + 113,
            (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1) + 4,
            false,
            TextUtils.indexOf("", "") + 10,
            "",
            secondStringKey
        )
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val secondStringExtraName = arrayOfNulls<Any>(1)
        decode(
            114 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4,
            false,
            ExpandableListView.getPackedPositionType(0L) + 10,
            "",
            secondStringExtraName
        )
        params.putString((secondStringKey[0] as String).ifEmpty { getString(R.string.card_wallet_subtitle_key) }.intern(), intent.getStringExtra((secondStringExtraName[0] as String).ifEmpty { getString(R.string.enroll_last_name_key) }.intern()) ?: "")

        val minVolumeForThird = AudioTrack.getMinVolume()
        val thirdStringKey = arrayOfNulls<Any>(1)
        decode(
            112 - (if (minVolumeForThird > 0f) 1 else if (minVolumeForThird == 0f) 0 else -1),
            Color.alpha(0) + 1,
            true,
            8 - TextUtils.indexOf("", '0', 0, 0),
            "",
            thirdStringKey
        )
        val thirdStringExtraName = arrayOfNulls<Any>(1)
        decode(
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 112,
            -MotionEvent.axisFromString(""),
            true,
            (ViewConfiguration.getLongPressTimeout() shr 16) + 9,
            "",
            thirdStringExtraName
        )
        // Unlike the entries above, this key and extra name have no resource fallback.
        params.putString((thirdStringKey[0] as String).intern(), intent.getStringExtra((thirdStringExtraName[0] as String).intern()) ?: "")

        val fourthStringKey = arrayOfNulls<Any>(1)
        decode(
            110 - View.resolveSize(0, 0),
            8 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            false,
            TextUtils.getCapsMode("", 0, 0) + 8,
            "",
            fourthStringKey
        )
        val minVolumeForFourth = AudioTrack.getMinVolume()
        val fourthStringExtraName = arrayOfNulls<Any>(1)
        decode(
            109 - TextUtils.lastIndexOf("", '0', 0, 0),
            8 - (if (minVolumeForFourth > 0f) 1 else if (minVolumeForFourth == 0f) 0 else -1),
            false,
            TextUtils.lastIndexOf("", '0', 0, 0) + 9,
            "",
            fourthStringExtraName
        )
        params.putString((fourthStringKey[0] as String).intern(), intent.getStringExtra((fourthStringExtraName[0] as String).intern()) ?: "")

        // Parameters must be complete before launch; this activity then closes.
        AddCardLauncher.launchAddCard(launcher, params)
        finish()
    }

    private fun handleError(message: String) {
        // The message is shown first, then login is opened and this screen closes.
        showGsmError(message)
        startActivity(NewLoginActivity.createIntent(this, null))
        finish()
    }

    override fun getScreenName(): ScreenName? {
        // Always reports the same screen name, whatever navigation state is reached.
        return ScreenName.OTP_VERIFY_IDENTITY
    }

    /**
     * decodeKey and methodNameBytes are shared by every decode and decodeName call.
     */
    companion object {
        // Mixed into every decoded character
        private var decodeKey: Int = 0

        // Source bytes for the reflectively looked-up method names
        private var methodNameBytes: ByteArray? = null

        init {
            // The bytes are assigned before initKey runs, and both happen when the companion is
            // first used.
            methodNameBytes = byteArrayOf()
            initKey()
        }

        private fun initKey() {
            decodeKey = -109630727
        }

        @JvmStatic
        fun createIntent(context: Context, savedInstanceState: Bundle?): Intent {
            // Same as buildIntent; both names produce identical intents.
            return buildIntent(context, savedInstanceState)
        }

        @JvmStatic
        fun buildIntent(context: Context, savedInstanceState: Bundle?): Intent {
            val intent = Intent(context, AfterEnrollmentActivity::class.java)
            if (savedInstanceState != null) {
                // Every extra in the bundle is copied; with a null bundle the intent carries no
                // extras.
                intent.putExtras(savedInstanceState)
            }
            return intent
        }

        @Suppress("DEPRECATION")
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String, out: Array<Any?>) {
            // With an empty encoded string, none of the other arguments are used.
            if (encoded.isEmpty()) { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val state = DecodeState()
            // chars is read at indices 0 to length - 1, so encoded must hold at least length
            // characters.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.currentChar = chars[state.index]
                // First stage adds offset to the character code; the reflective transform below
                // then replaces that value using decodeKey.
                result[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val key = decodeKey
                // Each character goes through a reflectively resolved transform
                val transformed = try {
                    // The method is looked up once and cached under this integer key, so later
                    // characters skip class resolution and name decoding.
                    var transform = ClassResolver.methodCache.get(191352537)
                    if (transform == null) {
                        val resolved = ClassResolver.resolve(
                            (ViewConfiguration.getTouchSlop() shr 8) + 1855,
                            KeyEvent.getDeadChar(0, 0) + 35,
                            (27146 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        ) as Class<*>
                        // The seed here is methodNameBytes[2] minus 1, while the step lookups
                        // below pass methodNameBytes[2] itself, so the two lookups decode
                        // different names.
                        val seed = (methodNameBytes!![2] - 1).toByte()
                        val indexBase = seed
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, indexBase.toInt(), indexBase.toShort(), name)
                        // getMethod finds only public methods with two int parameters; invoking
                        // with a null receiver requires the method to be static.
                        transform = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(191352537, transform)
                    }
                    (transform as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // An InvocationTargetException is unwrapped so callers see the exception
                    // thrown inside the invoked method; other throwables are rethrown unchanged.
                    throw e.cause ?: e
                }
                result[position] = transformed
                // Reflective update of the decode state
                try {
                    // Shares cache key -939326053 with the reverse loop below, so whichever runs
                    // first fills the entry for both.
                    var step = ClassResolver.methodCache.get(-939326053)
                    if (step == null) {
                        val classId = (KeyEvent.getMaxKeyCode() shr 16) + 1855
                        val classSize = 35 - TextUtils.indexOf("", "", 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val resolved = ClassResolver.resolve(
                            classId,
                            classSize,
                            (27147 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val seed = methodNameBytes!![2]
                        val indexBase = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, indexBase.toInt(), indexBase.toShort(), name)
                        step = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-939326053, step)
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: with "abcde" and 2, copy[0..1] goes to the end and
            // copy[2..4] to the front, giving "cdeab".
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                // rotation must not exceed length, or these copies go out of bounds.
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // As in the first loop, this loop ends only if the reflective step advances
                // state.index.
                while (state.index < length) {
                    // Fills reversed from the end of result, so "cdeab" becomes "baedc".
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var step = ClassResolver.methodCache.get(-939326053)
                        if (step == null) {
                            val resolved = ClassResolver.resolve(
                                KeyEvent.getModifierMetaStateMask().toByte() + 1856,
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (27146 - View.combineMeasuredStates(0, 0)).toChar()
                            ) as Class<*>
                            val seed = methodNameBytes!![2]
                            val indexBase = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, indexBase.toInt(), indexBase.toShort(), name)
                            step = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-939326053, step)
                        }
                        (step as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // The final characters, after transform, rotation and reversal, are what the caller
            // reads from out[0].
            out[0] = String(result)
        }

        private fun decodeName(seed: Byte, indexBase: Int, lengthFactor: Short, out: Array<Any?>) {
            // The source read position starts at 3 - 3 * indexBase and moves forward one byte for
            // each byte produced.
            var index = 3 - indexBase * 3
            val source = methodNameBytes
            // The output holds lengthFactor * 4 + 1 bytes; a lengthFactor of 2 gives 9.
            val size = lengthFactor * 4 + 1
            // The first byte written is seed * 2 + 104, cut to its low eight bits.
            var value = seed * 2 + 104
            val bytes = ByteArray(size)
            var position: Int
            if (source == null) {
                // With no source array, the starting value is lowered by size, but the loop below
                // still dereferences source after writing the first byte.
                value += -size
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                // Moving index here makes the first subtraction read from one past the starting
                // position.
                index++
                if (next == size) {
                    // Every byte maps to the char with the same low byte
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte equals the previous value minus the next source byte, so a
                // source byte of 5 turns a value of 110 into 105.
                value += -source!![index]
                position = next
            }
        }
    }
}
