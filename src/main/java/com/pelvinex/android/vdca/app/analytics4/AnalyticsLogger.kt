/*
 * Event logging through one shared sink. initialize builds the sink with ReportDispatcher, stores
 * a device description and a session value on it, and only then assigns it to tracker. Each
 * logging method sends nothing while tracker is null. Otherwise it fills a LinkedHashMap of
 * parameters, which always includes a formatted timestamp from checkSystemActivity, and passes a
 * ClientContext or AppInfo to tracker.handle. Map keys, event names, the date pattern and the time
 * zone ID are produced at run time by puzzleDecrypt and decryptChars, which call helpers looked up
 * by reflection and cached in ReflectionCache. Three operations go through dispatch, and all
 * methods share the mod-128 counter pairs without synchronization.
 */
package com.pelvinex.android.vdca.app.analytics4

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.AppInfo
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningServices
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Wrapper for event logging
 */
object AnalyticsLogger {
    /**
     * Byte table read by decodeName when it builds reflected method names; assigned by
     * initNameTable during init.
     */
    private var nameTable: ByteArray? = null
    private var nameSeed: Int = 0
    /**
     * Sink assigned only at the end of initialize. Every logging method reads it and sends nothing
     * while it is null.
     */
    private var tracker: EventSink? = null
    /**
     * Raw key schedule for puzzleDecrypt. Each element is passed through a reflected int-to-int
     * helper on every call before use, so the stored values are never used directly.
     */
    private var subkeys: IntArray? = null
    /**
     * maskLong, maskInt and maskChar are XORed, together with a fixed constant, into every
     * character decryptChars produces. They are set by initStaticKeys.
     */
    private var maskLong: Long = 0L
    private var maskInt: Int = 0
    private var maskChar: Char = '\u0000'
    /**
     * decodeCounter and decodeStep are rolling values kept in 0..127 by the two decoders. Their
     * parity chooses branches inside them.
     */
    private var decodeCounter: Int = 0
    private var decodeStep: Int = 0
    /**
     * stateCounter and stateIndex are rolling values kept in 0..127 by the logging methods.
     * Several methods throw when the parity of an updated sum matches their test, so changing a
     * step constant or the order of these updates changes which calls complete.
     */
    private var stateCounter: Int = 0
    private var stateIndex: Int = 0

    /**
     * The name table must be set before anything calls decodeName, and the subkeys and masks
     * before either decoder runs. This block ends with stateIndex = (0 + 63) % 128 = 63.
     */
    init {
        initNameTable()
        decodeCounter = 0
        decodeStep = 1
        stateCounter = 0
        stateIndex = 1
        initStaticKeys()
        val next = stateCounter + 63
        stateIndex = next % 128
    }

