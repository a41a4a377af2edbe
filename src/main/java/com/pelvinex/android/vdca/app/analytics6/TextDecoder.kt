package com.pelvinex.android.vdca.app.analytics6

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * State of the string decoder, kept in its own object so that it is
 * initialised before [TextDecoder] calls the decoder from its constructor.
 */
private object TextDecoderState {
    var encodedBytes: ByteArray? = byteArrayOf()
    var seed = 150
    var counterA = 0
    var counterB = 1
    var offsetA = 0
    var offsetB = 1
    var keyLong = 6214598274307989067L
    var keyInt = -449360843
    var keyChar: Char = '\u4c35'
}

// 0xc2ea5de2e5374c35 as a signed long
private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

private fun processTag(): String {
    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
    val x = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 705705020
    val y: Char = (46476 - android.os.Process.myTid().shr(22)).toChar()
    val result = arrayOfNulls<Any>(1)
    decodeChars("", x, "", y, "", result)
    return (result[0] as String).intern()
}

/**
 * Decodes an obfuscated string into chunks[0]; the key schedule is driven
 * by helper methods that are looked up by reflection and cached.
 */
private fun decodeChars(
    tag: String?,
    x: Int,
    thats: String?,
    hash: Char,
    an: String?,
    chunks: Array<Any?>
) {
    if (an == "") { chunks[0] = ""; return }
    val step = TextDecoderState.counterB + 113
    TextDecoderState.counterA = step % 128
    val values: CharArray?
    if (step % 2 != 0) {
        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
        val zero = 7 / 0
        values = an?.toCharArray()
    } else {
        values = an?.toCharArray()
    }
    val decParts = thats?.toCharArray()
    val tagChars: CharArray?
    if (tag != null) {
        val next = TextDecoderState.counterA + 47
        TextDecoderState.counterB = next % 128
        tagChars = tag.toCharArray()
    } else {
        tagChars = null
    }
    val md = DecodeState3()
    val length = tagChars!!.size
    val accum = CharArray(length)
    val length1 = decParts!!.size
    val binChars = CharArray(length1)
    System.arraycopy(tagChars, 0, accum, 0, length)
    System.arraycopy(decParts, 0, binChars, 0, length1)
    accum[0] = (accum[0].code xor hash.code).toChar()
    binChars[2] = (binChars[2].code + x.toChar().code).toChar()
    val newLen = values!!.size
    val newDec = CharArray(newLen)
    md.index = 0
    while (md.index < newLen) {
        val intValue: Int
        val intValue1: Int
        try {
            var method = ReflectionCache.methods.get(-134573372)
            if (method == null) {
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val cls = ReflectionCache.loadClass(
                    1891 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                    Gravity.getAbsoluteGravity(0, 0) + 35,
                    (633 - KeyEvent.keyCodeFromString("")).toChar()
                ) as Class<*>
                val b1 = (TextDecoderState.seed and 0xb).toByte()
                val b2 = (b1 - 2).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(b1.toShort(), b2, b2.toShort(), name)
                method = cls.getMethod(name[0] as String, Any::class.java)
                ReflectionCache.methods.put(-134573372, method)
            }
            intValue = (method as Method).invoke(null, md) as Int
            var method1 = ReflectionCache.methods.get(1197667147)
            if (method1 == null) {
                val cls = ReflectionCache.loadClass(
                    311 - TextUtils.indexOf("", '0', 0),
                    33 - TextUtils.lastIndexOf("", '0', 0),
                    (27612 - Color.argb(0, 0, 0, 0)).toChar()
                ) as Class<*>
                val b1 = 0.toByte()
                val b2 = b1
                val name = arrayOfNulls<Any>(1)
                decodeName(b1.toShort(), b2, b2.toShort(), name)
                method1 = cls.getMethod(name[0] as String, Any::class.java)
                ReflectionCache.methods.put(1197667147, method1)
            }
            intValue1 = (method1 as Method).invoke(null, md) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val product = accum[md.index % 4].code * 32718
        val keyChar = binChars[intValue]
        try {
            val args = arrayOfNulls<Any>(3)
            args[2] = keyChar.code
            args[1] = product
            args[0] = md
            var method = ReflectionCache.methods.get(326162110)
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    View.MeasureSpec.getMode(0) + 1108,
                    TextUtils.lastIndexOf("", '0') + 36,
                    (TextUtils.indexOf("", "") + 42735).toChar()
                ) as Class<*>
                val b1 = 1.toByte()
                val b2 = (b1 - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(b1.toShort(), b2, b2.toShort(), name)
                method = cls.getMethod(name[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE)
                ReflectionCache.methods.put(326162110, method)
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val product1 = accum[intValue1].code * 32718
        val keyChar1 = binChars[intValue]
        val charValue: Char
        try {
            val args = arrayOfNulls<Any>(2)
            args[1] = keyChar1.code
            args[0] = product1
            var method = ReflectionCache.methods.get(115901644)
            if (method == null) {
                method = (ReflectionCache.loadClass(
                    103 - TextUtils.getCapsMode("", 0, 0),
                    35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                ReflectionCache.methods.put(115901644, method)
            }
            charValue = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        binChars[intValue1] = charValue
        accum[intValue1] = md.result
        newDec[md.index] = (values[md.index].code.toLong() xor accum[intValue1].code.toLong() xor
            (TextDecoderState.keyLong xor KEY_MASK) xor
            (TextDecoderState.keyInt.toLong() xor KEY_MASK).toInt().toLong() xor
            (TextDecoderState.keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        md.index++
    }
    val newString = String(newDec)
    val tail = TextDecoderState.counterB + 59
    TextDecoderState.counterA = tail % 128
    if (tail % 2 != 0) {
        throw NullPointerException()
    }
    chunks[0] = newString
}

/** Builds a method name from the encoded byte table into out[0]. */
private fun decodeName(base: Short, start: Byte, count: Short, out: Array<Any?>) {
    val bytes = TextDecoderState.encodedBytes
    val last = count * 4
    var value = 119 - base
    var pos = start * 2 + 4
    val result = ByteArray(last + 1)
    var i = 0
    if (bytes == null) {
        pos++
        value += last
    }
    while (true) {
        result[i] = value.toByte()
        if (i == last) {
            // Each byte becomes a char with a zero high byte
            out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            return
        }
        val b = bytes!![pos]
        pos++
        value += b
        i++
    }
}

object TextDecoder : SessionConfig(processTag()) {
    init {
        val next = TextDecoderState.offsetA + 117
        TextDecoderState.offsetB = next % 128
    }
}
