package com.pelvinex.android.vdca.app.destinations2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.pelvinex.android.vdca.app.compose.FraudAlertRoute
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object RouteDestination : DirectionScreenSpec {
    private var encodedBytes: ByteArray? = null
    private var encodedOffset = 0
    private var decodedChars: CharArray? = null

    init {
        initEncodedData()
        initDecodeTable()
    }

    override val baseRoute: String = run {
        val out = arrayOfNulls<Any>(1)
        decode("", intArrayOf(), false, out)
        (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_route_review) }
    }
    override val route: String = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        FraudAlertRoute(destinationsNavigator)
    }

    private fun cachedMethod(key: Int, factory: () -> Method): Method {
        return ReflectionCache.methodCache.get(key) as Method?
            ?: factory().also { ReflectionCache.methodCache.put(key, it) }
    }

    // Rethrows the underlying cause of a failed reflective call.
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun initDecodeTable() {
        decodedChars = charArrayOf()
    }

    private fun initEncodedData() {
        encodedBytes = byteArrayOf()
        encodedOffset = 172
    }

    private fun decodeName(i: Int, n: Int, k: Int): String {
        var index = 4 - k * 3
        val bytes = encodedBytes
        var value = 73 - i
        val last = 0 - n * 2
        val result = ByteArray(1 - n * 2)
        var j = 0
        if (bytes == null) {
            value += last
            index++
        }
        while (true) {
            result[j] = value.toByte()
            if (j == last) {
                break
            }
            value += bytes!![index]
            index++
            j++
        }
        // Each byte becomes one char with a zero high byte.
        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
    }

    private fun decode(
        encoded: String?,
        params: IntArray,
        reverse: Boolean,
        out: Array<Any?>
    ) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        if (encoded == "") { out[0] = ""; return }
        val flagBytes = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
        val request = DecodeState2()
        val start = params[0]
        val len = params[1]
        val shift = params[2]
        val permutation = params[3]
        var sourceChars = decodedChars
        if (sourceChars != null) {
            val source = sourceChars
            val mapped = CharArray(source.size)
            for (idx in source.indices) {
                mapped[idx] = unwrapping {
                    cachedMethod(-1806255874) {
                        val cls = ReflectionCache.resolveClass(
                            ImageFormat.getBitsPerPixel(0) + 1821,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        cls.getMethod(decodeName(1, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, source[idx].code) as Char
                }
            }
            sourceChars = mapped
        }
        var stage1 = CharArray(len)
        System.arraycopy(sourceChars, start, stage1, 0, len)
        if (flagBytes != null) {
            val stage2 = CharArray(len)
            var acc = 0.toChar()
            request.index = 0
            // The reflected call at the end of each step advances request.index.
            while (request.index < len) {
                val position = request.index
                val current = stage1[request.index]
                if (flagBytes[request.index] == 1.toByte()) {
                    stage2[position] = unwrapping {
                        cachedMethod(189005489) {
                            val base = View.resolveSizeAndState(0, 0, 0) + 1386
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val cls = ReflectionCache.resolveClass(
                                base,
                                43 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (28912 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val lengthByte = encodedBytes!!.size.toByte()
                            val offsetByte = (lengthByte - 4).toByte()
                            cls.getMethod(
                                decodeName(lengthByte.toInt(), offsetByte.toInt(), offsetByte.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }.invoke(null, current.code, acc.code) as Char
                    }
                } else {
                    stage2[position] = unwrapping {
                        cachedMethod(1076509170) {
                            val cls = ReflectionCache.resolveClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 1386,
                                42 - TextUtils.getOffsetBefore("", 0),
                                (Color.argb(0, 0, 0, 0) + 28911).toChar()
                            ) as Class<*>
                            cls.getMethod(decodeName(3, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }.invoke(null, current.code, acc.code) as Char
                    }
                }
                acc = stage2[request.index]
                unwrapping {
                    cachedMethod(1378882838) {
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.resolveClass(
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1317,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34,
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        cls.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, request, request)
                }
            }
            stage1 = stage2
        }

        if (permutation > 0) {
            val rotated = stage1.copyOf()
            val remain = len - permutation
            System.arraycopy(rotated, 0, stage1, remain, permutation)
            System.arraycopy(rotated, permutation, stage1, 0, remain)
        }

        val reversed = if (reverse) {
            CharArray(len) { idx ->
                request.index = idx
                stage1[len - request.index - 1]
            }
        } else {
            stage1
        }

        val shifted = if (shift > 0) {
            CharArray(len) { idx ->
                request.index = idx
                (reversed[request.index].code - params[2]).toChar()
            }
        } else {
            reversed
        }

        out[0] = String(shifted)
    }
}
