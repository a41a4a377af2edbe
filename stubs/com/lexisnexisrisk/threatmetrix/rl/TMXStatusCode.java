// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXStatusCode of the ThreatMetrix SDK (a vendor AAR
// that no registry serves): the outcome of a profiling run, each with its description.
package com.lexisnexisrisk.threatmetrix.rl;

public enum TMXStatusCode {
    TMX_OK("Profiling completed"),
    TMX_NotYet("Profiling not started"),
    TMX_NotConfigured("The SDK was not initialised with a context"),
    TMX_InvalidOrgID("The organisation id is missing"),
    TMX_NetworkTimeout_Error("The profiling server did not answer in time"),
    TMX_ProfileTimeout_Error("Profiling did not finish in time"),
    TMX_Internal_Error("Profiling failed");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
