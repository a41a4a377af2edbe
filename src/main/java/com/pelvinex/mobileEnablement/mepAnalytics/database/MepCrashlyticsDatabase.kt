/*
 * Provides a Room database as a lazily created, process-wide singleton whose name and migration
 * SQL are produced at run time rather than written as literals. getDatabase hands off to
 * buildDatabase, which gets the database name from the outer decodeString, uses a string resource
 * if that result is empty, and registers CrashlyticsMigration for the upgrade from version 1 to 2.
 * Both decodeString routines call static methods found by reflection; each method's name comes
 * from a decodeMethodName helper, and the Method is looked up once and then reused from
 * ReflectionCache under a fixed integer key. The turn and step counters are unsynchronized
 * companion state that these routines overwrite as they run.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Room generates the concrete subclass of this abstract class. getDatabase is the shown way to
 * obtain an instance, and buildDatabase is the only place that configures one.
 */
internal abstract class MepCrashlyticsDatabase : RoomDatabase(), AnalyticsStoreProvider {

    companion object {
        /**
         * Volatile lets a thread on the fast path of getDatabase see a published instance without
         * taking the lock.
         */
        @Volatile
        private var INSTANCE: MepCrashlyticsDatabase? = null
        /**
         * A private monitor, so outside code cannot hold it and block database creation.
         */
        private val lock = Any()

        /**
         * A single migration instance, registered with the builder each time buildDatabase runs.
         */
        private val migration =
            CrashlyticsMigration()

        /**
         * The byte table that decodeMethodName reads positions from. Its size also becomes the
         * base argument for one of the method-name lookups in decodeString.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Counters kept modulo 128 and written from several methods without locking, so concurrent
         * calls can interleave their updates.
         */
        private var decodeTurn = 0
        private var decodeStep = 1
        private var buildTurn = 0
        private var buildStep = 1
        /**
         * When non-null, each char of this table is passed through a reflected one-argument method
         * before decodeString takes its slice. The field itself is never replaced.
         */
        private val encodedTable: CharArray? = charArrayOf()

        /**
         * Get a thread safe singleton instance of the datastore.
         */
        fun getDatabase(context: Context): MepCrashlyticsDatabase {
            // Double-checked locking: the first read skips the lock once INSTANCE is set, and the
            // second check inside the lock stops two threads that both saw null from each building
            // a database.
            return INSTANCE ?: synchronized(lock) {
                // The instance is assigned inside the lock before it is returned, so every later
                // caller gets this same object.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * The name must be decoded before Room.databaseBuilder is called, because the builder
         * takes the final file name as an argument.
         */
        private fun buildDatabase(context: Context): MepCrashlyticsDatabase {
            buildTurn = (buildStep + 91) % 128
            val names = arrayOfNulls<Any>(1)
            // With reverse set to true, the decoded characters are reversed after any rotation and
            // before any shift. The result is written into names[0].
            decodeString("", intArrayOf(), true, names)
            // An empty decoded name falls back to the resource string.
            // fallbackToDestructiveMigrationOnDowngrade makes Room drop and recreate the tables
            // when the stored version is newer, which discards stored rows; upgrades go through
            // the registered migration.
            val database = Room.databaseBuilder(
                context,
                MepCrashlyticsDatabase::class.java,
                (names[0] as String).intern().ifEmpty { context.getString(R.string.crash_report_database_name) }
            ).addMigrations(migration).fallbackToDestructiveMigrationOnDowngrade().build()
            val turn = buildTurn + 95
            buildStep = turn % 128
            if (turn % 2 == 0) {
                // Never taken: the counters keep this sum odd
                val unreachable = 87 / 0
            }
            return database
        }

        /**
         * Decodes a string from the character table; [layout] holds start, length, shift and rotation.
         */
        private fun decodeString(seed: String?, layout: IntArray, reverse: Boolean, result: Array<Any?>) {
            // An empty seed returns an empty string before layout is read, so layout can be any
            // size in that case.
            if (seed == "") { result[0] = ""; return }
            // The seed bytes act as per-position flags for the chaining stage. A null seed leaves
            // flags null, and that stage is skipped.
            val flags = if (seed != null) (seed as java.lang.String).getBytes("") else null
            val state = DecodeState2()
            // The layout array needs at least four entries. Start plus length must not exceed the
            // table size, or arraycopy throws.
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var table = encodedTable
            try {
                if (table != null) {
                    decodeTurn = (decodeStep + 117) % 128
                    val unmasked = CharArray(table.size)
                    for (i in table.indices) {
                        decodeTurn = (decodeStep + 39) % 128
                        // On the first call, the method is resolved by loading a class and
                        // decoding its name, then cached. Every later character and later call
                        // reuses the cached Method.
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1820 - View.getDefaultSize(0, 0),
                                Color.blue(0) + 35,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, (second - 1).toByte().toShort(), names)
                            method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        // Invoking with a null receiver means the resolved method has to be
                        // static. Its return value is cast to Char.
                        unmasked[i] = (method as Method).invoke(null, table[i].code) as Char
                    }
                    // Only this call's local table is replaced by the unmasked copy.
                    table = unmasked
                }
                var chars = CharArray(length)
                // If encodedTable is null, table is still null here, and the non-null assertion
                // throws a NullPointerException. The catch block below rethrows it unchanged.
                System.arraycopy(table!!, start, chars, 0, length)
                if (flags != null) {
                    val decoded = CharArray(length)
                    state.index = 0
                    // Each position is decoded from its own char and the previous decoded char.
                    // The first position pairs with NUL, so an error at one position carries
                    // forward into the ones after it.
                    var previous = '\u0000'
                    while (state.index < length) {
                        decodeStep = (decodeTurn + 77) % 128
                        // Flags must be at least length bytes long. A flag of exactly 1 picks one
                        // reflected method, and any other value picks the other.
                        if (flags[state.index].toInt() == 1) {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1386 - View.combineMeasuredStates(0, 0),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42,
                                    (28910 - TextUtils.indexOf("", '0')).toChar()
                                ) as Class<*>
                                val size = nameBytes!!.size.toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeMethodName(-1, size, (size - 4).toByte().toShort(), names)
                                method = cls.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            decoded[state.index] =
                                (method as Method).invoke(null, chars[state.index].code, previous.code) as Char
                        } else {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val first = 1386 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val zoomTimeoutAgain = ViewConfiguration.getZoomControlsTimeout()
                                val cls = ReflectionCache.loadClass(
                                    first,
                                    43 - zoomTimeout.sign,
                                    (28912 - zoomTimeoutAgain.sign).toChar()
                                ) as Class<*>
                                val low: Byte = -1
                                val high = (low + 4).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeMethodName(low.toInt(), high, (high - 3).toByte().toShort(), names)
                                method = cls.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            decoded[state.index] =
                                (method as Method).invoke(null, chars[state.index].code, previous.code) as Char
                        }
                        // The loop never increments state.index itself. Termination depends on the
                        // reflected call that follows, which receives the state as both arguments.
                        previous = decoded[state.index]
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val first = TextUtils.getOffsetAfter("", 0) + 1317
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(
                                first,
                                35 - cpuTime.sign,
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val low: Byte = -1
                            val high = (low + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(low.toInt(), high, high.toShort(), names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        // Advances the state to the next position
                        (method as Method).invoke(null, state, state)
                    }
                    chars = decoded
                }
                // This rotates left by rotation places. For example, "abcde" with rotation 2 gives
                // split 3: "ab" moves to the tail and "cde" to the head, giving "cdeab". Rotation
                // must not exceed length.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
                // Reversal comes after rotation, so swapping these two steps would produce a
                // different string for the same layout.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1]
                        state.index++
                    }
                    chars = reversed
                }
                // Each char code is lowered by layout[2], the same value as shift. For example,
                // 'e' (101) with shift 4 becomes 'a' (97).
                if (shift > 0) {
                    state.index = 0
                    while (state.index < length) {
                        chars[state.index] = (chars[state.index].code - layout[2]).toChar()
                        state.index++
                    }
                }
                result[0] = String(chars)
            } catch (e: Throwable) {
                // Reflective calls wrap exceptions thrown inside the target in
                // InvocationTargetException, so rethrowing the cause surfaces the original error.
                // Throwables without a cause are rethrown as they are.
                throw e.cause ?: e
            }
        }

        /**
         * The name is built as a running value: each next byte is the current value minus
         * nameBytes[position], and position starts at count + 5. The output length is 1 - 3 *
         * offset, so offset must be 0 or negative. For example, offset -1 gives 4 bytes and end
         * index 3. ISO-8859-1 maps each byte to exactly one char.
         */
        private fun decodeMethodName(count: Int, base: Byte, offset: Short, result: Array<Any?>) {
            val bytes = nameBytes
            var value = 73 - base
            val scaled = offset * 3
            var position = count + 4
            val out = ByteArray(1 - scaled)
            val end = 0 - scaled
            var index = -1
            // With a null table, only offset 0 can finish, because it returns after one byte. Any
            // longer name reaches the non-null assertion and throws.
            if (bytes == null) {
                value = -position + end
            }
            while (true) {
                index++
                position++
                out[index] = value.toByte()
                if (index == end) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                value = -bytes!![position] + value
            }
        }
    }

    /**
     * Room calls migrate when it opens a database stored at version 1 and the current version is
     * 2. The migration runs three statements in a fixed order.
     */
    internal class CrashlyticsMigration : Migration(1, 2) {

        companion object {
            // 0xc2ea5de2e5374c35 as a signed Long
            private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

            /**
             * The byte table that this class's decodeMethodName reads from. It is separate from
             * the outer class's nameBytes.
             */
            private val keyBytes: ByteArray? = byteArrayOf()
            private var decodeTurn = 0
            private var decodeStep = 1
            private var migrateTurn = 0
            private var migrateStep = 1
            /**
             * The three keys are each XORed with KEY_MASK inside decodeString, and the results are
             * folded into every decoded character.
             */
            private val longKey = -4401602456711640011L
            private val intKey = -449360843
            private val charKey = '\u45a6'
        }

        /**
         * Each statement is decoded immediately before it is executed. An exception from decoding
         * or from execSQL leaves migrate before the statements that follow.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            migrateTurn = (migrateStep + 109) % 128
            val first = arrayOfNulls<Any>(1)
            decodeString(
                "", View.MeasureSpec.makeMeasureSpec(0, 0), "\u0000\u0000\u0000\u0000",
                (ExpandableListView.getPackedPositionChild(0L) + 33406).toChar(), "", first
            )
            database.execSQL((first[0] as String).intern())

            val second = arrayOfNulls<Any>(1)
            decodeString(
                "", View.MeasureSpec.getSize(0) - 1633059074, "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(), "", second
            )
            database.execSQL((second[0] as String).intern())

            val third = arrayOfNulls<Any>(1)
            decodeString(
                "", 734983426 - (KeyEvent.getMaxKeyCode() shr 16), "\u0000\u0000\u0000\u0000",
                (25189 - Color.green(0)).toChar(), "", third
            )
            database.execSQL((third[0] as String).intern())
            migrateTurn = (migrateStep + 79) % 128
        }

        /**
         * Decodes [cipher] with a key stream built from [seed] and [key].
         */
        private fun decodeString(
            seed: String?,
            offset: Int,
            key: String?,
            mask: Char,
            cipher: String?,
            result: Array<Any?>
        ) {
            // An empty cipher returns before seed and key are checked, so the non-null assertions
            // below apply only to non-empty input.
            if (cipher == "") { result[0] = ""; return }
            val cipherChars: CharArray?
            if (cipher != null) {
                cipherChars = cipher.toCharArray()
                decodeTurn = (decodeStep + 53) % 128
            } else {
                cipherChars = null
            }
            val keyChars = key?.toCharArray()
            val seedChars: CharArray?
            if (seed != null) {
                seedChars = seed.toCharArray()
                decodeTurn = (decodeStep + 1) % 128
            } else {
                seedChars = null
            }
            val state = DecodeState3()
            // Seed and key must be non-null. Seed needs at least four chars, because positions
            // cycle through index % 4. Key needs at least three, because index 2 is modified
            // below.
            val mixedSeed = seedChars!!.copyOf()
            val mixedKey = keyChars!!.copyOf()
            // The first seed char is XORed with mask, and offset is added to the third key char.
            // toChar keeps only the low 16 bits, so an offset of 0x10005 acts like 5.
            mixedSeed[0] = (mixedSeed[0].code xor mask.code).toChar()
            mixedKey[2] = (mixedKey[2].code + offset).toChar()
            val length = cipherChars!!.size
            val decoded = CharArray(length)
            state.index = 0
            // This loop advances state.index explicitly at the end of each pass.
            while (state.index < length) {
                decodeStep = (decodeTurn + 13) % 128
                try {
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1890 - Gravity.getAbsoluteGravity(0, 0),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                            (633 - View.resolveSizeAndState(0, 0, 0)).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high = (low + 2).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(low.toInt(), high.toShort(), (high - 3).toByte().toShort(), names)
                        method = cls.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    // keyIndex picks the key char used by both the step call and the mix call
                    // below, so it must be a valid index into mixedKey.
                    val keyIndex = (method as Method).invoke(null, state) as Int

                    var slotMethod = ReflectionCache.cache.get(1197667147)
                    if (slotMethod == null) {
                        val cls = ReflectionCache.loadClass(
                            312 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            34 - TextUtils.indexOf("", ""),
                            (Color.argb(0, 0, 0, 0) + 27612).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high = low
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(low.toInt(), high.toShort(), (high - 1).toByte().toShort(), names)
                        slotMethod = cls.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.cache.put(1197667147, slotMethod)
                    }
                    val slot = (slotMethod as Method).invoke(null, state) as Int

                    // The seed slot cycles by position: index 5 reads mixedSeed[1], and index 6
                    // reads mixedSeed[2].
                    val product = mixedSeed[state.index % 4].code * 32718
                    val keyChar = mixedKey[keyIndex]
                    var stepMethod = ReflectionCache.cache.get(326162110)
                    if (stepMethod == null) {
                        val cls = ReflectionCache.loadClass(
                            1108 - TextUtils.getTrimmedLength(""),
                            83 - AndroidCharacter.getMirror('0').code,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 42736).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high = (low + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(low.toInt(), high.toShort(), (-high).toByte().toShort(), names)
                        stepMethod = cls.getMethod(
                            names[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(326162110, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, product, keyChar.code)

                    val slotProduct = mixedSeed[slot].code * 32718
                    val slotKeyChar = mixedKey[keyIndex]
                    var mixMethod = ReflectionCache.cache.get(115901644)
                    if (mixMethod == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val first = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 103
                        val second = (ViewConfiguration.getTapTimeout() shr 16) + 35
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        mixMethod = (ReflectionCache.loadClass(
                            first,
                            second,
                            (elapsedRealtime.sign - 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, mixMethod)
                    }
                    // The mix result is cast to Char and becomes the new key char in the chosen
                    // slot.
                    val next = (mixMethod as Method).invoke(null, slotProduct, slotKeyChar.code) as Char

                    // Writing back into the slot changes mixedKey and mixedSeed, so each later
                    // position sees the updates made by the earlier ones.
                    mixedKey[slot] = next
                    mixedSeed[slot] = state.current
                    // Every term except the first is the same for each position. Because only the
                    // low 16 bits survive the toChar, the output char is the cipher char XORed
                    // with the updated seed char and with the low 16 bits of the combined key
                    // terms.
                    val mixed = (mixedSeed[slot].code xor cipherChars[state.index].code).toLong() xor
                        (longKey xor KEY_MASK) xor
                        (intKey.toLong() xor KEY_MASK).toInt().toLong() xor
                        (charKey.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()
                    decoded[state.index] = mixed.toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // As in the outer decoder, the cause of a reflective wrapper is rethrown so
                    // the original error is reported.
                    throw e.cause ?: e
                }
            }
            result[0] = String(decoded)
        }

        /**
         * The output is 2 * count + 1 bytes long, so count 2 yields five bytes. Position is
         * advanced before each read, so the first byte read is keyBytes[offset + 5].
         */
        private fun decodeMethodName(count: Int, base: Short, offset: Short, result: Array<Any?>) {
            var position = offset + 4
            val bytes = keyBytes
            var value = 119 - base
            val end = count * 2
            val out = ByteArray(end + 1)
            // With a null table, the starting value is lowered by end, and only count 0 can finish
            // without reading the table.
            if (bytes == null) {
                value += -end
            }
            var index = 0
            while (true) {
                out[index] = value.toByte()
                if (index == end) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                index++
                position++
                value += -bytes!![position]
            }
        }
    }
}
