/*
 * Shows the phone contacts held in sessionState as inflated rows and drives adding, verifying and
 * deleting them through a popup menu, confirmation dialogs and asynchronous callbacks that report
 * back to a host activity implementing ManageMobileListener. onAttach binds that listener,
 * onViewCreated binds the views, and onResume rebuilds the rows and, in manage-only mode, shows a
 * linked call to action while the add button and row menus are disabled. Deleting runs
 * removeContact and then reloadContacts, whose success stores the fetched user and rebuilds the
 * list; verifying runs requestContactCode and then hands the number to the listener. Bundle keys,
 * log messages and link targets come from static decode helpers that find methods reflectively
 * through ReflectionCache, and the fragment and each of its three callback classes keep their own
 * tables and keys. The static flowCounter and flowStep are shared by all instances and advanced,
 * modulo 128, as the methods run.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.TextFormatter;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errors.conflict.ConflictReasonErrorHandler;
import com.pelvinex.android.vdca.app.decode.CipherState;
import com.pelvinex.android.vdca.app.decode.DecodeState;
import com.pelvinex.android.vdca.app.decode.KeyedDecodeState;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Manage Mobile View.
 */

public class ManageMobileFragment extends ActionFragment {

    /**
     * Holds the deltas every buildName in this class adds up to form a reflective method name;
     * initNameTable replaces it during class initialization, before any decode call can read it.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Filled by initDecodeTable and read by decode: the table is remapped char by char, decodeKey
     * is turned into the shift subtracted from each output char, and useBytes is tested ahead of
     * useChars to choose the input loop.
     */
    private static char[] decodeTable;
    private static int decodeKey;
    private static boolean useChars;
    private static boolean useBytes;
    /**
     * Step counters for decode: each update adds a constant to one counter and stores the sum
     * modulo 128 in the other, so both stay between 0 and 127.
     */
    private static int decodeCounter;
    private static int decodeStep;
    /**
     * Static, so they are shared by every method and lambda of the fragment and by all its
     * instances; they start at 0 and 1 and only ever receive sums of non-negative values reduced
     * modulo 128, which keeps them between 0 and 127.
     */
    private static int flowCounter;
    private static int flowStep;
    /**
     * Tag for the ConsoleLogger calls in the network callbacks; the callback classes do not
     * declare their own, so they log under this one.
     */
    static final String logTag;

    /**
     * Host activity, bound in onAttach by casting the Context. Each action that leaves this screen
     * (adding, verifying, legal links, the SIM profile link) is forwarded here, so it must be set
     * before any click or network reply arrives.
     */
    ManageMobileListener listener;

    /**
     * Bound in onViewCreated. Holds one inflated row per contact and trades visibility with
     * addPhoneContainer when the list is rebuilt and with the loader while requests run.
     */
    private LinearLayout phoneNumbersList;
    private ProgressBar loader;
    private LinearLayout addPhoneContainer;
    /**
     * Starts the add flow on click; refreshContactList hides it in manage-only mode.
     */
    private ProgressButton addMobileButton;
    /**
     * Stays hidden until showSimProfileUpdate reveals it and fills it with linked HTML from the
     * listener.
     */
    private TextView simWebsiteCta;
    /**
     * Kept from onCreateView so refreshContactList can inflate rows later, outside the
     * view-creation call.
     */
    private LayoutInflater inflater;

    /**
     * Resource strings read once in onViewCreated: deleteMessage is the success alert after a
     * removal, addDialogMessage is a format pattern that takes the number in showAddPhoneDialog,
     * and removePromptText is the body of the delete confirmation.
     */
    String deleteMessage;
    private String addDialogMessage;
    private String removePromptText;

    /**
     * Selects the read-only variant: rows show transformed values and ignore taps, the add button
     * is hidden and the SIM profile link appears. It is a boxed Boolean set by newInstance or
     * restored from saved state; the if tests in onResume, refreshContactList and createContactRow
     * unbox it, so it must be set before they run.
     */
    private Boolean manageOnly;

