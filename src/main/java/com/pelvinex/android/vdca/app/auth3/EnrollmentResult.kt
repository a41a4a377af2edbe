/*
 * Models the kinds of enrollment outcome and turns an HttpResult into one of them. mapResult
 * chooses the kind from the HttpResult variant. For a failure with a JSON body, it looks up one
 * field of the error object. It then passes that field's text through a StringTransformer, and a
 * usable translation yields a UserError. Every other path yields a SystemError whose message comes
 * from resolveMessage. The field name comes from decodeString, which walks the data one character
 * at a time. It shares a DecodeState3 with methods it fetches by reflection, and it caches those
 * methods in ClassRegistry.methodCache under fixed keys, so only the first call pays for the
 * lookup.
 */
package com.pelvinex.android.vdca.app.auth3

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.loader.ClassRegistry
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

sealed interface EnrollmentResult {
    /**
     * Nullable for every kind except UserError, which always has text.
     */
    val message: String?

    data class NoNetwork(override val message: String? = null) : EnrollmentResult

    data class Timeout(override val message: String? = null) : EnrollmentResult

    data class SystemError(override val message: String? = null) : EnrollmentResult

    /**
     * message is the resolved text shown to the user, and errorReason is the raw server text it
     * came from.
     */
    data class UserError(override val message: String, val errorReason: String?) : EnrollmentResult

    /**
     * Mutable and exposed as a field. mapResult puts a successful response body here unchanged.
     */
    data class CustomError(@JvmField var errorObject: Any, override val message: String? = null) :
        EnrollmentResult

