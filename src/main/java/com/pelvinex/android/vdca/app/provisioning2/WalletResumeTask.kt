/*
 * Runs a wallet lookup as one suspendable step and holds a private decoder pair, in which
 * decodeString builds the method names that decode looks up reflectively. execute fetches a value
 * from PushProvisioningHandler through the numeric dispatch bridge and logs it. It then fetches
 * the value again and passes provider, that value, session and the current continuation to a
 * second dispatch that may suspend. decode maps its input in reverse order through a transformed
 * copy of charTable and shifts each character by an Int obtained from a reflected call on seed.
 * Every reflected Method is stored in ClassResolver.cache under a fixed key so that later
 * iterations and calls reuse it.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Intrinsics

/**
 * Implements the suspend function type, so an instance fits wherever a suspend (CoroutineScope) ->
 * Unit is expected; the constructor values are only forwarded to dispatch calls.
 */
internal class WalletResumeTask(
    private val provider: PushProvisioningHandler,
    private val session: Refreshable
) : suspend (CoroutineScope) -> Unit {

    // Reads the handler's lateinit value and fails like a lateinit access when it is not set
    private fun PushProvisioningHandler.dispatchWallet(): g? {
        val handler = this
        // The handler is the only argument, and the result is cast to the nullable type, so a
        // non-null result of another type fails here with ClassCastException.
        val ret = dispatch(arrayOf<Any?>(handler), 77615836, -77615831, System.currentTimeMillis().toInt()) as g?
        if (ret == null) {
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        return ret
    }

    private fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
        // Forwards unchanged to the handler's companion dispatch; callers choose the operation
        // with the integer pair and pass the current time, truncated to Int, as the last value.
        return PushProvisioningHandler.dispatch(args, a, b, c)
    }

    override suspend fun invoke(scope: CoroutineScope) {
        execute(scope)
    }

    suspend fun execute(scope: CoroutineScope) {

        // Each dispatchWallet call runs dispatch again, so the logged value and wallReq come from
        // separate calls, and either call throws if the value is unset.
        val update =
                "getSupportedWallets from Spinner OnResume: " + provider.dispatchWallet()
        HttpLogger.log(update)

        var wallReq = provider.dispatchWallet()

        // The dispatched call takes the continuation as its last argument and may suspend
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            dispatch(arrayOf<Any?>(provider, wallReq, session, continuation), 1831713312, -1831713306, System.currentTimeMillis().toInt())
        }
        // Whatever the dispatched call returns, or the value it later resumes with, is discarded.
        return
    }

    companion object {

        /**
         * Byte source that decodeString adds to its running value one entry at a time, starting at
         * start + 5.
         */
        private val encodedKey: ByteArray? = byteArrayOf()

        private const val KEY_SEED: Int = 178

        /**
         * Lookup table for decode; each call works on a transformed local copy and leaves this
         * array unchanged.
         */
        private var charTable: CharArray? = charArrayOf()

        /**
         * Passed to the reflected seed method, whose Int result is subtracted from every decoded
         * character.
         */
        private var seed: Int = 1445548118

        private var flagB: Boolean = true

        /**
         * Checked before flagB: flagA selects the primary-string path in decode, flagB the
         * secondary-string path, and with both false the codes array is read.
         */
        private var flagA: Boolean = true

        // Decodes one of the three inputs in reverse order through the character table into out[0]
        private fun decode(codes: IntArray?, primary: String?, secondary: String?, offset: Int, out: Array<Any?>) {

            var src = primary

            val keyChars = secondary?.toCharArray()

            // ISO_8859_1 encodes each char as one byte, so for characters in that set bytes.size
            // equals primary's length.
            val bytes = src?.toByteArray(Charsets.ISO_8859_1)

            var range = IndexRange()

            try {

                var table = charTable

                if (table != null) {
                    // Each table entry's code goes through a reflected static method that takes an
                    // Int, and the returned chars make up the table used below.
                    val cs1 = CharArray(table.size)

                    for (i in table.indices) {
                        // The reflected Method is resolved and named only when the cache has no
                        // entry, so the lookup cost is paid once per key.
                        var method = ClassResolver.cache.get(844744935)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ClassResolver.resolve(
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 1570,
                                    37 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                    (2973 - Color.red(0)).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, -1, 1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.cache.put(844744935, method)
                        }
                        cs1[i] = (method as Method).invoke(null, table[i].code) as Char
                    }
                    table = cs1
                }

                var seedMethod = ClassResolver.cache.get(843897544)
                if (seedMethod == null) {
                    val owner = ClassResolver.resolve(
                            View.combineMeasuredStates(0, 0) + 1641,
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            (500 - Color.green(0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeString(0, -1, 0, name)
                    seedMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ClassResolver.cache.put(843897544, seedMethod)
                }
                // Computed once per call and applied to every output character in all three paths.
                val intValue = (seedMethod as Method).invoke(null, seed) as Int

                //out[0] is ret

                if (flagA) {
                    // Output is reversed: for a three-byte input, buf[0] comes from bytes[2] and
                    // buf[2] from bytes[0].
                    range.end = bytes!!.size

                    val buf = CharArray(range.end)
                    range.begin = 0

                    while (range.begin < range.end) {
                        buf[range.begin] = (table!![bytes[range.end - 1 - range.begin] + offset].code - intValue).toChar()
                        // Nothing else in this loop changes range.begin, so the loop ends only
                        // through the reflected call that receives range twice.
                        var advance = ClassResolver.cache.get(-1148378032)
                        if (advance == null) {
                            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            advance = (ClassResolver.resolve(
                                    (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 69,
                                    34 - View.resolveSize(0, 0),
                                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.cache.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, range, range)
                    }

                    out[0] = String(buf)

                    return


                } else if (flagB) {

                    range.end = keyChars!!.size

                    val buf = CharArray(range.end)
                    range.begin = 0

                    while (range.begin < range.end) {
                        // Unlike the primary path, offset is subtracted from the char code before
                        // the table is indexed.
                        buf[range.begin] = (table!![keyChars[range.end - 1 - range.begin].code - offset].code - intValue).toChar()
                        var advance = ClassResolver.cache.get(-1148378032)
                        if (advance == null) {
                            advance = (ClassResolver.resolve(
                                    69 - (android.os.Process.myTid() shr 22),
                                    34 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (52707 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.cache.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, range, range)
                    }
                    out[0] = String(buf)
                    return
                }

                // The same reverse walk over int codes, but begin is advanced locally rather than
                // through the reflected call; an empty array returns an empty result on the first
                // pass.
                val codeArr = codes!!
                range.end = codeArr.size
                val buf = CharArray(range.end)

                var i = 0

                do {
                    range.begin = i
                    if (range.begin < range.end) {
                        buf[range.begin] = (table!![codeArr[range.end - 1 - range.begin] - offset].code - intValue).toChar()
                        i = range.begin + 1
                    } else {

                        out[0] = String(buf)
                        return
                    }

                } while (true)

            } catch (error: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown when present to surface the original error.
                throw error.cause ?: error
            }


        }

        private fun decodeString(length: Short, start: Int, base: Short, out: Array<Any?>) {
            var bytes = encodedKey

            // Builds count + 1 bytes: with base 1 the start value is 121 and with base 0 it is 67,
            // and with length 0 only that start value is stored, without any read from encodedKey.
            var count = length * 2
            var c = base * 54 + 67

            var pos = start + 4

            var key = ByteArray(count + 1)

            var ct = 0

            if (bytes == null) {
                c += count
            }

            // Each pass stores the running value first and then adds the next source byte, so the
            // last stored byte never has a byte added after it.
            while (true) {
                pos++
                key[ct] = c.toByte()
                if (ct == count) {
                    out[0] = String(key, 0, key.size, Charsets.ISO_8859_1)
                    return
                }
                ct++

                c += bytes!![pos]
            }
        }
    }

}
