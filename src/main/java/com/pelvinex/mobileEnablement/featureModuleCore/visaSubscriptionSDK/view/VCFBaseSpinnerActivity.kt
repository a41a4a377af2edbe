/*
 * Hosts a Compose spinner screen that sets up a subscription view model from intent extras and
 * then reacts to the view model's LiveData streams. The companion's start packs the request,
 * signed nonce and test scenario into a bundle, and onCreate reads them back. If no request
 * arrived, onCreate reports an analytics error and finishes early. The view model is initialized
 * only on a fresh launch, and its errors and results are routed to ErrorEventHandler and
 * ManagePaymentNavigator. Bundle keys come from the companion's decoding helpers, and a string
 * resource is used whenever a decoded key is empty.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.pelvinex.android.vdca.app.analytics3.AnalyticsCallback
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.lookup.ErrorDialogBuilder
import com.pelvinex.android.vdca.app.lookup.WeakHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.menu.InfoProvider
import com.pelvinex.android.vdca.app.payment2.SubscriptionViewModel
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.meplocale.MepLocaleActivity
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import java.lang.reflect.Method

class VCFBaseSpinnerActivity : MepLocaleActivity() {
    /**
     * Stays null unless the intent carries a test scenario extra, and it is passed to the view
     * model as is.
     */
    private var testScenario: VCFTestScenario? = null
    /**
     * Assigned in onCreate only after the request check passes; onBackPressed and the composable
     * content read it after that point.
     */
    private lateinit var vcfBaseSpinnerViewModel: SubscriptionViewModel
    /**
     * Declared lateinit so that isInitialized can tell whether the request extra was found.
     */
    private lateinit var visaShowMerchantsAndPaysRequest: VisaShowMerchantsAndPaysRequest
    private val TAG = ""
    /**
     * Created through EventProcessFactory on first access, so every use within one activity
     * instance shares the same callback.
     */
    val eventProcess: AnalyticsCallback<CardListProvider> by lazy { EventProcessFactory() }

    companion object {
        // Obfuscation data used to rebuild the names of the reflectively called decoder methods
        private val methodNameBytes = byteArrayOf()
        private const val STRING_KEY = 2101333620199468982L
        private val keyMethodNameBytes = byteArrayOf()
        private val keySchedule = intArrayOf()

        /**
         * Computed once when the companion is loaded and exposed as a static field; onCreate falls
         * back to the string resource if the result is empty.
         */
        @JvmField
        val KEY_SIGNED_NONCE: String = decodeString("", 42901)

        /**
         * Each bundle key is a decoded name, replaced by its string resource when decoding gives
         * an empty string. The test scenario may be null and is stored that way.
         */
        fun start(
            context: Context,
            request: VisaShowMerchantsAndPaysRequest,
            signedNonce: String,
            testScenario: VCFTestScenario?
        ) {
            val bundle = Bundle()
            bundle.putParcelable(decodeKey(intArrayOf(), 26).ifEmpty { context.getString(R.string.merchants_request_key) }, request)
            bundle.putString(decodeKey(intArrayOf(), 11).ifEmpty { context.getString(R.string.merchants_signed_nonce_key) }, signedNonce)
            bundle.putParcelable(decodeKey(intArrayOf(), 15).ifEmpty { context.getString(R.string.merchants_test_scenario_key) }, testScenario)
            HttpLogger.log("")
            val intent = Intent(context, VCFBaseSpinnerActivity::class.java)
            intent.putExtras(bundle)
            // Required when context is not an Activity, because starting an activity outside a
            // task without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // Looks up (and caches) a decoder method and invokes it, rethrowing the underlying failure
        private fun callCached(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
            // The resolver runs only when ReflectionCache.methods has no entry for the key, and
            // later calls reuse the stored Method. Each key must therefore always name the same
            // method.
            try {
                var method = ReflectionCache.methods[key]
                if (method == null) {
                    method = resolve()
                    ReflectionCache.methods[key] = method
                }
                // The method is static, so the receiver is null.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps failures of the invoked method in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception, and failures with no
                // cause, such as a missing method, are rethrown as is.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string literal
        private fun decodeString(encoded: String, seed: Int): String {
            // Works in two passes. The first maps each input char through a reflectively called
            // method and a fixed mask into values. The second narrows each value back to a char.
            val chars = encoded.toCharArray()
            val position = Position2()
            position.seed = seed
            val values = LongArray(chars.size)
            // Neither loop increments index itself, so each loop ends only if the reflectively
            // called methods move position.index forward.
            position.index = 0
            while (position.index < chars.size) {
                val index = position.index
                val value = callCached(-1316029800, {
                    val base = (methodNameBytes[0] - 1).toByte()
                    val length = (base - 1).toByte()
                    (ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>).getMethod(
                        decodeMethodName(base.toInt(), length.toInt(), length.toInt()),
                        Integer.TYPE, Any::class.java, Any::class.java
                    )
                }, chars[index].code, position, position) as Long
                // The mask combines two constants, so every value is xored with the same number.
                values[index] = value xor (STRING_KEY xor 0x9c04dede05516d4L)
                advance(position)
            }
            val decoded = CharArray(chars.size)
            position.index = 0
            while (position.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each value and drops any higher
                // bits left by the mask.
                decoded[position.index] = values[position.index].toInt().toChar()
                advance(position)
            }
            return String(decoded)
        }

        /**
         * Delegates one step to a two-argument static method that is resolved reflectively and
         * cached under its own key.
         */
        private fun advance(position: Position2) {
            callCached(-1786619497, {
                (ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>)
                    .getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
            }, position, position)
        }

        /**
         * Builds length*4+1 bytes. The first byte is base*3+102, and each later byte subtracts the
         * methodNameBytes entry at a running index that starts at 4-start*2. For example, base 1,
         * start 0 and length 1 give 5 bytes that start from 105 and subtract entries 4 to 7. Bytes
         * wrap as signed values and are read as ISO-8859-1, one char per byte.
         */
        private fun decodeMethodName(base: Int, start: Int, length: Int): String {
            var index = 4 - start * 2
            var value = base * 3 + 102
            val last = length * 4
            val out = ByteArray(last + 1)
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                value -= methodNameBytes[index]
                index++
            }
        }

        // Decodes an obfuscated bundle key with a 16-round block cipher
        private fun decodeKey(encoded: IntArray, length: Int): String {
            // An empty input returns an empty string without building any cipher state.
            if (encoded.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            val decoded = CharArray(encoded.size * 2)
            // Every round key passes through transformKey once per call. keySchedule needs at
            // least 18 entries, because rounds use keys 0 to 15 and the final step uses keys 16
            // and 17.
            val keys = IntArray(keySchedule.size) { transformKey(keySchedule[it]) }
            state.index = 0
            // Each block reads the ints at index and index+1 and writes four chars from index*2.
            // The input length must be even, and the step at the end of the loop must advance
            // index by 2. For example, 4 ints are handled at index 0 and index 2 and fill chars 0
            // to 3 and 4 to 7 of the 8-char output.
            while (state.index < encoded.size) {
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                // Each int is split into its high and low 16-bit chars and rebuilt into the same
                // 32 bits, giving the left and right halves.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipher.shuffleKeys(keys)
                // Each round keys and mixes the left half. The reflected method's result becomes
                // the new right half, and the old right half moves to the left.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.mix(state.left)
                    val next = callCached(-416496421, {
                        (ReflectionCache.loadClass(1535, 35, 0.toChar()) as Class<*>).getMethod(
                            decodeKeyMethodName(0, -1, 1),
                            Any::class.java, Integer.TYPE, Any::class.java, Any::class.java
                        )
                    }, state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = next
                }
                // Swaps the halves back after the last round, then xors both halves with keys 16
                // and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.shuffleKeys(keys)
                decoded[state.index * 2] = block[0]
                decoded[state.index * 2 + 1] = block[1]
                decoded[state.index * 2 + 2] = block[2]
                decoded[state.index * 2 + 3] = block[3]
                callCached(-1097717680, {
                    (ReflectionCache.loadClass(1925, 36, 13116.toChar()) as Class<*>)
                        .getMethod(decodeKeyMethodName(0, -1, 2), Any::class.java, Any::class.java)
                }, state, state)
            }
            // Keeps only the first length chars and drops the rest of the final block. For
            // example, 14 ints give 28 chars, and a length of 26 keeps the first 26. length must
            // not exceed encoded.size*2.
            return String(decoded, 0, length)
        }

        /**
         * Passes each key through a one-int static method that is resolved reflectively and cached
         * under its own key.
         */
        private fun transformKey(key: Int): Int {
            return callCached(1145060368, {
                (ReflectionCache.loadClass(865, 35, 43571.toChar()) as Class<*>)
                    .getMethod(decodeKeyMethodName(0, -1, 0), Integer.TYPE)
            }, key) as Int
        }

        /**
         * With base 0, last is 0, so the loop writes exactly one byte, valued 101-offset, and
         * returns before reading keyMethodNameBytes. Every caller shown here passes base 0.
         */
        private fun decodeKeyMethodName(base: Int, start: Int, offset: Int): String {
            var value = 101 - offset
            var index = start + 4
            val last = base * 2
            val out = ByteArray(last + 1)
            var position = -1
            while (true) {
                index++
                position++
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value -= keyMethodNameBytes[index]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extras are missing, both fields stay unset. Each key comes from decodeString,
        // with a string resource used as the fallback.
        intent.extras?.let { extras ->
            extras.getParcelable<VisaShowMerchantsAndPaysRequest>(decodeString("", 4783).ifEmpty { getString(R.string.merchants_request_key) })?.let {
                visaShowMerchantsAndPaysRequest = it
            }
            extras.getParcelable<VCFTestScenario>(decodeString("", 14699).ifEmpty { getString(R.string.merchants_test_scenario_key) })?.let {
                testScenario = it
            }
        }
        // check if the visaShowMerchantsAndPaysRequest is null, if so then do finish
        if (!::visaShowMerchantsAndPaysRequest.isInitialized) {
            // Without a request there is nothing to initialize. The failure goes to analytics and
            // the log before finish(), and return skips the view model and UI setup.
            val message = decodeString("", 64171)
            eventProcess.onError(Throwable(message))
            HttpLogger.log(message)
            finish()
            return
        }

        // AndroidViewModelFactory supplies the Application to SubscriptionViewModel. Scoping the
        // view model to this activity keeps the same instance across configuration changes.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        vcfBaseSpinnerViewModel = ViewModelProvider(this, factory).get(SubscriptionViewModel::class.java)
        // Initializes only on a first launch, so a retained view model is not initialized a second
        // time after recreation.
        if(savedInstanceState == null) {
            // The signed nonce extra must be present as a String, because the cast throws if it is
            // missing or has another type.
            vcfBaseSpinnerViewModel.initialize(
                visaShowMerchantsAndPaysRequest, intent.extras?.get(KEY_SIGNED_NONCE.ifEmpty { getString(R.string.merchants_signed_nonce_key) }) as String, testScenario
            )
        }
        // The screen is set even when initialization was skipped, so a recreated activity redraws
        // from the view model's current state.
        displayBaseLoadingScreen()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tells the view model to cancel when the user backs out. This runs after the default back
        // handling.
        vcfBaseSpinnerViewModel.cancel()
    }

    fun displayBaseLoadingScreen() {
        // A local class wraps the composable so it can reach the activity and the view model.
        // setContent replaces any earlier content.
        class SpinnerScreenContent(private val activity: VCFBaseSpinnerActivity) {
            @Composable
            fun Content(){
                // Visibility takes the value loadingState holds at composition time and is passed
                // down to SpinnerColumnContent.
                var isLoadingVisible = false
                val local = rememberNavController()
                // Errors are observed with the activity as lifecycle owner. The handler receives
                // this composition's NavController, so a network failure can navigate up.
                vcfBaseSpinnerViewModel.errors().observe(activity, ObserverAdapter(ErrorEventHandler(activity, local)))
                vcfBaseSpinnerViewModel.loadingState().value.apply { isLoadingVisible = this }
                VisaTheme(false, {
                    SpinnerColumnContent(isLoadingVisible).Content()
                })
                // Results go to ManagePaymentNavigator, which opens the manage-payment screen and
                // finishes this activity.
                vcfBaseSpinnerViewModel.results().observe(activity,ObserverAdapter(ManagePaymentNavigator(activity)))
            }
        }

        setContent {
            SpinnerScreenContent(this).Content()
        }
    }

    /**
     * Displays the error dialog with the message corresponding to the given error
     * @param error - error to be shown in the dialog
     */
    fun createGenericErrorDialog(error: AlertErrors.AlertErrorType, navController: NavController) {
        val localThis = this
        // The listener decides how the dialog ends. A network failure navigates up in
        // navController, and every other error finishes the activity. Before either path, the
        // listener logs, reports an analytics result and notifies the callback in WeakHolder if
        // one is set.
        val alertDialog = ErrorDialogBuilder().createDialog(error.alertDialogUseCase, localThis, null,
                object : ErrorDialogBuilder.ErrorDialogListener {
                    override fun onErrorAction(vcfError: VCFError) {
                        HttpLogger.log("$TAG $vcfError")
                        eventProcess.onResult(InfoProvider.Card2.CardUnknown)
                        WeakHolder.reference.get()?.onSubscriptionError(vcfError)
                        if (vcfError.type == VCFErrorType.NetworkFailure) {
                            navController.navigateUp()
                        } else {
                            localThis.finish()
                        }
                    }
                }, error.error)
        alertDialog.currentFocus
        alertDialog.show()
    }
}
