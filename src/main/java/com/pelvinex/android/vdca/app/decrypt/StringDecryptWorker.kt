/*
 * A background worker whose access check writes a log line and then returns the outcome of a token
 * notification sync. Its companion holds static tables and counters, plus a decode routine that
 * rebuilds a string from a character table. Decode first maps the table through a reflected
 * method, then takes a window of it and runs a keyed transform on each character, chained on the
 * previous output. After that it may rotate, reverse and shift the characters. Reflected methods
 * are stored in ReflectionCache.methodCache under fixed integer keys, and their names are built by
 * buildKey from encodedBytes.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reperso.TokenSyncManager
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Extends DeviceProfileWorker and overrides only checkAccessValid; all decoding state lives in the
 * companion, so it is shared by every instance.
 */
class StringDecryptWorker(context: Context, workerParams: WorkerParameters) : DeviceProfileWorker(context, workerParams) {

    companion object {
        /** Name of the unique work this worker runs under. */
        fun workName(): String = StringDecryptWorker::class.java.name

        /**
         * Starts null, and the companion init replaces it before any call to decode; decode reads
         * this field but never writes it back.
         */
        private var charTable: CharArray? = null
        private val seed = 103
        private val empty = ""
        /**
         * Byte source for buildKey; its size also sets the name used to look up the first keyed
         * transform in decode.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * indexA and cursor are only written, always to a value mod 128, while indexB and counter
         * are only read; so every parity test on indexB or counter takes the same branch on each
         * run.
         */
        private var indexA = 0
        private var indexB = 1
        private var counter = 0
        private var cursor = 1
        /**
         * Runs on first access to the companion, so both arrays are set before decode or buildKey
         * can run; encodedBytes is filled before charTable.
         */
        init {
            initEncodedBytes()
            initCharTable()
            // With counter at 0, i is 99, so cursor becomes 99 and the odd parity skips the branch
            // below.
            val i = counter + 99
            cursor = i % 128
            if (i % 2 == 0) {
                val i1 = 49 / 0
            }
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
        }

        /**
         * parts holds start, count, length and shift, in that order. Each byte of str, read as
         * ISO-8859-1 so one char gives one byte, picks which keyed transform is applied at that
         * position. A null or empty str returns "" before parts is read.
         */
        private fun decode(str: String?, parts: IntArray, flag: Boolean): String {
            if (str.isNullOrEmpty()) return ""
            val i = 2 % 2
            val bytes = str?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val start = parts[0]
            val count = parts[1]
            val length = parts[2]
            val shift = parts[3]
            var origCharTable = charTable
            // Maps each table char through a reflected Int-to-Char method into a new array; only
            // the local copy is replaced.
            if (origCharTable != null) {
                val i5 = indexB + 87
                indexA = i5 % 128
                val size: Int
                val converted: CharArray
                // Both branches allocate the same array; with indexB at 1, i5 is 88, so the else
                // branch runs.
                if (i5 % 2 != 0) {
                    size = origCharTable.size
                    converted = CharArray(size)
                } else {
                    size = origCharTable.size
                    converted = CharArray(size)
                }
                var i6 = 0
                while (i6 < size) {
                    val i7 = indexB + 7
                    indexA = i7 % 128
                    // indexB + 7 is 8 here, which is even, so the else branch runs for each char
                    // and i6 steps by one.
                    if (i7 % 2 != 0) {
                        val ch = origCharTable[i6]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code)
                            // Resolve the char transform reflectively once and cache it by id
                            var method = ReflectionCache.methodCache[-1806255874]
                            if (method == null) {
                                // These platform values feed loadClass only on a cache miss; both
                                // branches store under the same key, so whichever runs first fills
                                // the cache for the other.
                                val classId = 1820 - (Process.myTid() shr 22)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val cls = ReflectionCache.loadClass(
                                    classId,
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                                    (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                ) as Class<*>
                                method = cls.getMethod(buildKey(0, 0, 1), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1806255874] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps the called method's exception, so its cause is
                            // rethrown; a throwable with no cause is rethrown as is.
                            throw e.cause ?: e
                        }
                        converted[i6] = value
                        i6 = i6 shr 1
                    } else {
                        val ch = origCharTable[i6]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code)
                            var method = ReflectionCache.methodCache[-1806255874]
                            if (method == null) {
                                val classId = (ViewConfiguration.getTapTimeout() shr 16) + 1820
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val cls = ReflectionCache.loadClass(
                                    classId,
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                    (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(buildKey(0, 0, 1), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1806255874] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[i6] = value
                        i6++
                    }
                }
                origCharTable = converted
            }
            // Takes count chars starting at start; start + count past the table's end makes
            // arraycopy throw.
            var workingTable = CharArray(count)
            System.arraycopy(origCharTable, start, workingTable, 0, count)
            if (bytes != null) {
                val decoded = CharArray(count)
                state.index = 0
                // keyChar starts at zero and then becomes each decoded char, so each output
                // depends on the one before it.
                var keyChar = '\u0000'
                while (state.index < count) {
                    // A byte of exactly 1 selects the first transform and any other byte the
                    // second; str needs at least count bytes.
                    if (bytes[state.index].toInt() == 1) {
                        val i5 = indexB + 47
                        indexA = i5 % 128
                        val i6 = i5 % 2
                        val position = state.index
                        val extraCopy = workingTable[state.index]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(extraCopy.code, keyChar.code)
                            var method = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val cls = ReflectionCache.loadClass(
                                    1387 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    Color.rgb(0, 0, 0) + 16777258,
                                    (28910 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                ) as Class<*>
                                // The size is cut to a byte, so a size of 200 would wrap to -56
                                // before being passed as the offset.
                                method = cls.getMethod(
                                    buildKey(0, 0, encodedBytes!!.size.toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                        val i7 = indexB + 87
                        indexA = i7 % 128
                        val i8 = i7 % 2
                    } else {
                        val position = state.index
                        val extraCopy = workingTable[state.index]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(extraCopy.code, keyChar.code)
                            var method = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1386 - View.resolveSizeAndState(0, 0, 0),
                                    TextUtils.getTrimmedLength("") + 42,
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 28911).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    buildKey(0, 0, 3),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // Must be read before the state call below, which moves state.index to the
                    // next position.
                    keyChar = decoded[state.index]
                    // Advances the decode state
                    try {
                        // The loop never increments state.index itself, so it ends only because
                        // this call moves the index forward.
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.loadClass(
                                1318 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                                View.MeasureSpec.getMode(0) + 34,
                                (Process.myPid() shr 22).toChar()
                            ) as Class<*>
                            method = cls.getMethod(buildKey(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Writes the chained results back over the window, so the later steps work on
                // decoded chars.
                System.arraycopy(decoded, 0, workingTable, 0, decoded.size)
            }
            // Rotates left by shift: with count 5 and shift 2, "abcde" becomes "cdeab"; shift must
            // not exceed count.
            if (shift > 0) {
                val extraCopy = CharArray(count)
                System.arraycopy(workingTable, 0, extraCopy, 0, count)
                System.arraycopy(extraCopy, 0, workingTable, count - shift, shift)
                System.arraycopy(extraCopy, shift, workingTable, 0, count - shift)
            }
            // Reverses the window, so "cdeab" becomes "baedc".
            if (flag) {
                val extraCopy = CharArray(count)
                state.index = 0
                while (state.index < count) {
                    extraCopy[state.index] = workingTable[(count - state.index) - 1]
                    state.index++
                }
                workingTable = extraCopy
            }
            // Subtracts parts[2] from each char code: 'd' (100) with a value of 3 gives 'a' (97).
            if (length > 0) {
                state.index = 0
                while (state.index < count) {
                    workingTable[state.index] = workingTable[state.index] - parts[2]
                    state.index++
                }
            }
            return String(workingTable)
        }

        /**
         * Builds a string of length * 3 + 1 bytes. The first byte is 73 - offset, and each later
         * byte adds the next encodedBytes value, starting at index 4 - keyLen * 3. With length 0
         * it returns after one byte without reading the source; an offset of 3 gives the single
         * code 70.
         */
        private fun buildKey(keyLen: Byte, length: Int, offset: Short): String {
            var key = 73 - offset
            val source = encodedBytes
            val last = length * 3
            var keyIndex = 4 - keyLen * 3
            val keyBytes = ByteArray(last + 1)
            var i = -1
            // When the source is null, the start key and index are moved by one step; the loop
            // dereferences source only when length is above 0.
            if (source == null) {
                key += last
                keyIndex++
            }
            while (true) {
                i++
                keyBytes[i] = key.toByte()
                if (i == last) {
                    // ISO-8859-1 maps each byte to the char of the same unsigned value, so a
                    // wrapped negative key becomes a code from 128 to 255.
                    return String(keyBytes, Charsets.ISO_8859_1)
                }
                key += source!![keyIndex]
                keyIndex++
            }
        }

        /**
         * JvmStatic makes this a static method callable from Java. counter stays 0, so i1 is 77,
         * which is odd; the throw is skipped and empty is returned.
         */
        @JvmStatic
        fun getEmpty(): String {
            val i = 2 % 2
            val i1 = counter + 77
            cursor = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            return empty
        }
    }

    override suspend fun checkAccessValid(): Boolean {
        val i = 2 % 2
        val tag = empty
        val parts = intArrayOf()
        // decode gets an empty string, so it returns "" at once and the empty parts array is never
        // indexed; the log gets the tag empty and an empty message.
        ConsoleLogger.log(tag, decode("", parts, false).intern())
        // This sync result becomes the method's return value; the counter arithmetic below updates
        // only cursor.
        val syncTokenNotifications = TokenSyncManager().syncTokenNotifications()
        val i1 = counter + 87
        cursor = i1 % 128
        val i2 = i1 % 2
        return syncTokenNotifications
    }
}
