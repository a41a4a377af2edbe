package com.pelvinex.mobileEnablement.featureModules.cardsFeature;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

public final class BuildConfig {
    private static byte[] nameBytes = null;
    private static int nameSeed;
    public static final boolean DEBUG = false;
    public static final boolean PRESENTATION_LAYER_ENABLED = true;
    private static char[] cipherTable;
    private static char cipherWidth;
    private static int decodeCounter;
    private static int decodeToggle;
    private static int initCounter;
    private static int initToggle;
    public static final String BUILD_TYPE;
    public static final String LIBRARY_PACKAGE_NAME;

    static {
        initNameBytes();
        decodeCounter = 0;
        decodeToggle = 1;
        initCounter = 0;
        initToggle = 1;
        initCipherTable();
        int buildTypeLength = Color.argb(0, 0, 0, 0) + 7;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        byte buildTypeShift = (byte) (67 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
        Object[] buildTypeResult = new Object[1];
        decode(buildTypeLength, "", buildTypeShift, buildTypeResult);
        BUILD_TYPE = ((String) buildTypeResult[0]).intern();
        int packageNameLength = TextUtils.indexOf("", '0', 0, 0) + 54;
        byte packageNameShift = (byte) (121 - Color.argb(0, 0, 0, 0));
        Object[] packageNameResult = new Object[1];
        decode(packageNameLength, "",
                packageNameShift, packageNameResult);
        LIBRARY_PACKAGE_NAME = ((String) packageNameResult[0]).intern();
        int flow = initCounter + 71;
        initToggle = flow % 128;
        if (flow % 2 == 0) {
            throw null;
        }
    }

    // Decodes an encoded string through a pairwise substitution table followed by an XOR mask.
    private static void decode(int length, String encoded, byte shift, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object source;
            if (encoded != null) {
                int next = decodeCounter + 13;
                decodeToggle = next % 128;
                int toggleParity = next % 2;
                source = encoded.toCharArray();
                int following = decodeToggle + 3;
                decodeCounter = following % 128;
                int counterParity = following % 2;
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            CipherState state = new CipherState();
            char[] table = BuildConfig.cipherTable;
            Throwable failure;
            decoding: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char tableChar = table[index];
                        char converted;
                        try {
                            Object[] args = {(int) tableChar};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.findClass((ViewConfiguration.getKeyRepeatDelay() >> 16) + 935,
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                        (char) (ExpandableListView.getPackedPositionChild(0L) + 1));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        decodedTable[index] = converted;
                    }
                    table = decodedTable;
                }
                char width = BuildConfig.cipherWidth;
                char widthValue;
                try {
                    Object[] args = {(int) width};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int classIndex = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 935;
                        int classLength = 35 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class owner = (Class) ReflectionCache.findClass(classIndex, classLength,
                                (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    widthValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                char[] output = new char[length];
                int pairedLength;
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    output[pairedLength] = (char) (input[pairedLength] - shift);
                } else {
                    pairedLength = length;
                }
                if (pairedLength > 1) {
                    state.position = 0;
                    while (state.position < pairedLength) {
                        state.firstChar = input[state.position];
                        state.secondChar = input[state.position + 1];
                        if (state.firstChar == state.secondChar) {
                            output[state.position] = (char) (state.firstChar - shift);
                            output[state.position + 1] = (char) (state.secondChar - shift);
                        } else {
                            int lookupColumn;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) widthValue;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) widthValue;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) widthValue;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) widthValue;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class owner = (Class) ReflectionCache.findClass((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                            + 448, 42 - Color.argb(0, 0, 0, 0),
                                            (char) (AndroidCharacter.getMirror('0') + 20988));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 3);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 3), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                lookupColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            if (lookupColumn == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) widthValue;
                                    args[8] = state;
                                    args[7] = (int) widthValue;
                                    args[6] = (int) widthValue;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) widthValue;
                                    args[2] = (int) widthValue;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classIndex = 1535 - Color.blue(0);
                                        int classLength = 34 - TextUtils.lastIndexOf("", '0');
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class owner = (Class) ReflectionCache.findClass(classIndex, classLength,
                                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                        byte nameLength = (byte) nameBytes.length;
                                        Object[] name = new Object[1];
                                        decodeName((byte) 0, nameLength, (byte) (nameLength - 4), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                int secondIndex = state.secondRow * widthValue + state.secondColumn;
                                output[state.position] = table[firstIndex];
                                output[state.position + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int next = decodeToggle + 67;
                                decodeCounter = next % 128;
                                int counterParity = next % 2;
                                state.firstColumn = (state.firstColumn + widthValue - 1) % widthValue;
                                state.secondColumn = (state.secondColumn + widthValue - 1) % widthValue;
                                int firstIndex = state.firstRow * widthValue + state.firstColumn;
                                int secondIndex = state.secondRow * widthValue + state.secondColumn;
                                output[state.position] = table[firstIndex];
                                output[state.position + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * widthValue + state.secondColumn;
                                int secondIndex = state.secondRow * widthValue + state.firstColumn;
                                output[state.position] = table[firstIndex];
                                output[state.position + 1] = table[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                int outIndex = 0;
                while (outIndex < length) {
                    int next = decodeToggle + 55;
                    decodeCounter = next % 128;
                    if (next % 2 != 0) {
                        output[outIndex] ^= 0x234d;
                        outIndex += 97;
                        continue;
                    }
                    output[outIndex] ^= 0x359a;
                    outIndex++;
                }
                result[0] = new String(output);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initCipherTable() {
        cipherTable = new char[]{};
        cipherWidth = '\uf4eb';
    }

    // Builds a reflected method name from the byte delta table.
    private static void decodeName(byte offset, short start, int count, Object[] result) {
        int current = start * 2 + 103;
        int nameLength = count * 4 + 1;
        byte[] source = nameBytes;
        int sourceIndex = 3 - offset * 3;
        byte[] output = new byte[nameLength];
        int outIndex;
        if (source == null) {
            outIndex = 0;
            current = -sourceIndex + current;
        } else {
            outIndex = 0;
        }
        while (true) {
            int nextIndex = outIndex + 1;
            output[outIndex] = (byte) current;
            if (nextIndex == nameLength) {
                result[0] = new String(output, 0);
                return;
            }
            sourceIndex++;
            byte delta = source[sourceIndex];
            outIndex = nextIndex;
            current = -delta + current;
        }
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 133;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
