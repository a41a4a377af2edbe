/*
 * Posts a user's pending events as a JSON body to the vmcp events path of the configured service
 * and returns a result with no content. fetchEvents builds the relative path and full URL from
 * environmentConfig, gets the HTTP method string from decodeString, and hands endpoint, request,
 * serialized body and a Unit type to dataProvider.execute. decodeString and decodeBytes live in
 * the companion object and share its counters, key and table across every instance. decodeString
 * turns each input character into a number through static methods looked up by reflection, caches
 * those methods in ReflectionCache under fixed keys, and builds its output string from the
 * results.
 */
package com.pelvinex.android.vdca.app.events2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging.EventLogRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.Content2 as RequestContent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

/**
 * Event fetcher
 * Sends events to the vMCP events resource of a user
 */
internal class EventFetcher constructor(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Sends events of a user to vMCP
     *
     * @param userId
     * @param pendingEvents
     * @return result without content
     */
    suspend fun fetchEvents(userId: String, pendingEvents: EventLogRequest)
            : ApiResult<Unit> {
        // Relative path of the events resource; with servicePath "api", appId "a1" and userId "u7"
        // it is "/api/apps/a1/users/u7/vmcp/events".
        val quickChatReactPlayerContext = "/" + environmentConfig.servicePath() + "/apps/" +
                environmentConfig.appId() + "/users/" + userId + "/vmcp/events"
        // The full URL goes into the Endpoint, while buildHttpRequest below receives only the
        // relative path.
        val identifier = environmentConfig.baseUrl() + quickChatReactPlayerContext
        val endpoint = Endpoint(identifier)
        // One-slot out array: decodeString writes its String result into index 0 instead of
        // returning it.
        val httpMethod = arrayOfNulls<Any>(1)
        // Fills httpMethod[0], which the cast and intern below expect to hold a String.
        decodeString("", 34123 - View.MeasureSpec.getSize(0), httpMethod)
        // The Unit type from UnitTypeToken matches the ApiResult<Unit> return type, and the body
        // is pendingEvents serialized by GsonHelper.
        val result = dataProvider.execute<Unit>(
            endpoint,
            buildHttpRequest((httpMethod[0] as String).intern(), quickChatReactPlayerContext),
            RequestContent(GsonHelper.toJson(pendingEvents)),
            UnitTypeToken().type
        )
        // Steps the shared counters; result is returned as dataProvider.execute produced it.
        val step = callCount + 13
        callParity = step % 128
        return result
    }

    /**
     * Subclassing TypeToken captures the Unit type argument so its type property can be passed to
     * the generic execute call.
     */
    class UnitTypeToken : TypeToken<Unit>()

    /**
     * Everything here is shared by all EventFetcher instances and persists between calls, so
     * branch choices in decodeString depend on earlier calls.
     */
    private companion object {
        /**
         * Table that decodeBytes reads from; reading starts only after the first output byte is
         * written, so a one-byte result never touches it.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedOffset = 208
        /**
         * decodeCount and decodeParity feed each other: each is set to the other plus a constant,
         * modulo 128, and the parity of that sum picks the branch in decodeString.
         */
        private var decodeCount = 0
        private var decodeParity = 1
        /**
         * callCount and callParity follow the same modulo-128 step, applied in fetchEvents.
         */
        private var callCount = 0
        private var callParity = 1
        /**
         * Combined with a fixed mask in decodeString: ANDed in the division branch and XORed in
         * the xor branch.
         */
        private var xorKey = 7677304343566561394L

        /**
         * Builds a short string from [encodedBytes], starting from a value derived from the seeds.
         */
        private fun decodeBytes(sizeSeed: Int, valueSeed: Byte, positionSeed: Int, outResult: Array<Any?>) {
            // Start index in the table: positionSeed 0 gives 4, and each unit of seed moves it
            // back by 4.
            var position = 4 - positionSeed * 4
            // Output length: sizeSeed 0 gives 1 and sizeSeed -1 gives 3; every call in this file
            // passes 0.
            val size = 1 - sizeSeed * 2
            var delta = 105 - valueSeed * 3
            val source = encodedBytes
            val buffer = ByteArray(size)
            var index: Int
            if (source == null) {
                delta += -position
                position++
                index = 0
            } else {
                index = 0
            }
            // Each pass stores the running value as one byte, stops once size bytes exist, and
            // otherwise subtracts the next table byte, so each output byte is the previous one
            // minus a table entry.
            while (true) {
                buffer[index] = delta.toByte()
                if (++index == size) {
                    // ISO-8859-1 maps each byte to the char with the same code from 0 to 255, so
                    // no multi-byte decoding takes place.
                    outResult[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                delta += -source!![position]
                position++
            }
        }

        /**
         * Decodes [input] char by char through reflectively loaded transforms keyed by [seed].
         */
        private fun decodeString(input: String?, seed: Int, outResult: Array<Any?>) {
            val baseString: CharArray
            if (input != null) {
                // On a first call decodeCount is 0, so step is 103 and decodeParity becomes 103.
                val step = decodeCount + 103
                decodeParity = step % 128
                if (step % 2 == 0) {
                    baseString = input.toCharArray()
                    11 / 0
                } else {
                    baseString = input.toCharArray()
                }
            } else {
                baseString = input as CharArray
            }
            // DecodeState carries the seed and current index; the same object is handed to every
            // reflective call, so those calls receive both.
            val algorithmContext = DecodeState()
            algorithmContext.seed = seed
            val length = baseString.size
            // One long per input character, stored at the index saved before that character's
            // calls run.
            val longResults = LongArray(length)
            algorithmContext.index = 0
            // The body never increments index itself; the loop ends only if the second reflective
            // call moves algorithmContext.index forward.
            while (algorithmContext.index < baseString.size) {
                // decodeParity does not change inside this loop, so every character of one call
                // takes the same branch; on a first call step is 103 + 103 = 206, even, so the xor
                // branch runs.
                val step = decodeParity + 103
                decodeCount = step % 128
                if (step % 2 != 0) {
                    // Saved before the calls so the result lands at the index of the character
                    // just read, even after the context's index moves.
                    val originalValue = algorithmContext.index
                    val charBefore = baseString[algorithmContext.index]
                    val transformed = try {
                        // Lookups are cached under a fixed key, so loadClass, decodeBytes and
                        // getMethod run only on a cache miss; both branches share this key.
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                312 - Color.red(0),
                                Color.alpha(0) + 34,
                                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 27612).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            // With both seeds 0, decodeBytes builds the method name from its start
                            // value and start index.
                            decodeBytes(first.toInt(), second, second.toInt(), name)
                            // The method is invoked with a null receiver, so it must be static; it
                            // takes an int and two objects and receives the character code plus
                            // the context twice.
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, charBefore.code, algorithmContext, algorithmContext) as Long
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps exceptions in InvocationTargetException; rethrowing
                        // the cause lets callers see the invoked method's own exception.
                        throw thrown.cause ?: thrown
                    }
                    // Division branch: the transformed value is divided by xorKey masked with a
                    // fixed constant.
                    longResults[originalValue] = transformed / (xorKey and 0x9c04dede05516d4L)
                    try {
                        // Second cached lookup under another key: a static method taking two
                        // objects, called with the context in both places after each character.
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            // The class lookup arguments are built from platform calls, and the
                            // returned object is cast to Class before the method is looked up by
                            // name.
                            val owner = ReflectionCache.loadClass(
                                (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 1854,
                                35 - View.getDefaultSize(0, 0),
                                (27146 - Drawable.resolveOpacity(0, 0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second, (second - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, algorithmContext, algorithmContext)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                } else {
                    // Same steps as the other branch up to the transform; only the way xorKey is
                    // applied differs.
                    val originalValue = algorithmContext.index
                    val charBefore = baseString[algorithmContext.index]
                    val transformed = try {
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(
                                313 - (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1),
                                34 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (TextUtils.indexOf("", "") + 27612).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second, second.toInt(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, charBefore.code, algorithmContext, algorithmContext) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    // Xor branch: the transformed value is XORed with xorKey XOR a fixed constant.
                    longResults[originalValue] = transformed xor (xorKey xor 0x9c04dede05516d4L)
                    try {
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            // Shares the second cache key with the other branch and the final
                            // loop, so whichever runs first stores the method for all of them.
                            val owner = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second, (second - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, algorithmContext, algorithmContext)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
            }
            // Second pass: each long becomes a char through toInt and toChar, which keeps its low
            // 16 bits.
            val stringChars = CharArray(length)
            // Reset because the first loop leaves index at the end.
            algorithmContext.index = 0
            // Counter step between passes; after a non-empty first call decodeCount is 206 % 128 =
            // 78, so decodeParity becomes (78 + 57) % 128 = 7.
            val finishStep = decodeCount + 57
            decodeParity = finishStep % 128
            // Like the first loop, this one relies on the reflective call to advance index.
            while (algorithmContext.index < baseString.size) {
                stringChars[algorithmContext.index] = longResults[algorithmContext.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1855,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first.toInt(), second, (second - 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, algorithmContext, algorithmContext)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The string goes out through outResult[0], the slot fetchEvents reads as its HTTP
            // method.
            outResult[0] = String(stringChars)
        }
    }

}
