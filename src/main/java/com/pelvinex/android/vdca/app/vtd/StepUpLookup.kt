/*
 * Sends a step-up lookup request. lookUp builds the endpoint from the environment config, adds
 * headers through a dispatch call fed with decoded strings and a signed path, encrypts the
 * request, posts it through the data provider and maps the envelope to a VTDLookUpResponse. The
 * companion's decode turns an encoded string back into text: it translates a shared alphabet into
 * a grid, walks the input two characters at a time through that grid, and finally XORs every
 * character. Helper methods used by decode are found by reflection, named through resolveName, and
 * kept in ReflectionCache under fixed integer keys, so a class load and getMethod lookup is
 * repeated only when the cache has no entry for that key. The companion state, including two
 * counters that decode rewrites, is shared by all instances.
 */
package com.pelvinex.android.vdca.app.vtd

import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDLookUpRequest
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDLookUpResponse
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * lookUp reads environmentConfig, defaultHeaders and dataProvider, none of which are declared in
 * this class, so it relies on the ApiRequestConfig base built from the same context and
 * configuration.
 */
class StepUpLookup(
    serviceContext: ServiceContext,
    config: HttpConfiguration
) : ApiRequestConfig(serviceContext, config) {

    companion object {
        /**
         * Byte table walked by resolveName; decode also reads its element 2 and its size to form
         * resolveName arguments.
         */
        private val nameTable: ByteArray = byteArrayOf()
        /**
         * decodeCounter and decodeSeed are rewritten from each other modulo 128 during decode, so
         * both stay within 0..127 once assigned.
         */
        private var decodeCounter = 0
        private var decodeSeed = 1

        /**
         * Grid alphabet; decode builds a translated copy of equal size and reads its cells by row
         * * width + column.
         */
        private val alphabet: CharArray = charArrayOf()
        /**
         * Passed through the same translation method as the alphabet; the translated character's
         * code becomes the grid width.
         */
        private val fillChar: Char = '\uf4e8'

        // Rebuilds a reflective method name from the byte table.
        private fun resolveName(offset: Short, start: Short, count: Int): String {
            // count is scaled by four to get the span that sets both the buffer length and the
            // last index written.
            val span = count * 4
            // Running byte value seeded from start; for example, start 1 gives 1 * 2 + 103 = 105
            // as the first byte.
            var value = start * 2 + 103
            val table = nameTable
            // offset selects where reading in the table begins, four bytes per unit of offset.
            var cursor = 4 - offset * 4
            val buffer = ByteArray(1 - span)
            val last = 0 - span

            buffer[0] = value.toByte()
            // When last is zero, only the seed byte is emitted.
            if (last != 0) {
                var written = 1
                var step = table[cursor].toInt()
                while (true) {
                    // Each further byte is the previous value minus the next table byte, stored
                    // through toByte so only the low eight bits survive.
                    value -= step
                    cursor++
                    val index = written
                    buffer[index] = value.toByte()
                    written = index + 1
                    // Stops once the byte at index last is written, before another table byte is
                    // read.
                    if (index == last) break
                    step = table[cursor].toInt()
                }
            }

            // Each byte maps to the char with the same low eight bits.
            return String(buffer, Charsets.ISO_8859_1)
        }

        // Decodes an obfuscated string with a digraph substitution over a shuffled alphabet.
        private fun decode(length: Int, encoded: String?, delta: Byte): String {
            // An empty input returns at once, skipping the reflective lookups and the counter
            // updates.
            if (encoded == "") return ""
            val source: CharArray?
            if (encoded != null) {
                source = encoded.toCharArray()
                decodeCounter = (decodeSeed + 67) % 128
            } else {
                source = null
            }
            // Holds the current pair position, its two characters and the rows and columns used by
            // the pair rules; the same instance is handed to the reflective helpers.
            val state = CipherState()
            var grid = alphabet
            val mapped = CharArray(grid.size)
            decodeSeed = (decodeCounter + 119) % 128
            // Every alphabet character goes through a static method taking an int and returning a
            // char, so the grid used below is the translated alphabet, not the raw one.
            for (i in grid.indices) {
                val gridChar = grid[i]
                val translated = try {
                    // This cache key is shared with the width lookup below, so whichever of the
                    // two runs first stores the method and the other reuses it.
                    var method = ReflectionCache.methods.get(-1245877677)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 935,
                            35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        ) as Class<*>
                        // Element 2 of nameTable minus one serves as offset, start and count alike
                        // for the method name.
                        val first = (nameTable[2] - 1).toByte()
                        val second = first
                        method = target.getMethod(
                            resolveName(first.toShort(), second.toShort(), second.toInt()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, gridChar.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures of the called method in
                    // InvocationTargetException; rethrowing the cause surfaces the original
                    // exception, while other throwables propagate as they are.
                    throw e.cause ?: e
                }
                mapped[i] = translated
            }
            grid = mapped

            // The grid width is the translated fillChar code; rows and columns are combined into a
            // cell index as row * width + column.
            val width = try {
                var method = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val target = ReflectionCache.loadClass(
                        KeyEvent.normalizeMetaState(0) + 935,
                        35 - Gravity.getAbsoluteGravity(0, 0),
                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                    ) as Class<*>
                    val first = (nameTable[2] - 1).toByte()
                    val second = first
                    method = target.getMethod(
                        resolveName(first.toShort(), second.toShort(), second.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, fillChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val output = CharArray(length)
            val start: Int
            // With odd length the final character has no partner, so it is only shifted down by
            // delta and pairing stops before it; for length 7, start is 6, output[6] = source[6] -
            // delta, and pairs cover 0..5.
            if (length % 2 != 0) {
                start = length - 1
                output[start] = (source!![start].code - delta).toChar()
                decodeCounter = (decodeSeed + 7) % 128
            } else {
                start = length
            }

            // Lengths 0 and 1 skip pair processing entirely.
            if (start > 1) {
                state.index = 0
                while (state.index < start) {
                    state.firstChar = source!![state.index]
                    state.secondChar = source[state.index + 1]
                    // A pair of identical characters is not looked up in the grid; both are only
                    // shifted down by delta.
                    if (state.firstChar == state.secondChar) {
                        output[state.index] = (state.firstChar.code - delta).toChar()
                        output[state.index + 1] = (state.secondChar.code - delta).toChar()
                    } else {
                        // The helper receives state in most argument slots and the width in every
                        // third slot. Its returned value is compared with state.secondColumn, and
                        // the branches below take their row and column fields from state.
                        val column = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = width.code
                            args[10] = state
                            args[9] = state
                            args[8] = width.code
                            args[7] = state
                            args[6] = state
                            args[5] = width.code
                            args[4] = state
                            args[3] = state
                            args[2] = width.code
                            args[1] = state
                            args[0] = state
                            // Cached under its own key; the name passed to resolveName uses a
                            // start three above the offset.
                            var method = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val target = ReflectionCache.loadClass(
                                    SystemClock.uptimeMillis().compareTo(0L) + 448,
                                    41 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    ((Process.myTid() shr 22) + 21036).toChar()
                                ) as Class<*>
                                val first = (nameTable[2] - 1).toByte()
                                val second = (first + 3).toByte()
                                method = target.getMethod(
                                    resolveName(first.toShort(), second.toShort(), (second - 3).toByte().toInt()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // On a matching column, the first output comes from the index returned by
                        // another reflective helper, and the second output from the second
                        // character's own cell.
                        if (column == state.secondColumn) {
                            decodeSeed = (decodeCounter + 73) % 128
                            val firstIndex = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = width.code
                                args[8] = state
                                args[7] = width.code
                                args[6] = width.code
                                args[5] = state
                                args[4] = state
                                args[3] = width.code
                                args[2] = width.code
                                args[1] = state
                                args[0] = state
                                var method = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val target = ReflectionCache.loadClass(
                                        ExpandableListView.getPackedPositionGroup(0L) + 1535,
                                        ExpandableListView.getPackedPositionChild(0L) + 36,
                                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                    ) as Class<*>
                                    val table = nameTable
                                    val first = (table[2] - 1).toByte()
                                    // This start is nameTable.size, so the resolved name depends
                                    // on the table length.
                                    val second = table.size.toByte()
                                    method = target.getMethod(
                                        resolveName(first.toShort(), second.toShort(), (second - 4).toByte().toInt()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For width 5, row 2 and column 3, the cell index is 2 * 5 + 3 = 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = grid[firstIndex]
                            output[state.index + 1] = grid[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // On the same row, both columns move one step left with wraparound;
                            // adding width - 1 before the modulo keeps the result non-negative, so
                            // with width 5, column 0 becomes (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = grid[firstIndex]
                            output[state.index + 1] = grid[secondIndex]
                        } else {
                            // Otherwise each character keeps its own row and takes the other's
                            // column, giving the opposite corners of their rectangle.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            output[state.index] = grid[firstIndex]
                            output[state.index + 1] = grid[secondIndex]
                        }
                    }
                    // Moves to the next pair; because start is even here, the loop ends exactly at
                    // start.
                    state.index += 2
                }
            }

            // As the last step, every character is XORed with 0x359a, including shifted pairs and
            // the odd trailing one.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }
    }

    suspend fun lookUp(request: VTDLookUpRequest): ApiResult<VTDLookUpResponse> {
        // The service path is kept on its own because it is both appended to the base URL and
        // signed into a header value.
        val path = "" + environmentConfig.servicePath() + ""
        val url = environmentConfig.baseUrl() + path
        val endpoint = Endpoint(url)
        // The three dispatch arguments are the header builder, a decoded string and a signed
        // value.
        val headerArgs = arrayOfNulls<Any>(3)
        val builder = defaultHeaders.newBuilder()
        headerArgs[0] = builder
        // intern returns the canonical String instance for the decoded text.
        headerArgs[1] = decode(13 - TextUtils.indexOf("", "", 0), "", (Color.blue(0) + 30).toByte()).intern()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        // The value is signPayload applied to a decoded string and the path, so it changes
        // whenever the service path changes.
        headerArgs[2] = signPayload(
            decode(
                currentThreadTimeMillis.compareTo(-1L) + 3,
                "",
                (96 - View.combineMeasuredStates(0, 0)).toByte()
            ).intern(),
            path
        )
        // The dispatch call receives the argument array and returns an object cast back to
        // RequestHeaders.Builder, which is then built into the request headers; the numeric
        // arguments are passed as they stand.
        val headers = (RequestHeaders.Builder.dispatch(
            headerArgs,
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as RequestHeaders.Builder).build()
        val provider = dataProvider
        // The request object is read only here, where encryptValue turns it into the body.
        val body = encryptValue(request)
        // The TypeToken subclass keeps the generic BaseEncDataModel type available at runtime for
        // the provider's deserialization.
        val type: Type = ResponseTypeToken().type
        // The provider decodes into BaseEncDataModel, not the final response type; only mapResult
        // converts it.
        val result = provider.executeForm<BaseEncDataModel>(endpoint, headers, body, type)
        // mapResult turns the envelope result into ApiResult<VTDLookUpResponse> using the target
        // class.
        return mapResult(result, VTDLookUpResponse::class.java)
    }
}
