package com.pelvinex.android.network.core.offline;

import java.nio.ByteBuffer;

public final class OfflineStrings {
    private static char[] charTable;
    private static long baseTime;
    private static int modIndex;
    private static int keyOffset;
    private static byte[] keyBytes;

    static {
        OfflineStrings.initKeys();
    }

    // Fills the character table from the packed string data.
    static void initStrings() {
        String base;
        try {
            base = "";
            char[] table = new char[5006];
            ByteBuffer.wrap(base.getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 5006);
            OfflineStrings.charTable = table;
            OfflineStrings.baseTime = -5558494198791560097L;
        }
        catch(Throwable destination) {
            throw OfflineStrings.rethrow(destination);
        }
    }

    // Rebuilds a string from the key bytes, each step subtracting the next key byte.
    private static void decodeString(short offset, short len, int seed, Object[] output) {
        int val4 = 113 - seed;
        int len16 = len * 4;
        int offset4 = 4 - offset * 4;
        byte[] buf = keyBytes;
        byte[] resultBytes = new byte[1 - len16];
        int idx = 0 - len16;
        int i = 0;
        if(buf == null) {
            int nextOffset = offset4 + 1;
            val4 = -offset4 + idx;
            offset4 = nextOffset;
        }

        while(true) {
            resultBytes[i] = ((byte)val4);
            int nextIndex = i + 1;
            if(i == idx) {
                output[0] = new String(resultBytes, 0);
                return;
            }

            byte keyByte = buf[offset4];
            ++offset4;
            i = nextIndex;
            val4 = -keyByte + val4;
        }
    }

    static void initKeys() {
        OfflineStrings.keyBytes = (new byte[]{});
        OfflineStrings.keyOffset = 11;
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