    companion object ResultMapper {

        /**
         * These three constants are each XORed with keyMask in the last step of decodeString, and
         * the results are folded into every output character.
         */
        private val cipherLong = -4401602456711640011L
        private val cipherInt = -449360843
        private val cipherChar = '\uba4c'

        // 0xc2ea5de2e5374c35 as a signed long
        private val keyMask = -0x3d15a21d1ac8b3cbL

        /**
         * Supplies the byte steps that methodName adds to its running character after the first
         * one.
         */
        private val nameTable = byteArrayOf()

        /**
         * Records the reason through HttpLogger, then returns a SystemError carrying the same
         * reason without any classification.
         */
        fun logFailure(reason: String): EnrollmentResult {
            HttpLogger.log("Failed for the reason $reason")
            return SystemError(reason)
        }

        /**
         * Branches on the HttpResult variant. Only a Failure whose body is a JSON object with a
         * field that translates to non-empty text becomes a UserError.
         */
        fun mapResult(
            result: HttpResult,
            messageResolver: StringTransformer?
        ): EnrollmentResult {
            return when (result) {
                is HttpResult.Loading -> NoNetwork()
                is HttpResult.Failure -> {
                    val body = result.message
                    // With a null or empty body there is nothing to parse, so the result falls
                    // back to the resolver's default text or the body itself.
                    if (body == null || body.isEmpty()) {
                        SystemError(resolveMessage(messageResolver, body))
                    } else {
                        val errorObject: JsonObject
                        try {
                            // Valid JSON that is not an object, such as "[1]" or "42", makes
                            // asJsonObject throw IllegalStateException, which is caught below.
                            errorObject = JsonParser().parse(body).asJsonObject
                        } catch (e: JsonSyntaxException) {
                            // These returns leave mapResult directly with a SystemError rather
                            // than yielding a value to the when branch.
                            return SystemError(resolveMessage(messageResolver, body))
                        } catch (e: IllegalStateException) {
                            return SystemError(resolveMessage(messageResolver, body))
                        }
                        // The resolver is required here because the field text is only reported
                        // once it has been translated.
                        if (messageResolver != null && errorObject != null) {
                            // intern returns the canonical String instance for the computed field
                            // name.
                            val keyName = decodeString(
                                "",
                                ViewConfiguration.getScrollDefaultDelay() shr 16,
                                "\u0000\u0000\u0000\u0000",
                                (26092 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                ""
                            ).intern()
                            // get returns null when the object has no such field, which leads to
                            // the SystemError branch.
                            val errorMsgElement = errorObject.get(keyName)

                            if (errorMsgElement == null) {
                                SystemError(resolveMessage(messageResolver, body))
                            } else {
                                // If the field holds a nested object or JSON null, asString
                                // throws, and nothing here catches that exception.
                                val errorMsg = errorMsgElement.asString!!

                                // The non-null assertion holds because messageResolver was checked
                                // on the enclosing if.
                                val localMsg = messageResolver!!.transform(errorMsg)

                                // A null or empty translation counts as no user-facing message, so
                                // the result falls back to a SystemError.
                                if (localMsg.isNullOrEmpty()) {
                                    SystemError(resolveMessage(messageResolver, body))
                                } else {
                                    return UserError(localMsg, errorMsg)
                                }

                            }
                        } else {
                            SystemError(resolveMessage(messageResolver, body))
                        }
                    }
                }
                is HttpResult.Cancelled ->
                    Timeout(resolveMessage(messageResolver, null))
                is HttpResult.Idle ->
                    SystemError(resolveMessage(messageResolver, null))
                is HttpResult.Success ->
                    CustomError(result.body)
            }
        }

        /**
         * Asks the resolver for its default text with a fixed argument. The body is used only when
         * the resolver is absent or returns null, so a resolver returning an empty string still
         * wins. For example, a null resolver with body "oops" gives "oops".
         */
        private fun resolveMessage(messageResolver: StringTransformer?, body: String?): String? =
            messageResolver?.transform("") ?: body

        // Decodes an obfuscated string; the helper methods it needs are looked up by reflection
        // and cached in ClassRegistry.
        private fun decodeString(key: String, offset: Int, seed: String, mask: Char, data: String): String {
            // With empty data the loop would produce nothing, so this returns before any array is
            // indexed.
            if (data == "") return ""
            val dataChars = data.toCharArray()
            val seedChars = seed.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            val keyCopy = CharArray(keyChars.size)
            val seedCopy = CharArray(seedChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            // The key needs at least one character and the seed at least three, because only these
            // positions are perturbed, by mask and by offset.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            seedCopy[2] = (seedCopy[2].code + offset).toChar()
            val decoded = CharArray(dataChars.size)
            state.index = 0
            // Each pass decodes the character at state.index. The key and seed arrays are
            // rewritten as it goes, so every character depends on all the earlier passes.
            while (state.index < dataChars.size) {
                try {
                    // The method is looked up once, using a class resolved from three numbers
                    // built from platform constants, and stored under this key. Later characters
                    // and later calls reuse it.
                    var seedIndexMethod = ClassRegistry.methodCache[-134573372]
                    if (seedIndexMethod == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ClassRegistry.resolveClass(
                            1891 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                            (ExpandableListView.getPackedPositionChild(0L) + 634).toChar()
                        ) as Class<*>
                        seedIndexMethod = cls.getMethod(methodName(0, 0, 0), Any::class.java)
                        ClassRegistry.methodCache[-134573372] = seedIndexMethod
                    }
                    // The method is invoked statically with a null receiver and returns the seed
                    // position used for this character.
                    val seedIndex = (seedIndexMethod as Method).invoke(null, state) as Int

                    var keyIndexMethod = ClassRegistry.methodCache[1197667147]
                    if (keyIndexMethod == null) {
                        val cls = ClassRegistry.resolveClass(
                            312 - Color.alpha(0),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 34,
                            (MotionEvent.axisFromString("") + 27613).toChar()
                        ) as Class<*>
                        keyIndexMethod = cls.getMethod(methodName(2, 0, 0), Any::class.java)
                        ClassRegistry.methodCache[1197667147] = keyIndexMethod
                    }
                    val keyIndex = (keyIndexMethod as Method).invoke(null, state) as Int

                    // The key cycles over its first four characters; at index 5, for example, this
                    // reads keyCopy[1]. The key must therefore hold at least four characters once
                    // the data is longer than its key.
                    val scaledKey = keyCopy[state.index % 4].code * 32718
                    val seedChar = seedCopy[seedIndex]
                    var stepMethod = ClassRegistry.methodCache[326162110]
                    if (stepMethod == null) {
                        val cls = ClassRegistry.resolveClass(
                            1108 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            TextUtils.lastIndexOf("", '0', 0) + 36,
                            (42735 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        stepMethod = cls.getMethod(
                            methodName(1, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassRegistry.methodCache[326162110] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, scaledKey, seedChar.code)

                    val scaledKeyAtIndex = keyCopy[keyIndex].code * 32718
                    val seedCharAtIndex = seedCopy[seedIndex]
                    var mixMethod = ClassRegistry.methodCache[115901644]
                    if (mixMethod == null) {
                        mixMethod = (ClassRegistry.resolveClass(
                            TextUtils.indexOf("", "", 0) + 103,
                            Color.rgb(0, 0, 0) + 16777251,
                            Color.blue(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[115901644] = mixMethod
                    }
                    // The mixed character replaces the seed entry at keyIndex, which changes what
                    // later characters read from the seed.
                    val mixed = (mixMethod as Method).invoke(null, scaledKeyAtIndex, seedCharAtIndex.code) as Char

                    seedCopy[keyIndex] = mixed
                    // The key entry is replaced by state.current before it is used in the output
                    // below. Reordering these writes changes every character that follows.
                    keyCopy[keyIndex] = state.current
                    val position = state.index
                    val dataChar = dataChars[state.index]
                    // Each output character is the updated key character XOR the data character,
                    // XOR the three constants masked by keyMask. toInt().toChar() then keeps only
                    // the low 16 bits.
                    decoded[position] = ((keyCopy[keyIndex].code xor dataChar.code).toLong() xor
                            (cipherLong xor keyMask) xor
                            (cipherInt.toLong() xor keyMask).toInt().toLong() xor
                            (cipherChar.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps any exception the target throws in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error.
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        // Builds the name of a reflectively looked-up method from the name table.
        private fun methodName(start: Int, length: Int, offset: Int): String {
            // When length is 0, the array holds one byte and last is 0. The loop then returns
            // after one pass, giving a one-character name whose code is start + 117, with no
            // nameTable read.
            val count = length * 3
            var tableIndex = 4 - offset * 2
            var current = start + 117
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = 0
            while (true) {
                bytes[position] = current.toByte()
                if (position == last) {
                    // Masking with 0xff maps negative bytes to 128–255 instead of sign-extending
                    // them into large char codes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                current += nameTable[tableIndex]
                tableIndex++
            }
        }
    }
}