    /**
     * Routes a packed call to the implementation selected by the three keys.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, selectorA: Int, selectorB: Int, selectorC: Int): Any? {
        // The selector below reduces to selectorA + selectorB in wrapping Int arithmetic, and
        // selectorC cancels out. The three OR/NOT groups add up to exactly 470 * (A and B), which
        // offsets the 471/-470 terms. Example: 1797001223 + (-1797001221) = 2.
        val notB = selectorB.inv()
        val mixed = (selectorB or (selectorC.inv() or selectorA)).inv()
        val selector = selectorA * 471 + selectorB * 471 + (selectorA or selectorB) * -470 +
                ((selectorA.inv() or notB).inv() or (notB or selectorC).inv() or mixed) * -470 +
                ((selectorA or notB or selectorC).inv() or mixed) * 470
        // A sum of 2 routes to describeContextImpl, 1 to logStatusEventImpl, and anything else to
        // logCompoundEventImpl. logCompoundEvent passes selectors that sum to 0.
        return if (selector != 1) {
            if (selector != 2) logCompoundEventImpl(args) else describeContextImpl(args)
        } else {
            logStatusEventImpl(args)
        }
    }

    /**
     * Creates the tracker and stores the device description and session value on it.
     */
    fun initialize(context: Context) {
        // Advances the shared counter pair on entry. The matching update at the end runs only if
        // every step in between succeeds.
        val entry = stateCounter + 45
        stateIndex = entry % 128
        // The sink is created under a decoded name. Shifting a platform value right by 16 gives 0
        // for any value below 65536, so the length argument is 12 for ordinary key repeat delays.
        val dispatcher = ReportDispatcher.createLogger(
            puzzleDecrypt(intArrayOf(), 12 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()
        )
        // The description value comes from dispatch with the same selectors as describeContext
        // (sum 2), so it is the same string describeContextImpl returns.
        val descriptionKey = puzzleDecrypt(intArrayOf(), 9 - Gravity.getAbsoluteGravity(0, 0)).intern()
        dispatcher.put(
            descriptionKey,
            dispatch(arrayOf<Any?>(this, context), 1797001223, -1797001221, System.identityHashCode(this)) as String
        )
        // Decoded key for the session value. The session value is taken from a fresh session
        // created by ProvisioningServices.factory and converted to text with string interpolation.
        val sessionKey = decryptChars(
            "", KeyEvent.normalizeMetaState(0) + 2140603524, "\u0000\u0000\u0000\u0000",
            (KeyEvent.getDeadChar(0, 0) + 26244).toChar(), ""
        ).intern()
        dispatcher.put(sessionKey, "${ProvisioningServices.factory.createSession().sessionValue()}")
        // Assigned last, so if building the description or the session throws, tracker stays as it
        // was and later logging sees no new sink.
        tracker = dispatcher
        val exit = stateIndex + 1
        stateCounter = exit % 128
    }

    /**
     * Return a descriptive ID for this device
     */
    fun describeContext(context: Context): String {
        // Same route as the description stored in initialize: the selector sum is 2, which selects
        // describeContextImpl.
        return dispatch(arrayOf<Any?>(this, context), 1797001223, -1797001221, System.identityHashCode(this)) as String
    }

    /**
     * Log the given event name with optional parameters
     */
    fun logEvent(event: String, category: String, action: String = "", label: String = "") {
        // Without a sink, the method returns before any keys are decoded or the timestamp is
        // formatted.
        val dispatcher = tracker ?: return

        // LinkedHashMap keeps insertion order, so the sink receives the parameters in the order
        // they are added below.
        val values: MutableMap<String, Any> = LinkedHashMap()
        values[puzzleDecrypt(intArrayOf(), 6 - TextUtils.lastIndexOf("", '0')).intern()] = category
        // Timestamp entry. Every logging method adds checkSystemActivity() under a key decoded
        // from a 253828770-based offset.
        values[decryptChars(
            "", 253828770 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), "\u0000\u0000\u0000\u0000",
            ((KeyEvent.getMaxKeyCode() shr 16) + 54391).toChar(), ""
        ).intern()] = checkSystemActivity()
        // The action entry is added only for a non-empty action. Both branches advance the shared
        // counters, so the counter state after this call depends on whether action was given.
        if (action.length > 0) {
            val step = stateIndex + 121
            stateCounter = step % 128
            // The parity of the updated sum picks which of two expressions supplies the decoded
            // key length.
            val actionKey = if (step % 2 != 0) {
                puzzleDecrypt(intArrayOf(), 55 % (ViewConfiguration.getMaximumFlingVelocity() shr 43))
            } else {
                puzzleDecrypt(intArrayOf(), 15 - (ViewConfiguration.getMaximumFlingVelocity() shr 16))
            }
            values[actionKey.intern()] = action
        } else {
            val step = stateIndex + 105
            stateCounter = step % 128
        }
        // The label entry is added only for a non-empty label, following the same pattern as
        // action. The next sum's parity chooses the key length; in the second branch it is 10 plus
        // the sign of the maximum volume, so 11 for any positive volume.
        if (label.length > 0) {
            val step = stateCounter + 27
            stateIndex = step % 128
            val next = stateIndex + 1
            stateCounter = next % 128
            val labelKey = if (next % 2 != 0) {
                val maxVolume = AudioTrack.getMaxVolume()
                puzzleDecrypt(
                    intArrayOf(),
                    47 ushr (if (maxVolume > 1.0f) 1 else if (maxVolume == 1.0f) 0 else -1)
                )
            } else {
                val maxVolume = AudioTrack.getMaxVolume()
                puzzleDecrypt(
                    intArrayOf(),
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 10
                )
            }
            values[labelKey.intern()] = label
        } else {
            val step = stateIndex + 13
            stateCounter = step % 128
        }
        // complexToFraction(0, 0, 0) scales a zero complex value, so its sign is 0 and the seed
        // character passed below is the char with code 0.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val eventName = decryptChars(
            "", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 636997354, "\u0000\u0000\u0000\u0000",
            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(), ""
        ).intern()
        val eventCategory = decryptChars(
            "", AndroidCharacter.getMirror('0').code - 48, "\u0000\u0000\u0000\u0000",
            (28307 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(), ""
        ).intern()
        // The decoded name and category identify the record; the caller's event string goes in the
        // third position with the parameter map.
        dispatcher.handle(ClientContext(eventName, eventCategory, event, values))
    }

