/*
 * Loads a program's transaction history through the injected repository and exposes it to the
 * screen as LiveData, alongside loading, refreshing and error-message flags. loadTransactions
 * raises one flag and attaches the repository's LiveData as a source of the transactions mediator.
 * The first result delivered detaches that source, clears the flags, and then either posts an
 * error message or turns the records into one flat list in which a date header row comes before
 * each run of records sharing a date. Header labels come from comparing each record's reformatted
 * date with today and yesterday, which are formatted the same way. Date patterns, labels and the
 * name prefix are built at run time by decodeString, which calls methods looked up reflectively
 * and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.transactionlist;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.utils.CurrencyUtils;
import com.pelvinex.android.common.utils.AmountFormatter;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.details.DetailsViewModel;
import com.pelvinex.android.vdca.app.model2.Record;
import com.pelvinex.android.vdca.app.model2.RecordRow;
import com.pelvinex.android.vdca.app.model2.Sized;
import com.pelvinex.android.vdca.app.model2.TextRow;
import com.pelvinex.android.vdca.app.model2.TransactionCategory;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.transfer.TransactionHistoryResponse;
import com.pelvinex.android.vdca.app.transfer.TransactionRecord;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * ViewModel for showing a list of transactions.
 */
public class TransactionListViewModel extends GsmErrorViewModel {

    /**
     * Byte table read by decodeName; assigned once by initNameTable from the static initializer.
     */
    private static byte[] nameTable;
    private static int nameTableBase;
    /**
     * XORed with a fixed mask and then into every character value that decodeString produces; it
     * is set in the static initializer, before any decode can run.
     */
    private static long stringKey;

    /**
     * Field-injected through TransactionListViewModel_MembersInjector.injectRepository; it must be
     * set before loadTransactions, which calls fetchDetails on it.
     */
    @Inject
    public DetailsViewModel transactionRepository;
    /**
     * Holds the built rows and also acts as the mediator observing the repository source, so the
     * source callback runs only while this LiveData has an active observer.
     */
    private MediatorLiveData<List<Sized>> transactions = new MediatorLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Kept so that handleResult can remove exactly the source it was added with; each
     * loadTransactions call replaces it.
     */
    private LiveData<Resource<TransactionHistoryResponse>> repositorySource;

    private ResourceHelper resourceProvider;

    static {
        // Both run before any decodeString or decodeName call, since those read nameTable and
        // stringKey.
        initNameTable();
        initStringKey();
    }

