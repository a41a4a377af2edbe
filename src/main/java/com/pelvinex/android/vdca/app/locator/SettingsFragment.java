/*
 * Builds the settings screen for paying in stores, with a sounds switch and a default-card row.
 * Each toggle or tap is reported as an analytics event through SessionHolder, and the switch state
 * is saved with SecureStore.putFlag. On resume, refreshDefaultCard decides whether the controls
 * are usable. It first asks DeviceInfoHelper and the IPayInStore from PayInStoreProvider, then
 * falls back to the session's legacy card values, and shows an alert when the controls are
 * disabled. Log text comes from two static decoders, decodeBlocks and decodeChars. They read the
 * static tables keyCodes, keyChars and encodedBytes, and they call helper methods found by
 * reflection and cached in ReflectionCache.methods. The host Context must implement
 * CardClickListener, which is checked in onAttach, and the static counters stateA, stateB,
 * counterA and counterB are shared by every instance.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cipher.BlockState;
import com.pelvinex.android.vdca.app.cipher.CharState;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Fragment whose views are bound in onViewCreated and refreshed in onResume; the click handlers
 * depend on the host listener stored during onAttach.
 */
public class SettingsFragment extends ActionFragment {

    /**
     * Goes through createInstance, which reads none of its arguments and returns a new
     * SettingsFragment each time; the three int values only fill the signature.
     */
    public static SettingsFragment newInstance() {
        return (SettingsFragment) createInstance(new Object[0], -1759886577, 1759886577,
                (int) System.currentTimeMillis());
    }


    /**
     * View references are assigned in onViewCreated, and setControlsEnabled switches all of them
     * except defaultCardHelper on or off together.
     */
    private SwitchCompat soundSwitch;
    private TextView     soundLabel;
    private TextView     soundHelper;
    private LinearLayout defaultCardLayout;
    private TextView     defaultCardLabel;
    private TextView     defaultCardHelper;
    /**
     * Resolved once in onViewCreated, because getString needs an attached Context;
     * refreshDefaultCard shows it in an alert when the controls end up disabled.
     */
    private String       unavailableMessage;
    /**
     * Assigned from the host Context in onAttach and set back to null in onDetach; the
     * default-card row forwards every click to it.
     */
    private CardClickListener cardClickListener;

    /**
     * Assigned once in the static initializer and passed as the tag to every ConsoleLogger.logLong
     * call in this class.
     */
    private static final String logTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int zero = 2 % 2;
        // Advances the shared counters: stateB becomes (stateA + 115) mod 128, so with stateA at 0
        // it becomes 115; the same pattern of adding a constant and taking mod 128 recurs
        // throughout the class.
        int step = stateA + 115;
        stateB = step % 128;
        int parity = step % 2;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would insert it twice.
        View view = inflater.inflate(R.layout.fragment_settings_payinstore, container, false);
        int exitStep = stateB + 27;
        stateA = exitStep % 128;
        int exitParity = exitStep % 2;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = stateA + 93;
        stateB = step % 128;
        int parity = step % 2;
        // The superclass runs first so that its setup exists before the views below are looked up
        // and before listeners that use them are installed.
        super.onViewCreated(view, savedInstanceState);
        soundSwitch = view.findViewById(R.id.swSounds);
        soundLabel = view.findViewById(R.id.tvSound);
        soundHelper = view.findViewById(R.id.tvSoundHelper);
        defaultCardLayout = view.findViewById(R.id.llDefaultCard);
        defaultCardLabel = view.findViewById(R.id.tvDefaultCard);
        defaultCardHelper = view.findViewById(R.id.tvDefaultCardHelper);
        // Fetched before any listener can fire, because refreshDefaultCard may need it as soon as
        // onResume runs.
        unavailableMessage = getString(R.string.cbp_gsm_settings_unavailable);

