/*
 * Shows one sub-account's balances and its transaction history in a fragment built on
 * CardBalanceFragment. newInstance stores the AccountBalanceDetails in the argument bundle under a
 * key made by decode, and onViewCreated reads them back with a key made the same way.
 * onViewCreated then binds the views and messages, draws at most two balance rows through
 * getWidth, and starts a transaction request through requestBalance. The request ends either in
 * showTransactions, which fills the RecyclerView, or in showMessage, which swaps the list for a
 * text message. The show methods read fields that onViewCreated binds, so they need that method to
 * have run.
 */
package com.pelvinex.android.vdca.app.locator;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalance;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalance.BalanceStatus;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.adapters.TransactionListAdapter;
import com.pelvinex.android.vdca.app.callback.TransactionsCallback;
import com.pelvinex.android.vdca.app.loader.DynamicLoader;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.transaction.Transaction;
import com.pelvinex.android.vdca.app.transaction.TransactionPage;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Relies on members it does not declare, such as sessionState, appSession, context,
 * fetchTransactions, buildParams, showError and isFragmentReady. These are inherited through
 * CardBalanceFragment.
 */
public final class SubAccountFragment extends CardBalanceFragment {

    /**
     * Byte table read by decodeMethodName. The static initializer assigns it through
     * initDecodeTable before any method of the class can run.
     */
    private static byte[] input_head = null;
    private static int noneTime;
    /**
     * push_lineStartCount and initialY are counters that decode alone rewrites, each from the
     * other plus a constant, modulo 128.
     */
    private static int push_lineStartCount;
    private static int initialY;
    /**
     * eqTo and drawableVerticalAlign are the same kind of paired modulo-128 counters, rewritten by
     * the instance methods and by getWidth.
     */
    private static int eqTo;
    private static int drawableVerticalAlign;
    /**
     * Passed with each character code as the second argument to the reflective character transform
     * in decode.
     */
    private static int factory;
    /**
     * Shown when a page arrives as null, when the request callback reports a failure, and from
     * showFailure.
     */
    String transactionsUnavailableError;
    private RecyclerView transactionList;
    private LinearLayout noTransactionLayout;
    private TextView noTransactionText;
    private ProgressBar progressBar;
    private TransactionListAdapter transactionListAdapter;
    /**
     * Shown by requestBalance instead of starting a request when the payment instrument lacks
     * TRANSACTION_HISTORY.
     */
    private String notConfiguredMessage;
    private LinearLayout subAccountBalancesLayout;
    /**
     * Shown when a page's transaction list fails the FeatureUtils.dispatch check in
     * showTransactions.
     */
    private String emptyTransactionsMessage;
    /**
     * Put in place of an empty balance value in each row that getFontHeight builds.
     */
    private String mEmptyListMessage;
    private AccountBalanceDetails accountBalanceDetails;
    /**
     * Set only when the details carry a non-empty account id. It feeds the BALANCE_INQUIRY check
     * and fetchTransactions.
     */
    private String accountId;
    /**
     * Looked up from sessionState for accountId in onViewCreated. requestBalance dereferences it,
     * so it must be assigned before any request.
     */
    private PaymentInstrument paymentInstrument;
    /**
     * The list most recently handed to a new TransactionListAdapter.
     */
    private ArrayList<Transaction> transactions;

