/*
 * Handles the bundle the gateway delivers when enrollment state is restored. A null bundle, or a
 * success flag that is false or missing, does nothing. On success the handler stores a non-blank
 * identifier and an instrument draft in the AppState cache, marks the session verified in state
 * NEW, and runs EnrollmentHelper.refreshState. It then starts AfterEnrollmentActivity with extras
 * copied from the bundle. Every bundle key and extra name comes from decodeKey, which builds each
 * string from encodedChars through reflected per-character, mixing and advance methods cached in
 * ReflectionCache. Where a decoded name is empty, the success key and the first- and last-name
 * keys fall back to string resources.
 */
package com.pelvinex.android.mep.enrollment

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.model.EnrollmentStep
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Handles the enrollment result bundle and opens the after-enrollment screen on success.
 */
class EnrollmentResultHandler(private val activity: AppCompatActivity) : Function1<Bundle?, Unit> {

    /**
     * Lets an instance serve as the (Bundle?) -> Unit restoreStateHandler that EnrollmentHelper
     * sets on the gateway session.
     */
    override fun invoke(p1: Bundle?) {
        onEnrollmentComplete(p1)
    }

    fun onEnrollmentComplete(bundle: Bundle?) {
        // A null bundle counts as failure, so no key is decoded and nothing is stored or started.
        val success = if (bundle != null) {
            val flingLength = PointF.length(0.0f, 0.0f)
            val successKey = arrayOfNulls<Any>(1)
            // The second argument is the sign of flingLength, as -1, 0 or 1. It becomes the offset
            // into encodedChars.
            decodeKey(
                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 55614).toChar(),
                if (flingLength > 0.0f) 1 else if (flingLength == 0.0f) 0 else -1,
                (KeyEvent.getMaxKeyCode() shr 16) + 11,
                successKey
            )
            // Bundle.getBoolean returns false when the key is absent. If the decoded key is empty,
            // the success key string resource is used instead.
            bundle.getBoolean((successKey[0] as String).ifEmpty { activity.getString(R.string.enroll_result_success_key) })
        } else {
            false
        }
        if (success && bundle != null) {
            val identifierKey = arrayOfNulls<Any>(1)
            decodeKey(
                (TextUtils.indexOf("", '0') + 42785).toChar(),
                11 - (ViewConfiguration.getTouchSlop() shr 8),
                View.MeasureSpec.getMode(0) + 8,
                identifierKey
            )
            // A missing or blank identifier leaves the existing secondaryCode unchanged.
            val recommendedIdentifier = bundle.getString((identifierKey[0] as String).intern())
            if (!recommendedIdentifier.isNullOrBlank()) {
                AppState.getInstance().cache.secondaryCode = recommendedIdentifier
            }
            val fs = AppState.getInstance().cache
            val draftFirstKey = arrayOfNulls<Any>(1)
            decodeKey(
                View.combineMeasuredStates(0, 0).toChar(),
                (ViewConfiguration.getTapTimeout() shr 16) + 19,
                10 - ((Process.getThreadPriority(0) + 20) shr 6),
                draftFirstKey
            )
            // The two draft values are read under separately decoded keys and may be null when
            // absent. Both are passed to addInstrumentDraft unchanged.
            val draftFirst = bundle.getString((draftFirstKey[0] as String).intern())
            val draftSecondKey = arrayOfNulls<Any>(1)
            decodeKey(
                View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                29 - ExpandableListView.getPackedPositionGroup(0L),
                9 - TextUtils.indexOf("", '0', 0, 0),
                draftSecondKey
            )
            fs.addInstrumentDraft(draftFirst, bundle.getString((draftSecondKey[0] as String).intern()))
            // The session is marked verified and reset to NEW before refreshState, so the state is
            // already updated when the crypto keys are reloaded.
            AppState.getInstance().sessionStore.setVerified(true)
            AppState.getInstance().sessionStore.setState(EnrollmentStep.NEW)
            EnrollmentHelper.refreshState()
            // The new intent starts as AfterEnrollmentActivity.buildIntent(activity, bundle).
            // FLAG_ACTIVITY_SINGLE_TOP reuses an instance of that activity already at the top of
            // the task instead of stacking a second one.
            val nextIntent = AfterEnrollmentActivity.buildIntent(activity, bundle)
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            val flagName = arrayOfNulls<Any>(1)
            decodeKey(
                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                39 - View.combineMeasuredStates(0, 0),
                View.resolveSizeAndState(0, 0, 0) + 18,
                flagName
            )
            // The extra's name and the bundle key it copies from are decoded separately. A missing
            // flag is copied as false.
            val flagExtra = (flagName[0] as String).intern()
            val flagKey = arrayOfNulls<Any>(1)
            decodeKey(
                View.resolveSizeAndState(0, 0, 0).toChar(),
                KeyEvent.normalizeMetaState(0) + 39,
                17 - TextUtils.lastIndexOf("", '0', 0),
                flagKey
            )
            nextIntent.putExtra(flagExtra, bundle.getBoolean((flagKey[0] as String).intern(), false))

            val firstName = arrayOfNulls<Any>(1)
            decodeKey(
                TextUtils.indexOf("", "", 0).toChar(),
                TextUtils.getOffsetAfter("", 0) + 19,
                TextUtils.getCapsMode("", 0, 0) + 10,
                firstName
            )
            // If the decoded extra name is empty, the first-name resource string is used. The
            // bundle key below falls back to the same resource.
            val firstExtra = (firstName[0] as String).ifEmpty { activity.getString(R.string.enroll_first_name_key) }.intern()
            val firstKey = arrayOfNulls<Any>(1)
            decodeKey(
                (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                19 - (ViewConfiguration.getPressedStateDuration() shr 16),
                Color.alpha(0) + 10,
                firstKey
            )
            // A missing first name is sent as an empty string, so the next screen never receives
            // null for this extra.
            nextIntent.putExtra(firstExtra, bundle.getString((firstKey[0] as String).ifEmpty { activity.getString(R.string.enroll_first_name_key) }.intern()) ?: "")

            val secondName = arrayOfNulls<Any>(1)
            decodeKey(
                (Process.myPid() shr 22).toChar(),
                TextUtils.indexOf("", "", 0, 0) + 29,
                TextUtils.indexOf("", '0', 0, 0) + 11,
                secondName
            )
            // The last name follows the first-name pattern, but falls back to the last-name
            // resource.
            val secondExtra = (secondName[0] as String).ifEmpty { activity.getString(R.string.enroll_last_name_key) }.intern()
            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val secondKey = arrayOfNulls<Any>(1)
            decodeKey(
                (-1 - packedChild.compareTo(0L)).toChar(),
                Color.red(0) + 29,
                10 - View.combineMeasuredStates(0, 0),
                secondKey
            )
            // A missing last name is sent as an empty string.
            nextIntent.putExtra(secondExtra, bundle.getString((secondKey[0] as String).ifEmpty { activity.getString(R.string.enroll_last_name_key) }.intern()) ?: "")

            val thirdName = arrayOfNulls<Any>(1)
            decodeKey(
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                TextUtils.getCapsMode("", 0, 0) + 57,
                9 - TextUtils.getOffsetBefore("", 0),
                thirdName
            )
            // These names have no resource fallback, and the value defaults to an empty string
            // when the bundle lacks it.
            val thirdExtra = (thirdName[0] as String).intern()
            val thirdKey = arrayOfNulls<Any>(1)
            decodeKey(
                (Process.getGidForName("") + 1).toChar(),
                57 - View.resolveSize(0, 0),
                View.MeasureSpec.getMode(0) + 9,
                thirdKey
            )
            nextIntent.putExtra(thirdExtra, bundle.getString((thirdKey[0] as String).intern()) ?: "")

            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val friction = ViewConfiguration.getScrollFriction()
            val fourthName = arrayOfNulls<Any>(1)
            decodeKey(
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                67 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                7 - MotionEvent.axisFromString(""),
                fourthName
            )
            // The fourth extra follows the same pattern: a decoded name, a decoded key, and an
            // empty string when the value is missing.
            val fourthExtra = (fourthName[0] as String).intern()
            val packedChildAgain = ExpandableListView.getPackedPositionForChild(0, 0)
            val fourthKey = arrayOfNulls<Any>(1)
            decodeKey(
                KeyEvent.keyCodeFromString("").toChar(),
                66 - (Process.myPid() shr 22),
                packedChildAgain.compareTo(0L) + 9,
                fourthKey
            )
            nextIntent.putExtra(fourthExtra, bundle.getString((fourthKey[0] as String).intern()) ?: "")
            // This is only reached on success, after every store update and refreshState have run.
            activity.startActivity(nextIntent)
        }
    }

