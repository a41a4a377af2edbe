/*
 * An Android activity that reads a subscription request and an optional test scenario from its
 * launch extras, sets up two view models and shows a Compose navigation host with an optional
 * custom font. If no request arrives, it reports an error through the analytics callback and the
 * logger and closes at once. Errors from the item view model appear as dialogs whose action either
 * finishes the activity with a result or goes up one screen. Back presses pop the navigation stack
 * first and finish the activity only once, guarded by a flag. Bundle keys and messages pass
 * through a companion decode routine, which rebuilds text from a shared character table using
 * reflectively invoked static methods cached by an integer key.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.pelvinex.android.vdca.app.analytics3.AnalyticsCallback
import com.pelvinex.android.vdca.app.dynamic.DynamicLoader
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.lookup.ErrorDialogBuilder
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.menu.InfoProvider
import com.pelvinex.android.vdca.app.navigation2.setupNavHost
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.meplocale.MepLocaleActivity
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import java.lang.reflect.Method

class ManagePaymentActivity : MepLocaleActivity(), ToolbarBackListener {

    /**
     * Prefix for every log line written by this activity.
     */
    private val TAG = "ManagePaymentActivity"
    /**
     * Starts as a plain controller so that onBackPressed has something to pop before setContent
     * runs; it is replaced by the remembered controller once composition starts.
     */
    var navController: NavHostController = NavHostController(this)
    /**
     * Built on first use; it receives the error raised when the request is missing and the result
     * sent from each dialog action.
     */
    val eventProcess: AnalyticsCallback<CardListProvider> by lazy {
        EventProcessFactory()
    }

    /**
     * Set only when the launch extras carry the request; onCreate checks isInitialized and
     * finishes if it was never set.
     */
    private lateinit var visaShowMerchantsAndPaysRequest: VisaShowMerchantsAndPaysRequest
    private lateinit var visaSubscriptionSDKViewModel: ItemModel
    /**
     * Shared by the system back and toolbar back paths so that finishWithError runs at most once.
     */
    private var onBackPressed: Boolean = false
    private lateinit var sharedViewModel: PaymentViewModel
    companion object {
        // Bytes the reflective method names are built from
        private var nameBytes: ByteArray = byteArrayOf()

        // Characters the encoded strings are cut from
        private var charTable: CharArray = charArrayOf()

        // Rebuilds an encoded string from the character table
        private fun decode(encoded: String?, params: IntArray, reverse: Boolean): String {
            // Returns before params is read, so callers may pass an empty IntArray; reading
            // params[0] on an empty array would throw.
            if (encoded == "") return ""
            // ISO-8859-1 maps each char below 256 to one byte; a null input leaves bytes null,
            // which skips the mixing step below.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState()
            // params holds four values in order: offset into the table, output length, shift and
            // rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            val decodedTable = CharArray(table.size)
            // The whole table is passed through a reflective call, one char code at a time, on
            // every decode; the result is not kept between calls.
            for (i in table.indices) {
                decodedTable[i] = callCached(
                    -1806255874, 1820, 35, '\u0000', -1, 3, 0,
                    arrayOf(Int::class.java), table[i].code
                ) as Char
            }
            table = decodedTable
            var chars = CharArray(length)
            // Takes length chars starting at offset, so offset plus length must not exceed the
            // table size or arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // A byte of 1 picks one transform and any other value picks the other; both
                    // receive the current char and the previous output char, so each output
                    // depends on the one before it.
                    if (bytes[state.index].toInt() == 1) {
                        mixed[state.index] = callCached(
                            189005489, 1386, 42, 28911.toChar(), -1, 0, 0,
                            arrayOf(Int::class.java, Int::class.java), chars[state.index].code, previous.code
                        ) as Char
                    } else {
                        mixed[state.index] = callCached(
                            1076509170, 1386, 42, 28911.toChar(), -1, 1, 0,
                            arrayOf(Int::class.java, Int::class.java), chars[state.index].code, previous.code
                        ) as Char
                    }
                    previous = mixed[state.index]
                    // Advances state.index
                    val sizeByte = nameBytes.size.toByte()
                    callCached(
                        1378882838, 1317, 34, '\u0000', -1, sizeByte.toInt(), (sizeByte - 4).toByte().toInt(),
                        arrayOf(Any::class.java, Any::class.java), state, state
                    )
                }
                chars = mixed
            }
            // Left rotation: for length 5 and rotation 2, "abcde" gives split 3, so "ab" moves to
            // positions 3 and 4 and "cde" to positions 0 to 2, producing "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Subtracts shift from each char code; for example 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - shift
                    state.index++
                }
            }
            return String(chars)
        }

        // Looks up a static method once, caches it and invokes it
        private fun callCached(
            key: Int,
            classId: Int,
            classSize: Int,
            classKey: Char,
            nameStart: Int,
            nameOffset: Int,
            nameCount: Int,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            // The cache is keyed only by key, so the later arguments matter only on the first call
            // for that key; afterwards the stored Method is reused.
            try {
                var method = DynamicLoader.methodCache[key]
                if (method == null) {
                    val owner = DynamicLoader.loadClass(classId, classSize, classKey) as Class<*>
                    method = owner.getMethod(methodName(nameStart, nameOffset, nameCount), *parameterTypes)
                    DynamicLoader.methodCache[key] = method
                }
                // A null receiver means the looked-up method must be static.
                return (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                // Reflection wraps the target's exception, so the cause is rethrown to let callers
                // see the original error; a throwable without a cause is rethrown as is.
                throw thrown.cause ?: thrown
            }
        }

        // Builds a method name from the name bytes
        private fun methodName(start: Int, offset: Int, count: Int): String {
            // Builds count*2+1 bytes as a running sum: the first byte is offset+69 and each
            // following byte adds the next source byte, starting at nameBytes[start+5].
            val source = nameBytes
            val last = count * 2
            var value = offset + 69
            var index = start + 4
            val result = ByteArray(last + 1)
            var position = -1
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each byte to a char code from 0 to 255.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                index++
                value += source[index]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is set up edge to edge before the activity is
        // created.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        sharedViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        onBackPressed = false
        val parcelBundle = intent.extras
        var testScenario: VCFTestScenario? = null
        if (parcelBundle != null) {
                // decode on an empty string always returns "", so ifEmpty falls back to the key
                // held in the string resources.
                parcelBundle.getParcelable<VisaShowMerchantsAndPaysRequest>(
                    decode("", intArrayOf(), false).intern().ifEmpty { getString(R.string.merchants_request_key) }
                )?.let { visaShowMerchantsAndPaysRequest = it }
            testScenario = parcelBundle.getParcelable(
                decode("", intArrayOf(), true).intern().ifEmpty { getString(R.string.merchants_test_scenario_key) }
            )
        }
        if (!::visaShowMerchantsAndPaysRequest.isInitialized) {
            // The decoded text is used both as the error message sent to the analytics callback
            // and as the log line.
            decode("", intArrayOf(), false).intern().also {
                eventProcess.onError(Throwable(it))
                HttpLogger.log(it)
            }
            finish()
            return
        }

        // Uses the application-aware factory, so ItemModel can be built with the Application
        // instance.
        visaSubscriptionSDKViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                application
            )
        )[ItemModel::class.java]
        // The scenario is stored even when null; it is applied only when one was supplied.
        visaSubscriptionSDKViewModel.setTestScenario(testScenario)
        testScenario?.let {
            visaSubscriptionSDKViewModel.applyTestScenario(it)
        }
        // The encrypted payload is processed only on a fresh start; after the activity is
        // recreated, savedInstanceState is non-null and the existing view model state is kept.
        savedInstanceState ?: run {
            visaSubscriptionSDKViewModel.processEncPayload(
                visaShowMerchantsAndPaysRequest.encPayload
            )
        }

        displayManagePaymentScreen()
    }

    fun displayManagePaymentScreen() {
        setContent {
            // An empty font path means no custom font, so the default family is used.
            val fontFamily = if (VisaInAppUIConfig.getFontSetting().fontPath != "") {
                FontFamily(
                    Font(
                        VisaInAppUIConfig.getFontSetting().fontPath,
                        LocalContext.current.assets
                    )
                )
            } else {
                // Default font when no custom font is configured
                FontFamily.Default
            }

            // Set the default app font to view-model
            visaSubscriptionSDKViewModel.setFontFamily(fontFamily)
            navController = rememberNavController()
            // Each error event opens a dialog that is given the remembered navController, so its
            // actions act on the live navigation stack.
            visaSubscriptionSDKViewModel.errors().observe(this) { errorEvent ->
                // Common Screen Error Observer
                createGenericErrorDialog(errorEvent, navController)
            }

            VisaTheme {
                setupNavHost(navController, sharedViewModel, visaSubscriptionSDKViewModel, this)
            }
        }
    }

    /**
     * The dialog's action logs the error, reports an unknown card result, clears the error in the
     * view model and then decides whether to leave the activity or go back one screen.
     */
    fun createGenericErrorDialog(errorEvent: AlertErrors.AlertErrorType, navController: NavController) {
        val alertDialog: AlertDialog = ErrorDialogBuilder()
            .createDialog(
                errorEvent.alertDialogUseCase,
                this,
                null,
                object : ErrorDialogBuilder.ErrorDialogListener {
                    override fun onErrorAction(error: VCFError) {
                        HttpLogger.log("$TAG $error")
                        eventProcess.onResult(InfoProvider.Card2.CardUnknown)
                        visaSubscriptionSDKViewModel.onErrorHandled()
                        when (error.type) {
                            // These error types end the flow: the error is passed on as the
                            // activity's result.
                            VCFErrorType.SessionExpired,
                            VCFErrorType.PayloadDecryptionFailed,
                            VCFErrorType.COFWalletApiFailure,
                            VCFErrorType.InvalidNonce,
                            VCFErrorType.SDKLockout -> {
                                HttpLogger.log("$TAG ${error.description}")
                                this@ManagePaymentActivity.finishWithError(error)
                            }

                            else -> {
                                val currentBackEntry = navController.currentDestination
                                // On this route there is no earlier screen to return to, so the
                                // activity finishes without an error.
                                if (currentBackEntry?.route == EncodedString.DecoderThree.route()) {
                                    HttpLogger.log("$TAG Finish to Main Screen")
                                    this@ManagePaymentActivity.finishWithError()
                                } else {
                                    HttpLogger.log("$TAG Pop Back Stack to previous screen")
                                    navController.navigateUp()
                                }
                            }
                        }
                    }
                },
                errorEvent.error
            )
        alertDialog.currentFocus
        alertDialog.show()
    }

    /**
     * The result is reported before finish so the view model can deliver it while the activity
     * still exists; a null error is the default.
     */
    fun finishWithError(error: VCFError? = null) {
        visaSubscriptionSDKViewModel.reportResult(error)
        finish()
    }

    override fun onBackPressed() {
        // popBackStack returns true when a screen was removed; only when nothing is left does back
        // finish the activity.
        if (navController.popBackStack()) {
            // The navigation back stack handled the back press
        } else if (!onBackPressed) {
            onBackPressed = true
            finishWithError()
        }
    }

    override fun onToolbarBackPress() {
        if (!onBackPressed) {
            onBackPressed = true
            finishWithError()
        }
    }

    override fun getResources(): Resources {
        // Every resource lookup, fonts and dimensions included, goes through the font-scale
        // adjustment for this activity.
        return with(ViewStyler) { super.getResources().applyFontScale(this@ManagePaymentActivity) }
    }
}
