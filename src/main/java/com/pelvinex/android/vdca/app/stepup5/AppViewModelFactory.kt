/*
 * Builds view models when ViewModelProvider asks for them. create matches the requested class
 * against two known types and builds the match with the Application; any other class raises an
 * IllegalArgumentException whose message comes from decodeString. decodeString makes two passes
 * over its input and shares one DecodeState4 between them. In each pass it calls methods found by
 * reflection, cached in ReflectionCache under fixed keys, and named by strings that decodeBytes
 * builds from a start value and the encodedBytes table.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

class AppViewModelFactory(private val applicationContext: Application) :
    ViewModelProvider.AndroidViewModelFactory(applicationContext) {
    /**
     * isAssignableFrom also accepts a request for a supertype of either view model. Branches are
     * tried in order, so StepUpViewModel2 wins when both would match.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(StepUpViewModel2::class.java) -> {
                StepUpViewModel2(applicationContext) as T
            }
            modelClass.isAssignableFrom(ContentTypeViewModel::class.java) -> {
                ContentTypeViewModel(applicationContext) as T
            }
            else -> {
                // Process.getThreadPriority returns a nice value from -20 to 19, so priority + 20
                // lies in 0..39, shr 6 gives 0, and the seed is 6857.
                throw IllegalArgumentException(
                    decodeString(
                        "",
                        6857 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                    ).intern()
                )
            }
        }
    }

    companion object {
        // Restores an encoded string character by character through the reflective transforms held in ReflectionCache.
        private fun decodeString(input: String, seed: Int): String {
            try {
                val chars = input.toCharArray()
                val state = DecodeState4()
                state.seed = seed
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                // Nothing in the body changes state.index directly, so the loop ends only if the
                // advance method moves it forward. position is captured first so that the result
                // lands in the slot of the character just read.
                while (state.index < chars.size) {
                    val position = state.index
                    val valueChar = chars[state.index]
                    // The transform takes the character code and the state and returns a Long. It
                    // comes from the cache, or on first use from a class lookup plus getMethod,
                    // and is then stored.
                    val transform = ReflectionCache.methodCache.get(-1316029800) ?: run {
                        val clazz = ReflectionCache.lookupClass(
                            AndroidCharacter.getMirror('0').code + 264,
                            ExpandableListView.getPackedPositionType(0L) + 34,
                            (-16749604 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        clazz.getMethod(
                            decodeBytes(0, 1, 0),
                            Int::class.java, Any::class.java, Any::class.java
                        ).also { ReflectionCache.methodCache.put(-1316029800, it) }
                    }
                    val result = (transform as Method).invoke(null, valueChar.code, state, state) as Long
                    // Every stored value is masked with keyLong xor a fixed constant.
                    values[position] = result xor (keyLong xor 0x9C04DEDE05516D4L)

                    val advance = ReflectionCache.methodCache.get(-1786619497) ?: run {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val clazz = ReflectionCache.lookupClass(
                            1856 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            35 - (android.os.Process.myTid() shr 22),
                            (View.resolveSizeAndState(0, 0, 0) + 27146).toChar()
                        ) as Class<*>
                        clazz.getMethod(
                            decodeBytes(0, 0, 0),
                            Any::class.java, Any::class.java
                        ).also { ReflectionCache.methodCache.put(-1786619497, it) }
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // Second pass: toInt keeps the low 32 bits of each Long and toChar keeps the low
                // 16, so only those bits reach the output.
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    // The first pass already cached this method under the same key whenever the
                    // input had characters, so this lookup is normally served from the cache.
                    val advance = ReflectionCache.methodCache.get(-1786619497) ?: run {
                        val clazz = ReflectionCache.lookupClass(
                            Color.red(0) + 1855,
                            35 - TextUtils.getOffsetBefore("", 0),
                            (27146 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        clazz.getMethod(
                            decodeBytes(0, 0, 0),
                            Any::class.java, Any::class.java
                        ).also { ReflectionCache.methodCache.put(-1786619497, it) }
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(decoded)
            } catch (e: Throwable) {
                // Reflective invoke wraps failures in InvocationTargetException, so the underlying
                // cause is rethrown when present, and the original throwable otherwise.
                throw e.cause ?: e
            }
        }

        /**
         * Returns 1 - 4*modOffset bytes, one per character, each with a zero high byte. With
         * modOffset 0, the loop stops after its first byte, which depends only on offset*3 + 102
         * and, if the table is null, on its negation.
         */
        private fun decodeBytes(
            rotation: Int,
            offset: Short,
            modOffset: Int
        ): String {
            var main = offset * 3 + 102
            val encrypted = encodedBytes
            val scaled = modOffset * 4
            var position = 4 - rotation * 2
            val decodedBytes = ByteArray(1 - scaled)
            val maxIndex = 0 - scaled
            var index = 0
            if (encrypted == null) {
                position++
                main = -main + maxIndex
            }
            while (true) {
                // toByte keeps only the low 8 bits, so the running value may leave the byte range
                // without breaking the store.
                decodedBytes[index] = main.toByte()
                if (index == maxIndex) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(decodedBytes.size) { (decodedBytes[it].toInt() and 0xff).toChar() })
                }
                index++
                val delta = encrypted!![position]
                // Each later byte is the previous running value minus the next table entry, read
                // in order from position.
                position++
                main = -delta + main
            }
        }

        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Read by decodeString's first pass as part of its mask.
         */
        private var keyLong = -2659000434899560541L
    }
}
