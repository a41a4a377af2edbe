/*
 * Updates a user's payment instrument by building a path from the environment configuration and
 * user id, passing the wrapped instrument through encryptValue, and executing it as a form through
 * the inherited dataProvider, with the response parsed as AddCardResponse. The HTTP method name is
 * not a literal: the companion's decodeString computes it on every call from charTable and seed,
 * resolving its helper steps reflectively and caching them in ReflectionCache under fixed integer
 * keys. decodeBytes produces the reflective method names from byteTable. The companion's tables
 * and seed are shared by every instance.
 */
package com.pelvinex.android.vdca.app.addcard

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.cards2.AddCardRequest
import com.pelvinex.android.vdca.app.cards2.AddCardResponse
import com.pelvinex.android.vdca.app.cards2.PaymentInstrument2
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

class InstrumentUpdateRepository(serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration)
{
    /**
     * Public entry point that delegates directly to sendUpdate, so the caller gets whatever
     * ApiResult executeForm produces.
     */
    suspend fun updateInstrument(userId: String, instrument: PaymentInstrument2): ApiResult<AddCardResponse>
    {
        return sendUpdate(userId, instrument)
    }

    private suspend fun sendUpdate(userId: String, instrument: PaymentInstrument2): ApiResult<AddCardResponse>
    {
        // Relative path, used both as the request's path argument and, prefixed with baseUrl, as
        // the Endpoint; for servicePath "s", appId "a" and userId "u" it becomes
        // "/s/apps/a/users/u/paymentInstruments/v2".
        val url = "/${environmentConfig.servicePath()}" +
                "/apps/${environmentConfig.appId()}" +
                "/users/$userId" +
                "/paymentInstruments/v2"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$url")
        // The returned object supplies the form body through request.body and is also passed whole
        // to executeForm.
        val request = encryptValue(AddCardRequest(instrument))
        // One-element array used as an out-parameter because decodeString returns nothing and
        // writes its result into index 0.
        val decoded = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0 and indexOf on an empty string returns -1, so the offset evaluates to
        // 0 and the length to 4.
        decodeString((59271 - Color.blue(0)).toChar(), -1 - TextUtils.indexOf("", '0', 0), 4 - Color.blue(0), decoded)
        val encodedInstrument = request.body

        // The decoded string is cast and interned before it becomes the method argument of
        // buildHttpRequest; the anonymous TypeToken carries the full response type for parsing.
        return dataProvider.executeForm(endpoint, buildHttpRequest(
            (decoded[0] as String).intern(),
            url,
            body = encodedInstrument
        ), request, object : TypeToken<AddCardResponse>() {}.type)
    }

