/*
 * Screen shown when there are no trips. onCreate reads an itinerary id from the fragment
 * arguments, and onCreateView inflates the empty-state layout. Choosing the add-trip menu item
 * logs a link-tap analytics event and starts AddItineraryActivity through the host activity with
 * request code 111, passing the same id on. The bundle key for that id comes from decodeString,
 * whose output goes through AppBootstrap.settingIfEmpty together with R.string.vtns_card_key.
 * Static counters shared by every instance are stepped modulo 128 on each call, and in several
 * methods their parity chooses a branch.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class NoTripsFragment extends ActionFragment {
    /**
     * Table of byte deltas that decodeName adds up, starting from a seeded first value; it is
     * filled by initEncodedBytes in the static initializer.
     */
    private static byte[] encodedBytes = null;
    private static int encodedSeed;
    /**
     * sequenceA and sequenceB are read and reassigned only inside decodeString, where sequenceB is
     * set to sequenceA plus a constant, modulo 128.
     */
    private static int sequenceA;
    private static int sequenceB;
    /**
     * slotCount and slotIndex are stepped in turn by the lifecycle methods, always modulo 128 from
     * non-negative sums, so both stay within 0 to 127.
     */
    private static int slotCount;
    private static int slotIndex;
    private static int keyOffset;
    static {
        // Runs before the counters are set, so encodedBytes is in place before decodeName can read
        // it.
        initEncodedBytes();
        sequenceA = 0;
        sequenceB = 1;
        slotCount = 0;
        slotIndex = 1;
        // Passed as the second int argument to the character-mixing helper for every character
        // that decodeString produces.
        keyOffset = -109630885;
    }

    /**
     * Set from the arguments in onCreate and forwarded to AddItineraryActivity; it stays null when
     * the fragment has no arguments.
     */
    private String itineraryId;

    /**
     * The caller's bundle becomes the fragment arguments, which onCreate later reads for the
     * itinerary id.
     */
    public static NoTripsFragment newInstance(Bundle args) {
        int ignored = 2 % 2;
        NoTripsFragment fragment = new NoTripsFragment();
        fragment.setArguments(args);
        int next = slotIndex + 91;
        slotCount = next % 128;
        if (next % 2 != 0) {
            int trap = 74 / 0;
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int ignored = 2 % 2;
        int next = slotCount + 67;
        slotIndex = next % 128;
        // The parity of slotCount plus 67 decides whether the options menu is switched off (even
        // sum) or on (odd sum). For example, a slotCount of 0 gives 67, which is odd, so the menu
        // is enabled.
        if (next % 2 == 0) {
            super.onCreate(savedInstanceState);
            this.setHasOptionsMenu(false);
            // Without arguments the method returns early and itineraryId stays null.
            if (this.getArguments() == null) {
                return;
            }
        } else {
            super.onCreate(savedInstanceState);
            this.setHasOptionsMenu(true);
            if (this.getArguments() == null) {
                return;
            }
        }

        next = slotCount + 99;
        slotIndex = next % 128;
        Bundle arguments;
        Object key;
        // Both branches build a bundle key the same way. Only the base, shift and length passed to
        // decodeString differ, and each is computed from platform calls combined with constants.
        if (next % 2 == 0) {
            arguments = this.getArguments();
            int base = Process.myTid() + 3853;
            int shift = TextUtils.indexOf("", "") * 3;
            int length = 79 / View.resolveSize(1, 1);
            Object[] result = new Object[1];
            decodeString(base, shift, false, length, "", result);
            key = result[0];
        } else {
            arguments = this.getArguments();
            int base = 248 - (Process.myTid() >> 22);
            int shift = TextUtils.indexOf("", "") + 2;
            int length = View.resolveSize(0, 0) + 12;
            Object[] result = new Object[1];
            decodeString(base, shift, true, length, "", result);
            key = result[0];
        }

        // The lookup key is built in the same way as the key that onOptionsItemSelected uses to
        // put the id into the AddItineraryActivity extras.
        this.itineraryId = arguments.getString(AppBootstrap.settingIfEmpty((String) key, R.string.vtns_card_key));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int ignored = 2 % 2;
        int next = slotIndex + 73;
        slotCount = next % 128;
        int parity = next % 2;
        // The layout is inflated with a null parent, so the root view's layout_ attributes have no
        // parent to resolve against, and the fragment attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_vtns_no_trips, null);
        int step = slotCount + 61;
        slotIndex = step % 128;
        int stepParity = step % 2;
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int ignored = 2 % 2;
        int next = slotCount + 25;
        slotIndex = next % 128;
        if (next % 2 == 0) {
            inflater.inflate(R.menu.menu_add_travel_notices, menu);
            throw null;
        }
        // Adds the menu that holds action_add_trip, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_add_travel_notices, menu);

        int step = slotIndex + 31;
        slotCount = step % 128;
        int parity = step % 2;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int ignored = 2 % 2;
        if (item.getItemId() == R.id.action_add_trip) {
            // The analytics event is built and registered on SessionHolder before navigation, so
            // the tap is recorded even if starting the activity then fails.
            ScreenEvent5 screenEvent = (new ScreenEvent5.Builder()).setLinkLabel(AnalyticsAction.VTNS_ADD_NEW_TRIP).setScreen(this.getScreenName()).build();
            SessionHolder.register(new LinkTapEvent(screenEvent));
            Bundle extras = new Bundle();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int base = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 247;
            int shift = 1 - Process.getGidForName("");
            int length = KeyEvent.getDeadChar(0, 0) + 12;
            Object[] result = new Object[1];
            decodeString(base, shift, true, length, "", result);
            extras.putString(AppBootstrap.settingIfEmpty((String) result[0], R.string.vtns_card_key), this.itineraryId);
            // Because the call goes through the activity, the request-code-111 result is delivered
            // to the host activity's onActivityResult, not to this fragment.
            this.getActivity().startActivityForResult(AddItineraryActivity.createIntent(this.getActivity(), extras), 111);
            int step = slotCount + 83;
            slotIndex = step % 128;
            int stepParity = step % 2;
        }

        // There is no early return after handling the add-trip item, so the value returned is
        // always whatever the superclass returns.
        boolean handled = super.onOptionsItemSelected(item);
        int next = slotIndex + 75;
        slotCount = next % 128;
        int parity = next % 2;
        return handled;
    }

    // Decodes an obfuscated string with reflectively resolved helpers and stores it in result[0].
    private static void decodeString(int base, int shift, boolean reverse, int length, String encoded, Object[] result) {
        // An empty input gives an empty result at once, and no helper is resolved or invoked.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int next = sequenceA + 123;
            sequenceB = next % 128;
            Object source;
            prepare: {
                if (next % 2 == 0) {
                    int trap = 38 / 0;
                    if (encoded == null) {
                        source = encoded;
                        break prepare;
                    }
                } else if (encoded == null) {
                    source = encoded;
                    break prepare;
                }
                source = encoded.toCharArray();
                int step = sequenceA + 95;
                sequenceB = step % 128;
                int stepParity = step % 2;
            }
            char[] input = (char[]) source;
            // The state object carries index, value and shift, and it is handed to the reflective
            // helpers as both arguments.
            DecodeState state = new DecodeState();
            char[] output = new char[length];
            state.index = 0;
            Throwable failure;
            // Each pass shifts one input character by base, runs it through the mix helper and
            // then calls the advance helper. Nothing else in the loop changes state.index, so the
            // loop depends on that helper to end.
            decode: while (true) {
                if (state.index >= length) {
                    // This rotates the buffer left by shift, so shift must not exceed length or
                    // arraycopy throws. Example: with length 5 and shift 2, "abcde" becomes
                    // "cdeab".
                    if (shift > 0) {
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(output, 0, copy, 0, length);
                        System.arraycopy(copy, 0, output, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, output, 0, length - state.shift);
                    }
                    // The reversal runs after the rotation, and here too only the advance helper
                    // moves state.index forward.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            reversed[state.index] = output[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Each helper is resolved once and then cached under a fixed key.
                                // The advance sites share one key, so whichever runs first fills
                                // the cache for all of them.
                                Object advance = ReflectionCache.methodCache.get(-939326053);
                                if (advance == null) {
                                    int classId = TextUtils.lastIndexOf("", '0') + 1856;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class helperClass = (Class) ReflectionCache.resolveClass(classId,
                                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 34,
                                            (char) ((Process.myTid() >> 22) + 27146));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    advance = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, advance);
                                }
                                ((Method) advance).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                        output = reversed;
                    }
                    result[0] = new String(output);
                    return;
                }
                int step = sequenceA + 63;
                sequenceB = step % 128;
                int stepParity = step % 2;
                state.value = input[state.index];
                // The character is offset by base before mixing, using char arithmetic that wraps
                // within 16 bits when cast.
                output[state.index] = (char) (base + state.value);
                int position = state.index;
                char current = output[position];
                int key = NoTripsFragment.keyOffset;
                char mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    Object mix = ReflectionCache.methodCache.get(191352537);
                    if (mix == null) {
                        Class helperClass = (Class) ReflectionCache.resolveClass(1855
                                - (ViewConfiguration.getEdgeSlop() >> 16), TextUtils.indexOf("", "") + 35,
                                (char) (27146 - KeyEvent.keyCodeFromString("")));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        mix = helperClass.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, mix);
                    }
                    // The helper's result is unboxed as a Character, so a helper that returns any
                    // other type fails here with ClassCastException.
                    mixed = (Character) ((Method) mix).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                output[position] = mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = ReflectionCache.methodCache.get(-939326053);
                    if (advance == null) {
                        Class helperClass = (Class) ReflectionCache.resolveClass(KeyEvent.normalizeMetaState(0) + 1855,
                                View.MeasureSpec.getMode(0) + 35, (char) (27146 - Color.alpha(0)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        advance = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, advance);
                    }
                    ((Method) advance).invoke(null, args);
                    // On success the loop moves on to the next character; any throw drops to the
                    // shared failure handling below.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps the helper's own exception in an InvocationTargetException, so
            // its cause is thrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves unchanged through rethrow without being
            // declared.
            throw rethrow(undeclared);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedSeed = 73;
    }

    // Builds a reflective member name from encodedBytes and stores it in result[0].
    private static void decodeName(int indexSeed, int valueSeed, int lengthSeed, Object[] result) {
        // The first byte is 106 minus twice valueSeed. Each later byte adds the next delta from
        // encodedBytes, starting at index indexSeed times 4 plus 4.
        int value = 106 - valueSeed * 2;
        int index = indexSeed * 4 + 4;
        byte[] data = encodedBytes;
        int doubled = lengthSeed * 2;
        // The output length is 1 minus twice lengthSeed, so lengthSeed must be zero or negative.
        // With zero, one byte is written and the loop stops before reading any delta.
        byte[] out = new byte[1 - doubled];
        int last = 0 - doubled;
        int written = -1;
        if (data == null) {
            int nextIndex = index;
            nextIndex++;
            value = index + last;
            index = nextIndex;
        }
        while (true) {
            written++;
            out[written] = (byte) value;
            if (written == last) {
                // The hibyte constructor fills each char's high byte with zero, so every byte maps
                // to a char from 0 to 255.
                result[0] = new String(out, 0);
                return;
            }
            byte delta = data[index];
            index++;
            value += delta;
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared. The method never returns, and
     * its RuntimeException type lets callers write throw rethrow(e) so the compiler treats the
     * path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
