/*
 * Shows a success screen: after a short pause a check mark animates in, then the message text
 * animates, and a few seconds later the host is told to move on. The message travels in the
 * fragment's argument bundle under a key built at run time by decodeString, written in newInstance
 * and read back in onCreate. The host context must implement FinishListener; onAttach stores it,
 * onDetach clears it, and the delayed finish fires only while it is set and the fragment reports
 * ready. decodeString resolves helper methods by reflection, caches them in ReflectionCache, and
 * builds each string one character at a time from the static key fields.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.vdca.app.decode.DecodeState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class SuccessFragment extends ActionFragment {
    /**
     * Listen for when the success animation finishes and it's time to move on
     */
    public interface FinishListener {
        /**
         * Invoked from a Handler post about 3000 ms after the text animation ends, and only while
         * the fragment is ready and still attached.
         */
        void onFinish();
    }

    /**
     * Filled from the arguments in onCreate; stays null when there are no arguments or the bundle
     * lacks the key, and TextView shows null as empty text.
     */
    String message;

    TextView messageView;
    ImageView checkIcon;

    /**
     * Set from the host context in onAttach and cleared in onDetach, so the delayed finish cannot
     * reach a host the fragment has left.
     */
    FinishListener listener;

    /**
     * Builds the fragment with the message stored in its arguments, so the message survives the
     * fragment being recreated from its saved state.
     */
    public static SuccessFragment newInstance(String message) {
        SuccessFragment cl = new SuccessFragment();

        Bundle args = new Bundle();
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] key = new Object[1];
        // Each argument combines a fixed constant with a platform query, and the decoded bundle
        // key is returned in key[0].
        decodeString(-103 - ExpandableListView.getPackedPositionType(0L),
                (byte) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                -344628253 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                (short) ((android.os.Process.getThreadPriority(0) + 20 >> 6) - 108),
                (KeyEvent.getMaxKeyCode() >> 16) - 2072647991, key);
        // The key read back in onCreate must equal this one, or message stays null on the success
        // screen.
        args.putString(((String) key[0]).intern(), message);
        cl.setArguments(args);

        return cl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the message is left null, but the status bar colour below is still
        // applied.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            float complexToFloat = TypedValue.complexToFloat(0);
            Object[] key = new Object[1];
            decodeString(-103 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                    (byte) View.MeasureSpec.makeMeasureSpec(0, 0),
                    -344628253 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                    (short) (View.resolveSize(0, 0) - 108),
                    ImageFormat.getBitsPerPixel(0) - 2072647990, key);
            message = arguments.getString(((String) key[0]).intern());
        }

        com.pelvinex.android.vdca.app.biometric2.SystemUiHelper.INSTANCE.setStatusBarColor3(getActivity(), ContextCompat.getColor(getActivity(), R.color.default_secondary));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_success, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        SuccessFragment fragment = this;

        messageView = (TextView) root.findViewById(R.id.tvSuccessMessage);
        checkIcon = (ImageView) root.findViewById(R.id.ivSuccessCheck);

        // Two separate instances are needed because an Animation holds only one listener; sharing
        // one would let the second setAnimationListener replace the first.
        final Animation checkAnim = createSuccessAnimation();
        final Animation textAnim = createSuccessAnimation();

        // Add an animation into the views so that they appear
        checkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { /* Nothing Here */ }
            @Override
            public void onAnimationEnd(Animation animation) {

                // The order matters: the icon is shown and announced first, then the text is set
                // before its accessibility focus event so a screen reader announces the new
                // message, then the text animation starts.
                checkIcon.setVisibility(View.VISIBLE);
                Object[] args = { checkIcon };
                AccessibilityHelper.dispatchDelayedEvent(args, 1813874516, -1813874516, (int)System.currentTimeMillis());
                messageView.setText(message);
                messageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                messageView.startAnimation(textAnim); // Text animates as soon as check ends

            }
            @Override
            public void onAnimationRepeat(Animation animation) { /* Nothing Here */ }
        });

        // When the text animation ends, give some time for the screen to display then move on
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { /* Nothing Here */ }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached through the captured fragment reference, which starts the 3000 ms wait
                // before the host is notified.
                fragment.scheduleFinish();
            }
            @Override
            public void onAnimationRepeat(Animation animation) { /* Nothing Here */ }
        });

        // Start the check animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Handler() with no arguments binds to the current thread's Looper, which here is
                // the one running onViewCreated, so the check animation starts there 300 ms later.
                checkIcon.startAnimation(checkAnim);
            }
        }, 300);
    }

    private Animation createSuccessAnimation() {

        return AnimationUtils.loadAnimation(context, R.anim.anim_success);
    }

    void scheduleFinish() {
        // Wait a short time for the screen to display before moving on
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Notify the listener that we've finished
                if (isFragmentReady() && listener != null) {
                    listener.onFinish();
                }
            }
        }, 3000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement FinishListener; a failed cast is reported at attach time
            // rather than when the animation ends.
            listener = (FinishListener) context;
        } catch (ClassCastException e) {
            String target = context.toString();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] suffix = new Object[1];
            decodeString((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) - 102,
                    (byte) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                    -344628335 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                    (short) (TextUtils.indexOf("", "") - 105),
                    (ViewConfiguration.getKeyRepeatTimeout() >> 16) - 2072647976, suffix);
            // The rethrown message joins the context's toString, a decoded separator and the
            // interface's simple name.
            throw new ClassCastException(target
                    + ((String) suffix[0]).intern() + FinishListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops a pending finish callback from calling into a host the
        // fragment has left.
        listener = null;
    }

    /**
     * Together with keyF and keyG, an integer key that decodeString passes to the reflected
     * helpers and XORs into its length and position arithmetic.
     */
    private static int keyJ;

    private static int keyF;
    private static int keyG;
    /**
     * Source bytes read backwards by decodeString; when it is empty, every decode returns at once.
     */
    private static byte byteTable[];
    private static short shortTable[];
    /**
     * Set by initStaticFields and read only by decodeName.
     */
    private static byte keyBytes[];
    static 
    {
        // Runs before the key fields are assigned, so keyBytes is ready before any decodeName
        // call.
        initStaticFields();
        keyF = -723794252;
        keyJ = -1353588763;
        keyG = -1143258349;
        byteTable = new byte[] {};
    }

    // Decodes an obfuscated string into out[0]
    private static void decodeString(int lengthKey, byte xorKey, int firstKey, short addKey, int offset, Object[] out) {
        // Exits at once with an empty result when there is no byte data to read.
        if (byteTable.length == 0) { out[0] = ""; return; }
        try {
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int keyJValue = keyJ;
            Throwable error;
            // Every reflective failure breaks out of this labeled block with the Throwable in
            // error, skipping the decode and reaching the rethrow below.
            failed: {
                int length;
                try {
                    Object[] lengthArgs = new Object[2];
                    lengthArgs[1] = keyJValue;
                    lengthArgs[0] = lengthKey;
                    // Looks up the reflected method by a fixed id; on a miss it loads the helper
                    // class, decodes the method name, and caches the Method so later calls skip
                    // the lookup.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        int classId = 935 - TextUtils.getTrimmedLength("");
                        int classKey = 35 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class helper = (Class) ReflectionCache.loadClass(classId, classKey,
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1));
                        byte low = (byte) 0;
                        byte high = (byte) (low + 1);
                        Object[] name = new Object[1];
                        decodeName(low, high, (byte) -high, name);
                        method = helper.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, lengthArgs);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                int fromTable;
                // A length of -1 selects the table path, where the length is itself read from
                // byteTable instead of being taken from the helper's result.
                if (length == -1) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        // Passes every table byte through the second reflected helper, one call
                        // per byte; any failure aborts the whole decode.
                        for (int index = 0; index < tableLength; index++) {
                            byte value = table[index];
                            byte decodedValue;
                            try {
                                Object[] byteArgs = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class helper = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize()
                                            >> 8) + 935, Color.argb(0, 0, 0, 0) + 35,
                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16));
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    Object[] name = new Object[1];
                                    decodeName(low, high, (byte) (high - 1), name);
                                    method = helper.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                decodedValue = (Byte) ((Method) method).invoke(null, byteArgs);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            decoded[index] = decodedValue;
                        }
                        table = decoded;
                    }
                    if (table != null) {
                        byte[] original = byteTable;
                        int keyFValue = keyF;
                        int tableIndex;
                        try {
                            Object[] indexArgs = new Object[2];
                            indexArgs[1] = keyFValue;
                            indexArgs[0] = offset;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                Class helper = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout()
                                        >> 16) + 935, 35 - ExpandableListView.getPackedPositionGroup(0L),
                                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte low = (byte) 0;
                                byte high = (byte) (low + 1);
                                Object[] name = new Object[1];
                                decodeName(low, high, (byte) -high, name);
                                method = helper.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            // The same two-int helper used for the length, now given offset and
                            // keyF, gives the index of the byte that holds the length.
                            tableIndex = (Integer) ((Method) method).invoke(null, indexArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        // The long constant is cut down by the int and byte casts, so only its low
                        // bits affect the result.
                        length = (byte) ((byte) (int) (original[tableIndex] ^ 0xc96f82edaf51df83L)
                                + (int) (keyJ ^ 0xc96f82edaf51df83L));
                    } else {
                        length = (short) ((short) (int) (shortTable[offset + (int) (keyF ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (keyJ ^ 0xc96f82edaf51df83L));
                    }
                }
                if (length > 0) {
                    // Points at the last byte of this string's run, because the characters are
                    // read from the end of the run backwards.
                    state.position = offset + length - 2 + (int) (keyF ^ 0xc96f82edaf51df83L) + fromTable;
                    int keyGValue = keyG;
                    Object result;
                    try {
                        Object[] firstArgs = new Object[4];
                        firstArgs[3] = builder;
                        firstArgs[2] = keyGValue;
                        firstArgs[1] = firstKey;
                        firstArgs[0] = state;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() >> 8)
                                    + 277, (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // The helper returns the builder with the first character already set in
                        // state.current, which is then appended.
                        result = ((Method) method).invoke(null, firstArgs);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    ((StringBuilder) result).append(state.current);
                    // Each later character is an offset from the one before it, so previous must
                    // hold the first one before the loop starts.
                    state.previous = state.current;
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                        }
                        table = decoded;
                    }
                    int hasTable;
                    if (table != null) {
                        hasTable = 1;
                    } else {
                        hasTable = 0;
                    }
                    state.index = 1;
                    // Produces length - 1 more characters after the first; for example, with
                    // previous 97 and a step of 1 after the add and XOR, current becomes 98.
                    while (state.index < length) {
                        if (hasTable != 0) {
                            byte value = (byte) (int) (byteTable[state.position--] ^ 0xc96f82edaf51df83L);
                            state.current = (char) (state.previous + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (shortTable[state.position--] ^ 0xc96f82edaf51df83L);
                            state.current = (char) (state.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.index++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Reflective calls wrap exceptions thrown by the target, so the cause is rethrown when
            // present to surface the real failure.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked ones included, unchanged and without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    static void initStaticFields() {
        keyBytes = new byte[]{};
    }

    // Decodes a reflected method name into out[0]
    private static void decodeName(short count, int start, int index, Object[] out) {
        byte[] data = keyBytes;
        // Writes count * 2 + 1 bytes; when count is 0 it returns after the first byte and never
        // reads data.
        int last = count * 2;
        int position = index + 4;
        int value = start * 54 + 68;
        byte[] chars = new byte[last + 1];
        int written = -1;
        if (data == null) {
            value += -position;
            written = -1;
        }
        while (true) {
            written++;
            chars[written] = (byte) value;
            position++;
            if (written == last) {
                // This String constructor uses 0 as the high byte of every char, so each byte maps
                // to a char from 0 to 255 as an unsigned value.
                out[0] = new String(chars, 0);
                return;
            }
            value += -data[position];
        }
    }

    /**
     * Through erasure the cast to T is unchecked, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...), and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
