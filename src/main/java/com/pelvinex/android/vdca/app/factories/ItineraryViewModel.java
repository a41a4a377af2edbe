/*
 * Manages adding, editing and deleting travel itineraries for a screen, and holds date and
 * validation helpers for its pickers. Each public request method writes to an input
 * MutableLiveData. Transformations.switchMap turns that value into a repository call. Mediator
 * sources route each emitted Resource to a handler that clears progress and publishes an outcome,
 * a delete status or an error message. addItinerary stores currentItinerary before its input is
 * set, and onAddResult reads it back, so adds must go through addItinerary. The repository is
 * field-injected and is read only inside the switchMap lambdas, after construction.
 */
package com.pelvinex.android.vdca.app.factories;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.rest.model.travel.ItineraryIdHolder;
import com.pelvinex.android.common.rest.model.travel.TravelItineraryWrapper;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;
import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.vtns.model.ItineraryOutcome;
import com.pelvinex.android.vdca.vtns.model.ProgressState;
import com.pelvinex.android.vdca.vtns.model.ValidationError2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * View model behind the itinerary screen. Observers subscribe to getResult, getDeleteResult,
 * getProgress, getErrorMessage and getValidationError. The switchMap pipelines start calling the
 * repository only once getResult or getDeleteResult has an active observer.
 */
public final class ItineraryViewModel extends ViewModel {
    /**
     * Seed whose low four bits give the name seed for the first reflective lookup in decodeString.
     */
    private static final int keySeed;
    /**
     * Byte table that decodeName walks with subtraction, and whose entries also seed the later
     * reflective name lookups.
     */
    private static final byte[] keyBytes;
    /**
     * Static counters, so every instance shares them. Each update adds a fixed step and stores the
     * sum modulo 128, which keeps them in 0 to 127.
     */
    private static int decodeIndex;
    private static int decodeCounter;
    private static int flowIndex;
    private static int flowCounter;
    /**
     * Masks that decodeString XORs with a fixed constant before folding them into each output
     * character.
     */
    private static long maskLong;
    private static int maskInt;
    private static char maskChar;

    /**
     * Field-injected after the constructor runs. The constructor's lambdas dereference it only
     * when an input emits, so it is set by then.
     */
    @Inject
    public ItineraryRepository repository;
    /**
     * Set once in the constructor and prepended to every date-parse error message the date helpers
     * log.
     */
    private String logPrefix;
    /**
     * Set to PROGRESS_ADD_EDIT or PROGRESS_DELETE when a request starts, and back to PROGRESS_NONE
     * by each result handler.
     */
    private MutableLiveData<ProgressState> progressState = new MutableLiveData<>();
    /**
     * Carries either the duplicate-itinerary string or the localized message of a failed
     * repository call.
     */
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<ValidationError2> validationError = new MutableLiveData<>();
    private ResourceHelper resourceProvider;
    /**
     * Each new value makes switchMap call repository.loadItineraryDetails and swap in the LiveData
     * it returns.
     */
    private MutableLiveData<Itinerary> itineraryInput = new MutableLiveData<>();
    /**
     * Each new value makes switchMap call repository.refreshItinerary.
     */
    private MutableLiveData<Itinerary> editItineraryInput = new MutableLiveData<>();
    /**
     * Holds only the itinerary id, because the delete call needs nothing else.
     */
    private MutableLiveData<String> deleteItineraryId = new MutableLiveData<>();

    /**
     * The add response carries only an id, so onAddResult stamps that id onto this stored object
     * before publishing it.
     */
    private Itinerary currentItinerary;

    /**
     * Merges add and edit results. The ItineraryOutcome flag is false for an add and true for an
     * edit.
     */
    private MediatorLiveData<ItineraryOutcome> resultLiveData = new MediatorLiveData<>();

    /**
     * Receives only SUCCESS. Failed deletes go to errorMessage instead.
     */
    private MediatorLiveData<Resource.Status> deleteResult = new MediatorLiveData<>();

