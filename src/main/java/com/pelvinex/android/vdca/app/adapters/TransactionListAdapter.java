/*
 * Shows a list of transactions in a RecyclerView, grouped under date header rows, with an optional
 * extra row at the end linking to the SIM alerts website. The constructor sorts the given
 * transactions newest first with DateComparator, then buildRows flattens them into InfoItem rows:
 * a TextInfoItem header each time the formatted date section changes, followed by a
 * DetailedInfoItem for each transaction. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A scroll
 * listener sets loadingMore once the end of the list comes near, and finishLoadingMore must be
 * called to re-arm it. Both date patterns come from the decodeString and decodeText helpers,
 * passed through AppBootstrap.settingIfEmpty together with R.string.transaction_date_pattern.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.fp.UrlBuilder;
import com.pelvinex.android.vdca.app.gi.DetailedInfoItem;
import com.pelvinex.android.vdca.app.gi.InfoItem;
import com.pelvinex.android.vdca.app.gi.TextInfoItem;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.transaction.Transaction;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.activities.SubAccountBalAndTransactionHistoryActivity;
import com.pelvinex.android.vmcp.interfaces.WebsiteLinkClickListener;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Load-more state: the scroll listener updates lastVisiblePosition and totalItemCount on every
     * scroll, and loadingMore stays true from the first trigger until finishLoadingMore clears it.
     */
    LoadMoreListener loadMoreListener;
    boolean loadingMore;
    /**
     * Number of positions before the end at which loading more starts; with 20 items and the last
     * visible position at 15, 20 <= 15 + 5 holds and loadingMore is set.
     */
    int loadMoreThreshold = 5;
    int lastVisiblePosition;
    int totalItemCount;
    private Context context;
    /**
     * Flattened header and transaction rows built once in the constructor; the footer row is not
     * stored here and only exists as the position items.size() when showFooter is set.
     */
    private List<InfoItem> items;
    private boolean showFooter;
    /**
     * True only when the context is a SubAccountBalAndTransactionHistoryActivity and the
     * RecyclerView has a LinearLayoutManager, because the check sits inside that branch of the
     * constructor.
     */
    private boolean isSubAccountScreen = false;
    private DateHelper textFormatter;
    private PaymentInstrument paymentInstrument;
    private WebsiteLinkClickListener websiteLinkListener;

    /**
     * The items list must not be null, since it is sorted before buildRows checks it for null; the
     * list is sorted in place, so the caller's own list order changes.
     */
    public TransactionListAdapter(Context context, List<Transaction> items,
                                  RecyclerView recyclerView, boolean showFooter,
                                  PaymentInstrument paymentInstrument) {
        super();
        this.context = context;
        this.showFooter = showFooter;
        this.paymentInstrument = paymentInstrument;
        this.textFormatter = new DateHelper(2);

        // Reversing DateComparator puts the latest dates first; transactions whose date is missing
        // or fails to parse compare as smaller there, so after reversing they end up at the
        // bottom.
        Collections.sort(items, Collections.reverseOrder(new DateComparator()));
        // Sorting has to come before buildRows, because buildRows only starts a new header when
        // the section differs from the previous row, so equal dates must already be adjacent.
        this.items = buildRows(items);

        // Load-more detection needs findLastVisibleItemPosition, so with any other layout manager
        // no scroll listener is added and loadingMore is never set.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read fresh on each scroll, so rows added after a load are
                    // counted on the next scroll event.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // The loadingMore check makes the trigger fire once per load; later scrolls
                    // near the end do nothing until finishLoadingMore resets the flag.
                    if (!loadingMore && (totalItemCount <= (lastVisiblePosition + loadMoreThreshold))) {
                        if (loadMoreListener != null) {
                            LoadMoreListener listener = loadMoreListener;
                        }
                        loadingMore = true;
                    }
                }
            });

            if (context instanceof SubAccountBalAndTransactionHistoryActivity) {
                isSubAccountScreen = true;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 997: {
                View view = inflater.inflate(R.layout.layout_transaction_header_row_item, parent, false);
                viewHolder = new HeaderHolder(view);
                break;
            }
            case 1: {
                View view = inflater.inflate(R.layout.layout_transaction_sim_item, parent, false);
                viewHolder = new SimHolder(view);
                break;
            }
            case 3919: {
                View view = inflater.inflate(R.layout.layout_transaction_row_item, parent, false);
                viewHolder = new TransactionRowHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.layout_progress_loader, parent, false);
                viewHolder = new ProgressHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionRowHolder) {
            // Transaction and header holders are only created for positions below items.size(), so
            // items.get(position) is in range and the cast matches the row built for that
            // position.
            DetailedInfoItem item = (DetailedInfoItem) items.get(position);
            bindTransactionRow(item, (TransactionRowHolder) holder);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).headerView.setText(((TextInfoItem) items.get(position)).getValue());
        } else if (holder instanceof SimHolder) {
            SimHolder simHolder = (SimHolder) holder;
            // The consumer URL is built from the payment instrument; when that yields null, the
            // URL stored in string resources is used instead, so the formatted text always has a
            // URL to insert.
            String consumerUrl = UrlBuilder.buildConsumerUrl(paymentInstrument, null);
            if (consumerUrl == null) {
                consumerUrl = context.getString(R.string.client_consumer_url);
            }
            // The URL is placed into the localized website message, which is then turned into
            // clickable link text on websiteView.
            String path = String.format(context.getString(R.string.sim_alerts_visit_website),
                    consumerUrl);
            Object[] linkArgs = new Object[3];
            linkArgs[0] = simHolder.websiteView;
            linkArgs[1] = path;
            // The click callback reads websiteLinkListener only when a link is tapped, so
            // setWebsiteLinkClickListener must have been called before the user taps the link.
            linkArgs[2] = (HyperlinkTextHelper.OnHyperLinkClickListener) link -> websiteLinkListener.onWebsiteLinkClicked(link);
            HyperlinkTextHelper.applyHtmlWithLinks(linkArgs, 980753437, -980753437, (int) System.currentTimeMillis());
        } else {
            // Any holder that is not a transaction, header or SIM holder is a ProgressHolder,
            // shown as a spinning indeterminate bar.
            ProgressBar progressBar = ((ProgressHolder) holder).progressBar;
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one transaction row from its DetailedInfoItem, normalizing the status text once and
     * reusing it for both the visible status and the accessibility description.
     */
    private void bindTransactionRow(DetailedInfoItem item, TransactionRowHolder holder) {
        String minorStatus = Transaction.normalizeStatus(item.getDetail());
        if (isSubAccountScreen) {
            // On the sub-account screen each row gets a top padding equal to the divider_padding
            // resource converted to pixels for the current density; the flag is fixed for the
            // adapter, so recycled holders always get the same padding.
            holder.rowLayout.setPadding(0, AppUtils.getDensityPixels(context.getResources()
                    .getInteger(R.integer.divider_padding), context), 0, 0);
        }
        holder.merchantNameView.setText(item.getTitle());
        holder.amountView.setText(item.getSubtitle());
        holder.statusView.setText(minorStatus);
        // Screen readers get one spoken description combining the title, subtitle, normalized
        // status and footer of the row, instead of reading each text view separately.
        holder.rowView.setContentDescription(context.getString(R.string.th_details_accessibility,
                item.getTitle(), item.getSubtitle(), minorStatus, item.getFooter()));
    }

    /**
     * Re-arms load-more detection; the caller must invoke this after a load finishes, or the
     * scroll listener never triggers again.
     */
    public void finishLoadingMore() {
        loadingMore = false;
    }

    @Override
    public int getItemCount() {
        // With showFooter set there is one extra position past the last row, which getItemViewType
        // reports as the SIM footer.
        if (showFooter) {
            return items.size() + 1;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position items.size() can only be reached when showFooter adds the extra row, and it
        // always maps to view type 1, the SIM holder.
        if (position == items.size()) {
            viewType = 1;
        } else {
            // A null row gives view type 0, which onCreateViewHolder handles with the progress
            // loader layout.
            viewType = items.get(position) != null ?
                    items.get(position).getViewType() :
                    0;
        }
        return viewType;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setWebsiteLinkClickListener(WebsiteLinkClickListener websiteLinkClickListener) {
        this.websiteLinkListener = websiteLinkClickListener;
    }

    /**
     * Walks the sorted transactions and emits a header whenever the formatted date changes; for
     * dates formatting as A, A, B the rows are header A, row, row, header B, row. An empty or null
     * list gives an empty result.
     */
    private List<InfoItem> buildRows(List<Transaction> items) {
        List<InfoItem> entries = new ArrayList<>();

        if (items != null && items.size() != 0) {
            String previousSection = null;

            for (int i = 0; i < items.size(); i++) {
                Transaction item = items.get(i);

                // Decode the section date pattern
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                // The key and the two values below are built from Android calls whose sign is
                // folded in with comparisons, then passed as the key, start offset and length for
                // decodeString.
                char key = (char) (24182 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                float origin = PointF.length(0.0F, 0.0F);
                int offset = origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1;
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int count = 18 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                Object[] decoded = new Object[1];
                // decodeString returns an empty string right away when encodedChars has no
                // elements; otherwise it decodes count characters starting at offset.
                decodeString(key, offset, count, decoded);

                // The decoded text goes through AppBootstrap.settingIfEmpty with the date pattern
                // resource, and the resulting pattern formats the transaction date into the
                // section label shown in the header.
                String currentSection = textFormatter.reformatDateCleaned(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.transaction_date_pattern),
                        item.getTransactionDate());
                // The null check handles the first transaction, which always opens a section;
                // after that a header is added only when the label differs from the last one.
                if (previousSection == null || !currentSection.equals(previousSection)) {
                    entries.add(new TextInfoItem(currentSection));
                    previousSection = currentSection;
                }

                // The transaction row carries its section label too, so bindTransactionRow can
                // include it in the accessibility description.
                entries.add(createTransactionEntry(item, currentSection));
            }
        }

        return entries;
    }

    /**
     * Maps one transaction onto a DetailedInfoItem, built from the merchant or description, the
     * amount text, the status text and the section label in that order.
     */
    private DetailedInfoItem createTransactionEntry(Transaction transaction, String currentSection) {
        return new DetailedInfoItem(transaction.getMerchantOrDescription(),
                transaction.getAmountText(), transaction.getStatusText(), currentSection);
    }

    /**
     * Callback type stored by setLoadMoreListener; it declares no methods.
     */
    public interface LoadMoreListener {
    }

    /**
     * Orders transactions by their parsed transaction date, parsing with a DateHelper whose
     * pattern is decoded once in the constructor. It is a raw Comparator, so compare casts both
     * arguments to Transaction.
     */
    final class DateComparator implements Comparator {
        private static byte[] nameBytes = null;
        private static int nameSeed = 0;
        private static short[] encodedShorts;
        private static int indexMask;
        private static int lengthMask;
        private static int chunkSeed;
        private static byte[] encodedBytes;
        private TransactionListAdapter adapter = TransactionListAdapter.this;
        private DateHelper dateParser;

        static {
            // Static setup runs before any instance is built, so nameBytes and the masks used by
            // decodeName and decodeText are ready when the constructor calls decodeText.
            initNameLookup();
            indexMask = -920239341;
            lengthMask = -1353588849;
            chunkSeed = -390010173;
            encodedBytes = new byte[]{};
        }

        /**
         * Builds the arguments for decodeText from Android calls with fixed inputs, decodes the
         * date pattern and creates the parser; each comparator instance decodes its own pattern.
         */
        DateComparator() {
            int lengthIndex = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 6;
            byte xorKey = (byte) View.getDefaultSize(0, 0);
            int step = -1200698568 - android.os.Process.getGidForName("");
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            short addend = (short) (-45 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int start = -1719114895 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeText(lengthIndex, xorKey, step, addend, start, decoded);
            // The decoded pattern goes through AppBootstrap.settingIfEmpty with the same date
            // pattern resource used for section headers.
            String pattern = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.transaction_date_pattern);
            dateParser = new DateHelper(pattern);
        }

        // Decodes an obfuscated string from encodedBytes or encodedShorts with reflective helpers
        private static void decodeText(int lengthIndex, byte xorKey, int step, short addend, int start, Object[] out) {
            // With both encoded arrays null or empty, the result is an empty string and no
            // reflective lookup happens.
            if ((encodedBytes == null || encodedBytes.length == 0) && (encodedShorts == null || encodedShorts.length == 0)) { out[0] = ""; return; }
            try {
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int lengthMaskValue = lengthMask;

                Object[] lengthArgs = new Object[2];
                lengthArgs[1] = lengthMaskValue;
                lengthArgs[0] = lengthIndex;
                // Each reflective helper is looked up once and cached in
                // ReflectionCache.methodCache under a fixed integer key, so later calls skip class
                // resolution and getMethod.
                Object mix = ReflectionCache.methodCache.get(846770629);
                if (mix == null) {
                    Class holder = (Class) ReflectionCache.resolveClass(935
                            - (ViewConfiguration.getMinimumFlingVelocity() >> 16), Color.green(0) + 35,
                            (char) View.resolveSizeAndState(0, 0, 0));
                    byte minusOne = (byte) -1;
                    byte zero = (byte) (minusOne + 1);
                    Object[] name = new Object[1];
                    decodeName(minusOne, zero, (byte) (zero + 1), name);
                    mix = holder.getMethod((String) name[0], int.class, int.class);
                    ReflectionCache.methodCache.put(846770629, mix);
                }
                // The first helper call yields the character count; a result of -1 means the count
                // must be read from the encoded data instead, through the branch below.
                int count = (Integer) ((Method) mix).invoke(null, lengthArgs);

                // fromBytes also shifts the starting cursor by one below, so the stored length
                // entry is skipped when reading characters.
                boolean fromBytes = count == -1;
                if (fromBytes) {
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int size = bytes.length;
                        byte[] decoded = new byte[size];
                        for (int n = 0; n < size; n++) {
                            Object[] byteArgs = {(int) bytes[n]};
                            Object toByte = ReflectionCache.methodCache.get(-1246920362);
                            if (toByte == null) {
                                Class holder = (Class) ReflectionCache.resolveClass(935
                                        - (ViewConfiguration.getMinimumFlingVelocity() >> 16), 35 - Color.blue(0),
                                        (char) KeyEvent.normalizeMetaState(0));
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                Object[] name = new Object[1];
                                decodeName(minusOne, zero, zero, name);
                                toByte = holder.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1246920362, toByte);
                            }
                            decoded[n] = (Byte) ((Method) toByte).invoke(null, byteArgs);
                        }
                        bytes = decoded;
                    }
                    if (bytes != null) {
                        byte[] source = encodedBytes;
                        int indexMaskValue = indexMask;
                        Object[] indexArgs = new Object[2];
                        indexArgs[1] = indexMaskValue;
                        indexArgs[0] = start;
                        Object indexMix = ReflectionCache.methodCache.get(846770629);
                        if (indexMix == null) {
                            Class holder = (Class) ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 935,
                                    34 - android.os.Process.getGidForName(""),
                                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                            byte minusOne = (byte) -1;
                            byte zero = (byte) (minusOne + 1);
                            Object[] name = new Object[1];
                            decodeName(minusOne, zero, (byte) (zero + 1), name);
                            indexMix = holder.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, indexMix);
                        }
                        int index = (Integer) ((Method) indexMix).invoke(null, indexArgs);
                        // The length is read at the index returned by the helper and unmasked with
                        // the same long constant used for every element, then adjusted by the
                        // unmasked lengthMask.
                        count = (byte) ((byte) (int) (source[index] ^ 0xc96f82edaf51df83L)
                                + (int) (lengthMask ^ 0xc96f82edaf51df83L));
                    } else {
                        count = (short) ((short) (int) (encodedShorts[start + (int) (indexMask ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (lengthMask ^ 0xc96f82edaf51df83L));
                    }
                }

                // A count of zero or less leaves the builder empty, so the result is an empty
                // string.
                if (count > 0) {
                    // The cursor starts at the last element of the encoded run and moves down, so
                    // characters are read from the end of the data toward its start.
                    slot.cursor = start + count - 2 + (int) (indexMask ^ 0xc96f82edaf51df83L) + (fromBytes ? 1 : 0);
                    int chunkSeedValue = chunkSeed;
                    Object[] appendArgs = new Object[4];
                    appendArgs[3] = builder;
                    appendArgs[2] = chunkSeedValue;
                    appendArgs[1] = step;
                    appendArgs[0] = slot;
                    Object append = ReflectionCache.methodCache.get(-219123484);
                    if (append == null) {
                        append = ((Class) ReflectionCache.resolveClass(TextUtils.indexOf("", '0') + 278,
                                Color.alpha(0) + 35, (char) (android.os.Process.myTid() >> 22)))
                                .getMethod("", Object.class, int.class, int.class, Object.class);
                        ReflectionCache.methodCache.put(-219123484, append);
                    }
                    // The append helper writes the first character into slot.current and returns
                    // the builder, which then receives that character; it seeds slot.previous for
                    // the loop below.
                    Object result = ((Method) append).invoke(null, appendArgs);
                    ((StringBuilder) result).append(slot.current);
                    slot.previous = slot.current;

                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int size = bytes.length;
                        byte[] decoded = new byte[size];
                        for (int n = 0; n < size; n++) {
                            decoded[n] = (byte) (int) (bytes[n] ^ 0xc96f82edaf51df83L);
                        }
                        bytes = decoded;
                    }
                    boolean hasBytes = bytes != null;
                    slot.count = 1;
                    // Each later character is the previous character plus the masked element
                    // adjusted by addend and xorKey, so every character depends on the one before
                    // it; the loop stops once count characters are built.
                    while (slot.count < count) {
                        if (hasBytes) {
                            byte value = (byte) (int) (encodedBytes[slot.cursor--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((byte) (value + addend) ^ xorKey));
                        } else {
                            short value = (short) (int) (encodedShorts[slot.cursor--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + addend) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                // The result is handed back through out[0], because the method itself returns
                // nothing.
                out[0] = builder.toString();
            } catch (Throwable failure) {
                // Reflective calls wrap failures, so the underlying cause is rethrown when
                // present, keeping the original exception type for callers.
                Throwable cause = failure.getCause();
                throw dismember(cause != null ? cause : failure);
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be Transaction instances or null, because they are cast before
            // comparing.
            return compareDates((Transaction) o1, (Transaction) o2);
        }

        /**
         * A null transaction or a date that fails to parse is treated as null instead of throwing,
         * so sorting never stops on a bad date.
         */
        public int compareDates(Transaction transaction1, Transaction transaction2) {
            Date date1 = null;
            if (transaction1 != null) {
                try {
                    date1 = dateParser.parse(transaction1.getTransactionDate());
                } catch (ParseException e) {
                    // Do nothing
                }
            }

            Date date2 = null;
            if (transaction2 != null) {
                try {
                    date2 = dateParser.parse(transaction2.getTransactionDate());
                } catch (ParseException e) {
                    // Do nothing
                }
            }

            // Null dates compare as smaller than any real date and equal to each other; for
            // example null against a parsed date gives -1, and two nulls give 0.
            if (date1 == null && date2 == null) {
                return 0;
            } else if (date1 == null) {
                return -1;
            } else if (date2 == null) {
                return 1;
            } else {
                return date1.compareTo(date2);
            }
        }

        /**
         * Called from the static block, so nameBytes is set before decodeName reads it.
         */
        static void initNameLookup() {
            nameBytes = new byte[]{};
            nameSeed = 26;
        }

        /**
         * Builds a short name into out[0]: the first byte comes from seed, and each later byte
         * adds the next delta from nameBytes, starting past index base + 4.
         */
        private static void decodeName(byte base, int half, int seed, Object[] out) {
            int index = base + 4;
            int value = seed * 54 + 68;
            int doubled = half * 2;
            byte[] source = nameBytes;
            // The result length is 1 - 2 * half, so half must be 0 or less; with half 0 the array
            // holds one byte and the loop ends after its first write without reading nameBytes.
            byte[] result = new byte[1 - doubled];
            int last = 0 - doubled;
            int position;
            if (source == null) {
                position = 0;
                value = last + value;
            } else {
                position = 0;
            }
            // The loop writes a byte, then stops when position reaches last; only otherwise does
            // it read the next delta, so the table is never read past the final byte.
            while (true) {
                result[position] = (byte) value;
                index++;
                if (position == last) {
                    out[0] = new String(result, 0);
                    return;
                }
                byte delta = source[index];
                position++;
                value += delta;
            }
        }
    }

    /**
     * Holder for a date section header; clickable accessibility events are suppressed so screen
     * readers treat it as plain text.
     */
    public static final class HeaderHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        HeaderHolder(View view) {
            super(view);
            this.headerView = view.findViewById(R.id.transaction_header_item_textview);
            AccessibilityHelper.suppressClickableEvents(headerView);
        }
    }

    /**
     * Holder for the loading row; its bar is set to indeterminate and visible each time it is
     * bound.
     */
    public static final class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for the footer row whose text view receives the clickable SIM alerts website message.
     */
    public static final class SimHolder extends RecyclerView.ViewHolder {
        TextView websiteView;

        public SimHolder(View view) {
            super(view);
            websiteView = view.findViewById(R.id.tvSIMWebsite);
        }
    }

    /**
     * Holder for one transaction row, keeping the root view for the content description and the
     * inner layout for padding.
     */
    public static final class TransactionRowHolder extends RecyclerView.ViewHolder {
        TextView amountView;
        ConstraintLayout rowLayout;
        TextView merchantNameView;
        TextView statusView;
        View rowView;

        public TransactionRowHolder(View view) {
            super(view);
            this.rowView = view;
            this.rowLayout = (ConstraintLayout) view.findViewById(R.id.clTransactionRowItem);
            this.merchantNameView = view.findViewById(R.id.tvTxnMerchantName);
            this.amountView = view.findViewById(R.id.tvTxnAmt);
            this.statusView = view.findViewById(R.id.tvTxnStatus);

            // Clickable accessibility events on the inner layout are suppressed, leaving the root
            // view's content description as the spoken text.
            AccessibilityHelper.suppressClickableEvents(rowLayout);

        }
    }

    private static byte[] lookupBytes = null;
    private static int lookupOffset = 96;

    static {
        // Static initializers run in textual order, so this block runs after lookupBytes and
        // lookupOffset are set and before encodedChars and charKey are assigned.
        initLookup();
    }

    private static char[] encodedChars = new char[]{};
    private static long charKey = -4428188916226182459L;

    // Decodes an obfuscated string from encodedChars with reflective helpers
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // decodeString checks only encodedChars here, returning an empty string when it has no
        // elements.
        if (encodedChars.length == 0) { out[0] = ""; return; }
        try {
            IndexHolder index = new IndexHolder();
            long[] values = new long[length];
            index.position = 0;
            // First pass: each encoded character at offset + position is converted to a long and
            // mixed with its position, charKey and key by cached reflective helpers; the loop
            // relies on the advance helper to move index.position, since nothing else in the loop
            // changes it.
            while (index.position < length) {
                int slot = index.position;
                char encoded = encodedChars[offset + index.position];

                Object[] charArgs = {(int) encoded};
                Object toLong = ReflectionCache.methodCache.get(982565968);
                if (toLong == null) {
                    Class holder = (Class) ReflectionCache.resolveClass(695 - TextUtils.getTrimmedLength(""),
                            View.getDefaultSize(0, 0) + 33, (char) (8571 - Color.argb(0, 0, 0, 0)));
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    decodeBytesToString(zero, zero, zero, name);
                    toLong = holder.getMethod((String) name[0], int.class);
                    ReflectionCache.methodCache.put(982565968, toLong);
                }
                long charValue = (Long) ((Method) toLong).invoke(null, charArgs);

                Object[] mixArgs = new Object[4];
                mixArgs[3] = (int) key;
                mixArgs[2] = charKey;
                mixArgs[1] = (long) index.position;
                mixArgs[0] = charValue;
                Object mix = ReflectionCache.methodCache.get(-1144030592);
                if (mix == null) {
                    float origin = PointF.length(0.0F, 0.0F);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Class holder = (Class) ReflectionCache.resolveClass(414 - Color.red(0),
                            (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 35,
                            (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 32577));
                    byte zero = (byte) 0;
                    byte one = (byte) (zero + 1);
                    Object[] name = new Object[1];
                    decodeBytesToString(zero, one, (byte) (one - 1), name);
                    mix = holder.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                    ReflectionCache.methodCache.put(-1144030592, mix);
                }
                // The mixed value is stored by the slot captured before the advance call, so each
                // result lands at its own position even after index.position moves.
                values[slot] = (Long) ((Method) mix).invoke(null, mixArgs);

                Object[] indexArgs = new Object[2];
                indexArgs[1] = index;
                indexArgs[0] = index;
                Object advance = ReflectionCache.methodCache.get(997724515);
                if (advance == null) {
                    float origin = PointF.length(0.0F, 0.0F);
                    Class holder = (Class) ReflectionCache.resolveClass(
                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1143,
                            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (char) ((origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 24942));
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    decodeBytesToString(zero, (byte) (zero | 6), zero, name);
                    advance = holder.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(997724515, advance);
                }
                ((Method) advance).invoke(null, indexArgs);
            }

            // Second pass narrows each stored long to a char, using the same advance helper to
            // step through all length positions.
            char[] chars = new char[length];
            index.position = 0;
            while (index.position < length) {
                chars[index.position] = (char) (int) values[index.position];

                Object[] indexArgs = new Object[2];
                indexArgs[1] = index;
                indexArgs[0] = index;
                Object advance = ReflectionCache.methodCache.get(997724515);
                if (advance == null) {
                    Class holder = (Class) ReflectionCache.resolveClass(1143
                            - (KeyEvent.getMaxKeyCode() >> 16),
                            ExpandableListView.getPackedPositionChild(0L) + 36,
                            (char) (KeyEvent.getDeadChar(0, 0) + 24942));
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    decodeBytesToString(zero, (byte) (zero | 6), zero, name);
                    advance = holder.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(997724515, advance);
                }
                ((Method) advance).invoke(null, indexArgs);
            }
            // The decoded characters become the result string in out[0].
            out[0] = new String(chars);
        } catch (Throwable failure) {
            // As in decodeText, the cause of a reflective failure is rethrown when present, so
            // callers see the original exception.
            Throwable cause = failure.getCause();
            throw dismember(cause != null ? cause : failure);
        }
    }

    /**
     * Rethrows any Throwable without declaring it, because the generic cast to T is unchecked; the
     * RuntimeException return type lets callers write throw dismember(...), though the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException dismember(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called from the static block to fill the table read by decodeBytesToString.
     */
    static void initLookup() {
        lookupBytes = new byte[]{};
        lookupOffset = 96;
    }

    /**
     * Builds a name of count * 2 + 1 bytes into out[0]: the first byte comes from seed, and each
     * later byte subtracts the next entry of lookupBytes, starting at index 4 - 3 * start.
     */
    private static void decodeBytesToString(byte count, int seed, byte start, Object[] out) {
        int index = 4 - start * 3;
        int size = count * 2 + 1;
        int value = seed + 107;
        byte[] source = lookupBytes;
        byte[] result = new byte[size];
        int position;
        if (source == null) {
            value = size + -index;
            index++;
            position = 0;
        } else {
            position = 0;
        }

        // The loop stops as soon as size bytes are written; with count 0 that is after the first
        // byte, so lookupBytes is not read at all.
        while (true) {
            int next = position + 1;
            result[position] = (byte) value;
            if (next == size) {
                out[0] = new String(result, 0);
                return;
            }
            value += -source[index];
            index++;
            position = next;
        }
    }
}
