package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config2.ConfigLookup
import com.pelvinex.android.vdca.app.config2.DeviceInfoFactory
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

// Substitution table and key character used by decode()
private val cipherTable: CharArray? = charArrayOf()
private const val cipherKey: Char = '\uf4e8'

// Source bytes from which methodName() builds reflective method names
private val nameBytes: ByteArray? = byteArrayOf()

internal val flagCheck: () -> Boolean = { InAppCoreManager.resolveName(InAppCoreManager) }

internal fun initializeTask(context: Context): suspend CoroutineScope.() -> Unit = {
    HttpLogger.log(decode(Color.red(0) + 18, "", (KeyEvent.getModifierMetaStateMask().toByte() + 104).toByte()).intern())
    val identifier = ConfigLookup.fetch(context)
    HttpLogger.log("" + identifier)
    val deviceInfo = DeviceInfoFactory.create(context)
    InAppCoreManager.dispatch(
        arrayOf<Any?>(InAppCoreManager, deviceInfo),
        1356356387,
        -1356356382,
        System.identityHashCode(InAppCoreManager)
    )
    HttpLogger.log(decode(Color.blue(0) + 21, "", (TextUtils.lastIndexOf("", '0') + 30).toByte()).intern())
    deviceInfo.initialize()
    val threadTime = SystemClock.currentThreadTimeMillis()
    HttpLogger.log(
        decode(
            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 21,
            "",
            (67 - View.getDefaultSize(0, 0)).toByte()
        ).intern()
    )
    InAppCoreManager.updateIdentifier(identifier)
    val state = InAppCoreManager.stateFlow()
    val loaded = InAppCoreManager.loadState(InAppCoreManager, deviceInfo)
    state.value = loaded
    InAppCoreManager.setName(deviceInfo.name() ?: InAppCoreManager.defaultName())
}

// Decodes an obfuscated string: character pairs are substituted through the key table, then XOR-masked
private fun decode(length: Int, encoded: String?, shift: Byte): String {
    val objectType = Any::class.java
    val intType = Int::class.javaPrimitiveType
    val input = encoded?.toCharArray()
    val state = CipherState()
    var table = cipherTable
    if (table != null) {
        val mapped = CharArray(table.size)
        for (index in table.indices) {
            mapped[index] = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        35 - TextUtils.getOffsetBefore("", 0),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                    ) as Class<*>
                    val first = nameBytes!![2]
                    val second = (first + 1).toByte()
                    method = cls.getMethod(methodName(first.toShort(), second.toShort(), second.toInt()), intType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, table[index].code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        table = mapped
    }
    val keyWidth = try {
        var method = ReflectionCache.methodCache[-1245877677]
        if (method == null) {
            val cls = ReflectionCache.loadClass(
                935 - (ViewConfiguration.getPressedStateDuration() shr 16),
                ExpandableListView.getPackedPositionChild(0L) + 36,
                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
            ) as Class<*>
            val first = nameBytes!![2]
            val second = (first + 1).toByte()
            method = cls.getMethod(methodName(first.toShort(), second.toShort(), second.toInt()), intType)
            ReflectionCache.methodCache[-1245877677] = method
        }
        (method as Method).invoke(null, cipherKey.code) as Char
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    val output = CharArray(length)
    val pairEnd: Int
    if (length % 2 != 0) {
        pairEnd = length - 1
        output[pairEnd] = (input!![pairEnd].code - shift).toChar()
    } else {
        pairEnd = length
    }
    if (pairEnd > 1) {
        state.position = 0
        while (state.position < pairEnd) {
            state.firstChar = input!![state.position]
            state.secondChar = input[state.position + 1]
            if (state.firstChar == state.secondChar) {
                output[state.position] = (state.firstChar.code - shift).toChar()
                output[state.position + 1] = (state.secondChar.code - shift).toChar()
            } else {
                val firstIndex = try {
                    var method = ReflectionCache.methodCache[811414467]
                    if (method == null) {
                        val classId = 448 - KeyEvent.getModifierMetaStateMask().toByte()
                        val cpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(
                            classId,
                            43 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0', 0, 0) + 21037).toChar()
                        ) as Class<*>
                        val first = nameBytes!![2]
                        val second = (first + 4).toByte()
                        method = cls.getMethod(
                            methodName(first.toShort(), second.toShort(), (second - 3).toByte().toInt()),
                            objectType, objectType, intType, objectType, objectType, intType, objectType,
                            objectType, intType, objectType, objectType, intType, objectType
                        )
                        ReflectionCache.methodCache[811414467] = method
                    }
                    (method as Method).invoke(
                        null,
                        state, state, keyWidth.code, state, state, keyWidth.code, state,
                        state, keyWidth.code, state, state, keyWidth.code, state
                    ) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                if (firstIndex == state.secondColumn) {
                    val pairIndex = try {
                        var method = ReflectionCache.methodCache[-2055731456]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 1535,
                                35 - Color.red(0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val bytes = nameBytes!!
                            val first = bytes[2]
                            val second = bytes.size.toByte()
                            method = cls.getMethod(
                                methodName(first.toShort(), second.toShort(), (second - 4).toByte().toInt()),
                                objectType, objectType, intType, intType, objectType, objectType,
                                intType, intType, objectType, intType, objectType
                            )
                            ReflectionCache.methodCache[-2055731456] = method
                        }
                        (method as Method).invoke(
                            null,
                            state, state, keyWidth.code, keyWidth.code, state, state,
                            keyWidth.code, keyWidth.code, state, keyWidth.code, state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val secondIndex = state.secondRow * keyWidth.code + state.secondColumn
                    output[state.position] = table!![pairIndex]
                    output[state.position + 1] = table!![secondIndex]
                } else if (state.firstRow == state.secondRow) {
                    state.firstColumn = (state.firstColumn + keyWidth.code - 1) % keyWidth.code
                    state.secondColumn = (state.secondColumn + keyWidth.code - 1) % keyWidth.code
                    val leftIndex = state.firstRow * keyWidth.code + state.firstColumn
                    val rightIndex = state.secondRow * keyWidth.code + state.secondColumn
                    output[state.position] = table!![leftIndex]
                    output[state.position + 1] = table!![rightIndex]
                } else {
                    val leftIndex = state.firstRow * keyWidth.code + state.secondColumn
                    val rightIndex = state.secondRow * keyWidth.code + state.firstColumn
                    output[state.position] = table!![leftIndex]
                    output[state.position + 1] = table!![rightIndex]
                }
            }
            state.position += 2
        }
    }
    for (index in 0 until length) {
        output[index] = (output[index].code xor 0x359a).toChar()
    }
    return String(output)
}

// Builds a reflective method name from nameBytes; each byte becomes one Latin-1 character
private fun methodName(first: Short, second: Short, count: Int): String {
    val last = count * 3
    var value = second * 2 + 103
    val source = nameBytes
    var index = first + 4
    val out = ByteArray(last + 1)
    var position = 0
    if (source == null) {
        value = index + -value
    }
    while (true) {
        index++
        out[position] = value.toByte()
        if (position == last) {
            return String(out, Charsets.ISO_8859_1)
        }
        position++
        value += -source!![index]
    }
}
