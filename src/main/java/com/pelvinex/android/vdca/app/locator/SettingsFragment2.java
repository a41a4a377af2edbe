/*
 * Builds a settings screen whose rows open the user profile, profile deletion and language chooser
 * activities, report a receive-money tap to the hosting activity, and switch biometric sign-in on
 * or off. onViewCreated wires the click and switch listeners and decides each row's visibility
 * from the local store, the session's payment instruments, a SecureStore setting and
 * BiometricManager's status. It also builds a BiometricAuthController whose result callback writes
 * the outcome through SecureStore and then resyncs the switch. The switch's checked state is
 * recomputed in onResume from the device's biometric status and whether SecureStore holds an entry
 * for the login name.
 */
package com.pelvinex.android.vdca.app.locator;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.PaymentInstrumentUtils;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.address.ValueCallback;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.biometric.BiometricAuthController;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.activities.DeleteProfileActivity;
import com.pelvinex.android.vmcp.activities.LanguageChooserActivity;
import com.pelvinex.android.vmcp.activities.UserProfileActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SettingsFragment2 extends ActionFragment {

    /**
     * Byte source that readMethodName reads from; it is filled once by initNameBytes in the static
     * block.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * Character table that decode reads from, starting at its offset argument; decode sets its
     * output to an empty string when this table has no elements.
     */
    private static char[] encodedChars;
    /**
     * Key passed, unchanged, into the per-character mixing call inside decode.
     */
    private static long decodeKey;

    /**
     * Assigned in the static block after both init calls, and used as the log tag in
     * setBiometricEnabled.
     */
    private static final String TAG;

    static {
        // The two tables are set here, before any instance exists, so decode and readMethodName
        // always see them initialised.
        initNameBytes();
        initEncodedChars();
        TAG = "";
    }

    /**
     * Passed to BiometricAuthController as its fourth constructor argument in onViewCreated.
     */
    @Inject
    BiometricPresenter    accountManager;

    /**
     * Passed to BiometricAuthController as its fifth constructor argument.
     */
    @Inject
    AccountManager     analyticsTracker;

    /**
     * languageText is rewritten by updateLanguageLabel; fingerprintSwitch is bound in
     * onViewCreated and re-checked by refreshFingerprintSwitch.
     */
    private TextView      languageText;
    private SwitchCompat  fingerprintSwitch;

    /**
     * Created only when the fragment has an activity that is not finishing; onPause cancels it.
     */
    private BiometricAuthController biometricController;

    /**
     * Format string resolved in onViewCreated and filled with the new switch state in
     * setBiometricEnabled.
     */
    private String fingerprintChangedMessage;

    /**
     * Set in onAttach from the host context; notifyReceiveMoney forwards the tap to it.
     */
    private ReceiveMoneyListener listener;

    /**
     * Contract the hosting context must implement; onAttach throws ClassCastException when it does
     * not.
     */
    public interface ReceiveMoneyListener {
        public void receiveMoneyClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills accountManager and analyticsTracker; this must run before onViewCreated hands them
        // to the controller.
        getInjected(FeatureComponent.class).injectSettingsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView userProfileText = (TextView) view.findViewById(R.id.tvUserProfile);
        TextView deleteProfileText = (TextView) view.findViewById(R.id.tvDeleteProfile);
        RelativeLayout rlFingerprintAuth = (RelativeLayout) view.findViewById(R.id.rlFingerprintAuthSetting);
        fingerprintSwitch = (SwitchCompat) view.findViewById(R.id.swFingerprintAuthSetting);
        View vFingerprintSettingsSeparator = view.findViewById(R.id.vFingerprintAuthSettingSeparator);
        languageText = (TextView) view.findViewById(R.id.tvLanguage);
        RelativeLayout rlCommunicationLanguage = (RelativeLayout) view.findViewById(R.id.rlCommunicationLanguage);
        View vCommunicationLanguageSeparator = view.findViewById(R.id.vCommunicationLanguageSeparator);
        View vDeleteProfileSeparator = view.findViewById(R.id.vDeleteProfileSettingSeparator);
        TextView tvReceiveMoneyText = (TextView) view.findViewById(R.id.tvReceiveMoneySettings);
        View vReceiveMoneySeparator = view.findViewById(R.id.vReceiveMoneySeparator);

        // Resolved here, while the fragment is attached, so setBiometricEnabled can format it
        // without a context lookup.
        fingerprintChangedMessage   = getString(R.string.analytics_settings_use_fingerprint_changed);

        userProfileText.setOnClickListener( (v) -> openUserProfile() );
        deleteProfileText.setOnClickListener( (v) -> openDeleteProfile() );
        rlCommunicationLanguage.setOnClickListener( (v) -> openLanguageChooser() );
        tvReceiveMoneyText.setOnClickListener( (v) -> notifyReceiveMoney() );

        // The listener also fires when code calls setChecked with a different value, so a state
        // change made by refreshFingerprintSwitch also reaches setBiometricEnabled.
        fingerprintSwitch.setOnCheckedChangeListener( (view1, isChecked) -> setBiometricEnabled(isChecked) );

        // The language row shows only when more than one locale is supported and the user flag is
        // clear; for example two locales with the flag false show it, while one locale hides it.
        boolean fingerprintEnabled = readFingerprintFlag();
        rlCommunicationLanguage.setVisibility(fingerprintEnabled ? View.VISIBLE : View.GONE);
        vCommunicationLanguageSeparator.setVisibility(fingerprintEnabled ? View.VISIBLE : View.GONE);

        // The delete-profile row and its separator are hidden whenever the user flag is set.
        boolean userFlagSet = readUserFlag();
        deleteProfileText.setVisibility(userFlagSet ? View.GONE : View.VISIBLE);
        vDeleteProfileSeparator.setVisibility(userFlagSet ? View.GONE : View.VISIBLE);

        // The instruments are copied and the last one is used; this needs at least one instrument,
        // since an empty list makes get(-1) throw IndexOutOfBoundsException.
        List<PaymentInstrument> payments = new ArrayList<>(sessionState.getInstruments());
        PaymentInstrument selectedPayment     = payments.get(payments.size() - 1);
        // The receive-money row shows only when the last instrument needs verification and the
        // RECEIVE_PAYMENT feature is enabled; either condition false hides it.
        boolean requiresNewCard = PaymentInstrumentUtils.requiresVerification(selectedPayment) && FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT);
        tvReceiveMoneyText.setVisibility( requiresNewCard? View.VISIBLE: View.GONE );
        vReceiveMoneySeparator.setVisibility( requiresNewCard? View.VISIBLE: View.GONE );

        // The dispatch result is unboxed as the stored setting that, together with the device
        // status below, gates the biometric row.
        boolean fingerprintAuthenticationSetting = (Boolean) SecureStore.dispatch(new Object[0], -109495918, 109495924,
                (int) System.currentTimeMillis());
        BiometricManager biometricManager = BiometricManager.from(getVMCPContext());
        int canAuthenticate = biometricManager.canAuthenticate();

        // Shown when biometrics are usable now or only lack an enrolment
        boolean fingerprintAuthenticationEnabled = ( fingerprintAuthenticationSetting && (canAuthenticate ==  BiometricManager.BIOMETRIC_SUCCESS || canAuthenticate ==  BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED));
        // For example, with the setting true, BIOMETRIC_ERROR_NONE_ENROLLED shows the row, while
        // BIOMETRIC_ERROR_NO_HARDWARE hides it; with the setting false the row is hidden whatever
        // the status.
        rlFingerprintAuth.setVisibility(fingerprintAuthenticationEnabled ? View.VISIBLE : View.GONE);
        vFingerprintSettingsSeparator.setVisibility(fingerprintAuthenticationEnabled ? View.VISIBLE : View.GONE);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The lambda gets a flow and observes it through AppUtils.INSTANCE.observe, so every
            // BiometricEvent the controller emits runs onValue below.
            biometricController =
                    new BiometricAuthController(getActivity(), getScreenName(), new ResourceHelper(getAppContext()),
                            accountManager, analyticsTracker, flow ->
                            AppUtils.INSTANCE.observe(flow, new ValueCallback<BiometricEvent>() {
                                @Override
                                public void onValue(BiometricEvent result) {
                                    // Stores whether the event was SUCCESS, paired with
                                    // SecureStore.getLanguage(); any event other than SUCCESS
                                    // stores false.
                                    SecureStore.dispatch(new Object[]{SecureStore.getLanguage(),
                                            Boolean.valueOf(result == BiometricEvent.SUCCESS)}, 48744372, -48744360,
                                            (int) System.currentTimeMillis());
                                    // Resyncs the switch with the stored state, so an unsuccessful
                                    // prompt leaves the switch unchecked.
                                    refreshFingerprintSwitch();
                                }
                            })
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so a locale change made while this screen was stopped shows when it
        // returns.
        updateLanguageLabel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, picking up enrolment or SecureStore changes made while another
        // screen was in front.
        refreshFingerprintSwitch();
    }

    @Override
    public void onPause() {
        // The controller is cancelled before super.onPause so its prompt does not outlive the
        // visible screen.
        biometricController.cancel();
        super.onPause();
    }

    /**
     * The switch is checked only when the status is exactly BIOMETRIC_SUCCESS and an entry exists
     * for the login name. This is stricter than the row's visibility test: under
     * BIOMETRIC_ERROR_NONE_ENROLLED the row shows but the switch stays off. Without an activity
     * the method does nothing.
     */
    void refreshFingerprintSwitch() {
        if(getActivity() != null) {
            boolean canAuthenticate = BiometricManager.from(getActivity()).canAuthenticate() ==  BiometricManager.BIOMETRIC_SUCCESS  ;
            fingerprintSwitch.setChecked(canAuthenticate && isFingerprintAllowed());
        }
    }

    private void updateLanguageLabel() {
        // setText is skipped when the label already matches, so a repeated onStart does not reset
        // the text.
        String languageLabel = appSession.getLocalStore().getSelectedLocale().getDisplayLanguage2();
        if(!languageText.getText().toString().equals(languageLabel)) {
            languageText.setText(languageLabel);
        }
    }

    private Boolean readUserFlag() {
        // Boxed value from the local store; callers unbox it in boolean expressions.
        Boolean userFlagStatus = appSession.getLocalStore().isFlagSet();
        return userFlagStatus;
    }

    private Boolean readFingerprintFlag() {
        // Counts the supported locales, not accounts, despite the variable's name.
        boolean hasMultipleAccounts = appSession.getLocalStore().getSupportedLocales().size() > 1;
        Boolean userFlagSet = readUserFlag();
        boolean userFlagStatus = hasMultipleAccounts && !userFlagSet;
        return userFlagStatus;
    }

    private void openUserProfile() {

        // Marks the user session ready before leaving the screen; the other two row handlers that
        // start an activity do the same, while notifyReceiveMoney does not.
        UserSession.getInstance().setReady(true);

        ScreenEvent5 profileEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.USER_PROFILE)
                .setScreen(ScreenName.SETTINGS)
                .setFlow(getFlowName())
                .build();
        // The tap event is registered before the activity starts, so it is recorded even if the
        // new screen fails to open.
        SessionHolder.register(new LinkTapEvent(profileEvent));

        // context is inherited from the base fragment and used as the intent's source.
        Intent userProfileIntent = new Intent(context, UserProfileActivity.class);
        startActivity(userProfileIntent);
    }

    private void openDeleteProfile() {

        UserSession.getInstance().setReady(true);

        ScreenEvent5 deleteProfileEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.DELETE_PROFILE)
                .setScreen(ScreenName.SETTINGS)
                .setFlow(getFlowName())
                .build();
        SessionHolder.register(new LinkTapEvent(deleteProfileEvent));

        Intent deleteProfileIntent = new Intent(context, DeleteProfileActivity.class);
        startActivity(deleteProfileIntent);
    }

    private void openLanguageChooser() {

        UserSession.getInstance().setReady(true);

        ScreenEvent5 languageChooserEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.SET_MESSAGE_LANGUAGE)
                .setScreen(ScreenName.SETTINGS)
                .setFlow(getFlowName())
                .build();
        SessionHolder.register(new LinkTapEvent(languageChooserEvent));

        // This intent targets LanguageChooserActivity despite the variable's name.
        Intent deleteProfileIntent = new Intent(context, LanguageChooserActivity.class);
        startActivity(deleteProfileIntent);
    }

    private void notifyReceiveMoney() {
        // Uses the fixed FlowName.SETTINGS, whereas the other row handlers take the flow from
        // getFlowName().
        ScreenEvent5 receiveMoneyEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.SET_CARD)
                .setScreen(ScreenName.SETTINGS)
                .setFlow(FlowName.SETTINGS)
                .build();
        SessionHolder.register(new LinkTapEvent(receiveMoneyEvent));

        // The host activity handles the actual navigation for receiving money.
        listener.receiveMoneyClicked();
    }

    /**
     * Logs the new value, sends two analytics records, then acts on the store. Turning the switch
     * off writes false for the login name. Turning it on when no SecureStore entry exists hands
     * the controller a true flag through its dispatch. Turning it on when an entry already exists
     * only produces the analytics and log output.
     */
    private void setBiometricEnabled(boolean enabled) {
        String tag = TAG;
        Object[] prefix = new Object[1];
        // Decodes two text pieces from encodedChars that surround the enabled value in the log
        // line.
        decode((char) (android.os.Process.getThreadPriority(0) + 20 >> 6), android.os.Process.myPid() >> 22,
                52 - Color.red(0), prefix);
        String prefixText = ((String) prefix[0]).intern();
        Object[] suffix = new Object[1];
        decode((char) ((byte) KeyEvent.getModifierMetaStateMask() + 60749),
                52 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), Color.green(0) + 1, suffix);
        ConsoleLogger.logLong(tag, prefixText + enabled + ((String) suffix[0]).intern());

        // The formatted message gets the boolean as its argument, so true and false produce two
        // distinct tracked labels.
        AnalyticsTracker.trackScreenWithFlow(ScreenName.SETTINGS.getValue(), String.format(fingerprintChangedMessage, enabled));
        AnalyticsParams2.Builder analyticsParams = new AnalyticsParams2.Builder().setScreen(ScreenName.SETTINGS).setFlow(getFlowName());
        // The toggle event records BIOMETRICS_ON or BIOMETRICS_OFF according to the new state.
        if(enabled) {
            analyticsParams.setButton(ActionType.BIOMETRICS_ON);
        } else {
            analyticsParams.setButton(ActionType.BIOMETRICS_OFF);
        }
        SessionHolder.register(new ButtonToggleEvent(analyticsParams.build()));

        // This write has the same form as the one in the controller callback, but keys it by login
        // name with false.
        if ( !enabled ) {
            SecureStore.dispatch(new Object[]{appSession.getProfile().getLoginName(), Boolean.valueOf(false)}, 48744372, -48744360,
                    (int) System.currentTimeMillis());
        } else if (!isFingerprintAllowed()) {
            BiometricAuthController.dispatch(new Object[]{biometricController, true}, -1463501098, 1463501099,
                    System.identityHashCode(biometricController));
        }
    }

    /**
     * Allowed means SecureStore has an entry under the current login name, whatever that entry
     * holds.
     */
    private boolean isFingerprintAllowed() {
        String userName = appSession.getProfile().getLoginName();
        return SecureStore.hasEntry(userName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast verifies that the host implements ReceiveMoneyListener while the fragment is
        // attached.
        try {
            listener = (ReceiveMoneyListener) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            Object[] message = new Object[1];
            // Decodes a text piece from encodedChars that sits between the context's description
            // and the interface name in the error message.
            decode((char) ((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 45721),
                    52 - TextUtils.indexOf("", '0', 0), View.combineMeasuredStates(0, 0) + 16, message);
            // A new exception with a descriptive message replaces the original, whose own message
            // is dropped.
            throw new ClassCastException(contextName + ((String) message[0]).intern() + ReceiveMoneyListener.class.getSimpleName());
        }
    }

    /**
     * Sets the character table and the mixing key that decode uses; called once from the static
     * block.
     */
    static void initEncodedChars() {
        encodedChars = new char[]{};
        decodeKey = -586053781170076332L;
    }

    /**
     * Sets the byte source read by readMethodName and the nameSeed value; called once from the
     * static block.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 66;
    }

    // Decodes a string stored in encodedChars into out[0]
    private static void decode(char key, int offset, int length, Object[] out) {
        // Precondition: offset + length must not exceed encodedChars.length. Each character is
        // first widened to a long by one cached reflective method, then mixed with its index,
        // decodeKey and key by a second method, and the index is stepped by a third. A second pass
        // narrows the results to chars. Methods are cached in ReflectionCache.methodCache under
        // fixed keys, so each lookup runs only once per process.
        if (encodedChars.length == 0) { out[0] = ""; return; }
        try {
            try {
                IndexHolder holder = new IndexHolder();
                long[] decoded = new long[length];
                holder.index = 0;
                // The loop body never changes holder.index itself; the loop moves on only through
                // the reflective advance call at its end.
                while (holder.index < length) {
                    // The index is captured before the advance call changes holder.index, so the
                    // result is stored in the slot for this character.
                    int position = holder.index;
                    char encoded = encodedChars[offset + holder.index];

                    Object[] charArgs = {(int) encoded};
                    Object charMethod = ReflectionCache.methodCache.get(982565968);
                    if (charMethod == null) {
                        Class charClass = (Class) ReflectionCache.loadClass(695
                                - View.MeasureSpec.makeMeasureSpec(0, 0),
                                33 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (char) (8571 - KeyEvent.normalizeMetaState(0)));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        // With a first argument of 0, readMethodName returns a one-byte name; here
                        // valueSeed is 0, giving byte 107.
                        readMethodName(zero, minusOne, (byte) (minusOne + 1), name);
                        charMethod = charClass.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, charMethod);
                    }
                    long charValue = (Long) ((Method) charMethod).invoke(null, charArgs);

                    long currentIndex = holder.index;
                    long keyValue = decodeKey;
                    Object[] mixArgs = new Object[4];
                    mixArgs[3] = (int) key;
                    mixArgs[2] = keyValue;
                    mixArgs[1] = currentIndex;
                    mixArgs[0] = charValue;
                    Object mixMethod = ReflectionCache.methodCache.get(-1144030592);
                    if (mixMethod == null) {
                        int classId = 413 - MotionEvent.axisFromString("");
                        int classLength = TextUtils.indexOf("", "", 0) + 35;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class mixClass = (Class) ReflectionCache.loadClass(classId, classLength,
                                (char) (32577
                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        // Here valueSeed is -minusOne, that is 1, giving byte 108.
                        readMethodName(zero, minusOne, (byte) -minusOne, name);
                        mixMethod = mixClass.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, mixMethod);
                    }
                    decoded[position] = (Long) ((Method) mixMethod).invoke(null, mixArgs);

                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = holder;
                    advanceArgs[0] = holder;
                    Object advanceMethod = ReflectionCache.methodCache.get(997724515);
                    if (advanceMethod == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class advanceClass = (Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                : packedPositionForGroup == 0L ? 0 : 1) + 1143,
                                36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) (ImageFormat.getBitsPerPixel(0) + 24943));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        // Here valueSeed is minusOne & 6, that is 6, giving byte 113.
                        readMethodName(zero, minusOne, (byte) (minusOne & 6), name);
                        advanceMethod = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, advanceArgs);
                }

                char[] chars = new char[length];
                holder.index = 0;
                while (holder.index < length) {
                    // Each mixed long is narrowed to its low 16 bits to form one char.
                    chars[holder.index] = (char) (int) decoded[holder.index];

                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = holder;
                    advanceArgs[0] = holder;
                    // Normally found in the cache from the first loop; the lookup below runs only
                    // if it is still missing.
                    Object advanceMethod = ReflectionCache.methodCache.get(997724515);
                    if (advanceMethod == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        Class advanceClass = (Class) ReflectionCache.loadClass(1143
                                - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                35 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                (char) (24942 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        readMethodName(zero, minusOne, (byte) (minusOne & 6), name);
                        advanceMethod = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, advanceArgs);
                }
                out[0] = new String(chars);
            } catch (Throwable error) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to surface the real error.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked throwable leave without being declared; writing throw keeps
            // the compiler aware that this path ends.
            throw rethrow(thrown);
        }
    }

    // Builds a reflective method name from nameBytes into out[0]
    private static void readMethodName(short lengthSeed, short indexSeed, short valueSeed, Object[] out) {
        // The result holds 1 - 4 * lengthSeed bytes. With lengthSeed 0 it holds one byte, equal to
        // valueSeed + 107, and the loop returns on its first pass before reading source. Longer
        // names subtract successive source bytes, from index indexSeed + 5 on, from the running
        // value. new String(bytes, 0) maps each byte to a char whose high byte is 0.
        int index = indexSeed + 4;
        int value = valueSeed + 107;
        int scaled = lengthSeed * 4;
        byte[] source = nameBytes;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int position = -1;
        // When source is null, the starting value is lowered by index, which changes only the
        // single-byte case, because longer names would read source.
        if (source == null) {
            position = -1;
            value = -index + value;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            index++;
            if (position == last) {
                out[0] = new String(result, 0);
                return;
            }
            value = -source[index] + value;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast is erased and the
        // original throwable propagates unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
