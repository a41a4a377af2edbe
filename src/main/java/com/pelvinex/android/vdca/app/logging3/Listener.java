package com.pelvinex.android.vdca.app.logging3;

public interface Listener {
    void onUpdate(String key, boolean enabled, int code, String message, ApiRequest request);
}
