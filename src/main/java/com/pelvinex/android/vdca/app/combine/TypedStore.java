/*
 * Marker type: a StatusFlows of T that adds no members of its own.
 */
package com.pelvinex.android.vdca.app.combine;

public interface TypedStore<T> extends StatusFlows<T> {
}
