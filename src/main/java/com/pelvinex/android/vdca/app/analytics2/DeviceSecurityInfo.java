package com.pelvinex.android.vdca.app.analytics2;

import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Root of the analytics event parameters: the screen and flow an event happened in and its optional label.
 * {@link #toMap()} gives the event's attributes (the same map on every call, so a caller may add to it);
 * subclasses add theirs.
 */
public class DeviceSecurityInfo {

    private final ScreenName screenName;
    private final FlowName flowName;
    private String stringFlowName;
    private EventLabel eventLabel;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public DeviceSecurityInfo() {
        this(null, null);
    }

    public DeviceSecurityInfo(ScreenName screenName, FlowName flowName) {
        this.screenName = screenName;
        this.flowName = flowName;
    }

    public ScreenName getScreenName() {
        return screenName;
    }

    public ScreenName screenName() {
        return screenName;
    }

    public FlowName getFlowName() {
        return flowName;
    }

    /** Names the flow by its text, for events whose flow has no {@link FlowName}. */
    public void init(String flowName) {
        stringFlowName = flowName;
    }

    public EventLabel getEventLabel() {
        return eventLabel;
    }

    public EventLabel eventLabel() {
        return eventLabel;
    }

    public void setEventLabel(EventLabel eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void applyEventLabel(EventLabel eventLabel) {
        this.eventLabel = eventLabel;
    }

    /** The label's value, or null without a label. */
    public String labelValue() {
        return eventLabel == null ? null : eventLabel.getValue();
    }

    /** The screen and flow of this event, with what callers added; subclasses add their own attributes. */
    public Map<String, Object> toMap() {
        if (screenName != null) {
            attributes.put("screenName", screenName.getValue());
        }
        if (flowName != null) {
            attributes.put("flowName", flowName.getValue());
        } else if (stringFlowName != null) {
            attributes.put("flowName", stringFlowName);
        }
        return attributes;
    }
}
