/*
 * Computes GENERIC_ERROR_DESCRIPTION when this file's properties are first initialized, by
 * resetting the file-wide counters and running decodeString. decodeString shifts each input char
 * by delta, then passes it with keySalt to a helper method found by reflection. Afterwards it can
 * rotate the chars left by shift and reverse them. constDecoder supplies the helper names, and
 * ReflectionCache.methodCache keeps the Method objects. Both functions update the shared counters
 * and keySalt.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

private var cipherBytes: ByteArray? = null
private var cipherSeed: Int = 0
private var opStateA: Int = 0
private var opStateB: Int = 0
private var opStateC: Int = 0
private var opStateE: Int = 0
private var keySalt: Int = 0

/**
 * Top-level properties initialize in textual order, so the vars above hold their defaults before
 * this block overwrites them. The decodeString call gets an empty input and returns an empty
 * string at once.
 */
private val GENERIC_ERROR_DESCRIPTION: String = run {
    initCipherBytes()
    opStateA = 0x0
    opStateB = 0x1
    opStateC = 0x0
    opStateE = 0x1
    initKeySalt()
    val out = arrayOfNulls<Any>(1)
    decodeString(
        KeyEvent.getDeadChar(0, 0) + 207,
        (ViewConfiguration.getScrollBarSize() shr 8) + 81,
        false,
        (ViewConfiguration.getTouchSlop() shr 8) + 82,
        "",
        out
    )
    val description = (out[0] as String).intern()
    // With opStateE at its initial 1, next is 100, which is even, so the branch is skipped and
    // opStateC becomes 100.
    val next = opStateE + 99
    opStateC = next % 0x80
    if ((next % 0x2) != 0) {
        // Force an error.
        0x6 / 0x0
    }
    description
}

private fun initCipherBytes() {
    cipherBytes = ByteArray(0x0)
    cipherSeed = 115
}

private fun initKeySalt() {
    keySalt = -109630846
}

// Builds a method name from the cipher bytes.
private fun constDecoder(offset: Short, count: Byte, base: Byte, out: Array<Any?>) {
    val bytes = cipherBytes
    // cipherBytes is non-null, and with count 0 size is 1, so the loop writes value (106 - base *
    // 2) once and returns without reading cipherBytes.
    var index = offset * 2 + 4
    var value = 106 - base * 2
    val size = count * 3 + 1
    val result = ByteArray(size)
    var position: Int
    if (bytes == null) {
        val nextIndex = index + 1
        position = 0
        value = index + value
        index = nextIndex
    } else {
        position = 0
    }
    while (true) {
        val nextPosition = position + 1
        result[position] = value.toByte()
        if (nextPosition == size) {
            out[0] = String(result, Charsets.ISO_8859_1)
            return
        }
        val next = bytes!![index]
        index++
        position = nextPosition
        value = next + value
    }
}

// Decodes an encrypted string literal; the helper methods are looked up reflectively and cached.
private fun decodeString(delta: Int, shift: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
    // An empty input returns before any counter update or reflective lookup, and
    // GENERIC_ERROR_DESCRIPTION takes this path.
    if (encoded == "") { out[0] = ""; return }
    var counter = opStateB
    val next = counter + 97
    opStateA = next % 0x80
    if ((next % 0x2) != 0) {
        54 / 0
    }
    // A null input leaves chars null, and the loop's chars!! then throws whenever length is above
    // zero.
    val chars: CharArray? = if (encoded == null) {
        null
    } else {
        counter += 65
        opStateA = counter % 0x80
        encoded.toCharArray()
    }
    val ds = DecodeState()
    var obfuscated = CharArray(length)
    ds.index = 0
    // The loop runs to length, not chars.size, so encoded must hold at least length chars.
    // ds.index moves only through the second reflective call, which must advance it for the loop
    // to end.
    while (ds.index < length) {
        opStateB = (opStateA + 85) % 0x80
        ds.current = chars!![ds.index]
        obfuscated[ds.index] = (delta + ds.current.code).toChar()
        val position = ds.index
        val current = obfuscated[position]
        val salt = keySalt
        val decoded = try {
            // Each helper Method is looked up once per cache key and then reused for every char.
            // Its class comes from ReflectionCache.loadClass and its name from constDecoder.
            var method = ReflectionCache.methodCache[191352537]
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    1854 - MotionEvent.axisFromString(""),
                    Gravity.getAbsoluteGravity(0, 0) + 35,
                    (27145 - ImageFormat.getBitsPerPixel(0)).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                constDecoder(0, 0, 1, nameOut)
                method = cls.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                ReflectionCache.methodCache[191352537] = method
            }
            (method as Method).invoke(null, current.code, salt) as Char
        } catch (ex: Throwable) {
            // Rethrowing the cause unwraps the InvocationTargetException from Method.invoke, so
            // callers see the helper's own exception.
            throw ex.cause ?: ex
        }
        obfuscated[position] = decoded
        try {
            var method = ReflectionCache.methodCache[-939326053]
            if (method == null) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val cls = ReflectionCache.loadClass(
                    1855 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    34 - TextUtils.indexOf("", '0'),
                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 27146).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                constDecoder(0, 0, 0, nameOut)
                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-939326053] = method
            }
            (method as Method).invoke(null, ds, ds)
        } catch (ex: Throwable) {
            throw ex.cause ?: ex
        }
    }
    // Rotates left by shift: the tail starting at shift moves to the front and the first shift
    // chars move to the end, so 'abcde' with shift 2 becomes 'cdeab'. A shift above length makes
    // arraycopy throw.
    if (shift > 0) {
        opStateB = (opStateA + 105) % 0x80
        ds.shift = shift
        val temp = CharArray(length)
        System.arraycopy(obfuscated, 0x0, temp, 0x0, length)
        System.arraycopy(temp, 0x0, obfuscated, length - ds.shift, ds.shift)
        System.arraycopy(temp, ds.shift, obfuscated, 0x0, length - ds.shift)
    }
    if (reverse) {
        val shuffle = CharArray(length)
        ds.index = 0
        while (ds.index < length) {
            // Each index takes the char from its mirror position, so 'cdeab' becomes 'baedc'. The
            // index again advances only through the helper call.
            shuffle[ds.index] = obfuscated[length - ds.index - 1]
            try {
                var method = ReflectionCache.methodCache[-939326053]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 1856,
                        36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 27146).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    constDecoder(0, 0, 0, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-939326053] = method
                }
                (method as Method).invoke(null, ds, ds)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
        }
        obfuscated = shuffle
    }
    out[0x0] = String(obfuscated)
}
