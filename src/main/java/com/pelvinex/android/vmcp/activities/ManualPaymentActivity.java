/*
 * Opens a manual payment screen and hands it two string extras. createIntent puts the two caller
 * strings into an Intent under keys built by decodeString and passed through
 * AppBootstrap.settingIfEmpty with a resource id. onCreate rebuilds the same two keys to read the
 * values back and passes them to ManualPaymentFragment inside fragment_container. getScreenName
 * reports CBP_MANUAL_PAYMENT. decodeString and decodeName rebuild strings from static tables and
 * call helper methods by reflection, caching them in ReflectionLoader.methodCache, while static
 * counters carry state from one call to the next.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.locator.ManualPaymentFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionLoader;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class ManualPaymentActivity extends BaseActivity {
    /**
     * Table read by decodeName: element 0 sets the name length and start position, and later
     * elements are added one by one to a running byte value. It is filled by initEncodedData from
     * the static initializer.
     */
    private static byte[] encodedBytes = null;
    /**
     * initEncodedData sets this to 251, and decodeString masks it with 5 to seed one method-name
     * lookup: 251 & 5 = 1.
     */
    private static int encodedMask;
    /**
     * Written by decodeString as (decodeState + k) % 128, so it always stays in 0..127.
     */
    private static int decodeCounter;
    private static int decodeState;
    /**
     * Updated from flowState in each instance and factory method shown, always reduced modulo 128.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Letter grid for the pair decoding: each char goes through a reflective int-to-char helper
     * before use, and the grid is read row by row with rowWidth columns.
     */
    private static char[] cipherAlphabet;
    /**
     * Goes through the same reflective helper as cipherAlphabet, and the result becomes rowWidth,
     * the column count of the grid.
     */
    private static char cipherKey;

    static {
        // encodedMask is set to 0 before initEncodedData runs, so that call's value of 251 is the
        // one kept; swapping these two lines would leave the mask at 0.
        encodedMask = 0;
        initEncodedData();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        cipherAlphabet = new char[]{};
        cipherKey = '\uf4eb';
    }

    /**
     * The two key computations here must give the same length and offset as the matching pair in
     * onCreate, or onCreate reads under a different key and gets null extras.
     */
    public static Intent createIntent(Context context, String firstExtra, String secondExtra) {
        int unused = 2 % 2;
        Intent intent = new Intent(context, ManualPaymentActivity.class);
        // lastIndexOf on an empty sequence finds nothing and returns -1, so the key length is 12.
        int firstKeyLength = TextUtils.lastIndexOf("", '0', 0, 0) + 13;
        // The scroll delay shifted right by 16 is 0 for any delay under 65536 ms, so the offset is
        // 44.
        byte firstKeyOffset = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 44);
        Object[] firstKey = new Object[1];
        decodeString(firstKeyLength, "", firstKeyOffset, firstKey);
        intent.putExtra(AppBootstrap.settingIfEmpty(((String) firstKey[0]).intern(), R.string.manual_payment_card_extra), firstExtra);
        // resolveSizeAndState(0, 0, 0) is 0, so the second key length is 7.
        int secondKeyLength = 7 - View.resolveSizeAndState(0, 0, 0);
        // The fling velocity shifted right by 16 is 0, so the offset is 29.
        byte secondKeyOffset = (byte) (29 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        Object[] secondKey = new Object[1];
        decodeString(secondKeyLength, "", secondKeyOffset, secondKey);
        intent.putExtra(AppBootstrap.settingIfEmpty(((String) secondKey[0]).intern(), R.string.manual_payment_card_art_extra), secondExtra);
        // Only flowCounter is written here; flowState is read and left unchanged.
        int step = flowState + 35;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 63 / 0;
        }
        return intent;
    }

    /**
     * The setup order matters: the layout is inflated before loadFragment so fragment_container
     * exists, and the title is set before the fragment is added.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        int unused = 2 % 2;
        int step = flowState + 11;
        flowCounter = step % 128;
        int parity = step % 2;
        super.onCreate(bundle);
        setContentView(com.pelvinex.app.vbaagent.R.layout.activity_general_plain);
        float maxVolume = AudioTrack.getMaxVolume();
        // getMaxVolume returns a positive gain, so the sign test gives a title length of 1.
        int titleLength = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // complexToFraction of 0 is 0, so the sign is 0 and the offset is 51.
        byte titleOffset = (byte) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 51);
        Object[] title = new Object[1];
        decodeString(titleLength, "", titleOffset, title);
        setTitle(((String) title[0]).intern());
        Intent intent = getIntent();
        // These two terms must add up to the length and offset used for the first key in
        // createIntent.
        int firstKeyLength = View.resolveSize(0, 0) + 12;
        byte firstKeyOffset = (byte) (44 - KeyEvent.keyCodeFromString(""));
        Object[] firstKey = new Object[1];
        decodeString(firstKeyLength, "", firstKeyOffset, firstKey);
        String firstExtra = intent.getStringExtra(AppBootstrap.settingIfEmpty(((String) firstKey[0]).intern(), R.string.manual_payment_card_extra));
        Intent secondIntent = getIntent();
        // This length and offset must match the second key built in createIntent.
        int secondKeyLength = 7 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        byte secondKeyOffset = (byte) (28 - MotionEvent.axisFromString(""));
        Object[] secondKey = new Object[1];
        decodeString(secondKeyLength, "", secondKeyOffset, secondKey);
        loadFragment(ManualPaymentFragment.newInstance(firstExtra, secondIntent.getStringExtra(AppBootstrap.settingIfEmpty(((String) secondKey[0]).intern(), R.string.manual_payment_card_art_extra))), true,
                com.pelvinex.app.vbaagent.R.id.fragment_container);
        int nextStep = flowState + 69;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Of the methods shown, this is the only one that writes flowState: it takes flowCounter + 111
     * modulo 128.
     */
    @Override
    public ScreenName getScreenName() {
        int unused = 2 % 2;
        int step = flowState + 27;
        flowCounter = step % 128;
        ScreenName screenName;
        if (step % 2 != 0) {
            screenName = ScreenName.CBP_MANUAL_PAYMENT;
            int trap = 70 / 0;
        } else {
            screenName = ScreenName.CBP_MANUAL_PAYMENT;
        }
        int nextStep = flowCounter + 111;
        flowState = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return screenName;
    }

    // Decodes an obfuscated string of the given length (a Playfair-style pair cipher) into result[0].
    private static void decodeString(int length, String encoded, byte offset, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int unused = 2 % 2;
            Object source;
            if (encoded != null) {
                int step = decodeState + 69;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    source = encoded.toCharArray();
                    int trap = 28 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            // Shared scratch record: position, the two input chars and their rows and columns live
            // here, so the reflective helpers read and update the same object the loop uses.
            CipherState state = new CipherState();
            char[] alphabet = ManualPaymentActivity.cipherAlphabet;
            Throwable failure;
            decode: {
                // Each grid char is mapped through one cached static method that takes an int and
                // returns a Character; the first call loads and caches it under a fixed key, and
                // later calls reuse it.
                if (alphabet != null) {
                    int alphabetLength = alphabet.length;
                    char[] mappedAlphabet = new char[alphabetLength];
                    for (int index = 0; index < alphabetLength; index++) {
                        char alphabetChar = alphabet[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) alphabetChar};
                            Object method = ReflectionLoader.methodCache.get(-1245877677);
                            if (method == null) {
                                Class loadedClass = (Class) ReflectionLoader.loadClass(Color.alpha(0) + 935,
                                        Color.alpha(0) + 35, (char) Color.blue(0));
                                byte nameSeed = (byte) encodedBytes[0];
                                Object[] methodName = new Object[1];
                                // The method name comes from decodeName with seeds taken from
                                // encodedBytes[0].
                                decodeName((byte) 4, nameSeed, (byte) nameSeed, methodName);
                                method = loadedClass.getMethod((String) methodName[0], int.class);
                                ReflectionLoader.methodCache.put(-1245877677, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            // Any failure while loading or calling the helper is kept, and the
                            // labeled break jumps past the decoding to the rethrow at the end.
                            failure = caught;
                            break decode;
                        }
                        mappedAlphabet[index] = mappedChar;
                    }
                    alphabet = mappedAlphabet;
                }
                // rowWidth is the mapped key char; every index into the grid below is row *
                // rowWidth + column.
                char keyChar = ManualPaymentActivity.cipherKey;
                char rowWidth;
                try {
                    Object[] args = {(int) keyChar};
                    Object method = ReflectionLoader.methodCache.get(-1245877677);
                    if (method == null) {
                        Class loadedClass = (Class) ReflectionLoader.loadClass(TextUtils.lastIndexOf("", '0', 0) + 936,
                                35 - (ViewConfiguration.getScrollBarSize() >> 8), (char) TextUtils.getTrimmedLength(""));
                        byte nameSeed = (byte) encodedBytes[0];
                        Object[] methodName = new Object[1];
                        decodeName((byte) 4, nameSeed, (byte) nameSeed, methodName);
                        method = loadedClass.getMethod((String) methodName[0], int.class);
                        ReflectionLoader.methodCache.put(-1245877677, method);
                    }
                    rowWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                char[] output = new char[length];
                int pairLength;
                // An odd length leaves one unpaired last char, decoded by subtracting offset
                // alone. For example, length 7 gives pairLength 6: pairs start at 0, 2 and 4, and
                // output[6] = input[6] - offset.
                if (length % 2 != 0) {
                    int step = decodeCounter + 35;
                    decodeState = step % 128;
                    if (step % 2 == 0) {
                        pairLength = length + 27;
                        output[pairLength] = (char) (input[pairLength] + offset);
                    } else {
                        pairLength = length - 1;
                        output[pairLength] = (char) (input[pairLength] - offset);
                    }
                } else {
                    pairLength = length;
                }
                // Chars are taken two at a time, so pairLength must be even, which the odd-length
                // branch above ensures.
                if (pairLength > 1) {
                    state.position = 0;
                    while (state.position < pairLength) {
                        int step = decodeState + 9;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        state.firstChar = input[state.position];
                        state.secondChar = input[state.position + 1];
                        // Two identical chars are not looked up in the grid; each is only shifted
                        // down by offset.
                        if (state.firstChar == state.secondChar) {
                            output[state.position] = (char) (state.firstChar - offset);
                            output[state.position + 1] = (char) (state.secondChar - offset);
                        } else {
                            int locateResult;
                            try {
                                // The helper gets the shared state and rowWidth several times, and
                                // its int result is compared with state.secondColumn to choose one
                                // of the three output rules below.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) rowWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) rowWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) rowWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) rowWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionLoader.methodCache.get(811414467);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class loadedClass = (Class) ReflectionLoader.loadClass((complexToFloat > 0.0F ? 1
                                            : complexToFloat == 0.0F ? 0 : -1) + 449,
                                            KeyEvent.normalizeMetaState(0) + 42,
                                            (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 21036));
                                    byte lengthSeed = (byte) (encodedMask & 5);
                                    byte nameSeed = (byte) encodedBytes[0];
                                    Object[] methodName = new Object[1];
                                    decodeName(lengthSeed, nameSeed, (byte) nameSeed, methodName);
                                    method = loadedClass.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionLoader.methodCache.put(811414467, method);
                                }
                                locateResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decode;
                            }
                            // In this case the first index comes from a second reflective helper,
                            // while the second is computed directly. With rowWidth 5, secondRow 2
                            // and secondColumn 3, it is 2 * 5 + 3 = 13.
                            if (locateResult == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) rowWidth;
                                    args[8] = state;
                                    args[7] = (int) rowWidth;
                                    args[6] = (int) rowWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) rowWidth;
                                    args[2] = (int) rowWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionLoader.methodCache.get(-2055731456);
                                    if (method == null) {
                                        Class loadedClass = (Class) ReflectionLoader.loadClass((ViewConfiguration.getTouchSlop()
                                                >> 8) + 1535, 83 - AndroidCharacter.getMirror('0'),
                                                (char) TextUtils.indexOf("", ""));
                                        byte lengthSeed = (byte) encodedBytes[0];
                                        byte nameSeed = (byte) lengthSeed;
                                        Object[] methodName = new Object[1];
                                        decodeName(lengthSeed, nameSeed, (byte) nameSeed, methodName);
                                        method = loadedClass.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionLoader.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * rowWidth + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: shift both columns one step back
                                state.firstColumn = (state.firstColumn + rowWidth - 1) % rowWidth;
                                // Adding rowWidth before subtracting 1 keeps the value
                                // non-negative, so column 0 wraps to the last column: with
                                // rowWidth 5, (0 + 5 - 1) % 5 = 4.
                                state.secondColumn = (state.secondColumn + rowWidth - 1) % rowWidth;
                                int firstIndex = state.firstRow * rowWidth + state.firstColumn;
                                int secondIndex = state.secondRow * rowWidth + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            } else {
                                // Rectangle: swap the columns
                                int firstIndex = state.firstRow * rowWidth + state.secondColumn;
                                // Each char keeps its own row and takes the other char's column.
                                // With rowWidth 5, (row 1, column 0) and (row 3, column 4) give
                                // indices 1 * 5 + 4 = 9 and 3 * 5 + 0 = 15.
                                int secondIndex = state.secondRow * rowWidth + state.firstColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                // The XOR runs over the full length after the pair step, so the odd last char is
                // masked too.
                int index = 0;
                while (index < length) {
                    output[index] ^= 0x359a;
                    index++;
                    int step = decodeState + 1;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                }
                result[0] = new String(output);
                return;
            }
            // Method.invoke wraps an exception thrown inside the helper in
            // InvocationTargetException, so the cause is thrown when present, letting the helper's
            // own exception reach the caller.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables pass out of this method even though it declares
            // none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called from the static initializer after encodedMask is first set to 0, so the 251 set here
     * is the value that remains.
     */
    static void initEncodedData() {
        encodedBytes = new byte[]{};
        encodedMask = 251;
    }

    // Decodes a reflective method name from encodedBytes into result[0].
    private static void decodeName(byte valueSeed, byte positionSeed, short lengthSeed, Object[] result) {
        // The result has 4 * lengthSeed + 1 bytes, for example 9 bytes for lengthSeed 2. The first
        // byte is 111 - 2 * valueSeed, and each later byte adds the next entry of data, starting
        // at index 4 - 4 * positionSeed plus one.
        byte[] data = encodedBytes;
        int value = 111 - valueSeed * 2;
        int position = 4 - positionSeed * 4;
        int length = lengthSeed * 4 + 1;
        byte[] bytes = new byte[length];
        int index;
        // A null table moves the start value up by length.
        if (data == null) {
            index = 0;
            value += length;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            index++;
            position++;
            if (index == length) {
                // The high-byte String constructor with 0 maps each byte b to the char (b & 0xff),
                // so every name char is in 0..255.
                result[0] = new String(bytes, 0);
                return;
            }
            value += data[position];
        }
    }

    /**
     * The cast to T is unchecked and T is inferred as RuntimeException at the call site, so a
     * checked exception is thrown without being declared. It never returns normally; the return
     * type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
