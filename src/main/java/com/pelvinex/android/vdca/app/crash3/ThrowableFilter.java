package com.pelvinex.android.vdca.app.crash3;

/**
 * Transforms a {@link Throwable}.
 */
public interface ThrowableFilter {

    /**
     * Returns a (possibly new) throwable that still represents {@code original}.
     */
    Throwable filter(Throwable original);
}
