/*
 * Hosts a three-step in-store payment setup screen. It reads a step-up id and a card value from
 * its arguments, passes them to the injected CardSetupViewModel, and draws the view model's
 * loading, error, step-state, announcement and navigation streams onto the views that bindViews
 * looks up. Clicks on a step container only ask the view model to navigate; the view model answers
 * on its navigation stream, and handleAction turns that into an activity started with request code
 * 1 to 5, whose result goes back to the view model through onActivityResult. The bundle keys,
 * intent actions and extra names this class uses are built at runtime by decryptString or
 * decryptText, which read static tables set by the static initializer and call helper methods
 * found by reflection and cached in ReflectionCache. Loading and payment-state updates pass
 * through selectHandler, which picks submitHandler or processCardDetails from the sum of two
 * integer arguments.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.cardchecklist.ScreenState;
import com.pelvinex.android.vdca.app.paystore.VerificationStatus;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.cardscreens.CardSetupViewModel;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vmcp.activities.DeviceAdminInfoActivity;
import com.pelvinex.android.vmcp.activities.SelectDefaultCardActivity;
import com.pelvinex.android.vmcp.activities.SuccessActivity;
import com.pelvinex.android.vmcp.receivers.DeviceAdminPolicy;
import com.pelvinex.android.vmcp.services.HcePaymentApduService;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class PayInStoreSetupFragment extends ActionFragment {

    /**
     * Factory that stores stepUpId in the fragment's arguments under a key built at runtime by
     * decryptString instead of a string literal. The key is interned before use, so equal keys
     * built elsewhere share one String instance.
     */
    public static PayInStoreSetupFragment newInstance(String stepUpId) {
        PayInStoreSetupFragment fragment = new PayInStoreSetupFragment();

        Bundle args = new Bundle();
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] key = new Object[1];
        // The numeric arguments come from platform calls on fixed inputs, folded to a sign of -1,
        // 0 or 1 or shifted, and then offset; decryptString writes the result into key[0] and does
        // not return it.
        decryptString((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) - 104,
                (byte) (-61 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                583236243 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                (short) (ViewConfiguration.getTouchSlop() >> 8),
                Color.blue(0) - 803280598, key);
        args.putString(((String) key[0]).intern(), stepUpId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Field injection is filled in onCreate by FeatureComponent, so viewModel20 is usable only
     * from onCreate on. Every lifecycle method and click listener below depends on that.
     */
    @Inject
    CardSetupViewModel viewModel20;

    /**
     * Read from the arguments in onViewCreated and passed to StepUpActivity when the view model
     * asks for the card verification step. It stays null if the arguments check fails, but the
     * fragment then finishes its activity.
     */
    private String stepUpId;

    /**
     * Shown or hidden by submitHandler as the view model's loading flag changes.
     */
    private ProgressBar loadingBar;

    // === Task Container
    private Group taskGroup;

    // === Step 1
    private View verifyCardContainer;
    /**
     * Updated only when a setup state reports isVerified; otherwise step 1 keeps its layout
     * defaults.
     */
    private TextView verifyCardText;
    private ImageView verifyCardAction;
    private ImageView verifyCardIcon;
    private TextView step1Label;
    /**
     * Line between steps 1 and 2; its background takes the setup state's summary color.
     */
    private View verifyAndDeviceConnector;

    // === Step 2
    private View secureDeviceContainer;
    /**
     * Step 2 views are refreshed on every setup-state update, with no verified check.
     */
    private TextView secureDeviceText;
    private ImageView secureDeviceAction;
    private ImageView secureDeviceIcon;
    private TextView step2Label;
    /**
     * Line between steps 2 and 3, coloured with the setup state's extra color.
     */
    private View deviceConnectorView;

    // === Step 3
    private View defaultPaymentContainer;
    /**
     * Step 3 icon, action image and text take the action color, icon and text of each setup state.
     */
    private ImageView defaultPaymentAction;
    private ImageView defaultPaymentIcon;
    private TextView defaultPaymentText;
    /**
     * Takes step 2's label text in processCardDetails when step 1 is hidden.
     */
    private TextView step3Label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens after super.onCreate and before any view exists, so onViewCreated can
        // call viewModel20 directly.
        getInjected(FeatureComponent.class).injectPayInStoreSetupFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pay_in_store_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before observeViewModel runs, because the observers write straight
        // into these fields.
        bindViews(view);

        // Setup goes ahead only if arguments exist and a serializable value is present under the
        // first key; in any other case control falls through to finishing the host activity.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Object[] serializableKey = new Object[1];
            decryptString(KeyEvent.normalizeMetaState(0) - 104,
                    (byte) (-62 - Drawable.resolveOpacity(0, 0)),
                    583236291 - AndroidCharacter.getMirror('0'),
                    (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                    TextUtils.indexOf("", "", 0) - 803280598, serializableKey);
            // This lookup only tests for presence; its value is never used.
            if (arguments.getSerializable(((String) serializableKey[0]).intern()) != null) {
                Bundle idArguments = getArguments();
                Object[] idKey = new Object[1];
                decryptString(-105 - TextUtils.indexOf("", '0'),
                        (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 62),
                        TextUtils.indexOf("", "", 0, 0) + 583236243,
                        (short) View.getDefaultSize(0, 0),
                        -803280598 - (ViewConfiguration.getLongPressTimeout() >> 16), idKey);
                // stepUpId must be set before observers fire, because handleAction reads it for
                // the verify-card intent.
                stepUpId = idArguments.getString(((String) idKey[0]).intern());

                Bundle setupArguments = getArguments();
                Object[] setupKey = new Object[1];
                decryptString(TextUtils.indexOf("", '0', 0, 0) - 103,
                        (byte) (-62 - TextUtils.indexOf("", "", 0)),
                        TextUtils.indexOf("", '0') + 583236244,
                        (short) (MotionEvent.axisFromString("") + 1),
                        -803280598 - (android.os.Process.myTid() >> 22), setupKey);
                // A second argument string, read under its own key, selects the card; the flow
                // name from getFlowName goes with it.
                viewModel20.loadCard(setupArguments.getString(((String) setupKey[0]).intern()), getFlowName());
                // Observers are registered before startSetup so that the setup call starts only
                // after every stream is being watched.
                observeViewModel(view);
                viewModel20.startSetup();
                // The return skips the finish below; it is reached only on the successful path.
                return;
            }
        }
        // getActivity can be null if the fragment is detached, so finish is called only when a
        // host exists.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewModel20.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every view the observers and processCardDetails touch, and attaches the three step
     * listeners. The listener fields are set by their initializers when the fragment is
     * constructed, so they are non-null here.
     */
    private void bindViews(View view) {
        loadingBar = view.findViewById(R.id.pbStepUpOptionsLoad);
        taskGroup = view.findViewById(R.id.groupVerifyTask);

        verifyCardContainer = view.findViewById(R.id.verifyCardContainer);
        verifyCardIcon = view.findViewById(R.id.ivVerifyCardIcon);
        step1Label = view.findViewById(R.id.tvStep1);
        verifyCardText = view.findViewById(R.id.tvVerifyCardText);
        verifyCardAction = view.findViewById(R.id.ivVerifyCardAction);
        // A tap anywhere on the step 1 container starts card verification through the view model.
        verifyCardContainer.setOnClickListener(verifyCardClickListener);
        verifyAndDeviceConnector = view.findViewById(R.id.verifyAndDeviceConnector);

        secureDeviceContainer = view.findViewById(R.id.secureDeviceContainer);
        secureDeviceIcon = view.findViewById(R.id.ivSecureDeviceIcon);
        step2Label = view.findViewById(R.id.tvStep2);
        secureDeviceText = view.findViewById(R.id.tvSecureDeviceText);
        secureDeviceAction = view.findViewById(R.id.ivSecureDeviceAction);
        deviceConnectorView = view.findViewById(R.id.deviceAndPaymentConnector);
        secureDeviceContainer.setOnClickListener(secureDeviceClickListener);

        defaultPaymentContainer = view.findViewById(R.id.defaultPaymentContainer);
        defaultPaymentIcon = view.findViewById(R.id.ivDefaultPaymentIcon);
        step3Label = view.findViewById(R.id.tvStep3);
        defaultPaymentText = view.findViewById(R.id.tvDefaultPaymentText);
        defaultPaymentAction = view.findViewById(R.id.ivDefaultPaymentAction);
        defaultPaymentContainer.setOnClickListener(defaultPaymentClickListener);
    }

    /**
     * Subscribes to the view model's LiveData streams with the fragment as lifecycle owner, so
     * callbacks arrive on the main thread only while the fragment is at least started. The view
     * parameter is kept only for accessibility announcements.
     */
    private void observeViewModel(View view) {
        // The two constants sum to 1, so selectHandler sends the fragment and the loading flag to
        // submitHandler.
        viewModel20.getLoading().observe(this, isLoading ->
                selectHandler(new Object[]{this, isLoading}, 890539529, -890539528, System.identityHashCode(this)));
        viewModel20.getError().observe(this, error -> {
            // Any error value, whatever its content, shows the same critical technical-error
            // alert; the last argument passed to showAlert is false.
            AlertUtils.showAlert(getActivity(), getString(R.string.technical_error_message), AlertUtils.MessageType.CRITICAL, false);
        });
        // The two constants sum to 0, so selectHandler sends the fragment and the payment state to
        // processCardDetails.
        viewModel20.getPaymentState().observe(this, cardDetails ->
                selectHandler(new Object[]{this, cardDetails}, -1921351503, 1921351503, System.identityHashCode(this)));
        viewModel20.getSetupState().observe(this, stepStates -> {
            // Step 1's icon, action image, text and connector colour change only for a verified
            // state, so an unverified update leaves step 1 as it was.
            if (stepStates.isVerified()) {
                verifyCardIcon.setColorFilter(stepStates.getTitleColor());
                verifyCardAction.setImageResource(stepStates.getTitleIcon());
                verifyCardText.setText(stepStates.getTitleText());
                verifyAndDeviceConnector.setBackgroundColor(stepStates.getSummaryColor());
            }
            secureDeviceIcon.setColorFilter(stepStates.getSubtitleColor());
            secureDeviceAction.setImageResource(stepStates.getSubtitleIcon());
            secureDeviceText.setText(stepStates.getSubtitleText());
            deviceConnectorView.setBackgroundColor(stepStates.getExtraColor());
            defaultPaymentIcon.setColorFilter(stepStates.getActionColor());
            defaultPaymentAction.setImageResource(stepStates.getActionIcon());
            defaultPaymentText.setText(stepStates.getActionText());
        });
        viewModel20.getMessage().observe(this, announcement -> {
            // Null messages are skipped so that only real text reaches announceForAccessibility.
            if (announcement != null) {
                view.announceForAccessibility(announcement);
            }
        });
        viewModel20.getNavigationEvent().observe(this, setupNavigation -> {
            // A null navigation value is ignored, so clearing the event in the view model does not
            // start anything.
            if (setupNavigation != null) {
                handleAction(setupNavigation);
            }
        });
        // Observed with an empty body; updates on this stream have no effect here.
        viewModel20.getRefreshTrigger().observe(this, update -> {
        });
    }

    /**
     * Maps a ScreenState from the view model to an activity launch. Request codes run from 1 for
     * card verification, 2 for device admin info and 3 for password setup, through 4 for the
     * device admin request and 5 for the default-payment prompt; all results come back through
     * onActivityResult. The two finish states end the host activity and open the next screen. Any
     * other ScreenState value matches no case and does nothing.
     */
    private void handleAction(ScreenState setupNavigation) {
        // Check if fragment/activity is in expected state before handling navigation.
        // If not, we should abort navigation.
        if (!isFragmentReady()) {
            return;
        }

        switch (setupNavigation) {
            case VerifyCard:
                // Go to activity.
                startActivityForResult(StepUpActivity.createIntent(getActivity(), stepUpId), 1);
                break;
            case SecureDevice:
                // Go to device admin activity.
                startActivityForResult(DeviceAdminInfoActivity.createIntent(getActivity()), 2);
                break;
            case SetDefaultPayment:
                // Before the default-payment prompt is shown, a modal analytics event with the
                // default payment label and this screen's name goes on the session bus.
                final AnalyticsEvent3 event = new AnalyticsEvent3.Builder()
                        .setEventLabel(EventLabel.DEFAULT_PAYMENT_APP)
                        .setScreenName(ScreenName.CBP_SETUP_PAY_IN_STORE)
                        .build();

                SessionHolder.register(new ModalLoadEvent(event));
                // The intent's action, its two extra names and the second extra's value all come
                // from decryptText; the first extra holds the component for HcePaymentApduService
                // in this app.
                Intent intent = new Intent();
                Object[] action = new Object[1];
                decryptText(View.resolveSizeAndState(0, 0, 0) + 54, "",
                        (byte) (63 - Drawable.resolveOpacity(0, 0)), action);
                intent.setAction(((String) action[0]).intern());
                Object[] componentKey = new Object[1];
                decryptText(TextUtils.indexOf("", "") + 9, "",
                        (byte) (84 - (ViewConfiguration.getTouchSlop() >> 8)), componentKey);
                String componentExtra = ((String) componentKey[0]).intern();
                // getCanonicalName gives the fully qualified class name, which ComponentName takes
                // as the class part along with this app's package from the activity context.
                intent.putExtra(componentExtra, new ComponentName(getActivity(), HcePaymentApduService.class.getCanonicalName()));
                Object[] extraKey = new Object[1];
                decryptText(Color.argb(0, 0, 0, 0) + 8, "",
                        (byte) (99 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), extraKey);
                String extraName = ((String) extraKey[0]).intern();
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] extraValue = new Object[1];
                decryptText((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 8, "",
                        (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 11), extraValue);
                intent.putExtra(extraName, ((String) extraValue[0]).intern());
                // Request code 5 tells the view model this result is the default-payment answer.
                startActivityForResult(intent, 5);
                break;
            case AndroidSetPassword:
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object[] passwordAction = new Object[1];
                // Builds the action string for the password screen. Each argument depends only on
                // the sign of a platform value or on fixed inputs.
                decryptString((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 105,
                        (byte) (53 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                        583236275 - Color.red(0),
                        (short) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                        Color.green(0) - 803280586, passwordAction);
                // Request code 3 marks the password-setup result.
                startActivityForResult(new Intent(((String) passwordAction[0]).intern()), 3);
                break;
            case RequestDeviceAdmin:
                // Records a screen-load event for the device admin activation screen in the
                // pay-in-store flow before the system request starts.
                final TrackingEvent2 trackingEvent = new TrackingEvent2.EventBuilder()
                        .setScreenName(ScreenName.ACTIVATE_DEVICE_ADMIN)
                        .setFlowName(FlowName.SET_UP_PAY_IN_STORE)
                        .build();
                SessionHolder.register(new ScreenLoadEvent(trackingEvent));
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] adminAction = new Object[1];
                decryptString(-105 - (byte) KeyEvent.getModifierMetaStateMask(),
                        (byte) ((ViewConfiguration.getLongPressTimeout() >> 16) - 10),
                        583236275 - TextUtils.getTrimmedLength(""),
                        (short) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                        View.resolveSizeAndState(0, 0, 0) - 803280551, adminAction);
                // The device admin request carries a message built from a string resource with the
                // app name filled in, and the admin component from DeviceAdminPolicy; both extra
                // names come from the decrypt helpers.
                Intent deviceAdminIntent = new Intent(((String) adminAction[0]).intern());
                Object[] messageKey = new Object[1];
                decryptText(81 - AndroidCharacter.getMirror('0'), "",
                        (byte) (40 - TextUtils.indexOf("", '0', 0, 0)), messageKey);
                deviceAdminIntent.putExtra(((String) messageKey[0]).intern(),
                        String.format(getString(R.string.cbp_alwayson_info_device_admin_msg), getString(R.string.app_name)));
                float pointLength = PointF.length(0.0F, 0.0F);
                Object[] adminComponentKey = new Object[1];
                decryptString(Gravity.getAbsoluteGravity(0, 0) - 104,
                        (byte) (Color.red(0) - 62),
                        583236275 - ExpandableListView.getPackedPositionType(0L),
                        (short) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                        -803280516 - Gravity.getAbsoluteGravity(0, 0), adminComponentKey);
                deviceAdminIntent.putExtra(((String) adminComponentKey[0]).intern(),
                        DeviceAdminPolicy.getInstance(getActivity()).getAdminComponent());
                // Request code 4 marks the device admin result, separate from code 2, the app's
                // own info screen.
                startActivityForResult(deviceAdminIntent, 4);
                break;
            case FinishAndGoToSetDefaultCard:
                // finish only schedules the activity's end, so getActivity still returns the host
                // and the next intent can be built from it.
                getActivity().finish();
                startActivity(SelectDefaultCardActivity.createIntent(getActivity(), true));
                break;
            case FinishAndGoToSuccess:
                getActivity().finish();
                // Opens the success screen with the ready-to-pay text; the last argument passed to
                // createIntent is true.
                startActivity(SuccessActivity.createIntent(getActivity(), getString(R.string.cbp_ready_to_pay_in_store), true));
                break;
        }
    }

    /**
     * Each click listener only forwards to the view model; the navigation itself happens when the
     * view model posts a ScreenState to handleAction.
     */
    private View.OnClickListener verifyCardClickListener = v -> {
        viewModel20.navigateToVerifyCard();
    };

    private View.OnClickListener secureDeviceClickListener = v -> {
        viewModel20.navigateToSecureDevice();
    };

    private View.OnClickListener defaultPaymentClickListener = v -> {
        viewModel20.navigateToDefaultPayment();
    };

    /**
     * Static decode state. initEncState fills the key bytes and seed that decodeKeyString reads
     * for reflective method names, and initDecodeTables fills the seeds and tables that
     * decryptString and decryptText read. Both run once, in the static initializer, before any
     * instance or factory call can use them.
     */
    private static byte[] encKeyBytes = null;
    private static int encSeed = 0;
    private static byte[] encodedBytes;
    private static int mixSeed;
    private static int keySeed;
    private static int offsetSeed;
    private static char fallbackChar;
    private static short[] shortTable;
    private static char[] charTable;

    static {
        // initEncState runs first so that the name-decoding state exists before the tables that
        // the decrypt methods also read.
        initEncState();
        initDecodeTables();
    }

    // Routes to the loading or the verification handler; the mixed expression equals first + second.
    public static Object selectHandler(Object[] arguments, int first, int second, int salt) {
        int notFirst = ~first;
        int firstWithoutSalt = ~(notFirst | salt);
        int notSecond = ~second;
        int notSalt = ~salt;
        return first * 141 + second * -139 + (~(notFirst | second) | firstWithoutSalt) * -280
                + (firstWithoutSalt | ~(notSecond | salt)) * 140
                + (~(first | (notSalt | notSecond)) | (~(second | (notFirst | notSalt)) | ~(notFirst | notSecond | salt))) * 140
                != 1 ? processCardDetails(arguments) : submitHandler(arguments);
    }

    // Decodes an obfuscated string into out[0], resolving its helper methods by reflection.
    private static void decryptString(int lengthKey, byte xorKey, int seedKey, short addKey, int offset, Object[] out) {
        // With no encoded bytes the result is an empty string and no reflective helper is resolved
        // or called.
        if (encodedBytes.length == 0) { out[0] = ""; return; }
        try {
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int seed = keySeed;
            Throwable error;
            decode: {
                int length;
                try {
                    Object[] lengthArgs = new Object[2];
                    lengthArgs[1] = seed;
                    lengthArgs[0] = lengthKey;
                    // The helper is looked up once and reused from the method cache; the same id
                    // is used again below for the index helper, so whichever call comes first
                    // fills the cache for both.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> helperClass = (Class<?>) ReflectionCache.findClass(936
                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 35,
                                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                        byte nameBase = (byte) (encSeed & 0xbe);
                        byte nameStep = (byte) 0;
                        Object[] name = new Object[1];
                        decodeKeyString(nameBase, nameStep, (byte) nameStep, name);
                        method = helperClass.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // The helper, called with lengthKey and keySeed, gives the output length; a
                    // result of -1 selects the fallback branch below.
                    length = (Integer) ((Method) method).invoke(null, lengthArgs);
                } catch (Throwable e) {
                    error = e;
                    break decode;
                }
                int fallback;
                // fallback is 1 or 0 and is added into the start index later, so the fallback path
                // begins reading one slot further on.
                if (length == -1) {
                    fallback = 1;
                } else {
                    fallback = 0;
                }
                if (fallback != 0) {
                    byte[] source = encodedBytes;
                    if (source != null) {
                        int count = source.length;
                        byte[] converted = new byte[count];
                        // Each source byte goes through a reflective single-argument helper; the
                        // converted copy only decides which of the two branches below runs.
                        for (int index = 0; index < count; index++) {
                            byte value = source[index];
                            byte convertedValue;
                            try {
                                Object[] byteArgs = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    int classId = 935 - KeyEvent.keyCodeFromString("");
                                    int classSize = TextUtils.getCapsMode("", 0, 0) + 35;
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    Class<?> helperClass = (Class<?>) ReflectionCache.findClass(classId, classSize,
                                            (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                                    byte nameBase = (byte) 0;
                                    byte nameStep = (byte) nameBase;
                                    Object[] name = new Object[1];
                                    decodeKeyString(nameBase, nameStep, (byte) nameStep, name);
                                    method = helperClass.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                convertedValue = (Byte) ((Method) method).invoke(null, byteArgs);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            converted[index] = convertedValue;
                        }
                        source = converted;
                    }
                    if (source != null) {
                        byte[] bytes = encodedBytes;
                        int mix = mixSeed;
                        int index;
                        try {
                            Object[] indexArgs = new Object[2];
                            indexArgs[1] = mix;
                            indexArgs[0] = offset;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classId = View.getDefaultSize(0, 0) + 935;
                                long nanos = SystemClock.elapsedRealtimeNanos();
                                Class<?> helperClass = (Class<?>) ReflectionCache.findClass(classId,
                                        (nanos < 0L ? -1 : nanos == 0L ? 0 : 1) + 34,
                                        (char) (-1 - android.os.Process.getGidForName("")));
                                byte nameBase = (byte) (encSeed & 0xbe);
                                byte nameStep = (byte) 0;
                                Object[] name = new Object[1];
                                decodeKeyString(nameBase, nameStep, (byte) nameStep, name);
                                method = helperClass.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            // A helper called with offset and mixSeed gives the position in
                            // encodedBytes whose byte, combined with keySeed, becomes the new
                            // length.
                            index = (Integer) ((Method) method).invoke(null, indexArgs);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        // XOR with the long mask and then a narrowing cast keep only the mask's
                        // low eight bits for a byte, or the low sixteen for a short, so the length
                        // stays within that type's signed range.
                        length = (byte) ((byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L)
                                + (int) (keySeed ^ 0xc96f82edaf51df83L));
                    } else {
                        length = (short) ((short) (int) (shortTable[offset + (int) (mixSeed ^ 0xc96f82edaf51df83L)] ^ 0xc96f82edaf51df83L)
                                + (int) (keySeed ^ 0xc96f82edaf51df83L));
                    }
                }
                // A zero or negative length skips decoding, and out[0] gets whatever the builder
                // holds, here an empty string.
                if (length > 0) {
                    // slot.length is the read cursor. It starts at the end of the encoded run,
                    // offset plus length minus 2 plus the mixed seed and the fallback flag, and
                    // the loop below moves it backwards one element at a time.
                    slot.length = offset + length - 2 + (int) (mixSeed ^ 0xc96f82edaf51df83L) + fallback;
                    int key = offsetSeed;
                    Object first;
                    try {
                        Object[] firstArgs = new Object[4];
                        firstArgs[3] = builder;
                        firstArgs[2] = key;
                        firstArgs[1] = seedKey;
                        firstArgs[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            method = ((Class<?>) ReflectionCache.findClass((threadTime < -1L ? -1
                                    : threadTime == -1L ? 0 : 1) + 276,
                                    34 - ImageFormat.getBitsPerPixel(0),
                                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0))))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // This helper takes the slot, seedKey, offsetSeed and the builder; it must
                        // set slot.second to the first character and return the builder, because
                        // the result is cast to StringBuilder and gets that character appended.
                        first = ((Method) method).invoke(null, firstArgs);
                    } catch (Throwable e) {
                        error = e;
                        break decode;
                    }
                    ((StringBuilder) first).append(slot.second);
                    // slot.previous carries the last character, because each later character is
                    // stored as a difference from the one before it.
                    slot.previous = slot.second;
                    byte[] source = encodedBytes;
                    if (source != null) {
                        int count = source.length;
                        byte[] converted = new byte[count];
                        for (int index = 0; index < count; index++) {
                            converted[index] = (byte) (int) (source[index] ^ 0xc96f82edaf51df83L);
                        }
                        source = converted;
                    }
                    // The masked copy only decides the branch: with bytes present the loop reads
                    // encodedBytes, and otherwise it reads shortTable, applying the mask to each
                    // element on read.
                    int useBytes = source != null ? 1 : 0;
                    slot.position = 1;
                    // Characters 1 to length - 1 are decoded here. Each one is the previous
                    // character plus ((element + addKey) ^ xorKey), kept as a char, so the output
                    // has exactly length characters.
                    while (slot.position < length) {
                        if (useBytes != 0) {
                            byte value = (byte) (int) (encodedBytes[slot.length--] ^ 0xc96f82edaf51df83L);
                            slot.second = (char) (slot.previous + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                            slot.second = (char) (slot.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(slot.second);
                        slot.previous = slot.second;
                        slot.position++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Reflective calls wrap the helper's exception in InvocationTargetException, so the
            // cause, when there is one, is thrown in place of the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable th) {
            // rethrowUnchecked lets checked exceptions leave this method without a throws clause;
            // the throw keyword only tells the compiler this path ends here.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Handles a payment-state update: a non-null, unverified status hides step 1 and the task
     * group, then shifts the labels up so step 2 reads as step 1 and step 3 reads as step 2. A
     * null or verified status changes nothing.
     */
    private static Object processCardDetails(Object[] arguments) {
        PayInStoreSetupFragment self = (PayInStoreSetupFragment) arguments[0];

        VerificationStatus status = (VerificationStatus) arguments[1];
        if (status != null && !status.isVerified()) {
            self.taskGroup.setVisibility(View.GONE);
            self.step1Label.setVisibility(View.GONE);
            // Step 3 must copy step 2's text before step 2 is overwritten with step 1's, or both
            // would end up with step 1's text.
            self.step3Label.setText(self.step2Label.getText());
            self.step2Label.setText(self.step1Label.getText());
        }
        return null;
    }

    /**
     * Maps the loading flag to a visibility value: true leaves 0 (View.VISIBLE), false gives 8
     * (View.GONE), and the value is applied to the progress bar.
     */
    private static Object submitHandler(Object[] arguments) {
        int result = 0;
        PayInStoreSetupFragment self = (PayInStoreSetupFragment) arguments[0];

        Boolean isLoad = (Boolean) arguments[1];
        ProgressBar bar = self.loadingBar;
        if (!isLoad) {
            result = 8;
        }
        bar.setVisibility(result);
        return null;
    }

    // Decodes a pair-substituted string over the character grid into out[0].
    private static void decryptText(int length, String text, byte shift, Object[] out) {
        try {
            char[] chars = text != null ? text.toCharArray() : null;
            CipherState state = new CipherState();
            char[] table = charTable;
            Throwable error;
            decode: {
                if (table != null) {
                    int count = table.length;
                    char[] converted = new char[count];
                    // Each grid character is converted by the cached reflective helper before use;
                    // the converted copy replaces the table for this call only and leaves
                    // charTable unchanged.
                    for (int index = 0; index < count; index++) {
                        char value = table[index];
                        char convertedValue;
                        try {
                            Object[] charArgs = {(int) value};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class<?> helperClass = (Class<?>) ReflectionCache.findClass(935
                                        - View.resolveSizeAndState(0, 0, 0),
                                        35 - (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) TextUtils.indexOf("", ""));
                                byte nameBase = (byte) (encSeed & 0xab);
                                byte nameStep = (byte) 0;
                                Object[] name = new Object[1];
                                decodeKeyString(nameBase, nameStep, (byte) nameStep, name);
                                method = helperClass.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            convertedValue = (Character) ((Method) method).invoke(null, charArgs);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        converted[index] = convertedValue;
                    }
                    table = converted;
                }
                char sizeValue = fallbackChar;
                char gridWidth;
                try {
                    Object[] charArgs = {(int) sizeValue};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class<?> helperClass = (Class<?>) ReflectionCache.findClass(935 - Drawable.resolveOpacity(0, 0),
                                34 - android.os.Process.getGidForName(""),
                                (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                        byte nameBase = (byte) (encSeed & 0xab);
                        byte nameStep = (byte) 0;
                        Object[] name = new Object[1];
                        decodeKeyString(nameBase, nameStep, (byte) nameStep, name);
                        method = helperClass.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    // The grid width is one char from the same helper; it is the modulus for
                    // column wrapping and the row stride in index math.
                    gridWidth = (Character) ((Method) method).invoke(null, charArgs);
                } catch (Throwable e) {
                    error = e;
                    break decode;
                }
                char[] result = new char[length];
                int pairEnd;
                // For an odd length the last character has no partner, so it is only shifted down
                // by shift and pairing stops one short. For example, length 5 pairs indexes 0-1
                // and 2-3, and index 4 is shifted.
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    result[pairEnd] = (char) (chars[pairEnd] - shift);
                } else {
                    pairEnd = length;
                }
                if (pairEnd > 1) {
                    state.index = 0;
                    while (state.index < pairEnd) {
                        state.firstChar = chars[state.index];
                        state.secondChar = chars[state.index + 1];
                        // Two identical characters in a pair are each just shifted down by shift,
                        // with no grid lookup.
                        if (state.firstChar == state.secondChar) {
                            result[state.index] = (char) (state.firstChar - shift);
                            result[state.index + 1] = (char) (state.secondChar - shift);
                        } else {
                            int column;
                            try {
                                Object[] locateArgs = new Object[13];
                                locateArgs[12] = state;
                                locateArgs[11] = (int) gridWidth;
                                locateArgs[10] = state;
                                locateArgs[9] = state;
                                locateArgs[8] = (int) gridWidth;
                                locateArgs[7] = state;
                                locateArgs[6] = state;
                                locateArgs[5] = (int) gridWidth;
                                locateArgs[4] = state;
                                locateArgs[3] = state;
                                locateArgs[2] = (int) gridWidth;
                                locateArgs[1] = state;
                                locateArgs[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class<?> helperClass = (Class<?>) ReflectionCache.findClass(449
                                            - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            android.os.Process.getGidForName("") + 43,
                                            (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 21036));
                                    byte nameStep = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeKeyString((byte) 41, nameStep, (byte) nameStep, name);
                                    method = helperClass.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                // The locate helper fills the row and column fields of the state
                                // for both characters and returns a column, which is compared with
                                // the second character's column to choose the case.
                                column = (Integer) ((Method) method).invoke(null, locateArgs);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            // Same column: a second helper gives the first character's grid index,
                            // and the second character is read from its own row and column.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] indexArgs = new Object[11];
                                    indexArgs[10] = state;
                                    indexArgs[9] = (int) gridWidth;
                                    indexArgs[8] = state;
                                    indexArgs[7] = (int) gridWidth;
                                    indexArgs[6] = (int) gridWidth;
                                    indexArgs[5] = state;
                                    indexArgs[4] = state;
                                    indexArgs[3] = (int) gridWidth;
                                    indexArgs[2] = (int) gridWidth;
                                    indexArgs[1] = state;
                                    indexArgs[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classId = TextUtils.indexOf("", '0', 0, 0) + 1536;
                                        int classSize = 35 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                        long threadTime = SystemClock.currentThreadTimeMillis();
                                        Class<?> helperClass = (Class<?>) ReflectionCache.findClass(classId, classSize,
                                                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1));
                                        byte nameStep = (byte) 0;
                                        Object[] name = new Object[1];
                                        decodeKeyString((byte) 43, nameStep, (byte) nameStep, name);
                                        method = helperClass.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, indexArgs);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                for (int index = 0; index < length; index++) {
                    // Each output character, paired or not, is XORed with the same 16-bit constant
                    // as the last step.
                    result[index] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Sets the seeds and tables read by decryptString and decryptText; it runs from the static
     * initializer after initEncState.
     */
    static void initDecodeTables() {
        mixSeed = -2135897771;
        keySeed = -1353588764;
        offsetSeed = 1919769133;
        encodedBytes = new byte[]{};
        charTable = new char[]{};
        fallbackChar = '\uf4e8';
    }

    // Builds a reflective method name from the key bytes into out[0].
    private static void decodeKeyString(short base, byte step, int length, Object[] out) {
        int value = base + 68;
        int lastIndex = length * 4;
        int keyIndex = 3 - step * 3;
        byte[] key = encKeyBytes;
        byte[] result = new byte[lastIndex + 1];
        int position = -1;
        if (key == null) {
            value = lastIndex + keyIndex;
            position = -1;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == lastIndex) {
                out[0] = new String(result, 0);
                return;
            }
            keyIndex++;
            value += key[keyIndex];
        }
    }

    /**
     * Sets the key bytes and the seed whose masked bits decodeKeyString takes as the name base.
     */
    static void initEncState() {
        encKeyBytes = new byte[]{};
        encSeed = 119;
    }

    /**
     * Generic type inference lets a checked Throwable be thrown as if unchecked; the declared
     * RuntimeException return type exists only so callers can write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
