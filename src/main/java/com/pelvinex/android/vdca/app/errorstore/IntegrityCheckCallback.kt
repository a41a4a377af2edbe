/*
 * IntegrityCheckCallback turns the two Navigator2 callbacks into the result of a suspended
 * coroutine: goBack logs a decoded message, stamps SecureStore and resumes the continuation with
 * Stop, while navigateTo logs the failure text and resumes with Continue. The companion state is
 * shared by every instance: paired counters stepped on each call, plus the tables and flags that
 * decodeText and decodeBytes read. decodeText maps characters through static methods that it
 * resolves by reflection and caches in ReflectionCache.methodCache under integer keys, so each
 * lookup is done at most once. decodeBytes builds those method names from keyBytes.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.navigation5.Navigator2
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Play Integrity check callback that resumes [continuation] with the resulting decision.
 */
class IntegrityCheckCallback internal constructor(private val continuation: Continuation<StartupController.Decision>) : Navigator2 {

    /**
     * Logs the outcome, marks the store as updated and resumes with [StartupController.Decision.Stop].
     */
    override fun goBack() {
        // The counters are stepped and reduced modulo 128, so they stay in 0..127; for example,
        // callCounter 0 gives step 21, and the mirror becomes 21.
        val step = callCounter + 21
        callCounterMirror = step % 128
        val logTag = StartupController.logTag()
        val args = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0, so intN is 127; decodeText returns nothing and puts its string in
        // args[0].
        decodeText(null, "", null, 127 - Color.blue(0), args)
        // intern() returns the pooled canonical instance of the decoded text before it is logged.
        ConsoleLogger.logLong(logTag, (args[0] as String).intern())
        // The store is stamped before the resume, so the suspended caller sees the update once it
        // continues.
        SecureStore.setLastUpdated()
        // Invoke the continuation callback, resuming with the appropriate decision.
        continuation.resume(StartupController.Decision.Stop)
        // This counter step runs after the resume call returns, on whatever thread delivered
        // goBack.
        val endStep = callCounterMirror + 91
        callCounter = endStep % 128
    }

    /**
     * Logs the integrity check failure and resumes with [StartupController.Decision.Continue].
     */
    override fun navigateTo(result: HttpResult?) {
        // Same counter pattern as goBack, with a different increment and the roles of the two
        // counters swapped.
        val step = callCounterMirror + 59
        callCounter = step % 128
        val logTag = StartupController.logTag()
        val integrityFailureMessage: String?
        if (result != null) {
            // A non-null result is turned into text through CardActivationFeatureBridge for the
            // warning line.
            integrityFailureMessage = CardActivationFeatureBridge.toFeatureString(result)
        } else {
            // With a null result the message stays null, and the string template below prints it
            // as "null".
            val nullStep = callCounterMirror + 99
            callCounter = nullStep % 128
            integrityFailureMessage = null
        }
        ConsoleLogger.logWarning(logTag, "FAILURE: PlayIntegrity Check Failure - $integrityFailureMessage")
        // A failed check resumes with Continue, unlike goBack, which resumes with Stop.
        continuation.resume(StartupController.Decision.Continue)
        val endStep = callCounter + 115
        callCounterMirror = endStep % 128
    }

