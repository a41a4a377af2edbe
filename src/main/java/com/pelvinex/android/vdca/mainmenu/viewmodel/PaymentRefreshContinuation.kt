/*
 * Refreshes the cached balance for one card and signals the view model. When the cache holds both
 * a balance and an instrument for the card, it stores the balance through one of two cache
 * writers, chosen by whether the instrument supports balance inquiry, and then posts true to an
 * event taken from the view model. Each step logs a line under the view model's tag, with text
 * built by decode from the companion's character table. Every path that returns normally ends by
 * posting false to the progress event.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.supportsBalanceInquiry
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.reflection.ReflectionRegistry
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

/**
 * Holds the card id and view model for one refresh; invoke reads everything else from the AppState
 * singleton.
 */
class PaymentRefreshContinuation(
    private val cardId: String,
    private val viewModel: MainMenuViewModel2
) {

    suspend fun invoke(
        scope: CoroutineScope
    ) {
        // A missing balance skips the cache write and the true event, so only the final log and
        // progress reset run.
        val balance = AppState.getInstance().cache.findBalance(cardId)
        if (balance != null) {
            // The balance and instrument are looked up separately by the same card id, and both
            // must be present before anything is stored.
            val instrument = AppState.getInstance().cache.getInstrument(cardId)
            if (instrument != null) {
                // Selects the cache writer: putCardBalance when balance inquiry is supported, and
                // putBalance otherwise.
                if (supportsBalanceInquiry(instrument)) {
                    val tag = MainMenuViewModel2.getTag(viewModel)
                    val maxVolume = AudioTrack.getMaxVolume()
                    // The key character is 1 minus the sign of the maximum volume, so a positive
                    // volume gives char code 0 and zero gives 1.
                    val keyChar = (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val offset = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                    // Color.alpha(0) is 0, so length here is 70.
                    val length = 70 - Color.alpha(0)
                    // decode returns nothing and writes its string into slot 0 of this one-element
                    // array, which the cast below reads.
                    val message = arrayOfNulls<Any>(1)
                    decode(keyChar, offset, length, message)
                    ConsoleLogger.logLong(tag, (message[0] as String).intern())
                    AppState.getInstance().cache.putCardBalance(cardId, balance)
                } else {
                    val tag = MainMenuViewModel2.getTag(viewModel)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    // The key character is the sign of the thread CPU time plus 32438, so any time
                    // above -1 gives 32439.
                    val keyChar = ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 32438).toChar()
                    // Shifting the fading edge length right by 16 leaves 0 for any value below
                    // 65536, which makes the offset 70.
                    val offset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 70
                    val length = View.MeasureSpec.getSize(0) + 72
                    val message = arrayOfNulls<Any>(1)
                    decode(keyChar, offset, length, message)
                    ConsoleLogger.logLong(tag, (message[0] as String).intern())
                    AppState.getInstance().cache.putBalance(cardId, balance)
                }

                // Runs after either inquiry branch, so the true event is posted whenever both a
                // balance and an instrument were found.
                val tag = MainMenuViewModel2.getTag(viewModel)
                val keyChar = (MotionEvent.axisFromString("") + 1).toChar()
                val offset = MotionEvent.axisFromString("") + 143
                val length = 39 - KeyEvent.getModifierMetaStateMask().toByte()
                val message = arrayOfNulls<Any>(1)
                decode(keyChar, offset, length, message)
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                (MainMenuViewModel2.accessMember(
                    arrayOf<Any?>(viewModel), 784911440, -784911436, System.identityHashCode(viewModel)
                ) as SingleLiveEvent<Boolean>).postValue(true)
            }
        }

        // Runs whether or not a balance was found, so the progress event is reset on every normal
        // exit.
        val tag = MainMenuViewModel2.getTag(viewModel)
        val keyChar = (KeyEvent.normalizeMetaState(0) + 31377).toChar()
        val offset = TextUtils.indexOf("", '0', 0) + 183
        val length = 58 - View.MeasureSpec.getMode(0)
        val message = arrayOfNulls<Any>(1)
        decode(keyChar, offset, length, message)
        ConsoleLogger.logLong(tag, (message[0] as String).intern())
        MainMenuViewModel2.getProgressEvent(viewModel).postValue(false)
    }

    companion object {
        /**
         * Read by decodeMethodName and set by initNameTable when the companion is first
         * initialised.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * This block comes before encryptedChars and cipherKey, so it runs before they are
         * assigned; initNameTable sets only the name fields.
         */
        init {
            initNameTable()
        }

        /**
         * Read at offset + index for each output character, so offset + length must stay within
         * its size.
         */
        private val encryptedChars = charArrayOf()
        /**
         * Passed unchanged to the second transform for every character.
         */
        private val cipherKey = 8334335746392805368L

        // Decodes a string from the encrypted table; the character transforms are looked up by reflection.
        private fun decode(keyChar: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The loops never increment counter.index themselves; the reflected call that receives
            // the counter is the only step that advances it.
            val counter = IndexHolder()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // Each pass sends one source char through two reflected static methods: the first
                // takes its code as an Int and returns a Long, and the second combines that Long
                // with the index, cipherKey and the keyChar code.
                val source = encryptedChars[offset + counter.index]
                val scrambled = try {
                    val args = arrayOf<Any?>(source.code)
                    // Methods are cached under integer keys, so class resolution and name decoding
                    // run only on a cache miss.
                    var method = ReflectionRegistry.methodCache.get(982565968)
                    if (method == null) {
                        val type = ReflectionRegistry.resolveClass(
                            695 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            View.combineMeasuredStates(0, 0) + 33,
                            (8571 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 6).toByte()
                        val start: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), start, (start + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps what the target throws, so the cause is rethrown when
                    // there is one, and the underlying error reaches the caller.
                    throw e.cause ?: e
                }
                val step = counter.index.toLong()
                val key = cipherKey
                val combined = try {
                    val args = arrayOf<Any?>(scrambled, step, key, keyChar.code)
                    var method = ReflectionRegistry.methodCache.get(-1144030592)
                    if (method == null) {
                        val classId = TextUtils.getTrimmedLength("") + 414
                        val classLength = 35 - Gravity.getAbsoluteGravity(0, 0)
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectionRegistry.resolveClass(
                            classId, classLength,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 32578).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 5).toByte()
                        val start: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), start, (start + 1).toByte().toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The slot uses the position captured before the counter is advanced below.
                values[position] = combined
                try {
                    // The counter goes in as both arguments to the method cached under 997724515.
                    val args = arrayOf<Any?>(counter, counter)
                    var method = ReflectionRegistry.methodCache.get(997724515)
                    if (method == null) {
                        val type = ReflectionRegistry.resolveClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1144,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (TextUtils.indexOf("", '0', 0) + 24943).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val start = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), start, (start + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass narrows each Long to Int and then to Char, keeping only the low 16
            // bits; for example, 0x10041 becomes code 0x0041.
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                chars[counter.index] = values[counter.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    var method = ReflectionRegistry.methodCache.get(997724515)
                    if (method == null) {
                        // Resolves the class with arguments computed differently from the first
                        // loop but caches under the same key, so whichever loop misses first fills
                        // the entry for both.
                        val type = ReflectionRegistry.resolveClass(
                            1143 - ExpandableListView.getPackedPositionType(0L),
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (TextUtils.indexOf("", "", 0, 0) + 24942).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val start = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), start, (start + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result goes into out[0] for the caller to cast and intern.
            out[0] = String(chars)
        }

        // Builds a reflected method name from the name table.
        private fun decodeMethodName(base: Short, start: Byte, count: Int, out: Array<Any?>) {
            // The first output byte is 113 minus base, and each later byte subtracts the next
            // table byte from the running value.
            var value = 113 - base
            var position = start + 4
            // Every call site here passes start -1 and count 0, so size is 1: the loop writes one
            // byte derived from base and returns before it reads the table.
            val size = count * 4 + 1
            val source = nameBytes
            val result = ByteArray(size)
            var index: Int
            // With no table, the value is lowered by size before the first write.
            if (source == null) {
                value += -size
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    // Bytes are masked to 0..255, so each one maps to a single char.
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += -source!![position]
                index = next
            }
        }

        private fun initNameTable() {
            // A seed of 127 keeps every low bit, so the masks nameSeed and 6 and nameSeed and 5
            // give 6 and 5.
            nameBytes = byteArrayOf()
            nameSeed = 127
        }
    }
}
