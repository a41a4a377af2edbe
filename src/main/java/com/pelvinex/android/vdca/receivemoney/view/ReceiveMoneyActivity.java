/*
 * Shows a card the user can link to their mobile number for receiving money, and lets them pick
 * another card, link it, or leave. onCreate binds the views and click handlers, injects the view
 * model, registers observers and then hands the CardInfo from the launching intent to the view
 * model. From then on the view model drives the screen through LiveData: card details, card art,
 * loading state, a success message, errors, and requests to open card selection, whose result is
 * passed straight back to it. The static members build the intent extra key when the class loads,
 * using a per-character transform whose helper methods are found by reflection and cached.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.address.CardArtLoader;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs2;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel;
import com.pelvinex.android.vdca.app.fg.CardLinkDetails;
import com.pelvinex.android.vdca.app.fg.CardSelectionState;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Lets the user link a card to their mobile number to receive money.
 */
public class ReceiveMoneyActivity extends VdcaActivity {

    /**
     * Key under which createIntent stores the card and onCreate reads it back; it is assigned once
     * in the static block, so both sides always see the same value.
     */
    public static final String EXTRA_ALIAS_RESPONSE;
    /**
     * Request code for SelectCardActivity; onActivityResult forwards every result to the view
     * model without comparing against it.
     */
    private static final int REQUEST_CODE_SELECT_CARD = 111;

    // Cache keys of the reflectively resolved decoding helpers
    private static final int ADVANCE_METHOD_KEY = -939326053;
    private static final int TRANSFORM_METHOD_KEY = 191352537;

    /**
     * Byte table that decodeMethodName reads as successive deltas; it must be set by
     * initMethodNameData before any reflective lookup runs.
     */
    private static byte[] methodNameData;
    /**
     * Only its low three bits are used, in advanceIndex, to derive the arguments for
     * decodeMethodName.
     */
    private static int methodNameSeed;
    /**
     * Passed as the second argument on every transformChar call; set by initDecodeKey.
     */
    private static int decodeKey;

    String strReceiveMoneyTitle;
    /**
     * Set from getTokenOwner in updateUI and sent to linkCard; it stays null until the first card
     * details arrive.
     */
    String selectedPanGuid;
    /**
     * Created lazily on the first info tap and reused for later taps.
     */
    private LinkedPhoneNumberInfoSheet mobileNumberLinkedInfoFragment;

    AppCompatTextView tvNameInitials;
    AppCompatTextView tvContactName;
    AppCompatTextView tvMobileNumber;
    AppCompatTextView tvCardName;
    AppCompatTextView tvCardHint;
    AppCompatTextView tvCardFooter;
    RoundedCardArtView imgCardIcon;
    AppCompatImageView imgCardIconUnknown;
    AppCompatImageView imgSelectCard;
    /**
     * Looked up with the same id as btPrimaryAction, so the loading state set through this field
     * appears on the primary button.
     */
    ProgressButton linkCardButton;
    ConstraintLayout receiveMoneyMainLayout;
    AppCompatImageView imgMobileNumberInfo;
    ProgressButton btPrimaryAction;
    AppCompatTextView btSecondaryAction;

    /**
     * Filled by getActivityComponent().inject in onCreate; nothing may touch it before that call.
     */
    @Inject
    ReceiveMoneyViewModel receiveMoneyViewModel;

    static {
        // Both init calls must run before decodeString, because decoding reads methodNameData,
        // methodNameSeed and decodeKey through its helpers.
        initMethodNameData();
        initDecodeKey();
        EXTRA_ALIAS_RESPONSE = decodeString(224, 12, true, 20,
                "").intern();
    }

    /**
     * Builds the launch intent; onCreate reads the card back with getSerializableExtra under the
     * same key.
     */
    public static Intent createIntent(Context context, CardInfo card) {
        Intent intent = new Intent(context, ReceiveMoneyActivity.class);
        intent.putExtra(EXTRA_ALIAS_RESPONSE, card);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_money);

