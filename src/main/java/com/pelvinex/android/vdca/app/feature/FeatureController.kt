package com.pelvinex.android.vdca.app.feature

import android.content.Context
import android.os.Bundle
import com.pelvinex.android.vdca.app.ht.ResultHelper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.feature3.FeatureState
import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.feature3.LifecycleMachineFactory
import com.pelvinex.android.vdca.app.feature3.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Feature lifecycle controller that owns feature state, callbacks, and launch flow.
 *
 * Coordinates with [FeatureRegistry] for handler registration and [LifecycleMachineFactory]
 * for state management.
 */
open class FeatureController(
    private val featureContext: FeatureContext,
    featureLifeCycle: FeatureCallbacks? = null
) {
    /**
     * Feature callbacks for lifecycle observation.
     */
    internal val lifeCycleObservers: MutableList<FeatureCallbacks> = ArrayList()

    /** State machine created by [LifecycleMachineFactory]. */
    private val stateMachine = LifecycleMachineFactory.createMachine(this)

    /**
     * Custom initialization work to execute during the initialization phase.
     * If set, this function is called from [initFeature].
     * Return true to indicate success, false to indicate failure.
     */
    private var customInitWork: (suspend () -> Boolean)? = null

    /** Current state of this feature. */
    val currentState: Priority
        get() = stateMachine.currentState()

    private val TAG = ""

    //region Accessors callable from Java
    fun getFeatureContext(): FeatureContext = featureContext

    /** Feature name; setting it registers this controller in [FeatureRegistry]. */
    var featureName: String = ""
        set(value) {
            field = value
            // Register this handler in the global registry using the feature name as the key
            FeatureRegistry.registerHandler(
                value,
                this
            )
        }

    fun getCustomInitWork(): (suspend () -> Boolean)? = customInitWork
    fun setCustomInitWork(value: (suspend () -> Boolean)?) { customInitWork = value }
    //endregion

    /** Custom entry point launcher; invoked by [launch] when set. */
    var featureEntryLauncher: ((Context, Bundle?) -> Unit)? = null

    fun unregister() {
        FeatureRegistry.unregisterHandler(featureName)
    }

    /**
     * Registers the optional initial lifecycle callback.
     */
    init {
        if (featureLifeCycle != null) {
            lifeCycleObservers.add(
                featureLifeCycle
            )
        }
    }

    /**
     * Adds a feature lifecycle callback.
     */
    fun addFeatureLifeCycleObserver(observer: FeatureCallbacks): FeatureController {
        lifeCycleObservers.add(observer)
        return this
    }

    /**
     * Removes a feature lifecycle callback.
     */
    fun removeFeatureLifeCycleObserver(observer: FeatureCallbacks) {
        if (lifeCycleObservers.contains(observer)) {
            lifeCycleObservers.remove(observer)
        }
    }

    /**
     * Initializes this feature.
     *
     * @param context The application context
     */
    suspend fun initialize(context: Context) {
        if (currentState > Priority.None) {
            return
        }
        try {
            transition(FeatureState.Started)
            initFeature(context)
        } catch (ex: Exception) {
            HttpLogger.log(ex.message ?: "")
            transition(FeatureState.InitializeFailed(ResultHelper.errorBundle(ex)))
        }
    }

    fun launch(context: Context, bundle: Bundle = Bundle()): FeatureController {
        // Ensure events are fired to initialize the machine
        CoroutineScope(Dispatchers.IO).launch { initialize(context) }

        // Use custom launcher if provided
        if (featureEntryLauncher != null) {
            featureEntryLauncher?.invoke(context, bundle)
        }
        return this
    }

    fun destroyFeature() {
        onDestroy()
        transition(FeatureState.Idle)

        // Clear all callbacks to prevent memory leaks
        lifeCycleObservers.clear()

        // Unregister this handler from the global registry
        unregister()
    }

    /**
     * Called when the feature is being destroyed.
     */
    open fun onDestroy() {}

    // ========================================
    // Public event methods for SDK integration
    // ========================================

    /**
     * Called when the user has interacted with the feature.
     */
    fun notifyUserInteraction() {
        for (cb in lifeCycleObservers) {
        }
    }

    /**
     * Notifies the controller that the host app has completed this feature.
     *
     * @param result The feature result to report.
     * @param extendedData Optional extended bundle data.
     */
    fun notifyFeatureComplete(
        result: FeatureResult,
        extendedData: android.os.Bundle? = null
    ) {
        transition(
            FeatureState.FeatureDidComplete(
                result,
                extendedData
            )
        )
    }

    /**
     * Initialize the feature with the given context.
     * Override this method in subclasses to provide feature-specific initialization.
     *
     * @param context The application context
     */
    protected open suspend fun initFeature(context: Context) {
        var didCustomInitWorkSucceed = true

        // Execute custom initialization work if provided
        customInitWork?.let { work ->
            didCustomInitWorkSucceed = work()
        }

        // Notify state machine of initialization result
        if (didCustomInitWorkSucceed) {
            transition(FeatureState.InitializeSuccess())
        } else {
            transition(FeatureState.InitializeFailed())
        }
    }

    fun transition(event: FeatureState) {
        stateMachine.handleEvent(event)
    }

}
