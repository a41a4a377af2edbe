/*
 * Registers Koin singletons for the login feature, most of which hand back objects already held by
 * LoginFeatureDependencies or the ResultDeferred passed in. The ContextProvider wraps the Context
 * resolved from Koin, and the HttpConfiguration is a copy of dependencies.httpConfig pointed at
 * the app cache directory with a 10 MiB cap. Its cache path comes from decodeString, which maps
 * each input unit in reverse order through a char table and subtracts a key. decodeString finds
 * its helper methods by reflection, naming them with buildMethodName, and stores them in
 * ReflectionCache.methods so later calls skip the lookup. The top-level counters and seeds are
 * mutable state shared by every call.
 */
package com.pelvinex.loginUi.di

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.analytics8.ContextProvider
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.combine.Converter
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.loginUi.LoginFeatureDependencies
import com.pelvinex.loginUi.LoginFeatureOutput
import com.pelvinex.loginUi.LoginLandingEvent
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.ForgotPasswordValidatorDependency
import com.pelvinex.loginUi.dependencies.ForgotUsernameValidatorDependency
import com.pelvinex.loginUi.dependencies.LoginAppInfoDependency
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginEnrollNavigationDependency
import com.pelvinex.loginUi.dependencies.LoginLandingDependency
import com.pelvinex.loginUi.dependencies.LoginLocationDependency
import com.pelvinex.loginUi.dependencies.LoginLogoDependency
import com.pelvinex.loginUi.dependencies.LoginMenuDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.dependencies.OptionalAppUpdateDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import java.lang.reflect.Method
import kotlin.math.sign
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Byte table that buildMethodName reads from, starting at its computed index and subtracting one
 * entry per name character after the first.
 */
private val methodNameBytes: ByteArray? = byteArrayOf()
/**
 * Reassigned to (decodeSeed + constant) % 128 inside decodeString, so it stays within 0..127.
 */
private var decodeCounter = 0
private var decodeSeed = 1
/**
 * Reassigned to (invokeSeed + constant) % 128 inside the HttpConfiguration definition, so it stays
 * within 0..127.
 */
private var invokeCounter = 0
private var invokeSeed = 1
/**
 * When non-null, decodeString maps every entry through a reflected method into a new array and
 * indexes that array instead; this field itself is never replaced.
 */
private val charTable: CharArray? = charArrayOf()
/**
 * Passed through a reflected method once per decodeString call, and the result is subtracted from
 * every looked-up char.
 */
private val charKey = 1445548199
/**
 * decodeString tests decodeBytes first, so with both flags true the byte branch always runs and
 * the char branch is never reached.
 */
private val decodeChars = true
private val decodeBytes = true

/**
 * Koin creates each single lazily on its first resolution and then reuses it, so the dependencies
 * properties are read at that point, not when the module is built.
 */
