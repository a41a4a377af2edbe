/*
 * Backs a web-view screen: loadPage either shows a given URL at once or, on refresh, fetches a
 * token-and-payload pair from the repository, encodes it into URL parameters and then switches to
 * loading by URL. Results reach the screen only through LiveData: content or a URL to load, an
 * encoded URL message, view states, and inline or dialog error text. allowedUrls is filled from
 * loadPage's list and from recordUrl, and validateUrl checks each navigation host against it.
 * forceLoad is shared state that decides whether showContent emits to urlLiveData or
 * contentLiveData, so it must be set before showContent runs. The companion adds a static entry
 * point into reload and string-decoding helpers that look up methods by reflection and cache them.
 */
package com.pelvinex.android.vdca.app.webview

import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.webkit.URLUtil
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.decoding.IndexCursor
import com.pelvinex.android.vdca.app.model6.PanFeatureKey
import com.pelvinex.android.vdca.app.model6.PopPayload
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.resource.Resource.Status.ERROR
import com.pelvinex.android.vdca.app.resource.Resource.Status.SUCCESS
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.transaction2.TransactionViewModel
import com.pelvinex.android.vdca.app.webclient.UrlHelper
import com.pelvinex.android.vdca.app.webview.CustomFeatureViewState.HIDE_LOADING
import com.pelvinex.android.vdca.app.webview.CustomFeatureViewState.HIDE_VIEW_ERROR
import com.pelvinex.android.vdca.app.webview.CustomFeatureViewState.NOT_FIRST_TIME_LOAD
import com.pelvinex.android.vdca.app.webview.CustomFeatureViewState.SHOW_WEB_VIEW
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.net.URISyntaxException
import javax.inject.Inject

