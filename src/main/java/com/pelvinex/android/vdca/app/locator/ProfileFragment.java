/*
 * Shows the signed-in user's profile screen: it inflates the layout, binds its views, fetches the
 * user through getMe and fills in the username and full name. While the request runs, a progress
 * bar is shown and the content container is hidden; both callback branches reverse that. Three
 * clickable rows (change password, manage phone, manage email) forward to the host activity, which
 * onAttach requires to implement Callback2. Accessibility labels and some lookup names come from
 * static decoders that read tables set in the static initializer and call helper methods fetched
 * by reflection and cached in ClassResolver.methodCache. Most methods also step the shared static
 * counters indexA and indexB, keeping each in 0..127 by taking the sum modulo 128.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.codec.CharCursor;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.loader.ClassResolver;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Fragment that cannot be subclassed; newInstance is the only factory shown, and the host must
 * implement Callback2 before any click arrives.
 */
public final class ProfileFragment extends ActionFragment {
    private static byte[] nameBytes;
    private static int keySeed;
    private static int keyB;
    private static int keyA;
    private static int keyC;
    /**
     * Tables read only by decodeString; encodedBytes is assigned in initConstants, and when
     * encodedBytes is null decodeString falls back to encodedShorts.
     */
    static short[] encodedShorts;
    static byte[] encodedBytes;
    /**
     * Counters touched by decodeString; each update stores (other counter + constant) % 128.
     */
    static int flagA;
    static int flagB;
    /**
     * Counters shared by the instance methods and lambdas below; every update adds a constant to
     * one and stores the result modulo 128 in the other.
     */
    private static int indexA;
    private static int indexB;

    /**
     * View references bound in onViewCreated; they are null before it runs, so setLoading and
     * updateMobileVisibility must not be called earlier.
     */
    private ProgressBar progressBar;
    TextView usernameView;
    TextView fullNameView;
    private LinearLayout contactContainer;
    private TextView changePasswordView;
    private LinearLayout mobileLayout;

    /**
     * Contract the host activity must implement; each method is called once per click on the
     * matching row, with no arguments.
     */
    public interface Callback2 {
        void changePasswordClicked();

        void managePhoneNumberClicked();

        void manageEmailClicked();
    }

    /**
     * Set in onAttach from the host context and used without a null check by the three click
     * handlers.
     */
    private Callback2 listener;

    static {
        // The order matters: the name table and the decoding keys must be in place before any
        // decoding call can run, and a static initializer completes before any instance method of
        // the class is used.
        initNameBytes();
        flagA = 0;
        flagB = 1;
        indexA = 0;
        indexB = 1;
        initConstants();
        int step = indexA + 97;
        indexB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Only args is read; the three int parameters are accepted and ignored. args[0] must be the
     * fragment, as the email row's click listener supplies.
     */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return onManageEmailDispatched(args);
    }

