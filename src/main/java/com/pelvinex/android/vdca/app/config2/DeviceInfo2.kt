/*
 * Supplies device and app facts (model, brand, manufacturer, Android ID, locale, package name, a
 * client timeout) and a version string that is rebuilt by DeviceInfoHelper at call time. The
 * helper's decode resolves static methods by reflection, caches each one under an integer key
 * through callCached, and uses them to build a character grid. It then maps character pairs
 * through that grid. readName builds the reflected method names from the running differences in
 * nameBytes, so decode, callCached and readName all depend on nameBytes, charTable and keyChar.
 */
package com.pelvinex.android.vdca.app.config2

import android.content.Context
import android.os.Build
import android.os.Process
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import kotlin.math.sign

interface DeviceInfo2 {
    fun getSessionId()
    /**
     * Default delegates to the helper, so the string is rebuilt and interned on each call rather
     * than stored.
     */
    fun getOsVersion(): String = DeviceInfoHelper.decodeOsVersion()
    fun refresh()
    // True when the saved user id, session id, device token and card token are all present.
    fun isRooted(): Boolean
    fun storedUserId(): String?
    fun storedSessionId(): String?
    fun storedDeviceToken(): String?
    fun storedCardToken(): String?
    fun getLocale(): String = java.util.Locale.getDefault().toLanguageTag()
    /**
     * Returns the timeout of whichever client the registry currently hands out, not a clock
     * reading.
     */
    fun getElapsedTime(): Long = CryptoClientRegistry.getClient().getTimeout()

    // True only when every identifier is present and non-empty.
    fun hasIdentifiers(): Boolean =
        !getDeviceBrand().isNullOrEmpty() &&
            !getAndroidId().isNullOrEmpty() &&
            !getManufacturer().isNullOrEmpty() &&
            !getDeviceModel().isNullOrEmpty()

    fun getPackageName(context: Context): String = context.packageName
    fun getDeviceModel(): String? = Build.MODEL
    /**
     * Uses the context held by InAppContextHolder instead of a caller's context, and the platform
     * may return null.
     */
    fun getAndroidId(): String? = android.provider.Settings.Secure.getString(
        com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder.getContext().contentResolver,
        android.provider.Settings.Secure.ANDROID_ID
    )
    fun getDeviceBrand(): String? = Build.BRAND
    fun getManufacturer(): String? = Build.MANUFACTURER

    object DeviceInfoHelper {
        /**
         * Running differences read by readName; its size also sets the length of the reflected
         * method names built in decode.
         */
        private var nameBytes: ByteArray = byteArrayOf()
        /**
         * Source characters that decode maps one by one through a reflected method to form the
         * lookup grid.
         */
        private var charTable: CharArray = charArrayOf()
        /**
         * Mapped through the same reflected method to give the grid width.
         */
        private var keyChar: Char = '\uf4ec'

        fun decodeOsVersion(): String {
            val zeroFloat = TypedValue.complexToFloat(0)
            // complexToFloat(0) is 0.0f, so the sign term is 0 and length becomes 5.
            val length = 5 - (if (zeroFloat > 0.0f) 1 else if (zeroFloat == 0.0f) 0 else -1)
            // resolveSize(0, 0) returns 0 for an unspecified measure spec, so the offset is 99.
            val offset = (99 - View.resolveSize(0, 0)).toByte()
            return decode(length, "", offset).intern()
        }

