/*
 * Routes each Request2 by its runtime type: a TaskHolder goes to a new SessionSync and a
 * ModelHolder to a new OrderInsightsFetcher. Both workers are built around the ApiGateway given at
 * construction. A fresh worker is created on every call, so no per-request state carries over
 * between calls.
 */
package com.pelvinex.android.vdca.app.handler2;

import com.pelvinex.android.vdca.app.checkout.OrderInsightsFetcher;
import com.pelvinex.android.vdca.app.checkout.SessionSync;
import com.pelvinex.android.vdca.app.gateway.ApiGateway;
import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;
import com.pelvinex.android.vdca.app.pagecache.Request2;
import com.pelvinex.android.vdca.app.task.ModelHolder;
import com.pelvinex.android.vdca.app.task.TaskHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class RequestHandlerImpl implements RequestHandler {

    private final ApiGateway dataSource;

    public RequestHandlerImpl(ApiGateway dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Object handle(Request2<? extends ErrorCallback> event, Continuation<? super Unit> continuation) {
        if (event instanceof TaskHolder) {
            Object handled = new SessionSync(dataSource).load((TaskHolder) event, continuation);
            // A suspension is passed straight back so the caller suspends too; any other result is
            // dropped and replaced by Unit.
            return handled == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? handled : Unit.INSTANCE;
        }

        if (event instanceof ModelHolder) {
            Object handled = new OrderInsightsFetcher(dataSource).loadInsights((ModelHolder) event, continuation);
            return handled == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? handled : Unit.INSTANCE;
        }
        // Any other request type is not handled and fails with an IllegalStateException.
        String displayName = event.getClass().getSimpleName();
        throw new IllegalStateException("This request type " + displayName + " is not supported yet.");
    }
}