        strReceiveMoneyTitle = getString(R.string.receive_money_screen_title);
        tvNameInitials = findViewById(R.id.tvNameInitials);
        tvContactName = findViewById(R.id.tvContactName);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvCardName = findViewById(R.id.tvCardName);
        tvCardHint = findViewById(R.id.tvCardHint);
        tvCardFooter = findViewById(R.id.tvCardFooter);
        imgCardIcon = findViewById(R.id.imgCardIcon);
        imgCardIconUnknown = findViewById(R.id.imgCardIconUnknown);
        imgSelectCard = findViewById(R.id.imgSelectCard);
        linkCardButton = findViewById(R.id.btPrimaryAction);
        receiveMoneyMainLayout = findViewById(R.id.receiveMoneyMainLayout);
        imgMobileNumberInfo = findViewById(R.id.imgMobileNumberInfo);
        btPrimaryAction = findViewById(R.id.btPrimaryAction);
        btSecondaryAction = findViewById(R.id.btSecondaryAction);
        // The listeners are set before injection, which works because each lambda reaches the view
        // model only when tapped.
        imgSelectCard.setOnClickListener(view -> onSelectCardClicked());
        imgMobileNumberInfo.setOnClickListener(view -> onMobileNumberInfoClicked());
        btPrimaryAction.setOnClickListener(view -> onLinkCardToMobileClicked());
        btSecondaryAction.setOnClickListener(view -> onMaybeLaterClicked());
        getActivityComponent().inject(this);

        configureToolbarWithBackButton(strReceiveMoneyTitle);

