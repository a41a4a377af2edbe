/*
 * Marker interface with no methods; any class may implement it.
 */
package com.pelvinex.android.vdca.app.report;

public interface Callback2 {
}
