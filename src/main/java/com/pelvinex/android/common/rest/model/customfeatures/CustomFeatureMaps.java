/*
 * Holds a feature code together with two string-to-string maps, one for names and one for URLs.
 * The setters keep the caller's map objects and the getters hand the same objects back, so edits
 * made on either side are shared.
 */
package com.pelvinex.android.common.rest.model.customfeatures;

import java.util.HashMap;

public final class CustomFeatureMaps {
   
    private String featureCD;
    private HashMap<String, String> featureNameMap;
    private HashMap<String, String> featureURLMap;

    public String getFeatureCD() {
        return featureCD;
    }

    public void setFeatureCD(final String featureCD) {
        this.featureCD = featureCD;
    }

    public HashMap<String, String> getFeatureNameMap() {
        return featureNameMap;
    }

    public void setFeatureNameMap(HashMap<String, String> featureNameMap) {
        this.featureNameMap = featureNameMap;
    }

    public HashMap<String, String> getFeatureURLMap() {
        return featureURLMap;
    }

    public void setFeatureURLMap(HashMap<String, String> featureURLMap) {
        this.featureURLMap = featureURLMap;
    }

} // end class CustomFeatureMaps
