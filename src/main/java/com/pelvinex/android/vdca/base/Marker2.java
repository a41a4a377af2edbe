/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.pelvinex.android.vdca.base;

public interface Marker2 {}
