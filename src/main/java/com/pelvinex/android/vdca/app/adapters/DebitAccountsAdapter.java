/*
 * Feeds a RecyclerView with one row per AccountBalanceDetails entry, each row showing an account
 * title and up to two balance sub-views. onCreateViewHolder inflates a row and wires its click
 * back to the adapter, which forwards it to an optional AdapterView.OnItemClickListener.
 * onBindViewHolder fills in the title, the balances and the accessibility descriptions. The
 * separator texts inside those descriptions come from decode, which remaps characters through a
 * static table using reflected methods cached in ReflectionCache. The static initializer runs
 * initNameData on class load, which sets the name data that decode's method-name lookups read.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalance;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DebitAccountsAdapter extends RecyclerView.Adapter<DebitAccountsAdapter.AccountViewHolder> {
    /**
     * Byte source read by decodeMethodName; set in initNameData.
     */
    private static byte[] nameBytes;
    /**
     * Its low bit becomes the first argument to decodeMethodName when decode looks up its shift
     * method.
     */
    private static int nameSeed;
    /**
     * decode indexes into this table after each entry is remapped through a reflected
     * int-to-Character method; the remapped copy is local, so this array itself never changes.
     */
    private static char[] charTable = new char[]{};
    /**
     * Sole argument to the reflected method whose Integer result decode subtracts from every
     * output character.
     */
    private static int charOffset = 1445548198;
    /**
     * Consulted only when byteMode is false: true reads input from charText, false from the int
     * codes.
     */
    private static boolean charMode = true;
    /**
     * When true, decode reads its input from byteText instead of charText or codes.
     */
    private static boolean byteMode = true;

    static {
        initNameData();
    }

    /**
     * Used for string lookups and for inflating balance views.
     */
    private Context context;
    /**
     * Indexed by adapter position in bindAccount and backs getItemCount; a null list makes
     * getItemCount throw NullPointerException.
     */
    private List<AccountBalanceDetails> accounts;
    /**
     * Optional; onAccountClicked does nothing while this is null.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public DebitAccountsAdapter(Context context, List<AccountBalanceDetails> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    /**
     * Each click reads the current value, so it can be replaced or cleared at any time.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateAccountHolder(parent, viewType);
    }

    public AccountViewHolder inflateAccountHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_debit_accounts_item, parent, false);
        return new AccountViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(AccountViewHolder holder, int position) {
        bindAccount(position, holder);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Caches the row's views, looked up once at creation, and acts as the row's click listener,
     * delegating to the owning adapter.
     */
    public static final class AccountViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View rowView;
        TextView titleView;
        LinearLayout balancesLayout;
        View separatorView;
        private DebitAccountsAdapter adapter;

        public AccountViewHolder(View view, DebitAccountsAdapter adapter) {
            super(view);
            this.rowView = view;
            this.titleView = view.findViewById(R.id.tvAccountTitle);
            // bindAccount checks this for null before filling it.
            this.balancesLayout = view.findViewById(R.id.llSubAccountBalances);
            this.separatorView = view.findViewById(R.id.vSeparator);
            // Registering before adapter is assigned works, because no click can be dispatched
            // until the constructor has returned.
            rowView.setOnClickListener(this);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Passes itself so the adapter reads the holder's position at click time rather than a
            // position captured during binding.
            adapter.onAccountClicked(this);
        }
    }

    private void bindAccount(int position, AccountViewHolder holder) {
        AccountBalanceDetails account = accounts.get(position);
        String accountId = account.getAccountId();
        // Looked up on every bind from the shared AppState cache by card id; when true,
        // createBalanceView replaces every amount with the not-available text.
        boolean isVbaEnabled = AppState.getInstance()
                .getCache().getInstrument(account.getCardId()).excludesBalance();

        // The account type text is used in both the visible title and the spoken description.
        String accountType = context.getString(account.getAccountType().getAccountTypeDescriptionResource());
        String title = accountType;
        // The number is appended after a decoded separator only when present, so an account
        // without a number shows just its type.
        if (!TextUtils.isEmpty(account.getAccountNumber())) {
            // A platform value shifted right by 16 is 0 for anything below 65536; the decode
            // offsets below are derived the same way around 127.
            int titleOffset = TextUtils.indexOf("", "", 0) + 127;
            Object[] titleSeparator = new Object[1];
            // decode writes its result into the one-element array.
            decode(null, "", null, titleOffset, titleSeparator);
            title += ((String) titleSeparator[0]).intern() + account.getAccountNumber();
        }
        holder.titleView.setText(title);

        int descriptionOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 127;
        Object[] descriptionSeparator = new Object[1];
        decode(null, "", null, descriptionOffset, descriptionSeparator);
        // The spoken description joins the type, a decoded separator and the account number passed
        // through DeviceInfoHelper.dispatchReflective.
        holder.titleView.setContentDescription(accountType + ((String) descriptionSeparator[0]).intern() + (String) DeviceInfoHelper.dispatchReflective(new Object[]{account.getAccountNumber()}, 1888432640, -1888432639, (int) System.currentTimeMillis()));

        ArrayList<AccountBalance> balances = account.getBalances();
        // Collects each balance view's description so the row can announce them after the title.
        String content_description = "";

        if (holder.balancesLayout != null) {
            // Cleared first because a recycled holder still carries the balance views of its
            // previous account.
            holder.balancesLayout.removeAllViews();
            // When the app-wide balance feature is off, no balance view is added, and the
            // separator below is shown.
            if (FeatureUtils.isFeatureEnabled(ApplicationFeature.BALANCE_INQUIRY)) {
                // If the card lacks the feature or the dispatchReflective check on the balances is
                // false, the real balances are replaced by an available and a ledger placeholder
                // that carry only a status.
                if (!FeatureUtils.isFeatureEnabledForCard(account.getCardId(), ApplicationFeature.BALANCE_INQUIRY) || !((Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{balances}, 1264462008, -1264462003, (int) System.currentTimeMillis())).booleanValue()) {
                    balances = new ArrayList<>();
                    balances.add(createBalance(AccountBalance.BalanceStatus.AVAILABLE));
                    balances.add(createBalance(AccountBalance.BalanceStatus.LEDGER));
                }
                // Only the first two entries are considered, and a null entry still uses up an
                // index: for [null, A, B], only A is shown, at i = 1, so its divider is hidden.
                for (int i = 0; i < balances.size() && i < 2; i++) {
                    AccountBalance balance = balances.get(i);
                    if (balance != null) {
                        View balanceView = createBalanceView(balance, i, isVbaEnabled);
                        content_description += balanceView.getContentDescription();
                        holder.balancesLayout.addView(balanceView);
                    }
                }
            }
        }
        // Only this branch changes the separator's visibility; otherwise the holder keeps whatever
        // visibility it already had.
        if (holder.balancesLayout.getChildCount() == 0) {
            holder.separatorView.setVisibility(View.VISIBLE);
        }
        // onAccountClicked reports holder.itemView, which is this same view, so a listener can
        // read the bound account from its tag.
        holder.rowView.setTag(account);
        int rowOffset = 127 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] rowSeparator = new Object[1];
        decode(null, "", null, rowOffset, rowSeparator);
        // The row is announced as the title description, a decoded separator, then the joined
        // balance descriptions, which are empty when no balance view was added.
        holder.rowView.setContentDescription(holder.titleView.getContentDescription() + ((String) rowSeparator[0]).intern() + content_description);
    }

    private AccountBalance createBalance(AccountBalance.BalanceStatus status) {
        AccountBalance balance = new AccountBalance();
        // The status is stored by enum name, and no amount is set.
        balance.setStatus(status.name());
        return balance;
    }

    private View createBalanceView(AccountBalance balance, int i, boolean isVbaEnabled) {
        // Inflated with no parent, so the XML root's layout attributes are dropped; addView in
        // bindAccount then applies the LinearLayout's default params.
        View balanceView = LayoutInflater.from(context).inflate(R.layout.layout_debit_accounts_balance_item, null);
        TextView tvActiveBalance = balanceView.findViewById(R.id.tvBalanceValue);
        TextView tvActiveBalanceLabel = balanceView.findViewById(R.id.tvBalanceLabel);
        View separatorView = balanceView.findViewById(R.id.separator);

        // The status's format resource is filled with an empty amount, leaving only label text,
        // which may hold HTML markup that is rendered below.
        String label = context.getString(balance.getStatus().getResourceDescriptionWithAmnt(), "");
        String amount = balance.getAmount();
        // An empty amount, and every amount when isVbaEnabled is true, becomes the not-available
        // text; for example "12.00" with isVbaEnabled false is shown as is.
        if (!amount.isEmpty()){
            if (isVbaEnabled) {
                amount = context.getString(R.string.balance_not_available);
            }
        } else {
            amount = context.getString(R.string.balance_not_available);
        }

        // Hides the divider on the second balance, the last one bindAccount ever adds.
        if (i == 1) {
            separatorView.setVisibility(View.GONE);
        }
        tvActiveBalance.setText(amount);
        tvActiveBalanceLabel.setText(Html.fromHtml(label));
        // Read back from the TextView so the description uses the plain text that Html.fromHtml
        // leaves after removing the markup.
        String label_prepare = tvActiveBalanceLabel.getText().toString();
        int labelOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 127;
        Object[] removedText = new Object[1];
        decode(null, "", null, labelOffset, removedText);
        String amount_prepare = tvActiveBalance.getText().toString();
        amount_prepare = AppUtils.getSafeLabel(context, amount_prepare);
        // Every occurrence of the decoded text is removed from the label before the amount is
        // appended.
        balanceView.setContentDescription(label_prepare.replace(((String) removedText[0]).intern(), "") + amount_prepare);
        return balanceView;
    }

    // Decodes an encoded string into out[0], using reflective lookups cached in ReflectionCache.
    private static void decode(int[] codes, String byteText, String charText, int offset, Object[] out) {
        try {
            char[] chars = charText != null ? charText.toCharArray() : null;
            if ("".equals(byteText)) { out[0] = ""; return; }
            byte[] bytes = byteText != null ? byteText.getBytes("") : null;
            // range carries the loop position and length; on the char and byte paths a reflected
            // two-argument method advances the position, while the int-code path increments it
            // directly.
            IndexRange range = new IndexRange();
            char[] table = charTable;
            Throwable failure;
            // Any reflective failure breaks out of this block with failure set; the code after the
            // block rethrows the failure's cause when there is one, else the failure itself.
            decoding: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char value;
                        try {
                            Object[] args = {(int) table[index]};
                            // Lookups are cached by integer key in ReflectionCache.methods, so the
                            // class load and the name build happen only on the first miss for each
                            // key.
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class<?> type = (Class<?>) ReflectionCache.loadClass((scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1) + 1569, Color.argb(0, 0, 0, 0) + 36,
                                        (char) (AndroidCharacter.getMirror('0') + 2925));
                                byte first = (byte) 0;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) (second + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        mapped[index] = value;
                    }
                    table = mapped;
                }
                // The shift comes from a reflected static int method applied to charOffset.
                int offsetSeed = charOffset;
                int shift;
                try {
                    Object[] args = {offsetSeed};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1641
                                - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                TextUtils.getOffsetBefore("", 0) + 35,
                                (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 500));
                        // nameSeed & 1 gives the first decodeMethodName argument, and second is
                        // its negation.
                        byte first = (byte) (nameSeed & 1);
                        byte second = (byte) -first;
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) (second + 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                // byteMode true takes the byte path at the end; otherwise charMode chooses between
                // charText and the int codes.
                if (!byteMode) {
                    if (charMode) {
                        range.length = chars.length;
                        char[] decoded = new char[range.length];
                        range.position = 0;
                        while (range.position < range.length) {
                            // Input is read back to front and offset is subtracted before the
                            // table lookup: output i = table[input[len-1-i] - offset] - shift, so
                            // with length 3, output 0 reads input 2.
                            decoded[range.position] = (char) (table[chars[range.length - 1 - range.position] - offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methods.get(-1148378032);
                                if (method == null) {
                                    method = ((Class<?>) ReflectionCache.loadClass(Color.alpha(0) + 69,
                                            (ViewConfiguration.getTouchSlop() >> 8) + 34,
                                            (char) (52707 - TextUtils.getTrimmedLength(""))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methods.put(-1148378032, method);
                                }
                                // advances range.position
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                        }
                        out[0] = new String(decoded);
                        return;
                    }
                    range.length = codes.length;
                    char[] decoded = new char[range.length];
                    range.position = 0;
                    while (range.position < range.length) {
                        // Same reversal and offset rule as the char path, but the loop advances
                        // the position itself.
                        decoded[range.position] = (char) (table[codes[range.length - 1 - range.position] - offset] - shift);
                        range.position++;
                    }
                    out[0] = new String(decoded);
                    return;
                }
                range.length = bytes.length;
                char[] decoded = new char[range.length];
                range.position = 0;
                while (true) {
                    if (range.position >= range.length) {
                        out[0] = new String(decoded);
                        return;
                    }
                    // On the byte path, offset is added to each byte before the table lookup
                    // instead of subtracted.
                    decoded[range.position] = (char) (table[bytes[range.length - 1 - range.position] + offset] - shift);
                    try {
                        Object[] args = new Object[2];
                        args[1] = range;
                        args[0] = range;
                        Object method = ReflectionCache.methods.get(-1148378032);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() >> 16)
                                    + 69, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 34,
                                    (char) ((android.os.Process.myTid() >> 22) + 52707)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methods.put(-1148378032, method);
                        }
                        // advances range.position
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        // This break leaves only the while loop, which also ends the labeled
                        // block, since nothing follows the loop inside it.
                        break;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows the caught throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Listeners get a null parent, the holder's current adapter position (RecyclerView.NO_POSITION
     * if the holder is no longer bound) and RecyclerView.NO_ID, since getItemId is not overridden.
     */
    void onAccountClicked(AccountViewHolder holder) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Sets the data that decodeMethodName reads; the static initializer calls this.
     */
    static void initNameData() {
        nameBytes = new byte[]{};
        nameSeed = 63;
    }

    // Builds a reflective method name from nameBytes into out[0].
    private static void decodeMethodName(int seed, byte start, int size, Object[] out) {
        // value starts at 121 - 54 * seed, so seed 0 gives 121 and seed 1 gives 67; each later
        // output byte adds the next nameBytes entry to it.
        int value = 121 - seed * 54;
        int index = start + 4;
        // The result holds 1 - size * 4 bytes, and the loop stops after writing index -size * 4;
        // with size 0 it writes a single byte and returns.
        int count = size * 4;
        byte[] data = nameBytes;
        byte[] result = new byte[1 - count];
        int last = 0 - count;
        int position = -1;
        if (data == null) {
            value = last + value;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte to the
                // char of its unsigned value, with no charset.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value += data[index];
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged and
        // the declared return is never reached.
        throw (T) thrown;
    }
}
