/*
 * Decodes string constants at run time and keeps them as the channel and sub-context of a request.
 * The static initializer first fills the byte and char tables, then decodes two constants; each
 * constructor call decodes two more values and stores them through the setters. decodeString maps
 * the char table and a key char through a reflected method, then runs a two-character grid cipher
 * and a final XOR, while buildName assembles the reflected method names from the byte table.
 * Static counters are advanced modulo 128 by the initializer and the setters, and their parity is
 * tested.
 */
package com.pelvinex.android.vdca.app.terms;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

public class SessionRequestContext
{
    /**
     * Source bytes for buildName; initByteTable must fill them before any reflected method name is
     * assembled.
     */
    private static byte[] byteTable = null;
    private static int byteOffset;
    /**
     * Key char passed through the reflected mapping in decodeString; the mapped result is used as
     * the side length of the cipher grid.
     */
    private static char xorChar;
    /**
     * Grid contents read row by row and indexed as row times side length plus column; decodeString
     * maps every entry into a new array before use and leaves this array itself unchanged.
     */
    private static char[] charTable;
    /**
     * Counter pair written only by decodeString; every write is reduced modulo 128, so both stay
     * in 0 to 127.
     */
    private static int decodeCounter;
    private static int decodeCounterNext;
    /**
     * Second counter pair, written alternately by the two setters and the static initializer, also
     * kept in 0 to 127 by the modulo.
     */
    private static int counter;
    private static int counterNext;
    private static final String REQUEST_RISKSUBCONTEXT;
    private static final String REQUEST_CHANNEL;
    private String deviceId;
    private String dfpSessionId;
    private String clientIP;
    private String channel;
    private ApiContext context;
    private String subContext;

    protected String eventSubType;

