/*
 * Wraps a list of TermsGuid entries that is set through its single setter.
 */
package com.pelvinex.android.vdca.app.request;

import com.pelvinex.android.vdca.app.contact.TermsGuid;

import java.util.List;

public final class UserTermsResponse {

    private List<TermsGuid> userTermsAndConditionList;

    /**
     * Stores the caller's list reference itself, so later changes to that list show through. Null
     * is accepted.
     */
    public void setUserTermsAndConditionList(List<TermsGuid> userTermsAndConditionList) {
        this.userTermsAndConditionList = userTermsAndConditionList;
    }
}