    static {
        keyBytes = new byte[]{};
        keySeed = 82;
        decodeIndex = 0;
        decodeCounter = 1;
        flowIndex = 0;
        flowCounter = 1;
        maskLong = -4401602456711640011L;
        maskInt = -449360843;
        maskChar = '\u9065';
    }

    /**
     * Ignores check, inverse and identity and hands args to findDuplicate. args must hold this
     * view model first and the Itinerary second, and the result is a Boolean.
     */
    public static Object dispatchDuplicateCheck(Object[] args, int check, int inverse, int identity) {
        return findDuplicate(args);
    }

    /**
     * Wires three request pipelines. Sources are added here once, so every later request reaches
     * its handler with no re-subscription.
     */
    @Inject
    public ItineraryViewModel(ResourceHelper resourceProvider) {
        int mode = View.MeasureSpec.getMode(0);
        char key = (char) (10194 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        Object[] decoded = new Object[1];
        // decodeString reports its result through the one-slot array. intern() returns the pooled
        // instance of that string.
        decodeString("", mode, "\0\0\0\0", key, "", decoded);
        logPrefix = ((String) decoded[0]).intern();
        this.resourceProvider = resourceProvider;

        // switchMap drops the previous repository LiveData whenever a new itinerary arrives. A
        // late response to an earlier add therefore no longer reaches onAddResult.
        LiveData<Resource<ItineraryIdHolder>> addItineraryResult = Transformations.switchMap(itineraryInput,
                itinerary -> {
                    int next = flowCounter + 7;
                    flowIndex = next % 128;
                    LiveData<Resource<ItineraryIdHolder>> source = repository.loadItineraryDetails(itinerary);
                    int after = flowCounter + 43;
                    flowIndex = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                    return source;
                });

        LiveData<Resource<TravelItineraryWrapper>> detailResult = Transformations.switchMap(editItineraryInput,
                itinerary -> {
                    int next = flowCounter + 97;
                    flowIndex = next % 128;
                    LiveData<Resource<TravelItineraryWrapper>> source = repository.refreshItinerary(itinerary);
                    int after = flowIndex + 21;
                    flowCounter = after % 128;
                    if (after % 2 == 0) {
                        throw null;
                    }
                    return source;
                });

        // Both pipelines feed one mediator. Any emitted Resource, whatever its status, reaches the
        // handler, and the handler resets progress first.
        resultLiveData.addSource(addItineraryResult, this::onAddResult);
        resultLiveData.addSource(detailResult, this::onDetailsResult);

        // Same switchMap pattern for deletes. The Void resource matters only for its status.
        LiveData<Resource<Void>> deleteResultSwitch = Transformations.switchMap(deleteItineraryId,
                (itineraryId) -> {
                    int next = flowCounter + 71;
                    flowIndex = next % 128;
                    LiveData<Resource<Void>> source = repository.deleteItinerary(itineraryId);
                    int after = flowIndex + 75;
                    flowCounter = after % 128;
                    return source;
                });

        // onDeleteResult filters before anything reaches deleteResult observers.
        deleteResult.addSource(deleteResultSwitch, this::onDeleteResult);
    }

    /**
     * Passes the user id straight to the repository, which presumably scopes its later requests to
     * that user.
     */
    public void setUserId(String userId) {
        int next = flowCounter + 41;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            this.repository.setUserId(userId);
            ((Object) null).hashCode();
            throw null;
        }
        this.repository.setUserId(userId);
    }

    /**
     * A duplicate is rejected through errorMessage before any progress is shown. Otherwise the
     * itinerary is stored for onAddResult before setValue triggers the request. setValue must run
     * on the main thread.
     */
    public void addItinerary(Itinerary itinerary) {
        int next = flowCounter + 17;
        flowIndex = next % 128;
        if (isDuplicateItinerary(itinerary)) {
            errorMessage.setValue(resourceProvider.getString(R.string.vtns_duplicate_itinerary));
            int after = flowIndex + 67;
            flowCounter = after % 128;
            return;
        }
        setProgress(ProgressState.PROGRESS_ADD_EDIT);
        currentItinerary = itinerary;
        itineraryInput.setValue(itinerary);
    }

