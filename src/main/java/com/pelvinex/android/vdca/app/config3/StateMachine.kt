package com.pelvinex.android.vdca.app.config3

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass

/**
 * A finite state machine over states [S], events [E] and side effects [F].
 *
 * Each state's configuration maps event classes to the transition to take; an event that the current
 * state does not handle leaves the machine where it is. Observers see every transition.
 */
class StateMachine<S : Any, E : Any, F : Any> private constructor(
    initialState: S,
    private val handlers: Map<KClass<out S>, Map<KClass<out E>, (S, E) -> Move<S, F>>>,
    private val observers: List<(Transition<S, E, F>) -> Unit>,
) {
    private val state = AtomicReference(initialState)

    /** The state the machine is in. */
    fun currentState(): S = state.get()

    /** Takes the transition that the current state defines for [event] and tells the observers. */
    fun handleEvent(event: E): Transition<S, E, F> {
        val transition = synchronized(this) {
            val from = state.get()
            val handler = handlers[from::class]?.entries?.firstOrNull { it.key.isInstance(event) }?.value
            if (handler == null) {
                Transition.Rejected(from, event)
            } else {
                val move = handler(from, event)
                state.set(move.to)
                Transition.Entered(from, event, move.to, move.sideEffect)
            }
        }
        observers.forEach { it(transition) }
        return transition
    }

    /** Where a handled event leads, and the side effect it carries. */
    class Move<S : Any, F : Any> internal constructor(val to: S, val sideEffect: F?)

    sealed class Transition<S : Any, E : Any, F : Any> {
        abstract val fromState: S

        /** The event was handled: the machine moved to [toState]; [event] is the side effect carried. */
        data class Entered<S : Any, E : Any, F : Any>(
            override val fromState: S,
            val trigger: E,
            val toState: S,
            val event: F?,
        ) : Transition<S, E, F>()

        /** The current state does not handle [trigger]; the machine stays in [fromState]. */
        data class Rejected<S : Any, E : Any, F : Any>(
            override val fromState: S,
            val trigger: E,
        ) : Transition<S, E, F>()
    }

    class Builder<S : Any, E : Any, F : Any> internal constructor() {
        private var initialState: S? = null
        private val handlers = LinkedHashMap<KClass<out S>, MutableMap<KClass<out E>, (S, E) -> Move<S, F>>>()
        private val observers = ArrayList<(Transition<S, E, F>) -> Unit>()

        fun initial(state: S) {
            initialState = state
        }

        fun <T : S> state(stateClass: KClass<T>, init: StateConfig<T>.() -> Unit) {
            StateConfig(stateClass).init()
        }

        fun observe(observer: (Transition<S, E, F>) -> Unit) {
            observers.add(observer)
        }

        internal fun build(): StateMachine<S, E, F> =
            StateMachine(checkNotNull(initialState) { "No initial state" }, handlers, observers.toList())

        /** Transitions out of the states of class [T]. */
        inner class StateConfig<T : S> internal constructor(private val stateClass: KClass<T>) {

            @Suppress("UNCHECKED_CAST")
            fun <V : E> on(eventClass: KClass<V>, handler: (T, V) -> Move<S, F>) {
                handlers.getOrPut(stateClass) { LinkedHashMap() }[eventClass] =
                    { state: S, event: E -> handler(state as T, event as V) }
            }

            fun T.transitionTo(state: S, sideEffect: F? = null): Move<S, F> = Move(state, sideEffect)
        }
    }

    companion object {
        fun <S : Any, E : Any, F : Any> build(init: (Builder<S, E, F>) -> Unit): StateMachine<S, E, F> =
            Builder<S, E, F>().also(init).build()
    }
}
