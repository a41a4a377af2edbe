// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXProfilingHandle of the ThreatMetrix SDK (a vendor
// AAR that no registry serves): the handle of a profiling run and its result (session id and status).
package com.lexisnexisrisk.threatmetrix.rl;

public class TMXProfilingHandle {
    private final String sessionId;

    TMXProfilingHandle(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionID() {
        return sessionId;
    }

    public static class Result {
        private final String sessionId;
        private final TMXStatusCode status;

        Result(String sessionId, TMXStatusCode status) {
            this.sessionId = sessionId;
            this.status = status;
        }

        public String getSessionID() {
            return sessionId;
        }

        public TMXStatusCode getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "Result{sessionID=" + sessionId + ", status=" + status + "}";
        }
    }
}
