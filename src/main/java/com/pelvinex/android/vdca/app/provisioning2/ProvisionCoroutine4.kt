/*
 * Reports a cancelled push-provisioning attempt. runSuspend refreshes the optional session, maps a
 * fixed empty-payload error, logs it with three decoded labels and the stored card brand, then
 * passes the error to the delegate's onCancel. decode builds each label: it shifts every character
 * by base, passes it through a static method found by reflection and cached in
 * ClassResolver.methodCache, and steps a shared DecodeState through a second cached method; it
 * then rotates and may reverse the result. decodeName builds the reflected method names from
 * nameBytes.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope

internal class ProvisionCoroutine4 (private val session: Refreshable?, private val provisioner: PushProvisioningHandler) {

    /**
     * The steps run in a fixed order: refresh, map, log, then cancel. The refresh is skipped when
     * session is null.
     */
    suspend fun runSuspend(scope: CoroutineScope) {
        session?.refresh()
        val e = ErrorMapper.mapApiFailure(c.EmptyEncryptedPayload)
        // The brand argument falls back to an empty string when no card information or brand is
        // stored.
        AnalyticsLogger.logExtendedEvent(
            decode(
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 266,
                14 - android.os.Process.getElapsedCpuTime().sign,
                false,
                View.getDefaultSize(0, 0) + 19,
                ""
            ).intern(),
            decode(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 253,
                18 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                true,
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 21,
                ""
            ).intern(),
            e.type.description,
            decode(
                ViewConfiguration.getGlobalActionKeyTimeout().sign + 264,
                TextUtils.getTrimmedLength("") + 7,
                true,
                (android.os.Process.myPid() shr 22) + 9,
                ""
            ).intern(),
            e.type.code,
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )

        // The cast throws ClassCastException unless provisioner is also a ProvisioningService.
        provisioner.delegate.onCancel(
            provisioner as p,
            e
        )
    }

    companion object {
        // Byte table used to build the names of the reflectively resolved decoder methods
        private val nameBytes: ByteArray? = byteArrayOf()

        // Key passed to the reflective character transform
        private const val CHAR_KEY = -109630895

        /**
         * Decodes an obfuscated string: shifts each character by [base], transforms it reflectively,
         * then rotates the result by [rotation] and optionally reverses it.
         */
        private fun decode(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // encoded must be non-null and hold at least length characters, since each
                // position up to length reads it.
                state.current = source!![state.index]
                // toChar keeps only the low 16 bits, so a sum past 65535 wraps.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val value = result[position]
                try {
                    // On a cache miss the owner class is resolved and its (int, int) method is
                    // looked up once and stored, so later characters reuse it.
                    var transform = ClassResolver.methodCache.get(191352537)
                    if (transform == null) {
                        val owner = ClassResolver.resolveClass(
                            1856 - ViewConfiguration.getZoomControlsTimeout().sign,
                            TextUtils.indexOf("", '0', 0, 0) + 36,
                            (AndroidCharacter.getMirror('0').code + 27098).toChar()
                        ) as Class<*>
                        transform = owner.getMethod(
                            decodeName(0, 0, -1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(191352537, transform)
                    }
                    // A null receiver means the method is static. It gets the shifted character
                    // code and CHAR_KEY, and must return a Char.
                    result[position] = (transform as Method).invoke(null, value.code, CHAR_KEY) as Char
                } catch (t: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException, so the
                    // cause is rethrown to surface the real error.
                    throw t.cause ?: t
                }
                // The lambda is only run when the step method is not cached yet, so the owner
                // class is resolved at most once.
                advance(state) {
                    ClassResolver.resolveClass(
                        1854 - TextUtils.indexOf("", '0'),
                        35 - Drawable.resolveOpacity(0, 0),
                        (Drawable.resolveOpacity(0, 0) + 27146).toChar()
                    )
                }
            }
            // This rotates left by rotation. For length 5, rotation 2 and "abcde", copy[0..1] goes
            // to result[3..4] and copy[2..4] to result[0..2], giving "cdeab". A rotation above
            // length makes arraycopy throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversing runs after the rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    advance(state) {
                        ClassResolver.resolveClass(
                            1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            Drawable.resolveOpacity(0, 0) + 35,
                            (27147 - ViewConfiguration.getZoomControlsTimeout().sign).toChar()
                        )
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Moves the decode state to the next position through the reflectively resolved step method
        private fun advance(state: DecodeState, resolveOwner: () -> Any?) {
            try {
                // The step method is cached under its own key, separate from the character
                // transform.
                var step = ClassResolver.methodCache.get(-939326053)
                if (step == null) {
                    val owner = resolveOwner() as Class<*>
                    // The method takes two Object parameters and gets the same state as both,
                    // changing it in place.
                    step = owner.getMethod(decodeName(0, 1, -1), Any::class.java, Any::class.java)
                    ClassResolver.methodCache.put(-939326053, step)
                }
                (step as Method).invoke(null, state, state)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Builds a method name from the byte table
        private fun decodeName(length: Short, start: Short, offset: Int): String {
            // The output has length * 4 + 1 bytes. The first byte is start * 2 + 104, and each
            // later byte adds the next table entry, read from offset + 5 onward.
            val last = length * 4
            var value = start * 2 + 104
            val table = nameBytes
            var position = offset + 4
            val bytes = ByteArray(last + 1)
            var index = -1
            // With a null table, the first byte becomes offset + 4 + last.
            if (table == null) {
                value = position + last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // With length 0, this returns after one byte, and the table is never read.
                if (index == last) {
                    // This String constructor sets every char's high byte to 0, so each byte gives
                    // a char code from 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                position++
                value += table!![position]
            }
        }
    }

}
