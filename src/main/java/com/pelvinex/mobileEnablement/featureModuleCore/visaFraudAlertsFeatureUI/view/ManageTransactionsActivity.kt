/*
 * Shows a user's fraud transactions in a Jetpack Compose screen backed by an isolated Koin graph
 * built for each activity instance. The Parcelable fraud details come from the launching intent's
 * extras, read under a key that the companion object computes once at class load. The companion
 * fills its tables first, then runs decryptString, which fetches helper methods by reflection and
 * caches them in ReflectionRegistry.methodCache. Afterwards onCreate builds the graph before
 * setting content, and onDestroy cancels a ResultDeferred taken from that graph.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view

import android.content.res.Resources
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider

import com.pelvinex.android.vdca.app.di4.createActivityModule
import com.pelvinex.android.vdca.app.di4.createAppModule
import com.pelvinex.android.vdca.app.di4.createModule
import com.pelvinex.android.vdca.app.di4.viewModelModule
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.result.SceneResult
import com.pelvinex.android.vdca.app.viva.KoinModuleHolder
import com.pelvinex.android.vdca.app.reflection.ReflectionRegistry
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.meplocale.MepLocaleActivity
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse

import java.lang.reflect.Method

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * This class is an Activity responsible for displaying user's fraud transactions
 * It utilizes Jetpack Compose elements displaying fraud transactions to users
 *
 */
class ManageTransactionsActivity : MepLocaleActivity() {

    /**
     * Shared static state for the whole process. The two init calls must set these fields before
     * decryptString and decodeMethodName read them.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var charTable: CharArray? = null
        private var useByteInput = false
        private var cipherKey = 0
        private var useCharInput = false
        private var roundCounter = 0
        private var stepCounter = 1

        @JvmField
        val FRAUD_DETAILS_RESPONSE: String

        /**
         * Order matters: the tables and flags are filled before decryptString runs, since it reads
         * charTable, cipherKey and the two input flags.
         */
        init {
            initNameTable()
            initCipherState()
            val out = arrayOfNulls<Any>(1)
            // Passes null codes and chars plus a non-null encoded value, so the encoded path runs.
            // With an UNSPECIFIED measure spec and zero size and state, resolveSizeAndState
            // returns 0, so the offset is 127.
            decryptString(null, "", null, 127 - View.resolveSizeAndState(0, 0, 0), out)
            // Interning makes every lookup with this key share one String instance.
            FRAUD_DETAILS_RESPONSE = (out[0] as java.lang.String).intern()
        }

