package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Map;

public final class ReflectiveLookup {
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    private static char[] charBuffer;
    private static long seed;
    private static int cursor;
    private static Map<String, String> lookupTable;

    // Unpacks the encoded character table and sets the decoding seed.
    static void initCharTable() {
        try {
            final char[] $chars = new char[1104];
            final ByteBuffer $bb = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1"));
            final CharBuffer $cb = $bb.asCharBuffer();
            $cb.get($chars, 0, 1104);
            charBuffer = $chars;
            seed = -2754438926350250434L;
        } catch (Throwable $e) {
            throw rethrowUnchecked($e);
        }
    }

    // Builds a string whose bytes are derived step by step from the key data; the result goes to array[0].
    private static void decodeString(final short n, byte b, final int n2, final Object[] array) {
        int $v = n2 + 107;
        byte[] $key = keyBytes;
        int $ks = 4 - b * 2;
        final int $last = n * 2;
        final byte[] $s1 = new byte[$last + 1];
        int $kv = 0;
        int $i;
        if ($key == null) {
            int $next = $ks;
            $next++;
            $i = 0;
            $v = -$ks + $v;
            $ks = $next;
        } else {
            $i = 0;
        }
        while (true) {
            $s1[$i] = (byte) $v;
            if ($i == $last) {
                array[0] = new String($s1, $kv);
                return;
            }
            $i++;
            byte $step = $key[$ks];
            $ks++;
            $v = -$step + $v;
        }
    }

    static void initKeyData() {
        keyBytes = new byte[] {};
        keyOffset = 115;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
