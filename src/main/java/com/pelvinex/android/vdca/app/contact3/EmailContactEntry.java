/*
 * Pairs an email address with its priority type. Both values are fixed by the constructor, since
 * the class has no setters.
 */
package com.pelvinex.android.vdca.app.contact3;

import com.pelvinex.android.vdca.app.model.EmailType;

public final class EmailContactEntry {

    private String emailAddress;

    private EmailType priorityType;

    public EmailContactEntry(String emailAddress, EmailType priorityType) {
        this.emailAddress = emailAddress;
        this.priorityType = priorityType;
    }

}
