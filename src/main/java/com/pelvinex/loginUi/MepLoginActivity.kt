/*
 * Runs the login flow as a Compose activity whose dependencies come from a Koin graph built for
 * each activity instance. A boolean intent extra, written by intent() and read by isSim(), picks
 * the sim or non-sim view-model, service, use-case and coordinator modules next to the shared
 * gateway, android and feature modules. The graph reaches composables through LocalKoinProvider,
 * and onDestroy cancels its pending login result. Companion helpers decode the extra's key through
 * methods that are found reflectively and then cached.
 */
package com.pelvinex.loginUi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.core.view.WindowCompat
import androidx.navigation.compose.rememberNavController
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.loginUi.dependencies.RestartableApplication
import com.pelvinex.loginUi.di.androidModule
import com.pelvinex.loginUi.di.featureModule
import com.pelvinex.loginUi.di.nonSimCoordinatorModule
import com.pelvinex.loginUi.di.nonSimServiceModule
import com.pelvinex.loginUi.di.nonSimUsecaseModule
import com.pelvinex.loginUi.di.nonSimViewModelModule
import com.pelvinex.loginUi.di.simCoordinatorModule
import com.pelvinex.loginUi.di.simServiceModule
import com.pelvinex.loginUi.di.simUsecaseModule
import com.pelvinex.loginUi.di.simViewModelModule
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.utilities.BaseComposeActivity
import java.lang.reflect.Method
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.dsl.koinApplication

/**
 * Null by default, so composables outside the activity's provider see no graph.
 */
val LocalKoinProvider: ProvidableCompositionLocal<KoinApplication?> = compositionLocalOf { null }

@OptIn(KoinInternalApi::class)
class MepLoginActivity : BaseComposeActivity() {
    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private const val STRING_KEY = -8734600050435652160L
        private val extraKeyMethodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Grid alphabet for decodeExtraKey; each char passes through decodeAlphabetChar first, and
         * the decoded EXTRA_KEY_WIDTH_SEED gives the row width.
         */
        private val extraKeyAlphabet: CharArray? = charArrayOf()
        private const val EXTRA_KEY_WIDTH_SEED = '\uf4ed'

        private val ARG_IS_SIM = decodeString("", 0)

        fun intent(context: Context, isSim: Boolean): Intent {
            val intent = Intent(context, MepLoginActivity::class.java)
            intent.putExtra(decodeExtraKey(10, "", 107), isSim)
            return intent
        }

