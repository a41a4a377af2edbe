/*
 * Holds mobile app configuration values (contact details, bank app name and address, descriptions,
 * policy and terms links, colours) together with an array of ContentBlock entries. Only the
 * content array has a getter, and it returns the stored array itself.
 */
package com.pelvinex.android.vdca.app.config4;

/**
 * Mobile app configuration data and its content blocks.
 */
public final class AppConfig {

    private String contactName;
    private String contactWebsite;
    private String contactEmail;
    private String contactNumber;
    private String bankAppAddress;
    private String bankAppName;
    private String longDescription;
    private String shortDescription;
    private String privacyPolicyURL;
    private String termsAndConditionsURL;
    private String termsAndConditionsID;
    private String backgroundColor;
    private String labelColor;
    private String foregroundColor;

    private ContentBlock[] content;

    public ContentBlock[] getContent() {
        return content;
    }

}