        // Runs on every checked-state change, including changes made by setControlsEnabled when it
        // restores the stored value. It reports the new state, logs it, and then persists it.
        soundSwitch.setOnCheckedChangeListener((button, enable) -> {
            int nothing = 2 % 2;
            AnalyticsParams2.Builder params = new AnalyticsParams2.Builder()
                    .setScreen(BaseEvent.ScreenName.CBP_SETTINGS);
            // The analytics button type follows the new switch state, so one listener covers both
            // the on and the off cases.
            if (enable) {
                params.setButton(BaseEvent.ActionType.SOUNDS_TOGGLE_ON);
            } else {
                params.setButton(BaseEvent.ActionType.SOUNDS_TOGGLE_OFF);
                int offStep = stateB + 73;
                stateA = offStep % 128;
                int offParity = offStep % 2;
            }
            // The event is registered before the log line and before the flag is stored, so
            // analytics sees the toggle even if a later step throws.
            SessionHolder.register(new ButtonToggleEvent(params.build()));
            String tag = SettingsFragment.logTag;
            StringBuilder builder = new StringBuilder();
            int[] prefixData = {};
            int prefixLength = 14 - TextUtils.indexOf("", '0', 0);
            Object[] prefix = new Object[1];
            // decodeBlocks writes its text into prefix[0]; passing an empty data array makes it
            // return at once without touching the key table.
            decodeBlocks(prefixData, prefixLength, prefix);
            StringBuilder message = builder.append(((String) prefix[0]).intern());
            Object state;
            if (enable) {
                int onStep = stateA + 47;
                stateB = onStep % 128;
                int onParity = onStep % 2;
                int[] valueData = {};
                Object[] value = new Object[1];
                // With an empty params array, decodeChars returns right after its length check;
                // the mask and reverse flag are then not used.
                decodeChars("", valueData, true, value);
                state = value[0];
            } else {
                int[] valueData = {};
                Object[] value = new Object[1];
                decodeChars("", valueData, true, value);
                state = value[0];
            }
            ConsoleLogger.logLong(tag, message.append(((String) state).intern()).toString());
            // The stored flag is the value setControlsEnabled later reads back through
            // SecureStore.dispatch to restore the switch.
            SecureStore.putFlag(enable);
        });

