/*
 * Lists the accounts behind each of the user's debit cards, requesting one balance per card and
 * showing either the filled list or a message. onViewCreated keeps only debit cards from
 * ContactRepository, stores a per-card entry in decodedKeys, and sends one request per card
 * through showNotice. Each success or failure callback goes to showBalances, which tags the
 * returned accounts with the card id, appends them to the shared balances list and replaces that
 * card's decodedKeys entry. The unavailable message is shown only once every card's entry has been
 * replaced, and tapping a row with sub-accounts opens the sub-account history screen.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.utils.CollectionUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.adapters.DebitAccountsAdapter;
import com.pelvinex.android.vdca.app.callback.BalanceCallback;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vmcp.activities.SubAccountBalAndTransactionHistoryActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemClickListener because setupList registers this fragment with the adapter, so
 * row taps come back to onItemClick.
 */
public class DebitAccountsFragment extends ActionFragment implements AdapterView.OnItemClickListener {

    private static final String EMPTY = "";
    // Source bytes for the reflectively looked-up method names
    private static final byte[] METHOD_NAME_DATA = new byte[]{};
    /**
     * Passed as the second int argument to the per-character method that decode invokes through
     * reflection.
     */
    private static final int DECODE_KEY = -109630799;

    private RecyclerView accountsList;
    private ProgressBar progressBar;
    private TextView errorMessage;
    /**
     * Handed to the adapter in setupList; showBalances appends to it and then calls
     * notifyDataSetChanged to redraw the list.
     */
    private ArrayList<AccountBalanceDetails> balances = new ArrayList<>();
    private List<PaymentInstrument> instruments;
    private DebitAccountsAdapter adapter;
    private String unavailableMessage;
    /**
     * Maps card id to a string from decode: onViewCreated stores one produced with the parameters
     * (170, 11, false, 15), and showBalances overwrites it with one from (169, 5, true, 13) when
     * that card answers.
     */
    private SimpleArrayMap<String, String> decodedKeys = new SimpleArrayMap<>();

    public static DebitAccountsFragment newInstance() {
        return new DebitAccountsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debit_accounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountsList = view.findViewById(R.id.rvAccountsList);
        progressBar = view.findViewById(R.id.pbAccountsLoad);
        errorMessage = view.findViewById(R.id.tvAccountsErrorMsg);
        String error = view.getResources().getString(R.string.debit_cards_not_available);
        unavailableMessage = view.getResources().getString(R.string.debit_accounts_unavailable);
        // Emptied before the adapter is built so a re-created view does not show accounts left
        // over from an earlier load.
        balances.clear();
        setupList();
        instruments = new ArrayList<>();
        // instruments is rebuilt on every view creation, and each kept card gets its first
        // decodedKeys entry here, before any request is sent.
        for (PaymentInstrument card : ContactRepository.getPaymentInstruments()) {
            if (card.isDebitCard()) {
                instruments.add(card);
                Object[] pending = new Object[1];
                decode(170, 11, false, 15, "", pending);
                decodedKeys.put(card.getCardId(), ((String) pending[0]).intern());
            }
        }
        // When the dispatch check on the filtered instruments returns false, the list is hidden,
        // the no-cards message appears, and the return means no balance request is made.
        if (!(Boolean) CollectionUtils.dispatch(new Object[]{instruments}, 1264462008, -1264462003,
                (int) System.currentTimeMillis())) {
            accountsList.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(error);
            return;
        }
        // The progress bar stays up until showBalances calls setProgressVisible(false) or replaces
        // it with the error message.
        setProgressVisible(true);
        for (PaymentInstrument instrument : instruments) {
            Boolean isBalanceInquiryEnabled = FeatureUtils.isFeatureEnabledForCard(instrument.getCardId(),
                ApplicationFeature.BALANCE_INQUIRY);

            // One request per card; both callback paths reach showBalances, so every card
            // eventually counts as answered, provided showNotice calls back.
            showNotice(instrument.getCardId(), isBalanceInquiryEnabled, false, new BalanceCallback() {

                @Override
                public void onBalanceLoaded(CardBalance cardBalance) {
                    showBalances(instrument.getCardId(), cardBalance.getAccounts());
                }

                @Override
                public void onFailure(HttpResult error) {
                    // A failed card passes an empty list instead of being skipped, so its
                    // decodedKeys entry is still replaced and the wait for all cards in
                    // showBalances can finish.
                    showBalances(instrument.getCardId(), new ArrayList<AccountBalanceDetails>());
                }
            });
        }
    }

