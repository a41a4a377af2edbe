// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXConfig of the ThreatMetrix SDK (a vendor AAR that no
// registry serves): the settings TMXProfiling is initialised with.
package com.lexisnexisrisk.threatmetrix.rl;

import android.content.Context;

import com.lexisnexisrisk.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections;

public class TMXConfig {
    String orgId;
    Context context;
    String fpServer;
    TMXProfilingConnections connections = new TMXProfilingConnections();
    long disabledOptions;
    boolean nonfatalLogs = true;

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setProfilingConnections(TMXProfilingConnections connections) {
        this.connections = connections;
        return this;
    }

    /** Turns off the collection options whose bits are set. */
    public TMXConfig disableOption(long options) {
        disabledOptions |= options;
        return this;
    }

    public TMXConfig disableNonfatalLogs() {
        nonfatalLogs = false;
        return this;
    }
}
