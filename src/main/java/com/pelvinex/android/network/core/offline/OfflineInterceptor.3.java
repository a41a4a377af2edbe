package com.pelvinex.android.network.core.offline;

import java.nio.ByteBuffer;
import java.util.List;
import okhttp3.Interceptor;

public class OfflineInterceptor implements Interceptor {

    private static char[] decodeTable;
    private static int seedOffset;
    private static byte[] encryptedStrings = null;

    private static long decodeSeed;

    static void initFields() {
        encryptedStrings = new byte[]{};
        seedOffset = 124;
    }

    static void initDecodeChars() {
        try {
            char[] rawChars = new char[3613];
            byte[] bytes = "".getBytes("ISO-8859-1");
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.asCharBuffer().get(rawChars, 0, 3613);
            decodeTable = rawChars;
            decodeSeed = -6690378929688484881L;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean containsEntry(List<OfflineRequestFactory.OfflineRequest> list,
            OfflineRequestFactory.OfflineRequest request) {
        Object array = dispatch(new Object[]{list, request}, -207920740, 207920740,
                (int) System.currentTimeMillis());
        return (Boolean) array;
    }

    private static void decodeString(int cacheKey, byte offset, short stringId, Object[] cache) {
        byte[] key = encryptedStrings;
        int index = 3 - offset * 2;
        int startIndex = stringId + 107;
        int len = 1 - cacheKey * 3;
        byte[] output = new byte[len];
        int i;
        if (key == null) {
            startIndex = index + startIndex;
            i = 0;
        } else {
            i = 0;
        }

        do {
            int val = i;

            i++;
            index++;
            output[val] = (byte) startIndex;
            if (i == len) {
                String stringValue = new String(output, 0);
                cache[0] = stringValue;

                return;
            }

            startIndex += key[index];
        } while (true);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
