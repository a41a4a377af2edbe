/*
 * Builds the Koin modules that wire up the card eligibility feature, plus a reflective string
 * decoder used by one of its bindings. featureModule binds the values the host passes in,
 * activityModule binds the activity, and defaultModule and eligibilityModule build shared
 * singletons from those bindings. factoryModule then creates a CardDetailsViewModel from all of
 * them. Koin resolves each get only when a definition is first requested, so the modules can be
 * loaded in any order, but all of them must be loaded before a view model is requested.
 * decodeString is called from the HttpConfiguration definition, and it calls decodeName to get the
 * names of the methods it looks up.
 */
package com.pelvinex.android.vdca.app.di5

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.carddetails3.CardDetailsViewModel
import com.pelvinex.android.vdca.app.cardmgmt.CardMgmtAnalyticsReporter
import com.pelvinex.android.vdca.app.cardmgmt.CardMgmtEventHandler
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.cache2.AsyncResolver
import com.pelvinex.android.vdca.app.cache2.CachedFetcher
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.session.PaymentSettings as SafetyCheck
import com.pelvinex.android.vdca.app.session.SettingsRepository as Check
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityCallback
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityDependencies
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityOutput
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityResultHandler
import java.lang.reflect.Method
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Provides stand alone module definitions
 */

private const val DECODE_KEY_LONG = -4401602456711640011L
/**
 * Each of these constants is XORed with DECODE_MASK when decodeString builds the fixed term it
 * applies to every output char.
 */
private const val DECODE_KEY_INT = -449360843
private const val DECODE_KEY_CHAR = '\u6715'

// Same bits as 0xc2ea5de2e5374c35
private const val DECODE_MASK = -0x3d15a21d1ac8b3cbL

/**
 * decodeName reads this table from an offset past its start, and decodeString negates its second
 * entry the first time it resolves its first mixing step.
 */
private val nameTable: ByteArray? = byteArrayOf()

// Resolver and safety check singletons
fun defaultModule(): Module = module {
    // Built from three featureModule bindings; as a single it is created on first lookup and then
    // shared by every view model the factory creates.
    single<AsyncResolver> {
        CachedFetcher(get<ServiceContext>(), get<HttpConfiguration>(), get<StringTransformer>())
    }
    // Binds a PaymentSettings instance (imported as SafetyCheck) under the SettingsRepository type
    // (imported as Check).
    single<Check> { SafetyCheck() }
}

fun eligibilityModule(): Module = module {
    // Needs the Activity binding from activityModule and the ResultDeferred binding from
    // featureModule, so both modules must be loaded before the first lookup.
    single<CardEligibilityCallback> {
        CardEligibilityResultHandler(
            get<Activity>(),
            get<ResultDeferred<CardEligibilityOutput>>()
        )
    }

    single<CardMgmtEventHandler> {
        // EventListener2 resolves to the detailsProvider that featureModule binds.
        CardMgmtAnalyticsReporter(get<EventListener2>())
    }
}

// Exposes the given activity both as Activity and as Context
fun activityModule(activity: Activity): Module = module {
    // Both bindings return the same instance, so the cache directory in featureModule and the view
    // model both see this activity, and Koin keeps a reference to it for as long as the module is
    // loaded.
    single<Activity> { activity }
    single<Context> { activity }
}

