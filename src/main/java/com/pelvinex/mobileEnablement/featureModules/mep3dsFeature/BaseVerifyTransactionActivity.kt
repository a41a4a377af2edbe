/*
 * Hosts the transaction verification screen. onCreate builds a VerifyTransactionViewModel and
 * passes it the launching intent's extras and an analytics sink; if that setup is refused, the
 * activity finishes at once. The fragment reports verify and decline taps through
 * VerifyActionListener, and the activity forwards them to the view model along with the device's
 * current biometric status. The view model answers through live data that the activity observes to
 * set a result, open the verified or settled screen, finish, or show and dismiss a decline
 * confirmation dialog. A private companion helper rebuilds string keys at run time through methods
 * looked up by reflection and cached.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.analytics8.AnalyticsFactory
import com.pelvinex.android.vdca.app.props.ProviderFactory
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.BaseFeatureActivity
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import com.pelvinex.secureScreens.ScreenshotGuard
import java.io.Serializable
import java.lang.reflect.Method

class BaseVerifyTransactionActivity : BaseFeatureActivity(), VerifyTransactionFragment.VerifyActionListener {

    /**
     * Built in initializeUI, which must run before setupObservers because two observers show or
     * dismiss it.
     */
    private lateinit var declineAreYouSureModal: AlertDialog

    /**
     * Counts verify and decline taps for the life of the activity and is never reset here, so only
     * the first tap stays below the threshold checked in fixSamsungBug.
     */
    var bioClickCount = 0

    internal lateinit var viewModel: VerifyTransactionViewModel

    private companion object {
        /**
         * Source table read by decodeName; because it is non-null, decodeName skips its null
         * branch.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * The first-round key and salt feed the half-round that rewrites pair[1]; the second-round
         * pair feeds the half-round that rewrites pair[0].
         */
        private val secondRoundKey = '\u59d2'
        private val secondRoundSalt = '\ucc6b'
        private val firstRoundKey = '\u1e64'
        private val firstRoundSalt = '\udd82'

        /**
         * Decodes an encoded string and stores the first [length] characters in output[0].
         */
        private fun decodeString(input: String, length: Int, output: Array<Any?>) {
            // An empty input short-circuits: output[0] gets the empty string, and length is
            // ignored.
            if (input == "") { output[0] = ""; return }
            val chars = input.toCharArray()
            val state = Position2()
            val result = CharArray(chars.size)
            state.index = 0
            val pair = CharArray(2)
            // Each pass consumes two characters and runs sixteen rounds on them before writing
            // both back at the same positions.
            while (state.index < chars.size) {
                pair[0] = chars[state.index]
                pair[1] = chars[state.index + 1]
                // sum restarts for every pair and drops by 40503 after each round, so the first
                // round uses 58224, the second 17721 and the third -22782.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = pair[1]
                    val left = pair[0]
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    // The new right value comes from a reflected four-int method applied to the
                    // old right value, leftMix, leftShift and the first-round salt; the result is
                    // cast to Char.
                    pair[1] = try {
                        // Both half-rounds read and write the same cache key, so whichever lookup
                        // runs first fills it, and every later round skips class loading in both
                        // branches.
                        var roundMethod = ReflectionCache.cache.get(-1116243548)
                        if (roundMethod == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            roundMethod = (ReflectionCache.loadClass(
                                104 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                34 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, roundMethod)
                        }
                        (roundMethod as Method).invoke(null, right.code, leftMix, leftShift, firstRoundSalt.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the exception that reflection wraps around a failing call, so
                        // callers see the underlying error.
                        throw e.cause ?: e
                    }
                    // The second half-round mixes the pair[1] value just produced, so the two
                    // halves must run in this order.
                    val mixed = pair[1]
                    val current = pair[0]
                    val rightMix = (mixed.code + sum) xor
                        ((mixed.code shl 4) + (secondRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val rightShift = mixed.code ushr 5
                    pair[0] = try {
                        var roundMethod = ReflectionCache.cache.get(-1116243548)
                        if (roundMethod == null) {
                            roundMethod = (ReflectionCache.loadClass(
                                103 - View.MeasureSpec.getMode(0),
                                Color.rgb(0, 0, 0) + 16777251,
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, roundMethod)
                        }
                        (roundMethod as Method).invoke(null, current.code, rightMix, rightShift, secondRoundSalt.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                }
                result[state.index] = pair[0]
                result[state.index + 1] = pair[1]
                // advances the position to the next pair
                try {
                    var advanceMethod = ReflectionCache.cache.get(-937935772)
                    if (advanceMethod == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val minVolume = AudioTrack.getMinVolume()
                        val advanceClass = ReflectionCache.loadClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1143,
                            35 - TextUtils.getTrimmedLength(""),
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 24942).toChar()
                        ) as Class<*>
                        // The advance method's name is rebuilt by decodeName with all seeds zero
                        // before getMethod can look it up; the Method is then cached so this runs
                        // once.
                        val zero: Byte = 0
                        val nameOutput = arrayOfNulls<Any>(1)
                        decodeName(zero, zero.toInt(), zero.toShort(), nameOutput)
                        advanceMethod = advanceClass.getMethod(nameOutput[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length characters of the processed buffer; length must not
            // exceed the input's size.
            output[0] = String(result, 0, length)
        }

        /**
         * Decodes a member name and stores it in output[0].
         */
        private fun decodeName(seed: Byte, offsetSeed: Int, lengthSeed: Short, output: Array<Any?>) {
            // position is where source reads begin; with offsetSeed 0 it starts at 4.
            var position = offsetSeed * 3 + 4
            val lengthFactor = lengthSeed * 4
            var current = 114 - seed * 2
            val source = nameBytes
            // decoded holds 1 - 4 * lengthSeed bytes, and last is its final index; with lengthSeed
            // 0 that is one byte and last is 0.
            val decoded = ByteArray(1 - lengthFactor)
            val last = 0 - lengthFactor
            var index: Int
            if (source == null) {
                current = position + -current
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // Each pass stores the running value, and the loop ends once the final index is
                // written; with zero seeds it returns on the first pass before reading source.
                decoded[index] = current.toByte()
                if (index == last) {
                    // Masking with 0xFF maps each byte to a char from 0 to 255, so negative bytes
                    // do not become large code points.
                    output[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xFF).toChar() })
                    return
                }
                index++
                current += -source!![position]
                position++
            }
        }
    }

    /**
     * The early return after finish() leaves the UI and observers unset, and viewModel.start()
     * runs only after observers are attached, so the first events are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guards the window before the layout is inflated; onPause guards it again and onResume
        // refreshes it.
        ScreenshotGuard.getInstance()?.protect(this)
        setContentView(R.layout.activity_fragment_container)

        viewModel = ViewModelProvider(this).get(VerifyTransactionViewModel::class.java)

        val analyticsSink = AnalyticsFactory.createSink(ProviderFactory.createProvider(applicationContext))
        if (viewModel.initialize(intent.extras, analyticsSink).not()) {
            finish()
            return
        }

        initializeUI()
        setupObservers()
        viewModel.start()
    }

    override fun onResume() {
        super.onResume()
        ScreenshotGuard.getInstance()?.refresh(this)
    }

    override fun onPause() {
        super.onPause()
        ScreenshotGuard.getInstance()?.protect(this)
    }

    /**
     * Reads the biometric status when the result arrives, because the user may have enrolled or
     * removed biometrics in the screen that just closed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val biometricStatus = getCurrentDeviceBiometricStatus()
        viewModel.handleActivityResult(requestCode, resultCode, data, biometricStatus)
    }

    /**
     * Called from onCreate only, so the fragment is replaced once per creation, and again later
     * only from fixSamsungBug.
     */
    private fun initializeUI() {
        showNewVerifyFragment()

        // The dialog cannot be dismissed by back or outside taps, so it closes through one of its
        // two buttons or the dismiss observer; decline confirmation re-reads the biometric status.
        declineAreYouSureModal = AlertDialog.Builder(this).setTitle(R.string.verify_transaction_modal_title)
            .setMessage(R.string.verify_transaction_modal_message)
            .setPositiveButton(R.string.verify_transaction_modal_decline_btn) { _, _ ->
                viewModel.confirmDecline(getCurrentDeviceBiometricStatus())
            }.setNeutralButton(R.string.verify_transaction_modal_cancel_bt) { _, _ ->
                viewModel.cancelDecline()
            }.setCancelable(false).create()
    }

    private fun setupObservers() {
        // Sets the activity result without finishing, so a later event decides when the caller
        // receives it.
        viewModel.featureResult.observe(this) { featureParams ->
            val feature = Intent()
            feature.putExtras(featureParams.toBundle())
            setResult(Activity.RESULT_OK, feature)
        }

        val eventArguments = arrayOfNulls<Any>(1)
        eventArguments[0] = viewModel
        @Suppress("UNCHECKED_CAST")
        (VerifyTransactionViewModel.dispatch(
            eventArguments, -728171797, 728171799, System.identityHashCode(eventArguments[0])
        ) as SingleEventLiveData<VerifyTransactionViewModel.ViewModelEvent>).observe(this) { event ->
            when (event) {
                is VerifyTransactionViewModel.ViewModelEvent.Verified -> {
                    finish()
                    // finish() only marks the activity finishing, so the verified screen is still
                    // built and started below with two extras whose keys come from decodeString.
                    val intent = Intent(this@BaseVerifyTransactionActivity, TransactionVerifiedActivity::class.java)
                    val resultKey = arrayOfNulls<Any>(1)
                    decodeString("", 14 - Drawable.resolveOpacity(0, 0), resultKey)
                    intent.putExtra((resultKey[0] as java.lang.String).intern(), event.result)
                    val detailsKey = arrayOfNulls<Any>(1)
                    decodeString("", Gravity.getAbsoluteGravity(0, 0) + 12, detailsKey)
                    intent.putExtra((detailsKey[0] as java.lang.String).intern(), event.details as Serializable)
                    startActivity(intent)
                }
                VerifyTransactionViewModel.ViewModelEvent.Settled -> {
                    finish()
                    val intent = Intent(this@BaseVerifyTransactionActivity, TransactionSettledActivity::class.java)
                    startActivity(intent)
                }
                VerifyTransactionViewModel.ViewModelEvent.Close -> {
                    finish()
                }
                else -> {}
            }
        }

        // The view model is told the confirmation was shown before the dialog opens, on every
        // emission of this live data.
        viewModel.showDeclineConfirmation.observe(this) {
            viewModel.onDeclineConfirmationShown()
            declineAreYouSureModal.show()
        }

        val dismissArguments = arrayOfNulls<Any>(1)
        dismissArguments[0] = viewModel
        @Suppress("UNCHECKED_CAST")
        (VerifyTransactionViewModel.dispatch(
            dismissArguments, -1533903502, 1533903506, System.identityHashCode(dismissArguments[0])
        ) as SingleEventLiveData<Boolean>).observe(this) {
            // Any Boolean emitted by this event stream dismisses the dialog; its value is not
            // checked.
            declineAreYouSureModal.dismiss()
        }

        viewModel.networkAvailability.observe(this, Observer { networkAvailable ->
            if (!networkAvailable) {
                StatusMessageManager.show(
                    this, StatusMessage.ERROR, resources.getString(R.string.transaction_verification_failed_network_unavailable)
                )
            }
        })
    }

    /**
     * Every canAuthenticate result other than success, including missing or unavailable hardware,
     * maps to BIOMETRIC_NOT_REGISTERED.
     */
    private fun getCurrentDeviceBiometricStatus(): VerifyTransactionViewModel.BiometricStatus {
        val biometricManager = BiometricManager.from(this).canAuthenticate()
        return if (biometricManager == BiometricManager.BIOMETRIC_SUCCESS) {
            VerifyTransactionViewModel.BiometricStatus.BIOMETRIC_READY
        } else {
            VerifyTransactionViewModel.BiometricStatus.BIOMETRIC_NOT_REGISTERED
        }
    }

    // VerifyActionListener - START

    override fun onVerifyClicked() {
        // The click counter runs before the view model call, so the fragment may be replaced
        // before verification starts.
        fixSamsungBug()
        viewModel.verify(getCurrentDeviceBiometricStatus())
    }

    override fun onDeclineClicked() {
        fixSamsungBug()
        viewModel.decline()
    }

    // VerifyActionListener - END

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity here; closing comes only
        // through the view model's events.
        viewModel.onBackPressed()
    }

    /**
     * Acts only when Build.MANUFACTURER equals the decoded string, and only from the second tap
     * onward.
     */
    private fun fixSamsungBug() {
        // counts verify and decline clicks; on one manufacturer the fragment is recreated after the first
        bioClickCount++
        val manufacturer = arrayOfNulls<Any>(1)
        decodeString("", 7 - Color.alpha(0), manufacturer)
        if (android.os.Build.MANUFACTURER == (manufacturer[0] as java.lang.String).intern() && bioClickCount > 1) {
            showNewVerifyFragment()
        }
    }

    private fun showNewVerifyFragment() {
        // replace keeps at most one verify fragment in the container, discarding any fragment
        // already shown there.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, VerifyTransactionFragment.create()).commit()
    }
}
