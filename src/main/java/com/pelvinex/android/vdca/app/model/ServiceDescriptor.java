/*
 * Serializable holder for a service's id, name, feature code, grant type, URL, version, type and
 * guid, of which only guid is exposed here.
 */
package com.pelvinex.android.vdca.app.model;

import com.pelvinex.android.vdca.app.serialization.JsonUtil;

import java.io.Serializable;

public final class ServiceDescriptor implements Serializable {

    private String spServiceId;

    private String serviceName;

    private String featureCode;

    private String grant_type;

    private String url;

    private String version;

    private String type;

    private String guid;

    public String getGuid() {
        return guid;
    }


    @Override
    public String toString() {
        // Passes this object, two fixed integers and the current time truncated to int to
        // JsonUtil.dispatchToJson, then casts the result to String.
        return (String) JsonUtil.dispatchToJson(new Object[]{this},2127960982,-2127960982,(int) System.currentTimeMillis());
    }


}
