/*
 * Builds the feature lifecycle state machine for a FeatureController and turns its transitions
 * into calls on the controller's lifecycle observers. The builder sets Priority.None as the start
 * state and attaches one handler set to each Priority state, and each handler names the target
 * state and a FeatureEvent. The dispatcher then receives each transition, acts only on entered
 * states and maps the event to an observer callback. Events it does not map are logged with a
 * message rebuilt at run time by a block routine whose helpers are looked up by reflection and
 * cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.feature3

import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.StateMachine
import com.pelvinex.android.vdca.app.feature.FeatureController
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

object LifecycleMachineFactory {

    /**
     * Each call wraps the given host in a new builder, so machines made for different controllers
     * share no builder state.
     */
    fun createMachine(host: FeatureController): StateMachine<Priority, FeatureState, FeatureEvent> =
        StateMachine.build(LifecycleMachineBuilder(host))

    /**
     * Configures the lifecycle FSM.
     *
     * Registers the transitions of every [Priority] state and forwards the
     * [FeatureEvent] carried by each valid transition to the host's lifecycle
     * observers.
     */
    private class LifecycleMachineBuilder(
        private val host: FeatureController,
    ) : (StateMachine.Builder<Priority, FeatureState, FeatureEvent>) -> Unit {

        override fun invoke(builder: StateMachine.Builder<Priority, FeatureState, FeatureEvent>) {
            // Every new machine starts in None, so a FeatureState.Started is needed before
            // initialization results are handled.
            builder.initial(Priority.None)

            // Idle is handled in every state except Critical, so any of None, Low, Medium or High
            // jumps to Critical with the Loading event.
            builder.state(Priority.None::class, RetryStateHandlers.registerHandlers())

            builder.state(Priority.Low::class, DisconnectedStateHandlers.registerHandlers())

            builder.state(Priority.Medium::class, ConnectedStateHandlers.registerHandlers())

            builder.state(Priority.High::class, PendingStateHandlers.registerHandlers())

            builder.state(Priority.Critical::class, IdleStateHandlers.registerHandlers())

            // Dispatch observer callbacks for the event carried by each transition.
            builder.observe(LifecycleObserverDispatcher(host))
        }
    }

    /**
     * Registers handlers for [Priority.None], the initial state. On
     * [FeatureState.Started], the FSM transitions to [Priority.Low].
     */
    private object RetryStateHandlers {

        /**
         * Started leads to Low with the Cancelled event, which the dispatcher passes to no
         * observer; so the path None, Low, Medium, High emits Cancelled, then OnInitializeSuccess,
         * then OnFeatureCompleted.
         */
        fun registerHandlers(): StateMachine.Builder<Priority, FeatureState, FeatureEvent>.StateConfig<Priority.None>.() -> Unit = {
            on(FeatureState.Started::class) { state, _ ->
                state.transitionTo(Priority.Low, FeatureEvent.Cancelled)
            }

            on(FeatureState.Idle::class) { state, _ ->
                state.transitionTo(Priority.Critical, FeatureEvent.Loading)
            }
        }
    }

    /**
     * Registers handlers for [Priority.Low].
     *
     * Successful initialization moves to [Priority.Medium]; failure returns to
     * [Priority.None]; [FeatureState.Idle] moves to [Priority.Critical].
     */
    private object DisconnectedStateHandlers {

        /**
         * Initialization results carry the context bundle into the event, and a failure sends the
         * machine back to None, where another Started can begin the cycle again.
         */
        fun registerHandlers(): StateMachine.Builder<Priority, FeatureState, FeatureEvent>.StateConfig<Priority.Low>.() -> Unit = {
            on(FeatureState.InitializeSuccess::class) { state, context ->
                state.transitionTo(Priority.Medium, FeatureEvent.OnInitializeSuccess(context.bundle))
            }

            on(FeatureState.InitializeFailed::class) { state, context ->
                state.transitionTo(Priority.None, FeatureEvent.OnInitializeFailed(context.bundle))
            }


            on(FeatureState.Idle::class) { state, _ ->
                state.transitionTo(Priority.Critical, FeatureEvent.Loading)
            }
        }
    }
    /**
     * Registers handlers for [Priority.Medium].
     * On [FeatureState.FeatureDidComplete], the FSM advances to [Priority.High].
     */
    private object ConnectedStateHandlers {

        /**
         * The result and the bundle both come from the context of the FeatureDidComplete
         * transition and are handed on to observers unchanged.
         */
        fun registerHandlers(): StateMachine.Builder<Priority, FeatureState, FeatureEvent>.StateConfig<Priority.Medium>.() -> Unit = {
            on(FeatureState.Idle::class) { state, _ ->
                state.transitionTo(Priority.Critical, FeatureEvent.Loading)
            }

            on(FeatureState.FeatureDidComplete::class) { state, context ->
                state.transitionTo(
                    Priority.High,
                    FeatureEvent.OnFeatureCompleted(context.result, context.bundle),
                )
            }
        }
    }
    /**
     * Registers handlers for [Priority.High], the completion state.
     */
    private object PendingStateHandlers {

        /**
         * High reacts only to Idle, so later completion or initialization states are not handled
         * here.
         */
        fun registerHandlers(): StateMachine.Builder<Priority, FeatureState, FeatureEvent>.StateConfig<Priority.High>.() -> Unit = {

            on(FeatureState.Idle::class) { state, _ ->
                state.transitionTo(Priority.Critical, FeatureEvent.Loading)
            }
        }
    }
    /**
     * Registers handlers for [Priority.Critical], which has no outgoing
     * transitions.
     */
    private object IdleStateHandlers {

        /**
         * The empty block still registers Critical as a state, even though it handles no event.
         */
        fun registerHandlers(): StateMachine.Builder<Priority, FeatureState, FeatureEvent>.StateConfig<Priority.Critical>.() -> Unit = {
        }
    }

    /**
     * Observer that bridges [StateMachine.Transition.Entered] events to the
     * corresponding lifecycle observer methods of the host.
     */
    private class LifecycleObserverDispatcher(
        private val host: FeatureController,
    ) : (StateMachine.Transition<Priority, FeatureState, FeatureEvent>) -> Unit {

        override fun invoke(p1: StateMachine.Transition<Priority, FeatureState, FeatureEvent>) {
            dispatchState(p1)
        }

        /**
         * Transitions that are not Entered return at once, so no observer is called for them.
         */
        private fun dispatchState(transition: StateMachine.Transition<Priority, FeatureState, FeatureEvent>) {
            val entered = transition as? StateMachine.Transition.Entered
                ?: return
            // Each observer is called in list order, and the event decides which observer method
            // gets the bundle.
            when (val event = entered.event) {
                FeatureEvent.Cancelled -> {
                    // Observers are visited but get no callback for this event.
                    host.lifeCycleObservers.forEach { }
                }

                is FeatureEvent.OnInitializeSuccess -> {
                    // A successful initialization reaches observers as onFeatureCreate.
                    host.lifeCycleObservers.forEach { it.onFeatureCreate(event.bundle) }
                }

                is FeatureEvent.OnInitializeFailed -> {
                    // A failed initialization reaches observers through onFeatureResume, with the
                    // failure bundle.
                    host.lifeCycleObservers.forEach { it.onFeatureResume(event.bundle) }
                }

                is FeatureEvent.OnFeatureCompleted -> {
                    // Only a completed feature passes a result as well as a bundle to observers.
                    host.lifeCycleObservers.forEach { it.onFeatureEvent(event.result, event.bundle) }
                }

                is FeatureEvent.Loading -> {
                    // Observers are visited but get no callback for this event.
                    host.lifeCycleObservers.forEach { }
                }

                else -> {
                    // Any other event type calls no observer and only logs a message built by
                    // unscramble.
                    HttpLogger.log(
                        unscramble(intArrayOf(), 51 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)),
                    )
                }

            }
        }

        /**
         * Read by buildLookupName as the steps that are added to a running byte value.
         */
        private val scrambledBytes = byteArrayOf()

        /**
         * Only masked with 0xb in decodeKeys, which gives a nameBase of 2 and a nameLength of 0.
         */
        private val scrambleKey = 0x66

        /**
         * Goes through decodeKeys twice in unscramble, first for the table size and then for the
         * round keys.
         */
        private val lookupKeys: IntArray = intArrayOf()

        /** Decodes an encrypted string of the given length from its packed blocks. */
        private fun unscramble(positions: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            // Each block of two ints gives four chars, and the result is cut down to length at the
            // end.
            val output = CharArray(positions.size * 2)
            // The first decoding pass only fixes the size of the round key table.
            val decodedKeys = decodeKeys(lookupKeys)
            val roundKeys = IntArray(decodedKeys.size)
            // The round keys come from a second decodeKeys pass and are copied into the array
            // sized by the first.
            System.arraycopy(decodeKeys(lookupKeys), 0, roundKeys, 0, decodedKeys.size)
            state.index = 0
            // Each step reads positions[index] and positions[index + 1], and advance moves the
            // index on to the next block.
            while (state.index < positions.size) {
                // An int is split into its high and low 16 bits as two chars, so 0x00410042 gives
                // 0x0041 and 0x0042.
                block[0] = (positions[state.index] shr 16).toChar()
                block[1] = positions[state.index].toChar()
                block[2] = (positions[state.index + 1] shr 16).toChar()
                block[3] = positions[state.index + 1].toChar()
                // The chars are joined again into the left and right 32-bit halves of the block.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The key table is permuted before each block and again after it.
                BlockCipher.permuteKeys(roundKeys)
                // Each of the 16 rounds mixes one key into left, gets a new value from runRound,
                // then moves right into left and the new value into right.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = runRound(state, BlockCipher.roundFunction(state.left))
                    state.left = state.right
                    state.right = mixed
                }
                // The last swap undoes the half exchange of the final round, and keys 16 and 17
                // are then mixed into the halves.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                // Four chars are written from index * 2, so the block of index 0 fills output
                // positions 0 to 3.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                advance(state)
            }
            return String(output, 0, length)
        }

        /** Runs every key through the reflectively resolved key decoder. */
        private fun decodeKeys(keys: IntArray): IntArray {
            // Each key is decoded by itself and stored at its own position, so the output has the
            // same size as the input.
            val decoded = IntArray(keys.size)
            for (position in keys.indices) {
                decoded[position] = rethrowingCause {
                    // The method is resolved only on a cache miss and is then kept under a fixed
                    // key, so later keys skip the lookup.
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            865 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            View.combineMeasuredStates(0, 0) + 35,
                            (SystemClock.uptimeMillis().compareTo(0L) + 43570).toChar(),
                        ) as Class<*>
                        val nameBase = (scrambleKey and 0xb).toByte()
                        val nameLength = (nameBase - 2).toByte()
                        method = owner.getMethod(
                            buildLookupName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort()),
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, keys[position]) as Int
                }
            }
            return decoded
        }

        /** Computes the next half block of a cipher round through the reflectively resolved round method. */
        private fun runRound(state: BlockCipher, mixed: Int): Int = rethrowingCause {
            // Uses the same lookup and cache pattern as decodeKeys, under its own cache key.
            var method = ReflectionCache.methodCache[-416496421]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 1535,
                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 35,
                    (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                ) as Class<*>
                method = owner.getMethod(
                    buildLookupName(1, 0, 0),
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java,
                )
                ReflectionCache.methodCache[-416496421] = method
            }
            (method as Method).invoke(null, state, mixed, state, state) as Int
        }

        /** Moves the cipher state on to the next block through the reflectively resolved method. */
        private fun advance(state: BlockCipher) {
            rethrowingCause {
                // The lookup is cached like the other helpers, and the state is passed as both
                // arguments.
                var method = ReflectionCache.methodCache[-1097717680]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 1925,
                        ImageFormat.getBitsPerPixel(0) + 37,
                        (13116 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                    ) as Class<*>
                    method = owner.getMethod(buildLookupName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1097717680] = method
                }
                (method as Method).invoke(null, state, state)
            }
        }

        /** Runs a reflective call, rethrowing the underlying cause of a failure where there is one. */
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                // Reflective calls wrap the target's exception, so the cause is thrown where there
                // is one.
                block()
            } catch (e: Throwable) {
                // Without a cause, the caught throwable is thrown again unchanged.
                throw e.cause ?: e
            }

        /** Builds the name of a reflectively looked up method from the scrambled bytes. */
        private fun buildLookupName(base: Int, halfLength: Int, offset: Short): String {
            // The first byte is base + 99, and each later byte adds the next scrambledBytes entry
            // to the running value.
            var value = base + 99
            val lengthOffset = halfLength * 2
            var position = offset * 3 + 4
            // The name has 1 - 2 * halfLength bytes, so a halfLength of 0 gives a single byte and
            // returns before scrambledBytes is read.
            val bytes = ByteArray(1 - lengthOffset)
            val last = 0 - lengthOffset
            var index = -1
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is taken as unsigned, so a running value of -1 becomes the char
                    // 0xFF.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += scrambledBytes[position]
                position++
            }
        }
    }
}
