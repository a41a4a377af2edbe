/*
 * Hosts the enrollment screens: onCreate turns on edge-to-edge drawing, prints two labels produced
 * by decodeString, builds a Koin dependency graph once, and then sets Compose content that wraps
 * the navigation host in the app theme. Composables get the graph through localKoinApplication, so
 * the graph must exist before setContent runs. In the companion, decodeString rebuilds text from
 * static tables and from helper methods found by reflection. Each Method is cached in
 * ClassResolver.methodCache under a fixed int key, and decodeMethodName supplies the names used to
 * look those methods up.
 */
package com.pelvinex.enrollUi

import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.pelvinex.android.vdca.app.di3.createActivityModule
import com.pelvinex.android.vdca.app.di3.createCoreModule
import com.pelvinex.android.vdca.app.di3.createPresentationModule
import com.pelvinex.android.vdca.app.di3.createRepositoryModule
import com.pelvinex.android.vdca.app.di3.createSecurityModule
import com.pelvinex.android.vdca.app.di3.createUiModule
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.utilities.BaseComposeActivity
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import java.lang.reflect.Method

class EnrollActivity : BaseComposeActivity() {

    /** Holds the Koin scope reference for this activity. */
    private lateinit var diGraph: KoinApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // True asks for dark status-bar icons, because content is drawn behind the now transparent
        // bar.
        controller.isAppearanceLightStatusBars = true

        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // The sign of packedPosition picks the offset: a negative value gives 127, zero gives 126
        // and a positive value gives 125.
        val firstOffset = 126 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val firstLabel = arrayOfNulls<Any>(1)
        decodeString(null, "", null, firstOffset, firstLabel)
        println((firstLabel[0] as String).intern())

        // The guard means an activity instance never builds a second graph, even if this code runs
        // again.
        if (!::diGraph.isInitialized) {
            // Shifting right by 16 drops any fading-edge length below 65536 to zero, so for such
            // lengths the offset is 127.
            val secondOffset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 127
            val secondLabel = arrayOfNulls<Any>(1)
            decodeString(null, "", null, secondOffset, secondLabel)
            println((secondLabel[0] as String).intern())
            // The module list passes this activity and the shared EnrollFlow.EnrollState session
            // and profile, so the graph lives as long as the activity instance.
            diGraph = koinApplication {
                modules(
                    createActivityModule(this@EnrollActivity),
                    EnrollFlow.EnrollState.module,
                    createCoreModule(EnrollFlow.EnrollState.session, EnrollFlow.EnrollState.profile),
                    createRepositoryModule(),
                    createSecurityModule(),
                    createUiModule(),
                    createPresentationModule(),
                )
            }
        }

