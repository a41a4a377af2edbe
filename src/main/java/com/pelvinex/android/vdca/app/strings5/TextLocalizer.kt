package com.pelvinex.android.vdca.app.strings5

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import java.util.Locale

/**
 * 文本包含解密出的关键字时，按屏幕密度替换模板中的占位符，并把结果追加到文本末尾。
 */
object TextLocalizer {

    fun localize(text: String, context: Context): String {
        indexB = (indexA + 99) % 128
        val decodedPlaceholder = arrayOfNulls<Any>(1)
        decodeString(
            224 - View.MeasureSpec.makeMeasureSpec(0, 0),
            TextUtils.getOffsetBefore("", 0) + 9,
            false,
            13 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            "",
            decodedPlaceholder
        )
        val placeholder = (decodedPlaceholder[0] as String).intern()

        if (text.isEmpty()) {
            val step = indexB + 79
            indexA = step % 128
            if (step % 2 == 0) {
                indexA = (indexB + 111) % 128
                return ""
            }
        }

        val lowered = text.lowercase(Locale.getDefault())
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val decodedKeyword = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.indexOf("", '0', 0) + 259,
            2 - TextUtils.getOffsetAfter("", 0),
            false,
            8 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            "",
            decodedKeyword
        )
        if (lowered.contains((decodedKeyword[0] as String).intern())) {
            val template = DataTransformer.getFinalData()
            val densityDpi = context.resources.displayMetrics.densityDpi
            // 按屏幕密度解密出不同的替换文本
            val decodedReplacement = arrayOfNulls<Any>(1)
            when (densityDpi) {
                120, 160, 240 -> decodeString(
                    TextUtils.lastIndexOf("", '0', 0) + 203,
                    (Process.myPid() shr 22) + 1,
                    false,
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 1,
                    "",
                    decodedReplacement
                )
                320 -> {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    decodeString(
                        203 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 1,
                        true,
                        1 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        "",
                        decodedReplacement
                    )
                }
                480 -> {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    decodeString(
                        205 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        ExpandableListView.getPackedPositionGroup(0L) + 1,
                        true,
                        1 - Gravity.getAbsoluteGravity(0, 0),
                        "",
                        decodedReplacement
                    )
                }
                640 -> {
                    val length = PointF.length(0.0f, 0.0f)
                    decodeString(
                        205 - Color.red(0),
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1,
                        true,
                        1 - TextUtils.indexOf("", "", 0),
                        "",
                        decodedReplacement
                    )
                }
                else -> {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    decodeString(
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 206,
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 1,
                        true,
                        1 - Color.alpha(0),
                        "",
                        decodedReplacement
                    )
                }
            }
            val resolved = template.replace(placeholder, (decodedReplacement[0] as String).intern())
            if (resolved.isNotEmpty()) {
                indexA = (indexB + 81) % 128
                return text + resolved
            }
            // 计数器更新；步长为奇数时除零抛出 ArithmeticException
            val step = indexB + 107
            indexA = step % 128
            if (step % 2 != 0) {
                val trap = 68 / 0
            }
            return ""
        }

        indexA = (indexB + 111) % 128
        return ""
    }

    /**
     * 解密字符串：逐字符加上偏移并经反射方法与 cipherKey 组合，再按需旋转、反转，结果写入 out[0]。
     * 下标的推进由反射调用的方法完成。
     */
    private fun decodeString(
        offset: Int,
        rotation: Int,
        isReversed: Boolean,
        size: Int,
        data: String?,
        out: Array<Any?>
    ) {
        if (data == "") { out[0] = ""; return }
        val source: CharArray?
        if (data != null) {
            counterB = (counterA + 81) % 128
            source = data.toCharArray()
        } else {
            source = null
        }
        val state = DecodeState()
        var result = CharArray(size)

        state.index = 0
        while (state.index < size) {
            counterB = (counterA + 123) % 128
            state.currentChar = source!![state.index]
            result[state.index] = (offset + state.currentChar.code).toChar()
            val position = state.index
            val encoded = result[position]
            val key = cipherKey
            val decoded = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = key
                args[0] = encoded.code
                var combine = ReflectionCache.cache.get(191352537)
                if (combine == null) {
                    val owner = ReflectionCache.lookupClass(
                        MotionEvent.axisFromString("") + 1856,
                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (TextUtils.lastIndexOf("", '0') + 27147).toChar()
                    ) as Class<*>
                    val nameSeed = (keyTable!![1] + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildName(nameSeed, nameSeed.toInt(), nameSeed.toInt(), name)
                    combine = owner.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(191352537, combine)
                }
                (combine as Method).invoke(null, *args) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            result[position] = decoded
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var advance = ReflectionCache.cache.get(-939326053)
                if (advance == null) {
                    val owner = ReflectionCache.lookupClass(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 1855,
                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (ExpandableListView.getPackedPositionType(0L) + 27146).toChar()
                    ) as Class<*>
                    val seed = keyTable!![1]
                    val nameSeed = (seed + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildName(nameSeed, nameSeed.toInt(), (-seed).toByte().toInt(), name)
                    advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-939326053, advance)
                }
                (advance as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        if (rotation > 0) {
            state.shift = rotation
            val temp = CharArray(size)
            System.arraycopy(result, 0, temp, 0, size)
            System.arraycopy(temp, 0, result, size - state.shift, state.shift)
            System.arraycopy(temp, state.shift, result, 0, size - state.shift)
        }

        if (isReversed) {
            counterA = (counterB + 67) % 128
            val reversed = CharArray(size)
            state.index = 0
            while (state.index < size) {
                reversed[state.index] = result[size - state.index - 1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var advance = ReflectionCache.cache.get(-939326053)
                    if (advance == null) {
                        val owner = ReflectionCache.lookupClass(
                            View.MeasureSpec.getMode(0) + 1855,
                            34 - TextUtils.indexOf("", '0'),
                            (27146 - (Process.myTid() shr 22)).toChar()
                        ) as Class<*>
                        val seed = keyTable!![1]
                        val nameSeed = (seed + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(nameSeed, nameSeed.toInt(), (-seed).toByte().toInt(), name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, advance)
                    }
                    (advance as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            result = reversed
        }

        out[0] = String(result)
    }

    private var cipherKey: Int = 0

    // 由密钥表逐字节累减还原反射用的方法名
    private fun buildName(lengthSeed: Byte, indexSeed: Int, valueSeed: Int, out: Array<Any?>) {
        val table = keyTable
        var value = valueSeed * 2 + 104
        val doubled = lengthSeed * 2
        var position = 3 - indexSeed * 4
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var written = -1
        if (table == null) {
            value += -last
        }
        while (true) {
            written++
            bytes[written] = value.toByte()
            if (written == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            position++
            value += -table!![position]
        }
    }

    private fun initCipherKey() {
        cipherKey = -109630872
    }

    private fun initKeyTable() {
        keyTable = byteArrayOf()
        keyTableSize = 8
    }

    private var keyTable: ByteArray? = null

    private var keyTableSize: Int = 0

    // 控制流计数器
    private var indexA: Int = 0
    private var indexB: Int = 1
    private var counterA: Int = 0
    private var counterB: Int = 1

    init {
        initKeyTable()
        counterA = 0
        counterB = 1
        indexA = 0
        indexB = 1
        initCipherKey()
        indexA = (indexB + 9) % 128
        if ((indexB + 9) % 2 != 0) {
            val h = 69 / 0
        }
    }
}
