/*
 * Sends authorization probe requests and reads probe details back out of authorization responses.
 * Each request method asks createRequest for a ProbeRequestBuilder and adds one or more
 * ProbeWrapper entries, each holding a ProbeData built from a reference number and sometimes an
 * id. It then sets a value produced by decrypt, logs the built request, and passes the result of
 * encryptToBundle to authorize or reauthorize on store.additionalAuthorizationService, together
 * with a String that AccountManager.dispatch derives from cipherHelper. The companion's decrypt
 * rebuilds strings one character at a time through reflectively resolved methods, which are cached
 * in ClassResolver.methodCache. Its helper methodName assembles those method names from
 * NAME_TABLE.
 */
package com.pelvinex.android.vdca.app.authprobe

import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.common.rest.model.common.ProbeData
import com.pelvinex.android.common.rest.model.common.ProbeWrapper
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.feeLayout
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.probe.ProbeRequestBuilder
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * The secondary constructor hands serviceLocator and appIdentity to the CardRepository superclass
 * and keeps accountManager for later request signing calls.
 */
open class AuthProbeService : CardRepository, CardDataManager {
    @JvmField
    var cipherHelper: AccountManager

    /**
     * javax.inject supplies all three dependencies when the service is built by the injection
     * graph.
     */
    @Inject
    constructor(
        serviceLocator: ServiceLocator,
        appIdentity: AppIdentity,
        accountManager: AccountManager
    ) : super(serviceLocator, appIdentity) {
        cipherHelper = accountManager
    }

    override fun fetchCardsByPage(
        page: Int,
        request: CheckType,
        value: String,
        feeLayout: feeLayout
    ): LiveData<Resource<AuthResponse>> {
        // Builds a request with no contact and a single probe whose ProbeData carries only the
        // page as its reference.
        val authenticate = createRequest()
        val wrapperBuilder = ProbeWrapper.Builder()
        wrapperBuilder.withProbeData(buildRequest(page, request))
        authenticate.addProbe(wrapperBuilder.build())
            .withValue(decrypt("", -MotionEvent.axisFromString("")).intern())
        ConsoleLogger.logInfo(TAG, "sendAuthorizationProbeData :: " + authenticate.build())
        // The non-null assertion below throws NullPointerException if encryptToBundle returns
        // null, so nothing reaches the service in that case.
        val event = encryptToBundle(authenticate.build())

        // The dispatch result is cast to String, so any other return type fails with
        // ClassCastException before authorize is called.
        val response = store.additionalAuthorizationService.authorize(
            AccountManager.dispatch(arrayOfNulls<Any>(1).apply { this[0] = cipherHelper }, -764453401, 764453409, System.identityHashCode(cipherHelper)) as String, event!!, value
        )
        return response
    }

    override fun sendAuthorizationProbeDataWithContact(
        contact: Contact?,
        page: Int,
        request: CheckType,
        value: String,
        feeLayout: feeLayout
    ): LiveData<Resource<AuthResponse>> {
        // The only difference from fetchCardsByPage is that contact reaches createRequest and from
        // there ProbeRequestBuilder.withType.
        val authenticate = createRequest(contact)
        val wrapperBuilder = ProbeWrapper.Builder()
        wrapperBuilder.withProbeData(buildRequest(page, request))
        authenticate.addProbe(wrapperBuilder.build())
            .withValue(decrypt("", -TextUtils.lastIndexOf("", '0')).intern())
        ConsoleLogger.logInfo(
            TAG,
            "sendAuthorizationProbeDataWithContact :: " + authenticate.build()
        )
        val event = encryptToBundle(authenticate.build())

        val response = store.additionalAuthorizationService.authorize(
            AccountManager.dispatch(arrayOfNulls<Any>(1).apply { this[0] = cipherHelper }, -764453401, 764453409, System.identityHashCode(cipherHelper)) as String,
            event!!, value)
        return response
    }

    override fun verifyAuthorizationProbeData(
        page: Int,
        value: String,
        request: CheckType,
        code: String,
        feeLayout: feeLayout
    ): LiveData<Resource<AuthResponse>> {
        val authenticate = createRequest()
        val wrapperBuilder = ProbeWrapper.Builder()
        // The probe here carries value as its id next to the page reference, and the call below
        // uses reauthorize with code instead of authorize.
        wrapperBuilder.withProbeData(buildRequestWithCode(page, value, request))
        authenticate.addProbe(wrapperBuilder.build())
            .withValue(decrypt("", View.resolveSize(0, 0) + 1).intern())

        ConsoleLogger.logInfo(TAG, "verifyAuthorizationProbeData :: " + authenticate.build())
        val event = encryptToBundle(authenticate.build())

        val response = store.additionalAuthorizationService
            .reauthorize(AccountManager.dispatch(arrayOfNulls<Any>(1).apply { this[0] = cipherHelper }, -764453401, 764453409, System.identityHashCode(cipherHelper)) as String, event!!, code)
        return response
    }

