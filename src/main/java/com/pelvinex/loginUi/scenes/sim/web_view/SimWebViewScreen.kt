/*
 * Shows a web page inside a WebView, driven by a view model, and switches to a success or welcome
 * screen when the view model emits one. SimWebViewScreen collects the view model's flows into
 * Compose state, loads a new URL into the remembered WebView, and runs emitted JavaScript
 * invocations against it. SimWebViewContent creates that WebView through AndroidView, registers a
 * bridge object that forwards page messages to the view model, and reports finished page loads.
 * The bridge's name comes from decodeString, which relies on invokeCached and decodeName to
 * resolve helper methods reflectively and cache them in ClassResolver.methodCache by integer key.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.loginUi.scenes.sim.web_view

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.cipher.DecodeState
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.loginUi.LoginNavGraph
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.scenes.sim.success.SimSuccessScreen
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeScreen
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarScaffold
import com.pelvinex.mobileEnablement.uiComponents.topAppBar.component.TopAppBarStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import java.lang.reflect.Method

/**
 * These keys are passed to the reflectively resolved helpers, and after XOR with XOR_KEY they also
 * act as index offsets and length adjustments inside decodeString.
 */
private const val offsetKey: Int = -390134885
private const val lengthMask: Int = -1353588837
private const val stepKey: Int = 2094227332
private val XOR_KEY: Long = 0xC96F82EDAF51DF83uL.toLong()
/**
 * decodeString reads from encodedBytes whenever it is non-null and falls back to encodedShorts
 * only when it is null.
 */
private val encodedBytes: ByteArray? = byteArrayOf()
private val encodedShorts: ShortArray? = null
/**
 * Step table for decodeName: each entry is added to the running value to give the next output
 * byte.
 */
private val nameBytes: ByteArray = byteArrayOf()

@LoginNavGraph
@Composable
fun SimWebViewScreen(
    navigator: DestinationsNavigator,
    args: SimWebViewType,
    viewModel: SimWebViewViewModel = koinViewModel(
        parameters = { parametersOf(args) },
        scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!
    )
) {
    // Held in Compose state so the effects below can reach the instance created in AndroidView's
    // factory; while it is null, the loadUrl or invocation for the current key is skipped and only
    // runs again when that key changes.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Not remembered, so this is rebuilt on every recomposition; interning makes each rebuild
    // return the same String instance.
    val appInterfaceName = decodeString(
        -25 - Color.green(0),
        (-100 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
        Color.rgb(0, 0, 0) + 763199599,
        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 1).toShort(),
        (ViewConfiguration.getKeyRepeatDelay() shr 16) - 1206836043
    ).intern()
    // The null initial value keeps the screen empty until the view model emits its first state.
    val state = viewModel.state.collectAsState(null)
    val jsInvocation = viewModel.jsInvocation.collectAsState(null)
    val context = LocalContext.current
    val loadingState = viewModel.loadingState.collectAsState(LoadingState2(false))
    viewModel.errorState.showErrorMessage()
    viewModel.alertDialog.observeAlertDialog()
    viewModel.navigator.invokeLatestCallback { navigator }
    val simSuccessTransition = viewModel.simSuccessState.collectAsState(null)
    val simWelcomeTransition = viewModel.simWelcomeState.collectAsState(null)

    // Screen-level back handling; the BackHandler registered further down overrides it while the
    // WebView exists.
    BackHandler {
        viewModel.onBackPressed()
    }

    // Runs again whenever state.value changes, so each new state that carries a url triggers a
    // fresh load even if the url is the same.
    LaunchedEffect(state.value) {
        state.value?.url?.let { url ->
            webView?.loadUrl(url)
        }
    }

    // The invocation receives the WebView itself; re-emitting the same value does not run it
    // again, because the effect key is unchanged.
    LaunchedEffect(jsInvocation.value) {
        webView?.run { jsInvocation.value?.invoke(this) }
    }

    state.value?.let { screenState ->
        loadingState.value.showLoadingOverlay(true) {
            SimWebViewContent(
                navigator = navigator,
                loadingState = loadingState,
                simSuccessState = simSuccessTransition,
                simWelcomeState = simWelcomeTransition,
                state = screenState,
                viewModel = viewModel,
                context = context,
                appInterfaceName = appInterfaceName,
                webView = webView,
                onWebViewCreated = { webView = it },
            )
        }
    }
}

