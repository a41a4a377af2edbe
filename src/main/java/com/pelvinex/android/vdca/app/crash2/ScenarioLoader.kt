/*
 * Serves canned validation responses instead of a network call: fetchData picks a class-path
 * resource by scenario, reads its text and parses it with Gson into a ValidatePayloadResponse
 * wrapped in Result2.Success. The resource names are not literals; they are built at run time by
 * decryptSymbol, which walks encoded tables in the companion object using salts and helper methods
 * loaded by reflection and cached in ReflectionCache under integer ids. decodeName supplies the
 * helper method names. The companion's tick counters are shared static state that many paths step,
 * and some branches throw depending on their parity. The companion init sets the salts and tables,
 * and it runs once, on first use of the class, before any decoding.
 */
package com.pelvinex.android.vdca.app.crash2

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import java.lang.reflect.Method

class ScenarioLoader(scenario: VSPTestScenario) : RemoteDataSource {

    /**
     * The constructor argument is held behind lazy, so getScenario reads it through
     * scenarioLazy.value rather than a plain field.
     */
    private val scenarioLazy = lazy { scenario }

    /**
     * Steps the shared counters on each read and throws NullPointerException when the sum is odd.
     * Trace: if tickHold is 50, tickCurrent becomes 53, tick is 156 (even), and tickHold becomes
     * 28, so the scenario is returned.
     */
    private fun getScenario(): VSPTestScenario {
        tickCurrent = (tickHold + 3) % 128
        val value = scenarioLazy.value
        val tick = tickCurrent + 103
        tickHold = tick % 128
        if (tick % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Only InvalidFeatureCode selects its own resource; every other scenario falls through to the
     * default JSON. Both paths may produce null when the resource is absent.
     */
    override suspend fun fetchData(request: ValidatePayloadRequest, param: String): Result2<ValidatePayloadResponse> {
        // Right after companion init, tickCurrent is 1, so tickHold becomes 50 here. That is the
        // value traced in getScenario, which then does not throw.
        tickHold = (tickCurrent + 49) % 128
        val json = if (getScenario() == VSPTestScenario.InvalidFeatureCode) {
            tickHold = (tickCurrent + 59) % 128
            val cls = ScenarioLoader::class.java
            val nameHolder = arrayOfNulls<Any>(1)
            // The arguments are recomputed from platform calls on every fetch, and the decoded
            // resource name is written into nameHolder[0].
            decryptSymbol(
                -9 - TextUtils.getOffsetAfter("", 0),
                (Process.myPid() shr 22).toByte(),
                (Process.myTid() shr 22) - 1097926558,
                ((Process.getThreadPriority(0) + 20) shr 6).toShort(),
                TextUtils.getCapsMode("", 0, 0) + 1243590098,
                nameHolder
            )
            // Class.getResource resolves a name that does not start with a slash relative to this
            // class's package. It returns null when nothing is found.
            val resource = cls.getResource((nameHolder[0] as String).intern())
            if (resource != null) {
                val text = resource.readText()
                tickHold = (tickCurrent + 63) % 128
                text
            } else {
                null
            }
        } else {
            readDefaultScenarioJson()
        }

        // A new Gson instance is created per call. Gson returns null for a null string, and
        // assigning that platform value to the non-null declared type makes Kotlin throw at this
        // line.
        val response: ValidatePayloadResponse = Gson().fromJson(json, ValidatePayloadResponse::class.java)
        return Result2.Success(response)
    }

    /**
     * Decodes the default resource name the same way as the InvalidFeatureCode branch and returns
     * the resource text, or null when the resource is missing.
     */
    private fun readDefaultScenarioJson(): String? {
        val cls = ScenarioLoader::class.java
        val nameHolder = arrayOfNulls<Any>(1)
        decryptSymbol(
            (ViewConfiguration.getPressedStateDuration() shr 16) - 12,
            (ViewConfiguration.getScrollBarSize() shr 8).toByte(),
            -1097926559 - TextUtils.indexOf("", '0', 0),
            ExpandableListView.getPackedPositionType(0L).toShort(),
            1243590144 - KeyEvent.keyCodeFromString(""),
            nameHolder
        )
        val resource = cls.getResource((nameHolder[0] as String).intern())
        if (resource == null) {
            // The counter step happens only on the missing-resource path, just before the null
            // return.
            tickCurrent = (tickHold + 57) % 128
            return null
        }
        return resource.readText()
    }

    companion object {
        /**
         * Every table entry and salt is XORed with this constant and then truncated to Int, Byte
         * or Short, so only its low bits affect results.
         */
        private const val MASK = -0x36907d1250ae207dL

        /**
         * The two tables are alternatives: decryptSymbol reads encodedBytes whenever it is
         * non-null and falls back to encodedShorts only when it is null.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedShorts: ShortArray? = null

        /**
         * Salts set by initSalts. saltA feeds the length, saltB feeds the start index and saltD
         * feeds the first-character helper.
         */
        private var saltA = 0
        private var saltB = 0
        private var saltD = 0

        // Counters stepped along the execution paths.
        private var tickEven = 0
        private var tickOdd = 0
        /**
         * Each value is reduced with % 128 when stepped, so it stays within 0..127 on those paths.
         */
        private var tickHold = 0
        private var tickCurrent: Int = 0

        /**
         * The byte source that decodeName adds up. When it is null, decodeName takes a different
         * start offset and value.
         */
        private var encodedNameBytes: ByteArray? = null
        private var encodedNameOffset = 0

        /**
         * The order matters: the name table is set first, then the counters are reset, then the
         * salts. Each overwrites the field defaults declared above.
         */
        init {
            initEncodedName()
            tickEven = 0
            tickOdd = 1
            tickHold = 0
            tickCurrent = 1
            initSalts()
            val tick = tickCurrent + 3
            tickHold = tick % 128
            // With tickCurrent set to 1 just above, tick is 4 (even), so this throw is not reached
            // during normal initialization.
            if (tick % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        private fun initSalts() {
            saltB = 447843757
            saltA = -1353588805
            saltD = -299837362
            encodedBytes = ByteArray(0)
        }

        private fun initEncodedName() {
            encodedNameBytes = ByteArray(0)
            encodedNameOffset = 7
        }

        // Builds a reflective method name from the encoded name table.
        private fun decodeName(lengthKey: Byte, offsetKey: Byte, valueKey: Short, result: Array<Any?>) {
            // Writes lengthKey * -3 + 1 bytes, each one a running sum of source entries starting
            // from valueKey * 54 + 68. Trace with lengthKey -1: scaled is -3, output holds 4
            // bytes, last is 3, and the loop returns after writing index 3.
            val source: ByteArray? = encodedNameBytes
            val scaled: Int = lengthKey * 3
            var readIndex: Int = offsetKey * 4 + 4
            var value: Int = valueKey * 54 + 68
            val output = ByteArray(1 - scaled)
            val last: Int = 0 - scaled
            var writeIndex = 0
            if (source == null) {
                readIndex++
                value += last
            }
            while (true) {
                output[writeIndex] = value.toByte()
                if (writeIndex == last) {
                    // Each byte is masked to 0..255 and becomes one char, so the name is read one
                    // byte per character, not as UTF-8.
                    result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xFF).toChar() })
                    return
                }
                writeIndex++
                value += source!![readIndex]
                readIndex++
            }
        }

        // Decodes a string from the encoded tables into result[0].
        private fun decryptSymbol(
            lengthSeed: Int,
            xorKey: Byte,
            stepSeed: Int,
            addend: Short,
            indexSeed: Int,
            result: Array<Any?>
        ) {
            // Builds the string one character at a time into builder. The first character comes
            // from a reflective helper, and each later character is the previous char code plus a
            // table value combined with addend and xorKey. The length is either returned by a
            // helper or, when that returns -1, read from the table.
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthSalt = saltA
            var length: Int = try {
                // The cache is checked first, so the class load and name decoding happen only the
                // first time each id is needed.
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        Color.blue(0) + 935,
                        35 - Color.red(0),
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, nameHolder)
                    method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, lengthSalt) as Int
            } catch (t: Throwable) {
                // Reflection wraps exceptions thrown by the invoked method; rethrowing the cause
                // gives callers the helper's own exception.
                throw t.cause ?: t
            }

            // marker is 1 only when the helper returns -1. It switches the length to a table
            // lookup and also shifts the start position by one below.
            val marker = if (length == -1) 1 else 0
            if (marker != 0) {
                tickEven = (tickOdd + 59) % 128
                var mapped = encodedBytes
                if (mapped != null) {
                    val size = mapped.size
                    val bytes = ByteArray(size)
                    for (index in 0 until size) {
                        val original = mapped[index]
                        // Each byte is passed through a cached one-int reflective helper, and the
                        // mapped copy replaces the table only for the length decision that
                        // follows.
                        bytes[index] = try {
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val first = View.MeasureSpec.getSize(0) + 935
                                val second = 35 - TextUtils.getOffsetAfter("", 0)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val sign = if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1
                                val cls = ReflectionCache.loadClass(first, second, (sign + 1).toChar()) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameHolder)
                                method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, original.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    mapped = bytes
                }
                if (mapped != null) {
                    val encoded = encodedBytes
                    val indexSalt = saltB
                    val index: Int = try {
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                TextUtils.getOffsetAfter("", 0) + 935,
                                35 - (Process.myTid() shr 22),
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameHolder)
                            method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, indexSeed, indexSalt) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The table byte and saltA are each XORed with MASK, added together and
                    // truncated back to a byte, so the length ends up in -128..127.
                    length = ((encoded!![index].toLong() xor MASK).toInt().toByte() +
                            (saltA.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    length = ((encodedShorts!![indexSeed + (saltB.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (saltA.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips decoding entirely, leaving result[0] an empty string.
            if (length > 0) {
                // position points at the last table entry to use, because the loop below reads
                // backwards with position--.
                slot.position = indexSeed + length - 2 + (saltB.toLong() xor MASK).toInt() + marker
                val stepSalt = saltD
                // The helper receives slot, stepSeed, saltD and builder. Its return value is cast
                // to StringBuilder, and slot.current is appended to it as the first character.
                val appended = try {
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - (ViewConfiguration.getTapTimeout() shr 16),
                            35 - (Process.myPid() shr 22),
                            Color.alpha(0).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, stepSeed, stepSalt, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current

                var decoded = encodedBytes
                if (decoded != null) {
                    val size = decoded.size
                    val bytes = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        // tickEven is not changed inside this loop, so the parity of tickEven + 45
                        // is fixed for the whole pass and picks a single index step for every
                        // entry.
                        val tick = tickEven + 45
                        tickOdd = tick % 128
                        if (tick % 2 == 0) {
                            bytes[index] = (decoded[index].toLong() xor MASK).toInt().toByte()
                            index = index shr 1
                            continue
                        }
                        bytes[index] = (decoded[index].toLong() xor MASK).toInt().toByte()
                        index++
                    }
                    decoded = bytes
                }
                val useBytes: Int
                if (decoded != null) {
                    tickEven = (tickOdd + 7) % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }

                // count starts at 1 because the first character is already in builder. Trace with
                // length 3: the loop runs for counts 1 and 2, reading two entries, so the string
                // ends up 3 characters long.
                slot.count = 1
                while (slot.count < length) {
                    val tick = tickEven + 87
                    tickOdd = tick % 128
                    if (tick % 2 == 0) {
                        throw NullPointerException()
                    }
                    if (useBytes != 0) {
                        val value = (encodedBytes!![slot.position--].toLong() xor MASK).toInt().toByte()
                        // Each character is a delta from the previous one: the entry plus addend
                        // is truncated to a byte, XORed with xorKey and added to the previous char
                        // code.
                        slot.current = (slot.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![slot.position--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            // The result is handed back through result[0] because the method itself returns
            // nothing.
            result[0] = builder.toString()
        }
    }
}
