package com.pelvinex.android.vdca.app.activation3

import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

internal object ActivationSecondaryTextLookup : () -> String? {
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0
    private var key: Long = 0

    private var cursorA = 0
    private var cursorB = 1
    private var cursorC = 0
    private var cursorD = 1

    init {
        keyOffset = 129
        initKeyBytes()
        cursorA = 0
        cursorB = 1
        cursorC = 0
        cursorD = 1
        initKey()
        cursorC = (cursorD + 27) % 128
    }

    override operator fun invoke(): String? {
        cursorD = (cursorC + 5) % 128

        return lookupText().also {
            cursorD = (cursorC + 113) % 128
            if (cursorD % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    fun lookupText(): String? {
        cursorD = (cursorC + 39) % 128

        return CardActivationFeatureBridge.getFeatureResource()?.let { feature ->
            cursorD = (cursorC + 13) % 128
            val output = arrayOfNulls<Any>(1)
            if (cursorD % 2 == 0) {
                decodeString("", -1 / TextUtils.lastIndexOf("", '\u0003', 1), output)
            } else {
                decodeString("", -1 - TextUtils.lastIndexOf("", '0', 0), output)
            }
            feature.formatValue((output[0] as String).intern())
        }
    }

    private fun decodeString(str: String?, seed: Int, output: Array<Any?>) {
        if (str == "") { output[0] = ""; return }
        cursorB = (cursorA + 91) % 128
        if (cursorB % 2 == 0) {
            throw NullPointerException()
        }

        val chars = str?.toCharArray()
        val charPermuter = CharPermuter()
        val permuted = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, chars, seed)
        charPermuter.offset = 4
        while (charPermuter.offset < permuted.size) {
            cursorA = (cursorB + 27) % 128
            charPermuter.count = charPermuter.offset - 4
            val offset = charPermuter.offset
            val mixed = (permuted[charPermuter.offset].code xor permuted[charPermuter.offset % 4].code).toLong()
            val position = charPermuter.count.toLong()
            val currentKey = key
            val decoded = try {
                var method = ReflectionCache.methodCache[-1580678376]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        View.combineMeasuredStates(0, 0) + 796,
                        35 - TextUtils.indexOf("", "", 0),
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13331).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1580678376, method)
                }
                (method as Method).invoke(null, mixed, position, currentKey) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            permuted[offset] = decoded
            try {
                var method = ReflectionCache.methodCache[-158238883]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        android.os.Process.getGidForName("") + 1785,
                        36 - TextUtils.getTrimmedLength(""),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    val nameSeed = (keyOffset and 7).toByte()
                    val start = (nameSeed - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, start, start.toInt(), name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-158238883, method)
                }
                (method as Method).invoke(null, charPermuter, charPermuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        output[0] = String(permuted, 4, permuted.size - 4)
    }

    // Builds a reflective method name from keyBytes.
    private fun decodeName(seed: Byte, start: Byte, count: Int, output: Array<Any?>) {
        val source = keyBytes
        var value = 116 - seed
        var index = start * 4 + 4
        val last = count * 2
        val bytes = ByteArray(last + 1)
        var position = 0
        if (source == null) {
            value = last + -index
            index++
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                output[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            val step = source!![index]
            position++
            value += -step
            index++
        }
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
    }

    private fun initKey() {
        key = 7170085527713309912
    }
}
