/*
 * A fragment that shows the error for a mobile number and offers two ways on: search another
 * number or enter a card number. newInstance stores the number in the arguments under a key built
 * by decrypt, and onCreate reads it back with the same key. The lifecycle order matters: onAttach
 * binds the host activity as SendMoneyListener, onCreate injects the DialCodeViewModel, and
 * onViewCreated needs both. Button taps only log an analytics event and poke the view model. The
 * view model's LiveData observers then call back into the host activity to hide the error state or
 * open the card-number screen.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.contacts.DialCodeViewModel;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Shows the mobile number error with options to search another number or enter a card number instead.
 */
public final class UseMobileNumberErrorFragment extends ActionFragment {

    /**
     * Bytes that decodeName reads when building the names of reflectively looked-up methods. It is
     * filled by initNameTable from the static initializer, and decrypt reads its length on every
     * method lookup.
     */
    private static byte[] nameTable;
    /**
     * Characters that decrypt maps grid indices into. Each one is first passed through a
     * reflectively loaded method, and only that converted copy is indexed.
     */
    private static char[] alphabet;
    /**
     * Converted by the same reflective method into the grid width used by decrypt, where a cell
     * index is row * key + column.
     */
    private static char cipherKey;

    static {
        // The static initializer completes before any static method of the class runs, so
        // nameTable is set before newInstance can reach decrypt.
        initNameTable();
        alphabet = new char[]{};
        cipherKey = '\uf4eb';
    }

    /**
     * The number travels in the arguments Bundle rather than a constructor parameter, because
     * Android restores fragment arguments when it recreates the fragment.
     */
    public static UseMobileNumberErrorFragment newInstance(String mobileNumber) {
        UseMobileNumberErrorFragment fragment = new UseMobileNumberErrorFragment();
        Bundle bundle = new Bundle();
        // This key must decrypt to exactly the key used in onCreate. If the length or offset
        // differed, getString would find nothing and mobileNumber would stay null.
        bundle.putString(decrypt(Gravity.getAbsoluteGravity(0, 0) + 16, "", (byte) (View.combineMeasuredStates(0, 0) + 110)).intern(), mobileNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled by FeatureComponent in onCreate. Nothing may touch it before that injection call.
     */
    @Inject
    DialCodeViewModel viewModel;
    /**
     * The host activity, bound in onAttach. The progress and error observers forward to it.
     */
    private SendMoneyListener listener;
    private ProgressButton searchAnotherNumberButton;
    private AppCompatTextView useCardNumberButton;
    private AppCompatTextView errorText;
    /**
     * Stays null when the fragment has no arguments, and is then passed to setDialCode as null.
     */
    private String mobileNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SendMoneyListener, otherwise attaching fails.
            listener = (SendMoneyListener) getActivity();
        } catch (ClassCastException cce) {
            String activityName = getActivity().toString();
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // The message is the activity's toString followed by a decrypted suffix. The length
            // argument shifts by the sign of the zoom-controls timeout, and the offset depends on
            // the fading-edge length shifted right by 16.
            throw new ClassCastException(activityName + decrypt(17 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), "", (byte) (4 - (ViewConfiguration.getFadingEdgeLength() >> 16))).intern());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, so viewModel is set before onViewCreated observes it.
        getInjected(FeatureComponent.class).injectUseMobileNumberErrorFragment(this);
        // getArguments is null when the fragment was built without newInstance.
        if (getArguments() != null) {
            mobileNumber = getArguments().getString(decrypt(16 - KeyEvent.getDeadChar(0, 0), "", (byte) (View.resolveSizeAndState(0, 0, 0) + 110)).intern());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_use_mobile_number_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorText = view.findViewById(R.id.txtMobileNumberError);
        searchAnotherNumberButton = view.findViewById(R.id.btSearchAnotherNumber);
        useCardNumberButton = view.findViewById(R.id.btnCardNumberInstead);

        // Neither click navigates directly. Navigation happens only after the view model emits on
        // getProgress or getError.
        searchAnotherNumberButton.setOnClickListener((view1) -> trackSearchAnotherNumber());
        useCardNumberButton.setOnClickListener((view1) -> trackEnterCardNumber());
        // Observers are registered before the number is handed over. The error text is only ever
        // set from the getDialCode observer.
        observeViewModel();
        viewModel.setDialCode(mobileNumber);
    }

    private void observeViewModel() {
        // The lifecycle owner is the fragment, not its view, so these observers stay registered
        // until the fragment itself is destroyed.
        viewModel.getDialCode().observe(this, this::showErrorText);

        // The emitted Boolean is ignored: any emission, true or false, hides the error state, and
        // likewise any error emission opens the card screen.
        viewModel.getProgress().observe(this, aBoolean -> hideErrorState());

        viewModel.getError().observe(this, aBoolean -> openUseCardNumberScreen());
    }

    private void showErrorText(String error) {
        errorText.setText(error);
    }

    /**
     * The tap builds a SEARCH_ANOTHER_NUM analytics event for the P2P send-money screen and flow,
     * then registers it with SessionHolder. The view model's showProgress then leads, through the
     * progress observer, to listener.showErrorState(false).
     */
    public void trackSearchAnotherNumber() {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SEARCH_ANOTHER_NUM)
                .setScreenName(ScreenName.P2P_SEND_MONEY)
                .setFlowName(FlowName.P2P_SEND_MONEY)
                .build();
        SessionHolder.register(new ButtonTapEvent(event));
        viewModel.showProgress();
    }

