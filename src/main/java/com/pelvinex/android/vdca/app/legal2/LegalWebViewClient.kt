/*
 * A WebViewClient that keeps LegalFragment2's progress bar and WebView visibility in step with
 * page loading, decides whether to issue an extra load for a navigated URL based on two decoded
 * substrings, and refuses pages with SSL errors, showing an error dialog for the main page. Every
 * callback that touches the fragment's views first checks isAdded, so nothing is changed after the
 * fragment leaves its activity. decodeString builds those substrings by offsetting each character,
 * passing it through a reflected helper whose Method is cached in ReflectionCache, then optionally
 * rotating and reversing the result.
 */
package com.pelvinex.android.vdca.app.legal2

import android.graphics.Color
import android.graphics.PointF
import android.net.http.SslError
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Reads the fragment's lateinit views directly, so it must only receive callbacks after
 * LegalFragment2.onCreateView has run.
 */
class LegalWebViewClient
/**
 * Constructor for the web view client.
 *
 * @param legalFragment the fragment this web view client is being used in
 */
internal constructor(private val legalFragment: LegalFragment2) : WebViewClient() {

    // Both overloads route to shouldLoadUrl; this one takes the URL from the request, and the
    // String overload below serves older WebView callers.
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean =
            shouldLoadUrl(webView, request.url.toString())

    override fun shouldOverrideUrlLoading(webView: WebView, url: String) : Boolean =  shouldLoadUrl(webView, url)

    // Always returns false, so the WebView continues the navigation itself. When url contains the
    // first decoded substring but not the second, it also calls loadUrl on the same address.
    private fun shouldLoadUrl(webView: WebView, url: String): Boolean {
        if (legalFragment.isAdded) {
            // The progress bar is shown before any URL checks; onPageFinished or onReceivedError
            // hides it again.
            legalFragment.progressBar.visibility = View.VISIBLE
            if (url.isNotEmpty()) {
                val marker = arrayOfNulls<Any>(1)
                decodeString(176 - MotionEvent.axisFromString(""), 1 - TextUtils.indexOf("", '0', 0), false,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4, "", marker)
                if (url.contains((marker[0] as String).intern())) {
                    val excluded = arrayOfNulls<Any>(1)
                    decodeString(183 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), 26 - Color.red(0),
                            true, View.MeasureSpec.getSize(0) + 48, "", excluded)
                    // A URL containing both substrings returns at once without the extra loadUrl
                    // call.
                    if (url.lastIndexOf((excluded[0] as String).intern()) != -1) {
                        return false
                    }
                    webView.loadUrl("" + url)
                }
            }
        }
        return false
    }

    // Swaps the progress bar for the page once loading ends, only while the fragment is attached.
    override fun onPageFinished(webView: WebView, url: String) {
        if (legalFragment.isAdded) {
            legalFragment.progressBar.visibility = View.GONE
            legalFragment.webView.visibility = View.VISIBLE
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // cancel runs before the isAdded check, so the page is refused even when the fragment has
        // already been detached.
        handler.cancel()

        if (!legalFragment.isAdded) {
            return
        }

        // We only need to handle ssl error if the ssl error is on the main page
        if (!view.originalUrl.isNullOrEmpty()) {
            if (view.originalUrl != error.url) {
                return
            }
        }

        legalFragment.progressBar.visibility = View.GONE
        legalFragment.webView.visibility = View.VISIBLE
        // isAdded was checked above, so the fragment is attached when its context is read here.
        AlertDialog.Builder(legalFragment.context!!)
                .setMessage(R.string.mep_technical_error_message)
                .setPositiveButton(R.string.mep_common_bt_ok, null)
                .show()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Any load error hides the progress bar and reveals the WebView, with no message shown,
        // unlike the SSL case.
        super.onReceivedError(view, request, error)

        if (!legalFragment.isAdded) {
            return
        }

        legalFragment.progressBar.visibility = View.GONE
        legalFragment.webView.visibility = View.VISIBLE
    }

    companion object
    {
        // Byte steps added one by one by methodName when building helper names.
        private val nameData: ByteArray? = byteArrayOf()
        // Passed with every character to the reflected helper in decodeString.
        private const val charKey = -109630810

        /** Decodes an obfuscated string and stores it in `out[0]`. */
        private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, data: String?,
                                 out: Array<Any?>) {
            // Empty data returns "" at once; null data fails at chars!! when length is positive.
            if (data == "") { out[0] = ""; return }
            val chars = data?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars!![state.index]
                // Each character is raised by offset, then replaced by the helper's result for
                // that code and charKey.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = result[position]
                val decoded = try {
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1903 - AndroidCharacter.getMirror('0').code,
                                TextUtils.getCapsMode("", 0, 0) + 35,
                                (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()) as Class<*>
                        val nameSeed: Byte = 1
                        val nameShift = (nameSeed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(nameSeed, nameShift, nameShift.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, encoded.code, charKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded
                // state.index is not incremented in this loop; it relies on the helper that
                // receives state to advance it.
                try {
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1854 - MotionEvent.axisFromString(""),
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (27146 - View.combineMeasuredStates(0, 0)).toChar()) as Class<*>
                        val nameSeed: Byte = 0
                        val nameShift = nameSeed
                        val name = arrayOfNulls<Any>(1)
                        methodName(nameSeed, nameShift, nameShift.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by rotation; length 5 "abcde" with rotation 2 becomes "cdeab". A
            // rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }

            // Reversal runs after the rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        // Same cache id as the first loop, and again the helper is left to move
                        // state.index forward.
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(1855 - compareToZero(PointF.length(0.0f, 0.0f)),
                                    KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                    ((Process.myPid() shr 22) + 27146).toChar()) as Class<*>
                            val nameSeed: Byte = 0
                            val nameShift = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            methodName(nameSeed, nameShift, nameShift.toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }

            out[0] = String(result)
        }

        /** Builds the name of a reflected method used by [decodeString]. */
        private fun methodName(seed: Byte, shift: Byte, count: Int, out: Array<Any?>) {
            // Produces count * 2 + 1 bytes. The first byte is 106 − 2 * seed and each later byte
            // adds data from 4 − 3 * shift onward; count 0 gives one byte and reads no data.
            var value = 106 - seed * 2
            var position = 4 - shift * 3
            val data = nameData
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var index = -1
            if (data == null) {
                position++
                value += last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += data!![position]
                position++
            }
        }
    }
}
