/*
 * Resolves the enrollment feature into a FeatureGateway. resolve logs a string produced by
 * decodeString, then hands an EnrollmentFlowLauncher and an EnrollmentFlowState to
 * FeatureGatewayHelper; the state is built from the caller's context, the device info and the
 * locally stored app links. decodeString rebuilds a string from a permuted character array,
 * resolving each character through two static methods found by reflection and cached in
 * ReflectionCache.cache. buildKeyString produces those method names. The companion fields are
 * shared by every instance.
 */
package com.pelvinex.android.mep.enrollment

import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.mep.enrollment.newflow.EnrollmentFlowLauncher
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import java.lang.reflect.Method

class EnrollmentFeature : EnrollmentFeatureResolver {

    override fun resolve(
        context: FeatureGatewayContext,
        lifecycle: GatewayLifecycle,
        layout: DmsDeviceInfo?
    ): FeatureGateway {
        val decoded = arrayOfNulls<Any>(1)
        // The offset argument is derived from the platform scroll-bar size, and the decoded text
        // comes back through the one-slot array rather than a return value.
        decodeString("", 1 - (ViewConfiguration.getScrollBarSize() shr 8), decoded)
        HttpLogger.log((decoded[0] as String).intern())
        // Throws NullPointerException if the gateway context carries no Android context; this
        // value becomes the activity of EnrollmentFlowState.
        val activity = context.context!!
        val links = AppState.getInstance().getLocalStore().getAppLinks()
        // Both trailing lambdas return their argument unchanged.
        val gateway = FeatureGatewayHelper.createFeatureLauncher(
            EnrollmentFlowLauncher(),
            context,
            lifecycle,
            EnrollmentFlowState(
                context,
                activity,
                layout,
                links
            ),
            { scope -> scope }
        ) { scope -> scope }
        counterD = (counterC + 47) % 128
        return gateway
    }

    companion object {
        /**
         * Byte table read by buildKeyString, which reads it only when skipLen is above zero.
         */
        @JvmStatic private var encryptedBytes: ByteArray? = byteArrayOf()

        @JvmStatic private var secondaryKey: Int = 220

        @JvmStatic private var counterA: Int = 0
        @JvmStatic private var counterB: Int = 1
        @JvmStatic private var counterC: Int = 0
        @JvmStatic private var counterD: Int = 1

        /**
         * Used twice in decodeString: XORed with a fixed constant to seed CharPermuter.permute,
         * and passed unchanged as the third argument of the per-character method.
         */
        @JvmStatic private var propertyKey: Long = -8624468407392457923L
    }

    // Decodes an obfuscated string; each character is resolved through reflectively loaded routines.
    private fun decodeString(
        input: String,
        offset: Int,
        out: Array<Any?>
    ) {
        // Empty input yields an empty result at once, so no class loading or reflection takes
        // place.
        if (input.isEmpty()) { out[0] = ""; return }
        counterA = (counterB + 125) % 128

        val chars = input.toCharArray()
        val permuter = CharPermuter()
        val permuted = CharPermuter.permute(
            propertyKey xor 0x5cfb41d05d94ffa8L,
            chars,
            offset
        )

        // Decoding starts at index 4 because indices 0 to 3 form a prefix that later characters
        // are mixed with. As a result, outputIndex is the zero-based position in the final string.
        permuter.position = 4
        var step = counterA + 117

        while (true) {
            counterB = step % 128
            // The loop ends only when permuter.position reaches the array length, and the second
            // reflective call is the only step in the loop that receives the permuter.
            if (permuter.position >= permuted.size) {
                break
            }
            permuter.outputIndex = permuter.position - 4
            val index = permuter.position
            // Pairs each character with prefix character position % 4, so positions 4, 5, 6, 7 and
            // 8 use prefix characters 0, 1, 2, 3 and 0.
            val mixed = (permuted[permuter.position].code xor permuted[permuter.position % 4].code).toLong()
            val outputIndex = permuter.outputIndex.toLong()
            val key = propertyKey

            val decodedChar = try {
                // The resolved Method is kept under a fixed integer key, so class loading and
                // getMethod run only when no entry is cached yet.
                var charMethod = ReflectionCache.cache.get(-1580678376)
                if (charMethod == null) {
                    val target = ReflectionCache.loadClass(
                        KeyEvent.keyCodeFromString("") + 796,
                        View.MeasureSpec.getSize(0) + 35,
                        (13331 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    buildKeyString(zero, zero.toShort(), zero, nameOut)
                    // The target must be a public static method taking three primitive longs and
                    // returning a Char, because it is invoked with a null receiver.
                    charMethod = target.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(-1580678376, charMethod)
                }
                (charMethod as Method).invoke(null, mixed, outputIndex, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps errors thrown by the target in InvocationTargetException, so
                // rethrowing the cause surfaces the original error.
                throw e.cause ?: e
            }
            permuted[index] = decodedChar

            try {
                var advanceMethod = ReflectionCache.cache.get(-158238883)
                if (advanceMethod == null) {
                    val target = ReflectionCache.loadClass(
                        1784 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getTapTimeout() shr 16) + 36,
                        (android.os.Process.myTid() shr 22).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val one: Byte = 1
                    val nameOut = arrayOfNulls<Any>(1)
                    buildKeyString(zero, one.toShort(), zero, nameOut)
                    advanceMethod = target.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache.put(-158238883, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            step = counterA + 17
        }

        // Drops the four prefix characters, so a permuted array of length n yields a string of n -
        // 4 characters.
        out[0] = String(permuted, 4, permuted.size - 4)
    }

    // Builds the name of a reflectively resolved method from the key table.
    private fun buildKeyString(
        skipLen: Byte,
        startIndex: Short,
        keyLen: Byte,
        out: Array<Any?>
    ) {
        // The output holds skipLen * 4 + 1 bytes. Both calls here pass 0, which gives a one-byte
        // name, and the loop then returns before touching the table.
        val last = skipLen * 4
        var srcIdx = keyLen * 2 + 4
        val table = encryptedBytes
        var keyIdx = 116 - startIndex
        val buffer = ByteArray(last + 1)
        var i = 0

        if (table == null) {
            val previous = srcIdx
            srcIdx++
            keyIdx = -keyIdx + previous
        }

        // Each later byte is the previous byte minus the next table byte, reading from index
        // keyLen * 2 + 4 onward. For example, skipLen 2 yields 9 bytes and consumes 8 table
        // entries.
        while (true) {
            buffer[i] = keyIdx.toByte()

            if (i == last) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                // characters as the buffer has bytes.
                out[0] = String(buffer, Charsets.ISO_8859_1)
                return
            }

            i++
            val delta = table!![srcIdx]
            srcIdx++
            keyIdx = -delta + keyIdx
        }
    }
}
