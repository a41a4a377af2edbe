/*
 * Hosts the send-money screen. It reads the selected card's GUID from the launching intent,
 * injects two view models, registers LiveData observers and then asks the send-money view model to
 * load the options that build a ViewPager of a mobile-number fragment and a card-number fragment.
 * After that, most control runs from view-model LiveData into private handlers, which update the
 * current pager fragment, open the contact list, or replace this screen with a success or failure
 * screen. Fragment callbacks and page changes feed back into the view model and post
 * ButtonTapEvent analytics through SessionHolder. The intent-extra key and the input-method
 * service name come from decodeString, a character cipher whose steps are static methods looked up
 * reflectively and cached in ReflectionRegistry.methodCache.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.vdca.app.address.PermissionHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.contacts.SendMoneyTypeViewModel;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel;
import com.pelvinex.android.vdca.app.reflect.ReflectionRegistry;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.base.RequestPermissionViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.UnsuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist.ContactListActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mvisa.sdk.MVisaSDKImpl;
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class SendMoneyActivity extends VdcaActivity implements ViewPager.OnPageChangeListener, SendMoneyListener {

    private static final int SEND_MONEY_USE_CARD_FRAGMENT_INDEX = 0;
    /**
     * Byte table that decodeMethodName reads only when it builds a name longer than one byte.
     * Every call here passes lengthSeed 0, so the loop ends before any entry is read.
     */
    private static final byte[] METHOD_NAME_DATA = new byte[]{};
    /**
     * These three constants, each XORed with the same fixed long, are folded into every character
     * that decodeString produces.
     */
    private static final long DECODE_KEY_LONG = -4401602456711640011L;
    private static final int DECODE_KEY_INT = 1270960799;
    private static final char DECODE_KEY_CHAR = '\u4c35';
    ViewPager vpSendMoney;
    String sendMoneyTitle;
    /**
     * Filled by getActivityComponent().inject(this) in onCreate and null before that, so nothing
     * may dereference either injected view model earlier.
     */
    @Inject
    SendMoneyTypeViewModel sendMoneyViewModel;
    @Inject
    RequestPermissionViewModel requestPermissionViewModel;
    /**
     * Built only when the options LiveData emits. The handlers that read the current page through
     * it assume that emission has already happened.
     */
    private SendMoneyPagerAdapter adapterViewPager;
    /**
     * Read from the launching intent in onCreate, then handed to the view model's initialize and
     * to the contact-list intent.
     */
    private String selectedPanGuid;
    /**
     * The same permission type is used for every request, rationale dialog, settings dialog and
     * result check on this screen.
     */
    PermissionHelper.PermissionType contactPermission = PermissionHelper.PermissionType.PERSON_TO_PERSON;
    /**
     * Static, so each createIntent call replaces the drawable seen by every instance, including a
     * screen that is already open.
     */
    private static Drawable cardArtDrawable;
    /**
     * Written by showErrorState(boolean) and read later by showErrorUiFragment when the view model
     * emits the mobile fragment.
     */
    private boolean showErrorState = false;
    /**
     * Stored just before the error flag is raised, so the fragment receives the number together
     * with the flag.
     */
    private String formattedPhoneNumber;

    /**
     * The drawable goes into a static field instead of the intent. The GUID is stored under a key
     * produced by decodeString, whose offset and mask come from platform calls. That key must
     * match the one onCreate decodes, or getStringExtra returns null.
     */
    public static Intent createIntent(Context context, String panGuid, Drawable cardDrawable) {
        cardArtDrawable = cardDrawable;
        Intent intent = new Intent(context, SendMoneyActivity.class);
        int offset = TextUtils.indexOf("", "", 0, 0);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        char mask = (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
        Object[] extraKey = new Object[1];
        decodeString("", offset, "\0\0\0\0", mask, "", extraKey);
        intent.putExtra(((String) extraKey[0]).intern(), panGuid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, otherwise vpSendMoney would be null.
        setContentView(R.layout.activity_send_money);
        Intent intent = getIntent();
        float minVolume = AudioTrack.getMinVolume();
        // The sign of the minimum volume and the shifted pressed-state duration become the offset
        // and mask for the same decodeString call that createIntent makes.
        int offset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
        char mask = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] extraKey = new Object[1];
        decodeString("", offset, "\0\0\0\0", mask, "", extraKey);
        // This is null when the intent lacks the extra, and it is passed on to the view model
        // without a check.
        selectedPanGuid = intent.getStringExtra(((String) extraKey[0]).intern());
        sendMoneyTitle = getString(R.string.send_money_title);
        vpSendMoney = findViewById(R.id.vpSendMoney);
        // Injection must come before initializeObservers, because that method dereferences both
        // injected view models.
        getActivityComponent().inject(this);
        configureToolbarWithBackButton(sendMoneyTitle);
        initializeObservers();
        // Observers are registered first so the options this call produces reach
        // initializePagerView.
        sendMoneyViewModel.loadOptions();
    }

    // Decodes an obfuscated string into out[0]; the cipher steps are looked up reflectively and cached.
    private static void decodeString(String seed, int offset, String table, char mask, String encoded, Object[] out) {
        // An empty encoded string gives an empty result without touching seed or table, so the
        // index requirements below apply only to non-empty input.
        if (encoded.isEmpty()) { out[0] = ""; return; }
        try {
            // A null seed or table turns into a null array and fails at the length reads below.
            // The outer catch then rethrows that failure.
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            char[] tableChars = table != null ? table.toCharArray() : null;
            char[] seedChars = seed != null ? seed.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            int seedLength = seedChars.length;
            // key and box are mutable copies that every iteration rewrites. The seed needs at
            // least four chars because key is indexed by index % 4, and the table needs at least
            // three because box[2] is adjusted.
            char[] key = new char[seedLength];
            int tableLength = tableChars.length;
            char[] box = new char[tableLength];
            System.arraycopy(seedChars, 0, key, 0, seedLength);
            System.arraycopy(tableChars, 0, box, 0, tableLength);
            // mask and offset perturb the first key char and the third box char, so the same seed
            // and table give different output for different mask or offset values.
            key[0] ^= mask;
            box[2] += (char) offset;
            int length = encodedChars.length;
            char[] decoded = new char[length];
            // state.index is both the loop counter and part of the object passed to every
            // reflective step. The key update at the end of each iteration reads state.result,
            // which those steps fill.
            state.index = 0;
            while (state.index < length) {
                int firstIndex;
                int secondIndex;
                try {
                    Object[] args = {state};
                    // Each step is resolved once per fixed cache id. On a miss, the class is
                    // loaded from ReflectionRegistry with arguments derived from platform calls,
                    // the method name is built by decodeMethodName, and the Method is cached for
                    // every later character.
                    Object method = ReflectionRegistry.methodCache.get(-134573372);
                    if (method == null) {
                        int classId = 1890 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        int classLength = 34 - ImageFormat.getBitsPerPixel(0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class type = (Class) ReflectionRegistry.loadClass(classId, classLength,
                                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 632));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, zero, name);
                        method = type.getMethod((String) name[0], Object.class);
                        ReflectionRegistry.methodCache.put(-134573372, method);
                    }
                    // invoke with a null target means the step is static. Its result is unboxed as
                    // the index into box.
                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                    Object[] nextArgs = {state};
                    Object nextMethod = ReflectionRegistry.methodCache.get(1197667147);
                    if (nextMethod == null) {
                        int classId = 311 - TextUtils.indexOf("", '0', 0, 0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        Class type = (Class) ReflectionRegistry.loadClass(classId,
                                35 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                (char) (27612 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, (byte) (zero + 2), name);
                        nextMethod = type.getMethod((String) name[0], Object.class);
                        ReflectionRegistry.methodCache.put(1197667147, nextMethod);
                    }
                    // The second index chooses the key and box entries that are overwritten at the
                    // end of this iteration.
                    secondIndex = (Integer) ((Method) nextMethod).invoke(null, nextArgs);
                } catch (Throwable thrown) {
                    // Reflection wraps a thrown exception in InvocationTargetException, so
                    // rethrowing getCause surfaces the step's own exception. A throwable without a
                    // cause is rethrown unchanged.
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                // The key char times 32718, together with box[firstIndex], is passed to the third
                // step. That step returns nothing and acts only through state.
                int keyValue = key[state.index % 4] * 32718;
                char boxValue = box[firstIndex];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) boxValue;
                    args[1] = keyValue;
                    args[0] = state;
                    Object method = ReflectionRegistry.methodCache.get(326162110);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        Class type = (Class) ReflectionRegistry.loadClass((minVolume > 0.0F ? 1
                                : minVolume == 0.0F ? 0 : -1) + 1108, 35 - TextUtils.indexOf("", "", 0, 0),
                                (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 42735));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, (byte) (zero + 1), name);
                        // The (Object, int, int) signature must match exactly. Otherwise getMethod
                        // throws NoSuchMethodException, which the outer catch rethrows.
                        method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(326162110, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                int mixedKey = key[secondIndex] * 32718;
                char swapValue = box[firstIndex];
                char nextChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) swapValue;
                    args[0] = mixedKey;
                    Object method = ReflectionRegistry.methodCache.get(115901644);
                    if (method == null) {
                        int classId = View.getDefaultSize(0, 0) + 103;
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        // The fourth step takes two ints and returns the Character that is stored
                        // back into box.
                        method = ((Class) ReflectionRegistry.loadClass(classId,
                                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 36,
                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                .getMethod("", int.class, int.class);
                        ReflectionRegistry.methodCache.put(115901644, method);
                    }
                    nextChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                // Overwriting box and key at secondIndex means later iterations that land on the
                // same index see the updated values.
                box[secondIndex] = nextChar;
                key[secondIndex] = state.result;
                int position = state.index;
                char encodedChar = encodedChars[state.index];
                // Each output char is key[secondIndex] XOR the encoded char XOR the three
                // constants. Only the low 16 bits survive the cast to char.
                decoded[position] = (char) (int) (key[secondIndex] ^ encodedChar ^ (DECODE_KEY_LONG ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (DECODE_KEY_INT ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (DECODE_KEY_CHAR ^ 0xc2ea5de2e5374c35L));
                state.index++;
            }
            // out[0] is assigned only after every character succeeds. On any throw it keeps its
            // old value and the exception propagates.
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            // rethrow passes checked exceptions from reflection through unwrapped, so the caller
            // sees the original type.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initializeObservers() {
        // The view model receives the card GUID, the SDK instance and a config builder bound to
        // this activity before any observer is attached.
        sendMoneyViewModel.initialize(selectedPanGuid, MVisaSDKImpl.getInstance(SendMoneyActivity.this),
                new MVisaConfig.Builder(SendMoneyActivity.this));
        // Every observer is tied to this activity's lifecycle, so handlers run only while the
        // screen is active.
        sendMoneyViewModel.getOptions().observe(this, this::initializePagerView);
        sendMoneyViewModel.getSelectedValue().observe(this, this::showErrorState);
        // Any card-selected emission simply closes this screen.
        sendMoneyViewModel.getCardSelected().observe(this, item -> finish());
        requestPermissionViewModel.getPermissionResult().observe(this, this::handlePermission);
        sendMoneyViewModel.getFragmentLiveData().observe(this, this::showErrorUiFragment);
        sendMoneyViewModel.isPushFragment().observe(this, this::removeLoaderFromUseMobileFragment);
        sendMoneyViewModel.getDefaultCardIcon().observe(this, this::onReceivedDefaultCardIcon);
        sendMoneyViewModel.getPaymentSuccess().observe(this, this::showSuccessPaymentScreen);
        sendMoneyViewModel.getPaymentFailure().observe(this, this::showUnsuccessPaymentScreen);
        sendMoneyViewModel.getRecipientDetailsError().observe(this, this::onRecipientDetailsError);
        sendMoneyViewModel.observeGsmError().observe(this, this::showGsmError);
        sendMoneyViewModel.observeDialogError().observe(this, this::showDialogError);
    }

    private void initializePagerView(List<String> options) {
        vpSendMoney.addOnPageChangeListener(this);
        // The adapter receives the options and new instances of both fragments. getItem later
        // returns these by position, and several handlers cast them by type.
        adapterViewPager =
                new SendMoneyPagerAdapter(getSupportFragmentManager(), options, UseMobileNumberFragment.newInstance(), UseCardNumberFragment.newInstance());
        vpSendMoney.setAdapter(adapterViewPager);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.P2P_SEND_MONEY;
    }

    private void showErrorUiFragment(UseMobileNumberFragment useMobileNumberFragment) {
        // Pushes the most recently stored flag and number, which showErrorState or
        // onRecipientDetailsError set.
        useMobileNumberFragment.updateMobileNumber(showErrorState, formattedPhoneNumber);
    }

    private void handlePermission(RequestPermissionViewModel.Result permission) {
        // A first-time denial shows the same rationale as SHOW_RATIONALE_AND_REQUEST_PERMISSION.
        // Any unlisted result is ignored.
        switch (permission) {
            case PERMISSION_GRANTED_BY_USER:
                openContactScreen();
                break;
            case REQUEST_PERMISSION:
                PermissionHelper.requestPermission(this, false, contactPermission);
                break;
            case SHOW_RATIONALE_AND_REQUEST_PERMISSION:
                PermissionHelper.showRationale(this, contactPermission, callbackRationaleDialog());
                break;
            case PERMISSION_DENIED_FOR_FIRST_TIME:
                PermissionHelper.showRationale(this, contactPermission, callbackRationaleDialog());
                break;
            case LINK_TO_SETTINGS:
                PermissionHelper.openSettings(this, contactPermission, callbackSettingsDialog());
                break;
            default:
                break;
        }
    }

    private DialogFactory.DialogListener callbackRationaleDialog() {
        return new DialogFactory.DialogListener() {
            @Override
            public void onPositiveClick() {
                // Only the positive button re-requests the permission. The negative button does
                // nothing, so the contact flow stops there.
                PermissionHelper.requestPermissionFromRationale(SendMoneyActivity.this, contactPermission);
            }

            @Override
            public void onNegativeClick() {
            }
        };
    }

    private DialogFactory.DialogListener callbackSettingsDialog() {
        return new DialogFactory.DialogListener() {
            @Override
            public void onPositiveClick() {
                // The ALLOW tap is recorded before notifySettingsResult runs. The negative button
                // records a DENY tap and nothing more.
                AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.ALLOW)
                        .setScreenName(getScreenName())
                        .setSubScreenName(EventLabel.ALLOW_APP_TO_ACCESS_CONTACTS)
                        .setFlowName(FlowName.P2P_SEND_MONEY)
                        .build();
                SessionHolder.register(new ButtonTapEvent(event));

                PermissionHelper.notifySettingsResult(SendMoneyActivity.this, true);
            }

            @Override
            public void onNegativeClick() {
                AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.DENY)
                        .setScreenName(getScreenName())
                        .setSubScreenName(EventLabel.ALLOW_APP_TO_ACCESS_CONTACTS)
                        .setFlowName(FlowName.P2P_SEND_MONEY)
                        .build();
                SessionHolder.register(new ButtonTapEvent(event));
            }
        };
    }

    @Override
    public void onContactClicked() {
        // The analytics tap is posted first, then the permission request. The Boolean from
        // PermissionHelper.dispatch, built from this activity and the permission type, is unboxed,
        // so a null result would throw NullPointerException.
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTACTS)
                .setScreenName(getScreenName())
                .setFlowName(FlowName.P2P_SEND_MONEY)
                .build();
        SessionHolder.register(new ButtonTapEvent(event));
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = contactPermission;
        requestPermissionViewModel.requestPermission(contactPermission,
                (Boolean) PermissionHelper.dispatch(args, -1929814991, 1929814992, (int) System.currentTimeMillis()));
    }

    @Override
    public void openUseCardNumberScreen() {
        vpSendMoney.setCurrentItem(SEND_MONEY_USE_CARD_FRAGMENT_INDEX);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The rationale flag is read after the result arrives. Android reports false both before
        // any request and after a "don't ask again" denial, and the view model uses this flag with
        // the grant results to choose the next Result.
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                PermissionHelper.getPermissionName(this, contactPermission));
        requestPermissionViewModel.onPermissionResult(requestCode, permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    private void onRecipientDetailsError(String phoneNumber) {
        // The number is stored before the flag is raised, so showErrorUiFragment reads a matching
        // pair.
        formattedPhoneNumber = phoneNumber;
        showErrorState(true);
    }

    private void removeLoaderFromUseMobileFragment(boolean isPush) {
        // The cast depends on isPush. true requires the current page to be a
        // UseMobileNumberFragment, and false requires a UseCardNumberFragment; any other pairing
        // throws ClassCastException.
        Fragment item = adapterViewPager.getItem(vpSendMoney.getCurrentItem());
        if (isPush)
            ((UseMobileNumberFragment) item).notifyChildVisible();
        else
            ((UseCardNumberFragment) item).onValidationFailed();
    }

    private void openContactScreen() {
        // Request code 1756 comes back through onActivityResult into the view model's dispatch.
        // The static card drawable travels on to the contact list.
        startActivityForResult(ContactListActivity.createIntent(this, selectedPanGuid, cardArtDrawable), 1756);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is logged as the card-number tap and every other position as the phone-number
        // tap. The keyboard is hidden on each page change.
        ActionType actionType = ActionType.USE_PHONE_NUM;
        if (position == 1) {
            actionType = ActionType.USE_CARD_NUM;
        }
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(actionType)
                .setScreenName(getScreenName())
                .setFlowName(FlowName.P2P_SEND_MONEY)
                .build();
        SessionHolder.register(new ButtonTapEvent(event));
        hideKeyboard(vpSendMoney);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void hideKeyboard(View view) {
        // The offset and mask come from platform calls and feed decodeString. The decoded name and
        // a string resource then go to AppBootstrap.settingIfEmpty to get the service name.
        int offset = TextUtils.indexOf("", '0', 0) + 1;
        char mask = (char) Color.argb(0, 0, 0, 0);
        Object[] serviceName = new Object[1];
        decodeString("", offset, "\0\0\0\0", mask, "", serviceName);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.input_method_service_name));
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onInputValidated(String panGuid, Uri panArt, Boolean isReward) {
        // Both onInputValidated overloads forward to the view model with the static drawable and
        // the current page fragment. The card variant also passes the art Uri and the reward flag.
        sendMoneyViewModel.openFragmentWithUri(panGuid, panArt, isReward, cardArtDrawable, adapterViewPager.getItem(vpSendMoney.getCurrentItem()));
    }

    @Override
    public void onInputValidated(String phoneNumber) {
        sendMoneyViewModel.openFragment(phoneNumber, cardArtDrawable, adapterViewPager.getItem(vpSendMoney.getCurrentItem()));
    }

    private void showErrorState(String phoneNumber) {
        formattedPhoneNumber = phoneNumber;
        showErrorState(true);
    }

    @Override
    public void showErrorState(boolean boolVal) {
        // The flag is stored first so a later showErrorUiFragment sees it. dispatch then receives
        // the view model and the current page fragment, so the adapter must already exist.
        showErrorState = boolVal;
        Object[] args = new Object[2];
        args[0] = sendMoneyViewModel;
        args[1] = adapterViewPager.getItem(vpSendMoney.getCurrentItem());
        SendMoneyTypeViewModel.dispatch(args, 1041842134, -1041842133, System.identityHashCode(sendMoneyViewModel));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the request code, result code and data are forwarded with the
        // view model into dispatch.
        SendMoneyTypeViewModel.dispatch(new Object[]{sendMoneyViewModel, Integer.valueOf(requestCode), Integer.valueOf(resultCode),
                data}, 381546545, -381546545, requestCode);
    }

    private void onReceivedDefaultCardIcon(Integer resourceId) {
        // The drawable is loaded from the emitted resource id and handed back to the view model.
        Drawable cardDrawable = CachedImageUtilsKt.loadCachedDrawable(SendMoneyActivity.this, resourceId);
        sendMoneyViewModel.setDefaultCardIcon(cardDrawable);
    }

    private void showSuccessPaymentScreen(SuccessfulPaymentDataModel dataModel) {
        // finish follows startActivity so Back from the result screen does not return here. The
        // failure path below does the same.
        startActivity(SuccessfulPaymentActivity.Companion.createIntent(this, dataModel));
        finish();
    }

    private void showUnsuccessPaymentScreen(String amount) {
        startActivity(UnsuccessfulPaymentActivity.Companion.createIntent(this, amount));
        finish();
    }

    // Builds a reflective method name from METHOD_NAME_DATA into out[0].
    private static void decodeMethodName(byte lengthSeed, byte offsetSeed, byte startSeed, Object[] out) {
        byte[] data = METHOD_NAME_DATA;
        // The first name byte is startSeed + 117. The calls in decodeString pass 0, 1 and 2, which
        // gives three different one-byte names.
        int current = startSeed + 117;
        int dataIndex = 3 - offsetSeed * 3;
        int doubled = lengthSeed * 2;
        // The name length is 1 - 2 * lengthSeed. For example, lengthSeed 0 gives a one-byte array
        // with last equal to 0.
        byte[] nameBytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        // Only a null table takes this path, which recomputes current from dataIndex and last. The
        // field here is never null.
        if (data == null) {
            position = 0;
            current = dataIndex + -last;
        } else {
            position = 0;
        }
        // Each pass writes one byte and stops once position reaches last. Otherwise it advances
        // dataIndex and subtracts the next table byte from current. With last at 0, it returns on
        // the first pass without reading data.
        while (true) {
            nameBytes[position] = (byte) current;
            int next = position + 1;
            if (position == last) {
                // The String(byte[], int hibyte) constructor makes each char (hibyte << 8) | (b &
                // 0xff), so hibyte 0 maps the bytes to chars 0–255.
                out[0] = new String(nameBytes, 0);
                return;
            }
            dataIndex++;
            byte delta = data[dataIndex];
            position = next;
            current += -delta;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
