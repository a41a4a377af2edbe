/*
 * Shows a screen reporting that a payment failed. createIntent puts an error message extra on an
 * Intent for this activity, onCreate reads that message into a text view, and tapping the second
 * text view calls launchHomeActivity. The extra's key is not written as a literal: the companion's
 * init builds it when the class loads by calling decodeString, which passes each input char
 * through two methods found by reflection and cached in ReflectionCache.methodCache, with the
 * method names produced by decodeName. The static counter pairs branchCounter/branchState and
 * decodeCounter/decodeState are updated on entry and exit. In getScreenName and in decodeString's
 * second loop, an even sum selects a branch that throws NullPointerException.
 */
package com.pelvinex.android.vdca.pushpayments.paymentstatus.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

import java.lang.reflect.Method

class UnsuccessfulPaymentActivity : VdcaActivity() {
    /**
     * Both views are assigned in onCreate, so reading either field before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvPaymentUnsuccessfulError: AppCompatTextView
    private lateinit var tvReturnToMainMenu: AppCompatTextView

    /**
     * Returns UNSUCCESSFUL_PAYMENT unless branchCounter + 37 is even, in which case it throws. For
     * example, with branchCounter 0 the sum is 37, which is odd, so branchState becomes 37 and
     * branchCounter becomes (37 + 17) % 128 = 54.
     */
    public override fun getScreenName(): ScreenName {
            val baseline: Int = 2 % 2
            val entry: Int = branchCounter + 37
            branchState = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            val name: ScreenName = ScreenName.UNSUCCESSFUL_PAYMENT
            val exit: Int = branchState + 17
            branchCounter = exit % 128
            val exitParity: Int = exit % 2
            return name
        }

    /**
     * super.onCreate must run before setContentView, and the two findViewById calls must come
     * after setContentView, or they find nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val baseline: Int = 2 % 2
        val entry: Int = branchState + 19
        branchCounter = entry % 128
        val entryParity: Int = entry % 2
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pushpayments_unsuccessful_payment)

        // The !! throws NullPointerException if the inflated layout lacks this id.
        tvPaymentUnsuccessfulError =
            findViewById<AppCompatTextView>(R.id.tvPaymentUnsuccessfulError)!!
        tvReturnToMainMenu = findViewById<AppCompatTextView>(R.id.tvReturnToMainMenu)!!

        activityComponent.inject(this)

        // getStringExtra returns null when the extra is absent, and setting null text on a
        // TextView shows it empty.
        val errorMessage = intent.getStringExtra(
            EXTRA_ERROR_MESSAGE
        )
        tvPaymentUnsuccessfulError.text = errorMessage

        // Both branches call launchHomeActivity, so every tap navigates home; the parity check
        // only affects which branch runs and the branchState value it leaves.
        tvReturnToMainMenu.setOnClickListener {
            val clickBaseline: Int = 2 % 2
            val click: Int = branchCounter + 97
            branchState = click % 128
            if (click % 2 == 0) {
                launchHomeActivity()
            } else {
                launchHomeActivity()
            }
        }

        val exit: Int = branchState + 97
        branchCounter = exit % 128
        val exitParity: Int = exit % 2
    }

    companion object {
        // Byte table from which short reflective method names are built.
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed: Int = 138

        // Counters driving the obfuscated control flow.
        private var decodeCounter: Int = 0
        private var decodeState: Int = 1
        private var branchCounter: Int = 0
        private var branchState: Int = 1

        /**
         * XORed with a fixed constant to form the mask applied to every value in decodeString, so
         * changing it changes every string decoded there.
         */
        private var decodeKey: Long = -8851348615947403758L

        /**
         * Assigned once in init. createIntent writes under this key and onCreate reads under it,
         * so both sides use the same interned string.
         */
        val EXTRA_ERROR_MESSAGE: String

        /**
         * The key is 5478 minus the gid lookup result. decodeString either fills out[0] or throws,
         * so the cast below never sees an unset slot.
         */
        init {
            val keySeed = 5478 - android.os.Process.getGidForName("")
            val out = arrayOfNulls<Any>(1)
            decodeString("", keySeed, out)
            EXTRA_ERROR_MESSAGE = (out[0] as String).intern()
            val next = branchCounter + 109
            branchState = next % 128
            val nextParity = next % 2
        }

        /**
         * Builds an explicit Intent for this activity. A null errorMessage is stored as a null
         * extra, which onCreate then reads back as null.
         */
        fun createIntent(context: Context, errorMessage: String?): Intent {
            return Intent(context, UnsuccessfulPaymentActivity::class.java)
                .putExtra(EXTRA_ERROR_MESSAGE, errorMessage)
        }

