package com.pelvinex.android.common.utils;
import java.nio.ByteBuffer;

/**
 * A decoder for obfuscated strings.
 */
public final class StringDecoder
{
    private static byte[] keyBytes;

    private static int decodeKey;

    private static long charSeed;

    private static char[] charTable;

    static
    {
        keyBytes = null;
        decodeKey = 0;
    }

    static void initCharTable()
    {
        try
        {
            char[] chars = new char[4857];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 4857);
            charTable = chars;
            charSeed = -1387430256516439320L;
        } catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    static void initKeyBytes()
    {
        byte keyArray[] = new byte[]
        {};
        keyBytes = keyArray;
        decodeKey = 214;
    }

    @SuppressWarnings("deprecation")
    private static void decodeString(int keyOffset, byte seed, short lengthFactor, Object[] out)
    {
        int current = seed + 107;
        int keyIndex = 3 - keyOffset * 4;
        byte[] result = new byte[lengthFactor * 3 + 1];
        int pos;
        byte[] keys = keyBytes;
        if (keys == null)
        {
            pos = 0;
            current = -current + result.length;
        } else
        {
            pos = 0;
        }
        while (true)
        {
            int next = pos + 1;
            result[pos] = (byte) current;
            keyIndex++;
            if (next == result.length)
            {
                // High byte 0: each byte becomes one char.
                out[0] = new String(result, 0);
                return;
            }

            current = -keys[keyIndex] + current;
            pos = next;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
