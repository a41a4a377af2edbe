/*
 * Step-up response holding a date and a request ID, both set through setters.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class StepUpResponse extends BaseModel {

    private String date;
    private String stepUpRequestID;

    public void setDate(String date) {
        this.date = date;
    }

    public void setStepUpRequestID(String stepUpRequestID) {
        this.stepUpRequestID = stepUpRequestID;
    }
}