    /**
     * args layout from logStatusEvent through dispatch: [logger, intent, action].
     */
    private fun logStatusEventImpl(args: Array<Any?>): Any? {
        val logger = args[0] as AnalyticsLogger
        val intent = args[1] as String
        val action = args[2] as String
        val values: MutableMap<String, Any> = LinkedHashMap()
        // The timestamp is formatted before the sink check, so this work happens even when nothing
        // is sent.
        values[decryptChars(
            "", 253828770 - (ViewConfiguration.getWindowTouchSlop() shr 8), "\u0000\u0000\u0000\u0000",
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 54391).toChar(), ""
        ).intern()] = logger.checkSystemActivity()
        val dispatcher = tracker
        if (dispatcher != null) {
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val category = decryptChars(
                "", if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
                "\u0000\u0000\u0000\u0000", TextUtils.indexOf("", "", 0).toChar(), ""
            ).intern()
            val label = decryptChars(
                "", TextUtils.indexOf("", "", 0, 0) + 420027424, "\u0000\u0000\u0000\u0000",
                ((ViewConfiguration.getScrollBarSize() shr 8) + 12910).toChar(), ""
            ).intern()
            // Sends an AppInfo with a null third field, intent and action in the fourth and fifth
            // positions, and the parameter map last.
            dispatcher.handle(AppInfo(category, label, null, intent, action, values))
            return null
        }
        // Reached only when tracker is null. Only the counters change here.
        val step = stateIndex + 75
        stateCounter = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return null
    }

    /**
     * Log the given exception
     */
    fun logException(exception: Throwable) {
        // The timestamp is built before the sink check, as in logStatusEventImpl.
        val values: MutableMap<String, Any> = LinkedHashMap()
        values[decryptChars(
            "", Color.alpha(0) + 253828770, "\u0000\u0000\u0000\u0000",
            (MotionEvent.axisFromString("") + 54392).toChar(), ""
        ).intern()] = checkSystemActivity()

        val dispatcher = tracker
        if (dispatcher != null) {
            val category = puzzleDecrypt(intArrayOf(), Drawable.resolveOpacity(0, 0) + 15).intern()
            // A null exception message becomes an empty string, so the sink never receives null in
            // this position.
            val description = exception.message ?: ""
            // The first and third fields are null; the full stack trace text from
            // stackTraceToString travels as the fifth field.
            dispatcher.handle(
                AppInfo(
                    null,
                    category,
                    null,
                    description,
                    exception.stackTraceToString(),
                    values
                )
            )
        }
    }

    /**
     * Decrypts packed string data with the key schedule held in [subkeys].
     */
    private fun puzzleDecrypt(data: IntArray, length: Int): String {
        // An empty schedule yields an empty result at once. A null schedule continues to the
        // conversion below.
        if (subkeys?.isEmpty() == true) return ""
        val cipher = BlockCipher()
        val block = CharArray(4)
        // Each input Int holds two 16-bit characters, so the output has twice as many chars as
        // data has ints. The final String is cut to length.
        val output = CharArray(data.size * 2)
        var keys = subkeys
        // Works on a converted copy of subkeys; the stored array itself is never modified.
        if (keys != null) {
            val source: IntArray = keys
            val size = source.size
            val converted = IntArray(size)
            var index = 0
            while (index < size) {
                val step = decodeCounter + 17
                decodeStep = step % 128
                if (step % 2 == 0) {
                    val value = source[index]
                    converted[index] = try {
                        // The reflected helper is looked up once and cached under this id; later
                        // calls reuse the Method object.
                        var method: Any? = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                KeyEvent.getModifierMetaStateMask().toByte() + 866,
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (MotionEvent.axisFromString("") + 43572).toChar()
                            ) as Class<*>
                            // The method name comes from decodeName with seed 0x12, and the helper
                            // is static and takes one int, hence invoke(null, value).
                            method = type.getMethod(decodeName(0, 0, 0x12.toByte()), Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (error: Throwable) {
                        // Method.invoke wraps exceptions from the helper in
                        // InvocationTargetException. Rethrowing the cause lets callers see the
                        // helper's own exception. Every reflected call in this object uses the
                        // same pattern.
                        throw error.cause ?: error
                    }
                    index = 0
                    continue
                }
                val value = source[index]
                converted[index] = try {
                    var method: Any? = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            865 - Color.blue(0),
                            35 - (ViewConfiguration.getTapTimeout() shr 16),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 43572).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 0x12.toByte()), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[1145060368] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                index++
            }
            keys = converted
        }
        // The schedule length comes from the converted keys. A null subkeys fails here with a
        // NullPointerException.
        val scheduleSize = keys!!.size
        val schedule = IntArray(scheduleSize)
        // subkeys is converted a second time through the same cached helper, and the result is
        // what gets copied into schedule.
        var scheduleSource = subkeys
        if (scheduleSource != null) {
            val source: IntArray = scheduleSource
            val size = source.size
            val converted = IntArray(size)
            for (index in 0 until size) {
                val value = source[index]
                converted[index] = try {
                    var method: Any? = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            865 - TextUtils.getOffsetAfter("", 0),
                            Color.green(0) + 35,
                            (MotionEvent.axisFromString("") + 43572).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 0x12.toByte()), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[1145060368] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            scheduleSource = converted
        }
        // Copies scheduleSize entries. The rounds below read indices 0..17, so the schedule needs
        // at least 18 entries.
        System.arraycopy(scheduleSource, 0, schedule, 0, scheduleSize)
        cipher.index = 0
        // Each pass handles one 64-bit block made of data[index] and data[index + 1], so data must
        // have an even length. Nothing in the loop body writes cipher.index directly; the
        // reflected call at the end receives cipher.
        while (cipher.index < data.size) {
            block[0] = (data[cipher.index] shr 16).toChar()
            block[1] = data[cipher.index].toChar()
            block[2] = (data[cipher.index + 1] shr 16).toChar()
            block[3] = data[cipher.index + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.reverseKeys(schedule)
            for (round in 0 until 16) {
                val step = decodeCounter + 105
                decodeStep = step % 128
                // One round XORs the left half with that round's subkey and feeds it through
                // roundFunction. A reflected helper then combines that value with cipher; its
                // result becomes the new right half and the old right half becomes the left.
                cipher.left = cipher.left xor schedule[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                val result = try {
                    var method: Any? = ReflectionCache.cache[-416496421]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.loadClass(
                            1536 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            Drawable.resolveOpacity(0, 0) + 35,
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName(0, 0, 0x13.toByte()),
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache[-416496421] = method
                    }
                    (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                cipher.left = cipher.right
                cipher.right = result
            }
            // Undoes the swap from the last round, then XORs the halves with schedule[16] and
            // schedule[17].
            val swap = cipher.left
            cipher.left = cipher.right
            cipher.right = swap
            cipher.right = cipher.right xor schedule[16]
            cipher.left = cipher.left xor schedule[17]
            // ushr keeps the shift unsigned, so the top char of each half is taken without sign
            // extension.
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.reverseKeys(schedule)
            // A block at index i writes chars 2i through 2i+3. For example, blocks at i = 0 and i
            // = 2 fill chars 0–3 and 4–7.
            output[cipher.index * 2] = block[0]
            output[cipher.index * 2 + 1] = block[1]
            output[cipher.index * 2 + 2] = block[2]
            output[cipher.index * 2 + 3] = block[3]
            try {
                var method: Any? = ReflectionCache.cache[-1097717680]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1925 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        KeyEvent.getDeadChar(0, 0) + 36,
                        (KeyEvent.getModifierMetaStateMask().toByte() + 13117).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0x14.toByte()), Any::class.java, Any::class.java)
                    ReflectionCache.cache[-1097717680] = method
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // length must not exceed output.size; otherwise the String constructor throws.
        return String(output, 0, length)
    }

    /**
     * Decodes a character string using the key text, the table text and the seed values.
     */
    private fun decryptChars(keyText: String?, offset: Int, tableText: String?, seed: Char, dataText: String?): String {
        // An empty data string returns immediately, before any counters or state change.
        if (dataText == "") return ""
        val entry = decodeCounter + 93
        decodeStep = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        val data = dataText?.toCharArray()
        val table: CharArray?
        if (tableText != null) {
            val step = decodeCounter + 21
            decodeStep = step % 128
            if (step % 2 == 0) {
                tableText.toCharArray()
                throw NullPointerException()
            }
            table = tableText.toCharArray()
        } else {
            table = null
        }
        val key = keyText?.toCharArray()
        val state = DecodeState3()
        val keySize = key!!.size
        val keyCopy = CharArray(keySize)
        val tableSize = table!!.size
        val tableCopy = CharArray(tableSize)
        System.arraycopy(key, 0, keyCopy, 0, keySize)
        System.arraycopy(table, 0, tableCopy, 0, tableSize)
        // The seed is mixed into the first key char and offset is added to the third table char.
        // Only these copies change; the caller's strings stay intact.
        keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + offset).toChar()
        val dataSize = data!!.size
        val result = CharArray(dataSize)
        state.position = 0
        // Produces one output char per data char. state.position is advanced at the bottom of each
        // pass.
        while (state.position < dataSize) {
            val loopStep = decodeStep + 45
            decodeCounter = loopStep % 128
            // The table index comes from a reflected helper that reads state. It is cached under
            // its own id.
            val tableIndex = try {
                var method: Any? = ReflectionCache.cache[-134573372]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 1891,
                        34 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (633 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 2.toByte()), Any::class.java)
                    ReflectionCache.cache[-134573372] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // The key index comes from a second reflected helper on state.
            val keyIndex = try {
                var method: Any? = ReflectionCache.cache[1197667147]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectionCache.loadClass(
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 312,
                        34 - TextUtils.getTrimmedLength(""),
                        (KeyEvent.normalizeMetaState(0) + 27612).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0.toByte()), Any::class.java)
                    ReflectionCache.cache[1197667147] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // Multiplies the key char at position % 4 by 32718. For position 5, for example, that
            // uses keyCopy[1].
            val keyProduct = keyCopy[state.position % 4].code * 32718
            val tableChar = tableCopy[tableIndex]
            // Updates state from the key product and the selected table char. Its return value is
            // not used, only its effect on state.
            try {
                var method: Any? = ReflectionCache.cache[326162110]
                if (method == null) {
                    val classIndex = 1108 - View.getDefaultSize(0, 0)
                    val classSize = TextUtils.indexOf("", '0', 0, 0) + 36
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.loadClass(
                        classIndex, classSize,
                        (42736 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    method = type.getMethod(
                        decodeName(0, 0, 1.toByte()),
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[326162110] = method
                }
                (method as Method).invoke(null, state, keyProduct, tableChar.code)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            val mixProduct = keyCopy[keyIndex].code * 32718
            val sourceChar = tableCopy[tableIndex]
            // Builds a replacement char from the product for keyIndex and the table char. It is
            // written back into the table at keyIndex, and state.current replaces the key char
            // there.
            val mixedChar = try {
                var method: Any? = ReflectionCache.cache[115901644]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        View.resolveSizeAndState(0, 0, 0) + 103,
                        35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[115901644] = method
                }
                (method as Method).invoke(null, mixProduct, sourceChar.code) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            tableCopy[keyIndex] = mixedChar
            keyCopy[keyIndex] = state.current
            val position = state.position
            val dataChar = data[state.position]
            // Every term is XORed with the same 64-bit constant and the result is cut to a Char.
            // Only the low 16 bits of each term reach the output, so the long, int and char masks
            // act as 16-bit masks.
            val mask = -0x3d15a21d1ac8b3cbL
            result[position] = (keyCopy[keyIndex].code xor dataChar.code).toLong()
                .xor(maskLong xor mask)
                .xor((maskInt.toLong() xor mask).toInt().toLong())
                .xor((maskChar.code.toLong() xor mask).toInt().toChar().code.toLong())
                .toInt().toChar()
            state.position++
            val tail = decodeCounter + 59
            // The counter is updated after each character, so the parity tests in later calls
            // depend on how many characters were decoded.
            decodeStep = tail % 128
        }
        return String(result)
    }

    /**
     * Sends a record with a decoded name and category whose map holds the timestamp and the label.
     */
    fun logTimedEvent(event: String, label: String) {
        val entry = stateIndex + 39
        stateCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        // For a scroll bar size below 256 the shift gives 0, so the offset is exactly 253828770,
        // the same base used for the timestamp key elsewhere.
        val timestampOffset = 253828770 - (ViewConfiguration.getScrollBarSize() shr 8)
        val maxVolume = AudioTrack.getMaxVolume()
        values[decryptChars(
            "", timestampOffset, "\u0000\u0000\u0000\u0000",
            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 54390).toChar(), ""
        ).intern()] = checkSystemActivity()
        values[decryptChars(
            "", Color.green(0) - 1303176075, "\u0000\u0000\u0000\u0000",
            ExpandableListView.getPackedPositionType(0L).toChar(), ""
        ).intern()] = label
        // elapsedRealtimeNanos is positive on a running device, so the sign term is 1 and the
        // offset becomes 0.
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val eventName = decryptChars(
            "", (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1,
            "\u0000\u0000\u0000\u0000", View.combineMeasuredStates(0, 0).toChar(), ""
        ).intern()
        val eventCategory = decryptChars(
            "", ViewConfiguration.getDoubleTapTimeout() shr 16, "\u0000\u0000\u0000\u0000",
            (-1 - TextUtils.indexOf("", '0')).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, event, values))
        val exit = stateIndex + 43
        stateCounter = exit % 128
        if (exit % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Same shape as logTimedEvent, but the second entry carries action instead of label.
     */
    fun logValueEvent(event: String, action: String) {
        val entry = stateIndex + 61
        stateCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        values[decryptChars(
            "", 253828770 - (android.os.Process.myTid() shr 22), "\u0000\u0000\u0000\u0000",
            (ExpandableListView.getPackedPositionChild(0L) + 54392).toChar(), ""
        ).intern()] = checkSystemActivity()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        values[decryptChars(
            "",
            -1303176076 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
            "\u0000\u0000\u0000\u0000", TextUtils.getOffsetBefore("", 0).toChar(), ""
        ).intern()] = action
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val eventName = decryptChars(
            "",
            if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1,
            "\u0000\u0000\u0000\u0000", (55915 - Drawable.resolveOpacity(0, 0)).toChar(), ""
        ).intern()
        val eventCategory = decryptChars(
            "", TextUtils.getOffsetAfter("", 0), "\u0000\u0000\u0000\u0000", Color.green(0).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, event, values))
        val exit = stateIndex + 5
        stateCounter = exit % 128
    }

    /**
     * The category is passed through unchanged and only the event name is decoded. The map holds
     * action, timestamp and label in that order.
     */
    fun logBasicEvent(event: String, category: String, action: String, label: String) {
        val entry = stateIndex + 99
        stateCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        // getElapsedCpuTime is normally positive, so the key length is 11, matching the action key
        // length used in other methods.
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        values[puzzleDecrypt(
            intArrayOf(),
            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 10
        ).intern()] = action
        values[decryptChars(
            "", View.resolveSizeAndState(0, 0, 0) + 253828770, "\u0000\u0000\u0000\u0000",
            (TextUtils.indexOf("", "", 0) + 54391).toChar(), ""
        ).intern()] = checkSystemActivity()
        values[decryptChars(
            "", TextUtils.getOffsetAfter("", 0) - 1303176075, "\u0000\u0000\u0000\u0000",
            Color.argb(0, 0, 0, 0).toChar(), ""
        ).intern()] = label
        val eventName = decryptChars(
            "", ViewConfiguration.getWindowTouchSlop() shr 8, "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, category, event, values))
        val exit = stateCounter + 5
        stateIndex = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds the largest map: action, a fixed type value, value, a fixed source value, label,
     * timestamp and count.
     */
    fun logDetailedEvent(event: String, category: String, action: String, label: String, value: String, count: String) {
        val entry = stateCounter + 119
        stateIndex = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        values[puzzleDecrypt(
            intArrayOf(),
            (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 10
        ).intern()] = action
        val typeKey = decryptChars(
            "", KeyEvent.normalizeMetaState(0), "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), ""
        ).intern()
        // A fixed value decoded from one two-int block. TextUtils.indexOf returns -1 when the char
        // is absent, so the length is 3 of the 4 chars produced.
        values[typeKey] = puzzleDecrypt(
            intArrayOf(-1895526207, -486420093), TextUtils.indexOf("", '0', 0) + 4
        ).intern()
        values[puzzleDecrypt(intArrayOf(), TextUtils.indexOf("", "", 0, 0) + 13).intern()] = value
        val complexToFloat = TypedValue.complexToFloat(0)
        val sourceKey = puzzleDecrypt(
            intArrayOf(),
            10 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        ).intern()
        values[sourceKey] = puzzleDecrypt(intArrayOf(), View.MeasureSpec.getSize(0) + 9).intern()
        values[puzzleDecrypt(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 14).intern()] = label
        values[decryptChars(
            "", 253828770 - (ViewConfiguration.getKeyRepeatDelay() shr 16), "\u0000\u0000\u0000\u0000",
            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 54391).toChar(), ""
        ).intern()] = checkSystemActivity()
        values[decryptChars(
            "", -1319953291 - Color.rgb(0, 0, 0), "\u0000\u0000\u0000\u0000",
            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(), ""
        ).intern()] = count
        // Uses the same decode expression as the dispatcher name in initialize.
        val eventName = puzzleDecrypt(intArrayOf(), 12 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()
        dispatcher.handle(ClientContext(eventName, category, event, values))
        val exit = stateCounter + 95
        stateIndex = exit % 128
        if (exit % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * args layout from logCompoundEvent through dispatch: [logger, intent, action, name, value].
     */
    private fun logCompoundEventImpl(args: Array<Any?>): Any? {
        val intent = args[1] as String
        val action = args[2] as String
        val name = args[3] as String
        val value = args[4] as String
        val entry = stateIndex + 65
        stateCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return null

        val values: MutableMap<String, Any> = LinkedHashMap()
        val timestampOffset = android.os.Process.getGidForName("") + 253828771
        val scrollFriction = ViewConfiguration.getScrollFriction()
        values[decryptChars(
            "", timestampOffset, "\u0000\u0000\u0000\u0000",
            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 54390).toChar(), ""
        ).intern()] = checkSystemActivity()
        val typeKey = decryptChars(
            "", ViewConfiguration.getTouchSlop() shr 8, "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getTouchSlop() shr 8).toChar(), ""
        ).intern()
        // getPackedPositionGroup(0L) is 0, so this decodes 3 chars from the same two-int block
        // used in logDetailedEvent.
        values[typeKey] = puzzleDecrypt(
            intArrayOf(-1895526207, -486420093), 3 - ExpandableListView.getPackedPositionGroup(0L)
        ).intern()
        values[puzzleDecrypt(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 13).intern()] = name
        val sourceKey = puzzleDecrypt(intArrayOf(), (android.os.Process.myTid() shr 22) + 10).intern()
        values[sourceKey] = puzzleDecrypt(intArrayOf(), 9 - View.resolveSize(0, 0)).intern()
        values[puzzleDecrypt(intArrayOf(), 14 - (android.os.Process.myTid() shr 22)).intern()] = action
        val maxVolume = AudioTrack.getMaxVolume()
        values[decryptChars(
            "", (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1303176076,
            "\u0000\u0000\u0000\u0000", KeyEvent.keyCodeFromString("").toChar(), ""
        ).intern()] = value
        val eventName = decryptChars(
            "", Color.green(0) - 378557640, "\u0000\u0000\u0000\u0000",
            (63912 - Drawable.resolveOpacity(0, 0)).toChar(), ""
        ).intern()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val eventCategory = decryptChars(
            "", if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
            "\u0000\u0000\u0000\u0000", (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), ""
        ).intern()
        // The intent goes in the third position, where other methods put their event argument.
        dispatcher.handle(ClientContext(eventName, eventCategory, intent, values))
        val exit = stateCounter + 29
        stateIndex = exit % 128
        return null
    }

    /**
     * There is no event parameter: category fills the third ClientContext position. The map holds
     * source, action, label, timestamp, type and value.
     */
    fun logFullEvent(category: String, action: String, label: String, value: String) {
        val entry = stateCounter + 13
        stateIndex = entry % 128
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val sourceKey = puzzleDecrypt(
            intArrayOf(),
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 9
        ).intern()
        values[sourceKey] = puzzleDecrypt(intArrayOf(), 9 - (android.os.Process.myPid() shr 22)).intern()
        values[puzzleDecrypt(intArrayOf(), (ViewConfiguration.getScrollBarSize() shr 8) + 14).intern()] = action
        values[puzzleDecrypt(intArrayOf(), TextUtils.lastIndexOf("", '0', 0) + 14).intern()] = label
        val timestampOffset = View.resolveSizeAndState(0, 0, 0) + 253828770
        val scrollFriction1 = ViewConfiguration.getScrollFriction()
        values[decryptChars(
            "", timestampOffset, "\u0000\u0000\u0000\u0000",
            ((if (scrollFriction1 > 0.0f) 1 else if (scrollFriction1 == 0.0f) 0 else -1) + 54390).toChar(), ""
        ).intern()] = checkSystemActivity()
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val typeKey = decryptChars(
            "",
            if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1,
            "\u0000\u0000\u0000\u0000", (TextUtils.lastIndexOf("", '0') + 1).toChar(), ""
        ).intern()
        // Decodes the same fixed type block as logDetailedEvent and logCompoundEventImpl, with a
        // length that depends on the modifier meta state mask.
        values[typeKey] = puzzleDecrypt(
            intArrayOf(-1895526207, -486420093), 2 - KeyEvent.getModifierMetaStateMask().toByte()
        ).intern()
        values[decryptChars(
            "", -1303176075 - (ViewConfiguration.getWindowTouchSlop() shr 8), "\u0000\u0000\u0000\u0000",
            ExpandableListView.getPackedPositionType(0L).toChar(), ""
        ).intern()] = value
        val eventName = puzzleDecrypt(intArrayOf(), TextUtils.indexOf("", "") + 12).intern()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val eventCategory = decryptChars(
            "", -1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
            "\u0000\u0000\u0000\u0000", (ViewConfiguration.getScrollBarSize() shr 8).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, category, values))
        val exit = stateIndex + 19
        stateCounter = exit % 128
    }

    /**
     * The detail entry is optional: it is added only when detail is non-empty, and both its key
     * and value order come after the timestamp.
     */
    fun logExtendedEvent(
        event: String,
        category: String,
        action: String,
        label: String,
        value: String,
        detail: String = ""
    ) {
        val entry = stateIndex + 57
        stateCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        values[puzzleDecrypt(intArrayOf(), 7 - (KeyEvent.getMaxKeyCode() shr 16)).intern()] = category
        val typeKey = decryptChars(
            "", TextUtils.getCapsMode("", 0, 0), "\u0000\u0000\u0000\u0000",
            (-1 - MotionEvent.axisFromString("")).toChar(), ""
        ).intern()
        // Unlike the other type values, this one comes from decryptChars rather than the two-int
        // puzzleDecrypt block.
        values[typeKey] = decryptChars(
            "", 905964722 - ExpandableListView.getPackedPositionType(0L), "\u0000\u0000\u0000\u0000",
            (TextUtils.lastIndexOf("", '0', 0) + 51900).toChar(), ""
        ).intern()
        values[puzzleDecrypt(intArrayOf(), 12 - KeyEvent.getModifierMetaStateMask().toByte()).intern()] = action
        values[puzzleDecrypt(intArrayOf(), Color.blue(0) + 10).intern()] = label
        values[puzzleDecrypt(intArrayOf(), 14 - TextUtils.indexOf("", '0', 0)).intern()] = value
        values[decryptChars(
            "", 253828770 - (ViewConfiguration.getTouchSlop() shr 8), "\u0000\u0000\u0000\u0000",
            (TextUtils.indexOf("", '0', 0) + 54392).toChar(), ""
        ).intern()] = checkSystemActivity()
        // The counters advance only when detail is present, so omitting detail leaves them as set
        // at entry.
        if (detail.length > 0) {
            val step = stateIndex + 113
            stateCounter = step % 128
            values[puzzleDecrypt(intArrayOf(), (ViewConfiguration.getDoubleTapTimeout() shr 16) + 15).intern()] = detail
        }
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val eventName = puzzleDecrypt(
            intArrayOf(),
            12 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        ).intern()
        val eventCategory = decryptChars(
            "", KeyEvent.getDeadChar(0, 0), "\u0000\u0000\u0000\u0000",
            (TextUtils.indexOf("", '0', 0, 0) + 28308).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, event, values))
    }

    /**
     * The caller's event is sent as the record name and intent in the third position. The map
     * holds only the timestamp.
     */
    fun logNamedEvent(event: String, intent: String) {
        val entry = stateCounter + 9
        stateIndex = entry % 128
        val dispatcher = tracker ?: return

        val values: MutableMap<String, Any> = LinkedHashMap()
        values[decryptChars(
            "", TextUtils.indexOf("", "", 0) + 253828770, "\u0000\u0000\u0000\u0000",
            (54391 - TextUtils.indexOf("", "", 0, 0)).toChar(), ""
        ).intern()] = checkSystemActivity()
        val categoryOffset = (android.os.Process.getThreadPriority(0) + 20) shr 6
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val eventCategory = decryptChars(
            "", categoryOffset, "\u0000\u0000\u0000\u0000",
            (16437 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(event, eventCategory, intent, values))
        val exit = stateCounter + 107
        stateIndex = exit % 128
    }

    /**
     * With no sink, the method updates the counters and returns without building a map.
     */
    fun logPairEvent(event: String, dimension: String) {
        val entry = stateIndex + 119
        stateCounter = entry % 128
        val dispatcher = tracker
        if (dispatcher == null) {
            val exit = stateCounter + 125
            stateIndex = exit % 128
            if (exit % 2 == 0) {
                throw NullPointerException()
            }
            return
        }

        val values: MutableMap<String, Any> = LinkedHashMap()
        // The dimension value is stored under a key whose length comes from the long-press timeout
        // shifted right by 16 plus 11.
        values[puzzleDecrypt(intArrayOf(), (ViewConfiguration.getLongPressTimeout() shr 16) + 11).intern()] = dimension
        values[decryptChars(
            "", 253828770 - TextUtils.getOffsetBefore("", 0), "\u0000\u0000\u0000\u0000",
            (54391 - KeyEvent.getDeadChar(0, 0)).toChar(), ""
        ).intern()] = checkSystemActivity()
        val typeKey = decryptChars(
            "", View.MeasureSpec.makeMeasureSpec(0, 0), "\u0000\u0000\u0000\u0000",
            (Color.alpha(0) + 64694).toChar(), ""
        ).intern()
        // Fixed type and source values: both are decoded rather than taken from the arguments.
        values[typeKey] = puzzleDecrypt(intArrayOf(), 16 - View.combineMeasuredStates(0, 0)).intern()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val sourceKey = puzzleDecrypt(
            intArrayOf(),
            7 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
        ).intern()
        values[sourceKey] = puzzleDecrypt(intArrayOf(), Gravity.getAbsoluteGravity(0, 0) + 15).intern()
        val eventName = decryptChars(
            "", 590459682 - Drawable.resolveOpacity(0, 0), "\u0000\u0000\u0000\u0000",
            (26439 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(), ""
        ).intern()
        val eventCategory = decryptChars(
            "", TextUtils.getTrimmedLength(""), "\u0000\u0000\u0000\u0000",
            (28306 - TextUtils.indexOf("", '0')).toChar(), ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, event, values))
    }

    /**
     * Same shape as logPairEvent, with action in place of dimension and intent as the third record
     * field.
     */
    fun logMeasuredEvent(intent: String, action: String) {
        val entry = stateCounter + 113
        stateIndex = entry % 128
        val dispatcher = tracker
        if (dispatcher == null) {
            val exit = stateCounter + 21
            stateIndex = exit % 128
            if (exit % 2 == 0) {
                throw NullPointerException()
            }
            return
        }

        val values: MutableMap<String, Any> = LinkedHashMap()
        values[puzzleDecrypt(intArrayOf(), 11 - (android.os.Process.myPid() shr 22)).intern()] = action
        values[decryptChars(
            "", 253828770 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), "\u0000\u0000\u0000\u0000",
            ((KeyEvent.getMaxKeyCode() shr 16) + 54391).toChar(), ""
        ).intern()] = checkSystemActivity()
        val typeKey = decryptChars(
            "", Color.red(0), "\u0000\u0000\u0000\u0000",
            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 64694).toChar(), ""
        ).intern()
        values[typeKey] = puzzleDecrypt(intArrayOf(), View.resolveSizeAndState(0, 0, 0) + 16).intern()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val sourceKey = puzzleDecrypt(
            intArrayOf(),
            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 5
        ).intern()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        values[sourceKey] = puzzleDecrypt(
            intArrayOf(),
            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 16
        ).intern()
        val eventName = decryptChars(
            "", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1426648607, "\u0000\u0000\u0000\u0000",
            (-16720346 - Color.rgb(0, 0, 0)).toChar(), ""
        ).intern()
        val mode = View.MeasureSpec.getMode(0)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val eventCategory = decryptChars(
            "", mode, "\u0000\u0000\u0000\u0000",
            (28308 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
            ""
        ).intern()
        dispatcher.handle(ClientContext(eventName, eventCategory, intent, values))
    }

    /**
     * A thin wrapper around dispatch: the selectors sum to 0, so logCompoundEventImpl runs. The
     * identity hash as third selector does not affect the choice.
     */
    fun logCompoundEvent(intent: String, action: String, name: String, value: String) {
        dispatch(arrayOf<Any?>(this, intent, action, name, value), -597639088, 597639088, System.identityHashCode(this))
    }

    /**
     * The selectors sum to 1, which routes to logStatusEventImpl.
     */
    fun logStatusEvent(intent: String, action: String) {
        dispatch(arrayOf<Any?>(this, intent, action), 1922909660, -1922909659, System.identityHashCode(this))
    }

    /**
     * Current time formatted for event payloads
     */
    private fun checkSystemActivity(): String {
        // Builds a new SimpleDateFormat on every call. That class is not thread-safe, so instances
        // are not shared between callers.
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val pattern = decryptChars(
            "", (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1118193125,
            "\u0000\u0000\u0000\u0000", View.MeasureSpec.getMode(0).toChar(), ""
        ).intern()
        // Locale.US keeps digits and any month or day names independent of the device language.
        val format = SimpleDateFormat(pattern, Locale.US)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad decoded
        // ID still formats, just in GMT.
        format.timeZone = TimeZone.getTimeZone(
            puzzleDecrypt(
                intArrayOf(-1148323461, -1890014232),
                4 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
            ).intern()
        )
        val timestamp = format.format(Date(System.currentTimeMillis()))
        val exit = stateCounter + 31
        stateIndex = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return timestamp
    }

    /**
     * Reads two system properties, logs them and reports whether either one is set.
     */
    private fun checkSystemProperties(): Boolean {
        // Returns true when either property is set to a non-empty value, false otherwise.
        var detected = false
        try {
            val property = System.getProperty(
                decryptChars(
                    "", ViewConfiguration.getDoubleTapTimeout() shr 16, "\u0000\u0000\u0000\u0000",
                    (TextUtils.indexOf("", '0') + 33977).toChar(), ""
                ).intern()
            )
            val property1 = System.getProperty(
                puzzleDecrypt(intArrayOf(), (ViewConfiguration.getLongPressTimeout() shr 16) + 14).intern()
            )
            // The first property counts only if it is non-null and non-empty. The second is
            // checked only when the first did not count.
            var found = false
            if (property != null) {
                val step = stateCounter + 31
                stateIndex = step % 128
                // The parity of the updated sum decides whether the first property's length is
                // checked.
                if (step % 2 != 0) {
                    found = property.length > 0
                } else {
                    throw ArithmeticException("/ by zero")
                }
            }
            if (found) {
                val next = stateCounter + 53
                stateIndex = next % 128
                val after = stateIndex + 67
                stateCounter = after % 128
                detected = true
            } else if (property1 != null && property1.length > 0) {
                detected = true
            }
            // Both raw property values are sent to HttpLogger, and null values appear as the text
            // null.
            HttpLogger.log("" + property + " " + property1)
            return detected
        } catch (e: Exception) {
            // Any exception while reading the properties is logged by message, and the method
            // returns the flag as set so far, which is false if the first read failed.
            HttpLogger.log("" + e.localizedMessage)
            return detected
        }
    }

    /**
     * args layout from dispatch: [logger, context]. The context is taken from args but not read
     * below.
     */
    private fun describeContextImpl(args: Array<Any?>): Any? {
        val logger = args[0] as AnalyticsLogger
        val context = args[1] as Context
        val entry = stateCounter + 29
        stateIndex = entry % 128
        var description: String
        // The parity of the updated sum chooses between two decode calls with different offsets
        // and seeds.
        if (entry % 2 == 0) {
            description = decryptChars(
                "", 1991007926 % TextUtils.getCapsMode("", 0, 1), "\u0000\u0000\u0000\u0000",
                (30663 ushr Drawable.resolveOpacity(0, 1)).toChar(), ""
            ).intern()
        } else {
            description = decryptChars(
                "", TextUtils.getCapsMode("", 0, 0) + 1991007926, "\u0000\u0000\u0000\u0000",
                (Drawable.resolveOpacity(0, 0) + 30796).toChar(), ""
            ).intern()
        }
        if (logger.checkSystemProperties()) {
            description = description + ""
        }
        // The returned description is also sent to HttpLogger.
        HttpLogger.log("" + description)
        val exit = stateIndex + 69
        stateCounter = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return description
    }

    /**
     * Sets the key schedule and the three masks the decoders depend on. init calls it after
     * initNameTable and before any decoding.
     */
    internal fun initStaticKeys() {
        subkeys = intArrayOf()
        maskLong = -4401602456711640011L
        maskInt = -449360843
        maskChar = '\ub17e'
    }

    /**
     * Sets the byte table decodeName reads.
     */
    internal fun initNameTable() {
        nameTable = byteArrayOf()
        nameSeed = 197
    }

    /**
     * Rebuilds a reflected member name from [nameTable].
     */
    private fun decodeName(first: Int, second: Int, seed: Byte): String {
        // Output length is 2 * second + 1 bytes and reading starts at table index 4 - 2 * first.
        // The first byte is 119 - seed, and each later byte subtracts the next table byte from the
        // previous value. With second = 0, as in every call here, only one byte is written and the
        // method returns before reading the table.
        val size = second * 2 + 1
        var position = 4 - first * 2
        val table = nameTable
        var value = 119 - seed
        val bytes = ByteArray(size)
        var written = 0
        var step: Int
        // A null table sets the step to size. With size 1 the single byte written is 118 - seed
        // instead of 119 - seed.
        if (table == null) {
            step = size
        } else {
            bytes[written++] = value.toByte()
            if (written == size) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            step = table[position].toInt()
        }
        // Each pass writes one byte; the loop stops once size bytes exist.
        while (true) {
            value -= step
            position++
            bytes[written++] = value.toByte()
            if (written == size) {
                break
            }
            // Reads the next step from the table. A null table here throws, which can only happen
            // when size is greater than 1.
            step = table!![position].toInt()
        }
        // ISO-8859-1 maps each byte to the char with the same unsigned value, so byte values map
        // directly to char codes 0–255.
        return String(bytes, Charsets.ISO_8859_1)
    }
}