    // Fills the balances layout; the int arguments are dispatch keys and are not used here.
    public static Object getWidth(Object[] objArr, int id, int idCheck, int hash) {
        // objArr holds the fragment at index 0 and the details at index 1, the same layout that
        // onViewCreated and removeTrailingChars build. index serves both as the list cursor and as
        // the position passed to getFontHeight.
        int index = 0;
        SubAccountFragment fragment = (SubAccountFragment) objArr[0];
        AccountBalanceDetails details = (AccountBalanceDetails) objArr[1];
        int unused = 2 % 2;
        // getBalances is called before the layout check, so the details must be non-null even when
        // no views are bound yet.
        ArrayList balances = details.getBalances();
        LinearLayout layout = fragment.subAccountBalancesLayout;
        // The layout stays null until onViewCreated binds it, and in that case the method returns
        // without touching any view.
        if (layout != null) {
            // Old rows are cleared first so that a second call replaces the rows rather than
            // adding to them.
            layout.removeAllViews();
            // When BALANCE_INQUIRY is off for this account, the layout is left empty after
            // clearing.
            if (FeatureUtils.isFeatureEnabledForCard(fragment.accountId, ApplicationFeature.BALANCE_INQUIRY)) {
                // If the dispatch returns false for the list, the list is replaced by two
                // placeholder balances. They carry only the AVAILABLE and LEDGER statuses, in that
                // order.
                if (!(Boolean) FeatureUtils.dispatch(new Object[]{balances}, 1264462008, -1264462003,
                        (int) System.currentTimeMillis())) {
                    balances = new ArrayList<>();
                    balances.add(fragment.createBalance(BalanceStatus.AVAILABLE));
                    balances.add(fragment.createBalance(BalanceStatus.LEDGER));
                }
                int next = eqTo + 67;
                drawableVerticalAlign = next % 128;
                int parity = next % 2;
                int shown = 0;
                // index and shown advance together, and a null entry still uses up a slot. For
                // example, with [null, A, B], index 0 is skipped, A is added at index 1 without
                // its separator, and at index 2 shown reaches 2 and the method returns before B.
                while (index < balances.size()) {
                    next = drawableVerticalAlign + 37;
                    eqTo = next % 128;
                    parity = next % 2;
                    // At most two balance rows are shown
                    if (shown >= 2) {
                        return null;
                    }
                    AccountBalance balance = (AccountBalance) balances.get(index);
                    if (balance != null) {
                        // Passing index as the position lets getFontHeight hide the separator on
                        // the second row.
                        fragment.subAccountBalancesLayout.addView(fragment.getFontHeight(balance, index));
                    }
                    index++;
                    shown++;
                }
            }
        }
        return null;
    }

