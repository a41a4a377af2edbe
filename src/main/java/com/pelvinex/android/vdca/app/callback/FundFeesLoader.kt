package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFeeInfo
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.contacts2.FeeService
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Fetches transfer fee information for a source and destination account on the view model's
 * coroutine scope and reports the outcome through ScreenCallbacks. loadFundFees builds a
 * FeeService, raises the loading flag, calls fetchFees with the cached user id, then clears the
 * flag and calls one callback for each result branch. Log text for the success branch and the
 * unmatched branch comes from decryptString, which builds characters from encoded tables using
 * helper methods found by reflection and cached in ReflectionCache; decodeName builds those helper
 * names. The counters and seeds are plain object fields shared by every call.
 */
object FundFeesLoader {

    // 0xc96f82edaf51df83 as a signed long
    private const val MASK = -0x36907D1250AE207DL

    /**
     * Nullable: decodeName takes a separate branch when this is null and otherwise adds its
     * entries one by one.
     */
    private val decodeTable: ByteArray? = byteArrayOf()

    /**
     * Only the low two bits are used: 0x4D and 3 gives 1, which becomes the first byte of a helper
     * name.
     */
    private val decodeKey = 0x4D

    /**
     * decryptString reads shortTable only when byteTable is null; byteTable is non-null here, so
     * the byte path is taken.
     */
    private var shortTable: ShortArray? = null
    private var byteTable: ByteArray? = byteArrayOf()

    // Rolling state advanced by the loader and the decoder
    private var counter: Int = 0
    /**
     * These counters are updated as a sum modulo 128, so non-negative values stay within 0..127.
     */
    private var callCounter: Int = 1
    private var suspendResult: Int = 0
    private var stepCounter: Int = 1
    /**
     * The seeds are XORed with MASK before being used as index offsets or additive terms.
     */
    private var seedA: Int = 1892795362
    private var seedB: Int = -1353588846
    private var seedC: Int = 1700364096

