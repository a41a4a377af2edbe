/*
 * Hosts the options screen for one payment card, letting the user open the card number, direct
 * deposit, card details and PIN screens or delete the card. The instrument travels from
 * newInstance through the argument Bundle into the injected CardViewModel in onCreate. The view
 * model's LiveData streams and its onStateChanged callback decide which rows are visible and
 * enabled, while the CardActions callbacks turn its decisions into activity launches. Several
 * callbacks go through the static dispatch method, which picks a private handler from two selector
 * integers, and string keys come from decodeString, which first needs the static table set up.
 */
package com.pelvinex.android.vdca.editcardoptions.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.mep.card.AddCardLauncher;
import com.pelvinex.android.mep.card.AddCardTransitActivity;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cardpresenter.CardActions;
import com.pelvinex.android.vdca.app.cardpresenter.CardViewModel;
import com.pelvinex.android.vdca.app.cardpresenter.CardWebLauncher;
import com.pelvinex.android.vdca.app.cardpresenter.Observer2;
import com.pelvinex.android.vdca.app.cardpresenter.StateListener;
import com.pelvinex.android.vdca.app.cardpresenter.UiState;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.cardnumber.view.CardNumberActivity;
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinActivity;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInformationActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Screen with the options for a single card: show the card number, direct deposit
 * information, review card details, manage the PIN and delete the card.
 */
public final class CardOptionsFragment extends ActionFragment implements StateListener, Observer2, CardActions {

    /**
     * Byte table read by buildMethodName; it is filled by the static initializer before any
     * decoding can run.
     */
    private static byte[] stringTable;
    /**
     * Seed passed with every character to the reflective per-character transform in decodeString.
     */
    private static int baseKey;

    static {
        // Runs once per class load, so newInstance, a static method, can decode before any
        // fragment exists.
        initEncodedStrings();
        baseKey = -109630806;
    }

    /**
     * Row and separator views are looked up in onViewCreated and stay null until then;
     * onStateChanged and processCard assume they are set.
     */
    private TextView deleteCardContainer;
    private TextView cardNumberContainer;
    private TextView cardNumberWithSdkContainer;
    private TextView directDepositContainer;
    private ProgressBar loadingIndicator;
    private TextView managePinContainer;
    private TextView reviewCardContainer;
    /**
     * Set in onAttach and cleared in onDetach; navigateTo and processNavigationDirect check it for
     * null, while the other launch callbacks assume the fragment is attached.
     */
    private BaseActivity activityHost;
    /**
     * Non-null only between showProgressDialog and dismissProgress.
     */
    private ProgressDialog progressDialog;
    private View separator1;
    private View separator2;
    private View separator3;
    private View separator4;
    private View separator5;
    private View separator6;

    /**
     * Filled by the FeatureComponent injection in onCreate; every other lifecycle method relies on
     * it being present.
     */
    @Inject
    CardViewModel cardOptionsPresenter;
    /**
     * Cached in onViewCreated so navigateTo can attach the text to the next screen after the
     * delete flow.
     */
    private String cardDeletedMessage;
    private String deletingCardMessage;

