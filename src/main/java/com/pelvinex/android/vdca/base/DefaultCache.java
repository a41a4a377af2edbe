/*
 * Final NavigationState subtype that adds nothing beyond the inherited default construction.
 */
package com.pelvinex.android.vdca.base;

public final class DefaultCache extends NavigationState {
	public DefaultCache() {
		super();
	}
}
