/*
 * Shows a success screen after a setup step, with one of two layouts chosen by whether the host is
 * AlwaysOnSuggestionActivity, which onCreate records in isAlwaysOnEnabled. newInstance stores a
 * string argument that onCreate reads back under the same decoded key. onViewCreated inflates the
 * chosen stub, binds views and drawables, and wires the two buttons; the page button leads to
 * navigateAfterSuccess and the "got it" button leads through dispatch to onGotIt. A 300 ms delayed
 * start begins an animation whose listeners, set up in chainAnimations, run a fixed sequence of
 * view animations that ends in startCheckmarkAnimation. Many methods also rewrite the shared
 * static counters toggleCounter and toggleState, each kept in 0..127 by % 128, and decodeString
 * reads the static alphabet and nameData tables through reflective helpers cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vmcp.activities.AlwaysOnSuggestionActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class AlwaysOnSuccessFragment extends ActionFragment {
    /**
     * Byte table read by decodeName to build reflective method names; filled by initNameData from
     * the static initializer.
     */
    private static byte[] nameData;
    private static int nameDataSeed;
    /**
     * Counter pair touched only inside decodeString, kept separate from toggleCounter/toggleState;
     * each write stores a value in 0..127.
     */
    private static int decodeToggleCounter;
    private static int decodeToggleState;
    /**
     * Counter pair shared by the instance and static methods below; every write stores (other +
     * constant) % 128.
     */
    private static int toggleCounter;
    private static int toggleState;
    /**
     * Character table that decodeString maps entry by entry through a reflective helper before
     * using it as the lookup grid for character pairs.
     */
    private static char[] alphabet;
    /**
     * Seed that decodeString passes through the same reflective helper to get the grid row width
     * used in every row*width+column index.
     */
    private static char gridWidth;
    ImageView ivPhoneHolder;
    ImageView ivImageHolder;
    Button btPageActionButton;
    TextView tvSuccessMessage;
    Drawable checkmarkDrawable;
    /**
     * Container animated first by the delayed runnable in onViewCreated and then again by the
     * slide-out step in chainAnimations.
     */
    FrameLayout terminalContainer;
    Drawable cbpTerminalDrawable;
    Drawable phoneOnDrawable;
    Drawable phoneOffDrawable;
    /**
     * Text loaded in onViewCreated and swapped into tvSuccessMessage midway through the animation
     * chain.
     */
    String payInStoreInfo;
    String argValue;
    private TextView tvEducateTitle;
    private Button btGot;
    private LinearLayout llAlwaysOnSuggestion;
    private ViewStub terminalStub;
    private Drawable phoneDrawable;
    /**
     * Set in onCreate when the host is AlwaysOnSuggestionActivity; selects the stub, status bar
     * colour, image, analytics screen name, focus behaviour and whether the page button is shown.
     */
    boolean isAlwaysOnEnabled = false;

    static {
        // Runs first so nameData is in place before any decodeName call made by decodeString.
        initNameData();
        decodeToggleCounter = 0;
        decodeToggleState = 1;
        toggleCounter = 0;
        toggleState = 1;
        alphabet = new char[]{};
        gridWidth = '\uf4eb';
    }

    /**
     * Entry point for the btGot click listener; only args is used, and it must hold the fragment
     * at index 0 and the clicked view at index 1 as handleGotClick casts them.
     */
    public static Object dispatch(Object[] args, int first, int second, int identity) {
        return handleGotClick(args);
    }

    /**
     * Creates the fragment with str stored in its arguments Bundle so onCreate can read it back
     * into argValue after recreation as well.
     */
    public static AlwaysOnSuccessFragment newInstance(String str) {
        int zero = 2 % 2;
        AlwaysOnSuccessFragment fragment = new AlwaysOnSuccessFragment();
        Bundle bundle = new Bundle();
        // View.getDefaultSize(0, 0) returns 0 (spec mode unspecified returns the given size), so
        // the key length is 15; the fling velocity shifted right by 16 is 0, so the offset is 59,
        // the same pair onCreate uses.
        int length = 15 - View.getDefaultSize(0, 0);
        byte offset = (byte) (59 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        Object[] objArr = new Object[1];
        decodeString(length, "", offset, objArr);
        bundle.putString(((String) objArr[0]).intern(), str);
        // Arguments must be attached before the fragment is added, which is why this happens
        // inside the factory.
        fragment.setArguments(bundle);
        int step = toggleCounter + 15;
        toggleState = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int zero = 2 % 2;
        super.onCreate(bundle);
        // Asks the base class for the injected component; the returned value is not kept in this
        // method.
        FeatureComponent featureComponent = getInjected(FeatureComponent.class);
        // The hosting activity type decides the mode, so the same fragment class serves both the
        // suggestion activity and other hosts.
        if (getActivity() instanceof AlwaysOnSuggestionActivity) {
            int counter = toggleCounter;
            int step = counter + 109;
            toggleState = step % 128;
            int parity = step % 2;
            this.isAlwaysOnEnabled = true;
            int nextStep = counter + 61;
            toggleState = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        if (getArguments() != null) {
            int step = toggleCounter + 9;
            toggleState = step % 128;
            int parity = step % 2;
            Bundle arguments = getArguments();
            // Touch slop shifted right by 8 is 0 and MotionEvent.axisFromString("") returns -1, so
            // length 15 and offset 59, matching newInstance so the lookup uses the key the value
            // was stored under.
            int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 15;
            byte offset = (byte) (MotionEvent.axisFromString("") + 60);
            Object[] objArr = new Object[1];
            decodeString(length, "", offset, objArr);
            this.argValue = arguments.getString(((String) objArr[0]).intern());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int zero = 2 % 2;
        int step = toggleState + 91;
        toggleCounter = step % 128;
        int parity = step % 2;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_success_alwayson_first, viewGroup, false);
        int nextStep = toggleState + 115;
        toggleCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int zero = 2 % 2;
        int step = toggleCounter + 65;
        toggleState = step % 128;
        int parity = step % 2;
        super.onViewCreated(view, bundle);
        int stubId;
        // The always-on mode inflates the terminal stub; any other host gets the plain success
        // stub.
        if (this.isAlwaysOnEnabled) {
            int branchStep = toggleState + 33;
            toggleCounter = branchStep % 128;
            if (branchStep % 2 != 0) {
                stubId = R.id.rlTerminal;
                int trap = 17 / 0;
            } else {
                stubId = R.id.rlTerminal;
            }
        } else {
            stubId = R.id.rlSuccessFragment;
        }
        this.terminalStub = (ViewStub) view.findViewById(stubId);
        ViewStub viewStub = this.terminalStub;
        // The stub is inflated before the lookups below so views it contributes can be found by
        // findViewById on the root.
        viewStub.inflate();
        this.btGot = (Button) view.findViewById(R.id.btGot);
        this.btPageActionButton = (Button) view.findViewById(R.id.btPageActionButton);
        this.tvSuccessMessage = (TextView) view.findViewById(R.id.tvSuccessMessage);
        this.tvEducateTitle = (TextView) view.findViewById(R.id.tvEducateTitle);
        this.ivImageHolder = (ImageView) view.findViewById(R.id.ivImageHolder);
        this.ivPhoneHolder = (ImageView) view.findViewById(R.id.ivPhoneHolder);
        this.terminalContainer = (FrameLayout) view.findViewById(R.id.flTerminalContainer);
        // All drawables are loaded once here and reused by the animation callbacks, which run
        // after this method returns.
        this.checkmarkDrawable = getResources().getDrawable(R.drawable.img_success_checkmark);
        this.cbpTerminalDrawable = getResources().getDrawable(R.drawable.img_cbp_terminal);
        this.phoneOnDrawable = getResources().getDrawable(R.drawable.ic_phone_on);
        this.phoneOffDrawable = getResources().getDrawable(R.drawable.ic_phone_off);
        this.phoneDrawable = getResources().getDrawable(R.drawable.ic_phone);
        this.btPageActionButton = (Button) view.findViewById(R.id.btPageActionButton);
        this.llAlwaysOnSuggestion = (LinearLayout) view.findViewById(R.id.llAlwaysOnSuggestion);
        this.payInStoreInfo = getString(R.string.pay_in_store_info);
        // Page action button: runs navigateAfterSuccess, which either returns a result to the
        // caller or opens the main menu.
        this.btPageActionButton.setOnClickListener(clicked -> {
            int clickZero = 2 % 2;
            int clickStep = toggleState + 1;
            toggleCounter = clickStep % 128;
            int clickParity = clickStep % 2;
            navigateAfterSuccess();
            int doneStep = toggleState + 115;
            toggleCounter = doneStep % 128;
            int doneParity = doneStep % 2;
        });
        // Routes the click through dispatch with the fragment and the clicked view packed into an
        // array; the two ints and the identity hash are not read by dispatch.
        this.btGot.setOnClickListener(clicked -> dispatch(new Object[]{this, clicked}, -451442100, 451442100,
                System.identityHashCode(this)));
        // The status bar colour depends on mode, and outside always-on mode the suggestion block
        // is hidden because it applies only to that flow.
        if (this.isAlwaysOnEnabled) {
            ViewUtils.setStatusBarColor2(getActivity(), ContextCompat.getColor(getActivity(), R.color.secondary_color_overlay));
        } else {
            ViewUtils.setStatusBarColor2(getActivity(), ContextCompat.getColor(getActivity(), R.color.default_secondary));
            this.llAlwaysOnSuggestion.setVisibility(View.GONE);
        }
        // The first animation of the chain; chainAnimations attaches its end listener
        // synchronously below, before the runnable starts it 300 ms later, so the chain is in
        // place when it finishes.
        final Animation successAnimation = loadSuccessAnimation();
        // A Handler made with no looper argument uses the current thread's looper, here the main
        // thread, so the runnable may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Always-on mode shows the terminal image and other hosts the checkmark before the
                // container starts animating.
                ivImageHolder.setImageDrawable(isAlwaysOnEnabled ? cbpTerminalDrawable : checkmarkDrawable);
                terminalContainer.startAnimation(successAnimation);
            }
        }, 300L);
        chainAnimations(successAnimation);
    }

    private static Object handleGotClick(Object[] args) {
        // Unpacks the array built by the btGot listener; index 0 is the fragment and index 1 the
        // clicked view.
        AlwaysOnSuccessFragment fragment = (AlwaysOnSuccessFragment) args[0];
        View view = (View) args[1];
        int zero = 2 % 2;
        int step = toggleState + 87;
        toggleCounter = step % 128;
        int parity = step % 2;
        fragment.onGotIt();
        if (parity != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        int nextStep = toggleCounter + 27;
        toggleState = nextStep % 128;
        int nextParity = nextStep % 2;
        return null;
    }

    /**
     * Leaves the success screen once its host activity is present and the fragment is still added;
     * otherwise it does nothing.
     */
    void navigateAfterSuccess() {
        int zero = 2 % 2;
        int step = toggleState + 79;
        toggleCounter = step % 128;
        if (step % 2 != 0) {
            FragmentActivity activity = getActivity();
            int trap = 44 / 0;
            if (activity == null) {
                return;
            }
        } else if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            SessionStore sessionStore = AppState.getInstance().getSessionStore();
            // For the link-card flow the host activity returns RESULT_OK (-1) to its caller and
            // closes; any other account type opens the main menu on top instead.
            if (sessionStore.getAccountType() == BaseEvent.FlowName.LINK_CARD) {
                int linkStep = toggleState + 101;
                toggleCounter = linkStep % 128;
                int linkParity = linkStep % 2;
                getActivity().setResult(-1);
                getActivity().finish();
            } else {
                startActivity(new Intent(getActivity(), MainMenuActivity.class));
            }
            // The account type is cleared after either branch so a later screen does not see a
            // stale flow; this is skipped when the fragment is not added.
            sessionStore.setAccountType((BaseEvent.FlowName) null);
        }
    }

    /**
     * Reports the tap to analytics in two ways, then closes the host activity.
     */
    public void onGotIt() {
        int zero = 2 % 2;
        AnalyticsEvent2.Builder buttonLabel = new AnalyticsEvent2.Builder().setButtonLabel(BaseEvent.ActionType.GOT_IT);
        BaseEvent.ScreenName screenName;
        // The screen name attached to the event depends on mode: the always-on suggestion screen
        // or the pay-in-store info screen.
        if (this.isAlwaysOnEnabled) {
            int step = toggleState + 57;
            toggleCounter = step % 128;
            int parity = step % 2;
            screenName = BaseEvent.ScreenName.CBP_ALWAYS_ON_SUGGESTION;
        } else {
            screenName = BaseEvent.ScreenName.CBP_PAY_IN_STORE_INFO;
        }
        AnalyticsEvent2 build = buttonLabel.setScreenName(screenName).setFlowName(BaseEvent.FlowName.SET_UP_PAY_IN_STORE).build();
        // The button-tap event is handed to SessionHolder, while the call below reports a named
        // event directly through AnalyticsTracker.
        SessionHolder.register(new ButtonTapEvent(build));
        String value = BaseEvent.ScreenName.ALWAYS_ON_SUGGESTION_FIRST.getValue();
        // TextUtils.indexOf("", "") is 0 and Color.argb(0, 0, 0, 0) is 0, so a 3-character piece
        // is decoded with offset 40.
        int length = TextUtils.indexOf("", "") + 3;
        byte offset = (byte) (40 - Color.argb(0, 0, 0, 0));
        Object[] objArr = new Object[1];
        decodeString(length, "", offset, objArr);
        // The tracked name joins the screen value, the decoded piece and the localized got_it
        // label; the screen value is passed again as the second argument.
        AnalyticsTracker.trackNamed(value + ((String) objArr[0]).intern() + getString(R.string.got_it), BaseEvent.ScreenName.ALWAYS_ON_SUGGESTION_FIRST.getValue());
        getActivity().finish();
        int nextStep = toggleState + 99;
        toggleCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onResume() {
        int zero = 2 % 2;
        int step = toggleCounter + 71;
        toggleState = step % 128;
        if (step % 2 == 0) {
            super.onResume();
            ((Object) null).hashCode();
            throw null;
        }
        super.onResume();
        // Only the always-on layout moves focus to its title when the fragment becomes visible.
        if (this.isAlwaysOnEnabled) {
            focusWithDelay(this.tvEducateTitle);
        }
        int nextStep = toggleState + 69;
        toggleCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 40 / 0;
        }
    }

    // Decodes an encoded string with a digraph substitution over the alphabet table.
    private static void decodeString(int length, String encoded, byte offset, Object[] out) {
        // An empty encoded string short-circuits to an empty result before any table or reflection
        // work.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object source;
            // A null input falls through as null; input is then dereferenced only when length is
            // positive.
            if (encoded != null) {
                int step = decodeToggleState + 45;
                decodeToggleCounter = step % 128;
                if (step % 2 != 0) {
                    encoded.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            CipherState state = new CipherState();
            // The alphabet is first run entry by entry through a reflective static
            // int-to-Character helper, so the grid used for lookups is the mapped copy, not the
            // raw table.
            char[] table = alphabet;
            Throwable failure;
            decoding: {
                if (table != null) {
                    int size = table.length;
                    char[] mappedTable = new char[size];
                    for (int index = 0; index < size; index++) {
                        char entry = table[index];
                        char mapped;
                        try {
                            Object[] args = {(int) entry};
                            // The Method object is cached under a fixed int key in
                            // ReflectionCache.methodCache, so the class load and name build run
                            // only on the first miss.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 936,
                                        35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        (char) (android.os.Process.myTid() >> 22));
                                // The method name is built by decodeName from nameData; both
                                // reflective lookups of this helper build their name with the same
                                // start and seed, so they resolve the same method under the same
                                // cache key.
                                byte nameStart = (byte) (nameData[1] + 1);
                                byte nameSeed = (byte) (nameStart + 1);
                                Object[] name = new Object[1];
                                decodeName(nameStart, nameSeed, (byte) nameSeed, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            // Any failure, including a reflective InvocationTargetException, is
                            // stored and control leaves the labelled block to the
                            // unwrap-and-rethrow code after it.
                            break decoding;
                        }
                        mappedTable[index] = mapped;
                    }
                    int step = decodeToggleState + 75;
                    decodeToggleCounter = step % 128;
                    int parity = step % 2;
                    table = mappedTable;
                }
                // The grid width comes from passing gridWidth through the same helper as the
                // alphabet entries.
                char seed = gridWidth;
                char width;
                try {
                    Object[] args = {(int) seed};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration()
                                >> 16) + 935, TextUtils.indexOf("", "", 0) + 35,
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte nameStart = (byte) (nameData[1] + 1);
                        byte nameSeed = (byte) (nameStart + 1);
                        Object[] name = new Object[1];
                        decodeName(nameStart, nameSeed, (byte) nameSeed, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decoding;
                }
                // The output has exactly length chars, so input must hold at least length chars.
                char[] result = new char[length];
                int pairedLength;
                // For an odd length the last char has no partner and only has offset subtracted;
                // for example length 7 decodes pairs at 0-1, 2-3, 4-5 and index 6 alone.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    result[pairedLength] = (char) (input[pairedLength] - offset);
                } else {
                    pairedLength = length;
                }
                if (pairedLength > 1) {
                    state.index = 0;
                    // Characters are decoded two at a time; state carries the pair, its row and
                    // column positions and the current index between this loop and the reflective
                    // helpers.
                    while (state.index < pairedLength) {
                        state.firstChar = input[state.index];
                        state.secondChar = input[state.index + 1];
                        // Two equal characters are not looked up in the grid; each one only has
                        // offset subtracted.
                        if (state.firstChar == state.secondChar) {
                            int step = decodeToggleState + 95;
                            decodeToggleCounter = step % 128;
                            if (step % 2 != 0) {
                                result[state.index] = (char) (state.firstChar - offset);
                                result[state.index + 1] = (char) (state.secondChar << offset);
                            } else {
                                result[state.index] = (char) (state.firstChar - offset);
                                result[state.index + 1] = (char) (state.secondChar - offset);
                            }
                        } else {
                            int firstPosition;
                            try {
                                // The helper receives the shared state object repeatedly with the
                                // width at slots 2, 5, 8 and 11, matching the parameter types
                                // passed to getMethod below, and returns an int compared with
                                // state.secondColumn.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 449;
                                    int classLength = 42 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class type = (Class) ReflectionCache.loadClass(classId, classLength,
                                            (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)
                                            + 21036));
                                    byte nameStart = (byte) (nameData[1] + 1);
                                    byte nameSeed = (byte) (nameStart + 4);
                                    Object[] name = new Object[1];
                                    decodeName(nameStart, nameSeed, (byte) (nameSeed - 3), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                firstPosition = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                            // When the returned value equals the second column, a second
                            // reflective helper supplies the grid index for the first character
                            // while the second character keeps its own row and column.
                            if (firstPosition == state.secondColumn) {
                                int step = decodeToggleState + 89;
                                decodeToggleCounter = step % 128;
                                int parity = step % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) width;
                                    args[8] = state;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classId = AndroidCharacter.getMirror('0') + 1487;
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class type = (Class) ReflectionCache.loadClass(classId,
                                                35 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                (char) (TextUtils.indexOf("", '0', 0, 0) + 1));
                                        byte[] data = nameData;
                                        byte nameStart = (byte) (data[1] + 1);
                                        byte nameSeed = (byte) data.length;
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, nameSeed, (byte) (nameSeed - 4), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                                // Grid positions are row-major: index = row * width + column.
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int step = decodeToggleState + 81;
                                decodeToggleCounter = step % 128;
                                int parity = step % 2;
                                // Pairs on the same row move one column left with wrap-around;
                                // adding width - 1 before % keeps the result non-negative, so with
                                // width 5 column 0 becomes (0 + 4) % 5 = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else {
                                // Otherwise the pair swaps columns: each character keeps its own
                                // row and takes the other's column, the opposite corners of their
                                // rectangle.
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            }
                        }
                        // Advances to the next pair; pairedLength is even, so index + 1 never
                        // passes the paired range.
                        state.index += 2;
                    }
                }
                // Every output char, including an unpaired last one, is XORed with 0x359a after
                // the grid step.
                for (int index = 0; index < length; index++) {
                    result[index] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Failures from a reflective invoke arrive wrapped, so the cause is thrown when
            // present and the stored throwable itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchanged; its RuntimeException return type
            // only lets this line be written as a throw.
            throw rethrow(thrown);
        }
    }

    /**
     * Wires a chain of animations in which each listener's onAnimationEnd starts the next step, so
     * the steps run strictly one after another starting from the animation passed in.
     */
    private void chainAnimations(Animation animation) {
        int zero = 2 % 2;
        // Every step uses its own instance of the same success animation resource, because each
        // one carries a different listener and cannot share one.
        final Animation slideElementOut = loadSuccessAnimation();
        final Animation setElementVisible = loadSuccessAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }

            @Override
            public void onAnimationEnd(Animation ended) {
                // When the first animation ends, the phone appears and the terminal container
                // starts animating out at the same time.
                showPhoneAnimation();
                terminalContainer.startAnimation(slideElementOut);
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        final Animation textAnimationIn = loadSuccessAnimation();
        final Animation textAnimationOut = loadSuccessAnimation();
        slideElementOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }

            @Override
            public void onAnimationEnd(Animation ended) {
                tvSuccessMessage.startAnimation(textAnimationOut);
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        textAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation ended) {
                tvSuccessMessage.setText(payInStoreInfo);
                // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED and 8 is TYPE_VIEW_FOCUSED, so
                // accessibility services are told about the new text before it animates back in.
                tvSuccessMessage.sendAccessibilityEvent(32768);
                tvSuccessMessage.sendAccessibilityEvent(8);
                tvSuccessMessage.startAnimation(textAnimationIn);
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }

            @Override
            public void onAnimationStart(Animation started) {
            }
        });
        textAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }

            @Override
            public void onAnimationEnd(Animation ended) {
                // The phone image is switched to its on state and then, when that step ends, to
                // its off state.
                ivPhoneHolder.setImageDrawable(phoneOnDrawable);
                ivPhoneHolder.startAnimation(setElementVisible);
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        final Animation finalAnimation = loadSuccessAnimation();
        setElementVisible.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }

            @Override
            public void onAnimationEnd(Animation ended) {
                ivPhoneHolder.setImageDrawable(phoneOffDrawable);
                ivPhoneHolder.startAnimation(finalAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        finalAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }

            @Override
            public void onAnimationEnd(Animation ended) {
                // The chain ends by running startCheckmarkAnimation, which hides the phone once
                // its animator set finishes.
                startCheckmarkAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        int step = toggleState + 57;
        toggleCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Animates three float properties of the phone image together over 300 ms, then hides it when
     * the set ends.
     */
    void startCheckmarkAnimation() {
        int zero = 2 % 2;
        ImageView phoneHolder = this.ivPhoneHolder;
        // getPackedPositionGroup(0L) is 0 and View.getDefaultSize(0, 0) is 0, so the first
        // property name has length 12 and offset 88.
        int length = 12 - ExpandableListView.getPackedPositionGroup(0L);
        byte offset = (byte) (88 - View.getDefaultSize(0, 0));
        Object[] objArr = new Object[1];
        decodeString(length, "", offset, objArr);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(phoneHolder, ((String) objArr[0]).intern(), new float[]{-230.0F});
        ImageView phoneHolder2 = this.ivPhoneHolder;
        // MotionEvent.axisFromString("") and TextUtils.lastIndexOf("", '0', 0) both return -1,
        // giving length 12 and offset 67 for the second property name.
        int length2 = 11 - MotionEvent.axisFromString("");
        byte offset2 = (byte) (66 - TextUtils.lastIndexOf("", '0', 0));
        Object[] objArr2 = new Object[1];
        decodeString(length2, "", offset2, objArr2);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(phoneHolder2, ((String) objArr2[0]).intern(), new float[]{-70.0F});
        ImageView phoneHolder3 = this.ivPhoneHolder;
        // lastIndexOf on an empty string is -1 and getCapsMode("", 0, 0) is 0, giving length 8 and
        // offset 113 for the third property name.
        int length3 = TextUtils.lastIndexOf("", '0', 0, 0) + 9;
        byte offset3 = (byte) (TextUtils.getCapsMode("", 0, 0) + 113);
        Object[] objArr3 = new Object[1];
        decodeString(length3, "", offset3, objArr3);
        // Each ObjectAnimator animates from the property's current value to the single target
        // given, here -45, and before that -230 and -70.
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(phoneHolder3, ((String) objArr3[0]).intern(), new float[]{-45.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat3, ofFloat, ofFloat2);
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE also removes the phone from layout once the three animations finish.
                ivPhoneHolder.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
        int step = toggleCounter + 39;
        toggleState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Shows the generic phone image with a fresh success animation and, one second later, clears
     * that animation and outside always-on mode reveals the page action button.
     */
    void showPhoneAnimation() {
        int zero = 2 % 2;
        int step = toggleCounter + 105;
        int state = step % 128;
        toggleState = state;
        if (step % 2 == 0) {
            throw null;
        }
        // Both views must have been bound by onViewCreated; otherwise nothing is animated or
        // scheduled.
        if (this.ivPhoneHolder != null && this.btPageActionButton != null) {
            state += 85;
            toggleCounter = state % 128;
            Handler handler;
            if (state % 2 != 0) {
                Animation loadSuccessAnimation = loadSuccessAnimation();
                this.ivPhoneHolder.setImageDrawable(this.phoneDrawable);
                this.ivPhoneHolder.setAnimation(loadSuccessAnimation);
                loadSuccessAnimation.startNow();
                handler = this.btPageActionButton.getHandler();
                int trap = 21 / 0;
                if (handler == null) {
                    return;
                }
            } else {
                Animation loadSuccessAnimation = loadSuccessAnimation();
                this.ivPhoneHolder.setImageDrawable(this.phoneDrawable);
                this.ivPhoneHolder.setAnimation(loadSuccessAnimation);
                loadSuccessAnimation.startNow();
                // The button's handler is null while it is not attached to a window, in which case
                // no delayed step is scheduled.
                handler = this.btPageActionButton.getHandler();
                if (handler == null) {
                    return;
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivPhoneHolder.setAnimation(null);
                    if (!isAlwaysOnEnabled) {
                        // 0 is View.VISIBLE; the page action button is shown only outside
                        // always-on mode.
                        btPageActionButton.setVisibility(0);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Returns a new Animation from R.anim.anim_success on each call, using the context held by the
     * base class, so callers can attach separate listeners.
     */
    private Animation loadSuccessAnimation() {
        int zero = 2 % 2;
        int step = toggleState + 119;
        toggleCounter = step % 128;
        int parity = step % 2;
        Context context = this.context;
        Animation loadAnimation;
        if (parity != 0) {
            loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_success);
            int trap = 20 / 0;
        } else {
            loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_success);
        }
        int nextStep = toggleCounter + 49;
        toggleState = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 18 / 0;
        }
        return loadAnimation;
    }

    // Builds a reflective method name from the bytes in nameData.
    private static void decodeName(int start, int seed, byte count, Object[] out) {
        // Builds 1 - 4*count bytes: the first is seed * 2 + 103 truncated to a byte, and each
        // later one adds the next nameData byte starting at start + 5; count must be zero or
        // negative for the array size to be valid.
        int value = seed * 2 + 103;
        int scaled = count * 4;
        byte[] data = nameData;
        int position = start + 4;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        if (data == null) {
            index = 0;
            value = position + value;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            // last is -4*count, the final index of result, so the loop stops after writing every
            // slot.
            if (index == last) {
                // The high-byte String constructor with 0 maps each byte to the char with that low
                // byte, so the name is read as Latin-1.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value += data[position];
        }
    }

    /**
     * Sets nameData and nameDataSeed; the static initializer calls it before any other static
     * field is set.
     */
    static void initNameData() {
        nameData = new byte[]{};
        nameDataSeed = 254;
    }

    /**
     * Throws any throwable, checked or not, without declaring it, because the unchecked generic
     * cast is erased and the type parameter is inferred at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