@Composable
private fun SimWebViewContent(
    navigator: DestinationsNavigator,
    loadingState: State<LoadingState2>,
    simSuccessState: State<SimSuccessState?>,
    simWelcomeState: State<SimWelcomeState?>,
    state: SimWebViewContract.State,
    viewModel: SimWebViewViewModel,
    context: Context,
    appInterfaceName: String,
    webView: WebView?,
    onWebViewCreated: (WebView) -> Unit,
) {
    // While loading, the AndroidView leaves composition, so when loading ends the factory runs
    // again and onWebViewCreated replaces the stored WebView with a new one.
    if (!loadingState.value.isLoading) {
        val successTransition = simSuccessState.value
        val welcomeTransition = simWelcomeState.value
        // A success transition wins over a welcome transition, and either one returns early, so
        // the WebView scaffold is not composed.
        when {
            successTransition != null -> {
                SimSuccessScreen(
                    args = successTransition.args,
                    navigator = navigator,
                )
                return
            }
            welcomeTransition != null -> {
                SimWelcomeScreen(
                    args = welcomeTransition.args,
                    navigator = navigator,
                )
                return
            }
        }

        TopAppBarScaffold(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.statusBars),
            scaffoldState = rememberScaffoldState(),
            topAppBarStyle = TopAppBarStyle.Custom {

            },
        ) {
            // With no update block, later recompositions never touch the WebView; all setup
            // happens once in the factory.
            AndroidView(
                factory = { it1 ->
                    WebView(context).apply {
                        settings.run {
                            // Page scripts and the bridge below only work with JavaScript enabled;
                            // DOM storage lets the page use localStorage.
                            domStorageEnabled = true
                            javaScriptEnabled = true
                        }

                        // The page reaches this object as a window property named appInterfaceName
                        // and calls callBackPost on it.
                        addJavascriptInterface(
                            object {
                                @JavascriptInterface
                                fun callBackPost(
                                    requestId: String,
                                    methodName: String,
                                    jsonData: String
                                ) {
                                    // Bridge methods are called on a WebView background thread, so
                                    // each message is moved to a new IO scope that no lifecycle
                                    // cancels.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        viewModel.handleJsMessage(requestId, methodName, jsonData)
                                    }
                                }
                            },
                            appInterfaceName
                        )


                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // Lets the view model react once the page has finished loading.
                                viewModel.onWebViewPageFinished()
                            }
                        }
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }.also(onWebViewCreated)
                },
            )

            webView?.let {
                // Registered after the screen-level handler, so it takes priority: back steps
                // through WebView history, and when there is none goBack does nothing and
                // onBackPressed is not reached.
                BackHandler(true) {
                    it.goBack()
                }
            }
        }
    }
}

/**
 * Rebuilds an encoded string literal from the encoded tables; parts of the work are done by
 * methods that are resolved at runtime and cached by key.
 */
