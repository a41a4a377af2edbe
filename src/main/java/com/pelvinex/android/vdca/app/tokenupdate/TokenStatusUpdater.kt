/*
 * Turns two provisioning callbacks into the same failure. Both onStart and onStepFailure log a
 * debug line naming the token's provision type, then give the delegate an onStepFailure carrying
 * the error that ErrorMapper maps from ErrorCode.TLCMTokenStatusExists. The delegate never
 * receives the start call or the original error from these two methods. The log prefix logTag is
 * built once, when the companion loads. The init block must fill the name data and the character
 * table before decoding, because decodeString and decodeName read those fields.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import java.lang.reflect.Method

/**
 * Reports a failure with the TLCMTokenStatusExists error in place of both a successful
 * and a failed callback.
 */
class TokenStatusUpdater(listener: ProvisioningStepListener, @JvmField var token: ProvisionType?) : ForwardingCallback(listener) {

    /**
     * Shared, load-time state used only to build logTag; the instance callbacks only read logTag.
     */
    companion object {
        /**
         * Byte steps read by decodeName to build reflective method names; if null, decodeName
         * takes another starting value.
         */
        private var nameData: ByteArray? = null
        /**
         * Its low three bits (salt and 7) give the first argument to decodeName when the
         * character-mapping method is looked up.
         */
        private var salt = 0
        /**
         * Alphabet that decodeString indexes into; when non-null, each entry is first remapped
         * through a reflected method.
         */
        private var charTable: CharArray? = null
        /**
         * When true, decodeString reads its input from the encoded string's ISO-8859-1 bytes and
         * returns before checking the other modes.
         */
        private var useBytes = false
        /**
         * Seed passed to a reflected int-to-int method whose result is the shift subtracted from
         * every output character.
         */
        private var key = 0
        /**
         * Selects the char-array input mode, but only when useBytes is false.
         */
        private var useChars = false
        /**
         * Prefix for both debug messages; it is set once in init and interned.
         */
        private val logTag: String

        init {
            // initNameData and initCharTable must run before decodeString, which reads nameData,
            // salt, charTable, key and both mode flags.
            initNameData()
            initCharTable()
            val out = arrayOfNulls<Any>(1)
            decodeString(null, "", null, TextUtils.lastIndexOf("", '0') + 128, out)
            // decodeString returns through the one-slot array, so the result is cast back from
            // Any.
            logTag = (out[0] as String).intern()
        }

        private fun initCharTable() {
            charTable = charArrayOf()
            key = 1445548148
            useChars = true
            useBytes = true
        }

        private fun initNameData() {
            nameData = byteArrayOf()
            salt = 97
        }

        // Decodes an obfuscated string from bytes, chars or codes and stores it in out[0].
        private fun decodeString(codes: IntArray?, encoded: String?, chars: String?, offset: Int, out: Array<Any?>) {
            // An encoded argument equal to the empty string returns at once, before any table or
            // reflective work.
            if (encoded == "") { out[0] = ""; return }
            val charData = chars?.toCharArray()
            val byteData = encoded?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var alphabet = charTable
            // Remaps a local copy of the alphabet; the charTable field itself is left unchanged.
            if (alphabet != null) {
                val length = alphabet.size
                val mapped = CharArray(length)
                for (position in 0 until length) {
                    val value = alphabet[position]
                    val mappedValue = try {
                        // Each reflected method is looked up once and cached under a fixed key, so
                        // the class load and name decoding happen only on first use.
                        var method = ReflectionCache.methods[844744935]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(1569
                                    - TextUtils.lastIndexOf("", '0', 0), View.resolveSizeAndState(0, 0, 0) + 36,
                                    (View.getDefaultSize(0, 0) + 2973).toChar()) as Class<*>
                            // Converting through toByte keeps second and third within byte range
                            // before they are passed to decodeName.
                            val first = (salt and 7).toByte().toInt()
                            val second = (-first).toByte().toInt()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second, (second + 1).toByte().toInt(), name)
                            method = cls.getMethod(name[0] as String, Integer.TYPE)
                            ReflectionCache.methods[844744935] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause, such as the target of an InvocationTargetException,
                        // so callers see the underlying exception; a throwable without a cause is
                        // rethrown as is.
                        throw e.cause ?: e
                    }
                    mapped[position] = mappedValue
                }
                alphabet = mapped
            }
            val seed = key
            // One shift is computed per call and applied to every character of the result.
            val shift = try {
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val first = 1641 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    val second = TextUtils.indexOf("", "", 0) + 35
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = ReflectionCache.loadClass(first, second,
                            (501 - zoomControlsTimeout.compareTo(0L)).toChar()) as Class<*>
                    val nameFirst = 0.toByte().toInt()
                    val nameSecond = (nameFirst - 1).toByte().toInt()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameFirst, nameSecond, (nameSecond + 1).toByte().toInt(), name)
                    method = cls.getMethod(name[0] as String, Integer.TYPE)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The input is read back to front (count - 1 - index). A byte is signed, so the offset
            // is added to move it into the alphabet's range; for example, a byte read as -56 with
            // offset 128 indexes entry 72.
            if (useBytes) {
                range.count = byteData!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    result[range.index] = (alphabet!![byteData[range.count - 1 - range.index] + offset].code - shift).toChar()
                    // The loop body never changes range.index directly, so the loop ends only if
                    // this reflected call, given the range twice, moves the index forward.
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(69
                                    - ((Process.getThreadPriority(0) + 20) shr 6),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 35,
                                    ((Process.myTid() shr 22) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Same reversed reading as the byte mode, except that the offset is subtracted from
            // each char code rather than added.
            if (useChars) {
                range.count = charData!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    result[range.index] = (alphabet!![charData[range.count - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() shr 16)
                                    + 69, View.getDefaultSize(0, 0) + 34,
                                    (TextUtils.indexOf("", "") + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Fallback mode for int codes. Here the index moves forward through next, not through
            // a reflected call, and the offset is subtracted.
            var next = 0
            range.count = codes!!.size
            val result = CharArray(range.count)
            while (true) {
                range.index = next
                if (range.index >= range.count) {
                    break
                }
                result[range.index] = (alphabet!![codes[range.count - 1 - range.index] - offset].code - shift).toChar()
                next = range.index + 1
            }
            out[0] = String(result)
        }

        // Decodes a reflective method name from the name data and stores it in out[0].
        private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // Builds third * 3 + 1 bytes. The first byte comes from first * 54 + 67, and each
            // later byte adds the next nameData entry, reading from index second + 5 onward.
            val data = nameData
            var position = second + 4
            val last = third * 3
            var value = first * 54 + 67
            val result = ByteArray(last + 1)
            var index: Int
            // Without name data, the start value is last + position instead.
            if (data == null) {
                value = last + position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                result[index] = value.toByte()
                // The position is checked after the write, so the byte at index last is filled
                // before the string is returned.
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = data!![position]
                index++
                value += step
            }
        }
    }

    /**
     * The start callback is not forwarded; it becomes a TLCMTokenStatusExists failure, and the log
     * shows the provision name twice.
     */
    override fun onStart(service: ProvisioningService) {
        ProvisionTypeNames.debug("$logTag updateTokenStatus: " +" replaced success " + " " + ProvisionTypeNames.getProvisionName(token) + "  with error " + " " + ProvisionTypeNames.getProvisionName(token)  + " "+ ErrorCode.TLCMTokenStatusExists.code +" " + ErrorCode.TLCMTokenStatusExists.description)
        notifyStatus(service)
    }

    /**
     * The incoming error appears only in the log line; the delegate gets the mapped
     * TLCMTokenStatusExists error instead.
     */
    override fun onStepFailure(service: ProvisioningService, error: VPError) {
        ProvisionTypeNames.debug("$logTag updateTokenStatus: " +" replaced error " + " "+ ProvisionTypeNames.getProvisionName(token)  +" " + error.code +" " + error.description +"  with error " +" "+ ProvisionTypeNames.getProvisionName(token)  +" " + ErrorCode.TLCMTokenStatusExists.code +" " + ErrorCode.TLCMTokenStatusExists.description)
        notifyStatus(service)
    }

    // Map error to TokenStatusExists
    private fun notifyStatus(service: ProvisioningService) {
        // Both callbacks end here, so the delegate returned by getDelegate sees only
        // onStepFailure, with the same mapped error each time.
        getDelegate().onStepFailure(service, ErrorMapper.mapApiFailure(ErrorCode.TLCMTokenStatusExists))
    }

}
