/*
 * Supplies travel itineraries and country details to the app as LiveData. Itinerary calls go to
 * the VTNS service from getStore(), and their results are folded into the shared AppState cache;
 * that cache is read under userId and regrouped per card panGuid by cacheByDestination.
 * expandDestinationNames rewrites destination country codes before anything is cached. Country
 * details come from a JSON copy kept in Preferences when one exists, otherwise from the service,
 * after which the list and a fetch timestamp are written back. setUserId must be called before
 * loading: with a null id, loadItineraries always fetches and then reports a null list on success.
 */
package com.pelvinex.android.vdca.app.itinerary;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.rest.model.travel.TravelItineraryWrapper;
import com.pelvinex.android.common.rest.model.travel.CountryDetail;
import com.pelvinex.android.common.rest.model.travel.CountryDetailResponse;
import com.pelvinex.android.common.rest.model.travel.ItineraryIdHolder;
import com.pelvinex.android.common.rest.model.travel.MaskedCardInfo;
import com.pelvinex.android.common.rest.model.travel.ItineraryResponse;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.livedata.LiveDataTransforms;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.cache.CoalesceKt;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.base.CardDataManager;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.runtime.RuntimeLoader;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Extends CardDataManager, whose getStore() supplies the VTNS service that every network call here
 * goes through; the static key tables and counters at the bottom are shared by all instances.
 */
public final class ItineraryRepository extends CardDataManager {

    /**
     * One Gson instance used to turn the country list to and from the JSON text kept in
     * Preferences.
     */
    final Gson gson;
    /**
     * Preference key under which getConfig reads, and handleCountryDetails writes, the millisecond
     * time of the last successful country fetch; it is fixed once in the constructor.
     */
    String lastFetchKey;
    /**
     * Largest age a stored country fetch may reach before getConfig marks it stale; it is compared
     * against the current time minus the stored timestamp.
     */
    private long maxAgeMillis = ONE_WEEK;
    /**
     * Computed in int arithmetic: 1000 × 60 × 60 × 24 × 7 = 604,800,000, which is below
     * Integer.MAX_VALUE (2,147,483,647), so it does not overflow before widening to long; a span
     * of four weeks or more written the same way would.
     */
    private static final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
    /**
     * Key into the AppState cache for this user's itinerary list; while it is null,
     * getCachedItineraries returns null and isCacheEmpty reports true.
     */
    private String userId;


