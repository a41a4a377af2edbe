/*
 * Wraps ICC certificate data, which Gson maps under the JSON key ODAData.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

public final class OdaContainer {

    @SerializedName("ODAData")
    private IccCertContainer oDAData;
}
