/*
 * Builds scripted transaction-inquiry results from JSON text stored as class resources, letting an
 * ApiGateway scenario and a Request2 decide which resources are read and which fields are kept.
 * inquire drives the flow. It returns early for the timeout and data-failure scenarios. Otherwise
 * it loads the base response through fetchTransactionData, clears merchant or order data when a
 * flag is off or the scenario marks that part as failed, adds a PdfResponse from resolveFormat and
 * a text payload from buildRequestPayload, and wraps the result in a 201 SuccessResult. Resource
 * paths are not stored as literals: decodeBytes and decodeChars rebuild them from the companion's
 * tables and from helper methods found by reflection, and dispatch then reads the named resource
 * as UTF-8 text. The companion's counters and tables are static, so all instances share them, and
 * the methods step those counters as they run.
 */
package com.pelvinex.android.vdca.app.purchaseinquiry

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.oid.MerchantInformation
import com.pelvinex.android.vdca.app.oid.PdfResponse
import com.pelvinex.android.vdca.app.oid.PurchaseInquiryInformation
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.oid.ResponseFormat
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.CipherState

import java.lang.reflect.Method

/**
 * Declares no per-instance properties; all mutable state lives in the companion object, and none
 * of the methods below take a lock around it.
 */
class TransactionInquiry {
    companion object {
        /**
         * XORed into table entries and into keyA and keyD before use; after toInt() and any
         * narrowing to Byte or Short, only the low 32, 16 or 8 bits of the mask affect the result.
         */
        private const val XOR_KEY = -0x36907d1250ae207dL

        /**
         * Source bytes for decodeName's running sum; decodeBytes also reads its first element to
         * form the name seed for one reflected lookup.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val initFlag = 14
        /**
         * Fallback 16-bit table that decodeBytes reads whenever byteTable is null.
         */
        private var shortTable: ShortArray? = null
        /**
         * counterA and counterB are stepped together inside decodeBytes and decodeChars; each
         * update adds a constant to one and stores the sum modulo 128 in the other, so both stay
         * within 0..127.
         */
        private var counterA = 0
        private var counterB = 1
        /**
         * stateIndex and stateSeed are stepped the same way by the instance methods and the
         * companion invoke, and also stay within 0..127.
         */
        private var stateIndex = 0
        private var stateSeed = 1
        /**
         * keyA is passed raw to a reflected index helper and, once masked, is added to position as
         * a table offset; keyD is passed raw to the length helper and, once masked, is added to
         * the length read from a table.
         */
        private var keyA = -1702098780
        private var keyD = -1353588769
        /**
         * Passed unchanged as the salt argument to the reflected helper that supplies the first
         * decoded character.
         */
        private var keyC = 717778895
        /**
         * Primary encoded table for decodeBytes; whether it is null decides between the byte path
         * and the short path.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        /**
         * Character grid for decodeChars, mapped element by element through a reflected helper
         * before any lookup.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Mapped through the same helper as charTable to give the grid's side length in
         * decodeChars.
         */
        private var xorChar = '\uf4e8'

        /**
         * Ignores key1, offset and key2 and hands params to the private invoke; every caller in
         * this class passes an array holding this and a resource path.
         */
        @JvmStatic
        fun dispatch(params: Array<Any?>, key1: Int, offset: Int, key2: Int): Any {
            return invoke(params)
        }

        // Reads the resource at params[1] relative to the class of params[0].
        private fun invoke(params: Array<Any?>): Any {
            // params[0] must be a TransactionInquiry and params[1] a String, or the casts throw
            // ClassCastException.
            val owner = params[0] as TransactionInquiry
            val path = params[1] as String
            // Steps the shared counters before and after the read; their values do not change
            // which resource is read.
            val counter = stateSeed + 109
            stateIndex = counter % 128
            // Class.getResource resolves a path without a leading slash against the package of
            // TransactionInquiry and a path with one from the classpath root; it returns null when
            // nothing matches.
            val resource = owner.javaClass.getResource(path)
            if (resource != null) {
                val charset = Charsets.UTF_8
                // Reads the whole resource into memory before decoding it as UTF-8, so the
                // resource size is bounded only by the heap.
                val bytes = resource.readBytes()
                val text = String(bytes, charset)
                val next = stateSeed + 113
                stateIndex = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return text
            }
            // A missing resource yields an empty string rather than an exception, and callers
            // receive that empty text.
            return ""
        }

        // Decodes a string from the byte table or, if that is absent, the short table.
        private fun decodeBytes(lengthSeed: Int, mask: Byte, seed: Int, offset: Short, position: Int, out: Array<Any?>) {
            // CipherState carries the read index, the character count and the current and previous
            // characters between the reflected helper and the loop below.
            val state = CipherState()
            val builder = StringBuilder()
            val key = keyD
            // Asks a static two-int method for the string length, passing lengthSeed and keyD. The
            // method is found by reflection and cached in ReflectionCache.methodCache under a
            // fixed key, so the lookup runs only until the Method is stored.
            var length: Int = try {
                var cached = ReflectionCache.methodCache[846770629]
                if (cached == null) {
                    // The platform calls in these arguments fold to fixed values;
                    // AndroidCharacter.getMirror('0') returns '0' because the digit has no mirror,
                    // so the first argument is 983 - 48 = 935, the same value the index lookup
                    // below builds another way.
                    val type = ReflectionCache.resolveClass(983 - AndroidCharacter.getMirror('0').code,
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                    // Forms the first argument to decodeName from keyBytes[0] minus one, narrowed
                    // to a byte.
                    val first = (keyBytes!![0] - 1).toByte()
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), zero.toShort(), zero.toShort(), name)
                    cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[846770629] = cached
                }
                (cached as Method).invoke(null, lengthSeed, key) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps the target's exception in InvocationTargetException, so
                // rethrowing the cause lets callers see the original exception type.
                throw e.cause ?: e
            }
            var useTable = false
            // A result of -1 makes the method read the length from the tables instead of using the
            // helper's value.
            if (length == -1) {
                val counter = counterB + 45
                counterA = counter % 128
                useTable = true
            }
            if (useTable) {
                // Maps each byteTable entry through a reflected one-int helper into a fresh array.
                // byteTable itself is left unchanged; below, only whether this copy exists is
                // checked, while the raw byteTable is the one indexed.
                var table = byteTable
                if (table != null) {
                    val counter = counterA + 17
                    counterB = counter % 128
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var cached = ReflectionCache.methodCache[-1246920362]
                            if (cached == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val uptime = SystemClock.uptimeMillis()
                                val type = ReflectionCache.resolveClass(935
                                        - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                        (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 34,
                                        Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero.toShort(), zero.toShort(), zero.toShort(), name)
                                cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1246920362] = cached
                            }
                            (cached as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val original = byteTable
                    val base = keyA
                    // Reuses the two-int helper, under the same cache key as the first length
                    // call, to turn position and the raw keyA into the table index of the length
                    // entry.
                    val index: Int = try {
                        var cached = ReflectionCache.methodCache[846770629]
                        if (cached == null) {
                            val type = ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935,
                                    35 - View.resolveSizeAndState(0, 0, 0),
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar()) as Class<*>
                            val first = (keyBytes!![0] - 1).toByte()
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), zero.toShort(), zero.toShort(), name)
                            cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[846770629] = cached
                        }
                        (cached as Method).invoke(null, position, base) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The length is the masked table byte plus the masked keyD, narrowed back to a
                    // byte, so it lies in -128..127; zero or a negative value produces an empty
                    // string below.
                    length = ((original!![index].toLong() xor XOR_KEY).toInt().toByte()
                            + (keyD.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Short path: indexes shortTable at position plus the masked keyA and narrows
                    // to 16 bits, so lengths up to 32767 are possible.
                    length = ((shortTable!![position + (keyA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
                            + (keyD.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and out[0] receives an empty string.
            if (length > 0) {
                // Characters are read backwards from the end of the span. The start is position +
                // masked keyA + length - 2, plus one on the table path, and state.index is
                // post-decremented at each step.
                val end = position + length - 2 + (keyA.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if (useTable) {
                    val counter = counterB + 121
                    counterA = counter % 128
                    extra = 1
                } else {
                    extra = 0
                }
                state.index = end + extra
                val salt = keyC
                // A reflected four-argument helper receives state, seed, keyC and builder and
                // returns the builder. state.current is appended right after this call, so the
                // helper is relied on to set the first character.
                val appended: Any? = try {
                    var cached = ReflectionCache.methodCache[-219123484]
                    if (cached == null) {
                        cached = (ReflectionCache.resolveClass((android.os.Process.myPid() shr 22) + 277,
                                35 - View.MeasureSpec.getMode(0), (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = cached
                    }
                    (cached as Method).invoke(null, state, seed, salt, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                // previous must hold the last emitted character, because each later character is
                // computed relative to it.
                state.previous = state.current
                // Another masked copy of byteTable is built, but only whether it exists is used;
                // the loop reads and masks byteTable directly.
                var table = byteTable
                if (table != null) {
                    val counter = counterB + 47
                    counterA = counter % 128
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = table != null
                // The count starts at 1 because the first character is already in builder, so the
                // loop adds length - 1 more.
                state.count = 1
                while (state.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous one's code plus ((entry + offset)
                        // narrowed to a byte, XOR mask), so one wrong entry shifts every later
                        // character. For example, previous 'A' (65), entry 3, offset 2 and mask 0
                        // give 65 + 5 = 70, which is 'F'.
                        state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                        val counter = counterB + 81
                        counterA = counter % 128
                    } else {
                        // Applies the same rule with 16-bit entries and 16-bit narrowing when only
                        // shortTable exists.
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        // Decodes a string pairwise through the char table grid.
        private fun decodeChars(length: Int, text: String?, shift: Byte, out: Array<Any?>) {
            // Empty text returns at once with an empty result, before any table access or
            // reflected call.
            if (text == "") { out[0] = ""; return }
            // chars stays null for null text, and the !! reads below then throw
            // NullPointerException unless length is 0.
            val chars = text?.toCharArray()
            val slot = CharSlot()
            // Builds the lookup grid: each charTable entry passes through a reflected one-int
            // helper, and pairs are later looked up in this copy, not in charTable.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    val counter = counterB + 111
                    counterA = counter % 128
                    val value = table[index]
                    decoded[index] = try {
                        var cached = ReflectionCache.methodCache[-1245877677]
                        if (cached == null) {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = ReflectionCache.resolveClass(936
                                    - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                    TextUtils.indexOf("", "") + 35, TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName((35).toShort(), zero.toShort(), zero.toShort(), name)
                            cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = cached
                        }
                        (cached as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            val key = xorChar
            // The grid's side length comes from xorChar through the same helper, cached under the
            // same key as the grid mapping, so whichever lookup runs first stores the Method for
            // both.
            val gridSize: Char = try {
                var cached = ReflectionCache.methodCache[-1245877677]
                if (cached == null) {
                    val globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.resolveClass((if (globalTimeout < 0L) -1
                            else if (globalTimeout == 0L) 0 else 1) + 934,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName((35).toShort(), zero.toShort(), zero.toShort(), name)
                    cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = cached
                }
                (cached as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // result holds exactly length characters; indexing chars requires text to have at
            // least that many, or an index exception is thrown.
            val result = CharArray(length)
            val pairEnd: Int
            // Text is handled in pairs; with an odd length the last character is only shifted down
            // by shift. Length 5 gives pairEnd 4, the pairs (0,1) and (2,3), and result[4] =
            // chars[4] - shift.
            if (length % 2 != 0) {
                val counter = counterB + 115
                counterA = counter % 128
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // At least one full pair is needed; lengths 0 and 1 go straight to the final XOR.
            if (pairEnd > 1) {
                slot.position = 0
                while (slot.position < pairEnd) {
                    val counter = counterB + 91
                    counterA = counter % 128
                    slot.first = chars!![slot.position]
                    slot.second = chars[slot.position + 1]
                    // A pair of equal characters skips the grid; both characters are only shifted
                    // down by shift.
                    if (slot.first == slot.second) {
                        result[slot.position] = (slot.first.code - shift).toChar()
                        result[slot.position + 1] = (slot.second.code - shift).toChar()
                        val next = counterA + 87
                        counterB = next % 128
                    } else {
                        val size = gridSize.code
                        // The grid is size × size and stored row-major, so a cell's index is row *
                        // size + column. This call passes slot and size to a reflected helper and
                        // gets back a column. firstRow, secondRow, firstColumn and secondColumn
                        // are read afterwards without being set in this class, so the helper is
                        // relied on to fill them.
                        val column: Int = try {
                            var cached = ReflectionCache.methodCache[811414467]
                            if (cached == null) {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectionCache.resolveClass((if (zoomTimeout < 0L) -1
                                        else if (zoomTimeout == 0L) 0 else 1) + 448,
                                        41 - TextUtils.indexOf("", '0', 0, 0),
                                        (21036 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName((41).toShort(), zero.toShort(), zero.toShort(), name)
                                cached = type.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methodCache[811414467] = cached
                            }
                            (cached as Method).invoke(null, slot, slot, size, slot, slot, size, slot, slot,
                                    size, slot, slot, size, slot) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the columns match, the first index comes from another reflected
                        // helper, while the second uses the second character's row and column
                        // unchanged.
                        if (column == slot.secondColumn) {
                            val firstIndex: Int = try {
                                var cached = ReflectionCache.methodCache[-2055731456]
                                if (cached == null) {
                                    val type = ReflectionCache.resolveClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 1535,
                                            MotionEvent.axisFromString("") + 36, Color.green(0).toChar()) as Class<*>
                                    val zero: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName((43).toShort(), zero.toShort(), zero.toShort(), name)
                                    cached = type.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache[-2055731456] = cached
                                }
                                (cached as Method).invoke(null, slot, slot, size, size, slot, slot, size, size,
                                        slot, size, slot) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = slot.secondRow * size + slot.secondColumn
                            result[slot.position] = table!![firstIndex]
                            result[slot.position + 1] = table[secondIndex]
                        } else if (slot.firstRow == slot.secondRow) {
                            val next = counterA + 123
                            counterB = next % 128
                            // Same row: each column moves one step left with wraparound, so with
                            // size 5 column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                            slot.firstColumn = (slot.firstColumn + size - 1) % size
                            slot.secondColumn = (slot.secondColumn + size - 1) % size
                            val firstIndex = slot.firstRow * size + slot.firstColumn
                            val secondIndex = slot.secondRow * size + slot.secondColumn
                            result[slot.position] = table!![firstIndex]
                            result[slot.position + 1] = table[secondIndex]
                        } else {
                            // Different rows and columns: the two characters swap columns and keep
                            // their own rows.
                            val firstIndex = slot.firstRow * size + slot.secondColumn
                            val secondIndex = slot.secondRow * size + slot.firstColumn
                            result[slot.position] = table!![firstIndex]
                            result[slot.position + 1] = table[secondIndex]
                        }
                    }
                    // Advances past both characters of the pair.
                    slot.position += 2
                }
            }
            // Every output character, paired or unpaired, is finally XORed with 0x359a, which
            // flips bits in both bytes of the 16-bit char.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds a name from running sums over keyBytes; ISO-8859-1 keeps each byte as one char.
        private fun decodeName(base: Short, half: Short, offset: Short, out: Array<Any?>) {
            // index starts at 4 - 2 * offset and value at base + 68; result holds half * 2 + 1
            // bytes.
            var index = 4 - offset * 2
            var value = base + 68
            val bytes = keyBytes
            val last = half * 2
            val result = ByteArray(last + 1)
            var position = 0
            // With no keyBytes, the starting value becomes index + last instead of base + 68.
            if (bytes == null) {
                value = index + last
                index++
            }
            while (true) {
                // Each pass writes the current running value and stops once position reaches last.
                // Every call in this class passes half = 0, so only base + 68 narrowed to a byte
                // is written, and keyBytes is never read inside the loop.
                result[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Later bytes form a running sum: each step adds the next keyBytes entry to the
                // previous value.
                value += bytes!![index]
                index++
                position = next
            }
        }
    }

    /**
     * Resolves one scripted inquiry: scenario chooses an early error result or which parts of the
     * stored response are kept, and request chooses the optional sections and the response format.
     */
    fun inquire(request: Request2, scenario: ApiGateway): ApiResult<VisaOIDResponse> {
        var options = request
        // Timeout scenario: returns an error result carrying a Loading HttpResult, without reading
        // any resource.
        if (scenario == ApiGateway.GetOIDTimeout) {
            val timeout: HttpResult = HttpResult.Loading()
            return ApiResult.ErrorResult(timeout)
        }
        // Data-failure scenario: returns status 201 with a new ApiRequest and no inquiry body.
        if (scenario == ApiGateway.RetrieveDataFailed) {
            val httpResult = ApiRequest.create()
            return ApiResult.StatusResult(201, httpResult)
        }
        // For any other non-success scenario, the caller's request is replaced by a Request2 built
        // from a decoded string, two true arguments and ResponseFormat.BOTH. The section checks
        // below then run against that request, and scenarios such as RetrieveMerchantDataFailed
        // clear their own part.
        if (!scenario.isSuccessCase) {
            // These arguments fold to constants; MotionEvent.axisFromString("") returns -1 for an
            // unknown name, so lengthSeed is -93.
            val lengthSeed = MotionEvent.axisFromString("") - 92
            val mask = TextUtils.indexOf("", "", 0).toByte()
            val seed = (KeyEvent.getMaxKeyCode() shr 16) + 2053525537
            val globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val offset = (-39 - (if (globalTimeout < 0L) -1 else if (globalTimeout == 0L) 0 else 1)).toShort()
            val minVolume = AudioTrack.getMinVolume()
            val position = -903730983 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decodeBytes(lengthSeed, mask, seed, offset, position, out)
            // intern returns the canonical String instance for this text.
            val name = (out[0] as String).intern()
            options = Request2(name, true, true, ResponseFormat.BOTH)
        }
        // Loads the full stored response; the fields below are copied from it selectively.
        val response = fetchTransactionData()
        val transactionInformation = response.transactionInformation
        // Merchant information is kept only when the request asks for it and the scenario is not
        // RetrieveMerchantDataFailed.
        val merchantInformation: MerchantInformation?
        if (options.includeAdditionalMerchantInfoInd) {
            val counter = stateIndex + 37
            stateSeed = counter % 128
            if (counter % 2 == 0) {
                val failed = ApiGateway.RetrieveMerchantDataFailed
                val crash = 30 / 0
                merchantInformation = if (scenario == failed) null else response.merchantInformation
            } else if (scenario == ApiGateway.RetrieveMerchantDataFailed) {
                merchantInformation = null
            } else {
                merchantInformation = response.merchantInformation
            }
        } else {
            merchantInformation = null
        }
        // Order information is kept only when the request asks for it and the scenario is not
        // RetrieveOrderInformationFailed; every other path reaches the trailing null.
        val purchaseInquiryInformation: PurchaseInquiryInformation? = run lookup@{
            if (options.includeOrderInsightInfoInd) {
                val counter = stateSeed + 11
                stateIndex = counter % 128
                if (scenario != ApiGateway.RetrieveOrderInformationFailed) {
                    val next = stateIndex + 31
                    stateSeed = next % 128
                    if (next % 2 == 0) {
                        val info = response.purchaseInquiryInformation
                        val crash = 62 / 0
                        return@lookup info
                    }
                    return@lookup response.purchaseInquiryInformation
                }
            }
            val counter = stateIndex + 87
            stateSeed = counter % 128
            null
        }
        // The transaction id is copied regardless of the flags.
        val vcpiTransactionId = response.vcpiTransactionId
        // RAW omits the PdfResponse; any other format loads the one chosen for the scenario.
        val format = if (options.responseFormat == ResponseFormat.RAW) null else resolveFormat(scenario)
        // PDF omits the text payload, so every format except PDF gets a payload, and BOTH gets a
        // payload and a PdfResponse.
        val payload: String?
        if (options.responseFormat == ResponseFormat.PDF) {
            val counter = stateIndex + 95
            stateSeed = counter % 128
            payload = null
        } else {
            payload = buildRequestPayload(options, scenario)
        }
        val inquiry = VisaOIDResponse(transactionInformation, merchantInformation, purchaseInquiryInformation,
                vcpiTransactionId, format, payload)
        val httpResult = ApiRequest.create()
        // Each successful result carries status 201 and a new ApiRequest.
        return ApiResult.SuccessResult(201, httpResult, inquiry)
    }

    /**
     * Picks which stored PdfResponse to load for a scenario. Seven success scenarios each have
     * their own decoded path, and every other scenario falls through to a shared default.
     */
    private fun resolveFormat(status: ApiGateway): PdfResponse {
        val counter = stateSeed + 97
        stateIndex = counter % 128
        val branch = if (counter % 2 != 0) {
            val ordinal = status.ordinal
            val crash = 62 / 0
            when (ordinal) {
                5 -> 1
                6 -> 2
                7 -> 3
                8 -> 4
                10 -> 5
                11 -> 6
                9 -> 7
                else -> 0
            }
        } else {
            // Maps each success scenario to a branch number; 0 means the scenario has no dedicated
            // resource.
            when (status) {
                ApiGateway.GenericTransactionSuccess -> 1
                ApiGateway.DigitalTransactionSuccess -> 2
                ApiGateway.RideshareTransactionSuccess -> 3
                ApiGateway.DeliveryGoodsTransactionSuccess -> 4
                ApiGateway.TneAirlineTransactionSuccess -> 5
                ApiGateway.TneCarRentalTransactionSuccess -> 6
                ApiGateway.TneHotelTransactionSuccess -> 7
                else -> 0
            }
        }
        // Each branch builds decodeBytes or decodeChars arguments from platform calls that fold to
        // fixed values, decodes a path, and parses that resource as a PdfResponse through the
        // instance invoke.
        when (branch) {
            1 -> {
                val lengthSeed = (ViewConfiguration.getKeyRepeatDelay() shr 16) - 93
                val mask = (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte()
                val seed = ExpandableListView.getPackedPositionType(0L) + 2053525475
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = (-70 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toShort()
                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val position = (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1) - 903730968
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                return invoke((out[0] as String).intern())
            }
            2 -> {
                val lengthSeed = -93 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val mask = View.resolveSize(0, 0).toByte()
                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                val seed = 2053525475 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1)
                val offset = (117 - KeyEvent.getModifierMetaStateMask().toByte()).toShort()
                val nanos = SystemClock.elapsedRealtimeNanos()
                val position = (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) - 903730929
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                return invoke((out[0] as String).intern())
            }
            3 -> {
                val length = 43 - (ViewConfiguration.getPressedStateDuration() shr 16)
                val threadTime = SystemClock.currentThreadTimeMillis()
                val shift = (52 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toByte()
                val out = arrayOfNulls<Any>(1)
                // This branch decodes through decodeChars, where length sets the size of the
                // result and shift the amount subtracted from each character.
                decodeChars(length, "", shift, out)
                return invoke((out[0] as String).intern())
            }
            4 -> {
                val lengthSeed = -93 - ExpandableListView.getPackedPositionType(0L)
                val mask = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte()
                val elapsed = SystemClock.elapsedRealtime()
                val seed = 2053525476 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                val offset = (55 - ImageFormat.getBitsPerPixel(0)).toShort()
                val position = -903730887 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                return invoke((out[0] as String).intern())
            }
            5 -> {
                val lengthSeed = -93 - Color.green(0)
                val mask = KeyEvent.getDeadChar(0, 0).toByte()
                val seed = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2053525475
                val minVolume = AudioTrack.getMinVolume()
                val offset = (121 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toShort()
                val position = -903730840 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                return invoke((out[0] as String).intern())
            }
            6 -> {
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val lengthSeed = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 94
                val mask = (ViewConfiguration.getPressedStateDuration() shr 16).toByte()
                val seed = 2053525474 - ImageFormat.getBitsPerPixel(0)
                val offset = (-17 - TextUtils.indexOf("", "", 0, 0)).toShort()
                val position = -903730793 - KeyEvent.keyCodeFromString("")
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                return invoke((out[0] as String).intern())
            }
            7 -> {
                val length = ImageFormat.getBitsPerPixel(0) + 45
                val shift = (110 - View.resolveSize(0, 0)).toByte()
                val out = arrayOfNulls<Any>(1)
                decodeChars(length, "", shift, out)
                return invoke((out[0] as String).intern())
            }
        }
        // Default path for any scenario outside the seven, including failure scenarios that reach
        // this method.
        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val lengthSeed = (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) - 94
        val mask = (48 - AndroidCharacter.getMirror('0').code).toByte()
        val seed = 2053525475 - (KeyEvent.getMaxKeyCode() shr 16)
        val offset = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) - 71).toShort()
        val position = Gravity.getAbsoluteGravity(0, 0) - 903730969
        val out = arrayOfNulls<Any>(1)
        decodeBytes(lengthSeed, mask, seed, offset, position, out)
        val format = invoke((out[0] as String).intern())
        val next = stateSeed + 73
        stateIndex = next % 128
        return format
    }

    /**
     * Chooses one of four stored payloads based on whether merchant data and order data are
     * included, using the same flag-and-scenario rules that inquire applies to those sections.
     */
    private fun buildRequestPayload(options: Request2, status: ApiGateway): String {
        val merchantIncluded: Boolean
        if (options.includeAdditionalMerchantInfoInd && status != ApiGateway.RetrieveMerchantDataFailed) {
            val counter = stateSeed + 21
            stateIndex = counter % 128
            merchantIncluded = true
        } else {
            merchantIncluded = false
        }
        val orderIncluded: Boolean
        if (options.includeOrderInsightInfoInd && status != ApiGateway.RetrieveOrderInformationFailed) {
            val counter = stateSeed + 15
            stateIndex = counter % 128
            orderIncluded = true
        } else {
            val counter = stateIndex + 105
            stateSeed = counter % 128
            orderIncluded = false
        }
        // Both-included case: the payload resource is chosen only when orderIncluded is also true.
        if (merchantIncluded) {
            val counter = stateIndex + 11
            stateSeed = counter % 128
            if (orderIncluded) {
                val lengthSeed = -93 - TextUtils.getCapsMode("", 0, 0)
                val mask = (TextUtils.indexOf("", '0') + 1).toByte()
                val seed = 2053525475 - KeyEvent.normalizeMetaState(0)
                val offset = ((ViewConfiguration.getLongPressTimeout() shr 16) - 26).toShort()
                val position = TextUtils.getTrimmedLength("") - 903730745
                val out = arrayOfNulls<Any>(1)
                decodeBytes(lengthSeed, mask, seed, offset, position, out)
                val path = (out[0] as String).intern()
                // dispatch ignores the three Int arguments, so only this and path affect the
                // result.
                val payload = dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
                val next = stateIndex + 47
                stateSeed = next % 128
                return payload
            }
        }
        // Order included without merchant data.
        if (!merchantIncluded && orderIncluded) {
            val counter = stateIndex + 57
            stateSeed = counter % 128
            val lengthSeed = -93 - TextUtils.getOffsetAfter("", 0)
            val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            val mask = ((if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1) + 1).toByte()
            val nanos = SystemClock.elapsedRealtimeNanos()
            val seed = (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 2053525474
            val offset = ((ViewConfiguration.getTapTimeout() shr 16) + 127).toShort()
            val position = (ViewConfiguration.getFadingEdgeLength() shr 16) - 903730712
            val out = arrayOfNulls<Any>(1)
            decodeBytes(lengthSeed, mask, seed, offset, position, out)
            val path = (out[0] as String).intern()
            return dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
        }
        // Reached only when neither part is included, because the order-only case has already
        // returned.
        if (!merchantIncluded) {
            val lengthSeed = (ViewConfiguration.getJumpTapTimeout() shr 16) - 93
            val mask = TextUtils.getOffsetBefore("", 0).toByte()
            val seed = 2053525475 - Color.blue(0)
            val offset = ((ViewConfiguration.getScrollBarSize() shr 8) - 69).toShort()
            val position = (ViewConfiguration.getTouchSlop() shr 8) - 903730609
            val out = arrayOfNulls<Any>(1)
            decodeBytes(lengthSeed, mask, seed, offset, position, out)
            val path = (out[0] as String).intern()
            return dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
        }
        // Reached only when merchant data is included without order data, because the
        // both-included case has already returned.
        val lengthSeed = -94 - MotionEvent.axisFromString("")
        val mask = TextUtils.getTrimmedLength("").toByte()
        val seed = Color.argb(0, 0, 0, 0) + 2053525475
        val nanos = SystemClock.elapsedRealtimeNanos()
        val offset = (127 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toShort()
        val position = android.os.Process.getGidForName("") - 903730663
        val out = arrayOfNulls<Any>(1)
        decodeBytes(lengthSeed, mask, seed, offset, position, out)
        val path = (out[0] as String).intern()
        return dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
    }

    /**
     * Loads the base response: decodes its resource path, reads the text through dispatch and lets
     * Gson map it onto VisaOIDResponse.
     */
    private fun fetchTransactionData(): VisaOIDResponse {
        val lengthSeed = (ViewConfiguration.getWindowTouchSlop() shr 8) - 93
        val mask = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte()
        val seed = 2053525474 - ImageFormat.getBitsPerPixel(0)
        val offset = (-94 - ExpandableListView.getPackedPositionChild(0L)).toShort()
        val position = -903730569 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val out = arrayOfNulls<Any>(1)
        decodeBytes(lengthSeed, mask, seed, offset, position, out)
        val path = (out[0] as String).intern()
        val json = dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
        // Gson fills fields by name through reflection and ignores JSON keys that match no field.
        val response: VisaOIDResponse = Gson().fromJson(json, VisaOIDResponse::class.java)
        val counter = stateSeed + 3
        stateIndex = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return response
    }

    /**
     * Reads the resource at path and parses it as a PdfResponse; dispatch ignores the Int
     * arguments.
     */
    private fun invoke(path: String): PdfResponse {
        val json = dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
        val format: PdfResponse = Gson().fromJson(json, PdfResponse::class.java)
        val counter = stateIndex + 49
        stateSeed = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return format
    }

    private fun readResource(path: String): String {
        return dispatch(arrayOf<Any?>(this, path), -105024734, 105024734, System.identityHashCode(this)) as String
    }
}
