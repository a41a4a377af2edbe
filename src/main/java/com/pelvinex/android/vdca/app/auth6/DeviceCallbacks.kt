/*
 * Declares hooks that each receive a SecureStore as first argument; several come in pairs where
 * one variant also takes a nullable ResponseAction.
 */
package com.pelvinex.android.vdca.app.auth6

/**
 * Callbacks whose methods all do nothing unless overridden.
 */
interface DeviceCallbacks {
    fun startWith(secureStore: SecureStore) {}
    fun start(secureStore: SecureStore, action: ResponseAction?) {}
    fun stop(secureStore: SecureStore) {}
    /**
     * Only this ResponseAction parameter defaults to null, so callers may omit it; the other
     * action-taking hooks need it passed, even as null.
     */
    fun stopWith(secureStore: SecureStore, action: ResponseAction? = null) {}
    fun stopFor(secureStore: SecureStore, deviceId: String) {}
    fun stopAll(secureStore: SecureStore, deviceIds: List<String>) {}
    fun pauseWith(secureStore: SecureStore) {}
    fun pause(secureStore: SecureStore, action: ResponseAction?) {}
    fun resume(secureStore: SecureStore) {}
    fun resumeWith(secureStore: SecureStore, action: ResponseAction?) {}
    /**
     * All three strings are non-null, so callers must pass a value for each.
     */
    fun update(secureStore: SecureStore, deviceId: String, deviceName: String, phoneNumber: String) {}
    fun reset(secureStore: SecureStore) {}
    fun resetWith(secureStore: SecureStore, action: ResponseAction?) {}
    fun save(secureStore: SecureStore) {}
    fun load(secureStore: SecureStore) {}
    fun sync(secureStore: SecureStore) {}
    fun connect(secureStore: SecureStore) {}
    fun disconnect(secureStore: SecureStore) {}
    fun refresh(secureStore: SecureStore) {}
}
