/*
 * Reports a TLCMFeatureNotSupported failure for every token-details outcome it receives. Each
 * callback logs what it replaced and then reports the mapped error to the wrapped delegate. The
 * companion's logPrefix is decoded once at class initialisation. decodeString first permutes the
 * input with CharPermuter, then rewrites each character from the fifth onward through reflectively
 * loaded, cached methods whose names decodeName rebuilds from nameKey.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.loader.DynamicClasses
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Both the success and the failure outcome of getTokenDetails become a TLCMFeatureNotSupported
 * failure for the delegate; tokenRef only labels the log lines.
 */
class FeatureNotSupportedHandler(delegate: f, @JvmField var tokenRef: j) : TokenStatusForwarder(delegate) {

    /**
     * The token details are never forwarded; only the fact that a success arrived is recorded in
     * the log.
     */
    override fun onSuccess(sdkRef: p, result: m) {
        ProvisionTypeNames.print("$logPrefix getTokenDetails: " +
                " replaced success  " + ProvisionTypeNames.getProvisionName(tokenRef) +
                "  with error "  + ProvisionTypeNames.getProvisionName(tokenRef) +
                " ${c.TLCMFeatureNotSupported.code}" +
                " ${c.TLCMFeatureNotSupported.description}")

        reportNotSupported(sdkRef)
    }

    /**
     * The incoming error code and description are kept in the log, while the delegate receives
     * only the replacement error.
     */
    override fun onFailure(sdkRef: p, error: VPError) {

        ProvisionTypeNames.print("$logPrefix getTokenDetails: " +
                " replaced error  " + ProvisionTypeNames.getProvisionName(tokenRef) + " " +
                "${error.code} ${error.description}" +
                "  with error  " + ProvisionTypeNames.getProvisionName(tokenRef) +
                " ${c.TLCMFeatureNotSupported.code}" +
                " ${c.TLCMFeatureNotSupported.description}")

        reportNotSupported(sdkRef)
    }

    /**
     * Both callbacks funnel through here, so the mapped error comes from one ErrorMapper call
     * site.
     */
    private fun reportNotSupported(sdkRef: p) {
        delegate.onFailure(sdkRef, ErrorMapper.mapApiFailure(c.TLCMFeatureNotSupported))
    }

    companion object {
        // Key bytes used to rebuild reflective method names
        private var nameKey: ByteArray? = byteArrayOf()
        /**
         * Subtracting 3 from this gives the count and step passed to decodeName, so the value 3
         * produces single-byte method names.
         */
        private var nameKeyBase = 3

        // Key for the encoded log prefix
        private var charKey = -7036080457939175138L

        /**
         * Decoded once when the companion is initialised, with a seed taken from
         * View.getDefaultSize(0, 0); a decoding failure therefore surfaces when the class is first
         * loaded.
         */
        private val logPrefix: String = run {
            val defaultSize = View.getDefaultSize(0, 0)
            val result = arrayOfNulls<Any>(1)
            decodeString("", defaultSize, result)
            (result[0] as String).intern()
        }

        // Decodes an encoded string; the first four characters only seed the decoding
        private fun decodeString(encoded: String?, seed: Int, result: Array<Any?>) {
            // An empty input returns an empty result before any permutation or reflective lookup.
            if (encoded == "") { result[0] = ""; return }
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            // The permutation key is charKey after an XOR with a fixed mask, so changing charKey
            // alters both this step and the key passed to every reflective call below.
            val out = CharPermuter.permute(charKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            // Positions 0 to 3 are never rewritten; they act only as a rotating XOR source for
            // later characters.
            state.position = 4
            while (state.position < out.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each character is XORed with one of the first four, chosen by position modulo 4:
                // position 6 mixes with out[2], and position 9 mixes with out[1].
                val mixed = (out[state.position].code xor out[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = charKey
                out[index] = try {
                    // The reflective method is resolved once under its cache key; its char result
                    // replaces the character at the current position.
                    var method = DynamicClasses.methodCache.get(-1580678376)
                    if (method == null) {
                        val owner = DynamicClasses.loadClass(795 - TextUtils.indexOf("", '0', 0),
                                35 - Color.red(0), (KeyEvent.getDeadChar(0, 0) + 13331).toChar()) as Class<*>
                        val low = (nameKeyBase - 3).toByte()
                        val high = low
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low, high.toInt(), high.toShort(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        DynamicClasses.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                // Nothing else in the loop changes state.position, so termination depends on this
                // reflective call advancing it.
                try {
                    var method = DynamicClasses.methodCache.get(-158238883)
                    if (method == null) {
                        val owner = DynamicClasses.loadClass((ViewConfiguration.getFadingEdgeLength() shr 16) + 1784,
                                35 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (android.os.Process.myPid() shr 22).toChar()) as Class<*>
                        val low = (nameKeyBase - 3).toByte()
                        val high = low
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low, high.toInt(), (high + 1).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicClasses.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
            }
            // The four seed characters are dropped, so a 10-character input yields a 6-character
            // result.
            result[0] = String(out, 4, out.size - 4)
        }

        // Rebuilds a reflective method name from the key bytes
        private fun decodeName(count: Byte, step: Int, start: Short, result: Array<Any?>) {
            // The first byte is derived from start alone, so the two calls above, with start 0 and
            // start 1, produce names whose first bytes differ by one.
            var value = 116 - start
            var position = 4 - count * 3
            val span = step * 3
            val key = nameKey
            // The buffer holds 1 - step * 3 bytes, so it only has room when step is 0 or negative;
            // with step 0 the name is one byte long and the loop returns before any key byte is
            // read.
            val out = ByteArray(1 - span)
            val last = 0 - span
            var index = -1
            // Without a key, the first value is recomputed from position and last, and position
            // moves one step forward.
            if (key == null) {
                var next = position
                next++
                value = position + last
                position = next
            }
            while (true) {
                index++
                out[index] = value.toByte()
                if (index == last) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                // Each later output byte is the previous value plus the next key byte, reading
                // forward from position 4 - count * 3.
                val keyByte = key!![position]
                position++
                value += keyByte
            }
        }
    }
}
