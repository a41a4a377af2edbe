/*
 * Receives the outcome of the update request started by AddEmailFragment.updateEmail. On success
 * it logs a decoded message and passes the fragment, its initial email and a new FinishCallback to
 * ActionFragment.dispatch, so the next result reaches FinishCallback. On failure it ends the
 * loading state and shows an error dialog with a FinishActivityErrorHandler. The private decode
 * builds log messages from a character grid, an offset and a final XOR, using helper methods that
 * it resolves by reflection and caches.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

/**
 * Handles the result of updating an existing email.
 */
final class ConfirmCallback implements ApiClient.ConfirmListener {

    /**
     * Byte table and offset read by decodeMethodName. They are set only by initKeyBytes from the
     * static initializer.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Static counters kept within 0..127 by the % 128 updates. They are shared by every instance.
     */
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;
    /**
     * alphabet is the grid that decode reads character pairs from, and gridWidth is its row
     * length. decode passes both through a reflective transform before using them.
     */
    private static char[] alphabet;
    private static char gridWidth;

    /**
     * FinishCallback reads this fragment reference to reach the fragment's fields after the
     * update.
     */
    final AddEmailFragment fragment;

    static {
        initKeyBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        alphabet = new char[]{};
        gridWidth = '\uf4eb';
    }

