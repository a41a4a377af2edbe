/*
 * Builds the HeadlessViewModel for the GOOGLE_ENCRYPT_PAYLOAD flow. It passes the view model the
 * card information, token provisioner, session, launcher, token, verification flag and version
 * held by the factory. It also supplies a repository from ProvisionActionFactory and the IO
 * dispatcher. A request for any other class throws IllegalArgumentException, and decodeString
 * builds the message. That routine reorders characters with CharPermuter and rewrites them one at
 * a time through two reflected methods. The methods are cached in ReflectionCache.methodCache, and
 * decodeName assembles their names from scratch.
 */
package com.pelvinex.android.vdca.app.viewmodel

import android.app.Application
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.androidwallet.EncryptPayloadRepository
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningLauncher
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.HeadlessViewModel
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers

class GooglePayViewModelFactory(
    private val application: Application,
    private val cardGateway: TokenProvisioner,
    private val repository: ProvisioningSession,
    private val cardInformation: PushProvisioningModels.CardInformation,
    private val launcher: ProvisioningLauncher?,
    private var sessionToken: String,
    private var isVerified: Boolean,
    private val appVersion: String
) : ViewModelProvider.AndroidViewModelFactory(application) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true for HeadlessViewModel and for each of its supertypes, so a
            // request for ViewModel itself also yields a HeadlessViewModel and the unchecked cast
            // holds.
            modelClass.isAssignableFrom(HeadlessViewModel::class.java) ->
                HeadlessViewModel(
                    application,
                    cardInformation,
                    cardGateway,
                    ProvisionActionFactory.create(PayloadType.GOOGLE_ENCRYPT_PAYLOAD) as EncryptPayloadRepository,
                    Dispatchers.IO,
                    repository,
                    launcher,
                    sessionToken,
                    isVerified,
                    appVersion
                ) as T

            else ->
                throw IllegalArgumentException(
                    decodeString("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1).intern()
                )
        }
    }
    private companion object {
        /**
         * Starts null, but init replaces it with an empty array before any call, so decodeName
         * takes its non-null branch.
         */
        private var scratch: ByteArray? = null
        /**
         * Only the low three bits are read, to choose the decodeName arguments for the second
         * reflected method.
         */
        private var seed = 49
        /**
         * The key is XORed with a fixed constant before it is handed to CharPermuter, while the
         * first reflected method receives it unchanged.
         */
        private val key = 8055951176053857975L

        init {
            scratch = ByteArray(0)
        }

        // Decodes an obfuscated string; each character is transformed by a reflectively resolved method.
        private fun decodeString(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            val decodeState = CharPermuter()
            // The permuted array must hold at least four characters: positions 0 to 3 serve only
            // as XOR partners and are cut off by the final String constructor.
            val decodedChars = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, chars, length)
            decodeState.offset = 4
            // The body never increments decodeState.offset, so the loop ends only if the second
            // reflected call moves it forward.
            while (decodeState.offset < decodedChars.size) {
                decodeState.count = decodeState.offset - 4
                val index = decodeState.offset
                // Each character is XORed with one of the four leading characters, chosen by
                // offset modulo 4; for example, position 6 pairs with position 2.
                val xor = (decodedChars[decodeState.offset].code xor decodedChars[decodeState.offset % 4].code).toLong()
                val offset = decodeState.count.toLong()
                val value = try {
                    // The method is resolved on the first miss for this fixed key and then reused
                    // for every later character and call.
                    var method: Any? = ReflectionCache.methodCache.get(-1580678376)
                    if (method == null) {
                        val decoderClass = ReflectionCache.decodeClass(
                            795 - TextUtils.indexOf("", '0', 0, 0),
                            35 - ExpandableListView.getPackedPositionType(0L),
                            (View.resolveSize(0, 0) + 13331).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        // With all three arguments zero, decodeName returns a one-byte name equal
                        // to its starting value and never reads scratch.
                        method = decoderClass.getMethod(
                            decodeName(first.toShort(), second.toShort(), second),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, xor, offset, key) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so callers see the invoked method's own
                    // exception, or the original throwable if it has no cause.
                    throw e.cause ?: e
                }
                // The write lands at index four or beyond, so later positions still XOR against
                // the untouched first four characters.
                decodedChars[index] = value
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-158238883)
                    if (method == null) {
                        val decoderClass = ReflectionCache.decodeClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1785,
                            36 - (ViewConfiguration.getEdgeSlop() shr 16),
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>
                        // seed and 7 keeps the low three bits, so first falls in 0..7 and second
                        // is one less; with seed 49, first is 1 and second is 0.
                        val first = (seed and 7).toByte()
                        val second = (first - 1).toByte()
                        method = decoderClass.getMethod(
                            decodeName(first.toShort(), second.toShort(), second),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four partner characters, so the result is four shorter than the permuted
            // array.
            return String(decodedChars, 4, decodedChars.size - 4)
        }

        // Builds a reflective method name from the byte table.
        private fun decodeName(base: Short, lengthSeed: Short, offsetSeed: Byte): String {
            // total is 1 - 2*lengthSeed, so lengthSeed 0 gives one byte and -1 gives three; value
            // starts at 116 - base and offset at 4 - 2*offsetSeed.
            val data = scratch
            var value = 116 - base
            var offset = 4 - offsetSeed * 2
            val total = 1 - lengthSeed * 2
            val result = ByteArray(total)
            var index = 0
            var step: Int
            if (data == null) {
                step = total
            } else {
                // The first byte is the starting value, and each later byte subtracts a scratch
                // byte, read from consecutive positions beginning at the initial offset.
                result[index++] = value.toByte()
                if (index == total) {
                    return String(result, Charsets.ISO_8859_1)
                }
                step = data[offset].toInt()
            }
            while (true) {
                offset++
                value -= step
                result[index++] = value.toByte()
                if (index == total) {
                    break
                }
                step = data!![offset].toInt()
            }
            return String(result, Charsets.ISO_8859_1)
        }
    }
}