        Intent intent = getIntent();
        // If the extra is missing this is null and is passed to the view model as is.
        CardInfo card = (CardInfo) intent.getSerializableExtra(EXTRA_ALIAS_RESPONSE);
        // Observers are registered before setCardDetails, so they are in place when the view model
        // first publishes.
        initializeObserver();
        receiveMoneyViewModel.setCardDetails(card);
    }

    private void initializeObserver() {
        // The two loadCardArtOnCardIcon overloads are picked by the type each LiveData carries: a
        // PaymentInstrument loads from a URL, an int from a resource.
        receiveMoneyViewModel.getCardDetailsLiveData().observe(this, this::updateUI);
        receiveMoneyViewModel.getCardIconLiveData().observe(this, this::loadCardArtOnCardIcon);
        receiveMoneyViewModel.getCardIconResLiveData().observe(this, this::loadSrcOnCardIconUnknown);
        receiveMoneyViewModel.getSelectedInstrumentLiveData().observe(this, this::loadCardArtOnCardIcon);
        receiveMoneyViewModel.observePrimaryButtonLoadingState().observe(this, this::showLoadingIndicator);
        receiveMoneyViewModel.getMessageLiveData().observe(this, this::onLinkedCard);
        receiveMoneyViewModel.observeGsmError().observe(this, s -> showGsmError(s));
        receiveMoneyViewModel.observeDialogError().observe(this, this::showDialogError);
        receiveMoneyViewModel.getSelectionLiveData().observe(this, this::startSelectCardActivity);
        // The emitted value is ignored; every emission hides the card hint.
        receiveMoneyViewModel.getShowButtonLoadingLiveData().observe(this, buttonloading -> tvCardHint.setVisibility(View.GONE));
    }

    /**
     * Copies the details into the text views and keeps the owner value for the later link request.
     */
    private void updateUI(CardLinkDetails cardLinkDetails) {
        tvNameInitials.setText(cardLinkDetails.getTokenType());
        tvContactName.setText(cardLinkDetails.getTokenValue());
        String phoneNumber = cardLinkDetails.getTokenExpiry();
        tvMobileNumber.setText(phoneNumber);
        tvCardName.setText(cardLinkDetails.getTokenLabel());
        tvCardHint.setText(cardLinkDetails.getTokenStatus());
        tvCardFooter.setText(cardLinkDetails.getTokenId());
        selectedPanGuid = cardLinkDetails.getTokenOwner();
    }

    private void loadCardArtOnCardIcon(PaymentInstrument paymentInstrument) {
        // Hides the fallback image and shows the rounded card view, the reverse of
        // loadSrcOnCardIconUnknown.
        imgCardIconUnknown.setVisibility(View.GONE);
        imgCardIcon.setVisibility(View.VISIBLE);
        String url = paymentInstrument.getCardArtUrl(AppUtils.getReplacedKey(mContext));
        Drawable placeholderDrawable = CachedImageUtilsKt.loadCachedDrawable(this, R.drawable.img_default_card_art);
        // The same default drawable serves as placeholder and error image, so a slow or failed
        // download still shows default art.
        VMCPApplication.getPicasso().load(url).placeholder(placeholderDrawable).error(placeholderDrawable).into(imgCardIcon);
    }

    private void loadCardArtOnCardIcon(int resourceId) {
        imgCardIconUnknown.setVisibility(View.GONE);
        imgCardIcon.setVisibility(View.VISIBLE);
        CardArtLoader.loadCardArtFromResource(imgCardIcon, resourceId);
    }

    private void loadSrcOnCardIconUnknown(int resourceId) {
        imgCardIconUnknown.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the card view's space in the layout while the fallback
        // image is shown.
        imgCardIcon.setVisibility(View.INVISIBLE);
        imgCardIconUnknown.setImageResource(resourceId);
    }

    private void showLoadingIndicator(boolean showLoadingIndicator) {
        linkCardButton.setLoadingState(showLoadingIndicator);
    }

    /**
     * A message from the view model means linking succeeded: it shows a success alert, reports
     * RESULT_OK and closes the screen.
     */
    private void onLinkedCard(String message) {
        AlertUtils.showAlert(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.SUCCESS, true));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDialogError(String gsmError) {
        ErrorDialogs2.showErrorDialog(this, gsmError, true);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.RECEIVE_MONEY_SETUP;
    }

    public void onSelectCardClicked() {
        receiveMoneyViewModel.openSelectCard();
    }

    private void startSelectCardActivity(CardSelectionState cardSelectionState) {
        // Opens card selection with the current card and mode; the choice comes back through
        // onActivityResult.
        startActivityForResult(SelectCardActivity.createIntent(this, cardSelectionState.getSelectedCard(), cardSelectionState.getMode()), REQUEST_CODE_SELECT_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view model gets the result code and data before the superclass handles it; the
        // request code is not passed on.
        receiveMoneyViewModel.onActivityResult(resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onMobileNumberInfoClicked() {
        if (mobileNumberLinkedInfoFragment == null) {
            mobileNumberLinkedInfoFragment = LinkedPhoneNumberInfoSheet.newInstance();
        }
        // The analytics event is built and registered on every tap, before the sheet is shown.
        final AnalyticsEvent3 analyticsEvent =
                new AnalyticsEvent3.Builder()
                        .setEventLabel(EventLabel.LINKED_PHONE_NUMBER)
                        .setScreenName(getScreenName())
                        .setFlowName(FlowName.RECEIVE_MONEY_SETUP)
                        .build();
        SessionHolder.register(new ModalLoadEvent(analyticsEvent));
        mobileNumberLinkedInfoFragment.show(getSupportFragmentManager(), mobileNumberLinkedInfoFragment.getTag());
    }

    public void onMaybeLaterClicked() {
        // Records the button tap, then reports RESULT_CANCELED and closes the screen.
        final AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.MAYBE_LATER)
                .setScreenName(getScreenName())
                .setFlowName(FlowName.RECEIVE_MONEY_SETUP)
                .build();
        SessionHolder.register(new ButtonTapEvent(analyticsEvent));
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onLinkCardToMobileClicked() {
        // Sends whatever owner value updateUI stored last, null if no details have arrived.
        receiveMoneyViewModel.linkCard(selectedPanGuid);
    }

    static void initDecodeKey() {
        decodeKey = -109630841;
    }

    static void initMethodNameData() {
        methodNameData = new byte[]{};
        methodNameSeed = 193;
    }

    /**
     * Decodes an encoded string constant: shifts each char by the offset, transforms it
     * with the decode key, then optionally rotates and reverses the result.
     */
    private static String decodeString(int offset, int rotation, boolean reverse, int length, String encoded) {
        // Empty input returns at once, before any reflective helper is loaded.
        if ("".equals(encoded)) return "";
        try {
            // A null input leaves source null, so the loop throws NullPointerException when length
            // is positive, and that is rethrown below.
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            // The output size comes from length, not from the input; an input shorter than length
            // throws ArrayIndexOutOfBoundsException in the loop.
            char[] result = new char[length];
            state.index = 0;
            // The index is moved only by advanceIndex, so ending the loop depends on that helper
            // changing state.index.
            while (state.index < length) {
                state.currentChar = source[state.index];
                result[state.index] = (char) (offset + state.currentChar);
                int position = state.index;
                result[position] = transformChar(result[position]);
                advanceIndex(state);
            }
            // Rotates left by rotation places, which must not exceed length: with "abcde" and
            // rotation 2, the first two chars move to the end, giving "cdeab".
            if (rotation > 0) {
                state.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
            }
            // Reverses the rotated chars, so "cdeab" becomes "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1];
                    advanceIndex(state);
                }
                result = reversed;
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, even when it is checked.
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves a static helper taking (int, int) on first use, caches it under
     * TRANSFORM_METHOD_KEY, then calls it with the char and decodeKey; the boxed Character result
     * is unboxed.
     */
    private static char transformChar(char value) throws Throwable {
        try {
            Object method = ReflectionCache.methodCache.get(TRANSFORM_METHOD_KEY);
            if (method == null) {
                Class<?> helper = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
                byte base = (byte) 0;
                byte factor = base;
                method = helper.getMethod(decodeMethodName(base, factor, factor), int.class, int.class);
                ReflectionCache.methodCache.put(TRANSFORM_METHOD_KEY, method);
            }
            // invoke with a null receiver works only because the helper is static.
            return (Character) ((Method) method).invoke(null, (int) value, decodeKey);
        } catch (Throwable thrown) {
            throw unwrap(thrown);
        }
    }

    /**
     * Same caching scheme, keyed by ADVANCE_METHOD_KEY, for a static helper taking (Object,
     * Object); the one DecodeState is passed as both arguments.
     */
    private static void advanceIndex(DecodeState state) throws Throwable {
        try {
            Object method = ReflectionCache.methodCache.get(ADVANCE_METHOD_KEY);
            if (method == null) {
                Class<?> helper = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
                // The method name depends on methodNameSeed, so initMethodNameData must have run
                // before the first call.
                byte base = (byte) (methodNameSeed & 7);
                byte factor = (byte) (base - 1);
                method = helper.getMethod(decodeMethodName(base, factor, factor), Object.class, Object.class);
                ReflectionCache.methodCache.put(ADVANCE_METHOD_KEY, method);
            }
            ((Method) method).invoke(null, state, state);
        } catch (Throwable thrown) {
            throw unwrap(thrown);
        }
    }

    /**
     * Reflective calls wrap a helper's exception in InvocationTargetException; returning the cause
     * lets callers see the helper's own exception, and a throwable without a cause is returned as
     * is.
     */
    private static Throwable unwrap(Throwable thrown) {
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    /**
     * Builds a name byte by byte: the first byte is base*2+104 and each later byte adds the next
     * delta from data, starting at 4-indexFactor*4, for 1-lengthFactor*2 bytes; with deltas d0 and
     * d1 a three-byte name is v, v+d0, v+d0+d1.
     */
    private static String decodeMethodName(short base, int indexFactor, short lengthFactor) {
        int index = 4 - indexFactor * 4;
        int value = base * 2 + 104;
        byte[] data = methodNameData;
        int length = 1 - lengthFactor * 2;
        byte[] out = new byte[length];
        int position = 0;
        if (data == null) {
            value += length;
            index++;
        }
        while (true) {
            int next = position + 1;
            out[position] = (byte) value;
            if (next == length) {
                // The hibyte constructor with 0 maps each byte to a char whose high byte is zero.
                return new String(out, 0);
            }
            value += data[index];
            index++;
            position = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