    static {
        // Order matters: the name table and decode table are filled, and the counters set to 0 and
        // 1, before any method can call decode or buildName or advance the counters.
        initNameTable();
        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;
        initDecodeTable();
        logTag = "";
        // Advances flowCounter once during class load, with the same add-then-modulo pattern the
        // methods below repeat.
        int step = flowStep + 83;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Static entry used by the SIM profile link callback; it passes the argument array, which must
     * hold this fragment and then the tapped link text, to setContextValue and returns its result.
     */
    public static Object dispatchSimLink(Object[] methodArguments, int bitVector, int counter, int methodID) {
        return setContextValue(methodArguments);
    }

    /**
     * Records the mode on a new fragment. The mode is kept in a field rather than in the fragment
     * arguments, so after the system recreates the fragment it survives only through the Bundle
     * written by onSaveInstanceState.
     */
    public static ManageMobileFragment newInstance(boolean manageOnly) {
        int remainder = 2 % 2;
        ManageMobileFragment fragment = new ManageMobileFragment();
        fragment.manageOnly = manageOnly;
        int step = flowStep + 107;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return fragment;
    }

    /**
     * Persists manageOnly in the outgoing Bundle under a key produced by decode so that
     * onViewCreated can restore it on recreation; super runs first so the base class saves its own
     * state as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        int remainder = 2 % 2;
        int step = flowStep + 33;
        flowCounter = step % 128;
        Object key;
        if (step % 2 != 0) {
            super.onSaveInstanceState(outState);
            int offset = (ViewConfiguration.getPressedStateDuration() << 18) + 48;
            Object[] decoded = new Object[1];
            decode(null, "", null, offset, decoded);
            key = decoded[0];
        } else {
            super.onSaveInstanceState(outState);
            // For any pressed-state duration below 65536 ms the right shift yields 0, so decode
            // receives offset 127, the same offset onViewCreated passes when it reads the flag
            // back.
            int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 127;
            Object[] decoded = new Object[1];
            decode(null, "", null, offset, decoded);
            key = decoded[0];
        }
        // intern returns the canonical instance of the decoded text. putBoolean takes a primitive,
        // so manageOnly is unboxed here and must not be null.
        outState.putBoolean(((String) key).intern(), manageOnly);
    }

    /**
     * Inflates the screen layout and keeps the inflater for the rows built later by
     * refreshContactList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int remainder = 2 % 2;
        int step = flowCounter + 41;
        flowStep = step % 128;
        int parity = step % 2;
        this.inflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_manage_mobile, container, false);
        int endStep = flowStep + 47;
        flowCounter = endStep % 128;
        int endParity = endStep % 2;
        return view;
    }

    /**
     * Binds the views and strings, wires the add button, and restores manageOnly when the fragment
     * is being recreated.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        int remainder = 2 % 2;
        int step = flowCounter + 23;
        flowStep = step % 128;
        int parity = step % 2;
        super.onViewCreated(v, savedInstanceState);

        // The casts assume the layout defines these ids with these widget types; a mismatch throws
        // ClassCastException here instead of at first use.
        addPhoneContainer = (LinearLayout) v.findViewById(R.id.llAddPhoneNumber);
        phoneNumbersList = (LinearLayout) v.findViewById(R.id.llPhoneNumbersList);
        loader = (ProgressBar) v.findViewById(R.id.pbLoader);
        addMobileButton = (ProgressButton) v.findViewById(R.id.btAddMobileNumber);
        simWebsiteCta = (TextView) v.findViewById(R.id.manage_mobile_sim_website_cta);

        // Resolved once while the fragment is attached and reused later by the dialogs and by the
        // delete callback.
        removePromptText = getString(R.string.mup_confirm_remove_mobile_prompt);
        deleteMessage = getString(R.string.mup_msg_delete_phone);
        addDialogMessage = getString(R.string.mup_alert_phone_number_dialog_message);

        // A tap logs the add event and asks the listener to start adding a number, through
        // startAddPhoneFlow.
        addMobileButton.setOnClickListener(view -> {
            int clickRemainder = 2 % 2;
            int clickStep = flowStep + 33;
            flowCounter = clickStep % 128;
            int clickParity = clickStep % 2;
            startAddPhoneFlow();
            if (clickParity != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            int clickEndStep = flowCounter + 15;
            flowStep = clickEndStep % 128;
            if (clickEndStep % 2 == 0) {
                throw null;
            }
        });

        // Only a recreated fragment receives saved state; a fresh one keeps the value newInstance
        // set.
        if (savedInstanceState != null){
            // Color.alpha(0) is 0, so the offset is 127, matching the offset onSaveInstanceState
            // passes on its even branch.
            int restoreOffset = Color.alpha(0) + 127;
            Object[] decoded = new Object[1];
            decode(null, "", null, restoreOffset, decoded);
            manageOnly = savedInstanceState.getBoolean(((String) decoded[0]).intern());
            int restoreStep = flowStep + 53;
            flowCounter = restoreStep % 128;
            int restoreParity = restoreStep % 2;
        }
    }

    /**
     * Rebuilds the rows from sessionState each time the fragment resumes, so they reflect
     * sessionState as it is at that moment. In manage-only mode it also fills and reveals the SIM
     * profile call to action.
     */
    @Override
    public void onResume() {
        int remainder = 2 % 2;
        int step = flowStep + 119;
        flowCounter = step % 128;
        int parity = step % 2;
        super.onResume();
        refreshContactList();
        if(manageOnly){
            int showStep = flowCounter + 11;
            flowStep = showStep % 128;
            int showParity = showStep % 2;
            showSimProfileUpdate();
            int endStep = flowStep + 109;
            flowCounter = endStep % 128;
            int endParity = endStep % 2;
        }
    }

    // Resolves an encoded string through reflectively loaded helpers.
    private static void decode(int[] codes, String byteText, String charText, int offset, Object[] result) {
        // Every failure, including ones raised inside reflective calls, ends in the outer catch
        // and is rethrown unchecked through sneakyThrow.
        try {
            int remainder = 2 % 2;
            int step = decodeStep + 39;
            decodeCounter = step % 128;
            int parity = step % 2;
            // A null char text stays null; chars is read only on the useChars path.
            char[] chars = (char[]) (charText != null ? charText.toCharArray() : charText);
            if ("".equals(byteText)) { result[0] = ""; return; }
            byte[] bytes = (byte[]) (byteText != null ? byteText.getBytes("") : byteText);
            // Carries the index and the length; after each output char it is passed, as both
            // arguments, to a reflective step method.
            DecodeState state = new DecodeState();
            // A local reference, so the remapped table built below replaces it only for this call
            // and the static decodeTable keeps its initialized contents.
            char[] table = decodeTable;
            Throwable failure;
            decoding: {
                if (table != null) {
                    int tableStep = decodeCounter + 53;
                    int tableCounter = decodeStep = tableStep % 128;
                    int tableParity = tableStep % 2;
                    int length = table.length;
                    char[] mapped = new char[length];
                    int loopStep = tableCounter + 121;
                    decodeCounter = loopStep % 128;
                    int loopParity = loopStep % 2;
                    // Each table char is remapped through a reflective int-to-char method. The
                    // first lookup loads the class, builds the method name and stores the Method
                    // in ReflectionCache.methodCache under a fixed id; later lookups reuse the
                    // cached Method.
                    for (int index = 0; index < length; index++) {
                        char source = table[index];
                        char charValue;
                        try {
                            Object[] arguments = {(int) source};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 1570,
                                        36 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        (char) (2973 - TextUtils.indexOf("", "")));
                                byte low = (byte) -1;
                                byte high = (byte) (low + 1);
                                Object[] name = new Object[1];
                                // With a seed of 0, buildName makes a one-byte name and returns
                                // before it reads the name table.
                                buildName(low, high, (byte) high, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            // The target method is static, so invoke receives null as its
                            // receiver.
                            charValue = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable error) {
                            // A reflective failure leaves the labelled block; the code after the
                            // block unwraps it and rethrows.
                            failure = error;
                            break decoding;
                        }
                        mapped[index] = charValue;
                    }
                    int doneStep = decodeCounter + 61;
                    decodeStep = doneStep % 128;
                    int doneParity = doneStep % 2;
                    table = mapped;
                }
                // decodeKey is passed through a reflective int-to-int method, and the result is
                // the shift subtracted from every output char.
                int key = decodeKey;
                int shift;
                try {
                    Object[] arguments = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1641 - TextUtils.getCapsMode("", 0, 0),
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (char) (500 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                        byte low = (byte) -1;
                        byte high = (byte) (low + 1);
                        Object[] name = new Object[1];
                        buildName(low, high, (byte) (high + 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, arguments);
                } catch (Throwable error) {
                    failure = error;
                    break decoding;
                }
                // useBytes is tested first, so with both flags set, as initDecodeTable leaves
                // them, this byte loop handles the input.
                if (useBytes) {
                    state.length = bytes.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    // The loop body never increments state.index; progress depends on the
                    // reflective step method that receives state, so if that method left the index
                    // alone the same position would be written again.
                    while (state.index < state.length) {
                        // Output is written front to back from input read back to front: the
                        // signed byte plus offset picks a table slot and the shift is subtracted.
                        // For two bytes 10 and 20 with offset 127 and shift 3, position 0 becomes
                        // table[147] minus 3 and position 1 becomes table[137] minus 3; a byte of
                        // -100 selects table[27].
                        decoded[state.index] = (char) (table[bytes[state.length - 1 - state.index] + offset] - shift);
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = state;
                            arguments[0] = state;
                            // One cache id serves the step method for every loop in this decode,
                            // so whichever loop first needs it loads and caches it for the rest.
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                int classIndex = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 69;
                                int classLength = 34 - TextUtils.indexOf("", "", 0, 0);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                        (char) (52707 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                    }
                    // The output array has the input's length, so each input byte yields exactly
                    // one char.
                    result[0] = new String(decoded);
                    return;
                }
                // Reached only when useBytes is false; reads the char text instead, again from the
                // end.
                if (useChars) {
                    int charStep = decodeStep + 93;
                    decodeCounter = charStep % 128;
                    char[] decoded;
                    if (charStep % 2 != 0) {
                        state.length = chars.length;
                        decoded = new char[state.length];
                        state.index = 1;
                    } else {
                        state.length = chars.length;
                        decoded = new char[state.length];
                        state.index = 0;
                    }
                    int loopStep = decodeStep + 83;
                    decodeCounter = loopStep % 128;
                    int loopParity = loopStep % 2;
                    while (state.index < state.length) {
                        int roundStep = decodeCounter + 101;
                        decodeStep = roundStep % 128;
                        if (roundStep % 2 == 0) {
                            decoded[state.index] = (char) (table[chars[state.length + 1 >> state.index] - offset] + shift);
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classIndex = ImageFormat.getBitsPerPixel(0) + 70;
                                    int classLength = 34 - (ViewConfiguration.getEdgeSlop() >> 16);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (52707
                                            - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                        } else {
                            // Same reversed mapping as the byte path except that the offset is
                            // subtracted: a char 200 with offset 127 selects table[73].
                            decoded[state.index] = (char) (table[chars[state.length - 1 - state.index] - offset] - shift);
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classIndex = View.MeasureSpec.makeMeasureSpec(0, 0) + 69;
                                    int classLength = (ViewConfiguration.getTouchSlop() >> 8) + 34;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (52708
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
                // Taken when neither flag is set: reads the int codes array, also from the end,
                // and here the loop advances the index itself instead of calling the step method.
                int nextIndex = 0;
                state.length = codes.length;
                char[] decoded = new char[state.length];
                while (true) {
                    state.index = nextIndex;
                    if (state.index >= state.length) {
                        break;
                    }
                    int roundStep = decodeStep + 43;
                    decodeCounter = roundStep % 128;
                    int roundParity = roundStep % 2;
                    decoded[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - shift);
                    nextIndex = state.index + 1;
                }
                result[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps an exception thrown by its target in InvocationTargetException;
            // rethrowing the cause surfaces the target's own exception, and a failure without a
            // cause is rethrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw in front of it tells the compiler
            // that this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the contact rows from sessionState and chooses between the list and the add prompt;
     * onResume and a successful reload call it. setLoading(false) runs first, which hides the
     * loader and shows the list before the choice below may hide the list again.
     */
    void refreshContactList() {
        int remainder = 2 % 2;
        int buttonVisibility = View.VISIBLE;
        setLoading(false);

        if (phoneNumbersList != null) {
            int step = flowStep + 37;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                phoneNumbersList.removeAllViews();
                ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{sessionState.getPhoneInstruments()}, 1264462008, -1264462003,
                        (int) System.currentTimeMillis())).booleanValue();
                ((Object) null).hashCode();
                throw null;
            }
            // Old rows are removed first, so repeated calls do not stack duplicate rows.
            phoneNumbersList.removeAllViews();
            // A Boolean returned by DeviceInfoHelper.dispatchReflective for the phone instruments
            // picks the branch: true lists one row per contact and hides the add prompt, false
            // hides the list and shows the prompt.
            if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{sessionState.getPhoneInstruments()}, 1264462008, -1264462003, (int) System.currentTimeMillis())) {
                // Rows follow the iteration order of getPhoneInstruments; each is built by
                // createContactRow with the inflater saved in onCreateView.
                for (Contact phone : sessionState.getPhoneInstruments()) {
                    phoneNumbersList.addView(createContactRow(phone, inflater));
                }

                addPhoneContainer.setVisibility(View.GONE);
                phoneNumbersList.setVisibility(View.VISIBLE);
            } else {
                phoneNumbersList.setVisibility(View.GONE);
                addPhoneContainer.setVisibility(View.VISIBLE);
            }
        }

        // In manage-only mode the add button is hidden whatever the list shows; otherwise it stays
        // visible.
        if (manageOnly) {
            int hideStep = flowStep + 97;
            flowCounter = hideStep % 128;
            int hideParity = hideStep % 2;
            buttonVisibility = View.GONE;
        }
        // addMobileButton is bound in onViewCreated, so this method must not run before the view
        // exists.
        addMobileButton.setVisibility(buttonVisibility);
    }

    /**
     * Logs an ADD_MOBILE_NUMBER button event for the MANAGE_MOBILE screen with the current flow
     * name, then asks the listener to open the add-number flow.
     */
    public void startAddPhoneFlow() {
        int remainder = 2 % 2;
        AnalyticsParams2 eventManageMobileLink = new AnalyticsParams2.Builder()
                .setButton(ActionType.ADD_MOBILE_NUMBER)
                .setScreen(ScreenName.MANAGE_MOBILE)
                .setFlow(getFlowName2())
                .build()
                ;

        // The event is registered with SessionHolder before the listener call, so it is recorded
        // before any navigation the listener starts.
        SessionHolder.register(new ButtonToggleEvent(eventManageMobileLink));

        listener.addPhoneNumberClicked();
        int step = flowStep + 101;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Builds one row for a contact: a status label shown only while the contact is unverified, the
     * contact value and a tap handler. The row is inflated with a null parent, so the layout
     * attributes on its root are ignored and the row uses the LinearLayout defaults once it is
     * added.
     */
    private View createContactRow(final Contact contact, LayoutInflater inflater) {
        int remainder = 2 % 2;
        int step = flowStep + 81;
        flowCounter = step % 128;
        View contactRow;
        TextView contactStatus;
        TextView contactValue;
        int statusVisibility;

        if (step % 2 != 0) {
            contactRow = inflater.inflate(R.layout.layout_contact_row_item, null);
            contactStatus = (TextView) contactRow.findViewById(R.id.tvEmailStatus);
            contactValue = (TextView) contactRow.findViewById(R.id.tvEmailValue);
            contactRow.findViewById(R.id.vSeparator1).setVisibility(1);
            // An unverified contact shows the status label; a verified one hides it with GONE, so
            // it takes no space.
            statusVisibility = !contact.isVerified() ? View.VISIBLE : View.GONE;
        } else {
            contactRow = inflater.inflate(R.layout.layout_contact_row_item, null);
            contactStatus = (TextView) contactRow.findViewById(R.id.tvEmailStatus);
            contactValue = (TextView) contactRow.findViewById(R.id.tvEmailValue);
            contactRow.findViewById(R.id.vSeparator1).setVisibility(View.VISIBLE);
            statusVisibility = !contact.isVerified() ? View.VISIBLE : View.GONE;
        }
        contactStatus.setVisibility(statusVisibility);
        // The value goes through TextFormatter.sanitize before it is displayed and before any
        // manage-only transform.
        String value = TextFormatter.sanitize(contact.getContactValue());
        // In manage-only mode the displayed text is replaced by the result of
        // TextFormatter.runTransform; only this local string changes, not the contact.
        if (manageOnly) {
            int maskStep = flowCounter + 29;
            flowStep = maskStep % 128;
            if (maskStep % 2 == 0) {
                value = (String) TextFormatter.runTransform(new Object[]{value}, -1825869485, 1825869486, (int) System.currentTimeMillis());
                int unusedQuotient = 17 / 0;
            } else {
                value = (String) TextFormatter.runTransform(new Object[]{value}, -1825869485, 1825869486, (int) System.currentTimeMillis());
            }
        }
        contactValue.setText(value);

        // Shared by the row and its value text, so a tap on either opens the same menu; in
        // manage-only mode the tap does nothing. The lambda captures this row's contact and view,
        // so each row opens its own menu.
        View.OnClickListener listener = (view) -> {
            int clickRemainder = 2 % 2;
            int clickStep = flowStep + 69;
            flowCounter = clickStep % 128;
            int clickParity = clickStep % 2;
            if (!manageOnly) {
                int openStep = flowCounter + 77;
                flowStep = openStep % 128;
                int openParity = openStep % 2;
                showContactMenu(contact, contactRow);
            }
        };

        // Setting a listener also makes the value TextView clickable, so its taps go to the same
        // handler as taps on the row.
        contactRow.setOnClickListener(listener);
        contactValue.setOnClickListener(listener);

        return contactRow;
    }

    /**
     * Reveals the call to action and fills it with HTML from the listener.
     * HyperlinkTextHelper.applyHtmlWithLinks takes the view, the text and a link callback packed
     * into one array, and each tapped link goes through dispatchSimLink to the listener.
     */
    private void showSimProfileUpdate(){
        int remainder = 2 % 2;
        int step = flowStep + 37;
        flowCounter = step % 128;
        int parity = step % 2;
        simWebsiteCta.setVisibility(View.VISIBLE);
        // The order of the callback array matters: setContextValue reads the fragment from slot 0
        // and the link text from slot 1.
        HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{simWebsiteCta, listener.getSimProfileUpdateText(), (HyperlinkTextHelper.OnHyperLinkClickListener) input -> dispatchSimLink(new Object[]{this, input}, -34627379, 34627379, System.identityHashCode(this))}, 980753437, -980753437, (int) System.currentTimeMillis());
        int endStep = flowStep + 111;
        flowCounter = endStep % 128;
        int endParity = endStep % 2;
    }

    /**
     * Unpacks the fragment and the link text from the array built in showSimProfileUpdate and
     * hands the link to that fragment's listener; the casts throw if a slot holds another type.
     */
    private static Object setContextValue(Object[] variantB) {
        ManageMobileFragment fragment = (ManageMobileFragment) variantB[0];
        String link = (String) variantB[1];
        int remainder = 2 % 2;
        int step = flowCounter + 125;
        flowStep = step % 128;
        int parity = step % 2;
        fragment.listener.onSimProfileUpdateLinkClicked(link);
        int endStep = flowCounter + 89;
        flowStep = endStep % 128;
        if (endStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    /**
     * Opens a popup anchored on the tapped row. Unverified contacts get menu_unverified_contact
     * and verified ones menu_verified_phone; the handler reacts only to menu_verify and
     * menu_delete, so the ids each menu contains decide which actions it offers.
     */
    private void showContactMenu(final Contact contact, final View contactRow) {
        int remainder = 2 % 2;
        // getActivity() supplies the context, so this must run while the fragment is attached;
        // Gravity.CENTER sets how the popup lines up with the anchor row.
        PopupMenu popup = new PopupMenu(getActivity(), contactRow, Gravity.CENTER);
        int menu;
        if (!contact.isVerified()) {
            menu = R.menu.menu_unverified_contact;
            int step = flowCounter + 49;
            flowStep = step % 128;
            int parity = step % 2;
        } else {
            menu = R.menu.menu_verified_phone;
        }
        popup.getMenuInflater().inflate(menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Verify logs a VERIFY link event and then opens the agreement dialog, whose
                // positive button calls verifyContact.
                if (item.getItemId() == R.id.menu_verify) {

                    ScreenEvent5 eventManageMobileLink = new ScreenEvent5.Builder()
                            .setLinkLabel(AnalyticsAction.VERIFY)
                            .setScreen(ScreenName.MANAGE_MOBILE)
                            .setFlow(getFlowName2())
                            .build()
                            ;
                    SessionHolder.register(new LinkTapEvent(eventManageMobileLink));
                    showAddPhoneDialog(contact);
                    return true;
                } else if (item.getItemId() == R.id.menu_delete) {
                    // Delete opens the confirmation first and logs the DELETE event afterwards;
                    // nothing is removed until the dialog's positive button is pressed.
                    confirmDelete(contact);

                    ScreenEvent5 eventManageMobileLink = new ScreenEvent5.Builder()
                            .setLinkLabel(AnalyticsAction.DELETE)
                            .setScreen(ScreenName.MANAGE_MOBILE)
                            .setFlow(getFlowName2())
                            .build()
                            ;
                    SessionHolder.register(new LinkTapEvent(eventManageMobileLink));
                    return true;
                }

                // Returning false leaves any other item unhandled here, so normal menu processing
                // can continue.
                return false;
            }
        });

        popup.show();
        int endStep = flowStep + 33;
        flowCounter = endStep % 128;
        if (endStep % 2 != 0) {
            int unusedQuotient = 52 / 0;
        }
    }

    /**
     * Asks before removing a contact: it logs the prompt, shows a DELETE_CONTACT_PROMPT dialog
     * with removePromptText, and only the positive button leads to deleteContact.
     */
    void confirmDelete(final Contact contact) {
        int remainder = 2 % 2;
        AlertDialog mAlertDialog = DialogFactory.createDialog(DialogFactory.DialogType.DELETE_CONTACT_PROMPT, getActivity());
        // The prompt is logged when the dialog is built, whatever the user chooses afterwards.
        AnalyticsTracker.trackFlow(EventLabel.DELETE_NUMBER_PROMPT.getValue());
        mAlertDialog.setMessage(removePromptText);
        // The positive button is looked up in onShow because AlertDialog creates its buttons when
        // it is shown; before that getButton returns null.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                final Button mButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (mButton != null) {
                    // A listener set directly on the button replaces the dialog's own click
                    // handling, which would otherwise dismiss the dialog, so dismiss is called
                    // explicitly.
                    mButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The delete action is logged only on confirmation, under the same
                            // prompt label.
                            AnalyticsTracker.trackAction(R.string.common_menu_delete, EventLabel.DELETE_NUMBER_PROMPT.getValue());
                            mAlertDialog.dismiss();
                            deleteContact(contact);
                        }
                    });
                }
            }
        });

        mAlertDialog.show();
        int step = flowCounter + 15;
        flowStep = step % 128;
        int parity = step % 2;
    }

    /**
     * Shows the loader and asks removeContact to delete the contact; the callback either shows an
     * error or confirms and reloads the user. Each reply hides the loader, though a success then
     * starts a reload that shows it again.
     */
    void deleteContact(final Contact contact) {
        int remainder = 2 % 2;
        setLoading(true);

        // The contact is removed by its identifier, not by its displayed value.
        removeContact(contact.getIdentifier(), new ApiClient.ActionCallback() {
            // The callback class has its own static name table, counters and decode keys; inside
            // it they shadow the fragment's fields of the same names, so its decode and buildName
            // read these copies.
            private static byte[] nameTable = null;
            private static int nameSeed;
            private static int decodeCounter;
            private static int decodeStep;
            private static int flowCounter;
            private static int flowStep;
            private static char[] decodeTable;
            private static int decodeKey;
            private static boolean useChars;
            private static boolean useBytes;

            static {
                // nameSeed becomes 0 and then 2 through initNameTable; decode uses nameSeed - 2,
                // which is therefore 0, and a length of 0 makes buildName return a one-byte name.
                nameSeed = 0;
                initNameTable();
                decodeCounter = 0;
                decodeStep = 1;
                flowCounter = 0;
                flowStep = 1;
                decodeTable = new char[]{};
                // decodeKey here differs from the fragment's, so the shift this decode derives can
                // differ from the fragment's as well.
                decodeKey = 1445548080;
                useChars = true;
                useBytes = true;
            }

            // Resolves an encoded string through reflectively loaded helpers.
            private static void decode(int[] codes, String byteText, String charText, int offset, Object[] result) {
                // Follows the fragment's decode, except that when useBytes is false the char path
                // is taken whenever useChars is set and the int codes path only when it is not.
                try {
                    Object byteSource = byteText;
                    int remainder = 2 % 2;
                    char[] chars = (char[]) (charText != null ? charText.toCharArray() : charText);
                    // A null byte text leaves bytes null; bytes is dereferenced only on the byte
                    // path.
                    if (byteText != null) {
                        int step = decodeStep + 83;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        if ("".equals(byteText)) { result[0] = ""; return; }
                        byteSource = byteText.getBytes("");
                    }
                    byte[] bytes = (byte[]) byteSource;
                    DecodeState state = new DecodeState();
                    char[] table = decodeTable;
                    Throwable failure;
                    decoding: {
                        if (table != null) {
                            int tableStep = decodeStep + 67;
                            decodeCounter = tableStep % 128;
                            int tableParity = tableStep % 2;
                            int length = table.length;
                            char[] mapped = new char[length];
                            for (int index = 0; index < length; index++) {
                                char source = table[index];
                                char charValue;
                                try {
                                    Object[] arguments = {(int) source};
                                    Object method = ReflectionCache.methodCache.get(844744935);
                                    if (method == null) {
                                        int classIndex = 1570 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        Class type = (Class) ReflectionCache.loadClass(classIndex,
                                                (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 35,
                                                (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 2973));
                                        // low is nameSeed - 2, which is 0 after class setup, and a
                                        // length of 0 makes buildName emit a single byte without
                                        // reading the name table.
                                        byte low = (byte) (nameSeed - 2);
                                        byte high = (byte) (low + 1);
                                        Object[] name = new Object[1];
                                        buildName(low, high, (byte) (high - 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(844744935, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, arguments);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                                mapped[index] = charValue;
                            }
                            table = mapped;
                        }
                        int key = decodeKey;
                        int shift;
                        try {
                            Object[] arguments = {key};
                            Object method = ReflectionCache.methodCache.get(843897544);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1641
                                        - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                        (char) (499 - ExpandableListView.getPackedPositionChild(0L)));
                                byte low = (byte) (nameSeed - 2);
                                byte high = (byte) low;
                                Object[] name = new Object[1];
                                buildName(low, high, (byte) high, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(843897544, method);
                            }
                            shift = (Integer) ((Method) method).invoke(null, arguments);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                        if (useBytes) {
                            state.length = bytes.length;
                            char[] decoded = new char[state.length];
                            state.index = 0;
                            // As in the fragment's decode, the loop relies on the reflective step
                            // method to advance state.index.
                            while (state.index < state.length) {
                                int roundStep = decodeStep + 81;
                                decodeCounter = roundStep % 128;
                                int roundParity = roundStep % 2;
                                // The offset is added to the signed byte and the input is read in
                                // reverse; with offset 127, a byte of -1 selects table[126] and a
                                // byte of 5 selects table[132].
                                decoded[state.index] = (char) (table[bytes[state.length - 1 - state.index] + offset] - shift);
                                try {
                                    Object[] arguments = new Object[2];
                                    arguments[1] = state;
                                    arguments[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        int classIndex = 68 - TextUtils.lastIndexOf("", '0', 0, 0);
                                        int classLength = 34 - TextUtils.getOffsetAfter("", 0);
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                                (char) (52708
                                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1))))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, arguments);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                            }
                            result[0] = new String(decoded);
                            return;
                        }
                        // Reached only when useBytes is false: with useChars false the codes array
                        // is decoded here, otherwise the char text is decoded below.
                        int nextIndex = 0;
                        if (!useChars) {
                            state.length = codes.length;
                            char[] decoded = new char[state.length];
                            while (true) {
                                state.index = nextIndex;
                                if (state.index >= state.length) {
                                    break;
                                }
                                int roundStep = decodeCounter + 99;
                                decodeStep = roundStep % 128;
                                if (roundStep % 2 == 0) {
                                    decoded[state.index] = (char) (table[codes[state.length << state.index] / offset] / shift);
                                    nextIndex = state.index % 1;
                                    continue;
                                }
                                decoded[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - shift);
                                nextIndex = state.index + 1;
                            }
                            result[0] = new String(decoded);
                            return;
                        }
                        // Char path: each output char comes from the input read from the end, with
                        // the offset subtracted to pick the table slot and the shift subtracted
                        // from the result.
                        state.length = chars.length;
                        char[] decoded = new char[state.length];
                        state.index = 0;
                        while (true) {
                            if (state.index >= state.length) {
                                result[0] = new String(decoded);
                                return;
                            }
                            decoded[state.index] = (char) (table[chars[state.length - 1 - state.index] - offset] - shift);
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') + 21,
                                            View.MeasureSpec.makeMeasureSpec(0, 0) + 34,
                                            (char) (KeyEvent.normalizeMetaState(0) + 52707)))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                // A failure leaves the loop and then the labelled block, reaching
                                // the unwrap and rethrow below.
                                break;
                            }
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw ManageMobileFragment.sneakyThrow(thrown);
                }
            }

            // A failed delete logs a warning, shows the shared error dialog, then hides the loader
            // so the list comes back.
            @Override
            public void onError(HttpResult result) {
                int remainder = 2 % 2;
                int offset = Color.blue(0) + 127;
                Object[] message = new Object[1];
                decode(null, "", null, offset, message);
                // logTag is the fragment's, since this class declares none of its own.
                ConsoleLogger.logWarning(logTag, ((String) message[0]).intern());
                // Shows the shared error dialog for the response with ErrorType.DEFAULT and
                // ConflictReasonErrorHandler as its handler.
                ErrorDialogs.show(getActivity(), result,
                        ErrorType.DEFAULT, false, new ConflictReasonErrorHandler(), null);
                setLoading(false);
                int step = flowCounter + 99;
                flowStep = step % 128;
                int parity = step % 2;
            }

            // A successful delete shows the deleteMessage alert, hides the loader and fetches the
            // user again so the removed number leaves the list; reloadContacts shows the loader
            // again until its reply arrives.
            @Override
            public void onSuccess() {
                int remainder = 2 % 2;
                int step = flowStep + 99;
                flowCounter = step % 128;
                int parity = step % 2;
                int offset = 127 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] message = new Object[1];
                decode(null, "", null, offset, message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                AlertUtils.showAlert(getActivity(), deleteMessage, AlertUtils.MessageType.SUCCESS, false);
                setLoading(false);
                reloadContacts();
                // clearGroups runs once reloadContacts has returned from issuing its request, not
                // when the reload's reply arrives.
                sessionState.clearGroups();
                int endStep = flowStep + 75;
                flowCounter = endStep % 128;
                if (endStep % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }

            // Builds a reflective method name from the name table.
            private static void buildName(int length, int seed, short start, Object[] result) {
                // This buildName starts from seed * 54 + 67 and adds deltas read from nameTable
                // from position start * 3 + 4 onward. The name has length * 2 + 1 bytes, so a
                // length of 0 yields only the first byte.
                int value = seed * 54 + 67;
                int position = start * 3 + 4;
                byte[] table = nameTable;
                int last = length * 2;
                byte[] name = new byte[last + 1];
                int index;
                // With a null table the first byte is instead start * 3 + 4 plus twice the length.
                if (table == null) {
                    int previous = position;
                    position++;
                    value = previous + last;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    name[index] = (byte) value;
                    int nextIndex = index + 1;
                    if (index == last) {
                        // new String(bytes, 0) is the deprecated hibyte constructor: each char
                        // gets a zero high byte, so each name byte maps to a char from 0 to 255.
                        result[0] = new String(name, 0);
                        return;
                    }
                    byte delta = table[position];
                    position++;
                    value += delta;
                    index = nextIndex;
                }
            }

            // Sets the delta table and the seed that decode turns into buildName's length
            // argument.
            static void initNameTable() {
                nameTable = new byte[]{};
                nameSeed = 2;
            }
        });
        int step = flowStep + 75;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Shows the loader and fetches the user through loadUser: a success stores the user in
     * sessionState and rebuilds the rows, a failure shows an error dialog. A successful delete
     * calls this.
     */
    void reloadContacts() {
        int remainder = 2 % 2;
        setLoading(true);

        loadUser(new ApiClient.EmailCallback() {
            private static byte[] nameTable = null;
            private static int nameSeed = 0;
            private static int decodeCounter;
            private static int decodeStep;
            private static int flowCounter;
            private static int flowStep;
            private static long decodeKey;

            static {
                initNameTable();
                decodeCounter = 0;
                decodeStep = 1;
                flowCounter = 0;
                flowStep = 1;
                // XORed with a fixed constant inside decode; both operands are constant, so every
                // position is masked by the same 64-bit pattern.
                decodeKey = -271034466497383623L;
            }

            // Resolves an encoded string through reflectively loaded helpers.
            private static void decode(String text, int key, Object[] result) {
                // Two passes over the text: the first turns each char into a long through a
                // reflective method given the char and the state, masks it and calls a reflective
                // step; the second narrows each long back to a char. Neither loop increments
                // state.index, so both depend on the step method to advance it.
                try {
                    int remainder = 2 % 2;
                    int step = decodeStep + 17;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    Object charSource;
                    if (text != null) {
                        charSource = text.toCharArray();
                        int charStep = decodeStep + 53;
                        decodeCounter = charStep % 128;
                        int charParity = charStep % 2;
                    } else {
                        charSource = text;
                    }
                    char[] chars = (char[]) charSource;
                    // KeyedDecodeState carries the caller's key, along with the index, into every
                    // reflective call.
                    KeyedDecodeState state = new KeyedDecodeState();
                    state.key = key;
                    int length = chars.length;
                    long[] mixed = new long[length];
                    state.index = 0;
                    Throwable failure;
                    while (true) {
                        if (state.index < chars.length) {
                            int position = state.index;
                            char source = chars[state.index];
                            long longValue;
                            try {
                                Object[] arguments = new Object[3];
                                arguments[2] = state;
                                arguments[1] = state;
                                arguments[0] = (int) source;
                                Object method = ReflectionCache.methodCache.get(-1316029800);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(312 - KeyEvent.getDeadChar(0, 0),
                                            Drawable.resolveOpacity(0, 0) + 34,
                                            (char) (TextUtils.indexOf("", '0', 0, 0) + 27613));
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) (high - 1), name);
                                    method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1316029800, method);
                                }
                                longValue = (Long) ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            // The mask is the same for every position, and only its low 16 bits
                            // matter because the second pass narrows each value to a char.
                            mixed[position] = longValue ^ (decodeKey ^ 0x9c04dede05516d4L);
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                // The step method is cached under one id and shared by both
                                // passes, so whichever pass first needs it loads it.
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    int classIndex = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1854;
                                    int classLength = 35 - KeyEvent.normalizeMetaState(0);
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (27146 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)));
                                    byte low = (byte) 0;
                                    byte high = (byte) (low + 1);
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) -high, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            int loopStep = decodeStep + 67;
                            decodeCounter = loopStep % 128;
                            int loopParity = loopStep % 2;
                            continue;
                        }
                        char[] decoded = new char[length];
                        state.index = 0;
                        int outStep = decodeStep + 103;
                        decodeCounter = outStep % 128;
                        int outParity = outStep % 2;
                        while (true) {
                            if (state.index >= chars.length) {
                                result[0] = new String(decoded);
                                return;
                            }
                            // The double cast keeps the low 32 bits and then the low 16: a value
                            // of 0x100012345 becomes int 0x00012345 and then char 0x2345.
                            decoded[state.index] = (char) (int) mixed[state.index];
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    int classIndex = 1855 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                    int classLength = (ViewConfiguration.getEdgeSlop() >> 16) + 35;
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (27146 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)));
                                    byte low = (byte) 0;
                                    byte high = (byte) (low + 1);
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) -high, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                        }
                        break;
                    }
                    // Failures from either pass are unwrapped and rethrown as in the fragment's
                    // decode.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw ManageMobileFragment.sneakyThrow(thrown);
                }
            }

            // A failed reload logs, shows the shared error dialog and hides the loader.
            @Override
            public void onError(HttpResult result) {
                int remainder = 2 % 2;
                int key = 4126 - TextUtils.indexOf("", '0');
                Object[] message = new Object[1];
                decode("", key, message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                // This failure uses FinishActivityErrorHandler, while the failed delete and verify
                // requests use ConflictReasonErrorHandler.
                ErrorDialogs.show(getActivity(), result, ErrorType.DEFAULT,
                        false, new FinishActivityErrorHandler(), null);
                setLoading(false);
                int step = flowStep + 63;
                flowCounter = step % 128;
                int parity = step % 2;
            }

            @Override
            public void onSuccess(Vuser user) {
                int remainder = 2 % 2;
                int step = flowStep + 71;
                flowCounter = step % 128;
                int parity = step % 2;
                // For any double-tap timeout below 65536 ms the shift yields 0, so the key is
                // 26647.
                int key = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 26647;
                Object[] message = new Object[1];
                decode("", key, message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                // The profile is stored before refreshContactList, which reads the phone
                // instruments from sessionState, so the rebuilt rows come from the fetched user.
                sessionState.loadProfile(user);
                setLoading(false);
                refreshContactList();
                int endStep = flowCounter + 111;
                flowStep = endStep % 128;
                int endParity = endStep % 2;
            }

            // Builds a reflective method name from the name table.
            private static void buildName(int length, int seed, int start, Object[] result) {
                // This name has length * 4 + 1 bytes and starts from 105 - seed * 3; position
                // starts at start + 4 and is advanced before each read, so the first delta comes
                // from start + 5.
                byte[] table = nameTable;
                int last = length * 4;
                int position = start + 4;
                int value = 105 - seed * 3;
                byte[] name = new byte[last + 1];
                int index;
                // A null table folds the last index into the first byte: last + value.
                if (table == null) {
                    index = 0;
                    value = last + value;
                } else {
                    index = 0;
                }
                while (true) {
                    name[index] = (byte) value;
                    position++;
                    if (index == last) {
                        result[0] = new String(name, 0);
                        return;
                    }
                    index++;
                    value += table[position];
                }
            }

            static void initNameTable() {
                nameTable = new byte[]{};
                nameSeed = 209;
            }
        });
        int step = flowStep + 113;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Requests a verification code for the contact by identifier and, on success, passes the
     * contact value and identifier to the listener. Unlike deleteContact it does not show the
     * loader first, although both of its replies call setLoading(false).
     */
    void verifyContact(final Contact contact) {
        int remainder = 2 % 2;
        requestContactCode(contact.getIdentifier(), new ApiClient.VerifyCallback() {
            private static byte[] nameTable = null;
            private static int nameSeed = 0;
            private static int decodeCounter;
            private static int decodeStep;
            private static int flowCounter;
            private static int flowStep;
            // Three keys of different widths, each XORed with one shared 64-bit constant inside
            // decode; the combined mask is identical in every round.
            private static long longKey;
            private static int intKey;
            private static char charKey;

            static {
                initNameTable();
                decodeCounter = 0;
                decodeStep = 1;
                flowCounter = 0;
                flowStep = 1;
                longKey = -4401602456711640011L;
                intKey = -449360843;
                charKey = '\u71c3';
            }

            // Resolves an encoded string through reflectively loaded helpers.
            private static void decode(String keyText, int adjust, String tableText, char seed, String cipherText, Object[] result) {
                // Stream decoder over copied key and table arrays. In each round it reads two
                // indices from the state, updates the state from a key product and a table char,
                // derives a new table char, writes it and the state's value back at the second
                // index, and XORs that key with the cipher char and a fixed mask.
                try {
                    int remainder = 2 % 2;
                    int step = decodeCounter + 79;
                    decodeStep = step % 128;
                    int parity = step % 2;
                    char[] cipher = (char[]) (cipherText != null ? cipherText.toCharArray() : cipherText);
                    Object tableSource;
                    if (tableText != null) {
                        tableSource = tableText.toCharArray();
                        int tableStep = decodeCounter + 123;
                        decodeStep = tableStep % 128;
                        if (tableStep % 2 == 0) {
                            int unusedRemainder = 4 % 2;
                        }
                    } else {
                        tableSource = tableText;
                    }
                    char[] tableChars = (char[]) tableSource;
                    Object keySource;
                    if (keyText != null) {
                        int keyStep = decodeStep + 51;
                        decodeCounter = keyStep % 128;
                        int keyParity = keyStep % 2;
                        keySource = keyText.toCharArray();
                    } else {
                        keySource = keyText;
                    }
                    char[] keyChars = (char[]) keySource;
                    CipherState state = new CipherState();
                    int keyLength = keyChars.length;
                    char[] keys = new char[keyLength];
                    int tableLength = tableChars.length;
                    char[] table = new char[tableLength];
                    System.arraycopy(keyChars, 0, keys, 0, keyLength);
                    System.arraycopy(tableChars, 0, table, 0, tableLength);
                    // The seed is XORed into keys[0] and adjust is added to table[2] before the
                    // first round, so the key text needs at least one char and the table text at
                    // least three. The char += wraps modulo 65536, so an adjust of -1 turns 0 into
                    // 65535.
                    keys[0] ^= seed;
                    table[2] += (char) adjust;
                    int length = cipher.length;
                    char[] decoded = new char[length];
                    state.index = 0;
                    // Unlike the other decoders, this loop advances state.index itself at the end
                    // of each round.
                    while (state.index < length) {
                        int roundStep = decodeCounter + 17;
                        decodeStep = roundStep % 128;
                        int roundParity = roundStep % 2;
                        Throwable failure;
                        round: {
                            int first;
                            int second;
                            try {
                                // Two reflective reads from the state: first picks the table char
                                // fed to the next two calls, and second picks which key and table
                                // slot are rewritten.
                                Object[] arguments = {state};
                                Object method = ReflectionCache.methodCache.get(-134573372);
                                if (method == null) {
                                    int classIndex = 1890 - Color.argb(0, 0, 0, 0);
                                    int classLength = 83 - AndroidCharacter.getMirror('0');
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)
                                            + 632));
                                    byte low = (byte) -1;
                                    byte high = (byte) (low + 1);
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) high, name);
                                    method = type.getMethod((String) name[0], Object.class);
                                    ReflectionCache.methodCache.put(-134573372, method);
                                }
                                first = (Integer) ((Method) method).invoke(null, arguments);
                                Object[] secondArguments = {state};
                                Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                                if (secondMethod == null) {
                                    Class type = (Class) ReflectionCache.loadClass(Color.green(0) + 312,
                                            33 - TextUtils.indexOf("", '0'),
                                            (char) (27660 - AndroidCharacter.getMirror('0')));
                                    byte low = (byte) -1;
                                    byte high = (byte) (low + 1);
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) (high + 2), name);
                                    secondMethod = type.getMethod((String) name[0], Object.class);
                                    ReflectionCache.methodCache.put(1197667147, secondMethod);
                                }
                                second = (Integer) ((Method) secondMethod).invoke(null, secondArguments);
                            } catch (Throwable error) {
                                failure = error;
                                break round;
                            }
                            // Key chars are used cyclically by position modulo 4, so position 5
                            // reads keys[1]. The largest char, 65535, times 32718 is
                            // 2,144,174,130, just below Integer.MAX_VALUE, so the product cannot
                            // overflow.
                            int product = keys[state.index % 4] * 32718;
                            char tableChar = table[first];
                            try {
                                Object[] arguments = new Object[3];
                                arguments[2] = (int) tableChar;
                                arguments[1] = product;
                                arguments[0] = state;
                                Object method = ReflectionCache.methodCache.get(326162110);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1108 - Color.alpha(0),
                                            TextUtils.lastIndexOf("", '0', 0) + 36,
                                            (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 42735));
                                    byte low = (byte) -1;
                                    byte high = (byte) (low + 1);
                                    Object[] name = new Object[1];
                                    buildName(low, high, (byte) (high + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(326162110, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break round;
                            }
                            // second indexes both keys and table, so it must fall inside both
                            // arrays.
                            int secondProduct = keys[second] * 32718;
                            char secondTableChar = table[first];
                            char charValue;
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = (int) secondTableChar;
                                arguments[0] = secondProduct;
                                Object method = ReflectionCache.methodCache.get(115901644);
                                if (method == null) {
                                    int classIndex = 102 - (byte) KeyEvent.getModifierMetaStateMask();
                                    int classLength = TextUtils.indexOf("", '0', 0) + 36;
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                            + 1))).getMethod("", int.class, int.class);
                                    ReflectionCache.methodCache.put(115901644, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break round;
                            }
                            // Writing back to table and keys makes each round depend on every
                            // round before it, so positions cannot be decoded independently.
                            table[second] = charValue;
                            // state.value, as the reflective calls left it, becomes this slot's
                            // key and feeds the output XOR just below.
                            keys[second] = state.value;
                            int position = state.index;
                            char cipherChar = cipher[state.index];
                            // The mask built from longKey, intKey and charKey is the same in every
                            // round; the char cast keeps only the low 16 bits of the result.
                            decoded[position] = (char) (int) (keys[second] ^ cipherChar ^ (longKey ^ 0xc2ea5de2e5374c35L)
                                    ^ (int) (intKey ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (charKey ^ 0xc2ea5de2e5374c35L));
                            state.index++;
                            continue;
                        }
                        // A failed round leaves the round block and rethrows the unwrapped cause,
                        // which ends the decode.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    String text = new String(decoded);
                    int endStep = decodeStep + 45;
                    decodeCounter = endStep % 128;
                    if (endStep % 2 != 0) {
                        int unusedQuotient = 85 / 0;
                        result[0] = text;
                        return;
                    }
                    result[0] = text;
                } catch (Throwable thrown) {
                    throw ManageMobileFragment.sneakyThrow(thrown);
                }
            }

            // A failed code request logs, shows the shared error dialog and hides the loader.
            @Override
            public void onError(HttpResult result) {
                int remainder = 2 % 2;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int adjust = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 2078391400;
                // combineMeasuredStates(0, 0) is 0, so the seed is 35474.
                char seed = (char) (35474 - View.combineMeasuredStates(0, 0));
                Object[] message = new Object[1];
                decode("", adjust, "", seed, "", message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                ErrorDialogs.show(getActivity(), result, ErrorType.DEFAULT, false, new ConflictReasonErrorHandler(), null);
                setLoading(false);
                int step = flowCounter + 77;
                flowStep = step % 128;
                int parity = step % 2;
            }

            @Override
            public void onSuccess() {
                int remainder = 2 % 2;
                int step = flowCounter + 31;
                flowStep = step % 128;
                int parity = step % 2;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Uptime since boot is positive, so the sign term is 1 and adjust is 0, leaving
                // table[2] unchanged.
                int adjust = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1;
                char seed = (char) (33091 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                Object[] message = new Object[1];
                decode("", adjust, "", seed, "", message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                // The raw contact value is passed, not the sanitized or transformed text shown in
                // the row.
                listener.doVerifyUnverifiedPhoneNumber(contact.getContactValue(), contact.getIdentifier());
                setLoading(false);
                int endStep = flowStep + 79;
                flowCounter = endStep % 128;
                if (endStep % 2 != 0) {
                    int unusedQuotient = 20 / 0;
                }
            }

            // Builds a reflective method name from the name table.
            private static void buildName(short start, short seed, short offset, Object[] result) {
                // The name has 1 - seed * 3 bytes, so a seed of 0 gives one byte of offset + 117;
                // each further byte subtracts the next delta, read from start + 5 onward.
                int value = offset + 117;
                byte[] table = nameTable;
                int position = start + 4;
                int span = seed * 3;
                byte[] name = new byte[1 - span];
                int last = 0 - span;
                int index;
                if (table == null) {
                    // With a null table the first byte becomes last minus (offset + 117).
                    value = -value + last;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    name[index] = (byte) value;
                    position++;
                    if (index == last) {
                        result[0] = new String(name, 0);
                        return;
                    }
                    byte delta = table[position];
                    index++;
                    value = -delta + value;
                }
            }

            static void initNameTable() {
                nameTable = new byte[]{};
                nameSeed = 32;
            }
        });
        int step = flowCounter + 13;
        flowStep = step % 128;
        if (step % 2 == 0) {
            int unusedQuotient = 15 / 0;
        }
    }

    /**
     * Binds the host as the listener. When the Context does not implement ManageMobileListener,
     * the cast's ClassCastException is replaced by a new one whose message joins the context's
     * toString, a decoded text and the interface's simple name.
     */
    @Override
    public void onAttach(Context activity) {
        int remainder = 2 % 2;
        int step = flowCounter + 33;
        flowStep = step % 128;
        attach: {
            ClassCastException castFailure;
            if (step % 2 != 0) {
                super.onAttach(activity);
                try {
                    listener = (ManageMobileListener) activity;
                    return;
                } catch (ClassCastException e) {
                    castFailure = e;
                }
            } else {
                super.onAttach(activity);
                try {
                    listener = (ManageMobileListener) activity;
                } catch (ClassCastException e) {
                    castFailure = e;
                    break attach;
                }
                try {
                    try {
                        throw null;
                    } catch (ClassCastException e) {
                        castFailure = e;
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        String contextName = activity.toString();
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the offset is 127.
        int offset = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 127;
        Object[] message = new Object[1];
        decode(null, "", null, offset, message);
        throw new ClassCastException(contextName
                + ((String) message[0]).intern()
                + ManageMobileListener.class.getSimpleName());
    }


    /**
     * Toggles between the loader and the contact list: true hides the list and shows the loader,
     * false does the reverse. Both views must already be bound, as onViewCreated does, before this
     * runs.
     */
    void setLoading(boolean show) {
        int remainder = 2 % 2;
        int listVisibility = View.VISIBLE;
        int loaderVisibility;
        if (show) {
            int step = flowStep + 121;
            flowCounter = step % 128;
            loaderVisibility = step % 2 != 0 ? 1 : View.VISIBLE;
        } else {
            loaderVisibility = View.GONE;
        }
        loader.setVisibility(loaderVisibility);
        // When loading ends the list is made visible; refreshContactList calls this first and then
        // applies its own list-or-prompt choice, so that choice wins.
        phoneNumbersList.setVisibility(show ? View.GONE : listVisibility);
        int endStep = flowCounter + 107;
        flowStep = endStep % 128;
        int endParity = endStep % 2;
    }

    /**
     * Asks the user to agree before a number is verified: shows an ADD_PHONE_NUMBER_PROMPT dialog
     * whose message contains the number and legal links, and only the positive button leads to
     * verifyContact.
     */
    void showAddPhoneDialog(final Contact contact) {
        int remainder = 2 % 2;
        // The number is normalized by TextFormatter.stripAndReplace and then sanitized before it
        // goes into the message; the contact is not modified.
        final String phoneNumber = TextFormatter.stripAndReplace(contact.getContactValue());
        AlertDialog alertDialog = DialogFactory.createDialog(DialogFactory.DialogType.ADD_PHONE_NUMBER_PROMPT, getActivity());
        AnalyticsTracker.trackFlow(EventLabel.ADD_NUMBER_PROMPT.getValue());
        // addDialogMessage serves as the format pattern, with the number as its only argument.
        String message = String.format(addDialogMessage, TextFormatter.sanitize(phoneNumber));

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Agreement is logged before the dialog closes and the code request
                            // starts.
                            AnalyticsTracker.trackAction(R.string.common_bt_i_agree, EventLabel.ADD_NUMBER_PROMPT.getValue());
                            alertDialog.dismiss();
                            verifyContact(contact);
                        }
                    });
                }
            }
        });
        // The dialog must be shown before its message view is looked up, because AlertDialog
        // builds its content on show; findViewById would return null before that.
        alertDialog.show();

        TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
        // LinkMovementMethod lets the TextView route taps on link spans to their handlers instead
        // of treating the text as plain.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A tapped link is compared with two decoded texts: the first match sends TERMS_CONDITIONS
        // to the listener, the second PRIVACY_POLICY, and any other link does nothing.
        HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{messageTextView, message, (HyperlinkTextHelper.OnHyperLinkClickListener) input -> {
            int linkRemainder = 2 % 2;
            int termsOffset = (ViewConfiguration.getTouchSlop() >> 8) + 127;
            Object[] termsKey = new Object[1];
            decode(null, "", null, termsOffset, termsKey);
            // TextUtils.equals is null-safe, so a null link text fails both comparisons without
            // throwing.
            if (!TextUtils.equals(((String) termsKey[0]).intern(), input)) {
                int privacyOffset = MotionEvent.axisFromString("") + 128;
                Object[] privacyKey = new Object[1];
                decode(null, "", null, privacyOffset, privacyKey);
                if (TextUtils.equals(((String) privacyKey[0]).intern(), input)) {
                    int privacyStep = flowCounter + 29;
                    flowStep = privacyStep % 128;
                    int privacyParity = privacyStep % 2;
                    listener.onLinkClickedOnManagePhoneNumberScreen(LegalTab.PRIVACY_POLICY);
                }
                int linkStep = flowCounter + 25;
                flowStep = linkStep % 128;
                int linkParity = linkStep % 2;
                return;
            }
            listener.onLinkClickedOnManagePhoneNumberScreen(LegalTab.TERMS_CONDITIONS);
        }}, 980753437, -980753437, (int) System.currentTimeMillis());
        int step = flowCounter + 73;
        flowStep = step % 128;
        int parity = step % 2;
    }

    /**
     * Sets the table, key and mode flags read by decode; with both flags true, decode takes the
     * byte path.
     */
    static void initDecodeTable() {
        decodeTable = new char[]{};
        decodeKey = 1445548053;
        useChars = true;
        useBytes = true;
    }

    /**
     * Fills the table from which buildName reads its deltas.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 251;
    }

    // Builds a reflective method name from the name table.
    private static void buildName(int start, short seed, byte offset, Object[] result) {
        // The name has 1 - seed * 3 bytes, so the seed 0 passed by decode gives one byte equal to
        // 121 - offset * 54; each further byte adds the next delta from nameTable, read from start
        // + 5 onward.
        int span = seed * 3;
        int value = 121 - offset * 54;
        byte[] table = nameTable;
        int position = start + 4;
        byte[] name = new byte[1 - span];
        int last = 0 - span;
        int index;
        // With a null table the first byte also absorbs last, which is 0 when the seed is 0.
        if (table == null) {
            value = last + value;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            name[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                // The hibyte constructor maps each name byte to a char between 0 and 255.
                result[0] = new String(name, 0);
                return;
            }
            value += table[position];
            index = nextIndex;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged whether or not
        // it is checked; the RuntimeException return type is never produced and only lets callers
        // write throw before the call.
        throw (T) thrown;
    }

    /**
     * The host activity must implement this; onAttach rejects any Context that does not.
     */
    public interface ManageMobileListener {

        /**
         * Called by startAddPhoneFlow after the button event has been registered.
         */
        void addPhoneNumberClicked();

        /**
         * Called after a verification code request succeeds, with the contact's raw value and its
         * identifier.
         */
        void doVerifyUnverifiedPhoneNumber(String phoneNumber, String phoneNumberIdentifier);

        /**
         * Receives TERMS_CONDITIONS or PRIVACY_POLICY when the matching link in the add-number
         * dialog is tapped.
         */
        void onLinkClickedOnManagePhoneNumberScreen(LegalTab index);

        /**
         * Supplies the HTML text with links that showSimProfileUpdate renders in manage-only mode.
         */
        String getSimProfileUpdateText();

        /**
         * Receives the text of a link tapped in that call to action, routed through
         * dispatchSimLink and setContextValue.
         */
        void onSimProfileUpdateLinkClicked(String additionalInfo);
    }
}
