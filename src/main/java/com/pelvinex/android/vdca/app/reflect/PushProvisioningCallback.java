package com.pelvinex.android.vdca.app.reflect;

import com.pelvinex.mobileEnablement.pushProvisioning.j;

/**
 * Callbacks for push provisioning events
 */
public interface PushProvisioningCallback
{
	void onProgress(final j provisionType, final int progress);
	void onInitialized(final j provisionType);
	void onOpened(final j provisionType);
	void onPrepared(final j provisionType);
	void onValidated(final j provisionType);
	void onNamed(final j provisionType, final String languageCode);
	void onCompleted(final j provisionType);
	void onCancelled(final j provisionType);
	void onFailed(final j provisionType);
	void onFailedWithCode(final j provisionType, final int failureCode, final String failureMessage);
	void onPaused(final j provisionType);
	void onResumed(final j provisionType);
	void onReset();
	void onToggled(final j provisionType, final boolean accept);
	void onStarted(final j provisionType);
	void onTimeout(final j provisionType);
	void onRetry(final j provisionType, final int count);
}
