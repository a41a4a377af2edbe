/*
 * Drives a payment-due screen. It stores a view and a payment URL taken from string resources,
 * asks the balance fetcher for the account's balance, and turns the returned CreditCardBalance
 * into display details through DateFormatter.toDisplay. It then shows or hides the total-due,
 * past-due, minimum-payment and last-payment sections and the pay button. Call setPaymentView and
 * loadPaymentUrl before refreshDueDetails, since the fetch and its callback read both. The static
 * counters and the decodeString/buildName helpers are shared by every instance; reflected methods
 * are looked up once and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.payment;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.balance3.BalanceFetcher;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance;
import com.pelvinex.android.vdca.app.display2.DateFormatter;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.format.AmountFormatter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.android.vdca.ezcard.payments.view.PaymentDueView;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Presenter for payment due view
 */


public final class PaymentDuePresenter {

    /**
     * Byte table that buildName sums into member names; initNameBytes fills it in the static
     * initializer, and its length also sets the name length for one reflected lookup in
     * decodeString.
     */
    private static byte[] nameBytes = null;
    private static int nameBase = 0;
    /**
     * Four counters, each stepped modulo 128; decodeCounter and decodeToggle are touched only by
     * decodeString, the other two by the instance methods and showTotalDue, so all presenters
     * share them.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    private static int controlCounter;
    private static int controlToggle;
    /**
     * Source characters for decodeString, which converts them and then copies a slice of them from
     * params[0] for params[1] characters.
     */
    private static char[] encodedChars;

    static {
        // Runs first so nameBytes is set before any buildName call can read it.
        initNameBytes();
        decodeCounter = 0;
        decodeToggle = 1;
        controlCounter = 0;
        controlToggle = 1;
        encodedChars = new char[]{};
    }

    /**
     * Used only by startPayment, to open paymentUrl.
     */
    private final DigitalIssuanceNavigator paymentService;
    /**
     * Package-private so the anonymous callback and the static showTotalDue can read it.
     */
    final ResourceHelper stringProvider;
    /**
     * Receives the ApiClient in submitPayment and each fetchBalance request.
     */
    private BalanceFetcher paymentRepository;
    /**
     * Null until setPaymentView runs; nearly every method below dereferences it.
     */
    PaymentDueView paymentView;
    /**
     * Null until loadPaymentUrl runs; validateUrl uses it to decide whether the pay button shows.
     */
    private String paymentUrl;
    /**
     * Built once in the constructor and reused for every balance conversion.
     */
    private DateFormatter paymentModel;
    /**
     * Null until handleDueDetails converts a non-null card; the total, minimum and last-payment
     * helpers all read it.
     */
    private AmountFormatter dueDetails;
    /**
     * Replaced with a fresh callback on every request, so it holds the one given to the latest
     * fetchBalance.
     */
    private PaymentCallback callback;
    /**
     * Set by startPayment and cleared by finishPayment; its current value goes with each balance
     * request.
     */
    private boolean paymentInFlight = false;

    /**
     * Only args is read; args[0] must be the PaymentDuePresenter to render, and the three int
     * parameters have no effect.
     */
    public static Object invokeShowTotalDue(Object[] args, int key, int check, int hash) {
        return showTotalDue(args);
    }

    /**
     * Only the three injected collaborators and the model are set here; the view and URL come from
     * later calls.
     */
    @Inject
    public PaymentDuePresenter(DigitalIssuanceNavigator paymentService, ResourceHelper stringProvider, BalanceFetcher paymentRepository) {
        this.paymentService = paymentService;
        this.stringProvider = stringProvider;
        this.paymentRepository = paymentRepository;
        this.paymentModel = new DateFormatter();
    }

