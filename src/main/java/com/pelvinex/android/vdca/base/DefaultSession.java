/*
 * Final NavigationState subtype that only calls the parent no-argument constructor.
 */
package com.pelvinex.android.vdca.base;

public final class DefaultSession extends NavigationState {
	public DefaultSession() {
		super();
	}
}
