/*
 * Runs the screen where the user picks a default card for in-store payment. onCreate reads a
 * boolean extra from the launching intent, titles the toolbar and shows the card-selection
 * fragment. onCardSelected, the CardSelectionListener callback, then either starts the success
 * screen or sets RESULT_OK, and finishes either way. The companion builds launch intents and
 * derives the extra's key at runtime: decodeString and decodeExtraName rebuild strings from packed
 * tables. Both call static helpers found by reflection through invokeCached, and the helpers'
 * names come from buildMethodName and buildExtraMethodName.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.sign

class SelectDefaultCardActivity : PayInStoreBaseActivity(), SelectDefaultCardFragment.CardSelectionListener {

    private var strSelectDefaultCard: String? = null
    private var strReadyToPayInStore: String? = null
    /**
     * Decides whether onCardSelected opens the success screen; it is set once in onCreate from the
     * launching intent.
     */
    private var mShouldShowSuccessScreen: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        strSelectDefaultCard = getString(R.string.cbp_alwayson_select_default_card)
        strReadyToPayInStore = getString(R.string.cbp_ready_to_pay_in_store)

        // getBooleanExtra defaults to true, so an intent without the extra, such as one from
        // createIntent, still shows the success screen.
        if (intent != null) {
            mShouldShowSuccessScreen = intent.getBooleanExtra(
                    Companion.EXTRA_SHOULD_SHOW_SUCCESS_SCREEN, true)
        }

        configureToolbarWithBackButton(strSelectDefaultCard)
        // The fragment is cast to PayInStoreBaseFragment before being handed to replaceFragment.
        replaceFragment(SelectDefaultCardFragment.newInstance() as PayInStoreBaseFragment)
    }

    /**
     * Both branches end in finish(). On the success path the result code is left unset; otherwise
     * RESULT_OK reports back to the caller.
     */
    override fun onCardSelected() {
        if (mShouldShowSuccessScreen) {
            HttpLogger.log("$TAG Showing success screen")
            launchSuccessActivity()
        } else {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /**
     * The success screen gets the ready-to-pay title and a true flag, whose meaning belongs to
     * PayInStoreSuccessActivity.createIntent.
     */
    private fun launchSuccessActivity() {
        val title = getString(R.string.cbp_ready_to_pay_in_store)
        startActivity(PayInStoreSuccessActivity.createIntent(this, title, true))
    }

    companion object {
        /**
         * decodeExtraName XORs table entries and the masks below with this 64-bit key, then
         * truncates the result to Int, Byte or Short before use.
         */
        private const val XOR_KEY = -0x36907D1250AE207DL
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * decodeString masks this seed with 1 and with 2 to form the arguments for
         * buildMethodName.
         */
        private val methodNameSeed = 95
        private val keySchedule: IntArray? = intArrayOf()
        private val extraMethodNameBytes: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        /**
         * indexMask shifts table positions, charMask feeds the length lookups and stepKey goes to
         * the reflected char-append method. Each is used either raw or after XOR with XOR_KEY.
         */
        private val indexMask = 551620940
        private val charMask = -1353588822
        private val stepKey = 678106205
        private val byteTable: ByteArray? = byteArrayOf()
        /**
         * Holds the key onCreate reads the success-screen flag under. It is assigned once in the
         * companion init block.
         */
        private val EXTRA_SHOULD_SHOW_SUCCESS_SCREEN: String
        private val TAG = "SelectDefaultCardActivity"
        /**
         * Returns a plain intent with no extras, so onCreate falls back to showing the success
         * screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectDefaultCardActivity::class.java)
        }


        init {
            // The length argument is 32 minus the tap timeout shifted right by 16, so it stays 32
            // for any timeout below 65536 ms.
            EXTRA_SHOULD_SHOW_SUCCESS_SCREEN = decodeString(intArrayOf(),
                    32 - (ViewConfiguration.getTapTimeout() shr 16)).intern()
        }

        fun createIntentWithFlag(
                context: Context,
                shouldShowSuccessScreen: Boolean
        ): Intent {
            val intent = createIntent(context)
            val length = PointF.length(0.0f, 0.0f)
            // Traced with these inputs: Color.blue(0) is 0, giving -9. getDefaultSize(0, 0)
            // returns 0. PointF.length(0, 0) is 0, so the 0 branch keeps 2026189927. indexOf("",
            // "") is 0, and normalizeMetaState(0) adds 0 to 1884238129.
            val extraName = decodeExtraName(
                    -9 - Color.blue(0),
                    View.getDefaultSize(0, 0).toByte(),
                    2026189927 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                    TextUtils.indexOf("", "").toShort(),
                    KeyEvent.normalizeMetaState(0) + 1884238129)
            // onCreate only sees this flag when decodeExtraName and decodeString produce the same
            // key; otherwise its default of true applies.
            intent.putExtra(extraName.intern(), shouldShowSuccessScreen)
            return intent
        }

        // Looks up a reflected method once, caches it and invokes it statically; failures surface as their cause.
        private fun invokeCached(key: Int, arguments: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // methodCache is shared across call sites keyed by integer, so every site using
                // one key must resolve the same method. The lookup lambda runs only on a cache
                // miss.
                var method = ReflectionCache.methodCache.get(key)
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache.put(key, method)
                }
                // Passing null as the receiver means the resolved method must be static.
                return (method as Method).invoke(null, *arguments)
            } catch (e: Throwable) {
                // Reflection wraps a thrown exception in InvocationTargetException, so rethrowing
                // its cause gives callers the helper's own exception. Lookup errors with no cause
                // are rethrown unchanged.
                throw e.cause ?: e
            }
        }

        // Decrypts packed 64-bit blocks with the transformed key schedule and returns the first `length` chars.
        private fun decodeString(encoded: IntArray, length: Int): String {
            // Empty input returns before any key or reflection work is done.
            if (encoded.isEmpty()) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each Int carries two 16-bit chars, so n ints give 2n chars. length must not exceed
            // 2n, or String(chars, 0, length) throws.
            val chars = CharArray(encoded.size * 2)
            // Each keySchedule entry is passed through the reflected Int-to-Int method cached
            // under 1145060368.
            var keys = keySchedule
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    transformed[index] = invokeCached(1145060368, arrayOf<Any?>(keys[index])) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val keyClass = ReflectionCache.loadClass(
                                865 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (43572 - zoomControlsTimeout.sign).toChar()) as Class<*>
                        keyClass.getMethod(buildMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    } as Int
                }
                keys = transformed
            }
            // keys only sets the schedule's size. The values copied in come from the second
            // transformed pass over keySchedule.
            val schedule = IntArray(keys!!.size)
            var sourceKeys = keySchedule
            if (sourceKeys != null) {
                val transformed = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    transformed[index] = invokeCached(1145060368, arrayOf<Any?>(sourceKeys[index])) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val keyClass = ReflectionCache.loadClass(
                                globalActionKeyTimeout.sign + 864,
                                35 - (ViewConfiguration.getTapTimeout() shr 16),
                                (43571 - TextUtils.indexOf("", "")).toChar()) as Class<*>
                        keyClass.getMethod(buildMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    } as Int
                }
                sourceKeys = transformed
            }
            System.arraycopy(sourceKeys, 0, schedule, 0, schedule.size)
            cipher.index = 0
            // Two ints form one 64-bit block. Their high and low 16-bit halves become four chars,
            // which recombine into the left and right words.
            while (cipher.index < encoded.size) {
                block[0] = (encoded[cipher.index] shr 16).toChar()
                block[1] = encoded[cipher.index].toChar()
                block[2] = (encoded[cipher.index + 1] shr 16).toChar()
                block[3] = encoded[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // The schedule is reversed here and reversed back after each block, so every block
                // starts from the same key order.
                BlockCipher.reverseKeys(schedule)
                // Each round XORs left with a subkey, and the reflected four-argument method
                // builds the new right word from the feistel output. The old right word then moves
                // to the left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor schedule[round]
                    val mixed = BlockCipher.feistel(cipher.left)
                    val result = invokeCached(-416496421, arrayOf<Any?>(cipher, mixed, cipher, cipher)) {
                        val roundClass = ReflectionCache.loadClass(
                                1535 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                34 - TextUtils.indexOf("", '0'),
                                (android.os.Process.myTid() shr 22).toChar()) as Class<*>
                        // With methodNameSeed 95, the mask with 1 gives seed 1 and step 0.
                        val seed = (methodNameSeed and 1).toByte()
                        val step = (seed - 1).toByte()
                        roundClass.getMethod(buildMethodName(seed, step.toShort(), step),
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    } as Int
                    cipher.left = cipher.right
                    cipher.right = result
                }
                // After the rounds the halves swap back, and subkeys 16 and 17 are XORed in, so
                // the schedule needs at least 18 entries.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor schedule[16]
                cipher.left = cipher.left xor schedule[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(schedule)
                // Each block fills four chars starting at index*2, which requires cipher.index to
                // advance by 2 per block. Only the reflected call below can advance it, since
                // nothing else in the loop changes cipher.index.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                invokeCached(-1097717680, arrayOf<Any?>(cipher, cipher)) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val advanceClass = ReflectionCache.loadClass(
                            1925 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            View.MeasureSpec.getSize(0) + 36,
                            (13116 - packedPositionForGroup.sign).toChar()) as Class<*>
                    // With methodNameSeed 95, the mask with 2 gives seed 2 and step 0.
                    val seed = (methodNameSeed and 2).toByte()
                    val step = (seed - 2).toByte()
                    advanceClass.getMethod(buildMethodName(seed, step.toShort(), step),
                            Any::class.java, Any::class.java)
                }
            }
            return String(chars, 0, length)
        }

        // Builds a reflected method name from the name byte table.
        private fun buildMethodName(first: Byte, second: Short, third: Byte): String {
            // When third is 0, last is 0, so the array holds one byte and the loop returns right
            // after writing it. Each further byte would add the next table entry to the running
            // value.
            val last = third * 2
            val source = methodNameBytes
            var value = 101 - first
            var position = second * 2 + 4
            val bytes = ByteArray(1 - last)
            val end = 0 - last
            var index = 0
            // Without a table, position is folded into the starting value.
            if (source == null) {
                value += position
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == end) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value = source!![position] + value
                position++
                index = next
            }
        }

        // Decodes a string from the byte table, or the short table when no byte table is present.
        private fun decodeExtraName(lengthKey: Int, mask: Byte, seedKey: Int, offset: Short, startIndex: Int): String {
            // Returns early when byteTable is missing or empty, before any reflected call.
            if (byteTable == null || byteTable.isEmpty()) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            // The first count comes from the reflected two-Int method applied to lengthKey and
            // charMask. A result of -1 sets fromTable, which later adds 1 to the start position.
            var count = invokeCached(846770629, arrayOf<Any?>(lengthKey, charMask)) {
                val lengthClass = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
                lengthClass.getMethod(buildExtraMethodName(1, -1, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Int
            val fromTable = if (count == -1) 1 else 0
            // (fromTable xor 1) != 1 holds only when fromTable is 1, i.e. when count was -1; in
            // that case count is re-read from a table.
            if ((fromTable xor 1) != 1) {
                var table = byteTable
                if (table != null) {
                    val mapped = ByteArray(table.size)
                    for (index in table.indices) {
                        mapped[index] = invokeCached(-1246920362, arrayOf<Any?>(table[index].toInt())) {
                            val byteClass = ReflectionCache.loadClass(
                                    KeyEvent.normalizeMetaState(0) + 935,
                                    35 - (android.os.Process.myPid() shr 22),
                                    (AndroidCharacter.getMirror('0').code - 48).toChar()) as Class<*>
                            byteClass.getMethod(buildExtraMethodName(0, -1, 0), Int::class.javaPrimitiveType)
                        } as Byte
                    }
                    table = mapped
                }
                // With a table, count is the byte at the reflected position XORed with XOR_KEY,
                // plus charMask XORed the same way, truncated to a byte. Otherwise the short table
                // is read at startIndex offset by the decoded indexMask.
                count = if (table != null) {
                    val source = byteTable
                    val position = invokeCached(846770629, arrayOf<Any?>(startIndex, indexMask)) {
                        val lengthClass = ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 935,
                                35 - TextUtils.indexOf("", "", 0, 0),
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                        lengthClass.getMethod(buildExtraMethodName(1, -1, 0),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Int
                    ((source!![position].toLong() xor XOR_KEY).toInt().toByte()
                            + (charMask.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![startIndex + (indexMask.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                            .toInt().toShort() + (charMask.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or below skips decoding and returns an empty string.
            if (count > 0) {
                // The position starts at the end of the run and moves down through position-- in
                // the loop below, so characters are read from the table in reverse.
                slot.position = startIndex + count - 2 + (indexMask.toLong() xor XOR_KEY).toInt() + fromTable
                // The reflected method cached under -219123484 receives slot, seedKey, stepKey and
                // builder. slot.current is then appended to the StringBuilder it returns, as the
                // first char.
                val appended = invokeCached(-219123484, arrayOf<Any?>(slot, seedKey, stepKey, builder)) {
                    (ReflectionCache.loadClass(276 - TextUtils.indexOf("", '0', 0, 0),
                            35 - TextUtils.indexOf("", ""), Color.green(0).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java)
                }
                (appended as StringBuilder).append(slot.current)
                // Each later char is the previous char plus a table value that has the offset
                // added and is XORed with mask, forming a running delta chain.
                slot.previous = slot.current
                val source = byteTable
                val decoded = if (source != null) {
                    ByteArray(source.size) { index -> (source[index].toLong() xor XOR_KEY).toInt().toByte() }
                } else {
                    null
                }
                // The decoded copy only decides between the byte table and the short table.
                val useBytes = decoded != null
                slot.count = 1
                // slot.count starts at 1 because the first char is already appended, so the loop
                // adds count - 1 more.
                while (slot.count < count) {
                    if (!useBytes) {
                        val value = (shortTable!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (byteTable!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // The value plus offset is truncated to a byte before masking, so the
                        // offset wraps within 8 bits; the short branch above wraps within 16 bits.
                        slot.current = (slot.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        // Builds a reflected method name from the extra-name byte table.
        private fun buildExtraMethodName(first: Int, second: Int, third: Int): String {
            // first moves the starting value by 54 per unit. When third is 0 the length is 1, so
            // the name is just that starting byte.
            var value = first * 54 + 68
            val source = extraMethodNameBytes
            var position = second + 4
            val length = 1 - third * 4
            val bytes = ByteArray(length)
            var index = 0
            // Without a table, the value is negated and offset by position.
            if (source == null) {
                value = -value + position
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte subtracts the next table entry from the running value.
                position++
                value = -source!![position] + value
                index = next
            }
        }
    }
}
