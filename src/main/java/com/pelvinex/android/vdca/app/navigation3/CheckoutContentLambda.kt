/*
 * Provides the Compose content for a BoxWithConstraints slot: it lays out a ConstraintLayout
 * holding the recurring payment card, built from the captured nav controller, payment view model,
 * merchant transaction details and item model. invoke updates shared counters in the companion and
 * forwards to renderContent. renderContent skips when Compose reports no change; otherwise it
 * draws the layout, wrapped in trace start and end events while tracing is active. The trace
 * section name comes from decodeString, which resolves helper methods by reflection, caches them
 * in ReflectionCache under fixed keys and returns its text through a one-element out array. The
 * companion's static init sets keyTable and keyOffset before any decoding runs.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Declares arity 3 to Lambda so that it matches the Function3 shape Compose calls with the scope,
 * the composer and the changed flags.
 */
internal class CheckoutContentLambda internal constructor(
    private val navController: NavController,
    private val paymentViewModel: PaymentViewModel,
    private val details: MerchantTransactionDetails,
    private val itemModel: ItemModel,
) : Lambda<Unit>(3), Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    /**
     * Both counters are taken modulo 128 of non-negative sums, so they stay in 0..127 and are
     * shared by every instance through the companion.
     */
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        2 % 2
        val next = invokeCounterLow + 73
        invokeCounterHigh = next % 128
        next % 2
        renderContent(scope, composer, changed)
        val after = invokeCounterHigh + 107
        invokeCounterLow = after % 128
        if (after % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * The mask 0x51 keeps bits 0, 4 and 6 of changed, and skipping happens only when the result is
     * exactly 16; for example, changed 16 can skip, but changed 17 sets the force bit, gives 17
     * and always recomposes.
     */
    fun renderContent(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        2 % 2
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // With an empty string and a zero color, the key and offset both evaluate to 0.
                val traceKey = TextUtils.getTrimmedLength("").toChar()
                val traceOffset = Color.blue(0)
                val traceLength = 163 - TextUtils.lastIndexOf("", '0', 0, 0)
                val traceName = arrayOfNulls<Any>(1)
                decodeString(traceKey, traceOffset, traceLength, traceName)
                // Passes changed as the first dirty value and -1 as the second, and interns the
                // decoded name so that repeated starts share one String instance.
                traceEventStart(1646039440, changed, -1, (traceName[0] as String).intern())
                val next = invokeCounterHigh + 35
                invokeCounterLow = next % 128
                next % 2
            }
            // Copies the fields into locals so that the composable block below captures plain
            // values rather than the enclosing instance.
            val controller = navController
            val viewModel = paymentViewModel
            val transactionDetails = details
            val item = itemModel
            // The ConstraintLayout the older library inlined here (measurer, scope, measure policy), through the
            // served library's ConstraintLayout; its content is the recurring payment card.
            (@Composable {
                ConstraintLayout(Modifier) {
                    // RecurringPaymentCardContent receives the ConstraintLayout scope, a zero
                    // flag, an empty callback and the four captured objects, and the content it
                    // returns is invoked at once with the current composer.
                    RecurringPaymentCardContent(this, 0, {}, controller, viewModel, transactionDetails, item)
                        .invoke(currentComposer, 0)
                }
            } as (Composer, Int) -> Unit)(composer, 0)
            // Closes the section opened by traceEventStart above, checked again because tracing
            // state is read at each point.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    companion object {
        /**
         * Read only by decodeBytes, and only when it needs more than one byte; initKeys sets it to
         * an empty array.
         */
        private var keyTable: ByteArray? = null
        private var keyOffset: Int = 0
        private var decodeCounterLow = 0
        private var decodeCounterHigh = 1
        private var invokeCounterLow = 0
        private var invokeCounterHigh = 1
        private var encodedChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the 64-bit key argument to the per-character helper in decodeString.
         */
        private var decodeKey: Long = -3435908589583776194L

        /**
         * Runs when the companion is initialised, so keyTable is non-null before decodeString or
         * decodeBytes can read it.
         */
        init {
            initKeys()
        }

        internal fun initKeys() {
            keyTable = byteArrayOf()
            keyOffset = 0xd5
        }

        // Rebuilds an obfuscated string from encodedChars through reflectively loaded helpers.
        private fun decodeString(
            key: Char,
            offset: Int,
            length: Int,
            out: Array<Any?>,
        ) {
            2 % 2
            // holder.index is never incremented by the code here; each pass hands the holder to
            // the helper cached under 997724515, and the loops end only once index reaches length.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // Every exit other than the normal return goes through break@decode with this set,
            // which is why the code after the loop can assert it non-null.
            var failure: Throwable? = null
            decode@ while (true) {
                // Starts the second phase once every slot of values has been filled, and resets
                // the index to walk the array again.
                if (holder.index >= length) {
                    val chars = CharArray(length)
                    holder.index = 0
                    while (true) {
                        if (holder.index >= length) {
                            val text = String(chars)
                            val next = decodeCounterLow + 91
                            decodeCounterHigh = next % 128
                            next % 2
                            // The result goes to out[0] because callers read it from a one-element
                            // array, as renderContent does with traceName.
                            out[0] = text
                            return
                        }
                        val next = decodeCounterLow + 65
                        decodeCounterHigh = next % 128
                        if (next % 2 == 0) {
                            chars[holder.index] = values[holder.index].toInt().toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = holder
                                args[0] = holder
                                // Each helper Method is resolved once, through
                                // ReflectionCache.loadClass and a name from decodeBytes, and then
                                // stored under its key so that later passes skip the lookup.
                                var method = ReflectionCache.methodCache[997724515]
                                if (method == null) {
                                    val classId = ExpandableListView.getPackedPositionType(0L) + 1143
                                    val classLength = ImageFormat.getBitsPerPixel(0) + 36
                                    val minVolume = AudioTrack.getMinVolume()
                                    val helperClass = ReflectionCache.loadClass(
                                        classId,
                                        classLength,
                                        ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 24942).toChar(),
                                    ) as Class<*>
                                    val low: Byte = -1
                                    val high = (low + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(low, high.toShort(), (high.toInt() or 6).toShort(), name)
                                    method = helperClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache[997724515] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break@decode
                            }
                            throw NullPointerException()
                        }
                        // Narrowing to Int and then to Char keeps the low 16 bits; for example, a
                        // value of 0x10041 becomes 'A' (65).
                        chars[holder.index] = values[holder.index].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            var method = ReflectionCache.methodCache[997724515]
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val helperClass = ReflectionCache.loadClass(
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1143,
                                    35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (24942 - Color.red(0)).toChar(),
                                ) as Class<*>
                                val low: Byte = -1
                                val high = (low + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(low, high.toShort(), (high.toInt() or 6).toShort(), name)
                                method = helperClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[997724515] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            failure = e
                            break@decode
                        }
                    }
                }
                val next = decodeCounterHigh + 55
                decodeCounterLow = next % 128
                next % 2
                // The position is captured before any helper runs, so the decoded value lands in
                // this character's slot even though the advance helper changes holder.index later
                // in the pass.
                val position = holder.index
                // Reads from encodedChars starting at offset, so the range offset until offset +
                // length must lie inside that array.
                val encoded = encodedChars[offset + holder.index]
                val charValue: Long
                try {
                    // The character's code is boxed as an Int to match the primitive-int signature
                    // looked up under 982565968, which returns a Long.
                    val args = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val helperClass = ReflectionCache.loadClass(
                            695 - ExpandableListView.getPackedPositionType(0L),
                            32 - Process.getGidForName(""),
                            (8570 - TextUtils.lastIndexOf("", '0')).toChar(),
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low, high.toShort(), high.toShort(), name)
                        method = helperClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    charValue = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    failure = e
                    break@decode
                }
                val index = holder.index.toLong()
                val key64 = decodeKey
                val decoded: Long
                try {
                    // The argument order must match the (long, long, long, int) signature cached
                    // under -1144030592: the char value, the position, decodeKey and the key
                    // char's code.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = key64
                    args[1] = index
                    args[0] = charValue
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val classId = TextUtils.indexOf("", '0') + 415
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val helperClass = ReflectionCache.loadClass(
                            classId,
                            36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            (32578 - View.resolveSize(0, 0)).toChar(),
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low, high.toShort(), (high + 1).toShort(), name)
                        method = helperClass.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    decoded = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    failure = e
                    break@decode
                }
                values[position] = decoded
                // Advances the holder through the same cached helper as the second phase, which
                // moves the first loop toward length.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = holder
                    args[0] = holder
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val classId = 1143 - (ViewConfiguration.getTouchSlop() shr 8)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val helperClass = ReflectionCache.loadClass(
                            classId,
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 34,
                            (24943 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low, high.toShort(), (high.toInt() or 6).toShort(), name)
                        method = helperClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    failure = e
                    break@decode
                }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present, to surface the helper's own exception.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        private fun decodeBytes(
            count: Byte,
            escLen: Short,
            shift: Short,
            out: Array<Any?>,
        ) {
            // The output size is 1 - 3 * escLen, so the calls here, which pass escLen 0, produce a
            // single byte and never index keyTable, while a positive escLen gives a negative size
            // and ByteArray throws.
            var position = count + 4
            // When keyTable is null, the starting value is also offset by position; otherwise it
            // starts from shift + 107.
            var value = shift + 107
            val size = 1 - escLen * 3
            val table = keyTable
            val result = ByteArray(size)
            var written: Int
            if (table == null) {
                written = 0
                value = position + value
            } else {
                written = 0
            }
            while (true) {
                // The running value is cumulative: each later byte adds keyTable[position] to the
                // previous one, and toByte keeps only the low 8 bits.
                result[written] = value.toByte()
                if (++written == size) {
                    // High byte 0: each byte becomes one char.
                    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // position is incremented before each table read, so the first byte taken from the
                // table is at count + 5.
                position++
                value = table!![position] + value
            }
        }
    }
}
