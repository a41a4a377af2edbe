/*
 * Reports a failed payload validation to the owner view model. runSuspended first builds a log
 * line with the companion's character-pair decoder and passes it to HttpLogger. It then casts the
 * held result to Result2.Error, maps its failure through the owner's repository under
 * DisplayCardErrorCode.ApiError, and posts an alert on the owner's errorEvent. The decoder
 * resolves helper methods by reflection and stores them in ReflectionCache.methodCache, so later
 * calls reuse them. decodeText builds the names of those methods from the shared encodedBytes
 * table.
 */
package com.pelvinex.android.vdca.app.carddetails2

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.feature2.toAlertDialogUseCase
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import java.lang.reflect.Method

// Coroutine body that posts an API error built from a failed result.
internal class PaymentErrorLambda(
    private val owner: CardDetailsViewModel2,
    private val resultHolder: Result2<ValidatePayloadResponse>
) {

    /**
     * Call this only when resultHolder is a Result2.Error. The cast below throws
     * ClassCastException for any other subtype, and it does so before anything is posted. The log
     * step runs first, so an exception thrown there also stops the post.
     */
    fun runSuspended() {
        val logMessage = arrayOfNulls<Any>(1)
        // The length and shift arguments are computed at run time from ViewConfiguration values.
        // The decoder writes its string into logMessage[0], which is why the cast on the next line
        // comes after this call.
        decodeString(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 50,
            "",
            (116 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
            logMessage
        )
        // intern() returns the pooled instance of the decoded string before it is handed to the
        // logger.
        HttpLogger.log((logMessage[0] as String).intern())
        // The failure carried by the error result is mapped together with the fixed ApiError code.
        // The type of the mapped error then picks the dialog use case below.
        val error: VDCError2 = owner.repository.mapError(
            DisplayCardErrorCode.ApiError,
            (resultHolder as Result2.Error<*>).failure
        )
        // The alert wraps both the use case, built from the error type with the flag true, and the
        // full mapped error, so observers of errorEvent receive both.
        owner.errorEvent.postValue(AlertErrors.AlertErrorType(
            toAlertDialogUseCase(error.type,true),
            error
        ))
    }
    /**
     * This state is shared by every instance, because the decoder and decodeText read it without
     * any per-instance context.
     */
    companion object {
        /**
         * Passed through the reflected char method to produce keyCharValue, which is used as the
         * grid row width in decodeString.
         */
        private var keyChar = 0xF4E8.toChar()
        /**
         * Source alphabet. Each character is mapped into a fresh array, so this array itself is
         * never written.
         */
        private var keyChars = charArrayOf()
        /**
         * Read byte by byte by decodeText. Its size also supplies nameSeed for the char-method
         * lookups.
         */
        private val encodedBytes = byteArrayOf()

        // Decodes an obfuscated string into result[0].
        private fun decodeString(length: Int, encoded: String, shift: Byte, result: Array<Any?>) {
            // input must hold at least length characters, because indexes up to length - 1 are
            // read.
            val input = encoded.toCharArray()
            // state carries the pair index, the two characters and their rows and columns. It is
            // passed as an argument to the reflected methods.
            val state = CipherState()
            var alphabet = keyChars
            val mappedChars = CharArray(alphabet.size)
            // Each alphabet character is passed through the reflected static method that takes an
            // int. The returned chars form the grid used for all lookups below.
            for (position in alphabet.indices) {
                mappedChars[position] = try {
                    // On a cache miss the class is loaded and the method name is built by
                    // decodeText. The method is then stored under the same key, so later
                    // iterations and the keyCharValue step skip the lookup.
                    var charMethod = ReflectionCache.methodCache.get(-1245877677)
                    if (charMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val charClass = ReflectionCache.loadClass(
                            934 - ImageFormat.getBitsPerPixel(0),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val nameSeed = encodedBytes.size.toByte()
                        val nameOffset = (nameSeed - 4).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeText(nameSeed.toShort(), nameOffset.toShort(), nameOffset, methodName)
                        charMethod = charClass.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1245877677, charMethod)
                    }
                    (charMethod as Method).invoke(null, alphabet[position].code) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps exceptions thrown inside the invoked method.
                    // When there is no cause, the original throwable is rethrown.
                    throw e.cause ?: e
                }
            }
            alphabet = mappedChars
            // This uses the same cache key as the loop above, so the method is normally already
            // resolved here. The result becomes the grid width and the modulus for the column
            // arithmetic.
            val keyCharValue = (try {
                var charMethod = ReflectionCache.methodCache.get(-1245877677)
                if (charMethod == null) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val classIndex = 935 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                    val classLength = View.getDefaultSize(0, 0) + 35
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val charClass = ReflectionCache.loadClass(
                        classIndex,
                        classLength,
                        ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar()
                    ) as Class<*>
                    val nameSeed = encodedBytes.size.toByte()
                    val nameOffset = (nameSeed - 4).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    decodeText(nameSeed.toShort(), nameOffset.toShort(), nameOffset, methodName)
                    charMethod = charClass.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, charMethod)
                }
                (charMethod as Method).invoke(null, keyChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }).code
            val output = CharArray(length)
            var pairLength = length
            // For an odd length, the last character has no partner and is only shifted. For
            // example, code 120 with shift 5 becomes 115 before the final XOR.
            if (length % 2 != 0) {
                output[length - 1] = (input[length - 1].code - shift).toChar()
                pairLength = length - 1
            }
            // Only the even-length prefix is walked in steps of two, so index + 1 never reaches
            // the unpaired tail.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.firstChar = input[state.index]
                    state.secondChar = input[state.index + 1]
                    // When both characters of a pair are equal, each is shifted down by shift and
                    // the grid is not used.
                    if (state.firstChar == state.secondChar) {
                        output[state.index] = (state.firstChar.code - shift).toChar()
                        output[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The branches below read the row and column fields of state, which this
                        // method never assigns itself. The reflected call receives state and
                        // keyCharValue several times, and its int result is compared with
                        // secondColumn.
                        val column = try {
                            var pairMethod = ReflectionCache.methodCache.get(811414467)
                            if (pairMethod == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val pairClass = ReflectionCache.loadClass(
                                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 449,
                                    43 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                    (21036 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                                ) as Class<*>
                                val nameSeed = 1.toByte()
                                val nameOffset = (nameSeed - 1).toByte()
                                val methodName = arrayOfNulls<Any>(1)
                                decodeText(nameSeed.toShort(), nameOffset.toShort(), nameOffset, methodName)
                                pairMethod = pairClass.getMethod(
                                    methodName[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, pairMethod)
                            }
                            (pairMethod as Method).invoke(
                                null, state, state, keyCharValue, state, state, keyCharValue, state, state,
                                keyCharValue, state, state, keyCharValue, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Equal columns: the first position comes from a second reflected method.
                        // The second position is secondRow * width + secondColumn; for example,
                        // width 5, row 2 and column 3 give 13.
                        if (column == state.secondColumn) {
                            val firstPosition = try {
                                var columnMethod = ReflectionCache.methodCache.get(-2055731456)
                                if (columnMethod == null) {
                                    val columnClass = ReflectionCache.loadClass(
                                        KeyEvent.normalizeMetaState(0) + 1535,
                                        35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                                    ) as Class<*>
                                    val nameSeed = 0.toByte()
                                    val nameOffset = nameSeed
                                    val methodName = arrayOfNulls<Any>(1)
                                    decodeText(nameSeed.toShort(), nameOffset.toShort(), nameOffset, methodName)
                                    columnMethod = columnClass.getMethod(
                                        methodName[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, columnMethod)
                                }
                                (columnMethod as Method).invoke(
                                    null, state, state, keyCharValue, keyCharValue, state, state, keyCharValue,
                                    keyCharValue, state, keyCharValue, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * keyCharValue + state.secondColumn
                            output[state.index] = alphabet[firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        } else {
                            // Same row: each column moves one step left and wraps around. Adding
                            // the width before subtracting 1 keeps the value non-negative; with
                            // width 5, column 0 becomes 4 and column 3 becomes 2.
                            if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + keyCharValue - 1) % keyCharValue
                                state.secondColumn = (state.secondColumn + keyCharValue - 1) % keyCharValue
                                val firstPosition = state.firstRow * keyCharValue + state.firstColumn
                                val secondPosition = state.secondRow * keyCharValue + state.secondColumn
                                output[state.index] = alphabet[firstPosition]
                                output[state.index + 1] = alphabet[secondPosition]
                            } else {
                                // rectangle logic.
                                val firstPosition = state.firstRow * keyCharValue + state.secondColumn
                                // Each character keeps its own row and takes the other character's
                                // column. With width 5, rows 1 and 3 and columns 2 and 4, the
                                // positions are 9 and 17.
                                val secondPosition = state.secondRow * keyCharValue + state.firstColumn
                                output[state.index] = alphabet[firstPosition]
                                output[state.index + 1] = alphabet[secondPosition]
                            }
                        }
                    }
                    // The index advances by two, one full pair per iteration, until it reaches
                    // pairLength.
                    state.index += 2
                }
            }
            (0 until length).forEach {
                // Every output character, including the odd tail, is XORed with the same fixed
                // mask. Applying the mask a second time would restore the earlier value.
                output[it] = (output[it].code xor 0x359a).toChar()
            }
            // A new String is built from output and returned through result[0].
            result[0] = String(output)
        }

        // Decodes a reflected member name into result[0].
        private fun decodeText(seed: Short, offset: Short, size: Byte, result: Array<Any?>) {
            // The start position in encodedBytes is 4 - 2 * offset. The first byte written is 111
            // - 2 * seed.
            var position = 4 - offset * 2
            val doubledSize = size * 2
            var value = 111 - seed * 2
            // size must be 0 or less for this length to be positive. A size of -k gives 2k + 1
            // bytes, and a size of 0 gives a single byte.
            val bytes = ByteArray(1 - doubledSize)
            val lastIndex = 0 - doubledSize
            var written = -1
            // When this branch is skipped, the loop starts at the computed position and value
            // unchanged.
            if (encodedBytes == null) {
                position++
                value -= lastIndex
            }
            // Each iteration writes the current value and stops after writing index lastIndex.
            // Otherwise it subtracts the next table byte, so each output byte is a running
            // difference; a start value of 100 with table bytes 3 and 5 writes 100, 97, 92.
            do {
                written++
                bytes[written] = value.toByte()
                if (written == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one character, so the string length
                    // equals the number of bytes written.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // The position advances after every read, so encodedBytes must hold lastIndex
                // bytes from the start position. If it holds fewer, an
                // ArrayIndexOutOfBoundsException is thrown.
                value -= encodedBytes[position++].toInt()
            } while (true)
        }
    }
}