    // Builds a log message from the encoded tables with helpers resolved through reflection
    private fun decryptString(lengthSeed: Int, xorKey: Byte, seed: Int, offset: Short, start: Int): String {
        // The slot carries the read index, the current and previous characters and the loop step
        // between the reflected helper and the loop below.
        val slot = CharSlot()
        val sb = StringBuilder()
        val keyB = seedB

        // A count of -1 from the two-int helper means the real length must be read from a table
        // instead.
        var count: Int = try {
            var method = ReflectionCache.methods[846770629]
            if (method == null) {
                val type = ReflectionCache.resolveClass(
                    935 - (ViewConfiguration.getEdgeSlop() shr 16),
                    Color.blue(0) + 35,
                    View.resolveSizeAndState(0, 0, 0).toChar()
                ) as Class<*>
                // With decodeKey this gives first = 1 and size = 0, and a size of 0 yields a
                // one-byte name built from first alone, without reading decodeTable.
                val nameFirst = (decodeKey and 3).toByte()
                val nameSize = (nameFirst - 1).toByte()
                method = type.getMethod(
                    decodeName(nameFirst, nameSize.toInt(), nameSize),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.methods[846770629] = method
            }
            (method as Method).invoke(null, lengthSeed, keyB) as Int
        } catch (e: Throwable) {
            // Rethrowing the cause makes callers see the helper's own exception rather than the
            // reflection wrapper.
            throw e.cause ?: e
        }

        val fromTable = count == -1
        if (fromTable) {
            var table = byteTable
            if (table != null) {
                // Each byte is passed through a reflected one-int helper into a new array, so
                // byteTable itself is never modified.
                val copy = ByteArray(table.size)
                for (idx in 0 until table.size) {
                    counter = (callCounter + 15) % 128
                    val raw = table[idx]
                    val value = try {
                        var method = ReflectionCache.methods[-1246920362]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.resolveClass(
                                935 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 34,
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            ) as Class<*>
                            // All-zero arguments also give a one-byte name, since size is 0.
                            val nameFirst: Byte = 0
                            method = type.getMethod(
                                decodeName(nameFirst, nameFirst.toInt(), nameFirst),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1246920362] = method
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    copy[idx] = value
                }
                table = copy
            }
            // The count is read from the untransformed byteTable at the index the helper returns
            // for start and seedA.
            count = if (table != null) {
                val original = byteTable
                val keyA = seedA
                val index = try {
                    var method = ReflectionCache.methods[846770629]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0) + 936,
                            35 - Color.red(0),
                            (-16777216 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        val nameFirst = (decodeKey and 3).toByte()
                        val nameSize = (nameFirst - 1).toByte()
                        method = type.getMethod(
                            decodeName(nameFirst, nameSize.toInt(), nameSize),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[846770629] = method
                    }
                    (method as Method).invoke(null, start, keyA) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((original!![index].toLong() xor MASK).toInt().toByte() +
                        (seedB.toLong() xor MASK).toInt()).toByte().toInt()
            } else {
                ((shortTable!![start + (seedA.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                        (seedB.toLong() xor MASK).toInt()).toShort().toInt()
            }
        }

        // A count of zero or less skips all building and returns an empty string.
        if (count > 0) {
            // On the table path an even step adds one to the start index; for example callCounter
            // 1 gives step 120, which is even, so adjust is 1 and counter becomes 120.
            val base = start + count - 2 + (seedA.toLong() xor MASK).toInt()
            val adjust: Int
            if (fromTable) {
                val step = callCounter + 119
                counter = step % 128
                adjust = if (step % 2 == 0) 1 else 0
            } else {
                val step = callCounter + 19
                counter = step % 128
                adjust = 0
            }
            slot.index = base + adjust
            val keyC = seedC
            // The four-argument helper receives the slot, the seed, seedC and the builder, and its
            // result is cast back to StringBuilder, so the first character appended is whatever it
            // leaves in slot.current.
            val appended = try {
                var method = ReflectionCache.methods[-219123484]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        277 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        ExpandableListView.getPackedPositionGroup(0L) + 35,
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methods[-219123484] = method
                }
                (method as Method).invoke(null, slot, seed, keyC, sb)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (appended as StringBuilder).append(slot.current)
            slot.previous = slot.current

            // This XORed copy only decides useTable; it is non-null whenever byteTable is
            // non-null.
            var table = byteTable
            if (table != null) {
                val ba = ByteArray(table.size)
                for (i in table.indices) {
                    ba[i] = (table[i].toLong() xor MASK).toInt().toByte()
                }
                table = ba
            }
            val useTable: Boolean
            if (table != null) {
                val step = counter + 13
                callCounter = step % 128
                useTable = true
            } else {
                useTable = false
            }

            // The first character is already appended, so the loop adds count - 1 more.
            slot.step = 1
            while (slot.step < count) {
                if (useTable) {
                    // The index is post-decremented, so entries are read downward from the start
                    // index.
                    val b = (byteTable!![slot.index--].toLong() xor MASK).toInt().toByte()
                    // Each character is the previous character's code plus the masked entry,
                    // offset, truncated and XORed with xorKey, so one wrong entry shifts every
                    // character after it.
                    slot.current = (slot.previous.code + ((b + offset).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val s = (shortTable!![slot.index--].toLong() xor MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((s + offset).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                sb.append(slot.current)
                slot.previous = slot.current
                slot.step++
            }
        }

        return sb.toString()
    }

    // Builds the name of a reflected helper method from the decode table
    private fun decodeName(first: Byte, size: Int, position: Byte): String {
        // The output length is 1 - 3 * size, so size must be zero or negative; for example size -1
        // gives four bytes, with the last index at 3.
        var index = 4 - position * 2
        var value = first * 54 + 68
        val table = decodeTable
        val scaled = size * 3
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var pos = -1
        // Without a table, the first byte becomes index + last and reading starts one entry later.
        if (table == null) {
            value = index + last
            index++
        }
        // The first byte is value; each later byte is the previous value plus the next table
        // entry, a running sum truncated to a byte.
        while (true) {
            pos++
            out[pos] = value.toByte()
            if (pos == last) {
                // each byte becomes a char with a zero high byte
                return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
            }
            value += table!![index]
            index++
        }
    }

    /**
     * JvmStatic lets Java callers call FundFeesLoader.loadFundFees without going through INSTANCE.
     */
    @JvmStatic
    fun loadFundFees(
        viewModel: ApiClient,
        sourceId: String,
        destinationId: String,
        map: Map<String, String>,
        callback: ScreenCallbacks
    ) {
        // A new service and config pair is built on every call, before the coroutine starts.
        val feeService = createFeeService()

        viewModel.viewModelScope.launch {
            // All three result branches set this back to false before calling back.
            viewModel.loading.value = true

            // A missing user id makes the non-null assertion throw a NullPointerException inside
            // the coroutine.
            val accountId = AppState.getInstance().cache.getUserId()!!
            val result = feeService.fetchFees(accountId, sourceId, destinationId, map)

            when (result) {
                is ApiResult.SuccessResult -> {
                    val desc = viewModel.tag
                    // The sign of this fraction is folded into the last argument; the other
                    // arguments are constant offsets plus Android calls on zero or empty inputs.
                    val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                    ConsoleLogger.logLong(
                        desc,
                        decryptString(
                            ExpandableListView.getPackedPositionGroup(0L) + 13,
                            ExpandableListView.getPackedPositionGroup(0L).toByte(),
                            TextUtils.getOffsetBefore("", 0) + 905404324,
                            (Gravity.getAbsoluteGravity(0, 0) - 119).toShort(),
                            (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1) + 545252255
                        ).intern()
                    )
                    // Loading is cleared before the callback, so the UI already shows a finished
                    // state when the callback runs.
                    viewModel.loading.value = false
                    // A success body of any type other than TransferFeeInfo throws a
                    // ClassCastException here.
                    callback.onTransferFunds(result.body as TransferFeeInfo)
                }
                is ApiResult.ErrorResult -> {
                    // stepCounter is derived from suspendResult before logging, and suspendResult
                    // is advanced again after the callback.
                    val step = suspendResult + 43
                    stepCounter = step % 128
                    val desc = viewModel.tag
                    ConsoleLogger.logLong(desc, "getLoadFundFeesService fail ${QueryEncoder.extractCode(result.error)}")
                    viewModel.loading.value = false
                    // Failures go to onTransferSelected with the error, while the unmatched branch
                    // passes null, so the callback must accept null.
                    callback.onTransferSelected(result.error)
                    val next = stepCounter + 25
                    suspendResult = next % 128
                }
                else -> {
                    val desc = viewModel.tag
                    val length = PointF.length(0f, 0f)
                    val maxVolume = AudioTrack.getMaxVolume()
                    ConsoleLogger.logLong(
                        desc,
                        decryptString(
                            10 - KeyEvent.getDeadChar(0, 0),
                            (if (length > 0f) 1 else if (length == 0f) 0 else -1).toByte(),
                            (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 905404323,
                            (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 93).toShort(),
                            545252284 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        ).intern()
                    )
                    viewModel.loading.value = false
                    callback.onTransferSelected(null)
                    // Unlike the error branch, this branch advances only stepCounter.
                    val step = suspendResult + 113
                    stepCounter = step % 128
                }
            }
        }
    }

    /**
     * The fee service gets a primary configuration and a fallback configuration from
     * AppConfigProvider.
     */
    private fun createFeeService(): FeeService {
        val config = AppConfigProvider.createConfig()
        val fallback = AppConfigProvider.createFallbackConfig()
        return FeeService(config, fallback)
    }
}