        setContent {
            VisaTheme { VisaThemeContent() }
        }
    }

    @Composable
    private fun VisaThemeContent() {
        // rememberNavController keeps the same controller across recompositions, which keeps the
        // back stack from being reset.
        val navController = rememberNavController()

        // Any composable below this point that reads localKoinApplication receives this activity's
        // graph.
        CompositionLocalProvider(
            localKoinApplication provides diGraph
        ) {
            NavHostContent(navController)
        }
    }

    @Composable
    private fun NavHostContent(navController: NavHostController) {
        // Clears global status messages whenever the destination changes, so a message does not
        // carry over onto the next screen.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            GlobalStatusMessageManager.dismissGlobalStatusMessages()
        }
        navController.addOnDestinationChangedListener(listener)

        EnrollNavHost(navController = navController)

        DisposableEffect(Unit) {
            // Removing the listener when this content leaves composition stops the controller from
            // calling it afterwards.
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
    }

    companion object {
        // Lookup tables used to decode the printed labels
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Only the low two bits are read, in decodeString when it builds the seed byte for
         * decodeMethodName.
         */
        private val methodNameSeed = 109
        private val alphabet: CharArray? = charArrayOf()
        /**
         * This value is not used as the key directly; it goes through a reflectively resolved
         * method, and the result is subtracted from every table lookup.
         */
        private val alphabetKey = 1445548276
        /**
         * These flags choose the decoding branch, and decodeBytes is checked first, so the bytes
         * branch wins whenever both are true.
         */
        private val decodeChars = true
        private val decodeBytes = true

        /** Decodes an obfuscated label from the static lookup tables into [out]. */
        private fun decodeString(codes: IntArray?, encodedBytes: String?, encodedChars: String?, offset: Int, out: Array<Any?>) {
            // An empty encodedBytes returns at once, before any table or reflective method is
            // touched.
            if (encodedBytes == "") { out[0] = ""; return }
            val chars = encodedChars?.toCharArray()
            // ISO-8859-1 maps each char to a single byte; Kotlin bytes are signed, so a char such
            // as 0xC8 becomes -56 when it is used as an index.
            val bytes = encodedBytes?.toByteArray(charset("ISO-8859-1"))
            val range = IndexRange()
            var table = alphabet
            // Every table char is passed through a reflectively resolved Int-to-Char method, and
            // the mapped copy replaces the table for the rest of the decode.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val c = table[index]
                    mapped[index] = try {
                        // The Method is resolved and named only on the first use; later calls take
                        // it from the cache under the same key.
                        var method: Any? = ClassResolver.methodCache.get(844744935)
                        if (method == null) {
                            val resolved = ClassResolver.resolveClass(
                                KeyEvent.normalizeMetaState(0) + 1570,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 36,
                                (TextUtils.lastIndexOf("", '0') + 2974).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first, second, second, name)
                            method = resolved.getMethod(name[0] as String, Int::class.java)
                            ClassResolver.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps errors thrown by the invoked method, so rethrowing the
                        // cause lets the underlying exception reach the caller.
                        throw e.cause ?: e
                    }
                    index++
                }
                table = mapped
            }

            val key: Int = try {
                var method: Any? = ClassResolver.methodCache.get(843897544)
                if (method == null) {
                    val resolved = ClassResolver.resolveClass(
                        1641 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        TextUtils.indexOf("", "") + 35,
                        (TextUtils.indexOf("", '0', 0) + 501).toChar()
                    ) as Class<*>
                    // 109 and 3 is 1, so first is 1 and second is 0.
                    val first = (methodNameSeed and 3).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(first, second, second, name)
                    method = resolved.getMethod(name[0] as String, Int::class.java)
                    ClassResolver.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, alphabetKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (decodeBytes) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    // Input is read from its last element backwards; with offset 127, a byte of
                    // -56 reads table index 71, and the key is then subtracted from that table
                    // char.
                    result[range.position] = (table!![bytes[range.length - 1 - range.position] + offset].code - key).toChar()
                    try {
                        var method: Any? = ClassResolver.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                AndroidCharacter.getMirror('0').code + 21,
                                34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (View.MeasureSpec.getMode(0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            if (decodeChars) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    // In this branch the offset is subtracted from the char code, whereas the
                    // bytes branch adds it.
                    result[range.position] = (table!![chars[range.length - 1 - range.position].code - offset].code - key).toChar()
                    try {
                        var method: Any? = ClassResolver.methodCache.get(-1148378032)
                        if (method == null) {
                            // All three resolveClass arguments come from signs of runtime values,
                            // so each can differ by one from the plain constant.
                            val classId = 68 - ExpandableListView.getPackedPositionChild(0L)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ClassResolver.resolveClass(
                                classId,
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 33,
                                (52708 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // The int-code branch moves range.position itself, one step per element, so it needs
            // no reflective call.
            var next = 0
            range.length = codes!!.size
            val result = CharArray(range.length)
            while (true) {
                range.position = next
                if (range.position >= range.length) {
                    break
                }
                result[range.position] = (table!![codes[range.length - 1 - range.position] - offset].code - key).toChar()
                next = range.position + 1
            }
            out[0] = String(result)
        }

        /** Builds a reflective method name from the seed bytes into [out]. */
        private fun decodeMethodName(first: Byte, second: Byte, third: Byte, out: Array<Any?>) {
            // The first output byte is 121 minus 54 times first, and each later byte adds the next
            // methodNameBytes entry to the running value.
            var value = 121 - first * 54
            val span = second * 3
            var cursor = 4 - third * 4
            val source = methodNameBytes
            // The output length is 1 minus three times second, so a second of 0 gives one byte and
            // the loop returns before it reads the source.
            val result = ByteArray(1 - span)
            val last = 0 - span
            // When there are no source bytes, value is shifted by last and the read position moves
            // forward by one.
            if (source == null) {
                value += last
                cursor++
            }
            var index = 0
            while (true) {
                result[index] = value.toByte()
                val nextIndex = index + 1
                // The loop stops right after writing the element at index last, so result is
                // filled exactly once per slot.
                if (index == last) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += source!![cursor]
                cursor++
                index = nextIndex
            }
        }
    }
}
