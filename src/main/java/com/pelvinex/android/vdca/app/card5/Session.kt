package com.pelvinex.android.vdca.app.card5

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import org.json.JSONObject

sealed class Session {

    class GuestSession(value: String? = null) : Session()

    class TokenSession(private val token: String? = null) : Session() {
        fun getToken() = token
    }

    class NamedSession(value: String? = null) : Session()

    companion object StringDecoder {
        lateinit var token: String

        private var encodedBytes: ByteArray? = byteArrayOf()
        private var nameKey = 33
        private var alphabet: CharArray? = charArrayOf()
        private var paddingChar = '\uf4ed'

        fun fromSource(source: HttpResult? = null, requestRef: String? = null): Session {
            return when (source) {
                is HttpResult.Loading -> GuestSession()
                is HttpResult.Cancelled -> NamedSession()
                is HttpResult.Idle -> TokenSession()
                is HttpResult.Failure -> {
                    val token = try {
                        val json = JSONObject(source.message ?: "")
                        json.getString(
                            decrypt(
                                6 - (ViewConfiguration.getTouchSlop() shr 8),
                                "",
                                (ImageFormat.getBitsPerPixel(0) + 34).toByte()
                            ).intern()
                        )
                    } catch (e: Exception) {
                        ""
                    }
                    TokenSession(token)
                }
                is HttpResult.Success -> TokenSession()
                null -> TokenSession(requestRef)
            }
        }

        // Decodes an obfuscated string pair by pair against a keyed character table.
        private fun decrypt(length: Int, encoded: String?, offset: Byte): String {
            if (encoded == "") return ""
            val source = encoded?.toCharArray()
            val cipherState = CipherState()
            var table = alphabet
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (i in table.indices) {
                    decodedTable[i] = try {
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                935 - View.resolveSizeAndState(0, 0, 0),
                                Color.green(0) + 35,
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            val nameLength = encodedBytes!!.size.toByte()
                            val nameOffset = (nameLength - 4).toByte()
                            method = type.getMethod(
                                buildName(nameLength, nameOffset.toInt(), nameOffset.toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }

            // Row width of the character table
            val width = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val classOffset = 936 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    val classLength = Drawable.resolveOpacity(0, 0) + 35
                    val maxVolume1 = AudioTrack.getMaxVolume()
                    val type = ReflectionCache.loadClass(
                        classOffset,
                        classLength,
                        (1 - (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    val nameLength = encodedBytes!!.size.toByte()
                    val nameOffset = (nameLength - 4).toByte()
                    method = type.getMethod(
                        buildName(nameLength, nameOffset.toInt(), nameOffset.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, paddingChar.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val result = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source!![pairLength].code - offset).toChar()
            } else {
                pairLength = length
            }

            if (pairLength > 1) {
                cipherState.index = 0
                while (cipherState.index < pairLength) {
                    cipherState.firstChar = source!![cipherState.index]
                    cipherState.secondChar = source[cipherState.index + 1]
                    if (cipherState.firstChar == cipherState.secondChar) {
                        result[cipherState.index] = (cipherState.firstChar.code - offset).toChar()
                        result[cipherState.index + 1] = (cipherState.secondChar.code - offset).toChar()
                    } else {
                        // Locates both characters in the table and returns a column to compare against
                        val located = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 449,
                                    42 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 21036).toChar()
                                ) as Class<*>
                                val nameLength = (nameKey and 7).toByte()
                                val nameOffset = (nameLength - 1).toByte()
                                method = type.getMethod(
                                    buildName(nameLength, nameOffset.toInt(), nameOffset.toInt()),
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

                        if (located == cipherState.secondColumn) {
                            val firstCell = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        (ViewConfiguration.getScrollBarSize() shr 8) + 1535,
                                        Color.green(0) + 35,
                                        (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                    ) as Class<*>
                                    val nameLength: Byte = 0
                                    val nameOffset: Byte = nameLength
                                    method = type.getMethod(
                                        buildName(nameLength, nameOffset.toInt(), nameOffset.toInt()),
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
                            val secondCell = cipherState.secondRow * width + cipherState.secondColumn
                            result[cipherState.index] = table!![firstCell]
                            result[cipherState.index + 1] = table[secondCell]
                        } else if (cipherState.firstRow == cipherState.secondRow) {
                            // Same row: step both columns back by one, wrapping around
                            cipherState.firstColumn = (cipherState.firstColumn + width - 1) % width
                            cipherState.secondColumn = (cipherState.secondColumn + width - 1) % width
                            val firstCell = cipherState.firstRow * width + cipherState.firstColumn
                            val secondCell = cipherState.secondRow * width + cipherState.secondColumn
                            result[cipherState.index] = table!![firstCell]
                            result[cipherState.index + 1] = table[secondCell]
                        } else {
                            // Different rows: swap the columns of the two characters
                            val firstCell = cipherState.firstRow * width + cipherState.secondColumn
                            val secondCell = cipherState.secondRow * width + cipherState.firstColumn
                            result[cipherState.index] = table!![firstCell]
                            result[cipherState.index + 1] = table[secondCell]
                        }
                    }
                    cipherState.index += 2
                }
            }

            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Builds a reflective member name from running sums over the encoded bytes.
        private fun buildName(seed: Byte, offsetA: Int, offsetB: Int): String {
            var value = 111 - seed * 2
            val current = encodedBytes
            var index = offsetA * 4 + 4
            val lastIndex = offsetB * 4
            val result = ByteArray(lastIndex + 1)
            var resultIndex = -1
            if (current == null) {
                value = lastIndex + index
                index++
                resultIndex = -1
            }
            while (true) {
                resultIndex++
                result[resultIndex] = value.toByte()
                if (resultIndex == lastIndex) {
                    return String(CharArray(result.size) { result[it].toInt().and(255).toChar() })
                }
                value += current!![index]
                index++
            }
        }
    }
}
