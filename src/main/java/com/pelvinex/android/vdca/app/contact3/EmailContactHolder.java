/*
 * Wraps a single EmailContactDetails, which the constructor stores through the setter and
 * setEmailAddress can replace later.
 */
package com.pelvinex.android.vdca.app.contact3;

public final class EmailContactHolder {

    private EmailContactDetails emailAddress;

    public EmailContactHolder(EmailContactDetails emailAddress) {
        setEmailAddress(emailAddress);
    }

    public void setEmailAddress(EmailContactDetails emailAddress) {
        this.emailAddress = emailAddress;
    }

}
