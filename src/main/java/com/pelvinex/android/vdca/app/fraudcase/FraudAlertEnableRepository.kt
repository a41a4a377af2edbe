/*
 * Sends a fraud-alert registration request and returns the typed result. enableFraudAlerts builds
 * the request path, gets a header name and a signing argument from decode, signs the path,
 * encrypts the payload, posts it through dataProvider.executeForm and maps the reply with
 * mapResult. decode fills a one-slot output array from charTable, calling three static methods
 * that it finds by reflection, caches in ReflectionCache and names through memberName, which reads
 * nameTable. The companion's tables and seeds are mutable state shared by every instance and every
 * call.
 */
package com.pelvinex.android.vdca.app.fraudcase

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsServiceRequest
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class FraudAlertEnableRepository(serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration) {

    /**
     * The path has the form "/" + servicePath + "/apps/" + appId + "/fraudAlert/enable", and the
     * same string is used for the URL and for signPayload, so the two cannot differ.
     */
    suspend fun enableFraudAlerts(payload: VFARegisterForFraudAlertsServiceRequest): ApiResult<VFARegisterForFraudAlertsResponse> {
        val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/fraudAlert/enable"
        val headerName = arrayOfNulls<Any>(1)
        // decode writes its result into headerName[0]; the cast to String below needs that slot to
        // hold a String rather than stay null.
        decode((ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), TextUtils.indexOf("", '0', 0) + 1, 12 - ImageFormat.getBitsPerPixel(0), headerName)
        val signArgument = arrayOfNulls<Any>(1)
        // signArgument gets its value the same way and is passed with the path to signPayload to
        // produce the header value.
        decode((17609 - Color.argb(0, 0, 0, 0)).toChar(), 13 - TextUtils.indexOf("", "", 0, 0), 3 - ExpandableListView.getPackedPositionChild(0L), signArgument)
        return mapResult(dataProvider.executeForm(
            Endpoint(environmentConfig.baseUrl() + path),
            defaultHeaders.newBuilder()
                .addHeader((headerName[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }, signPayload((signArgument[0] as String).intern(), path))
                .build(),
            encryptValue(payload), ResponseTypeToken().type
        ), VFARegisterForFraudAlertsResponse::class.java)
    }

    /**
     * A subclass of Gson's TypeToken keeps its generic argument at runtime, so .type carries
     * BaseEncDataModel for executeForm.
     */
    class
    ResponseTypeToken : TypeToken<BaseEncDataModel>()

    companion object {
        // A null nameTable makes memberName reset its starting value, and the table is only read
        // when a name needs more than one byte.
        private var nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 234
        private var decodeSeed = 0
        private var decodeState = 1
        // While this stays empty, decode returns "" at once and never touches reflection.
        private var charTable: CharArray = charArrayOf()
        private var cipherSeed = -9110544685631943460L

        // Decodes an obfuscated string from the character table into out[0].
        private fun decode(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            if (charTable.isEmpty()) { out[0] = ""; return }
            val cursor = IndexHolder()
            // A negative length throws NegativeArraySizeException before any work is done.
            val values = LongArray(length)
            cursor.index = 0
            try {
                while (cursor.index < length) {
                    val step = decodeSeed + 97
                    // With decodeSeed at 0, step is 97 and decodeState becomes 97; the second loop
                    // sets it to 59 the same way.
                    decodeState = step % 128
                    val position = cursor.index
                    // only the odd branch is taken while decodeSeed stays 0
                    val entry = if (step % 2 == 0) charTable[offset % cursor.index] else charTable[offset + cursor.index]
                    // Each Method is resolved on first use under a fixed integer key and then
                    // reused on later iterations and later calls; a failed getMethod throws
                    // NoSuchMethodException.
                    var charLookup = ReflectionCache.cache.get(982565968)
                    if (charLookup == null) {
                        val owner = ReflectionCache.loadClass(695 - (android.os.Process.myPid() shr 22),
                            33 - View.combineMeasuredStates(0, 0),
                            (8570 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        memberName(0, 6, -1, name)
                        charLookup = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(982565968, charLookup)
                    }
                    // The call uses a null receiver, so the looked-up method must be static, and
                    // its boxed return value must be a Long.
                    val charValue = (charLookup as Method).invoke(null, entry.code) as Long
                    val index = cursor.index.toLong()
                    var mixLookup = ReflectionCache.cache.get(-1144030592)
                    if (mixLookup == null) {
                        val owner = ReflectionCache.loadClass(414 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            36 - java.lang.Long.signum(SystemClock.elapsedRealtime()),
                            (Color.alpha(0) + 32578).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        memberName(0, 5, -1, name)
                        mixLookup = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1144030592, mixLookup)
                    }
                    // The mixed value combines the char value, the position, cipherSeed and the
                    // key's code. It is stored at the index captured before the cursor advances.
                    values[position] = (mixLookup as Method).invoke(null, charValue, index, cipherSeed, key.code) as Long
                    var advanceLookup = ReflectionCache.cache.get(997724515)
                    if (advanceLookup == null) {
                        val owner = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 1144,
                            Color.rgb(0, 0, 0) + 16777251,
                            (24942 - TextUtils.getOffsetBefore("", 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        memberName(0, 0, -1, name)
                        advanceLookup = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, advanceLookup)
                    }
                    (advanceLookup as Method).invoke(null, cursor, cursor)
                }
                val chars = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val step = decodeSeed + 59
                    decodeState = step % 128
                    // toInt().toChar() keeps only the low 16 bits of each computed long.
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    var advanceLookup = ReflectionCache.cache.get(997724515)
                    if (advanceLookup == null) {
                        val owner = ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() shr 8) + 1143,
                            35 - KeyEvent.normalizeMetaState(0),
                            (Color.blue(0) + 24942).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        memberName(0, 0, -1, name)
                        advanceLookup = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, advanceLookup)
                    }
                    (advanceLookup as Method).invoke(null, cursor, cursor)
                }
                out[0] = String(chars)
            } catch (failure: Throwable) {
                // Method.invoke wraps exceptions thrown inside the target, so rethrowing the cause
                // surfaces the original error; any other failure is rethrown as it is.
                throw failure.cause ?: failure
            }
        }

        // Builds a reflective member name from the byte table into out[0].
        private fun memberName(first: Short, second: Short, third: Int, out: Array<Any?>) {
            var position = third + 4
            val table = nameTable
            var current = 113 - second
            val doubled = first * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // With a null table the start value becomes last + position; for first 0 and third -1
            // that is 0 + 3 = 3.
            if (table == null) {
                current = last + position
                index = -1
            }
            while (true) {
                index++
                position++
                bytes[index] = current.toByte()
                if (index == last) {
                    // Each byte is read as unsigned (0 to 255) so that bytes above 127 don't turn
                    // into negative char codes.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Later bytes are running sums of table entries; a null table here throws
                // NullPointerException.
                current += table!![position]
            }
        }
    }
}
