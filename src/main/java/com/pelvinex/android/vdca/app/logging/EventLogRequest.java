package com.pelvinex.android.vdca.app.logging;

import java.util.List;

/**
 * An app event sent to the event logging service: what happened, for which app and device, how it
 * was triggered and delivered, with its attributes.
 */
public final class EventLogRequest {

    /** What made the app send the event. */
    public enum TriggerType {
        ON_DEMAND
    }

    private String eventType;
    private String appId;
    private String type;
    private TriggerType triggerType;
    private String eventChannelType;
    private String msgDeliveryType;
    private String correlationId;
    private String deviceId;
    private List<NameValuePair> eventAttributes;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public String getEventChannelType() {
        return eventChannelType;
    }

    public void setEventChannelType(String eventChannelType) {
        this.eventChannelType = eventChannelType;
    }

    public String getMsgDeliveryType() {
        return msgDeliveryType;
    }

    public void setMsgDeliveryType(String msgDeliveryType) {
        this.msgDeliveryType = msgDeliveryType;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<NameValuePair> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(List<NameValuePair> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }
}
