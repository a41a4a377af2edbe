/*
 * Holds one email contact with its verification status, priority type and login flag. The
 * constructors chain so that each shorter one supplies a default and delegates, ending in the
 * four-argument constructor, which stores every value through the setters.
 */
package com.pelvinex.android.vdca.app.contact3;

import com.pelvinex.android.vdca.app.model.EmailType;
import com.pelvinex.android.vdca.app.verification.VerificationStatus;

public class EmailContactDetails {

    private String emailAddress;

    private VerificationStatus verificationStatus;

    private boolean loginInd;

    private EmailType priorityType;

    /**
     * Fills the defaults step by step down the chain, so new EmailContactDetails(addr) ends with
     * UNVERIFIED, SECONDARY and a false login flag.
     */
    public EmailContactDetails(String emailAddress) {
        this(emailAddress, VerificationStatus.UNVERIFIED);
    }

    public EmailContactDetails(String emailAddress, VerificationStatus verificationStatus) {
        this(emailAddress, verificationStatus, EmailType.SECONDARY);
    }

    public EmailContactDetails(String emailAddress, VerificationStatus verificationStatus, EmailType priorityType) {
        this(emailAddress, verificationStatus, priorityType, false);
    }

    /**
     * Assigns through the setters rather than writing the fields directly, so construction and
     * later updates take the same path. The class has no getters, so only code inside it reads
     * these fields.
     */
    public EmailContactDetails(String emailAddress, VerificationStatus verificationStatus, EmailType priorityType,
                               boolean loginInd) {
        setEmailAddress(emailAddress);
        setVerificationStatus(verificationStatus);
        setPriorityType(priorityType);
        setLoginInd(loginInd);
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public void setLoginInd(boolean loginInd) {
        this.loginInd = loginInd;
    }

    public void setPriorityType(EmailType priorityType) {
        this.priorityType = priorityType;
    }

}