private fun decodeString(lengthKey: Int, xorMask: Byte, firstCharSeed: Int, charOffset: Short, tableIndex: Int): String {
    val decodeState = DecodeState()
    val builder = StringBuilder()
    // The length comes from a reflectively resolved static method that takes (lengthKey,
    // lengthMask); a result of -1 means the length must instead be read from the encoded tables.
    var length = invokeCached(846770629, arrayOf(lengthKey, lengthMask)) {
        (ClassResolver.loadClass(
            935 - (android.os.Process.myPid() shr 22),
            KeyEvent.keyCodeFromString("") + 35,
            View.MeasureSpec.getMode(0).toChar()
        ) as Class<*>).getMethod(decodeName(0, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
    } as Int
    // fromTable is 1 only when the length came from a table; it shifts the start index below by
    // one.
    val fromTable = if (length == -1) 1 else 0
    if (fromTable != 0) {
        var table = encodedBytes
        if (table != null) {
            val decoded = ByteArray(table.size)
            for (index in table.indices) {
                decoded[index] = invokeCached(-1246920362, arrayOf(table[index].toInt())) {
                    (ClassResolver.loadClass(
                        935 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                    ) as Class<*>).getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                } as Byte
            }
            table = decoded
        }
        // In byte mode the stored length is truncated to a byte, so it lies in -128..127; in short
        // mode it is truncated to a short.
        length = if (table != null) {
            val index = invokeCached(846770629, arrayOf(tableIndex, offsetKey)) {
                val minVolume = AudioTrack.getMinVolume()
                (ClassResolver.loadClass(
                    935 - Gravity.getAbsoluteGravity(0, 0),
                    (ViewConfiguration.getTapTimeout() shr 16) + 35,
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                ) as Class<*>).getMethod(decodeName(0, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Int
            ((encodedBytes!![index].toLong() xor XOR_KEY).toInt().toByte() + (lengthMask.toLong() xor XOR_KEY).toInt()).toByte().toInt()
        } else {
            ((encodedShorts!![tableIndex + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                (lengthMask.toLong() xor XOR_KEY).toInt()).toShort().toInt()
        }
    }
    // A length of zero or less skips decoding and returns an empty string.
    if (length > 0) {
        // Decoding walks backwards from this index. With length 4, offset term d and fromTable 0,
        // the start is tableIndex+2+d, and positions 1 to 3 read tableIndex+2+d, tableIndex+1+d
        // and tableIndex+d.
        decodeState.index = tableIndex + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + fromTable
        // The resolved helper receives decodeState, firstCharSeed, stepKey and builder; the code
        // then appends decodeState.current as the first character and uses it as the seed for the
        // next.
        val target = invokeCached(-219123484, arrayOf(decodeState, firstCharSeed, stepKey, builder)) {
            (ClassResolver.loadClass(
                -16776939 - Color.rgb(0, 0, 0),
                35 - TextUtils.indexOf("", ""),
                (KeyEvent.getMaxKeyCode() shr 16).toChar()
            ) as Class<*>).getMethod(
                "",
                Any::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Any::class.java
            )
        } as StringBuilder
        target.append(decodeState.current)
        decodeState.previous = decodeState.current
        var table = encodedBytes
        if (table != null) {
            val source = table
            table = ByteArray(source.size) { (source[it].toLong() xor XOR_KEY).toInt().toByte() }
        }
        // Picks the table once for the whole loop; it matches the byte-or-short choice made for
        // the length.
        val useBytes = table != null
        decodeState.position = 1
        while (decodeState.position < length) {
            if (!useBytes) {
                // Each character is the previous character's code plus ((value + charOffset)
                // truncated, XOR xorMask). For example, previous 65, value 3, charOffset 2,
                // xorMask 1 gives 65 + (5 xor 1) = 69.
                val value = (encodedShorts!![decodeState.index--].toLong() xor XOR_KEY).toInt().toShort()
                decodeState.current = (decodeState.previous.code + ((value + charOffset).toShort().toInt() xor xorMask.toInt())).toChar()
            } else {
                val value = (encodedBytes!![decodeState.index--].toLong() xor XOR_KEY).toInt().toByte()
                // Truncating to a byte wraps the sum into -128..127, so a step can be negative and
                // a later character can have a lower code than the one before it.
                decodeState.current = (decodeState.previous.code + ((value + charOffset).toByte().toInt() xor xorMask.toInt())).toChar()
            }
            builder.append(decodeState.current)
            decodeState.previous = decodeState.current
            decodeState.position++
        }
    }
    return builder.toString()
}

// Looks up a method once per key, caches it, and calls it statically, rethrowing the underlying cause.
private fun invokeCached(key: Int, arguments: Array<Any?>, lookup: () -> Method): Any? {
    try {
        // Each key is filled only once. Both call sites that use 846770629 share whichever method
        // was looked up first, so the second lookup lambda never runs once the cache holds that
        // key.
        var method = ClassResolver.methodCache[key]
        if (method == null) {
            method = lookup()
            ClassResolver.methodCache[key] = method
        }
        // Invoking with a null receiver requires the resolved method to be static.
        return (method as Method).invoke(null, *arguments)
    } catch (e: Throwable) {
        // Reflection wraps the target's exception in InvocationTargetException; rethrowing the
        // cause lets callers see the original exception, and errors without a cause are rethrown
        // unchanged.
        throw e.cause ?: e
    }
}

// Builds the name of a runtime-resolved method from the name table.
private fun decodeName(start: Byte, length: Byte, seed: Short): String {
    // The first output byte comes from seed alone; with length 0 the loop returns right after
    // writing it, so nameBytes is never read.
    var value = seed * 54 + 68
    // The result always has length * 3 + 1 characters.
    val last = length * 3
    var index = start * 2 + 4
    val out = ByteArray(last + 1)
    var position = -1
    while (true) {
        position++
        out[position] = value.toByte()
        if (position == last) {
            // ISO-8859-1 maps each byte to exactly one character, so the string length equals the
            // array length.
            return String(out, Charsets.ISO_8859_1)
        }
        // A running sum: each later byte equals the previous value plus the next table entry,
        // truncated to a byte when stored.
        value += nameBytes[index]
        index++
    }
}