    static
    {
        // The tables are set up before either decodeString call below, since decoding reads
        // charTable and xorChar and, when a method is not yet cached, byteTable and byteOffset.
        byteOffset = 0;
        initByteTable();
        decodeCounter = 0;
        decodeCounterNext = 1;
        counter = 0;
        counterNext = 1;
        initCharTable();
        // Length and shift for each constant are computed from platform calls instead of literals;
        // the decoded text is interned so equal strings share one instance.
        int riskLength = 3 - TextUtils.indexOf("", '0');
        byte riskShift = (byte) ((KeyEvent.getMaxKeyCode() >> 16) + 120);
        Object[] riskResult = new Object[1];
        decodeString(riskLength, "", riskShift, riskResult);
        REQUEST_RISKSUBCONTEXT = ((String) riskResult[0]).intern();
        int channelLength = 9 - View.MeasureSpec.getSize(0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        byte channelShift = (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 108);
        Object[] channelResult = new Object[1];
        decodeString(channelLength, "", channelShift, channelResult);
        REQUEST_CHANNEL = ((String) channelResult[0]).intern();
        // Advances the shared counter after both constants are decoded; the parity of the new step
        // selects the guard branch.
        int step = counterNext + 95;
        counter = step % 128;
        // Flow guard: only taken when the counters are out of step
        if (step % 2 != 0) {
            int trap = 56 / 0;
        }
    }

    /**
     * Each instance decodes its own default channel and sub-context, so every construction repeats
     * the decoding work and advances the counters through both setters.
     */
    public SessionRequestContext()
    {
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int channelLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 10;
        byte channelShift = (byte) (109 - TextUtils.indexOf("", "", 0, 0));
        Object[] channelResult = new Object[1];
        decodeString(channelLength, "", channelShift, channelResult);
        setChannel(((String) channelResult[0]).intern());
        int subContextLength = View.resolveSizeAndState(0, 0, 0) + 4;
        byte subContextShift = (byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 120);
        Object[] subContextResult = new Object[1];
        decodeString(subContextLength, "", subContextShift, subContextResult);
        setSubContext(((String) subContextResult[0]).intern());
    }

    public void setSubContext(String subContext)
    {
        // Counter update around the field store: counter becomes counterNext plus 5 and
        // counterNext becomes that plus 47, both modulo 128; for example, counterNext 10 gives
        // counter 15 and counterNext 62.
        int step = counterNext + 5;
        int current = counter = step % 128;
        this.subContext = subContext;
        int next = current + 47;
        counterNext = next % 128;
        // Flow guard: only taken when the counters are out of step
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public void setChannel(String channel)
    {
        // Same pattern as setSubContext with the roles swapped: counter 0 gives counterNext 73,
        // then counter becomes (73 + 99) % 128 = 44.
        int step = counter + 73;
        int current = counterNext = step % 128;
        this.channel = channel;
        int next = current + 99;
        counter = next % 128;
    }

    // Builds a name from the byte table, starting at the given seed value
    private static void buildName(short seed, short size, short offset, Object[] result)
    {
        // Byte i of the name is value plus the table entries read from offset plus 5 onward; for
        // example, seed 3 and size 0 give value 105 and length 1, so the name is one char with
        // code 105. new String(bytes, 0) uses a high byte of 0, so each char is the byte's
        // unsigned value.
        int value = 111 - seed * 2;
        int length = 1 - size * 3;
        byte[] table = byteTable;
        int position = offset + 4;
        byte[] bytes = new byte[length];
        int index;
        // With no table, the starting value is raised by the length.
        if (table == null) {
            index = 0;
            value = length + value;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            // The loop stops after length bytes and reads the table only between bytes, so a
            // length of 1 never touches it.
            if (++index == length) {
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += table[position];
        }
    }

    // Decodes a string with a digraph table looked up through reflection; the result is put in result[0]
    private static void decodeString(int length, String encoded, byte shift, Object[] result)
    {
        // Empty input returns an empty result without touching the tables or the reflection cache.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            Object encodedChars;
            if (encoded != null) {
                int step = decodeCounter + 57;
                decodeCounterNext = step % 128;
                encodedChars = encoded.toCharArray();
            } else {
                encodedChars = encoded;
            }
            char[] input = (char[]) encodedChars;
            CipherState state = new CipherState();
            // Local copy, so the mapped grid replaces only this call's view of charTable.
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int step = decodeCounter + 35;
                    decodeCounterNext = step % 128;
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    // Each grid char is passed through the reflected int-to-Character method and
                    // stored at the same index of a new array of equal length.
                    for (int index = 0; index < tableLength; index++) {
                        int loopStep = decodeCounterNext + 3;
                        decodeCounter = loopStep % 128;
                        char original = table[index];
                        char mappedChar;
                        try {
                            Object[] arguments = {(int) original};
                            // The method is looked up once per key and kept in
                            // ReflectionCache.methodCache; the grid mapping and the key mapping
                            // use the same key, so whichever runs first stores the method for the
                            // other.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class owner = (Class) ReflectionCache.loadClass(935
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                        (char) TextUtils.getOffsetAfter("", 0));
                                byte seed = (byte) byteTable.length;
                                byte size = (byte) byteOffset;
                                Object[] name = new Object[1];
                                buildName(seed, size, (byte) (size - 1), name);
                                // getMethod finds only a public method taking one int, and invoke
                                // with a null receiver requires it to be static.
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable thrown) {
                            // Any failure leaves the labeled block, so the shared handler after it
                            // can unwrap and rethrow.
                            failure = thrown;
                            break decode;
                        }
                        mapped[index] = mappedChar;
                    }
                    table = mapped;
                }
                char key = xorChar;
                char gridSize;
                try {
                    Object[] arguments = {(int) key};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(935
                                - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                (char) TextUtils.getTrimmedLength(""));
                        byte seed = (byte) byteTable.length;
                        byte size = (byte) byteOffset;
                        Object[] name = new Object[1];
                        buildName(seed, size, (byte) (size - 1), name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    gridSize = (Character) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                char[] output = new char[length];
                int pairedLength;
                // An odd length leaves a last char with no partner, and it is only shifted; for
                // example, length 7 pairs indexes 0 to 5 and sets output[6] to input[6] minus
                // shift.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    output[pairedLength] = (char) (input[pairedLength] - shift);
                } else {
                    pairedLength = length;
                }
                // Pairs are processed two chars at a time, with the index kept in the shared state
                // object that the reflected calls receive.
                if (pairedLength > 1) {
                    for (state.index = 0; state.index < pairedLength; state.index += 2) {
                        state.firstChar = input[state.index];
                        state.secondChar = input[state.index + 1];
                        // Two equal chars in a pair are not looked up in the grid; each is just
                        // reduced by the shift.
                        if (state.firstChar == state.secondChar) {
                            output[state.index] = (char) (state.firstChar - shift);
                            output[state.index + 1] = (char) (state.secondChar - shift);
                        } else {
                            int column;
                            try {
                                Object[] arguments = {
                                        state, state, (int) gridSize, state, state, (int) gridSize, state,
                                        state, (int) gridSize, state, state, (int) gridSize, state
                                };
                                // The reflected call receives the state object and the grid side;
                                // its result is compared with state.secondColumn, and the branches
                                // below read row and column fields from state.
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(449 - Color.red(0),
                                            (ViewConfiguration.getScrollDefaultDelay() >> 16) + 42,
                                            (char) (21036 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                                    int seedBase = byteOffset;
                                    byte size = (byte) seedBase;
                                    Object[] name = new Object[1];
                                    buildName((byte) (seedBase + 1), size, (byte) (size - 1), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // Same column: the first output index comes from a second reflected
                            // call, and the second is secondRow times gridSize plus secondColumn.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] arguments = {
                                            state, state, (int) gridSize, (int) gridSize, state, state,
                                            (int) gridSize, (int) gridSize, state, (int) gridSize, state
                                    };
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class owner = (Class) ReflectionCache.loadClass(1536
                                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                (char) (-16777216 - Color.rgb(0, 0, 0)));
                                        byte seed = (byte) byteOffset;
                                        byte size = (byte) seed;
                                        Object[] name = new Object[1];
                                        buildName(seed, size, (byte) (size - 1), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, arguments);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns step one place left with wrap-around;
                                // with gridSize 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column
                                // 3 becomes 2, so row 1, column 2 reads table[7].
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else {
                                // Otherwise the pair takes the other corners of their rectangle:
                                // each char keeps its own row and takes the other's column.
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            }
                        }
                    }
                }
                // Every output char, including the unpaired one, is XORed with the same constant
                // as the last step.
                for (int index = 0; index < length; index++) {
                    output[index] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Method.invoke wraps exceptions from the target in InvocationTargetException, so the
            // cause is thrown when present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable escape without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(...), but the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Must run before the first decodeString call, which reads both fields.
     */
    static void initCharTable()
    {
        charTable = new char[]{};
        xorChar = '\uf4ea';
    }

    /**
     * byteOffset is reset together with the table, since buildName derives its size and offset
     * from it.
     */
    static void initByteTable() {
        byteTable = new byte[] {

        };
        byteOffset = 0;
    }
}
