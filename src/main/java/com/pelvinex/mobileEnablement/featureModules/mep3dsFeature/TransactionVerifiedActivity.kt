/*
 * Shows a transaction-verified screen and reports two analytics events through one sink: a
 * PropertyEntry when the screen is created, and a SessionAttributes event when the done image is
 * tapped, after which the activity finishes. Both events carry the correlation id and sign-in type
 * read from the launching intent, with fallbacks when either is absent. Every intent key and event
 * field comes from decodeString, which reads the character and name tables that the companion's
 * init block fills first. Its character transforms are static methods found by reflection and
 * cached in ReflectionCache under fixed integer keys, so the lookup happens only on a cache miss.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import com.pelvinex.android.vdca.app.analytics8.AnalyticsFactory
import com.pelvinex.android.vdca.app.props.Holder
import com.pelvinex.android.vdca.app.props.PropertyEntry
import com.pelvinex.android.vdca.app.props.ProviderFactory
import com.pelvinex.android.vdca.app.props.SessionAttributes
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.BaseFeatureActivity
import java.lang.reflect.Method

class TransactionVerifiedActivity : BaseFeatureActivity() {
    private lateinit var transactionVerifiedDoneBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_verified)

        transactionVerifiedDoneBtn =
            requireViewById(R.id.transactionVerifiedDoneBtn)

        // One sink is built per onCreate and captured by the click listener, so both events go
        // through the same instance.
        val eventSink = AnalyticsFactory.createSink(ProviderFactory.createProvider(applicationContext))

        // Falls back to a decoded default when the intent has no extras or no string under the
        // key; intern() returns the pooled canonical instance of each decoded string.
        val correlationId = intent.extras?.getString(
            decodeString("", intArrayOf(), true).intern()
        ) ?: decodeString("", intArrayOf(), true).intern()
        // The as? cast yields null for a missing entry or for a value of another type, so both
        // cases become Holder.UNDEFINED instead of throwing ClassCastException.
        val signInType = intent.extras?.getSerializable(
            decodeString("", intArrayOf(), false).intern()
        ) as? Holder
            ?: Holder.UNDEFINED

        // Sent each time onCreate runs, before any tap can happen.
        eventSink.submit(
            PropertyEntry(
                decodeString("", intArrayOf(), false).intern(),
                decodeString("", intArrayOf(), false).intern(),
                correlationId,
                signInType
            )
        )

        transactionVerifiedDoneBtn.setOnClickListener {

            // Submitted before finish() so the tap is reported even though the activity closes
            // right after.
            eventSink.submit(
                SessionAttributes(
                    decodeString("", intArrayOf(), false).intern(),
                    decodeString("", intArrayOf(), false).intern(),
                    label = correlationId,
                    signInMode = signInType
                )
            )

            finish()
        }
    }

    companion object {
        /**
         * Filled by initNameTable; decodeName reads its bytes as successive increments.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed: Int = 0
        /**
         * Filled by initCharTable; when non-null, decodeString maps every entry before taking a
         * slice.
         */
        private var charTable: CharArray? = null
        private val SCREEN_NAME: String
        @JvmField
        val KEY_INTENT_SIGN_IN_TYPE: String
        @JvmField
        val KEY_INTENT_CORRELATION_ID: String

        /**
         * Companion initializers run in declaration order, so this block follows the defaults set
         * above; the tables must be filled before the decodeString calls below, because
         * decodeString and decodeName read them.
         */
        init {
            initNameTable()
            initCharTable()
            SCREEN_NAME = decodeString("", intArrayOf(), false).intern()
            KEY_INTENT_SIGN_IN_TYPE = decodeString("", intArrayOf(), false).intern()
            KEY_INTENT_CORRELATION_ID = decodeString("", intArrayOf(), true).intern()
        }

        // Rebuilds an encoded string constant; each character is transformed through
        // reflectively resolved methods that are cached in ReflectionCache.
        private fun decodeString(key: String?, params: IntArray, reverse: Boolean): String {
            // An empty key returns at once; otherwise params needs at least four entries (offset,
            // length, shift, rotation), and offset plus length must fit inside the table, or the
            // indexing below throws.
            if (key == "") return ""
            // A null key skips the per-character pass below; a non-null key must supply at least
            // length bytes, one per output character.
            val keyBytes = key?.toByteArray(charset(""))
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table entry goes through a one-argument static method into a fresh array,
            // leaving charTable itself unchanged.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val current = table[index]
                    val charValue: Char
                    try {
                        // On a cache miss, the owning class is resolved from values computed by
                        // platform calls, and the method is looked up by a name from decodeName;
                        // it is then stored so later calls skip this work.
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val owner = ReflectionCache.resolveClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1819,
                                35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeName(0, 0, 3), Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        charValue = (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the invoked method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies length characters starting at offset out of the table, which may have been
            // mapped above.
            System.arraycopy(table, offset, chars, 0, length)
            if (keyBytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                // A key byte equal to 1 selects the first two-argument method, and any other value
                // selects the second; both receive the current character and the previously
                // decoded one, starting from NUL, so each output depends on the one before it.
                while (state.index < length) {
                    if (keyBytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue: Char
                        try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val owner = ReflectionCache.resolveClass(
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1385,
                                    42 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    (28912 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    decodeName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            charValue = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue: Char
                        try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 1386,
                                    42 - View.resolveSize(0, 0),
                                    (28911 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    decodeName(0, 0, 1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            charValue = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    }
                    // The decoded value, not the input character, feeds the next step.
                    previous = decoded[state.index]
                    // Advances state.index
                    try {
                        // The loop ends only through this call, which receives the same
                        // DecodeState2 as both arguments.
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1317 - TextUtils.getCapsMode("", 0, 0),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 34,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            // The base argument is nameTable's size truncated to a byte, so a
                            // 200-entry table gives -56.
                            method = owner.getMethod(
                                decodeName(0, 0, nameTable!!.size.toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Left-rotates by rotation places, which must not exceed length: with length 5 and
            // rotation 2, split is 3 and abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses into a new array, using state.index as the counter, so state holds length
            // when the loop exits.
            if (reverse) {
                val reversed = CharArray(length)
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    reversed[state.index] = chars[length - state.index - 1]
                    next = state.index + 1
                }
                chars = reversed
            }
            // Subtracts shift from every character code, so 'd' with shift 3 becomes 'a'; the
            // steps apply in the order table slice, key pass, rotation, reversal, shift.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - params[2]
                    state.index++
                }
            }
            return String(chars)
        }

        // Builds the name of a reflectively looked-up method from nameTable.
        private fun decodeName(start: Byte, halfLength: Short, base: Int): String {
            // Writes last + 1 bytes: the first is base + 69, and each later byte adds the next
            // nameTable byte, read from index 4 - 2 * start onward.
            var position = 4 - start * 2
            val last = halfLength * 2
            var value = base + 69
            val table = nameTable
            val bytes = ByteArray(last + 1)
            var index = -1
            // Without a table, the first value becomes position + last instead of base + 69.
            if (table == null) {
                val previous = position
                position++
                value = previous + last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // With halfLength 0, this returns after the first byte without reading the table;
                // ISO-8859-1 turns each byte into exactly one character.
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // The running Int sum is truncated by toByte when stored, so the stored value
                // wraps past 127.
                val step = table!![position]
                position++
                value += step
            }
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 195
        }
    }
}
