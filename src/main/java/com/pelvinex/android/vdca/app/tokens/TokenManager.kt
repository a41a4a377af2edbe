/*
 * Implements ProvisionCallback by forwarding token-listing and token-status requests to one shared
 * TLCM interface, wrapping the app's callback in a listener adapter. getName and onActivityResult
 * take their strings from decode. decode maps a packed character table through static methods that
 * are loaded by reflection and cached in ReflectionCache. It then transforms a slice of that table
 * with key-driven mixing, rotation, reversal and a per-character shift. methodName supplies the
 * names of those reflective methods from a byte table.
 */
package com.pelvinex.android.vdca.app.tokens

import android.app.Activity
import android.graphics.Color
import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.plug.TokenDetailsRequest
import com.pelvinex.android.vdca.app.plug.UpdateTokenStatusRequest
import com.pelvinex.android.vdca.app.listener.ItemListener
import com.pelvinex.android.vdca.app.listener.ListCallback
import com.pelvinex.android.vdca.app.listener.ProvisionCallback
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterfaceFactory
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenMetaData
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest
import java.lang.reflect.Method

class TokenManager : ProvisionCallback {
    /**
     * The interface is created by the factory only on the first request and is then reused by both
     * request methods. Kotlin's default lazy mode synchronizes that first creation.
     */
    private val tlcmInterface: VisaTLCMInterface by lazy { VisaTLCMInterfaceFactory.createTLCMInterface() }

    /**
     * When getTokenMetaData() returns null, the metadata is still built, with a null wallet
     * account id and a null last-4 value. The accessor is called once for each field.
     */
    override fun onActionSelected(request: TokenDetailsRequest, callbackHandler: ListCallback) {
        tlcmInterface.listTokenDetails(
            VTLListTokenDetailsRequest(
                request.getEncPayload(),
                VTLTokenMetaData(
                    request.getTokenMetaData()?.getClientWalletAccountId(),
                    request.getTokenMetaData()?.getTokenLast4()
                )
            ),
            TokenDetailsListener(callbackHandler)
        )
    }

    /**
     * Passes the five request fields in the order the request constructor takes them. The outcome
     * comes back through TokenStatusListener, which calls onRefresh or onItemChanged.
     */
    override fun onProvisionRequest(request: UpdateTokenStatusRequest, callbackHandler: ItemListener) {
        tlcmInterface.updateTokenStatus(
            VTLUpdateTokenStatusRequest(
                request.getTokenRequestorId(),
                request.getTokenReferenceId(),
                request.getOperationType(),
                request.getOperationReason(),
                request.getEncPayload()
            ),
            TokenStatusListener(callbackHandler)
        )
    }

    override fun getName(): String {
        // Interning makes equal decoded names share a single String instance.
        return decode("", intArrayOf(), true).intern()
    }

    override fun onActivityResult(activity: Activity, data: String, requestCode: Int) {
        // This method never returns normally and always ends in an exception whose message is
        // built by decode.
        throw UnsupportedOperationException(decode(null, intArrayOf(), true).intern())
    }

    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Source table that decode maps character by character and then slices.
         */
        private val encodedChars: CharArray? = charArrayOf()

        /* Decodes a string from the packed character table, using reflectively loaded transforms */
        private fun decode(key: String?, params: IntArray, reverse: Boolean): String {
            // An empty key returns immediately, before params is read. A null key skips only the
            // key-mixing stage, and every other stage still runs.
            if (key == "") return ""
            val keyBytes = key?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // params must hold at least four entries. Offset and length choose the slice of the
            // mapped table, shift is subtracted from every output char, and rotation moves leading
            // chars to the end.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedChars
            // Each table char is passed as an int to a static one-int method and replaced by its
            // result. The Method is looked up once and then served from the cache.
            if (source != null) {
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    mapped[i] = try {
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            // The class is resolved by ReflectionCache.loadClass from arguments
                            // computed with platform calls. The resolved method is stored under
                            // the fixed key, so later calls skip this lookup.
                            val clazz = ReflectionCache.loadClass(
                                1820 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            method = clazz.getMethod(methodName(0, 0, 3), Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (t: Throwable) {
                        // Reflection wraps a failure of the invoked method. Rethrowing the cause
                        // surfaces that method's own exception, and the throwable itself is
                        // rethrown when it has no cause.
                        throw t.cause ?: t
                    }
                }
                source = mapped
            }
            var chars = CharArray(length)
            // offset + length must not exceed the table size, or arraycopy throws. For example,
            // offset 2 and length 3 copy source[2], source[3] and source[4].
            System.arraycopy(source, offset, chars, 0, length)
            // Key bytes come from ISO-8859-1, so each char gives exactly one byte, and the key
            // must be at least length chars long. A byte equal to 1 selects one two-int method and
            // any other byte selects another. Both methods also receive the previous output char,
            // so every position depends on the one before it.
            if (keyBytes != null) {
                val mixed = CharArray(length)
                state.index = 0
                // The first position is mixed against char code 0.
                var previous = '\u0000'
                while (state.index < length) {
                    if (keyBytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        mixed[position] = try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val clazz = ReflectionCache.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1386,
                                    Color.red(0) + 42,
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 28911).toChar()
                                ) as Class<*>
                                method = clazz.getMethod(
                                    methodName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        mixed[position] = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val clazz = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0') + 1387,
                                    ImageFormat.getBitsPerPixel(0) + 43,
                                    (KeyEvent.normalizeMetaState(0) + 28911).toChar()
                                ) as Class<*>
                                method = clazz.getMethod(
                                    methodName(0, 0, 1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    // The chain carries the mixed output char, not the input char.
                    previous = mixed[state.index]
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(
                                1317 - Color.argb(0, 0, 0, 0),
                                34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (MotionEvent.axisFromString("") + 1).toChar()
                            ) as Class<*>
                            method = clazz.getMethod(
                                methodName(0, 0, methodNameBytes!!.size.toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        // advances state.index
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = mixed
            }
            // Rotates the chars left by rotation, which must not exceed length. For example,
            // "abcde" with rotation 2 copies "ab" to positions 3–4 and "cde" to 0–2, giving
            // "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation. Swapping the two stages would give a different result
            // for the same params.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Lowers every char code by params[2], the same value as shift. For example, 'd' (100)
            // with shift 3 becomes 'a' (97).
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    next = state.index + 1
                }
            }
            return String(chars)
        }

        /* Builds the name of a reflectively called method from the byte table */
        private fun methodName(count: Int, start: Int, seed: Int): String {
            val table = methodNameBytes
            // The first output byte is seed + 69. Each later byte lowers the running value by the
            // next table entry, starting at index 4 - start * 2, and the output holds count * 4 +
            // 1 bytes.
            var value = seed + 69
            val last = count * 4
            var position = 3 - start * 2
            val out = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value += -last
            }
            while (true) {
                position++
                out[index] = value.toByte()
                // With count 0 the loop returns after writing one byte, and the table is never
                // read.
                if (index == last) {
                    // toByte keeps only the low 8 bits of the running value, and ISO-8859-1 turns
                    // each byte into exactly one char.
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = table!![position]
                index++
                value += -step
            }
        }
    }
}