    /**
     * Decodes an obfuscated string of {@code length} characters into result[0] using a character grid.
     */
    private static void decode(int length, String encoded, byte offset, Object[] result) {
        try {
            int zero = 2 % 2;
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] table = ConfirmCallback.alphabet;
            Throwable error;
            failed: {
                // Each grid entry goes through the same one-argument reflective method. This
                // produces a transformed copy, and the static alphabet itself is not changed.
                if (table != null) {
                    int tableStep = decodeStateA + 109;
                    decodeStateB = tableStep % 128;
                    int tableLength;
                    char[] decodedTable;
                    if (tableStep % 2 == 0) {
                        tableLength = table.length;
                        decodedTable = new char[tableLength];
                    } else {
                        tableLength = table.length;
                        decodedTable = new char[tableLength];
                    }
                    for (int index = 0; index < tableLength; index++) {
                        char entry = table[index];
                        char decodedEntry;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methods.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(935 - Color.alpha(0),
                                        (android.os.Process.myPid() >> 22) + 35, (char) TextUtils.getCapsMode("", 0, 0));
                                byte low = (byte) 0;
                                byte high = (byte) (low - 1);
                                Object[] name = new Object[1];
                                decodeMethodName(low, high, (byte) (high + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1245877677, method);
                            }
                            decodedEntry = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        decodedTable[index] = decodedEntry;
                    }
                    table = decodedTable;
                }
                // The width goes through the same method as the grid entries, under the same cache
                // key, so the stored value is in the same form as the table.
                char width = ConfirmCallback.gridWidth;
                char decodedWidth;
                try {
                    Object[] args = {(int) width};
                    Object method = ReflectionCache.methods.get(-1245877677);
                    if (method == null) {
                        int classId = 935 - (ViewConfiguration.getTouchSlop() >> 8);
                        int nameLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35;
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)));
                        byte low = (byte) 0;
                        byte high = (byte) (low - 1);
                        Object[] name = new Object[1];
                        decodeMethodName(low, high, (byte) (high + 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(-1245877677, method);
                    }
                    decodedWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                // output has exactly length slots. Input characters past length are ignored, and
                // length must not exceed the input length.
                char[] output = new char[length];
                int pairLength;
                // An odd length leaves one character outside the pairs. When it is decoded alone
                // as chars[length - 1] - offset, length 7 gives pairs at 0..5 and index 6 on its
                // own.
                if (length % 2 != 0) {
                    int oddStep = decodeStateB + 117;
                    decodeStateA = oddStep % 128;
                    if (oddStep % 2 != 0) {
                        pairLength = length + 104;
                        output[pairLength] = (char) (chars[pairLength] >>> offset);
                    } else {
                        pairLength = length - 1;
                        output[pairLength] = (char) (chars[pairLength] - offset);
                    }
                } else {
                    pairLength = length;
                }
                // The pair loop runs only when at least two characters remain for pairing.
                if (pairLength > 1) {
                    int pairStep = decodeStateB + 89;
                    decodeStateA = pairStep % 128;
                    if (pairStep % 2 != 0) {
                        state.index = 1;
                    } else {
                        state.index = 0;
                    }
                    while (state.index < pairLength) {
                        int loopStep = decodeStateB + 21;
                        decodeStateA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        // Each pass reads two input characters. A doubled character skips the
                        // grid, and each copy is simply reduced by offset.
                        state.first = chars[state.index];
                        state.second = chars[state.index + 1];
                        if (state.first == state.second) {
                            output[state.index] = (char) (state.first - offset);
                            output[state.index + 1] = (char) (state.second - offset);
                        } else {
                            int column;
                            try {
                                // This reflective call receives state and the width, and returns a
                                // column that is compared with state.secondColumn. The row and
                                // column fields of state read by the branches below are filled
                                // only by these reflective calls.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) decodedWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) decodedWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) decodedWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) decodedWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(811414467);
                                if (method == null) {
                                    int classId = 449 - Color.red(0);
                                    int nameLength = 42 - KeyEvent.getDeadChar(0, 0);
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                            (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 21035));
                                    byte low = (byte) 3;
                                    byte high = (byte) (low - 4);
                                    Object[] name = new Object[1];
                                    decodeMethodName(low, high, (byte) (high + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methods.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            // Same column: the first index comes from a second reflective call,
                            // and the second is secondRow * width + secondColumn. For width 5, row
                            // 2 and column 3, that is index 13.
                            if (column == state.secondColumn) {
                                int columnStep = decodeStateA + 25;
                                decodeStateB = columnStep % 128;
                                int columnParity = columnStep % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) decodedWidth;
                                    args[8] = state;
                                    args[7] = (int) decodedWidth;
                                    args[6] = (int) decodedWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) decodedWidth;
                                    args[2] = (int) decodedWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(-2055731456);
                                    if (method == null) {
                                        int classId = (byte) KeyEvent.getModifierMetaStateMask() + 1536;
                                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        Class type = (Class) ReflectionCache.loadClass(classId,
                                                (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 34,
                                                (char) Drawable.resolveOpacity(0, 0));
                                        byte low = (byte) keyBytes.length;
                                        byte high = (byte) (low - 5);
                                        Object[] name = new Object[1];
                                        decodeMethodName(low, high, (byte) (high + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methods.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break failed;
                                }
                                int secondIndex = state.secondRow * decodedWidth + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int rowStep = decodeStateB + 97;
                                decodeStateA = rowStep % 128;
                                int rowParity = rowStep % 2;
                                state.firstColumn = (state.firstColumn + decodedWidth - 1) % decodedWidth;
                                state.secondColumn = (state.secondColumn + decodedWidth - 1) % decodedWidth;
                                int firstIndex = state.firstRow * decodedWidth + state.firstColumn;
                                int secondIndex = state.secondRow * decodedWidth + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * decodedWidth + state.secondColumn;
                                int secondIndex = state.secondRow * decodedWidth + state.firstColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            }
                        }
                        // Moves on by one pair. The loop ends once state.index reaches the paired
                        // length.
                        state.index += 2;
                    }
                }
                // Every output character, including an odd tail, is finally XORed with 0x359a.
                // Applying the same XOR again gives the earlier value back.
                for (int index = 0; index < length; index++) {
                    output[index] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Unwraps InvocationTargetException so the caller sees the exception raised inside the
            // reflected method.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The fragment must be the one that started the update, because onSuccess reads its
     * initialEmail and FinishCallback reaches it through this field.
     */
    ConfirmCallback(AddEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        int zero = 2 % 2;
        String tag = AddEmailFragment.LOG_TAG;
        // Length and offset come from platform calls. decode allocates exactly length characters,
        // so length must fit the encoded message.
        int length = AndroidCharacter.getMirror('0') - 1;
        float maxVolume = AudioTrack.getMaxVolume();
        byte offset = (byte) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 12);
        Object[] message = new Object[1];
        decode(length, "",
                offset, message);
        ConsoleLogger.logLong(tag, ((String) message[0]).intern());
        Object[] args = new Object[3];
        AddEmailFragment target = fragment;
        String initialEmail = target.initialEmail;
        args[0] = target;
        args[1] = initialEmail;
        args[2] = new FinishCallback(this);
        // Hands the fragment, its initial email and the FinishCallback to ActionFragment.dispatch,
        // with System.identityHashCode(target) as the last argument. The FinishCallback is how the
        // following step reports back.
        ActionFragment.dispatch(args, 504724138, -504724129, System.identityHashCode(target));
        int step = flowStateA + 79;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onError(HttpResult result) {
        int zero = 2 % 2;
        String tag = AddEmailFragment.LOG_TAG;
        int length = TextUtils.indexOf("", '0', 0, 0) + 35;
        byte offset = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 21);
        Object[] message = new Object[1];
        decode(length, "",
                offset, message);
        ConsoleLogger.logWarning(tag, ((String) message[0]).intern());
        // Ends the loading state that AddEmailFragment.updateEmail began, before the error dialog
        // appears.
        fragment.setLoadingState(true, false);
        ErrorDialogs.show(fragment.getActivity(), result, ErrorType.DEFAULT, false,
                new FinishActivityErrorHandler(), null);
        int step = flowStateB + 63;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds the name of a reflectively called method into result[0].
     */
    private static void decodeMethodName(byte first, short second, byte third, Object[] result) {
        // Subtracts key entries instead of adding them. position is incremented before the end
        // check, so exactly third * 3 + 1 bytes are written: third 1 gives four bytes.
        int index = second + 4;
        int length = third * 3 + 1;
        byte[] key = keyBytes;
        int value = first * 2 + 103;
        byte[] bytes = new byte[length];
        int position;
        if (key == null) {
            position = 0;
            value += -length;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            if (++position == length) {
                result[0] = new String(bytes, 0);
                return;
            }
            value += -key[index];
        }
    }

    /**
     * Sets the table and offset read by decodeMethodName.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 244;
    }

    /**
     * Rethrows any Throwable without declaring it, as in AddEmailFragment.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
