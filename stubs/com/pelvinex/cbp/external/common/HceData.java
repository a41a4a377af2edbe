// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the card-emulation data
// of a token: its static parameters (a JSON object; "aid" names the payment application) and its dynamic
// parameters.
package com.pelvinex.cbp.external.common;

import com.google.gson.JsonObject;

public class HceData {
    private JsonObject staticParams;
    private DynParams dynParams;

    public JsonObject getStaticParams() {
        return staticParams;
    }

    public DynParams getDynParams() {
        return dynParams;
    }

    public void setDynParams(DynParams dynParams) {
        this.dynParams = dynParams;
    }
}