    override fun verifyAuthorizationProbes(
        page: IntArray, request: CheckType,
        info: String
    ): LiveData<Resource<AuthResponse>> {
        val authenticate = createRequest()
        // One builder is reused for every probe id
        val wrapperBuilder = ProbeWrapper.Builder()
        // Each id adds one probe in array order, so ids 3 and 7 give a request with two probes. An
        // empty array still sends a request, just with no probes.
        for (id in page) {
            wrapperBuilder.withProbeData(buildRequest(id, request))
            authenticate.addProbe(wrapperBuilder.build())
        }
        // The value is set once, after every probe has been added, rather than chained onto a
        // single addProbe call.
        authenticate.withValue(decrypt("", 1 - View.MeasureSpec.getMode(0)).intern())

        ConsoleLogger.logInfo(TAG, "verifyAuthorizationProbeData :: " + authenticate.build())
        val event = encryptToBundle(authenticate.build())

        val response = store.additionalAuthorizationService.reauthorize(
            AccountManager.dispatch(arrayOfNulls<Any>(1).apply { this[0] = cipherHelper }, -764453401, 764453409, System.identityHashCode(cipherHelper)) as String, event!!, info
        )
        return response
    }

    /**
     * Returns whatever ProbeHelper.getFirstCheck finds, including null, after logging it.
     */
    override fun getProbeFromScopedOauthDetails(details: AuthResponse): ProbeInfo? {
        val probe = ProbeHelper.getFirstCheck(details)
        ConsoleLogger.logInfo(TAG, "getProbeFromScopedOauthDetails :: " + probe)
        return probe
    }

    /**
     * Returns null for every response.
     */
    override fun getLandingEventType(details: AuthResponse): LandingEventType? {
        return null
    }

    private fun buildRequestWithCode(
        page: Int,
        value: String,
        request: CheckType
    ): ProbeData {
        // Puts page in the reference slot and value in the id slot of the probe data.
        return ProbeData.Builder()
            .withRef(page)
            .withId(value)
            .build()
    }

    private fun buildRequest(page: Int, request: CheckType): ProbeData {
        return ProbeData.Builder().withRef(page).build()
    }

    /**
     * Open so a subclass can supply its own builder. The default null contact serves the requests
     * that take no contact.
     */
    open fun createRequest(contact: Contact? = null): ProbeRequestBuilder {
        val request = ProbeRequestBuilder()
        request.withType(contact)
        return request

    }

    companion object {
        @JvmField
        var TAG = ""

        private const val KEY = -7373105728557764993L
        private val NAME_TABLE = byteArrayOf()

        /**
         * Decodes an encoded string; each character is transformed by a
         * reflectively resolved helper method.
         */
        private fun decrypt(encoded: String?, seed: Int): String {
            if ("".equals(encoded)) return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The first four characters of the permuted array act as a prefix: the loop starts
            // after them, and the returned string leaves them out.
            val decoded = CharPermuter.permute(KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            permuter.position = 4
            while (permuter.position < decoded.size) {
                // The offset counts from the first character after the prefix, so position 4 gets
                // offset 0 and position 9 gets offset 5.
                permuter.offset = permuter.position - 4
                val index = permuter.position
                // Each character is mixed with one prefix character chosen by position modulo 4;
                // for example, position 6 uses index 2.
                val mixed = (decoded[permuter.position].code xor decoded[permuter.position % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = KEY
                val decodedChar: Char
                try {
                    // The method is resolved only on a cache miss, and every later character and
                    // call reuses the cached Method.
                    var method = ClassResolver.methodCache[-1580678376]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // The result of resolve is cast to Class, so a non-Class result throws
                        // ClassCastException.
                        val target = ClassResolver.resolve(
                            797 - scrollFriction.compareTo(0.0f),
                            35 - TextUtils.getCapsMode("", 0, 0),
                            (ExpandableListView.getPackedPositionChild(0L) + 13332).toChar()
                        ) as Class<*>
                        method = target.getMethod(
                            methodName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[-1580678376] = method
                    }
                    // A null receiver means a static method is invoked with three long arguments,
                    // and its boxed result is unboxed as Char.
                    decodedChar = (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the InvocationTargetException added by
                    // reflection, so callers see the invoked method's own exception.
                    throw e.cause ?: e
                }
                // Writing the result back does not affect later mixing, because those steps only
                // read indices 0 to 3, which the loop never overwrites.
                decoded[index] = decodedChar
                // The loop body never increments position itself. The loop ends only if this
                // second invoked method, which receives the permuter as both arguments, updates
                // the permuter.
                try {
                    var method = ClassResolver.methodCache[-158238883]
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val target = ClassResolver.resolve(
                            1785 - elapsedRealtime.compareTo(0L),
                            36 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (currentThreadTimeMillis.compareTo(-1L) - 1).toChar()
                        ) as Class<*>
                        // Looked up with two Object parameters, so the permuter is passed through
                        // untyped.
                        method = target.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Needs at least four decoded characters, or the negative length makes this
            // constructor throw.
            return String(decoded, 4, decoded.size - 4)
        }

        /** Builds a reflective method name from the byte table. */
        private fun methodName(length: Int, start: Int, step: Int): String {
            // The first byte is start plus 115, and each later byte adds the next NAME_TABLE entry
            // to the previous byte. With length 0 the size is 1, so the loop returns after one
            // byte and never reads the table.
            var tableIndex = 3 - step * 3
            var value = start + 115
            val size = length * 2 + 1
            val bytes = ByteArray(size)
            var position = 0
            while (true) {
                val next = position + 1
                // The running sum is an Int, and toByte keeps only its low eight bits.
                bytes[position] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 turns each byte into exactly one character with the same low
                    // value.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Incremented before the read, so with step 0 the first table entry used is index
                // 4.
                tableIndex++
                value = NAME_TABLE[tableIndex] + value
                position = next
            }
        }
    }

}
