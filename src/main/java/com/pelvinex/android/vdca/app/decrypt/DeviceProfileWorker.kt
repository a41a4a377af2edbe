/*
 * Runs a background job under WorkManager: doWork reads a cached client id from
 * CryptoClientRegistry and, depending on how it compares with a decoded reference string, either
 * goes straight to the subclass's checkAccessValid or first runs the device profiler and submits a
 * Dispatcher session taken from the AppState registry. The boolean outcome maps onto WorkManager's
 * success, retry or failure results, with retry governed by the overridable shouldRetry. Log text
 * and reflective class and method names come from the companion's decoding helpers. These turn
 * packed int blocks into text with a 16-round Feistel-style loop over BlockCipher, resolving
 * helper methods reflectively and caching them in ReflectionCache under fixed int keys.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.state.AppState as DirectLookupRegistry
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import java.lang.reflect.Method

/**
 *
 * base worker for profile
 *
 */
abstract class DeviceProfileWorker constructor(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Tag used by every log line of this worker; the decoded length is 26 minus the upper 16 bits
     * of the platform's jump-tap timeout.
     */
    private val logTag =
        decodedString(26 - (ViewConfiguration.getJumpTapTimeout() shr 16))
    /**
     * Only ever assigned false in this class, so the default shouldRetry leads to Result.failure
     * rather than retry unless a subclass overrides shouldRetry.
     */
    private var shouldRetryFlag: Boolean = false

    /**
     *
     * worker check if it should retry
     * @return whether should retry
     */
    open fun shouldRetry(): Boolean {
        return shouldRetryFlag
    }

    @Override
    override suspend fun doWork(): Result {
        // Stays false unless checkAccessValid returns true; any exception in the try block leaves
        // it false, so the result falls to retry or failure.
        var success = false
        try {
            // getAccessToken catches lookup errors itself and returns an empty string, so a failed
            // lookup reaches the comparison below instead of the catch block.
            val cacheToken = getAccessToken()
            ConsoleLogger.logLong(
                logTag,
                "doWork accesstoken  = " + (if (cacheToken.isNullOrEmpty()) cacheToken else "<redacted>")
            )
            // True only for a non-empty token that differs from the decoded reference string; an
            // empty token, or one equal to it, takes the profiling branch. A null token makes the
            // !! throw, and the catch below logs it.
            val accessExpired =
                cacheToken!!.isNotEmpty() && decodedString(
                    Color.alpha(0) + 9
                ) != cacheToken
            // With a non-empty token that differs from the reference, profiling and session
            // submission are skipped and only the subclass's access check runs.
            if (accessExpired) {
                ConsoleLogger.logLong(
                    logTag,
                    decodedString(54 - (ViewConfiguration.getScrollBarFadeDuration() shr 16))
                )
                success = checkAccessValid()
            } else {
                // Order in this branch: run the profiler, build a session from the registry's
                // factory and submit it, log, and only then ask the subclass whether access is
                // valid.
                DirectLookupRegistry.deviceProfiler.doProfile()
                // The factory's result is cast to Dispatcher; any other type throws
                // ClassCastException, which the catch below handles as a failed attempt.
                var session = DirectLookupRegistry.sessionFactory.invoke() as Dispatcher
                session.submit()
                ConsoleLogger.logLong(
                    logTag,
                    decodedString(38 - (ViewConfiguration.getFadingEdgeLength() shr 16))
                )
                success = checkAccessValid()
            }
        } catch (e: Exception) {
            ConsoleLogger.logLong(
                logTag,
                "doWork: we met the exception, the exception is: " + e.getLocalizedMessage() + " "
            )
        }
        // True gives success; false gives retry only when shouldRetry is true. For example,
        // checkAccessValid returning false with the default flag ends in Result.failure().
        return if (success) {
            Result.success()
        } else if (this.shouldRetry()) {
            Result.retry()
        } else {
            Result.failure()
        }
    }

    /**
     * Reads the cached access token; returns an empty string when the lookup fails.
     */
    private fun getAccessToken(): String? {
        try {
            // The default client id serves as the cached token; a null from the registry is passed
            // through unchanged, while an exception becomes an empty string.
            val cacheToken: String? = CryptoClientRegistry.getDefaultClientId()
            return cacheToken
        } catch (e: Exception) {
            ConsoleLogger.logLong(logTag, "getAccessToken met exception, it is " + e.message)
            return ""
        }
    }

    /**
     * check access valid
     *
     */
    abstract suspend fun checkAccessValid(): Boolean

    /**
     * Shared by all instances; its init block runs once, when the companion is first used, and so
     * before decodedString can build logTag.
     */
    companion object {
        /** Name of the unique work this worker runs under. */
        fun workName(): String = DeviceProfileWorker::class.java.name

        /**
         * Byte table read by decodeBytes and by the step lookup in decryptString; both index it
         * directly, so it must hold entries for every offset those calls reach.
         */
        private var encodedStrings: ByteArray? =
            null

        /**
         * Each key word is passed through a cached reflective int method to build the subkey
         * arrays in decryptString. Their count sets the subkey array length, which must be at
         * least 18 because indices 0 to 17 are read.
         */
        private var
                keyWords: IntArray? = null

        /**
         * Fills the table first and then keyWords; both must be non-null before decryptString
         * dereferences keyWords with !!.
         */
        init {
            initEncodedStrings()

            keyWords = intArrayOf()

        }

        private fun
                initEncodedStrings() {

            encodedStrings =
                byteArrayOf()
        }

        /**
         * Decodes an obfuscated string of the given length.
         */
        private fun decodedString(length: Int): String {
            // decryptString writes its output into this one-slot array instead of returning it.
            // The slot is cast to String, so it must be filled before this line, and intern()
            // makes equal decoded results share one instance.
            val result = arrayOfNulls<Any>(1)
            decryptString(intArrayOf(), length, result)
            return (result[0] as String).intern()
        }

        /**
         * Rebuilds a method name from the encoded byte table.
         */
        private fun decodeBytes(count: Byte, start: Int, base: Short): String {
            // Produces count*3+1 bytes. The first is 101-base, and each later one is the previous
            // value minus the next table entry, reading from index 4-start*4. For example, with
            // base 0, count 1 and entries 1, 2, 3 at that index, the bytes are 101, 100, 98 and
            // 95.
            var current = 4 - start * 4
            var step = 101 - base
            val table = encodedStrings
            val last = count * 3
            val buffer = ByteArray(last + 1)
            var index: Int
            var position: Int
            if (table == null) {
                position = 0
                index = current
            } else {
                index = current
                current = step
                buffer[0] = current.toByte()
                position = 1
                // A count of zero returns only the single leading byte without reading the table.
                if (last == 0) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                step = table[index].toInt()
            }
            while (true) {
                current -= step
                index++
                val at = position
                buffer[at] =
                    current.toByte()
                position = at + 1
                // The loop ends right after writing position last, so exactly last+1 bytes are
                // filled and the buffer is never written past its end.
                if (at == last) {
                    break
                }
                step = table!![index].toInt()
            }

            // ISO-8859-1 maps each byte to the char with the same unsigned value, so no byte is
            // rejected or merged with another.
            return String(buffer, Charsets.ISO_8859_1)
        }

        /**
         * Invokes a cached reflective method returning an int; failures rethrow their cause.
         */
        private fun reflectInt(
            seed: Int,
            params: Array<Any>,
            alt: () -> Method
        ): Int {
            // The method is looked up by seed and resolved through alt only when the cache has no
            // entry, then stored, so later calls with the same seed skip the lookup. invoke(null,
            // ...) requires a static method.
            try {
                var
                        method =
                    ReflectionCache.methodCache.get(seed)

                if (method == null) {
                    method =
                        alt.invoke()
                    ReflectionCache.methodCache.put(seed, method)
                }

                return (method as Method).invoke(null, *params) as Int
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException;
                // rethrowing the cause hands the underlying exception to the caller.
                throw e.cause ?: e
            }
        }

        /**
         * Decrypts the packed blocks and stores the first [size] characters in result[0].
         */
        private fun
                decryptString(
            prefetchedKeys1: IntArray,
            size: Int,
            result: Array<Any?>
        ) {
            // An empty block array yields an empty result without using the cipher, keyWords or
            // the byte table.
            if (prefetchedKeys1.isEmpty()) { result[0] = ""; return }
            val
                    cipher =
                BlockCipher()
            val
                    textChunk =
                CharArray(4)
            val
                    fin =
                CharArray(
                    prefetchedKeys1
                        .size *
                            2
                )

            // Only the size of this array is used below, to allocate the subkey array.
            val
                    seedClazz =
                keyWords!!.map { seed ->
                    reflectInt(1145060368, arrayOf<Any>(seed)) {
                        val minVolume = AudioTrack.getMinVolume()
                        (ReflectionCache.loadClass(
                            (865 -
                                    (ViewConfiguration.getPressedStateDuration() shr
                                            16)),
                            (35 -
                                    Gravity.getAbsoluteGravity(
                                        0,
                                        0
                                    )),
                            (43571 +
                                    if (minVolume >
                                        0f
                                    )
                                        1
                                    else if (
                                        minVolume ==
                                        0f
                                    )
                                        0
                                    else
                                        -1).toChar()
                        ) as Class<*>).getMethod(
                            decodeBytes(
                                0,
                                0,
                                0
                            ),
                            Int::class.javaPrimitiveType!!
                        )
                    }
                }.toIntArray()

            // Uses the same cache key as the loop above, so once that key is cached this lambda's
            // lookup is not run and the cached method is reused.
            val
                    seedGetter =
                keyWords!!.map { seed ->
                    reflectInt(1145060368, arrayOf<Any>(seed)) {
                        val pointLength = PointF.length(0f, 0f)
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ReflectionCache.loadClass(
                            (865 -
                                    Color.red(
                                        0
                                    )),
                            (35 -
                                    if (pointLength >
                                        0f
                                    )
                                        1
                                    else if (
                                        pointLength ==
                                        0f
                                    )
                                        0
                                    else
                                        -1),
                            (43572 -
                                    if (actionTimeout <
                                        0L
                                    )
                                        -1
                                    else
                                        (if (actionTimeout ==
                                            0L
                                        )
                                            0
                                        else
                                            1))
                                .toChar()
                        ) as Class<*>).getMethod(
                            decodeBytes(
                                0,
                                0,
                                0
                            ),
                            Int::class.javaPrimitiveType!!
                        )
                    }
                }.toIntArray()

            // Takes its length from seedClazz and its values from seedGetter; both map over
            // keyWords, so the lengths match and copyInto fits.
            val
                    sericesRef =
                IntArray(
                    seedClazz.size
                )

            seedGetter.copyInto(
                sericesRef
            )

            // index moves only through the reflective step call at the end of each pass. Each pass
            // reads index and index+1, so the input must supply both for every position step lands
            // on.
            cipher.index =
                0
            while (
                cipher.index <
                prefetchedKeys1.size
            ) {
                // Splits each int into its high and low 16-bit halves; the lines below join them
                // back into left and right unchanged. For example, 0x00410042 becomes chars 0x41
                // and 0x42 and rejoins as 0x00410042.
                textChunk[0] =
                    (prefetchedKeys1[
                            cipher.index
                        ] ushr
                            16).toChar()
                textChunk[1] =
                    prefetchedKeys1[
                            cipher.index
                        ]
                        .toChar()
                textChunk[2] =
                    (prefetchedKeys1[
                            cipher.index +
                                    1
                        ] ushr
                            16).toChar()

                textChunk[3] =
                    prefetchedKeys1[
                            cipher.index +
                                    1
                        ]
                        .toChar()

                cipher.left =
                    (textChunk[
                            0
                        ].toInt() shl
                            16) +
                            textChunk[1]
                                .toInt()

                cipher.right =
                    (textChunk[
                            2
                        ].toInt() shl
                            16) +
                            textChunk[3]
                                .toInt()

                // expandKey runs on the subkey array twice per block, once before the rounds and
                // once after the output chars are taken.
                BlockCipher
                    .expandKey(
                        sericesRef
                    )

                // Sixteen rounds use subkeys 0 to 15. Each round xors left with its subkey and
                // passes mix(left) and the cipher to the reflective round method. The old right
                // then moves to left and the method's result becomes the new right.
                for (count in 0 until 16) {
                    cipher.left =
                        cipher.left xor sericesRef.get(count)

                    val
                            idk =
                        BlockCipher
                            .mix(
                                cipher.left
                            )

                    val
                            tmp =
                        reflectInt(-416496421, arrayOf<Any>(cipher, idk, cipher, cipher)) {
                            (ReflectionCache.loadClass(
                                1535 - KeyEvent.normalizeMetaState(0),
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                decodeBytes(
                                    0,
                                    0,
                                    1,
                                ), Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                            )
                        }

                    cipher.left =
                        cipher.right
                    cipher.right =
                        tmp
                }

                // Undoes the swap made by the last round, then whitens with subkey 16 on right and
                // subkey 17 on left.
                var
                        tmp1 =
                    cipher.left
                cipher.left =
                    cipher.right
                cipher.right =
                    tmp1

                cipher.right =
                    cipher.right xor sericesRef.get((16))

                cipher.left =
                    cipher.left xor sericesRef.get((17))

                // Splits the result back into four 16-bit chars, high half first, matching the
                // order used when the block was read.
                textChunk[0] =
                    (cipher.left ushr
                            16).toChar()

                textChunk[1] =
                    cipher.left
                        .toChar()

                textChunk[2] =
                    (cipher.right ushr
                            16).toChar()

                textChunk[3] =
                    cipher.right
                        .toChar()

                BlockCipher
                    .expandKey(
                        sericesRef
                    )

                // Writes the four chars at index*2, which matches two chars per input int, so each
                // block's output sits at the same relative position as its input.
                textChunk.copyInto(
                    fin,
                    (
                            cipher
                                .index *
                                    2)
                )

                // Advances the block cursor through the cipher's step method
                try {
                    // Cached under its own fixed key in the same way as reflectInt, but because
                    // its result is unused it is invoked directly. Its base argument comes from
                    // the negated second byte of the table.
                    var step = ReflectionCache.methodCache.get(-1097717680)
                    if (step == null) {
                        step = (ReflectionCache.loadClass(
                            1925 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            36 - ExpandableListView.getPackedPositionGroup(0L),
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 13116).toChar()
                        ) as Class<*>).getMethod(
                            decodeBytes(
                                0,
                                0,
                                (-encodedStrings!![1]).toByte().toShort(),
                            ), Any::class.java, Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-1097717680, step)
                    }
                    (step as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    // Rethrows the target's own exception, as reflectInt does, so failures in the
                    // step method surface unwrapped.
                    throw e.cause ?: e
                }
            }

            // Keeps only the first size chars, so any extra chars in the last block are dropped; a
            // size larger than fin makes the String constructor throw.
            result[0] =
                String(fin, 0, size)
        }
    }
}
