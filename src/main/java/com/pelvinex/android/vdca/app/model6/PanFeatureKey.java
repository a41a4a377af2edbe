package com.pelvinex.android.vdca.app.model6;

/**
 * class to contain a pan GUID and a feature GUID
 */

public final class PanFeatureKey {

    private String panGUID;
    private String featureGUID;

    public PanFeatureKey(String panGUID, String featureGUID)
    {
        this.panGUID=panGUID;
        this.featureGUID = featureGUID;
    }

    public  String getPanGUID()
    {
        return this.panGUID;
    }

    public String getFeatureGUID()
    {
        return this.featureGUID;
    }

}