        // A tap on the card row sends a tap event for the default-card button, logs it, and then
        // forwards the tap to the host through cardClickListener.
        defaultCardLayout.setOnClickListener((clicked) -> {
            int nothing = 2 % 2;
            AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                    .setScreenName(BaseEvent.ScreenName.CBP_SETTINGS)
                    .setButtonLabel(BaseEvent.ActionType.DEFAULT_CARD)
                    .build();
            SessionHolder.register(new ButtonTapEvent(event));
            String tag = SettingsFragment.logTag;
            int[] messageData = {};
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int, so the
            // length passed here is -16777196 + 16777216 = 20.
            int messageLength = -16777196 - Color.rgb(0, 0, 0);
            Object[] message = new Object[1];
            decodeBlocks(messageData, messageLength, message);
            ConsoleLogger.logLong(tag, ((String) message[0]).intern());
            // The listener is the host Context cast in onAttach; the call happens only after the
            // analytics event has been registered.
            cardClickListener.defaultCardClicked();
            int clickStep = stateA + 87;
            stateB = clickStep % 128;
            int clickParity = clickStep % 2;
        });
        int exitStep = stateB + 93;
        stateA = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    // Decrypts an encoded string block by block with the keys from keyCodes.
    private static void decodeBlocks(int[] data, int length, Object[] out) {
        // Empty input yields an empty string before any table, counter or reflection is used, so
        // length is then ignored.
        if (data.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // state carries the two 32-bit halves and the block index, and it is shared with the
            // reflected helpers that receive it as arguments.
            BlockState state = new BlockState();
            char[] block = new char[4];
            // The output holds two chars per input int; each int contributes a high and a low
            // 16-bit char.
            char[] result = new char[data.length * 2];
            int[] keys = SettingsFragment.keyCodes;
            Throwable error;
            // Any failure in the key preparation below stores the Throwable and jumps past the
            // labelled block to the rethrow code at the end.
            failed: {
                if (keys != null) {
                    int step = counterB + 85;
                    counterA = step % 128;
                    int parity = step % 2;
                    int keyCount = keys.length;
                    int[] decodedKeys = new int[keyCount];
                    int pos = 0;
                    while (pos < keyCount) {
                        int loopStep = counterB + 63;
                        counterA = loopStep % 128;
                        if (loopStep % 2 != 0) {
                            int key = keys[pos];
                            int decoded;
                            try {
                                Object[] args = {key};
                                // The method is looked up once, under a fixed integer key in the
                                // shared ReflectionCache.methods map, and every later call reuses
                                // the cached Method.
                                Object method = ReflectionCache.methods.get(1145060368);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(AndroidCharacter.getMirror('0')
                                            + 817, 35 - ExpandableListView.getPackedPositionType(0L),
                                            (char) (ExpandableListView.getPackedPositionChild(0L) + 43572));
                                    byte nameLength = (byte) (encodedOffset - 3);
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    // decodeName builds the method name from encodedBytes; with
                                    // encodedOffset at 3, as set by initEncodedBytes, nameLength
                                    // is 0 and the name is a single byte.
                                    decodeName(nameLength, nameStart, (byte) (nameStart | 0x20), name);
                                    method = target.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(1145060368, method);
                                }
                                // The reflected helper maps one encoded key int to its working
                                // value; it is invoked as a static method, hence the null
                                // receiver.
                                decoded = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            decodedKeys[pos] = decoded;
                            continue;
                        }
                        int key = keys[pos];
                        int decoded;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(865
                                        - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 35,
                                        (char) (43571 - View.resolveSize(0, 0)));
                                byte nameLength = (byte) (encodedOffset - 3);
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) (nameStart | 0x20), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            decoded = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        decodedKeys[pos] = decoded;
                        pos++;
                    }
                    // From here on the decoded copy replaces the static table, and keyCodes itself
                    // is not modified.
                    keys = decodedKeys;
                }
                // roundKeys has as many entries as the key table; the block loop reads indices 0
                // to 17, so decoding non-empty data needs at least 18 keys.
                int keyLength = keys.length;
                int[] roundKeys = new int[keyLength];
                int[] sourceKeys = SettingsFragment.keyCodes;
                if (sourceKeys != null) {
                    int step = counterB + 119;
                    counterA = step % 128;
                    int count;
                    int[] copied;
                    int index;
                    if (step % 2 != 0) {
                        count = sourceKeys.length;
                        copied = new int[count];
                        index = 1;
                    } else {
                        count = sourceKeys.length;
                        copied = new int[count];
                        index = 0;
                    }
                    for (; index < count; index++) {
                        int loopStep = counterB + 101;
                        counterA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        int key = sourceKeys[index];
                        int decoded;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class target = (Class) ReflectionCache.resolveClass((complexToFloat > 0.0F ? 1
                                        : complexToFloat == 0.0F ? 0 : -1) + 865,
                                        (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35,
                                        (char) (43571 - (ViewConfiguration.getPressedStateDuration() >> 16)));
                                byte nameLength = (byte) (encodedOffset - 3);
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) (nameStart | 0x20), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            decoded = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        copied[index] = decoded;
                    }
                    sourceKeys = copied;
                }
                // Copies keyLength values from the freshly decoded sourceKeys, so roundKeys never
                // aliases keyCodes or the arrays built above.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyLength);
                state.index = 0;
                decode: while (true) {
                    if (state.index < data.length) {
                        // Each block uses two consecutive ints split into four 16-bit chars, so
                        // data must have an even length for data[state.index + 1] to exist.
                        block[0] = (char) (data[state.index] >> 16);
                        block[1] = (char) data[state.index];
                        block[2] = (char) (data[state.index + 1] >> 16);
                        block[3] = (char) data[state.index + 1];
                        // The left half is formed from the first int's high and low chars, and the
                        // right half from the second int's.
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // The key order is changed once before the 16 rounds and once after the
                        // block, bracketing every block with the same pair of calls.
                        BlockState.reverseKeys(roundKeys);
                        for (int round = 0; round < 16; round++) {
                            int roundStep = counterB + 71;
                            counterA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            // Each round XORs the left half with that round's key, passes it
                            // through BlockState.mix, and hands the result to the reflected round
                            // function.
                            state.left ^= roundKeys[round];
                            int mixed = BlockState.mix(state.left);
                            int next;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(-416496421);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(KeyEvent.keyCodeFromString("")
                                            + 1535, 35 - View.MeasureSpec.getSize(0),
                                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                                    byte nameLength = (byte) (encodedOffset - 3);
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameStart, (byte) (nameStart | 0x1f), name);
                                    method = target.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methods.put(-416496421, method);
                                }
                                // The reflected function computes the new right half from the
                                // mixed value and the state; the halves then swap places for the
                                // next round.
                                next = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                // A failure here leaves the block loop rather than the method, so
                                // execution continues at the String construction below with
                                // whatever result holds so far.
                                break decode;
                            }
                            state.left = state.right;
                            state.right = next;
                        }
                        // Undoes the final swap of the last round, then XORs in the keys at
                        // indices 16 and 17 as output whitening.
                        int swapped = state.left;
                        state.left = state.right;
                        state.right = swapped;
                        state.right ^= roundKeys[16];
                        state.left ^= roundKeys[17];
                        int left = state.left;
                        int right = state.right;
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        BlockState.reverseKeys(roundKeys);
                        // Writes at state.index * 2, so with the index stepping by 2 per block,
                        // block k fills result[4k] to result[4k + 3].
                        result[state.index * 2] = block[0];
                        result[state.index * 2 + 1] = block[1];
                        result[state.index * 2 + 2] = block[2];
                        result[state.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // This reflected call is the only code that changes state.index inside
                            // the loop, so the loop ends only when this helper advances the index
                            // to data.length.
                            Object method = ReflectionCache.methods.get(-1097717680);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(1925
                                        - TextUtils.getCapsMode("", 0, 0),
                                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 36,
                                        (char) (13116 - View.combineMeasuredStates(0, 0)));
                                byte nameLength = (byte) (encodedOffset - 3);
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) (nameStart | 0x1e), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            error = e;
                            // As with the round failure, this ends the loop and still returns the
                            // partial result instead of rethrowing.
                            break;
                        }
                    }
                    // length trims the decoded chars; it must not exceed data.length * 2, or the
                    // String constructor throws.
                    out[0] = new String(result, 0, length);
                    return;
                }
            }
            // Reflection wraps exceptions thrown by the target in an InvocationTargetException, so
            // the cause is rethrown in preference to the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked Throwables leave this method, which declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // refresh layout when resuming
    @Override public void onResume() {
        int zero = 2 % 2;
        int step = stateB + 95;
        stateA = step % 128;
        int parity = step % 2;
        super.onResume();
        // isFragmentReady comes from ActionFragment; when it returns false, the controls keep the
        // state from their last refresh.
        if (isFragmentReady()) {
            refreshDefaultCard();
        }
        int exitStep = stateA + 83;
        stateB = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    private void refreshDefaultCard() {
        int zero = 2 % 2;
        // Support and store availability are both checked, because a supported device can still
        // have no IPayInStore from the provider.
        boolean supported = DeviceInfoHelper.isSupported();
        boolean enabled = true;

        // The controls stay enabled in two cases. The first is an unsupported device or missing
        // store combined with a non-empty session legacy list; the second is a store that reports
        // at least one provisioned card.
        if (!supported || (IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                (int) System.currentTimeMillis()) == null) {
            // Fallback path: a null or empty collection of legacy card ids disables the controls.
            Collection<String> cardIds = sessionState.getLegacyValues();
            if (cardIds != null && !cardIds.isEmpty()) {
                int step = stateA + 11;
                int state = stateB = step % 128;
                int parity = step % 2;
                int nextStep = state + 105;
                stateA = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                enabled = false;
            }
        } else if (!((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                (int) System.currentTimeMillis())).getAllProvisionedCards().isEmpty()) {
            int step = stateA + 39;
            stateB = step % 128;
            int parity = step % 2;
        } else {
            int step = stateA + 85;
            stateB = step % 128;
            int parity = step % 2;
            enabled = false;
        }

        // Applied before the alert, so the disabled views are already greyed out when the message
        // appears.
        setControlsEnabled(enabled);
        if (!enabled) {
            int step = stateA + 47;
            stateB = step % 128;
            int parity = step % 2;
            // Shown only in the disabled case, using the message cached in onViewCreated and the
            // INFO type.
            AlertUtils.showAlert(getActivity(), unavailableMessage, AlertUtils.MessageType.INFO, false);
            int exitStep = stateA + 55;
            stateB = exitStep % 128;
            if (exitStep % 2 == 0) {
                int trap = 3 / 2;
            }
        }
    }

    private void setControlsEnabled(boolean enabled) {
        int zero = 2 % 2;
        // Nothing is touched until the fragment reports ready, so the bound views are not used
        // before setup.
        if (isFragmentReady()) {
            int step = stateA + 119;
            stateB = step % 128;
            int parity = step % 2;
            // Restores the stored sound flag. setChecked fires the switch listener whenever the
            // value changes, so this can also send a toggle event and write the flag back.
            soundSwitch.setChecked((Boolean) SecureStore.dispatch(new Object[0], -957195320, 957195339,
                    (int) System.currentTimeMillis()));
            soundSwitch.setEnabled(enabled);
            soundLabel.setEnabled(enabled);
            soundHelper.setEnabled(enabled);
            defaultCardLabel.setEnabled(enabled);
            defaultCardLayout.setEnabled(enabled);
            if (enabled) {
                int enabledStep = stateA + 87;
                stateB = enabledStep % 128;
                int enabledParity = enabledStep % 2;
                // The card name is filled in only when enabled, so a disabled screen keeps
                // whatever helper text it had.
                showDefaultCardName();
            }
        }
        int exitStep = stateA + 121;
        stateB = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    private void showDefaultCardName() {
        int zero = 2 % 2;
        // The token comes either from the store's default card or from SecureStore's legacy value,
        // as worked out in getDefaultCardToken.
        String token = getDefaultCardToken();
        String tag = SettingsFragment.logTag;
        int[] tokenData = {};
        int tokenLength = KeyEvent.keyCodeFromString("") + 38;
        Object[] tokenMessage = new Object[1];
        decodeBlocks(tokenData, tokenLength, tokenMessage);
        ConsoleLogger.logLong(tag, ((String) tokenMessage[0]).intern() + token);
        // Without a matching PaymentInstrument in the session, nothing is logged beyond the token
        // line and the helper text is left as is.
        PaymentInstrument instrument = sessionState.getInstrument(token);
        if (instrument != null) {
            int step = stateB + 23;
            stateA = step % 128;
            String suffix;
            resolved: {
                if (step % 2 != 0) {
                    boolean supported = DeviceInfoHelper.isSupported();
                    int trap = 42 / 0;
                    if (!supported) {
                        // Unsupported devices take the suffix from the session's legacy data
                        // instead of asking the store.
                        suffix = sessionState.getLegacy(token);
                        break resolved;
                    }
                } else if (!DeviceInfoHelper.isSupported()) {
                    suffix = sessionState.getLegacy(token);
                    break resolved;
                }
                if ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                        (int) System.currentTimeMillis()) != null) {
                    int storeStep = stateB + 49;
                    stateA = storeStep % 128;
                    int storeParity = storeStep % 2;
                    // With a store present, the suffix is the store's provisioned token for the
                    // default-card token.
                    suffix = ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis())).getProvisionedToken(token);
                } else {
                    suffix = sessionState.getLegacy(token);
                }
            }
            int[] firstData = {};
            Object[] first = new Object[1];
            decodeChars("", firstData, true, first);
            String firstPart = ((String) first[0]).intern();
            int[] secondData = {};
            // Color.red(0) extracts the red byte of 0, which is 0, so the length here is 21.
            int secondLength = Color.red(0) + 21;
            Object[] second = new Object[1];
            decodeBlocks(secondData, secondLength, second);
            ConsoleLogger.logLong(tag, firstPart + suffix + ((String) second[0]).intern()
                    + instrument.getLastFourDigits());
            // The suffix is used only as a gate: the helper text shows the instrument's last four
            // digits, and only when the suffix is non-empty.
            if (!TextUtils.isEmpty(suffix)) {
                defaultCardHelper.setText(instrument.getLastFourDigits());
            }
        }
        int exitStep = stateA + 39;
        stateB = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 18 / 0;
        }
    }

    // Decodes a string from keyChars, using the mask, rotation, reversal and shift given.
    private static void decodeChars(String mask, int[] params, boolean reverse, Object[] out) {
        // An empty params array yields an empty string before the mask or table is read; otherwise
        // params must hold at least four values.
        if (params.length == 0) { out[0] = ""; return; }
        try {
            Object maskValue = mask;
            int zero = 2 % 2;
            if (mask != null) {
                int step = counterA + 113;
                counterB = step % 128;
                int parity = step % 2;
                // The mask string becomes one byte per char through ISO-8859-1; a null mask skips
                // the unmasking stage below.
                maskValue = mask.getBytes("ISO-8859-1");
            }
            byte[] maskBytes = (byte[]) maskValue;
            CharState state = new CharState();
            // The four params are the start offset in keyChars, the char count, the amount
            // subtracted from each char, and the rotation.
            int start = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = SettingsFragment.keyChars;
            Throwable error;
            failed: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    // Every table char is passed through a reflected int-to-char helper into a new
                    // array, leaving keyChars unchanged.
                    for (int pos = 0; pos < tableLength; pos++) {
                        char encoded = table[pos];
                        char decoded;
                        try {
                            Object[] args = {(int) encoded};
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(1820 - KeyEvent.getDeadChar(0, 0),
                                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35,
                                        (char) View.resolveSizeAndState(0, 0, 0));
                                int offset = encodedOffset;
                                byte nameLength = (byte) (offset - 3);
                                Object[] name = new Object[1];
                                decodeName(nameLength, (byte) nameLength, (byte) offset, name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        decodedTable[pos] = decoded;
                    }
                    table = decodedTable;
                }
                char[] chars = new char[count];
                // Takes count chars starting at start from the decoded table, so start + count
                // must not exceed the table length.
                System.arraycopy(table, start, chars, 0, count);
                if (maskBytes != null) {
                    char[] unmasked = new char[count];
                    state.index = 0;
                    char previous = '\0';
                    // maskBytes is read at every position below count, so the mask needs at least
                    // count bytes.
                    while (state.index < count) {
                        int step = counterB + 85;
                        counterA = step % 128;
                        // Which of the two reflected helpers decodes a char depends on the mask
                        // byte at that position, compared with 0 or 1 according to the counter
                        // parity.
                        if (step % 2 != 0 ? maskBytes[state.index] == 0 : maskBytes[state.index] == 1) {
                            int pos = state.index;
                            char current = chars[state.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                // The previously decoded char is passed in with the current one,
                                // so each output char depends on the one before it; the first uses
                                // char 0.
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    int classId = ExpandableListView.getPackedPositionType(0L) + 1386;
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class target = (Class) ReflectionCache.resolveClass(classId,
                                            42 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            (char) (28911 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                                    byte nameLength = (byte) (encodedOffset - 3);
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameStart, (byte) nameStart, name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            unmasked[pos] = decoded;
                        } else {
                            int pos = state.index;
                            char current = chars[state.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(1386
                                            - View.resolveSizeAndState(0, 0, 0), Color.green(0) + 42,
                                            (char) (TextUtils.indexOf("", '0', 0) + 28912));
                                    byte nameLength = (byte) (encodedOffset - 3);
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameStart, (byte) (nameStart + 1), name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            unmasked[pos] = decoded;
                        }
                        // The chain value is taken from the unmasked output, not from the encoded
                        // input.
                        previous = unmasked[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // This reflected helper receives the state after each char; the loop
                            // moves on only through the index it leaves in state.
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(Color.blue(0) + 1317,
                                        34 - (android.os.Process.getThreadPriority(0) + 20 >> 6), (char) Color.red(0));
                                byte nameLength = (byte) (encodedOffset - 3);
                                byte tableSize = (byte) encodedBytes.length;
                                Object[] name = new Object[1];
                                decodeName(nameLength, (byte) nameLength, tableSize, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    chars = unmasked;
                }
                // Rotates left by rotation. For example, with count 5 and rotation 2, "abcde"
                // becomes "cdeab": copy[2..4] goes to the front and copy[0..1] to the end.
                if (rotation > 0) {
                    char[] copy = new char[count];
                    System.arraycopy(chars, 0, copy, 0, count);
                    int split = count - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    int step = counterB + 71;
                    counterA = step % 128;
                    int parity = step % 2;
                    char[] reversed = new char[count];
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= count) {
                            break;
                        }
                        int loopStep = counterA + 115;
                        counterB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            reversed[state.index] = chars[(count << state.index) / 0];
                            next = state.index - 1;
                            continue;
                        }
                        // Mirrors the array, so position i receives the char from count - 1 - i.
                        reversed[state.index] = chars[count - state.index - 1];
                        next = state.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    int step = counterA + 23;
                    counterB = step % 128;
                    int parity = step % 2;
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= count) {
                            break;
                        }
                        int loopStep = counterB + 11;
                        counterA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        // Subtracts params[2], which is the same value as shift, from every char,
                        // with the result wrapping within the 16-bit char range.
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                String decodedString = new String(chars);
                int step = counterB + 49;
                counterA = step % 128;
                int parity = step % 2;
                out[0] = decodedString;
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Picks the default card from the store when the device is supported and a store exists, and
     * from SecureStore's legacy value otherwise.
     */
    private String getDefaultCardToken() {
        int zero = 2 % 2;
        int step = stateA + 35;
        stateB = step % 128;
        cloud: {
            if (step % 2 == 0) {
                boolean supported = DeviceInfoHelper.isSupported();
                int trap = 40 / 0;
                if (!supported) {
                    break cloud;
                }
            } else if (!DeviceInfoHelper.isSupported() || PayInStoreProvider.dispatch(new Object[0], -1665092698,
                    1665092698, (int) System.currentTimeMillis()) == null) {
                break cloud;
            }
            String secureElementDefaultCard = ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698,
                    1665092698, (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();
            // An empty default from the store falls back to the store's provisioned token with a
            // null argument.
            if (secureElementDefaultCard.isEmpty()) {
                return ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                        (int) System.currentTimeMillis())).getProvisionedToken(null);
            }
            int foundStep = stateA + 41;
            stateB = foundStep % 128;
            int foundParity = foundStep % 2;
            return secureElementDefaultCard;
        }
        // On the legacy path, an empty value is logged and read a second time, and whatever comes
        // back, empty or not, is logged and returned.
        String cloudDefaultCard = SecureStore.getLegacyValue();
        if (TextUtils.isEmpty(cloudDefaultCard)) {
            int missingStep = stateB + 47;
            stateA = missingStep % 128;
            int missingParity = missingStep % 2;
            String tag = SettingsFragment.logTag;
            int[] missingData = {};
            // Process ids stay below 2^22, so the shift gives 0 and the length is 24; the same
            // holds for the 42 below.
            int missingLength = (android.os.Process.myPid() >> 22) + 24;
            Object[] missing = new Object[1];
            decodeBlocks(missingData, missingLength, missing);
            ConsoleLogger.logLong(tag, ((String) missing[0]).intern());
            cloudDefaultCard = com.pelvinex.android.vdca.app.cache.SecureStore.getLegacyValue();
        }
        String tag = SettingsFragment.logTag;
        int[] foundData = {};
        int foundLength = (android.os.Process.myPid() >> 22) + 42;
        Object[] found = new Object[1];
        decodeBlocks(foundData, foundLength, found);
        ConsoleLogger.logLong(tag, ((String) found[0]).intern() + cloudDefaultCard);
        return cloudDefaultCard;
    }

    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int step = stateA + 111;
        stateB = step % 128;
        attach: {
            if (step % 2 != 0) {
                super.onAttach(context);
                try {
                    // The cast is the contract check: a host that does not implement
                    // CardClickListener raises ClassCastException here.
                    cardClickListener = (CardClickListener) context;
                    return;
                } catch (ClassCastException e) {
                    // reported below
                }
            } else {
                super.onAttach(context);
                try {
                    cardClickListener = (CardClickListener) context;
                } catch (ClassCastException e) {
                    break attach;
                }
                throw null;
            }
        }
        // The replacement exception's message combines the host's toString, decoded text, and the
        // interface's simple name.
        String description = context.toString();
        int[] messageData = {};
        int messageLength = TextUtils.getOffsetAfter("", 0) + 16;
        Object[] message = new Object[1];
        decodeBlocks(messageData, messageLength, message);
        String text = description + ((String) message[0]).intern() + CardClickListener.class.getSimpleName();
        throw new ClassCastException(text);
    }

    @Override
    public void onDetach() {
        int zero = 2 % 2;
        int step = stateA + 99;
        stateB = step % 128;
        int parity = step % 2;
        super.onDetach();
        // Dropping the reference after detach keeps the fragment from holding the host Context.
        if (cardClickListener != null) {
            int clearStep = stateA + 45;
            stateB = clearStep % 128;
            if (clearStep % 2 == 0) {
                cardClickListener = null;
                int trap = 0 / 0;
            } else {
                cardClickListener = null;
            }
        }
    }

    /**
     * Contract for the host Context: defaultCardClicked is called after the default-card tap has
     * been reported to analytics.
     */
    public interface CardClickListener {
        void defaultCardClicked();
    }

    /**
     * Delta table read by decodeName; each reflected method name is rebuilt from it when that
     * method is first needed.
     */
    private static byte[] encodedBytes;
    /**
     * Used to derive the name arguments for decodeName; its value of 3 makes each derived length
     * seed 0.
     */
    private static int encodedOffset;
    /**
     * Encoded key table for decodeBlocks; each call decodes a fresh copy through reflection.
     */
    private static int[] keyCodes;
    /**
     * Encoded char table for decodeChars; params choose a slice of it after each entry has been
     * decoded.
     */
    private static char[] keyChars;
    // State counters updated throughout the class
    private static int counterA;
    private static int counterB;
    private static int stateA;
    private static int stateB;

    static {
        // The tables must be set before any decode call, and the static initializer runs before
        // any static member is used.
        initEncodedBytes();
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateB = 1;
        initArrays();
        // Assigned after initArrays, so the tag exists before any instance logs through it.
        logTag = "";
        int step = stateA + 85;
        // With stateA at 0, the step is 85, so stateB starts at 85.
        stateB = step % 128;
        if (step % 2 == 0) {
            int trap = 41 / 0;
        }
    }

    /**
     * Every argument is ignored; the only side effect is advancing stateA from stateB.
     */
    public static Object createInstance(Object[] args, int key, int check, int seed) {
        int zero = 2 % 2;
        SettingsFragment fragment = new SettingsFragment();
        int step = stateB + 103;
        stateA = step % 128;
        int parity = step % 2;
        return fragment;
    }

    /**
     * Replaces both key tables; decodeBlocks and decodeChars read them fresh on each call.
     */
    static void initArrays() {
        keyCodes = new int[]{};
        keyChars = new char[]{};
    }

    /**
     * Sets the table and offset that every decodeName call derives its seeds from.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 3;
    }

    // Builds a reflected method name from encodedBytes.
    private static void decodeName(byte lengthSeed, int startSeed, short valueSeed, Object[] out) {
        byte[] table = encodedBytes;
        int index = startSeed * 3 + 4;
        int value = valueSeed + 69;
        int scaled = lengthSeed * 3;
        // With lengthSeed 0, the array has one byte and last is 0, so the loop stores the first
        // value and returns without reading the table.
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int pos;
        if (table == null) {
            int previousIndex = index;
            index++;
            value = previousIndex + last;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            int nextPos = pos + 1;
            if (pos == last) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte b to the char (b & 0xff).
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            index++;
            value += delta;
            pos = nextPos;
        }
    }

    /**
     * The unchecked generic cast is erased at runtime, so the original Throwable is rethrown
     * unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
