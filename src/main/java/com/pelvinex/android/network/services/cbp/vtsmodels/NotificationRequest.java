/*
 * Request body carrying only a notification ID, filled by its setter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class NotificationRequest {

    private String vNotificationID;

    public void setVNotificationID(String vNotificationID) {
        this.vNotificationID = vNotificationID;
    }
}
