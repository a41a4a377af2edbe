/*
 * Listener for each stage of a push provisioning run; most methods name the ProvisionType they
 * concern.
 */
package com.pelvinex.android.vdca.app.reflect;

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType;

/**
 * Callbacks for push provisioning events
 */
public interface PushProvisioningCallback
{
	/**
	 * Reports an int progress value for the given provisioning type.
	 */
	void onProgress(final ProvisionType provisionType, final int progress);
	void onInitialized(final ProvisionType provisionType);
	void onOpened(final ProvisionType provisionType);
	void onPrepared(final ProvisionType provisionType);
	void onValidated(final ProvisionType provisionType);
	/**
	 * Also passes a language code string with the type.
	 */
	void onNamed(final ProvisionType provisionType, final String languageCode);
	void onCompleted(final ProvisionType provisionType);
	void onCancelled(final ProvisionType provisionType);
	void onFailed(final ProvisionType provisionType);
	/**
	 * Unlike onFailed, this one also carries a numeric failure code and a message.
	 */
	void onFailedWithCode(final ProvisionType provisionType, final int failureCode, final String failureMessage);
	void onPaused(final ProvisionType provisionType);
	void onResumed(final ProvisionType provisionType);
	/**
	 * The only method here that takes no ProvisionType.
	 */
	void onReset();
	/**
	 * The boolean gives the accepted or declined state for that type.
	 */
	void onToggled(final ProvisionType provisionType, final boolean accept);
	void onStarted(final ProvisionType provisionType);
	void onTimeout(final ProvisionType provisionType);
	/**
	 * The count gives the number of the retry.
	 */
	void onRetry(final ProvisionType provisionType, final int count);
}
