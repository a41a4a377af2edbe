/*
 * Holds the system device policy service and the component name of the nested admin receiver,
 * shared through a lazily created instance. The companion rebuilds strings from encoded data:
 * decodeString runs pairs of ints through a sixteen-round Feistel-style block loop whose helpers
 * are found by reflection, named by decodeMethodName and cached in ReflectionCache.methodCache.
 * The nested receiver logs a decoded message through HttpLogger in each of its five enable,
 * disable and password callbacks before delegating to DeviceAdminReceiver. Its onReceive passes an
 * intent to the base class only when the action equals a decoded string. Its own companion decodes
 * those messages against a character grid.
 */
package com.pelvinex.mobileEnablement.payinstoreui.receiver

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Pairs a DevicePolicyManager with the ComponentName of DeviceAdminPolicyReceiver. Both are fixed
 * once the constructor has run.
 */
public class DeviceAdminPolicy {
    /**
     * Assigned once in the constructor. The non-null cast there throws if the service lookup
     * returns null or returns another type.
     */
    private var devicePolicyManager: DevicePolicyManager
    public val componentName: ComponentName

    constructor(context: Context) {
        val serviceName = arrayOfNulls<Any>(1)
        // decodeString writes its text into serviceName[0]. The length argument is computed at
        // runtime from ViewConfiguration. With an empty encoded array, decodeString stores an
        // empty string and returns before any key or reflection work.
        decodeString(intArrayOf(), 13 - (ViewConfiguration.getTouchSlop() shr 8), serviceName)
        // The decoded name is interned. If it is empty, the service name is read from the
        // device_policy_service_name string resource instead.
        devicePolicyManager = context.getSystemService((serviceName[0] as String).intern().ifEmpty { context.getString(R.string.device_policy_service_name) }) as DevicePolicyManager
        // The component refers to the nested receiver class within the package of the given
        // context.
        componentName = ComponentName(context, DeviceAdminPolicyReceiver::class.java)
    }

