/*
 * Holds a caller-supplied list of terms identifiers; the setter stores the list reference as
 * passed, so later changes by the caller show here.
 */
package com.pelvinex.android.vdca.app.terms;

import com.pelvinex.android.vdca.app.contact.TermsGuid;

import java.util.List;

public class UserTermsHolder
{
    private List<TermsGuid> userTermsAndConditionList;

    public void setUserTermsAndConditionList(List<TermsGuid> userTermsAndConditionList)
    {
        this.userTermsAndConditionList = userTermsAndConditionList;
    }
}
