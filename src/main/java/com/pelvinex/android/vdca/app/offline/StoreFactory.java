package com.pelvinex.android.vdca.app.offline;

public interface StoreFactory {
    Store create(StoreConfig config);
}
