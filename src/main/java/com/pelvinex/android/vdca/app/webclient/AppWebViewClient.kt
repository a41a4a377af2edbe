/*
 * Decides how a WebView navigation is handled: the standard callbacks defer to WebViewClient, and
 * launchExternalUrl chooses between loading a URL in the WebView and handing it to another app
 * through an Intent. Comparison strings, such as a host fragment, markers, an Intent action, a URL
 * prefix and a package name, are built at run time by decodeString in the companion object.
 * decodeString calls helper methods found through ReflectionCache, and unpackString supplies those
 * methods' names from encodedData. All mutable state is in companion fields, so every instance of
 * the client reads and advances the same counters.
 */
package com.pelvinex.android.vdca.app.webclient

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioTrack
import android.net.Uri
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vmcp.VMCPApplication
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

/**
 * Open so that screens can subclass it; a subclass inherits launchExternalUrl and the counter
 * updates in each callback.
 */
open class AppWebViewClient : WebViewClient() {

    /**
     * The result always comes from the base class; the counters only move. Starting from counterC
     * 0, counterD becomes 21 and counterC becomes (21 + 35) % 128 = 56.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val next = counterC + 21
        counterD = next % 128
        val shouldOverride = super.shouldOverrideUrlLoading(view, request)
        val after = counterD + 35
        counterC = after % 128
        return shouldOverride
    }

    /**
     * counterC is derived from counterD before the base call, so a later callback's parity depends
     * on the order in which callbacks ran.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        val next = counterD + 29
        counterC = next % 128
        super.onReceivedError(view, request, error)
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        val next = counterC + 35
        counterD = next % 128
        super.onPageStarted(view, url, favicon)
        val after = counterC + 1
        counterD = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Reads counterC after super returns and stores the new value in counterD, as onPageStarted
     * does.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        val next = counterD + 57
        counterC = next % 128
        super.onPageFinished(view, url)
        val after = counterC + 91
        counterD = after % 128
        if (after % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Returns true only when url is non-empty, contains the decoded host fragment and does not
     * contain the decoded marker; only then is the URL logged and loaded into the same view. Any
     * other case returns false and leaves the view untouched.
     */
    private fun loadInWebView(view: WebView, url: String): Boolean {
        val sequence: CharSequence = url
        if (!TextUtils.isEmpty(sequence)) {
            val hostSeed = 22853 - TextUtils.getTrimmedLength("")
            val hostOut = arrayOfNulls<Any>(1)
            decodeString("", hostSeed, hostOut)
            if (sequence.contains((hostOut[0] as String).intern())) {
                val next = counterC + 117
                counterD = next % 128
                // Parity only selects how the marker seed is computed and which lastIndexOf
                // overload is used.
                if (next % 2 == 0) {
                    val minVolume = AudioTrack.getMinVolume()
                    val markerSeed = 24680 / (if (minVolume > 1.0f) 1 else if (minVolume == 1.0f) 0 else -1)
                    val markerOut = arrayOfNulls<Any>(1)
                    decodeString("", markerSeed, markerOut)
                    // A backward search starting at index 0 can match only at the very start of
                    // the URL, so here the marker is rejected only as a prefix.
                    if (sequence.lastIndexOf((markerOut[0] as String).intern(), 0, false) != -1) {
                        return false
                    }
                } else {
                    val minVolume = AudioTrack.getMinVolume()
                    val markerSeed = 31567 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                    val markerOut = arrayOfNulls<Any>(1)
                    decodeString("", markerSeed, markerOut)
                    // Without a start index the whole URL is searched, so the marker is rejected
                    // wherever it appears.
                    if (sequence.lastIndexOf((markerOut[0] as String).intern()) != -1) {
                        return false
                    }
                }
                val target = "" + url
                HttpLogger.log("" + target)
                view.loadUrl(target)
                val after = counterD + 77
                counterC = after % 128
                return true
            }
        }
        return false
    }

