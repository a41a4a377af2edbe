/*
 * Shows the cardless ATM code retrieval error screen, records its screen loads and try-again taps
 * through the injected view model, and passes each tap on the button to the host, which must
 * implement TryAgainListener. The view model is injected and given this screen's name in onCreate,
 * so onResume and the click handler can record events under that name. The static helpers build
 * strings at run time: decodeString mixes a key, a table and an encoded text through methods found
 * by reflection and cached in ReflectionCache, decodeName builds those method names from
 * NAME_DATA, and sneakyThrow rethrows any failure unchecked.
 */
package com.pelvinex.android.vdca.app.ce;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class CardlessErrorFragment extends ActionFragment {

    /**
     * Byte steps that decodeName subtracts one at a time from its starting value to form each next
     * character of a method name.
     */
    private static final byte[] NAME_DATA = {};
    /**
     * Each of the three DECODE_ keys is XORed with the same 64-bit mask in decodeString before it
     * is folded into every output character.
     */
    private static final long DECODE_KEY = -4401602456711640011L;
    private static final int DECODE_INT_KEY = -449360843;
    private static final char DECODE_CHAR_KEY = '\uaa60';

    /**
     * Filled by injection in onCreate, and read only by lifecycle and click methods that run after
     * it.
     */
    @Inject
    CardlessErrorViewModel viewModel8;

    /**
     * Host captured in onAttach; each try-again click is forwarded to it.
     */
    private TryAgainListener tryAgainListener;
    private ProgressButton tryAgainButton;

    @Inject
    public CardlessErrorFragment() {
        super();
    }

    public static CardlessErrorFragment create() {
        return new CardlessErrorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // viewModel8 holds nothing until this injection fills it, so injection has to come before
        // its first use on the next line.
        final FeatureComponent component =
                getInjected(FeatureComponent.class);
        component.injectCardlessErrorFragment(this);

        // Setting the screen name here, before onResume, means both later tracking events carry
        // CARDLESS_ATM_CONNECTION_ISSUE.
        viewModel8.setErrorCode(getScreenName2());
    }

    /**
     * When the Fragment is attached, make sure that the host context
     * implements the correct listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreate and before any click, so the listener is in place before
        // onTryAgainClicked uses it.
        if (context instanceof TryAgainListener) {
            tryAgainListener = (TryAgainListener) context;
        } else {
            // A host without the interface fails at once; the message joins the context's text, a
            // decoded middle part and the interface's simple name.
            String contextName = context.toString();
            Object[] message = new Object[1];
            decodeString("", KeyEvent.getMaxKeyCode() >> 16, "\0\0\0\0",
                    (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 22293), "", message);
            throw new RuntimeException(contextName
                    + ((String) message[0]).intern()
                    + TryAgainListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cardless_atm_code_retrieval_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tryAgainButton = view.findViewById(R.id.cardless_atm_code_error_button);
        // The lambda defers to onTryAgainClicked so the track-then-notify order is kept in one
        // place.
        tryAgainButton.setOnClickListener(v -> onTryAgainClicked());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen records another screen-load event.
        viewModel8.showActionScreen();
    }

    /**
     * Tell the Parent Activity that the user tapped the button.
     */
    public void onTryAgainClicked() {
        // The tap is recorded before the host is told, so it is tracked even if the host replaces
        // this fragment straight away.
        viewModel8.showRetryScreen();

        tryAgainListener.tryAgainClicked();
    }

    /**
     * Screen name used to track this error screen.
     */
    @Override
    public ScreenName getScreenName2() {
        // This fixed name is also handed to the view model in onCreate as the tracking error code.
        return ScreenName.CARDLESS_ATM_CONNECTION_ISSUE;
    }

    /**
     * Decodes an encoded string with the given key and table and stores it in out[0].
     */
    private static void decodeString(String key, int offset, String table, char mask, String encoded, Object[] out) {
        // A null key, table or encoded text throws NullPointerException at the length reads below;
        // that and any other failure reach the outer catch and leave unchecked.
        try {
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            char[] tableChars = table != null ? table.toCharArray() : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            int keyLength = keyChars.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // Seeding step: the first key character is XORed with mask and the third table
            // character is shifted by offset, so the same key and table give different output for
            // a different mask or offset.
            keyCopy[0] ^= mask;
            tableCopy[2] += (char) offset;
            int length = encodedChars.length;
            char[] decoded = new char[length];
            state.position = 0;
            // state carries position and value between this loop and the reflected methods it is
            // passed to.
            while (state.position < length) {
                try {
                    // Each reflected method is looked up once, stored in
                    // ReflectionCache.methodCache under a fixed int key, and reused for later
                    // characters and later calls.
                    Object firstMethod = ReflectionCache.methodCache.get(-134573372);
                    if (firstMethod == null) {
                        float origin = PointF.length(0.0F, 0.0F);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1890
                                        - (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1),
                                35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) (633 - View.MeasureSpec.getMode(0)));
                        Object[] name = new Object[1];
                        decodeName((short) 0, 0, 2, name);
                        firstMethod = type.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(-134573372, firstMethod);
                    }
                    // firstIndex picks the table slot read below; secondIndex picks the key and
                    // table slot overwritten at the end of this step.
                    int firstIndex = (Integer) ((Method) firstMethod).invoke(null, state);

                    Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                    if (secondMethod == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 312,
                                34 - ((Process.getThreadPriority(0) + 20) >> 6),
                                (char) (TextUtils.indexOf("", "", 0) + 27612));
                        Object[] name = new Object[1];
                        decodeName((short) 0, 0, 0, name);
                        secondMethod = type.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(1197667147, secondMethod);
                    }
                    int secondIndex = (Integer) ((Method) secondMethod).invoke(null, state);

                    // The key cycles every four positions, so position 5 reads keyCopy[1].
                    int keyValue = keyCopy[state.position % 4] * 32718;
                    char tableValue = tableCopy[firstIndex];
                    Object updateMethod = ReflectionCache.methodCache.get(326162110);
                    if (updateMethod == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1108
                                        - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                                (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 42735));
                        Object[] name = new Object[1];
                        decodeName((short) 0, 0, 1, name);
                        updateMethod = type.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(326162110, updateMethod);
                    }
                    ((Method) updateMethod).invoke(null, state, keyValue, (int) tableValue);

                    int mixedKey = keyCopy[secondIndex] * 32718;
                    char mixedTable = tableCopy[firstIndex];
                    Object mixMethod = ReflectionCache.methodCache.get(115901644);
                    if (mixMethod == null) {
                        mixMethod = ((Class<?>) ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 103,
                                35 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) (-1 - TextUtils.indexOf("", '0')))).getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(115901644, mixMethod);
                    }
                    // The mixed result replaces the table slot at secondIndex, so later steps that
                    // read that slot see the new value.
                    char nextValue = (Character) ((Method) mixMethod).invoke(null, mixedKey, (int) mixedTable);

                    tableCopy[secondIndex] = nextValue;
                    // state.value, left by the update call, becomes the key character used to
                    // produce this output character.
                    keyCopy[secondIndex] = state.value;
                    int position = state.position;
                    char encodedChar = encodedChars[state.position];
                    // The output character is the new key character XOR the encoded character XOR
                    // the three masked DECODE_ keys, cut to 16 bits by the char casts.
                    long mixed = keyCopy[secondIndex] ^ encodedChar ^ (DECODE_KEY ^ 0xc2ea5de2e5374c35L);
                    decoded[position] = (char) (int) ((int) (DECODE_INT_KEY ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (DECODE_CHAR_KEY ^ 0xc2ea5de2e5374c35L));
                    state.position++;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The result goes back through out because the method returns nothing.
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a method name from the name data and stores it in out[0].
     */
    @SuppressWarnings("deprecation")
    private static void decodeName(short length, int start, int base, Object[] out) {
        // index starts at 4 minus twice start, so start 0 reads data from position 4 and start 1
        // from position 2.
        int index = 4 - start * 2;
        int current = 119 - base;
        byte[] data = NAME_DATA;
        // The name has length*4 characters after the first, so length 2 gives last 8 and a 9-byte
        // result.
        int last = length * 4;
        byte[] result = new byte[last + 1];
        int position;
        // With no data, the start value is negated and offset by last, and index moves one step
        // ahead.
        if (data == null) {
            current = -current + last;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            // Each byte is stored before the exit test, so exactly last+1 bytes are written; with
            // length 0 only the start value is written.
            result[position] = (byte) current;
            if (position == last) {
                // The deprecated hibyte constructor makes each char the byte's unsigned value with
                // a zero high byte, which is why deprecation warnings are suppressed.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            // Each next byte is the previous one minus a data byte; the (byte) cast keeps only the
            // low eight bits.
            current = -data[index] + current;
            index++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables leave
        // decodeString without being declared or wrapped; the RuntimeException return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    public interface TryAgainListener {

        void tryAgainClicked();
    }

}
