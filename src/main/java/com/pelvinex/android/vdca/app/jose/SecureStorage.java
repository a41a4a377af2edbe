/*
 * Declares byte-array setters for a key, IV, salt and secret, a getter only for the IV, and three
 * string lookups by key.
 */
package com.pelvinex.android.vdca.app.jose;

/**
 * Secure storage interface
 */
public interface SecureStorage {
    void storeKey(byte[] data);
    void storeIv(byte[] data);
    byte[] getIv();
    void storeSalt(byte[] data);
    void storeSecret(byte[] data);
    String getEncryptedValue(String key);
    String getValue(String key);
    String getHashedValue(String key);
}