class WebViewModel @Inject constructor(
    private val stringProvider: ResourceHelper
) : GsmErrorViewModel() {

    /**
     * Field-injected after construction; loadPage reads it only on the refresh path, so a
     * non-refresh load does not touch it.
     */
    @Inject
    lateinit var repository: TransactionViewModel

    /**
     * Receives the URL that handleResponse builds from the pop token and payload; nothing else in
     * this class writes it.
     */
    private val messageLiveData = MutableLiveData<String>()

    /**
     * Written by showContent only when forceLoad is true.
     */
    private val urlLiveData = MutableLiveData<String>()
    /**
     * A mediator so the repository's payload LiveData can be attached as a source; showContent
     * also writes the URL string here directly when forceLoad is false.
     */
    private val contentLiveData = MediatorLiveData<String>()
    private val viewStateLiveData = MutableLiveData<CustomFeatureViewState>()
    private val errorMessageLiveData = MutableLiveData<String>()
    /**
     * Last URL passed to loadPage; handleResponse and recordUrl read it later, after the payload
     * has arrived.
     */
    private var url: String? = null

    // When true, pages are loaded by URL instead of being posted as content
    private var forceLoad: Boolean = false

    /**
     * Entries checked by validateUrl through UrlHelper.isAllowed; loadPage and recordUrl only ever
     * add to it, so entries persist across later loads on this view model.
     */
    var allowedUrls: MutableSet<String> = HashSet()

    fun getMessageLiveData(): LiveData<String> = messageLiveData

    fun getErrorMessageLiveData(): LiveData<String> = errorMessageLiveData

    fun getViewStateLiveData(): LiveData<CustomFeatureViewState> = viewStateLiveData

    fun getContentLiveData(): LiveData<String> = contentLiveData

    fun getUrlLiveData(): LiveData<String> = urlLiveData

    // urlList is a string Arraylist which has a list of urls to be added to allowed url list
    // if it is not null or empty
    fun loadPage(refresh: Boolean, force: Boolean, url: String?, urlList: ArrayList<String>?, featureGuid: String?, panGuid: String?) {
        // Track the forceLoad boolean.
        forceLoad = force
        this.url = url
        // A null or empty list leaves the allowlist as it is, and the set absorbs duplicates.
        if (urlList != null && urlList.isNotEmpty()) {
            allowedUrls.addAll(urlList)
        }
        // if not refreshing from loading, showing content with the same url
        if (refresh) {
            // Both ids are needed to build the PanFeatureKey; if either is null or empty, no fetch
            // is made and the technical error is shown instead.
            if (TextUtils.isEmpty(featureGuid) || TextUtils.isEmpty(panGuid)) {
                showTechnicalError()
            } else {
                val payloadLiveData = repository.fetchPopPayload(PanFeatureKey(panGuid, featureGuid))
                // Each emission of the fetch result is routed to handleResponse, and the mediator
                // forwards emissions only while contentLiveData has an active observer.
                contentLiveData.addSource(payloadLiveData) { result -> handleResponse(result) }
            }
        } else {
            // Not refreshing: the given url is shown right away, using whatever force value was
            // passed in.
            showContent(url)
        }
    }

    private fun handleResponse(result: Resource<PopPayload>) {
        // Only SUCCESS and ERROR are acted on; any other status leaves the view unchanged.
        if (result.status == SUCCESS) {
            val data = result.data
            if (data != null) {
                val popToken = data.popToken
                val payload = data.payload
                // Both values must be non-empty; a success with either of them missing is treated
                // like a failure.
                if (!TextUtils.isEmpty(popToken) && !TextUtils.isEmpty(payload)) {
                    val urlWithParams = UrlHelper.encodeParams(popToken, payload)
                    requestUrl(urlWithParams)
                    // Set after requestUrl but before showContent. showContent reads this flag, so
                    // it records the host of url and emits to urlLiveData instead of
                    // contentLiveData, whatever force value loadPage was given.
                    forceLoad = true
                    showContent(url)
                } else {
                    showTechnicalError()
                }
            } else {
                showTechnicalError()
            }
        } else if (result.status == ERROR) {
            // Loading is hidden before the error is handed to the base class.
            viewStateLiveData.value = HIDE_LOADING
            handleErrorInResponse(result.error)
        }
    }

    private fun showTechnicalError() {
        viewStateLiveData.value = HIDE_LOADING
        errorMessageLiveData.value = stringProvider.getString(R.string.technical_error_message)
    }

    /**
     * Adds the host of the current url to the allowlist, so later validateUrl calls accept
     * navigation within that host. A URISyntaxException is logged and leaves the set unchanged.
     */
    fun recordUrl() {
        try {
            allowedUrls.add(UrlHelper.extractHost(url)!!)
        } catch (uriException: URISyntaxException) {
            ConsoleLogger.logWithStack(TAG, decodeString("", intArrayOf(), false).intern(), uriException)
        }
    }

    /**
     * The four cases emit in this order. (true, false): SHOW_WEB_VIEW, HIDE_LOADING,
     * NOT_FIRST_TIME_LOAD. (true, true): HIDE_LOADING, NOT_FIRST_TIME_LOAD, inline error,
     * HIDE_VIEW_ERROR. (false, true): dialog error, HIDE_VIEW_ERROR. (false, false): nothing.
     * setValue dispatches synchronously, so observers see each state in turn, and it must be
     * called on the main thread.
     */
    fun reload(forceReload: Boolean, offlineFlag: Boolean) {
        if (forceReload && !offlineFlag) {
            viewStateLiveData.value = SHOW_WEB_VIEW
        }

        if (forceReload) {
            viewStateLiveData.value = HIDE_LOADING
            viewStateLiveData.value = NOT_FIRST_TIME_LOAD
        }

        if (offlineFlag) {
            if (forceReload) {
                errorMessageLiveData.value = stringProvider.getString(R.string.technical_error_message)
            } else {
                dialogErrorLiveData.value = stringProvider.getString(R.string.technical_error_message)
            }
            viewStateLiveData.value = HIDE_VIEW_ERROR
        }
    }

    private fun requestUrl(url: String) {
        this.messageLiveData.value = url
    }

    /**
     * With forceLoad set, the host is added to the allowlist before the URL is emitted for
     * loading; otherwise loading is hidden and the URL string goes to contentLiveData.
     */
    private fun showContent(url: String?) {
        if (forceLoad) {
            recordUrl()
            urlLiveData.value = url
        } else {
            viewStateLiveData.value = HIDE_LOADING
            contentLiveData.value = url
        }
    }

    /**
     * Returns true when the URL is rejected, after setting a dialog message, and false when it
     * passes. When canDownload is true, it returns false at once and no host check is made.
     */
    fun validateUrl(url: String?, canDownload: Boolean): Boolean {
        if (canDownload) {
            return false
        }
        return try {
            val host = UrlHelper.extractHost(url)
            if (!UrlHelper.isAllowed(allowedUrls, host)) {
                if (!URLUtil.isHttpUrl(url)) {
                    dialogErrorLiveData.value = stringProvider.getString(R.string.custom_webview_forbidden_url_error)
                } else {
                    dialogErrorLiveData.value = stringProvider.getString(R.string.technical_error_message)
                }
                return true
            }
            false
        } catch (uriException: URISyntaxException) {
            ConsoleLogger.logWithStack(TAG, decodeString("", intArrayOf(), false).intern(), uriException)
            // A URL whose host cannot be parsed is rejected, with no dialog message set.
            true
        }
    }

    companion object {
        private const val TAG = ""

        /** The custom-feature screen's page-finished report: args = (view model, first load, main-frame error) -> [reload]. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            (args[0] as WebViewModel).reload(args[1] as Boolean, args[2] as Boolean)
            // The three Int arguments are not read, and every call returns null.
            return null
        }

        /**
         * Bytes that decodeName walks; with start 0, the first byte read is at index 4, because
         * position starts at 3 and is incremented before each read.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Source characters for decodeString; each one is passed through a reflected mapping
         * before the slice at offset is taken.
         */
        private val cipherChars: CharArray? = charArrayOf()

        // Decodes a string literal that is kept in encoded form
        private fun decodeString(input: String?, params: IntArray, reverse: Boolean): String {
            if (input == "") return ""
            val bytes = input?.toByteArray(charset(""))
            val cursor = IndexCursor()
            // For any non-empty input, params must hold at least four values, because they are
            // read outside the try block.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            try {
                var source = cipherChars
                if (source != null) {
                    val mapped = CharArray(source.size)
                    var index = 0
                    while (index < source.size) {
                        // Lookups are cached in ClassResolver.methodCache under fixed keys, so
                        // class resolution and getMethod run only on the first miss for each key.
                        var method = ClassResolver.methodCache[-1806255874]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ClassResolver.resolveClass(
                                (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1821,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0, 3), Int::class.java)
                            ClassResolver.methodCache[-1806255874] = method
                        }
                        mapped[index] = (method as Method).invoke(null, source[index].code) as Char
                        index++
                    }
                    source = mapped
                }
                // Copies length chars starting at offset; offset plus length must fit within the
                // mapped source.
                var result = CharArray(length)
                System.arraycopy(source, offset, result, 0, length)
                if (bytes != null) {
                    val decoded = CharArray(length)
                    cursor.index = 0
                    var previous = '\u0000'
                    while (cursor.index < length) {
                        // A flag byte of 1 selects one two-argument method, and any other value
                        // selects the other. Both receive the current char and the previous
                        // decoded char, so each output depends on the one before it. bytes must be
                        // at least length long.
                        if (bytes[cursor.index].toInt() == 1) {
                            val position = cursor.index
                            val current = result[cursor.index]
                            var method = ClassResolver.methodCache[189005489]
                            if (method == null) {
                                val type = ClassResolver.resolveClass(
                                    1386 - ExpandableListView.getPackedPositionGroup(0L),
                                    42 - TextUtils.getCapsMode("", 0, 0),
                                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 28911).toChar()
                                ) as Class<*>
                                method = type.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                                ClassResolver.methodCache[189005489] = method
                            }
                            decoded[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                        } else {
                            val position = cursor.index
                            val current = result[cursor.index]
                            var method = ClassResolver.methodCache[1076509170]
                            if (method == null) {
                                val first = 1385 - TextUtils.lastIndexOf("", '0')
                                val second = 42 - (ViewConfiguration.getScrollBarSize() shr 8)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = ClassResolver.resolveClass(
                                    first,
                                    second,
                                    (28911 - (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1)).toChar()
                                ) as Class<*>
                                method = type.getMethod(decodeName(0, 0, 1), Int::class.java, Int::class.java)
                                ClassResolver.methodCache[1076509170] = method
                            }
                            decoded[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                        // Feeds the char just decoded into the next step.
                        previous = decoded[cursor.index]
                        var method = ClassResolver.methodCache[1378882838]
                        if (method == null) {
                            val first = 1316 - TextUtils.lastIndexOf("", '0')
                            val second = TextUtils.getOffsetAfter("", 0) + 34
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ClassResolver.resolveClass(
                                first,
                                second,
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0, nameBytes!!.size.toByte()), Any::class.java, Any::class.java)
                            ClassResolver.methodCache[1378882838] = method
                        }
                        // Advances the cursor
                        (method as Method).invoke(null, cursor, cursor)
                    }
                    result = decoded
                }
                // Rotates left by rotation. For example, length 5 and rotation 2 give a split of
                // 3: copy[0..2) moves to the tail and copy[2..5) to the front, so abcde becomes
                // cdeab.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                }
                // Reverses after the rotation, so the order of these two steps changes the result.
                if (reverse) {
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        reversed[cursor.index] = result[length - cursor.index - 1]
                        cursor.index++
                    }
                    result = reversed
                }
                // Subtracts the shift from every char; a shift of 3 turns d into a.
                if (shift > 0) {
                    cursor.index = 0
                    while (cursor.index < length) {
                        result[cursor.index] = result[cursor.index] - params[2]
                        cursor.index++
                    }
                }
                return String(result)
            } catch (e: Throwable) {
                // Reflective invoke wraps the failures of the target method, so the cause is
                // rethrown to expose the underlying exception.
                throw e.cause ?: e
            }
        }

        /**
         * Builds halfLength * 2 + 1 bytes: the first is seed + 69, and each later byte adds the
         * next nameBytes entry to the running value, truncated by toByte. With halfLength 0, it
         * returns after the first byte, so nameBytes is never read.
         */
        private fun decodeName(start: Short, halfLength: Byte, seed: Byte): String {
            val source = nameBytes
            val length = halfLength * 2 + 1
            var value = seed + 69
            var position = 3 - start * 3
            val result = ByteArray(length)
            var index = 0
            // When there are no source bytes, the starting value is offset by the output length.
            if (source == null) {
                value += length
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == length) {
                    // Each byte becomes a char with a zero high byte
                    return java.lang.String(result, 0).toString()
                }
                position++
                value += source!![position]
                index = next
            }
        }
    }
}
