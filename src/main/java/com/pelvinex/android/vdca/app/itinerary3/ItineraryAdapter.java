/*
 * Shows trips in a RecyclerView as three row kinds: current itineraries first, then one header
 * row, then past itineraries. setItineraries splits the input list on the return date, updates the
 * divider decoration around the header and calls notifyDataSetChanged. getItemCount,
 * getItemViewType and the ViewHolders' bind methods all derive positions from the sizes of the two
 * lists, so those lists must change only through setItineraries. Date patterns come from the
 * static decode routine, whose grid and name tables are filled by the static initializer. Most
 * instance methods also advance the shared static counters flowCounter and flowState, whose parity
 * picks between branches.
 */
package com.pelvinex.android.vdca.app.itinerary3;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.itinerary2.TripsViewModel;
import com.pelvinex.android.vdca.app.reflect.MethodCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ItineraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Byte table from which reflected method names are built.
    private static byte[] nameTable = null;
    private static int nameTableSeed;
    /**
     * Not used directly: decode maps it through the same reflected char method as the grid, and
     * the result is the row length (gridWidth) used to turn a row and a column into a grid index.
     */
    private static char encodedGridWidth;
    /**
     * Characters of the substitution grid that decode maps one by one before use. While it is
     * empty, decode stores "" and returns at once.
     */
    private static char[] encodedGrid;

    // Parity counters driving the opaque branches.
    private static int decodeCounter;
    private static int decodeState;
    private static int flowCounter;
    private static int flowState;

    /**
     * Set only in onAttachedToRecyclerView. setItineraries reads its first item decoration when
     * there are past trips, so the adapter must be attached before then.
     */
    private RecyclerView recyclerView;

    private final Context context;
    /**
     * Built once in the constructor from the decoded format. Used both to reformat departure dates
     * and to classify trips as past by their return date.
     */
    private final DateHelper dateHelper;

    /**
     * Produces the country text for each row from the itinerary, a character width and the screen
     * width.
     */
    private TripsViewModel viewModel;

    /**
     * Invoked only from CurrentViewHolder: past rows get no click listener in their bind.
     */
    final OnItineraryClickListener itineraryListener;
    /**
     * Both lists start empty, so the item count is 0 until setItineraries runs, and each list
     * keeps the input order of its trips.
     */
    List<Itinerary> currentItineraries;
    List<Itinerary> pastItineraries;

    static {
        // The tables must be filled before decode or buildName is first called, and this runs at
        // class initialization, before any instance exists.
        initNameTable();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        initCipherTable();
        Color.alpha(0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        TextUtils.getOffsetBefore("", 0);
        Color.argb(0, 0, 0, 0);
        TextUtils.getOffsetAfter("", 0);
        // Starting from flowCounter 0, this makes flowState 53.
        int step = flowCounter + 53;
        flowState = step % 128;
        int parity = step % 2;
    }

    public interface OnItineraryClickListener {
        void onItineraryClick(Itinerary itinerary);
    }

    // Binds the views shared by current and past ViewHolders.
    void bindItineraryViews(Itinerary itinerary,
                                    TextView dayView, TextView monthView, TextView countryView,
                                    String wideChar, String more) {
        int unused = 2 % 2;
        int step = flowState + 25;
        flowCounter = step % 128;
        int parity = step % 2;
        // The departure date string is the single input for all three date-derived texts below:
        // day, month and the month's accessibility description.
        String date = itinerary.getDepartureDate();

        int dayLength = (ViewConfiguration.getTouchSlop() >> 8) + 2;
        byte dayShift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 27);
        Object[] dayPattern = new Object[1];
        // The decoded day pattern is passed to AppBootstrap.settingIfEmpty together with the
        // day-pattern string resource, and the result reformats the date.
        decode(dayLength, "", dayShift, dayPattern);
        dayView.setText(dateHelper.reformatWithPattern(AppBootstrap.settingIfEmpty((String) dayPattern[0], R.string.vtns_trip_day_pattern), date));

        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int monthLength = 4 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        byte monthShift = (byte) (122 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        Object[] monthPattern = new Object[1];
        // Same steps as the day label, but paired with the month-pattern resource.
        decode(monthLength, "", monthShift, monthPattern);
        monthView.setText(dateHelper.reformatWithPattern(AppBootstrap.settingIfEmpty((String) monthPattern[0], R.string.vtns_trip_month_pattern), date));

        int descriptionLength = ExpandableListView.getPackedPositionChild(0L) + 5;
        byte descriptionShift = (byte) (4 - Color.green(0));
        Object[] descriptionPattern = new Object[1];
        // Unlike day and month, this pattern is decoded from a fixed four-character input and used
        // directly, interned, with no resource paired with it. It sets only the content
        // description, so the visible month text is unchanged.
        decode(descriptionLength, "\u35da\u35da\u35da\u35da", descriptionShift, descriptionPattern);
        monthView.setContentDescription(dateHelper.reformatWithPattern(((String) descriptionPattern[0]).intern(), date));

        // Width in pixels of the first character of wideChar in the country view's paint. wideChar
        // must be non-empty, or measureText throws IndexOutOfBoundsException.
        int itemFit = (int)countryView.getPaint().measureText(wideChar, 0, 1);
        // This is the width of the whole display, not of the country view or the list.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        countryView.setText(viewModel.formatItinerary(itinerary, itemFit, width, more));
        int next = flowState + 11;
        flowCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Header row, shown once between current and past trips. Its title is looked up once per
     * holder in the constructor, so bind only sets the text.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private String titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_itinerary_header);
            titleText = itemView.getResources().getString(R.string.vtns_past_trips);
        }

        public void bind() {
            titleView.setText(titleText);
        }
    }

    /**
     * Row for an upcoming or ongoing trip. The adapter position is used as-is as an index into
     * currentItineraries.
     */
    public final class CurrentViewHolder extends RecyclerView.ViewHolder {
        private TextView dayView;
        private TextView monthView;
        private TextView countryView;
        private String moreText;
        private String wideCharText;

        public CurrentViewHolder(View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.tvDay);
            monthView = itemView.findViewById(R.id.tvMonth);
            countryView = itemView.findViewById(R.id.tvCountry);
            moreText = itemView.getResources().getString(R.string.vtns_country_more);
            wideCharText = itemView.getResources().getString(R.string.vtns_country_wide_char);
        }

        public void bind(int i) {
            Itinerary curr = currentItineraries.get(i);
            bindItineraryViews(curr, dayView, monthView, countryView,
                    wideCharText, moreText);
            // The lambda captures the itinerary bound here, so a recycled holder reports the trip
            // from its latest bind.
            itemView.setOnClickListener(v -> itineraryListener.onItineraryClick(curr));
        }
    }

    public final class PastViewHolder extends RecyclerView.ViewHolder {

        private TextView dayView;
        private TextView monthView;
        private TextView countryView;
        private String moreText;
        private String wideCharText;

        public PastViewHolder(View itemView) {
            super(itemView);

            dayView = itemView.findViewById(R.id.tvDay);
            monthView = itemView.findViewById(R.id.tvMonth);
            countryView = itemView.findViewById(R.id.tvCountry);
            moreText = itemView.getResources().getString(R.string.vtns_country_more);
            wideCharText = itemView.getResources().getString(R.string.vtns_country_wide_char);
        }

        public void bind(int i) {
            // Skips the current rows and the header row. Example: with 3 current trips, position 4
            // maps to pastItineraries index 0.
            Itinerary past = pastItineraries.get(i - currentItineraries.size() - 1);
            bindItineraryViews(past, dayView, monthView, countryView,
                    wideCharText, moreText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        int unused = 2 % 2;
        int step = flowCounter + 115;
        flowState = step % 128;
        if (step % 2 == 0 ? type == 0 : type == TYPE_CURRENT_ITINERARY) {
            View currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_itinerary_current, parent, false);
            CurrentViewHolder viewHolder = new CurrentViewHolder(currentView);
            int next = flowCounter + 13;
            flowState = next % 128;
            int parity = next % 2;
            return viewHolder;
        }
        if (type == TYPE_HEADER) {
            View itineraryHeader = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_itinerary_header, parent, false);
            return new HeaderViewHolder(itineraryHeader);
        }
        // Every type other than the current and header types, including TYPE_PAST_ITINERARY, gets
        // the past layout.
        View pastView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_itinerary_past, parent, false);
        return new PastViewHolder(pastView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int unused = 2 % 2;
        // Each cast below matches the holder class that onCreateViewHolder built for the same view
        // type. A holder created for another type would fail the cast.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_CURRENT_ITINERARY) {
            ((CurrentViewHolder)holder).bind(position);
            return;
        }
        if (itemViewType == TYPE_HEADER) {
            ((HeaderViewHolder)holder).bind();
            int step = flowState + 117;
            flowCounter = step % 128;
            int parity = step % 2;
            return;
        }
        ((PastViewHolder)holder).bind(position);
        int step = flowState + 7;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    @Override
    public int getItemCount() {
        int unused = 2 % 2;
        int step = flowState + 115;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int size = pastItineraries.size();
            int trap = 78 / 0;
            if (size != 0) {
                return currentItineraries.size() + pastItineraries.size() + 1;
            }
        } else if (pastItineraries.size() != 0) {
            // Example: 2 current and 3 past trips give 2 + 3 + 1 = 6 rows.
            return currentItineraries.size() + pastItineraries.size() + 1;
        }
        // With no past trips there is no header row, so the count is just the current list size,
        // for example 2.
        int size = currentItineraries.size();
        int next = flowState + 49;
        flowCounter = next % 128;
        int parity = next % 2;
        return size;
    }


    @Override
    public int getItemViewType(int position) {
        int unused = 2 % 2;
        int step = flowState + 53;
        flowCounter = step % 128;
        int parity = step % 2;
        // Positions below the current list size are current rows, the position equal to it is the
        // header, and anything beyond is past. Example with 2 current trips: 0 and 1 are current,
        // 2 is the header, 3 and on are past. This matches getItemCount and the index arithmetic
        // in PastViewHolder.bind.
        if (position < currentItineraries.size()) {
            int next = flowCounter + 17;
            flowState = next % 128;
            int nextParity = next % 2;
            return TYPE_CURRENT_ITINERARY;
        } else if (position == currentItineraries.size()) {
            return TYPE_HEADER;
        }
        return TYPE_PAST_ITINERARY;
    }

    public ItineraryAdapter(Context context, OnItineraryClickListener listener,
                            TripsViewModel viewModel) {
        this.context = context;
        int formatLength = KeyEvent.getDeadChar(0, 0) + 10;
        byte formatShift = (byte) (65 - TextUtils.indexOf("", "", 0));
        Object[] format = new Object[1];
        // The decoded value is paired with the server_date_pattern resource through
        // settingIfEmpty, and the result becomes the pattern handed to DateHelper.
        decode(formatLength, "", formatShift, format);
        String dateOutputFormat = AppBootstrap.settingIfEmpty((String) format[0], R.string.server_date_pattern);
        dateHelper = new DateHelper(dateOutputFormat);
        itineraryListener = listener;
        this.viewModel = viewModel;

        // Empty lists let the adapter be set on a RecyclerView before any data arrives.
        currentItineraries = new ArrayList<>();
        pastItineraries = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        int unused = 2 % 2;
        int step = flowState + 19;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
            ((Object) null).hashCode();
            throw null;
        }
        super.onAttachedToRecyclerView(recyclerView);

        // Keeps the reference that setItineraries needs to reach the divider decoration.
        this.recyclerView = recyclerView;
    }

    public void setItineraries(List<Itinerary> itineraries) {
        int unused = 2 % 2;
        int step = flowState + 67;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            currentItineraries.clear();
            pastItineraries.clear();
            itineraries.iterator();
            throw null;
        }
        // Both lists are cleared before refilling, so each call replaces the whole data set rather
        // than appending to it.
        currentItineraries.clear();
        pastItineraries.clear();
        for(Itinerary i: itineraries) {
            // A trip counts as past only when its return date is before today. A trip that returns
            // today stays current.
            if (dateHelper.isBeforeToday(i.getReturnDate())) {
                pastItineraries.add(i);
            } else {
                currentItineraries.add(i);
                int next = flowState + 11;
                flowCounter = next % 128;
                int parity = next % 2;
            }
        }

        // The decoration at index 0 must be an ItemDividerDecoration, or the cast throws. With no
        // past trips there is no header, and the previously skipped positions are left as they
        // were.
        if (pastItineraries.size() != 0) {
            ItemDividerDecoration itemDecoration = (ItemDividerDecoration)recyclerView.getItemDecorationAt(0);
            itemDecoration.resetSkippedPositions();
            // Skips the header position and the position right after it. Example: with 2 current
            // trips, positions 2 and 3 are skipped.
            itemDecoration.skipPositions(currentItineraries.size(), currentItineraries.size() + 1);
        }

        // A full refresh is needed because both lists were rebuilt; no finer change events are
        // computed.
        notifyDataSetChanged();
        int next = flowCounter + 77;
        flowState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decode(int length, String data, byte shift, Object[] out) {
        // Returns before reading data, so callers get "" whenever the grid is empty.
        if (encodedGrid.length == 0) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            // The input string is copied to a char array that is read in pairs below.
            char[] input = (char[]) (data != null ? data.toCharArray() : data);
            CipherState state = new CipherState();
            // First pass: each grid character is mapped through a static method found by
            // reflection, giving decodedGrid. The two branches differ only in how they compute the
            // arguments for MethodCache.resolveClass.
            char[] grid = encodedGrid;
            Throwable failure;
            decoding: {
                if (grid != null) {
                    int gridLength = grid.length;
                    char[] decodedGrid = new char[gridLength];
                    for (int index = 0; index < gridLength; index++) {
                        int step = decodeCounter + 99;
                        decodeState = step % 128;
                        if (step % 2 == 0) {
                            char encoded = grid[index];
                            char decoded;
                            try {
                                Object[] args = {(int) encoded};
                                // The Method is cached in MethodCache.methods under a fixed key,
                                // so class resolution and buildName run only on the first lookup.
                                Object method = MethodCache.methods.get(-1245877677);
                                if (method == null) {
                                    int offset = 935 - KeyEvent.keyCodeFromString("");
                                    int count = 35 - TextUtils.indexOf("", "", 0, 0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class type = (Class) MethodCache.resolveClass(offset, count,
                                            (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1));
                                    byte zero = (byte) 0;
                                    byte start = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) start, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    MethodCache.methods.put(-1245877677, method);
                                }
                                // Static invoke with an int argument. The boxed Character result
                                // is unboxed into the new grid.
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any failure leaves the labeled block, and the code after it
                                // rethrows the failure's cause if it has one, such as the target
                                // exception wrapped by Method.invoke.
                                failure = thrown;
                                break decoding;
                            }
                            decodedGrid[index] = decoded;
                        } else {
                            char encoded = grid[index];
                            char decoded;
                            try {
                                Object[] args = {(int) encoded};
                                Object method = MethodCache.methods.get(-1245877677);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                            + 934;
                                    int count = 35 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) MethodCache.resolveClass(offset, count,
                                            (char) (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1));
                                    byte zero = (byte) 0;
                                    byte start = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) start, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    MethodCache.methods.put(-1245877677, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            decodedGrid[index] = decoded;
                        }
                    }
                    grid = decodedGrid;
                }
                // The row length of the grid is mapped through the same cached method as the grid
                // characters.
                char seed = encodedGridWidth;
                char gridWidth;
                try {
                    Object[] args = {(int) seed};
                    Object method = MethodCache.methods.get(-1245877677);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class type = (Class) MethodCache.resolveClass(936
                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                35 - TextUtils.indexOf("", "", 0), (char) (ViewConfiguration.getTapTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte start = (byte) zero;
                        Object[] name = new Object[1];
                        buildName(zero, start, (byte) start, name);
                        method = type.getMethod((String) name[0], int.class);
                        MethodCache.methods.put(-1245877677, method);
                    }
                    gridWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                // The output has exactly the requested length, which may be shorter than the
                // input.
                char[] output = new char[length];
                int pairEnd;
                if (length % 2 != 0) {
                    int step = decodeState + 109;
                    decodeCounter = step % 128;
                    if (step % 2 != 0) {
                        pairEnd = length + 72;
                        output[pairEnd] = (char) (input[pairEnd] - shift);
                    } else {
                        // For an odd length, the last character has no partner, so it is decoded
                        // alone by subtracting shift, and pair processing stops before it.
                        // Example: length 5 decodes index 4 alone and pairs (0,1) and (2,3).
                        pairEnd = length - 1;
                        output[pairEnd] = (char) (input[pairEnd] - shift);
                    }
                } else {
                    pairEnd = length;
                }
                if (pairEnd > 1) {
                    state.index = 0;
                    // Walks the input two characters at a time, using state.index as the shared
                    // cursor that the reflected calls also receive.
                    while (state.index < pairEnd) {
                        state.first = input[state.index];
                        state.second = input[state.index + 1];
                        // A pair of equal characters is not looked up in the grid: both are only
                        // shifted down by shift.
                        if (state.first == state.second) {
                            output[state.index] = (char) (state.first - shift);
                            output[state.index + 1] = (char) (state.second - shift);
                        } else {
                            // The reflected call receives state and gridWidth and returns a
                            // column. The row and column fields of state are read after this call.
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.methods.get(811414467);
                                if (method == null) {
                                    Class type = (Class) MethodCache.resolveClass(Color.rgb(0, 0, 0) + 16777665,
                                            41 - TextUtils.indexOf("", '0'),
                                            (char) (ExpandableListView.getPackedPositionType(0L) + 21036));
                                    byte zero = (byte) 0;
                                    byte start = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) (start + 3), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    MethodCache.methods.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            if (column == state.secondColumn) {
                                int step = decodeCounter + 69;
                                decodeState = step % 128;
                                int parity = step % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridWidth;
                                    args[8] = state;
                                    args[7] = (int) gridWidth;
                                    args[6] = (int) gridWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridWidth;
                                    args[2] = (int) gridWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodCache.methods.get(-2055731456);
                                    if (method == null) {
                                        Class type = (Class) MethodCache.resolveClass(1535
                                                - TextUtils.getCapsMode("", 0, 0),
                                                35 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                (char) Color.green(0));
                                        byte zero = (byte) 0;
                                        byte end = (byte) nameTable.length;
                                        Object[] name = new Object[1];
                                        buildName(zero, (byte) zero, end, name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        MethodCache.methods.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                // Converts a row and a column to an index in the row-major grid:
                                // row * gridWidth + column.
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                output[state.index] = grid[firstIndex];
                                output[state.index + 1] = grid[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                output[state.index] = grid[firstIndex];
                                output[state.index + 1] = grid[secondIndex];
                            } else {
                                // Different rows and columns: the columns are swapped. Example:
                                // (row 1, column 2) and (row 3, column 4) give (1, 4) and (3, 2).
                                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                                output[state.index] = grid[firstIndex];
                                output[state.index + 1] = grid[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                // As a last step, every output character is XORed with the same constant,
                // including the ones that were only shifted.
                for (int index = 0; index < length; index++) {
                    output[index] ^= 0x359a;
                }
                out[0] = new String(output);
                return;
            }
            // Reached only through a break from the block above, so failure is always set here.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the grid and its encoded width. Runs only from the static initializer.
     */
    static void initCipherTable() {
        encodedGrid = new char[]{};
        encodedGridWidth = '\uf4ed';
    }

    /**
     * Sets the byte table that buildName reads deltas from.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 74;
    }

    // Builds a reflected method name from the name table into out[0].
    private static void buildName(short offset, int start, int seed, Object[] out) {
        // The first byte is seed * 2 + 103. Each later byte adds the next table delta, read from
        // index start * 4 + 4 onward. The result holds 1 - 2 * offset bytes, so offset 0 gives one
        // byte and the loop ends on its first pass without reading the table.
        int value = seed * 2 + 103;
        byte[] table = nameTable;
        int doubled = offset * 2;
        int position = start * 4 + 4;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int count;
        if (table == null) {
            int previous = position;
            position++;
            value = last + previous;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            result[count] = (byte) value;
            int next = count + 1;
            if (count == last) {
                // This deprecated constructor makes each char from the low byte (byte & 0xff) with
                // a zero high byte.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = table[position];
            position++;
            value += delta;
            count = next;
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared. The RuntimeException return
     * type lets callers write "throw rethrow(x)" so the compiler sees that the method does not
     * complete normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * View type ids. They only need to be distinct: getItemViewType returns them, and
     * onCreateViewHolder and onBindViewHolder dispatch on them.
     */
    private static final int TYPE_CURRENT_ITINERARY = 1;
    private static final int TYPE_HEADER = 3;
    private static final int TYPE_PAST_ITINERARY = 2;

}
