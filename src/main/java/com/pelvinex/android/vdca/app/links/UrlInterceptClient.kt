/*
 * Decides, for a URL taken from a WebView, whether to load it in that WebView, start an activity
 * for it through an Intent, or do neither. launchExternalUrl builds an Intent from a decoded
 * action, tries loadInWebView, checks a decoded prefix, and then calls isHandledByThisApp, which
 * compares the resolved activity's package with a decoded name. Every string used in these checks
 * comes from decodeString in the companion. It runs a pairwise grid substitution over a char
 * table, using methods found by reflection and cached in ReflectionCache.methodCache under fixed
 * integer keys. decodeBytes builds those method names from the companion's byte array, so the
 * companion's init must run first, and it does as soon as the companion is first used.
 */
package com.pelvinex.android.vdca.app.links

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import java.lang.reflect.Method

/**
 * WebViewClient that opens links in external apps or loads them in the WebView.
 */
open class UrlInterceptClient : WebViewClient() {

    /**
     * Goes in front of each logged URL; because it is empty, the log lines hold only the URL text.
     */
    private val logPrefix = ""

    /**
     * Uses the platform default, so no routing happens during normal navigation; routing happens
     * only when a caller invokes launchExternalUrl directly.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * This and the two page callbacks below pass straight through to WebViewClient and add no
     * handling.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
    }

    override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
        super.onPageStarted(view, s, bitmap)
    }

    override fun onPageFinished(view: WebView?, s: String?) {
        super.onPageFinished(view, s)
    }

    /**
     * Attempt to launch an activity/app or load a page in this app.
     */
    fun launchExternalUrl(view: WebView, url: String, activity: Activity): Boolean {
        // Logs the URL before any decision, so it is recorded whether or not an activity is later
        // started.
        HttpLogger.log(logPrefix + "" + url)
        // A one-slot array serves as the out parameter that decodeString writes its result into.
        val actionResult = arrayOfNulls<Any>(1)
        // The length argument is computed from a platform call; Color.blue(0) is 0, so the decoded
        // action is 26 chars long.
        decodeString(Color.blue(0) + 26, "",
                (102 - SystemClock.elapsedRealtime().compareTo(0L)).toByte(), actionResult)
        val action = (actionResult[0] as String).intern()
        // The Intent is built before the WebView check because both the prefix branch and
        // isHandledByThisApp use this same Intent.
        val intent = Intent(action, Uri.parse(url))
        var handled = false
        // If loadInWebView has already loaded the page, handled stays false, and only the package
        // check below can still start an activity.
        if (!loadInWebView(view, url)) {
            val prefixResult = arrayOfNulls<Any>(1)
            decodeString(3 - KeyEvent.getModifierMetaStateMask().toByte(), "",
                    (36 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(), prefixResult)
            // A URL that does not start with the decoded prefix is marked handled, which starts
            // the activity without any resolution check.
            if (!url.startsWith((prefixResult[0] as String).intern())) {
                handled = true
            }
        }

        // Returns true only after startActivity has been called. A URL that was already loaded in
        // the WebView can still start an activity here when isHandledByThisApp matches.
        if (handled || isHandledByThisApp(intent)) {
            activity.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Loads the page only when three conditions hold: the URL is non-empty, it contains the
     * decoded marker, and it does not contain the decoded excluded text anywhere, since
     * lastIndexOf returns -1 only when the text is absent.
     */
    private fun loadInWebView(view: WebView, url: String): Boolean {
        if (url.isNotEmpty()) {
            val markerResult = arrayOfNulls<Any>(1)
            decodeString(4 - ((Process.getThreadPriority(0) + 20) shr 6), "",
                    (57 - KeyEvent.getDeadChar(0, 0)).toByte(), markerResult)
            if (url.contains((markerResult[0] as String).intern())) {
                val excludedResult = arrayOfNulls<Any>(1)
                decodeString(AndroidCharacter.getMirror('0').code, "",
                        (49 - Process.getElapsedCpuTime().compareTo(0L)).toByte(), excludedResult)
                if (url.lastIndexOf((excludedResult[0] as String).intern()) == -1) {
                    // Concatenating with an empty string yields text equal to url, so the page
                    // loaded is the one that was passed in.
                    val modifiedUrl = "" + url
                    HttpLogger.log(logPrefix + "" + modifiedUrl)
                    view.loadUrl(modifiedUrl)
                    return true
                }
            }
        }
        // An empty URL, a URL without the marker, or one that contains the excluded text is left
        // for the caller to route.
        return false
    }

    private fun isHandledByThisApp(intent: Intent): Boolean {
        // resolveActivity returns null when no activity matches the Intent. It uses the package
        // manager from InAppContextHolder's context rather than the activity passed to
        // launchExternalUrl.
        val resolveInfo: ComponentName? = intent.resolveActivity(InAppContextHolder.getContext().packageManager)
        if (resolveInfo != null) {
            val packageResult = arrayOfNulls<Any>(1)
            decodeString(TextUtils.getCapsMode("", 0, 0) + 19, "",
                    (Process.getElapsedCpuTime().compareTo(0L) + 13).toByte(), packageResult)
            // Match is by string equality with the resolved component's package, so only an
            // activity in that one package counts.
            if ((packageResult[0] as String).intern() == resolveInfo.packageName) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Source bytes for decodeBytes; its size also seeds the base and start values used to
         * build method names.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * Kept apart from the array size; its low three bits (65 and 7 = 1) become the base in the
         * paired-lookup name decode.
         */
        private var encodedBytesLength: Int = 0

        /**
         * Companion initializers run in textual order, so this runs after encodedBytes is declared
         * and before cachedValues is assigned.
         */
        init {
            initEncodedBytes()
        }

        /**
         * The substitution grid, stored flat; each entry is remapped through a reflected method
         * before use.
         */
        private var cachedValues: CharArray? = charArrayOf()
        /**
         * Sent through the same reflected method as the grid entries to produce gridWidth.
         */
        private var reflectionKey: Char = '\uf4e8'

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedBytesLength = 65
        }

        /**
         * Decodes an obfuscated string of the given length into result[0].
         */
        private fun decodeString(len: Int, input: String?, key: Byte, result: Array<Any?>) {
            // Short-circuits before any reflection or grid work.
            if (input == "") { result[0] = ""; return }
            val inputChars = input?.toCharArray()
            // Shared scratch state: the reflected lookups fill its row and column fields for the
            // current pair, and position drives the pair loop.
            val holder = CipherState()
            // Remapped entries go into a new array and cachedValues is never overwritten, so every
            // call redoes the mapping.
            var alphabet: CharArray? = cachedValues
            if (alphabet != null) {
                val tempArray = CharArray(alphabet.size)
                for (i in alphabet.indices) {
                    tempArray[i] = try {
                        // A cache miss resolves the class and decodes the method name once and
                        // then stores it, so later chars and calls skip the lookup.
                        var reflectedMethod = ReflectionCache.methodCache.get(-1245877677)
                        if (reflectedMethod == null) {
                            val clazz = ReflectionCache.lookupClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 935,
                                    35 - TextUtils.indexOf("", "", 0, 0),
                                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                            val base = encodedBytes!!.size.toByte()
                            val start = (base - 4).toByte()
                            val nameResult = arrayOfNulls<Any>(1)
                            decodeBytes(base.toShort(), start, start.toInt(), nameResult)
                            reflectedMethod = clazz.getMethod(nameResult[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, reflectedMethod)
                        }
                        (reflectedMethod as Method).invoke(null, alphabet[i].code) as Char
                    } catch (exception: Throwable) {
                        // Rethrows the underlying cause, so callers see the invoked method's own
                        // exception instead of the reflection wrapper.
                        throw exception.cause ?: exception
                    }
                }
                alphabet = tempArray
            }

            // Its char code is the grid's row length, used in every row * width + column index
            // below.
            val gridWidth = try {
                var reflectedMethod = ReflectionCache.methodCache.get(-1245877677)
                if (reflectedMethod == null) {
                    val clazz = ReflectionCache.lookupClass(
                            934 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            KeyEvent.getModifierMetaStateMask().toByte() + 36,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
                    val base = encodedBytes!!.size.toByte()
                    val start = (base - 4).toByte()
                    val nameResult = arrayOfNulls<Any>(1)
                    decodeBytes(base.toShort(), start, start.toInt(), nameResult)
                    reflectedMethod = clazz.getMethod(nameResult[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, reflectedMethod)
                }
                (reflectedMethod as Method).invoke(null, reflectionKey.code) as Char
            } catch (exception: Throwable) {
                throw exception.cause ?: exception
            }

            // For an odd len, the last char has no partner and is shifted alone by key. For
            // example, len 5 gives adjustedLen 4, so pairs (0,1) and (2,3) are handled in the loop
            // and index 4 on its own.
            val outputChars = CharArray(len)
            val adjustedLen: Int
            if (len % 2 != 0) {
                adjustedLen = len - 1
                outputChars[adjustedLen] = (inputChars!![adjustedLen].code - key).toChar()
            } else {
                adjustedLen = len
            }

            // A len of 0 or 1 has no pairs, so the loop is skipped.
            if (adjustedLen > 1) {
                holder.position = 0
                while (holder.position < adjustedLen) {
                    holder.firstChar = inputChars!![holder.position]
                    holder.secondChar = inputChars[holder.position + 1]
                    // Two identical chars cannot be placed as a pair in the grid, so each is only
                    // shifted back by key.
                    if (holder.firstChar == holder.secondChar) {
                        outputChars[holder.position] = (holder.firstChar.code - key).toChar()
                        outputChars[holder.position + 1] = (holder.secondChar.code - key).toChar()
                    } else {
                        // The reflected call receives the holder and the width and sets the pair's
                        // rows and columns; its return value, compared with secondColumn, decides
                        // which case applies.
                        val firstLookup = try {
                            var reflectedMethod = ReflectionCache.methodCache.get(811414467)
                            if (reflectedMethod == null) {
                                val clazz = ReflectionCache.lookupClass(
                                        449 - (Process.myPid() shr 22),
                                        (ViewConfiguration.getLongPressTimeout() shr 16) + 42,
                                        (TextUtils.lastIndexOf("", '0', 0, 0) + 21037).toChar()) as Class<*>
                                val base = (encodedBytesLength and 7).toByte()
                                val start = (base - 1).toByte()
                                val nameResult = arrayOfNulls<Any>(1)
                                decodeBytes(base.toShort(), start, start.toInt(), nameResult)
                                reflectedMethod = clazz.getMethod(nameResult[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java)
                                ReflectionCache.methodCache.put(811414467, reflectedMethod)
                            }
                            (reflectedMethod as Method).invoke(null,
                                    holder, holder, gridWidth.code,
                                    holder, holder, gridWidth.code,
                                    holder, holder, gridWidth.code,
                                    holder, holder, gridWidth.code,
                                    holder) as Int
                        } catch (exception: Throwable) {
                            throw exception.cause ?: exception
                        }

                        if (firstLookup == holder.secondColumn) {
                            val secondLookup = try {
                                var reflectedMethod = ReflectionCache.methodCache.get(-2055731456)
                                if (reflectedMethod == null) {
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val clazz = ReflectionCache.lookupClass(
                                            1535 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                            TextUtils.getOffsetBefore("", 0) + 35,
                                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()) as Class<*>
                                    val base: Byte = 0
                                    val start: Byte = base
                                    val nameResult = arrayOfNulls<Any>(1)
                                    decodeBytes(base.toShort(), start, start.toInt(), nameResult)
                                    reflectedMethod = clazz.getMethod(nameResult[0] as String,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache.put(-2055731456, reflectedMethod)
                                }
                                (reflectedMethod as Method).invoke(null,
                                        holder, holder, gridWidth.code, gridWidth.code,
                                        holder, holder, gridWidth.code, gridWidth.code,
                                        holder, gridWidth.code, holder) as Int
                            } catch (exception: Throwable) {
                                throw exception.cause ?: exception
                            }
                            // Converts a row and column to a flat index: width 5, row 2, column 3
                            // gives 13.
                            val secondIndex = holder.secondRow * gridWidth.code + holder.secondColumn
                            outputChars[holder.position] = alphabet!![secondLookup]
                            outputChars[holder.position + 1] = alphabet[secondIndex]
                        } else if (holder.firstRow == holder.secondRow) {
                            // Same row: step both columns back by one
                            holder.firstColumn = (holder.firstColumn + gridWidth.code - 1) % gridWidth.code
                            // Adding width - 1 before the modulo wraps instead of going negative:
                            // column 0 with width 5 gives (0 + 4) % 5 = 4.
                            holder.secondColumn = (holder.secondColumn + gridWidth.code - 1) % gridWidth.code
                            val firstIndex = holder.firstRow * gridWidth.code + holder.firstColumn
                            val secondIndex = holder.secondRow * gridWidth.code + holder.secondColumn
                            outputChars[holder.position] = alphabet!![firstIndex]
                            outputChars[holder.position + 1] = alphabet[secondIndex]
                        } else {
                            // Rectangle: swap the columns
                            val firstIndex = holder.firstRow * gridWidth.code + holder.secondColumn
                            // Each char keeps its own row and takes the other's column: (row 1,
                            // col 0) and (row 3, col 2) become indices 1*w+2 and 3*w+0.
                            val secondIndex = holder.secondRow * gridWidth.code + holder.firstColumn
                            outputChars[holder.position] = alphabet!![firstIndex]
                            outputChars[holder.position + 1] = alphabet[secondIndex]
                        }
                    }
                    // Advances past both chars of the pair, so the loop ends exactly at
                    // adjustedLen.
                    holder.position += 2
                }
            }

            // Every char, including an odd trailing one, is XORed with the same constant after
            // substitution.
            for (i in 0 until len) {
                outputChars[i] = (outputChars[i].code xor 0x359a).toChar()
            }
            result[0] = String(outputChars)
        }

        /**
         * Decodes a method name from encodedBytes into result[0].
         */
        private fun decodeBytes(base: Short, start: Byte, count: Int, result: Array<Any?>) {
            // Starts from 111 - 2*base and builds 1 - 2*count bytes. count must be 0 or less for
            // that size to be positive; count 0 yields a single byte.
            var value = 111 - base * 2
            val size = 1 - count * 2
            val bytes = encodedBytes
            // The read index begins at 3 - 4*start and is incremented before each read, so the
            // first byte read is at that value plus one.
            var index = 3 - start * 4
            val output = ByteArray(size)
            var position = 0
            // When encodedBytes is null, the first value is offset by the index; further bytes are
            // read only when more than one byte is needed.
            if (bytes == null) {
                value += index
            }
            while (true) {
                index++
                val next = position + 1
                // toByte keeps the low 8 bits, so the running sum wraps modulo 256.
                output[position] = value.toByte()
                // With size 1 this returns after the first byte without reading encodedBytes.
                if (next == size) {
                    // Each byte becomes one char with a zero high byte
                    result[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                // Each stored byte is a difference added to the previous value, so every output
                // byte depends on all the bytes before it.
                value = bytes!![index] + value
                position = next
            }
        }
    }

}
