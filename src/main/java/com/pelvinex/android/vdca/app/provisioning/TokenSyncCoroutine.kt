/*
 * Reports a token lookup's outcome to the owning ProvisioningController. A cancelled run logs,
 * maps a user-cancellation code to an error and passes it to the owner's state callback. Otherwise
 * it logs and hands the observer a one- or two-entry token list as an initialization success,
 * along with the presenter. decode and methodName rebuild the logged text through helpers found by
 * reflection and cached in DynamicLoader.methodCache.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

internal class TokenSyncCoroutine(
    private val cancelled: Boolean,
    private val owner: ProvisioningController,
    private val currentToken: VPToken,
    private val secondToken: VPToken?
) {
    suspend fun execute(scope: CoroutineScope) {
        if (cancelled) {
            HttpLogger.log(decode("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1).intern())
            val err = ErrorMapper.mapApiFailure(c.CancelledByUser)
            // With no state callback set, nothing is notified; the return keeps the observer from
            // also receiving a success.
            owner.stateCallback?.onDeviceFailure(err)
            return
        }

        HttpLogger.log(decode("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1).intern())

        val tokens = mutableListOf<VPToken>()
        // The first entry keeps currentToken's token status, provision status and reason, but
        // always carries the CurrentDevice type and a fresh VPDeviceDetail.
        tokens.add(VPToken(
            VPDeviceType.CurrentDevice,
            VPDeviceDetail(),
            currentToken.tokenStatus,
            currentToken.provisionStatus,
            currentToken.reason
        ))
        // secondToken is appended unchanged, so the list holds one entry without it and two with
        // it.
        if (secondToken != null) {
            tokens.add(secondToken)
        }

        val observer = owner.observer
        observer.onInitSuccess(owner.presenter, e(tokens))
    }

    companion object {
        private const val KEY = 7040580578989934549L
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Rebuilds an encoded string, transforming each character through
         * reflectively loaded helper methods.
         */
        private fun decode(source: String?, seed: Int): String {
            // The key given to permute is KEY xored with a fixed constant, and the returned array
            // is rewritten in place below.
            val chars = CharPermuter.permute(KEY xor 0x5cfb41d05d94ffa8L, source?.toCharArray(), seed)
            val state = CharPermuter()
            state.position = 4
            // The first four chars serve only as mixing input; output starts at index 4.
            while (state.position < chars.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each char is xored with one of the first four chars in turn, e.g. position 6
                // mixes with chars[2] and goes with offset 2.
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // Reflection runs only on a cache miss; later calls reuse the Method stored
                    // under the same key.
                    var transform = DynamicLoader.methodCache[-1580678376]
                    if (transform == null) {
                        val holder = DynamicLoader.loadClass(
                            795 - TextUtils.lastIndexOf("", '0', 0),
                            KeyEvent.getModifierMetaStateMask().toByte() + 36,
                            (TextUtils.getOffsetBefore("", 0) + 13331).toChar()
                        ) as Class<*>
                        transform = holder.getMethod(
                            methodName(0, -1, 1),
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        DynamicLoader.methodCache[-1580678376] = transform
                    }
                    chars[index] = (transform as Method).invoke(null, mixed, offset, KEY) as Char
                } catch (error: Throwable) {
                    // Unwraps the reflective wrapper so callers see the helper's own exception.
                    throw error.cause ?: error
                }
                try {
                    var step = DynamicLoader.methodCache[-158238883]
                    if (step == null) {
                        val holder = DynamicLoader.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 1784,
                            Color.rgb(0, 0, 0) + 16777252,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        // The step helper receives the same state object twice; the loop ends only
                        // if that call moves state.position forward.
                        step = holder.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                        DynamicLoader.methodCache[-158238883] = step
                    }
                    (step as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Drops the four prefix chars, so permute must return at least four.
            return String(chars, 4, chars.size - 4)
        }

        /** Builds the name of a reflectively looked-up helper method. */
        private fun methodName(count: Int, start: Int, seed: Int): String {
            var index = start + 4
            val length = count * 2
            var value = seed + 115
            val out = ByteArray(length + 1)
            if (nameBytes == null) {
                value = -value + length
            }
            // With count 0, as in both calls here, length is 0, the loop is skipped and the name
            // is the single char whose code is seed+115.
            for (i in 0 until length) {
                out[i] = value.toByte()
                index++
                value = -nameBytes!![index] + value
            }
            out[length] = value.toByte()
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
