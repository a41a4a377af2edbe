/*
 * Builds a new ServiceContext from an existing one by copying its app and device fields and
 * filling five more string slots with the output of a string decoder. decodeString undoes a
 * pair-wise grid substitution over a cipher table, then XORs every char with a fixed mask. Before
 * decoding, the grid width and the table's characters are passed through a method that is found by
 * reflection and cached in ReflectionCache. decodeKey builds the reflected method names from
 * nameBytes. The object's init block sets nameBytes, cipherTable and widthKey on first access to
 * the object, so they are in place before any decode runs.
 */
package com.pelvinex.android.vdca.app.strings3

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import java.lang.reflect.Method

/**
 * Singleton. Its three private fields are shared by every decodeString call and are written only
 * by the init block.
 */
object PayloadFactory {
    /**
     * Grid of characters that decoded pairs index into as row * width + column. When it is
     * non-null, each char is remapped through a reflected call before use.
     */
    private var cipherTable: CharArray? = null
    /**
     * Not used as the width directly. It is passed through the reflected Int-to-Char method, and
     * that call's result is the grid row length.
     */
    private var widthKey: Char = ' '
    /**
     * Source bytes for decodeKey. It only reads them when the requested name is longer than one
     * byte.
     */
    private var nameBytes: ByteArray? = null

    @JvmStatic
    fun create(context: ServiceContext, value: String): ServiceContext {
        val result = populate(context, value)
        return result
    }

