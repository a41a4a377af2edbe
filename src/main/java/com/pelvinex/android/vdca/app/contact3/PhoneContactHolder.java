/*
 * Wraps a single PhoneContact, which the constructor stores through the setter and setPhoneNumber
 * can replace later.
 */
package com.pelvinex.android.vdca.app.contact3;

public final class PhoneContactHolder {

    private PhoneContact phoneNumber;

    public PhoneContactHolder(PhoneContact phoneNumber) {
        setPhoneNumber(phoneNumber);
    }

    public void setPhoneNumber(PhoneContact phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
