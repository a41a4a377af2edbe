package com.pelvinex.android.vmcp.mainmenu.views;

import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import java.nio.ByteBuffer;

public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions,
        CardSelectionCallbacks {

    private static byte[] encodedBytes;
    private static int keyOffset;
    private static long seedKey;
    private static char[] charTable;

    /**
     * Fills the character table from the packed string and sets the seed key.
     */
    static void initTables() {
        try {
            char[] charArray = new char[1413];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(charArray, 0, 1413);
            charTable = charArray;
            seedKey = -1105592720929169558L;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initState() {
        encodedBytes = new byte[]{};
        keyOffset = 108;
    }

    /**
     * Rebuilds a string from running deltas in {@link #encodedBytes} and stores it in result[0].
     */
    private static void decodeString(int start, byte previous, int size, Object[] result) {
        byte[] source = encodedBytes;
        int length = size * 2 + 1;
        int index = start + 4;
        int value = 113 - previous;
        byte[] reconstructed = new byte[length];
        int position;
        if (source == null) {
            position = 0;
            value = index + value;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            int next = position + 1;
            reconstructed[position] = (byte) value;
            if (next == length) {
                result[0] = new String(reconstructed, 0);
                return;
            }
            byte delta = source[index];
            position = next;
            value += delta;
        }
    }

    /**
     * Rethrows any throwable without wrapping it, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
