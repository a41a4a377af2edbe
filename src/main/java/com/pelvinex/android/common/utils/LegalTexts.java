package com.pelvinex.android.common.utils;

import com.pelvinex.android.vdca.app.cache.AppState;

/**
 * Helper class for common legal text utilities
 *
 */
public final class LegalTexts {

	/**
	 * Get terms and conditions text
	 */
	public static final String getTermsAndConditions() {
        return AppState.getInstance().getLocalStore().getAppLinks().getTermsConditions();
    }
	
	/**
	 * Gets privacy policy text
	 */
	public static final String getPrivacyPolicyText(){
        return AppState.getInstance().getLocalStore().getAppLinks().getPrivacyPolicy();
    }


    /**
     * Gets disclosures text
     */
    public static final String getDisclosuresText(){
        return AppState.getInstance().getLocalStore().getAppLinks().getDisclosures();
    }
}