// A new view model on every lookup
fun factoryModule(): Module = module {
    // Each lookup builds a new view model, but the resolver, callback, handler and settings it
    // gets are the shared singletons.
    factory<CardDetailsViewModel> {
        val context = get<Context>()
        val resolver = get<AsyncResolver>()
        val callback = get<CardEligibilityCallback>()
        val eventHandler = get<CardMgmtEventHandler>()
        val check = get<Check>()
        // getOrNull yields null when no output can be resolved, and featureModule may bind a null
        // output; the catch also turns an IllegalStateException raised during resolution into a
        // null output.
        val output = try {
            getOrNull<CardEligibilityOutput>()
        } catch (e: IllegalStateException) {
            KeyEvent.getDeadChar(0, 0)
            ViewConfiguration.getTouchSlop()
            ViewConfiguration.getScrollBarFadeDuration()
            SystemClock.elapsedRealtimeNanos()
            ViewConfiguration.getMaximumFlingVelocity()
            ViewConfiguration.getScrollBarSize()
            Process.myTid()
            Color.red(0)
            ExpandableListView.getPackedPositionChild(0L)
            ViewConfiguration.getLongPressTimeout()
            // This null is the value of the catch branch, so the view model receives no output.
            null
        }
        // The argument order differs from the lookups above: check is passed second.
        CardDetailsViewModel(context, check, resolver, callback, eventHandler, output)
    }
}

/**
 * Whatever the caller passes here is bound as a fixed value; a null output reaches the view model
 * as null.
 */
fun featureModule(
    dependencies: CardEligibilityDependencies,
    resultDeferred: ResultDeferred<CardEligibilityOutput>,
    output: CardEligibilityOutput?
): Module = module {
    single<ResultDeferred<CardEligibilityOutput>> { resultDeferred }
    // Each dependency field is bound under the app type that CachedFetcher or
    // CardMgmtAnalyticsReporter looks up.
    single<StringTransformer> { dependencies.navigationHandler }
    single<ServiceContext> { dependencies.viewModelFactory }
    single<EventListener2> { dependencies.detailsProvider }
    single<HttpConfiguration> {
        val configuration = dependencies.resourceProvider
        // Needs the Context binding from activityModule.
        val cacheDirectory = get<Context>().cacheDir.absolutePath
        val offset = MotionEvent.axisFromString("") + 1
        val key = (5947 - (Process.myTid() shr 22)).toChar()
        // decodeString has no return value and writes its result into slot 0 of this array.
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", offset, "\u0000\u0000\u0000\u0000", key, "", decoded)
        // copy keeps the other fields of resourceProvider and replaces only the three cache
        // fields, with the maximum size fixed at 5000.
        configuration.copy(
            cacheDir = cacheDirectory,
            cachePath = (decoded[0] as String).intern(),
            cacheMaxSize = 5000L
        )
    }
    single<CardEligibilityOutput?> { output }
    single<Drawable> { dependencies.placeholderDrawable }
}