    /**
     * All fields here live once per class, so every callback instance reads and writes the same
     * counters and tables.
     */
    companion object {

        /**
         * Each counter pair is written crosswise: each update reads one member of the pair and
         * stores into the other, modulo 128.
         */
        private var decodeCounter = 0

        private var decodeCounterMirror = 1

        private var callCounter = 0

        private var callCounterMirror = 1

        /**
         * The character table that decodeText indexes; when it is null, the mapping pass is
         * skipped.
         */
        private var outer3: CharArray? = charArrayOf()

        /**
         * A seed value that a reflected int-to-int method turns into intValue, which is subtracted
         * from or multiplied into each decoded character.
         */
        private var outer0 = 1445548247

        /**
         * Together with outer2, this chooses the decode source: outer2 true uses key1 bytes;
         * outer2 false with outer1 true uses string1; both false uses codes.
         */
        private var outer1 = true

        private var outer2 = true

        /**
         * The difference table that decodeBytes walks to build method names.
         */
        private var keyBytes: ByteArray? = byteArrayOf()

        @Suppress("unused")
        private var tableMarker = 157

        /**
         * Decodes an obfuscated string from [codes], [key1] or [string1] and stores it in argArray[0].
         */
        private fun decodeText(codes: IntArray?, key1: String?, string1: String?, intN: Int, argArray: Array<Any?>) {
            // string1 is only read on the path where outer2 is false and outer1 is true.
            var key1CharArray: CharArray? = null
            if (string1 != null) {
                val step = decodeCounterMirror + 73
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    key1CharArray = string1.toCharArray()
                    val trap = 72 / 0
                } else {
                    key1CharArray = string1.toCharArray()
                }
            }
            // ISO-8859-1 gives one byte per char, so the byte count equals key1's length.
            var cipherBytes: ByteArray? = null
            if (key1 != null) {
                val step = decodeCounterMirror + 15
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    key1.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                cipherBytes = key1.toByteArray(Charsets.ISO_8859_1)
            }
            // userField1 holds the input length and userField2 the current output index for the
            // loops below.
            val key1Range = IndexRange()

            //  Map every key character through the cached method
            var keyChars = outer3
            // Later steps dereference keyChars with !!, so every decode path expects this table to
            // be present.
            if (keyChars != null) {
                val length = keyChars.size
                val mappedChars = CharArray(length)
                val step = decodeCounterMirror + 67
                decodeCounter = step % 128
                for (index in 0 until length) {
                    val keyChar = keyChars[index]
                    val charValue = try {
                        // On a cache miss, the class and method are resolved and then stored, so
                        // later calls reuse the same Method.
                        var method: Any? = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val targetClass = ReflectionCache.resolveClass(1569 - ImageFormat.getBitsPerPixel(0),
                                    36 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 2974).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameArgs = arrayOfNulls<Any>(1)
                            // With count 0, last is 0, so decodeBytes returns a one-byte name and
                            // never reads keyBytes.
                            decodeBytes(first.toInt(), second.toInt(), second, nameArgs)
                            // The method is looked up with a single primitive int parameter and
                            // invoked with a null receiver, so it must be static.
                            method = targetClass.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, keyChar.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps target failures in InvocationTargetException;
                        // rethrowing the cause surfaces the original exception.
                        throw e.cause ?: e
                    }
                    mappedChars[index] = charValue
                }
                // The mapped copy replaces the local only; outer3 itself is left unchanged.
                keyChars = mappedChars
            }

            val keyMask = outer0
            val intValue = try {
                var method: Any? = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val targetClass = ReflectionCache.resolveClass(ExpandableListView.getPackedPositionType(0L) + 1641,
                            35 - Color.red(0),
                            (499 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    val nameArgs = arrayOfNulls<Any>(1)
                    // Here step is 1 and count is 0, so the name is again one byte, differing from
                    // the earlier lookup only through the step term.
                    decodeBytes(first.toInt(), second.toInt(), (second - 1).toByte(), nameArgs)
                    method = targetClass.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, keyMask) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // outer2 true skips this block and falls through to the key1 byte path at the end.
            if (!outer2) {
                if (outer1) {
                    val step = decodeCounterMirror + 27
                    decodeCounter = step % 128
                    // The output has the same length as string1; a null string1 would fail here.
                    key1Range.userField1 = key1CharArray!!.size
                    val stuffKey1Chars = CharArray(key1Range.userField1)
                    key1Range.userField2 = 0

                    //  execute char stuffing; the cached method advances the index
                    while (key1Range.userField2 < key1Range.userField1) {
                        // The parity of the stepped counter decides which branch fills the current
                        // slot.
                        val loopStep = decodeCounter + 103
                        decodeCounterMirror = loopStep % 128
                        if (loopStep % 2 == 0) {
                            stuffKey1Chars[key1Range.userField2] = (keyChars!![key1CharArray[key1Range.userField1 shl key1Range.userField2].code - intN].code * intValue).toChar()
                            try {
                                var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                                if (method == null) {
                                    method = (ReflectionCache.resolveClass(69 - Color.argb(0, 0, 0, 0),
                                            TextUtils.indexOf("", '0') + 35,
                                            (52707 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1148378032, method)
                                }
                                (method as Method).invoke(null, key1Range, key1Range)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // This reads input in reverse order: for length 3, output slot 0 takes
                            // input index 2, subtracts intN to index keyChars, then subtracts
                            // intValue.
                            stuffKey1Chars[key1Range.userField2] = (keyChars!![key1CharArray[key1Range.userField1 - 1 - key1Range.userField2].code - intN].code - intValue).toChar()
                            try {
                                var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                                if (method == null) {
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    // This reduces the packed position to its sign (-1, 0 or 1)
                                    // before it is used in the class id.
                                    val classId = 69 - (if (packedPositionForGroup < 0L) -1
                                            else if (packedPositionForGroup == 0L) 0 else 1)
                                    val classLength = AndroidCharacter.getMirror('0').code - 14
                                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                    method = (ReflectionCache.resolveClass(classId, classLength,
                                            (52708 - (if (currentThreadTimeMillis < -1L) -1
                                            else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar()) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1148378032, method)
                                }
                                (method as Method).invoke(null, key1Range, key1Range)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    // The caller receives the result through argArray[0], since the function
                    // returns Unit.
                    argArray[0] = String(stuffKey1Chars)
                    return
                }

                // Reverse Sized Character Stuffing
                key1Range.userField1 = codes!!.size
                val sizedKey1Chars = CharArray(key1Range.userField1)
                key1Range.userField2 = 0
                while (key1Range.userField2 < key1Range.userField1) {
                    // The codes path reverses the input in the same way but advances the index
                    // directly, without reflection.
                    sizedKey1Chars[key1Range.userField2] = (keyChars!![codes[key1Range.userField1 - 1 - key1Range.userField2] - intN].code - intValue).toChar()
                    key1Range.userField2++
                }
                argArray[0] = String(sizedKey1Chars)
                return
            }

            val step = decodeCounterMirror + 23
            decodeCounter = step % 128
            // A null key1 would fail here, because this path needs cipherBytes.
            key1Range.userField1 = cipherBytes!!.size
            val byteKey1Chars = CharArray(key1Range.userField1)
            key1Range.userField2 = 0
            // Reverse byte stuffing; the cached method advances the index
            while (key1Range.userField2 < key1Range.userField1) {
                val loopStep = decodeCounter + 109
                decodeCounterMirror = loopStep % 128
                // Byte is signed, so each byte is widened to a possibly negative Int before intN
                // is added to form the table index.
                byteKey1Chars[key1Range.userField2] = (keyChars!![cipherBytes[key1Range.userField1 - 1 - key1Range.userField2] + intN].code - intValue).toChar()
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(69 - Color.red(0),
                                34 - TextUtils.getOffsetAfter("", 0),
                                (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, key1Range, key1Range)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            argArray[0] = String(byteKey1Chars)
        }

        /**
         * Builds a method name from [keyBytes] and stores it in args[0].
         */
        private fun decodeBytes(start: Int, step: Int, count: Byte, args: Array<Any?>) {
            // The output is a running difference: each byte is the previous value minus the next
            // source byte; for example, a start of 10 with source bytes 3 and 4 gives 10, 7, 3.
            val source = keyBytes
            // Reading begins at start * 3 + 4, so consecutive start values select source windows
            // three bytes apart.
            var sourceIndex = start * 3 + 4
            // The output holds count * 4 + 1 bytes, indexed 0 to last.
            val last = count * 4
            var value = 121 - step * 54
            val decoded = ByteArray(last + 1)
            val outIndexStart: Int
            // A null table shifts the start value and index; with count 0, the method returns
            // before the table is read.
            if (source == null) {
                outIndexStart = 0
                value += -last
                sourceIndex++
            } else {
                outIndexStart = 0
            }
            var outIndex = outIndexStart
            while (true) {
                decoded[outIndex] = value.toByte()
                if (outIndex == last) {
                    // ISO-8859-1 maps each byte to the char with the same low byte
                    args[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                // The source is read only after the first byte is written, so each additional
                // output byte consumes one table entry.
                val next = source!![sourceIndex]
                outIndex++
                value += -next
                sourceIndex++
            }
        }
    }
}
