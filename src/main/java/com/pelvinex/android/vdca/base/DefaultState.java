/*
 * Final NavigationState subtype that adds no fields or behaviour of its own.
 */
package com.pelvinex.android.vdca.base;

public final class DefaultState extends NavigationState {
	public DefaultState() {
		super();
	}
}