    /**
     * Only reads from source. The returned context is a new instance, and value is captured in a
     * lambda rather than stored as a string.
     */
    private fun populate(source: ServiceContext, value: String): ServiceContext {
        val name = source.appId
        val id = source.appVersion
        val type = ServiceContext.dispatch(arrayOf<Any?>(source), -53052261, 53052261, System.identityHashCode(source)) as String
        val version = source.osVersion
        val origin = source.deviceModel
        val target = source.locale
        val category = source.country
        val channel = source.deviceId

        // Each length and key below is computed from platform calls or from the sign of a clock
        // reading. For example, a positive elapsedRealtimeNanos gives sign 1, so modeLength is 5.
        val codeLength = View.getDefaultSize(0, 0) + 4
        val codeKey = (View.combineMeasuredStates(0, 0) + 28).toByte()
        val codeOut = arrayOfNulls<Any>(1)
        decodeString(codeLength, "", codeKey, codeOut)
        // The cast cannot see null, because decodeString either writes out[0] or throws. intern()
        // returns the canonical pooled instance of the decoded string.
        val code = (codeOut[0] as String).intern()

        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
        val modeLength = (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1) + 4
        val modeKey = (101 - View.resolveSizeAndState(0, 0, 0)).toByte()
        val modeOut = arrayOfNulls<Any>(1)
        decodeString(modeLength, "", modeKey, modeOut)
        val mode = (modeOut[0] as String).intern()

        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val flagLength = 2 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)
        val cpuTime = android.os.Process.getElapsedCpuTime()
        val flagKey = ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 66).toByte()
        val flagOut = arrayOfNulls<Any>(1)
        decodeString(flagLength, "", flagKey, flagOut)
        val flag = (flagOut[0] as String).intern()

        val kindLength = 2 - android.os.Process.getGidForName("")
        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
        val kindKey = ((if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1) + 104).toByte()
        val kindOut = arrayOfNulls<Any>(1)
        decodeString(kindLength, "", kindKey, kindOut)
        val kind = (kindOut[0] as String).intern()

        val scopeLength = -16777205 - Color.rgb(0, 0, 0)
        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val scopeKey = (75 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toByte()
        val scopeOut = arrayOfNulls<Any>(1)
        decodeString(scopeLength, "", scopeKey, scopeOut)
        val scope = (scopeOut[0] as String).intern()

        val displayValue = InAppCoreManager.currentDisplayValue
        // additionalStepUpToken is supplied as a function, so callers get value each time they
        // invoke it rather than a copied field.
        val function: () -> String = { value }
        val tag = source.clientTag
        // Positional order matters here. The five decoded strings fill the slots that follow
        // channel, and only clientTag and the token are passed by name.
        val result = ServiceContext(name, id, type, version, origin, target, category, channel, code, mode, flag, kind, scope, displayValue, clientTag = tag, additionalStepUpToken = function)

        return result
    }

    // Builds a reflected method name from the name bytes.
    private fun decodeKey(offset: Short, count: Byte, base: Byte, out: Array<Any?>) {
        // Output length is count * 4 + 1. The first byte is 111 - base * 2, and each later byte
        // adds the next nameBytes entry starting at index 4 - offset * 2. With count 0 the loop
        // writes one byte and returns without touching nameBytes.
        var index = 4 - offset * 2
        val length = count * 4 + 1
        var value = 111 - base * 2
        val bytes = nameBytes
        val result = ByteArray(length)
        var position = 0
        // With no name bytes, the start value and index are shifted. Any length above one would
        // then fail at the bytes!! read below.
        if (bytes == null) {
            value = index + value
            index++
        }
        while (true) {
            result[position] = value.toByte()
            if (++position == length) {
                // The deprecated String(bytes, hibyte) constructor with hibyte 0 maps each byte to
                // a char with the same low eight bits, with no charset decoding.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            value += bytes!![index]
            index++
        }
    }

    // Decodes a pair-substituted string using the cipher table.
    private fun decodeString(length: Int, encoded: String?, key: Byte, out: Array<Any?>) {
        // An empty input short-circuits before any table remapping or reflective lookup.
        if (encoded == "") { out[0] = ""; return }
        try {
            val chars = encoded?.toCharArray()
            val state = CipherState()
            var table = cipherTable
            if (table != null) {

                val size = table.size
                val mapped = CharArray(size)
                for (index in 0..size - 1) {
                    val original = table[index]
                    val mappedChar: Char
                    // This cache key is also used for the width lookup below. Whichever path
                    // resolves the method first stores it, and the other path reuses it without
                    // resolving its own class.
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(AndroidCharacter.getMirror('0').code + 887,
                            35 - TextUtils.getCapsMode("", 0, 0), TextUtils.indexOf("", "", 0).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKey(0.toShort(), 0.toByte(), nameBytes!!.size.toByte(), nameOut)
                        val methodName = nameOut[0] as String
                        method = (owner).getMethod(methodName
                            ,Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    // The reflected method receives the char's code point and must return a Char,
                    // or the cast throws. The remapped copy replaces the table only for this call,
                    // leaving cipherTable unchanged.
                    mappedChar = (method as Method).invoke(null, (original).code) as Char
                    mapped[index] = mappedChar
                }
                table = mapped

            }
            val keyChar = (widthKey)
            val width: Char
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val minVolume = AudioTrack.getMinVolume()
                val owner = ReflectionCache.resolveClass((if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 934,
                    35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar()) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeKey(0.toShort(), 0.toByte(), nameBytes!!.size.toByte(), nameOut)
                val methodName = nameOut[0] as String
                method = (owner).getMethod(methodName
                    ,Int::class.javaPrimitiveType
                )
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            // width is the row length for every row * width + column index below. A width of zero
            // would make the modulo steps throw.
            width = (method as Method).invoke(null, (keyChar).code) as Char
            val decoded = CharArray(length)
            val pairLength: Int
            // An odd trailing character is shifted on its own.
            if (length % 2 != 0) {
                pairLength = length - 1
                // The odd trailing char is still XORed with the mask in the final loop.
                decoded[pairLength] = (chars!![pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // The pair branches never set firstRow, secondRow, firstColumn or secondColumn before
            // reading them. Those values come from state as left by the reflected position call.
            if (pairLength > 1) {

                state.index = 0
                while (state.index < pairLength) {
                    state.first = chars!!.get(state.index)
                    state.second = chars!!.get(state.index + 1)
                    // Two equal chars cannot be placed as a pair on the grid, so each is shifted
                    // back by key instead.
                    if (state.first == state.second) {
                        decoded[state.index] = ((state.first).code - key).toChar()
                        decoded[state.index + 1] = ((state.second).code - key).toChar()

                    } else {
                        var positionMethod = ReflectionCache.methodCache.get(811414467)
                        if (positionMethod == null) {
                            val uptime = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.resolveClass(450 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                41 - TextUtils.lastIndexOf("", '0'),
                                (TextUtils.lastIndexOf("", '0', 0) + 21037).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeKey(0.toShort(), 0.toByte(), 1.toByte(), nameOut)
                            val methodName = nameOut[0] as String
                            positionMethod = (owner).getMethod(methodName
                                ,Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, positionMethod)
                        }
                        // The same state object fills every Any slot, and width fills every Int
                        // slot. The Int result is compared with state.secondColumn to pick the
                        // branch.
                        val position = (positionMethod as Method).invoke(null, state, state, (width).code, state, state, (width).code, state, state, (width).code, state, state, (width).code, state) as Int
                        if (position == state.secondColumn) {

                            var columnMethod = ReflectionCache.methodCache.get(-2055731456)
                            if (columnMethod == null) {
                                val rowOffset = (ViewConfiguration.getEdgeSlop() shr 16) + 1535
                                val nameLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                                val realtime = SystemClock.elapsedRealtime()
                                val owner = ReflectionCache.resolveClass(rowOffset, nameLength,
                                    ((if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) - 1).toChar()) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeKey(0.toShort(), 0.toByte(), 0.toByte(), nameOut)
                                val methodName = nameOut[0] as String
                                columnMethod = (owner).getMethod(methodName
                                    ,Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, columnMethod)
                            }
                            val firstIndex = (columnMethod as Method).invoke(null, state, state, (width).code, (width).code, state, state, (width).code, (width).code, state, (width).code, state) as Int
                            // In this branch only the first index comes from the reflected call.
                            // The second is computed directly from state.
                            val secondIndex = state.secondRow * (width).code + state.secondColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {

                            // Adding width - 1 before the modulo moves each column one step left
                            // and wraps at zero without going negative. With width 5, columns 0
                            // and 3 become 4 and 2.
                            state.firstColumn = (state.firstColumn + (width).code - 1) % (width).code
                            state.secondColumn = (state.secondColumn + (width).code - 1) % (width).code
                            val firstIndex = state.firstRow * (width).code + state.firstColumn
                            val secondIndex = state.secondRow * (width).code + state.secondColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        } else {
                            // Different rows and columns swap columns. With width 5, positions
                            // (1,2) and (3,4) give indices 1*5+4 = 9 and 3*5+2 = 17.
                            val firstIndex = state.firstRow * (width).code + state.secondColumn
                            val secondIndex = state.secondRow * (width).code + state.firstColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        }
                    }
                    state.index += 2
                }

            }

            // The XOR mask is applied last, to every position, including shifted and odd trailing
            // chars.
            decoded.indices.forEach { index ->
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }

            out[0] = String(decoded)
        } catch (failure: Throwable) {
            // Reflective failures surface with their underlying cause.
            val cause = failure.cause
            if (cause != null) {
                // Any Throwable that has a cause is unwrapped, not only InvocationTargetException
                // from Method.invoke. Without a cause, the original is rethrown.
                throw cause
            }
            throw failure
        }
    }


    /**
     * Sets nameBytes. It runs first in the init block, ahead of the other two fields.
     */
    private fun init0() {
        nameBytes = ByteArray(0)
    }

    /**
     * The init block runs after the property initializers, so these values replace the nulls and
     * space set there.
     */
    init {
        init0()
        cipherTable = CharArray(0)
        widthKey = '\uf4eb'
    }
}