    companion object {
        /**
         * decodeMethodName reads its bytes from this array, and decodeKey reads its characters
         * from encodedChars.
         */
        private var cipherBytes: ByteArray? = byteArrayOf()
        private val cipherOffset = 21
        private var encodedChars: CharArray = charArrayOf()
        /**
         * A fixed value passed to the mixing method for every character. It is never reassigned in
         * this class.
         */
        private var seed = -8834841118359492728L

        /**
         * Decodes an obfuscated string and stores it in out[0].
         */
        private fun decodeKey(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // An empty table gives an empty string at once, and the callers' ifEmpty fallbacks
            // then choose a resource key.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            val state = IndexHolder()
            // The first pass fills one long per output character, and the second pass turns the
            // longs into characters.
            val values = LongArray(length)
            state.index = 0
            try {
                while (state.index < length) {
                    val position = state.index
                    // encodedChars[offset, offset + length) must lie inside the table, or the read
                    // throws ArrayIndexOutOfBoundsException.
                    val encoded = encodedChars[offset + state.index]
                    // Each reflected method is resolved on the first cache miss and then reused
                    // across iterations and calls.
                    var charMethod = ReflectionCache.methodCache.get(982565968)
                    if (charMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            695 - View.resolveSize(0, 0),
                            View.resolveSize(0, 0) + 33,
                            (8571 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 6, name)
                        charMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, charMethod)
                    }
                    val mapped = (charMethod as Method).invoke(null, encoded.code) as Long
                    val step = state.index.toLong()
                    val currentSeed = seed
                    var mixMethod = ReflectionCache.methodCache.get(-1144030592)
                    if (mixMethod == null) {
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            uptime.compareTo(0L) + 413,
                            35 - Color.argb(0, 0, 0, 0),
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 32578).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 5, name)
                        mixMethod = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, mixMethod)
                    }
                    // Each value depends on the mapped character, its position, the seed and the
                    // key character's code.
                    values[position] = (mixMethod as Method).invoke(null, mapped, step, currentSeed, key.code) as Long
                    // Neither loop increments state.index itself. Each one advances only through
                    // this reflected call with state as both arguments.
                    var advanceMethod = ReflectionCache.methodCache.get(997724515)
                    if (advanceMethod == null) {
                        val classId = 1143 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val uptime = SystemClock.uptimeMillis()
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            uptime.compareTo(0L) + 34,
                            (24943 - zoomTimeout.compareTo(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                }
                val chars = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Only the low 16 bits survive the conversion to a character. For example,
                    // 0x10041 becomes character code 0x0041.
                    chars[state.index] = values[state.index].toInt().toChar()
                    var advanceMethod = ReflectionCache.methodCache.get(997724515)
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            1143 - TextUtils.indexOf("", ""),
                            34 - MotionEvent.axisFromString(""),
                            (TextUtils.getTrimmedLength("") + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                }
                out[0] = String(chars)
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException that Method.invoke throws, so the caller
                // sees the original error.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a reflective method name from the cipher bytes and stores it in out[0].
         */
        private fun decodeMethodName(count: Short, step: Byte, base: Int, out: Array<Any?>) {
            val source = cipherBytes
            // The name is 2*count + 1 bytes long. It starts at 113 - base, and each later byte
            // adds the next cipherBytes entry, starting at index 4 - 2*step.
            val length = count * 2 + 1
            var value = 113 - base
            var position = 3 - step * 2
            val result = ByteArray(length)
            var index = 0
            // With no source table, the first byte comes from position and length instead of from
            // base.
            if (source == null) {
                value = position + length
            }
            while (true) {
                val next = index + 1
                // With count equal to 0, the loop returns after this first byte, giving the single
                // byte 113 - base without reading source.
                result[index] = value.toByte()
                position++
                if (next == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                index = next
                value += delta
            }
        }
    }
}
