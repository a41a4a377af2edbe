/*
 * Shows a spinner screen while a step-up request runs, and passes on its outcome. launch packs the
 * request's payload, event type and animation flag into intent extras and starts the activity.
 * onCreate reads those extras back and hands them to TransactionViewModel.startRequest. It then
 * publishes whichever result or error arrives to its EventRegistry broadcaster and finishes. The
 * extra keys are built at run time, by decodeBundleKey on the writing side and by decodeExtraKey
 * on the reading side, and both must produce the same strings for the extras to arrive.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.getCallback
import com.pelvinex.android.vdca.app.style.Broadcaster
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui.EventRegistry
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.viewmodel4.TransactionViewModel
import com.pelvinex.android.vdca.app.viewmodel4.ViewModelFactory
import java.lang.reflect.Method

/**
 * Back, up and finish all read the withAnim flag taken from the launching request, so a launch
 * without animation also closes without a transition.
 */
class VisaThreeDSStepUpSpinnerActivity : AppCompatActivity() {
    companion object{
        /**
         * These tables and the seed feed the key builders below and are shared by every launch
         * call.
         */
        private var keyMethodBytes: ByteArray? = byteArrayOf()
        private val keyChars = charArrayOf()
        private val keySeed = -7214409809716999245L

        /**
         * Any syncable that is not a StepUpRequest2 is ignored and starts nothing.
         */
        fun launch(context: Context, syncable: Syncable<out SyncItem>) {
            if (syncable is StepUpRequest2) {
                val stepUpRequest = syncable
                val withAnim = stepUpRequest.animated

                val bundle = Bundle()
                // The key slices are contiguous: offsets 0, 10 and 19 with lengths 10, 9 and 13
                // cover chars 0–9, 10–18 and 19–31, because each offset plus its length is the
                // next offset. The lengths 10, 9 and 13 match the lengths onCreate uses for
                // payload, event type and flag.
                bundle.putString(decodeBundleKey(0.toChar(), 0, 10).intern(), stepUpRequest.encPayload)
                bundle.putString(decodeBundleKey(55366.toChar(), 10, 9).intern(), stepUpRequest.eventType)
                bundle.putBoolean(decodeBundleKey(19075.toChar(), 19, 13).intern(), withAnim)

                val intent =Intent(context,VisaThreeDSStepUpSpinnerActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)

                // The transition is overridden on the requesting activity right after
                // startActivity, so the new screen appears without animation.
                if(!withAnim) {
                    stepUpRequest.activity.overridePendingTransition(0,0)
                }
            }
        }

        // Builds an extra key from the char table: each char is mapped and mixed with the salt via reflected helpers
        private fun decodeBundleKey(salt: Char, offset: Int, length: Int): String {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // Termination depends on advanceHolder changing holder.index. The index is copied
            // before the reflected calls, so values are stored at the position the char was read
            // from.
            while (holder.index < length) {
                val index = holder.index
                val code = keyChars[offset + holder.index]
                val mapped = try {
                    // Each reflected Method is cached under a fixed key. Only the first call pays
                    // for loadClass and getMethod; later calls reuse the cached Method.
                    var method = ReflectionCache.cache[982565968]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(695, 33, 8571.toChar()) as Class<*>
                        method = type.getMethod(decodeKeyMethodName(0, 0, -1), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[982565968] = method
                    }
                    (method as Method).invoke(null, code.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so the cause is
                    // rethrown to surface the helper's own exception.
                    throw e.cause ?: e
                }
                val position = holder.index.toLong()
                val mixed = try {
                    var method = ReflectionCache.cache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(414, 35, 32578.toChar()) as Class<*>
                        method = type.getMethod(
                            decodeKeyMethodName(1, 0, -1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1144030592] = method
                    }
                    (method as Method).invoke(null, mapped, position, keySeed, salt.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                advanceHolder(holder)
            }
            // The second pass keeps only the low 16 bits of each mixed long as a char.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                advanceHolder(holder)
            }
            return String(chars)
        }

        // Moves the holder's index forward through a reflected helper
        private fun advanceHolder(holder: IndexHolder) {
            try {
                var method = ReflectionCache.cache[997724515]
                if (method == null) {
                    val type = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                    method = type.getMethod(decodeKeyMethodName(6, 0, -1), Any::class.java, Any::class.java)
                    ReflectionCache.cache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflected method name from the byte table
        private fun decodeKeyMethodName(seed: Int, half: Int, start: Int): String {
            // With half 0 and start -1, as in every call here, the buffer holds one byte and the
            // loop returns on its first pass. The table is never read, and the name is one char
            // with code seed + 107, plus position if the table is null.
            val doubled = half * 2
            var position = start + 4
            val table = keyMethodBytes
            var value = seed + 107
            val bytes = ByteArray(1 - doubled)
            val lastIndex = 0 - doubled
            var i = -1
            if (table == null) {
                value += position
            }
            while (true) {
                i++
                position++
                bytes[i] = value.toByte()
                if (i == lastIndex) {
                    // Masking with 0xFF maps each signed byte to a char in 0..255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value = table!![position] + value
            }
        }
    }

    /**
     * Defaults to true, so an intent without the flag animates normally.
     */
    private var withAnim = true

    private lateinit var viewModel:TransactionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.threesds_stepup_layout_activity_spinner)
        // ViewModelProvider keeps the same TransactionViewModel across configuration changes of
        // this activity.
        viewModel = ViewModelProvider(this, ViewModelFactory())[TransactionViewModel::class.java]
        // Both observers are registered before startRequest runs. A null emission fails at the !!
        // before anything is published.
        viewModel.result.observe(this) {
            val broadcaster: Broadcaster<StepUpResponse> = EventRegistry.getPrimaryStore()
            broadcaster.publish(it!!)
            finish()
        }
        viewModel.error.observe(this) {
            val broadcaster: Broadcaster<VtdError> = EventRegistry.getSecondaryStore()
            broadcaster.publish(it!!)
            finish()
        }

        // Each length here equals the length used for the same extra in launch: 13 for the flag,
        // 10 for the payload and 9 for the event type. A missing payload or event becomes an empty
        // string.
        withAnim = intent.getBooleanExtra(decodeExtraKey(105, 13, true, 13, "").intern(), true)
        val payload = intent.getStringExtra(decodeExtraKey(102, 5, true, 10, "").intern()) ?: ""
        val event = intent.getStringExtra(decodeExtraKey(107, 9, false, 9, "").intern()) ?: ""
        viewModel.startRequest(payload, event, this)
    }

    override fun onStart() {
        super.onStart()
        val decorView = window.decorView
        // Assigning systemUiVisibility replaces any other UI flags that were set, leaving only
        // light status bar icons.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        window.statusBarColor = getColor(R.color.threeds_stepup_background_color)
        setSupportActionBar(findViewById<Toolbar>(R.id.threesds_stepup_spinner_navigation_back))
        supportActionBar?.setDisplayHomeAsUpEnabled(true);    //display back button
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar up button through onBackPressed, so up also cancels the request.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default onBackPressed has already finished the activity, and only then is the view
        // model's request cancelled.
        viewModel.cancel()
    }

    override fun finish(){
        super.finish()
        // Skips the exit animation when the launch asked for none. It matches the override done in
        // launch.
        if(!withAnim) {
            overridePendingTransition(0,0)
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Each touch or key event invokes the callback that getCallback returns for
        // SdkFacade.handler, if there is one.
        getCallback(SdkFacade.handler)?.invoke()
    }

}

private var extraKeyBytes: ByteArray? = byteArrayOf()
/**
 * charKey is passed as the second int to the reflected scramble method for every char.
 */
private var charKey = -109630735

// Builds an extra key: shifts and scrambles each char, then optionally rotates and reverses the result
private fun decodeExtraKey(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String): String {
    if (source == "") return ""
    val chars = source.toCharArray()
    val state = DecodeState()
    var result = CharArray(length)
    state.index = 0
    while (state.index < length) {
        state.current = chars[state.index]
        // Each char is first shifted by offset and then replaced by the reflected method's result
        // for that code and charKey.
        result[state.index] = (offset + state.current.code).toChar()
        val index = state.index
        val code = result[index]
        val scrambled = try {
            var method = ReflectionCache.cache[191352537]
            if (method == null) {
                val type = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                method = type.getMethod(
                    decodeMethodName(0, -1, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[191352537] = method
            }
            (method as Method).invoke(null, code.code, charKey) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        result[index] = scrambled
        advanceState(state)
    }
    // This is a left rotation by `rotation`. For "abcde" with rotation 2, copy[0..1] "ab" moves to
    // result[3..4] and copy[2..4] "cde" to result[0..2], giving "cdeab". A rotation equal to
    // length, as in the flag key's call, leaves the order unchanged. A larger rotation makes
    // arraycopy throw.
    if (rotation > 0) {
        state.shift = rotation
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - state.shift, state.shift)
        System.arraycopy(copy, state.shift, result, 0, length - state.shift)
    }
    // Reversal runs after rotation, so the two steps are applied in that fixed order.
    if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
            reversed[state.index] = result[length - state.index - 1]
            advanceState(state)
        }
        result = reversed
    }
    return String(result)
}

// Moves the state's index forward through a reflected helper
private fun advanceState(state: DecodeState) {
    try {
        var method = ReflectionCache.cache[-939326053]
        if (method == null) {
            val type = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
            method = type.getMethod(decodeMethodName(0, -1, 1), Any::class.java, Any::class.java)
            ReflectionCache.cache[-939326053] = method
        }
        (method as Method).invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Builds a reflected method name from the byte table
private fun decodeMethodName(last: Int, start: Int, seed: Int): String {
    var position = start + 4
    val lastIndex = last * 2
    val table = extraKeyBytes
    // With last 0, as in both calls, one byte is built and the loop returns before reading the
    // table. The char code is seed * 2 + 104, giving 104 for seed 0 and 106 for seed 1, plus
    // position if the table is null.
    var value = seed * 2 + 104
    val bytes = ByteArray(lastIndex + 1)
    var i = -1
    if (table == null) {
        value = position + value
    }
    while (true) {
        i++
        bytes[i] = value.toByte()
        if (i == lastIndex) {
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
        position++
        value = table!![position] + value
    }
}
