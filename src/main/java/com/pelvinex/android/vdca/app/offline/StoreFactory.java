package com.pelvinex.android.vdca.app.offline;

public interface StoreFactory {
    OfflineResponse create(OfflineRequest config);
}