    /**
     * Creates the fragment with no arguments Bundle; all state comes from onAttach and the profile
     * request.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        int step = indexA + 41;
        indexB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int step = indexB + 23;
        indexA = step % 128;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container is passed only so the layout parameters resolve.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        int next = indexA + 93;
        indexB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return view;
    }

    /**
     * Binds views, wires click handlers, sets visibility and starts the profile request, in that
     * order: loadProfile and updateMobileVisibility both touch fields assigned just above.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mobileTextView = view.findViewById(R.id.tvManageMobileNumbers);
        TextView emailTextView = view.findViewById(R.id.tvManageEmail);
        progressBar = view.findViewById(R.id.pbUserDetails);
        contactContainer = view.findViewById(R.id.llProfileContainer);
        fullNameView = view.findViewById(R.id.tvFullname);
        usernameView = view.findViewById(R.id.tvUsername);
        changePasswordView = view.findViewById(R.id.tvChangePassword);
        mobileLayout = view.findViewById(R.id.llManageMobile);

        // The click lambdas do no work themselves; each forwards to a private method that calls
        // the matching Callback2 method.
        changePasswordView.setOnClickListener(view1 -> {
            int step = indexB + 17;
            indexA = step % 128;
            onChangePasswordClick();
            if (step % 2 != 0) {
                throw null;
            }
            int next = indexA + 5;
            indexB = next % 128;
        });
        mobileTextView.setOnClickListener(v -> {
            int step = indexB + 67;
            indexA = step % 128;
            onManagePhoneClick();
            if (step % 2 != 0) {
                throw null;
            }
        });
        // Routes through the static dispatch with the fragment and the clicked view; the identity
        // hash and the two constants are ignored by dispatch.
        emailTextView.setOnClickListener(v -> dispatch(new Object[]{this, v}, -1385004800, 1385004800,
                System.identityHashCode(this)));

        updateMobileVisibility();
        // Starts the network request only after progressBar and contactContainer are bound,
        // because its first step and both callbacks change their visibility.
        loadProfile();

        // Each content description is the view's visible text, then a decoded middle part, then
        // the shared nav-link string resource, so screen readers announce more than the bare
        // label. Each argument is a constant adjusted by a platform call on zero or empty input,
        // and intern() returns the canonical instance of the decoded text.
        float complexValue = TypedValue.complexToFloat(0);
        changePasswordView.setContentDescription(changePasswordView.getText()
                + decodeString(-99 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                (byte) (84 - ExpandableListView.getPackedPositionType(0L)), Color.red(0) - 140233483,
                (short) (ExpandableListView.getPackedPositionGroup(0L) - 126),
                -589685130 - KeyEvent.keyCodeFromString("")).intern()
                + getString(R.string.button_nav_link));
        emailTextView.setContentDescription(emailTextView.getText()
                + decodeString(Gravity.getAbsoluteGravity(0, 0) - 99,
                (byte) (Gravity.getAbsoluteGravity(0, 0) + 84), View.MeasureSpec.getMode(0) - 140233483,
                (short) (-126 - Color.argb(0, 0, 0, 0)),
                ImageFormat.getBitsPerPixel(0) - 589685129).intern()
                + getString(R.string.button_nav_link));
        // The mobile row's label is built in the same way as the two above.
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        float complexValue1 = TypedValue.complexToFloat(0);
        mobileTextView.setContentDescription(mobileTextView.getText()
                + decodeString((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) - 99,
                (byte) (84 - (complexValue1 > 0.0F ? 1 : complexValue1 == 0.0F ? 0 : -1)),
                -140233483 - TextUtils.getCapsMode("", 0, 0),
                (short) (-127 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))),
                View.getDefaultSize(0, 0) - 589685130).intern()
                + getString(R.string.button_nav_link));
        int step = indexB + 85;
        indexA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Unpacks the fragment from args[0] and calls its email handler; the cast throws
     * ClassCastException if anything else is passed first.
     */
    private static Object onManageEmailDispatched(Object[] args) {
        ProfileFragment fragment = (ProfileFragment) args[0];
        int step = indexB + 65;
        indexA = step % 128;
        fragment.onManageEmailClick();
        if (step % 2 != 0) {
            int crash = 70 / 0;
        }
        return null;
    }

    /**
     * Forwards to the host's manageEmailClicked; onAttach must have set listener first.
     */
    private void onManageEmailClick() {
        int step = indexA + 25;
        indexB = step % 128;
        listener.manageEmailClicked();
        if (step % 2 == 0) {
            int crash = 51 / 0;
        }
    }

