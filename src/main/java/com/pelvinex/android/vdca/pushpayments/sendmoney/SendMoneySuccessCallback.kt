/*
 * Passes a successful send-money result to the PayFriendViewModel together with the currency code,
 * after logging the result under a tag string rebuilt at run time. The companion object holds the
 * tables, keys and four counters that every instance shares, and its init block fills them before
 * any method can run. onSuccess derives five arguments from Android framework calls and hands them
 * to decodeString. decodeString calls static methods looked up through ReflectionCache, caches
 * each Method under an integer key, and assembles the string one character at a time.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.contacts.PayFriendViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity
import com.pelvinex.mvisa.sdk.callback.ResponseCallback
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject
import com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse
import java.lang.reflect.Method

/**
 * Keeps the view model and currency code for onSuccess; the counters it updates live in the
 * companion, so all instances share them.
 */
class SendMoneySuccessCallback(
    private val viewModel: PayFriendViewModel,
    private val currencyCode: String
) : ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> {
    /**
     * Sets callToggle to (callCounter + 101) mod 128 and throws NullPointerException when the
     * unreduced sum is even. Right after init callCounter is 0, so the sum is 101, callToggle
     * becomes 101 and currencyCode is returned.
     */
    fun getCurrencyCode(): String {
        val step = callCounter + 101
        callToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return currencyCode
    }

    /**
     * callCounter ends as (callToggle + 55) mod 128, and the model is returned only when
     * callToggle + 55 is even; otherwise NullPointerException is thrown. After init callToggle is
     * 9, so 64 is even, callCounter becomes 64 and the model is returned.
     */
    fun getViewModel(): PayFriendViewModel {
        val toggle = callToggle
        val firstStep = toggle + 99
        callCounter = firstStep % 128
        val model = this.viewModel
        val secondStep = toggle + 55
        callCounter = secondStep % 128
        if (secondStep % 2 != 0) {
            throw NullPointerException()
        }
        return model
    }

    /**
     * Each decode argument combines a constant with a framework call made on zero inputs. The tag
     * is built first, then the result's text is logged, then the result is forwarded.
     */
    override fun onSuccess(activity: BasePayFriendActivity, result: PayFriendResponse) {
        val step = callToggle + 51
        callCounter = step % 128
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val lengthSeed = -100 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
        val xorKey = (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte()
        val charSeed = -1698327965 - View.combineMeasuredStates(0, 0)
        val shift = View.resolveSizeAndState(0, 0, 0).toShort()
        val offset = Drawable.resolveOpacity(0, 0) + 1424832431
        val tag = arrayOfNulls<Any>(1)
        decodeString(lengthSeed, xorKey, charSeed, shift, offset, tag)
        // The cast holds because every normal exit of decodeString stores a String in out[0],
        // either the empty string or the built text; intern returns the pooled instance of that
        // string.
        ConsoleLogger.e((tag[0] as String).intern(), result.toString())
        // This runs only after the tag is built, so an exception rethrown from decodeString keeps
        // the result from reaching the view model.
        viewModel.observeTransferResult(activity, result, currencyCode)
        val endStep = callCounter + 87
        callToggle = endStep % 128
    }

    companion object {
        // Mask applied to the encoded tables and keys.
        private const val MASK = -0x36907D1250AE207DL

        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var charKey = 0
        private var lengthKey = 0
        private var offsetKey = 0
        private var shortTable: ShortArray? = null
        private var byteTable: ByteArray? = null
        /**
         * Every assignment to these four counters takes a non-negative sum mod 128, so they stay
         * in 0..127. The decode pair changes only inside decodeString; the call pair changes only
         * in init and the public methods.
         */
        private var decodeCounter = 0
        private var decodeToggle = 0
        private var callCounter = 0
        private var callToggle = 0

        /**
         * initNameTable and initKeys must run before decodeString or decodeName, which dereference
         * byteTable and nameBytes. Companion init runs on first use of the class, before onSuccess
         * can call them, and leaves callCounter at 0 and callToggle at (0 + 9) mod 128 = 9.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeToggle = 1
            callCounter = 0
            callToggle = 1
            initKeys()
            val step = callCounter + 9
            callToggle = step % 128
        }

        // Rebuilds an encoded string from the key tables and stores it in out[0].
        private fun decodeString(
            lengthSeed: Int,
            xorKey: Byte,
            charSeed: Int,
            shift: Short,
            offset: Int,
            out: Array<Any?>
        ) {
            // An empty byteTable yields an empty string at once, before any counter or key is
            // touched; a null byteTable throws NullPointerException here.
            if (byteTable!!.isEmpty()) { out[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            val currentLengthKey = lengthKey
            // The length comes from a static two-int method called with lengthSeed and lengthKey.
            // The Method is resolved once, from a class given by ReflectionCache.loadClass and a
            // name from decodeName, then stored in ReflectionCache.methods under 846770629, so
            // later calls skip the lookup.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = currentLengthKey
                args[0] = lengthSeed
                var method = ReflectionCache.methods[846770629]
                if (method == null) {
                    val classSeed = View.combineMeasuredStates(0, 0) + 935
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass(
                        classSeed,
                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    ) as Class<*>
                    val nameStart: Byte = 0
                    val nameBase: Byte = nameStart
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameStart.toShort(), nameBase.toShort(), nameBase.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[846770629] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (thrown: Throwable) {
                // Method.invoke wraps the target's exception in InvocationTargetException, so the
                // cause is rethrown to surface the original error; a Throwable with no cause is
                // rethrown as is.
                throw thrown.cause ?: thrown
            }
            // A result of -1 means the length must be read from the tables below; any other value
            // is used directly.
            val useBytes = length == -1
            if (useBytes) {
                var table = byteTable
                if (table != null) {
                    val step = decodeToggle + 25
                    decodeCounter = step % 128
                    val size = table.size
                    val decoded = ByteArray(size)
                    // Each byte passes through a one-int static method, resolved and cached the
                    // same way as the length method. The mapped bytes go only into the local
                    // table; byteTable keeps its stored contents.
                    for (index in 0 until size) {
                        val raw = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.methods[-1246920362]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    935 - View.MeasureSpec.getSize(0),
                                    35 - Color.green(0),
                                    Color.green(0).toChar()
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameBase = (nameStart + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameStart.toShort(), nameBase.toShort(), (nameBase - 1).toByte().toInt(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        decoded[index] = value
                    }
                    table = decoded
                }
                if (table != null) {
                    val step = decodeCounter + 55
                    decodeToggle = step % 128
                    val decodedLength: Int
                    // The parity of the advanced decode step picks one of two formulas. Both read
                    // byteTable at a position that the same two-int method computes from offset
                    // and offsetKey.
                    if (step % 2 == 0) {
                        val source = byteTable
                        val currentOffsetKey = offsetKey
                        val position = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = currentOffsetKey
                            args[0] = offset
                            var method = ReflectionCache.methods[846770629]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    -16776281 - Color.rgb(0, 0, 0),
                                    35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    TextUtils.getCapsMode("", 0, 0).toChar()
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameBase: Byte = nameStart
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameStart.toShort(), nameBase.toShort(), nameBase.toInt(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[846770629] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        decodedLength = (source!![position].toLong() % -3931779992310915197L).toInt().toByte().toInt() /
                                (lengthKey.toLong() or MASK).toInt()
                    } else {
                        val source = byteTable
                        val currentOffsetKey = offsetKey
                        val position = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = currentOffsetKey
                            args[0] = offset
                            var method = ReflectionCache.methods[846770629]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionChild(0L) + 936,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                    Color.blue(0).toChar()
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameBase: Byte = nameStart
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameStart.toShort(), nameBase.toShort(), nameBase.toInt(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[846770629] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        decodedLength = (source!![position].toLong() xor MASK).toInt().toByte().toInt() +
                                (lengthKey.toLong() xor MASK).toInt()
                    }
                    // Truncating to a byte limits this length to -128..127, so a negative result
                    // skips the character loop.
                    length = decodedLength.toByte().toInt()
                } else {
                    // Reads shortTable at offset plus the masked offsetKey and adds the masked
                    // lengthKey; the short truncation keeps the length in -32768..32767.
                    length = ((shortTable!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                            (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less leaves the builder empty, so out[0] becomes an empty
            // string.
            if (length > 0) {
                val start = offset + length - 2 + (offsetKey.toLong() xor MASK).toInt()
                val adjust: Int
                if (useBytes) {
                    val step = decodeToggle + 5
                    decodeCounter = step % 128
                    adjust = if (step % 2 == 0) 1 else 0
                } else {
                    adjust = 0
                }
                slot.position = start + adjust
                val currentCharKey = charKey
                // The first character comes from a four-argument static method that receives the
                // slot, charSeed, charKey and the builder. Its return value is cast to
                // StringBuilder, so any other return type throws ClassCastException, and it then
                // receives slot.current.
                val first = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = currentCharKey
                    args[1] = charSeed
                    args[0] = slot
                    var method = ReflectionCache.methods[-219123484]
                    if (method == null) {
                        val classSeed = (ViewConfiguration.getEdgeSlop() shr 16) + 277
                        val classSize = TextUtils.indexOf("", '0', 0, 0) + 36
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classSeed,
                            classSize,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods[-219123484] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                (first as StringBuilder).append(slot.current)
                // Each later character is the previous one plus ((raw + shift) xor xorKey), so the
                // values form a running sum. For example, with previous 65, raw 2, shift 1 and
                // xorKey 1, (2 + 1) xor 1 = 2, giving 67.
                slot.previous = slot.current
                // This loop xors a local copy of byteTable with MASK, and again only the copy
                // changes. Whether the byte path is taken depends on the parity of the next decode
                // step, not on the copy's contents.
                var table = byteTable
                if (table != null) {
                    val step = decodeCounter + 35
                    decodeToggle = step % 128
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val innerStep = decodeToggle + 73
                        decodeCounter = innerStep % 128
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes: Boolean
                if (table != null) {
                    val step = decodeToggle + 111
                    decodeCounter = step % 128
                    fromBytes = step % 2 == 0
                } else {
                    fromBytes = false
                }
                // The index starts at 1 because one character is already appended, so the loop
                // adds length - 1 more. Each pass reads the table at slot.position and then lowers
                // it by one.
                slot.index = 1
                while (slot.index < length) {
                    if (fromBytes) {
                        // MASK is xored in and the result is truncated to a byte before shift is
                        // added. The sum is truncated again, so raw plus shift wraps within
                        // -128..127.
                        val raw = (byteTable!![slot.position--].toLong() xor MASK).toInt().toByte()
                        slot.current = slot.previous + ((raw + shift).toByte().toInt() xor xorKey.toInt())
                    } else {
                        val raw = (shortTable!![slot.position--].toLong() xor MASK).toInt().toShort()
                        slot.current = slot.previous + ((raw + shift).toShort().toInt() xor xorKey.toInt())
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.index++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Sets the three keys that decodeString combines with MASK or passes to the reflected
         * methods, and installs byteTable as an empty array.
         */
        private fun initKeys() {
            offsetKey = 71505874
            lengthKey = -1353588768
            charKey = -898911636
            byteTable = byteArrayOf()
        }

        /**
         * Builds count * 2 + 1 bytes as a running sum: the first byte is 122 - base * 54, and each
         * later one adds the next nameBytes entry, starting at index start * 2 + 4. With count 1
         * and start 0, the bytes are value, value + nameBytes[4] and value + nameBytes[4] +
         * nameBytes[5].
         */
        private fun decodeName(start: Short, base: Short, count: Int, out: Array<Any?>) {
            val last = count * 2
            var value = 122 - base * 54
            val source = nameBytes
            var position = start * 2 + 4
            val result = ByteArray(last + 1)
            var index: Int
            // With no nameBytes, the first byte becomes last plus the start position instead. Only
            // count 0 then finishes, since any later byte reads nameBytes with !! and throws
            // NullPointerException.
            if (source == null) {
                val previous = position
                index = 0
                position++
                value = last + previous
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // One char per byte, with a zero high byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = source!![position]
                index++
                position++
                value += step
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 215
        }
    }
}