    /**
     * Hands the client to the balance fetcher so that later fetchBalance calls made through
     * requestPaymentDetails can use it.
     */
    public void submitPayment(ApiClient apiClient) {
        int zero = 2 % 2;
        int next = controlToggle + 17;
        controlCounter = next % 128;
        if (next % 2 != 0) {
            paymentRepository.setApiClient(apiClient);
            ((Object) null).hashCode();
            throw null;
        }
        paymentRepository.setApiClient(apiClient);
    }

    /**
     * Reads the payment_url resource; startPayment opens this value and validateUrl shows the pay
     * button only when it is non-empty.
     */
    public void loadPaymentUrl() {
        int zero = 2 % 2;
        int next = controlCounter + 93;
        controlToggle = next % 128;
        if (next % 2 == 0) {
            paymentUrl = stringProvider.getString(R.string.payment_url);
            ((Object) null).hashCode();
            throw null;
        }
        paymentUrl = stringProvider.getString(R.string.payment_url);
        int after = controlCounter + 65;
        controlToggle = after % 128;
        int parity = after % 2;
    }

    /**
     * The pay button is hidden and progress shown before the request, so the button stays hidden
     * until handleDueDetails gets valid details and validateUrl decides again.
     */
    public void refreshDueDetails() {
        int zero = 2 % 2;
        int next = controlCounter + 73;
        controlToggle = next % 128;
        if (next % 2 == 0) {
            paymentView.hidePayButton();
            paymentView.showProgress();
            requestPaymentDetails();
            throw null;
        }
        paymentView.hidePayButton();
        paymentView.showProgress();
        requestPaymentDetails();
        int after = controlToggle + 119;
        controlCounter = after % 128;
        int parity = after % 2;
    }

    /**
     * Must be called before refreshDueDetails, since the request reads the account name from this
     * view.
     */
    public void setPaymentView(PaymentDueView paymentView) {
        int zero = 2 % 2;
        int next = controlCounter + 19;
        int toggle = controlToggle = next % 128;
        int parity = next % 2;
        this.paymentView = paymentView;
        int after = toggle + 19;
        controlCounter = after % 128;
        if (after % 2 != 0) {
            int crash = 54 / 0;
        }
    }

    /**
     * handleDueDetails reaches the model through this getter rather than the field.
     */
    public DateFormatter getPaymentModel() {
        int zero = 2 % 2;
        int next = controlCounter + 35;
        int toggle = controlToggle = next % 128;
        int parity = next % 2;
        DateFormatter model = this.paymentModel;
        int after = toggle + 105;
        controlCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return model;
    }

    /**
     * Returns the details from the last successful conversion, or null before handleDueDetails has
     * run with a non-null card.
     */
    public AmountFormatter getDueDetails() {
        int zero = 2 % 2;
        int next = controlCounter + 85;
        int toggle = next % 128;
        controlToggle = toggle;
        int parity = next % 2;
        AmountFormatter details = dueDetails;
        if (parity == 0) {
            int crash = 18 / 0;
        }
        toggle += 25;
        controlCounter = toggle % 128;
        int afterParity = toggle % 2;
        return details;
    }

