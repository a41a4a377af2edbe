/*
 * Shows a card account's payment-due summary and lets the user start a payment, with
 * PaymentDuePresenter deciding what is shown. The lifecycle sets the order: onCreate injects the
 * presenter and starts its loading, onViewCreated binds the views, registers this fragment as the
 * presenter's PaymentDueView and reads the card title and account name from the arguments, and
 * onResume asks for fresh due details. The show and hide methods only toggle visibility, text and
 * accessibility descriptions on the bound views. Argument keys come from decryptString, which
 * rebuilds text from int arrays with a 16-round block routine whose helper methods are found by
 * reflection and cached.
 */
package com.pelvinex.android.vdca.ezcard.payments.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.payment.PaymentDuePresenter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class NewPaymentFragment extends ActionFragment implements PaymentDueView {

    /**
     * Byte table read by decodeName; each byte after the start position is added to a running
     * value to form the next character of a reflected method name.
     */
    private static byte[] nameBytes;
    /**
     * Source of the round keys for decryptString; each element is passed through a reflected
     * int-to-int method before it is used.
     */
    private static int[] cipherKey;

    static {
        // Runs once when the class loads, so nameBytes and cipherKey are set before any
        // decryptString or decodeName call.
        initNameBytes();
        cipherKey = new int[]{};
    }

    /**
     * Filled by the injector in onCreate; it is null until then.
     */
    @Inject
    PaymentDuePresenter presenter;
    private MepProgressButton payButton;
    private TextView screenTitle;
    private TextView cardTitle;
    private View cardViewDivider;
    private TextView totalDueValue;
    private TextView dueDate;
    private TextView pastDueTitle;
    private TextView pastDueValue;
    private View minPaymentDivider;
    private TextView minPaymentTitle;
    private TextView minDueBy;
    private TextView minDueValue;
    private TextView dueByValue;
    private View lastPaymentDivider;
    private TextView lastPaymentTitle;
    private TextView lastDate;
    private TextView lastPaymentValue;
    private TextView lastDateValue;
    private ProgressBar loader;
    private CardView paymentInfoCard;
    private CardView totalPaymentsCard;
    private LinearLayout container;
    private View pastDueContainer;
    private View minPaymentContainer;
    private View lastPaymentContainer;
    /**
     * Read from the arguments in onViewCreated and returned by getAccountName; it is null before
     * the view is created.
     */
    private String accountName;
    /**
     * The bundle becomes the fragment's arguments, and onViewCreated reads the card title and
     * account name from it, so callers must supply both entries.
     */
    public static NewPaymentFragment newInstance(final Bundle b) {
        final NewPaymentFragment fragment = new NewPaymentFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_payments, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the next two lines, which dereference presenter.
        getInjected(FeatureComponent.class).injectNewPaymentFragment(this);
        // The ApiClient comes from a ViewModel scoped to this fragment, so it is shared across
        // configuration changes instead of being recreated.
        presenter.submitPayment(ViewModelProviders.of(this).get(ApiClient.class));
        presenter.loadPaymentUrl();
    }

    // Decrypts an encoded string constant; the cipher steps are looked up by reflection and cached.
    private static void decryptString(int[] encrypted, int length, Object[] out) {
        // An empty input returns the empty string at once; the length argument is not used in that
        // case.
        if (encrypted.length == 0) { out[0] = ""; return; }
        try {
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] chars = new char[encrypted.length * 2];
            int[] key = cipherKey;
            Throwable failure;
            // Any failure in a reflected call breaks out of this labelled block to the rethrow
            // code after it, leaving out[0] unset.
            decrypt:
            {
                // First pass: every cipherKey entry is mapped through the reflected int method,
                // and the result only sets the size of roundKeys.
                if (key != null) {
                    int keyLength = key.length;
                    int[] transformed = new int[keyLength];
                    for (int index = 0; index < keyLength; index++) {
                        int value = key[index];
                        int result;
                        try {
                            Object[] args = {value};
                            // Methods are cached in ReflectionCache.methodCache under a fixed int
                            // id, so the class lookup and getMethod happen once per id.
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                        (ViewConfiguration.getFadingEdgeLength() >> 16) + 865,
                                        TextUtils.getCapsMode("", 0, 0) + 35,
                                        (char) (43571 - View.getDefaultSize(0, 0)));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, 0, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            // A null receiver is passed because the looked-up method is invoked as
                            // a static method.
                            result = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        transformed[index] = result;
                    }
                    key = transformed;
                }
                // The rounds read roundKeys[0] to roundKeys[17], so the key must hold at least 18
                // entries.
                int[] roundKeys = new int[key.length];
                // Second pass maps cipherKey again through the same cached method, and these
                // results are what get copied into roundKeys.
                int[] sourceKey = cipherKey;
                if (sourceKey != null) {
                    int keyLength = sourceKey.length;
                    int[] transformed = new int[keyLength];
                    for (int index = 0; index < keyLength; index++) {
                        int value = sourceKey[index];
                        int result;
                        try {
                            Object[] args = {value};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                        (android.os.Process.myTid() >> 22) + 865,
                                        35 - Color.blue(0),
                                        (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 43571));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, 0, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            result = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        transformed[index] = result;
                    }
                    sourceKey = transformed;
                }
                System.arraycopy(sourceKey, 0, roundKeys, 0, key.length);
                cipher.index = 0;
                // Each step reads encrypted[index] and encrypted[index + 1], so encrypted must
                // have an even length.
                while (cipher.index < encrypted.length) {
                    // Each int is split into a high and a low 16-bit char, then the chars are
                    // joined again into the left and right 32-bit halves.
                    block[0] = (char) (encrypted[cipher.index] >> 16);
                    block[1] = (char) encrypted[cipher.index];
                    block[2] = (char) (encrypted[cipher.index + 1] >> 16);
                    block[3] = (char) encrypted[cipher.index + 1];
                    cipher.left = (block[0] << 16) + block[1];
                    cipher.right = (block[2] << 16) + block[3];
                    // BlockCipher.prepareKey is called on roundKeys both before and after every
                    // block.
                    BlockCipher.prepareKey(roundKeys);
                    // Each of the 16 rounds XORs a round key into left, mixes it with
                    // roundFunction, and combines it through a reflected call; the old right
                    // becomes left and the result becomes the new right.
                    for (int round = 0; round < 16; round++) {
                        cipher.left ^= roundKeys[round];
                        int mixed = BlockCipher.roundFunction(cipher.left);
                        int result;
                        try {
                            Object[] args = {cipher, mixed, cipher, cipher};
                            Object method = ReflectionCache.methodCache.get(-416496421);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                        1534 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                                        36 - Long.signum(SystemClock.elapsedRealtime()),
                                        (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, 1, name);
                                method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                        Object.class);
                                ReflectionCache.methodCache.put(-416496421, method);
                            }
                            result = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        cipher.left = cipher.right;
                        cipher.right = result;
                    }
                    // After the rounds the last swap is undone, and keys 16 and 17 are XORed into
                    // right and left.
                    int swap = cipher.left;
                    cipher.left = cipher.right;
                    cipher.right = swap;
                    cipher.right ^= roundKeys[16];
                    cipher.left ^= roundKeys[17];
                    block[0] = (char) (cipher.left >>> 16);
                    block[1] = (char) cipher.left;
                    block[2] = (char) (cipher.right >>> 16);
                    block[3] = (char) cipher.right;
                    BlockCipher.prepareKey(roundKeys);
                    // Each block writes four chars starting at index * 2; for example, index 2
                    // fills chars 4 to 7.
                    chars[cipher.index * 2] = block[0];
                    chars[cipher.index * 2 + 1] = block[1];
                    chars[cipher.index * 2 + 2] = block[2];
                    chars[cipher.index * 2 + 3] = block[3];
                    try {
                        Object[] args = {cipher, cipher};
                        // Called once per block with the cipher state. Inside this method only the
                        // reset to 0 writes cipher.index, yet the loop ends only when it reaches
                        // encrypted.length.
                        Object method = ReflectionCache.methodCache.get(-1097717680);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                    Drawable.resolveOpacity(0, 0) + 1925,
                                    36 - Color.blue(0),
                                    (char) (13116 - View.combineMeasuredStates(0, 0)));
                            Object[] name = new Object[1];
                            decodeName((byte) 0, 0, 2, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decrypt;
                    }
                }
                // The char buffer holds twice as many chars as input ints and is cut to length;
                // six ints give 12 chars, and a length of 10 keeps the first 10.
                out[0] = new String(chars, 0, length);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the underlying cause is rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows any Throwable without wrapping it and without a throws clause; the call
            // never actually returns.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is bound here, so the PaymentDueView callbacks below must not run
        // before onViewCreated.
        loader = view.findViewById(R.id.pbLoader);
        screenTitle = view.findViewById(R.id.tvScreenTitle);
        cardTitle = view.findViewById(R.id.tvCardTitlePayment);
        cardViewDivider = view.findViewById(R.id.viCardViewDivider);
        totalDueValue = view.findViewById(R.id.tvTotalDueVal);
        dueDate = view.findViewById(R.id.tvDueDate);
        pastDueTitle = view.findViewById(R.id.tvPastDueTitle);
        pastDueValue = view.findViewById(R.id.tvPastDue);
        minPaymentDivider = view.findViewById(R.id.viMinPaymentDivider);
        minPaymentTitle = view.findViewById(R.id.tvMinPaymentTitle);
        minDueBy = view.findViewById(R.id.tvMinDueBy);
        minDueValue = view.findViewById(R.id.tvMinDueVal);
        dueByValue = view.findViewById(R.id.tvDueByVal);
        lastPaymentDivider = view.findViewById(R.id.viLastPaymentDivider);
        lastPaymentTitle = view.findViewById(R.id.tvLastPaymentTitle);
        lastDate = view.findViewById(R.id.tvLastDate);
        lastPaymentValue = view.findViewById(R.id.tvLastPayment);
        lastDateValue = view.findViewById(R.id.tvLastDateVal);
        payButton = view.findViewById(R.id.paymentPrimaryAction);
        paymentInfoCard = view.findViewById(R.id.paymentInfoCardView);
        container = view.findViewById(R.id.llContainer);
        pastDueContainer = view.findViewById(R.id.pastDueContentDescriptionContainer);
        minPaymentContainer = view.findViewById(R.id.minPaymentContentDescriptionContainer);
        lastPaymentContainer = view.findViewById(R.id.lastPaymentContentDescriptionContainer);
        totalPaymentsCard = view.findViewById(R.id.totalPaymentsInfoCardView);
        // Clicking the pay button goes through makePayment, which logs analytics and hands the
        // request to the presenter.
        payButton.setOnClickListener(v -> makePayment());
        // Registered only after all views are bound, so callbacks from the presenter find non-null
        // fields.
        presenter.setPaymentView(this);
        Object[] cardTitleKey = new Object[1];
        // Color.red(0) is 0, so the requested length is 10.
        decryptString(new int[]{}, 10 - Color.red(0), cardTitleKey);
        // The decrypted text and a string resource id go to AppBootstrap.settingIfEmpty, whose
        // result is the argument key used to read the card title.
        cardTitle.setText(getArguments().getString(AppBootstrap.settingIfEmpty((String) cardTitleKey[0], R.string.payment_due_title_key)));
        Object[] accountNameKey = new Object[1];
        decryptString(new int[]{}, KeyEvent.keyCodeFromString("") + 7, accountNameKey);
        // The account name is read the same way and kept for getAccountName.
        accountName = getArguments().getString(AppBootstrap.settingIfEmpty((String) accountNameKey[0], R.string.payment_due_pan_id_key));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are refreshed on every resume, not only the first, so returning to the screen
        // reloads them.
        presenter.refreshDueDetails();
    }

    @Override
    public void showProgress() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void showError(final String message) {
        // The alert is marked critical, and the host activity is closed afterward; the null check
        // skips the finish when the fragment is detached.
        AlertUtils.showAlert(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.CRITICAL, true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void hidePayButton() {
        payButton.setVisibility(View.GONE);
    }

    @Override
    public void showPayButton() {
        payButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the due-by label and value, while hideMinPayment below also hides the title,
     * amount and divider.
     */
    @Override
    public void hideMinPaymentDetails() {
        minDueBy.setVisibility(View.GONE);
        dueByValue.setVisibility(View.GONE);
    }

    @Override
    public void showMinPaymentDetails() {
        minDueBy.setVisibility(View.VISIBLE);
        dueByValue.setVisibility(View.VISIBLE);
        // Reads the current due details from the presenter at call time, so they must already be
        // loaded.
        dueByValue.setText(presenter.getDueDetails().getMerchantName());
    }

    @Override
    public void showPastDue(final String formatPastDueVal, final String contentDescription) {
        pastDueTitle.setVisibility(View.VISIBLE);
        pastDueValue.setVisibility(View.VISIBLE);
        pastDueValue.setText(formatPastDueVal);
        // The description is set on the wrapping container, so accessibility services read the
        // past-due group as one item.
        pastDueContainer.setContentDescription(contentDescription);
    }

    @Override
    public void hidePastDue() {
        pastDueTitle.setVisibility(View.GONE);
        pastDueValue.setVisibility(View.GONE);
    }

    @Override
    public void showLastPayment() {
        lastDate.setVisibility(View.VISIBLE);
        lastDateValue.setVisibility(View.VISIBLE);
        // The last-payment date text comes from the due details' start date.
        lastDateValue.setText(presenter.getDueDetails().getStartDate());
    }

    @Override
    public void hideLastPayment() {
        lastDate.setVisibility(View.GONE);
        lastDateValue.setVisibility(View.GONE);
    }

    @Override
    public void hideMinPayment() {
        minDueBy.setVisibility(View.GONE);
        minPaymentTitle.setVisibility(View.GONE);
        minDueValue.setVisibility(View.GONE);
        dueByValue.setVisibility(View.GONE);
        minPaymentDivider.setVisibility(View.GONE);
    }

    @Override
    public void showMinPayment(final String minPaymentVal, final String contentDescription) {
        // Shows the title, due-by row and divider, sets the amount text, and puts the spoken
        // description on the minimum-payment container.
        minDueBy.setVisibility(View.VISIBLE);
        minPaymentTitle.setVisibility(View.VISIBLE);
        dueByValue.setVisibility(View.VISIBLE);
        minPaymentContainer.setContentDescription(contentDescription);
        minDueValue.setText(minPaymentVal);
        minPaymentDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLastPaymentDetails(final String lastPaymentVal, final String contentDescription) {
        lastPaymentTitle.setVisibility(View.VISIBLE);
        lastPaymentContainer.setContentDescription(contentDescription);
        lastDate.setVisibility(View.VISIBLE);
        lastPaymentValue.setVisibility(View.VISIBLE);
        lastDateValue.setVisibility(View.VISIBLE);
        lastPaymentValue.setText(lastPaymentVal);
    }

    @Override
    public void hideLastPaymentDetails() {
        lastPaymentTitle.setVisibility(View.GONE);
        lastDate.setVisibility(View.GONE);
        lastPaymentValue.setVisibility(View.GONE);
        lastDateValue.setVisibility(View.GONE);
    }

    @Override
    public void showDueDetails(final String totalDueVal, final String while_due_date_, final String freeVcardInfo) {
        totalDueValue.setText(totalDueVal);
        dueDate.setText(while_due_date_);
        totalPaymentsCard.setContentDescription(freeVcardInfo);
    }

    @Override
    public void showTotalDue(final String totalDueValText, final String freeVcardInfo) {
        // Centers the container and shows it, puts the merchant name in the due-date field, and
        // hides the payment info card through hidePaymentInfo.
        container.setVisibility(View.VISIBLE);
        container.setGravity(Gravity.CENTER);
        totalDueValue.setText(totalDueValText);
        dueDate.setText(presenter.getDueDetails().getMerchantName());
        totalPaymentsCard.setContentDescription(freeVcardInfo);
        hidePaymentInfo();
    }

    @Override
    public void showPaymentInfo() {
        paymentInfoCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaymentInfo() {
        paymentInfoCard.setVisibility(View.GONE);
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    public void makePayment() {
        // The same screen name labels both the analytics event and the payment request.
        AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.MAKE_PAYMENT).setScreenName(getScreenName2()).build();
        presenter.payWith(getScreenName2(), analyticsEvent);
    }

    // Builds the name of a reflected cipher method from nameBytes.
    private static void decodeName(byte count, int offset, int start, Object[] out) {
        byte[] data = nameBytes;
        int position = 4 - offset * 3;
        // When count is 0 the size is 1, so the loop returns after the first byte and never reads
        // nameBytes.
        int size = count * 3 + 1;
        int value = 101 - start;
        byte[] name = new byte[size];
        int written = 0;
        // With no table the first value becomes position + size and reading starts one index
        // later.
        if (data == null) {
            value = position + size;
            position++;
        }
        while (true) {
            name[written] = (byte) value;
            if (++written == size) {
                // This String constructor sets each char's high byte to the given value, 0 here,
                // and its low byte to the unsigned byte.
                out[0] = new String(name, 0);
                return;
            }
            value += data[position];
            position++;
        }
    }

    /**
     * Called from the static initializer; it assigns a new array each time it runs.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