    /**
     * Gets the Card Option fragment for the given card.
     * 
     * @param instrument
     *            instrument
     * @return The Card Option Fragment.
     */
    public static CardOptionsFragment newInstance(PaymentInstrument instrument) {
        // The Bundle key comes from decodeString; onCreate must compute the same key arguments or
        // the lookup there returns null.
        CardOptionsFragment fragment = new CardOptionsFragment();
        Bundle args = new Bundle();
        float minVolume = AudioTrack.getMinVolume();
        // Key parameters are derived from platform calls and must match the ones computed in
        // onCreate.
        int key = 170 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int rotation = 16 - View.MeasureSpec.getMode(0);
        int length = View.MeasureSpec.getSize(0) + 22;
        Object[] decoded = new Object[1];
        decodeString(key, rotation, true, length, "", decoded);
        // Stored as Serializable, so the instrument reaches onCreate by value through the
        // arguments.
        args.putSerializable(((String) decoded[0]).intern(), instrument);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before the arguments are read because the instrument is handed
        // straight to the injected view model.
        getInjected(FeatureComponent.class).injectCardOptionsFragment(this);

        // With no arguments the view model is never given an instrument.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            double quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int key = (quarterSeconds > 0.0 ? 1 : quarterSeconds == 0.0 ? 0 : -1) + 170;
            int rotation = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 16;
            int length = 22 - View.resolveSize(0, 0);
            Object[] decoded = new Object[1];
            // Same decoding as in newInstance, so the read key matches the key the instrument was
            // written under.
            decodeString(key, rotation, true, length, "", decoded);
            cardOptionsPresenter.setPaymentInstrument(
                    (PaymentInstrument) arguments.getSerializable(((String) decoded[0]).intern()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters from the layout's root are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_edit_card_options, null);
    }

    //CHECKSTYLE:OFF
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The separator used in every content description below is decoded once here.
        int key = 122 - android.os.Process.getGidForName("");
        int rotation = 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int length = 1 - KeyEvent.normalizeMetaState(0);
        Object[] decoded = new Object[1];
        decodeString(key, rotation, true, length, "", decoded);
        String separator = ((String) decoded[0]).intern();
        super.onViewCreated(view, savedInstanceState);
        deleteCardContainer = view.findViewById(R.id.edit_card_options_delete_card_container);
        cardNumberContainer = view.findViewById(R.id.edit_card_options_card_number_container);
        cardNumberWithSdkContainer = view.findViewById(R.id.edit_card_options_card_number_with_sdk_container);
        directDepositContainer = view.findViewById(R.id.edit_card_options_direct_deposit_container);
        loadingIndicator = view.findViewById(R.id.edit_card_options_loading_indicator);
        managePinContainer = view.findViewById(R.id.edit_card_options_manage_pin_container);
        reviewCardContainer = view.findViewById(R.id.edit_card_options_review_card_container);
        separator1 = view.findViewById(R.id.card_options_separator1);
        separator2 = view.findViewById(R.id.card_options_separator2);
        separator6 = view.findViewById(R.id.card_options_separator6);
        separator3 = view.findViewById(R.id.card_options_separator3);
        separator5 = view.findViewById(R.id.card_options_separator5);
        separator4 = view.findViewById(R.id.card_options_separator4);

        //add content description for the text row views
        String cardText = getString(R.string.edit_card_options_card_number);
        String linkText = getString(R.string.button_nav_link);

        // Each row's accessibility text joins the row label and the navigation-link text so screen
        // readers announce the row as a link.
        cardNumberWithSdkContainer.setContentDescription(cardText + separator + linkText);
        cardNumberContainer.setContentDescription(cardText + separator + linkText);

        directDepositContainer.setContentDescription(getString(R.string.edit_card_options_direct_deposit_information)
                + separator + linkText);
        reviewCardContainer.setContentDescription(getString(R.string.edit_card_options_review_card_details)
                + separator + linkText);
        managePinContainer.setContentDescription(getString(R.string.edit_card_options_manage_pin) + separator + linkText);
        deleteCardContainer.setContentDescription(getString(R.string.edit_card_options_delete_card) + separator + linkText);
        //END add content description for the text row views

        deletingCardMessage = getString(R.string.mpi_deleting_card_progress);
        cardDeletedMessage = getString(R.string.message_card_deleted);

        // listen for changes in the ViewModels
        cardOptionsPresenter.getButtonEnabled().observe(getViewLifecycleOwner(),
            enabled -> dispatchLoading(enabled));

        // While loading, the indicator is shown and, when the host is a ManageCardOptionsActivity,
        // touches on its window are blocked so no row can be tapped mid-operation.
        cardOptionsPresenter.getLoading().observe(getViewLifecycleOwner(), aBoolean -> {
            loadingIndicator.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            //disable activity during loading
            if (activityHost instanceof ManageCardOptionsActivity) {
                ((ManageCardOptionsActivity)activityHost).disableWindowTouches(aBoolean);
            }
        });

        // The observed value is a string resource id, shown as a critical alert.
        cardOptionsPresenter.getRemainingCount().observe(getViewLifecycleOwner(), error -> {
            showErrorResource(error);
        });

        // Selectors sum to 0, which falls to the default branch of dispatch and shows the
        // screen-closed alert.
        cardOptionsPresenter.getSuccessEvent().observe(getViewLifecycleOwner(),
            closed -> dispatch(new Object[]{this, closed}, -2089122092, 2089122092, System.identityHashCode(this)));

        // Selectors sum to 3, routing the message to processCardDetails.
        cardOptionsPresenter.getMessage().observe(getViewLifecycleOwner(),
            message -> dispatchString(message));

        cardNumberWithSdkContainer.setOnClickListener(v -> {
            cardOptionsPresenter.clearListener(this);
        });

        // Selectors sum to 1, routing the click to processCardNumberClick.
        cardNumberContainer.setOnClickListener(
            v -> dispatch(new Object[]{this, v}, 500615354, -500615353, System.identityHashCode(this)));

        directDepositContainer.setOnClickListener((v) -> {
            cardOptionsPresenter.detachListener((CardActions) this);
        });

        reviewCardContainer.setOnClickListener((v) -> {
            cardOptionsPresenter.attachListener(this);
        });

        managePinContainer.setOnClickListener((v) -> {
            cardOptionsPresenter.removeListener(this);
        });

        // Deletion is confirmed through a dialog before the view model is told to start.
        deleteCardContainer.setOnClickListener(v -> showDeleteDialog());
    }
    //CHECKSTYLE:ON

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is given the screen name before this fragment registers as its state
        // listener.
        cardOptionsPresenter.handleCard(getScreenName());
        cardOptionsPresenter.setStateListener((StateListener)this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a BaseActivity; any other context is rejected immediately so later
            // callbacks can use activityHost without casting.
            activityHost = (BaseActivity)context;
        } catch (ClassCastException e) {
            // Builds the suffix appended to the context's description in the exception message.
            int key = TextUtils.indexOf("", "", 0, 0) + 183;
            int rotation = 4 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 13;
            Object[] decoded = new Object[1];
            decodeString(key, rotation, false, length, "", decoded);
            throw new ClassCastException(context.toString() + ((String) decoded[0]).intern());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the navigation paths detect a detached fragment.
        activityHost = null;
    }

    @Override
    public void onStateChanged(UiState state) {
        // Rows stay disabled while the state reports a submission, and rows other than review and
        // delete are also disabled when the state reports empty.
        boolean isUI4Editable = !state.getSubmitting();
        boolean isLocked = state.getEmpty();

        // The review row and its separator are always shown; other rows appear only when their
        // state flag is true.
        loadingIndicator.setVisibility(View.GONE);
        setRowEnabled(reviewCardContainer, isUI4Editable);
        separator4.setVisibility(View.VISIBLE);
        if (state.getError()) {
            // Each row here is shown only when its flag is set, and then made visible through
            // setRowEnabled together with its separator.
            setRowEnabled(cardNumberWithSdkContainer, isUI4Editable && !isLocked);
            separator1.setVisibility(View.VISIBLE);
        }

        if (state.getEnabled()) {
            setRowEnabled(cardNumberContainer, isUI4Editable && !isLocked);
            separator2.setVisibility(View.VISIBLE);
        }

        if (state.getVisible()) {
            setRowEnabled(directDepositContainer, isUI4Editable);
            separator3.setVisibility(View.VISIBLE);
        }

        if (state.getLoading()) {
            setRowEnabled(managePinContainer, isUI4Editable && !isLocked);
            separator5.setVisibility(View.VISIBLE);
        }

        if (state.getReady()) {
            // The delete row, once shown, is always enabled regardless of submitting or empty.
            setRowEnabled(deleteCardContainer, true);
            separator6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow() {
        // Hands the host, session state and this fragment to the view model each time the screen
        // becomes visible.
        cardOptionsPresenter.launchScreen(activityHost, sessionState, this);
    }

    @Override
    public void onHide() {
        // Leaving the screen closes any deletion progress dialog.
        dismissProgress();
    }

    /**
     * Selectors 2049435230 and -2049435226 sum to 4, so the flag reaches processCard.
     */
    private void dispatchLoading(boolean loading) {
        dispatch(new Object[]{this, Boolean.valueOf(loading)}, 2049435230, -2049435226, System.identityHashCode(this));
    }

    /**
     * Selectors sum to 3, so the message reaches processCardDetails.
     */
    private void dispatchString(String message) {
        dispatch(new Object[]{this, message}, -1250212239, 1250212242, System.identityHashCode(this));
    }

    /**
     * Selectors sum to 2, so the target class and message reach processNavigationDirect.
     */
    private void dispatchNavigation(Class<? extends Activity> navigateTo, String message) {
        dispatch(new Object[]{this, navigateTo, message}, -216665612, 216665614, System.identityHashCode(this));
    }

    @Override
    public void navigateTo(Class<? extends Activity> navigateTo) {
        // The progress dialog is closed first, and navigation is skipped when the host is detached
        // or already finishing.
        dismissProgress();
        if (activityHost != null && !activityHost.isFinishing()) {
            dispatchNavigation(navigateTo, cardDeletedMessage);
        }
    }

    @Override
    public void onInstrumentSelected(PaymentInstrument instrument) {
        // The CardActions callbacks from here to onSuccess each open one screen from the host with
        // the given data.
        Intent intent = CardNumberActivity.createIntent(activityHost, instrument);
        activityHost.startActivity(intent);
    }

    @Override
    public void onError(String instrumentId) {
        Intent intent = DirectDepositInformationActivity.createIntent(activityHost, instrumentId);
        activityHost.startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        Intent intent = ReviewCardDetailActivity.createIntent(activityHost, message);
        activityHost.startActivity(intent);
    }

    @Override
    public void onSuccess(String oCode, PinSettings settings) {
        Intent intent = PinActivity.createIntent(activityHost, oCode, settings, true);
        // Request code 78 comes back to the host activity's onActivityResult when the PIN screen
        // finishes.
        activityHost.startActivityForResult(intent, 78);
    }

    @Override
    public void onRetry() {
        // The reflective helper's result is cast to Boolean; the current time is passed as its
        // last argument.
        boolean isInternal = (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], 40886663, -40886661,
                (int) System.currentTimeMillis());
        // Gateways are created for the current activity before the web flow is launched with the
        // same internal flag.
        CardWebLauncher.createGateways((AppCompatActivity)getActivity(), isInternal);
        CardWebLauncher.launch(SecureStore.getLanguage(),
            cardOptionsPresenter.getPaymentInstrument().getCardId(), AppEnvironmentConfig.webSdkBaseUrl, isInternal);
    }

    @Override
    public void onDismiss() {
        dismissProgress();
    }

    private void showDeleteDialog() {
        // The view model's processing flag selects the dialog variant that also mentions receiving
        // money.
        boolean receiveMoney = cardOptionsPresenter.isProcessing();
        AlertDialog dialog = DialogFactory.createDialog(
                receiveMoney ? DialogFactory.DialogType.DELETE_CARD_WITH_RECEIVE_MONEY_ENABLED_DIALOG
                        : DialogFactory.DialogType.DELETE_CARD_DIALOG, context);
        // Button listeners are attached on show because AlertDialog.getButton returns null before
        // the dialog is created; replacing them removes the default auto-dismiss, so each handler
        // dismisses explicitly.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The progress dialog opens before the flow starts and is closed by
                        // navigateTo, onDismiss or onHide.
                        showProgressDialog();
                        cardOptionsPresenter.startFlow(activityHost, sessionState, activityHost.navigator, appSession.getSessionStore(), CardOptionsFragment.this);
                    }
                });
            }

            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        cardOptionsPresenter.reset();
                    }
                });
            }
        });

        dialog.show();
        // The view model is refreshed after the dialog is shown.
        cardOptionsPresenter.refresh();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(deletingCardMessage);
        // Not cancelable, so the user cannot back out of the progress dialog while the deletion
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Clearing the field makes repeated calls harmless, which matters because three callbacks may
     * call this.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Makes the row visible and shows a disabled row at half opacity.
     */
    private void setRowEnabled(View rowView, boolean enabled) {
        rowView.setVisibility(View.VISIBLE);
        rowView.setEnabled(enabled);
        rowView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Only rows already visible change, so rows hidden by onStateChanged stay hidden; opacity is
     * left as is.
     */
    private void setRowEnabledIfVisible(View rowView, boolean enabled) {
        if (rowView.getVisibility() == View.VISIBLE) {
            rowView.setEnabled(enabled);
        }
    }

    /**
     * Runs one of the fragment's actions; the operation is derived from the two selector values.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int notSecond = ~second;
        int notSalt = ~salt;
        // The expression reduces to first + second, with salt cancelling out: the bitwise terms
        // expand to 979 times second minus 979 times first, leaving 980f - 978s - 979f + 979s. For
        // example 2049435230 + -2049435226 = 4 selects processCard.
        int operation = first * 980 + second * -978 + ~(notSecond | notSalt) * 979 + (first | salt) * -979
                + (~(first | notSalt) | ~(notSecond | salt)) * 979;
        // Any sum other than 1 to 4, including 0 from the success observer, goes to
        // processMerchant.
        switch (operation) {
            case 1:
                return processCardNumberClick(args);
            case 2:
                return processNavigationDirect(args);
            case 3:
                return processCardDetails(args);
            case 4:
                return processCard(args);
            default:
                return processMerchant(args);
        }
    }

    private static Object processCardNumberClick(Object[] args) {
        CardOptionsFragment fragment = (CardOptionsFragment) args[0];
        // The fragment registers itself with the view model, which then decides which card-number
        // callback to invoke.
        fragment.cardOptionsPresenter.addListener(fragment);
        return null;
    }

    private static Object processCardDetails(Object[] args) {
        CardOptionsFragment receiver = (CardOptionsFragment) args[0];
        String paramString = (String) args[1];
        // Messages arriving while the host is finishing are dropped; the host is assumed non-null
        // here.
        if (!receiver.activityHost.isFinishing()) {
            receiver.cardOptionsPresenter.handleMessage(paramString);
        }
        return null;
    }

    private static Object processNavigationDirect(Object[] args) {
        CardOptionsFragment self = (CardOptionsFragment) args[0];
        Class<?> clazz = (Class<?>) args[1];
        String message = (String) args[2];
        // The add-card target is started through its launcher instead of an Intent, and the host
        // is closed either way.
        if (clazz.equals(AddCardTransitActivity.class)) {
            AddCardLauncher.launchAddCard(self.activityHost, null, null);
            BaseActivity host = self.activityHost;
            if (host != null) {
                host.finish();
            }
        } else {
            Intent intent = new Intent(self.activityHost, clazz);
            // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK
            // lets it start as a new task when none exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An empty or null message adds no flash extra.
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra(BaseActivity.FLASH_MESSAGE, message);
            }
            // The main menu also receives the card id under a decoded extra key.
            if (clazz.equals(MainMenuActivity.class)) {
                double quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int key = 169 - (quarterSeconds > 0.0 ? 1 : quarterSeconds == 0.0 ? 0 : -1);
                long uptime = SystemClock.elapsedRealtimeNanos();
                int rotation = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 7;
                int length = TextUtils.indexOf("", '0', 0, 0) + 13;
                Object[] decoded = new Object[1];
                decodeString(key, rotation, false, length, "", decoded);
                intent.putExtra(((String) decoded[0]).intern(),
                        self.cardOptionsPresenter.getPaymentInstrument().getCardId());
            }
            // Started from the fragment, then the host finishes so this screen is not returned to.
            self.startActivity(intent);
            BaseActivity host = self.activityHost;
            if (host != null) {
                host.finish();
            }
        }
        return null;
    }

    private static Object processMerchant(Object[] args) {
        CardOptionsFragment f = (CardOptionsFragment) args[0];
        // Routed here from the success observer and any unmatched selector sum.
        f.showScreenClosedMessage();
        return null;
    }

    private static Object processCard(Object[] args) {
        CardOptionsFragment card = (CardOptionsFragment) args[0];
        // True shows the indicator and disables every visible row; false hides it with INVISIBLE,
        // keeping its space, unlike the GONE used by the loading observer.
        boolean locked = (Boolean) args[1];

        if (locked) {
            card.loadingIndicator.setVisibility(View.VISIBLE);
        } else {
            card.loadingIndicator.setVisibility(View.INVISIBLE);
        }
        card.setRowEnabledIfVisible(card.cardNumberWithSdkContainer, !locked);
        card.setRowEnabledIfVisible(card.cardNumberContainer, !locked);
        card.setRowEnabledIfVisible(card.directDepositContainer, !locked);
        card.setRowEnabledIfVisible(card.reviewCardContainer, !locked);
        card.setRowEnabledIfVisible(card.managePinContainer, !locked);
        card.setRowEnabledIfVisible(card.deleteCardContainer, !locked);

        return null;
    }

    /**
     * The text is resolved through the inherited context field, not the activity.
     */
    private void showErrorResource(int errorResId) {
        AlertUtils.showAlert(getActivity(), context
                .getString(errorResId), AlertUtils.MessageType.CRITICAL, false);
    }

    private void showScreenClosedMessage() {
        AlertUtils.showAlert(getActivity(), context
                .getString(R.string.gsm_screen_has_been_closed), AlertUtils.MessageType.INFO, false);
    }

    private static void initEncodedStrings() {
        // The table starts empty; buildMethodName reads it only for lengths above one.
        stringTable = new byte[]{};
    }

    /**
     * Decodes an encoded string: shifts each character by the key, transforms it through a
     * reflectively loaded helper, then optionally rotates and reverses the result.
     */
    private static void decodeString(int key, int rotation, boolean reverse, int length, String encoded,
            Object[] out) {
        // An empty encoded string returns at once without touching the reflective helpers.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            // The loop body never increments state.index itself; it depends on the second
            // reflective call to advance it.
            while (state.index < length) {
                state.currentChar = source[state.index];
                // Each source character is first shifted by adding the key.
                decoded[state.index] = (char) (key + state.currentChar);
                int position = state.index;
                char current = decoded[position];
                int seed = baseKey;
                char transformed;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = seed;
                    callArgs[0] = (int) current;
                    // The resolved Method is stored under a fixed integer key so class loading and
                    // lookup happen once and later characters reuse it.
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int classKey = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 1855;
                        int classLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 35;
                        long uptime = SystemClock.elapsedRealtimeNanos();
                        Class<?> helper = (Class<?>) ReflectionCache.loadClass(classKey, classLength,
                                (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 27145));
                        Object[] name = new Object[1];
                        buildMethodName((byte) 0, (byte) 0, (byte) 1, name);
                        method = helper.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    transformed = (Character) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                decoded[position] = transformed;
                // advances the state to the next character
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = state;
                    callArgs[0] = state;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        Class<?> helper = (Class<?>) ReflectionCache.loadClass(1855 - View.MeasureSpec.getSize(0),
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (char) (27145 - TextUtils.lastIndexOf("", '0', 0, 0)));
                        Object[] name = new Object[1];
                        buildMethodName((byte) 0, (byte) 0, (byte) 0, name);
                        method = helper.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Rotates left by rotation places: for length 5 and rotation 2, "abcde" becomes
            // "cdeab", since copy[2..4] moves to the front and copy[0..1] to the end; rotation
            // must not exceed length.
            if (rotation > 0) {
                state.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
            }
            // Reverses the characters, again relying on the helper call to advance state.index.
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1];
                    // advances the state to the next character
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        callArgs[0] = state;
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            int classKey = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1855;
                            int classLength = (KeyEvent.getMaxKeyCode() >> 16) + 35;
                            double quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class<?> helper = (Class<?>) ReflectionCache.loadClass(classKey, classLength,
                                    (char) ((quarterSeconds > 0.0 ? 1 : quarterSeconds == 0.0 ? 0 : -1) + 27146));
                            Object[] name = new Object[1];
                            buildMethodName((byte) 0, (byte) 0, (byte) 0, name);
                            method = helper.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                decoded = reversed;
            }
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the name of a reflectively invoked helper method from the string table.
     */
    @SuppressWarnings("deprecation")
    private static void buildMethodName(int lengthSeed, short offsetSeed, short valueSeed, Object[] out) {
        // Length, starting value and table position are derived from the three seeds; seeds of
        // zero give a length of one.
        int length = 1 - lengthSeed * 4;
        byte[] table = stringTable;
        int value = 106 - valueSeed * 2;
        int position = 4 - offsetSeed * 3;
        byte[] result = new byte[length];
        build: {
            int step;
            int count;
            // Without a table, the first byte is computed by the loop using the length as step and
            // the position as value.
            if (table == null) {
                step = length;
                value = position;
                count = 0;
            } else {
                count = 0;
                // The first byte is the starting value; with a length of one the table is never
                // read.
                result[count++] = (byte) value;
                if (count == length) {
                    break build;
                }
                step = table[position];
            }
            // Each further byte is the previous value minus the next table entry.
            while (true) {
                position++;
                value += -step;
                result[count++] = (byte) value;
                if (count == length) {
                    break;
                }
                step = table[position];
            }
        }
        // The deprecated constructor uses 0 as each character's high byte, so every byte maps to
        // one character.
        out[0] = new String(result, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any Throwable, including checked ones, is thrown
        // without being declared; the RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

}