    /**
     * Sets the visibility of the manage-mobile row; hidden is fixed, so only the VISIBLE branch
     * runs.
     */
    private void updateMobileVisibility() {
        int step = indexA + 19;
        indexB = step % 128;
        // shown for every issuer: Manage Mobile serves SIM issuers (their numbers, their site) and SMS-free ones (add, verify)
        boolean hidden = false;
        int visibility;
        if (hidden) {
            int next = indexB + 13;
            indexA = next % 128;
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        mobileLayout.setVisibility(visibility);
    }

    /**
     * Shows the loading state, then asks getMe for the current user with a callback whose two
     * branches both end the loading state.
     */
    private void loadProfile() {
        setLoading(true);
        getMe(new ApiClient.EmailCallback() {
            // The anonymous callback has its own statics, which shadow the fragment's fields of
            // the same names inside it; charKey is the key passed to the per-character helper in
            // decodeLabel.
            private static byte[] nameBytes;
            private static int keySeed;
            private static int flagA;
            private static int flagB;
            private static int indexA;
            private static int indexB;
            private static int charKey;

            static {
                initNameBytes();
                flagA = 0;
                flagB = 1;
                indexA = 0;
                indexB = 1;
                charKey = -109630756;
            }

            // Shifts, rotates and optionally reverses the characters of an encoded label
            private static String decodeLabel(int charOffset, int rotation, boolean reverse, int length, String encoded) {
                // An empty input gives an empty result at once; otherwise source holds the input
                // characters and result holds exactly length characters.
                if ("".equals(encoded)) return "";
                char[] source;
                if (encoded != null) {
                    source = encoded.toCharArray();
                    int step = flagB + 13;
                    flagA = step % 128;
                } else {
                    source = null;
                }
                CharCursor cursor = new CharCursor();
                char[] result = new char[length];
                cursor.index = 0;
                // Each pass adds charOffset to one source character, replaces it with the
                // reflective helper's result for that value and charKey, then calls a second
                // helper on the cursor. Nothing else in the loop changes cursor.index, so the loop
                // moves forward, and ends, only through that second call.
                while (cursor.index < length) {
                    int step = flagA + 85;
                    flagB = step % 128;
                    cursor.current = source[cursor.index];
                    result[cursor.index] = (char) (charOffset + cursor.current);
                    int position = cursor.index;
                    char value = result[position];
                    int key = charKey;
                    char mixed;
                    try {
                        // Reflective lookups share one pattern: try the cache under a fixed
                        // integer key; on a miss, resolve the class through ClassResolver, get the
                        // public method by its decoded name and cache it, so later calls skip
                        // resolution.
                        Object method = ClassResolver.methodCache.get(191352537);
                        if (method == null) {
                            Class<?> type = (Class<?>) ClassResolver.resolve(
                                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1855,
                                    TextUtils.indexOf("", '0') + 36,
                                    (char) (View.resolveSize(0, 0) + 27146));
                            method = type.getMethod(decodeKey((short) -1, (byte) 0, 0), int.class, int.class);
                            ClassResolver.methodCache.put(191352537, method);
                        }
                        mixed = (Character) ((Method) method).invoke(null, (int) value, key);
                    } catch (Throwable e) {
                        // Unwraps the exception thrown by the invoked method so callers see the
                        // original failure rather than the reflection wrapper.
                        throw rethrowCause(e);
                    }
                    result[position] = mixed;
                    try {
                        Object method = ClassResolver.methodCache.get(-939326053);
                        if (method == null) {
                            Class<?> type = (Class<?>) ClassResolver.resolve(
                                    1855 - TextUtils.indexOf("", "", 0, 0), Color.blue(0) + 35,
                                    (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 27146));
                            method = type.getMethod(decodeKey((short) -1, (byte) 0, 1), Object.class, Object.class);
                            ClassResolver.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, cursor, cursor);
                    } catch (Throwable e) {
                        throw rethrowCause(e);
                    }
                    int next = flagA + 15;
                    flagB = next % 128;
                }
                // Rotates left by rotation places: copy[rotation..] moves to the front and
                // copy[0..rotation) to the end. For "abcde" with rotation 2 the result is "cdeab".
                // rotation must not exceed length, or the array copy indexes fail.
                if (rotation > 0) {
                    cursor.shift = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift);
                    System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift);
                }
                // Builds the mirror image, with reversed[i] taken from result[length-1-i], so
                // "abc" becomes "cba". As in the first loop, cursor.index moves only through the
                // reflective cursor call.
                if (reverse) {
                    char[] reversed = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        reversed[cursor.index] = result[length - cursor.index - 1];
                        try {
                            Object method = ClassResolver.methodCache.get(-939326053);
                            if (method == null) {
                                int first = 1855 - View.combineMeasuredStates(0, 0);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class<?> type = (Class<?>) ClassResolver.resolve(first,
                                        35 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                        (char) (27146 - TextUtils.indexOf("", "", 0)));
                                method = type.getMethod(decodeKey((short) -1, (byte) 0, 1), Object.class, Object.class);
                                ClassResolver.methodCache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, cursor, cursor);
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }
                    }
                    result = reversed;
                }
                return new String(result);
            }

            @Override
            public void onSuccess(final Vuser vuser) {
                int step = indexB + 13;
                indexA = step % 128;
                sessionState.loadProfile(vuser);
                final Vuser currentUser = sessionState.getProfile();
                if (step % 2 != 0) {
                    int crash = 60 / 0;
                }
                if (currentUser != null) {
                    // Display user data
                    String username = appSession.getProfile().getLoginName();
                    // Once the system clocks are past zero, the signum terms are 1, so charOffset
                    // is 118, rotation is 6 and length is 9.
                    int charOffset = 119 - Long.signum(SystemClock.uptimeMillis());
                    int rotation = 7 - Long.signum(SystemClock.elapsedRealtimeNanos());
                    int length = 9 - TextUtils.indexOf("", "", 0);
                    // Shows the profile's login name unless it equals the decoded label, ignoring
                    // case; in that case the name stored in SecureStore is shown instead.
                    usernameView.setText(!username.equalsIgnoreCase(
                            decodeLabel(charOffset, rotation, false, length, "").intern())
                            ? username : SecureStore.getLoginName());
                    fullNameView.setText(currentUser.getFullName());
                }
                setLoading(false);
                int next = indexB + 17;
                indexA = next % 128;
            }

            @Override
            public void onError(final HttpResult error) {
                int step = indexA + 125;
                indexB = step % 128;
                setLoading(false);
                int next = indexA + 111;
                indexB = next % 128;
                if (next % 2 == 0) {
                    int crash = 80 / 0;
                }
            }

            // Builds a name of 1 - 2*step bytes: the first byte is xorMask*2+104, and each later
            // one adds the next nameBytes entry to the previous byte. Every call here passes step
            // 0, so the result has one byte and nameBytes is never read. new String(bytes, 0) maps
            // each byte to a char in the 0..255 range.
            private static String decodeKey(short offset, byte step, int xorMask) {
                int count = step * 2;
                int index = offset + 4;
                int value = xorMask * 2 + 104;
                byte[] source = nameBytes;
                byte[] name = new byte[1 - count];
                int last = 0 - count;
                int position = 0;
                if (source == null) {
                    value = index + value;
                }
                while (true) {
                    name[position] = (byte) value;
                    index++;
                    int next = position + 1;
                    if (position == last) {
                        return new String(name, 0);
                    }
                    value += source[index];
                    position = next;
                }
            }

            // Sets the callback's own name table and seed; runs from its static initializer before
            // decodeLabel can be used.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                keySeed = 241;
            }
        });
        int step = indexB + 9;
        indexA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Keeps the progress bar and the content container mutually exclusive: while loading the bar
     * is VISIBLE and the container GONE, and afterwards the reverse.
     */
    void setLoading(final boolean isLoading) {
        int step = indexA + 43;
        int next = step % 128;
        indexB = next;
        if (step % 2 == 0) {
            throw null;
        }
        int visibility;
        if (isLoading) {
            next += 47;
            indexA = next % 128;
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        progressBar.setVisibility(visibility);
        int containerVisibility = View.VISIBLE;
        if (isLoading) {
            containerVisibility = View.GONE;
        } else {
            int other = indexB + 69;
            indexA = other % 128;
        }
        contactContainer.setVisibility(containerVisibility);
        int last = indexA + 3;
        indexB = last % 128;
    }

    /**
     * Requires the host context to implement Callback2; otherwise it throws a ClassCastException
     * whose message joins the context, a decoded phrase and the interface's simple name.
     */
    @Override
    public void onAttach(Context context) {
        int step = indexA + 121;
        indexB = step % 128;
        super.onAttach(context);
        try {
            listener = (Callback2) context;
        } catch (ClassCastException e) {
            float maxVolume = AudioTrack.getMaxVolume();
            throw new ClassCastException(context.toString()
                    + decodeString((ViewConfiguration.getFadingEdgeLength() >> 16) - 84,
                    (byte) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 63),
                    -140233484 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                    (short) (View.resolveSize(0, 0) + 10),
                    android.os.Process.getGidForName("") - 589685129).intern()
                    + Callback2.class.getSimpleName());
        }
        if (step % 2 != 0) {
            int next = indexA + 123;
            indexB = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        throw null;
    }

    /**
     * Forwards to the host's changePasswordClicked; relies on listener having been set in
     * onAttach.
     */
    private void onChangePasswordClick() {
        int step = indexB + 47;
        indexA = step % 128;
        listener.changePasswordClicked();
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Forwards to the host's managePhoneNumberClicked; relies on listener having been set in
     * onAttach.
     */
    private void onManagePhoneClick() {
        int step = indexA + 77;
        indexB = step % 128;
        listener.managePhoneNumberClicked();
        if (step % 2 == 0) {
            throw null;
        }
        int next = indexA + 107;
        indexB = next % 128;
    }

    // Decodes a string from the static byte or short tables
    private static String decodeString(int id, byte depth, int offset, short maxWidth, int stringResID) {
        // Returns an empty string straight away when encodedBytes has no entries, before any key
        // or reflective lookup is used.
        if (encodedBytes.length == 0) return "";
        CharSlot slot = new CharSlot();
        StringBuilder builder = new StringBuilder();
        int seed = keyB;
        int count;
        try {
            Object method = ClassResolver.methodCache.get(846770629);
            if (method == null) {
                Class<?> type = (Class<?>) ClassResolver.resolve(TextUtils.indexOf("", "", 0, 0) + 935,
                        (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                        (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                method = type.getMethod(decodeName(-1, 0, (byte) 1), int.class, int.class);
                ClassResolver.methodCache.put(846770629, method);
            }
            // A reflective int helper applied to id and keyB gives the character count; a result
            // of -1 switches to reading the count from the tables.
            count = (Integer) ((Method) method).invoke(null, id, seed);
        } catch (Throwable e) {
            throw rethrowCause(e);
        }
        boolean fromTable = false;
        if (count == -1) {
            int step = flagA + 95;
            flagB = step % 128;
            fromTable = true;
        }
        // In the table path each encoded byte goes through a one-argument reflective helper, a
        // second helper turns stringResID and keyA into the table index, and the count is that
        // entry plus keyB. Because of the casts, only the low byte or the low 16 bits of each XOR
        // with the long constant take effect.
        if (fromTable) {
            byte[] encodedArray = encodedBytes;
            if (encodedArray != null) {
                int step = flagB + 103;
                flagA = step % 128;
                int length = encodedArray.length;
                byte[] decoded = new byte[length];
                int i = step % 2 != 0 ? 1 : 0;
                for (; i < length; i++) {
                    int loopStep = flagB + 53;
                    flagA = loopStep % 128;
                    byte value = encodedArray[i];
                    byte mapped;
                    try {
                        Object method = ClassResolver.methodCache.get(-1246920362);
                        if (method == null) {
                            int first = View.resolveSizeAndState(0, 0, 0) + 935;
                            int second = View.resolveSizeAndState(0, 0, 0) + 35;
                            float complexValue = TypedValue.complexToFloat(0);
                            Class<?> type = (Class<?>) ClassResolver.resolve(first, second,
                                    (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1));
                            method = type.getMethod(decodeName(-1, 0, (byte) 0), int.class);
                            ClassResolver.methodCache.put(-1246920362, method);
                        }
                        mapped = (Byte) ((Method) method).invoke(null, (int) value);
                    } catch (Throwable e) {
                        throw rethrowCause(e);
                    }
                    decoded[i] = mapped;
                }
                encodedArray = decoded;
            }
            if (encodedArray != null) {
                byte[] table = encodedBytes;
                int keyOffset = keyA;
                int tableIndex;
                try {
                    Object method = ClassResolver.methodCache.get(846770629);
                    if (method == null) {
                        int first = 935 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        float complexValue = TypedValue.complexToFloat(0);
                        Class<?> type = (Class<?>) ClassResolver.resolve(first,
                                (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 35,
                                (char) (TextUtils.indexOf("", '0') + 1));
                        method = type.getMethod(decodeName(-1, 0, (byte) 1), int.class, int.class);
                        ClassResolver.methodCache.put(846770629, method);
                    }
                    tableIndex = (Integer) ((Method) method).invoke(null, stringResID, keyOffset);
                } catch (Throwable e) {
                    throw rethrowCause(e);
                }
                count = (byte) ((byte) (int) (table[tableIndex] ^ 0xC96F82EDAF51DF83L)
                        + (int) (keyB ^ 0xC96F82EDAF51DF83L));
            } else {
                count = (short) ((short) (int) (encodedShorts[stringResID + (int) (keyA ^ 0xC96F82EDAF51DF83L)]
                        ^ 0xC96F82EDAF51DF83L) + (int) (keyB ^ 0xC96F82EDAF51DF83L));
            }
        }
        // A count of zero or less leaves the builder empty. Otherwise the start position comes
        // from stringResID, the count and keyA, a reflective helper fills in the first character,
        // and the rest are read while stepping that position backwards.
        if (count > 0) {
            int position = stringResID + count - 2 + (int) (keyA ^ 0xC96F82EDAF51DF83L);
            int extra = 0;
            if (fromTable) {
                int step = flagA + 11;
                flagB = step % 128;
                if (step % 2 != 0) {
                    extra = 1;
                }
            }
            slot.length = position + extra;
            int mask = keyC;
            Object appended;
            try {
                Object method = ClassResolver.methodCache.get(-219123484);
                if (method == null) {
                    method = ((Class<?>) ClassResolver.resolve(276 - MotionEvent.axisFromString(""),
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35,
                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16)))
                            .getMethod("", Object.class, int.class, int.class, Object.class);
                    ClassResolver.methodCache.put(-219123484, method);
                }
                appended = ((Method) method).invoke(null, slot, offset, mask, builder);
            } catch (Throwable e) {
                throw rethrowCause(e);
            }
            ((StringBuilder) appended).append(slot.second);
            slot.first = slot.second;
            byte[] encodedArray = encodedBytes;
            if (encodedArray != null) {
                byte[] decoded = new byte[encodedArray.length];
                for (int i = 0; i < encodedArray.length; i++) {
                    decoded[i] = (byte) (int) (encodedArray[i] ^ 0xC96F82EDAF51DF83L);
                }
                int step = flagB + 57;
                flagA = step % 128;
                encodedArray = decoded;
            }
            boolean fromBytes = encodedArray != null;
            slot.index = 1;
            // Each later character is the previous character plus ((entry + maxWidth) ^ depth).
            // Errors therefore carry forward, and a wrong start position shifts every following
            // character.
            while (slot.index < count) {
                int step = flagB + 53;
                int next = step % 128;
                flagA = next;
                if (step % 2 != 0) {
                    throw null;
                }
                if (fromBytes) {
                    next += 63;
                    flagB = next % 128;
                    byte value = (byte) (int) (encodedBytes[slot.length--] ^ 0xC96F82EDAF51DF83L);
                    slot.second = (char) (slot.first + ((byte) (value + maxWidth) ^ depth));
                } else {
                    short value = (short) (int) (encodedShorts[slot.length--] ^ 0xC96F82EDAF51DF83L);
                    slot.second = (char) (slot.first + ((short) (value + maxWidth) ^ depth));
                }
                builder.append(slot.second);
                slot.first = slot.second;
                slot.index++;
            }
        }
        return builder.toString();
    }

    /**
     * Sets the three keys and the byte table used by decodeString; it is called from the static
     * initializer after initNameBytes.
     */
    static void initConstants() {
        keyA = -1938538999;
        keyB = -1353588761;
        keyC = -1492511576;
        encodedBytes = new byte[]{};
    }

    /**
     * Sets the name table and seed used by decodeName; it is called first in the static
     * initializer.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        keySeed = 148;
    }

    /**
     * Works like decodeKey: the first byte is mask*54+68, and later bytes add the next nameBytes
     * entries. All calls pass step 0, giving a one-character name without reading nameBytes.
     */
    private static String decodeName(int offset, int step, byte mask) {
        int index = offset + 4;
        int count = 1 - step * 2;
        byte[] source = nameBytes;
        int value = mask * 54 + 68;
        byte[] name = new byte[count];
        int position = 0;
        if (source == null) {
            value = index + value;
        }
        while (true) {
            index++;
            name[position] = (byte) value;
            if (++position == count) {
                return new String(name, 0);
            }
            value = source[index] + value;
        }
    }

    // Rethrows the cause of a failed reflective call, or the failure itself
    private static RuntimeException rethrowCause(Throwable thrown) {
        Throwable cause = thrown.getCause();
        throw sneakyThrow(cause != null ? cause : thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
