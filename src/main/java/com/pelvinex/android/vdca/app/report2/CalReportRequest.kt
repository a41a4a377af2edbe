/*
 * Holds one report payload whose JSON keys come from Gson @SerializedName annotations: nine values
 * supplied by the caller, plus fields that are fixed or computed when an instance is built. Each
 * computed field calls a private helper that builds a length and a shift byte from Android
 * framework calls, passes them to the companion's decode routine and interns the result. The
 * timestamp helper uses the decoded text as a SimpleDateFormat pattern. Before decode rebuilds
 * text two characters at a time and XOR-masks it, it prepares a character table and a key through
 * static methods looked up by reflection and kept in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.report2

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only the constructor values are read by equals, hashCode and toString. The class-body fields are
 * computed for each instance during construction, in declaration order.
 */
class CalReportRequest(
    @SerializedName("E")    private val errorType: String,
    @SerializedName("CRASH-INFO-DETAILS") private val details: String,
    @SerializedName("X-CORRELATION-ID") private val correlationId: String,
    @SerializedName("XCL")  private val externalClientId: String,
    @SerializedName("EXTAPPID") private val externalAppId: String,
    @SerializedName("VAPPID") private val appId: String,
    @SerializedName("ENV")  private val env: String,
    @SerializedName("U")    private val url: String,
    @SerializedName("CO")   private val componentName: String) {

    /**
     * Each new instance runs this initializer, so decode is called again for every request and not
     * once per class.
     */
    @SerializedName("CHANNEL") private val channel = decodeChannel()

    /**
     * Fixed at 1 for every instance; Gson still writes it because it is an ordinary non-transient
     * field.
     */
    @SerializedName("DE")   private val deviceCode = 1

    @SerializedName("O")    private val origin = decodeOrigin()

    @SerializedName("LL")   private val locale = decodeLocale()

    @SerializedName("T")    private val transactionType = decodeTransactionType()

    /**
     * Captured once at construction from the wall-clock time, so an instance serialized later
     * still carries the moment it was created.
     */
    @SerializedName("TS")   private val timestamp = formatTimestamp(System.currentTimeMillis())

    @SerializedName("RTY")  private val retry = decodeRetry()

    @SerializedName("OS")   private val operatingSystem = decodeOperatingSystem()

    @SerializedName("DT")   private val dataType = decodeDataType()

    /**
     * MeasureSpec.getSize(0) masks a zero spec to 0, so the length passed to decode is 9.
     */
    private fun decodeChannel() =
        decode(View.MeasureSpec.getSize(0) + 9, "", (31 - TextUtils.getCapsMode("", 0, 0)).toByte()).intern()

    private fun decodeOrigin() =
        decode(TextUtils.indexOf("", '0', 0) + 10, "", (31 - Gravity.getAbsoluteGravity(0, 0)).toByte()).intern()

    /**
     * The length is 5 plus the sign of the maximum volume, which gives 6 when getMaxVolume is
     * positive. The shift is 9 plus the sign of the elapsed realtime, which gives 10 once that
     * clock is above zero.
     */
    private fun decodeLocale(): String {
        val maxVolume = AudioTrack.getMaxVolume()
        val length = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 5
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val shift = ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 9).toByte()
        return decode(length, "", shift).intern()
    }

    /**
     * A zero measure spec is UNSPECIFIED, so resolveSize returns the requested 0 and the length is
     * 1. The shift is 41 plus the sign of the process CPU time, which gives 42 when it is
     * positive.
     */
    private fun decodeTransactionType(): String {
        val length = 1 - View.resolveSize(0, 0)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val shift = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 41).toByte()
        return decode(length, "", shift).intern()
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared.
     * Locale.ENGLISH keeps month and day names independent of the device language.
     */
    private fun formatTimestamp(it: Long): String {
        val pattern = decode(
            (KeyEvent.getMaxKeyCode() shr 16) + 17, "", (TextUtils.getCapsMode("", 0, 0) + 53).toByte()
        ).intern()
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(it))
    }

    /**
     * Key codes and a repeat timeout below 65536 both shift right by 16 to 0. That gives length 3
     * and shift 86.
     */
    private fun decodeRetry() =
        decode(3 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "", (86 - (KeyEvent.getMaxKeyCode() shr 16)).toByte()).intern()

    /**
     * The length is 7 because resolveSize(0, 0) returns 0.
     */
    private fun decodeOperatingSystem() =
        decode(7 - View.resolveSize(0, 0), "", (TextUtils.indexOf("", "") + 107).toByte()).intern()

    private fun decodeDataType() =
        decode(5 - KeyEvent.getDeadChar(0, 0), "", (51 - KeyEvent.keyCodeFromString("")).toByte()).intern()

    /**
     * The computed fields, timestamp included, are ignored, so two requests built at different
     * moments from the same nine inputs compare equal.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is CalReportRequest -> false
        else -> errorType == other.errorType &&
                details == other.details &&
                correlationId == other.correlationId &&
                externalClientId == other.externalClientId &&
                externalAppId == other.externalAppId &&
                appId == other.appId &&
                env == other.env &&
                url == other.url &&
                componentName == other.componentName
    }

    /**
     * Folds the same nine values as equals, in the same order, with multiplier 31, so equal
     * requests always hash alike.
     */
    override fun hashCode(): Int {
        var result = errorType.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + externalClientId.hashCode()
        result = 31 * result + externalAppId.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + env.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + componentName.hashCode()
        return result
    }

    /**
     * The initial capacity of 400 only presizes the builder; longer values still grow it. Computed
     * fields are not printed.
     */
    override fun toString() = buildString(400) {
        append("CalReportRequest(")
        append("errorType=$errorType, ")
        append("details=$details, ")
        append("correlationId=$correlationId, ")
        append("externalClientId=$externalClientId$externalAppId$appId, ")
        append("env=$env, ")
        append("url=$url, ")
        append("componentName=$componentName)")
    }

    companion object {
        /**
         * methodName adds its bytes as running steps. Each reflective lookup dereferences it with
         * !! and passes its size as the start argument.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Character table that decode maps through a reflected method, then indexes as row times
         * key width plus column.
         */
        private val cipherTable: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflected method as the table; the char code of the result
         * serves as the table width in decode.
         */
        private val cipherKey = '\uf4e8'

        // Pair substitution over a character table; the table characters and the key are
        // first passed through a method resolved by reflection, then every char is XOR-masked.
        private fun decode(length: Int, encoded: String?, shift: Byte): String {
            // An empty encoded string returns at once, before any reflection. A null one continues
            // with input left null.
            if (encoded == "") return ""
            val input = encoded?.toCharArray()
            // A fresh CipherState for each call carries the pair index and the row and column
            // fields that the branches below read.
            val state = CipherState()
            var alphabet = cipherTable
            // Each table char goes through a reflected static method that takes an int. The mapped
            // copy replaces the table for this call only, and the companion array is left as it
            // was.
            if (alphabet != null) {
                val transformed = CharArray(alphabet.size)
                for (index in alphabet.indices) {
                    val value = alphabet[index]
                    val result = try {
                        // The Method is cached under a fixed key, so the class load and getMethod
                        // run only on the first miss, and later calls reuse it.
                        var method = ReflectionCache.cache[-1245877677]
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getScrollBarSize() shr 8) + 935
                            val classLength = 35 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val owner = ReflectionCache.loadClass(
                                classIndex,
                                classLength,
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(0, 0, methodNameBytes!!.size.toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1245877677] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = result
                }
                alphabet = transformed
            }

            val key = try {
                // This shares the cache slot used for the table mapping, so whichever lookup runs
                // first supplies the method for both.
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0) + 936,
                        35 - KeyEvent.keyCodeFromString(""),
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        methodName(0, 0, methodNameBytes!!.size.toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-1245877677] = method
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // An odd length leaves the last char unpaired; it is only shifted down by shift. For
            // example, length 5 gives pairedLength 4, so index 4 is handled alone and indices 0 to
            // 3 form two pairs.
            val output = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }

            // pairedLength is always even, so this only skips the loop when it is 0.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.firstChar = input!![state.index]
                    state.secondChar = input[state.index + 1]
                    // When both chars of a pair are identical, each is shifted down by shift and
                    // the table is not consulted.
                    if (state.firstChar == state.secondChar) {
                        output[state.index] = (state.firstChar.code - shift).toChar()
                        output[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The branches below read firstRow, secondRow, firstColumn and
                        // secondColumn from state, and this method sets none of them before this
                        // call.
                        val firstColumn = try {
                            val arguments = arrayOf<Any?>(
                                state, state, key.code, state, state, key.code, state,
                                state, key.code, state, state, key.code, state
                            )
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 449,
                                    View.getDefaultSize(0, 0) + 42,
                                    (21035 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    methodName(0, 0, 1),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.cache[811414467] = method
                            }
                            (method as Method).invoke(null, *arguments) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the second position is rebuilt from state. With width 5,
                        // row 2 and column 3 give 2*5+3 = 13, and the first position comes from
                        // another reflected helper.
                        if (firstColumn == state.secondColumn) {
                            val firstPosition = try {
                                val arguments = arrayOf<Any?>(
                                    state, state, key.code, key.code, state, state,
                                    key.code, key.code, state, key.code, state
                                )
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val classIndex = 1535 - Gravity.getAbsoluteGravity(0, 0)
                                    val classLength = 35 - View.getDefaultSize(0, 0)
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val owner = ReflectionCache.loadClass(
                                        classIndex,
                                        classLength,
                                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                                    ) as Class<*>
                                    method = owner.getMethod(
                                        methodName(0, 0, 0),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.cache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *arguments) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * key.code + state.secondColumn
                            output[state.index] = alphabet!![firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstPosition = state.firstRow * key.code + state.firstColumn
                            val secondPosition = state.secondRow * key.code + state.secondColumn
                            output[state.index] = alphabet!![firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        } else {
                            val firstPosition = state.firstRow * key.code + state.secondColumn
                            val secondPosition = state.secondRow * key.code + state.firstColumn
                            output[state.index] = alphabet!![firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        }
                    }
                    // Moves on to the next pair; the loop ends when the index reaches
                    // pairedLength.
                    state.index += 2
                }
            }

            // As the last step, every output char, including an unpaired tail, is XORed with the
            // same 16-bit mask.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Builds a reflective method name from running byte offsets.
        private fun methodName(lengthUnit: Short, offsetUnit: Byte, start: Short): String {
            // Produces lengthUnit*4+1 bytes. The first byte is 111 - 2*start, and each later byte
            // adds the next entry of methodNameBytes, starting at index 4 - 2*offsetUnit. With
            // lengthUnit 0, as in every call here, the size is 1, so the loop returns after
            // storing only the first byte.
            val size = lengthUnit * 4 + 1
            var value = 111 - start * 2
            val bytes = methodNameBytes
            var position = 4 - offsetUnit * 2
            val output = ByteArray(size)
            // A null step table shifts the starting value and the position once before the loop.
            if (bytes == null) {
                value += position
                position++
            }
            var index = 0
            while (true) {
                val next = index + 1
                output[index] = value.toByte()
                // The size check runs before the next step is read, so the final byte never
                // consumes an extra table entry.
                if (next == size) {
                    // Each byte becomes the char with the same low 8 bits and a zero high byte.
                    return String(output, Charsets.ISO_8859_1)
                }
                value += bytes!![position]
                position++
                index = next
            }
        }
    }
}
