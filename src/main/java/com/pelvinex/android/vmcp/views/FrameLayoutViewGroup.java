/*
 * Wraps a FrameLayout so that, while touch exploration (TalkBack) is on, taps are reported to a
 * registered AccessibilityViewListener instead of reaching the children. onInterceptTouchEvent
 * marks the view as touched and, with a listener present, notifies it and claims the gesture; the
 * click listener installed by setAccessibilityViewTouchListener notifies only for clicks that
 * arrive without a prior intercepted touch. Both paths end in HiddenLayoutViewClicked. Log text is
 * produced at run time by decrypt, which transforms character pairs through methods found by
 * reflection and cached in ReflectionCache, with decodeName building one of those method names
 * from keyBytes. Static counters stepped modulo 128 are shared by every instance.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

/**
 * Custom Frame Layout is used to trap any click view event in TalkBack.
 */
public class FrameLayoutViewGroup extends FrameLayout {

    /**
     * Source bytes for decodeName; set by initKeyBytes in the static initializer before any
     * decoding can run.
     */
    private static byte[] keyBytes;
    private static int keyBase;
    /**
     * Step counters shared by all instances and the static helpers; each update keeps them in
     * 0..127 through % 128.
     */
    private static int decodeTicks;
    private static int decodeTurns;
    private static int flowTicks;
    private static int flowTurns;
    /**
     * Key characters fed into decrypt's two mixing steps per round: the first pair is used when
     * building the new right char, the second pair when building the new left char.
     */
    private static char secondShiftKey;
    private static char secondMixKey;
    private static char firstShiftKey;
    private static char firstMixKey;

    /**
     * Receiver for the TalkBack tap; HiddenLayoutViewClicked dereferences it without a null check.
     */
    private AccessibilityViewListener accessibilityListener;
    /**
     * Only ever set to true in this class, so after the first intercepted touch the click-listener
     * path stops notifying.
     */
    private boolean touched = false;

    static {
        // initKeyBytes runs here so keyBytes is assigned before decodeName can read it.
        initKeyBytes();
        decodeTicks = 0;
        decodeTurns = 1;
        flowTicks = 0;
        flowTurns = 1;
        secondShiftKey = '\uafff';
        secondMixKey = '\u65cf';
        firstShiftKey = '\u8a03';
        firstMixKey = '\u42e2';
    }

    public FrameLayoutViewGroup(Context context) {
        super(context);
    }

