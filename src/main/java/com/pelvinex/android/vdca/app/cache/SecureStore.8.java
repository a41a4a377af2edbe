package com.pelvinex.android.vdca.app.cache;

import android.content.Context;

import java.io.Serializable;

public class SecureStore implements Serializable {
    private static byte[] keyBytes = null;
    private static int baseOffset;
    private static char[] charTable;
    private static int cursor;

    public static Long getLong() {
        return (Long) dispatch(new Object[0], 1446660586, -1446660569, (int) System.currentTimeMillis());
    }

    public static void flush() {
        dispatch(new Object[0], -1968855870, 1968855871, (int) System.currentTimeMillis());
    }

    public static boolean isReady() {
        return (Boolean) dispatch(new Object[0], 1280419673, -1280419662, (int) System.currentTimeMillis());
    }

    public static void setEnabled(boolean enabled) {
        dispatch(new Object[]{Boolean.valueOf(enabled)}, -663616179, 663616183, (int) System.currentTimeMillis());
    }

    public static boolean isPersistent() {
        return (Boolean) dispatch(new Object[0], 270210177, -270210159, (int) System.currentTimeMillis());
    }

    public static long getLongValue() {
        return ((Long) dispatch(new Object[0], 576325013, -576324992, (int) System.currentTimeMillis())).longValue();
    }

    public static void setTimeout(long timeoutMs) {
        dispatch(new Object[]{Long.valueOf(timeoutMs)}, -163896157, 163896160, (int) System.currentTimeMillis());
    }

    public static void remember(String username) {
        dispatch(new Object[]{username}, 631142021, -631142013, (int) System.currentTimeMillis());
    }

    public static String getUser() {
        return (String) dispatch(new Object[0], 1712739559, -1712739545, (int) System.currentTimeMillis());
    }

    public static void setLimit(int size) {
        dispatch(new Object[]{Integer.valueOf(size)}, 1653043015, -1653042992, size);
    }

    public static void deleteKey(String key) {
        dispatch(new Object[]{key}, 415590894, -415590881, (int) System.currentTimeMillis());
    }

    public static void register(String token, Context context) {
        dispatch(new Object[]{token, context}, -1393544646, 1393544661, (int) System.currentTimeMillis());
    }

    public static void removeEntry(String key) {
        dispatch(new Object[]{key}, 748265252, -748265247, (int) System.currentTimeMillis());
    }

    public static void putFlag(String key, boolean value) {
        dispatch(new Object[]{key, Boolean.valueOf(value)}, 48744372, -48744360, (int) System.currentTimeMillis());
    }

    @Deprecated
    public static void putString(String k, String v) {
        dispatch(new Object[]{k, v}, -1174217659, 1174217675, (int) System.currentTimeMillis());
    }

    public static boolean isSynced() {
        return (Boolean) dispatch(new Object[0], -957195320, 957195339, (int) System.currentTimeMillis());
    }

    public static void commit() {
        dispatch(new Object[0], 1172310917, -1172310910, (int) System.currentTimeMillis());
    }

    public static void saveString(String value) {
        dispatch(new Object[]{value}, 742547497, -742547495, (int) System.currentTimeMillis());
    }

    public static void reset() {
        dispatch(new Object[0], 952865067, -952865047, (int) System.currentTimeMillis());
    }

    public static boolean hasSession() {
        return (Boolean) dispatch(new Object[0], -2034139745, 2034139745, (int) System.currentTimeMillis());
    }

    public static boolean isEnabled() {
        return (Boolean) dispatch(new Object[0], -109495918, 109495924, (int) System.currentTimeMillis());
    }

    public static boolean isClosed() {
        return (Boolean) dispatch(new Object[0], 1619358153, -1619358131, (int) System.currentTimeMillis());
    }

    public static String getToken() {
        return (String) dispatch(new Object[0], -2003633513, 2003633523, (int) System.currentTimeMillis());
    }

    public static void clear() {
        dispatch(new Object[0], -769980997, 769981006, (int) System.currentTimeMillis());
    }

    // Builds a string from the running differences stored in keyBytes and hands it back in out[0].
    private static void unpackString(byte seed, short start, int length, Object[] out) {
        int value = 113 - seed;
        int doubled = length * 2;
        byte[] source = keyBytes;
        int pos = start + 4;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        if (source == null) {
            index = 0;
            value = pos + -last;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            pos++;
            if (index == last) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[pos];
            index++;
            value += -delta;
        }
    }

    static void initConstants() {
        keyBytes = new byte[]{};
        baseOffset = 230;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
