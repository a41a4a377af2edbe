/*
 * Reports a step-up outcome with its handler, as either a VSUError or a VSUResponse.
 */
package com.pelvinex.mobileEnablement.visaInAppStepUp;

public interface StepUpResultListener
{

	void onStepUpResult(StepUpRequestHandler handler, VSUError error);

	void onStepUpResult(StepUpRequestHandler handler, VSUResponse response);

}
