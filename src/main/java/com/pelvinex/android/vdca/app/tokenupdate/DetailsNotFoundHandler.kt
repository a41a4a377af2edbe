/*
 * Turns the outcome of a token-details request into one fixed failure, whatever the underlying
 * service reports. Each callback writes a log line that names the provision type twice, with the
 * reported error where there is one, and then reports the mapped TLCMDetailsNotFoundInPaySdk error
 * to the wrapped delegate. The companion builds the log prefix once, when the class is
 * initialised. It does so through decodeString, which loads and caches reflective methods through
 * DynamicClasses, and decodeName, which rebuilds their names from nameKey.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.loader.DynamicClasses
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Wraps a delegate callback so that both the success and the failure outcome of getTokenDetails
 * reach it as a TLCMDetailsNotFoundInPaySdk failure, and a success is never passed on; tokenRef is
 * used only to name the provision type in the log lines.
 */
class DetailsNotFoundHandler(delegate: f, @JvmField var tokenRef: j) : TokenStatusForwarder(delegate) {

    /**
     * The details result is logged as replaced and then dropped: it is never read or forwarded, so
     * callers of this handler cannot receive token details through it.
     */
    override fun onSuccess(sdkRef: p, result: m) {
        ProvisionTypeNames.print("$logPrefix getTokenDetails: " +
                " replaced success  " + ProvisionTypeNames.getProvisionName(tokenRef) +
                "  with error  " + ProvisionTypeNames.getProvisionName(tokenRef) +
                " ${c.TLCMDetailsNotFoundInPaySdk.code}" +
                " ${c.TLCMDetailsNotFoundInPaySdk.description}")

        reportNotFound(sdkRef)
    }

    /**
     * The original error appears only in the log line, so the delegate sees the replacement code
     * and description, not error.code.
     */
    override fun onFailure(sdkRef: p, error: VPError) {

        ProvisionTypeNames.print("$logPrefix getTokenDetails: " +
                " replaced error  " + ProvisionTypeNames.getProvisionName(tokenRef) + " " +
                "${error.code} ${error.description}" +
                "  with error  " + ProvisionTypeNames.getProvisionName(tokenRef) +
                " ${c.TLCMDetailsNotFoundInPaySdk.code}" +
                " ${c.TLCMDetailsNotFoundInPaySdk.description}")

        reportNotFound(sdkRef)

    }

    /**
     * This is the single place that reaches the delegate, so both callbacks produce the same
     * mapped error for the same sdkRef.
     */
    private fun reportNotFound(sdkRef: p) {
        delegate.onFailure(sdkRef, ErrorMapper.mapApiFailure(c.TLCMDetailsNotFoundInPaySdk))


    }

