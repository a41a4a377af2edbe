/*
 * Backs the screen where a user adds a new trip or edits a saved one: a list of destinations, a
 * departure and a return date picked from date dialogs, a save button and, when editing, a delete
 * button. onCreate injects the view model and subscribes to its validation, progress, error,
 * save-result and delete-result streams, and each stream's values drive view changes here.
 * onViewCreated reads the launch arguments, fills the fields from an existing itinerary when
 * editing, and always appends an empty placeholder destination as the last list row. Saving,
 * deleting and back navigation end the hosting activity, on some paths with an itinerary result or
 * by opening the travel notices screen. Static helpers turn encoded text into strings through
 * reflectively loaded methods cached by integer key, and dispatch routes several handlers by key.
 */
package com.pelvinex.android.vdca.vtns.add.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.rest.model.travel.MaskedCardInfo;
import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.destinationlist.DestinationAdapter;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.factories.ItineraryViewModel;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.vtns.model.ItineraryOutcome;
import com.pelvinex.android.vdca.vtns.model.ProgressState;
import com.pelvinex.android.vdca.vtns.model.ValidationError2;
import com.pelvinex.android.vdca.vtns.travelnotices.TravelNoticesActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * The host activity must implement AddDestinationListener; view fields stay null until
 * onViewCreated, so the date listeners and handlers below rely on the view having been created.
 */
public class AddItineraryFragment extends ActionFragment {
    /**
     * Byte table read by decodeMethodName; assigned by initNameTable from the static initializer.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * Cipher counters are changed only inside the decode helpers; every update stores a sum modulo
     * 128, so they stay within 0..127.
     */
    private static int cipherCounterA;
    private static int cipherCounterB;
    /**
     * Flow counters are updated the same way by the instance methods and handlers, again always
     * modulo 128.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Starting alphabet for decodeCipher; each call maps it into a new array and leaves this one
     * unchanged.
     */
    private static char[] cipherAlphabet;
    /**
     * Mapped through a reflected char function in decodeCipher to give the grid width used for row
     * and column arithmetic.
     */
    private static char gridKey;
    /**
     * Combined with a second constant by XOR to mask each per-character value in decodeString.
     */
    private static long streamKey;
    /**
     * Same list instance the adapter shows; its last entry is the empty placeholder row, kept last
     * because addDestination inserts at index 0 and buildItinerary skips the final entry.
     */
    private final ArrayList<Destination> destinations;
    /**
     * The displayed departure text is the only place the chosen date lives; validation,
     * buildItinerary and both pickers read it back from here.
     */
    TextView departureDateText;
    /**
     * Created in onCreate; formats picked dates for display and parses the displayed text back for
     * the pickers.
     */
    DateHelper dateFormatter;
    @Inject
    ItineraryViewModel viewModel;
    TextView returnDateText;
    private ProgressButton primaryActionButton;
    private ProgressBar progressBar;
    private RelativeLayout departureLayout;
    private RelativeLayout returnLayout;
    private TextView departureErrorText;
    private View overlayView;
    /**
     * Read from the arguments; passed to viewModel.setUserId, stored as the card's pan guid in
     * every built itinerary and forwarded to the travel notices screen.
     */
    private String travelNoticeId;
    /**
     * The host activity cast in onAttach and handed to the destination adapter.
     */
    private AddDestinationListener addDestinationListener;
    /**
     * Label strings are loaded in onViewCreated and used only to build accessibility content
     * descriptions.
     */
    private String addDepartureDateLabel;
    private String departureDateLabel;
    /**
     * When true, finishing the screen or a non-success save result also opens
     * TravelNoticesActivity.
     */
    private boolean openedFromNotices;
    private DestinationAdapter destinationAdapter;
    /**
     * Decides between edit and add on save, the delete button's visibility, the analytics screen
     * name and how unsaved changes are judged.
     */
    private boolean isEditing;
    /**
     * The itinerary passed in for editing; compared with the rebuilt one to detect changes,
     * supplies the ID for edits and is the one removed on delete. Stays null in add mode.
     */
    private Itinerary originalItinerary;
    private TextView returnErrorText;
    private String returnDateLabel;
    private String addReturnDateLabel;
    /**
     * Both picker listeners are created in the constructor and passed to showDatePicker.
     */
    private DatePickerDialog.OnDateSetListener departureDateListener;
    private DatePickerDialog.OnDateSetListener returnDateListener;

    static {
        // Must run first in the static initializer, because decodeMethodName reads nameBytes
        // whenever a reflected method is looked up.
        initNameTable();
        cipherCounterA = 0;
        cipherCounterB = 1;
        flowCounterA = 0;
        flowCounterB = 1;
        // An empty alphabet, so the mapping loop in decodeCipher builds an empty array.
        cipherAlphabet = new char[]{};
        gridKey = '\uf4e9';
        streamKey = 4664371060589534140L;
    }

