/*
 * Implements the Google Tap and Pay issuer PaymentCredentialsGenerator callback for headless push
 * provisioning. It reports which token requestors and opaque card formats are supported and passes
 * credential generation to HeadlessViewModel. Each reporting method builds its strings at run time
 * through decryptString, which mixes a key, seed and data string through reflectively resolved
 * helpers, and logs them via HttpLogger. The companion's counter and parity fields are shared by
 * all instances and rewritten on every call; they keep counter even and parity odd, so the guarded
 * throw branches are not reached. Generation is asynchronous: generate hands a SettableFuture to a
 * viewModelScope coroutine and returns it at once.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsRequest
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsResponse
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator
import com.google.common.util.concurrent.SettableFuture
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import java.util.concurrent.Future
import kotlinx.coroutines.launch

/**
 * Holds only the view model. The Google opaque card answer follows viewModel.resolvedProvisionMode
 * at the moment of each call, so it can change between calls.
 */
class TokenPaymentCredentialsGenerator(private val viewModel: HeadlessViewModel) :
    PaymentCredentialsGenerator {

    /**
     * Returns a new single-element mutable list holding one decoded requestor id; the first
     * decoded string is only logged.
     */
    override fun getSupportedTokenRequestorIds(): List<String> {
        // Worked trace from the initial counter 0: step is 55 and parity becomes 55; nextStep is
        // then 96 and counter becomes 96, which is even, so the NullPointerException is skipped.
        // An even counter plus 55 is odd, and odd plus 41 is even, so every later call skips it
        // too.
        val step = counter + 55
        parity = step % 128

        val defaultSize = View.getDefaultSize(0, 0)
        val firstMask = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
        val logMessage = arrayOfNulls<Any>(1)
        decryptString("", defaultSize, "\u0000\u0000\u0000\u0000", firstMask, "", logMessage)
        // decryptString puts a String in slot 0 whenever it returns normally, so the cast holds;
        // intern() returns the pooled canonical instance of that text.
        HttpLogger.log((logMessage[0] as String).intern())

        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val decodedInt = if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
        val decodedChar = (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
        val decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        val ids = mutableListOf((decodedStringsInt[0] as String).intern())

        val nextStep = parity + 41
        counter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return ids
    }

    @Suppress("SpellCheckingInspection")
    override fun generate(req: GeneratePaymentCredentialsRequest): Future<GeneratePaymentCredentialsResponse> {
        HttpLogger.log("" + req.serverSessionId + "" + req.googleOpaquePaymentCardRequested)
        val future = SettableFuture.create<GeneratePaymentCredentialsResponse>()
        viewModel.viewModelScope.launch { viewModel.generateCredentials(req, future) }
        // counter is even here, so step is odd and the throw is skipped; this method writes parity
        // only.
        val step = counter + 101
        parity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return future
    }

    @Suppress("SpellCheckingInspection")
    override fun getAuxiliaryOpaquePaymentCardSupported(): Boolean {
        val step = parity + 109
        counter = step % 128

        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        var decodedInt = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) - 184193135
        var decodedChar = (TextUtils.indexOf("", '0', 0, 0) + 29429).toChar()
        var decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        HttpLogger.log((decodedStringsInt[0] as String).intern())

        // A new offset and mask select a different decoded string from the same empty inputs'
        // path, since both feed into the key and seed copies.
        decodedInt = (Process.myTid() shr 22) - 2137310471
        val minVolume = AudioTrack.getMinVolume()
        decodedChar = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 19250).toChar()
        decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        HttpLogger.log((decodedStringsInt[0] as String).intern())

        // parity is odd, so nextStep is even and the ArithmeticException branch is not taken.
        val nextStep = parity + 9
        counter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return false
    }

    @Suppress("SpellCheckingInspection")
    override fun getGoogleOpaquePaymentCardSupported(): Boolean {
        val step = counter + 11
        parity = step % 128

        var decodedInt = ViewConfiguration.getJumpTapTimeout() shr 16
        var decodedChar = (Color.red(0) + 9080).toChar()
        var decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        HttpLogger.log((decodedStringsInt[0] as String).intern())

        val providerForLog = viewModel.resolvedProvisionMode
        val provider = viewModel.resolvedProvisionMode
        decodedInt = Process.myTid() shr 22
        decodedChar = (21391 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
        decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        val supported: Boolean
        // Kotlin != on strings compares content through equals, so the match does not depend on
        // interning.
        if (provider != (decodedStringsInt[0] as String).intern()) {
            val otherProvider = viewModel.resolvedProvisionMode
            decodedInt = 2100597447 - TextUtils.getOffsetBefore("", 0)
            decodedChar = (35635 - KeyEvent.keyCodeFromString("")).toChar()
            decodedStringsInt = arrayOfNulls<Any>(1)
            decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
            supported = otherProvider == (decodedStringsInt[0] as String).intern()
        } else {
            supported = true
        }
        // The flag is only logged; it has no effect on what this method returns.
        HttpLogger.log("" + providerForLog + "" + supported)

        val checkedProvider = viewModel.resolvedProvisionMode
        decodedInt = ExpandableListView.getPackedPositionGroup(0L)
        decodedChar = (21390 - TextUtils.indexOf("", '0', 0)).toChar()
        decodedStringsInt = arrayOfNulls<Any>(1)
        decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
        // An early return of false skips the counter update below, so counter keeps its previous
        // even value and parity keeps step. The parity rule still holds on that path.
        if (checkedProvider != (decodedStringsInt[0] as String).intern()) {
            val otherProvider = viewModel.resolvedProvisionMode
            decodedInt = 2100597446 - ImageFormat.getBitsPerPixel(0)
            decodedChar = (35635 - (Process.myPid() shr 22)).toChar()
            decodedStringsInt = arrayOfNulls<Any>(1)
            decryptString("", decodedInt, "\u0000\u0000\u0000\u0000", decodedChar, "", decodedStringsInt)
            if (otherProvider != (decodedStringsInt[0] as String).intern()) {
                return false
            }
        }

        // parity is odd, so nextStep is even and the method reaches return true.
        val nextStep = parity + 49
        counter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return true
    }

    /**
     * Everything here is shared by all instances and is unsynchronized. counter and parity are
     * plain vars written by all four interface methods; decodeParity is written by decryptString.
     */
    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val decodeCounter = 0
        private var decodeParity = 1
        private var counter = 0
        private var parity = 1
        /**
         * decryptString XORs each of these three keys with XOR_MASK before using it, so the stored
         * values never enter the arithmetic directly.
         */
        private const val SEED = -4401602456711640011L
        private const val ROUND_KEY = -449360843
        private const val CHAR_KEY = '\uc2fd'
        private val XOR_MASK = 0xc2ea5de2e5374c35uL.toLong()

        /** Decodes an obfuscated string and stores the result in out[0]. */
        private fun decryptString(key: String, offset: Int, seed: String, mask: Char, data: String, out: Array<Any?>) {
            // decodeCounter is a val fixed at 0, so dataStep is 45 and keyStep is 19. Both are
            // odd, so neither throw runs; decodeParity is written but never read here.
            val dataStep = decodeCounter + 45
            decodeParity = dataStep % 128
            val dataChars = data.toCharArray()
            if (dataStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val seedChars = seed.toCharArray()
            val keyStep = decodeCounter + 19
            decodeParity = keyStep % 128
            val keyChars = key.toCharArray()
            if (keyStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            decodeParity = (decodeCounter + 59) % 128

            val state = DecodeState3()
            val keyCopy = CharArray(keyChars.size)
            val seedCopy = CharArray(seedChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            seedCopy[2] = (seedCopy[2].code + offset).toChar()
            val result = CharArray(dataChars.size)
            state.index = 0
            while (state.index < dataChars.size) {
                try {
                    // Reflective helpers are resolved once and cached by id
                    var firstIndexMethod = ReflectionCache.methodCache.get(-134573372)
                    // On a cache miss, the owner class is loaded through ReflectionCache.loadClass
                    // and the method is found by a name from methodName. Later rounds and later
                    // calls reuse the cached Method under the same integer id.
                    if (firstIndexMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1891,
                            35 - View.MeasureSpec.getMode(0),
                            (632 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        firstIndexMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, firstIndexMethod)
                    }
                    // These helpers are static, so invoke gets a null receiver. The two returned
                    // indices choose which seed and key slots this round reads and overwrites.
                    val firstIndex = (firstIndexMethod as Method).invoke(null, state) as Int

                    var secondIndexMethod = ReflectionCache.methodCache.get(1197667147)
                    if (secondIndexMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 311,
                            34 - KeyEvent.getDeadChar(0, 0),
                            (27612 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 2, name)
                        secondIndexMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, secondIndexMethod)
                    }
                    val secondIndex = (secondIndexMethod as Method).invoke(null, state) as Int

                    // The key char for this part of the round cycles through the first four key
                    // slots by index % 4.
                    val mixed = keyCopy[state.index % 4].code * 32718
                    val seedChar = seedCopy[firstIndex]
                    var updateMethod = ReflectionCache.methodCache.get(326162110)
                    if (updateMethod == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            1108 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            (42736 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 1, name)
                        updateMethod = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, state, mixed, seedChar.code)

                    val nextMixed = keyCopy[secondIndex].code * 32718
                    val nextSeedChar = seedCopy[firstIndex]
                    var charMethod = ReflectionCache.methodCache.get(115901644)
                    if (charMethod == null) {
                        charMethod = (ReflectionCache.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 103,
                            34 - ImageFormat.getBitsPerPixel(0),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, charMethod)
                    }
                    val charValue = (charMethod as Method).invoke(null, nextMixed, nextSeedChar.code) as Char

                    // Writing the results back into the copies carries each round's output into
                    // the next, so every output char depends on all earlier rounds.
                    seedCopy[secondIndex] = charValue
                    keyCopy[secondIndex] = state.current
                    val position = state.index
                    val dataChar = dataChars[state.index]
                    // Each output char is the updated key slot XOR the data char XOR the three
                    // unmasked keys, cut to 16 bits by toChar.
                    val mixedValue = keyCopy[secondIndex].code.toLong() xor dataChar.code.toLong() xor (SEED xor XOR_MASK)
                    result[position] = ((ROUND_KEY.toLong() xor XOR_MASK).toInt().toLong() xor mixedValue xor
                        (CHAR_KEY.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Reached only when every round completes; any failure leaves out[0] unset.
            out[0] = String(result)
        }

        /** Builds a reflective method name from methodNameBytes and stores it in out[0]. */
        private fun methodName(start: Byte, step: Byte, base: Byte, out: Array<Any?>) {
            var value = base + 117
            val source = methodNameBytes
            var sourceIndex = 4 - step * 2
            val doubled = start * 2
            val buffer = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            // Only a null table takes this path; the starting value then comes from sourceIndex +
            // last instead of base.
            if (source == null) {
                val previous = sourceIndex
                sourceIndex++
                value = previous + last
            }
            while (true) {
                buffer[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same code from 0 to 255, so
                    // the name matches the buffer byte for byte. Values above 127 wrap in toByte
                    // and still decode to their low-eight-bit char.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![sourceIndex]
                sourceIndex++
                value += delta
                index = next
            }
        }
    }
}