    companion object
    {
        // Read by decodeBytes; it is only indexed when a call asks for more than one byte.
        private var byteTable: ByteArray? = ByteArray(0)

        // Source characters for decodeString; when it is empty, decodeString writes an empty
        // result and skips all reflection.
        private var charTable: CharArray = CharArray(0)

        // Passed unchanged as the third argument of the mixing step for every character.
        private var seed: Long = 8432217268037119303L

        // Maps each table character through reflectively resolved steps and collects the results as a string.
        private fun decodeString(seedChar: Char, offset: Int, length: Int, out: Array<Any?>)
        {
            // The guard returns before any reflective resolution, so an empty table never touches
            // ReflectionCache.
            if (charTable.isEmpty()) { out[0] = ""; return }
            // The loop never increments holder.index itself; it passes the holder to a
            // reflectively invoked method at the end of each pass, and that call is what moves the
            // counter.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length)
            {
                val current = holder.index
                // offset plus the current index must lie inside charTable, or the array access
                // throws.
                val encodedChar = charTable[offset + holder.index]
                val mapped = try
                {
                    val args = arrayOf<Any?>(encodedChar.code)
                    // Cache lookup by a fixed key: on a miss the class is resolved, its method
                    // name is built by decodeBytes, and the Method is stored so later characters
                    // skip resolution.
                    var method = ReflectionCache.methodCache.get(982565968)
                    if (method == null)
                    {
                        val mapperClass = ReflectionCache.resolveClass(
                            695 - ExpandableListView.getPackedPositionGroup(0L),
                            ExpandableListView.getPackedPositionChild(0L) + 34,
                            (8571 - Color.argb(0, 0, 0, 0)).toChar()
                        ) as Class<*>
                        val high: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(6, high, (high + 1).toByte().toInt(), name)
                        method = mapperClass.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                }
                catch (error: Throwable)
                {
                    // Reflection wraps exceptions thrown by the invoked method, so the cause is
                    // rethrown when present to surface the underlying failure.
                    throw error.cause ?: error
                }
                // The index is captured as a Long because the mixer takes three long parameters
                // followed by an int.
                val position = holder.index.toLong()
                val currentSeed = seed
                val result = try
                {
                    // Arguments are filled to match the getMethod signature below: mapped value,
                    // position, seed, then the seed character's code.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = seedChar.code
                    args[2] = currentSeed
                    args[1] = position
                    args[0] = mapped
                    var method = ReflectionCache.methodCache.get(-1144030592)
                    if (method == null)
                    {
                        val mixerClass = ReflectionCache.resolveClass(
                            413 - KeyEvent.getModifierMetaStateMask().toByte(),
                            35 - View.MeasureSpec.getMode(0),
                            (32578 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val high: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(5, high, (high + 1).toByte().toInt(), name)
                        method = mixerClass.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                }
                catch (error: Throwable)
                {
                    throw error.cause ?: error
                }
                // Stored at the index captured before the calls, so the slot stays correct even
                // though the holder call changes holder.index.
                values[current] = result
                try
                {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = holder
                    args[0] = holder
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null)
                    {
                        // Only the sign of elapsedRealtime matters: it adds -1, 0 or 1 to the
                        // first argument of resolveClass.
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val holderClass = ReflectionCache.resolveClass(
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1142,
                            View.combineMeasuredStates(0, 0) + 35,
                            (24942 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low.toShort(), high, (high + 1).toByte().toInt(), name)
                        method = holderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                }
                catch (error: Throwable)
                {
                    throw error.cause ?: error
                }
            }
            // Second pass narrows each long to a char through toInt then toChar, keeping the low
            // 16 bits; for example 0x10041L becomes 65601 and then the char with code 0x41.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length)
            {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try
                {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = holder
                    args[0] = holder
                    // Same cache key as the first loop, so the Method resolved there is normally
                    // reused here.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null)
                    {
                        val holderClass = ReflectionCache.resolveClass(
                            1143 - (KeyEvent.getMaxKeyCode() shr 16),
                            34 - TextUtils.lastIndexOf("", '0', 0),
                            (AndroidCharacter.getMirror('0').code + 24894).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low.toShort(), high, (high + 1).toByte().toInt(), name)
                        method = holderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                }
                catch (error: Throwable)
                {
                    throw error.cause ?: error
                }
            }
            // The whole buffer becomes the result, so its length always equals the requested
            // length.
            out[0] = String(chars)
        }

        // Builds a short string from the byte table.
        private fun decodeBytes(start: Short, count: Byte, step: Int, out: Array<Any?>)
        {
            // For the calls in this file, count -1 gives tableIndex 3 and step 0 gives span 0, so
            // bytes has one slot and last is 0.
            var tableIndex = count + 4
            val table = byteTable
            val span = step * 3
            var current = 113 - start
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // When the table is null, current is shifted by -tableIndex; with a span of 0 the loop
            // returns before the table is ever dereferenced.
            if (table == null)
            {
                current += -tableIndex
                index = 0
            }
            else
            {
                index = 0
            }
            // Each pass writes current and, unless it was the last slot, subtracts the next table
            // byte; a call with start 6 writes 107 once and returns without reading byteTable.
            while (true)
            {
                bytes[index] = current.toByte()
                tableIndex++
                if (index == last)
                {
                    // ISO-8859-1 maps each byte to exactly one char, so the string's length equals
                    // the array's length.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                current += -table!![tableIndex]
            }
        }
    }
}
