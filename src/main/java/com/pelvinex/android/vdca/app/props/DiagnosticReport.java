package com.pelvinex.android.vdca.app.props;

import com.pelvinex.android.vdca.app.analytics8.SessionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the 3DS (verify transaction) analytics events: each is named and carries how the user signed in;
 * subclasses give the event's name, category and attributes.
 */
public abstract class DiagnosticReport implements SessionInfo {

    private final String name;
    private final Holder signInMode;

    protected DiagnosticReport(String name, Holder signInMode) {
        this.name = name;
        this.signInMode = signInMode;
    }

    /** The user the event is about; the event's user id. */
    public String getOwnerId() {
        return name;
    }

    @Override
    public String getUserId() {
        return getOwnerId();
    }

    /** The event's name and the sign-in mode; subclasses add theirs. */
    @Override
    public Map<String, Object> getExtras() {
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("name", name);
        extras.put("signInMode", signInMode.name());
        return extras;
    }
}
