/*
 * Maps a JSON authentication response (Gson field names) into an immutable Serializable record and
 * derives read-only views from it: subject lookup, probe selection, authentication status and
 * scope checks. Every subject-based property filters subjects by an entity name built through
 * entity(), which uses the decrypt() result or falls back to a string resource when that result is
 * empty. decrypt() permutes its input with CharPermuter, then rewrites each character past the
 * fourth through two methods found by reflection and cached in ReflectionCache.methodCache, so
 * later calls skip the lookup.
 */
package com.pelvinex.android.vdca.app.auth5

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import java.io.Serializable
import java.lang.reflect.Method

data class UserAuthenticatedDetails(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("refresh_token_type") val refreshTokenType: String?,
    @SerializedName("refresh_token_expires_in") val refreshTokenExpiresIn: Long,
    @SerializedName("auth_status") val authStatus: String,
    @SerializedName("scope") val scope: String?,
    val subjects: Array<UserSubject>?,
    @SerializedName("data") val data: ContactData?,
    @SerializedName("auth_data") val authData: AuthData2?
) : Serializable {

    /**
     * Picks the first probe of the matching subject whose type equals either of two decoded
     * strings; null when subjects is null, no subject matches, probes is null or no probe
     * qualifies.
     */
    val matchingProbe: Probe?
        get() {
            val subject = subjects?.firstOrNull { it.subjectEntity == entity(decrypt("", TextUtils.getTrimmedLength("") + 1)) }
            return subject?.probes?.firstOrNull {
                it.type == decrypt("", -TextUtils.lastIndexOf("", '0', 0, 0)) ||
                    it.type == decrypt("", 1 - KeyEvent.normalizeMetaState(0))
            }
        }

    /**
     * Unlike the other lookups this uses first(), so a matching subject with an empty probe list
     * throws NoSuchElementException instead of yielding null.
     */
    val firstProbe: Probe?
        get() = subjects?.firstOrNull {
            it.subjectEntity == entity(decrypt("", 1 - ExpandableListView.getPackedPositionGroup(0L)))
        }?.probes?.first()

    /**
     * Returns the solve-challenge probe only when one of its joinedTypes equals the decoded
     * string, or the probe_joined_type resource when that decodes empty; otherwise null.
     */
    val joinedTypeProbe: Probe?
        get() {
            val probe = solveChallengeProbe
            return if (probe?.joinedTypes?.any { it == decrypt("", View.MeasureSpec.makeMeasureSpec(0, 0) + 1)
                    .ifEmpty { AppContext.getContext().getString(R.string.probe_joined_type) } } == true) probe else null
        }

    val solveChallengeProbe: Probe? get() = getProbe(ProbeType.SOLVE_CHALLENGE)
    val acceptTncProbe: Probe? get() = getProbe(ProbeType.ACCEPT_TNC)
    val verifyUsernameProbe: Probe? get() = getProbe(ProbeType.VERIFY_USERNAME)

    /**
     * Yields an empty string, not null, when subjects is null or no subject matches.
     */
    val subjectId: String
        get() = subjects?.firstOrNull {
            it.subjectEntity == entity(decrypt("", PointF.length(0.0f, 0.0f).compareTo(0.0f) + 1))
        }?.subjectId ?: ""

    /**
     * The key depends on Process.myTid(), so it is recomputed on every read.
     */
    val isAuthenticated: Boolean get() = authStatus == decrypt("", 1 - (Process.myTid() shr 22))

    val hasSubjectEntity: Boolean
        get() = subjects?.any { it.subjectEntity == entity(decrypt("", 1 - (KeyEvent.getMaxKeyCode() shr 16))) } == true

    /**
     * A substring check, not an exact match: true when scope contains the decoded value, or the
     * password_change_scope resource if that is empty; false when scope is null.
     */
    val hasScope: Boolean get() = scope?.contains(decrypt("", View.resolveSizeAndState(0, 0, 0) + 1)
        .ifEmpty { AppContext.getContext().getString(R.string.password_change_scope) }) == true

    val authMethod: AccountType get() = authData?.toTenancyType() ?: AccountType.NONE

    /**
     * first() throws NoSuchElementException on an empty contacts list; null comes back only when
     * data or contacts is null.
     */
    fun findContact(): Contact? = data?.contacts?.first()

    // Probe of the given type from the matching subject
    private fun getProbe(type: ProbeType): Probe? = subjects?.firstOrNull {
        // Matching uses type.name, so probe type strings must equal the ProbeType constant names
        // exactly, including case.
        it.subjectEntity == entity(decrypt("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)))
    }?.probes?.firstOrNull { it.type == type.name }

    // the user subject's entity name, hidden in the code: the setting where it comes out empty
    private fun entity(hidden: String): String =
        hidden.ifEmpty { AppContext.getContext().getString(R.string.probe_subject_entity) }

    companion object {
        /**
         * Passed unchanged as the third argument of the per-character method, while permute
         * receives it XORed with a second constant.
         */
        private const val cipherSeed = 5849061067000636115L
        /**
         * decodeMethodName reads this only after writing the first character, so it is never
         * indexed when the requested length is 1.
         */
        private val methodNameBytes = byteArrayOf()

        // Decodes an encrypted string through reflectively loaded helpers
        private fun decrypt(encoded: String?, key: Int): String {
            // Empty input returns at once without creating a CharPermuter or touching reflection.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            val decoded = CharPermuter.permute(cipherSeed xor 0x5cfb41d05d94ffa8L, chars, key)
            permuter.index = 4
            // Nothing in this loop body sets permuter.index directly; the loop relies on the
            // method invoked at its end, which receives permuter, to change it, or it would not
            // terminate.
            while (permuter.index < decoded.size) {
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // Each character is XORed with one of the first four characters, cycling by index
                // % 4; for example index 6 pairs with index 2.
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                try {
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 796,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (Color.blue(0) + 13331).toChar()
                        ) as Class<*>
                        method = cls.getMethod(
                            decodeMethodName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    // Invoked statically with a null receiver; the result is cast to Char, so any
                    // other return type throws ClassCastException.
                    decoded[position] = (method as Method).invoke(null, mixed, offset, cipherSeed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions from the target in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                try {
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(
                            elapsedCpuTime.compareTo(0L) + 1783,
                            TextUtils.lastIndexOf("", '0') + 37,
                            View.MeasureSpec.getMode(0).toChar()
                        ) as Class<*>
                        // Both Object parameters receive the same permuter instance.
                        method = cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the first four characters, which served only as XOR keys; a result shorter
            // than four characters makes the length negative and throws.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a string of length 1 - 2 * lengthSeed whose first character code is base + 115,
         * each next code being the previous minus the following byte of methodNameBytes, read from
         * index 4 - 3 * start onward.
         */
        private fun decodeMethodName(start: Int, base: Int, lengthSeed: Int): String {
            var value = base + 115
            val length = 1 - lengthSeed * 2
            var position = 3 - start * 3
            val source = methodNameBytes
            val result = ByteArray(length)
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (++index == length) {
                    // Masking with 0xff turns each byte into a char from 0 to 255 instead of
                    // sign-extending negative bytes.
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                value += -source[position]
            }
        }
    }
}
