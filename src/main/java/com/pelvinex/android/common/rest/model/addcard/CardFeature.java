/*
 * Serializable description of a card feature: code, description, active flag and digital
 * platforms. Only the code and the active flag are exposed.
 */
package com.pelvinex.android.common.rest.model.addcard;

import java.io.Serializable;
import java.util.List;

public final class CardFeature implements Serializable {

    private String featureCD;
    private String featureDescription;
    private Boolean activeIndicator;
    private List<String> digitalPlatforms;

    public String getFeatureCD() {
        return featureCD;
    }

    /**
     * A Boolean is returned, so callers must allow for null before unboxing.
     */
    public Boolean getActiveIndicator() {
        return activeIndicator;
    }
}