    public void hideErrorState() {
        listener.showErrorState(false);
    }

    /**
     * Same pattern as trackSearchAnotherNumber, with the ENTER_CARD_NUM label. showError ends,
     * through the error observer, in listener.openUseCardNumberScreen.
     */
    public void trackEnterCardNumber() {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.ENTER_CARD_NUM)
                .setScreenName(ScreenName.P2P_SEND_MONEY)
                .setFlowName(FlowName.P2P_SEND_MONEY)
                .build();
        SessionHolder.register(new ButtonTapEvent(event));
        viewModel.showError();
    }

    public void openUseCardNumberScreen() {
        listener.openUseCardNumberScreen();
    }

    // Decodes an obfuscated string: characters are handled in pairs and mapped through the decoded alphabet
    private static String decrypt(int length, String encrypted, byte offset) {
        char[] input = encrypted != null ? encrypted.toCharArray() : null;
        CipherState state = new CipherState();
        char[] alphabet = UseMobileNumberErrorFragment.alphabet;
        if (alphabet != null) {
            int alphabetLength = alphabet.length;
            char[] decodedAlphabet = new char[alphabetLength];
            for (int i = 0; i < alphabetLength; i++) {
                char encoded = alphabet[i];
                char decoded;
                try {
                    // Looked-up methods are cached in ReflectionCache.methodCache under an int
                    // key, so class loading happens only on a cache miss. The same key is used for
                    // the cipherKey conversion below, which then reuses this entry.
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int classId = 935 - KeyEvent.keyCodeFromString("");
                        int classSize = (ViewConfiguration.getScrollBarSize() >> 8) + 35;
                        float minVolume = AudioTrack.getMinVolume();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId, classSize,
                                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                        method = type.getMethod(decodeName((byte) 0, (byte) 0, (byte) nameTable.length), int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, new Object[]{(int) encoded});
                } catch (Throwable thrown) {
                    // rethrowCause never returns normally. The throw here only satisfies Java's
                    // definite-assignment rule for decoded.
                    throw rethrowCause(thrown);
                }
                decodedAlphabet[i] = decoded;
            }
            // Only the local variable is replaced; the static field keeps its unconverted
            // contents, so each call converts the alphabet again.
            alphabet = decodedAlphabet;
        }
        char key;
        try {
            Object method = ReflectionCache.methodCache.get(-1245877677);
            if (method == null) {
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Class<?> type = (Class<?>) ReflectionCache.loadClass((degrees > 0.0 ? 1
                        : degrees == 0.0 ? 0 : -1) + 935,
                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 34,
                        (char) (TextUtils.indexOf("", '0', 0) + 1));
                method = type.getMethod(decodeName((byte) 0, (byte) 0, (byte) nameTable.length), int.class);
                ReflectionCache.methodCache.put(-1245877677, method);
            }
            key = (Character) ((Method) method).invoke(null, new Object[]{(int) cipherKey});
        } catch (Throwable thrown) {
            throw rethrowCause(thrown);
        }
        char[] output = new char[length];
        int pairedLength;
        // Example: length 5 gives pairedLength 4, and output[4] = input[4] - offset. The loop then
        // covers indices 0 to 3.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            output[pairedLength] = (char) (input[pairedLength] - offset);
        } else {
            pairedLength = length;
        }
        // A length of 0 or 1 leaves no pair, so the loop is skipped.
        if (pairedLength > 1) {
            state.position = 0;
            while (state.position < pairedLength) {
                state.first = input[state.position];
                state.second = input[state.position + 1];
                // An identical pair skips the grid and is only shifted by offset.
                if (state.first == state.second) {
                    output[state.position] = (char) (state.first - offset);
                    output[state.position + 1] = (char) (state.second - offset);
                } else {
                    int column;
                    try {
                        Object method = ReflectionCache.methodCache.get(811414467);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass((byte) KeyEvent.getModifierMetaStateMask()
                                    + 450, TextUtils.indexOf("", '0', 0, 0) + 43,
                                    (char) (Color.rgb(0, 0, 0) + 16798252));
                            method = type.getMethod(decodeName((byte) 0, (byte) 0, (byte) 1), Object.class, Object.class, int.class,
                                    Object.class, Object.class, int.class, Object.class, Object.class,
                                    int.class, Object.class, Object.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(811414467, method);
                        }
                        // The row and column fields read below are not assigned in this method
                        // before use, so they come from the state object passed into this call.
                        // The returned column is compared with secondColumn.
                        column = (Integer) ((Method) method).invoke(null, new Object[]{state, state, (int) key,
                                state, state, (int) key, state, state, (int) key, state, state, (int) key, state});
                    } catch (Throwable thrown) {
                        throw rethrowCause(thrown);
                    }
                    // In this case the first index comes from a further reflective call, and the
                    // second is computed directly from the second cell.
                    if (column == state.secondColumn) {
                        int firstIndex;
                        try {
                            Object method = ReflectionCache.methodCache.get(-2055731456);
                            if (method == null) {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                int classId = 1536
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                                int classSize = -16777181 - Color.rgb(0, 0, 0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(classId, classSize,
                                        (char) (packedPositionForGroup < 0L ? -1
                                        : packedPositionForGroup == 0L ? 0 : 1));
                                method = type.getMethod(decodeName((byte) 0, (byte) 0, (byte) 0), Object.class, Object.class, int.class,
                                        int.class, Object.class, Object.class, int.class, int.class,
                                        Object.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-2055731456, method);
                            }
                            firstIndex = (Integer) ((Method) method).invoke(null, new Object[]{state, state, (int) key,
                                    (int) key, state, state, (int) key, (int) key, state, (int) key, state});
                        } catch (Throwable thrown) {
                            throw rethrowCause(thrown);
                        }
                        // Example: key 5, secondRow 2, secondColumn 3 gives index 2 * 5 + 3 = 13.
                        int secondIndex = state.secondRow * key + state.secondColumn;
                        output[state.position] = alphabet[firstIndex];
                        output[state.position + 1] = alphabet[secondIndex];
                    } else if (state.firstRow == state.secondRow) {
                        state.firstColumn = (state.firstColumn + key - 1) % key;
                        state.secondColumn = (state.secondColumn + key - 1) % key;
                        int firstIndex = state.firstRow * key + state.firstColumn;
                        int secondIndex = state.secondRow * key + state.secondColumn;
                        output[state.position] = alphabet[firstIndex];
                        output[state.position + 1] = alphabet[secondIndex];
                    } else {
                        int firstIndex = state.firstRow * key + state.secondColumn;
                        int secondIndex = state.secondRow * key + state.firstColumn;
                        output[state.position] = alphabet[firstIndex];
                        output[state.position + 1] = alphabet[secondIndex];
                    }
                }
                state.position += 2;
            }
        }
        // The XOR covers every output char, including those shifted by offset only.
        for (int i = 0; i < length; i++) {
            output[i] ^= 0x359a;
        }
        return new String(output);
    }

    static void initNameTable() {
        nameTable = new byte[]{};
    }

    // Rebuilds the name of a reflectively called method from the name table
    private static String decodeName(short lengthSeed, int start, int valueSeed) {
        int value = 111 - valueSeed * 2;
        byte[] table = nameTable;
        int index = 3 - start * 4;
        int length = 1 - lengthSeed * 4;
        byte[] name = new byte[length];
        int position = 0;
        if (table == null) {
            // This adjustment applies only when nameTable has not been initialised.
            value += -length;
        }
        while (true) {
            name[position] = (byte) value;
            if (++position == length) {
                return new String(name, 0);
            }
            index++;
            value += -table[index];
        }
    }

    // Failures of a reflective call surface their underlying cause when there is one
    private static RuntimeException rethrowCause(Throwable thrown) {
        Throwable cause = thrown.getCause();
        if (cause != null) {
            return rethrow(cause);
        }
        return rethrow(thrown);
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is rethrown unchanged
     * without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
