package com.pelvinex.android.envconfig;

/**
 * Interface for a callback listener that will be notified when configuration changes.
 *
 */
public interface EnvironmentListener {

	/**
	 * Called when user saves a configuration change.
	 */
	void onConfigSaved();
	
}
