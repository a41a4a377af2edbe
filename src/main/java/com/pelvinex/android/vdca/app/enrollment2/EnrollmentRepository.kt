/*
 * Sends an enrollment request to the service and turns short encoded strings back into text for
 * that call. submit builds the enrollment URL from the environment settings, encrypts the request,
 * decodes the HTTP method text with toDecrypted4 and hands everything to the data provider's
 * executeForm. toDecrypted4 first rewrites a shared character grid through a method found by
 * reflection and kept in ReflectionCache. It then decodes the input two characters at a time using
 * row and column rules on that grid, and finally XORs every character. The counters in the
 * companion object are shared by every instance and change on each call.
 */
package com.pelvinex.android.vdca.app.enrollment2

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.EnrollmentRequest
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

/**
 * Inherits environmentConfig and dataProvider from ApiRequestConfig, which submit uses to build
 * the URL and send the request.
 */
class EnrollmentRepository(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(
        serviceContext,
        httpConfiguration
    ),
    SyncTask {
    /**
     * Everything here is static, so the counters, key bytes and grid are shared by all instances
     * of the repository.
     */
    companion object {
        private var stateIndex: Int = 0
        private var stateCounter: Int = 1
        private var lastStep: Int = 0
        private var lastIndex: Int = 1

        private var keyBytes23 = ByteArray(0)
        private var keyOffset18: Int = 0

        /**
         * Runs once when the class loads: initKeyBytes sets the key fields first, then the four
         * counters are reset to their starting values.
         */
        init {
            initKeyBytes()
            stateIndex = 0
            stateCounter = 1
            lastStep = 0
            lastIndex = 1
        }

        private fun initKeyBytes() {
            keyBytes23 = ByteArray(0)
            keyOffset18 = 32
        }

        private var matrixChars = CharArray(0)
        private var padChar = '\uf4ec'

        // Builds a reflected method name from keyBytes23
        private fun decodeName(first: Int, second: Int, third: Int): String {
            // Starts from one byte computed from first and then adds bytes from keyBytes23 one at
            // a time, so each output byte is a running sum. When second is 0, the loop stops after
            // the first byte, so only first sets the result and keyBytes23 is not read.
            val data = keyBytes23
            val last = second * 2
            var index = 4 - third * 4
            var value = 111 - first * 2
            val out = ByteArray(1 - last)
            val end = 0 - last
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                if (pos == end) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many chars
                    // as out has bytes.
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                value += data[index]
                index++
            }
        }
    }

    /**
     * A concrete subclass lets Gson read the Unit type argument at runtime; submit passes its type
     * to executeForm as the expected response type.
     */
    class UnitTypeToken : TypeToken<Unit>()

    override suspend fun submit(enrollRequest: EnrollmentRequest): ApiResult<Unit> {
        /**
         * Only the path part is kept separately, because buildHttpRequest takes the path while the
         * Endpoint takes the base URL joined to that path.
         */
        val apiEndpoint = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/enrollment/v2"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$apiEndpoint")
        /**
         * The one encrypted result supplies both the body given to buildHttpRequest and the
         * content given to executeForm.
         */
        val encryptedData = encryptValue(enrollRequest)
        val httpService = dataProvider
        val methodLength = 4 - TextUtils.indexOf("", "", 0, 0)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val methodShift =
            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 7).toByte()
        /**
         * intern makes equal decoded strings share one instance.
         */
        val httpMethod = "".toDecrypted4(methodLength, methodShift.toInt()).intern()
        val result = httpService.executeForm<Unit>(
            endpoint = endpoint,
            request = buildHttpRequest(httpMethod, apiEndpoint, body = encryptedData.body),
            content = encryptedData,
            returnType = UnitTypeToken().type
        )
        val step = lastStep + 107
        /**
         * Taking the value modulo 128 keeps the counter between 0 and 127; with lastStep at 0 it
         * becomes 107.
         */
        lastIndex = step % 128
        return result
    }

    // Decodes an obfuscated string through a character matrix
    private fun String.toDecrypted4(skip: Int, prefixLen: Int): String {
        // Returns at once on an empty receiver, so the grid and reflection work below run only for
        // non-empty input.
        if (isEmpty()) return ""
        val check = stateIndex + 5
        stateCounter = check % 128
        if (check % 2 == 0) {
            toCharArray()
            throw NullPointerException()
        }
        val s = toCharArray()
        val cipherState = CipherState()
        var matrix = matrixChars
        val decodedMatrix = CharArray(matrix.size)
        for (i in matrix.indices) {
            // Each grid character is passed through the reflected method, which is resolved once
            // with loadClass and getMethod and then reused from methodCache under the same key.
            decodedMatrix[i] = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0) + 936,
                        35 - View.MeasureSpec.getMode(0),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                    ) as Class<*>
                    val nameLength = keyBytes23.size.toByte()
                    val nameStart = (nameLength - 4).toByte()
                    method = owner.getMethod(
                        decodeName(nameLength.toInt(), nameStart.toInt(), nameStart.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, matrix[i].code) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown to
                // let callers see the original exception.
                throw e.cause ?: e
            }
        }
        val next = stateCounter + 121
        stateIndex = next % 128
        // From here on, the rewritten copy of the grid is used for every lookup.
        matrix = decodedMatrix

        // The reflected method turns padChar into the grid's row width, so a cell is found at row
        // * width + column.
        val width = try {
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    36 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    TextUtils.getOffsetAfter("", 0).toChar()
                ) as Class<*>
                val nameLength = keyBytes23.size.toByte()
                val nameStart = (nameLength - 4).toByte()
                method = owner.getMethod(
                    decodeName(nameLength.toInt(), nameStart.toInt(), nameStart.toInt()),
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            ((method as Method).invoke(null, padChar.code) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val result = CharArray(skip)
        val lastPos: Int
        // An odd length leaves a final character without a partner; it is decoded by subtracting
        // prefixLen. For skip 5, result[4] comes from s[4] and the pairs are (0,1) and (2,3).
        if (skip % 2 != 0) {
            lastPos = skip - 1
            result[lastPos] = (s[lastPos].code - prefixLen).toChar()
        } else {
            lastPos = skip
        }
        // Needs at least one full pair; for skip 1, lastPos is 0 and only the single-character
        // step above runs.
        if (lastPos > 1) {
            cipherState.position = 0
            while (cipherState.position < lastPos) {
                stateCounter = (stateIndex + 35) % 128
                cipherState.firstChar = s[cipherState.position]
                cipherState.secondChar = s[cipherState.position + 1]
                // A pair of identical characters is not looked up in the grid; both characters are
                // just shifted down by prefixLen.
                if (cipherState.firstChar == cipherState.secondChar) {
                    result[cipherState.position] =
                        (cipherState.firstChar.code - prefixLen).toChar()
                    result[cipherState.position + 1] =
                        (cipherState.secondChar.code - prefixLen).toChar()
                    stateCounter = (stateIndex + 117) % 128
                } else {
                    // The reflected method receives cipherState and width, and its int result is
                    // compared with firstCol to choose between the three grid rules below.
                    val lookup = try {
                        var method = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val length = PointF.length(0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 449,
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 42,
                                (21036 - Color.alpha(0)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                decodeName(1, 0, 0),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(
                            null,
                            cipherState, cipherState, width,
                            cipherState, cipherState, width,
                            cipherState, cipherState, width,
                            cipherState, cipherState, width,
                            cipherState
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // In this case the first character comes from a cell index returned by a
                    // second reflected method, and the second comes from secondRow and firstCol.
                    if (lookup == cipherState.firstCol) {
                        val matrixIndex = try {
                            var method = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1536,
                                    (ViewConfiguration.getTouchSlop() shr 8) + 35,
                                    TextUtils.getOffsetBefore("", 0).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    decodeName(0, 0, 0),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(
                                null,
                                cipherState, cipherState, width, width,
                                cipherState, cipherState, width, width,
                                cipherState, width, cipherState
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[cipherState.position] = matrix[matrixIndex]
                        result[cipherState.position + 1] =
                            matrix[(cipherState.secondRow * width) + cipherState.firstCol]
                    } else if (cipherState.firstRow == cipherState.secondRow) {
                        // When both characters share a row, each column moves one place left with
                        // wraparound; with width 5, column 0 becomes 4. The columns are then
                        // crossed when reading the grid.
                        cipherState.secondCol =
                            (cipherState.secondCol + width - 1) % width
                        cipherState.firstCol = (cipherState.firstCol + width - 1) % width
                        result[cipherState.position] =
                            matrix[(cipherState.firstRow * width) + cipherState.secondCol]
                        result[cipherState.position + 1] =
                            matrix[(cipherState.secondRow * width) + cipherState.firstCol]
                    } else {
                        // Otherwise each character is read at its own row and column with no
                        // shift.
                        result[cipherState.position] =
                            matrix[(cipherState.firstRow * width) + cipherState.firstCol]
                        result[cipherState.position + 1] =
                            matrix[(cipherState.secondRow * width) + cipherState.secondCol]
                    }
                }
                // Moves on to the next pair, which is why the loop bound lastPos is always even.
                cipherState.position += 2
            }
        }
        for (i in 0 until skip) {
            stateCounter = (stateIndex + 7) % 128
            // XOR with a constant that fits in 16 bits changes every character in place, including
            // a leftover odd one, and applying it twice gives back the input.
            result[i] = (result[i].code xor 13722).toChar()
        }
        return String(result)
    }
}
