/*
 * Edit field with a clear icon at its right end. The icon shows while there is text, and a tap on
 * it empties the field. The constructors call initListeners, which picks and sizes the icon and
 * registers the view as its own touch listener. onTextChanged then shows or hides the icon, and
 * onTouch does the clearing. The class initializer fills static tables used by decodeString and
 * decodeName. Those two methods build strings through helper methods found by reflection and
 * cached in ReflectionCache.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;

public class ClearableEditText extends ValidatableEditText implements View.OnTouchListener {
    /**
     * Table of byte steps that decodeName adds up into a name.
     */
    private static byte[] decodeTable = null;
    private static int decodeBase;
    /**
     * Source characters that decodeString converts and slices.
     */
    private static char[] encodedChars;
    // Counters that only drive the parity checks spread over the class
    private static int decodeKey;
    private static int decodeValue;
    private static int branchKey;
    private static int branchValue;
    /**
     * Icon drawn in the right slot and used for hit testing; initListeners sets it before any show
     * or hide call.
     */
    private Drawable clearDrawable;
    /**
     * Listener set by callers. It is kept here because the view itself is the registered touch
     * listener and passes on the events it does not consume.
     */
    private View.OnTouchListener touchListener;
    /**
     * Context from the constructor, used to look up the fallback icon resource.
     */
    private Context context;

    static {
        // Fills the static tables before any instance can reach decodeString.
        initDecodeTable();
        decodeKey = 0;
        decodeValue = 1;
        branchKey = 0;
        branchValue = 1;
        initEncodedChars();
        int step = branchKey + 117;
        branchValue = step % 128;
        if (step % 2 == 0) {
            int trap = 98 / 0;
        }
    }

    @Override
    public void setPrePopulatedText(boolean prePopulated, String text) {
        int i = 2 % 2;
        int step = branchKey + 5;
        branchValue = step % 128;
        int parity = step % 2;
        // setText also runs onTextChanged, which shows or hides the icon for the new text.
        setText(text);
        // Puts the cursor after the prefilled text so typing continues at its end.
        setSelection(getText().toString().length());
        notifyTextUpdated(text);
        int nextStep = branchValue + 77;
        branchKey = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static void setListener(ClearListener clearListener) {
        int i = 2 % 2;
        int step = branchKey + 3;
        branchValue = step % 128;
        int parity = step % 2;
    }

    public ClearableEditText(Context context2, AttributeSet attributeSet) {
        // initListeners runs after the superclass constructor, so drawables set from XML are
        // already in place when the icon is chosen.
        super(context2, attributeSet);
        this.context = context2;
        initListeners();
    }

    public ClearableEditText(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        this.context = context2;
        initListeners();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        int i = 2 % 2;
        int step = branchKey + 31;
        int value = branchValue = step % 128;
        int parity = step % 2;
        // Stores the listener instead of registering it, so the view stays the registered listener
        // and forwards events itself.
        this.touchListener = onTouchListener;
        int nextStep = value + 87;
        branchKey = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int i = 2 % 2;
        int step = branchValue + 123;
        branchKey = step % 128;
        int parity = step % 2;
        // Index 2 of getCompoundDrawables is the right drawable, so there is no hit test while the
        // icon is hidden.
        if (getCompoundDrawables()[2] != null) {
            int checkStep = branchValue + 91;
            // In the even branch, the hit area starts at the width minus right padding minus icon
            // width. For example, with width 400, padding 16 and icon 48, any x above 336 hits the
            // icon.
            branchKey = checkStep % 128;
            // A touch on the right drawable clears the text
            if (checkStep % 2 != 0
                    ? motionEvent.getX() > getWidth() % getPaddingRight() << this.clearDrawable.getIntrinsicWidth()
                    : motionEvent.getX() > getWidth() - getPaddingRight() - this.clearDrawable.getIntrinsicWidth()) {
                // Action 1 is ACTION_UP, so the text clears only when the finger lifts. Down and
                // move events over the icon still return true, so the gesture stays with this
                // view. Clearing hides the icon and takes focus.
                if (motionEvent.getAction() == 1) {
                    setText("");
                    buildAccessibilityText();
                    requestFocus();
                }
                int nextStep = branchValue + 125;
                branchKey = nextStep % 128;
                int nextParity = nextStep % 2;
                return true;
            }
        }
        // Touches outside the icon go to the caller's listener. With none set, false leaves the
        // event to the default handling.
        View.OnTouchListener listener = this.touchListener;
        return listener != null && listener.onTouch(view, motionEvent);
    }

    @Override
    protected void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int unused = 2 % 2;
        int step = branchKey + 115;
        branchValue = step % 128;
        if (step % 2 == 0) {
            super.onTextChanged(charSequence, i, i2, i3);
            charSequence.length();
            throw null;
        }
        super.onTextChanged(charSequence, i, i2, i3);
        // Empty text hides the icon through buildAccessibilityText and other text shows it through
        // isPasswordInput, so the icon follows every edit, including setText calls.
        if (charSequence.length() == 0) {
            buildAccessibilityText();
        } else {
            isPasswordInput();
            int nextStep = branchValue + 37;
            branchKey = nextStep % 128;
            if (nextStep % 2 != 0) {
                int trap = 45 / 0;
            }
        }
    }

    private void initListeners() {
        int i = 2 % 2;
        int step = branchValue + 85;
        branchKey = step % 128;
        if (step % 2 != 0) {
            this.clearDrawable = getCompoundDrawables()[4];
        } else {
            // Takes the right compound drawable from the layout as the icon when one was set.
            this.clearDrawable = getCompoundDrawables()[2];
        }
        // With no right drawable, the icon comes from a drawable resource whose name decodeString
        // builds and AppUtils.getIdentifierFor resolves.
        if (this.clearDrawable == null) {
            int nextStep = branchKey + 17;
            branchValue = nextStep % 128;
            Resources resources = getResources();
            Context context2 = this.context;
            int[] params = {};
            Object[] result = new Object[1];
            decodeString("", params, false, result);
            this.clearDrawable = resources.getDrawable(AppUtils.getIdentifierFor(context2, ((String) result[0]).intern()));
        }
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // set to its intrinsic size here.
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
        // Registers through super, because this class's setOnTouchListener only stores the
        // caller's listener.
        super.setOnTouchListener(this);
        registerFocusListener();
        // Replaces the right padding with the end padding and keeps the others.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    private void isPasswordInput() {
        int i = 2 % 2;
        int step = branchValue + 9;
        branchKey = step % 128;
        if (step % 2 != 0) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[0], this.clearDrawable, getCompoundDrawables()[5]);
        } else {
            // Puts the icon in the right slot and keeps the left, top and bottom drawables.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], this.clearDrawable, getCompoundDrawables()[3]);
        }
        int nextStep = branchValue + 47;
        branchKey = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    private void buildAccessibilityText() {
        int i = 2 % 2;
        int step = branchKey + 117;
        branchValue = step % 128;
        if (step % 2 == 0) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[0], null, getCompoundDrawables()[5]);
        } else {
            // Empties the right slot and keeps the other three drawables.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
        int nextStep = branchKey + 33;
        branchValue = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Decodes a string from the encoded character table through reflectively resolved helpers.
     */
    private static void decodeString(String text, int[] params, boolean reverse, Object[] result) {
        // Builds a string from encodedChars in stages. Each char is first converted, then a slice
        // is taken, then optionally combined with a mask, rotated, reversed and shifted. Any
        // failure in a reflected call ends the stages and is rethrown.
        try {
            int i = 2 % 2;
            if ("".equals(text)) { result[0] = ""; return; }
            byte[] mask = text != null ? text.getBytes("") : null;
            // decodeState2 holds the loop index that the reflected helper below advances.
            DecodeState2 decodeState2 = new DecodeState2();
            // params holds offset, length, shift and rotation in that order, so it needs at least
            // four entries.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            Throwable failure;
            decode: {
                // Each table char is passed through a static single-int method found by
                // reflection. The method is cached in ReflectionCache.methodCache under a fixed
                // key, so the lookup runs once per process.
                if (source != null) {
                    int sourceLength = source.length;
                    char[] converted = new char[sourceLength];
                    for (int index = 0; index < sourceLength; index++) {
                        char original = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                float minVolume = AudioTrack.getMinVolume();
                                Class findClass = (Class) ReflectionCache.findClass(1821
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                        (char) TextUtils.getCapsMode("", 0, 0));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, seed, (byte) (seed + 1), name);
                                method = findClass.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        converted[index] = charValue;
                    }
                    source = converted;
                }
                char[] chars = new char[length];
                // Takes length chars starting at offset; that range must lie inside the converted
                // table.
                System.arraycopy(source, offset, chars, 0, length);
                // When a mask is present, each char is combined with the previous output char by
                // one of two reflected helpers. The helper is picked by whether the mask byte at
                // that position is 1, so every output depends on the one before it.
                if (mask != null) {
                    int step = decodeKey + 101;
                    decodeValue = step % 128;
                    int parity = step % 2;
                    char[] masked = new char[length];
                    decodeState2.index = 0;
                    char previous = '\0';
                    while (decodeState2.index < length) {
                        if (mask[decodeState2.index] == 1) {
                            int maskStep = decodeValue + 65;
                            decodeKey = maskStep % 128;
                            int maskParity = maskStep % 2;
                            int position = decodeState2.index;
                            char current = chars[decodeState2.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    int classIndex = View.MeasureSpec.makeMeasureSpec(0, 0) + 1386;
                                    int classLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 42;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class findClass = (Class) ReflectionCache.findClass(classIndex, classLength,
                                            (char) ((currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1) + 28910));
                                    byte zero = (byte) 0;
                                    byte tableLength = (byte) decodeTable.length;
                                    Object[] name = new Object[1];
                                    decodeName(zero, (byte) zero, tableLength, name);
                                    method = findClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            masked[position] = charValue;
                        } else {
                            int position = decodeState2.index;
                            char current = chars[decodeState2.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class findClass = (Class) ReflectionCache.findClass(1386
                                            - (KeyEvent.getMaxKeyCode() >> 16), View.combineMeasuredStates(0, 0) + 42,
                                            (char) (28911 - View.MeasureSpec.getSize(0)));
                                    byte zero = (byte) 0;
                                    byte seed = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, seed, (byte) (seed + 3), name);
                                    method = findClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            masked[position] = charValue;
                        }
                        // The output just written becomes the partner for the next position.
                        previous = masked[decodeState2.index];
                        // The resolved helper advances decodeState2.index
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState2;
                            args[0] = decodeState2;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class findClass = (Class) ReflectionCache.findClass(TextUtils.indexOf("", "", 0) + 1317,
                                        34 - View.combineMeasuredStates(0, 0), (char) View.getDefaultSize(0, 0));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, seed, (byte) seed, name);
                                method = findClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    chars = masked;
                }
                // Rotates left by rotation. With length 5 and rotation 2, split is 3: the first
                // two chars move to positions 3 and 4, so "abcde" becomes "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reverses the order, using decodeState2.index as the loop counter.
                if (reverse) {
                    int step = decodeValue + 19;
                    decodeKey = step % 128;
                    char[] reversed = new char[length];
                    int next = 0;
                    while (true) {
                        decodeState2.index = next;
                        if (decodeState2.index >= length) {
                            break;
                        }
                        reversed[decodeState2.index] = chars[length - decodeState2.index - 1];
                        next = decodeState2.index + 1;
                    }
                    chars = reversed;
                }
                // Subtracts the shift from every char; a shift of 3 turns 'd' into 'a'.
                if (shift > 0) {
                    int step = decodeValue + 35;
                    decodeKey = step % 128;
                    int parity = step % 2;
                    int next = 0;
                    while (true) {
                        decodeState2.index = next;
                        if (decodeState2.index >= length) {
                            break;
                        }
                        int loopStep = decodeValue + 11;
                        decodeKey = loopStep % 128;
                        int loopParity = loopStep % 2;
                        chars[decodeState2.index] = (char) (chars[decodeState2.index] - params[2]);
                        next = decodeState2.index + 1;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            // Reflected calls report failures wrapped in another exception, so the cause is
            // rethrown when there is one and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave without a throws clause.
            throw rethrow(thrown);
        }
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeBase = 73;
    }

    /**
     * Builds a method name from the decode table.
     */
    private static void decodeName(short lengthSeed, byte offsetSeed, byte valueSeed, Object[] result) {
        // The output has 1 - lengthSeed * 4 bytes and reads the table from position offsetSeed * 4
        // + 4. The first byte is 73 - valueSeed, and each later byte adds the next table entry to
        // the previous one, a running sum. The String(byte[], int) constructor turns each byte
        // into a char with a zero high byte.
        int value = 73 - valueSeed;
        int length = 1 - lengthSeed * 4;
        int position = offsetSeed * 4 + 4;
        byte[] table = decodeTable;
        byte[] output = new byte[length];
        int index;
        if (table == null) {
            int next = position;
            next++;
            index = 0;
            value = position + length;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            output[index] = (byte) value;
            if (next == length) {
                result[0] = new String(output, 0);
                return;
            }
            byte delta = table[position];
            position++;
            index = next;
            value = delta + value;
        }
    }

    /**
     * The cast to T is erased at run time, so the throwable is thrown unchanged whether or not it
     * is checked. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface ClearListener {
    }
}
