package com.pelvinex.android.vdca.app.cache;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SecureStore implements Serializable {
    private static char[] chars;
    private static long seed;

    // Unpacks the character table from its ISO-8859-1 encoded form and sets the seed.
    static void loadChars() {
        try {
            char[] cs = new char[1869];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 1869);
            chars = cs;
            seed = 2926834067251174745L;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }
}
