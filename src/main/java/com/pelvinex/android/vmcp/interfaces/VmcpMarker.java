package com.pelvinex.android.vmcp.interfaces;

/**
 * Marker interface for VMCP.
 */

public interface VmcpMarker {
}
