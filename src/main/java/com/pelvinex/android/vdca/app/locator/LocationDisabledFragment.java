/*
 * Shows a screen whose single button builds an Intent from an action string produced at runtime by
 * decode, then starts it from the host activity with request code 0. Static counters index,
 * cursor, seqA and seqB are shared by every method and advanced modulo 128 on each call, and their
 * parity picks branches. decode maps table through one reflectively resolved method, gets a shift
 * for seed from another, and then builds the output in one of three modes chosen by reverseMode
 * and forwardMode. decodeName supplies the names of those methods from cipherBytes, and failures
 * inside decode are unwrapped and rethrown unchecked through sneakyThrow.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Fragment to show an action to go to settings to make location enabled.
 */
public final class LocationDisabledFragment extends ActionFragment {
    /**
     * Set only by initArrays; decodeName reads cipherBytes as running increments added to a
     * starting byte value.
     */
    private static byte[] cipherBytes;
    private static int cipherOffset;
    /**
     * Counters advanced only by decode; each is stored modulo 128, so it stays within 0..127.
     */
    private static int seqA;
    private static int seqB;
    /**
     * Counters advanced by newInstance, the view callbacks and the click handler, also kept within
     * 0..127 by the modulo.
     */
    private static int index;
    private static int cursor;
    /**
     * Alphabet that decode indexes after passing each of its chars through a reflectively resolved
     * method.
     */
    private static char[] table;
    /**
     * Passed as the sole int argument to the method that yields the shift subtracted from every
     * decoded char.
     */
    private static int seed;
    /**
     * reverseMode is tested first in decode, so while both flags are true the byte-reversed mode
     * runs and the forwardMode path is never reached.
     */
    private static boolean forwardMode;
    private static boolean reverseMode;

    static {
        // Runs before the other assignments so cipherBytes is set before anything can call
        // decodeName.
        initArrays();
        seqA = 0;
        seqB = 1;
        index = 0;
        cursor = 1;
        table = new char[]{};
        seed = 1445548079;
        forwardMode = true;
        reverseMode = true;
    }

    /**
     * Creates the fragment and advances cursor; with index at 0, next is 19, cursor becomes 19 and
     * the odd value skips the branch.
     */
    public static LocationDisabledFragment newInstance() {
        int unused = 2 % 2;
        LocationDisabledFragment fragment = new LocationDisabledFragment();
        int next = index + 19;
        cursor = next % 128;
        if (next % 2 == 0) {
            int trap = 66 / 0;
        }
        return fragment;
    }

