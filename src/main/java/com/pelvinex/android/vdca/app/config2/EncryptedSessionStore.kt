/*
 * Saves four session values as one JSON string in a Preferences store and reads them back through
 * a map shared by the whole process. getSessionId fills the shared sessionMap and writes it out.
 * isRooted reloads the map from the store, and the four stored* getters each read one entry by
 * key. Every map key and preferences key is built at run time by decodeBlocks or decodeTable,
 * which hand their text back through a one-slot array. refresh compares a stored environment mark
 * with the current config and clears the store when they differ, so a later isRooted then finds no
 * saved JSON to load.
 */
package com.pelvinex.android.vdca.app.config2

import com.pelvinex.app.vbaagent.R
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mobileEnablement.module.inAppCore.InAppConfig
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * The instance holds only the Preferences store. The session map, tables and decoders live in the
 * companion, so every instance shares one set of values.
 */
class EncryptedSessionStore(private val store: Preferences) : DeviceInfo2 {

    override fun getSessionId() {
        // Decoders hand their text back in slot 0 of a one-element array rather than as a return
        // value.
        val startOut = arrayOfNulls<Any>(1)
        // The length argument comes from a framework call on a fixed input:
        // AudioTrack.getMinVolume() is 0.0f, so floatSign gives 0 and the length is 36.
        decodeBlocks(intArrayOf(), floatSign(AudioTrack.getMinVolume()) + 36, startOut)
        HttpLogger.log((startOut[0] as String).intern())
        val session = StringDecryptor.getErrorSink()
        // Each put skips a null value and leaves any entry already in the shared map, so the JSON
        // written below can mix fresh values with earlier ones.
        putUserId(session.token.deviceIdentifier)
        putSessionId(session.token.deviceKeyIdentifier)
        putDeviceToken(session.id)
        putCardToken(session.secret)
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 14 - ImageFormat.getBitsPerPixel(0), keyOut)
        // The decoded text and a string resource id both go to AppBootstrap.settingIfEmpty, and
        // its result is the preferences key. isRooted builds its read key the same way with the
        // same resource, which is how it finds this JSON.
        val sessionKey = AppBootstrap.settingIfEmpty(keyOut[0] as String, R.string.in_app_session_key)
        // A LinkedHashMap keeps first-insertion order and does not move a key that is written
        // again. The JSON therefore lists keys in the order they first entered the map, which need
        // not match the order of the puts above.
        store.putString2(sessionKey, JSONObject(sessionMap as Map<*, *>).toString())
        val endOut = arrayOfNulls<Any>(1)
        // decodeTable takes a start, a byte mask, a seed, a short shift and a table offset. This
        // call produces the closing log text.
        decodeTable(
            -84 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 91).toByte(),
            KeyEvent.normalizeMetaState(0) + 581038436,
            (TextUtils.indexOf("", '0', 0, 0) + 1).toShort(),
            KeyEvent.keyCodeFromString("") - 1756732094,
            endOut
        )
        HttpLogger.log((endOut[0] as String).intern())
    }

    /**
     * Adds userId under a key built by decodeTable. storedUserId builds its key with the same
     * routine from different argument expressions, and both must give the same text for the lookup
     * to find the entry.
     */
    private fun putUserId(userId: String?) {
        if (userId != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeTable(
                -111 - TextUtils.indexOf("", "", 0, 0),
                (floatSign(AudioTrack.getMaxVolume()) - 75).toByte(),
                581038475 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                (ViewConfiguration.getScrollBarSize() shr 8).toShort(),
                -1756732056 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                keyOut
            )
            sessionMap[(keyOut[0] as String).intern()] = userId
        }
    }

    /**
     * Stores sessionId under a key from decodeBlocks with length 17, since TextUtils.getCapsMode
     * on an empty string with no requested modes gives 0. storedSessionId passes 16 minus the -1
     * that TextUtils.indexOf returns on an empty string, which is the same 17.
     */
    private fun putSessionId(sessionId: String?) {
        if (sessionId != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), TextUtils.getCapsMode("", 0, 0) + 17, keyOut)
            sessionMap[(keyOut[0] as String).intern()] = sessionId
        }
    }

    /**
     * Stores deviceToken. MotionEvent.axisFromString returns -1 for a name it does not know, so
     * the length passed here is 10.
     */
    private fun putDeviceToken(deviceToken: String?) {
        if (deviceToken != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 9 - MotionEvent.axisFromString(""), keyOut)
            sessionMap[(keyOut[0] as String).intern()] = deviceToken
        }
    }

    /**
     * Stores cardToken the same way. As with the other puts, a null leaves the previous map entry
     * as it was.
     */
    private fun putCardToken(cardToken: String?) {
        if (cardToken != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), TextUtils.indexOf("", "", 0, 0) + 11, keyOut)
            sessionMap[(keyOut[0] as String).intern()] = cardToken
        }
    }

    // Loads the saved session values and reports whether all four are present.
    override fun isRooted(): Boolean {
        // Logs a decoded marker before the load and another after it, around the work in between.
        val startOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), (ViewConfiguration.getScrollBarSize() shr 8) + 24, startOut)
        HttpLogger.log((startOut[0] as String).intern())
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 15 - (ViewConfiguration.getJumpTapTimeout() shr 16), keyOut)
        // When getString gives null, the let chain skips the load, so the result depends only on
        // what is already in the map. Malformed saved text makes the JSONObject constructor throw
        // JSONException.
        val saved = store.getString(AppBootstrap.settingIfEmpty(keyOut[0] as String, R.string.in_app_session_key))?.let { JSONObject(it) }
        saved?.keys()?.let {
            // A saved entry overwrites a map entry with the same key, while keys found only in the
            // map are kept.
            for (key in it) {
                val value = saved.getString(key)
                sessionMap[key] = value
            }
        }
        // The && chain short-circuits, so the first missing or empty value stops the checks. For
        // example, user id "u1" and session id "" give false after two getters have run. Each
        // getter decodes its key again.
        val rc = !storedUserId().isNullOrEmpty() &&
                !storedSessionId().isNullOrEmpty() &&
                !storedDeviceToken().isNullOrEmpty() &&
                !storedCardToken().isNullOrEmpty()
        val endOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), TextUtils.lastIndexOf("", '0') + 29, endOut)
        HttpLogger.log((endOut[0] as String).intern())
        return rc
    }

    /**
     * Returns null when the key built here differs from the one putUserId built, even after a
     * save.
     */
    override fun storedUserId(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeTable(
            (ViewConfiguration.getTouchSlop() shr 8) - 111,
            (-74 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
            581038473 - TextUtils.indexOf("", '0'),
            (1 - floatSign(AudioTrack.getMaxVolume())).toShort(),
            -1756732055 - View.resolveSizeAndState(0, 0, 0),
            keyOut
        )
        return sessionMap[(keyOut[0] as String).intern()]
    }

    /**
     * Returns null when the key is absent. isRooted treats null and the empty string alike.
     */
    override fun storedSessionId(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 16 - TextUtils.indexOf("", '0'), keyOut)
        return sessionMap[(keyOut[0] as String).intern()]
    }

    /**
     * Reads the device token entry under its own decoded key.
     */
    override fun storedDeviceToken(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 10 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), keyOut)
        return sessionMap[(keyOut[0] as String).intern()]
    }

    /**
     * Reads the card token entry and gives null when nothing was stored under that key.
     */
    override fun storedCardToken(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), android.os.Process.getGidForName("") + 12, keyOut)
        return sessionMap[(keyOut[0] as String).intern()]
    }

    /**
     * Checks that the stored data belongs to the current environment and app id before it is used.
     */
    override fun refresh() {
        val startOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 26 - (ViewConfiguration.getWindowTouchSlop() shr 8), startOut)
        HttpLogger.log((startOut[0] as String).intern())
        val keyOut = arrayOfNulls<Any>(1)
        decodeTable(
            TextUtils.getOffsetAfter("", 0) - 111,
            (KeyEvent.keyCodeFromString("") + 49).toByte(),
            581038474 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toShort(),
            -1756732043 - (ViewConfiguration.getPressedStateDuration() shr 16),
            keyOut
        )
        // The mark key is built from decoded text and R.string.in_app_environment_mark_key. The
        // write below uses the same resource for its key.
        val initData = store.getString(AppBootstrap.settingIfEmpty(keyOut[0] as String, R.string.in_app_environment_mark_key))
        HttpLogger.log("ENCRYPT initData $initData")
        // currentConfig() dispatches again on each call, so this method asks for the config up to
        // six times.
        HttpLogger.log("ENCRYPT Session data " + currentConfig().environment + currentConfig().appId)
        // A changed environment or app id invalidates everything stored so far.
        if (currentConfig().environment + currentConfig().appId != initData) {
            // On first use no mark is stored, and the null never equals the concatenated String,
            // so the store is cleared and the mark is written. For example, a stored "prodA"
            // against environment "prod" and app id "B" also clears everything.
            store.clear2()
            val initOut = arrayOfNulls<Any>(1)
            decodeTable(
                -111 - Color.argb(0, 0, 0, 0),
                ((ViewConfiguration.getPressedStateDuration() shr 16) + 49).toByte(),
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 581038475,
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toShort(),
                -1756732043 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                initOut
            )
            val initKey = AppBootstrap.settingIfEmpty(initOut[0] as String, R.string.in_app_environment_mark_key)
            // Writing the new mark straight after clear2 means the next refresh with the same
            // config skips the clear.
            store.putString2(initKey, currentConfig().environment + currentConfig().appId)
        }
        val endOut = arrayOfNulls<Any>(1)
        decodeTable(
            -94 - View.resolveSize(0, 0),
            ((ViewConfiguration.getTapTimeout() shr 16) + 125).toByte(),
            TextUtils.getTrimmedLength("") + 581038436,
            floatSign(TypedValue.complexToFloat(0)).toShort(),
            ImageFormat.getBitsPerPixel(0) - 1756732030,
            endOut
        )
        HttpLogger.log((endOut[0] as String).intern())
    }

    companion object {

        /**
         * XOR_KEY is applied to table entries and seeds through toLong() xor … toInt(), so only
         * its low bits reach each value.
         */
        private const val XOR_KEY = -0x36907d1250ae207dL

        /**
         * nameTable feeds methodName and cipherKeys feeds decodeBlocks. indexMask, shiftSeed,
         * charSeed, byteTable and shortTable feed decodeTable.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var indexMask = 0
        private var cipherKeys: IntArray? = null
        private var shiftSeed = 0
        private var byteTable: ByteArray? = null
        private var shortTable: ShortArray? = null
        private var charSeed = 0

        /**
         * Companion initializers run in source order. The tables are filled here before sessionMap
         * is created below. The framework calls after them discard their results.
         */
        init {
            initNameTable()
            initTables()
            ViewConfiguration.getTapTimeout()
            ViewConfiguration.getPressedStateDuration()
            SystemClock.currentThreadTimeMillis()
            KeyEvent.normalizeMetaState(0)
            AudioTrack.getMaxVolume()
            ViewConfiguration.getGlobalActionKeyTimeout()
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            View.MeasureSpec.getSize(0)
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            TextUtils.lastIndexOf("", '0')
            Color.red(0)
            AndroidCharacter.getMirror('0')
            TextUtils.getOffsetBefore("", 0)
        }

        /**
         * Shared by every instance. Its first-insertion order becomes the key order of the saved
         * JSON.
         */
        private val sessionMap: MutableMap<String, String> = LinkedHashMap<String, String>()

        /**
         * Gives the sign of a float as -1, 0 or 1. NaN fails both tests and gives -1. For example,
         * 0.5f gives 1.
         */
        private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Passes InAppCoreManager in a one-element array, with two constants and its identity
         * hash, to dispatch and casts the result. A result of another type throws
         * ClassCastException.
         */
        private fun currentConfig(): InAppConfig {
            val args = arrayOfNulls<Any>(1)
            args[0] = InAppCoreManager
            return InAppCoreManager.dispatch(args, -542447176, 542447177, System.identityHashCode(args[0])) as InAppConfig
        }

        /**
         * Decodes an int array as 64-bit blocks, two ints per block, splitting each int into its
         * high and low 16-bit chars. Empty data returns "" at once, before any key is touched.
         */
        private fun decodeBlocks(data: IntArray, length: Int, out: Array<Any?>) {
            if (data.isEmpty()) { out[0] = ""; return }
            val state = BlockCipher()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            // Each cipher key passes through a single-int method loaded by reflection. The
            // converted keys give the count, and a second converted copy, source, supplies the
            // values copied into roundKeys.
            var keys = cipherKeys
            if (keys != null) {
                val size = keys.size
                val converted = IntArray(size)
                for (index in 0 until size) {
                    val key = keys[index]
                    val value = try {
                        // Resolved Method objects are cached in ReflectionCache.methods under a
                        // fixed id, so the class and name are looked up only on the first miss.
                        // The second loop below uses the same id and reuses this entry.
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                864 - TextUtils.indexOf("", '0', 0, 0),
                                35 - TextUtils.indexOf("", "", 0, 0),
                                (floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 43571).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(0, 0x15, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Throwable is caught and its cause rethrown, so an exception thrown
                        // inside the invoked method surfaces as itself instead of wrapped in
                        // InvocationTargetException. A failure with no cause is rethrown
                        // unchanged.
                        throw e.cause ?: e
                    }
                    converted[index] = value
                }
                keys = converted
            }
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var source = cipherKeys
            if (source != null) {
                val size = source.size
                val converted = IntArray(size)
                for (index in 0 until size) {
                    val key = source[index]
                    val value = try {
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                Color.argb(0, 0, 0, 0) + 865,
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 43571).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(0, 0x15, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = value
                }
                source = converted
            }
            // roundKeys needs at least 18 entries, because the rounds read indices 0 to 15 and the
            // output step reads 16 and 17. A shorter array makes arraycopy or the indexing throw.
            System.arraycopy(source, 0, roundKeys, 0, keyCount)
            state.index = 0
            // The loop body never increments state.index itself. The loop moves on only through
            // the reflective call at its end, which receives the state.
            while (state.index < data.size) {
                // For example, ints 0x00410042 and 0x00430044 become chars 0x0041, 0x0042, 0x0043
                // and 0x0044, giving left = 0x00410042 and right = 0x00430044.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // roundKeys is reordered by reverseKeys before the rounds and again after the
                // output step. The next block starts from the array as that second call leaves it.
                BlockCipher.reverseKeys(roundKeys)
                // Each round xors the left half with its round key and mixes it. The new right
                // half comes from a reflective call on the state and the mixed value, and the old
                // right half moves to the left.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methods.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1535 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                MotionEvent.axisFromString("") + 36,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(0, 0x16, 0, nameOut)
                            method = owner.getMethod(
                                nameOut[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-416496421, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // After the last round the halves are swapped back, then xored with the two
                // remaining keys, 16 and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Each block writes four chars starting at state.index*2, four chars for every two
                // ints, which is why chars holds twice the int count.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methods.get(-1097717680)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1926 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                            35 - TextUtils.lastIndexOf("", '0', 0, 0),
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 13116).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        methodName(0, 0x17, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is cut to length characters, dropping the rest. For example, 4 ints give
            // 8 chars, and a length of 6 keeps the first 6. A length above chars.size throws
            // StringIndexOutOfBoundsException.
            out[0] = String(chars, 0, length)
        }

        /**
         * Builds a string by walking backwards through byteTable or shortTable and adding each
         * unmasked delta to the previous char. An empty byteTable returns "" before any reflective
         * call.
         */
        private fun decodeTable(start: Int, mask: Byte, seed: Int, shift: Short, offset: Int, out: Array<Any?>) {
            if (byteTable!!.isEmpty()) { out[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            val seedBase = shiftSeed
            // count comes from a reflective two-int call on start and shiftSeed. A result of -1
            // means the count must first be read from a table.
            var count = try {
                var method = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        936 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                        -16777181 - Color.rgb(0, 0, 0),
                        (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    methodName(0, 0, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, start, seedBase) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // On -1, the byte path reads the count from byteTable at an index returned by the same
            // two-int method applied to offset and indexMask.
            val fromBytes = count == -1
            if (fromBytes) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        val entry = table[index]
                        val value = try {
                            var method = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    KeyEvent.getModifierMetaStateMask().toByte() + 936,
                                    35 - Drawable.resolveOpacity(0, 0),
                                    Drawable.resolveOpacity(0, 0).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                methodName(0, 0x36, 0, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, entry.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = value
                    }
                    table = converted
                }
                if (table != null) {
                    val bytes = byteTable
                    val mask2 = indexMask
                    val tableIndex = try {
                        var method = ReflectionCache.methods.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 936,
                                34 - TextUtils.indexOf("", '0', 0, 0),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, offset, mask2) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry and shiftSeed are unmasked with XOR_KEY, summed and narrowed to a
                    // byte, so a count read this way lies between -128 and 127.
                    count = ((bytes!![tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (shiftSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    count = ((shortTable!![offset + (indexMask.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (shiftSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or below leaves the builder empty, so the result is "".
            if (count > 0) {
                // The read position starts at offset + count - 2 plus the unmasked indexMask, one
                // further on for the byte path. It then moves down by one for each char.
                slot.position = offset + count - 2 + (indexMask.toLong() xor XOR_KEY).toInt() + (if (fromBytes) 1 else 0)
                val seedChar = charSeed
                // The reflective call receives the slot, seed, charSeed and the builder, and
                // returns the builder. slot.current then holds the first char, which is appended
                // next.
                val appended = try {
                    var method = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            floatSign(TypedValue.complexToFloat(0)) + 277,
                            35 - View.resolveSizeAndState(0, 0, 0),
                            (android.os.Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, seed, seedChar, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        converted[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = converted
                }
                val useBytes = table != null
                slot.count = 1
                // The loop reads count - 1 more entries, so the string ends up count chars long.
                // For example, previous 'A' (65) and an entry whose value plus shift, xored with
                // mask, is 3 give 'D' (68). The byte path narrows value plus shift to a byte
                // before the xor, and the short path narrows it to a short.
                while (slot.count < count) {
                    if (useBytes) {
                        val value = (byteTable!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Fills the tables read by decodeBlocks and decodeTable. The companion init calls it
         * before any decoder runs.
         */
        private fun initTables() {
            cipherKeys = intArrayOf()
            indexMask = -941341379
            shiftSeed = -1353588737
            charSeed = 1913639266
            byteTable = byteArrayOf()
        }

        /**
         * Sets the table and seed that methodName reads from.
         */
        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 39
        }

        /**
         * Builds length*2 + 1 bytes. The first byte is 122 - base, and each following byte adds
         * the next nameTable entry, starting at offset*2 + 4, to the running value. With length 0
         * the loop stores one byte and returns at once without reading nameTable.
         */
        private fun methodName(offset: Int, base: Int, length: Int, out: Array<Any?>) {
            var value = 122 - base
            val last = length * 2
            var position = offset * 2 + 4
            val table = nameTable
            val bytes = ByteArray(last + 1)
            // With no table, the start value gains last and the read position moves one further
            // on.
            if (table == null) {
                value = last + value
                position++
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // The String(bytes, hibyte) constructor with a hibyte of 0 puts each byte in
                    // the low 8 bits of a char and leaves the high byte zero.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += table!![position]
                position++
                index = next
            }
        }
    }
}