    // Runs one of the handlers below, chosen from the two keys and the salt.
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        // The selector arithmetic reduces to first plus second with int wrap-around; the salt
        // always cancels out. For example 1282030191 + (-1282030187) = 4 picks finishWithResult, 3
        // picks showDepartureError, 2 picks onDeleteCancelled, 1 picks the inline delete branch
        // and any other sum, such as 0 from the departure click, picks onDepartureClicked.
        int notFirst = ~first;
        int mixed = ~(salt | second);
        int selector = first * -109 + second * 111 + (notFirst | mixed) * -220 + (mixed | ~(first | second)) * 220
                + (~(first | ~second) | ~(notFirst | second)) * 110;
        Object result;
        if (selector != 1) {
            result = selector != 2 ? selector != 3 ? selector != 4 ? onDepartureClicked(args)
                    : finishWithResult(args) : showDepartureError(args) : onDeleteCancelled(args);
        } else {
            // Selector 1 comes from the delete dialog's Yes button: args hold the fragment, the
            // dialog and the button index.
            AddItineraryFragment fragment = (AddItineraryFragment) args[0];
            DialogInterface dialog = (DialogInterface) args[1];
            ((Number) args[2]).intValue();
            int modulo = 2 % 2;
            ScreenEvent5 linkData = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.VTNS_DELETE_TRIP_YES)
                    .setScreen(ScreenName.TERMS_AND_CONDITIONS).build();
            // Reports the Yes tap as a link tap before the delete request goes out.
            SessionHolder.register(new LinkTapEvent(linkData));
            // Asks the view model to delete the itinerary being edited; the resulting
            // delete-result event later reaches deleteTrip through the observer set up in
            // onCreate.
            fragment.removeItinerary(fragment.originalItinerary);
            int counter = flowCounterA + 87;
            flowCounterB = counter % 128;
            int parity = counter % 2;
            result = null;
        }
        return result;
    }

    // Decodes an obfuscated string into result[0].
    private static void decodeString(String encoded, int key, Object[] result) {
        try {
            int modulo = 2 % 2;
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
                int sourceCounter = cipherCounterB + 23;
                cipherCounterA = sourceCounter % 128;
                int sourceParity = sourceCounter % 2;
            } else {
                source = encoded;
            }
            // A null input reaches this cast as null; any exception inside is rethrown through
            // rethrow.
            char[] chars = (char[]) source;
            // The key travels to the reflected methods inside the shared state object instead of
            // as its own argument.
            DecodeState state = new DecodeState();
            state.key = key;
            int length = chars.length;
            // One long per input char; the second pass casts each to char, keeping only its low 16
            // bits.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                if (state.index >= chars.length) {
                    char[] decoded = new char[length];
                    state.index = 0;
                    while (state.index < chars.length) {
                        int step = cipherCounterA + 95;
                        cipherCounterB = step % 128;
                        if (step % 2 == 0) {
                            decoded[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The Method is looked up by an int key; on a miss the class is
                                // loaded and the method resolved once, then stored under the same
                                // key so later characters reuse it.
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1855
                                            - ExpandableListView.getPackedPositionGroup(0L),
                                            35 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            (char) (27146 - KeyEvent.normalizeMetaState(0)));
                                    byte nameStart = (byte) 0;
                                    byte nameEnd = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    decodeMethodName(nameStart, nameEnd, (byte) (nameEnd - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            throw null;
                        }
                        decoded[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Same cached method key as the other branch and the first pass, so
                            // whichever branch resolves it first fills the cache for all of them.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class type = (Class) ReflectionCache.loadClass(1856
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 34,
                                        (char) (ExpandableListView.getPackedPositionType(0L) + 27146));
                                byte nameStart = (byte) 0;
                                byte nameEnd = (byte) nameStart;
                                Object[] name = new Object[1];
                                decodeMethodName(nameStart, nameEnd, (byte) (nameEnd - 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        int loopCounter = cipherCounterA + 53;
                        cipherCounterB = loopCounter % 128;
                        int loopParity = loopCounter % 2;
                    }
                    // Builds the result from the truncated chars; result[0] is the only output
                    // channel.
                    String decodedText = new String(decoded);
                    int doneCounter = cipherCounterA + 51;
                    cipherCounterB = doneCounter % 128;
                    int doneParity = doneCounter % 2;
                    result[0] = decodedText;
                    return;
                }
                // The index is captured before the reflected call because the call receives the
                // state object and the value must land in this char's slot.
                int current = state.index;
                char symbol = chars[state.index];
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) symbol;
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        int classIndex = 311 - ImageFormat.getBitsPerPixel(0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) ReflectionCache.loadClass(classIndex,
                                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 33,
                                (char) ((android.os.Process.myPid() >> 22) + 27612));
                        byte nameStart = (byte) 0;
                        byte nameEnd = (byte) (nameStart + 3);
                        Object[] name = new Object[1];
                        decodeMethodName(nameStart, nameEnd, (byte) (nameEnd - 4), name);
                        method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    // The reflected method returns a boxed Long, unboxed here.
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // Masks the value with the XOR of streamKey and a fixed constant before storage.
                values[current] = longValue ^ (streamKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class type = (Class) ReflectionCache.loadClass(1856
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 34,
                                (char) (android.os.Process.getGidForName("") + 27147));
                        byte nameStart = (byte) 0;
                        byte nameEnd = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeMethodName(nameStart, nameEnd, (byte) (nameEnd - 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Loops back to the index check, which ends the first pass once the index
                    // reaches the input length.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps an exception from the target in an InvocationTargetException, so
            // the cause is rethrown when present to expose the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows without a throws clause on this method, checked exceptions included.
            throw rethrow(undeclared);
        }
    }

    /**
     * The picker listeners are created here but only run after a date dialog is shown, which
     * happens from click handlers set in onViewCreated, so views and view model exist by then.
     */
    public AddItineraryFragment() {
        destinations = new ArrayList<>();
        openedFromNotices = false;
        departureDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clampCalendar receives the picker's min and max dates with the picked date; the
                // formatted result becomes the departure text.
                Calendar cal = viewModel.clampCalendar(view.getMinDate(),
                        view.getMaxDate(), year, month, dayOfMonth);
                departureDateText.setText(dateFormatter.format2(cal.getTime()));
                // Posting DEPARTURE_DATE_SET lets handleDateEvent route it through dispatch with
                // selector 3 to showDepartureError(false), hiding the error.
                viewModel.postValidationError(ValidationError2.DEPARTURE_DATE_SET);
                // Called after the text is set because the description reads the current departure
                // text.
                updateDepartureDescription();
            }
        };
        returnDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = viewModel.clampCalendar(view.getMinDate(),
                        view.getMaxDate(), year, month, dayOfMonth);
                returnDateText.setText(dateFormatter.format2(cal.getTime()));
                // RETURN_DATE_SET reaches updateReturnDateError(false), and the description then
                // reads the new return text.
                viewModel.postValidationError(ValidationError2.RETURN_DATE_SET);
                updateReturnDescription();
            }
        };
    }

    /**
     * A null bundle leaves the fragment without arguments, so onViewCreated skips reading the
     * notice id, flags and itinerary and the form starts in add mode.
     */
    public static AddItineraryFragment newInstance(Bundle args) {
        int modulo = 2 % 2;
        AddItineraryFragment fragment = new AddItineraryFragment();
        if (args != null) {
            int argsCounter = flowCounterA + 81;
            flowCounterB = argsCounter % 128;
            if (argsCounter % 2 == 0) {
                fragment.setArguments(args);
                int trap = 7 / 0;
            } else {
                fragment.setArguments(args);
            }
        }
        int counter = flowCounterB + 107;
        flowCounterA = counter % 128;
        if (counter % 2 != 0) {
            int trap = 4 / 0;
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 113;
        flowCounterA = counter % 128;
        // The host must implement AddDestinationListener; otherwise the ClassCastException is
        // replaced by one whose message starts with the activity's toString.
        super.onAttach(context);
        try {
            this.addDestinationListener = (AddDestinationListener) getActivity();
        } catch (ClassCastException e) {
            // requireNonNull throws NullPointerException instead if the fragment has no activity.
            String activityName = Objects.requireNonNull(getActivity()).toString();
            int textLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 38;
            byte textOffset = (byte) (24 - (ViewConfiguration.getPressedStateDuration() >> 16));
            Object[] decoded = new Object[1];
            decodeCipher(textLength, "", textOffset, decoded);
            String message = activityName + ((String) decoded[0]).intern();
            throw new ClassCastException(message);
        }
        if (counter % 2 != 0) {
            int trap = 44 / 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int modulo = 2 % 2;
        super.onCreate(savedInstanceState);
        // Injection fills viewModel, so it must come before the observers below.
        getInjected(FeatureComponent.class).injectAddNoticeFragment(this);
        dateFormatter = new DateHelper(2);
        // Each observer is bound to this fragment's lifecycle: validation events drive
        // handleDateEvent, progress drives handleProgress, error messages go to showErrorMessage
        // and save results to showSaveResult.
        viewModel.getValidationError().observe(this, this::handleDateEvent);
        viewModel.getProgress().observe(this, this::handleProgress);
        viewModel.getErrorMessage().observe(this, this::showErrorMessage);
        viewModel.getResult().observe(this, this::showSaveResult);
        // The delete result's value is ignored; any emission triggers deleteTrip.
        viewModel.getDeleteResult().observe(this, result -> {
            int lambdaModulo = 2 % 2;
            int lambdaCounter = flowCounterB + 25;
            flowCounterA = lambdaCounter % 128;
            int lambdaParity = lambdaCounter % 2;
            deleteTrip();
            if (lambdaParity != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        int counter = flowCounterB + 111;
        flowCounterA = counter % 128;
        int parity = counter % 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 7;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // Inflates without attaching, since the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_add_itinerary, container, false);
        int after = flowCounterA + 15;
        flowCounterB = after % 128;
        int afterParity = after % 2;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int modulo = 2 % 2;
        super.onViewCreated(view, savedInstanceState);
        // The casts assume the layout gives these ids the matching view types; a mismatch fails
        // here with ClassCastException.
        departureErrorText = (TextView) view.findViewById(R.id.error_departure_tv);
        returnErrorText = (TextView) view.findViewById(R.id.error_return_tv);
        this.departureDateText = (TextView) view.findViewById(R.id.add_departure_tv);
        this.returnDateText = (TextView) view.findViewById(R.id.add_return_tv);
        RecyclerView destinationList = (RecyclerView) view.findViewById(R.id.destination_rcv);
        Button deleteButton = (Button) view.findViewById(R.id.btDeleteTrip);
        overlayView = view.findViewById(R.id.overlay);
        departureLayout = (RelativeLayout) view.findViewById(R.id.departure_rl);
        returnLayout = (RelativeLayout) view.findViewById(R.id.return_rl);
        progressBar = (ProgressBar) view.findViewById(R.id.pbLoader);
        primaryActionButton = (ProgressButton) view.findViewById(R.id.btPrimaryAction);
        // The four labels are read once and reused by every content description update.
        departureDateLabel = getString(R.string.vtns_departure_date);
        returnDateLabel = getString(R.string.vtns_return_date);
        addDepartureDateLabel = getString(R.string.vtns_add_departure_date);
        addReturnDateLabel = getString(R.string.vtns_add_return_date);
        // The save handler runs validation first, so taps on an incomplete form save nothing.
        primaryActionButton.setOnClickListener(clicked -> {
            int clickModulo = 2 % 2;
            int before = flowCounterA + 43;
            flowCounterB = before % 128;
            int beforeParity = before % 2;
            saveTrip();
            int after = flowCounterA + 69;
            flowCounterB = after % 128;
            if (after % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        deleteButton.setOnClickListener(clicked -> {
            int clickModulo = 2 % 2;
            int before = flowCounterB + 101;
            flowCounterA = before % 128;
            int beforeParity = before % 2;
            confirmDelete();
            int after = flowCounterB + 29;
            flowCounterA = after % 128;
            if (after % 2 != 0) {
                int trap = 41 / 0;
            }
        });
        // The keys sum to 0, so dispatch falls through to onDepartureClicked, which opens the
        // departure picker.
        departureLayout.setOnClickListener(clicked -> dispatch(new Object[]{this, clicked}, -225260093, 225260093,
                System.identityHashCode(this)));
        returnLayout.setOnClickListener(clicked -> {
            int clickModulo = 2 % 2;
            int before = flowCounterA + 33;
            flowCounterB = before % 128;
            int beforeParity = before % 2;
            // The return picker's limits derive from the departure text, so it can open before a
            // departure date is chosen.
            showReturnPicker();
            int after = flowCounterB + 27;
            flowCounterA = after % 128;
            int afterParity = after % 2;
        });
        // Missing arguments leave travelNoticeId null, both flags false and the delete button as
        // laid out.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int counter = flowCounterA + 83;
            flowCounterB = counter % 128;
            int parity = counter % 2;
            int idKeyLength = ImageFormat.getBitsPerPixel(0) + 13;
            byte idKeyOffset = (byte) (87 - (byte) KeyEvent.getModifierMetaStateMask());
            Object[] idKey = new Object[1];
            decodeCipher(idKeyLength, "", idKeyOffset, idKey);
            // The same value is stored in travelNoticeId and sent to the view model.
            String noticeId = travelNoticeId = arguments.getString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.vtns_card_key));
            viewModel.setUserId(noticeId);
            int noticesKeyLength = Color.rgb(0, 0, 0) + 16777241;
            byte noticesKeyOffset = (byte) (KeyEvent.normalizeMetaState(0) + 105);
            Object[] noticesKey = new Object[1];
            decodeCipher(noticesKeyLength, "", noticesKeyOffset, noticesKey);
            // Both flags default to false when the key is absent.
            openedFromNotices = arguments.getBoolean(AppBootstrap.settingIfEmpty((String) noticesKey[0], R.string.vtns_open_notices_key), false);
            int editKeySeed = TextUtils.indexOf("", '0', 0, 0) + 51894;
            Object[] editKey = new Object[1];
            decodeString("", editKeySeed, editKey);
            isEditing = arguments.getBoolean(AppBootstrap.settingIfEmpty((String) editKey[0], R.string.vtns_edit_key), false);
            // 8 is View.GONE and 0 is View.VISIBLE; the delete button shows only in edit mode.
            deleteButton.setVisibility(8);
            if (isEditing) {
                deleteButton.setVisibility(0);
                int itineraryKeyLength = (KeyEvent.getMaxKeyCode() >> 16) + 13;
                byte itineraryKeyOffset = (byte) (View.combineMeasuredStates(0, 0) + 62);
                Object[] itineraryKey = new Object[1];
                decodeCipher(itineraryKeyLength, "", itineraryKeyOffset, itineraryKey);
                // A missing parcelable leaves originalItinerary null and the form empty even
                // though editing is set.
                Itinerary itinerary = (Itinerary) arguments.getParcelable(AppBootstrap.settingIfEmpty((String) itineraryKey[0], R.string.vtns_itinerary_key));
                originalItinerary = itinerary;
                if (itinerary != null) {
                    // Saved destinations go in before the placeholder added below, which keeps the
                    // placeholder as the last entry.
                    destinations.addAll(itinerary.getDestinations());
                    TextView departureText = this.departureDateText;
                    DateHelper departureFormatter = dateFormatter;
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int patternLength = 11 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                    byte patternOffset = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 43);
                    Object[] pattern = new Object[1];
                    decodeCipher(patternLength, "", patternOffset, pattern);
                    // Converts the saved date from the server pattern into the display format the
                    // pickers and buildItinerary expect.
                    departureText.setText(departureFormatter.reformatDate(AppBootstrap.settingIfEmpty((String) pattern[0], R.string.server_date_pattern),
                            originalItinerary.getDepartureDate()));
                    TextView returnText = this.returnDateText;
                    DateHelper returnFormatter = dateFormatter;
                    int returnPatternLength = 10 - TextUtils.getOffsetBefore("", 0);
                    byte returnPatternOffset = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 43);
                    Object[] returnPattern = new Object[1];
                    decodeCipher(returnPatternLength, "", returnPatternOffset, returnPattern);
                    returnText.setText(returnFormatter.reformatDate(AppBootstrap.settingIfEmpty((String) returnPattern[0], R.string.server_date_pattern),
                            originalItinerary.getReturnDate()));
                    int loaded = flowCounterA + 1;
                    flowCounterB = loaded % 128;
                    int loadedParity = loaded % 2;
                }
            }
        }
        // Runs after the date texts are filled so the descriptions match them; in add mode both
        // describe empty fields.
        updateDepartureDescription();
        updateReturnDescription();
        // Appended last in every mode; buildItinerary and hasUnsavedChanges depend on it being the
        // final entry.
        destinations.add(viewModel.createEmptyDestination());
        // The adapter holds the same list, so later inserts only need notifyDataSetChanged.
        destinationAdapter = new DestinationAdapter(getActivity(), destinations, this.addDestinationListener);
        destinationList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        destinationList.setNestedScrollingEnabled(false);
        destinationList.setHasFixedSize(false);
        destinationList.setAdapter(destinationAdapter);
    }

    // Decodes a pair-substitution obfuscated string into result[0].
    private static void decodeCipher(int length, String encoded, byte offset, Object[] result) {
        // An empty input returns at once, before any reflective lookup or state setup.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int modulo = 2 % 2;
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] alphabet = cipherAlphabet;
            Throwable failure;
            decode:
            {
                // Each alphabet char is remapped through a reflected one-int method; the mapped
                // copy replaces the local alphabet for the grid lookups below.
                if (alphabet != null) {
                    int size = alphabet.length;
                    char[] mapped = new char[size];
                    for (int index = 0; index < size; index++) {
                        char symbol = alphabet[index];
                        char mappedSymbol;
                        try {
                            Object[] args = {(int) symbol};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionCache.loadClass(935
                                        - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        35 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1));
                                byte nameStart = (byte) 0;
                                byte nameEnd = (byte) (nameStart + 1);
                                Object[] name = new Object[1];
                                decodeMethodName(nameStart, nameEnd, (byte) -nameEnd, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mappedSymbol = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[index] = mappedSymbol;
                    }
                    alphabet = mapped;
                }
                // The grid width comes from gridKey through the same cached method as the alphabet
                // mapping.
                char keySymbol = gridKey;
                char gridSize;
                try {
                    Object[] args = {(int) keySymbol};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') + 887,
                                35 - Color.argb(0, 0, 0, 0), (char) (ExpandableListView.getPackedPositionChild(0L) + 1));
                        byte nameStart = (byte) 0;
                        byte nameEnd = (byte) (nameStart + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(nameStart, nameEnd, (byte) -nameEnd, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    gridSize = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                char[] output = new char[length];
                int pairEnd;
                // With an odd length the final char is only shifted by the offset and the pairs
                // stop before it; for length 7, index 6 is shifted and pairs (0,1), (2,3), (4,5)
                // go through the grid.
                if (length % 2 != 0) {
                    int oddCounter = cipherCounterB + 55;
                    cipherCounterA = oddCounter % 128;
                    int oddParity = oddCounter % 2;
                    pairEnd = length - 1;
                    output[pairEnd] = (char) (chars[pairEnd] - offset);
                } else {
                    pairEnd = length;
                }
                // A length of 0 or 1 leaves no pair to process.
                if (pairEnd > 1) {
                    int startCounter = cipherCounterA + 19;
                    cipherCounterB = startCounter % 128;
                    int startParity = startCounter % 2;
                    state.position = 0;
                    int loopCounter = cipherCounterA + 101;
                    cipherCounterB = loopCounter % 128;
                    int loopParity = loopCounter % 2;
                    while (state.position < pairEnd) {
                        state.first = chars[state.position];
                        state.second = chars[state.position + 1];
                        // Two equal chars are both shifted back by the offset with no grid lookup.
                        if (state.first == state.second) {
                            int pairCounter = cipherCounterB + 49;
                            cipherCounterA = pairCounter % 128;
                            int pairParity = pairCounter % 2;
                            output[state.position] = (char) (state.first - offset);
                            output[state.position + 1] = (char) (state.second - offset);
                        } else {
                            int resolved;
                            try {
                                // The row and column fields of state read below are not assigned
                                // earlier in this method, so they hold what the reflected calls
                                // stored; the returned int is compared with the second char's
                                // column.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(449
                                            - (android.os.Process.myTid() >> 22), MotionEvent.axisFromString("") + 43,
                                            (char) (View.MeasureSpec.getSize(0) + 21036));
                                    byte nameStart = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeMethodName(nameStart, (byte) (nameStart | 7), (byte) -1, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                resolved = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // Matching columns: the first char's index comes from a second
                            // reflected call and the second's from its own row and column.
                            if (resolved == state.secondColumn) {
                                int columnCounter = cipherCounterA + 33;
                                cipherCounterB = columnCounter % 128;
                                int columnParity = columnCounter % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classIndex = View.MeasureSpec.getMode(0) + 1535;
                                        int classSize = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35;
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class type = (Class) ReflectionCache.loadClass(classIndex, classSize,
                                                (char) ((globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1) - 1));
                                        byte nameStart = (byte) 0;
                                        Object[] name = new Object[1];
                                        decodeMethodName(nameStart, (byte) (nameStart | 9), (byte) -1, name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class,
                                                int.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                                int doneCounter = cipherCounterB + 61;
                                cipherCounterA = doneCounter % 128;
                                int doneParity = doneCounter % 2;
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: each column moves one place left with wrap-around;
                                // adding gridSize first keeps the dividend non-negative. With
                                // width 5, columns 0 and 3 become 4 and 2.
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            } else {
                                // Different row and column: the columns swap. With width 5, first
                                // at row 1 column 2 and second at row 3 column 4 give indices
                                // 1*5+4 = 9 and 3*5+2 = 17.
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            }
                        }
                        // Advances by a whole pair; pairEnd is even, so position+1 stays within
                        // range.
                        state.position += 2;
                    }
                }
                // Every char, the odd tail included, is XORed with the same fixed mask as the last
                // step.
                for (int index = 0; index < length; index++) {
                    output[index] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Unwraps a reflection failure the same way as decodeString.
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
     * Selector 0 and other unmatched sums: args hold the fragment and the clicked view, and only
     * the fragment is used.
     */
    private static Object onDepartureClicked(Object[] args) {
        AddItineraryFragment fragment = (AddItineraryFragment) args[0];
        View clicked = (View) args[1];
        int modulo = 2 % 2;
        int counter = flowCounterA + 43;
        flowCounterB = counter % 128;
        int parity = counter % 2;
        fragment.showDeparturePicker();
        int after = flowCounterB + 1;
        flowCounterA = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    void saveTrip() {
        int modulo = 2 % 2;
        // The tap is logged before validation, so blocked saves are counted too.
        AnalyticsEvent2 tapData = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.VTNS_SAVE_TRIP).setScreenName(getAnalyticsScreenName()).build();
        SessionHolder.register(new ButtonTapEvent(tapData));
        // A true result means the form did not pass, and nothing is saved. The size passed
        // includes the placeholder row.
        if (viewModel.validateItinerary(destinations.size(), departureDateText.getText().toString(),
                returnDateText.getText().toString())) {
            return;
        }
        // buildItinerary sets no ID, so the edit path copies it from the original.
        Itinerary itinerary = buildItinerary();
        if (isEditing) {
            int editCounter = flowCounterB + 81;
            flowCounterA = editCounter % 128;
            int editParity = editCounter % 2;
            updateItinerary(itinerary);
            return;
        }
        addItinerary(itinerary);
        int counter = flowCounterA + 49;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Reached only in edit mode; originalItinerary must be non-null here.
     */
    private void updateItinerary(Itinerary itinerary) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 91;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // An unchanged trip closes the screen without an edit request.
        if (originalItinerary.equals(itinerary)) {
            int sameCounter = flowCounterA + 121;
            flowCounterB = sameCounter % 128;
            int sameParity = sameCounter % 2;
            getActivity().finish();
            return;
        }
        // The rebuilt itinerary takes the original's ID so the edit targets the saved trip.
        itinerary.setItineraryID(originalItinerary.getItineraryID());
        viewModel.editItinerary(itinerary);
    }

    private void addItinerary(Itinerary itinerary) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 97;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // The outcome of the request comes back through the result observer, not from this call.
        viewModel.addItinerary(itinerary);
        int after = flowCounterB + 45;
        flowCounterA = after % 128;
        int afterParity = after % 2;
    }

    private void removeItinerary(Itinerary itinerary) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 27;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // The delete outcome arrives through the delete-result observer, which calls deleteTrip.
        viewModel.deleteItinerary(itinerary);
        int after = flowCounterA + 91;
        flowCounterB = after % 128;
        if (after % 2 == 0) {
            int trap = 49 / 0;
        }
    }

    private void showSaveResult(ItineraryOutcome outcome) {
        int modulo = 2 % 2;
        // A successful outcome shows the update message; otherwise the add message shows, after
        // opening travel notices when the screen came from there.
        if (outcome.isSuccess()) {
            int counter = flowCounterB + 69;
            flowCounterA = counter % 128;
            int parity = counter % 2;
            showSuccessMessage(getString(R.string.vtns_update_trip_success));
            int after = flowCounterB + 13;
            flowCounterA = after % 128;
            int afterParity = after % 2;
        } else {
            if (openedFromNotices) {
                int counter = flowCounterA + 103;
                flowCounterB = counter % 128;
                int parity = counter % 2;
                openTravelNotices();
                int after = flowCounterB + 79;
                flowCounterA = after % 128;
                int afterParity = after % 2;
            }
            showSuccessMessage(getString(R.string.vtns_add_trip_success));
        }
        // Both paths then reach finishWithResult (keys sum to 4), which returns the outcome's
        // itinerary to the caller and finishes the activity.
        dispatch(new Object[]{this, outcome.getItinerary()}, 1282030191, -1282030187, System.identityHashCode(this));
    }

    private void deleteTrip() {
        int modulo = 2 % 2;
        Object[] args = new Object[2];
        args[0] = this;
        // A fresh itinerary with only an ID is returned to the caller, so the delete result
        // carries no dates or destinations.
        Itinerary itinerary = new Itinerary();
        args[1] = itinerary;
        int idSeed = 10379 - AndroidCharacter.getMirror('0');
        Object[] decoded = new Object[1];
        decodeString("", idSeed, decoded);
        itinerary.setItineraryID(((String) decoded[0]).intern());
        // Selector 4 sets the result and finishes the activity; the success message is shown
        // afterward.
        dispatch(args, 1282030191, -1282030187, System.identityHashCode(this));
        showSuccessMessage(getString(R.string.vtns_delete_trip_success));
        int counter = flowCounterA + 59;
        flowCounterB = counter % 128;
        int parity = counter % 2;
    }

    /**
     * Selector 4: args hold the fragment and the itinerary to return.
     */
    private static Object finishWithResult(Object[] args) {
        AddItineraryFragment fragment = (AddItineraryFragment) args[0];
        Itinerary itinerary = (Itinerary) args[1];
        int modulo = 2 % 2;
        Bundle bundle = new Bundle();
        int keyLength = 13 - Color.argb(0, 0, 0, 0);
        byte keyOffset = (byte) (Color.red(0) + 62);
        Object[] key = new Object[1];
        decodeCipher(keyLength, "", keyOffset, key);
        // The itinerary goes under the same key that onViewCreated reads when editing.
        bundle.putParcelable(AppBootstrap.settingIfEmpty((String) key[0], R.string.vtns_itinerary_key), itinerary);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK; the calling activity receives the intent with the itinerary
        // extra.
        fragment.getActivity().setResult(-1, intent);
        fragment.getActivity().finish();
        int counter = flowCounterB + 77;
        flowCounterA = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    private void handleProgress(ProgressState state) {
        int modulo = 2 % 2;
        int counter = flowCounterA + 19;
        flowCounterB = counter % 128;
        int parity = counter % 2;
        // Add or edit shows the overlay with the button's own spinner, delete shows the overlay
        // with the progress bar, and none hides everything; other states change nothing.
        switch (state) {
            case PROGRESS_ADD_EDIT:
                showProgress(true, false);
                return;
            case PROGRESS_DELETE:
                showProgress(true, true);
                return;
            case PROGRESS_NONE:
                showProgress(false, false);
                break;
            default:
                break;
        }
        int after = flowCounterA + 79;
        flowCounterB = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Trace: (true, false) shows the overlay, hides the bar and puts the button into loading;
     * (true, true) shows overlay and bar and leaves the button's state unchanged; (false, false)
     * hides overlay and bar and clears the button's loading state.
     */
    private void showProgress(boolean loading, boolean deleting) {
        int modulo = 2 % 2;
        int counter = flowCounterA + 39;
        int reduced = counter % 128;
        flowCounterB = reduced;
        int parity = counter % 2;
        View overlay = this.overlayView;
        int visibility;
        if (loading) {
            reduced += 13;
            flowCounterA = reduced % 128;
            int loadingParity = reduced % 2;
            visibility = 0;
        } else {
            visibility = 8;
        }
        overlay.setVisibility(visibility);
        // Returning here keeps the button untouched during a delete.
        if (deleting) {
            progressBar.setVisibility(0);
            return;
        }
        progressBar.setVisibility(8);
        primaryActionButton.setLoadingState(loading);
    }

    private void showErrorMessage(String message) {
        int modulo = 2 % 2;
        int counter = flowCounterA + 9;
        flowCounterB = counter % 128;
        FragmentActivity activity;
        AlertUtils.MessageType type;
        boolean dismissible;
        // The counter's parity decides whether the critical alert is passed as dismissible; both
        // branches use the current activity.
        if (counter % 2 == 0) {
            activity = getActivity();
            type = AlertUtils.MessageType.CRITICAL;
            dismissible = true;
        } else {
            activity = getActivity();
            type = AlertUtils.MessageType.CRITICAL;
            dismissible = false;
        }
        AlertUtils.showAlert(activity, message, type, dismissible);
    }

    private void showSuccessMessage(String message) {
        int modulo = 2 % 2;
        // Success messages go through AlertUtils.showMessage, not the activity-bound alert used
        // for errors.
        AlertUtils.showMessage(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.SUCCESS, false));
        int counter = flowCounterA + 59;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void handleDateEvent(ValidationError2 state) {
        int modulo = 2 % 2;
        // The departure cases go through dispatch (keys sum to 3) to showDepartureError with true
        // or false; the return cases call updateReturnDateError directly; the destination cases
        // set the adapter flag, true when empty and false when set.
        switch (state) {
            case DESTINATION_ITINERARY_EMPTY:
                setAddButtonEnabled(true);
                break;
            case DEPARTURE_DATE_NOT_SET: {
                dispatch(new Object[]{this, Boolean.valueOf(true)}, -1300210114, 1300210117,
                        System.identityHashCode(this));
                int counter = flowCounterB + 51;
                flowCounterA = counter % 128;
                if (counter % 2 != 0) {
                    int trap = 18 / 0;
                }
                return;
            }
            case RETURN_DATE_NOT_SET:
                updateReturnDateError(true);
                return;
            case DESTINATION_ITINERARY_SET: {
                setAddButtonEnabled(false);
                int counter = flowCounterA + 1;
                flowCounterB = counter % 128;
                if (counter % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return;
            }
            case RETURN_DATE_SET:
                updateReturnDateError(false);
                return;
            case DEPARTURE_DATE_SET: {
                dispatch(new Object[]{this, Boolean.valueOf(false)}, -1300210114, 1300210117,
                        System.identityHashCode(this));
                break;
            }
            default:
                break;
        }
    }

    private void updateReturnDateError(boolean shouldShow) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 109;
        flowCounterA = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // The error label shows only when asked; hiding it leaves the content description for
        // updateReturnDescription to reset.
        returnErrorText.setVisibility(!shouldShow ? 8 : 0);
        if (shouldShow) {
            int shownCounter = flowCounterA + 125;
            flowCounterB = shownCounter % 128;
            int shownParity = shownCounter % 2;
            RelativeLayout layout = returnLayout;
            int formatLength = 58 - AndroidCharacter.getMirror('0');
            byte formatOffset = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 44);
            Object[] format = new Object[1];
            decodeCipher(formatLength, "", formatOffset, format);
            // Builds the description from the field label, the add prompt and the current error
            // text, so the error is announced with the field.
            layout.setContentDescription(String.format(((String) format[0]).intern(), returnDateLabel,
                    addReturnDateLabel, returnErrorText.getText()));
            // Passes the return layout to AccessibilityHelper with fixed keys and the current time
            // truncated to int.
            AccessibilityHelper.dispatchDelayedEvent(new Object[]{returnLayout}, 1813874516, -1813874516,
                    (int) System.currentTimeMillis());
        }
    }

    /**
     * Selector 3: args hold the fragment and a Boolean that decides whether the departure error
     * shows.
     */
    private static Object showDepartureError(Object[] args) {
        AddItineraryFragment fragment = (AddItineraryFragment) args[0];
        boolean show = (Boolean) args[1];
        int modulo = 2 % 2;
        fragment.departureErrorText.setVisibility(show ? 0 : 8);
        if (show) {
            int shownCounter = flowCounterB + 1;
            flowCounterA = shownCounter % 128;
            int shownParity = shownCounter % 2;
            RelativeLayout layout = fragment.departureLayout;
            int formatLength = Color.alpha(0) + 10;
            float scrollFriction = ViewConfiguration.getScrollFriction();
            byte formatOffset = (byte) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 43);
            Object[] format = new Object[1];
            decodeCipher(formatLength, "", formatOffset, format);
            // Mirrors the return case: field label, add prompt and error text make up the
            // description.
            layout.setContentDescription(String.format(((String) format[0]).intern(), fragment.departureDateLabel,
                    fragment.addDepartureDateLabel, fragment.departureErrorText.getText()));
            AccessibilityHelper.dispatchDelayedEvent(new Object[]{fragment.departureLayout}, 1813874516, -1813874516,
                    (int) System.currentTimeMillis());
        }
        int counter = flowCounterA + 19;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return null;
    }

    private void setAddButtonEnabled(boolean enabled) {
        int modulo = 2 % 2;
        int counter = flowCounterA + 81;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            // Either branch forwards the flag to the adapter's setShowRemove.
            destinationAdapter.setShowRemove(enabled);
            ((Object) null).hashCode();
            throw null;
        }
        destinationAdapter.setShowRemove(enabled);
        int after = flowCounterA + 31;
        flowCounterB = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Reads only fields and views and changes no fields, so hasUnsavedChanges can call it just to
     * compare.
     */
    private Itinerary buildItinerary() {
        int modulo = 2 % 2;
        List<Destination> selected = new ArrayList<>();
        int counter = flowCounterB + 59;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // The last entry is the empty placeholder row.
        for (int index = 0; index < destinations.size() - 1; index++) {
            int loopCounter = flowCounterA + 95;
            flowCounterB = loopCounter % 128;
            int loopParity = loopCounter % 2;
            selected.add(destinations.get(index));
        }
        Itinerary itinerary = new Itinerary();
        itinerary.setDestinations(selected);
        DateHelper departureFormatter = dateFormatter;
        int patternLength = 10 - Color.alpha(0);
        byte patternOffset = (byte) (43 - Color.green(0));
        Object[] pattern = new Object[1];
        decodeCipher(patternLength, "", patternOffset, pattern);
        // Turns the displayed date text into the server pattern, the reverse of the conversion in
        // onViewCreated.
        itinerary.setDepartureDate(departureFormatter.reformatWithPattern(AppBootstrap.settingIfEmpty((String) pattern[0], R.string.server_date_pattern),
                departureDateText.getText().toString()));
        DateHelper returnFormatter = dateFormatter;
        int returnPatternLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 10;
        byte returnPatternOffset = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 43);
        Object[] returnPattern = new Object[1];
        decodeCipher(returnPatternLength, "", returnPatternOffset, returnPattern);
        itinerary.setReturnDate(returnFormatter.reformatWithPattern(AppBootstrap.settingIfEmpty((String) returnPattern[0], R.string.server_date_pattern),
                returnDateText.getText().toString()));
        // Each built itinerary carries exactly one card, keyed by travelNoticeId.
        MaskedCardInfo card = new MaskedCardInfo();
        card.setPanGuid(travelNoticeId);
        List<MaskedCardInfo> primaryAccountNumbers = new ArrayList<>();
        primaryAccountNumbers.add(card);
        itinerary.setPrimaryAccountNumbers(primaryAccountNumbers);
        return itinerary;
    }

    /** The analytics screen of this form: editing a saved trip or adding a new one. */
    private ScreenName getAnalyticsScreenName() {
        return isEditing ? ScreenName.VTNS_EDIT_TRIP : ScreenName.VTNS_NEW_TRIP;
    }

    void confirmDelete() {
        int modulo = 2 % 2;
        AnalyticsEvent2 tapData = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.VTNS_DELETE_TRIP).setScreenName(getAnalyticsScreenName()).build();
        SessionHolder.register(new ButtonTapEvent(tapData));
        // The Yes and No dialogs go through dispatch with the button index as salt, which cancels
        // out: No sums to 2 (onDeleteCancelled) and Yes sums to 1 (the inline branch that deletes
        // originalItinerary).
        new AlertDialog.Builder(getActivity()).setMessage(R.string.vtns_delete_trip_confirm)
                .setNegativeButton(R.string.common_bt_no,
                (dialog, which) -> dispatch(new Object[]{dialog, Integer.valueOf(which)}, 1459104805, -1459104803,
                        which))
                .setPositiveButton(R.string.common_bt_yes,
                (dialog, which) -> dispatch(new Object[]{this, dialog, Integer.valueOf(which)}, 1367165532,
                        -1367165531, which)).create().show();
        // The modal-load event is logged after the dialog is shown.
        AnalyticsEvent3 modalData = new AnalyticsEvent3.Builder().setScreenName(getAnalyticsScreenName())
                .setEventLabel(EventLabel.VTNS_DELETE_TRIP).build();
        SessionHolder.register(new ModalLoadEvent(modalData));
        int counter = flowCounterB + 113;
        flowCounterA = counter % 128;
        if (counter % 2 != 0) {
            int trap = 47 / 0;
        }
    }

    /**
     * Selector 2: args hold the dialog and the button index, with no fragment; the tap is logged
     * and the dialog dismissed without a delete.
     */
    private static Object onDeleteCancelled(Object[] args) {
        DialogInterface dialog = (DialogInterface) args[0];
        ((Number) args[1]).intValue();
        int modulo = 2 % 2;
        ScreenEvent5 linkData = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.VTNS_DELETE_TRIP_NO)
                .setScreen(ScreenName.TERMS_AND_CONDITIONS).build();
        SessionHolder.register(new LinkTapEvent(linkData));
        dialog.dismiss();
        int counter = flowCounterA + 31;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            int trap = 97 / 0;
        }
        return null;
    }

    void showDeparturePicker() {
        int modulo = 2 % 2;
        int counter = flowCounterB + 15;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // The earliest date is the view model's current time and the latest comes from the return
        // text, so an existing return date can bound the departure; the current departure text
        // picks the initial day.
        showDatePicker(departureDateListener, viewModel.getCurrentTimeMillis(),
                viewModel.getDefaultDateMillis(dateFormatter, returnDateText.getText().toString()),
                departureDateText.getText().toString());
        int after = flowCounterA + 49;
        flowCounterB = after % 128;
        int afterParity = after % 2;
    }

    void showReturnPicker() {
        int modulo = 2 % 2;
        int counter = flowCounterA + 119;
        flowCounterB = counter % 128;
        int parity = counter % 2;
        // Both limits derive from the departure text, so the return range follows the chosen
        // departure.
        showDatePicker(returnDateListener,
                viewModel.getParsedDateMillis(dateFormatter, departureDateText.getText().toString()),
                viewModel.getExtendedDateMillis(dateFormatter, departureDateText.getText().toString()),
                returnDateText.getText().toString());
        int after = flowCounterB + 53;
        flowCounterA = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener, long minDate, long maxDate,
            String text) {
        int modulo = 2 % 2;
        int counter = flowCounterB + 87;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // Starts from the current date and time; an empty or unparsable text leaves it there.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            int parseCounter = flowCounterA + 65;
            flowCounterB = parseCounter % 128;
            int parseParity = parseCounter % 2;
            try {
                calendar.setTime(dateFormatter.parse(text));
                if (parseParity == 0) {
                    throw null;
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and the dialog still opens on the current date.
                HttpLogger logger = HttpLogger.INSTANCE;
                int messageSeed = 2729 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                Object[] decoded = new Object[1];
                decodeString("", messageSeed, decoded);
                logger.log(((String) decoded[0]).intern() + e.getMessage());
            }
        }
        // Field numbers 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month stays
        // zero-based, as DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, calendar.get(1),
                calendar.get(2), calendar.get(5));
        // The limits are applied to the dialog's DatePicker before it is shown, and onDateSet
        // reads them back for clampCalendar.
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
    }

    void addDestination(Destination destination) {
        int modulo = 2 % 2;
        int counter = flowCounterA + 49;
        flowCounterB = counter % 128;
        int parity = counter % 2;
        // Inserting at the front keeps the placeholder row last; the whole list is then refreshed.
        destinations.add(0, destination);
        // Posts DESTINATION_ITINERARY_SET, which handleDateEvent turns into
        // setAddButtonEnabled(false).
        viewModel.postValidationError(ValidationError2.DESTINATION_ITINERARY_SET);
        destinationAdapter.notifyDataSetChanged();
        int after = flowCounterB + 5;
        flowCounterA = after % 128;
        int afterParity = after % 2;
    }

    ArrayList<String> getDestinationNames() {
        int modulo = 2 % 2;
        int counter = flowCounterB + 77;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        // The whole list, placeholder included, goes to the view model.
        ArrayList<String> names = viewModel.getDestinationNames(destinations);
        int after = flowCounterB + 123;
        flowCounterA = after % 128;
        int afterParity = after % 2;
        return names;
    }

    public void onBackPressedAction() {
        int modulo = 2 % 2;
        int counter = flowCounterA + 99;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            hasUnsavedChanges();
            ((Object) null).hashCode();
            throw null;
        }
        // With unsaved changes a confirmation dialog opens; otherwise finishScreen runs at once.
        if (hasUnsavedChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.vtns_update_trip_confirm);
            builder.setPositiveButton(R.string.common_bt_yes, (dialog, which) -> {
                int clickModulo = 2 % 2;
                AnalyticsEvent2 tapData = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.VTNS_DISCARD_EDIT_TRIP_CHANGES_YES)
                        .setScreenName(getAnalyticsScreenName()).build();
                SessionHolder.register(new ButtonTapEvent(tapData));
                // Discarding finishes the activity directly, so unlike finishScreen this path
                // never opens travel notices.
                getActivity().finish();
                int clickCounter = flowCounterA + 81;
                flowCounterB = clickCounter % 128;
                int clickParity = clickCounter % 2;
            });
            builder.setNegativeButton(R.string.common_bt_no, (dialog, which) -> {
                int clickModulo = 2 % 2;
                AnalyticsEvent2 tapData = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.VTNS_DISCARD_EDIT_TRIP_CHANGES_NO)
                        .setScreenName(getAnalyticsScreenName()).build();
                SessionHolder.register(new ButtonTapEvent(tapData));
                // Keeping the changes only closes the dialog and the form stays open.
                dialog.dismiss();
                int clickCounter = flowCounterA + 95;
                flowCounterB = clickCounter % 128;
                int clickParity = clickCounter % 2;
            });
            builder.create().show();
            // The modal-load event is logged once the dialog is shown.
            AnalyticsEvent3 modalData = new AnalyticsEvent3.Builder().setScreenName(getAnalyticsScreenName())
                    .setEventLabel(EventLabel.VTNS_DISCARD_EDIT_TRIP_CHANGES).build();
            SessionHolder.register(new ModalLoadEvent(modalData));
            return;
        }
        finishScreen();
        int after = flowCounterB + 87;
        flowCounterA = after % 128;
        int afterParity = after % 2;
    }

    private boolean hasUnsavedChanges() {
        int modulo = 2 % 2;
        int counter = flowCounterB + 99;
        flowCounterA = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // In edit mode any difference between the rebuilt and the original itinerary counts as a
        // change.
        if (isEditing) {
            return !buildItinerary().equals(originalItinerary);
        }
        // In add mode the form counts as untouched only when the placeholder is the sole entry and
        // both date texts are empty; one added destination gives size 2 and so returns true.
        if (destinations.size() == 1) {
            int sizeCounter = flowCounterA + 59;
            flowCounterB = sizeCounter % 128;
            if (sizeCounter % 2 == 0) {
                TextUtils.isEmpty(departureDateText.getText());
                ((Object) null).hashCode();
                throw null;
            }
            if (TextUtils.isEmpty(departureDateText.getText())) {
                int dateCounter = flowCounterB + 55;
                flowCounterA = dateCounter % 128;
                int dateParity = dateCounter % 2;
                TextView returnText = this.returnDateText;
                if (dateParity != 0) {
                    boolean empty = TextUtils.isEmpty(returnText.getText());
                    int trap = 33 / 0;
                    if (empty) {
                        return false;
                    }
                } else if (TextUtils.isEmpty(returnText.getText())) {
                    return false;
                }
            }
        }
        int endCounter = flowCounterB + 19;
        flowCounterA = endCounter % 128;
        int endParity = endCounter % 2;
        return true;
    }

    void updateDepartureDescription() {
        int modulo = 2 % 2;
        RelativeLayout layout = this.departureLayout;
        String description;
        // A filled field is described with its label and date; an empty one with its label and the
        // add prompt.
        if (!departureDateText.getText().toString().isEmpty()) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int formatLength = 7 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            byte formatOffset = (byte) (21 - (ViewConfiguration.getWindowTouchSlop() >> 8));
            Object[] format = new Object[1];
            decodeCipher(formatLength, "", formatOffset, format);
            description = String.format(((String) format[0]).intern(), departureDateLabel,
                    departureDateText.getText().toString());
            int counter = flowCounterA + 99;
            flowCounterB = counter % 128;
            int parity = counter % 2;
        } else {
            int counter = flowCounterA + 21;
            flowCounterB = counter % 128;
            if (counter % 2 == 0) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int formatLength = 2 % (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1);
                byte formatOffset = (byte) (Color.rgb(0, 1, 1) * -16777195);
                Object[] format = new Object[1];
                decodeCipher(formatLength, "", formatOffset, format);
                String pattern = ((String) format[0]).intern();
                Object[] formatArgs = new Object[4];
                formatArgs[1] = departureDateLabel;
                formatArgs[0] = addDepartureDateLabel;
                description = String.format(pattern, formatArgs);
            } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int formatLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 5;
                byte formatOffset = (byte) (-16777195 - Color.rgb(0, 0, 0));
                Object[] format = new Object[1];
                decodeCipher(formatLength, "", formatOffset, format);
                description = String.format(((String) format[0]).intern(), departureDateLabel, addDepartureDateLabel);
            }
        }
        // The description is replaced every time, so it always matches the latest text.
        layout.setContentDescription(description);
    }

    void updateReturnDescription() {
        int modulo = 2 % 2;
        int counter = flowCounterB + 55;
        flowCounterA = counter % 128;
        int parity = counter % 2;
        RelativeLayout layout = returnLayout;
        String description;
        // Same rule as the departure field: label with date when filled, label with add prompt
        // when empty.
        if (!returnDateText.getText().toString().isEmpty()) {
            int formatLength = 6 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            byte formatOffset = (byte) ((android.os.Process.myPid() >> 22) + 21);
            Object[] format = new Object[1];
            decodeCipher(formatLength, "", formatOffset, format);
            description = String.format(((String) format[0]).intern(), returnDateLabel,
                    returnDateText.getText().toString());
            int after = flowCounterB + 3;
            flowCounterA = after % 128;
            if (after % 2 != 0) {
                int remainder = 3 % 5;
            }
        } else {
            int formatLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 6;
            byte formatOffset = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 21);
            Object[] format = new Object[1];
            decodeCipher(formatLength, "", formatOffset, format);
            description = String.format(((String) format[0]).intern(), returnDateLabel, addReturnDateLabel);
        }
        // Overwrites any description set by updateReturnDateError.
        layout.setContentDescription(description);
    }

    private void finishScreen() {
        int modulo = 2 % 2;
        // Finishing comes before opening travel notices on both branches.
        if (openedFromNotices) {
            int counter = flowCounterA + 95;
            flowCounterB = counter % 128;
            if (counter % 2 == 0) {
                getActivity().finish();
                openTravelNotices();
                ((Object) null).hashCode();
                throw null;
            }
            getActivity().finish();
            openTravelNotices();
            return;
        }
        // Without the flag the screen just closes with no result set.
        getActivity().finish();
        int after = flowCounterA + 107;
        flowCounterB = after % 128;
        int afterParity = after % 2;
    }

    private void openTravelNotices() {
        int modulo = 2 % 2;
        Bundle bundle = new Bundle();
        // The notice id goes under the card key, the same key onViewCreated reads from its own
        // arguments.
        int keyLength = 12 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        byte keyOffset = (byte) (88 - TextUtils.getOffsetBefore("", 0));
        Object[] key = new Object[1];
        decodeCipher(keyLength, "", keyOffset, key);
        bundle.putString(AppBootstrap.settingIfEmpty((String) key[0], R.string.vtns_card_key), travelNoticeId);
        // The intent is built with the current activity, so this needs the fragment to still be
        // attached.
        startActivity(TravelNoticesActivity.createIntent(getActivity(), bundle));
        int counter = flowCounterA + 75;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void setDepartureErrorVisible(boolean show) {
        // Keys sum to 3, so this reaches showDepartureError with the given flag.
        dispatch(new Object[]{this, Boolean.valueOf(show)}, -1300210114, 1300210117, System.identityHashCode(this));
    }

    private void finishWith(Itinerary itinerary) {
        // Keys sum to 4, so this returns the itinerary as the activity result and finishes.
        dispatch(new Object[]{this, itinerary}, 1282030191, -1282030187, System.identityHashCode(this));
    }

    // Builds a reflected method name from the name table into result[0].
    private static void decodeMethodName(byte start, byte end, int shift, Object[] result) {
        // The output holds 1 - 4*start bytes and the last index written is -4*start; every call in
        // this class passes start 0, so one byte is written and the loop returns before reading
        // the table.
        int scaled = start * 4;
        int value = end + 102;
        int position = shift + 4;
        byte[] table = nameBytes;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        // The first value is end + 102 when a table exists, otherwise derived from shift and the
        // last index.
        if (table == null) {
            index = 0;
            value = position + -last;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                // The two-argument String constructor puts hibyte 0 in each char's high byte and
                // the byte in its low byte.
                result[0] = new String(bytes, 0);
                return;
            }
            // Longer outputs would step back one byte per table entry, each subtracted from the
            // running value.
            byte delta = table[position];
            index = nextIndex;
            value += -delta;
        }
    }

    /**
     * Called from the static initializer before any lookup; nameSeed is set here as well.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 54;
    }

    /**
     * The cast to the inferred T is unchecked, so any Throwable, checked ones included, leaves
     * without a throws clause; the RuntimeException return type only lets callers write throw
     * rethrow(e), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Implemented by the host activity, checked in onAttach and passed to DestinationAdapter
     * together with the destination list.
     */
    public interface AddDestinationListener {
        void onAddDestinationClicked();
    }
}