    /**
     * Sets the in-flight flag before opening the URL, so the next refresh passes true to
     * fetchBalance until finishPayment clears it; the URL is whatever loadPaymentUrl stored, null
     * if it has not run.
     */
    public void startPayment() {
        int zero = 2 % 2;
        int next = controlCounter + 97;
        controlToggle = next % 128;
        int parity = next % 2;
        paymentInFlight = true;
        paymentService.openUrl(paymentUrl);
        int after = controlToggle + 43;
        controlCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * The callback captures this presenter, so results are routed back to whichever instance made
     * the request.
     */
    public PaymentCallback createCallback() {
        int zero = 2 % 2;
        PaymentDuePresenter presenter = this;
        PaymentCallback callback = new PaymentCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // errorCode and errorMessage are not shown; every error maps to the same technical
                // error text.
                presenter.paymentView.showError(presenter.stringProvider.getString(R.string.technical_error_message));
            }

            @Override
            public void onDueDetails(CreditCardBalance creditCardBalance) {
                // A successful fetch goes through the same validation and rendering as any other
                // balance.
                presenter.handleDueDetails(creditCardBalance);
            }
        };
        int next = controlCounter + 41;
        controlToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return callback;
    }

    /**
     * Passes the account name from the view and the current in-flight flag along with a newly
     * created callback, which is also kept in the callback field.
     */
    private void requestPaymentDetails() {
        int zero = 2 % 2;
        int next = controlToggle + 67;
        controlCounter = next % 128;
        if (next % 2 != 0) {
            callback = createCallback();
            paymentRepository.fetchBalance(paymentView.getAccountName(), paymentInFlight, callback);
            throw null;
        }
        callback = createCallback();
        paymentRepository.fetchBalance(paymentView.getAccountName(), paymentInFlight, callback);
        int after = controlToggle + 39;
        controlCounter = after % 128;
        int parity = after % 2;
    }

    /**
     * Renders a fetched balance: a null card, an empty amount or an empty merchant name all show
     * the technical error; otherwise progress is hidden, the pay button is decided, and either the
     * total alone or the full breakdown is shown.
     */
    void handleDueDetails(CreditCardBalance card) {
        int zero = 2 % 2;
        int next = controlCounter + 47;
        controlToggle = next % 128;
        int parity = next % 2;
        if (card == null) {
            paymentView.showError(stringProvider.getString(R.string.technical_error_message));
            return;
        }
        // The assignment inside the condition means dueDetails is replaced even when the amount
        // turns out empty and the error path follows.
        if (!StringUtils.isEmpty((dueDetails = getPaymentModel().toDisplay(card)).getAmount())) {
            int check = controlToggle + 37;
            controlCounter = check % 128;
            if (check % 2 != 0) {
                StringUtils.isEmpty(dueDetails.getMerchantName());
                throw null;
            }
            if (!StringUtils.isEmpty(dueDetails.getMerchantName())) {
                paymentView.hideProgress();
                // Runs before either branch below, so the pay button reflects paymentUrl whether
                // or not tax is included.
                validateUrl();
                // When tax is included only the total is shown; finishPayment is skipped, so
                // paymentInFlight keeps its value and the minimum, last-payment and past-due
                // sections are not updated.
                if (dueDetails.isIncludeTax()) {
                    paymentView.showTotalDue(dueDetails.getAmount(), dueDetails.formatTipAndEndDate(stringProvider.getString(R.string.total_due_content_description)));
                    return;
                }
                // Example: amount "50.00", a non-empty merchant name and isIncludeTax false reach
                // this line, which clears the in-flight flag and renders every section.
                finishPayment();
                int after = controlCounter + 3;
                controlToggle = after % 128;
                int afterParity = after % 2;
                return;
            }
        }
        // Reached for an empty amount or an empty merchant name; the progress indicator is left as
        // it was.
        paymentView.showError(stringProvider.getString(R.string.technical_error_message));
        int after = controlCounter + 25;
        controlToggle = after % 128;
        int afterParity = after % 2;
    }

    // Decodes an encoded string using the given parameters and stores it in out[0].
    private static void decodeString(String encoded, int[] params, boolean reverse, Object[] out) {
        // An empty input returns at once, before any table or reflection is touched.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            Object source = encoded;
            int zero = 2 % 2;
            if (encoded != null) {
                int next = decodeToggle + 105;
                decodeCounter = next % 128;
                if (next % 2 != 0) {
                    encoded.getBytes("ISO-8859-1");
                    throw null;
                }
                // The ISO-8859-1 bytes of the input act as a per-character mask in the loop below,
                // one byte per output char.
                source = encoded.getBytes("ISO-8859-1");
            }
            byte[] mask = (byte[]) source;
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            Throwable failure;
            decoding: {
                if (chars != null) {
                    int count = chars.length;
                    char[] converted = new char[count];
                    for (int idx = 0; idx < count; idx++) {
                        char current = chars[idx];
                        char charValue;
                        try {
                            Object[] callArgs = {(int) current};
                            // Each reflected method is resolved once per process and cached under
                            // a fixed int key; later calls skip resolveClass and buildName.
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(1820
                                        - ExpandableListView.getPackedPositionGroup(0L), View.resolveSize(0, 0) + 35,
                                        (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                                byte start = (byte) 0;
                                byte end = (byte) (start + 3);
                                Object[] name = new Object[1];
                                buildName(start, end, (byte) (end - 3), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        converted[idx] = charValue;
                    }
                    int step = decodeCounter + 73;
                    decodeToggle = step % 128;
                    int stepParity = step % 2;
                    chars = converted;
                }
                char[] result = new char[length];
                // Example: offset 2 and length 3 copy source chars 2, 3 and 4 into result[0..2];
                // offset + length must not exceed the source length.
                System.arraycopy(chars, offset, result, 0, length);
                if (mask != null) {
                    char[] unmasked = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    // The loop body never changes state.index itself; the call below receives
                    // state as both arguments, and the loop ends only once state.index reaches
                    // length.
                    while (state.index < length) {
                        // A mask byte of 1 picks one reflected transform, any other value picks
                        // the second; both take the current char and the previous output char.
                        if (mask[state.index] == 1) {
                            int step = decodeToggle + 101;
                            decodeCounter = step % 128;
                            int stepParity = step % 2;
                            int position = state.index;
                            char currentChar = result[state.index];
                            char charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) currentChar;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class target = (Class) ReflectionCache.resolveClass(1387
                                            - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 42,
                                            (char) (View.MeasureSpec.getMode(0) + 28911));
                                    byte start = (byte) 0;
                                    byte end = (byte) start;
                                    Object[] name = new Object[1];
                                    buildName(start, end, (byte) end, name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            unmasked[position] = charValue;
                        } else {
                            int position = state.index;
                            char currentChar = result[state.index];
                            char charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) currentChar;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(Color.alpha(0) + 1386,
                                            42 - View.combineMeasuredStates(0, 0), (char) (28911 - Color.alpha(0)));
                                    byte start = (byte) 0;
                                    byte end = (byte) (start + 1);
                                    Object[] name = new Object[1];
                                    buildName(start, end, (byte) (end - 1), name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            unmasked[position] = charValue;
                        }
                        // Each output char feeds the next transform, starting from '\0' for the
                        // first position, so output chars depend on all earlier ones.
                        previous = unmasked[state.index];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(1317 - View.getDefaultSize(0, 0),
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 34,
                                        (char) TextUtils.getOffsetAfter("", 0));
                                byte end = (byte) nameBytes.length;
                                Object[] name = new Object[1];
                                buildName((byte) 0, end, (byte) (end - 4), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        int step = decodeToggle + 111;
                        decodeCounter = step % 128;
                        int stepParity = step % 2;
                    }
                    result = unmasked;
                }
                // Rotates left by rotation: for "abcde" with rotation 2, split is 3, copy[0..1]
                // lands at result[3..4] and copy[2..4] at result[0..2], giving "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, result, split, rotation);
                    System.arraycopy(copy, rotation, result, 0, split);
                }
                if (!!reverse) {
                    int step = decodeCounter + 55;
                    decodeToggle = step % 128;
                    int stepParity = step % 2;
                    char[] reversed = new char[length];
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        int check = decodeToggle + 115;
                        decodeCounter = check % 128;
                        if (check % 2 != 0) {
                            reversed[state.index] = result[length / state.index + 1];
                        } else {
                            // Mirrors the array, so position 0 takes the last char and position
                            // length-1 takes the first.
                            reversed[state.index] = result[length - state.index - 1];
                        }
                        position = state.index + 1;
                    }
                    result = reversed;
                }
                if (shift > 0) {
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        // Subtracts the shift from every char, so 'd' with shift 3 becomes 'a'.
                        result[state.index] = (char) (result[state.index] - params[2]);
                        position = state.index + 1;
                    }
                }
                out[0] = new String(result);
                return;
            }
            // Reflection wraps the invoked method's exception, so its cause is rethrown when
            // present; otherwise the failure itself is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping them.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Clears the in-flight flag, then renders the total (with past-due), minimum-payment and
     * last-payment sections from dueDetails in that order; only handleDueDetails calls it, after
     * dueDetails has been checked.
     */
    private void finishPayment() {
        int zero = 2 % 2;
        int next = controlCounter + 45;
        controlToggle = next % 128;
        if (next % 2 == 0) {
            paymentInFlight = false;
            paymentView.showPaymentInfo();
            invokeShowTotalDue(new Object[]{this}, 296266403, -296266403, System.identityHashCode(this));
        } else {
            paymentInFlight = false;
            paymentView.showPaymentInfo();
            invokeShowTotalDue(new Object[]{this}, 296266403, -296266403, System.identityHashCode(this));
        }
        updateMinPayment();
        updateLastPayment();
        int after = controlToggle + 37;
        controlCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Shows the pay button only when paymentUrl is non-empty; a null or empty URL hides it.
     */
    private void validateUrl() {
        int zero = 2 % 2;
        if (!StringUtils.isEmpty(paymentUrl)) {
            int next = controlToggle + 51;
            controlCounter = next % 128;
            if (next % 2 != 0) {
                paymentView.showPayButton();
                ((Object) null).hashCode();
                throw null;
            }
            paymentView.showPayButton();
            return;
        }
        paymentView.hidePayButton();
        int after = controlCounter + 109;
        controlToggle = after % 128;
        int parity = after % 2;
    }

    /**
     * Shows the amount, a subtitle formatted from the due-by label and the merchant name, and a
     * content description; the past-due row is shown when the title is non-empty and hidden
     * otherwise. dueDetails must already be set.
     */
    private static Object showTotalDue(Object[] args) {
        Object[] formatArgs = new Object[2];
        PaymentDuePresenter presenter = (PaymentDuePresenter) args[0];
        int zero = 2 % 2;
        int next = controlCounter + 43;
        controlToggle = next % 128;
        int parity = next % 2;
        PaymentDueView view = presenter.paymentView;
        String amount = presenter.dueDetails.getAmount();
        int[] params = {};
        Object[] decoded = new Object[1];
        decodeString("", params, false, decoded);
        // Interning returns the canonical instance, so repeated renders share one format string.
        String format = ((String) decoded[0]).intern();
        formatArgs[0] = presenter.stringProvider.getString(R.string.ez_due_by);
        formatArgs[1] = presenter.dueDetails.getMerchantName();
        view.showDueDetails(amount, String.format(format, formatArgs), presenter.dueDetails.formatTipAndEndDate(presenter.stringProvider.getString(R.string.total_due_content_description)));
        if (!StringUtils.isEmpty(presenter.dueDetails.getTitle())) {
            presenter.paymentView.showPastDue(presenter.dueDetails.getTitle(), presenter.dueDetails.formatFee(presenter.stringProvider.getString(R.string.ez_past_due_content_description)));
            presenter.paymentView.showPaymentInfo();
            int after = controlToggle + 13;
            controlCounter = after % 128;
            if (after % 2 != 0) {
                int crash = 87 / 0;
            }
            return null;
        }
        int after = controlToggle + 119;
        controlCounter = after % 128;
        int afterParity = after % 2;
        presenter.paymentView.hidePastDue();
        return null;
    }

    /**
     * An empty description hides both last-payment parts; otherwise the details are shown, and the
     * last-payment row appears only if the start date is also non-empty.
     */
    private void updateLastPayment() {
        int zero = 2 % 2;
        int next = controlToggle + 35;
        controlCounter = next % 128;
        if (next % 2 != 0) {
            StringUtils.isEmpty(dueDetails.getDescription());
            throw null;
        }
        if (!!StringUtils.isEmpty(dueDetails.getDescription())) {
            paymentView.hideLastPaymentDetails();
            paymentView.hideLastPayment();
            return;
        }
        paymentView.showLastPaymentDetails(dueDetails.getDescription(), dueDetails.formatTotalAndDelivery(stringProvider.getString(R.string.last_payment_content_description)));
        paymentView.showPaymentInfo();
        if (!StringUtils.isEmpty(dueDetails.getStartDate())) {
            int check = controlCounter + 119;
            controlToggle = check % 128;
            if (check % 2 == 0) {
                paymentView.showLastPayment();
                throw null;
            }
            paymentView.showLastPayment();
            return;
        }
        paymentView.hideLastPayment();
    }

    /**
     * An empty currency code hides both minimum-payment parts; otherwise the amount is shown, and
     * the details row depends on the merchant name.
     */
    private void updateMinPayment() {
        int zero = 2 % 2;
        int next = controlToggle + 31;
        controlCounter = next % 128;
        if (next % 2 != 0) {
            boolean empty = StringUtils.isEmpty(dueDetails.getCurrencyCode());
            int crash = 9 / 0;
            if (empty) {
                paymentView.hideMinPayment();
                paymentView.hideMinPaymentDetails();
                return;
            }
        } else if (StringUtils.isEmpty(dueDetails.getCurrencyCode())) {
            paymentView.hideMinPayment();
            paymentView.hideMinPaymentDetails();
            return;
        }
        paymentView.showMinPayment(dueDetails.getCurrencyCode(), dueDetails.formatTotalAndEndDate(stringProvider.getString(R.string.ez_min_payment_content_description)));
        paymentView.showPaymentInfo();
        if (!StringUtils.isEmpty(dueDetails.getMerchantName())) {
            int check = controlToggle + 69;
            controlCounter = check % 128;
            int parity = check % 2;
            paymentView.showMinPaymentDetails();
            return;
        }
        paymentView.hideMinPaymentDetails();
    }

    /**
     * The tap event is registered and the action tracked before startPayment opens the URL.
     */
    public void payWith(ScreenName screenName, AnalyticsEvent2 event2) {
        int zero = 2 % 2;
        SessionHolder.register(new ButtonTapEvent(event2));
        AnalyticsTracker.trackAction(R.string.ez_make_payment, screenName.getValue());
        startPayment();
        int after = controlToggle + 43;
        controlCounter = after % 128;
        int parity = after % 2;
    }

    private void refreshTotalDue() {
        invokeShowTotalDue(new Object[]{this}, 296266403, -296266403, System.identityHashCode(this));
    }

    /**
     * Result contract for fetchBalance: exactly one of these methods is expected per request, and
     * createCallback routes both back to the presenter.
     */
    public interface PaymentCallback {

        void onError(int errorCode, String errorMessage);

        void onDueDetails(CreditCardBalance creditCardBalance);
    }

    /**
     * Sets the byte table buildName reads; called from the static initializer.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameBase = 179;
    }

    // Builds a reflective member name from the name bytes and stores it in out[0].
    private static void buildName(int lengthSeed, int valueSeed, short indexSeed, Object[] out) {
        int value = valueSeed + 69;
        int length = lengthSeed * 3 + 1;
        byte[] source = nameBytes;
        int index = indexSeed * 4 + 4;
        byte[] bytes = new byte[length];
        int position;
        if (source == null) {
            value += index;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int nextPosition = position + 1;
            bytes[position] = (byte) value;
            if (nextPosition == length) {
                // Each byte becomes one char with a zero high byte, so values map to 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            value = source[index] + value;
            index++;
            position = nextPosition;
        }
    }

    /**
     * The unchecked cast to T erases to Throwable, letting a checked exception escape without a
     * throws clause; the RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
