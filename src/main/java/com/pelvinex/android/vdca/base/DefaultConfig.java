/*
 * Final NavigationState subtype whose only member is a no-argument constructor.
 */
package com.pelvinex.android.vdca.base;

public final class DefaultConfig extends NavigationState {
	public DefaultConfig() {
		super();
	}
}
