// Stands in for com.lexisnexisrisk.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections of the
// ThreatMetrix SDK (a vendor AAR that no registry serves): the connection settings of profiling.
package com.lexisnexisrisk.threatmetrix.rl.tmxprofilingconnections;

import java.util.concurrent.TimeUnit;

public class TMXProfilingConnections {
    private long connectionTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    private boolean nonfatalLogs = true;

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        connectionTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public TMXProfilingConnections disableNonfatalLogs() {
        nonfatalLogs = false;
        return this;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }
}
