package com.pelvinex.android.vdca.app.result

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

class ConstantTable(private val entries: Map<Int, String>) {

    fun lookUpByByteIndex(ui: String?): String? {
        if (ui == null) return null
        val index = ui.toIntOrNull() ?: return null
        lookupState = (lookupCounter + 35) % 128
        val result = this.entries[index]
        lookupState = (lookupCounter + 7) % 128
        return result
    }

    companion object {
        private var stringBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var charKey: Long = 0L
        private var encodedChars: CharArray = charArrayOf()
        private var decodeCounter: Int = 0
        private var decodeState: Int = 0
        private var lookupState: Int = 0
        private var lookupCounter: Int = 0

        /**
         * Decodes [length] characters of [encodedChars] starting at [offset] with [key],
         * going through reflectively resolved helpers, and stores the text in out[0].
         */
        @JvmStatic
        private fun decryptChar(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                val encoded = encodedChars[offset + holder.index]
                val widened: Long
                try {
                    val arguments = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 695,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 33,
                            (8571 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 6, 0, name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    widened = (method as Method).invoke(null, *arguments) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }

                val step = holder.index.toLong()
                val currentKey = charKey
                val mixed: Long
                try {
                    val arguments = arrayOf<Any?>(widened, step, currentKey, key.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val target = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 413,
                            35 - KeyEvent.normalizeMetaState(0),
                            (TextUtils.lastIndexOf("", '0') + 32579).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 5, 0, name)
                        method = target.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    mixed = (method as Method).invoke(null, *arguments) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                values[position] = mixed

                // Advances holder.index through the resolved helper.
                try {
                    val arguments = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1143,
                            36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }

            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val arguments = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1142 - ExpandableListView.getPackedPositionChild(0L),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (24941 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                decodeState = (decodeCounter + 49) % 128
            }
            val result = String(chars)
            decodeState = (decodeCounter + 107) % 128
            out[0] = result
        }

        @JvmStatic
        internal fun initProperties() {
            encodedChars = charArrayOf()
            charKey = -1197412006823317936L
        }

        /** Builds a name from running sums over [stringBytes] and stores it in out[0]. */
        @JvmStatic
        private fun decodeName(start: Int, base: Int, offset: Short, out: Array<Any?>) {
            var current = 113 - base
            val source = stringBytes
            var sourceIndex = offset * 3 + 4
            val doubled = start * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (source == null) {
                index = 0
                current = last + current
                sourceIndex++
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same low 8 bits and a zero high byte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                current += source!![sourceIndex]
                sourceIndex++
            }
        }

        @JvmStatic
        internal fun initStringBytes() {
            stringBytes = byteArrayOf()
            nameSeed = 11
        }
    }
}