    public FrameLayoutViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Traps touches for the TalkBack click event.
     *{@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int parity = 2 % 2;
        int entryStep = flowTurns + 73;
        flowTicks = entryStep % 128;
        int entryParity = entryStep % 2;
        // Set before the accessibility check, so every intercepted touch counts, whether TalkBack
        // is on or not.
        touched = true;
        // With touch exploration on and a listener set, the listener is notified and true is
        // returned, so the rest of the gesture goes to this view's onTouchEvent and not to the
        // children.
        if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
            if (accessibilityListener != null) {
                int clickStep = flowTurns + 55;
                flowTicks = clickStep % 128;
                int clickParity = clickStep % 2;
                HiddenLayoutViewClicked();
                return true;
            }
            // With no listener, a warning is logged with a tag and message produced by decrypt,
            // and normal FrameLayout interception applies.
            int tagLength = 20 - TextUtils.indexOf("", "");
            Object[] tagResult = new Object[1];
            decrypt("", tagLength, tagResult);
            String tag = ((String) tagResult[0]).intern();
            int messageLength = 37 - Color.argb(0, 0, 0, 0);
            Object[] messageResult = new Object[1];
            decrypt("", messageLength, messageResult);
            ConsoleLogger.logWarning(tag, ((String) messageResult[0]).intern());
            return super.onInterceptTouchEvent(motionEvent);
        }
        boolean intercepted = super.onInterceptTouchEvent(motionEvent);
        int exitStep = flowTicks + 5;
        flowTurns = exitStep % 128;
        int exitParity = exitStep % 2;
        return intercepted;
    }

    /**
     * Sets the listener for the TalkBack click event.
     * @param accessibilityViewListener listener to notify
     * */
    public void setAccessibilityViewTouchListener(AccessibilityViewListener accessibilityViewListener) {
        int parity = 2 % 2;
        int step = flowTicks + 83;
        flowTurns = step % 128;
        if (step % 2 == 0) {
            this.accessibilityListener = accessibilityViewListener;
            setOnClickListener(view -> {
                int clickParity = 2 % 2;
                int clickStep = flowTicks + 43;
                flowTurns = clickStep % 128;
                int clickStepParity = clickStep % 2;
                if (AccessibilityHelper.isTouchExplorationEnabled(getContext()) && !touched) {
                    HiddenLayoutViewClicked();
                    int notifyStep = flowTurns + 21;
                    flowTicks = notifyStep % 128;
                    int notifyParity = notifyStep % 2;
                }
                int exitStep = flowTicks + 23;
                flowTurns = exitStep % 128;
                if (exitStep % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            });
            throw null;
        }
        // Stores the listener and replaces any click listener already set on this view.
        this.accessibilityListener = accessibilityViewListener;
        setOnClickListener(view -> {
            int clickParity = 2 % 2;
            int clickStep = flowTicks + 43;
            flowTurns = clickStep % 128;
            int clickStepParity = clickStep % 2;
            // A click is forwarded only while touch exploration is on and no touch has passed
            // through onInterceptTouchEvent, for example a click raised by performClick alone.
            if (AccessibilityHelper.isTouchExplorationEnabled(getContext()) && !touched) {
                HiddenLayoutViewClicked();
                int notifyStep = flowTurns + 21;
                flowTicks = notifyStep % 128;
                int notifyParity = notifyStep % 2;
            }
            int exitStep = flowTicks + 23;
            flowTurns = exitStep % 128;
            if (exitStep % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
    }

    /**
     * Notifies the listener of a TalkBack click event.
     * */
    private void HiddenLayoutViewClicked() {
        int parity = 2 % 2;
        int step = flowTurns + 53;
        flowTicks = step % 128;
        if (step % 2 != 0) {
            this.accessibilityListener.onAccessibilityViewClicked(this);
            ((Object) null).hashCode();
            throw null;
        }
        // Requires a non-null listener; passing null to setAccessibilityViewTouchListener makes a
        // later qualifying click throw NullPointerException.
        this.accessibilityListener.onAccessibilityViewClicked(this);
    }

    // Decodes an obfuscated string two chars at a time, 16 rounds per pair
    private static void decrypt(String input, int length, Object[] result) {
        // Writes its output into result[0]. Input length must be even because each step reads
        // index and index+1, and length must not exceed the input length, since the final String
        // keeps only the first length chars. Any Throwable, including checked ones from
        // reflection, leaves through rethrow with its type unchanged.
        try {
            int parity = 2 % 2;
            Object source;
            if (input != null) {
                int step = decodeTurns + 35;
                decodeTicks = step % 128;
                int stepParity = step % 2;
                source = input.toCharArray();
            } else {
                source = input;
            }
            char[] encoded = (char[]) source;
            // position.index is both read and write cursor; nothing in this method changes it
            // except the reflected call made after each pair, so the outer loop ends only if that
            // call moves it forward.
            Position2 position = new Position2();
            char[] decoded = new char[encoded.length];
            position.index = 0;
            char[] block = new char[2];
            while (position.index < encoded.length) {
                int loopStep = decodeTicks + 77;
                decodeTurns = loopStep % 128;
                int loopParity = loopStep % 2;
                block[0] = encoded[position.index];
                block[1] = encoded[position.index + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending far
                // inside int range.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Java precedence makes this (left + sum) ^ ((left << 4) + k), where k
                            // is the low 16 bits of firstShiftKey XOR the long constant, kept by
                            // the char cast.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstShiftKey ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char mixKey = firstMixKey;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) mixKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The four-int method is looked up once and cached under this key;
                                // both halves of a round share the entry, so whichever half runs
                                // first fills it.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103 - TextUtils.getTrimmedLength(""),
                                            (ViewConfiguration.getWindowTouchSlop() >> 8) + 35, (char) Color.blue(0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The new right char comes from that method given the old right
                                // char, the two mixed values and the mix key; the new left char is
                                // then derived from this new right char in the same way.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            block[1] = newRight;
                            char previousLeft = block[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (secondShiftKey ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = secondMixKey;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) previousLeft;
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103 - TextUtils.indexOf("", ""),
                                            35 - View.MeasureSpec.getMode(0), (char) View.combineMeasuredStates(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // The transformed pair is stored at the same index it was read from.
                        decoded[position.index] = block[0];
                        decoded[position.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // The second cached method receives the same Position2 object twice
                            // and is the only call in the loop that can change position.index.
                            Object method = ReflectionCache.methods.get(-937935772);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class cipherClass = (Class) ReflectionCache.loadClass(1143
                                        - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 36,
                                        (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24942));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] nameResult = new Object[1];
                                // decodeName is called with offset 0, start -1 and shift 0, and
                                // its output is used as the method name on the loaded class.
                                decodeName(zero, minusOne, (byte) (minusOne + 1), nameResult);
                                method = cipherClass.getMethod((String) nameResult[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        int doneStep = decodeTicks + 93;
                        decodeTurns = doneStep % 128;
                        int doneParity = doneStep % 2;
                        break;
                    }
                    // Reflection wraps exceptions raised inside the invoked method in
                    // InvocationTargetException, so the cause is rethrown when present; otherwise
                    // the failure itself, such as a lookup error, is thrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // new String(char[], offset, count) throws StringIndexOutOfBoundsException when length
            // exceeds the decoded array.
            result[0] = new String(decoded, 0, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Assigns keyBytes and keyBase; called from the static initializer.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyBase = 100;
    }

    // Builds a method name from the key bytes
    private static void decodeName(short offset, byte start, short shift, Object[] result) {
        // Output length is 1 - 2*offset bytes; each output byte is the running value, and after
        // each write the next source byte is subtracted from it, stopping once position reaches
        // last.
        int value = 114 - shift * 4;
        int count = offset * 2;
        byte[] source = keyBytes;
        int index = start + 4;
        byte[] out = new byte[1 - count];
        int last = 0 - count;
        int position;
        if (source == null) {
            position = 0;
            value = index + -value;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // The String(byte[], int hibyte) constructor builds each char from hibyte 0 and
                // the byte's low 8 bits.
                result[0] = new String(out, 0);
                return;
            }
            // Reads source[index] after index was incremented, so output longer than one byte
            // needs keyBytes to hold entries past that index.
            byte delta = source[index];
            position = next;
            value += -delta;
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original Throwable is thrown as is; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    /**
     * Implemented by the owner of the layout to react to TalkBack taps; it receives the layout
     * that was tapped.
     */
    public interface AccessibilityViewListener {
        /**
         * Called when the layout is clicked while TalkBack is enabled.
         * @param frameLayoutViewGroup the clicked layout
         */
        void onAccessibilityViewClicked(FrameLayoutViewGroup frameLayoutViewGroup);
    }
}
