/*
 * Runs biometric sign-in for a FragmentActivity: BiometricViewModel2 LiveData is watched to either
 * start a BiometricPrompt or show a dialog when no biometrics are enrolled, and the prompt
 * callbacks report back into the same view model. When the presenter has biometrics turned off,
 * NewBiometricFeature is launched instead. The public entry points setUpBiometrics and
 * authenticate both pass through the companion dispatch, which picks runSetUp or runAuthenticate.
 * Text for the settings intent and the log lines comes from decodeString, a 16-round block cipher
 * whose helper methods are found by reflection and cached in ReflectCache.
 */
package com.pelvinex.android.vdca.app.biometric

import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.reflect.ReflectCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.BiometricFeatureInput
import com.pelvinex.loginUi.NewBiometricFeature
import java.lang.reflect.Method
import java.util.concurrent.Executors

class BiometricAuthController(
    private val activity: FragmentActivity,
    screen: ScreenName?,
    resources: ResourceHelper,
    @JvmField var featureHost: BiometricPresenter,
    accountManager: AccountManager,
    listener: BiometricResultListener
) {
    /**
     * The view model is built from the same presenter that launchBiometricFeature later checks, so
     * both read one biometricEnabled state.
     */
    private val viewModel = BiometricViewModel2(featureHost)

    init {
        viewModel.setSettings(screen)

        // The returned SingleLiveEvent only signals; its Boolean value is ignored and every
        // emission opens the no-biometrics dialog.
        @Suppress("UNCHECKED_CAST")
        val noBiometrics = BiometricViewModel2.dispatch(
            arrayOf<Any?>(viewModel), -376362809, 376362811, System.identityHashCode(viewModel)
        ) as SingleLiveEvent<Boolean>
        noBiometrics.observe(activity, Observer { showNoBiometricsDialog() })
        // Each confirmation calls authenticate with its default showDialog of true, so an
        // unenrolled device answers with the dialog.
        viewModel.getConfirmed().observe(activity, Observer { authenticate() })

        // The listener receives the view model's events stream once, when the controller is
        // constructed.
        listener.onBiometricResult(viewModel.events())
    }

    /**
     * Callbacks run on the single-thread executor rather than the main thread, so the view model
     * methods below are called off the UI thread.
     */
    private val biometricPrompt = BiometricPrompt(activity, Executors.newSingleThreadExecutor(),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // A terminal error such as a cancel or the negative button is forwarded with its
                // code and text; the code is also passed as the last argument.
                BiometricViewModel2.dispatch(
                    arrayOf<Any?>(viewModel, errorCode, errString), -1022543833, 1022543833, errorCode
                )
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // A rejected attempt leaves the prompt open, so this can fire several times before
                // a success or an error.
                viewModel.failed()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                viewModel.onAuthSucceeded(result)
            }
        })

    /**
     * Built on the first authenticate call only; the negative button text is required because
     * device credentials are not allowed, and confirmation is turned off so passive biometrics
     * finish without an extra tap.
     */
    private val promptInfo: BiometricPrompt.PromptInfo by lazy {
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_title, activity.getString(R.string.app_name)))
            .setConfirmationRequired(false)
            .setNegativeButtonText(activity.getString(R.string.common_bt_cancel))
            .build()
    }

    /**
     * Does nothing when the presenter already has biometrics enabled; otherwise featureHost must
     * also be a SessionHandle, or the cast throws.
     */
    fun launchBiometricFeature(fragmentActivity: FragmentActivity) {
        if (!featureHost.biometricEnabled) {
            NewBiometricFeature().launch(
                BiometricFeatureInput(
                    fragmentActivity,
                    featureHost as SessionHandle,
                    { viewModel.onFeatureDismissed() },
                    { enabled: Boolean -> viewModel.onFeatureResult(enabled) }
                )
            )
            // Reported after launch returns, so it runs before either the dismiss or the result
            // lambda.
            viewModel.onFeatureLaunched()
        }
    }

    fun setUpBiometrics() {
        // The selector and mask add up to 0, which makes dispatch take runSetUp.
        dispatch(arrayOf<Any?>(this), -716626627, 716626627, System.identityHashCode(this))
    }

    fun authenticate(showDialog: Boolean = true) {
        // The selector and mask add up to 1, which makes dispatch take runAuthenticate with
        // showDialog as args[1].
        dispatch(arrayOf<Any?>(this, showDialog), -1463501098, 1463501099, System.identityHashCode(this))
    }

    fun cancel() {
        biometricPrompt.cancelAuthentication()
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user has to choose one of
     * the two buttons.
     */
    private fun showNoBiometricsDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.fpa_no_biometrics_title)
            .setMessage(R.string.fpa_no_biometrics_msg)
            .setPositiveButton(R.string.biometric_btn_allow) { _, _ ->
                viewModel.onAllowClicked()
                // The decoded length is 34 minus the sign of this converted value.
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val action = arrayOfNulls<Any>(1)
                decodeString(
                    intArrayOf(),
                    34 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                    action
                )
                // The decoded text is used as the intent action; if no activity handles it,
                // startActivity throws.
                activity.startActivity(Intent((action[0] as String).intern()))
            }
            .setNegativeButton(R.string.biometric_btn_dont_allow) { dialog, _ ->
                viewModel.onDontAllowClicked()
                dialog.cancel()
            }
            .setCancelable(false)
            .create()
            .show()
            // Reported as soon as show returns, not when a button is pressed.
            viewModel.onDialogShown()
    }

    companion object {
        // Encoded bytes from which reflected method names are rebuilt
        private var nameData: ByteArray? = byteArrayOf()
        private var nameSeed = 228

        // Key schedule for the string block cipher
        private var cipherKey: IntArray? = intArrayOf()

        /**
         * Routes to the set-up or the authentication routine, depending on the selector arguments.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, mask: Int, salt: Int): Any? {
            // Across every bit combination the expression reduces to selector + mask, so salt
            // never changes the branch: -716626627 + 716626627 = 0 goes to runSetUp, and
            // -1463501098 + 1463501099 = 1 goes to runAuthenticate.
            val notSalt = salt.inv()
            val notMask = mask.inv()
            return if (selector * 860 + mask * -858 + (selector or salt) * -859 +
                ((salt or (selector.inv() or notMask)).inv() or (notSalt or selector).inv()) * 859 +
                ((selector or notMask).inv() or (notMask or notSalt).inv()) * 859 != 1
            ) runSetUp(args) else runAuthenticate(args)
        }

        private fun runSetUp(args: Array<Any?>): Any? {
            // args[0] must be a BiometricAuthController, or the cast throws.
            val controller = args[0] as BiometricAuthController
            controller.launchBiometricFeature(controller.activity)
            return null
        }

        private fun runAuthenticate(args: Array<Any?>): Any? {
            val controller = args[0] as BiometricAuthController
            // args[1] must be a Boolean, so only callers that pass two arguments can reach this
            // path.
            val showDialog = args[1] as Boolean
            // Any status not listed, such as an unknown or update-required code, falls through and
            // does nothing.
            when (BiometricManager.from(controller.activity).canAuthenticate()) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    controller.viewModel.onAuthStarted()
                    controller.biometricPrompt.authenticate(controller.promptInfo)
                }
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    val message = arrayOfNulls<Any>(1)
                    // Hardware that is temporarily unavailable is only logged; the user sees
                    // nothing.
                    decodeString(intArrayOf(), 44 - TextUtils.indexOf("", '0'), message)
                    ConsoleLogger.log("", (message[0] as String).intern())
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    // When showDialog is false, a device with no enrolled biometrics gets no
                    // feedback at all.
                    if (showDialog) {
                        controller.showNoBiometricsDialog()
                    }
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    val message = arrayOfNulls<Any>(1)
                    // A device without biometric hardware is only logged, the same as the
                    // unavailable case.
                    decodeString(intArrayOf(), 42 - TextUtils.indexOf("", "", 0), message)
                    ConsoleLogger.log("", (message[0] as String).intern())
                }
            }
            return null
        }

        /**
         * Decodes an obfuscated string with the block cipher; reflected helpers unmask the key
         * and run the rounds. Errors from the reflected calls are rethrown as their cause.
         */
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            // cipher holds the running index and the two 32-bit halves, and block holds one 64-bit
            // block as four 16-bit chars.
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input int yields two chars, so the output can hold at most twice data.size
            // characters.
            val chars = CharArray(data.size * 2)

            // Each entry of cipherKey is passed through a reflected static int-to-int helper
            // before it is used.
            var key = cipherKey
            if (key != null) {
                val unmasked = IntArray(key.size)
                for (index in key.indices) {
                    unmasked[index] = try {
                        // The Method is cached under a fixed key, so the class is loaded and the
                        // name rebuilt only on the first lookup.
                        var method = ReflectCache.methods[1145060368]
                        if (method == null) {
                            val type = ReflectCache.loadClass(
                                865 - Drawable.resolveOpacity(0, 0),
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (KeyEvent.getDeadChar(0, 0) + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(2, 0, 0, name)
                            // The invocation passes null as the receiver, so the helper found here
                            // has to be static.
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectCache.methods[1145060368] = method
                        }
                        (method as Method).invoke(null, key[index]) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps the helper's exception in InvocationTargetException;
                        // rethrowing the cause shows callers the original exception.
                        throw e.cause ?: e
                    }
                }
                key = unmasked
            }

            // cipherKey must be non-null here, or key!! throws; keys takes its length from the
            // unmasked key.
            val keys = IntArray(key!!.size)
            // This second pass unmasks cipherKey again with the same cached helper, and its result
            // fills keys.
            var schedule = cipherKey
            if (schedule != null) {
                val unmasked = IntArray(schedule.size)
                for (index in schedule.indices) {
                    unmasked[index] = try {
                        var method = ReflectCache.methods[1145060368]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val type = ReflectCache.loadClass(
                                865 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                View.getDefaultSize(0, 0) + 35,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 43570).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(2, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectCache.methods[1145060368] = method
                        }
                        (method as Method).invoke(null, schedule[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                schedule = unmasked
            }
            System.arraycopy(schedule!!, 0, keys, 0, keys.size)

            cipher.index = 0
            // Each block reads data[index] and data[index + 1], so data.size must be even or the
            // last block reads past the end.
            while (cipher.index < data.size) {
                // toChar keeps the low 16 bits, so for 0x00410042 block[0] is 0x0041 and block[1]
                // is 0x0042; rejoining them gives back the same int as left.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // The subkeys are reversed here and reversed back after the block, so every block
                // starts from the same key order.
                BlockCipher.reverseKeys(keys)
                // Each round XORs left with its subkey, mixes it, asks the reflected helper for
                // the next value, then shifts left to right and the new value into right.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.mix(cipher.left)
                    val next = try {
                        var method = ReflectCache.methods[-416496421]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectCache.loadClass(
                                1536 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(1, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ReflectCache.methods[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // The final swap is undone and the halves are whitened with keys[16] and keys[17],
                // so the schedule needs at least 18 entries.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // ushr fills with zeros, but toChar keeps only the low 16 bits either way, so the
                // split matches the one at the top of the loop.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(keys)
                // The output position is twice the input index, so the index has to grow by 2 per
                // block to keep the chars from overlapping.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                // Advances the cipher to the next block
                try {
                    // This helper is cached under its own key, separate from the two helpers
                    // above.
                    var method = ReflectCache.methods[-1097717680]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1925,
                            36 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 13116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectCache.methods[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length above chars.size throws.
            out[0] = String(chars, 0, length)
        }

        /**
         * Rebuilds a reflected method name from the encoded name bytes.
         */
        private fun decodeName(seed: Byte, count: Short, offset: Byte, out: Array<Any?>) {
            // Each output byte is the previous byte minus a delta read from nameData, starting at
            // position 4 - offset * 2; the result has count * 2 + 1 bytes.
            var value = seed + 99
            val source = nameData
            val last = count * 2
            var position = 4 - offset * 2
            val bytes = ByteArray(last + 1)
            var index = 0
            var delta: Int
            // When nameData is null, the first delta is last rather than a table byte.
            if (source == null) {
                delta = last
            } else {
                bytes[index] = value.toByte()
                // With count 0, as every call in this class passes, last is 0, so the name is the
                // single byte built from seed, returned before any table byte is read.
                if (index++ == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                delta = source[position].toInt()
            }
            while (true) {
                value -= delta
                position++
                bytes[index] = value.toByte()
                if (index++ == last) {
                    break
                }
                // Later deltas come from consecutive bytes of nameData, one per output byte.
                delta = source!![position].toInt()
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars as
            // there are bytes.
            out[0] = String(bytes, Charsets.ISO_8859_1)
        }
    }
}