    /**
     * Inflates fragment_location_disabled with attachToRoot false, because the fragment host
     * attaches the returned view itself; cursor ends as index + 39.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        int unused = 2 % 2;
        int next = index + 43;
        cursor = next % 128;
        int parity = next % 2;
        View inflate = inflater.inflate(R.layout.fragment_location_disabled, container, false);
        int after = index + 39;
        cursor = after % 128;
        if (after % 2 == 0) {
            int trap = 90 / 0;
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int unused = 2 % 2;
        int next = index + 111;
        cursor = next % 128;
        int parity = next % 2;
        // super runs before the listener is wired so the base class finishes its own view setup
        // first.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.goToSettings)).setOnClickListener(clicked -> {
            int unusedValue = 2 % 2;
            // The offset passed to decode is 127 less the normalized meta state of no modifiers.
            int code = 127 - KeyEvent.normalizeMetaState(0);
            Object[] objArr = new Object[1];
            decode(null, "",
                    null, code, objArr);
            // decode leaves a String in objArr[0]; intern returns its canonical instance, which
            // becomes the Intent action.
            Intent intent = new Intent(((String) objArr[0]).intern());
            // getActivity is null once the fragment is detached, and then nothing is started; the
            // result is delivered to the activity, not to this fragment.
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, 0);
                int step = index + 75;
                cursor = step % 128;
                int stepParity = step % 2;
            }
            // After each click, index is recomputed from cursor.
            int tail = cursor + 91;
            index = tail % 128;
            if (tail % 2 != 0) {
                throw null;
            }
        });
        // Recomputes index from cursor once the listener is set.
        int after = cursor + 17;
        index = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Decodes an obfuscated string and stores it in {@code result[0]}.
     */
    private static void decode(int[] codes, String encoded, String chars, int offset, Object[] result) {
        // Rebuilds a string into result[0] in one of three modes; each mode subtracts the same
        // shift from an alphabet entry picked by the input plus or minus offset.
        try {
            Object source = encoded;
            int unused = 2 % 2;
            int next = seqB + 11;
            seqA = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // Left null when chars is null; only the forwardMode path reads charArray.
            char[] charArray = chars != null ? chars.toCharArray() : null;
            if (encoded != null) {
                // ISO-8859-1 turns each char 0..255 into exactly one byte, so the reverse mode
                // gets one byte per input char.
                source = encoded.getBytes("ISO-8859-1");
                int step = seqA + 51;
                seqB = step % 128;
                int parity = step % 2;
            }
            byte[] bytes = (byte[]) source;
            // range carries index and length into the reflectively invoked step method. The
            // reverse and forward loops never advance range.index themselves, so they rely on that
            // call to move forward.
            IndexRange range = new IndexRange();
            char[] alphabet = table;
            Throwable failure;
            // Any failure breaks out of this block to the rethrow code after it, while each
            // successful mode returns from inside it.
            decoding:
            {
                if (alphabet != null) {
                    int length = alphabet.length;
                    char[] mapped = new char[length];
                    for (int pos = 0; pos < length; pos++) {
                        char ch = alphabet[pos];
                        char charValue;
                        try {
                            Object[] args = {(int) ch};
                            // The resolved char-mapping method is cached under key 844744935, so
                            // resolveClass and decodeName run only on the first char that misses
                            // the cache.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(1570
                                        - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        36 - TextUtils.getCapsMode("", 0, 0),
                                        (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 2974));
                                byte first = (byte) -1;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                // Passes start -1, sizeKey 0 and baseKey 0; decodeName derives the
                                // method name from these.
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        mapped[pos] = charValue;
                    }
                    alphabet = mapped;
                }
                // The shift comes from seed through a second method cached under 843897544; its
                // name uses baseKey 1 instead of 0.
                int key = seed;
                int shift;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration()
                                >> 16) + 1641, View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                (char) (500 - KeyEvent.normalizeMetaState(0)));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second + 1), name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                // Output char i reads bytes from the end. For length 3, i = 0 reads bytes[2], and
                // that signed byte plus offset indexes the alphabet.
                if (reverseMode) {
                    range.length = bytes.length;
                    char[] out = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        out[range.index] = (char) (alphabet[bytes[range.length - 1 - range.index] + offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            // The same step method, cached under -1148378032, is shared by the
                            // reverse loop and both forward branches.
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(TextUtils.indexOf("", "", 0) + 69,
                                        (byte) KeyEvent.getModifierMetaStateMask() + 35,
                                        (char) (52707 - (ViewConfiguration.getKeyRepeatDelay() >> 16))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                    }
                    result[0] = new String(out);
                    return;
                }
                // seqA is not changed inside this loop, so step has the same parity on every pass
                // and one branch handles the whole string.
                if (forwardMode) {
                    range.length = charArray.length;
                    char[] out = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int step = seqA + 97;
                        seqB = step % 128;
                        if (step % 2 == 0) {
                            out[range.index] = (char) (alphabet[charArray[range.length << range.index] >>> offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classKey = 69 - (KeyEvent.getMaxKeyCode() >> 16);
                                    int nameKey = 34 - View.MeasureSpec.getMode(0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ((Class) ReflectionCache.resolveClass(classKey, nameKey,
                                            (char) ((globalActionKeyTimeout < 0L ? -1
                                            : globalActionKeyTimeout == 0L ? 0 : 1) + 52706)))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        } else {
                            // Reads chars from the end and indexes the alphabet at char minus
                            // offset.
                            out[range.index] = (char) (alphabet[charArray[range.length - 1 - range.index] - offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumFlingVelocity()
                                            >> 16) + 69, 34 - View.MeasureSpec.getSize(0),
                                            (char) (52707 - Color.red(0)))).getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        }
                    }
                    result[0] = new String(out);
                    return;
                }
                // Fallback mode reads codes back to front and advances pos itself, without the
                // reflective step call.
                int pos = 0;
                range.length = codes.length;
                char[] out = new char[range.length];
                while (true) {
                    range.index = pos;
                    if (range.index >= range.length) {
                        break;
                    }
                    // For length 4, index 0 reads codes[3], and the last slot reads codes[0].
                    out[range.index] = (char) (alphabet[codes[range.length - 1 - range.index] - offset] - shift);
                    pos = range.index + 1;
                }
                String text = new String(out);
                int step = seqA + 23;
                seqB = step % 128;
                int parity = step % 2;
                result[0] = text;
                return;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is rethrown when present to surface the real error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows every failure unchecked, so decode can avoid declaring Throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called from the static initializer; it sets cipherBytes and cipherOffset.
     */
    static void initArrays() {
        cipherBytes = new byte[]{};
        cipherOffset = 97;
    }

    /**
     * Builds a reflective member name from {@link #cipherBytes} and stores it in {@code result[0]}.
     */
    private static void decodeName(short start, int sizeKey, int baseKey, Object[] result) {
        // Output size is 1 - 2 * sizeKey, and the first byte is 121 - 54 * baseKey. Each later
        // byte adds data[pos], with pos starting at start + 4 and pre-incremented. With sizeKey 0
        // the size is 1, so one byte is written and the method returns without reading data.
        byte[] data = cipherBytes;
        int pos = start + 4;
        int value = 121 - baseKey * 54;
        int size = 1 - sizeKey * 2;
        byte[] out = new byte[size];
        int written;
        // With no data the starting value is raised by size; only a size of 1 then avoids reading
        // data.
        if (data == null) {
            value += size;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            // The byte is stored before count is compared, so at least one byte is always written
            // and size must be at least 1.
            int count = written + 1;
            pos++;
            out[written] = (byte) value;
            if (count == size) {
                // This String constructor fills each char's high byte with 0 and takes its low
                // byte from out.
                result[0] = new String(out, 0);
                return;
            }
            value += data[pos];
            written = count;
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked or not, passes through
        // undeclared; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