    companion object {
        /**
         * Shared instance built on the first getInstance call. The constructor keeps no reference
         * to the context it was given.
         */
        private var instance: DeviceAdminPolicy? = null

        // Seed bytes from which the names of reflected methods are rebuilt.
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed: Int = 99

        // Encoded round keys used by decodeString.
        private var keyTable: IntArray? = intArrayOf()

        /**
         * Returns the same object on every call after the first. Contexts passed on later calls
         * are not used.
         */
        public fun getInstance(context: Context): DeviceAdminPolicy? {
            if (instance == null) {
                instance = DeviceAdminPolicy(context)
            }
            return instance
        }

        // Decrypts pairs of encoded ints into characters with a 16-round block cipher
        // and stores the first `length` characters in out[0].
        private fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>) {
            // Empty input returns at once, so keyTable and the reflected helpers are never
            // touched.
            if (encoded.isEmpty()) { out[0] = ""; return }
            val block = BlockCipher()
            val chars = CharArray(4)
            // Each encoded int carries two 16-bit chars, so n ints give 2n chars. For example,
            // four ints fill eight slots, and only the first length of them end up in the String.
            val result = CharArray(encoded.size * 2)
            // Each keyTable entry is passed through a reflected static int-to-int helper. If
            // keyTable is null, the array stays null and the later !! throws.
            var decodedKeys = keyTable
            if (decodedKeys != null) {
                val keys = IntArray(decodedKeys.size)
                for (index in decodedKeys.indices) {
                    keys[index] = try {
                        // The Method is looked up once and stored under this integer key. The
                        // second key loop below uses the same key, so whichever loop runs first
                        // fills the cache for both.
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            // The owner class comes from three arguments computed at runtime. The
                            // method name is rebuilt by decodeMethodName, and the method takes one
                            // primitive int.
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 865,
                                36 - SystemClock.elapsedRealtime().compareTo(0L),
                                (Process.getGidForName("") + 43572).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, -1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, decodedKeys[index]) as Int
                    } catch (error: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException. Rethrowing the cause surfaces the helper's
                        // own exception, and the error itself is rethrown when it has no cause.
                        throw error.cause ?: error
                    }
                }
                decodedKeys = keys
            }
            // keyCount comes from the first processed copy, and roundKeys is sized to match it.
            val keyCount = decodedKeys!!.size
            val roundKeys = IntArray(keyCount)
            // keyTable is processed a second time into a separate array. This second copy is the
            // one copied into roundKeys.
            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val keys = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    keys[index] = try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 865,
                                35 - TextUtils.indexOf("", ""),
                                (TextUtils.getTrimmedLength("") + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, -1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, sourceKeys[index]) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                sourceKeys = keys
            }
            // Both processed arrays have keyTable's length, so the copy covers the whole array.
            // roundKeys must hold at least 18 entries, because indices 16 and 17 are read after
            // the rounds.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            // block.index is the position of the current pair in encoded. A pass reads
            // encoded[index] and encoded[index + 1] and fills result[2*index] through
            // result[2*index + 3]; an index of 2, for instance, fills result[4..7].
            block.index = 0
            while (block.index < encoded.size) {
                // Each int is split into its high and low 16-bit halves as chars and then
                // rejoined. As a result, left equals encoded[index] and right equals encoded[index
                // + 1] bit for bit.
                chars[0] = (encoded[block.index] shr 16).toChar()
                chars[1] = encoded[block.index].toChar()
                chars[2] = (encoded[block.index + 1] shr 16).toChar()
                chars[3] = encoded[block.index + 1].toChar()
                block.left = (chars[0].code shl 16) + chars[1].code
                block.right = (chars[2].code shl 16) + chars[3].code
                // expandKeys is applied to roundKeys before the rounds of every pair and again
                // after them. Whatever it changes therefore carries over from one pair to the
                // next.
                BlockCipher.expandKeys(roundKeys)
                // In each round, left is combined with round key i and passed through
                // BlockCipher.mix and the reflected combiner. The halves then rotate: the old
                // right becomes left, and the combiner's result becomes the new right.
                for (round in 0 until 16) {
                    block.left = block.left xor roundKeys[round]
                    val mixed = BlockCipher.mix(block.left)
                    val next = try {
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 1535,
                                35 - Color.argb(0, 0, 0, 0),
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 1, -1, name)
                            method = owner.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    block.left = block.right
                    block.right = next
                }
                // Swapping after the last round undoes its rotation. Right is then XORed with key
                // 16 and left with key 17, completing the Feistel layout.
                val swap = block.left
                block.left = block.right
                block.right = swap
                block.right = block.right xor roundKeys[16]
                block.left = block.left xor roundKeys[17]
                // ushr splits each half without sign extension, and toChar keeps the low 16 bits.
                // Each 32-bit half therefore yields two chars.
                chars[0] = (block.left ushr 16).toChar()
                chars[1] = block.left.toChar()
                chars[2] = (block.right ushr 16).toChar()
                chars[3] = block.right.toChar()
                BlockCipher.expandKeys(roundKeys)
                result[block.index * 2] = chars[0]
                result[block.index * 2 + 1] = chars[1]
                result[block.index * 2 + 2] = chars[2]
                result[block.index * 2 + 3] = chars[3]
                // A second reflected helper receives the block at the end of every pair.
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 1925,
                            36 - Drawable.resolveOpacity(0, 0),
                            (13116 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        // The name seed is read from methodNameBytes[2], so that table must hold
                        // at least three bytes whenever this lookup runs.
                        val seed = methodNameBytes!![2]
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, seed, (seed - 3).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, block, block)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Only the first length chars are kept. The String constructor throws if length is
            // negative or above 2 * encoded.size.
            out[0] = String(result, 0, length)
        }

        // Rebuilds a method name by summing up bytes of methodNameBytes.
        private fun decodeMethodName(lengthSeed: Byte, valueSeed: Byte, offsetSeed: Byte, out: Array<Any?>) {
            // The name has lengthSeed * 3 + 1 bytes, and its first byte is 101 - valueSeed. Each
            // later byte adds methodNameBytes[offset] to the previous value, with offset
            // pre-incremented from offsetSeed + 4. For example, lengthSeed 1 with offsetSeed -1
            // gives four bytes built from table[4], table[5] and table[6].
            var offset = offsetSeed + 4
            val length = lengthSeed * 3 + 1
            var value = 101 - valueSeed
            val table = methodNameBytes
            val bytes = ByteArray(length)
            var index = 0
            // A null table only moves the starting value. Any name longer than one byte then
            // throws at table!!.
            if (table == null) {
                value += offset
            }
            while (true) {
                val next = index + 1
                // toByte keeps the low 8 bits, so the running sum wraps modulo 256. ISO-8859-1
                // turns each byte into the char with the same code.
                bytes[index] = value.toByte()
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                offset++
                value = table!![offset] + value
                index = next
            }
        }
    }

    /**
     * Device admin receiver whose enable, disable and password callbacks each log a decoded
     * message before calling the base implementation.
     */
    public class DeviceAdminPolicyReceiver : DeviceAdminReceiver() {

        /**
         * The returned text is what the system shows when the user asks to remove this admin.
         * AppState.appVersion fills the string resource's format argument.
         */
        override fun onDisableRequested(context: Context, intent: Intent): CharSequence {
            val prompt: String = context.getString(R.string.odv_device_admin_disable_prompt, AppState.appVersion)
            return prompt
        }

        override fun onEnabled(context: Context, intent: Intent) {
            val message = arrayOfNulls<Any>(1)
            // The length and offset arguments are computed at runtime. The decoded text is
            // interned and logged before super.onEnabled runs.
            decodeMessage(
                TypedValue.complexToFloat(0).compareTo(0.0f) + 20, "",
                (144 - AndroidCharacter.getMirror('0').code).toByte(), message
            )
            HttpLogger.log((message[0] as String).intern())
            super.onEnabled(context, intent)
        }

        override fun onDisabled(context: Context, intent: Intent) {
            val message = arrayOfNulls<Any>(1)
            // Same decode, log and delegate order as onEnabled, with its own length and offset
            // arguments.
            decodeMessage(
                21 - View.MeasureSpec.getSize(0), "",
                (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 105).toByte(), message
            )
            HttpLogger.log((message[0] as String).intern())
            super.onDisabled(context, intent)
        }

        override fun onPasswordChanged(context: Context, intent: Intent) {
            val message = arrayOfNulls<Any>(1)
            // The password callbacks also log first and delegate afterwards, so a throw during
            // decoding or logging skips the base call.
            decodeMessage(
                32 - SystemClock.currentThreadTimeMillis().compareTo(-1L), "",
                (TextUtils.lastIndexOf("", '0', 0) + 108).toByte(), message
            )
            HttpLogger.log((message[0] as String).intern())
            super.onPasswordChanged(context, intent)
        }

        override fun onPasswordFailed(context: Context, intent: Intent) {
            val message = arrayOfNulls<Any>(1)
            // The length and offset arguments differ per callback; each pair selects which message
            // decodeMessage produces.
            decodeMessage(
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 39, "",
                (78 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte(), message
            )
            HttpLogger.log((message[0] as String).intern())
            super.onPasswordFailed(context, intent)
        }

        override fun onPasswordSucceeded(context: Context, intent: Intent) {
            val message = arrayOfNulls<Any>(1)
            // The offset is computed from a float comparison converted to a byte before it is
            // passed on.
            decodeMessage(
                TextUtils.indexOf("", "", 0) + 49, "",
                (37 - TypedValue.complexToFloat(0).compareTo(0.0f)).toByte(), message
            )
            HttpLogger.log((message[0] as String).intern())
            super.onPasswordSucceeded(context, intent)
        }

        /**
         * Replaces the base dispatch. Intents without an action are dropped, and the base class
         * chooses the callback from the action, so only the callback for the one matching action
         * can run through here.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null) {
                val action = intent.action
                val expected = arrayOfNulls<Any>(1)
                // The expected action string is decoded on every broadcast, not cached.
                decodeMessage(
                    39 - TextUtils.indexOf("", ""), "",
                    (74 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toByte(), expected
                )
                // Only this one decoded action is passed on to the base receiver.
                if (action == (expected[0] as String).intern()) {
                    super.onReceive(context, intent)
                }
            }
        }

        companion object {
            // Seed bytes from which the names of reflected methods are rebuilt.
            private var accessorNameBytes: ByteArray? = byteArrayOf()
            private var accessorNameSeed: Int = 245

            // Encoded character grid and grid width used by decodeMessage.
            private var alphabet: CharArray? = charArrayOf()
            /**
             * Passed through the reflected char helper to get the grid width. That width is used
             * throughout as row * width + column.
             */
            private var gridWidthKey: Char = '\uf4e8'

            // Decodes `encoded` two characters at a time against a character grid,
            // then unmasks every character and stores the text in out[0].
            private fun decodeMessage(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
                // Only an empty string returns early. A null encoded goes on and throws at
                // source!! for any positive length.
                if (encoded == "") { out[0] = ""; return }
                val source = encoded?.toCharArray()
                val state = CipherState()
                // Each grid char is mapped through a reflected int-to-char helper. It is cached
                // under the same key as the width lookup below, so whichever runs first fills the
                // cache. A null alphabet leaves grid null, and any later grid read throws.
                var grid = alphabet
                if (grid != null) {
                    val decoded = CharArray(grid.size)
                    for (index in grid.indices) {
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[-1245877677]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    AndroidCharacter.getMirror('0').code + 887,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeAccessorName(0, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1245877677] = method
                            }
                            (method as Method).invoke(null, grid[index].code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    grid = decoded
                }
                // The width is a char whose code is then used as the grid's column count. A code
                // of zero would make the modulo steps below throw.
                val width = try {
                    var method = ReflectionCache.methodCache[-1245877677]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Process.getElapsedCpuTime().compareTo(0L) + 934,
                            View.resolveSize(0, 0) + 35,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAccessorName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1245877677] = method
                    }
                    (method as Method).invoke(null, gridWidthKey.code) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val result = CharArray(length)
                val pairLength: Int
                // An odd length leaves the last char without a partner, so it is only shifted down
                // by offset. For example, length 5 gives pairLength 4 and result[4] = source[4] -
                // offset.
                if (length % 2 != 0) {
                    pairLength = length - 1
                    result[pairLength] = (source!![pairLength].code - offset).toChar()
                } else {
                    pairLength = length
                }
                // Pairs are decoded by Playfair-style rules. Identical chars are only shifted by
                // offset. Otherwise, the row and column fields of state are read after the
                // reflected helper has run, and they pick one of three cases.
                if (pairLength > 1) {
                    state.index = 0
                    while (state.index < pairLength) {
                        state.first = source!![state.index]
                        state.second = source[state.index + 1]
                        if (state.first == state.second) {
                            result[state.index] = (state.first.code - offset).toChar()
                            result[state.index + 1] = (state.second.code - offset).toChar()
                        } else {
                            // The helper receives state and the width code several times and
                            // returns a column. The code compares that column with
                            // state.secondColumn to detect the same-column case.
                            val column = try {
                                var method = ReflectionCache.methodCache[811414467]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 449,
                                        TextUtils.indexOf("", "", 0) + 42,
                                        (TextUtils.getTrimmedLength("") + 21036).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeAccessorName(3, 0, 0, name)
                                    method = owner.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache[811414467] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, width.code, state, state, width.code, state, state,
                                    width.code, state, state, width.code, state
                                ) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            // Same-column case. The first char's grid index comes from another
                            // reflected helper, and the second's from its own row and column.
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    var method = ReflectionCache.methodCache[-2055731456]
                                    if (method == null) {
                                        val owner = ReflectionCache.loadClass(
                                            1535 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                                            35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                                        ) as Class<*>
                                        // The seeds come from accessorNameBytes.size. The length
                                        // and start position of this method name therefore depend
                                        // on how many bytes that table holds.
                                        val seed = accessorNameBytes!!.size.toByte()
                                        val shifted = (seed - 4).toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeAccessorName(seed, shifted.toInt(), shifted, name)
                                        method = owner.getMethod(
                                            name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java
                                        )
                                        ReflectionCache.methodCache[-2055731456] = method
                                    }
                                    (method as Method).invoke(
                                        null, state, state, width.code, width.code, state, state, width.code,
                                        width.code, state, width.code, state
                                    ) as Int
                                } catch (error: Throwable) {
                                    throw error.cause ?: error
                                }
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.index] = grid!![firstIndex]
                                result[state.index + 1] = grid[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                val firstIndex = state.firstRow * width.code + state.firstColumn
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.index] = grid!![firstIndex]
                                result[state.index + 1] = grid[secondIndex]
                            } else {
                                // Rectangle case: each char keeps its own row and takes the
                                // other's column. With width 5, chars at row 1 column 4 and row 3
                                // column 0 map to indices 1*5+0 = 5 and 3*5+4 = 19.
                                val firstIndex = state.firstRow * width.code + state.secondColumn
                                val secondIndex = state.secondRow * width.code + state.firstColumn
                                result[state.index] = grid!![firstIndex]
                                result[state.index + 1] = grid[secondIndex]
                            }
                        }
                        // Moves to the next pair. Because pairLength is even, state.index never
                        // passes the last paired slot.
                        state.index += 2
                    }
                }
                // As the final step, every output char is XORed with the fixed mask 0x359a. This
                // includes the shifted odd tail and the chars from identical pairs.
                for (index in 0 until length) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            }

            // Rebuilds a method name by summing up bytes of accessorNameBytes.
            private fun decodeAccessorName(valueSeed: Byte, lengthSeed: Int, positionSeed: Byte, out: Array<Any?>) {
                // The name has lengthSeed * 2 + 1 bytes, and its first byte is valueSeed * 2 + 103
                // truncated to 8 bits. Each later byte adds accessorNameBytes[position], with
                // position starting at 4 - positionSeed * 3. For example, lengthSeed 3 with
                // positionSeed 0 gives seven bytes built from table[4] through table[9].
                var value = valueSeed * 2 + 103
                val length = lengthSeed * 2 + 1
                val table = accessorNameBytes
                var position = 4 - positionSeed * 3
                val bytes = ByteArray(length)
                var index = 0
                // With a null table, the start value becomes position + length and position
                // advances. Any second byte then throws at table!!.
                if (table == null) {
                    value = position + length
                    position++
                }
                while (true) {
                    // The running sum wraps modulo 256 when stored as a byte. ISO-8859-1 then maps
                    // each byte to the char with the same code.
                    bytes[index] = value.toByte()
                    if (++index == length) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    value += table!![position]
                    position++
                }
            }
        }
    }
}
