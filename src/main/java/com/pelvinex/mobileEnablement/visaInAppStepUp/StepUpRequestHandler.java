/*
 * Declares one callback that is handed a VSURequest to handle.
 */
package com.pelvinex.mobileEnablement.visaInAppStepUp;

public interface StepUpRequestHandler
{
	void handleRequest(final VSURequest request);
}
