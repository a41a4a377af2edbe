// Stands in for com.google.android.gms.tagmanager.ContainerHolder of Google Tag Manager v4 (not served by
// the registries here): holds a loaded container (its id, bytes and version) with the status of the load.
// A listener set on a loaded container is told, on the main thread, that the container is available.
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Status status;
    private final String containerId;
    private final byte[] container;
    private final String version;

    ContainerHolder(Status status, String containerId, byte[] container, String version) {
        this.status = status;
        this.containerId = containerId;
        this.container = container;
        this.version = version;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        if (status.isSuccess() && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onContainerAvailable(this, version));
        }
    }

    @Override
    public String toString() {
        return "ContainerHolder{containerId=" + containerId + ", version=" + version + ", status=" + status + "}";
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
