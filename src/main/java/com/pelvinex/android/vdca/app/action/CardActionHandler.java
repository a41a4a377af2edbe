/*
 * Declares one entry point that accepts an AuthorizationRequest to dispatch.
 */
package com.pelvinex.android.vdca.app.action;

import com.pelvinex.android.vdca.app.authorization2.AuthorizationRequest;

public interface CardActionHandler {
    void dispatch(final AuthorizationRequest authorizationRequest);
}
