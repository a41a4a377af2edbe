package com.pelvinex.android.vdca.app.dispatch;

import com.pelvinex.android.vdca.app.config3.ServiceContext;

/**
 * Indirect calls chosen by the call site's number, on the object in args[0]: a value of a
 * {@link ServiceContext}, otherwise the short description of the object (its class name).
 */
public final class Dispatcher {

    private Dispatcher() {
    }

    public static Object dispatch(Object[] args, int first, int second, int third) {
        Object target = args[0];
        if (target instanceof ServiceContext) {
            return ServiceContext.dispatch(args, first, second, third);
        }
        return target == null ? "null" : target.getClass().getSimpleName();
    }

    public static Object invoke(Object[] args, int first, int second, int third) {
        return dispatch(args, first, second, third);
    }

    public static Object call(Object[] args, int first, int second, int third) {
        return dispatch(args, first, second, third);
    }
}
