/*
 * Builds the PushProvisioningViewModel for the MASTERCARD_ENCRYPT_PAYLOAD flow. It passes the view
 * model the account, requestor, name, device and display values held by the factory, plus a
 * fetcher from ProvisionActionFactory and the Main dispatcher. A request for any other class
 * throws IllegalArgumentException, and decodeString builds the message. That routine makes two
 * passes over one DecodeState4: the first turns each character into a masked long through a
 * reflected method, and the second narrows each long to a char. The reflected methods are cached
 * in ReflectionCache.methodCache and named by decodeName.
 */
package com.pelvinex.android.vdca.app.viewmodel

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.PushProvisioningFetcher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.PushProvisioningViewModel
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers

class MastercardViewModelFactory(
    private val application: Application,
    private val accountId: String,
    private val tokenRequestorId: String,
    private val accountName: String,
    private val deviceName: String,
    private val cardDisplayName: String
) : ViewModelProvider.AndroidViewModelFactory(application) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also accepts supertypes of PushProvisioningViewModel, so the
            // unchecked cast to T holds for this single returning branch.
            modelClass.isAssignableFrom(PushProvisioningViewModel::class.java) ->
                PushProvisioningViewModel(
                    application,
                    ProvisionActionFactory.create(PayloadType.MASTERCARD_ENCRYPT_PAYLOAD) as PushProvisioningFetcher,
                    Dispatchers.Main,
                    accountId,
                    tokenRequestorId,
                    accountName,
                    deviceName,
                    cardDisplayName
                ) as T

            else ->
                throw IllegalArgumentException(
                    decodeString("", (KeyEvent.getMaxKeyCode() shr 16) + 8353).intern()
                )
        }
    }
    private companion object {
        /**
         * Replaced by an empty array in init, so decodeName's null branch is not taken once the
         * class is set up.
         */
        private var scratch: ByteArray? = null
        /**
         * The key is combined with a fixed constant before each decoded long is masked.
         */
        private val key = 3581620377453583162L

        init {
            scratch = ByteArray(0)
        }

        // Decodes an obfuscated string; each character is transformed by a reflectively resolved method.
        private fun decodeString(encoded: String, base: Int): String {
            val chars = encoded.toCharArray()
            val decodeState = DecodeState4()
            decodeState.base = base
            val length = chars.size
            // Holds one long per input character, so the output always has exactly as many
            // characters as the input.
            val result = LongArray(length)
            decodeState.position = 0
            // position is never incremented here; each pass ends only if the second reflected call
            // moves it forward.
            while (decodeState.position < chars.size) {
                val index = decodeState.position
                val current = chars[decodeState.position]
                val value = try {
                    var method: Any? = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val decoderClass = ReflectionCache.decodeClass(
                            Color.argb(0, 0, 0, 0) + 312,
                            View.combineMeasuredStates(0, 0) + 34,
                            (27612 - TextUtils.indexOf("", "")).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        // valueSeed is 1 here and 0 for the other lookup, so this name's starting
                        // byte sits three above the other one.
                        method = decoderClass.getMethod(
                            decodeName(first.toInt(), second, (second + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, current.code, decodeState, decodeState) as Long
                } catch (e: Throwable) {
                    // Rethrows the invoked method's own exception rather than the reflection
                    // wrapper.
                    throw e.cause ?: e
                }
                // The mask is the same for every character, so each stored long differs from the
                // reflected result only by one constant XOR.
                result[index] = value xor (key xor 0x9c04dede05516d4L)
                try {
                    // Both passes use this same cache key, so the method resolved during the first
                    // pass is reused by the second.
                    var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val decoderClass = ReflectionCache.decodeClass(
                            ExpandableListView.getPackedPositionChild(0L) + 1856,
                            34 - MotionEvent.axisFromString(""),
                            (27146 - KeyEvent.keyCodeFromString("")).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        method = decoderClass.getMethod(
                            decodeName(first.toInt(), second, second.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val resultChars = CharArray(length)
            decodeState.position = 0
            while (decodeState.position < chars.size) {
                // toInt keeps the low 32 bits and toChar the low 16, so only the lowest 16 bits of
                // each long reach the string.
                resultChars[decodeState.position] = result[decodeState.position].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val decoderClass = ReflectionCache.decodeClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1855,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (27146 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        method = decoderClass.getMethod(
                            decodeName(first.toInt(), second, second.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(resultChars)
        }

        // Builds a reflective method name from the byte table.
        private fun decodeName(offsetSeed: Int, lengthSeed: Byte, valueSeed: Short): String {
            // total is 2*lengthSeed + 1, so lengthSeed 0 gives one byte and 1 gives three; value
            // starts at 3*valueSeed + 102 and offset at 2*offsetSeed + 4.
            val total = lengthSeed * 2 + 1
            var value = valueSeed * 3 + 102
            val data = scratch
            var offset = offsetSeed * 2 + 4
            val result = ByteArray(total)
            var index = 0
            // Without a table, the start value becomes total plus the starting offset, and reading
            // begins one position later.
            if (data == null) {
                val start = offset
                offset++
                value = total + start
            }
            while (true) {
                // Each byte is the running value; the next one adds the scratch byte at the
                // current offset, and then the offset advances.
                result[index] = value.toByte()
                // With total 1 the loop returns after one byte and never touches scratch, which
                // both call sites arrange by passing lengthSeed 0.
                if (++index == total) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += data!![offset]
                offset++
            }
        }
    }
}
