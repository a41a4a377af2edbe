/*
 * Shows a waiting screen during an in-store payment, hosting PaymentPromptSpinnerFragment and
 * reacting to the outcome through two local broadcasts. Receivers are registered in onResume and
 * removed in onPause, so the outcome is handled only while the screen is in the foreground. On
 * success it opens PayInStoreTapAgainToPayActivity and closes itself; on error it only closes. The
 * log tag, the log message and both broadcast action names are built at runtime by decode. decode
 * shifts each char, mixes it with CHAR_KEY through a method looked up by reflection and cached in
 * ReflectionLoader.methodCache, then optionally rotates and reverses the result.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionLoader
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.sign

class PaymentPromptSpinnerActivity : PayInStoreBaseActivity() {

    /**
     * Each argument adds a fixed number to the sign of a runtime platform value, so the tag is
     * only computed when the activity is constructed; intern() makes equal results share one
     * String instance.
     */
    private val TAG = decode(
        signOf(ViewConfiguration.getScrollFriction()) + 261,
        Process.getElapsedCpuTime().sign + 5,
        false,
        29 - signOf(ViewConfiguration.getScrollFriction()),
        ""
    ).intern()

    /**
     * Runs when the broadcast for the first registered action arrives while the activity is
     * resumed.
     */
    private val mPaymentSuccessfulReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val appContext = this@PaymentPromptSpinnerActivity.applicationContext
            val tapAgainIntent = Intent(this@PaymentPromptSpinnerActivity.applicationContext, PayInStoreTapAgainToPayActivity::class.java)
            // The activity is started from the application context rather than an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            tapAgainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(tapAgainIntent)
            // Finishing after starting the next screen keeps this spinner from staying in the back
            // stack.
            this@PaymentPromptSpinnerActivity.finish()
        }
    }

    /**
     * Unlike the success receiver, this starts no follow-up screen and only closes the spinner.
     */
    private val mPaymentErrorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@PaymentPromptSpinnerActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)

        // The new fragment is cast to the base fragment type that replaceFragment accepts.
        replaceFragment(PaymentPromptSpinnerFragment.newInstance() as PayInStoreBaseFragment)

        // The logged text is decoded the same way as TAG, once per onCreate.
        ConsoleLogger.logLong(
            TAG,
            decode(
                TextUtils.indexOf("", "", 0) + 248,
                5 - ViewConfiguration.getZoomControlsTimeout().sign,
                false,
                TextUtils.getOffsetAfter("", 0) + 57,
                ""
            ).intern()
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with cleanUp in onPause, so every resume registers the receivers again after the
        // previous pause removed them.
        registerBroadcast()
    }

    override fun onPause() {
        super.onPause()
        cleanUp()
    }

    /**
     * Each IntentFilter matches a single action string that is decoded at registration time.
     */
    private fun registerBroadcast() {
        LocalBroadcastManager.getInstance(this@PaymentPromptSpinnerActivity)
                .registerReceiver(
                    mPaymentSuccessfulReceiver,
                    IntentFilter(
                        decode(
                            View.resolveSizeAndState(0, 0, 0) + 235,
                            Drawable.resolveOpacity(0, 0) + 7,
                            false,
                            34 - SystemClock.uptimeMillis().sign,
                            ""
                        ).intern()
                    )
                )
        LocalBroadcastManager.getInstance(this@PaymentPromptSpinnerActivity)
                .registerReceiver(
                    mPaymentErrorReceiver,
                    IntentFilter(
                        decode(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 234,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9,
                            true,
                            25 - View.resolveSizeAndState(0, 0, 0),
                            ""
                        ).intern()
                    )
                )
    }

    /**
     * unregisterReceiver drops each receiver from every filter it was registered with.
     */
    private fun cleanUp() {
        LocalBroadcastManager.getInstance(this@PaymentPromptSpinnerActivity)
                .unregisterReceiver(mPaymentSuccessfulReceiver)
        LocalBroadcastManager.getInstance(this@PaymentPromptSpinnerActivity)
                .unregisterReceiver(mPaymentErrorReceiver)
    }

    companion object {
        /**
         * Passed as the second argument to the reflective mix call for every char.
         */
        private const val CHAR_KEY = -109630868

        /**
         * Read only by methodName.
         */
        private val decodeTable: ByteArray? = byteArrayOf()

        // Sign of a float, with NaN counted as negative.
        private fun signOf(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes an encoded string: shifts each char, mixes it with a key,
        // then optionally rotates and reverses the result.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            val source = encoded?.toCharArray()
            val state = DecodeState()
            // The output size comes from length, not from the size of encoded, and the loop reads
            // length chars from source.
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.sourceChar = source!![state.index]
                // Shifts the source char code by offset; for example, offset 10 and a char code of
                // 65 give 75.
                chars[state.index] = (offset + state.sourceChar.code).toChar()
                val position = state.index
                val current = chars[position]
                val mixed: Char
                try {
                    // After the first successful lookup, later chars reuse the cached Method and
                    // skip the class loading.
                    var mixMethod = ReflectionLoader.methodCache[191352537]
                    if (mixMethod == null) {
                        val owner = ReflectionLoader.loadClass(
                            1855 - KeyEvent.normalizeMetaState(0),
                            View.resolveSize(0, 0) + 35,
                            (KeyEvent.keyCodeFromString("") + 27146).toChar()
                        ) as Class<*>
                        mixMethod = owner.getMethod(
                            methodName(0, 0.toByte(), 1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionLoader.methodCache.put(191352537, mixMethod)
                    }
                    // Invoked statically (null receiver) with the shifted char code and CHAR_KEY;
                    // the result replaces the char written just before.
                    mixed = (mixMethod as Method).invoke(null, current.code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause, so a failure inside the invoked method
                    // surfaces as its own exception rather than a reflection wrapper.
                    throw e.cause ?: e
                }
                chars[position] = mixed
                try {
                    // Nothing else in this loop changes state.index, so the loop only ends if this
                    // call advances it.
                    var advanceMethod = ReflectionLoader.methodCache[-939326053]
                    if (advanceMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionLoader.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0', 0, 0),
                            35 - Drawable.resolveOpacity(0, 0),
                            (27147 - signOf(maxVolume)).toChar()
                        ) as Class<*>
                        advanceMethod = owner.getMethod(
                            methodName(0, 0.toByte(), 0),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionLoader.methodCache.put(-939326053, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation, which must not exceed length. For example, with length 5,
            // "abcde" and rotation 2, copy[0..1] "ab" moves to chars[3..4] and copy[2..4] "cde"
            // moves to chars[0..2], giving "cdeab".
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // Reversal runs after rotation, so the two steps are applied in that order.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        // Uses the same cache key as the main loop, so this lookup is normally
                        // already filled by then.
                        var advanceMethod = ReflectionLoader.methodCache[-939326053]
                        if (advanceMethod == null) {
                            val owner = ReflectionLoader.loadClass(
                                -16775361 - Color.rgb(0, 0, 0),
                                ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()
                            ) as Class<*>
                            advanceMethod = owner.getMethod(
                                methodName(0, 0.toByte(), 0),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionLoader.methodCache.put(-939326053, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed array replaces chars, so the returned String reflects both rotation
                // and reversal.
                chars = reversed
            }
            return String(chars)
        }

        // Builds a reflective method name from the decode table.
        private fun methodName(countSeed: Int, startSeed: Byte, valueSeed: Int): String {
            // With countSeed 0, as in both callers, length is 1, and the loop returns after
            // writing one byte without reading the table.
            val length = 1 - countSeed * 2
            var value = 106 - valueSeed * 2
            var position = 3 - startSeed * 3
            val table = decodeTable
            val out = ByteArray(length)
            var count = 0
            // With no table, the first byte is taken from position and length instead of
            // valueSeed.
            if (table == null) {
                value = position + -length
            }
            while (true) {
                position++
                out[count] = value.toByte()
                if (++count == length) {
                    // This String constructor builds each char from one byte with a high byte of
                    // 0.
                    return java.lang.String(out, 0).toString()
                }
                // Each further byte equals the previous one minus the next table entry.
                value += -table!![position]
            }
        }
    }
}
