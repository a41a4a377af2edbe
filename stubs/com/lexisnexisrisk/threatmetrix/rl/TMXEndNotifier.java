// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXEndNotifier of the ThreatMetrix SDK (a vendor AAR
// that no registry serves): told the result when a profiling run ends.
package com.lexisnexisrisk.threatmetrix.rl;

public interface TMXEndNotifier {
    void complete(TMXProfilingHandle.Result result);
}