        // Decodes an obfuscated string using helper methods resolved by reflection.
        private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
            val baseline = 2 % 2
            val start = decodeCounter + 93
            decodeState = start % 128
            val startParity = start % 2
            // Holds one masked long per input char.
            val chars = encoded.toCharArray()
            // The same DecodeState4 is passed as both trailing arguments to each reflected call.
            // The shown code never increments state.index, so each loop ends only if an invoked
            // method advances it or a call throws.
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // Records the first throwable. The break then skips the rest of the work, and the
            // throwable is rethrown at the end.
            var failure: Throwable? = null

            while (state.index < chars.size) {
                val step = decodeCounter + 125
                decodeState = step % 128
                val stepParity = step % 2
                val position = state.index
                val current = chars[state.index]
                val value: Long
                try {
                    val args = arrayOf<Any?>(current.code, state, state)
                    // On a cache miss, the class is resolved from three computed values and the
                    // method name comes from decodeName(0, 0, 0). Each platform call in these
                    // arguments is folded to -1, 0 or 1 by the comparisons, so each argument is a
                    // fixed number shifted by at most one.
                    var method = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val classId = 313 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val classLength = 34 - View.combineMeasuredStates(0, 0)
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val holder = ReflectionCache.resolveClass(
                            classId, classLength,
                            (27613 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = holder.getMethod(
                            nameOut[0] as String,
                            Int::class.java, Any::class.java, Any::class.java
                        )
                        // After caching, later chars and later calls skip the class lookup and
                        // getMethod.
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    // The method is invoked as static (null receiver). A non-Long result throws
                    // ClassCastException, which is caught as failure.
                    value = (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    failure = t
                    break
                }
                // Uses position, which was captured before the second call, because that call may
                // move state.index.
                values[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    // This cache key is shared by three lookup sites, all naming the method
                    // decodeName(0, 0, 1), so whichever site runs first fills the cache for the
                    // others.
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val holder = ReflectionCache.resolveClass(
                            Color.alpha(0) + 1855,
                            34 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (Drawable.resolveOpacity(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    failure = t
                    break
                }
            }

            // The second pass turns each long into a char. toInt().toChar() keeps the low 16 bits;
            // for example, 0x10041 becomes char code 0x41.
            if (failure == null) {
                val decoded = CharArray(length)
                // Resets the index so that the same advancing method drives this pass from the
                // start.
                state.index = 0
                val phase = decodeCounter + 95
                decodeState = phase % 128
                val phaseParity = phase % 2
                while (state.index < chars.size) {
                    val step = decodeCounter + 43
                    decodeState = step % 128
                    if (step % 2 == 0) {
                        decoded[state.index] = values[state.index].toInt().toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            var method = ReflectionCache.methodCache.get(-1786619497)
                            if (method == null) {
                                val holder = ReflectionCache.resolveClass(
                                    Color.blue(0) + 1855,
                                    TextUtils.indexOf("", "") + 35,
                                    (27146 - KeyEvent.keyCodeFromString("")).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, nameOut)
                                method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1786619497, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            failure = t
                            break
                        }
                        // This throw sits outside the try, so it reaches the caller directly
                        // instead of being stored in failure.
                        throw NullPointerException()
                    }
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache.get(-1786619497)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val holder = ReflectionCache.resolveClass(
                                1855 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                35 - Color.argb(0, 0, 0, 0),
                                (27146 - View.MeasureSpec.getSize(0)).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameOut)
                            method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                }
                // out[0] is set only when both passes finished without a recorded failure.
                if (failure == null) {
                    out[0] = String(decoded)
                    return
                }
            }

            // Control reaches this line only after a break, so failure is non-null here.
            val error = failure!!
            // Reflection wraps exceptions thrown inside the invoked method in a cause, so the
            // underlying exception is rethrown when present; otherwise the caught throwable is
            // rethrown as is.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Builds a short method name from the byte table.
        private fun decodeName(seed: Int, offset: Short, shift: Int, out: Array<Any?>) {
            // The result has seed * 4 + 1 bytes. The first byte is 105 - 3 * shift, and each later
            // byte subtracts table[position] from the running value, reading forward from position
            // 4 - 2 * offset.
            val table = nameTable
            var position = 4 - offset * 2
            val size = seed * 4 + 1
            var value = 105 - shift * 3
            val result = ByteArray(size)
            var index = 0
            // A null table lowers the start value by size and skips one position. Any size above 1
            // then reaches table!!, which throws.
            if (table == null) {
                value += -size
                position++
            }
            while (true) {
                result[index] = value.toByte()
                // With seed 0 the size is 1, so this returns after a single byte, 105 for shift 0
                // or 102 for shift 1, and the table is never read.
                if (++index == size) {
                    // This constructor uses 0 as the high byte, so each byte becomes the char with
                    // its unsigned value, from 0 to 255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += -table!![position]
                position++
            }
        }
    }
}
