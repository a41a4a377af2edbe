// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXProfilingOptions of the ThreatMetrix SDK (a vendor
// AAR that no registry serves): the session id and custom attributes of one profiling run.
package com.lexisnexisrisk.threatmetrix.rl;

import java.util.ArrayList;
import java.util.List;

public class TMXProfilingOptions {
    List<String> customAttributes = new ArrayList<>();
    String sessionId;

    public TMXProfilingOptions setCustomAttributes(List<String> attributes) {
        customAttributes = attributes != null ? new ArrayList<>(attributes) : new ArrayList<>();
        return this;
    }

    public TMXProfilingOptions setSessionID(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
