/*
 * Answers questions about an AuthResponse: whether it is fully verified, and which probes belong
 * to the one subject whose entity matches an expected name. That name comes from decryptString,
 * with a string resource used when the result is empty. decryptString runs 16 rounds per two-int
 * block, with round keys taken from cipherKeys through transformKeys. Every getMethod lookup goes
 * through cachedMethod, so it is resolved once per cache key, and every invoke is wrapped by
 * unwrapping; decodeName builds the method names for those lookups.
 */
package com.pelvinex.android.common.rest.model.common

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object ProbeHelper {

    // Encoded table and seed from which decodeName builds reflective method names
    private val nameTable: ByteArray? = byteArrayOf()
    /**
     * Masked with 5 and with 0xe to derive the decodeName arguments for two of the lookups.
     */
    private val nameSeed: Int = 147

    // Cipher keys, passed through a reflective transform before decryptString uses them
    private val cipherKeys: IntArray? = intArrayOf()

    /**
     * Returns the type of the first probe data entry of the probe held in args[0], or null.
     */

    @JvmStatic
    fun firstProbeType(args: Array<Any?>, dispatchKey: Int, dispatchCheck: Int, timestamp: Int): Any? {
        // Only args[0] is used; the key, check and time arguments are ignored.
        val probeType = resolveProbeType(args)
        return probeType
    }

    private fun resolveProbeType(args: Array<Any?>): DataType? {
        // Throws ClassCastException when args[0] is not a ProbeInfo, and an empty probeData list
        // gives null.
        val probeInfo = args[0] as ProbeInfo
        return probeInfo.probeData.firstOrNull()?.type
    }

    @JvmStatic
    fun isFullyVerified(authResponse: AuthResponse): Boolean {
        // Without an access token the answer is false whatever authStatus holds.
        if (!authResponse.hasAccessToken()) {
            return false
        }
        val level = authResponse.authStatus ?: return false
        return ProbeLevel.FULL == level
    }

    @JvmStatic
    fun getVerifyUsernameCheck(authResponse: AuthResponse): ProbeInfo? {
        return findCheck(authResponse, CheckType.VERIFY_USERNAME)
    }

    @JvmStatic
    fun getSolveChallengeCheck(authResponse: AuthResponse): ProbeInfo? {
        return findCheck(authResponse, CheckType.SOLVE_CHALLENGE)
    }

    @JvmStatic
    fun getAcceptTncCheck(authResponse: AuthResponse): ProbeInfo? {
        return findCheck(authResponse, CheckType.ACCEPT_TNC)
    }

    /**
     * Answers the probes of the subject whose entity matches the encoded subject name, or null otherwise.
     */

    @JvmStatic
    fun findChecks(authResponse: AuthResponse): Array<ProbeInfo>? {
        // Returns the probes of the first subject whose entity equals the expected name; no match,
        // or no subjects at all, gives null.
        for (subject in authResponse.subjects) {
            // The expected name is recomputed on every pass; when decryptString returns an empty
            // string, the probe_subject_entity resource text is compared instead.
            if (subject.subjectEntity == decryptString(intArrayOf(), TextUtils.lastIndexOf("", '0') + 9).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.probe_subject_entity) }) {
                return subject.probes
            }
        }
        return null
    }

    @JvmStatic
    fun hasChecks(authResponse: AuthResponse): Boolean {
        return findChecks(authResponse)?.isNotEmpty() ?: false
    }

    /**
     * Answers the first probe in the priority list (verify username, solve challenge, accept TnC,
     * or prove promise), or null otherwise.
     */

    @JvmStatic
    fun getFirstCheck(authResponse: AuthResponse): ProbeInfo? {
        val checks = listOf(
            CheckType.VERIFY_USERNAME,
            CheckType.SOLVE_CHALLENGE,
            CheckType.ACCEPT_TNC,
            CheckType.PROVE_PROMISE
        )
        // The list order sets the priority: a response holding ACCEPT_TNC and SOLVE_CHALLENGE
        // probes returns SOLVE_CHALLENGE. Each step rescans all subjects, so this can take up to
        // four scans.
        for (type in checks) {
            val probeInfo = findCheck(authResponse, type)
            if (probeInfo != null) return probeInfo
        }
        return null
    }

    /**
     * Answers the probe with the specified check type for the subject whose entity matches
     * the encoded subject name, or null otherwise.
     */
    private fun findCheck(authResponse: AuthResponse, checkType: CheckType): ProbeInfo? {
        // Only the first matching subject is searched, even if a later one also matches; a null
        // subjects list gives null.
        val matchingSubject = authResponse.subjects?.firstOrNull {
            it.subjectEntity == decryptString(intArrayOf(), View.MeasureSpec.getMode(0) + 8).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.probe_subject_entity) }
        }
        // When probe types repeat, the first probe of the requested type wins.
        return matchingSubject?.probes?.firstOrNull { it.type == checkType }
    }

    @JvmStatic
    fun probeTypeOf(probeInfo: ProbeInfo): DataType? {
        // Goes through firstProbeType with a one-element array; the numeric arguments do not
        // affect the result there.
        return firstProbeType(
            arrayOf<Any?>(probeInfo),
            -1364753731,
            1364753731,
            System.currentTimeMillis().toInt()
        ) as DataType?
    }

    /**
     * Decrypts an encoded string block by block and returns its first [length] characters.
     */
    private fun decryptString(encoded: IntArray, length: Int): String {
        // Empty input returns an empty string before any key is touched, so length is ignored in
        // that case.
        if (encoded.isEmpty()) return ""
        val cipher = BlockCipher()
        val block = CharArray(4)
        val output = CharArray(encoded.size * 2)
        // This transformed copy only supplies keyCount, which equals the cipherKeys size because
        // transformKeys keeps the length; a null cipherKeys throws at the !! below.
        var keys = cipherKeys
        if (keys != null) {
            keys = transformKeys(keys) {
                val elapsed = SystemClock.elapsedRealtimeNanos()
                val elapsedAgain = SystemClock.elapsedRealtimeNanos()
                ReflectionCache.resolveClass(
                    java.lang.Long.signum(elapsed) + 864,
                    36 - java.lang.Long.signum(elapsedAgain),
                    (View.getDefaultSize(0, 0) + 43571).toChar()
                )
            }
        }
        val keyCount = keys!!.size
        val roundKeys = IntArray(keyCount)
        var sourceKeys = cipherKeys
        if (sourceKeys != null) {
            // Both transformKeys calls share one cache key, so once the method is resolved, the
            // owner lambda of any later call never runs.
            sourceKeys = transformKeys(sourceKeys) {
                ReflectionCache.resolveClass(
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 865,
                    35 - View.resolveSizeAndState(0, 0, 0),
                    ((ViewConfiguration.getScrollBarSize() shr 8) + 43571).toChar()
                )
            }
        }
        // roundKeys needs at least 18 entries: indices 0 to 15 feed the rounds, and 16 and 17 are
        // applied to the final halves.
        System.arraycopy(sourceKeys!!, 0, roundKeys, 0, keyCount)
        cipher.index = 0
        // encoded is read two ints per block, so an odd length makes encoded[index + 1] throw.
        // Nothing in this loop body sets cipher.index; the reflective call after each block is the
        // only later step that receives cipher.
        while (cipher.index < encoded.size) {
            // Each int is split into high and low 16-bit chars and then rejoined, so left and
            // right carry the two ints of the block.
            block[0] = (encoded[cipher.index] shr 16).toChar()
            block[1] = encoded[cipher.index].toChar()
            block[2] = (encoded[cipher.index + 1] shr 16).toChar()
            block[3] = encoded[cipher.index + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            // Reversing here and again after the block restores roundKeys, so every block starts
            // from the same key order.
            BlockCipher.reverseKeys(roundKeys)
            for (round in 0 until 16) {
                // Each round XORs left with its key and passes roundInput(left) and cipher to the
                // reflective method. It then moves right into left and the method's result into
                // right.
                cipher.left = cipher.left xor roundKeys[round]
                val roundInput = BlockCipher.roundInput(cipher.left)
                val next = unwrapping {
                    val method = cachedMethod(-416496421) {
                        val owner = ReflectionCache.resolveClass(
                            1535 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            View.combineMeasuredStates(0, 0).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 5).toByte()
                        val second = (first - 1).toByte()
                        owner.getMethod(
                            decodeName(first.toShort(), second.toShort(), second),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    }
                    method.invoke(null, cipher, roundInput, cipher, cipher) as Int
                }
                cipher.left = cipher.right
                cipher.right = next
            }
            // Undoes the exchange of halves from the last round before the final two key XORs.
            val swap = cipher.left
            cipher.left = cipher.right
            cipher.right = swap
            cipher.right = cipher.right xor roundKeys[16]
            cipher.left = cipher.left xor roundKeys[17]
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.reverseKeys(roundKeys)
            // The block at index i fills output[2i] to output[2i + 3]; with blocks at index 0 and
            // 2, four ints fill all eight chars.
            output[cipher.index * 2] = block[0]
            output[cipher.index * 2 + 1] = block[1]
            output[cipher.index * 2 + 2] = block[2]
            output[cipher.index * 2 + 3] = block[3]
            unwrapping {
                val method = cachedMethod(-1097717680) {
                    val owner = ReflectionCache.resolveClass(
                        (Process.myPid() shr 22) + 1925,
                        36 - ExpandableListView.getPackedPositionGroup(0L),
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 13116).toChar()
                    ) as Class<*>
                    val first = 0.toByte()
                    val second = first
                    owner.getMethod(
                        decodeName(first.toShort(), second.toShort(), second),
                        Any::class.java,
                        Any::class.java
                    )
                }
                method.invoke(null, cipher, cipher)
            }
        }
        // length must not exceed encoded.size * 2, or the String constructor throws.
        return String(output, 0, length)
    }

    /**
     * Maps each key through a reflectively resolved and cached method of the class from [resolveOwner].
     */
    private fun transformKeys(source: IntArray, resolveOwner: () -> Any?): IntArray {
        // The output keeps the length of source, so callers can size round keys from it.
        val transformed = IntArray(source.size)
        for (i in source.indices) {
            transformed[i] = unwrapping {
                val method = cachedMethod(1145060368) {
                    val owner = resolveOwner() as Class<*>
                    val first = (nameSeed and 0xe).toByte()
                    val second = (first - 2).toByte()
                    owner.getMethod(decodeName(first.toShort(), second.toShort(), second), Int::class.javaPrimitiveType)
                }
                method.invoke(null, source[i]) as Int
            }
        }
        return transformed
    }

    private inline fun cachedMethod(cacheKey: Int, lookup: () -> Method): Method {
        // A miss runs lookup once and stores the result, so later calls with the same key skip
        // reflection even if their lookup would resolve something else.
        var method = ReflectionCache.cache[cacheKey]
        if (method == null) {
            method = lookup()
            ReflectionCache.cache[cacheKey] = method
        }
        return method as Method
    }

    // Rethrows the cause of a failed reflective call, or the failure itself when it has none
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (error: Throwable) {
            // For an invoked method that throws, this surfaces the method's own exception instead
            // of the wrapper; any other throwable with a cause is unwrapped the same way.
            throw error.cause ?: error
        }
    }

    private fun decodeName(seed: Short, span: Short, offset: Byte): String {
        // Starts at seed + 99 and writes 1 - 2 * span bytes, subtracting the next table entry
        // after each byte; for span -1 that gives 3 bytes and uses two table entries.
        var value = seed + 99
        var position = 4 - offset * 2
        val doubled = span * 2
        val table = nameTable
        val out = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = 0
        // Without a table, position moves one step forward and value drops by the old position
        // before the first byte is written.
        if (table == null) {
            val next = position + 1
            value += -position
            position = next
        }
        while (true) {
            out[index] = value.toByte()
            val next = index + 1
            // Stops after writing index last = -2 * span, so span 0 yields a single byte and reads
            // no table entry.
            if (index == last) {
                // Each byte becomes the char of the same unsigned value
                return String(out, Charsets.ISO_8859_1)
            }
            val delta = table!![position]
            position++
            value += -delta
            index = next
        }
    }
}
