/*
 * Wraps the androidx BiometricPrompt so callers can check whether biometrics are usable, then show
 * a prompt whose results reach a BiometricAuthCallback. authenticate builds PromptInfo through
 * buildPromptInfo, creates a prompt bound to the activity, and starts it with or without a
 * CryptoObject; AuthCallback forwards each system callback to the listener. Default prompt texts
 * come from decoded, which runs decrypt over the key fields set in the init block. decrypt shares
 * a per-call DecodeState3 with step methods found by reflection, and keeps those Method objects in
 * ReflectionCache so each is looked up only once.
 */
package com.pelvinex.android.vdca.app.biometric2

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object BiometricAuth {

    /**
     * Set to 0 and then to 218 during init; decrypt reads only its low three bits, and 218 and 7
     * gives 2.
     */
    private var keyIndex = 0

    // Builds a method name from keyBytes, used for the reflective lookups in decrypt
    private fun decodeText(row: Short, col: Byte, len: Int, result: Array<Any?>) {
        val bytes = keyBytes
        // The first output byte is 119 minus row; later bytes subtract keyBytes entries starting
        // from cursor plus one.
        var value = 119 - row
        var cursor = 3 - col * 2
        // With len 0, size is 1, so the loop writes one byte and returns before it indexes
        // keyBytes; every call in decrypt passes len 0.
        val size = len * 3 + 1
        val out = ByteArray(size)
        var pos = 0
        if (bytes == null) {
            value = -value + cursor
        }
        while (true) {
            val next = pos + 1
            out[pos] = value.toByte()
            cursor++
            if (next == size) {
                // Each byte becomes one char with a zero high byte
                result[0] = String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                return
            }
            value = -bytes!![cursor] + value
            pos = next
        }
    }

    /**
     * Holds an empty array after init, so it is non-null when decodeText runs.
     */
    private var keyBytes: ByteArray? = null

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        // Overwrites the 0 assigned just before in init, so 218 is the value decrypt sees.
        keyIndex = 218
    }

    /**
     * These three keys are XORed with the same 64-bit constant at the point of use in decrypt,
     * never in their raw form.
     */
    private var longKey: Long = 0L
    private var intKey: Int = 0
    private var charKey: Char = '\u0000'

    private fun initKeys() {
        longKey = -4401602456711640011L
        intKey = -449360843
        charKey = '\u4e74'
    }

    /**
     * Order matters: keyIndex is reset first, and then initKeyBytes gives it its final value.
     */
    init {
        keyIndex = 0x0
        initKeyBytes()
        initKeys()
    }

    /**
     * Only BIOMETRIC_SUCCESS counts as available; every error or status code gives false.
     */
    fun isBiometricAvailable(context: Context): Boolean {
        return canAuthenticate(context) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Returns the raw BiometricManager status so callers can tell the reason apart, for example no
     * hardware or none enrolled.
     */
    fun canAuthenticate(context: Context): Int {
        return BiometricManager.from(context).canAuthenticate()
    }

    /**
     * Results are delivered on the activity's main executor, so the listener can touch views
     * directly.
     */
    private fun createPrompt(
        activity: AppCompatActivity,
        callback: BiometricAuthCallback
    ): BiometricPrompt {
        return BiometricPrompt(
            activity, ContextCompat.getMainExecutor(activity), AuthCallback(
                callback
            )
        )
    }

    fun authenticate(
        title: String = decoded(View.MeasureSpec.getSize(0), View.combineMeasuredStates(0, 0).toChar()),
        subtitle: String = decoded(
            1941156422 - View.MeasureSpec.getMode(0),
            (TextUtils.indexOf("", "", 0) + 42418).toChar()
        ),
        description: String = decoded(
            KeyEvent.getMaxKeyCode() shr 16,
            (23954 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
        ),
        activity: AppCompatActivity,
        callback: BiometricAuthCallback,
        cryptoObject: BiometricPrompt.CryptoObject? = null,
        allowDeviceCredential: Boolean = false
    ) {
        // the prompt's title is hidden, and the system refuses a prompt without one
        val promptInfo = buildPromptInfo(title.ifEmpty { activity.getString(R.string.pay_in_store_fingerprint_confirm_payment) },
            subtitle, description, allowDeviceCredential)
        // A new prompt is created on each call and is tied to the given activity's lifecycle.
        val biometricPrompt = createPrompt(activity, callback)
        // With a CryptoObject, a success result carries that object back to the listener for use
        // with a key.
        if (cryptoObject != null) {
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        } else {
            biometricPrompt.authenticate(promptInfo)
        }
    }

    private fun buildPromptInfo(
        title: String,
        subtitle: String,
        description: String,
        allowDeviceCredential: Boolean
    ): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
        // BiometricPrompt's builder rejects a PromptInfo that has neither a negative button nor
        // device credentials allowed, so exactly one of the two is set.
        if (allowDeviceCredential) {
            builder.setDeviceCredentialAllowed(true)
        } else {
            builder.setNegativeButtonText(decoded(Process.myPid() shr 22, (54800 - View.resolveSize(0, 0)).toChar()))
        }
        return builder.build()
    }

    /**
     * Wraps decrypt for callers that need a single String; intern returns the canonical instance
     * of that text.
     */
    private fun decoded(code: Int, channel: Char): String {
        val result = arrayOfNulls<Any>(1)
        decrypt("", code, "\u0000\u0000\u0000\u0000", channel, "", result)
        return (result[0] as String).intern()
    }

    // Decrypts data using the key and seed tables; the step functions are looked up reflectively and cached
    private fun decrypt(key: String?, offset: Int, seed: String?, mask: Char, data: String?, result: Array<Any?>) {
        // Returns early only for empty data; a null key or seed, or null non-empty data, fails at
        // the !! checks below.
        if (data == "") { result[0] = ""; return }
        val dataChars = data?.toCharArray()
        val seedChars = seed?.toCharArray()
        val keyChars = key?.toCharArray()
        val state = DecodeState3()
        val keyLength = keyChars!!.size
        val keyCopy = CharArray(keyLength)
        val seedLength = seedChars!!.size
        val seedCopy = CharArray(seedLength)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
        System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
        // Needs key to have at least one char and seed at least three, or these writes go out of
        // bounds.
        keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
        seedCopy[2] = (seedCopy[2].code + offset.toChar().code).toChar()
        val dataLength = dataChars!!.size
        val output = CharArray(dataLength)
        // state.index is shared with the reflective steps, which receive state and may read or
        // change it.
        state.index = 0
        while (state.index < dataLength) {
            val first = try {
                // Cache pattern used for all four steps: look up a fixed id, resolve and store the
                // Method on a miss, and reuse it on later iterations and calls.
                var method = ReflectionCache.cache.get(-134573372)
                if (method == null) {
                    val classId = 1890 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (633 - TextUtils.getCapsMode("", 0, 0)).toChar()
                    ) as Class<*>
                    // With keyIndex 218, base is 2 and step is 0, so decodeText yields a one-char
                    // method name.
                    val base = (keyIndex and 7).toByte()
                    val step = (base - 2).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeText(base.toShort(), step, step.toInt(), names)
                    method = owner.getMethod(names[0] as String, Any::class.java)
                    ReflectionCache.cache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Unwraps the exception raised inside the invoked method, so callers see it rather
                // than the reflection wrapper.
                throw e.cause ?: e
            }
            val second = try {
                var method = ReflectionCache.cache.get(1197667147)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        TextUtils.getOffsetAfter("", 0) + 312,
                        34 - (ViewConfiguration.getScrollBarSize() shr 8),
                        (27612 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                    ) as Class<*>
                    val base: Byte = 0
                    val step: Byte = base
                    val names = arrayOfNulls<Any>(1)
                    decodeText(base.toShort(), step, step.toInt(), names)
                    method = owner.getMethod(names[0] as String, Any::class.java)
                    ReflectionCache.cache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key index cycles through four chars; for example, index 5 uses key char 1, so
            // the key needs at least four chars.
            val scrambled = keyCopy[state.index % 4].code * 32718
            // first comes from the step above and must be a valid seed index.
            val seedChar = seedCopy[first]
            try {
                var method = ReflectionCache.cache.get(326162110)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        TextUtils.lastIndexOf("", '0', 0) + 1109,
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        ((Process.myTid() shr 22) + 42735).toChar()
                    ) as Class<*>
                    val base: Byte = 1
                    val step = (base - 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeText(base.toShort(), step, step.toInt(), names)
                    method = owner.getMethod(
                        names[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    )
                    ReflectionCache.cache.put(326162110, method)
                }
                (method as Method).invoke(null, state, scrambled, seedChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixed = keyCopy[second].code * 32718
            val mixedSeed = seedCopy[first]
            val next = try {
                var method = ReflectionCache.cache.get(115901644)
                if (method == null) {
                    // This step takes two ints and returns the char that replaces the seed entry.
                    method = (ReflectionCache.resolveClass(
                        103 - KeyEvent.normalizeMetaState(0),
                        34 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    ReflectionCache.cache.put(115901644, method)
                }
                (method as Method).invoke(null, mixed, mixedSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Feeding results back into seed and key makes each output char depend on every
            // earlier step.
            seedCopy[second] = next
            keyCopy[second] = state.current
            val position = state.index
            val dataChar = dataChars[state.index]
            // The data char is XORed with the updated key char and the unmasked longKey.
            val combined = (keyCopy[second].code xor dataChar.code).toLong() xor
                (longKey xor 0xc2ea5de2e5374c35uL.toLong())
            // Then intKey and charKey are unmasked and XORed in; truncating to Int and Char keeps
            // the low 16 bits as the output char.
            output[position] = ((intKey.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor
                combined xor
                (charKey.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                .toInt().toChar()
            state.index++
        }
        result[0] = String(output)
    }

    /**
     * Shows a short toast; it must be called on a thread with a Looper, normally the main thread.
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

}

/**
 * Forwards each BiometricPrompt callback to the listener after the base class runs; only the error
 * text is converted to a String.
 */
class AuthCallback internal constructor(
    private val listener: BiometricAuthCallback
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        listener.onBiometricAuthenticationError(errorCode, errString.toString())
    }

    /**
     * Called for a biometric that is rejected; the prompt stays open, so this can fire several
     * times before a success or error.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        listener.onAuthenticationFailed()
    }

    /**
     * The result passed on includes any CryptoObject given to authenticate.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        listener.onBiometricAuthenticationSuccess(result)
    }
}
