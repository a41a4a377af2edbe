/*
 * Shows the delivery-method step for a card's quick alerts. It builds text, email and push rows
 * from the session's contact instruments and the card profile loaded in onCreate, and on save
 * turns the checked boxes into a CardProfile request. Chosen contacts collect in selectedContacts,
 * one per ContactType, and the push and email entries are removed when their boxes are unchecked
 * at save time. Trips away to add a phone, verify a phone, read a legal link or open notification
 * settings are tracked by boolean flags that onResume consumes, so it either rebuilds the rows or
 * resumes a pending save. A phone number with terms goes through an agreement dialog and a
 * transaction before the settings are posted, and results reach the host through
 * QuickAlertsListener.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.TextFormatter;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.callback.Dispatcher;
import com.pelvinex.android.vdca.app.callback.Dispatcher2;
import com.pelvinex.android.vdca.app.callback.RequestListener;
import com.pelvinex.android.vdca.app.card2.AlertType;
import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.vdca.app.card2.ContactOffering;
import com.pelvinex.android.vdca.app.card2.OfferingProperty;
import com.pelvinex.android.vdca.app.card2.ServiceOffering;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.auth5.ContactPreference;
import com.pelvinex.android.vdca.app.contact.TermsGuid;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.jose.CryptoManager;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;
import com.pelvinex.android.vdca.app.terms.TermsAndConditionsInfo;
import com.pelvinex.android.vdca.app.terms.UserTermsHolder;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.verification.VerificationStatus;
import com.pelvinex.android.vmcp.activities.AddContactActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.activities.VerifyContactActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.FrameLayoutViewGroup;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick the text, email and push delivery channels for quick alerts.
 */
public final class QuickAlertsFragment extends ActionFragment {

    /**
     * Byte table read by decodeName, where each later byte subtracts the next entry from the
     * running value. initNameSeed fills it from the static block before any decode runs.
     */
    private static byte[] nameSeed = null;
    /**
     * Only its low two bits are used: they become the first argument of decodeName when
     * decodeString resolves its byte-mapping method.
     */
    private static int nameSeedKey;
    /**
     * Passed with lengthSeed to the method that resolves a string's length, and mixed into the
     * length read from the byte table.
     */
    private static int cipherOffset;
    /**
     * Handed to the reflective method that supplies the first character of each decoded string.
     */
    private static int cipherStride;
    /**
     * XORed with a fixed long mask and added to offsetSeed to find where a string's entries start
     * in cipherBytes or cipherShorts.
     */
    private static int cipherKey;
    private static short[] cipherShorts;
    /**
     * Main table that decodeString reads backwards, one entry per character after the first. An
     * empty table makes decodeString return at once.
     */
    private static byte[] cipherBytes;
    /**
     * Log tag passed to ConsoleLogger when reloading the profile fails. It is final, so the static
     * block assigns it exactly once.
     */
    static final String TAG;

    static {
        // The seed tables must be set before TAG and before any decodeString call. Class
        // initialization runs this block ahead of the first static call, newInstance included.
        initNameSeed();
        initCipherState();
        TAG = "";
    }

    /**
     * Should be associated with parent activity.
     */
    QuickAlertsDetailFragment.QuickAlertsListener listener;
    /**
     * Its state decides the text branch of onSaveClicked. bindTextContact sets it from its
     * argument, and cancelling the terms dialog clears it.
     */
    CheckBox textCheckBox;
    private CheckBox emailCheckBox;
    CheckBox pushCheckBox;
    /**
     * Set when the user leaves for notification settings. The next onResume clears it and copies
     * the real notification state into pushCheckBox.
     */
    boolean pendingPushEnable;
    /**
     * Phone contact that was bound while still unverified. handleExistingContact matches it by
     * value, restoreEmailContact matches it by identifier, and it is the contact sent to
     * verification.
     */
    Contact selectedContact;
    /**
     * Card profile id from the arguments. It is the key for sessionState.getGroup, recordAction
     * and processPayment.
     */
    String contactId;
    private TextView maybeLaterView;
    private RelativeLayout noPhoneRow;
    private CheckBox noPhoneCheckBox;
    private View noPhoneSeparator;
    private RelativeLayout emailRow;
    private TextView emailContact;
    private View pushSeparator;
    /**
     * Becomes true once verification returns on request code 1. From then on
     * savePreferences(false) goes to handleExistingContact instead of showing the terms dialog
     * again.
     */
    private boolean verifyRequested = false;
    /**
     * Holds one contact per ContactType, and put replaces any earlier contact of the same type.
     * Its values become the contact offerings in buildQuickAlertRequest, and an empty map makes
     * submitQuickAlerts skip the save.
     */
    private Map<ContactType, Contact> selectedContacts = new HashMap<>();
    /**
     * Set when the phone row is bound with an unverified number. It makes onSaveClicked show the
     * terms dialog for that number and makes the next onResume call restoreEmailContact.
     */
    private boolean pendingTextAlert;
    /**
     * Set when no phone instrument exists. It lets the no-phone checkbox open AddContactActivity,
     * and it makes the next onResume look for a newly verified phone.
     */
    private boolean pendingNoPhone;
    private String emailMethodText;
    private String textMethodText;
    private String pushMethodText;
    private String pushInfoText;
    private String atText;
    private String unverifiedText;
    /**
     * Card profile for contactId. It is loaded in onCreate and replaced by onQuickAlertsLoaded
     * after a reload. It supplies the supported contact types, unmatched contacts and service
     * offerings.
     */
    private CardProfile alertSettings;
    /**
     * Sanitized phone value shown in the text row. submitAllAlerts and addMatchingContact use it
     * to pick a contact, and it is the first argument of the terms text. It stays empty until a
     * phone is bound.
     */
    private String selectedContactName = "";
    private String titleText;
    /**
     * Snapshot of whether app notifications are on. Every onResume refreshes it before any row is
     * rebound.
     */
    private boolean notificationsEnabled;
    private FrameLayoutViewGroup noPhoneContainer;
    private FrameLayoutViewGroup textAlertContainer;
    private RelativeLayout textAlertRow;
    private TextView textAlertContact;
    private View textSeparator;
    private FrameLayoutViewGroup emailContainer;
    private FrameLayoutViewGroup pushContainer;
    private RelativeLayout pushRow;
    /**
     * Format pattern for the terms dialog, filled with the phone value, the support text and the
     * agreement HTML, in that order.
     */
    private String acceptText;
    private String agreementText;
    private String supportText;
    private String andText;
    /**
     * Padding in pixels from a dimension resource, applied on all four sides of the terms message
     * view.
     */
    private int dialogPadding;
    /**
     * Integer read from the arguments, defaulting to 0. It is written as a string property on
     * TRANSACTION_THRESHOLD contact offerings.
     */
    private int contactIndex;
    /**
     * Set when a legal link is opened, so the return does not call refreshView, which would reset
     * the email and text checkboxes. onResume clears it.
     */
    private boolean skipNextResume;
    /**
     * Separator below the email row, hidden together with that row when email is unsupported.
     */
    private View contentView;