    /**
     * Resolves the intent with the application's package manager and accepts it only if an
     * activity handles it and that activity's package name equals the decoded package name. If
     * nothing resolves, it returns false.
     */
    private fun resolvesToExpectedPackage(intent: Intent): Boolean {
        val next = counterC + 83
        counterD = next % 128
        val resolveActivity: ComponentName? = intent.resolveActivity(
            VMCPApplication.getAppContext().packageManager
        )
        if (resolveActivity != null) {
            val after = counterD + 11
            counterC = after % 128
            // Both branches make the same comparison; only the arithmetic that feeds the seed
            // differs.
            if (after % 2 != 0) {
                val packageSeed = 37507 / KeyEvent.getDeadChar(1, 0)
                val packageOut = arrayOfNulls<Any>(1)
                decodeString("", packageSeed, packageOut)
                if ((packageOut[0] as String).intern() != resolveActivity.packageName) {
                    return false
                }
            } else {
                val packageSeed = KeyEvent.getDeadChar(0, 0) + 37507
                val packageOut = arrayOfNulls<Any>(1)
                decodeString("", packageSeed, packageOut)
                if ((packageOut[0] as String).intern() != resolveActivity.packageName) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Builds the Intent from a decoded action and the parsed URL before any check, so the same
     * Intent is used for both the resolve check and the launch.
     */
    fun launchExternalUrl(view: WebView, url: String, activity: Activity): Boolean {
        HttpLogger.log("" + url)
        val actionSeed = 50527 - (android.os.Process.myPid() shr 22)
        val actionOut = arrayOfNulls<Any>(1)
        decodeString("", actionSeed, actionOut)
        val intent = Intent((actionOut[0] as String).intern(), Uri.parse(url))
        val skipResolveCheck: Boolean
        // loadInWebView runs first and may already load the URL into the view. Even when it
        // returns true, execution continues: the resolve check still runs, and the activity is
        // still started if the check passes.
        if (!loadInWebView(view, url)) {
            val prefixSeed = 33311 - KeyEvent.getDeadChar(0, 0)
            val prefixOut = arrayOfNulls<Any>(1)
            decodeString("", prefixSeed, prefixOut)
            // A URL that starts with the decoded prefix always goes through the resolve check. For
            // any other URL the check is skipped when (counterD + 67) is even; for example,
            // counterD 21 gives 88, so the check is skipped.
            if (!url.startsWith((prefixOut[0] as String).intern())) {
                val next = counterD + 67
                counterC = next % 128
                skipResolveCheck = next % 2 == 0
            } else {
                skipResolveCheck = false
            }
        } else {
            skipResolveCheck = false
        }
        if (!skipResolveCheck) {
            val next = counterC + 65
            counterD = next % 128
            // Returns false without starting anything when the intent resolves to no activity or
            // to another package.
            if (!resolvesToExpectedPackage(intent)) {
                return false
            }
        }
        activity.startActivity(intent)
        return true
    }


    /**
     * Every field here is static and shared by all clients.
     */
    companion object {
        /**
         * Byte source read by unpackString; initEncodedData assigns it during companion
         * initialization.
         */
        private var encodedData: ByteArray? = null

        private var encodedKey = 0

        // Counters that steer the branches in the string decoder
        private var stateCounterA = 0

        private var stateCounterB = 1

        // Counters that steer the branches in the client callbacks
        private var counterC = 0

        private var counterD = 1

        /**
         * Combined with a fixed constant to mask each value produced in decodeString's first pass.
         */
        private var xorKey = 0L

        /**
         * Called from init before the counters and xorKey are assigned.
         */
        private fun initEncodedData() {
            encodedData = byteArrayOf()
            encodedKey = 112 + 112
        }

        // Builds a reflective method name from encodedData and stores it in out[0]
        private fun unpackString(lengthSeed: Byte, offsetSeed: Byte, valueSeed: Int, out: Array<Any?>) {
            var offset = 4 - offsetSeed * 4
            val last = lengthSeed * 4
            var value = 105 - valueSeed * 3
            val data = encodedData
            val bytes = ByteArray(last + 1)
            var position = -1
            if (data == null) {
                val nextOffset = offset + 1
                value = -offset + last
                offset = nextOffset
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to one char, so the string's length equals last +
                    // 1.
                    out[0] = String(bytes, StandardCharsets.ISO_8859_1)
                    return
                }
                val current = data!![offset]
                offset++
                value = -current + value
            }
        }

        // Decodes an obfuscated string through reflectively loaded helpers and stores it in out[0]
        private fun decodeString(encoded: String, seed: Int, out: Array<Any?>) {
            val start = stateCounterB + 77
            stateCounterA = start % 128
            if (start % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded.toCharArray()
            val decodeState = DecodeState4()
            decodeState.seed = seed
            val length = chars.size
            val mixed = LongArray(length)
            decodeState.index = 0
            try {
                // The loop never increments index itself; it ends only because the reflective
                // advance method moves decodeState.index forward.
                while (decodeState.index < chars.size) {
                    val position = decodeState.index
                    val current = chars[decodeState.index]
                    // Each method is looked up once, through ReflectionCache.loadClass and a name
                    // from unpackString, then cached under a fixed integer key, so later calls
                    // skip the class and method lookup.
                    var mixMethod = ReflectionCache.methodCache.get(-1316029800)
                    if (mixMethod == null) {
                        val classSeed = 312 - Gravity.getAbsoluteGravity(0, 0)
                        val classLength = MotionEvent.axisFromString("") + 35
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val mixClass = ReflectionCache.loadClass(
                            classSeed,
                            classLength,
                            ((if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 27612).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 0, nameOut)
                        mixMethod = mixClass.getMethod(nameOut[0] as String, Int::class.java, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1316029800, mixMethod)
                    }
                    val value = (mixMethod as Method).invoke(null, current.code, decodeState, decodeState) as Long
                    mixed[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                    var advanceMethod = ReflectionCache.methodCache.get(-1786619497)
                    if (advanceMethod == null) {
                        val advanceClass = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (Color.blue(0) + 27146).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 1, nameOut)
                        advanceMethod = advanceClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, decodeState, decodeState)
                }
                val decoded = CharArray(length)
                decodeState.index = 0
                try {
                    while (decodeState.index < chars.size) {
                        // toInt().toChar() keeps only the low 16 bits of each masked value.
                        decoded[decodeState.index] = mixed[decodeState.index].toInt().toChar()
                        var advanceMethod = ReflectionCache.methodCache.get(-1786619497)
                        if (advanceMethod == null) {
                            val advanceClass = ReflectionCache.loadClass(
                                1855 - (android.os.Process.myPid() shr 22),
                                35 - TextUtils.getOffsetAfter("", 0),
                                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            unpackString(0, 0, 1, nameOut)
                            advanceMethod = advanceClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, decodeState, decodeState)
                    }
                } catch (throwable: Throwable) {
                    // Reflection wraps errors thrown by invoked methods, so the cause is rethrown
                    // when it exists, leaving callers with the original exception type.
                    throw throwable.cause ?: throwable
                }
                val result = String(decoded)
                val end = stateCounterB + 81
                stateCounterA = end % 128
                if (end % 2 != 0) {
                    throw NullPointerException()
                }
                // The result is written only after both passes succeed, so out[0] keeps its
                // previous content if anything throws.
                out[0] = result
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }

        /**
         * Runs once, when the companion is first initialized, so the counters start at 0 and 1
         * before any callback or decode uses them.
         */
        init {
            initEncodedData()
            stateCounterA = 0
            stateCounterB = 1 + 0
            counterC = 0
            counterD = 1
            xorKey = -2911631785763963589L
        }
    }
}