        /* looks a decoding method up once, caches it and calls it, rethrowing the cause of a failed call */
        private fun callDecoder(
            key: Int,
            classId: Int,
            classLength: Int,
            classSeed: Char,
            name: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?,
        ): Any? {
            try {
                // Methods are cached by the integer key, so class loading, getMethod and the name
                // lambda run only on the first call for each key; invoke's null receiver requires
                // a static method.
                var method = ReflectionCache.methodCache.get(key)
                if (method == null) {
                    method = (ReflectionCache.loadClass(classId, classLength, classSeed) as Class<*>)
                        .getMethod(name(), *parameterTypes)
                    ReflectionCache.methodCache.put(key, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps the callee's exception in InvocationTargetException;
                // rethrowing its cause surfaces the original, and errors with no cause are
                // rethrown as they are.
                throw e.cause ?: e
            }
        }

        /* each byte becomes one char with a zero high byte */
        private fun bytesToString(bytes: ByteArray): String {
            // Masking with 0xff stops sign extension: byte -1 becomes U+00FF, not U+FFFF.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }

        /* decodes a string stored with a 4-char header after the key stream */
        private fun decodeString(encoded: String?, offset: Int): String {
            if (encoded == "") return ""
            val longType = Long::class.javaPrimitiveType!!
            val objectType = Any::class.java
            val state = CipherState()
            val chars = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, encoded?.toCharArray(), offset)
            // After permuting with a key-derived seed, the first four chars are a header that is
            // never output but is reused as a repeating xor key.
            state.index = 4
            while (state.index < chars.size) {
                state.position = state.index - 4
                val index = state.index
                // Index 9, say, is xored with header char 1 (9 % 4).
                val mixed = (chars[index].code xor chars[index % 4].code).toLong()
                val position = state.position.toLong()
                // The decoder gets the xored value, the output position and STRING_KEY as longs,
                // and its char replaces the input in place.
                chars[index] = callDecoder(
                    -1580678376, 796, 35, 13331.toChar(),
                    { methodName(0, 0, 0) },
                    arrayOf(longType, longType, longType),
                    mixed, position, STRING_KEY
                ) as Char
                // Nothing else in the loop changes state.index, so this call must advance it for
                // the loop to end.
                callDecoder(
                    -158238883, 1784, 36, 0.toChar(),
                    { methodName(0, 0, 1) },
                    arrayOf(objectType, objectType),
                    state, state
                )
            }
            return String(chars, 4, chars.size - 4)
        }

        /**
         * Builds length * 2 + 1 chars: the first code is 116 - base, and each next one adds the
         * next methodNameBytes entry, starting at index 4 - start * 2 and keeping the low 8 bits.
         * For length 1 and start 0 the codes are v, v + bytes[4], v + bytes[4] + bytes[5].
         */
        private fun methodName(length: Int, start: Int, base: Int): String {
            val bytes = methodNameBytes
            var value = 116 - base
            var position = 3 - start * 2
            val last = length * 2
            val out = ByteArray(last + 1)
            var index = 0
            if (bytes == null) {
                value = position + last
            }
            while (true) {
                position++
                out[index] = value.toByte()
                if (index == last) {
                    return bytesToString(out)
                }
                index++
                value += bytes!![position]
            }
        }

        /**
         * Maps one char through a reflectively found static Int-to-Char method.
         */
        private fun decodeAlphabetChar(value: Char): Char {
            return callDecoder(
                -1245877677, 935, 35, 0.toChar(),
                { extraKeyMethodName(0, 0, -1) },
                arrayOf(Int::class.javaPrimitiveType!!),
                value.code
            ) as Char
        }

        /* decodes a string whose char pairs were substituted through a grid alphabet */
        private fun decodeExtraKey(length: Int, encoded: String?, shift: Int): String {
            if (encoded == "") return ""
            val intType = Int::class.javaPrimitiveType!!
            val objectType = Any::class.java
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            val source = extraKeyAlphabet
            var alphabet: CharArray? = source
            if (source != null) {
                val decoded = CharArray(source.size)
                for (i in source.indices) {
                    decoded[i] = decodeAlphabetChar(source[i])
                }
                alphabet = decoded
            }
            val width = decodeAlphabetChar(EXTRA_KEY_WIDTH_SEED).code
            val result = CharArray(length)
            val pairEnd: Int
            // Odd length leaves the last char unpaired: for length 5, pairs 0-1 and 2-3 use the
            // grid and char 4 only loses shift.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The Int this returns, compared with state.secondColumn, selects one of
                        // three ways to place the pair.
                        val located = callDecoder(
                            811414467, 449, 42, 21036.toChar(),
                            { extraKeyMethodName(0, 3, -1) },
                            arrayOf(
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            ),
                            state, state, width, state, state, width, state, state, width, state, state, width, state
                        ) as Int
                        if (located == state.secondColumn) {
                            // Here the first char's index comes from another reflective call,
                            // while the second uses the row-major index; for example, width 5, row
                            // 2 and column 3 give 13.
                            val firstIndex = callDecoder(
                                -2055731456, 1535, 35, 0.toChar(),
                                {
                                    // Runs only on a cache miss; the table size is cut to a byte,
                                    // so sizes above 127 wrap.
                                    val size = extraKeyMethodNameBytes!!.size.toByte()
                                    extraKeyMethodName(0, size.toInt(), (size - 5).toByte().toInt())
                                },
                                arrayOf(
                                    objectType, objectType, intType, intType, objectType, objectType, intType,
                                    intType, objectType, intType, objectType
                                ),
                                state, state, width, width, state, state, width, width, state, width, state
                            ) as Int
                            val secondIndex = state.secondRow * width + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one left with wraparound, and adding
                            // width - 1 before % keeps them non-negative. With width 5, column 0
                            // becomes 4 and column 3 becomes 2. The moved columns stay stored in
                            // state.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            result[state.index] = alphabet!![state.firstRow * width + state.firstColumn]
                            result[state.index + 1] = alphabet[state.secondRow * width + state.secondColumn]
                        } else {
                            // Otherwise each char keeps its row and takes the other's column: with
                            // width 5, (1,4) and (3,0) give indices 5 and 19.
                            result[state.index] = alphabet!![state.firstRow * width + state.secondColumn]
                            result[state.index + 1] = alphabet[state.secondRow * width + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /**
         * Works like methodName but builds length * 3 + 1 chars from a first code of base * 2 +
         * 103, subtracting each next extraKeyMethodNameBytes entry starting at index start + 5;
         * note that base comes before start here.
         */
        private fun extraKeyMethodName(length: Int, base: Int, start: Int): String {
            val last = length * 3
            var value = base * 2 + 103
            var position = start + 4
            val bytes = extraKeyMethodNameBytes
            val out = ByteArray(last + 1)
            var index = 0
            if (bytes == null) {
                value = position - last
            }
            while (true) {
                position++
                out[index] = value.toByte()
                if (index == last) {
                    return bytesToString(out)
                }
                index++
                value -= bytes!![position]
            }
        }
    }

    /**
     * Left unset when onCreate returns early to restart the application.
     */
    private lateinit var diGraph: KoinApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        /* dark status bar icons */
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        // The graph needs LoginFeature.DI.gatewayModule, so without it the activity asks a
        // RestartableApplication to restart and returns before setting content; any other
        // Application type gets no restart.
        if (!LoginFeature.DI.isInitialized) {
            (applicationContext as? RestartableApplication)?.restart()
            return
        }

        // A recreated activity is a new instance with its own graph; this check only stops a
        // second build within one instance.
        if (!::diGraph.isInitialized) {
            diGraph = koinApplication {
                modules(
                    LoginFeature.DI.gatewayModule,
                    androidModule(this@MepLoginActivity),
                    featureModule(),
                    if (isSim()) simViewModelModule() else nonSimViewModelModule(),
                    if (isSim()) simServiceModule() else nonSimServiceModule(),
                    if (isSim()) simUsecaseModule() else nonSimUsecaseModule(),
                    if (isSim()) simCoordinatorModule() else nonSimCoordinatorModule(),
                )
            }
        }
        // The nav controller survives recomposition, and composables under AppNavigation read this
        // activity's graph from LocalKoinProvider.
        setContent {
            VisaTheme {
                val navController = rememberNavController()

                CompositionLocalProvider(LocalKoinProvider provides diGraph) {
                    AppNavigation(
                        navController = navController
                    )
                }
            }
        }
    }

    /**
     * An absent extra reads as false, which selects the non-sim modules.
     */
    private fun isSim(): Boolean {
        return intent.getBooleanExtra(decodeString("", 0), false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Mirrors the check in onCreate, then takes the ResultDeferred for LoginFeatureOutput from
        // the graph's root scope and cancels it.
        if (LoginFeature.DI.isInitialized) {
            diGraph.koin
                .scopeRegistry
                .rootScope
                .get<ResultDeferred<LoginFeatureOutput>>()
                .cancel()
        }
    }
}
