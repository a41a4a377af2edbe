package com.pelvinex.android.vdca.app.combine;

/**
 * The status flows of a value of type T; {@link TypedStore} is one. No member of it is called.
 */
public interface StatusFlows<T> {
}
