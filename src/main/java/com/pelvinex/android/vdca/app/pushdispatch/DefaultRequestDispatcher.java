/*
 * Dispatches a push-provisioning Request2 to the handler for its concrete binding type, following
 * the Kotlin suspend convention with an explicit Continuation. Eight instanceof checks are tried
 * in order; the first match creates a new handler, casts the request and calls that handler's
 * suspend method with the same continuation. A COROUTINE_SUSPENDED result is returned unchanged so
 * the coroutine machinery resumes the caller later; any other result is discarded and
 * Unit.INSTANCE returned. No state is kept between calls, because each handler is created per
 * dispatch. An unmatched type raises IllegalArgumentException.
 */
package com.pelvinex.android.vdca.app.pushdispatch;

import com.pelvinex.android.vdca.app.provisioning4.CardProvisionHandler;
import com.pelvinex.android.vdca.app.provisioning4.CardProvisioner;
import com.pelvinex.android.vdca.app.provisioning4.MastercardProvisioningStatusService;
import com.pelvinex.android.vdca.app.provisioning4.ProvisionPresenter;
import com.pelvinex.android.vdca.app.provisioning4.ProvisioningController;
import com.pelvinex.android.vdca.app.provisioning4.ProvisioningHandler;
import com.pelvinex.android.vdca.app.provisioning4.SecurityStatusHandler;
import com.pelvinex.android.vdca.app.provisioning4.TlcmUpdateHandler;
import com.pelvinex.android.vdca.app.binding.LocalDataBinding;
import com.pelvinex.android.vdca.app.binding.ProvisioningRequest;
import com.pelvinex.android.vdca.app.binding.PushCardBinding;
import com.pelvinex.android.vdca.app.binding.PushConfigBinding;
import com.pelvinex.android.vdca.app.binding.PushEntryBinding;
import com.pelvinex.android.vdca.app.binding.PushRequestBinding;
import com.pelvinex.android.vdca.app.binding.PushStatusBinding;
import com.pelvinex.android.vdca.app.binding.PushTokenBinding;
import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.android.vdca.app.provisioning.Request2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DefaultRequestDispatcher implements RequestDispatcher {

    @Override
    public <T extends Listener> Object dispatch(Request2<T> requestType, Continuation<? super Unit> continuation) {
        // Holds the handler's raw return, which is either the suspension marker or its completed
        // value; only the marker is forwarded.
        Object result;
        // When a request type satisfies more than one check it goes to the first matching branch,
        // so one that is both LocalDataBinding and PushStatusBinding reaches
        // SecurityStatusHandler, not ProvisioningHandler.
        if (requestType instanceof LocalDataBinding) {
            result = new SecurityStatusHandler().execute(((LocalDataBinding) requestType), continuation);
            // A handler that completes without suspending returns its value directly; converting
            // it to Unit keeps the dispatcher's own result the same whatever the handler produced.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushRequestBinding) {
            result = new CardProvisioner().execute(((PushRequestBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushEntryBinding) {
            result = new ProvisioningController().handle(((PushEntryBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushConfigBinding) {
            result = new CardProvisionHandler().process(((PushConfigBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushCardBinding) {
            result = new ProvisionPresenter().processRequest(((PushCardBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushTokenBinding) {
            result = new TlcmUpdateHandler().execute(((PushTokenBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof PushStatusBinding) {
            result = new ProvisioningHandler().onEvent(((PushStatusBinding) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (requestType instanceof ProvisioningRequest) {
            // ProvisioningRequest is final and implements only Request2, so none of the earlier
            // checks can match it and it always lands in this branch.
            result = new MastercardProvisioningStatusService().handleRequest(((ProvisioningRequest) requestType), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else {
            // Unsupported request types are rejected with an exception.
            // A null request reaches this branch because instanceof is false for null, and
            // getClass below then throws NullPointerException.
            throw new IllegalArgumentException("This request type " + requestType.getClass().getSimpleName() + " is not supported yet.");
        }
    }
}
