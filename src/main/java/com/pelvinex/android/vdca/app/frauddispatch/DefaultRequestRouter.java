/*
 * Routes a CallbackRequest to the fraud-alert handler matching its runtime type, using the Kotlin
 * suspend calling convention from Java. Each branch builds a fresh handler, casts the request to
 * one of four dependency interfaces and forwards the caller's Continuation unchanged. If the
 * handler returns the COROUTINE_SUSPENDED marker, that marker is passed back so the caller
 * suspends too; otherwise the handler finished synchronously and Unit.INSTANCE replaces its value.
 * Unmatched types throw IllegalStateException.
 */
package com.pelvinex.android.vdca.app.frauddispatch;

import com.pelvinex.android.vdca.app.fraudalerts2.FraudAlertManager;
import com.pelvinex.android.vdca.app.fraudalerts2.FraudAlertRegistrar;
import com.pelvinex.android.vdca.app.fraudalerts2.FraudDetailsRepository;
import com.pelvinex.android.vdca.app.fraudalerts2.FraudReportHandler;
import com.pelvinex.android.vdca.app.fraudcallbacks.DetailDependencies;
import com.pelvinex.android.vdca.app.fraudcallbacks.ModelDependencies;
import com.pelvinex.android.vdca.app.fraudcallbacks.OptionDependencies;
import com.pelvinex.android.vdca.app.fraudcallbacks.SourceDependencies;
import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.android.vdca.app.launch.CallbackRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DefaultRequestRouter implements RequestRouter {

    @Override
    public <T extends CallbackListener> Object route(CallbackRequest<T> request, Continuation<? super Unit> continuation) {
        Object result;
        // Checks run in order, so a request implementing several dependency interfaces goes to the
        // first match; one that is both SourceDependencies and ModelDependencies reaches
        // FraudAlertManager.
        if (request instanceof SourceDependencies) {
            result = new FraudAlertManager().processAlert(((SourceDependencies) request), continuation);
            // Identity comparison against the suspension marker; returning Unit here instead would
            // tell the caller the work had finished.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (request instanceof DetailDependencies) {
            result = new FraudAlertRegistrar().registerForAlerts(((DetailDependencies) request), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (request instanceof OptionDependencies) {
            result = new FraudDetailsRepository().submit(((OptionDependencies) request), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else if (request instanceof ModelDependencies) {
            result = new FraudReportHandler().submitReport(((ModelDependencies) request), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
                return result;
            else
                return Unit.INSTANCE;
        } else {
            // Unsupported requests are rejected with an exception. A null request reaches this
            // branch too and throws NullPointerException on getClass below.
            throw new IllegalStateException("This request type " + request.getClass().getSimpleName() + " is not supported yet.");
        }
    }
}
