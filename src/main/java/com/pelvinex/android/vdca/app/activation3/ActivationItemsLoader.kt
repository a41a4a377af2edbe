package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import kotlin.math.sign

internal object ActivationItemsLoader : () -> List<StringTransformer>? {
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0
    private var key: Long = 0

    private var cursorA = 0
    private var cursorB = 1
    private var cursorC = 0
    private var cursorD = 1

    init {
        keyOffset = 225
        initKeyBytes()
        cursorA = 0
        cursorB = 1
        cursorC = 0
        cursorD = 1
        initKey()
        cursorC = (cursorD + 49) % 128
        if (cursorC % 2 != 0) {
            throw NullPointerException()
        }
    }

    override operator fun invoke(): List<StringTransformer>? {
        cursorD = (cursorC + 73) % 128
        if (cursorD % 2 == 0) {
            loadItems()
            throw NullPointerException()
        }

        return loadItems().also {
            cursorD = (cursorC + 49) % 128
            if (cursorD % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    fun loadItems(): List<StringTransformer>? {
        cursorD = (cursorC + 97) % 128

        val output = arrayOfNulls<Any>(1)
        if (cursorD % 2 == 0) {
            decodeString("", -ExpandableListView.getPackedPositionChild(1L), output)
        } else {
            decodeString("", -ExpandableListView.getPackedPositionChild(0L), output)
        }
        return CardActivationFeatureBridge.getFeatureList((output[0] as String).intern()).also {
            cursorD = (cursorC + 101) % 128
        }
    }

    private fun decodeString(str: String?, seed: Int, output: Array<Any?>) {
        if (str == "") { output[0] = ""; return }
        val chars: CharArray?
        if (str != null) {
            cursorB = (cursorA + 95) % 128
            if (cursorB % 2 == 0) {
                throw NullPointerException()
            }
            chars = str.toCharArray()
        } else {
            chars = null
        }
        val charPermuter = CharPermuter()
        val permuted = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, chars, seed)
        charPermuter.offset = 4
        while (charPermuter.offset < permuted.size) {
            cursorB = (cursorA + 105) % 128
            charPermuter.count = charPermuter.offset - 4
            val offset = charPermuter.offset
            val mixed = (permuted[charPermuter.offset].code xor permuted[charPermuter.offset % 4].code).toLong()
            val position = charPermuter.count.toLong()
            val currentKey = key
            val decoded = try {
                var method = ReflectionCache.methodCache[-1580678376]
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val type = ReflectionCache.loadClass(
                        elapsedCpuTime.sign + 795,
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                        (Drawable.resolveOpacity(0, 0) + 13331).toChar()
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
                        1784 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        36 - Color.alpha(0),
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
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
    private fun decodeName(count: Short, start: Int, seed: Int, output: Array<Any?>) {
        val source = keyBytes
        val size = count * 2 + 1
        var index = 3 - start * 3
        var value = 116 - seed
        val bytes = ByteArray(size)
        var position = 0
        if (source == null) {
            value = index + -value
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            index++
            if (next == size) {
                output[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += -source!![index]
            position = next
        }
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
    }

    private fun initKey() {
        key = 9140538537333795795
    }
}