    /**
     * Routes a call to one of the fragment's helpers; the selector values pick the helper.
     */
    @SuppressWarnings("unchecked")
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int inverted = ~first;
        // route is a fixed integer expression of the three selector values, and only its result
        // matters. Routes 1 to 4 call createTouchListener, getPhoneContact, onMaybeLater and
        // submitAllAlerts; any other value falls through to onAgreementLinkClicked. args[0] must
        // be the fragment and args[1] the helper's single argument, if it takes one.
        int route = first * -381 + second * 192 + inverted * -191 + (first | ~(second | salt)) * 191
                + (~(inverted | second) | ~(second | ~salt)) * 191;
        if (route == 1) {
            return ((QuickAlertsFragment) args[0]).createTouchListener((CheckBox) args[1]);
        }
        if (route == 2) {
            return ((QuickAlertsFragment) args[0]).getPhoneContact();
        }
        if (route == 3) {
            ((QuickAlertsFragment) args[0]).onMaybeLater();
            // Helpers without a result return null, so every route yields an Object.
            return null;
        }
        if (route == 4) {
            ((QuickAlertsFragment) args[0]).submitAllAlerts((List<Contact>) args[1]);
            return null;
        }
        ((QuickAlertsFragment) args[0]).onAgreementLinkClicked((String) args[1]);
        return null;
    }

    /**
     * Factory method to get a new instance of the fragment.
     *
     * @param contactId   selected contact group
     * @param contactIndex index of selected contact
     *
     * @return quick alerts fragment
     */
    public static QuickAlertsFragment newInstance(String contactId, int contactIndex) {
        QuickAlertsFragment fragment = new QuickAlertsFragment();

        // Both entries use keys built the same way. decodeString fills a one-element array, and
        // AppBootstrap.settingIfEmpty receives that text with a string resource id. onCreate
        // repeats this with the same resource ids to read the values back.
        Bundle args = new Bundle();
        // Each of the five decode inputs is a fixed number combined with a framework call.
        // Together they select which encoded text decodeString produces.
        int idLength = AndroidCharacter.getMirror('0') - 67;
        byte idXor = (byte) (TextUtils.lastIndexOf("", '0', 0) + 95);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int idStride = 1182563425 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        short idAdd = (short) (ImageFormat.getBitsPerPixel(0) + 1);
        int idOffset = ExpandableListView.getPackedPositionGroup(0L) - 386599492;
        Object[] idKey = new Object[1];
        decodeString(idLength, idXor, idStride, idAdd, idOffset, idKey);
        // A null contactId is stored as is, and onCreate reads it back as null.
        args.putString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.quick_alerts_arg_card_key), contactId);
        int indexLength = (KeyEvent.getMaxKeyCode() >> 16) - 19;
        byte indexXor = (byte) (ExpandableListView.getPackedPositionType(0L) - 119);
        int indexStride = (ViewConfiguration.getScrollBarSize() >> 8) + 1182563446;
        short indexAdd = (short) Drawable.resolveOpacity(0, 0);
        int indexOffset = -386599480 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] indexKey = new Object[1];
        decodeString(indexLength, indexXor, indexStride, indexAdd, indexOffset, indexKey);
        args.putInt(AppBootstrap.settingIfEmpty((String) indexKey[0], R.string.quick_alerts_arg_threshold_key), contactIndex);

        // The arguments must be set before the fragment is attached. onCreate reads them, and
        // calls the listener instead when there are none.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host context must implement QuickAlertsListener, because every save result, link tap and
     * skip is reported through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (QuickAlertsDetailFragment.QuickAlertsListener) context;
        } catch (ClassCastException e) {
            // On failure the cast exception is replaced by one whose message is the context's
            // toString, a decoded separator and the listener's simple name. The original exception
            // is not chained as its cause.
            String contextText = context.toString();
            int separatorLength = -20 - TextUtils.indexOf("", '0', 0);
            byte separatorXor = (byte) (TextUtils.lastIndexOf("", '0', 0) + 115);
            int separatorStride = 1182563381 - TextUtils.indexOf("", "", 0);
            short separatorAdd = (short) (ViewConfiguration.getWindowTouchSlop() >> 8);
            int separatorOffset = -386599474 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] separator = new Object[1];
            decodeString(separatorLength, separatorXor, separatorStride, separatorAdd, separatorOffset, separator);
            throw new ClassCastException(contextText
                    + ((String) separator[0]).intern()
                    + QuickAlertsDetailFragment.QuickAlertsListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With arguments, contactId and contactIndex are read back using the keys newInstance
        // built, and the card profile is fetched from the session. Without them the host is told
        // to skip, through the listener that onAttach set, since the lifecycle runs onAttach
        // first.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            int idLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) - 19;
            byte idXor = (byte) (94 - (ViewConfiguration.getFadingEdgeLength() >> 16));
            int idStride = 1182563424 + TextUtils.getOffsetBefore("", 0);
            short idAdd = (short) View.MeasureSpec.getMode(0);
            int idOffset = -386599491 + TextUtils.lastIndexOf("", '0', 0);
            Object[] idKey = new Object[1];
            decodeString(idLength, idXor, idStride, idAdd, idOffset, idKey);
            contactId = arguments.getString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.quick_alerts_arg_card_key));
            Bundle indexArguments = getArguments();
            int indexLength = -19 - View.getDefaultSize(0, 0);
            byte indexXor = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) - 119);
            int indexStride = 1182563446 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            short indexAdd = (short) (android.os.Process.myPid() >> 22);
            int indexOffset = -386599480 - Drawable.resolveOpacity(0, 0);
            Object[] indexKey = new Object[1];
            decodeString(indexLength, indexXor, indexStride, indexAdd, indexOffset, indexKey);
            // A missing index entry reads as 0.
            contactIndex = indexArguments.getInt(AppBootstrap.settingIfEmpty((String) indexKey[0], R.string.quick_alerts_arg_threshold_key), 0);
            // The profile must already be in sessionState, because refreshView and the save path
            // both read alertSettings.
            alertSettings = sessionState.getGroup(contactId);
        } else {
            listener.onMayBeLaterClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quick_alerts_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each row has three parts that are shown or hidden together: a FrameLayoutViewGroup
        // container, the RelativeLayout row and a separator view.
        noPhoneContainer = (FrameLayoutViewGroup) view.findViewById(R.id.flNoPhoneNumberContainer);
        noPhoneRow = (RelativeLayout) view.findViewById(R.id.rlNoPhoneNumberContainer);
        noPhoneCheckBox = (CheckBox) view.findViewById(R.id.cbNoPhoneNumber);
        noPhoneSeparator = view.findViewById(R.id.vNoPhoneNumberInfoSeparator);
        textAlertContainer = (FrameLayoutViewGroup) view.findViewById(R.id.flTextAlertContainer);
        textAlertRow = (RelativeLayout) view.findViewById(R.id.rlTextAlertContainer);
        textAlertContact = (TextView) view.findViewById(R.id.tvTextAlertContact);
        textCheckBox = (CheckBox) view.findViewById(R.id.cbTextAlert);
        textSeparator = view.findViewById(R.id.vTextAlertInfoSeparator);
        emailContainer = (FrameLayoutViewGroup) view.findViewById(R.id.flEmailAlertContainer);
        emailRow = (RelativeLayout) view.findViewById(R.id.rlEmailAlertContainer);
        emailContact = (TextView) view.findViewById(R.id.tvEmailAlertContact);
        emailCheckBox = (CheckBox) view.findViewById(R.id.cbEmailAlert);
        contentView = view.findViewById(R.id.vQuickAlertEmailInfoSeparator);
        pushContainer = (FrameLayoutViewGroup) view.findViewById(R.id.flPushNotifyContainer);
        pushRow = (RelativeLayout) view.findViewById(R.id.rlPushNotifyContainer);
        pushSeparator = view.findViewById(R.id.vPushNotifySeparator);
        pushCheckBox = (CheckBox) view.findViewById(R.id.cbPushNotify);
        maybeLaterView = (TextView) view.findViewById(R.id.tvMaybeLater);

        // These strings are loaded once here and the bind methods build content descriptions from
        // them, so refreshView must not run before this method.
        emailMethodText = getString(R.string.alert_delivery_method_email);
        textMethodText = getString(R.string.alert_delivery_method_txt);
        pushMethodText = getString(R.string.alert_delivery_method_push_notification);
        pushInfoText = getString(R.string.alert_push_notification_info);
        atText = getString(R.string.alert_delivery_method_at);
        unverifiedText = getString(R.string.common_contact_unverified);
        titleText = getString(R.string.quick_alert_setting_title);

        acceptText = getString(R.string.tc_nonprepaid_accept);
        agreementText = getString(R.string.non_prepaid_issuer_agreement_text);
        supportText = getString(R.string.customer_support);
        andText = getString(R.string.and);
        // getDimension returns pixels as a float, and the cast truncates it; for example, 63.0
        // becomes 63.
        dialogPadding = (int) getResources().getDimension(R.dimen.twenty_four_dp);

        maybeLaterView.setOnClickListener(v -> onMaybeLater());

        // The primary button comes from the parent ActionFragment. Tapping it logs analytics and
        // then runs onSaveClicked.
        getPrimaryButton().setOnClickListener(v -> submitAlerts());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notification state is read before the branches, because both the push-return branch and
        // bindPushRow copy it into pushCheckBox.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationsEnabled = notificationManager.areNotificationsEnabled();

        // A screen-load event is posted on every resume, including returns from other screens.
        TrackingEvent2 trackingEvent2 = new TrackingEvent2.EventBuilder()
                .setScreenName(ScreenName.DELIVERY_METHOD).build();
        SessionHolder.register(new ScreenLoadEvent(trackingEvent2));

        // At most one branch runs per resume, checked in this order: push settings, no phone, then
        // unverified phone. pendingNoPhone and pendingTextAlert are set whenever the phone row is
        // bound in those states, so the next resume takes that branch whatever caused it.
        if (pendingPushEnable) {
            pendingPushEnable = false;
            pushCheckBox.setChecked(notificationsEnabled);
            getView().announceForAccessibility(titleText);
        } else if (pendingNoPhone) {
            pendingNoPhone = false;
            resolveTextAlertContact();
        } else if (pendingTextAlert) {
            pendingTextAlert = false;
            restoreEmailContact();
        } else if (!skipNextResume) {
            refreshView();
            getView().announceForAccessibility(titleText);
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Returns the first phone instrument in session order, verified or not, or null when there is
     * none. updatePhoneRow shows the no-phone row when it gets null.
     */
    private Contact getPhoneContact() {
        for (Contact contact : sessionState.getContactInstruments()) {
            if (contact.isPhoneContact()) {
                return contact;
            }
        }

        return null;
    }

    /**
     * Logs the skip with the three checkbox states as "true" or "false" strings, then lets the
     * host move on without saving. selectedContacts is left untouched.
     */
    private void onMaybeLater() {
        AnalyticsTracker.trackAction(R.string.alert_maybe_later,
                getScreenName2().getValue());

        ScreenEvent5 screenEvent5 = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.MAYBE_LATER)
                .setScreen(ScreenName.DELIVERY_METHOD)
                .setText(Boolean.toString(textCheckBox.isChecked()))
                .setEmail(Boolean.toString(emailCheckBox.isChecked()))
                .setPushNotifications(Boolean.toString(pushCheckBox.isChecked())).build();
        SessionHolder.register(new LinkTapEvent(screenEvent5));

        listener.onMayBeLaterClick();
    }

    /**
     * Records the Continue tap with the same three checkbox states and hides the soft keyboard
     * anchored on the primary button. onSaveClicked then validates and saves.
     */
    private void submitAlerts() {
        AnalyticsTracker.trackAction(R.string.common_bt_continue,
                getScreenName2().getValue());

        AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(ScreenName.DELIVERY_METHOD)
                .setText(Boolean.toString(textCheckBox.isChecked()))
                .setEmail(Boolean.toString(emailCheckBox.isChecked()))
                .setPushNotifications(Boolean.toString(pushCheckBox.isChecked())).build();
        SessionHolder.register(new ButtonTapEvent(analyticsEvent2));

        ViewUtils.showOrHideKeyboard(getPrimaryButton(), false);
        onSaveClicked();
    }

    private void refreshView() {
        // This method will refresh the view with latest contextual data.
        updateEmailRow();
        // Each step adds its own contact type to selectedContacts. updatePhoneRow may also set
        // pendingNoPhone or pendingTextAlert, which the next resume acts on.
        updatePhoneRow(false);
        bindPushRow();
    }

    private void updateEmailRow() {
        // Unsupported email hides the row. Otherwise the first PRIMARY email instrument is bound
        // and added to selectedContacts even though its box starts unchecked; onSaveClicked drops
        // it if the box is still unchecked. With no PRIMARY email, no email contact is added.
        if (!alertSettings.supportsContactType(ContactType.EMAIL)) {
            emailRow.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            for (Contact contact : sessionState.getEmailInstruments()) {
                if (ContactPreference.PRIMARY == contact.getContactPreference()) {
                    bindEmailContact(contact);
                    selectedContacts.put(contact.getContactType(), contact);
                    break;
                }
            }
        }
    }

    private void updatePhoneRow(boolean checked) {
        // Text alerts need both SIM support on the device and phone-number support in the profile.
        // Without either, the no-phone and text rows are hidden and no phone contact is chosen.
        if (!AppState.getInstance().getSettings().isSimSupported()
                || !alertSettings.supportsContactType(ContactType.PHONE_NUMBER)) {
            noPhoneContainer.setVisibility(View.GONE);
            noPhoneRow.setVisibility(View.GONE);
            noPhoneSeparator.setVisibility(View.GONE);
            textAlertContainer.setVisibility(View.GONE);
            textAlertRow.setVisibility(View.GONE);
            textSeparator.setVisibility(View.GONE);
        } else {
            // checked is passed to the text checkbox. refreshView passes false, and
            // resolveTextAlertContact passes true once a phone has been added.
            Contact contact = getPhoneContact();
            if (contact == null) {
                // The flag stays set until onResume consumes it, so returning from
                // AddContactActivity leads to resolveTextAlertContact.
                pendingNoPhone = true;
                bindNoPhoneRow();
                noPhoneContainer.setVisibility(View.VISIBLE);
                noPhoneRow.setVisibility(View.VISIBLE);
                noPhoneSeparator.setVisibility(View.VISIBLE);
                textAlertContainer.setVisibility(View.GONE);
                textAlertRow.setVisibility(View.GONE);
                textSeparator.setVisibility(View.GONE);
            } else {
                bindTextContact(contact, checked);
                noPhoneContainer.setVisibility(View.GONE);
                noPhoneRow.setVisibility(View.GONE);
                noPhoneSeparator.setVisibility(View.GONE);
                textAlertContainer.setVisibility(View.VISIBLE);
                textAlertRow.setVisibility(View.VISIBLE);
                textSeparator.setVisibility(View.VISIBLE);
                // A verified contact is selected right away; an unverified one is kept for later.
                if (contact.isVerified()) {
                    selectedContacts.put(contact.getContactType(), contact);
                } else {
                    pendingTextAlert = true;
                    selectedContact = contact;
                }
            }
        }
    }

    private void bindEmailContact(Contact contact) {
        // The box is reset to unchecked on every bind, so each refresh discards an earlier email
        // choice.
        emailContact.setText(contact.getContactValue());
        emailCheckBox.setChecked(false);
        String methodText = emailMethodText;
        // The content description joins the method label, a decoded separator and the contact
        // value, which screen readers read as one phrase.
        int separatorLength = -19 - Gravity.getAbsoluteGravity(0, 0);
        float minVolume = AudioTrack.getMinVolume();
        byte separatorXor = (byte) (-56 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int separatorStride = 1182563382
                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        float secondMinVolume = AudioTrack.getMinVolume();
        short separatorAdd = (short) (secondMinVolume > 0.0F ? 1 : secondMinVolume == 0.0F ? 0 : -1);
        int separatorOffset = -386599459 - TextUtils.indexOf("", '0');
        Object[] separator = new Object[1];
        decodeString(separatorLength, separatorXor, separatorStride, separatorAdd, separatorOffset, separator);
        emailRow.setContentDescription(methodText
                + ((String) separator[0]).intern() + contact.getContactValue());

        // The delegate announces the double-tap hint. With touch exploration on, the container
        // also forwards taps to the checkbox through createTouchListener.
        emailContainer.setAccessibilityDelegate(AccessibilityHelper
                .createActionDelegate(getString(R.string.double_tap_to_toggle)));

        if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
            emailContainer.setAccessibilityViewTouchListener(createTouchListener(emailCheckBox));
        }
    }

    private void bindTextContact(Contact contact, boolean checked) {
        // The sanitized value is displayed and also stored. submitAllAlerts and addMatchingContact
        // apply the same TextFormatter.sanitize to candidates before comparing, so matching uses
        // the cleaned form on both sides.
        textAlertContact.setText(selectedContactName = TextFormatter.sanitize(contact.getContactValue()));
        textCheckBox.setChecked(checked);
        String methodText = textMethodText;
        int separatorLength = -19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        byte separatorXor = (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) - 56);
        int separatorStride = 1182563381 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        short separatorAdd = (short) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int separatorOffset = -386599459
                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] separator = new Object[1];
        decodeString(separatorLength, separatorXor, separatorStride, separatorAdd, separatorOffset, separator);
        // The description uses the raw contact value, not the sanitized text shown in the row.
        textAlertRow.setContentDescription(methodText
                + ((String) separator[0]).intern() + contact.getContactValue());
        textAlertContainer.setAccessibilityDelegate(AccessibilityHelper
                .createActionDelegate(getString(R.string.double_tap_to_toggle)));

        if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
            textAlertContainer.setAccessibilityViewTouchListener(createTouchListener(textCheckBox));
        }
    }

    private void bindNoPhoneRow() {
        // The no-phone box starts unchecked, and checking it before saving opens
        // AddContactActivity while pendingNoPhone is set. Its description is the text method label
        // alone, since there is no number to read.
        noPhoneCheckBox.setChecked(false);
        noPhoneRow.setContentDescription(textMethodText);

        noPhoneContainer.setAccessibilityDelegate(AccessibilityHelper
                .createActionDelegate(getString(R.string.double_tap_to_toggle)));

        if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
            noPhoneContainer.setAccessibilityViewTouchListener(createTouchListener(noPhoneCheckBox));
        }
    }

    private void bindPushRow() {
        // When push is supported, a push contact built from SecureStore.readNote is put into
        // selectedContacts whatever the box state. onSaveClicked removes it if the box is
        // unchecked.
        if (alertSettings.supportsContactType(ContactType.PUSH)) {
            selectedContacts.put(ContactType.PUSH, Contact.createPushContact(SecureStore.readNote()));
            // The box is set before the listener is attached, so mirroring the current state never
            // opens the dialog. Only a later check while notifications are off does.
            pushCheckBox.setChecked(notificationsEnabled);
            pushCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // The state is read again at the moment of the tap, because
                    // notificationsEnabled is refreshed only on resume.
                    if (!notificationManager.areNotificationsEnabled()) {
                        showNotificationsDialog();
                    }
                }
            });

            String methodText = pushMethodText;
            int separatorLength = View.resolveSize(0, 0) - 19;
            byte separatorXor = (byte) (-56 - (android.os.Process.myTid() >> 22));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int separatorStride = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1182563380;
            short separatorAdd = (short) Drawable.resolveOpacity(0, 0);
            float minVolume = AudioTrack.getMinVolume();
            int separatorOffset = -386599458 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] separator = new Object[1];
            decodeString(separatorLength, separatorXor, separatorStride, separatorAdd, separatorOffset, separator);
            pushRow.setContentDescription(methodText
                    + ((String) separator[0]).intern() + pushInfoText);

            pushContainer.setAccessibilityDelegate(AccessibilityHelper
                    .createActionDelegate(getString(R.string.double_tap_to_toggle)));

            if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
                pushContainer.setAccessibilityViewTouchListener(createTouchListener(pushCheckBox));
            }
        } else {
            // Without push support, the container, row and separator are hidden and no push
            // contact is added.
            pushContainer.setVisibility(View.GONE);
            pushRow.setVisibility(View.GONE);
            pushSeparator.setVisibility(View.GONE);
        }
    }

    private void onSaveClicked() {
        // At least one of the four boxes must be checked. Otherwise a critical alert is shown and
        // nothing is saved or removed.
        if (!noPhoneCheckBox.isChecked() && !emailCheckBox.isChecked()
                && !pushCheckBox.isChecked() && !textCheckBox.isChecked()) {
            AlertUtils.showAlert(getActivity(), getString(R.string.gsm_error_alerts),
                    AlertUtils.MessageType.CRITICAL, false);
            return;
        }

        // Unchecked push and email entries are removed here, before any branch, so every later
        // path sends only those types that are checked.
        if (!pushCheckBox.isChecked()) {
            selectedContacts.remove(ContactType.PUSH);
        }

        if (!emailCheckBox.isChecked()) {
            selectedContacts.remove(ContactType.EMAIL);
        }

        // Branch order: a checked no-phone box wins while pendingNoPhone is set, then a checked
        // text box, then neither. In the last case the phone entry is removed and the remaining
        // contacts are saved directly.
        if (pendingNoPhone && noPhoneCheckBox.isChecked()) {
            Context activityContext = context;
            String id = contactId;
            int sourceLength = -19 - View.MeasureSpec.makeMeasureSpec(0, 0);
            byte sourceXor = (byte) (View.combineMeasuredStates(0, 0) - 25);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int sourceStride = 1182563431
                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            short sourceAdd = (short) (TextUtils.indexOf("", '0', 0) + 1);
            int sourceOffset = ExpandableListView.getPackedPositionChild(0L) - 386599456;
            Object[] source = new Object[1];
            decodeString(sourceLength, sourceXor, sourceStride, sourceAdd, sourceOffset, source);
            // The decoded string is the last argument of the AddContactActivity intent.
            // pendingNoPhone stays set, so the return goes through resolveTextAlertContact.
            startActivity(AddContactActivity.createIntent(activityContext, id,
                    true, ((String) source[0]).intern()));
        } else if (textCheckBox.isChecked()) {
            // An unverified number goes straight to the terms dialog as a one-item list. Its
            // sanitized value equals selectedContactName because bindTextContact stored it from
            // this same contact, so the dialog finds it.
            if (pendingTextAlert) {
                List<Contact> contacts = new ArrayList<>();
                contacts.add(selectedContact);
                submitAllAlerts(contacts);
            } else {
                // A verified number goes on to check the profile's unmatched contacts.
                savePreferences(false);
            }
        } else {
            selectedContacts.remove(ContactType.PHONE_NUMBER);
            submitQuickAlerts(true);
        }
    }

    /**
     * fromButton is false when called from onSaveClicked and restoreEmailContact, and true when
     * called from resolveTextAlertContact. With no unmatched contacts, both paths save directly.
     * Otherwise false shows the terms dialog, or submits the matching contact's transaction once
     * verification has returned. True submits the transaction for the contact matching the text
     * row without any dialog.
     */
    private void savePreferences(boolean fromButton) {
        List<Contact> contacts = alertSettings.getUnmatchedContacts();
        if (!fromButton) {
            if (DeviceInfoHelper.isNonEmptyCollection(contacts)) {
                if (verifyRequested) {
                    handleExistingContact();
                } else {
                    submitAllAlerts(contacts);
                }
            } else {
                submitQuickAlerts(true);
            }
        } else {
            if (DeviceInfoHelper.isNonEmptyCollection(contacts)) {
                addMatchingContact(contacts);
            } else {
                submitQuickAlerts(true);
            }
        }
    }

    private void showNotificationsDialog() {
        // The dialog's buttons exist only after show, so their listeners are attached in onShow. A
        // listener set directly on a button replaces the dialog's default dismiss, which is why
        // both handlers call dismiss themselves.
        AlertDialog notifications = DialogFactory.createDialog(
                DialogFactory.DialogType.TURN_ON_APP_NOTIFICATIONS_DIALOG, context);
        notifications.setOnShowListener(new DialogInterface.OnShowListener() {
            // Seed table for decodeDialogName, filled by initNameBytes in the static block below.
            private static byte[] nameBytes = null;
            // Character grid that decodeDialogString reads by position. Each entry first passes
            // through a reflective mapping.
            private static char[] table;
            // Grid width, mapped through the same reflective method before it is used as the row
            // length.
            private static char tableWidth;

            static {
                initNameBytes();
                table = new char[]{};
                tableWidth = '\uf4e8';
            }

            // Decodes an obfuscated string into out[0].
            private static void decodeDialogString(int length, String source, byte shift, Object[] out) {
                // source may be null. chars is then null, and only a length of 0 avoids reading
                // it.
                char[] chars = source != null ? source.toCharArray() : null;
                CipherState state = new CipherState();
                char[] grid = table;
                Throwable failure;
                decode: {
                    // Each grid character passes through one static method, resolved once by
                    // reflection and cached under a fixed key. A failure at any step leaves the
                    // decode block and reaches the rethrow at its end.
                    if (grid != null) {
                        int count = grid.length;
                        char[] converted = new char[count];
                        for (int index = 0; index < count; index++) {
                            char value = grid[index];
                            char mapped;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1245877677);
                                if (method == null) {
                                    int classId = 934 - TextUtils.indexOf("", '0');
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 34,
                                            (char) (-1 - TextUtils.indexOf("", '0', 0)));
                                    byte first = (byte) 0;
                                    byte size = (byte) nameBytes.length;
                                    Object[] name = new Object[1];
                                    decodeDialogName(first, (byte) first, size, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1245877677, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            converted[index] = mapped;
                        }
                        grid = converted;
                    }
                    // The width goes through the same cached method. A lookup that finds the cache
                    // empty resolves the class and method name again and stores the result.
                    char widthValue = tableWidth;
                    char width;
                    try {
                        Object[] args = {(int) widthValue};
                        Object method = ReflectionCache.methodCache.get(-1245877677);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0, 0)
                                    + 936, TextUtils.lastIndexOf("", '0') + 36, (char) Color.green(0));
                            byte first = (byte) 0;
                            byte size = (byte) nameBytes.length;
                            Object[] name = new Object[1];
                            decodeDialogName(first, (byte) first, size, name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(-1245877677, method);
                        }
                        width = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    // With an odd length, the last character has no partner and is only shifted.
                    // For length 5, pairs is 4 and result[4] is chars[4] minus shift.
                    char[] result = new char[length];
                    int pairs;
                    if (length % 2 != 0) {
                        pairs = length - 1;
                        result[pairs] = (char) (chars[pairs] - shift);
                    } else {
                        pairs = length;
                    }
                    if (pairs > 1) {
                        state.index = 0;
                        while (state.index < pairs) {
                            state.first = chars[state.index];
                            state.second = chars[state.index + 1];
                            // A pair of equal characters is shifted character by character and
                            // skips the grid.
                            if (state.first == state.second) {
                                result[state.index] = (char) (state.first - shift);
                                result[state.index + 1] = (char) (state.second - shift);
                            } else {
                                // The row and column fields read below are not assigned in this
                                // method before use. They come from state as the reflective calls
                                // leave it.
                                int column;
                                try {
                                    Object[] args = {state, state, (int) width, state, state, (int) width, state,
                                            state, (int) width, state, state, (int) width, state};
                                    Object method = ReflectionCache.methodCache.get(811414467);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.resolveClass(449
                                                - View.resolveSizeAndState(0, 0, 0),
                                                42 - (ViewConfiguration.getEdgeSlop() >> 16),
                                                (char) (21036 - TextUtils.getOffsetAfter("", 0)));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeDialogName(first, second, (byte) (second + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class,
                                                Object.class, int.class, Object.class, Object.class, int.class,
                                                Object.class);
                                        ReflectionCache.methodCache.put(811414467, method);
                                    }
                                    column = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                // Three cases follow from where the pair sits. A column match uses
                                // a second reflective call for the first position. A shared row
                                // moves each character one column left, wrapping by width.
                                // Otherwise each character takes the other's column in its own
                                // row.
                                if (column == state.secondColumn) {
                                    int position;
                                    try {
                                        Object[] args = {state, state, (int) width, (int) width, state, state,
                                                (int) width, (int) width, state, (int) width, state};
                                        Object method = ReflectionCache.methodCache.get(-2055731456);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.resolveClass(
                                                    KeyEvent.keyCodeFromString("") + 1535,
                                                    Color.argb(0, 0, 0, 0) + 35,
                                                    (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            decodeDialogName(first, second, (byte) second, name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class,
                                                    int.class, int.class, Object.class, Object.class, int.class,
                                                    int.class, Object.class, int.class, Object.class);
                                            ReflectionCache.methodCache.put(-2055731456, method);
                                        }
                                        position = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    // A position is row times width plus column; with width 5, row
                                    // 2 and column 3 give 13.
                                    int secondPosition = state.secondRow * width + state.secondColumn;
                                    result[state.index] = grid[position];
                                    result[state.index + 1] = grid[secondPosition];
                                } else if (state.firstRow == state.secondRow) {
                                    // Adding width - 1 before the modulo keeps the result
                                    // non-negative. With width 5, column 0 becomes 4 and column 3
                                    // becomes 2.
                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                    int firstPosition = state.firstRow * width + state.firstColumn;
                                    int secondPosition = state.secondRow * width + state.secondColumn;
                                    result[state.index] = grid[firstPosition];
                                    result[state.index + 1] = grid[secondPosition];
                                } else {
                                    // Column swap: the first output uses the first row with the
                                    // second column, and the second output the reverse.
                                    int firstPosition = state.firstRow * width + state.secondColumn;
                                    int secondPosition = state.secondRow * width + state.firstColumn;
                                    result[state.index] = grid[firstPosition];
                                    result[state.index + 1] = grid[secondPosition];
                                }
                            }
                            // Pairs advance by two and stop at pairs, so an odd tail written
                            // earlier is not overwritten.
                            state.index += 2;
                        }
                    }
                    // Every output character, the tail included, is finally XORed with one fixed
                    // mask.
                    for (int index = 0; index < length; index++) {
                        result[index] ^= 0x359a;
                    }
                    out[0] = new String(result);
                    return;
                }
                // The reflective failure's cause is rethrown in preference to the wrapper, so
                // callers see the underlying exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton can return null for a button the dialog does not define, so each
                // listener is attached only when its button exists.
                Button positive = notifications.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setOnClickListener(v -> {
                        // The flag is set before leaving, so the next onResume copies the real
                        // notification state into the push box.
                        pendingPushEnable = true;

                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        int actionLength = 46 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                        byte actionShift = (byte) (8 - View.MeasureSpec.makeMeasureSpec(0, 0));
                        Object[] action = new Object[1];
                        decodeDialogString(actionLength, "",
                                actionShift, action);
                        // The intent action and the URI prefix are both decoded strings. The data
                        // URI is that prefix followed by this app's package name.
                        Intent intent = new Intent(((String) action[0]).intern());
                        int prefixLength = 8 - ExpandableListView.getPackedPositionType(0L);
                        byte prefixShift = (byte) (TextUtils.indexOf("", "") + 79);
                        Object[] prefix = new Object[1];
                        decodeDialogString(prefixLength, "", prefixShift, prefix);
                        Uri uri = Uri.parse(((String) prefix[0]).intern() + getActivity().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);

                        notifications.dismiss();
                    });
                }

                Button negative = notifications.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setOnClickListener(v -> {
                        // Declining unchecks push. The checked-change listener reacts only to
                        // checking, so this does not reopen the dialog.
                        pushCheckBox.setChecked(false);
                        notifications.dismiss();
                    });
                }
            }

            // Builds a Latin-1 name of 1 - 4 * second bytes. The first byte is 111 - 2 * third,
            // and each later byte adds the next seed entry, starting at index 3 * first + 4. Every
            // call here passes second 0, so each name is one byte and the seed is not read.
            private static void decodeDialogName(short first, short second, byte third, Object[] out) {
                int length = 1 - second * 4;
                int value = 111 - third * 2;
                byte[] seed = nameBytes;
                int position = first * 3 + 4;
                byte[] bytes = new byte[length];
                int index = 0;
                // A null seed moves the start one place on and raises the first value by the
                // length.
                if (seed == null) {
                    position++;
                    value += length;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    if (++index == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte step = seed[position];
                    position++;
                    value += step;
                }
            }

            static void initNameBytes() {
                nameBytes = new byte[]{};
            }
        });

        notifications.show();
    }

    /**
     * Runs after verification has returned. It finds the unmatched contact whose raw value equals
     * selectedContact's and submits its terms as an ALERT_NOTIFICATIONS transaction. With no
     * match, no request is made.
     */
    private void handleExistingContact() {
        Contact match = null;
        for (Contact c : alertSettings.getUnmatchedContacts()) {
            if (selectedContact.getContactValue().equals(c.getContactValue())) {
                match = c;
                break;
            }
        }

        if (match != null) {
            submitTransaction(match.getIdentifier(),
                    ApplicationFeature.ALERT_NOTIFICATIONS.getFeatureCode(),
                    buildContactFeatures(match), createSubmitCallback());
        }
    }

    private void submitAllAlerts(List<Contact> contacts) {
        // contacts are candidates that may carry terms. The one whose sanitized value equals
        // selectedContactName becomes the subject of the agreement dialog.
        AnalyticsTracker.trackFlow(EventLabel.NON_PREPAID_ALERT_TNC.getValue());

        int size = contacts.size();
        Contact selected = null;
        // find matching contact.
        for (int index = 0; index < size; index++) {
            // Both sides are compared as sanitized values, so formatting differences between
            // stored and displayed numbers do not block a match.
            if (TextFormatter.sanitize(contacts.get(index).getContactValue()).equals(selectedContactName)) {
                selected = contacts.get(index);
                break;
            }
        }
        // the chosen number needs no terms: save as when no contact needs them
        if (selected == null) {
            submitQuickAlerts(true);
            return;
        }

        // Non prepaid warning Dialog
        String termsAndCondText = String.format(acceptText, selectedContactName,
                supportText, HyperlinkTextHelper
                        .fromHtml(agreementText));
        // The message is rendered with clickable links, each of which calls onAgreementLinkClicked
        // with its url, and is padded by dialogPadding.
        TextView message = new TextView(getActivity());
        HyperlinkTextHelper.setHtmlWithLinks(message, termsAndCondText, url -> onAgreementLinkClicked(url), true);
        message.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tc_nonprepaid_mobile_title)
                .setPositiveButton(R.string.common_bt_i_agree,
                        createDialogListener(0, selected))
                .setNegativeButton(R.string.common_bt_cancel,
                        createDialogListener(1, null))
                .setView(message);

        builder.create().show();
    }

    /**
     * Code 0 is the agree button and needs a non-null contact; any other code is cancel. Agreeing
     * with a verified contact shows loading and submits its terms. With an unverified one,
     * verification starts for selectedContact on request code 1. Cancel dismisses, clears loading
     * and unchecks the text box.
     */
    private DialogInterface.OnClickListener createDialogListener(int code, Contact selected) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (code == 0) {
                    if (selected.getVerificationStatus() == VerificationStatus.VERIFIED) {
                        setLoadingState(true, true);
                        submitTransaction(selected.getIdentifier(),
                                ApplicationFeature.ALERT_NOTIFICATIONS.getFeatureCode(),
                                buildContactFeatures(selected), createSubmitCallback());
                    } else {
                        startActivityForResult(VerifyContactActivity.createIntent(context, null,
                                selectedContact.getContactValue(), selectedContact.getIdentifier(), true), 1);
                    }
                } else {
                    dialog.dismiss();
                    setLoadingState(true, false);
                    textCheckBox.setChecked(false);
                }
            }
        };
    }

    @Override
    public ScreenName getScreenName2() {
        // Once the fragment is ready, the host must be a BaseActivity for this cast. Before that,
        // UNDEFINED is returned so analytics calls still get a value.
        if (isFragmentReady()) {
            return ((BaseActivity)getActivity()).getScreenName();
        } else {
            return ScreenName.UNDEFINED;
        }
    }

    /**
     * Submits a transaction for the first unmatched contact whose sanitized value matches the text
     * row, with no terms dialog. With no match, no request is made.
     */
    private void addMatchingContact(List<Contact> contacts) {
        for (Contact contact : contacts) {
            if (TextFormatter.sanitize(contact.getContactValue()).equals(selectedContactName)) {
                submitTransaction(contact.getIdentifier(),
                        ApplicationFeature.ALERT_NOTIFICATIONS.getFeatureCode(),
                        buildContactFeatures(contact), createSubmitCallback());
                break;
            }
        }
    }

    /**
     * Wraps each of the contact's terms GUIDs in a TermsGuid, keeping the contact's order. An
     * empty terms list gives a holder with an empty list.
     */
    UserTermsHolder buildContactFeatures(Contact contact) {
        List<TermsGuid> guidList = new ArrayList<>();
        UserTermsHolder userTermsAndConditionListHolder = new UserTermsHolder();
        for (TermsAndConditionsInfo i : contact.getTerms()) {
            TermsGuid guid = new TermsGuid();
            guid.setGuid(i.getGuid());
            guidList.add(guid);
        }
        userTermsAndConditionListHolder.setUserTermsAndConditionList(guidList);
        return userTermsAndConditionListHolder;
    }

    // Request code 1 is the contact verification started from the terms dialog.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so any return from request 1, a cancel included,
        // marks verification as requested. The following onResume then continues through
        // pendingTextAlert.
        if (1 == requestCode) {
            verifyRequested = true;
        }
    }

    /**
     * Shared callback for terms transactions. close saves the alert settings and then clears the
     * session's cached groups. handle clears loading and shows the default error dialog with a
     * FinishActivityErrorHandler.
     */
    Dispatcher2 createSubmitCallback() {
        return new Dispatcher2() {
            @Override
            public void close() {
                // submitQuickAlerts runs before clearGroups and uses the alertSettings and
                // selectedContacts the fragment already holds.
                submitQuickAlerts(true);
                sessionState.clearGroups();
            }

            @Override
            public void handle(HttpResult httpResult) {
                setLoadingState(true, false);
                ErrorDialogs.show(getActivity(), httpResult, ErrorType.DEFAULT, false,
                        new FinishActivityErrorHandler(), null);
            }
        };
    }

    /**
     * Accessibility touch listener that toggles the given checkbox for its container.
     *
     * @param box checkbox view
     *
     * @return touch listener
     */
    private FrameLayoutViewGroup.AccessibilityViewListener createTouchListener(final CheckBox box) {
        return new FrameLayoutViewGroup.AccessibilityViewListener() {
            @Override
            public void onAccessibilityViewClicked(FrameLayoutViewGroup container) {
                // performClick goes through the checkbox's normal click path, so checked-change
                // listeners and accessibility events fire just as for a tap.
                box.performClick();
            }
        };
    }

    /**
     * Reloads the card profile for the given id and continues saving with it.
     *
     * @param id card profile id
     */
    private void submitContactAlerts(final String id, final boolean fromButton) {
        // Loading is shown before the request. onEvent stores the reloaded profile under id and
        // continues, while onRequest logs, clears loading and reports failure through
        // onQuickAlertsLoaded(null).
        setLoadingState(true, true);
        recordAction(id, new RequestListener() {
            // Seed bytes for decodeLogName, set by this class's static block.
            private static byte[] nameBytes = null;
            // Key table for decodeLogMessage, also set by the static block.
            private static int[] keys;

            static {
                initNameBytes();
                keys = new int[]{};
            }

            // Decodes an obfuscated message into out[0].
            private static void decodeLogMessage(int[] data, int length, Object[] out) {
                // Works on 64-bit blocks: each pair of ints in data becomes four chars, split into
                // left and right halves. The result holds data.length * 2 chars and keeps only the
                // first length; for four ints and length 7, seven of the eight chars form the
                // string.
                BlockCipher state = new BlockCipher();
                char[] block = new char[4];
                char[] result = new char[data.length * 2];
                int[] keyData = keys;
                Throwable failure;
                decode: {
                    // Key entries pass through one cached reflective mapping. The first mapped
                    // copy only sets count, and a second mapped copy of keys fills the schedule.
                    if (keyData != null) {
                        int count = keyData.length;
                        int[] converted = new int[count];
                        for (int index = 0; index < count; index++) {
                            int value = keyData[index];
                            int mapped;
                            try {
                                Object[] args = {value};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0)
                                            + 866, Color.blue(0) + 35, (char) (TextUtils.getOffsetAfter("", 0) + 43571));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeLogName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            converted[index] = mapped;
                        }
                        keyData = converted;
                    }
                    int count = keyData.length;
                    int[] schedule = new int[count];
                    int[] copyData = keys;
                    if (copyData != null) {
                        int copyCount = copyData.length;
                        int[] converted = new int[copyCount];
                        for (int index = 0; index < copyCount; index++) {
                            int value = copyData[index];
                            int mapped;
                            try {
                                Object[] args = {value};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    int classId = Color.blue(0) + 865;
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            35 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                            (char) (43571
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeLogName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            converted[index] = mapped;
                        }
                        copyData = converted;
                    }
                    // schedule holds count mapped entries, and the rounds read indexes 0 to 17, so
                    // the key table needs at least 18 entries.
                    System.arraycopy(copyData, 0, schedule, 0, count);
                    state.index = 0;
                    while (state.index < data.length) {
                        block[0] = (char) (data[state.index] >> 16);
                        block[1] = (char) data[state.index];
                        block[2] = (char) (data[state.index + 1] >> 16);
                        block[3] = (char) data[state.index + 1];
                        // Each half combines two 16-bit chars: the high char shifted left by 16,
                        // plus the low char.
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // reverseKey is applied to the schedule once before the rounds and once
                        // after them, for every block.
                        BlockCipher.reverseKey(schedule);
                        // Each of the sixteen rounds XORs the left half with that round's key and
                        // runs it through roundFunction. A reflective call then combines this with
                        // state to give the new right half, and the old right half becomes the
                        // left.
                        for (int round = 0; round < 16; round++) {
                            state.left ^= schedule[round];
                            int mixed = BlockCipher.roundFunction(state.left);
                            int next;
                            try {
                                Object[] args = {state, mixed, state, state};
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(AndroidCharacter.getMirror('0')
                                            + 1487, 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                            (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeLogName(first, second, (byte) (second + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                next = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            state.left = state.right;
                            state.right = next;
                        }
                        // After the rounds, the halves are swapped back and XORed with schedule
                        // entries 16 and 17, then split into four chars.
                        int swap = state.left;
                        state.left = state.right;
                        state.right = swap;
                        state.right ^= schedule[16];
                        state.left ^= schedule[17];
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        BlockCipher.reverseKey(schedule);
                        result[state.index * 2] = block[0];
                        result[state.index * 2 + 1] = block[1];
                        result[state.index * 2 + 2] = block[2];
                        result[state.index * 2 + 3] = block[3];
                        // This call takes only state. Nothing else in the loop advances
                        // state.index, so the loop depends on this call to move to the next block.
                        try {
                            Object[] args = {state, state};
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ReflectionCache.resolveClass(1926
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        36 - TextUtils.getCapsMode("", 0, 0),
                                        (char) (13115 - TextUtils.lastIndexOf("", '0', 0, 0)));
                                byte first = (byte) -1;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeLogName(first, second, (byte) (second + 2), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    // length may be shorter than the number of decoded chars, and any chars beyond
                    // it are dropped.
                    out[0] = new String(result, 0, length);
                    return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            @Override
            public void onEvent(CardProfile t) {
                // The fresh profile is cached in the session under the same id before saving
                // continues, so later getGroup calls see it.
                sessionState.putGroup(id, t);
                onQuickAlertsLoaded(t, fromButton);
            }

            @Override
            public void onRequest(HttpResult httpResult) {
                // The decoded log line is written under TAG. Loading is cleared here because
                // onQuickAlertsLoaded(null) only reports failure.
                String tag = TAG;
                int[] data = {};
                int messageLength = 31 - (ViewConfiguration.getTouchSlop() >> 8);
                Object[] message = new Object[1];
                decodeLogMessage(data, messageLength, message);
                ConsoleLogger.logLong(tag, ((String) message[0]).intern());
                setLoadingState(true, false);

                onQuickAlertsLoaded(null, fromButton);
            }

            // Builds a Latin-1 name of 1 - 3 * second bytes. The first byte is 101 - third, and
            // each later byte subtracts the next seed entry, read from first + 5 onward. Every
            // call here passes second 0, so each name is one byte and the seed is not read.
            private static void decodeLogName(short first, short second, short third, Object[] out) {
                int value = 101 - third;
                byte[] seed = nameBytes;
                int position = first + 4;
                int length = 1 - second * 3;
                byte[] bytes = new byte[length];
                int index = 0;
                // A null seed lowers the first value by the start position.
                if (seed == null) {
                    value = -position + value;
                }
                while (true) {
                    int next = index + 1;
                    bytes[index] = (byte) value;
                    position++;
                    if (next == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte step = seed[position];
                    index = next;
                    value = -step + value;
                }
            }

            static void initNameBytes() {
                nameBytes = new byte[]{};
            }
        });
    }

    /**
     * Continues saving with the reloaded profile, or reports a failure when none was loaded.
     */
    void onQuickAlertsLoaded(CardProfile t, boolean fromButton) {
        // The loaded profile replaces alertSettings even when it is null, so a failed reload also
        // drops the old profile before failure is reported.
        alertSettings = t;

        if (alertSettings != null) {
            savePreferences(fromButton);
        } else {
            listener.saveQuickAlertFailure();
        }
    }

    /**
     * Saves the selected contacts, or skips the step when none are selected.
     */
    void submitQuickAlerts(boolean fromMayBeLater) {
        // An empty map means there is nothing to save, so the host is told to skip, just as with
        // Maybe later. Otherwise the request from buildQuickAlertRequest is sent through
        // processPayment for contactId.
        if (selectedContacts.isEmpty()) {
            listener.onMayBeLaterClick();
        } else {
            setLoadingState(true, true);

            // The callback reaches the fragment through this captured reference.
            final QuickAlertsFragment fragment = this;
            processPayment(contactId, buildQuickAlertRequest(), new Dispatcher() {
                @Override
                public void stop() {
                    // stop clears the app-wide cached groups, hides loading and reports success.
                    // process hides loading and reports failure without showing an error dialog.
                    AppState.getInstance().getCache().clearGroups();
                    fragment.setLoadingState(true, false);
                    fragment.listener.saveQuickAlertSuccess();
                }

                @Override
                public void process(HttpResult d) {
                    fragment.setLoadingState(true, false);
                    fragment.listener.saveQuickAlertFailure();
                }
            });
        }
    }

    /**
     * Builds the save request from the current settings and the selected contacts.
     */
    private CardProfile buildQuickAlertRequest() {
        // The selected contacts are copied into a list once, and every rebuilt offering filters
        // that same list.
        List<Contact> selected = new ArrayList<>(selectedContacts.values());

        CardProfile request = new CardProfile();

        // Only the nickname, last four digits and currency are copied from the loaded profile; the
        // request is always marked active.
        request.setAccountNickname(alertSettings.getAccountNickname());
        request.setLastFourDigits(alertSettings.getLastFourDigits());
        request.setActive(Boolean.TRUE);
        request.setCurrencyCode(alertSettings.getCurrencyCode());

        // Every verified instrument in the session is added in copyWithFormat form, selected or
        // not, so the request's contact list can be wider than selectedContacts.
        for (Contact contact : sessionState.getContactInstruments()) {
            if (contact.isVerified()) {
                request.getContacts().add(contact.copyWithFormat());
            }
        }

        // The push contact is not a session instrument, so it is added separately when push was
        // kept.
        if (selectedContacts.containsKey(ContactType.PUSH)) {
            request.getContacts().add(selectedContacts.get(ContactType.PUSH));
        }

        // Null offerings and offerings without a type are left out of the request.
        for (ServiceOffering service : alertSettings.getServiceOfferings()) {
            if (service != null && service.getOfferingType() != null) {
                switch (service.getOfferingType()) {
                    // Enroll threshold type alerts for the selected contacts.
                    case TRANSACTION_THRESHOLD:
                    case INTERNATIONAL_TRANSACTION:
                    case CARD_NOT_PRESENT:
                        // Threshold, international and card-not-present offerings are rebuilt with
                        // their code, description and new contact offerings, and their delivery
                        // channels are set to null. Any other offering is passed through
                        // unchanged.
                        ServiceOffering exist = new ServiceOffering();
                        exist.setOfferingCode(service.getOfferingCode());
                        exist.setOfferingDescription(service.getOfferingDescription());

                        exist.setContactOfferings(buildThresholdAlerts(service, selected));
                        exist.setSupportedDeliveryChannels((List) null);
                        request.getServiceOfferings().add(exist);
                        break;

                    default:
                        request.getServiceOfferings().add(service);
                }
            }
        }

        // Delivery channels are cleared on the request itself too, as on each rebuilt offering.
        request.setSupportedDeliveryChannels(null);

        return request;
    }

    /**
     * Creates a contact offering for every selected contact that the offering supports.
     */
    private ArrayList<ContactOffering> buildThresholdAlerts(ServiceOffering offering, List<Contact> selected) {
        // Creates one ContactOffering per selected contact whose type the offering supports,
        // identified by contact id and kept in list order. Contacts of other types are skipped, so
        // an offering can end up with none.
        ArrayList<ContactOffering> contactOfferings = new ArrayList<>();
        for (Contact c : selected) {
            if (offering.supportsContactType(c.getContactType())) {
                ContactOffering item = new ContactOffering();
                item.setContactId(c.getIdentifier());

                // Only TRANSACTION_THRESHOLD entries get a property: one name from decodeString,
                // with contactIndex as its decimal value, so an index of 3 is sent as "3".
                if (AlertType.TRANSACTION_THRESHOLD == offering.getOfferingType()) {
                    int propertyLength = -19 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    byte propertyXor = (byte) (-28
                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                    long secondZoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    int propertyStride = 1182563434
                            - (secondZoomControlsTimeout < 0L ? -1 : secondZoomControlsTimeout == 0L ? 0 : 1);
                    short propertyAdd = (short) TextUtils.indexOf("", "", 0, 0);
                    int propertyOffset = -386599444 + TextUtils.indexOf("", '0', 0);
                    Object[] propertyName = new Object[1];
                    decodeString(propertyLength, propertyXor, propertyStride, propertyAdd, propertyOffset,
                            propertyName);
                    String name = ((String) propertyName[0]).intern();
                    String value = String.valueOf(contactIndex);
                    // singletonList returns an immutable list, so this property list cannot be
                    // extended later.
                    item.setOfferingProperties(Collections.singletonList(
                            new OfferingProperty(name, value)));
                }

                contactOfferings.add(item);
            }
        }

        return contactOfferings;
    }

    /**
     * Runs on the resume after pendingTextAlert. If the kept phone contact, matched by identifier
     * ignoring case, is now verified, it becomes the selected contact for its type and the profile
     * is reloaded with fromButton false, leading back to savePreferences. Otherwise the rows are
     * rebuilt and the title announced.
     */
    private void restoreEmailContact() {
        for (Contact contact : sessionState.getContactInstruments()) {
            if (selectedContact.getIdentifier().equalsIgnoreCase(contact.getIdentifier())
                    && contact.isVerified()) {
                selectedContacts.put(contact.getContactType(), contact);
                submitContactAlerts(contactId, false);
                return;
            }
        }
        // refresh view contacts
        refreshView();
        getView().announceForAccessibility(titleText);
    }

    /**
     * Runs on the resume after pendingNoPhone. The first verified phone instrument is selected and
     * the text row is shown checked. The profile is then reloaded with fromButton true, so an
     * unmatched contact is submitted without the terms dialog. With no verified phone, the rows
     * are rebuilt.
     */
    private void resolveTextAlertContact() {
        for (Contact contact : sessionState.getContactInstruments()) {
            if (contact.isPhoneContact() && contact.isVerified()) {
                selectedContacts.put(ContactType.PHONE_NUMBER, contact);
                updatePhoneRow(true);
                submitContactAlerts(contactId, true);
                return;
            }
        }

        // refresh view contacts
        refreshView();
        getView().announceForAccessibility(titleText);
    }

    private void onAgreementLinkClicked(String url) {
        // Set first, so returning from the legal screen does not rebuild the rows and lose the
        // choices made before the dialog.
        skipNextResume = true;
        int termsLength = -19 - KeyEvent.normalizeMetaState(0);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        byte termsXor = (byte) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 56);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int termsStride = 1182563466 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        short termsAdd = (short) View.combineMeasuredStates(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int termsOffset = -386599430 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] termsLink = new Object[1];
        decodeString(termsLength, termsXor, termsStride, termsAdd, termsOffset, termsLink);
        // The url is compared with two decoded links. The first opens the terms tab, the second
        // the privacy tab, and any other url does nothing. TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(((String) termsLink[0]).intern(), url)) {
            int policyLength = View.MeasureSpec.getSize(0) - 19;
            byte policyXor = (byte) (111 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
            int policyStride = View.combineMeasuredStates(0, 0) + 1182563461;
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            short policyAdd = (short) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
            int policyOffset = Color.alpha(0) - 386599425;
            Object[] policyLink = new Object[1];
            decodeString(policyLength, policyXor, policyStride, policyAdd, policyOffset, policyLink);
            if (TextUtils.equals(((String) policyLink[0]).intern(), url)) {
                listener.onLinkClickedAlertsDialog(LegalTab.PRIVACY_POLICY);
            }
        } else {
            listener.onLinkClickedAlertsDialog(LegalTab.TERMS_CONDITIONS);
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decodeString(int lengthSeed, byte xorKey, int strideSeed, short addKey, int offsetSeed,
            Object[] out) {
        // An empty byte table returns an empty result before any reflective lookup.
        if (cipherBytes.length == 0) { out[0] = ""; return; }
        try {
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            // The length is resolved first: a reflective call with lengthSeed and cipherOffset
            // returns it. A result of -1 means the length must be read from the tables, at a
            // position given by a second call with offsetSeed and cipherKey.
            int offset = cipherOffset;
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = offset;
                    args[0] = lengthSeed;
                    // Resolved methods are cached in ReflectionCache.methodCache under fixed keys,
                    // so class and name resolution runs only on the first miss for each key.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass(935 - TextUtils.indexOf("", "", 0),
                                TextUtils.indexOf("", '0') + 36, (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int fromBytes;
                // fromBytes records which table the length came from. It also adds one to the
                // start position below.
                if (length == -1) {
                    fromBytes = 1;
                } else {
                    fromBytes = 0;
                }
                if (fromBytes == 1) {
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] converted = new byte[count];
                        // Each byte passes through a reflective mapping, and the mapped array only
                        // decides whether the byte path continues.
                        for (int index = 0; index < count; index++) {
                            byte value = bytes[index];
                            byte mapped;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(Color.rgb(0, 0, 0) + 16778151,
                                            35 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                    byte first = (byte) (nameSeedKey & 3);
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                mapped = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            converted[index] = mapped;
                        }
                        bytes = converted;
                    }
                    if (bytes != null) {
                        byte[] source = cipherBytes;
                        int key = cipherKey;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = key;
                            args[0] = offsetSeed;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classId = TextUtils.getOffsetBefore("", 0) + 935;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.resolveClass(classId,
                                        35 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        (char) (android.os.Process.myPid() >> 22));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        // The entry and cipherOffset are each XORed with the long mask, truncated
                        // to int and summed, then cut to a byte. A sum above 127 therefore wraps
                        // negative and yields an empty string.
                        int mixed = (byte) (int) (source[position] ^ 0xc96f82edaf51df83L)
                                + (int) (cipherOffset ^ 0xc96f82edaf51df83L);
                        length = (byte) mixed;
                    } else {
                        length = (short) ((short) (int) (cipherShorts[offsetSeed + (int) (cipherKey ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (cipherOffset ^ 0xc96f82edaf51df83L));
                    }
                }
                // A length of 0 or less produces an empty string.
                if (length > 0) {
                    // Characters are read backwards from start. With offsetSeed 10, length 4 and a
                    // key term k, start is 12 + k, and the byte path begins the slot at 13 + k.
                    int start = offsetSeed + length - 2 + (int) (cipherKey ^ 0xc96f82edaf51df83L);
                    int extra;
                    if (fromBytes != 1) {
                        extra = 0;
                    } else {
                        extra = 1;
                    }
                    slot.position = start + extra;
                    int stride = cipherStride;
                    Object appended;
                    // A reflective call given the slot, strideSeed, cipherStride and the builder
                    // supplies the first character through slot.current. It returns the builder
                    // that character is appended to.
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = stride;
                        args[1] = strideSeed;
                        args[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getLongPressTimeout() >> 16)
                                    + 277, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0))))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    slot.previous = slot.current;
                    byte[] bytes = cipherBytes;
                    // This XORed copy of the table only decides between the byte loop and the
                    // short loop; the loop itself XORs each cipherBytes entry as it reads it.
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] converted = new byte[count];
                        for (int index = 0; index < count; index++) {
                            converted[index] = (byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L);
                        }
                        bytes = converted;
                    }
                    int fromTable;
                    if (bytes != null) {
                        fromTable = 1;
                    } else {
                        fromTable = 0;
                    }
                    // Each later character is the previous one plus ((entry + addKey) XOR xorKey),
                    // with the sum cut to the table's width. For example, previous 100, entry 5,
                    // addKey 2 and xorKey 0 give 107. A byte sum above 127 wraps negative and
                    // lowers the character instead.
                    slot.count = 1;
                    while (slot.count < length) {
                        if (fromTable != 0) {
                            byte value = (byte) (int) (cipherBytes[slot.position--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (cipherShorts[slot.position--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Failures from reflective calls are unwrapped to their cause. The outer catch
            // rethrows whatever arrives through sneakyThrow without wrapping.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the key, offset, stride and byte table used by decodeString. The static block calls it
     * before TAG is assigned.
     */
    static void initCipherState() {
        cipherKey = -1202006585;
        cipherOffset = -1353588847;
        cipherStride = 382884968;
        cipherBytes = new byte[]{};
    }

    /**
     * Builds a Latin-1 name of 4 * third + 1 bytes. The first byte is 122 - 54 * first, and each
     * later byte subtracts the next seed entry, starting at 4 - 3 * second. When third is 0 the
     * name is one byte and no seed entry is read.
     */
    private static void decodeName(int first, short second, byte third, Object[] out) {
        int position = 4 - second * 3;
        int length = third * 4 + 1;
        int value = 122 - first * 54;
        byte[] seed = nameSeed;
        byte[] bytes = new byte[length];
        int index = 0;
        // A null seed replaces the start value with the start position minus the length, and moves
        // the position on by one.
        if (seed == null) {
            value = position + -length;
            position++;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (++index == length) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += -seed[position];
            position++;
        }
    }

    /**
     * Sets the seed table and key that decodeName reads. It must run before decodeString is first
     * used, which the static block ensures.
     */
    static void initNameSeed() {
        nameSeed = new byte[]{};
        nameSeedKey = 117;
    }

    /**
     * The cast to T is erased at run time, so the original throwable, checked or not, propagates
     * unwrapped. The RuntimeException return type lets callers write throw sneakyThrow(x), and the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