fun gatewayModule(
    dependencies: LoginFeatureDependencies,
    featureFlow: ResultDeferred<LoginFeatureOutput>
): Module = module {
    // get<Context>() runs on every provideContext call, so a Context must be resolvable from the
    // same Koin container or the call fails then.
    single<ContextProvider> { object : ContextProvider { override fun provideContext() = get<Context>() } }
    single<StringTransformer> { dependencies.errorElaborator }
    single<EventListener2> { dependencies.mepAnalyticsProcessor }
    single<DmsDeviceInfoDependency> { dependencies.dmsDeviceInfo }
    // The same ResultDeferred instance passed in is handed to every consumer, so they all share
    // one result.
    single<ResultDeferred<LoginFeatureOutput>> { featureFlow }
    single<ServiceContext> { dependencies.environmentConfiguration }
    single<SessionHandle> { dependencies.biometricsRepository }
    single<Converter<FragmentActivity, UpdateSource>> { dependencies.biometricsDialog }
    single<HttpConfiguration> {
        val entryCheck = invokeSeed + 99
        invokeCounter = entryCheck % 128
        val httpConfig = dependencies.httpConfig
        // Needs a Context in Koin, like the ContextProvider above.
        val absolutePath = get<Context>().cacheDir.absolutePath
        // intern() makes repeated builds of this path share the pooled String instance.
        val cacheDirName = decodeString(null, "", null, TextUtils.indexOf("", "", 0, 0) + 127).intern()
        // copy keeps every other httpConfig field; 10 * 1024 * 1024L is 10,485,760 bytes.
        val config = with(httpConfig) {
            copy(
                cacheDir = absolutePath,
                cachePath = cacheDirName,
                cacheMaxSize = 10 * 1024 * 1024L
            )
        }
        val exitCheck = invokeSeed + 125
        invokeCounter = exitCheck % 128
        if (exitCheck % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        config
    }

    single<LoginLocationDependency> { dependencies.loginLocationDependency }
    single<LoginMenuDependency> { dependencies.loginMenuDependency }
    single<LoginLogoDependency> { dependencies.loginLogoDependency }
    single<LoginAppInfoDependency> { dependencies.loginAppInfoDependency }
    single<LoginDeviceDependency> { dependencies.loginDeviceDependency }
    single<LoginLandingEvent> { dependencies.loginLandingEvent }
    single<LoginLandingDependency> { dependencies.loginLandingDependency }
    single<OptionalAppUpdateDependency> { dependencies.optionalUpdateDependency }
    single<LoginRememberMeDependency> { dependencies.loginRememberMeDependency }
    single<LoginUrlsDependency> { dependencies.loginUrlsDependency }
    single<ForgotUsernameValidatorDependency> { dependencies.forgotUsernameValidatorDependency }
    single<ResponseSource> { dependencies.authenticationCoroutineOrchestrator }
    single<LoginEnrollNavigationDependency> { dependencies.loginEnrollNavigationDependency }
    single<SignInDependency> { dependencies.signInDependency }
    single<TermsAndConditionsDependency> { dependencies.termsAndConditionsDependency }
    single<ForgotPasswordValidatorDependency> { dependencies.forgotPasswordValidatorDependency }
}

// Decodes an obfuscated string by walking the input backwards through the character table.
private fun decodeString(ints: IntArray?, text: String?, chars: String?, offset: Int): String {
    if (text == "") return ""
    val entryCheck = decodeSeed + 77
    decodeCounter = entryCheck % 128
    val charData = chars?.toCharArray()
    var bytes: ByteArray? = null
    if (text != null) {
        val textCheck = decodeSeed + 85
        decodeCounter = textCheck % 128
        // ISO-8859-1 encodes one byte per char, so bytes has the same length as text, and chars
        // above U+00FF become '?'.
        bytes = text.toByteArray(charset("ISO-8859-1"))
    }
    // Holds the loop position and length, and is passed to the reflected step method, which reads
    // and updates them.
    val range = IndexRange()
    var table = charTable
    if (table != null) {
        val mapped = CharArray(table.size)
        for (index in table.indices) {
            val mappedChar = try {
                // A cache miss resolves the class and method once and stores them under the same
                // key, so later characters and calls reuse them.
                var method = ReflectionCache.methods.get(844744935)
                if (method == null) {
                    val helper = ReflectionCache.resolveClass(
                        AndroidCharacter.getMirror('0').code + 1522,
                        36 - (ViewConfiguration.getScrollBarSize() shr 8),
                        (2973 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    val nameFlag: Byte = 1
                    val nameOffset = (nameFlag - 1).toByte()
                    method = helper.getMethod(
                        buildMethodName(nameFlag, nameOffset.toShort(), nameOffset.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(844744935, method)
                }
                (method as Method).invoke(null, table[index].code) as Char
            } catch (t: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to give callers the original exception.
                throw t.cause ?: t
            }
            mapped[index] = mappedChar
        }
        table = mapped
    }
    val key = charKey
    // Computed once per call before any loop, so every character uses the same key value.
    val keyValue = try {
        var method = ReflectionCache.methods.get(843897544)
        if (method == null) {
            val helper = ReflectionCache.resolveClass(
                1641 - View.MeasureSpec.makeMeasureSpec(0, 0),
                Process.getGidForName("") + 36,
                (500 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
            ) as Class<*>
            // Flag 0 instead of 1 gives buildMethodName a different starting value, so this lookup
            // gets a different name.
            val nameFlag: Byte = 0
            val nameOffset = nameFlag
            method = helper.getMethod(
                buildMethodName(nameFlag, nameOffset.toShort(), nameOffset.toInt()),
                Int::class.javaPrimitiveType
            )
            ReflectionCache.methods.put(843897544, method)
        }
        (method as Method).invoke(null, key) as Int
    } catch (t: Throwable) {
        throw t.cause ?: t
    }
    if (decodeBytes) {
        // Throws NullPointerException if text was null while this branch runs.
        range.length = bytes!!.size
        val result = CharArray(range.length)
        range.position = 0
        while (range.position < range.length) {
            // Bytes are signed, so values 128..255 arrive negative and offset must lift them into
            // the table's range; a byte of -1 with offset 127 reads table[126].
            result[range.position] =
                (table!![bytes[range.length - 1 - range.position] + offset].code - keyValue).toChar()
            // The loop has no increment of its own, so it ends only if this call advances
            // range.position.
            try {
                var method = ReflectionCache.methods.get(-1148378032)
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        69 - Color.blue(0),
                        Color.argb(0, 0, 0, 0) + 34,
                        (View.MeasureSpec.getMode(0) + 52707).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1148378032, method)
                }
                (method as Method).invoke(null, range, range)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        return String(result)
    }
    // Reached only when decodeBytes is false; chars must then be non-null, and the offset is
    // subtracted from each char code instead of added.
    if (decodeChars) {
        range.length = charData!!.size
        val result = CharArray(range.length)
        range.position = 0
        while (range.position < range.length) {
            result[range.position] =
                (table!![charData[range.length - 1 - range.position].code - offset].code - keyValue).toChar()
            try {
                var method = ReflectionCache.methods.get(-1148378032)
                if (method == null) {
                    // Each of these values is reduced to its sign, so every argument differs by at
                    // most one from its constant.
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    method = (ReflectionCache.resolveClass(
                        70 - zoomControlsTimeout.sign,
                        packedPositionForChild.sign + 35,
                        (52708 - elapsedRealtime.sign).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1148378032, method)
                }
                (method as Method).invoke(null, range, range)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        return String(result)
    }
    // Reached only when both flags are false; ints must be non-null, and unlike the other branches
    // this loop advances the position itself.
    range.length = ints!!.size
    val result = CharArray(range.length)
    range.position = 0
    while (range.position < range.length) {
        result[range.position] = (table!![ints[range.length - 1 - range.position] - offset].code - keyValue).toChar()
        range.position++
    }
    return String(result)
}

// Builds the name of a reflectively resolved method from the encoded byte table.
private fun buildMethodName(flag: Byte, step: Short, shift: Int): String {
    val encoded = methodNameBytes
    // The name has 1 - stride characters, so only a step of zero or below gives a valid array
    // size; step -2 gives stride -6, seven output bytes and last index 6.
    val stride = step * 3
    // A shift of 0 starts reading the table at index 4, and each added shift moves the start back
    // by four.
    var index = 4 - shift * 4
    var value = flag * 54 + 67
    val out = ByteArray(1 - stride)
    val last = 0 - stride
    var position = -1
    // With a null table, only a one-character name (last 0) returns before encoded!! is reached.
    if (encoded == null) {
        value += -last
        index++
    }
    // Each pass stores the current value, truncated to a byte, then subtracts the next table byte,
    // so each character is the previous one minus a table entry.
    while (true) {
        position++
        out[position] = value.toByte()
        if (position == last) {
            // Each byte becomes one char with a zero high byte
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        // Subtracting a signed byte means table entries above 127 add to the value instead of
        // lowering it.
        value += -encoded!![index]
        index++
    }
}
