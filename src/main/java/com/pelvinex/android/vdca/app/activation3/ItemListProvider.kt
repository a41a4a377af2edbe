package com.pelvinex.android.vdca.app.activation3

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

internal object ItemListProvider : Function0<List<StringTransformer>> {

    private var nameTable: ByteArray? = null
    private var nameSeed: Int = 0
    private var keySchedule: IntArray? = null
    private var decodeCount: Int = 0
    private var decodeStep: Int = 1
    private var callCount: Int = 0
    private var callStep: Int = 1

    init {
        initNameTable()
        decodeCount = 0
        decodeStep = 1
        callCount = 0
        callStep = 1
        initKeySchedule()
        val step = callStep + 43
        callCount = step % 128
    }

    override fun invoke(): List<StringTransformer> {
        val step = callCount + 113
        callStep = step % 128
        val items = loadItems()
        val nextStep = callCount + 81
        callStep = nextStep % 128
        return items
    }

    fun loadItems(): List<StringTransformer> {
        val step = callCount + 11
        callStep = step % 128
        val holder = arrayOfNulls<Any>(1)
        if (step % 2 == 0) {
            decryptString(intArrayOf(), 41 - (ViewConfiguration.getKeyRepeatTimeout() - 7), holder)
        } else {
            decryptString(intArrayOf(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 16, holder)
        }
        val featureId: String = (holder[0] as String).intern()
        return CardActivationFeatureBridge.getFeatureList(featureId)
    }

    // Decrypts the packed characters with the round keys and stores the first `length` chars in out[0].
    private fun decryptString(encoded: IntArray, length: Int, out: Array<Any?>) {
        if (encoded.isEmpty()) { out[0] = ""; return }
        val state = BlockCipher()
        val block = CharArray(4)
        val decoded = CharArray(encoded.size * 2)
        var keys = keySchedule
        if (keys != null) {
            val step = decodeStep + 37
            decodeCount = step % 128
            val size = keys.size
            val transformed = IntArray(size)
            for (index in 0 until size) {
                val key = keys[index]
                val value: Int
                try {
                    val arguments = arrayOf<Any?>(key)
                    var method = ReflectionCache.methodCache.get(1145060368)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0') + 866,
                            View.MeasureSpec.getSize(0) + 35,
                            (43571 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), (second + 3).toByte().toShort(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    value = (method as Method).invoke(null, *arguments) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformed[index] = value
            }
            keys = transformed
        }
        val length1 = keys!!.size
        val roundKeys = IntArray(length1)
        var keys2 = keySchedule
        if (keys2 != null) {
            val size = keys2.size
            val transformed = IntArray(size)
            for (index in 0 until size) {
                val step = decodeCount + 103
                decodeStep = step % 128
                val key = keys2[index]
                val value: Int
                try {
                    val arguments = arrayOf<Any?>(key)
                    var method = ReflectionCache.methodCache.get(1145060368)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.resolveClass(
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 864,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (View.resolveSizeAndState(0, 0, 0) + 43571).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), (second + 3).toByte().toShort(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    value = (method as Method).invoke(null, *arguments) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformed[index] = value
            }
            keys2 = transformed
        }
        System.arraycopy(keys2!!, 0, roundKeys, 0, length1)
        state.index = 0
        while (state.index < encoded.size) {
            block[0] = (encoded[state.index] shr 16).toChar()
            block[1] = encoded[state.index].toChar()
            block[2] = (encoded[state.index + 1] shr 16).toChar()
            block[3] = encoded[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            BlockCipher.permuteKeys(roundKeys)
            var round = 0
            while (round < 16) {
                val step = decodeStep + 19
                decodeCount = step % 128
                if (step % 2 != 0) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val value: Int
                    try {
                        val arguments = arrayOf<Any?>(state, mixed, state, state)
                        var method = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.resolveClass(
                                1535 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(first, second.toShort(), (-second).toByte().toShort(), nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        value = (method as Method).invoke(null, *arguments) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                } else {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val value: Int
                    try {
                        val arguments = arrayOf<Any?>(state, mixed, state, state)
                        var method = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1535 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(first, second.toShort(), (-second).toByte().toShort(), nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        value = (method as Method).invoke(null, *arguments) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                    round++
                }
                val nextStep = decodeCount + 13
                decodeStep = nextStep % 128
            }
            val swap = state.left
            state.left = state.right
            state.right = swap
            state.right = state.right xor roundKeys[16]
            state.left = state.left xor roundKeys[17]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlockCipher.permuteKeys(roundKeys)
            decoded[state.index * 2] = block[0]
            decoded[state.index * 2 + 1] = block[1]
            decoded[state.index * 2 + 2] = block[2]
            decoded[state.index * 2 + 3] = block[3]
            try {
                val arguments = arrayOf<Any?>(state, state)
                var method = ReflectionCache.methodCache.get(-1097717680)
                if (method == null) {
                    val first = 1925 - (android.os.Process.myPid() shr 22)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val owner = ReflectionCache.resolveClass(
                        first,
                        37 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        (13116 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val second = (zero - 1).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeName(zero, second.toShort(), (second + 1).toByte().toShort(), nameHolder)
                    method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1097717680, method)
                }
                // Advances the block index held in the cipher state.
                (method as Method).invoke(null, *arguments)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(decoded, 0, length)
    }

    internal fun initKeySchedule() {
        keySchedule = intArrayOf()
    }

    // Rebuilds a member name from the name table by summing successive table bytes.
    private fun decodeName(b1: Byte, s: Short, s1: Short, decode: Array<Any?>) {
        var value = s1 + 99
        var position = s + 4
        val size = b1 * 4 + 1
        val table = nameTable
        val decoded = ByteArray(size)
        var index: Int
        if (table == null) {
            value = size + value
            index = 0
        } else {
            index = 0
        }
        while (true) {
            val next = index + 1
            decoded[index] = value.toByte()
            position++
            if (next == size) {
                decode[0] = String(decoded, Charsets.ISO_8859_1)
                return
            }
            value += table!![position]
            index = next
        }
    }

    internal fun initNameTable() {
        nameTable = byteArrayOf()
        nameSeed = 73
    }
}
