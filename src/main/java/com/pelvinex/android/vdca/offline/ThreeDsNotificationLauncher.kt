/*
 * Posts a 3DS push notification that, when tapped, opens DeepLinkActivity in a fresh task, with a
 * push-marker extra and an extra holding a random id. That same random value is also the
 * notification id. The extras' keys and value come from a private string decoder, with string
 * resources used for any key that decodes to empty. The decoder copies characters from a shared
 * char table and maps each one through static methods found by reflection and cached in
 * ReflectionCache. It then applies an optional rotation, reversal and subtraction. The init block
 * fills the key and char tables before any call, and the launcher and decoder update counters kept
 * modulo 128.
 */
package com.pelvinex.android.vdca.offline

import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.framework.NotificationLauncher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.deeplink.DeepLinkActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.random.Random

object ThreeDsNotificationLauncher {
    /**
     * The context argument is used only as the Intent's package context. Every string and the
     * notification post go through fragmentActivity.
     */
    fun showThreeDsNotification(context: Context?, fragmentActivity: FragmentActivity) {
        val random = Random.nextInt()
        val intent = Intent(context, DeepLinkActivity::class.java).apply {
            // NEW_TASK lets the intent start from any context. Combined with CLEAR_TASK, it clears
            // the existing task, so DeepLinkActivity becomes its root.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // decodeString returns its text through a one-element out array. The String casts below
        // expect it to have written out[0].
        val extraKey = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, extraKey)
        val extraValue = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, extraValue)
        // If the decoded key is empty, the three_ds_push_key resource is used instead. intern()
        // hands back the pooled instance of each string.
        intent.putExtra((extraKey[0] as String).ifEmpty { fragmentActivity.getString(R.string.three_ds_push_key) }.intern(), (extraValue[0] as String).intern())
        val idKey = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, idKey)
        // The id key falls back to three_ds_push_id_key in the same way. Its value is the random
        // int as decimal text, the same number passed as the notification id.
        intent.putExtra((idKey[0] as String).ifEmpty { fragmentActivity.getString(R.string.three_ds_push_id_key) }.intern(), random.toString())
        // The arguments are activity, notification id, message, then title. Message comes before
        // title here.
        NotificationLauncher.postNotification(
            fragmentActivity,
            random,
            fragmentActivity.getString(R.string.notification_3ds_message),
            fragmentActivity.getString(R.string.notification_3ds_title),
            intent
        )
        val step = launchCounter + 69
        launchParity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Byte deltas that decodeMethodName adds up into method names. Its size also seeds one name.
     * init sets it to an empty array.
     */
    private var keyTable: ByteArray? = null

    private var keyOffset: Int = 0

    /**
     * Source characters for decodeString. When non-null, every entry is remapped through a
     * reflective method before a window is copied out.
     */
    private var encodedChars: CharArray? = null

    /**
     * decodeCounter and decodeParity are always stored modulo 128.
     */
    private var decodeCounter: Int = 0

    private var decodeParity: Int = 1

    /**
     * launchCounter is read when a notification is posted, and launchParity is derived from it.
     */
    private var launchCounter: Int = 0

    private var launchParity: Int = 1

    private fun initEncodedChars() {
        encodedChars = charArrayOf()
    }

    // Decodes an encoded string constant and stores the result in out[0].
    private fun decodeString(source: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // An empty source returns "" before params is read, so an empty params array is accepted
        // only on this path.
        if (source == "") { out[0] = ""; return }
        // These bytes act as a per-position mask. A byte equal to 1 picks one character mapping
        // and any other byte picks another, so there must be at least length bytes.
        val bytes = source?.toByteArray(charset(""))
        val state = DecodeState2()
        // params layout: [0] offset into the char table, [1] output length, [2] subtraction
        // amount, [3] left-rotation count.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = encodedChars
        if (table != null) {
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                val args = arrayOf<Any?>(table[index].code)
                val charValue = try {
                    // Each reflective method is resolved only once, by loadClass plus getMethod,
                    // and then reused from the cache under its fixed int key.
                    var method = ReflectionCache.cache.get(-1806255874)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1820 - ExpandableListView.getPackedPositionGroup(0L),
                            View.getDefaultSize(0, 0) + 35,
                            (KeyEvent.getMaxKeyCode() shr 16).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second, (second - 3).toByte().toInt(), name)
                        // getMethod with the primitive int type matches only a method declared
                        // with an int parameter, not Integer.
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the original error.
                    throw e.cause ?: e
                }
                mapped[index] = charValue
            }
            table = mapped
        }
        var chars = CharArray(length)
        // Copies the length-sized window starting at offset. If offset + length exceeds the table
        // size, arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(table, offset, chars, 0, length)
        if (bytes != null) {
            val decoded = CharArray(length)
            state.index = 0
            decodeParity = (decodeCounter + 125) % 128
            // previous carries the last decoded character into the next mapping call as its second
            // argument, so each output depends on the one before it. It starts at code 0.
            var previous = '\u0000'
            while (state.index < length) {
                // A mask byte of 1 selects the method cached under 189005489. Every other byte
                // value uses the one under 1076509170. Both take (current, previous) codes.
                if (bytes[state.index] == 1.toByte()) {
                    decodeParity = (decodeCounter + 15) % 128
                    val position = state.index
                    val current = chars[state.index]
                    val charValue = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = previous.code
                        args[0] = current.code
                        var method = ReflectionCache.cache.get(189005489)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                KeyEvent.getDeadChar(0, 0) + 1386,
                                42 - KeyEvent.keyCodeFromString(""),
                                (28910 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first, second, second.toInt(), name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(189005489, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                } else {
                    val position = state.index
                    val current = chars[state.index]
                    val charValue = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = previous.code
                        args[0] = current.code
                        var method = ReflectionCache.cache.get(1076509170)
                        if (method == null) {
                            val fractionA = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val fractionB = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val target = ReflectionCache.loadClass(
                                1386 - (if (fractionA > 0.0f) 1 else if (fractionA == 0.0f) 0 else -1),
                                (if (fractionB > 0.0f) 1 else if (fractionB == 0.0f) 0 else -1) + 42,
                                (28910 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first, second, (second - 1).toByte().toInt(), name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(1076509170, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                }
                // previous is set to the character just produced, not to the source character.
                previous = decoded[state.index]
                // This loop never increments state.index directly. It advances only through this
                // reflective call, which receives the same state object as both arguments.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.cache.get(1378882838)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1317 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            34 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        // The method name here is derived from the key table's size, so its lookup
                        // depends on what init put in keyTable.
                        val size = keyTable!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, size, (size - 4).toByte().toInt(), name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(1378882838, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        var next = 0
        // Rotates left by rotation. Example: length 5, rotation 2, "abcde" gives split 3.
        // copy[0..1] goes to positions 3–4 and copy[2..4] to positions 0–2, giving "cdeab". A
        // rotation greater than length makes split negative and arraycopy throws.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // On the mirror branch, output position i takes chars[length - i - 1]. For example, "abc"
        // becomes "cba".
        if (reverse) {
            val reversed = CharArray(length)
            while (true) {
                state.index = next
                if (state.index >= length) {
                    break
                }
                val step = decodeCounter + 17
                decodeParity = step % 128
                if (step % 2 == 0) {
                    reversed[state.index] = chars[length shr state.index shl 1]
                    next = state.index shl 1
                    continue
                }
                reversed[state.index] = chars[length - state.index - 1]
                next = state.index + 1
            }
            chars = reversed
        }
        // Subtracts params[2] from every character code. For example, with shift 3, 'd' becomes
        // 'a'.
        if (shift > 0) {
            var position = 0
            while (true) {
                state.index = position
                if (state.index >= length) {
                    break
                }
                decodeParity = (decodeCounter + 45) % 128
                chars[state.index] = chars[state.index] - params[2]
                position = state.index + 1
            }
        }
        val result = String(chars)
        val step = decodeParity + 101
        decodeCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        out[0] = result
    }

    // Builds a reflective method name from the key table and stores it in out[0].
    private fun decodeMethodName(first: Byte, second: Byte, third: Int, out: Array<Any?>) {
        // Builds length = first * 4 + 1 bytes. The first byte is second + 69, and each later byte
        // adds the next keyTable delta, read starting at index 4 - third * 3. With first equal to
        // 0 the loop stops after one byte, so keyTable is not read.
        val table = keyTable
        val length = first * 4 + 1
        var value = second + 69
        var position = 4 - third * 3
        val result = ByteArray(length)
        var index = 0
        if (table == null) {
            val previous = position
            position++
            value = previous + length
        }
        while (true) {
            val next = index + 1
            result[index] = value.toByte()
            if (next == length) {
                // ISO-8859-1 maps each byte to exactly one character, so the name has exactly
                // length characters.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            val delta = table!![position]
            position++
            value += delta
            index = next
        }
    }

    private fun initKeyTable() {
        keyTable = ByteArray(0).apply {
            this@ThreeDsNotificationLauncher.keyOffset = 212
        }
    }

    /**
     * Both tables are set here before any method can run, because decodeString and
     * decodeMethodName read them unguarded.
     */
    init {
        initKeyTable()
        initEncodedChars()
        launchParity = (launchCounter + 83) % 128
    }
}
