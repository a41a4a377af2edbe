/*
 * Callbacks for initialization of a SubscriptionManager: a raw VCFInitResponse, a custom success
 * response, or a failure or error, each passed with the manager.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK;

import com.pelvinex.mobileEnablement.cardonfile.model.VCFError;
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse;

public interface SubscriptionInitListener
{

	void onInitResponse(SubscriptionManager subscriptionManager, VCFInitResponse initResponse);

	void onInitSuccess(SubscriptionManager subscriptionManager, 
	        VisaSubscriptionCustomResponse subcriptionResponse);
   
    /**
     * Failure and error both carry a VCFError, so the method called is what separates them.
     */
    void onInitFailure(SubscriptionManager subscriptionManager, VCFError message);

	void onInitError(SubscriptionManager subscriptionManager, VCFError errorCode);

}