    // Decodes an obfuscated string; each character step is resolved through reflection
    private static void decode(int offset, int rotation, boolean reverse, int length, String encoded, Object[] out) {
        // An empty encoded string short-circuits to an empty result without touching reflection or
        // the length, rotation and reverse arguments.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            // length drives the loop, so it must not exceed the encoded string's length or reading
            // source throws, which ends in the catch at the bottom.
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            // Nothing in this loop body increments state.index, so it relies on the second
            // reflective call, which receives state, to advance it.
            while (state.index < length) {
                state.current = source[state.index];
                // Each output character starts as its source character plus offset and is then
                // replaced by the first reflective method applied to that value and DECODE_KEY.
                decoded[state.index] = (char) (offset + state.current);
                int position = state.index;
                char value = decoded[position];
                char transformed;
                try {
                    // The Method is looked up once, by int key, and kept in ReflectionCache.cache,
                    // so later calls skip loadClass and getMethod.
                    Object method = ReflectionCache.cache.get(191352537);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
                        Object[] name = new Object[1];
                        decodeMethodName((byte) 1, (byte) 0, (byte) 0, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(191352537, method);
                    }
                    transformed = (Character) ((Method) method).invoke(null, (int) value, DECODE_KEY);
                } catch (Throwable e) {
                    // A reflective invoke wraps the callee's exception, so its cause is rethrown
                    // when present so that callers see the original failure.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                decoded[position] = transformed;
                try {
                    Object method = ReflectionCache.cache.get(-939326053);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
                        Object[] name = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, state, state);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, positions 2 to 4 move
            // to the front and positions 0 and 1 go to the end. rotation must not exceed length.
            if (rotation > 0) {
                state.shift = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
            }
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                // Fills reversed from the end of decoded; as in the first loop, state.index is
                // only advanced by the reflective call.
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1];
                    try {
                        Object method = ReflectionCache.cache.get(-939326053);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
                            Object[] name = new Object[1];
                            decodeMethodName((byte) 0, (byte) 0, (byte) 0, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, state, state);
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
            // sneakyThrow lets any Throwable, checked ones included, leave this method, which
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        accountsList.setLayoutManager(layoutManager);
        accountsList.setHasFixedSize(false);
        // The adapter gets the same balances list object that showBalances later appends to.
        adapter = new DebitAccountsAdapter(getActivity(), balances);
        adapter.setOnItemClickListener(this);
        accountsList.setAdapter(adapter);
    }

    void showBalances(String key, ArrayList<AccountBalanceDetails> newBalances) {
        // Callbacks that arrive when isFragmentReady is false are dropped, so neither the list nor
        // decodedKeys changes.
        if (!isFragmentReady()) return;
        Object[] loaded = new Object[1];
        decode(169, 5, true, 13, "", loaded);
        // Marks this card as answered. This happens before the check below so the current card
        // counts in the wait loop.
        decodedKeys.put(key, ((String) loaded[0]).intern());
        for (AccountBalanceDetails newBalance : newBalances) {
            // Every account is tagged with its card id before being added, whichever card's
            // response it came from.
            newBalance.setCardId(key);
        }
        balances.addAll(newBalances);
        // A false result from the dispatch check on the accumulated balances leads to the error
        // path instead of showing the list.
        if (!(Boolean) CollectionUtils.dispatch(new Object[]{balances}, 1264462008, -1264462003,
                (int) System.currentTimeMillis())) {
            // The error is shown only once every card has answered
            for (PaymentInstrument instrument: instruments) {
                // Every instrument received an entry in onViewCreated, so the lookup finds one for
                // each card.
                String value = decodedKeys.get(instrument.getCardId());
                Object[] expected = new Object[1];
                decode(169, 5, true, 13, "", expected);
                // Any card whose entry still differs from the answered value means a response is
                // pending, so the method returns and leaves the progress bar showing.
                if (!value.equals(((String) expected[0]).intern())) {
                    return;
                }
            }
            progressBar.setVisibility(View.GONE);
            accountsList.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(unavailableMessage);
            return;
        }
        // Reached when the check passes; the list is shown even if other cards have not answered
        // yet, and later responses append more rows.
        setProgressVisible(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's details come from the clicked view's tag; a missing tag yields null and the
        // null check below ignores the tap.
        AccountBalanceDetails details = (AccountBalanceDetails) view.getTag();

        // Navigation needs the transaction-history feature enabled and at least one sub-account;
        // otherwise the tap does nothing.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.TRANSACTION_HISTORY)
            && details != null && details.getSubAccounts() != null && !details.getSubAccounts().isEmpty()) {
            Object[] logPrefix = new Object[1];
            decode(157, 3, false, 17, "", logPrefix);
            ConsoleLogger.logLong(EMPTY, ((String) logPrefix[0]).intern() + details.getAccountName());
            Intent intent = new Intent(getActivity(), SubAccountBalAndTransactionHistoryActivity.class);
            Object[] extraKey = new Object[1];
            decode(165, 12, true, 17, "", extraKey);
            // The whole AccountBalanceDetails object goes into the intent as an extra under the
            // key produced by decode.
            intent.putExtra(((String) extraKey[0]).intern(),
                details);
            getActivity().startActivity(intent);
        }
    }

    private void setProgressVisible(boolean visible) {
        // The progress bar and the list are always shown exclusively of each other, and the error
        // text is hidden in both states.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        accountsList.setVisibility(visible ? View.GONE : View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
    }

    // Builds the name of a reflectively called method from METHOD_NAME_DATA
    private static void decodeMethodName(short seed, byte lengthSeed, int offsetSeed, Object[] out) {
        byte[] data = METHOD_NAME_DATA;
        // Each seed is scaled: index becomes offsetSeed * 4 + 4 and length becomes lengthSeed * 2
        // + 1, so both callers, passing zeros, get a one-character name.
        int index = offsetSeed * 4 + 4;
        int length = lengthSeed * 2 + 1;
        int value = 106 - seed * 2;
        byte[] bytes = new byte[length];
        int position = 0;
        if (data == null) {
            value = index + -value;
            index++;
        }
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == length) {
                // The two-argument String(byte[], int) constructor builds each char from the
                // byte's low eight bits with the given high byte, here zero.
                out[0] = new String(bytes, 0);
                return;
            }
            // Each following character is the previous value minus the next byte of data.
            value += -data[index];
            index++;
            position = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(...) as the end of
        // a path.
        throw (T) thrown;
    }
}