    @Inject
    public TransactionListViewModel(ResourceHelper resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    /**
     * Fetches the transactions of the given program.
     *
     * @param programName string The program name to query
     * @param refreshFlag whether the load was started by a refresh
     */
    public void loadTransactions(String programName, boolean refreshFlag) {
        // A refresh drives the refreshing flag and any other load drives the loading flag;
        // handleResult clears loading in both cases.
        if (refreshFlag) {
            refreshing.setValue(true);
        } else {
            loading.setValue(true);
        }

        repositorySource = transactionRepository.fetchDetails(programName);
        // The lambda captures refreshFlag so that the result handler knows whether refreshing also
        // needs clearing.
        transactions.addSource(repositorySource, (result) -> handleResult(result, refreshFlag));
    }

    private void handleResult(Resource<TransactionHistoryResponse> result, boolean refreshFlag) {
        // Detaching on the first callback means later emissions from the same source are not
        // handled; repositorySource must still be the source added by the latest loadTransactions
        // call.
        transactions.removeSource(repositorySource);
        // Cleared unconditionally, so a refresh also ends with loading false even though it never
        // set it.
        loading.setValue(false);

        if (refreshFlag) {
            refreshing.setValue(false);
        }

        // A SUCCESS with null data, or any status other than SUCCESS and ERROR, changes only the
        // flags above and posts neither rows nor a message.
        if (result.status == Resource.Status.SUCCESS && result.data != null) {
            List<TransactionRecord> transactionRecords = result.data.getDirectTransactionHistoryList();
            // A missing or empty history is reported as a message, and no list is posted, so
            // transactions keeps whatever value it had before.
            if (transactionRecords == null || transactionRecords.size() == 0) {
                errorMessage.setValue(resourceProvider.getString(R.string.th_no_transactions_empty_list));
            } else {
                transactions.setValue(buildItems(transactionRecords));
            }
        } else if (result.status == Resource.Status.ERROR) {
            errorMessage.setValue(resourceProvider.getString(R.string.th_transactions_unavailable_error));
            // The generic unavailable message is posted first, and then the error goes on to the
            // inherited handler.
            handleErrorInResponse(result.error);
        }
    }

    public MediatorLiveData<List<Sized>> getTransactions() {
        return transactions;
    }

    /**
     * Walks the records in the order given and emits a header whenever the date differs from the
     * previous record's; nothing is sorted, so dates D1, D1, D2, D1 produce header, row, row,
     * header, row, header, row.
     */
    private List<Sized> buildItems(List<TransactionRecord> transactionRecordList) {
        List<Sized> itemList = new ArrayList<>();

        // Computed once per build so that every record is compared against the same day, even if
        // the loop runs across midnight.
        String today = formatToday();
        String yesterday = formatYesterday();

        String itemDate = null;
        for (int position = 0; position < transactionRecordList.size(); position++) {
            TransactionRecord transactionRecord = transactionRecordList.get(position);

            Object[] helperPatternOut = new Object[1];
            decodeString("", 30389 - (ViewConfiguration.getLongPressTimeout() >> 16), helperPatternOut);
            DateHelper dateHelper = new DateHelper(((String) helperPatternOut[0]).intern());
            Object[] datePatternOut = new Object[1];
            decodeString("", View.combineMeasuredStates(0, 0) + 30593, datePatternOut);
            String datePattern = ((String) datePatternOut[0]).intern();
            String localDateTime = transactionRecord.getLocalDateTime();
            Object[] zoneOut = new Object[1];
            decodeString("", 61531 - AndroidCharacter.getMirror('0'), zoneOut);
            // The result is compared with equals against today and yesterday, so the special
            // labels appear only when both sides come out in the same textual form.
            String itemDateFull = dateHelper.reformatDateCleaned(datePattern,
                    localDateTime,
                    ((String) zoneOut[0]).intern());

            // itemDate holds the date text of the current header and is null only before the first
            // record.
            if (itemDate == null || !itemDateFull.equals(itemDate)) {

                // Today and yesterday get fixed labels, while itemDate still stores the date text
                // so that later records on the same day match without adding a header.
                if (itemDateFull.equals(today)) {
                    itemDate = today;
                    Object[] todayLabelOut = new Object[1];
                    decodeString("", 14009 - (ViewConfiguration.getScrollBarSize() >> 8), todayLabelOut);
                    itemList.add(new TextRow(((String) todayLabelOut[0]).intern()));
                } else if (itemDateFull.equals(yesterday)) {
                    itemDate = yesterday;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Object[] yesterdayLabelOut = new Object[1];
                    decodeString("", 56892 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                            yesterdayLabelOut);
                    itemList.add(new TextRow(((String) yesterdayLabelOut[0]).intern()));
                } else {
                    // Any other date is used directly as its own header text.
                    itemDate = itemDateFull;
                    itemList.add(new TextRow(itemDate));
                }

            }
            // Each record yields exactly one row, placed after any header it triggered.
            itemList.add(new RecordRow(toItem(transactionRecord)));
        }
        return itemList;
    }

    /**
     * Formats the current moment in the resolved locale and then passes it through
     * DateHelper.reformatDateCleaned, so it can be compared with record dates.
     */
    private String formatToday() {
        Object[] datePatternOut = new Object[1];
        decodeString("", TextUtils.indexOf("", "", 0, 0) + 30593, datePatternOut);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(((String) datePatternOut[0]).intern(), LocaleUtils.getResolvedLocale());
        String today = simpleDateFormat.format(new Date());

        Object[] helperPatternOut = new Object[1];
        decodeString("", 30389 - TextUtils.getCapsMode("", 0, 0), helperPatternOut);
        DateHelper dateHelper = new DateHelper(((String) helperPatternOut[0]).intern());
        float minVolume = AudioTrack.getMinVolume();
        Object[] cleanPatternOut = new Object[1];
        decodeString("", (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 30593, cleanPatternOut);
        today = dateHelper.reformatDateCleaned(((String) cleanPatternOut[0]).intern(), today);

        return today;
    }

    private String formatYesterday() {
        // Calendar.add rolls the month and year as needed, so on the first of a month this gives
        // the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        Object[] datePatternOut = new Object[1];
        decodeString("", 30593 - TextUtils.getOffsetAfter("", 0), datePatternOut);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(((String) datePatternOut[0]).intern(), LocaleUtils.getResolvedLocale());
        String yesterday = simpleDateFormat.format(calendar.getTime());

        float minVolume = AudioTrack.getMinVolume();
        Object[] helperPatternOut = new Object[1];
        decodeString("", (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 30389, helperPatternOut);
        DateHelper dateHelper = new DateHelper(((String) helperPatternOut[0]).intern());
        Object[] cleanPatternOut = new Object[1];
        decodeString("", (ViewConfiguration.getTapTimeout() >> 16) + 30593, cleanPatternOut);
        yesterday = dateHelper.reformatDateCleaned(((String) cleanPatternOut[0]).intern(), yesterday);

        return yesterday;
    }

    /**
     * Delegates to createItem with this view model at args[0] and the record at args[1], then
     * casts the returned Object back to Record.
     */
    private Record toItem(TransactionRecord transactionRecord) {
        return (Record) createItem(new Object[]{this, transactionRecord}, -229109722, 229109722,
                System.identityHashCode(this));
    }

    /**
     * Builds the list item of a transaction; args holds the view model and the transaction record.
     */
    public static Object createItem(Object[] args, int salt, int negatedSalt, int callerHash) {
        // args must hold the view model at index 0 and a TransactionRecord at index 1; any other
        // type throws ClassCastException.
        TransactionListViewModel viewModel = (TransactionListViewModel) args[0];
        TransactionRecord transactionRecord = (TransactionRecord) args[1];
        Record item = new Record();

        // Record's general-purpose fields carry transaction data: label holds the recipient, name
        // a prefixed transaction id, phone the status text, email the formatted amount, and count
        // and priority the status colours.
        item.setLabel(transactionRecord.getRecipientName());
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] namePrefixOut = new Object[1];
        decodeString("", (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 10478, namePrefixOut);
        item.setName(((String) namePrefixOut[0]).intern() + transactionRecord.getTransactionId());
        // The raw status set here is always replaced below, either by the localized category text
        // or by an empty string.
        item.setPhone(transactionRecord.getStatus());
        // The record's currency code goes through CurrencyUtils to get an alphabetic code before
        // the amount is formatted in the resolved locale.
        item.setEmail(AmountFormatter.format(LocaleUtils.getResolvedLocale(),
                CurrencyUtils.getAlphabeticalCurrencyCode(transactionRecord.getCurrencyCode()),
                transactionRecord.getTransactionAmount(), true).getFormatted());
        if (transactionRecord.getStatus() != null) {
            // Enum valueOf throws IllegalArgumentException when the status is not the exact name
            // of a TransactionCategory constant, and that aborts the whole buildItems call.
            TransactionCategory tc = TransactionCategory.valueOf(transactionRecord.getStatus());
            item.setPhone(viewModel.resourceProvider.getString(tc.getText()));
            item.setCount(tc.getTextColor());
            item.setPriority(tc.getBackgroudColor());
        } else {
            // With no status, the row gets empty text and transparent colours for both text and
            // background.
            item.setPhone("");
            item.setCount(R.color.transparent);
            item.setPriority(R.color.transparent);
        }
        return item;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    static void initStringKey() {
        stringKey = 8586217041926070584L;
    }

    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableBase = 80;
    }

    /**
     * Decodes an encoded string constant with the given key and stores the result in out[0].
     */
    private static void decodeString(String encoded, int key, Object[] out) {
        // Works in two passes over a shared DecodeState4: the first calls a reflected transform on
        // each char and then a reflected advance method, and the second narrows each stored value
        // to a char and calls advance again, before the String is stored in out[0].
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            DecodeState4 state = new DecodeState4();
            state.key = key;
            // A null encoded string leaves chars null, so this line throws NullPointerException,
            // which the outer catch rethrows unchanged.
            int length = chars.length;
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                if (state.index >= chars.length) {
                    char[] result = new char[length];
                    state.index = 0;
                    // This loop, like the outer one, ends only if the advance method moves
                    // state.index forward.
                    while (state.index < chars.length) {
                        result[state.index] = (char) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Each method is looked up once under its integer key and then reused
                            // from ReflectionCache.methodCache; both passes share one key for the
                            // advance method.
                            Object advance = ReflectionCache.methodCache.get(-1786619497);
                            if (advance == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass((packedPosition < 0L ? -1
                                        : packedPosition == 0L ? 0 : 1) + 1856,
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                        (char) (27146 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                                Object[] nameOut = new Object[1];
                                decodeName((short) 0, 0, (byte) 1, nameOut);
                                advance = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, advance);
                            }
                            ((Method) advance).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                int position = state.index;
                char current = chars[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    Object transform = ReflectionCache.methodCache.get(-1316029800);
                    if (transform == null) {
                        Class<?> transformClass = (Class<?>) ReflectionCache.loadClass(Color.blue(0) + 312,
                                ExpandableListView.getPackedPositionChild(0L) + 35,
                                (char) (27612 - KeyEvent.getDeadChar(0, 0)));
                        Object[] nameOut = new Object[1];
                        decodeName((short) 0, 0, (byte) 0, nameOut);
                        transform = transformClass.getMethod((String) nameOut[0], int.class, Object.class,
                                Object.class);
                        ReflectionCache.methodCache.put(-1316029800, transform);
                    }
                    // invoke gets a null receiver, so transform must be static; its boxed Long
                    // return value is unboxed here.
                    value = (Long) ((Method) transform).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // The mask is applied to stringKey for every character, and the cast in the second
                // pass keeps only the low 16 bits of the result.
                decoded[position] = value ^ (stringKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = ReflectionCache.methodCache.get(-1786619497);
                    if (advance == null) {
                        Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                34 - MotionEvent.axisFromString(""),
                                (char) (27146 - (android.os.Process.myPid() >> 22)));
                        Object[] nameOut = new Object[1];
                        decodeName((short) 0, 0, (byte) 1, nameOut);
                        advance = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, advance);
                    }
                    ((Method) advance).invoke(null, args);
                    // continue goes back to the top, where the output branch is taken once index
                    // reaches the length.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause, when present, is thrown to surface the original exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables leave this method without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the name of a reflectively looked-up method from the name table.
     */
    private static void decodeName(short seed, int offset, byte shift, Object[] out) {
        // Produces 1 - 2*seed bytes: the first comes from shift, and each following byte adds the
        // next table byte to the one before it.
        int doubled = seed * 2;
        byte[] table = nameTable;
        int tableIndex = 3 - offset * 4;
        int current = 105 - shift * 3;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        // When the table is null, the start value is shifted by tableIndex; in that branch only a
        // single-byte result avoids reading the table.
        if (table == null) {
            position = 0;
            current = tableIndex + current;
        } else {
            position = 0;
        }
        while (true) {
            tableIndex++;
            bytes[position] = (byte) current;
            if (position == last) {
                // The String(byte[], int) constructor uses each byte as the low eight bits of a
                // char whose high byte is 0.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            current = table[tableIndex] + current;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
