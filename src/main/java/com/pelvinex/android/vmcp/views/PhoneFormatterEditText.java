package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.vtns.model.Country;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

/**
 * EditText widget for Phone numbers
 * <p>
 * onSelectionChanged is overridden to keep the cursor at the end of the entered text,
 * so that the number which is present in the EditText can't be selected
 * </p>
 */
public class PhoneFormatterEditText extends ValidatableEditText {

    private Country currentCountry;

    private String acceptedChars;

    private static int toggleState = 1;
    private static byte[] encodedBytes = null;
    private static int stateCounter = 0;
    private static int keyConstant = 0;
    private static int pendingState = 0;
    private static int stateIndex = 1;
    private static char[] keyChars = new char[]{};

    static {
        initConstants();
    }

    public PhoneFormatterEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Object[] decoded = new Object[1];
        decodeString("", new int[]{}, true, decoded);
        acceptedChars = ((String) decoded[0]).intern();
        currentCountry = Country.UNITED_STATES;
        setupValidations();
    }

    public PhoneFormatterEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] decoded = new Object[1];
        decodeString("", new int[]{}, true, decoded);
        acceptedChars = ((String) decoded[0]).intern();
        currentCountry = Country.UNITED_STATES;
    }

    /**
     * Set the current country selected
     * @param country country which the user has selected
     */
    public void setCurrentCountrySelected(Country country)
    {
        int zero = 2 % 2;
        int step = stateIndex + 17;
        pendingState = step % 128;
        if (step % 2 != 0) {
            this.currentCountry = country;
            throw null;
        }
        this.currentCountry = country;
    }

    private void setupValidations() {
        int zero = 2 % 2;
        setInputType(InputType.TYPE_CLASS_PHONE);

        //acceptedChars defines which characters can be entered in the EditText
        setKeyListener(DigitsKeyListener.getInstance(acceptedChars));

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(PhoneNumberTextWatcher.PhoneNumberType.US_PHONE_NUMBER.getMaxFormattedLength());
        setFilters(filters);
        addTextChangedListener(new PhoneNumberTextWatcher(this));

        setTextIsSelectable(false);

        setLongClickable(false);
        setCustomSelectionActionModeCallback(createSelectionCallback());
        int step = pendingState + 47;
        stateIndex = step % 128;
        int parity = step % 2;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        int zero = 2 % 2;
        int step = pendingState + 65;
        stateIndex = step % 128;
        int parity = step % 2;
        CharSequence charSequence = getText();
        if (charSequence != null) {
            // keep both ends of the selection at the end of the text
            if (selStart != charSequence.length()) {
                setSelection(charSequence.length(), charSequence.length());
                return;
            }
            int nextStep = stateIndex + 69;
            pendingState = nextStep % 128;
            if (nextStep % 2 != 0) {
                charSequence.length();
                ((Object) null).hashCode();
                throw null;
            }
            if (selEnd != charSequence.length()) {
                setSelection(charSequence.length(), charSequence.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     *
     * @return dont allow selecting the contents entered in EditText via double tap
     */
    private ActionMode.Callback createSelectionCallback() {
        int zero = 2 % 2;
        PhoneFormatterEditText owner = this;
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        int step = stateIndex + 13;
        pendingState = step % 128;
        if (step % 2 != 0) {
            int crash = 38 / 0;
        }
        return callback;
    }

    private static void decodeString(String source, int[] params, boolean reverse, Object[] out)
    {
        try {
            int zero = 2 % 2;
            int step = stateCounter + 55;
            toggleState = step % 128;
            int parity = step % 2;
            if ("".equals(source)) { out[0] = ""; return; }
            byte[] mask = (byte[]) (source != null ? source.getBytes("") : source);
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int subtract = params[2];
            int rotation = params[3];
            char[] keys = keyChars;
            Throwable failure;
            decode: {
                if (keys != null) {
                    int count = keys.length;
                    char[] decodedKeys = new char[count];
                    for (int index = 0; index < count; index++) {
                        char key = keys[index];
                        char charValue;
                        try {
                            Object[] args = {(int) key};
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                int classId = 1820 - KeyEvent.getDeadChar(0, 0);
                                int classLength = View.MeasureSpec.getSize(0) + 35;
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.loadClass(classId, classLength,
                                        (char) (1
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                                byte first = (byte) -1;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeChars(first, second, (byte) (second + 3), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        decodedKeys[index] = charValue;
                    }
                    keys = decodedKeys;
                }
                char[] chars = new char[length];
                System.arraycopy(keys, offset, chars, 0, length);
                if (mask != null) {
                    int maskStep = toggleState + 87;
                    stateCounter = maskStep % 128;
                    char[] result;
                    char previous;
                    if (maskStep % 2 != 0) {
                        result = new char[length];
                        state.index = 1;
                        previous = '\u0001';
                    } else {
                        result = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < length) {
                        if (mask[state.index] == 1) {
                            int branchStep = stateCounter + 91;
                            toggleState = branchStep % 128;
                            if (branchStep % 2 == 0) {
                                int target = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methods.get(189005489);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(View.MeasureSpec.getMode(0)
                                                + 1386, View.combineMeasuredStates(0, 0) + 42,
                                                (char) (28911 - Color.blue(0)));
                                        byte first = (byte) -1;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeChars(first, second, (byte) second, name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methods.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                result[target] = charValue;
                                ((Object) null).hashCode();
                                throw null;
                            }
                            int target = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1386
                                            - View.MeasureSpec.getMode(0),
                                            (byte) KeyEvent.getModifierMetaStateMask() + 43,
                                            (char) (TextUtils.lastIndexOf("", '0') + 28912));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeChars(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[target] = charValue;
                        } else {
                            int target = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1386;
                                    int classLength = (android.os.Process.myPid() >> 22) + 42;
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class type = (Class) ReflectionCache.loadClass(classId, classLength,
                                            (char) ((globalActionKeyTimeout < 0L ? -1
                                            : globalActionKeyTimeout == 0L ? 0 : 1) + 28910));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeChars(first, second, (byte) (second + 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[target] = charValue;
                        }
                        previous = result[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.loadClass(1318
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        33 - TextUtils.indexOf("", '0', 0), (char) View.resolveSize(0, 0));
                                byte first = (byte) -1;
                                byte third = (byte) encodedBytes.length;
                                Object[] name = new Object[1];
                                decodeChars(first, (byte) (first + 1), third, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    chars = result;
                }
                if (rotation > 0) {
                    int rotationStep = toggleState + 93;
                    stateCounter = rotationStep % 128;
                    if (rotationStep % 2 != 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 1, length);
                        System.arraycopy(copy, 0, chars, length * rotation, rotation);
                        System.arraycopy(copy, rotation, chars, 1, length >> rotation);
                    } else {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1];
                        state.index++;
                    }
                    chars = reversed;
                }
                if (subtract > 0) {
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initConstants()
    {
        encodedBytes = new byte[]{};
        keyConstant = 111;
    }

    private static void decodeChars(int start, short size, byte seed, Object[] out)
    {
        int position = start + 4;
        int value = seed + 69;
        byte[] source = encodedBytes;
        int count = size * 4 + 1;
        byte[] bytes = new byte[count];
        int written;
        if (source == null) {
            written = 0;
            value += -count;
        } else {
            written = 0;
        }
        while (true) {
            bytes[written] = (byte) value;
            written++;
            position++;
            if (written == count) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += -source[position];
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
