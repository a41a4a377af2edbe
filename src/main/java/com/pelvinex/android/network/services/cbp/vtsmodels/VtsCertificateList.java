/*
 * List of certificates, empty at start, that Gson writes under vtsCerts; the getter returns the
 * live list.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VtsCertificateList {

    @SerializedName("vtsCerts")
    private List<VtsCertificate> vtsCerts = new ArrayList<>();

    public List<VtsCertificate> getVtsCerts() {
        return vtsCerts;
    }
}