    /**
     * Builds the fetch-time key by running decode on an int array and handing the text plus a
     * string resource id to AppBootstrap.settingIfEmpty, then creates the Gson instance.
     */
    @Inject
    public ItineraryRepository(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        super(serviceLocator, appIdentity);
        int[] encoded = {};
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        // The length is 19 minus the sign (-1, 0 or 1) of the packed position, so it can only be
        // 18, 19 or 20.
        int length = 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] out = new Object[1];
        // decode returns void and writes its text into out[0]; the one-element array acts as an
        // out-parameter.
        decode(encoded, length, out);
        lastFetchKey = AppBootstrap.settingIfEmpty((String) out[0], R.string.vtns_countries_time_key);
        gson = new Gson();
    }


    /**
     * Must be set before the userId-based cache methods are used, because each of them looks up
     * AppState's cache with this id.
     */
    public void setUserId(String userId) { this.userId = userId; }


    /**
     * Returns a new LiveData that receives exactly one value: the cached list at once when
     * isCacheEmpty is false, otherwise the outcome of a single remote fetch.
     */
    public LiveData<Resource<List<Itinerary>>> loadItineraries() {

        MutableLiveData<Resource<List<Itinerary>>> result = new MutableLiveData<>();
        if (isCacheEmpty()) {
            LiveData<Resource<ItineraryResponse>> source = getStore().getVtnsService().getTravelItineraries();
            // observeForever is not tied to any lifecycle, so the observer stays registered until
            // removeObserver runs at the end of handleItineraries.
            source.observeForever(new Observer<Resource<ItineraryResponse>>() {

                @Override
                public void onChanged(Resource<ItineraryResponse> resource) {
                    handleItineraries(resource);
                }

                public void handleItineraries(Resource<ItineraryResponse> resource) {
                    // Any emission that is not a success with data, whatever its status, is
                    // published as an error and ends the observation; nothing retries.
                    if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
                        List<Itinerary> itineraries = resource.data.getItineraries();
                        // A successful response without a list is treated as an empty list, so the
                        // loops below never iterate over null.
                        if (itineraries == null) {
                            itineraries = new ArrayList<>();
                        }
                        // Country codes are normalised before caching, so anything read back from
                        // the cache already carries the expanded codes.
                        expandDestinationNames(itineraries);
                        cacheByDestination(itineraries);
                        // The published value is read back from the userId cache entry rather than
                        // taken from the fetched list, so it is whatever that entry holds once
                        // cacheByDestination has run.
                        result.setValue(Resource.success(getCachedItineraries()));
                    } else {
                        result.setValue(Resource.error(resource.error));
                    }
                    // Removing itself after the first emission makes the fetch one-shot; otherwise
                    // source would keep this observer, and the result it captures, reachable.
                    source.removeObserver(this);
                }

            });
        } else {
            result.setValue(Resource.success(getCachedItineraries()));
        }
        return result;
    }

    /**
     * True when no user is set or that user's entry has no itinerary list; an empty but non-null
     * list counts as filled and is served without a fetch.
     */
    private boolean isCacheEmpty() {
        return !(userId != null && AppState.getInstance().getCache().get(userId).getItineraries() != null);
    }

    /**
     * Returns null when no user is set, otherwise whatever that user's cache entry holds, which
     * may itself be null.
     */
    public List<Itinerary> getCachedItineraries() {
        if (userId == null) {
            return null;
        }
        return AppState.getInstance().getCache().get(userId).getItineraries();
    }

    /**
     * Groups itineraries by each card's panGuid and writes every group, sorted, into the cache
     * entry for that panGuid. Example: itinerary A on cards g1 and g2 and itinerary B on g1 give
     * g1 → [A, B] and g2 → [A].
     */
    void cacheByDestination(List<Itinerary> itineraries) {
        Map<String, List<Itinerary>> destinationMap = new HashMap<>();
        // group the itineraries by the cards they belong to
        for (Itinerary itinerary : itineraries) {
            for (MaskedCardInfo cardInfo : itinerary.getPrimaryAccountNumbers()) {
                // An itinerary that lists the same card twice is added twice to that card's list.
                List<Itinerary> trips = destinationMap.get(cardInfo.getPanGuid());
                if (trips == null) {
                    trips = new ArrayList<>();
                }
                trips.add(itinerary);
                destinationMap.put(cardInfo.getPanGuid(), trips);
            }
        }
        for (String panguid : destinationMap.keySet()) {
            List<Itinerary> updatedTrips = destinationMap.get(panguid);
            // Groups whose panGuid has no cache entry are dropped; this method creates no new
            // entries.
            if (AppState.getInstance().getCache().get(panguid) != null) {
                AppState.getInstance().getCache().get(panguid).setItineraries(updatedTrips);
                // Collections.sort compiles here only because Itinerary is Comparable, so the
                // order follows its compareTo.
                Collections.sort(AppState.getInstance().getCache().get(panguid).getItineraries());
            }
        }
    }

    /**
     * Sends the new itinerary to addTravelItinerary and registers applyItineraryDetail as the
     * change callback through LiveDataTransforms.doOnChange.
     */
    public LiveData<Resource<ItineraryIdHolder>> loadItineraryDetails(Itinerary itinerary) {
        LiveData<Resource<ItineraryIdHolder>> source = getStore().getVtnsService().addTravelItinerary(itinerary);
        return LiveDataTransforms.doOnChange(source, resource -> applyItineraryDetail(itinerary, resource));
    }

    /**
     * On success stores the server-assigned id on the passed itinerary, makes sure the user's
     * cache holds a list, appends the itinerary and re-sorts; returns null to satisfy the
     * Void-returning callback.
     */
    private Void applyItineraryDetail(Itinerary itinerary, Resource<ItineraryIdHolder> resource) {
        if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
            itinerary.setItineraryID(resource.data.getItineraryId());
            // The list is created only when it is missing, so the add on the next line has a list
            // to write into.
            if (isCacheEmpty()) {
                AppState.getInstance().getCache().get(userId).setItineraries(new ArrayList<Itinerary>());
            }
            AppState.getInstance().getCache().get(userId).getItineraries().add(itinerary);
            Collections.sort(AppState.getInstance().getCache().get(userId).getItineraries());
        }
        return null;
    }

    /**
     * Sends the edited itinerary to updateTravelItinerary; each response is handed to
     * onDetailLoaded, which swaps the cached copy.
     */
    public LiveData<Resource<TravelItineraryWrapper>> refreshItinerary(Itinerary itinerary) {
        LiveData<Resource<TravelItineraryWrapper>> source = getStore().getVtnsService().updateTravelItinerary(itinerary);
        return LiveDataTransforms.doOnChange(source, resource -> onDetailLoaded(resource));
    }

    private Void onDetailLoaded(Resource<TravelItineraryWrapper> resource) {
        // Packs the repository and the response into an array for dispatch; dispatch never reads
        // the three int arguments.
        return (Void) dispatch(new Object[]{this, resource}, 1159645743, -1159645743, System.identityHashCode(this));
    }

    /**
     * Forwards straight to replaceCachedItinerary; seed, salt and idHash are ignored.
     */
    public static Object dispatch(Object[] args, int seed, int salt, int idHash) {
        return replaceCachedItinerary(args);
    }

    /**
     * Expects args[0] to be the repository and args[1] the response. On success it replaces the
     * cached itinerary that has the same id with the returned one and regroups the whole list by
     * card; when no id matches, the cache is left untouched.
     */
    @SuppressWarnings("unchecked")
    private static Object replaceCachedItinerary(Object[] args) {
        ItineraryRepository repository = (ItineraryRepository) args[0];
        Resource<TravelItineraryWrapper> resource = (Resource<TravelItineraryWrapper>) args[1];
        if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
            Itinerary itinerary = resource.data.getItinerary();
            List<Itinerary> itineraries = new ArrayList<>();
            itineraries.add(itinerary);
            // Wrapping the single itinerary in a list lets the list-based expandDestinationNames
            // normalise its codes.
            repository.expandDestinationNames(itineraries);
            List<Itinerary> cachedConnections = repository.getCachedItineraries();
            int matchingIndex = -1;
            for (int i = 0; i < cachedConnections.size(); i++) {
                // The returned itinerary's id is the receiver of equals, so a response whose
                // itinerary has no id throws NullPointerException here.
                if (itinerary.getItineraryID().equals(cachedConnections.get(i).getItineraryID())) {
                    matchingIndex = i;
                    break;
                }
            }
            if (matchingIndex >= 0) {
                // Removing and then appending puts the updated entry at the end of this list; only
                // the per-card lists that cacheByDestination sorts are put back in order.
                cachedConnections.remove(matchingIndex);
                cachedConnections.add(itinerary);
                repository.cacheByDestination(cachedConnections);
            }
        }
        return null;
    }

    /**
     * Returns country details from the JSON stored in Preferences when it is present; otherwise it
     * asks the service through a one-shot observer and falls back to an empty list.
     */
    public LiveData<List<CountryDetail>> getConfig() {
        // The same dispatch call is repeated inside handleCountryDetails to get Preferences again
        // when the response arrives.
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253, (int) System.currentTimeMillis());
        boolean shouldFetchCountryDetail = false;
        List<CountryDetail> countryDetailList = null;
        int[] encodedKey = {};
        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // The length is 23 plus the sign of the converted value, so it is 22, 23 or 24.
        int keyLength = (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1) + 23;
        Object[] decodedKey = new Object[1];
        decode(encodedKey, keyLength, decodedKey);
        String countryDetailListData = preferences.getString(AppBootstrap.settingIfEmpty((String) decodedKey[0], R.string.vtns_countries_key));
        // A non-empty stored list wins outright: it is parsed and returned without checking its
        // age or contacting the service.
        if (countryDetailListData != null && !countryDetailListData.isEmpty()) {

            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
            // order to build CountryDetail objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<CountryDetail>>() {
            }.getType();
            MutableLiveData<List<CountryDetail>> result = new MutableLiveData<>();
            // Malformed stored JSON makes fromJson throw JsonSyntaxException, which propagates to
            // the caller.
            countryDetailList = gson.fromJson(countryDetailListData, listType);
            result.setValue(countryDetailList);

            return result;
        }
        // Reached only when no stored list exists; the stored fetch time may also be missing, in
        // which case the coalesced default below is used.
        String lastFetchTime = preferences.getString(lastFetchKey);
        int[] encodedDefault = {-1189600901, -2072423727};
        int defaultLength = 1 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] decodedDefault = new Object[1];
        decode(encodedDefault, defaultLength, decodedDefault);
        lastFetchTime = CoalesceKt.coalesceString(lastFetchTime, AppBootstrap.settingIfEmpty((String) decodedDefault[0], R.string.vtns_countries_time_default));
        // The fetch time must be decimal digits; Long.parseLong throws NumberFormatException for
        // anything else, including null.
        long lastFetchTimeInMillis = Long.parseLong(lastFetchTime);
        // Example: a stored time of 0 gives an age equal to the whole current epoch time, far
        // above 604,800,000, so the flag is set.
        if (System.currentTimeMillis() - lastFetchTimeInMillis > this.maxAgeMillis) {
            shouldFetchCountryDetail = true;
        }
        final boolean finalShouldFetchCountryDetail = shouldFetchCountryDetail;

        MutableLiveData<List<CountryDetail>> result = new MutableLiveData<>();
        LiveData<Resource<CountryDetailResponse>> source = getStore().getVtnsService().getCountriesList();

        // fetch country list from remote
        if (countryDetailListData == null || countryDetailListData.isEmpty() || finalShouldFetchCountryDetail) {

            // A second one-shot observer: it publishes exactly one value into result and then
            // removes itself. It also holds the static helpers that build the storage key.
            source.observeForever(new Observer<Resource<CountryDetailResponse>>() {
                // Byte table read by decodeLookupName, set once by initDecodeBytes in the static
                // initializer.
                private static byte[] decodeBytes;
                private static int decodeOffset;
                // Counters updated modulo 128 while decodeKey runs, so they stay within 0 to 127
                // after their first update.
                private static int stepA;
                private static int stepB;
                private static int charKey;

                static {
                    initDecodeBytes();
                    stepA = 0;
                    stepB = 1;
                    // Passed as the second argument of the reflected per-character call in
                    // decodeKey.
                    charKey = -109630882;
                }

                // Decodes an obfuscated string, optionally rotated and reversed.
                private static void decodeKey(int base, int rotation, boolean reverse, int length, String source, Object[] out) {
                    // An empty source returns an empty string before any reflection runs.
                    if ("".equals(source)) { out[0] = ""; return; }
                    try {
                        int step = stepA + 17;
                        stepB = step % 128;
                        char[] sourceChars = source != null ? source.toCharArray() : null;
                        DecodeState state = new DecodeState();
                        char[] chars = new char[length];
                        state.position = 0;
                        Throwable error;
                        // Each pass converts one char. The loop only moves on because the
                        // reflected call that receives state advances state.position; nothing in
                        // this method increments it.
                        decoding: while (true) {
                            if (state.position >= length) {
                                // Rotation values from 1 to length work; larger ones make
                                // arraycopy throw IndexOutOfBoundsException.
                                if (rotation > 0) {
                                    step = stepB + 43;
                                    stepA = step % 128;
                                    state.rotation = rotation;
                                    char[] copy = new char[length];
                                    System.arraycopy(chars, 0, copy, 0, length);
                                    // The first rotation chars move to the end and the remaining
                                    // chars shift to the front.
                                    System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation);
                                    System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation);
                                }
                                if (reverse) {
                                    char[] reversed = new char[length];
                                    state.position = 0;
                                    while (state.position < length) {
                                        reversed[state.position] = chars[length - state.position - 1];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            // Reflected methods are resolved once through
                                            // RuntimeLoader and stored in methodCache under a
                                            // fixed int id, so later calls skip the lookup.
                                            Object method = RuntimeLoader.methodCache.get(-939326053);
                                            if (method == null) {
                                                int classIndex = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1855;
                                                int nameLength = 35 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                                float distance = PointF.length(0.0F, 0.0F);
                                                Class<?> type = (Class<?>) RuntimeLoader.loadClass(classIndex, nameLength,
                                                        (char) (27146 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1)));
                                                byte zero = (byte) 0;
                                                byte offset = (byte) zero;
                                                Object[] name = new Object[1];
                                                decodeLookupName(zero, offset, (byte) offset, name);
                                                // The method found here must be static, since invoke
                                                // is given null as its receiver.
                                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                                RuntimeLoader.methodCache.put(-939326053, method);
                                            }
                                            ((Method) method).invoke(null, args);
                                        } catch (Throwable failure) {
                                            error = failure;
                                            // Any failure in a reflected call leaves the loop
                                            // labelled decoding and falls through to the rethrow
                                            // at the end.
                                            break decoding;
                                        }
                                    }
                                    chars = reversed;
                                }
                                out[0] = new String(chars);
                                return;
                            }
                            step = stepB + 39;
                            stepA = step % 128;
                            // sourceChars must hold at least length chars, or this index throws.
                            state.current = sourceChars[state.position];
                            // Each char is first offset by base; the reflected call then maps that
                            // value with charKey to the final char.
                            chars[state.position] = (char) (base + state.current);
                            int position = state.position;
                            char encodedChar = chars[position];
                            int key = charKey;
                            char decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) encodedChar;
                                Object method = RuntimeLoader.methodCache.get(191352537);
                                if (method == null) {
                                    Class<?> type = (Class<?>) RuntimeLoader.loadClass((ViewConfiguration.getScrollBarSize()
                                            >> 8) + 1855, 35 - ExpandableListView.getPackedPositionGroup(0L),
                                            (char) (View.resolveSizeAndState(0, 0, 0) + 27146));
                                    byte zero = (byte) 0;
                                    byte one = (byte) (zero + 1);
                                    Object[] name = new Object[1];
                                    decodeLookupName(zero, one, (byte) (one - 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    RuntimeLoader.methodCache.put(191352537, method);
                                }
                                // The return value is unboxed as Character, so the invoked method
                                // has to produce a char.
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                error = failure;
                                break;
                            }
                            chars[position] = decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = RuntimeLoader.methodCache.get(-939326053);
                                if (method == null) {
                                    Class<?> type = (Class<?>) RuntimeLoader.loadClass(1854
                                            - ExpandableListView.getPackedPositionChild(0L), 35 - View.resolveSize(0, 0),
                                            (char) (27146 - KeyEvent.keyCodeFromString("")));
                                    byte zero = (byte) 0;
                                    byte offset = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeLookupName(zero, offset, (byte) offset, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    RuntimeLoader.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                                // continue moves on to the next position; reaching the break below
                                // means the state call failed.
                                continue;
                            } catch (Throwable failure) {
                                error = failure;
                            }
                            break;
                        }
                        // InvocationTargetException wraps the invoked method's own exception, so
                        // that cause is thrown in preference to the wrapper.
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    } catch (Throwable undeclared) {
                        // rethrow lets checked throwables leave this method without a throws
                        // clause.
                        throw rethrow(undeclared);
                    }
                }

                @Override
                public void onChanged(Resource<CountryDetailResponse> resource) {
                    handleCountryDetails(resource);
                }

                // Only a non-empty list counts as an update. Such a list is published, stored as
                // JSON and stamped with the current time; otherwise an empty list is published and
                // nothing is stored.
                public void handleCountryDetails(Resource<CountryDetailResponse> resource) {
                    boolean updatedCountryList = false;
                    // Status is not checked here: a response with data and a non-empty list is
                    // accepted whatever its status.
                    if (resource.data != null && resource.data.getCountryDetailList() != null
                            && resource.data.getCountryDetailList().size() > 0) {
                        updatedCountryList = true;
                        List<CountryDetail> list = resource.data.getCountryDetailList();
                        result.setValue(list);
                        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253, (int) System.currentTimeMillis());
                        int base = AndroidCharacter.getMirror('0') + 205;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Rotation is 13 plus the sign of the uptime, so it is 12, 13 or 14.
                        int rotation = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 13;
                        int keyLength = 23 - View.getDefaultSize(0, 0);
                        Object[] decodedKey = new Object[1];
                        decodeKey(base, rotation, false, keyLength,
                                "",
                                decodedKey);
                        // The write passes the same resource id as the read at the top of
                        // getConfig. The fetch time stored next under lastFetchKey is the decimal
                        // text that getConfig later parses with Long.parseLong.
                        preferences.putString2(AppBootstrap.settingIfEmpty((String) decodedKey[0], R.string.vtns_countries_key), gson.toJson(list));
                        ((Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253, (int) System.currentTimeMillis()))
                                .putString2(lastFetchKey, System.currentTimeMillis() + "");
                    }
                    // Covers null data, a null list and an empty list alike, so observers always
                    // receive a non-null list.
                    if (!updatedCountryList) {
                        // return empty list when unable to fetch update
                        result.setValue(new ArrayList<>());
                    }
                    // As in loadItineraries, removal after the first emission keeps the observer
                    // from staying attached to source.
                    source.removeObserver(this);
                }

                // Builds a string one byte per step. It starts from a value set by valueBase and
                // subtracts each following delta, read from decodeBytes at an offset set by
                // positionBase; the result has 1 - 2 × lengthHalf bytes.
                private static void decodeLookupName(int lengthHalf, byte valueBase, short positionBase, Object[] out) {
                    int doubled = lengthHalf * 2;
                    int value = 106 - valueBase * 2;
                    int position = positionBase * 3 + 4;
                    byte[] source = decodeBytes;
                    // With lengthHalf 0, as every caller here passes, the array has one byte and
                    // the loop returns on its first pass without reading source.
                    byte[] bytes = new byte[1 - doubled];
                    int last = 0 - doubled;
                    int index = -1;
                    if (source == null) {
                        value = -value + position++;
                        index = -1;
                    }
                    while (true) {
                        index++;
                        bytes[index] = (byte) value;
                        if (index == last) {
                            // String(byte[], int) is the deprecated high-byte constructor: each
                            // char gets 0 as its high byte and the byte's unsigned value as its
                            // low byte.
                            out[0] = new String(bytes, 0);
                            return;
                        }
                        byte delta = source[position];
                        position++;
                        value = -delta + value;
                    }
                }

                // Runs from the static initializer, so the table is in place before
                // decodeLookupName can be called.
                static void initDecodeBytes() {
                    decodeBytes = new byte[]{};
                    decodeOffset = 166;
                }
            });
        }
        return result;

    }

    /**
     * Deletes an itinerary and removes it from the cache once the request succeeds.
     *
     * @param itineraryID The itinerary that should be deleted
     */
    public LiveData<Resource<Void>> deleteItinerary(String itineraryID) {
        // The request is sent now; the cache changes only when a successful response reaches
        // removeFromCache.
        LiveData<Resource<Void>> source = getStore().getVtnsService().deleteTravelItinerary(itineraryID);
        return LiveDataTransforms.doOnChange(source, resource -> {
            return removeFromCache(itineraryID, resource);
        });
    }

    /**
     * Removes only the first cached itinerary whose id equals itineraryID; unsuccessful responses
     * leave the cache as it is.
     */
    private Void removeFromCache(String itineraryID, Resource<Void> resource) {
        if(resource.status == Resource.Status.SUCCESS) {
            for(Itinerary itinerary : getCachedItineraries()) {
                if (itineraryID.equals(itinerary.getItineraryID())) {
                    // The break right after the removal is needed, because continuing a for-each
                    // loop over a list that was just changed would, for lists such as ArrayList,
                    // throw ConcurrentModificationException.
                    getCachedItineraries().remove(itinerary);
                    break;
                }
            }
        }
        return null;
    }


    /**
     * Rewrites each destination's numerical country code in place. Three-char codes stay as they
     * are, two-char codes get one prefix from decode and codes of any other length get another.
     */
    public void expandDestinationNames(List<Itinerary> itineraries) {
        for (Itinerary itinerary : itineraries) {
            Iterator<Destination> destinationIterator = itinerary.getDestinations().iterator();
            while (destinationIterator.hasNext()) {
                Destination destination = destinationIterator.next();
                String numCountryCode = destination.getNumericalCountryCode();
                // A destination without a code throws NullPointerException here.
                int countryCodeLength = numCountryCode.length();
                // codes that are not three characters long get a decoded prefix
                if (countryCodeLength != 3) {
                    if (countryCodeLength == 2) {
                        int[] encoded = {-1189600901, -2072423727};
                        int length = 1 - View.getDefaultSize(0, 0);
                        Object[] out = new Object[1];
                        decode(encoded, length, out);
                        // intern() returns the canonical pooled copy of the prefix.
                        String decodedCountryId = ((String) out[0]).intern();
                        numCountryCode = decodedCountryId + numCountryCode;
                    } else {
                        int[] encoded = {-1946723755, -1426590079};
                        int length = Color.alpha(0) + 2;
                        Object[] out = new Object[1];
                        decode(encoded, length, out);
                        // Reads the code from the destination again rather than from
                        // numCountryCode; on this branch both still hold the same value.
                        numCountryCode = ((String) out[0]).intern() + destination.getNumericalCountryCode();
                    }
                    // The code is written back only when it was changed, so three-char codes are
                    // never touched.
                    destination.setNumericalCountryCode(numCountryCode);
                }
            }
        }
    }

    // Decodes an obfuscated string from its packed block form.
    private static void decode(int[] encoded, int length, Object[] out) {
        if (encoded.length == 0 || keySchedule.length == 0) { out[0] = ""; return; }
        try {
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each int holds two 16-bit chars, so n ints give 2n chars; length must not exceed
            // that, or the String constructor at the end throws.
            char[] chars = new char[encoded.length * 2];
            int[] keys = keySchedule;
            Throwable error;
            decoding: {
                // Every key is passed through a reflected int-to-int method; this first
                // transformed copy only supplies keyCount below.
                if (keys != null) {
                    int keyCount = keys.length;
                    int[] transformedKeys = new int[keyCount];
                    int step = tickB + 97;
                    // tickA and tickB are static, so their values carry over between decode calls
                    // and across instances.
                    tickA = step % 128;
                    int index = 0;
                    while (index < keyCount) {
                        int key = keys[index];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = RuntimeLoader.methodCache.get(1145060368);
                            if (method == null) {
                                int classIndex = (ViewConfiguration.getTapTimeout() >> 16) + 865;
                                int nameLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35;
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class<?> type = (Class<?>) RuntimeLoader.loadClass(classIndex, nameLength,
                                        (char) (43570
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)));
                                byte zero = (byte) 0;
                                byte offset = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, offset, (byte) (offset + 2), name);
                                method = type.getMethod((String) name[0], int.class);
                                RuntimeLoader.methodCache.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            error = failure;
                            break decoding;
                        }
                        transformedKeys[index] = value;
                        index++;
                        step = tickB + 75;
                        tickA = step % 128;
                    }
                    keys = transformedKeys;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                // roundKeys is filled from a second pass of the same reflected transform over
                // keySchedule.
                int[] sourceKeys = keySchedule;
                if (sourceKeys != null) {
                    int sourceCount = sourceKeys.length;
                    int[] transformed = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        int step = tickB + 117;
                        tickA = step % 128;
                        int key = sourceKeys[index];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = RuntimeLoader.methodCache.get(1145060368);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class<?> type = (Class<?>) RuntimeLoader.loadClass((elapsedRealtimeNanos < 0L ? -1
                                        : elapsedRealtimeNanos == 0L ? 0 : 1) + 864, 35 - Color.green(0),
                                        (char) (MotionEvent.axisFromString("") + 43572));
                                byte zero = (byte) 0;
                                byte offset = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, offset, (byte) (offset + 2), name);
                                method = type.getMethod((String) name[0], int.class);
                                RuntimeLoader.methodCache.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            error = failure;
                            break decoding;
                        }
                        transformed[index] = value;
                    }
                    sourceKeys = transformed;
                }
                // keySchedule must hold at least 18 keys, because the output step reads
                // roundKeys[16] and roundKeys[17].
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                cipher.blockIndex = 0;
                // Each pass decodes one two-int block. Nothing in this loop increments
                // cipher.blockIndex, so the reflected call at its end must advance it; the char
                // offsets blockIndex*2 to blockIndex*2+3 match a step of two ints per block.
                blocks: while (true) {
                    if (cipher.blockIndex < encoded.length) {
                        block[0] = (char) (encoded[cipher.blockIndex] >> 16);
                        block[1] = (char) encoded[cipher.blockIndex];
                        // encoded must have an even length, or reading the second int of the last
                        // block throws ArrayIndexOutOfBoundsException.
                        block[2] = (char) (encoded[cipher.blockIndex + 1] >> 16);
                        block[3] = (char) encoded[cipher.blockIndex + 1];
                        // The four 16-bit chars are rebuilt into two 32-bit halves; chars are
                        // unsigned, so the low char adds no sign bits.
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // expandKeys gets the same roundKeys array before and after each block, so
                        // any change it makes carries into later blocks.
                        BlockCipher.expandKeys(roundKeys);
                        int round = 0;
                        while (round < 16) {
                            int step = tickA + 45;
                            tickB = step % 128;
                            // When the shared step counter is even, the round number advances by
                            // four instead of one, so which branch runs depends on counter values
                            // left by earlier calls.
                            if (step % 2 == 0) {
                                // The left half is mixed with the round key and passed through
                                // transform. The reflected call receives that value and the cipher
                                // state, and its result becomes the new right half while the old
                                // right half becomes the left.
                                cipher.left ^= roundKeys[round];
                                int mixed = BlockCipher.transform(cipher.left);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    Object method = RuntimeLoader.methodCache.get(-416496421);
                                    if (method == null) {
                                        int classIndex = AndroidCharacter.getMirror('0') + 1487;
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class<?> type = (Class<?>) RuntimeLoader.loadClass(classIndex,
                                                34 - (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1),
                                                (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                                        byte zero = (byte) 0;
                                        byte offset = (byte) zero;
                                        Object[] name = new Object[1];
                                        decodeName(zero, offset, (byte) (offset + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        RuntimeLoader.methodCache.put(-416496421, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    break blocks;
                                }
                                cipher.left = cipher.right;
                                cipher.right = value;
                                round += 4;
                                continue;
                            }
                            cipher.left ^= roundKeys[round];
                            int mixed = BlockCipher.transform(cipher.left);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = RuntimeLoader.methodCache.get(-416496421);
                                if (method == null) {
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class<?> type = (Class<?>) RuntimeLoader.loadClass(1536
                                            - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            AndroidCharacter.getMirror('0') - 13,
                                            (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                    byte zero = (byte) 0;
                                    byte offset = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, offset, (byte) (offset + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    RuntimeLoader.methodCache.put(-416496421, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                error = failure;
                                break blocks;
                            }
                            cipher.left = cipher.right;
                            cipher.right = value;
                            round++;
                        }
                        // After the rounds, the halves are swapped back and combined with the last
                        // two round keys, then split into four 16-bit chars.
                        int temp = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = temp;
                        cipher.right ^= roundKeys[16];
                        cipher.left ^= roundKeys[17];
                        block[0] = (char) (cipher.left >>> 16);
                        block[1] = (char) cipher.left;
                        block[2] = (char) (cipher.right >>> 16);
                        block[3] = (char) cipher.right;
                        BlockCipher.expandKeys(roundKeys);
                        chars[cipher.blockIndex * 2] = block[0];
                        chars[cipher.blockIndex * 2 + 1] = block[1];
                        chars[cipher.blockIndex * 2 + 2] = block[2];
                        chars[cipher.blockIndex * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = RuntimeLoader.methodCache.get(-1097717680);
                            if (method == null) {
                                Class<?> type = (Class<?>) RuntimeLoader.loadClass((ViewConfiguration.getKeyRepeatDelay()
                                        >> 16) + 1925, 36 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (13116 - Color.blue(0)));
                                byte zero = (byte) 0;
                                byte offset = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, offset, (byte) offset, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                RuntimeLoader.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable failure) {
                            error = failure;
                            break;
                        }
                    }
                    // Only the first length chars are kept, so any chars beyond that in the last
                    // block are dropped.
                    out[0] = new String(chars, 0, length);
                    return;
                }
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Works like decodeLookupName, but reads cipherBytes and adds each delta. It yields 2 ×
     * lengthHalf + 1 bytes, so the lengthHalf 0 passed by every caller gives a one-char name.
     */
    private static void decodeName(int lengthHalf, byte positionBase, byte valueBase, Object[] out) {
        byte[] source = cipherBytes;
        int position = 4 - positionBase * 2;
        int last = lengthHalf * 2;
        int value = valueBase + 99;
        byte[] bytes = new byte[last + 1];
        int index;
        // A null table only shifts the start position and value; with lengthHalf 0 the table is
        // never read, so null does not fail.
        if (source == null) {
            index = 0;
            position++;
            value += last;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = source[position];
            position++;
            value += delta;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called from the static initializer; decode reads keySchedule, so this has to run before any
     * decode call.
     */
    static void initKeySchedule() {
        keySchedule = new int[]{};
    }

    /**
     * Sets the table read by decodeName; it also runs from the static initializer, ahead of any
     * use.
     */
    static void initCipherBytes() {
        cipherBytes = new byte[]{};
        cipherOffset = 116;
    }

    private static int cipherOffset;
    private static int[] keySchedule;
    private static byte[] cipherBytes;
    /**
     * Counters advanced modulo 128 inside decode; their parity picks the round branch there.
     */
    private static int tickA;
    private static int tickB;

    static {
        // Runs when the class initialises, before any constructor can call decode, so both tables
        // and the counters are set by then.
        initCipherBytes();
        tickA = 0;
        tickB = 1;
        initKeySchedule();
    }

}
