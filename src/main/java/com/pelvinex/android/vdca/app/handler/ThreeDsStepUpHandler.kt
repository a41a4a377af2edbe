/*
 * StepUpRequest states go to a 3DS spinner activity, and two observers relay its outcome to the
 * request's callback. One observer is on each of EventRegistry's two stores. Every other state is
 * passed unchanged to the wrapped handler. The observers are added before the activity launches,
 * so events the activity publishes already have listeners.
 */
package com.pelvinex.android.vdca.app.handler

import android.content.Context
import com.pelvinex.android.vdca.app.sync.StepUpHandler
import com.pelvinex.android.vdca.app.sync.StepUpRequest2 as StepUpRequest
import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui.EventRegistry
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui.VisaThreeDSStepUpSpinnerActivity
import java.util.Observable
import java.util.Observer

/**
 * A decorator for [StepUpHandler] implementations to intercept [StepUpRequest] types for the
 * purpose of handling 3DS flows before continuing down the decorator handler chain.
 */
class ThreeDsStepUpHandler(private val delegate: StepUpHandler) : StepUpHandler {
    override fun subscribe(state: Syncable<out SyncItem>) {
        if (state is StepUpRequest) {
            EventRegistry.getPrimaryStore().addObserver(ChallengeObserver(state))
            EventRegistry.getSecondaryStore().addObserver(AuthObserver(state))
            // The request's activity is cast with as, so anything that is not a Context throws
            // ClassCastException here.
            VisaThreeDSStepUpSpinnerActivity.launch(state.activity as Context, state)
        } else {
            delegate.subscribe(state)
        }
    }

    /**
     * Stores the request as Syncable and casts it back in update; subscribe builds these only from
     * StepUpRequest states.
     */
    class ChallengeObserver internal constructor(private val observedState: Syncable<out SyncItem>) :
        Observer {
        override fun update(observable: Observable?, o: Any?) {
            val callback = (observedState as StepUpRequest).callback
            callback.notify(o as StepUpResponse)
            // Deregistering after notifying makes this observer deliver at most one response per
            // registration.
            observable?.deleteObserver(this)
        }
    }

    class AuthObserver internal constructor(private val observedState: Syncable<out SyncItem>) :
        Observer {
        override fun update(observable: Observable?, o: Any?) {
            val callback = (observedState as StepUpRequest).callback
            // Payloads from the secondary store must be VtdError; the cast runs before
            // deregistration, so a wrong type throws with the observer still attached.
            callback.notify(o as VtdError)
            observable?.deleteObserver(this)
        }
    }
}
