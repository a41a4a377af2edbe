/*
 * Polls for the current token every three seconds. From how long the user has been idle and how
 * much of the token's lifetime is left, it decides whether to refetch the token, report it
 * expired, or report it acquired. fetchDeviceKeys drives the loop: a present token goes to
 * handleToken, and a missing one goes to refreshDeviceToken, which submits to the Dispatcher.
 * handleTokenType calls tokenFetcher and, on failure, either falls back to the Dispatcher or
 * reports expiry. deviceTokenFailed and cachedToken carry state between polls, and the log texts
 * come from decodeString, which resolves helper methods by reflection and caches them in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.devicekeys

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * interval and threshold are compared with percentages, not times: threshold is checked against
 * the share of lifetime left, and 100 - interval is the idle share counted as near expiry.
 */
class TokenRefreshManager(
    private val interval: Long,
    private val threshold: Long,
    private val clock: () -> Long,
    private val onTokenAcquired: () -> Unit,
    private val onTokenExpired: () -> Unit,
    private val lastUserInteraction: () -> Long,
    private val tokenFetcher: suspend (TokenType) -> Unit,
    private val tokenProvider: () -> Token?,
    private val deviceTokenService: Dispatcher
): DeviceKeyStoreProvider {

    /**
     * Set when the Dispatcher submit throws. While it is true, refreshDeviceToken returns at once,
     * and only handleToken clears it, when a token is present.
     */
    private var deviceTokenFailed = false
    /**
     * The token last reported through onTokenAcquired, so the same token is not reported twice. It
     * is cleared on expiry so that a later token is reported again.
     */
    private var cachedToken: Token? = null

    override suspend fun fetchDeviceKeys() {
        coroutineScope {
            // Runs until the enclosing coroutine is cancelled; delay also throws on cancellation,
            // which ends the loop between polls.
            while (isActive) {
                val token = tokenProvider()
                if (token != null) {
                    handleToken(token)
                } else {
                    refreshDeviceToken()
                }
                delay(3000L)
            }
        }
    }

    private suspend fun handleToken(m: Token) {
        deviceTokenFailed = false

        val lastUserInteraction = this.lastUserInteraction()
        // The idle value is divided by expiryIn, so it is treated as a span in expiryIn's unit.
        // Float division means an expiryIn of zero yields Infinity or NaN rather than throwing.
        val percentageOfUserInactiveTime = (lastUserInteraction * 100f) / m.expiryIn
        val tokenRemainingTime = m.expireAt - clock()
        // Example: expiryIn 600, expireAt 1000 and clock 850 give 150 remaining, which is 25
        // percent.
        val percentageRemainingToExpire = (tokenRemainingTime * 100f) / m.expiryIn

        HttpLogger.log(
            "TokenRefreshManager " +
                "lastUserInteraction: $lastUserInteraction tokenExpireAt: ${m.expireAt} type: ${m.type} " +
                "tokenRemainingTime: $tokenRemainingTime percentageRemainingToExpire: $percentageRemainingToExpire " +
                "percentageOfUserInactiveTime: $percentageOfUserInactiveTime",
        )
        // Device tokens are only refetched once below threshold; they never trigger onTokenExpired
        // or onTokenAcquired here.
        if (m.type == TokenType.DEVICE) {
            if (percentageRemainingToExpire < threshold) {
                HttpLogger.log(decodeString("", 44682 - ImageFormat.getBitsPerPixel(0)).intern())
                handleTokenType(m.type)
            }
        } else {
            // Branch order matters. With interval 10 and idle at exactly 90 percent, a new token
            // is reported as acquired; a token already cached falls through to the refetch branch
            // if it is below threshold.
            if (tokenRemainingTime <= 0) {
                HttpLogger.log(decodeString("", ExpandableListView.getPackedPositionGroup(0L) + 23977).intern())
                onTokenExpired()
                cachedToken = null
            } else if (percentageOfUserInactiveTime >= 100) {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val key = 22943 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                HttpLogger.log(decodeString("", key).intern())
                onTokenExpired()
                cachedToken = null
            } else if (percentageOfUserInactiveTime >= 100 - interval && (cachedToken == null || m != cachedToken)) {
                HttpLogger.log(decodeString("", AndroidCharacter.getMirror('0').code + 44705).intern())
                onTokenAcquired()
                cachedToken = m
            }else if (percentageOfUserInactiveTime <= 100 - interval && percentageRemainingToExpire < threshold) {
                HttpLogger.log(decodeString("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 59651).intern())
                handleTokenType(m.type)
            }
        }
    }

    /**
     * fired is passed straight to submit and is true only on the fallback from handleTokenType.
     */
    private suspend fun refreshDeviceToken(fired: Boolean = false) {

        if (deviceTokenFailed) {
            return
        }

        // Any exception latches deviceTokenFailed, so the service is not retried until a token is
        // seen again.
        try {
            deviceTokenService.submit(fired)
        } catch (e: Exception) {
            deviceTokenFailed = true
            HttpLogger.log("TokenRefreshManager getDeviceToken failed ${e.message}")
        }
    }
    
    private suspend fun handleTokenType(type: TokenType) {
        HttpLogger.log(decodeString("", (Process.myPid() shr 22) + 59651).intern())
        try {
            tokenFetcher(type)
        } catch (e: Exception) {
            if (type == TokenType.DEVICE) {
                HttpLogger.log(decodeString("", ExpandableListView.getPackedPositionChild(0L) + 42224).intern())
                // Falls back to the Dispatcher, which does nothing if it has already failed.
                refreshDeviceToken(true)
            } else {
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val key = 6761 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                HttpLogger.log(decodeString("", key).intern())
                // The failure is reported as expiry, but cachedToken is left unchanged.
                onTokenExpired()
            }
        }
    }

    private companion object {
        private const val DECODE_MASK = -4700791813110910424L
        private val NAME_BYTES = byteArrayOf()

        // Decodes an obfuscated string literal through reflectively resolved helper methods.
        private fun decodeString(encoded: String, key: Int): String {
            // Runs two passes over the characters: the first stores a value per character from the
            // transform method, and the second turns those values into chars. Neither loop
            // increments state.index itself; each relies on the step method to advance it.
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val index = state.index
                    val current = chars[state.index]
                    // Each Method is resolved once and kept in ReflectionCache under a fixed key.
                    // The second loop reuses the step key from the first, so its own lookup runs
                    // only if the cache lacks that entry.
                    var transform = ReflectionCache.cache[-1316029800]
                    if (transform == null) {
                        val owner = ReflectionCache.resolveClass(
                            Color.argb(0, 0, 0, 0) + 312,
                            34 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (TextUtils.indexOf("", "", 0) + 27612).toChar(),
                        ) as Class<*>
                        transform = owner.getMethod(
                            methodName(1, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionCache.cache[-1316029800] = transform
                    }
                    val value = (transform as Method).invoke(null, current.code, state, state) as Long
                    // Each value is XORed with a constant derived from DECODE_MASK before it is
                    // stored.
                    values[index] = value xor (DECODE_MASK xor 0x9c04dede05516d4L)

                    var step = ReflectionCache.cache[-1786619497]
                    if (step == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val first = 1856 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        val second = 34 - TextUtils.indexOf("", '0')
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.resolveClass(
                            first,
                            second,
                            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 27145).toChar(),
                        ) as Class<*>
                        step = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = step
                    }
                    (step as Method).invoke(null, state, state)
                }

                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // Only the low 16 bits of each stored value become the character.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    var step = ReflectionCache.cache[-1786619497]
                    if (step == null) {
                        val owner = ReflectionCache.resolveClass(
                            Color.green(0) + 1855,
                            35 - Color.red(0),
                            (27146 - (Process.myPid() shr 22)).toChar(),
                        ) as Class<*>
                        step = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = step
                    }
                    (step as Method).invoke(null, state, state)
                }
                return String(decoded)
            } catch (e: Throwable) {
                // Method.invoke wraps the helper's exceptions, so the cause is rethrown to surface
                // the helper's own exception.
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively looked-up helper method.
        private fun methodName(first: Byte, second: Byte, third: Byte): String {
            // The name is third*4+1 bytes long. The first byte is first*3+102, and each later byte
            // adds the next NAME_BYTES entry, read from index 4 - second*4 upward. With third 0,
            // the name has one byte and NAME_BYTES is not read.
            var position = 3 - second * 4
            val length = third * 4 + 1
            var value = first * 3 + 102
            val source = NAME_BYTES
            val bytes = ByteArray(length)
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // Bytes are masked to be unsigned, so each becomes a char from 0 to 255.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value += source[position]
                index = next
            }
        }
    }

}
