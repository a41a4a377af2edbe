/*
 * Declares two callbacks, one binding an HttpResult and one binding an AuthorizationResponse, each
 * given the CardActionHandler it acts for.
 */
package com.pelvinex.android.vdca.app.action;

import com.pelvinex.android.vdca.app.authorization2.AuthorizationResponse;
import com.pelvinex.android.vdca.app.logging3.HttpResult;

public interface CardActionBinder {

    void bindResult(CardActionHandler parent, final HttpResult httpResult);

    void bindCard(CardActionHandler parent, final AuthorizationResponse authorizationResponse);
}
