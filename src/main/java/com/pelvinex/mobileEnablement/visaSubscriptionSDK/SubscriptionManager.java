/*
 * Starts the merchants-and-pays flow from an Android Context, releases the manager, and exposes
 * its SubscriptionInitListener.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK;

import android.content.Context;

public interface SubscriptionManager 
{
	
	void showMerchantsAndPays(Context androidContext,
			VisaShowMerchantsAndPaysRequest merchantsAndPaysRequest);
	        
	 void release();
	 
	 SubscriptionInitListener getCallback();

}
