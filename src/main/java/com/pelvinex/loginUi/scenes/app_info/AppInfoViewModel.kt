/*
 * Builds one app info scene from LoginAppInfoDependency at construction and exposes it as a state
 * flow. Back navigation is handed to the screen as an action placed in the navigator flow. The
 * build-type row's text depends on isDebug and comes from the companion's decode. decode runs each
 * character through two methods that it finds by reflection and caches in ReflectionCache.
 * methodName rebuilds those method names from seed values and successive byte differences in
 * methodNameBytes.
 */
package com.pelvinex.loginUi.scenes.app_info

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginAppInfoDependency
import com.pelvinex.mobileEnablement.scenes.AppInfoSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleSubtitleTextUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method
import kotlinx.coroutines.flow.MutableStateFlow

class AppInfoViewModel(
    loginAppInfoDependency: LoginAppInfoDependency,
) : ViewModel(), AppInfoContract.ViewModel {
    /**
     * Holds one AppInfoSceneConfig built at construction, and this class never sets a new value
     * afterwards. Rows are passed by position, so their order must match the config's constructor.
     */
    override val state =
        MutableStateFlow(
            AppInfoSceneConfig(
                loginAppInfoDependency.appName.asStringValue(),
                loginAppInfoDependency.version?.let {
                    TitleSubtitleTextUiState(
                        StringValue(R.string.mep_signin_mep_appinfo_version),
                        it.asStringValue()
                    )
                },
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_device_model),
                    loginAppInfoDependency.deviceMode.asStringValue()
                ),
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_os_version),
                    loginAppInfoDependency.osVersion.asStringValue()
                ),
                loginAppInfoDependency.enrolledEmailAddress?.let {
                    TitleSubtitleTextUiState(
                        StringValue(R.string.mep_signin_mep_appinfo_enrolled_email_address),
                        it.asStringValue()
                    )
                },
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_build_type),
                    if (loginAppInfoDependency.isDebug) {
                        // intern returns the pooled instance of the decoded string, so equal
                        // results share one String object.
                        decode("", KeyEvent.getDeadChar(0, 0) + 31379).intern().asStringValue()
                    } else {
                        decode("", 61493 - (KeyEvent.getMaxKeyCode() shr 16)).intern().asStringValue()
                    }
                ),
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_app_branch),
                    loginAppInfoDependency.appBranch.asStringValue()
                ),
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_app_git_hash),
                    loginAppInfoDependency.appGitHash.asStringValue()
                ),
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_issuer_config_git_hash),
                    loginAppInfoDependency.issuerConfigGitHash.asStringValue()
                ),
                TitleSubtitleTextUiState(
                    StringValue(R.string.mep_signin_mep_appinfo_correlation_id),
                    loginAppInfoDependency.correlationId.asStringValue()
                )
            )
        )

    /**
     * Nullable slot for an action that receives a DestinationsNavigator; createNavigatorFlow
     * supplies its initial value.
     */
    override val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?> =
        createNavigatorFlow()

    override fun onBackClicked() {
        // The view model holds no navigator, so it queues popBackStack through setCallbackOnce;
        // the lambda runs only when a navigator is passed to it.
        setCallbackOnce(navigator) { it.popBackStack() }
    }

    companion object {
        /**
         * methodName reads differences from this array, and its element at index 2 supplies the
         * seeds for both reflective method names.
         */
        private val methodNameBytes = byteArrayOf()
        /**
         * Combined by XOR with a constant to unmask each transformed character value.
         */
        private var decodeKey = -6395789924590947543L

        /** Decodes an obfuscated string through transforms loaded by reflection. */
        private fun decode(encoded: String, key: Int): String {
            try {
                val chars = encoded.toCharArray()
                // Carries the key and the running index into the reflected methods. The loops
                // never increment index themselves, so they end only if the step method advances
                // it.
                val decodeState = DecodeState4()
                decodeState.key = key
                val length = chars.size
                // Holds one long per input character: the first pass fills it and the second
                // narrows each value to a char.
                val values = LongArray(length)
                decodeState.index = 0
                while (decodeState.index < chars.size) {
                    val index = decodeState.index
                    val ch = chars[decodeState.index]
                    // Fixed cache key, so the reflective lookup runs only while the entry is
                    // missing; later characters and later calls reuse the cached Method.
                    var transform = ReflectionCache.cache.get(-1316029800)
                    if (transform == null) {
                        // The class is resolved by ReflectionCache.loadClass from three arguments
                        // computed at run time.
                        val transformClass = ReflectionCache.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 312,
                            34 - Color.red(0),
                            (TextUtils.indexOf("", '0', 0) + 27613).toChar()
                        ) as Class<*>
                        // The same seed, methodNameBytes[2] minus one, is passed for all three
                        // methodName parameters.
                        val seed = (methodNameBytes[2] - 1).toByte()
                        transform = transformClass.getMethod(
                            methodName(seed.toShort(), seed, seed),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1316029800, transform)
                    }
                    // Static call with a null receiver, given the char code and the state twice;
                    // the Long it returns is unmasked by the XOR below.
                    val transformed = (transform as Method).invoke(null, ch.code, decodeState, decodeState) as Long
                    values[index] = transformed xor (decodeKey xor 0x9c04dede05516d4L)
                    // Same lookup pattern as the transform, under a second cache key; the loop
                    // relies on this method to move the index.
                    var step = ReflectionCache.cache.get(-1786619497)
                    if (step == null) {
                        val stepClass = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1855,
                            View.resolveSize(0, 0) + 35,
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val seed = methodNameBytes[2]
                        step = stepClass.getMethod(
                            methodName((seed - 1).toByte().toShort(), seed, (seed - 1).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1786619497, step)
                    }
                    (step as Method).invoke(null, decodeState, decodeState)
                }
                val decoded = CharArray(length)
                // Resets the shared index so the second pass walks the characters again from zero.
                decodeState.index = 0
                while (decodeState.index < chars.size) {
                    // toInt then toChar keeps only the low 16 bits of each unmasked long.
                    decoded[decodeState.index] = values[decodeState.index].toInt().toChar()
                    var step = ReflectionCache.cache.get(-1786619497)
                    if (step == null) {
                        // Same cache key as the first pass, so this branch runs only if that entry
                        // is still missing.
                        val stepClass = ReflectionCache.loadClass(
                            Process.getGidForName("") + 1856,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (27146 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val seed = methodNameBytes[2]
                        step = stepClass.getMethod(
                            methodName((seed - 1).toByte().toShort(), seed, (seed - 1).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1786619497, step)
                    }
                    (step as Method).invoke(null, decodeState, decodeState)
                }
                return String(decoded)
            } catch (thrown: Throwable) {
                // Reflective failures arrive as wrapper exceptions, so the cause is rethrown when
                // present; otherwise the original throwable is.
                throw thrown.cause ?: thrown
            }
        }

        /** Builds a reflective method name from the seed values and the name bytes. */
        private fun methodName(lengthSeed: Short, startSeed: Byte, offsetSeed: Byte): String {
            // Worked example: offsetSeed -1 starts reading at offset 8, lengthSeed -1 gives length
            // 5, and startSeed -1 gives a first code of 108.
            var offset = 4 - offsetSeed * 4
            val bytes = methodNameBytes
            // lengthSeed must be zero or negative: a seed of 1 gives length 0 and the first write
            // throws, and larger seeds make the allocation throw.
            val length = 1 - lengthSeed * 4
            var current = 105 - startSeed * 3
            val out = ByteArray(length)
            var count = 0
            while (true) {
                out[count] = current.toByte()
                if (++count == length) {
                    // Each byte is masked to 0–255 and taken directly as a char code, with no
                    // charset decoding.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                // Each following code is the previous one minus the next byte. Bytes are signed,
                // so a negative entry raises the code. A name of length n reads n-1 entries
                // starting at offset.
                val delta = bytes[offset]
                offset++
                current += -delta
            }
        }
    }
}