    companion object {
        // Key bytes used to rebuild reflective method names
        private var nameKey: ByteArray? = byteArrayOf()

        // Lookup table and settings for the encoded log prefix
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Passed to a reflective method on every decode; that method's int result becomes the
         * offset subtracted from each looked-up character.
         */
        private var offsetSeed = 1445548162
        /**
         * Only consulted when fromBytes is false; if both flags are false, decodeString falls
         * through to the int-array branch.
         */
        private var fromChars = true
        private var fromBytes = true

        /**
         * Evaluated once when the companion is initialised, so any exception thrown while decoding
         * surfaces as a class initialisation failure on first use of the handler.
         */
        private val logPrefix: String = run {
            // For any edge slop below 65536 the shifted term is 0, so shift is 127 and only a very
            // large edge slop would lower it.
            val shift = 127 - (ViewConfiguration.getEdgeSlop() shr 16)
            val result = arrayOfNulls<Any>(1)
            decodeString(null, "", null, shift, result)
            (result[0] as String).intern()
        }

        // Decodes an encoded string through the lookup table, reading the input back to front
        private fun decodeString(codes: IntArray?, encodedBytes: String?, encodedChars: String?, shift: Int, result: Array<Any?>) {
            // An empty byte string returns at once with an empty result, before the table, the
            // offset or any reflective lookup is touched.
            if (encodedBytes == "") { result[0] = ""; return }
            val chars = encodedChars?.toCharArray()
            val bytes = encodedBytes?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = alphabet
            // When a table is present, every character is remapped through a reflective method
            // before lookup, so the table that is actually used differs from alphabet itself.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val mappedChar = try {
                        // The reflective method is looked up once under a fixed cache key and then
                        // reused, so later decodes skip class loading and name rebuilding.
                        var method = DynamicClasses.methodCache.get(844744935)
                        if (method == null) {
                            val owner = DynamicClasses.loadClass(MotionEvent.axisFromString("") + 1571,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 36,
                                    (AndroidCharacter.getMirror('0').code + 2925).toChar()) as Class<*>
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(low, high, -high, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicClasses.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (failure: Throwable) {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception.
                        throw failure.cause ?: failure
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            // The offset is recomputed on each decode from offsetSeed rather than being stored, so
            // changing offsetSeed changes every later decode.
            val offset = try {
                var method = DynamicClasses.methodCache.get(843897544)
                if (method == null) {
                    val owner = DynamicClasses.loadClass((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1641,
                            TextUtils.indexOf("", "", 0) + 35,
                            (500 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar()) as Class<*>
                    val low: Byte = 0
                    val high = low
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low, high, (high - 1).toByte().toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    DynamicClasses.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, offsetSeed) as Int
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            // The byte branch adds shift to each byte before indexing the table, while the char
            // and int branches subtract it.
            if (fromBytes) {
                range.length = bytes!!.size
                val out = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    // Output is filled front to back from input read back to front: with length 3,
                    // position 0 reads bytes[2] and position 2 reads bytes[0].
                    out[range.position] = (table!![bytes[range.length - 1 - range.position] + shift].code - offset).toChar()
                    // Nothing else in this loop changes range.position, so the loop ends only if
                    // this reflective call advances it.
                    try {
                        var method = DynamicClasses.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (DynamicClasses.loadClass(KeyEvent.getModifierMetaStateMask().toByte() + 70,
                                    TextUtils.getTrimmedLength("") + 34,
                                    (TextUtils.indexOf("", '0') + 52708).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            DynamicClasses.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                result[0] = String(out)
                return
            }
            // Same reversed lookup as the byte branch, but over UTF-16 chars; it also relies on
            // the reflective call to move range.position forward.
            if (fromChars) {
                range.length = chars!!.size
                val out = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    out[range.position] = (table!![chars[range.length - 1 - range.position].code - shift].code - offset).toChar()
                    try {
                        var method = DynamicClasses.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 69
                            val second = 34 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (DynamicClasses.loadClass(first, second,
                                    (52707 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            DynamicClasses.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                result[0] = String(out)
                return
            }
            // The final fallback advances the position itself through next, so unlike the two
            // branches above it needs no reflective call to end.
            var next = 0
            range.length = codes!!.size
            val out = CharArray(range.length)
            while (true) {
                range.position = next
                if (range.position >= range.length) {
                    break
                }
                out[range.position] = (table!![codes[range.length - 1 - range.position] - shift].code - offset).toChar()
                next = range.position + 1
            }
            result[0] = String(out)
        }

        // Rebuilds a reflective method name from the key bytes
        private fun decodeName(count: Byte, seed: Byte, start: Int, result: Array<Any?>) {
            // Key bytes are read starting at start + 5, one for each output byte after the first:
            // with start -1, the first byte read is nameKey[4].
            var position = start + 4
            val key = nameKey
            var value = seed * 54 + 67
            // The name is count * 3 + 1 bytes long, so a count of 0 yields a single-byte name
            // built only from seed, with no key byte read.
            val last = count * 3
            val out = ByteArray(last + 1)
            var index = 0
            // When no key is present, the starting value is lowered by the start position instead
            // of being adjusted by key bytes.
            if (key == null) {
                value += -position
            }
            while (true) {
                position++
                out[index] = value.toByte()
                if (index == last) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -key!![position]
            }
        }
    }
}
