/*
 * Completes card-token provisioning after decryption. It fetches the provisioned token for a key
 * ID and passes a successful response to VtsTokenManager for parsing. On success it can record the
 * token ID in CardCache and, when CardFormatter reports a token mismatch for the current crypto
 * client, make the card default and send a local broadcast. On a parse failure or an error result
 * it logs a warning and, only when requestToken is set, removes the card from CardCache. Log
 * texts, the intent action and its extra key come from decode, which transforms characters through
 * two reflectively found methods whose names methodName builds from nameBytes.
 */
package com.pelvinex.android.vdca.app.reperso

import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.cardinfo.CardFormatter
import com.pelvinex.android.vdca.app.decrypt.TokenProvisionWorker
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provisioning7.ProvisionedTokenRepository
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionResponse
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.lang.reflect.Method

/**
 * Helper object to handle post-decryption provisioning steps.
 */
object ProvisionFinalizer {

    /**
     * decode XORs this with a second constant to form the mask applied to every transformed
     * character code.
     */
    private const val STRING_KEY = 1129426236190509874L

    // Seed bytes for building the names of the reflectively resolved decoding methods
    private var nameBytes: ByteArray? = byteArrayOf()

    /**
     * Finish provisioning with the VTS server after successful decryption.
     * Fetches the provisioned token, parses it, and updates CardCache with the provisioned token ID.
     *
     * @param keyId The key ID used to fetch the provisioned token
     * @param cardId The wallet card ID being provisioned
     * @param requestToken Whether to update the card cache and default card handling for this card
     * @return true if provisioning was successful, false otherwise
     */
    suspend fun finishProvisioning(keyId: String, cardId: String, requestToken: Boolean = false): Boolean {
        // A fresh repository is created on each call, and fetchProvisionedToken gets an empty
        // first argument plus the key ID.
        val service = ProvisionedTokenRepository()
        val provResponse = service.fetchProvisionedToken("", keyId)
        return when (provResponse) {
            is ApiResult.SuccessResult -> {
                // The cast assumes the success body is a ProvisionResponse, and any other body
                // type throws ClassCastException out of this suspend function; only a true parse
                // result counts as success.
                if (VtsTokenManager.parseProvisionResponse(provResponse.body as ProvisionResponse, keyId)) {
                    ConsoleLogger.logInfo(
                        TokenProvisionWorker.logTag(),
                        decode("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 17657).intern()
                    )

                    // Issue a Local Notification
                    if (requestToken) {
                        // Store the provisioned token ID in the card cache
                        CardCache.getCard(cardId)?.vProvisionedTokenID = keyId

                        // We will check if this should be a default token
                        val cryptoClient = CryptoClientRegistry.getClient()
                        // Promotion to default card and the UI broadcast happen only when this
                        // check holds; otherwise the card keeps its cached token ID but stays
                        // non-default.
                        if (CardFormatter.isTokenMismatch(cryptoClient)) {
                            VtsTokenManager.setDefaultCard(cardId)
                            // Notification for UI
                            Intent(decode("", ImageFormat.getBitsPerPixel(0) + 44772).intern()).also {
                                // The extra carries cardId so receivers of the broadcast know
                                // which card was changed.
                                it.putExtra(decode("", 29629 - View.MeasureSpec.getSize(0)).intern(), cardId)
                            }.also { LocalBroadcastManager.getInstance(AppState.appContext).sendBroadcast(it) }
                        }
                    }

                    // True is returned whether or not requestToken is set, because only the parse
                    // result decides success.
                    true
                } else {
                    ConsoleLogger.logWarning(
                        TokenProvisionWorker.logTag(),
                        decode("", View.combineMeasuredStates(0, 0) + 62401).intern()
                    )
                    // Only clear the card cache for new card provisioning (requestToken=true)
                    if (requestToken) {
                        // For an existing card (requestToken false), the cache entry is kept even
                        // though provisioning failed.
                        CardCache.removeCard(cardId)
                    }
                    false
                }
            }

            is ApiResult.ErrorResult -> {
                // The error value is read but not acted on; the outcome is the same
                // warning-and-cleanup path as a failed parse.
                provResponse.error
                ConsoleLogger.logWarning(
                    TokenProvisionWorker.logTag(),
                    decode("", Color.green(0) + 62401).intern()
                )
                // Only clear the card cache for new card provisioning (requestToken=true)
                if (requestToken) {
                    CardCache.removeCard(cardId)
                }
                false
            }

            else -> true
        }
    }

    // Decodes an obfuscated string literal through reflectively resolved transform methods
    private fun decode(text: String, key: Int): String {
        // decode makes two passes driven by state.index. The first transforms and masks each
        // character code into codes, and the second truncates each long back to a char. Neither
        // loop increments the index itself, so each ends only if the reflected advance method
        // moves state.index forward.
        val chars = text.toCharArray()
        val state = DecodeState4()
        state.key = key
        val length = chars.size
        val codes = LongArray(length)
        state.index = 0
        try {
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                // The transform method is resolved once and cached under a fixed key, so later
                // characters and later calls reuse it.
                var transform = ReflectionCache.methodCache[-1316029800]
                if (transform == null) {
                    val owner = ReflectionCache.loadClass(
                        312 - View.combineMeasuredStates(0, 0),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 34,
                        (27612 - View.MeasureSpec.getSize(0)).toChar()
                    ) as Class<*>
                    // Both methodName counts derive from the third seed byte: start is one less
                    // than it, and the offset is its negation.
                    val seed = nameBytes!![2]
                    val start = (seed - 1).toByte()
                    transform = owner.getMethod(
                        methodName(start.toShort(), start.toShort(), (-seed).toByte()),
                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache[-1316029800] = transform
                }
                // The method is invoked statically with the char code and the same state object
                // passed twice, and its result is unboxed as a Long.
                val value = (transform as Method).invoke(null, ch.code, state, state) as Long
                codes[position] = value xor (STRING_KEY xor 0x9c04dede05516d4L)

                // Both passes use the same cache key, so whichever pass resolves the advance
                // method first serves the other.
                var advance = ReflectionCache.methodCache[-1786619497]
                if (advance == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectionCache.loadClass(
                        1855 - ExpandableListView.getPackedPositionGroup(0L),
                        TextUtils.getTrimmedLength("") + 35,
                        (27147 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    val seed = nameBytes!![2]
                    advance = owner.getMethod(
                        methodName(seed.toShort(), (seed - 1).toByte().toShort(), (-seed).toByte()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache[-1786619497] = advance
                }
                (advance as Method).invoke(null, state, state)
            }

            // The output has one char per input character, matching the length of codes.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each masked long.
                decoded[state.index] = codes[state.index].toInt().toChar()

                var advance = ReflectionCache.methodCache[-1786619497]
                if (advance == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(
                        1856 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        35 - TextUtils.getCapsMode("", 0, 0),
                        (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val seed = nameBytes!![2]
                    advance = owner.getMethod(
                        methodName(seed.toShort(), (seed - 1).toByte().toShort(), (-seed).toByte()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache[-1786619497] = advance
                }
                (advance as Method).invoke(null, state, state)
            }
            return String(decoded)
        } catch (e: Throwable) {
            // Method.invoke wraps exceptions from the target in InvocationTargetException;
            // rethrowing the cause surfaces the original error, or the throwable itself if it has
            // no cause.
            throw e.cause ?: e
        }
    }

    // Builds a method name from the seed bytes
    private fun methodName(start: Short, count: Short, offset: Byte): String {
        // methodName builds the name one byte at a time: the first byte is 105 - 3*start, and each
        // later byte adds the next nameBytes entry, reading from offset + 5 onward. The output
        // length is 1 - 3*count, so count must be zero or negative. Example: start = count = -1
        // gives a first byte of 108, a length of 4 and last = 3.
        val data = nameBytes
        var position = offset + 4
        val scaled = count * 3
        var current = 105 - start * 3
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var written = -1
        if (data == null) {
            current = position + last
        }
        while (true) {
            written++
            out[written] = current.toByte()
            // The loop returns right after writing index last, which equals the array length minus
            // one, so every slot is filled.
            if (written == last) {
                // ISO-8859-1 maps each byte to exactly one char, so the name length equals the
                // byte count.
                return String(out, Charsets.ISO_8859_1)
            }
            position++
            current += data!![position]
        }
    }
}