        /**
         * Decodes an encoded string through the character table; the result is stored in [out] at index 0.
         */
        private fun decryptString(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int, out: Array<Any?>) {
            var source: Any? = encoded
            val chars = encodedChars?.toCharArray()
            if (encoded != null) {
                // An empty encoded input ends the call at once with an empty result.
                if (encoded == "") { out[0] = ""; return }
                source = (encoded as java.lang.String).getBytes("")
                val step = stepCounter + 107
                roundCounter = step % 128
            }
            // bytes stays null when no encoded string was given.
            val bytes = source as ByteArray?
            val range = IndexRange()
            var table = charTable
            // Each table character is remapped through a helper method into a fresh array, so
            // charTable itself never changes and every call remaps again.
            if (table != null) {
                val step = stepCounter + 87
                roundCounter = step % 128
                val length = table.size
                val decoded = CharArray(length)
                for (index in 0 until length) {
                    val ch = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code)
                        // The Method is resolved only on the first miss and is reused afterwards
                        // through the cache key.
                        var method = ReflectionRegistry.methodCache[844744935]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val holder = ReflectionRegistry.resolveClass(
                                (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1569,
                                36 - KeyEvent.normalizeMetaState(0),
                                ((android.os.Process.myTid() shr 22) + 2973).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            // Seed 0 picks the name of the per-character mapping method.
                            decodeMethodName((-1).toShort(), 0, 0.toShort(), nameOut)
                            method = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper so that callers see the helper's own
                        // exception.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                }
                table = decoded
            }
            // The shift subtracted from every output character comes from passing cipherKey
            // through a second cached reflective helper.
            val keyValue = cipherKey
            val shift = try {
                val args = arrayOf<Any?>(keyValue)
                var method = ReflectionRegistry.methodCache[843897544]
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val classId = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1641
                    val size = TextUtils.lastIndexOf("", '0', 0) + 36
                    val maxVolume = AudioTrack.getMaxVolume()
                    val holder = ReflectionRegistry.resolveClass(
                        classId,
                        size,
                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 499).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    // Seed 1 yields a different method name than the seed 0 used for the table
                    // mapping.
                    decodeMethodName((-1).toShort(), 0, 1.toShort(), nameOut)
                    method = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionRegistry.methodCache[843897544] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The branches are tried in order: byte input, then char input, then integer codes.
            // initCipherState sets both flags to true and nothing clears them, so the byte branch
            // runs whenever it is reached.
            if (useByteInput) {
                range.count = bytes!!.size
                val result = CharArray(range.count)
                range.position = 0
                while (range.position < range.count) {
                    val step = roundCounter + 55
                    stepCounter = step % 128
                    // The input is read from its end, so the output is reversed. With count 3,
                    // position 0 reads bytes[2], and the offset is added to the byte before
                    // indexing the table.
                    result[range.position] = (table!![bytes[range.count - 1 - range.position] + offset].code - shift).toChar()
                    // advances range.position
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionRegistry.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionRegistry.resolveClass(
                                69 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                Drawable.resolveOpacity(0, 0) + 34,
                                (52707 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Char-input branch: the parity of stepCounter + 9 picks the start index. With
            // stepCounter at its initial 1, step is 10, which is even, so the loop starts at 0.
            if (useCharInput) {
                val step = stepCounter + 9
                roundCounter = step % 128
                val result: CharArray
                if (step % 2 != 0) {
                    range.count = chars!!.size
                    result = CharArray(range.count)
                    range.position = 1
                } else {
                    range.count = chars!!.size
                    result = CharArray(range.count)
                    range.position = 0
                }
                while (range.position < range.count) {
                    val loopStep = roundCounter + 115
                    stepCounter = loopStep % 128
                    // Unlike the byte branch, this one subtracts the offset from the character
                    // code before indexing.
                    result[range.position] = (table!![chars[range.count - 1 - range.position].code - offset].code - shift).toChar()
                    // advances range.position
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionRegistry.methodCache[-1148378032]
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classId = 69 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            val size = 34 - View.resolveSize(0, 0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ReflectionRegistry.resolveClass(
                                classId,
                                size,
                                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Fallback for integer codes. It advances the cursor directly instead of through the
            // reflective call.
            range.count = codes!!.size
            val result = CharArray(range.count)
            range.position = 0
            while (range.position < range.count) {
                result[range.position] = (table!![codes[range.count - 1 - range.position] - offset].code - shift).toChar()
                range.position++
            }
            out[0] = String(result)
        }

        /**
         * Sets the key and turns on both input flags that decryptString checks.
         */
        private fun initCipherState() {
            charTable = charArrayOf()
            cipherKey = 1445548050
            useCharInput = true
            useByteInput = true
        }

        /**
         * Builds a reflective method name from [nameBytes]; the result is stored in [out] at index 0.
         */
        private fun decodeMethodName(start: Short, count: Int, seed: Short, out: Array<Any?>) {
            val source = nameBytes
            val length = count * 4 + 1
            var position = start + 4
            var value = 121 - seed * 54
            val result = ByteArray(length)
            var index = 0
            // The length is folded into the start value only when no name table exists.
            if (source == null) {
                value = length + value
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                // The loop returns right after writing the last byte, so a one-byte name never
                // reads the source array.
                if (next == length) {
                    // each byte maps to the char with the same low 8 bits
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Pre-increment: the first source entry read is at start + 5.
                position++
                value += source!![position]
                index = next
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
        }
    }

    /**
     * Null when the intent has no extras or no entry under the key.
     */
    private var fraudTransactions: VFAGetFraudDetailsResponse? = null
        private set
    /**
     * Assigned in onCreate and read both by the Compose content and by onDestroy.
     */
    private lateinit var diGraph: KoinApplication

    /**
     * Method responsible for enabling edge to edge design and initializing Dependency Injector graph
     *
     * @param savedInstanceState - If the activity is being re-initialized after previously being shut down
     * then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // koinApplication creates a standalone Koin instance that is not registered globally, so
        // each activity gets its own graph.
        diGraph = koinApplication {
            modules(
                KoinModuleHolder.module,
                createActivityModule(this@ManageTransactionsActivity),
                viewModelModule(),
                createAppModule(),
                createModule()
            )
        }

        // The key is the string computed by the companion at class load.
        this.fraudTransactions = intent.extras?.getParcelable(FRAUD_DETAILS_RESPONSE)

        // Must run after diGraph is assigned, because the content reads it through the composition
        // local.
        displayManageTransactionsScreen()
    }

    /**
     * Method responsible for displaying Compose elements for fraud transactions
     */
    private fun displayManageTransactionsScreen() {
        setContent {
            // Makes this activity's graph visible to every composable below, instead of any global
            // Koin instance.
            CompositionLocalProvider(getLocalKoinApplication() provides diGraph) {
                // getScaffoldContent returns a composable lambda, which is invoked here.
                FraudAlertsViewComposables.getScaffoldContent()()
            }
        }
    }

    /**
     * This method is responsible for fetching and applying resources from ViewStyler.
     * The ViewStyler instance, the base Resources object and the Context instance of the class
     * are passed to ViewStyler, which returns the Resources to use.
     *
     * @return The Resources object for the current context.
     */
    override fun getResources(): Resources {
        // ViewStyler.dispatch receives its arguments positionally: the styler, the base Resources
        // and this activity.
        val args = arrayOfNulls<Any>(3)
        val styler = ViewStyler
        args[0] = styler
        args[1] = super.getResources()
        args[2] = this
        return ViewStyler.dispatch(args, 1806386254, -1806386253, System.identityHashCode(styler)) as Resources
    }

    /**
     * This method is used to handle the destruction of the activity.
     * It cancels the ResultDeferred scope for the Koin dependency injection graph.
     * The method also calls super.onDestroy() to ensure proper handling of the Activity's lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()

        // The cancel runs on GlobalScope, so it is not tied to the activity being destroyed. It
        // resolves the ResultDeferred from the root scope of this activity's graph.
        GlobalScope.launch {
            diGraph.koin.scopeRegistry.rootScope.get<ResultDeferred<SceneResult>>().cancel()
        }
    }

    /**
     * This method is called when the activity is being saved and needs to save
     * its current state. After calling [super.onSaveInstanceState], it clears the
     * contents of the [outState] Bundle so that no state is preserved.
     *
     * @param outState A [Bundle] which will contain the state information that can be saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after the super call discards whatever the framework saved, including view
        // state, so a recreated activity starts from the intent alone.
        outState.clear()
    }
}
