/*
 * Handles the outcome of a push-provisioning step once a token status is known: startCoroutine
 * reads the provision token from the owner's app config and picks one of three paths. A token that
 * needs identity verification is passed to TokenSyncAction on the main dispatcher. A notify
 * request goes to notifyTokenStatusCoroutine. Otherwise the step is reported as
 * ErrorCode.CancelledByUser through two handler dispatches, an analytics event and
 * addTokensCoroutine. The labels for those reports are built at run time by decodeString, which
 * reaches helper methods through reflection, caches each Method in ReflectionCache.methods and
 * builds each character from the one before it.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * Holds the inputs for one status-handling pass: notify chooses between the notify path and the
 * cancellation path, and token and provisioningRequest are only forwarded to the handlers that
 * startCoroutine calls.
 */
class TokenStatusCoroutine(
    private val owner: PushProvisioningHandler,
    private val notify: Boolean,
    private val provisioningRequest: PushProvisioningModels.EventType,
    private val token: VPToken?,
) {
    @Suppress("unused")
    companion object {
        /**
         * shortTable is read only on the branches taken when byteTable is null, so with byteTable
         * set those branches are not reached.
         */
        private val shortTable: ShortArray? = null
        private val byteTable: ByteArray? = byteArrayOf()
        private val nameTable: ByteArray? = byteArrayOf()
        private const val lookupOffset = 16

        /**
         * The seeds are used two ways: seed_a and seed_b go raw into the reflective count lookups,
         * but are xored with MASK wherever they act as table offsets or additions; seed_c is
         * passed raw to the character-producing call.
         */
        private const val seed_a = -507714613
        private const val seed_b = -1353588809
        private const val seed_c = 1613196545

        // Widened xor mask applied to every table entry and seed
        private val MASK = 0xC96F82EDAF51DF83uL.toLong()

        /**
         * Builds a string from a running byte sum and writes it into out[0]. The length 1 -
         * lengthSeed * 3 can never be 0, since it is always 1 more than a multiple of 3. It turns
         * negative, and ByteArray throws, once lengthSeed is 1 or more. With lengthSeed 0 the
         * length is 1, so the loop stores one byte and returns before nameTable is ever indexed.
         */
        private fun decodeName(lengthSeed: Byte, charSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            // The first table read uses offsetSeed + 5, because index is incremented before each
            // read.
            var index = offsetSeed + 4
            var value = 122 - charSeed * 54
            val length = 1 - lengthSeed * 3
            val table = nameTable
            val bytes = ByteArray(length)
            var pos = 0
            // The null branch only shifts the starting value; with a null table, the table!! read
            // below would throw for any length above 1.
            if (table == null) {
                value = length + value
            }
            while (true) {
                val next = pos + 1
                bytes[pos] = value.toByte()
                if (next == length) {
                    // each byte becomes the char with the same low eight bits
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += table!![index]
                pos = next
            }
        }

        /**
         * Fills out[0] with a string of count characters. The count comes from a reflective call
         * on (seed, seed_b) and is recomputed from the tables when that call returns -1. The first
         * character comes from a second reflective call that receives slot, cursor, seed_c and
         * builder. Each later character is the previous character's code plus ((tableValue +
         * shift) narrowed, xor xorKey), so every character depends on all earlier ones.
         */
        private fun decodeString(seed: Int, xorKey: Byte, cursor: Int, shift: Short, offset: Int, out: Array<Any?>) {
            val slot = CharSlot()
            val builder = StringBuilder()
            var count: Int = try {
                // Each lookup follows the same cache pattern: a Method is resolved once through
                // loadClass and decodeName, stored under a fixed key, and reused on later calls.
                var method = ReflectionCache.methods[846770629]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                        35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, -1, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[846770629] = method
                }
                (method as Method).invoke(null, seed, seed_b) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException; rethrowing its cause
                // surfaces the helper's own exception, and any other throwable is rethrown
                // unchanged.
                throw e.cause ?: e
            }
            // flag records that the count came from the tables rather than from the first call; it
            // later adds 1 to the starting offset.
            val flag: Int = if (count == -1) 1 else 0
            if (flag != 0) {
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (idx in 0 until table.size) {
                        decoded[idx] = try {
                            var method = ReflectionCache.methods[-1246920362]
                            if (method == null) {
                                val first = (KeyEvent.getMaxKeyCode() shr 16) + 935
                                val second = (Process.myTid() shr 22) + 35
                                val length = PointF.length(0.0f, 0.0f)
                                val type = ReflectionCache.loadClass(
                                    first,
                                    second,
                                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 1, -1, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = method
                            }
                            (method as Method).invoke(null, table[idx].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable!!
                    val index: Int = try {
                        var method = ReflectionCache.methods[846770629]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 935,
                                35 - Drawable.resolveOpacity(0, 0),
                                View.MeasureSpec.getSize(0).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, -1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[846770629] = method
                        }
                        (method as Method).invoke(null, offset, seed_a) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The byte read is masked and narrowed to a byte, then the masked seed_b is
                    // added and the sum is narrowed to a byte again, so the recomputed count
                    // always lies in -128..127.
                    count = ((source[index].toLong() xor MASK).toInt().toByte() + (seed_b.toLong() xor MASK).toInt())
                        .toByte().toInt()
                } else {
                    count = ((shortTable!![offset + (seed_a.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                        (seed_b.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips both reflective work and the character loop, so out[0]
            // receives the builder with nothing appended.
            if (count > 0) {
                // The (flag xor 1) != 1 test is true only when flag is 1. For example, with flag 1
                // the start is offset + count - 1 + masked seed_a, and with flag 0 it is offset +
                // count - 2 + masked seed_a.
                slot.offset = offset + count - 2 + (seed_a.toLong() xor MASK).toInt() + (if ((flag xor 1) != 1) 1 else 0)
                val result: Any? = try {
                    var method = ReflectionCache.methods[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            34 - Process.getGidForName(""),
                            View.resolveSize(0, 0).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                        ReflectionCache.methods[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, cursor, seed_c, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                // previous must be updated before the loop, because each new character is an
                // offset from it.
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (idx in 0 until table.size) {
                        decoded[idx] = (table[idx].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // useBytes only records whether byteTable is non-null; the loop still reads and
                // masks byteTable directly.
                val useBytes = if (table != null) 1 else 0
                slot.count = 1
                // The loop adds count - 1 more characters, reading the table backwards because
                // slot.offset is decremented after each read.
                while (slot.count < count) {
                    if (useBytes != 0) {
                        val value = (byteTable!![slot.offset--].toLong() xor MASK).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.offset--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }
    }

    /**
     * The identity-verification check comes first, so it wins even when notify is true. If
     * appConfig or its token is null, the status is null, and control falls to the notify or
     * cancellation branch with a null provisionToken. The TokenSyncAction, notify and
     * addTokensCoroutine calls all run on Dispatchers.Main; the decoding, dispatches and logging
     * run on the caller's context.
     */
    suspend fun startCoroutine(scope: CoroutineScope) {
        val tokenProvisioner = owner.appConfig
        val provisionToken = tokenProvisioner?.getProvisionToken()
        val tokenStatus = provisionToken?.tokenStatus
        if (tokenStatus == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
            withContext(Dispatchers.Main) { TokenSyncAction(notify, owner, provisionToken, token).runInScope(this) }
        } else if (notify) {
            withContext(Dispatchers.Main) { notifyTokenStatusCoroutine(provisionToken, owner) }
        } else {
            // Canceled by user
            val sourceOut = arrayOfNulls<Any>(1)
            decodeString(
                View.getDefaultSize(0, 0) - 38,
                ((ViewConfiguration.getTapTimeout() shr 16) + 45).toByte(),
                ((Process.getThreadPriority(0) + 20) shr 6) + 814304723,
                (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                -1324170312 - TextUtils.getOffsetBefore("", 0),
                sourceOut,
            )
            // Each decoded label is read from slot 0 of its out array and interned, so equal
            // labels share one String instance.
            val sourceLabel = (sourceOut[0] as String).intern()
            // The result must be a VPSupportedWalletRequest or the cast throws; only its
            // encPayload is used, as an element of the next dispatch array.
            val sdk = PushProvisioningHandler.dispatch(
                arrayOf<Any?>(owner),
                77615836,
                -77615831,
                System.currentTimeMillis().toInt(),
            ) as com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
            // The second dispatch's return value is ignored; it runs for its effect, with
            // sourceLabel and the payload in the middle of a seven-element argument array.
            PushProvisioningHandler.dispatch(
                arrayOf<Any?>(owner, null, provisioningRequest, sourceLabel, sdk.encPayload, 1, null),
                -1349135491,
                1349135495,
                1,
            )
            // The same vpError supplies the logged description and code and is handed to
            // addTokensCoroutine, so the analytics event and the token callback report the same
            // error.
            val vpError: VPError = ErrorMapper.mapApiFailure(ErrorCode.CancelledByUser)

            val firstOut = arrayOfNulls<Any>(1)
            decodeString(
                View.resolveSize(0, 0) - 31,
                (-101 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
                814304754 + Process.getGidForName(""),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort(),
                TextUtils.indexOf("", "", 0, 0) - 1324170299,
                firstOut,
            )
            val firstLabel = (firstOut[0] as String).intern()

            val descriptionOut = arrayOfNulls<Any>(1)
            decodeString(
                (Process.myTid() shr 22) - 43,
                (-30 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 814304741,
                (48 - AndroidCharacter.getMirror('0').code).toShort(),
                -1324170279 - View.getDefaultSize(0, 0),
                descriptionOut,
            )
            val descriptionLabel = (descriptionOut[0] as String).intern()
            val description = vpError.type.description

            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val codeOut = arrayOfNulls<Any>(1)
            decodeString(
                -43 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                (AndroidCharacter.getMirror('0').code - 25).toByte(),
                Color.argb(0, 0, 0, 0) + 814304755,
                TextUtils.getOffsetBefore("", 0).toShort(),
                -1324170271 - View.MeasureSpec.getSize(0),
                codeOut,
            )
            val codeLabel = (codeOut[0] as String).intern()
            val code = vpError.type.code

            // An empty brand is logged when there is no card information or no brand.
            val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
            AnalyticsLogger.logExtendedEvent(
                firstLabel,
                descriptionLabel,
                description,
                codeLabel,
                code,
                cardBrand,
            )
            // The switch to the main dispatcher comes last, after the analytics event has been
            // logged on the calling context.
            withContext(Dispatchers.Main) { addTokensCoroutine(token, owner, vpError) }
        }
    }
}