    // Decodes an obfuscated string; the cipher steps are resolved reflectively and cached.
    private static void decodeString(String keySource, int offset, String table, char seed, String data,
                                     Object[] out) {
        // Empty data ends the call here with an empty result, before any arrays or reflection.
        if ("".equals(data)) { out[0] = ""; return; }
        try {
            int next = decodeCounter + 71;
            int index = next % 128;
            decodeIndex = index;
            // Converts data, table and keySource to char arrays. The arrays are then copied, and
            // only the copies are changed.
            Object dataChars;
            if (data != null) {
                index += 89;
                decodeCounter = index % 128;
                if (index % 2 == 0) {
                    data.toCharArray();
                    throw null;
                }
                dataChars = data.toCharArray();
                int after = decodeCounter + 57;
                decodeIndex = after % 128;
            } else {
                dataChars = data;
            }
            char[] dataArray = (char[]) dataChars;
            Object tableChars;
            if (table != null) {
                int step = decodeIndex + 37;
                decodeCounter = step % 128;
                if (step % 2 == 0) {
                    tableChars = table.toCharArray();
                    int fail = 4 / 0;
                } else {
                    tableChars = table.toCharArray();
                }
            } else {
                tableChars = table;
            }
            char[] tableArray = (char[]) tableChars;
            char[] keyArray = (char[]) (keySource != null ? keySource.toCharArray() : keySource);
            DecodeState3 state = new DecodeState3();
            int keyLength = keyArray.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = tableArray.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(keyArray, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableArray, 0, tableCopy, 0, tableLength);
            // Before the loop, the seed is folded into the first key char and the offset is added
            // to the third table char.
            keyCopy[0] ^= seed;
            tableCopy[2] += (char) offset;
            int dataLength = dataArray.length;
            char[] result = new char[dataLength];
            state.index = 0;
            // Each pass produces one output char. The state object carries the loop position plus
            // a value that the reflective steps update.
            while (state.index < dataLength) {
                int step = decodeIndex + 117;
                decodeCounter = step % 128;
                Throwable failure;
                failed: {
                    int first;
                    int second;
                    try {
                        Object[] args = {state};
                        // Each reflective Method is cached under a fixed integer key. The class
                        // load and name lookup run again only when ReflectionCache has no entry
                        // for that key.
                        Object method = ReflectionCache.cache.get(-134573372);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(Color.blue(0) + 1890,
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                    (char) (681 - AndroidCharacter.getMirror('0')));
                            byte nameSeed = (byte) (keySeed & 0xf);
                            byte nameLength = (byte) (nameSeed - 2);
                            Object[] name = new Object[1];
                            decodeName(nameSeed, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.cache.put(-134573372, method);
                        }
                        // The first two static calls read state and return indices. The first
                        // index selects a table char, and the second selects the key and table
                        // slots rewritten below.
                        first = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.cache.get(1197667147);
                        if (secondMethod == null) {
                            Class owner = (Class) ReflectionCache.loadClass(312 - TextUtils.getTrimmedLength(""),
                                    KeyEvent.keyCodeFromString("") + 34,
                                    (char) (27612 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                            byte nameSeed = (byte) (keyBytes[2] - 1);
                            byte nameLength = (byte) nameSeed;
                            Object[] name = new Object[1];
                            decodeName(nameSeed, nameLength, (byte) nameLength, name);
                            secondMethod = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.cache.put(1197667147, secondMethod);
                        }
                        second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    // The key char is picked by position modulo 4, so at most the first four key
                    // chars take part here.
                    int mixKey = keyCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[first];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = mixKey;
                        args[0] = state;
                        Object method = ReflectionCache.cache.get(326162110);
                        if (method == null) {
                            int classId = TextUtils.getOffsetAfter("", 0) + 1108;
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            float fraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class owner = (Class) ReflectionCache.loadClass(classId,
                                    35 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                    (char) ((fraction1 > 0.0F ? 1 : fraction1 == 0.0F ? 0 : -1)
                                    + 42735));
                            byte nameSeed = (byte) keyBytes[2];
                            byte nameLength = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            decodeName(nameSeed, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.cache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int secondKey = keyCopy[second] * 32718;
                    char secondChar = tableCopy[first];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondChar;
                        args[0] = secondKey;
                        Object method = ReflectionCache.cache.get(115901644);
                        if (method == null) {
                            int classId = TextUtils.indexOf("", "", 0) + 103;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            method = ((Class) ReflectionCache.loadClass(classId,
                                    36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.cache.put(115901644, method);
                        }
                        // The fourth call combines the second scaled key char with the table char
                        // into one char.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    // These writes feed later passes. The next characters read the updated table
                    // and key slots, so the characters must be produced in order.
                    tableCopy[second] = charValue;
                    keyCopy[second] = state.value;
                    int position = state.index;
                    char encoded = dataArray[state.index];
                    // Output char = updated key char XOR input char XOR the three masks, each
                    // first XORed with the same constant. The result is narrowed to char.
                    long mixed = keyCopy[second] ^ encoded ^ (maskLong ^ 0xc2ea5de2e5374c35L);
                    result[position] = (char) (int) ((int) (maskInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (maskChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                // The cause is unwrapped so that the exception raised inside the invoked method,
                // not its reflective wrapper, propagates.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Reached only when every character has been produced. Any failure leaves out[0]
            // untouched and escapes through rethrow.
            out[0] = new String(result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies the same duplicate check as add. It does not touch currentItinerary, because
     * onDetailsResult publishes the itinerary returned by the repository.
     */
    public void editItinerary(Itinerary itinerary) {
        int next = flowCounter + 105;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            isDuplicateItinerary(itinerary);
            ((Object) null).hashCode();
            throw null;
        }
        if (isDuplicateItinerary(itinerary)) {
            errorMessage.setValue(resourceProvider.getString(R.string.vtns_duplicate_itinerary));
            return;
        }
        setProgress(ProgressState.PROGRESS_ADD_EDIT);
        editItineraryInput.setValue(itinerary);
        int after = flowIndex + 43;
        flowCounter = after % 128;
    }

    /**
     * Exposes the mediator under its read-only LiveData type, so observers cannot post outcomes.
     */
    public LiveData<ItineraryOutcome> getResult() {
        int next = flowCounter + 67;
        int index = flowIndex = next % 128;
        MediatorLiveData<ItineraryOutcome> result = resultLiveData;
        int after = index + 39;
        flowCounter = after % 128;
        return result;
    }

    /**
     * Observers see only successful deletes here. Errors appear on getErrorMessage.
     */
    public LiveData<Resource.Status> getDeleteResult() {
        int next = flowCounter + 29;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return deleteResult;
    }

    /**
     * itinerary must be non-null, since only its id is read. Progress is set before the id is
     * posted, so the spinner is visible before the repository is called.
     */
    public void deleteItinerary(Itinerary itinerary) {
        int next = flowIndex + 23;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            setProgress(ProgressState.PROGRESS_DELETE);
            deleteItineraryId.setValue(itinerary.getItineraryID());
            int fail = 82 / 0;
        } else {
            setProgress(ProgressState.PROGRESS_DELETE);
            deleteItineraryId.setValue(itinerary.getItineraryID());
        }
        int after = flowIndex + 123;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Builds a Destination with empty country and state codes, which getDestinationNames can read
     * as strings.
     */
    public Destination createEmptyDestination() {
        Destination destination = new Destination();
        destination.setNumericalCountryCode("");
        destination.setStateCode("");
        int next = flowCounter + 63;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return destination;
    }

    /**
     * Each call replaces the previous error. Active observers get every value, but a late observer
     * sees only the most recent one.
     */
    public void postValidationError(ValidationError2 error) {
        int next = flowIndex + 39;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            validationError.setValue(error);
            int fail = 69 / 0;
        } else {
            validationError.setValue(error);
        }
        int after = flowCounter + 53;
        flowIndex = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns true when the input is incomplete, so true means invalid. All three checks run and
     * each failure is posted in turn: return date, then departure date, then destinations.
     * Example: departure "", return "", count 3 posts two errors and returns true. A count of
     * exactly 1 counts as empty, matching getDestinationNames, which skips the last list element.
     */
    public boolean validateItinerary(int destinationCount, String departureDate, String returnDate) {
        int next = flowIndex + 29;
        flowCounter = next % 128;
        boolean isNotSelectedReturn = returnDate.isEmpty();
        if (isNotSelectedReturn) {
            postValidationError(ValidationError2.RETURN_DATE_NOT_SET);
        }
        boolean isNotSelectedDate = departureDate.isEmpty();
        if (isNotSelectedDate) {
            postValidationError(ValidationError2.DEPARTURE_DATE_NOT_SET);
        }
        boolean isDOIEmpty = destinationCount == 1;
        if (isDOIEmpty) {
            postValidationError(ValidationError2.DESTINATION_ITINERARY_EMPTY);
            int step = flowCounter + 89;
            flowIndex = step % 128;
        }
        return isDOIEmpty | isNotSelectedDate | isNotSelectedReturn;
    }

    /**
     * Starts one year ahead of now. A parsable date replaces that time entirely rather than adding
     * to it. An empty or unparsable date leaves now plus one year, and the parse failure is logged
     * with logPrefix.
     */
    public long getDefaultDateMillis(DateHelper dateHelper, String date) {
        int next = flowCounter + 113;
        flowIndex = next % 128;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        if (!date.isEmpty()) {
            try {
                cal.setTime(dateHelper.parse(date));
                int step = flowCounter + 123;
                flowIndex = step % 128;
            } catch (ParseException e) {
                HttpLogger.INSTANCE.log(this.logPrefix + e.getMessage());
            }
        }
        long timeInMillis = cal.getTimeInMillis();
        int after = flowCounter + 11;
        flowIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return timeInMillis;
    }

    /**
     * Walks every element except the last. Each entry yields its state code when checkStateCode
     * accepts it, otherwise its numerical country code. An empty or one-element list gives an
     * empty result, because the loop bound size - 1 is then at most 0.
     */
    public ArrayList<String> getDestinationNames(ArrayList<Destination> destialArray) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < destialArray.size() - 1; i++) {
            Object[] args = new Object[1];
            Destination destination = destialArray.get(i);
            args[0] = destination.getStateCode();
            if ((Boolean) AppUtils.checkStateCode(args, 966290004, -966290004, (int) System.currentTimeMillis())) {
                int step = flowCounter + 71;
                flowIndex = step % 128;
                names.add(destination.getStateCode());
                int after = flowIndex + 77;
                flowCounter = after % 128;
            } else {
                names.add(destination.getNumericalCountryCode());
            }
        }
        int end = flowIndex + 43;
        flowCounter = end % 128;
        if (end % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return names;
    }

    /**
     * Current wall-clock time in milliseconds, read through Calendar.
     */
    public long getCurrentTimeMillis() {
        int next = flowCounter + 25;
        flowIndex = next % 128;
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        int after = flowCounter + 79;
        flowIndex = after % 128;
        return timeInMillis;
    }

    /**
     * Returns the parsed date's millis. An empty or unparsable date falls back to the current
     * time, and a parse failure is logged.
     */
    public long getParsedDateMillis(DateHelper dateHelper, String date) {
        int next = flowIndex + 59;
        flowCounter = next % 128;
        Calendar cal = Calendar.getInstance();
        if (!date.isEmpty()) {
            int step = flowCounter + 81;
            flowIndex = step % 128;
            int parity = step % 2;
            try {
                cal.setTime(dateHelper.parse(date));
                if (parity != 0) {
                    int fail = 28 / 0;
                }
            } catch (ParseException e) {
                HttpLogger.INSTANCE.log(this.logPrefix + e.getMessage());
            }
            long timeInMillis = cal.getTimeInMillis();
            int after = flowCounter + 75;
            flowIndex = after % 128;
            if (after % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return timeInMillis;
        }
        return cal.getTimeInMillis();
    }

    /**
     * Returns one year after the parsed date, or one year after now when the date is empty or
     * fails to parse. Calendar.add clamps the day, so a leap-day date maps to the last day of
     * February the next year.
     */
    public long getExtendedDateMillis(DateHelper dateHelper, String date) {
        int next = flowIndex + 57;
        flowCounter = next % 128;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        if (!date.isEmpty()) {
            try {
                cal.setTime(dateHelper.parse(date));
                cal.add(Calendar.YEAR, 1);
            } catch (ParseException e) {
                HttpLogger.INSTANCE.log(this.logPrefix + e.getMessage());
                return cal.getTimeInMillis();
            }
            int step = flowCounter + 101;
            flowIndex = step % 128;
        }
        return cal.getTimeInMillis();
    }

    /**
     * Progress is cleared for every status. On SUCCESS, result.data must be non-null, and the
     * server id is copied onto currentItinerary before it is published with the add flag false.
     */
    private void onAddResult(Resource<ItineraryIdHolder> result) {
        int next = flowCounter + 21;
        flowIndex = next % 128;
        setProgress(ProgressState.PROGRESS_NONE);
        if (result.status == Resource.Status.SUCCESS) {
            currentItinerary.setItineraryID(result.data.getItineraryId());
            resultLiveData.setValue(new ItineraryOutcome(false, currentItinerary));
            return;
        }
        if (result.status == Resource.Status.ERROR) {
            int step = flowCounter + 85;
            flowIndex = step % 128;
            errorMessage.setValue(result.error.getLocalizedMessage());
        }
    }

    /**
     * Every progress change goes through here, so observers of getProgress see the start and end
     * of each request.
     */
    private void setProgress(ProgressState state) {
        int next = flowCounter + 27;
        flowIndex = next % 128;
        this.progressState.setValue(state);
        int after = flowCounter + 61;
        flowIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * On SUCCESS, publishes the itinerary from the repository response, not the one submitted,
     * with the edit flag true. On ERROR, result.error supplies the message.
     */
    private void onDetailsResult(Resource<TravelItineraryWrapper> result) {
        setProgress(ProgressState.PROGRESS_NONE);
        if (result.status == Resource.Status.SUCCESS) {
            resultLiveData.setValue(new ItineraryOutcome(true, result.data.getItinerary()));
            return;
        }
        if (result.status == Resource.Status.ERROR) {
            int step = flowCounter + 19;
            flowIndex = step % 128;
            if (step % 2 != 0) {
                errorMessage.setValue(result.error.getLocalizedMessage());
                throw null;
            }
            errorMessage.setValue(result.error.getLocalizedMessage());
        }
        int after = flowIndex + 69;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Only SUCCESS reaches deleteResult. ERROR becomes an error message, and other statuses only
     * clear progress.
     */
    private void onDeleteResult(Resource<Void> result) {
        int next = flowCounter + 61;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            setProgress(ProgressState.PROGRESS_NONE);
            Resource.Status status = result.status;
            Resource.Status success = Resource.Status.SUCCESS;
            throw null;
        }
        setProgress(ProgressState.PROGRESS_NONE);
        if (result.status == Resource.Status.SUCCESS) {
            deleteResult.setValue(result.status);
            return;
        }
        if (result.status == Resource.Status.ERROR) {
            errorMessage.setValue(result.error.getLocalizedMessage());
            int step = flowCounter + 117;
            flowIndex = step % 128;
        }
    }

    /**
     * Builds local midnight for the given day. month is zero-based as in Calendar. The value is
     * then clamped into [min, max]. A clamped result takes min or max exactly, time of day
     * included, not midnight. If min exceeds max, the min branch is tested first and wins.
     */
    public Calendar clampCalendar(long min, long max, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long date = calendar.getTimeInMillis();
        if (date < min) {
            int step = flowIndex + 93;
            flowCounter = step % 128;
            calendar.setTimeInMillis(min);
        } else {
            if (date > max) {
                int step = flowCounter + 117;
                flowIndex = step % 128;
                calendar.setTimeInMillis(max);
                int after = flowCounter + 3;
                flowIndex = after % 128;
            }
        }
        return calendar;
    }

    /**
     * Read-only view of progressState. The same pattern holds for getErrorMessage and
     * getValidationError below.
     */
    public LiveData<ProgressState> getProgress() {
        int counter = flowCounter;
        int next = counter + 71;
        flowIndex = next % 128;
        MutableLiveData<ProgressState> liveData = progressState;
        int after = counter + 99;
        flowIndex = after % 128;
        return liveData;
    }

    public LiveData<String> getErrorMessage() {
        int next = flowCounter + 107;
        int index = flowIndex = next % 128;
        MutableLiveData<String> mutableLiveData = errorMessage;
        int after = index + 19;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            int fail = 94 / 0;
        }
        return mutableLiveData;
    }

    public LiveData<ValidationError2> getValidationError() {
        int counter = flowCounter;
        int next = counter + 61;
        flowIndex = next % 128;
        MutableLiveData<ValidationError2> mutableLiveData = validationError;
        int after = counter + 1;
        flowIndex = after % 128;
        return mutableLiveData;
    }

    /**
     * Packs this view model and the itinerary into the argument layout findDuplicate expects. The
     * other arguments are not used.
     */
    private boolean isDuplicateItinerary(Itinerary itinerary) {
        return (Boolean) dispatchDuplicateCheck(new Object[]{this, itinerary}, -251346594, 251346594,
                System.identityHashCode(this));
    }

    /**
     * Linear scan of the repository's cached itineraries with Itinerary.equals. The first match
     * returns true, and a null or empty cache returns false without scanning.
     */
    private static Object findDuplicate(Object[] objArr) {
        Boolean notFound = false;
        ItineraryViewModel itineraryViewModel = (ItineraryViewModel) objArr[0];
        Itinerary itinerary = (Itinerary) objArr[1];
        List<Itinerary> cachedItineraries = itineraryViewModel.repository.getCachedItineraries();
        if (cachedItineraries != null && !cachedItineraries.isEmpty()) {
            Iterator<Itinerary> it = cachedItineraries.iterator();
            while (it.hasNext()) {
                int step = flowCounter + 15;
                flowIndex = step % 128;
                if (step % 2 != 0) {
                    itinerary.equals(it.next());
                    ((Object) null).hashCode();
                    throw null;
                }
                if (itinerary.equals(it.next())) {
                    return true;
                }
            }
            int after = flowIndex + 27;
            flowCounter = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return notFound;
        }
        return notFound;
    }

    // Builds a reflective member name from the byte table.
    private static void decodeName(int seed, byte length, int offset, Object[] out) {
        byte[] table = keyBytes;
        int position = 4 - offset * 3;
        int size = 1 - length * 3;
        int value = 119 - seed;
        byte[] bytes = new byte[size];
        done: {
            int delta;
            int written;
            if (table == null) {
                delta = position;
                written = 0;
            } else {
                int slot = 0;
                written = slot + 1;
                bytes[slot] = (byte) value;
                if (written == size) {
                    break done;
                }
                delta = table[position];
            }
            while (true) {
                position++;
                value += -delta;
                int slot = written;
                written = slot + 1;
                bytes[slot] = (byte) value;
                if (written == size) {
                    break;
                }
                delta = table[position];
            }
        }
        out[0] = new String(bytes, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked Throwable passes through undeclared.
        // The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
