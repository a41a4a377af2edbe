/*
 * Builds two Koin modules: the app module exposes parts of an EnrollController and the deferred
 * feature output as singletons, and the startup module builds a sync source and a fetcher from
 * other bindings. Each single is created lazily on first request and then reused. The private
 * helpers rewrite a char array through methods found by reflection and cached, and build those
 * method names from a byte table.
 */
package com.pelvinex.android.vdca.app.di3

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics8.ContextProvider
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.enrollment2.RemoteConfigLoader
import com.pelvinex.android.vdca.app.enrollment2.SyncSource
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.strings2.ConfigRepositoryDelegate
import com.pelvinex.android.vdca.app.strings2.Fetcher
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.enrollUi.EnrollController
import com.pelvinex.enrollUi.EnrollFeatureOutput
import java.lang.reflect.Method
import java.util.Locale
import org.koin.core.qualifier.named
import org.koin.dsl.module

private const val DECODE_SEED = -465312951727571562L

private val nameTable: ByteArray? = byteArrayOf()

fun createAppModule(controller: EnrollController, feature: ResultDeferred<EnrollFeatureOutput>) = module {

    single<ContextProvider> {
        object: ContextProvider {
            override fun provideContext(): Context {
                // Resolves Context from the Koin graph on each call, not once at binding time.
                return get()
            }
        }
    }
    single<StringTransformer> { controller.navigationHandler }
    single<Locale> { controller.locale }
    single<EventListener2> { controller.detailsProvider }

    // Exposes the deferred feature result to the graph.
    single { feature }

    // checkNotNull makes the first resolution of DmsDeviceInfo throw IllegalStateException if
    // controller.state is null then.
    single<DmsDeviceInfo> { checkNotNull(controller.state) }
    single<ServiceContext> { controller.viewModelFactory }
    single(named(DependencyQualifier.ALERTS_ALLOWED)) { controller.isEnrolled }
    single<HttpConfiguration> {
        controller.resourceProvider.let {
            val cacheDirectory = get<Context>().cacheDir.absolutePath
            // PointF.length(0, 0) is hypot(0, 0) = 0, so the branch below picks mode 0.
            val length = PointF.length(0.0f, 0.0f)
            val mode = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
            // The result is built with copy from the controller's resource provider: cacheDir
            // becomes the app cache path, and cacheMaxSize becomes 10 * 1024 * 1024 = 10,485,760
            // bytes.
            it.copy(cacheDir = cacheDirectory,
                    cachePath = decodeString("", mode).intern(),
                    cacheMaxSize = 10 * 1024 * 1024L)
        }
    }
}

fun createStartupModule() = module {
    single<SyncSource> {
        // Koin fills all three constructor arguments by type from the rest of the graph.
        RemoteConfigLoader(get(), get(), get())
    }
    single<Fetcher> {
        ConfigRepositoryDelegate(get())
    }
}

/**
 * Decodes an obfuscated string; characters from index 4 on are rewritten one by one
 * through reflectively resolved helper methods.
 */
private fun decodeString(source: String?, mode: Int): String {
    // An empty source returns here, before any permutation or reflective lookup.
    if (source == "") return ""
    val permuter = CharPermuter()
    val chars = CharPermuter.permute(DECODE_SEED xor 0x5cfb41d05d94ffa8L, source?.toCharArray(), mode)
    // The first four chars act as a key and are never rewritten; decoding starts at index 4.
    permuter.index = 4
    while (permuter.index < chars.size) {
        permuter.offset = permuter.index - 4
        val position = permuter.index
        // Each char is xored with key char index % 4. For example, index 5 gives offset 1 and uses
        // key char 1.
        val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
        val offset = permuter.offset.toLong()
        val seed = DECODE_SEED
        try {
            // Looked-up methods are cached under fixed integer keys, so reflection runs only on
            // the first miss.
            var charMethod = ReflectionCache.cache.get(-1580678376)
            if (charMethod == null) {
                val owner = ReflectionCache.loadClass(796 - Color.alpha(0),
                        (Process.myPid() shr 22) + 35,
                        (13330 - MotionEvent.axisFromString("")).toChar()) as Class<*>
                val first = 0
                val second = first + 1
                charMethod = owner.getMethod(methodName(first, second, -second),
                        java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                ReflectionCache.cache.put(-1580678376, charMethod)
            }
            chars[position] = (charMethod as Method).invoke(null, mixed, offset, seed) as Char

            var advanceMethod = ReflectionCache.cache.get(-158238883)
            if (advanceMethod == null) {
                val owner = ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() shr 16) + 1784,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 36,
                        Color.green(0).toChar()) as Class<*>
                val first = 0
                val second = first
                advanceMethod = owner.getMethod(methodName(first, second, second - 1),
                        Any::class.java, Any::class.java)
                ReflectionCache.cache.put(-158238883, advanceMethod)
            }
            (advanceMethod as Method).invoke(null, permuter, permuter)
        } catch (error: Throwable) {
            // Reflective calls wrap failures, so the underlying cause is rethrown when present.
            throw error.cause ?: error
        }
    }
    // The four key chars are dropped from the returned string.
    return String(chars, 4, chars.size - 4)
}

/**
 * Builds a reflective method name from the name table.
 */
private fun methodName(first: Int, second: Int, third: Int): String {
    val table = nameTable
    var value = second + 115
    val scaled = first * 4
    var position = third + 4
    // With first = 0, the array holds one byte and last is 0, so the loop returns on its first
    // pass, before the table is read.
    val bytes = ByteArray(1 - scaled)
    val last = 0 - scaled
    if (table == null) {
        // When the table is null, the starting value is shifted by last, which is 0 when first is
        // 0.
        value += last
    }
    var index = 0
    while (true) {
        position++
        bytes[index] = value.toByte()
        if (index == last) {
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
        // Each later byte is the previous value plus the table entry at the advancing position.
        value += table!![position]
        index++
    }
}
