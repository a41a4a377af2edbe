/*
 * Decodes strings kept in encoded form and checks whether the device has an active Wi-Fi, cellular
 * or Ethernet network, looking up the connectivity service by a decoded name with a string
 * resource as fallback. decodeString works on pairs of chars through sixteen rounds. Each round
 * updates both chars with a method found by reflection and kept in ReflectionCache, using key
 * chars set by initKeys. After each pair, another reflected call moves the shared Position2 index,
 * and decodeBytes builds that method's name from a running sum over encodedData. The init block
 * fills encodedData and the key chars on first access, before any decoding.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import com.pelvinex.app.vbaagent.R
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

internal object StringDecryptor {

    /**
     * Byte steps that decodeBytes adds to its running value; initEncodedData sets it to an empty
     * array.
     */
    private var encodedData: ByteArray? = null
    private var dataSeed: Int = 0

    /**
     * Key chars for decodeString: markerB and markerC enter the mixing term of the first and
     * second step after being combined with a fixed mask, while markerA and markerD are passed as
     * the last argument of the reflected call.
     */
    private var markerA: Char = '\u0000'
    private var markerB: Char = '\u0000'
    private var markerC: Char = '\u0000'
    private var markerD: Char = '\u0000'

    /**
     * decodeString updates the decodeCounter pair, and init and isNetworkConnected update counterA
     * and counterB; every update takes a value modulo 128, so all four stay within 0 to 127.
     */
    private var decodeCounterA = 0
    private var decodeCounterB = 1
    private var counterB = 0
    private var counterA = 1

    /**
     * initEncodedData and initKeys run here, so the data array and key chars are set before any
     * method of the object can decode.
     */
    init {
        initEncodedData()
        initKeys()
        val next = counterB + 1
        counterA = next % 128
        if (next % 2 == 0) {
            94 / 0
        }
    }

    /**
     * Returns true for Wi-Fi or Ethernet transport, and false when there is no active network, no
     * capabilities or none of the three transports. For cellular, the result follows the parity of
     * counterA + 43: with counterA at 1 the sum is 44, which is even, so the result is true and
     * counterB becomes 44.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val next = counterB + 73
        counterA = next % 128
        val manager: ConnectivityManager
        val activeNetwork: Network
        // Both branches decode the service name the same way and differ only in the length passed,
        // which is derived from the double-tap timeout; for a timeout of 300 ms, the first gives
        // 41 - 2 = 39 and the second 0 + 12 = 12.
        if (next % 2 == 0) {
            val length = 41 - ViewConfiguration.getDoubleTapTimeout() / 120
            val serviceName = arrayOfNulls<Any>(1)
            decodeString("", length, serviceName)
            // When the decoded name is empty, ifEmpty takes the connectivity_service_name string
            // resource instead, and a missing active network ends the check with false.
            manager = context.getSystemService((serviceName[0] as String).intern().ifEmpty { context.getString(R.string.connectivity_service_name) }) as ConnectivityManager
            activeNetwork = manager.activeNetwork ?: return false
        } else {
            val length = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 12
            val serviceName = arrayOfNulls<Any>(1)
            decodeString("", length, serviceName)
            manager = context.getSystemService((serviceName[0] as String).intern().ifEmpty { context.getString(R.string.connectivity_service_name) }) as ConnectivityManager
            activeNetwork = manager.activeNetwork ?: return false
        }
        // Transports are checked in the order Wi-Fi, cellular, Ethernet, so a network reporting
        // both Wi-Fi and cellular returns true from the Wi-Fi check without touching the counters.
        val networkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            val nextCellular = counterA + 43
            counterB = nextCellular % 128
            return nextCellular % 2 == 0
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return true
        }
        return false
    }

    private fun initKeys() {
        markerC = '\u8139'
        markerD = '\ue64b'
        markerB = '\u3cf3'
        markerA = '\u24fa'
    }

    /**
     * Writes the decoded text into result[0] rather than returning it; an empty input gives an
     * empty result without touching the counters or reflection. The input must have an even number
     * of chars, because each block reads the chars at index and index + 1. Length must lie between
     * 0 and the input size, since only the first length decoded chars are kept.
     */
    private fun decodeString(encoded: String, length: Int, result: Array<Any?>) {
        if (encoded == "") { result[0] = ""; return }
        val start = decodeCounterB + 117
        decodeCounterA = start % 128
        val chars = encoded.toCharArray()
        val position = Position2()
        val decoded = CharArray(chars.size)
        position.index = 0
        val block = CharArray(2)
        // Every pair of chars is one block, run through sixteen rounds of two reflected steps each
        while (position.index < chars.size) {
            block[0] = chars[position.index]
            block[1] = chars[position.index + 1]
            // sum starts at 58224 and drops by 40503 each round as a plain Int, so it goes 58224,
            // 17721, -22782 and so on, and is mixed into each step.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val second = block[1]
                val first = block[0]
                // In the first step, the mixing term combines the first char with sum and with its
                // value shifted left by four plus a key derived from markerB. The reflected method
                // gets the second char, this term, the first char shifted right by five, and
                // markerA; its Char result replaces the second char.
                val mixFirst = (first.code + sum) xor
                        ((first.code shl 4) + (markerB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftFirst = first.code ushr 5
                val keyFirst = markerA
                val newSecond = try {
                    // The method is looked up once and cached under this key; both steps share the
                    // key, so whichever step runs first fills the cache for the other.
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val group = ExpandableListView.getPackedPositionType(0L) + 103
                        val cpuTime = Process.getElapsedCpuTime()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionCache.loadClass(
                            group,
                            36 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, second.code, mixFirst, shiftFirst, keyFirst.code) as Char
                } catch (e: Throwable) {
                    // Invocation errors are unwrapped to their cause, so callers see the exception
                    // thrown inside the reflected method rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                block[1] = newSecond
                val firstAgain = block[0]
                // The second step mirrors the first with the roles swapped: it uses the updated
                // second char, a key derived from markerC, and markerD, and its result replaces
                // the first char.
                val mixSecond = (newSecond.code + sum) xor
                        ((newSecond.code shl 4) + (markerC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftSecond = newSecond.code ushr 5
                val keySecond = markerD
                val newFirst = try {
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 103,
                            Color.green(0) + 35,
                            KeyEvent.getDeadChar(0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, firstAgain.code, mixSecond, shiftSecond, keySecond.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newFirst
                sum -= 40503
                round++
            }
            // After sixteen rounds, both chars of the block go to the same positions in the
            // output.
            decoded[position.index] = block[0]
            decoded[position.index + 1] = block[1]
            // position.index is changed only through this reflected call, which receives the
            // Position2 as both arguments; the outer loop depends on it to reach the next block
            // and to end.
            try {
                var method = ReflectionCache.methodCache.get(-937935772)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1143 - ExpandableListView.getPackedPositionType(0L),
                        (Process.myPid() shr 22) + 35,
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 24942).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    // The method name comes from decodeBytes, and the method is cached under its
                    // own key after the first block.
                    decodeBytes(0, 0, 0, methodName)
                    method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-937935772, method)
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val end = decodeCounterA + 49
            decodeCounterB = end % 128
        }
        result[0] = String(decoded, 0, length)
    }

    /**
     * Builds a byte string of lengthSeed * 3 + 1 bytes from a running value. The value starts at
     * valueSeed * 4 + 114 and, after each byte, grows by the next entry of encodedData, read from
     * index 4 - indexSeed * 2 onward. For example, lengthSeed 1 gives last = 3 and four bytes, the
     * last three each adding one more data entry; a negative lengthSeed fails when the array is
     * sized.
     */
    private fun decodeBytes(indexSeed: Int, lengthSeed: Byte, valueSeed: Int, out: Array<Any?>) {
        val data = encodedData
        var value = valueSeed * 4 + 114
        val last = lengthSeed * 3
        var index = 3 - indexSeed * 2
        val bytes = ByteArray(last + 1)
        var pos = -1
        // Without a data array, the start value is shifted by the starting index.
        if (data == null) {
            value = index + value
        }
        while (true) {
            index++
            pos++
            bytes[pos] = value.toByte()
            if (pos == last) {
                // every byte becomes the char with the same low eight bits
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += data!![index]
        }
    }

    /**
     * Gives encodedData an empty array and dataSeed its start value; init runs it before initKeys.
     */
    private fun initEncodedData() {
        encodedData = byteArrayOf()
        dataSeed = 111
    }
}
