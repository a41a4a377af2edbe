/*
 * Reports a failed push-provisioning API result. run maps the error carried by an
 * ApiResult.ErrorResult, logs an analytics event and then notifies the handler's delegate through
 * onInitError. The two analytics labels are built at runtime by decryptString. It reads the
 * companion's character table and passes each character through three static methods found by
 * reflection, whose Method objects are kept in ReflectionCache. decodeName supplies the names used
 * for those lookups. An exception from any step ends run before the delegate is notified.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

/**
 * Holds the failed request and the handler whose delegate receives the mapped error; request must
 * be an ErrorResult by the time run is called.
 */
internal class PushProvisioningErrorJob(
    private val request: ApiResult<*>,
    private val provisioner: PushProvisioningHandler
) {

    fun run() {
        // Map top-level error
        val error = ErrorMapper.mapApiFailure(ErrorCode.ApiError, (request as ApiResult.ErrorResult).error)
        // Analytics
        val firstText = arrayOfNulls<Any>(1)
        // Each decryptString call writes its result into slot 0 of the one-element array it is
        // given; the arguments pick a key character, a start offset and a length.
        decryptString(
                (TextUtils.getOffsetAfter("", 0) + 28164).toChar(),
                ExpandableListView.getPackedPositionType(0L),
                21 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                firstText
        )
        val secondText = arrayOfNulls<Any>(1)
        decryptString(
                (50756 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                Gravity.getAbsoluteGravity(0, 0) + 21,
                27 - (ViewConfiguration.getTapTimeout() shr 16),
                secondText
        )
        // Both labels are interned before logging; the last argument falls back to an empty string
        // when ProvisioningStore has no card information or no brand.
        AnalyticsLogger.logExtendedEvent(
                (firstText[0] as String).intern(),
                (secondText[0] as String).intern(),
                error.type.description,
                QueryEncoder.extractCode(request.error).toString(),
                error.type.code,
                ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )
        // Delegate
        provisioner.delegate.onInitError(provisioner, error)
    }

    companion object {
        /**
         * Byte table that decodeName reads after its first output byte; decodeName also branches
         * on whether it is null.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Used only as a mask source, with 1 and with 0x16, to build the first argument for
         * decodeName.
         */
        private val nameSeed = 79
        /**
         * Source characters for decryptString, read starting at the caller's offset.
         */
        private val encryptedChars = charArrayOf()
        /**
         * Passed unchanged as the seed argument of the second reflective call for every character.
         */
        private val keySeed = 207454384170209382L

        // Rebuilds a string from the encrypted character table through reflectively resolved helpers
        private fun decryptString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The index lives in an IndexHolder rather than a local so the reflective advance call
            // can update it.
            val holder = IndexHolder()
            // Keeps the mixed Long for each position until the second pass turns them into
            // characters.
            val values = LongArray(length)
            holder.index = 0
            // This loop never changes holder.index itself, so it ends only because the third
            // reflective call updates the holder.
            while (holder.index < length) {
                val position = holder.index
                // Requires offset + length to fit in encryptedChars, otherwise this throws
                // ArrayIndexOutOfBoundsException.
                val encoded = encryptedChars[offset + holder.index]
                val decoded = try {
                    // The Method is looked up once and stored under a fixed key, so later
                    // characters and later calls skip class loading and getMethod.
                    var method = ReflectionCache.cache[982565968]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 696,
                                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 32,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 8570).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        // With first and second both 0, decodeName receives lengthFactor 0 and
                        // start -1, so it returns a one-byte name.
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[982565968] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                // Widened to Long because the resolved method takes three long parameters followed
                // by an int.
                val index = holder.index.toLong()
                val seed = keySeed
                val mixed = try {
                    var method = ReflectionCache.cache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                                414 - Drawable.resolveOpacity(0, 0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                                (KeyEvent.getDeadChar(0, 0) + 32578).toChar()
                        ) as Class<*>
                        // nameSeed 79 masked with 1 gives 1, second is then 0 and start -1, so
                        // lengthFactor 0 again yields a one-byte name.
                        val first = (nameSeed and 1).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte(), name)
                        method = type.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1144030592] = method
                    }
                    (method as Method).invoke(null, decoded, index, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stored at the position captured before the calls, so the value lands in the
                // right slot even though holder.index changes later in this iteration.
                values[position] = mixed
                try {
                    // Receives the holder as both arguments and is the only step that advances
                    // holder.index between iterations.
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val distance = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                                1143 - TextUtils.indexOf("", "", 0),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                (24942 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        // 79 and 0x16 is 6, which becomes the seed, with lengthFactor 0.
                        val first = (nameSeed and 0x16).toByte()
                        val second: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            // Reset so the same holder and advance method drive the second pass from position 0.
            holder.index = 0
            while (holder.index < length) {
                // Each Long is cut to Int and then to Char, keeping only its low 16 bits.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    // Shares cache key 997724515 with the first loop, so this lookup runs only if
                    // that method is not cached yet, for example when length is 0 and the first
                    // loop never ran.
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 1143,
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (24941 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 0x16).toByte()
                        val second: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is returned through out[0]; a length of 0 gives an empty string.
            out[0] = String(chars)
        }

        // Builds a reflective method name from the seed values and the name byte table
        private fun decodeName(seed: Short, lengthFactor: Int, start: Byte, out: Array<Any?>) {
            // The first output byte is seed + 107 truncated to a byte; each later byte adds a
            // table entry to a running sum.
            var value = seed + 107
            val bytes = nameBytes
            // Callers pass -1, so position starts at 3 and the first table read, after the
            // increment, is at index 4.
            var position = start + 4
            // lengthFactor 0 gives 1 byte and -1 gives 5; any positive value makes the size
            // negative, and ByteArray then throws NegativeArraySizeException.
            val length = 1 - lengthFactor * 4
            val result = ByteArray(length)
            var count = 0
            // With no table, the start position is folded into the first byte instead.
            if (bytes == null) {
                value += position
            }
            // Returns as soon as count reaches length, so with length 1 the table is never read.
            while (true) {
                result[count] = value.toByte()
                position++
                if (++count == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has length
                    // characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // The next byte is the running value plus the next table byte, wrapping when
                // converted to Byte.
                value = bytes!![position] + value
            }
        }
    }
}