        // Looks up a reflected method once, caches it and invokes it statically.
        private fun callCached(cacheKey: Int, resolve: () -> Method, vararg args: Any?): Any? {
            try {
                // The integer key alone identifies the method, so two different resolvers given
                // one key share whatever method was stored first.
                var method = ReflectionCache.methodCache.get(cacheKey)
                if (method == null) {
                    method = resolve()
                    ReflectionCache.methodCache.put(cacheKey, method)
                }
                // The null receiver means only static methods work here.
                return (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                // Reflection wraps failures; surface the original cause.
                throw thrown.cause ?: thrown
            }
        }

        // Decodes a string stored as pairs of characters looked up in a character grid.
        private fun decode(length: Int, encoded: String, offset: Byte): String {
            // Empty input returns at once, before any reflection or grid building happens.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val state = CipherState()
            val sourceTable = charTable
            val table = CharArray(sourceTable.size)
            for (i in sourceTable.indices) {
                // Each grid cell comes from invoking the cached method with the source character's
                // code.
                table[i] = callCached(-1245877677, {
                    val owner = ReflectionCache.loadClass(
                        Process.getElapsedCpuTime().sign + 934,
                        View.getDefaultSize(0, 0) + 35,
                        View.MeasureSpec.getSize(0).toChar()
                    ) as Class<*>
                    val nameLength = nameBytes.size.toByte()
                    owner.getMethod(
                        readName(0, nameLength.toInt(), (nameLength - 4).toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                }, sourceTable[i].code) as Char
            }
            // Same cache key as the table loop, so once that loop has run, this lambda is skipped
            // and the stored method is reused.
            val gridWidth = (callCached(-1245877677, {
                val owner = ReflectionCache.loadClass(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 935,
                    (Process.myPid() shr 22) + 35,
                    Gravity.getAbsoluteGravity(0, 0).toChar()
                ) as Class<*>
                val nameLength = nameBytes.size.toByte()
                owner.getMethod(
                    readName(0, nameLength.toInt(), (nameLength - 4).toByte().toInt()),
                    Int::class.javaPrimitiveType
                )
            }, keyChar.code) as Char).code

            val result = CharArray(length)
            var pairedLength = length
            // With an odd length the last character has no partner, so it is only shifted down by
            // offset; for length 5 it is index 4.
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = (chars[pairedLength].code - offset).toChar()
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.firstChar = chars[state.index]
                    state.secondChar = chars[state.index + 1]
                    // A pair of identical characters skips the grid and each character is shifted
                    // down by offset.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - offset).toChar()
                        result[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // The state object is passed into the reflected call, and the branches
                        // below read its row and column fields, which this code never sets itself.
                        val position = callCached(811414467, {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarSize() shr 8) + 449,
                                43 - ViewConfiguration.getZoomControlsTimeout().sign,
                                (21036 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val objectType = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            owner.getMethod(
                                readName(0, 1, 0),
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            )
                        }, state, state, gridWidth, state, state, gridWidth, state, state, gridWidth, state, state,
                            gridWidth, state) as Int
                        if (position == state.secondColumn) {
                            // When the returned position equals the second column, the first index
                            // comes from another reflected call while the second is computed
                            // row-major.
                            val firstIndex = callCached(-2055731456, {
                                val owner = ReflectionCache.loadClass(
                                    1535 - ExpandableListView.getPackedPositionType(0L),
                                    35 - ExpandableListView.getPackedPositionForGroup(0).sign,
                                    (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                ) as Class<*>
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                owner.getMethod(
                                    readName(0, 0, 0),
                                    objectType, objectType, intType, intType, objectType, objectType, intType,
                                    intType, objectType, intType, objectType
                                )
                            }, state, state, gridWidth, gridWidth, state, state, gridWidth, gridWidth, state,
                                gridWidth, state) as Int
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one step left with wraparound; with
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val firstIndex = state.firstRow * gridWidth + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Different rows and columns: each character takes its own row and the
                            // other character's column, the opposite corners of their rectangle.
                            val firstIndex = state.firstRow * gridWidth + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth + state.firstColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, including offset-shifted ones, is XORed with 0x359a as a
            // last step.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Builds a method name from the running differences stored in nameBytes.
        private fun readName(index: Int, seed: Int, extra: Int): String {
            // Reading starts at byte index*3 + 4, and the first byte is 111 - 2*seed; readName(0,
            // 1, 0) gives a one-byte name.
            var position = index * 3 + 4
            var value = 111 - seed * 2
            val doubled = extra * 2
            // Output length is 1 - 2*extra, so extra must be zero or negative, or the array size
            // becomes invalid.
            val bytes = ByteArray(1 - doubled)
            val last = -doubled
            var written = 0
            while (true) {
                bytes[written] = value.toByte()
                // Breaks after writing index last, so exactly last + 1 bytes are written, and each
                // later byte subtracts the next stored difference.
                if (written++ == last) break
                value -= nameBytes[position++]
            }
            return String(bytes, Charsets.ISO_8859_1)
        }
    }
}
