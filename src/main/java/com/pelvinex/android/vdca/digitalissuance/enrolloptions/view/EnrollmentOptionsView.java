/*
 * Contract the enrollment options fragment implements so option titles and accessibility
 * descriptions can be pushed into it.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view;

public interface EnrollmentOptionsView {

    void updateContentDescriptions();

    void setEnrollOptionTexts(String enrollByCode, String enrollByCard);
}
