package com.pelvinex.android.vdca.app.lookup;

import java.nio.ByteBuffer;

// Static table setup and the routine that decodes an obfuscated string into a String.
public final class StringDecoder {
    private static byte[] keyBytes = null;
    private static int keyBase = 0;
    private static char[] charBuffer;
    private static long seed;

    static void initTables() {
        try {
            char[] cs = new char[1104];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 1104);
            charBuffer = cs;
            seed = 1404083929078280301L;
        } catch (Throwable undeclared$) {
            throw rethrowUnchecked(undeclared$);
        }
    }

    private static void decryptString(int index, byte count, int seedValue, Object[] result) {
        // Each output byte is the running sum of the seed and the key bytes read so far.
        int value = seedValue + 107;
        byte[] out = new byte[1 - count * 4];
        int pos = 4 - index * 3;
        if (keyBytes == null) {
            value = pos++ + value;
        }
        for (int n = 0; ; n++) {
            out[n] = (byte) value;
            if (n + 1 == out.length) {
                break;
            }
            value += keyBytes[pos++];
        }
        result[0] = new String(out, 0);
    }

    static void initKeys() {
        keyBytes = new byte[]{};
        keyBase = 57;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