    public static SubAccountFragment newInstance(AccountBalanceDetails accountBalanceDetails) {
        int unused = 2 % 2;
        // Must be the way this fragment is created, because onViewCreated reads its details from
        // the arguments set here.
        SubAccountFragment subAccountFragment = new SubAccountFragment();
        Bundle bundle = new Bundle();
        // Each decode argument is a constant adjusted by the value or sign of a platform call's
        // result.
        int offset = 199 - KeyEvent.keyCodeFromString("");
        float minVolume = AudioTrack.getMinVolume();
        int rotation = 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int length = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 18;
        Object[] objArr = new Object[1];
        decode(offset, rotation, true, length, "", objArr);
        // The key is interned. onViewCreated builds its key with its own decode call, so both
        // calls must keep producing the same string or the details are lost.
        bundle.putSerializable(((String) objArr[0]).intern(), accountBalanceDetails);
        subAccountFragment.setArguments(bundle);
        int next = drawableVerticalAlign + 85;
        eqTo = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return subAccountFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int unused = 2 % 2;
        int next = eqTo + 65;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        super.onCreate(savedInstanceState);
        next = drawableVerticalAlign + 61;
        eqTo = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int unused = 2 % 2;
        int next = eqTo + 33;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_sub_account_bal_and_transaction_history, viewGroup, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int unused = 2 % 2;
        int next = eqTo + 111;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        super.onViewCreated(view, bundle);
        // Every view field is bound here. getWidth, showMessage, setLoading and both
        // showTransactions methods read these fields and depend on this step.
        this.transactionList = (RecyclerView) view.findViewById(R.id.rvTransactionList);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pbTransactionsLoad);
        this.noTransactionLayout = (LinearLayout) view.findViewById(R.id.llNoTxnMsg);
        this.noTransactionText = (TextView) view.findViewById(R.id.tvNoTransactionMsg);
        this.subAccountBalancesLayout = (LinearLayout) view.findViewById(R.id.llSubAccountBalances);
        // The messages are resolved once the view exists, so they stay null before this point.
        this.mEmptyListMessage = getString(R.string.balance_not_available);
        this.notConfiguredMessage = getString(R.string.th_not_configured);
        this.transactionsUnavailableError = getString(R.string.th_transactions_unavailable_error);
        this.emptyTransactionsMessage = getString(R.string.th_no_transactions_empty_list);
        // The arguments are expected to be the bundle set by newInstance.
        Bundle arguments = getArguments();
        int offset = TextUtils.indexOf("", "") + 199;
        long uptimeMillis = SystemClock.uptimeMillis();
        int rotation = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 9;
        int length = KeyEvent.keyCodeFromString("") + 17;
        Object[] objArr = new Object[1];
        decode(offset, rotation, true, length, "", objArr);
        // Reads the details with a key built through decode, matching the key newInstance used
        // when storing them.
        AccountBalanceDetails accountBalanceDetails = (AccountBalanceDetails) arguments.getSerializable(((String) objArr[0]).intern());
        this.accountBalanceDetails = accountBalanceDetails;
        // If the details are missing, or their account id is empty, the method returns before any
        // balance row is drawn or any request starts.
        if (accountBalanceDetails != null) {
            next = eqTo + 29;
            drawableVerticalAlign = next % 128;
            if (next % 2 == 0) {
                boolean empty = TextUtils.isEmpty(accountBalanceDetails.getAccountId());
                int unusedQuotient = 5 / 0;
                if (empty) {
                    return;
                }
            } else if (TextUtils.isEmpty(accountBalanceDetails.getAccountId())) {
                return;
            }
            // accountId and paymentInstrument are set before getWidth and requestBalance. getWidth
            // checks a feature for accountId, and requestBalance dereferences paymentInstrument.
            this.accountId = this.accountBalanceDetails.getAccountId();
            this.paymentInstrument = sessionState.getInstrument(this.accountId);
            Object[] objArr2 = new Object[2];
            objArr2[0] = this;
            objArr2[1] = this.accountBalanceDetails;
            // The three int arguments are ignored by getWidth; only the array of fragment and
            // details matters.
            getWidth(objArr2, 1206665551, -1206665551, System.identityHashCode(this));
            // Passes 0 as the int argument, which requestBalance forwards to buildParams together
            // with the details.
            requestBalance(0, this.accountBalanceDetails);
        }
    }

    // Decodes an obfuscated string into out[0]; the character transforms are looked up reflectively.
    private static void decode(int offset, int rotation, boolean reverse, int length, String encoded, Object[] out) {
        try {
            int unused = 2 % 2;
            int next = push_lineStartCount + 109;
            initialY = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // source holds the characters of encoded. The loop below reads source[state.index] for
            // each index from 0 up to length minus 1.
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            DecodeState state = new DecodeState();
            char[] result = new char[length];
            state.index = 0;
            next = initialY + 31;
            push_lineStartCount = next % 128;
            if (next % 2 != 0) {
                int half = 4 / 2;
            }
            Throwable error;
            decodeLoop:
            while (true) {
                if (state.index >= length) {
                    // This rotates the result left by rotation places. With length 5 and rotation
                    // 2, "abcde" becomes "cdeab": copy[0..1] goes to result[3..4] and copy[2..4]
                    // goes to result[0..2]. A rotation larger than length makes arraycopy throw.
                    if (rotation > 0) {
                        state.rotation = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
                        System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
                    }
                    // reversed[i] takes result[length-1-i], so "cdeab" becomes "baedc". The
                    // reflective call made on each pass is again the one that advances
                    // state.index.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        next = push_lineStartCount + 53;
                        initialY = next % 128;
                        int parity = next % 2;
                        while (state.index < length) {
                            reversed[state.index] = result[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The method is resolved once and cached under the same key used
                                // in the main loop. Both lookups must therefore resolve to the
                                // same (Object, Object) method.
                                Object method = DynamicLoader.methodCache.get(-939326053);
                                if (method == null) {
                                    int classKey = 1855 - TextUtils.indexOf("", "", 0, 0);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class loaderClass = (Class) DynamicLoader.loadClass(classKey,
                                            36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            (char) ((packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1) + 27146));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] nameOut = new Object[1];
                                    // The third argument is second plus 1 here, while the (int,
                                    // int) transform lookup passes second unchanged, so the two
                                    // lookups get different method names.
                                    decodeMethodName(first, second, (byte) (second + 1), nameOut);
                                    method = loaderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    DynamicLoader.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                // The labelled break leaves the outer loop and falls through to
                                // the rethrow below.
                                break decodeLoop;
                            }
                        }
                        result = reversed;
                    }
                    out[0] = new String(result);
                    return;
                }
                next = push_lineStartCount + 61;
                initialY = next % 128;
                int parity = next % 2;
                state.currentChar = source[state.index];
                // The source char is shifted by offset, and the cast keeps only the low 16 bits.
                // For example, an offset of 3 applied to 'a' gives 'd' before the transform runs.
                result[state.index] = (char) (offset + state.currentChar);
                int position = state.index;
                char current = result[position];
                int factoryKey = SubAccountFragment.factory;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = factoryKey;
                    args[0] = (int) current;
                    Object method = DynamicLoader.methodCache.get(191352537);
                    if (method == null) {
                        Class loaderClass = (Class) DynamicLoader.loadClass(TextUtils.getCapsMode("", 0, 0) + 1855,
                                TextUtils.indexOf("", '0') + 36, (char) (View.MeasureSpec.getSize(0) + 27146));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(first, second, (byte) second, nameOut);
                        method = loaderClass.getMethod((String) nameOut[0], int.class, int.class);
                        DynamicLoader.methodCache.put(191352537, method);
                    }
                    // The return value is cast to Character inside the try block. A return of any
                    // other type raises ClassCastException, which lands in the catch like any
                    // other failure.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    error = th;
                    break;
                }
                result[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = DynamicLoader.methodCache.get(-939326053);
                    if (method == null) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class loaderClass = (Class) DynamicLoader.loadClass((packedPositionForChild < 0L ? -1
                                : packedPositionForChild == 0L ? 0 : 1) + 1856,
                                36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) (27146 - (ViewConfiguration.getTapTimeout() >> 16)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(first, second, (byte) (second + 1), nameOut);
                        method = loaderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    // continue moves on to the next character after a successful call. The break
                    // below is reached only when that call has failed.
                    continue;
                } catch (Throwable th) {
                    error = th;
                }
                break;
            }
            // Reflective calls wrap the thrown exception in InvocationTargetException. The cause
            // is rethrown when it is present, so callers see the underlying exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // sneakyThrow never returns. The throw keyword is there only so the compiler sees the
            // block ending.
            throw sneakyThrow(undeclared);
        }
    }

    private AccountBalance createBalance(BalanceStatus balanceStatus) {
        int i = 2 % 2;
        // Only the status is set, taken from the enum constant's name, for example "LEDGER". Every
        // other field keeps its default.
        AccountBalance accountBalance = new AccountBalance();
        accountBalance.setStatus(balanceStatus.name());
        int next = eqTo + 7;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        return accountBalance;
    }

    private View getFontHeight(AccountBalance accountBalance, int position) {
        int unused = 2 % 2;
        int next = eqTo + 57;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        // With a null root, the layout parameters declared on the row's root are not applied until
        // the row is added to subAccountBalancesLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_debit_accounts_balance_item, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(R.id.tvBalanceValue);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvBalanceLabel);
        View findViewById = inflate.findViewById(R.id.separator);
        // The label comes from the status's description resource after formatting, and
        // Html.fromHtml then applies any markup it contains.
        String string = context.getString(accountBalance.getStatus().getResourceDescriptionWithAmnt(), "");
        String value = accountBalance.getValue();
        // An empty value shows the balance_not_available text in its place.
        if (value.isEmpty()) {
            value = this.mEmptyListMessage;
            next = drawableVerticalAlign + 1;
            eqTo = next % 128;
            if (next % 2 != 0) {
                int remainder = 5 % 5;
            }
        }
        // 8 is View.GONE. The separator is hidden only on position 1, the last of the two rows
        // getWidth allows.
        if (position == 1) {
            findViewById.setVisibility(8);
        }
        textView.setText(value);
        textView2.setText(Html.fromHtml(string));
        next = drawableVerticalAlign + 49;
        eqTo = next % 128;
        parity = next % 2;
        return inflate;
    }

    void showMessage(String str) {
        int unused = 2 % 2;
        int next = eqTo + 107;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        // GONE (8) on the list and VISIBLE (0) on the message layout, so only one of the two areas
        // shows at a time.
        this.transactionList.setVisibility(8);
        this.noTransactionLayout.setVisibility(0);
        this.noTransactionText.setText(str);
        next = eqTo + 107;
        drawableVerticalAlign = next % 128;
        parity = next % 2;
    }

    @Override
    protected void requestBalance(int i, AccountBalanceDetails accountBalanceDetails) {
        int unused = 2 % 2;
        // Without TRANSACTION_HISTORY no request is made and the progress bar is left untouched.
        if (this.paymentInstrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY)) {
            // The network check runs only when a context is attached; with no context the request
            // goes ahead.
            if (getContext() != null && !AppUtils.isNetworkAvailable(getContext())) {
                String string = getString(R.string.error_network_unavailable_try_again);
                int next = eqTo + 93;
                drawableVerticalAlign = next % 128;
                int parity = next % 2;
                showError(string);
                return;
            }
            // The spinner turns on before the request, and each callback path turns it off: onItem
            // through showTransactions, and onRecord directly.
            setLoading(true);
            fetchTransactions(this.accountId, buildParams(i, accountBalanceDetails), new TransactionsCallback() {

                @Override // com.pelvinex.android.vdca.app.callback.Listener
                public void onItem(TransactionPage transactionPage) {
                    // The page is handed on as it came, including null, which showTransactions
                    // turns into the unavailable message.
                    SubAccountFragment.this.showTransactions(transactionPage);
                }

                @Override // com.pelvinex.android.vdca.app.callback.Listener
                public void onRecord(HttpResult httpResult, Integer num) {
                    SubAccountFragment.this.setLoading(false);
                    // Views are touched only when isFragmentReady holds, so a reply that arrives
                    // after the view is gone only clears loading.
                    if (SubAccountFragment.this.isFragmentReady()) {
                        SubAccountFragment subAccountFragment = SubAccountFragment.this;
                        subAccountFragment.showMessage(subAccountFragment.transactionsUnavailableError);
                    }
                }
            });
            return;
        }
        int next = eqTo + 19;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        showMessage(this.notConfiguredMessage);
    }

    @Override
    public void showTransactions(TransactionPage transactionPage) {
        int unused = 2 % 2;
        int next = eqTo + 35;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        // Loading is cleared before the readiness check, so the spinner is reset even when nothing
        // else is shown.
        setLoading(false);
        if (isFragmentReady()) {
            if (transactionPage == null) {
                showMessage(this.transactionsUnavailableError);
                return;
            }
            ArrayList<Transaction> transactionItems = transactionPage.getTransactions();
            // This is the same FeatureUtils.dispatch check getWidth applies to balances. A false
            // result shows the empty-list message instead of the list.
            if (!(Boolean) FeatureUtils.dispatch(new Object[]{transactionItems}, 1264462008, -1264462003, (int) System.currentTimeMillis())) {
                next = drawableVerticalAlign + 47;
                eqTo = next % 128;
                if (next % 2 != 0) {
                    showMessage(this.emptyTransactionsMessage);
                    throw null;
                }
                showMessage(this.emptyTransactionsMessage);
                return;
            }
            showTransactions(transactionItems);
        }
        next = eqTo + 35;
        drawableVerticalAlign = next % 128;
        if (next % 2 == 0) {
            int unusedQuotient = 68 / 0;
        }
    }

    /**
     * Each call replaces the adapter and layout manager and adds an ItemDividerDecoration,
     * building the list afresh from the given items.
     */
    private void showTransactions(ArrayList<Transaction> arrayList) {
        int unused = 2 % 2;
        this.transactions = arrayList;
        // Tells RecyclerView that changes in adapter content do not change its own size.
        this.transactionList.setHasFixedSize(true);
        this.transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.transactionList.addItemDecoration(new ItemDividerDecoration(getActivity(), null, false, true));
        // The adapter receives the activity, the items, the RecyclerView itself, the appSession
        // enabled flag and the payment instrument.
        TransactionListAdapter adapter = this.transactionListAdapter = new TransactionListAdapter(getActivity(), this.transactions, this.transactionList,
                appSession.isEnabled(), this.paymentInstrument);
        this.transactionList.setAdapter(adapter);
        int next = eqTo + 59;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
    }

    @Override
    public void setLoading(boolean show) {
        int unused = 2 % 2;
        int counter = eqTo;
        int next = counter + 119;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
        // visibility starts at 0, VISIBLE, and becomes 8, GONE, only when show is false.
        int visibility = 0;
        ProgressBar progressBar;
        if (parity == 0) {
            progressBar = this.progressBar;
            int unusedQuotient = 19 / 0;
            if (!show) {
                visibility = 8;
                progressBar.setVisibility(visibility);
                return;
            }
        } else {
            progressBar = this.progressBar;
            if (!show) {
                visibility = 8;
                progressBar.setVisibility(visibility);
                return;
            }
        }
        counter += 19;
        drawableVerticalAlign = counter % 128;
        if (counter % 2 == 0) {
            int half = 5 / 2;
        }
        progressBar.setVisibility(visibility);
    }

    @Override
    public void showTransactionList(ArrayList<Transaction> arrayList) {
        int unused = 2 % 2;
        int next = drawableVerticalAlign + 123;
        eqTo = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void showFailure(HttpResult httpResult) {
        int unused = 2 % 2;
        int next = drawableVerticalAlign + 101;
        eqTo = next % 128;
        if (next % 2 != 0) {
            showMessage(this.transactionsUnavailableError);
            ((Object) null).hashCode();
            throw null;
        }
        // This path does not hide the progress bar or check isFragmentReady before setting the
        // message.
        showMessage(this.transactionsUnavailableError);
        next = eqTo + 75;
        drawableVerticalAlign = next % 128;
        int parity = next % 2;
    }

    private void removeTrailingChars(AccountBalanceDetails accountBalanceDetails) {
        // Rebuilds the balance rows from the given details with the same argument layout
        // onViewCreated uses.
        getWidth(new Object[]{this, accountBalanceDetails}, 1206665551, -1206665551, System.identityHashCode(this));
    }

    // Builds a method name from the byte table into out[0].
    private static void decodeMethodName(short count, int start, int seed, Object[] out) {
        byte[] table = input_head;
        // The output has count*2+1 bytes. seed sets the first value and start sets where reading
        // in the table begins.
        int last = count * 2;
        int value = seed * 2 + 104;
        int position = start * 2 + 4;
        byte[] bytes = new byte[last + 1];
        int index;
        if (table == null) {
            index = 0;
            int nextPosition = position;
            nextPosition++;
            value = position + -value;
            position = nextPosition;
        } else {
            index = 0;
        }
        // Each later byte is the previous value minus the next table byte, with the table position
        // moving forward one step each time.
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor maps each byte b to the char (b & 0xff), because the high
                // byte is 0.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            value += -delta;
        }
    }

    static {
        // The table is set up before the counters are seeded, so decodeMethodName has input_head
        // assigned before any decode can run.
        initDecodeTable();
        push_lineStartCount = 0;
        initialY = 1;
        eqTo = 0;
        drawableVerticalAlign = 1;
        factory = -109630829;
    }

    static void initDecodeTable() {
        input_head = new byte[]{};
        noneTime = 217;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and erasure makes the cast
        // unchecked. Checked throwables therefore leave decode without being declared.
        throw (T) thrown;
    }
}