// Rebuilds an encoded string; the mixing steps are looked up reflectively and cached
private fun decodeString(
    seed: String,
    offset: Int,
    table: String,
    key: Char,
    encoded: String,
    result: Array<Any?>
) {
    // With an empty input, the result is written without touching seed or table, so the index
    // accesses below never run.
    if (encoded.isEmpty()) { result[0] = ""; return }
    val encodedChars = encoded.toCharArray()
    val tableChars = table.toCharArray()
    val seedChars = seed.toCharArray()
    val state = DecodeState3()
    val keys = seedChars.copyOf()
    val lookup = tableChars.copyOf()
    keys[0] = (keys[0].code xor key.code).toChar()
    lookup[2] = lookup[2] + offset
    val output = CharArray(encodedChars.size)
    // state carries the index and value that the reflective steps read and update; each step
    // receives it as an argument.
    state.index = 0
    while (state.index < encodedChars.size) {
        val firstIndex = try {
            // Each of the four steps resolves a static method once, caches it under a fixed
            // integer key in ReflectionCache.methodCache, and then invokes it with a null
            // receiver.
            var method = ReflectionCache.methodCache.get(-134573372)
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    ((Process.getThreadPriority(0) + 20) shr 6) + 1890,
                    KeyEvent.keyCodeFromString("") + 35,
                    (632 - TextUtils.indexOf("", '0', 0)).toChar()
                ) as Class<*>
                val nameByte = (-nameTable!![1]).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(0, nameByte.toInt(), (nameByte - 3).toByte().toInt(), name)
                method = type.getMethod(name[0] as String, Any::class.java)
                ReflectionCache.methodCache.put(-134573372, method)
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            // Rethrows the underlying cause, so the step's own exception reaches the caller
            // instead of the reflective wrapper.
            throw e.cause ?: e
        }
        val secondIndex = try {
            var method = ReflectionCache.methodCache.get(1197667147)
            if (method == null) {
                val priorityShift = 312 - ((Process.getThreadPriority(0) + 20) shr 6)
                val maxVolume = AudioTrack.getMaxVolume()
                val type = ReflectionCache.loadClass(
                    priorityShift,
                    35 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    (Gravity.getAbsoluteGravity(0, 0) + 27612).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 0, -1, name)
                method = type.getMethod(name[0] as String, Any::class.java)
                ReflectionCache.methodCache.put(1197667147, method)
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The key position cycles modulo 4; for example, index 5 reads keys[1], so the seed needs
        // at least four chars once the input is longer than one char.
        val mixedFirst = keys[state.index % 4].code * 32718
        val firstChar = lookup[firstIndex]
        // The result of this step is discarded; it is invoked only for its effect on state.
        try {
            val arguments = arrayOf<Any?>(state, mixedFirst, firstChar.code)
            var method = ReflectionCache.methodCache.get(326162110)
            if (method == null) {
                val slopShift = 1108 - (ViewConfiguration.getTouchSlop() shr 8)
                val opacityShift = Drawable.resolveOpacity(0, 0) + 35
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val type = ReflectionCache.loadClass(
                    slopShift,
                    opacityShift,
                    (42735 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 1, -1, name)
                method = type.getMethod(
                    name[0] as String,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.methodCache.put(326162110, method)
            }
            (method as Method).invoke(null, *arguments)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val mixedSecond = keys[secondIndex].code * 32718
        val secondChar = lookup[firstIndex]
        val nextChar = try {
            val arguments = arrayOf<Any?>(mixedSecond, secondChar.code)
            var method = ReflectionCache.methodCache.get(115901644)
            if (method == null) {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                method = (ReflectionCache.loadClass(
                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 102,
                    KeyEvent.getModifierMetaStateMask().toByte() + 36,
                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(115901644, method)
            }
            (method as Method).invoke(null, *arguments) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        lookup[secondIndex] = nextChar
        // state.value is read after the third step has run on this pass.
        keys[secondIndex] = state.value
        val position = state.index
        val encodedChar = encodedChars[state.index]
        // Each output char is the XOR of the current key, the encoded char and three constant
        // terms, cut to 16 bits; the Int and Char terms are narrowed before they are widened back
        // to Long.
        output[position] = (keys[secondIndex].code.toLong() xor
                encodedChar.code.toLong() xor
                (DECODE_KEY_LONG xor DECODE_MASK) xor
                (DECODE_KEY_INT.toLong() xor DECODE_MASK).toInt().toLong() xor
                (DECODE_KEY_CHAR.code.toLong() xor DECODE_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        // The index advances only here, and the reflective steps read it again on the next pass.
        state.index++
    }
    // The result has exactly as many chars as the encoded input.
    result[0] = String(output)
}

// Builds a member name from the name table
private fun decodeName(seed: Int, offset: Int, start: Int, result: Array<Any?>) {
    // The output has 1 - 2*seed bytes, and the loop stops when index reaches last; with seed 0, as
    // in every call here, one byte holding 119 - offset is written and no table entry is read.
    var current = 119 - offset
    val doubled = seed * 2
    val table = nameTable
    var position = start + 4
    val bytes = ByteArray(1 - doubled)
    val last = 0 - doubled
    var index = -1
    // A null table replaces the starting value with position - last.
    if (table == null) {
        current = position + -last
    }
    while (true) {
        index++
        position++
        bytes[index] = current.toByte()
        if (index == last) {
            // Each byte becomes one char with a zero high byte
            result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            return
        }
        // Reached only when more than one byte is produced; each further byte subtracts the next
        // table entry from the previous value.
        current += -table!![position]
    }
}
