/*
 * Sends a probe to the OAuth token probe endpoint and returns the parsed authenticated-user
 * details. requestProbe hands off to sendProbe, which rejects a probe with no probeData and turns
 * each item's ref and type, plus the caller's probeValue, into ProbeRef entries inside a
 * ProbeRequest2. A SecureStrings client from CryptoClientRegistry turns that request into Content2
 * and computes a value from the raw URL, body and token; ApiRequest.Builder.dispatch then receives
 * that value with a header name and a copy of defaultHeaders. dataProvider.executeForm posts the
 * content and reads the reply through ProbeResponseType, while literal strings come from
 * decryptString, which shares the companion's counters and ReflectionCache.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.auth5.ProbeData
import com.pelvinex.android.vdca.app.auth5.Probe
import com.pelvinex.android.vdca.app.auth5.ProbeRef
import com.pelvinex.android.vdca.app.auth5.ProbeRequest2
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.SecureStrings
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class OAuthProbeClient(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Public entry point that returns sendProbe's result unchanged and only updates stateIndex
     * from stateStep before and after the call. With stateStep at its initial 1, the first step is
     * 62, so stateIndex becomes 62 and odd is 0; the second step is 30, which is also even.
     */
    suspend fun requestProbe(probeValue: String?, probe: Probe, token: String?): ApiResult<UserAuthenticatedDetails> {
        val zero = 2 % 2
        val step = stateStep + 61
        stateIndex = step % 128
        val odd = step % 2
        val result = sendProbe(probeValue, probe, token)
        if (odd != 0) { val trap = 3 / 0 }
        val nextStep = stateStep + 29
        stateIndex = nextStep % 128
        if (nextStep % 2 != 0) { val trap = 1 / 0 }
        return result
    }

    /**
     * Builds, signs and sends one probe request; every exception is rethrown to the caller of
     * requestProbe.
     */
    private suspend fun sendProbe(probeValue: String?, probe: Probe, token: String?): ApiResult<UserAuthenticatedDetails> {
        try {
            val zero = 2 % 2
            // With stateStep at 1 this step is 14, so stateIndex becomes 14 and the odd-step
            // branch below is skipped.
            val step = stateStep + 13
            stateIndex = step % 128
            if (step % 2 != 0) {
                probe.probeData.isEmpty()
                (null as Any?)!!.hashCode()
                throw NullPointerException()
            }
            // A probe with no probeData items is rejected before any client lookup or network
            // call, with an Exception whose message comes from decryptString.
            if (probe.probeData.isEmpty()) {
                val errorSeed = 14 - (android.os.Process.getThreadPriority(0) + 20 shr 6)
                val errorMul = (12 - AndroidCharacter.getMirror('0').code).toByte()
                val errorPos = (KeyEvent.getMaxKeyCode() shr 16) + 824634984
                val errorOffset = (ImageFormat.getBitsPerPixel(0) - 95).toShort()
                val errorBase = 1931150798 - android.os.Process.getGidForName("")
                val errorOut = arrayOfNulls<Any>(1)
                decryptString(errorSeed, errorMul, errorPos, errorOffset, errorBase, errorOut)
                val message = (errorOut[0] as String).intern()
                throw Exception(message)
            }
            val registry = CryptoClientRegistry
            val configArgs = arrayOfNulls<Any>(1)
            // The String key for the registry comes from ServiceContext.dispatch over a
            // one-element array. The run block stores environmentConfig in that array while the
            // last argument is evaluated, so the array is already filled when dispatch reads it.
            val client: SecureStrings = registry.getClient(ServiceContext.dispatch(configArgs, -1328911301, 1328911303, System.identityHashCode(run {
                configArgs[0] = environmentConfig
                configArgs[0] })) as String)
            // The leading empty string makes this a String concatenation, so a null from baseUrl()
            // would show up as the text null in the URL.
            val url = "" + environmentConfig.baseUrl() + "/oauth2/token/probe"
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            // Each decryptString argument is a constant adjusted by a platform call on fixed
            // inputs, reduced to its sign or shifted, so the same five values reach decryptString
            // on every call.
            val typeSeed = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 9
            val complexToFloat = TypedValue.complexToFloat(0)
            val typeMul = ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 7).toByte()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val typePos = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 824634968
            val typeOffset = (-75 - (KeyEvent.getMaxKeyCode() shr 16)).toShort()
            val typeBase = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1931150823
            val typeOut = arrayOfNulls<Any>(1)
            decryptString(typeSeed, typeMul, typePos, typeOffset, typeBase, typeOut)
            val probeType = (typeOut[0] as String).intern()
            val list: List<ProbeRef>
            // A null probeValue sends an empty ref list rather than failing. Otherwise each
            // probeData item gives exactly one ProbeRef in the same order, and all share
            // probeValue; two items with refs a and b and value v become [ProbeData(a, type, v),
            // ProbeData(b, type, v)].
            if (probeValue != null) {
                val probeData = probe.probeData
                // Presizes the list to the item count when probeData is a Collection, and to 10
                // otherwise.
                val destination = ArrayList<ProbeRef>(if (probeData is Collection<*>) probeData.size else 10)
                for (item in probeData) {
                    val ref = item.ref
                    val type = item.type
                    val data = ProbeData(ref, type, probeValue)
                    destination.add(ProbeRef(data))
                }
                list = destination
                // With stateStep at 1 this is 36, so stateIndex becomes 36.
                val listStep = stateStep + 35
                stateIndex = listStep % 128
                if (listStep % 2 != 0) { val remainder = 5 % 3 }
            } else {
                list = emptyList()
            }
            val builderArgs = arrayOfNulls<Any>(3)
            val request = ProbeRequest2(probeType, list)
            // Only the sanitized URL is used as the network endpoint, while the unsanitized url is
            // still what client.decrypt uses below, so the two must stay built from the same base.
            val endpoint = ValueSanitizer.sanitizeAll(url)
            // The same Content2 is used twice: its body feeds client.decrypt, and the whole object
            // is posted by executeForm.
            val content: Content2 = client.unwrap(request)
            // Slot 0 of builderArgs holds the builder copied from defaultHeaders, so the shared
            // defaults are read through newBuilder() here and only this copy is passed to
            // dispatch.
            val headers = (defaultHeaders.newBuilder()).also { builderArgs[0] = it }
            val nameSeed = Color.blue(0) + 2
            val nameMul = (-31 - TextUtils.getCapsMode("", 0, 0)).toByte()
            val namePos = TextUtils.getOffsetBefore("", 0) + 824634937
            val nameOffset = (-87 - (ViewConfiguration.getScrollBarSize() shr 8)).toShort()
            val nameBase = TextUtils.lastIndexOf("", '0', 0, 0) + 1931150842
            val nameOut = arrayOfNulls<Any>(1)
            decryptString(nameSeed, nameMul, namePos, nameOffset, nameBase, nameOut)
            // When the decrypted header name is empty, the signed_request_header string resource
            // is used instead, so slot 1 never holds an empty name.
            val headerName = (nameOut[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
            builderArgs[1] = headerName
            // The operation argument for client.decrypt is derived the same way as the other
            // decrypted strings, from fixed platform-call results.
            val operationSeed = -7 - (KeyEvent.getMaxKeyCode() shr 16)
            val operationMul = ((android.os.Process.myTid() shr 22) - 42).toByte()
            val length = PointF.length(0.0f, 0.0f)
            val operationPos = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 824634952
            val complexToFloat1 = TypedValue.complexToFloat(0)
            val operationOffset = (-20 - (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1)).toShort()
            val operationBase = 1931150853 + (KeyEvent.getMaxKeyCode() shr 16)
            val operationOut = arrayOfNulls<Any>(1)
            decryptString(operationSeed, operationMul, operationPos, operationOffset, operationBase, operationOut)
            val operation = (operationOut[0] as String).intern()
            // Slot 2 receives client.decrypt's result for the operation, the raw url, an empty
            // string, the content body and the caller's token, which may be null.
            builderArgs[2] = client.decrypt(operation, url, "", content.body, token)
            // dispatch gets all three builderArgs slots, so the builder, header name and value
            // must all be set before this line; its result is cast to ApiRequest.Builder and
            // built.
            val apiRequest = (ApiRequest.Builder.dispatch(builderArgs, -729292744, 729292744, System.identityHashCode(headers)) as ApiRequest.Builder).build()
            // ProbeResponseType().type supplies the full generic type so the reply can be read as
            // UserAuthenticatedDetails.
            return dataProvider.executeForm(endpoint, apiRequest, content, ProbeResponseType().type)
        } catch (th: Throwable) {
            throw th
        }

    }

    /**
     * Holds mutable state shared by every OAuthProbeClient instance; the counters and keys are
     * plain vars with no synchronization.
     */
    companion object {
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var stateIndex: Int = 0
        private var stateStep: Int = 1
        /**
         * While this array is null or empty, decryptString returns at once without touching the
         * key fields or the reflection cache.
         */
        private var encodedBytes: ByteArray? = ByteArray(0)
        private var encodedShorts: ShortArray? = null
        /**
         * Set to the same value by both its initializer and initEncoding.
         */
        private var tableSeed: Int = 203
        private var encodedTable: ByteArray? = null
        private var keyA: Int = 599074226
        private var keyB: Int = -1353588856
        private var keyC: Int = 1636355467

        // Builds a reflective method name from the byte table.
        private fun decodeName(index: Byte, variant: Byte, start: Short, out: Array<Any?>) {
            // Builds a string of 1 - index*4 bytes. With index 0, last is 0, so the first byte is
            // written and the method returns a one-character string without reading table. Larger
            // outputs step position forward and subtract each table byte from the running value.
            val shift = index * 4
            val table = encodedTable
            var value = 122 - variant * 54
            var position = start * 3 + 4
            val chars = ByteArray(1 - shift)
            val last = 0 - shift
            var cursor: Int
            if (table == null) {
                value = -value + last
                position++
                cursor = 0
            } else {
                cursor = 0
            }
            while (true) {
                chars[cursor] = value.toByte()
                val nextCursor = cursor + 1
                if (cursor == last) {
                    out[0] = java.lang.String(chars, 0).toString()
                    return
                }
                value = -table!![position] + value
                position++
                cursor = nextCursor
            }
        }

        @JvmStatic
        fun initEncoding() {
            encodedTable = ByteArray(0)
            tableSeed = 203
        }

        /**
         * Runs after the property initializers and sets the same values again, so every field is
         * in a known state before the first call.
         */
        init {
            initEncoding()
            counterA = 0
            counterB = 1
            stateIndex = 0
            stateStep = 1
            keyA = 599074226
            keyB = -1353588856
            keyC = 1636355467
            encodedBytes = ByteArray(0)
        }

        @JvmStatic
        private fun decryptString(seed: Int, mul: Byte, pos: Int, offset: Short, base: Int, out: Array<Any?>) {
            // The check is true for both a null and an empty array, because a null isEmpty()
            // result is not equal to false.
            if (encodedBytes?.isEmpty() != false) { out[0] = ""; return }
            val zero = 2 % 2
            val slot = CharSlot()
            val builder = StringBuilder()
            val keyBSnapshot = keyB
            try {
                val lengthArgs = arrayOfNulls<Any>(2)
                lengthArgs[1] = keyBSnapshot
                lengthArgs[0] = seed
                // Method lookups are cached in ReflectionCache.methodCache under integer keys, so
                // class loading and decodeName run only on a cache miss. Key 846770629 is also
                // used for the lookup further down, so both calls share one Method.
                var lengthMethod = ReflectionCache.methodCache.get(846770629)
                if (lengthMethod == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val cls = ReflectionCache.loadClass(936 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), 35 - ExpandableListView.getPackedPositionType(0L), Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                    val nameIndex: Byte = 0
                    val nameVariant: Byte = nameIndex
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(nameIndex, nameVariant, nameVariant.toShort(), nameOut)
                    lengthMethod = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(846770629, lengthMethod)
                }
                // A result of -1 selects the extended path, which sets extended to 1 and takes
                // count from the table instead of this call.
                var count = (lengthMethod as Method).invoke(null, *lengthArgs) as Int
                val extended = if (count == -1) 1 else 0
                if (extended != 0) {
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val step = counterA + 73
                        counterB = step % 128
                        val size: Int
                        val decoded: ByteArray
                        if (step % 2 == 0) {
                            size = bytes.size
                            decoded = ByteArray(size)
                        } else {
                            size = bytes.size
                            decoded = ByteArray(size)
                        }
                        // Each byte is converted by a one-argument method loaded by reflection and
                        // cached under its own key; decoded has the same length as the source
                        // array.
                        for (index in 0 until size) {
                            val loopStep = counterA + 97
                            counterB = loopStep % 128
                            val parity = loopStep % 2
                            val raw = bytes[index]
                            val byteArgs = arrayOf<Any?>(raw.toInt())
                            var byteMethod = ReflectionCache.methodCache.get(-1246920362)
                            if (byteMethod == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val cls = ReflectionCache.loadClass((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 934, TextUtils.getOffsetBefore("", 0) + 35, (ViewConfiguration.getScrollBarSize() shr 8).toChar()) as Class<*>
                                val nameIndex: Byte = 0
                                val nameVariant = (nameIndex + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(nameIndex, nameVariant, (nameVariant - 1).toByte().toShort(), nameOut)
                                byteMethod = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, byteMethod)
                            }
                            decoded[index] = (byteMethod as Method).invoke(null, *byteArgs) as Byte
                        }
                        val doneStep = counterA + 75
                        counterB = doneStep % 128
                        val doneParity = doneStep % 2
                        bytes = decoded
                    }
                    if (bytes != null) {
                        val table = encodedBytes
                        val keyASnapshot = keyA
                        val indexArgs = arrayOfNulls<Any>(2)
                        indexArgs[1] = keyASnapshot
                        indexArgs[0] = base
                        var indexMethod = ReflectionCache.methodCache.get(846770629)
                        if (indexMethod == null) {
                            val cls = ReflectionCache.loadClass(935 - KeyEvent.keyCodeFromString(""), 35 - (ViewConfiguration.getPressedStateDuration() shr 16), (ViewConfiguration.getPressedStateDuration() shr 16).toChar()) as Class<*>
                            val nameIndex: Byte = 0
                            val nameVariant: Byte = nameIndex
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(nameIndex, nameVariant, nameVariant.toShort(), nameOut)
                            indexMethod = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(846770629, indexMethod)
                        }
                        val tableIndex = (indexMethod as Method).invoke(null, *indexArgs) as Int
                        // count is the table byte at tableIndex, combined with the 64-bit constant
                        // by XOR and then added to keyB after the same XOR, and finally narrowed
                        // to a byte.
                        count = ((table!![tableIndex].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte() + (keyB.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toByte().toInt()
                    } else {
                        // Used when no byte array is present; the same steps run on encodedShorts,
                        // with the index also offset by the XOR-adjusted keyA.
                        count = ((encodedShorts!![base + (keyA.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort() + (keyB.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toShort().toInt()
                    }
                }
                // When count is 0 or less, nothing is appended and out[0] gets the empty builder
                // contents.
                if (count > 0) {
                    // slot.length is the start index for reading. The loop below decrements it, so
                    // the encoded data is read backwards from there.
                    slot.length = base + count - 2 + (keyA.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt() + extended
                    val keyCSnapshot = keyC
                    val appendArgs = arrayOfNulls<Any>(4)
                    appendArgs[3] = builder
                    appendArgs[2] = keyCSnapshot
                    appendArgs[1] = pos
                    appendArgs[0] = slot
                    var appendMethod = ReflectionCache.methodCache.get(-219123484)
                    if (appendMethod == null) {
                        appendMethod = (ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 277, -16777181 - Color.rgb(0, 0, 0), (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, appendMethod)
                    }
                    // The reflected method gets the slot, pos, keyC and builder and returns a
                    // StringBuilder, to which the first character is appended. slot.previous then
                    // seeds the running sum used by the loop.
                    val appended = (appendMethod as Method).invoke(null, *appendArgs)
                    (appended as StringBuilder).append(slot.current)
                    slot.previous = slot.current
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val size = bytes.size
                        val decoded = ByteArray(size)
                        val step = counterB + 55
                        counterA = step % 128
                        val parity = step % 2
                        for (index in 0 until size) {
                            decoded[index] = (bytes[index].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte()
                        }
                        bytes = decoded
                    }
                    // useBytes is 1 when a byte array is present and 0 otherwise, which chooses
                    // between encodedBytes and encodedShorts for every later character.
                    val useBytes: Int
                    if (bytes != null) {
                        useBytes = 1
                    } else {
                        val step = counterB + 9
                        counterA = step % 128
                        val parity = step % 2
                        useBytes = 0
                    }
                    slot.index = 1
                    // Starting at index 1, this adds count - 1 characters, so the output has count
                    // characters in all. Each one is the previous character code plus ((encoded +
                    // offset) narrowed, XOR mul); for example, previous 100, encoded + offset 3
                    // and mul 0 give 103.
                    while (slot.index < count) {
                        val step = counterA + 87
                        counterB = step % 128
                        val parity = step % 2
                        if (useBytes != 0) {
                            val encodedByte = (encodedBytes!![slot.length--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte()
                            slot.current = (slot.previous.code + ((encodedByte + offset).toByte().toInt() xor mul.toInt())).toChar()
                        } else {
                            val encodedShort = (encodedShorts!![slot.length--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort()
                            slot.current = (slot.previous.code + ((encodedShort + offset).toShort().toInt() xor mul.toInt())).toChar()
                        }
                        builder.append(slot.current)
                        slot.previous = slot.current
                        slot.index++
                    }
                }
                out[0] = builder.toString()
            } catch (th: Throwable) {
                // Errors thrown inside a Method.invoke call arrive wrapped with the real error as
                // their cause, so rethrowing the cause shows callers the underlying exception.
                val cause = th.cause
                if (cause != null) {
                    throw cause
                }
                throw th
            }
        }
    }

    /**
     * The Gson TypeToken subclass keeps the generic type UserAuthenticatedDetails available at
     * runtime through its type property.
     */
    class ProbeResponseType : TypeToken<UserAuthenticatedDetails>()
}
