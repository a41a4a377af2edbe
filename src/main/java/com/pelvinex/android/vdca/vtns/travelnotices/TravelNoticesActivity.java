/*
 * Shows a travel-notices screen for panGuid, which onCreate reads from the launching extras and
 * passes to the injected TripListViewModel. The activity then observes the view model's error,
 * loading and trip-state LiveData. Each trip result decides what fills R.id.fragment_container: a
 * NoTripsFragment, a new ItineraryListFragment, or a retry on the list already shown. Results from
 * add and edit screens return through onActivityResult and make the view model show updating trips
 * or refresh them. Bundle keys are built at runtime by decodeString, whose helper methods are
 * found by reflection, cached in ReflectionCache, and named through decodeMethodName from static
 * key data.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel;
import com.pelvinex.android.vdca.app.itinerary3.ItineraryListFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.vtns.model.ItineraryResultSet;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Holds one current fragment at a time and keeps panGuid, so every fragment it creates gets the
 * same value in its arguments.
 */
public class TravelNoticesActivity extends VdcaActivity {

    /**
     * An OK result for this request only asks the view model to show updating trips, without a
     * full refresh.
     */
    public static final int REQUEST_CODE_ADD_ITINERARY = 111;
    /**
     * An OK result for this request triggers a full refresh of trips, the same as request code 1.
     */
    public static final int REQUEST_CODE_EDIT_ITINERARY = 112;

    /**
     * Read by decodeMethodName and set once by initKeyData, which the static initializer runs.
     */
    private static byte[] keyBytes;
    /**
     * Only its lowest bit is used, as the length argument for one helper name in decodeString.
     */
    private static int keySeed;
    /**
     * Character table for decodeString; each entry passes through a reflected method before use.
     */
    private static char[] alphabet;
    /**
     * Passes through the same reflected method as the table entries, and the result becomes the
     * table width in decodeString.
     */
    private static char alphabetKey;

    static {
        // Runs before any decode call so keyBytes and keySeed are already set.
        initKeyData();
        alphabet = new char[]{};
        alphabetKey = '\uf4ea';
    }

    /**
     * Injected in onCreate through getActivityComponent(), so the field is null before that call.
     */
    @Inject
    TripListViewModel retrieveItineraryViewModel;

    ProgressBar pbLocatorLoader;

    /**
     * Stays null when the intent carries no extras, and is then forwarded as null to each
     * fragment.
     */
    private String panGuid;

    /**
     * Tracked so updateTripsView can tell whether a list fragment is already on screen.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window draws behind the system bars from the first
        // frame.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_notices);

        adjustStatusBarIconsColor(R.color.white);
        View rootView = findViewById(R.id.rl_root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Apply the insets as a margin to the view. This solution sets only the
            // bottom, left, and right dimensions, but you can apply whichever insets are
            // appropriate to your layout.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            // The top margin stays zero because the toolbar takes the status bar height as top
            // padding instead, keeping its background under the status bar.
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            view.setLayoutParams(mlp);

            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarInsets.top, 0, 0);

            // Consuming the insets stops them reaching child views, so they are not applied a
            // second time.
            return WindowInsetsCompat.CONSUMED;
        });
        // Must come before any use of retrieveItineraryViewModel below.
        getActivityComponent().inject(this);

        pbLocatorLoader = findViewById(R.id.pbLocatorLoader);
        configureToolbarWithBackButton(getString(R.string.vtns_travel_notices));

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            float lengthSign = TypedValue.complexToFloat(0);
            // complexToFloat(0) gives zero, so the sign term drops out and keyLength is 12; the
            // shift below comes out as 32 the same way.
            int keyLength = 12 - (lengthSign > 0.0F ? 1 : lengthSign == 0.0F ? 0 : -1);
            float shiftSign = TypedValue.complexToFloat(0);
            byte keyShift = (byte) ((shiftSign > 0.0F ? 1 : shiftSign == 0.0F ? 0 : -1) + 32);
            Object[] key = new Object[1];
            decodeString(keyLength, "", keyShift, key);
            // The decoded text and a string resource id go to AppBootstrap.settingIfEmpty, and its
            // result is the extras key under which panGuid is read.
            panGuid = extras.getString(AppBootstrap.settingIfEmpty((String) key[0], R.string.vtns_card_key));
            // The query is submitted only when extras exist, but load() below runs either way.
            retrieveItineraryViewModel.submitQuery(panGuid);
        }
        // The observers are registered before load() so the first emission of each LiveData
        // reaches the screen.
        retrieveItineraryViewModel.getErrorMessage().observe(this, this::showErrorMessage);
        retrieveItineraryViewModel.getLoading().observe(this, this::showProgressLoader);
        retrieveItineraryViewModel.getTripsState().observe(this, this::showItinerariesData);
        retrieveItineraryViewModel.load();
    }

    private void showItinerariesData(ItineraryResultSet response) {
        // The outcome picks the view, and any unlisted outcome leaves the screen unchanged.
        switch (response.getOutcome()) {
            case NO_TRIPS:
                loadNoTripsFragment();
                break;
            case WITH_TRIPS:
                ArrayList<Itinerary> itineraries = response.getItineraries();
                loadWithTripFragment(itineraries);
                break;
            // An existing list fragment is kept and asked to retry; a new one is created only if
            // none is shown.
            case UPDATE_TRIPS:
                updateTripsView(response.getItineraries());
                break;
            default:
                break;
        }
    }

    private void showErrorMessage(String message) {
        // Every error is shown as a critical alert and the activity is closed straight away.
        AlertUtils.showMessage(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.CRITICAL, false));
        finish();
    }

    private void showProgressLoader(boolean show) {
        // GONE instead of INVISIBLE, so the bar takes no layout space while hidden.
        pbLocatorLoader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.VTNS_TRAVEL_NOTICES;
    }

    /**
     * The bundle may be null; then no extras are added and onCreate skips submitQuery.
     */
    public static Intent createIntent(final Context context, Bundle bundle) {
        final Intent intent = new Intent(context, TravelNoticesActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is reused and the
        // activities above it are finished, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_ITINERARY:
                if (resultCode == RESULT_OK) {
                    retrieveItineraryViewModel.showUpdatingTrips();
                }
                break;
            case REQUEST_CODE_EDIT_ITINERARY:
            // Request code 1 is handled exactly like an edit.
            case 1:
                if (resultCode == RESULT_OK) {
                    retrieveItineraryViewModel.refreshTrips();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loading the fragment view with the trip list information
     *
     * @param mItenaryList the trip information list
     */
    private void loadWithTripFragment(ArrayList<Itinerary> mItenaryList) {
        Bundle bundle = new Bundle();
        // The length and shift come from platform values; the fling velocity is shifted right by
        // 16 bits before it is subtracted from 12.
        int guidKeyLength = 12 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        byte guidKeyShift = (byte) (80 - AndroidCharacter.getMirror('0'));
        Object[] guidKey = new Object[1];
        decodeString(guidKeyLength, "", guidKeyShift, guidKey);
        // Uses the same resource id as onCreate when it stores panGuid in the fragment arguments.
        bundle.putString(AppBootstrap.settingIfEmpty((String) guidKey[0], R.string.vtns_card_key), panGuid);
        int listKeyLength = TextUtils.indexOf("", "", 0, 0) + 14;
        byte listKeyShift = (byte) (Long.signum(SystemClock.uptimeMillis()) + 93);
        Object[] listKey = new Object[1];
        decodeString(listKeyLength, "", listKeyShift, listKey);
        // The itinerary list goes in as a parcelable array list under a second key, built from
        // R.string.vtns_itineraries_key.
        bundle.putParcelableArrayList(AppBootstrap.settingIfEmpty((String) listKey[0], R.string.vtns_itineraries_key), mItenaryList);
        currentFragment = ItineraryListFragment.newInstance(bundle);
        loadFragment(currentFragment, false, R.id.fragment_container);
    }

    /**
     * Loading the no trip screen view when trip does not exists
     */
    private void loadNoTripsFragment() {
        Bundle bundle = new Bundle();
        float maxVolume = AudioTrack.getMaxVolume();
        // The sign of the maximum volume, plus 11, gives the key length.
        int guidKeyLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 11;
        byte guidKeyShift = (byte) (32 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] guidKey = new Object[1];
        decodeString(guidKeyLength, "", guidKeyShift, guidKey);
        bundle.putString(AppBootstrap.settingIfEmpty((String) guidKey[0], R.string.vtns_card_key), panGuid);
        // This fragment gets only panGuid, with no itinerary list.
        currentFragment = NoTripsFragment.newInstance(bundle);
        loadFragment(currentFragment, false, R.id.fragment_container);
    }

    private void updateTripsView(ArrayList<Itinerary> mItenaryList) {
        // A list fragment already on screen reloads itself through onRetry and ignores the list
        // passed here; otherwise a new list fragment is built from that list.
        if (currentFragment instanceof ItineraryListFragment){
            ((ItineraryListFragment) currentFragment).onRetry();
        } else {
            loadWithTripFragment(mItenaryList);
        }
    }

    /**
     * Decodes an obfuscated string with a pair-wise table cipher and stores it in result[0].
     */
    private static void decodeString(int length, String encoded, byte shift, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            char[] input = encoded == null ? null : encoded.toCharArray();
            // The position, the current pair and the row and column fields live here and are
            // shared with the reflected helpers, which receive state as arguments.
            CipherState state = new CipherState();
            char[] table = alphabet;
            if (table != null) {
                // The mapping goes into a new array, so the static alphabet array is left
                // unchanged.
                char[] mappedTable = new char[table.length];
                for (int i = 0; i < table.length; i++) {
                    char mapped;
                    try {
                        Object[] args = {(int) table[i]};
                        // On the first miss, the owner class is loaded through
                        // ReflectionCache.loadClass and the method name is built by
                        // decodeMethodName; the result is stored so later calls skip the lookup.
                        Object method = ReflectionCache.cache.get(-1245877677);
                        if (method == null) {
                            long firstTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            long secondTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class owner = (Class) ReflectionCache.loadClass(936 - Long.signum(firstTimeout),
                                    Long.signum(secondTimeout) + 34,
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            byte nameLength = (byte) keyBytes.length;
                            byte nameOffset = (byte) (nameLength - 4);
                            Object[] name = new Object[1];
                            decodeMethodName(nameLength, nameOffset, nameOffset, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(-1245877677, method);
                        }
                        mapped = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException, so causeOf rethrows the underlying cause
                        // instead.
                        throw causeOf(e);
                    }
                    mappedTable[i] = mapped;
                }
                table = mappedTable;
            }

            char width;
            try {
                Object[] args = {(int) alphabetKey};
                // Uses the same cache key as the table mapping, so whichever lookup runs first
                // supplies the method to the other.
                Object method = ReflectionCache.cache.get(-1245877677);
                if (method == null) {
                    Class owner = (Class) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') + 887,
                            35 - (android.os.Process.myPid() >> 22), (char) Drawable.resolveOpacity(0, 0));
                    byte nameLength = (byte) keyBytes.length;
                    byte nameOffset = (byte) (nameLength - 4);
                    Object[] name = new Object[1];
                    decodeMethodName(nameLength, nameOffset, nameOffset, name);
                    method = owner.getMethod((String) name[0], int.class);
                    ReflectionCache.cache.put(-1245877677, method);
                }
                // width is the row length of the table: a cell at row r and column c sits at index
                // r*width+c.
                width = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                throw causeOf(e);
            }

            char[] output = new char[length];
            int pairedLength = length;
            // An odd trailing character is only shifted
            if (length % 2 != 0) {
                pairedLength = length - 1;
                output[pairedLength] = (char) (input[pairedLength] - shift);
            }
            if (pairedLength > 1) {
                state.position = 0;
                while (state.position < pairedLength) {
                    state.first = input[state.position];
                    state.second = input[state.position + 1];
                    // An equal pair is not located by the row and column rules; both characters
                    // are only shifted.
                    if (state.first == state.second) {
                        output[state.position] = (char) (state.first - shift);
                        output[state.position + 1] = (char) (state.second - shift);
                    } else {
                        int columnCheck;
                        try {
                            // The helper receives state and width several times; the branches
                            // below read the row and column fields of state after this call, and
                            // the return value is compared with secondColumn.
                            Object[] args = {state, state, (int) width, state, state, (int) width, state, state,
                                    (int) width, state, state, (int) width, state};
                            Object method = ReflectionCache.cache.get(811414467);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(
                                        449 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        42 - TextUtils.indexOf("", "", 0),
                                        (char) ((android.os.Process.myTid() >> 22) + 21036));
                                // keySeed is odd, so the length here is 1 and the offset is 0.
                                byte nameLength = (byte) (keySeed & 1);
                                byte nameOffset = (byte) (nameLength - 1);
                                Object[] name = new Object[1];
                                decodeMethodName(nameLength, nameOffset, nameOffset, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class, Object.class,
                                        int.class, Object.class, Object.class, int.class, Object.class);
                                ReflectionCache.cache.put(811414467, method);
                            }
                            columnCheck = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            throw causeOf(e);
                        }
                        // When the helper result equals secondColumn, a second reflected helper
                        // gives the first output index, while the second index comes straight from
                        // secondRow and secondColumn.
                        if (columnCheck == state.secondColumn) {
                            int firstIndex;
                            try {
                                Object[] args = {state, state, (int) width, (int) width, state, state, (int) width,
                                        (int) width, state, (int) width, state};
                                Object method = ReflectionCache.cache.get(-2055731456);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class owner = (Class) ReflectionCache.loadClass(
                                            Long.signum(zoomControlsTimeout) + 1534,
                                            35 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (char) (1 - Long.signum(elapsedRealtime)));
                                    // This helper name is built with both length and offset set to
                                    // zero.
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = nameLength;
                                    Object[] name = new Object[1];
                                    decodeMethodName(nameLength, nameOffset, nameOffset, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            int.class, Object.class, Object.class, int.class, int.class,
                                            Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(-2055731456, method);
                                }
                                firstIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                throw causeOf(e);
                            }
                            int secondIndex = state.secondRow * width + state.secondColumn;
                            output[state.position] = table[firstIndex];
                            output[state.position + 1] = table[secondIndex];
                        } else if (state.firstRow == state.secondRow) {
                            // In the same row, both columns move one place left with wraparound;
                            // adding width-1 before the modulo keeps the value non-negative, so
                            // for width 5, column 0 becomes (0+4)%5=4.
                            state.firstColumn = (state.firstColumn + width - 1) % width;
                            state.secondColumn = (state.secondColumn + width - 1) % width;
                            int firstIndex = state.firstRow * width + state.firstColumn;
                            int secondIndex = state.secondRow * width + state.secondColumn;
                            output[state.position] = table[firstIndex];
                            output[state.position + 1] = table[secondIndex];
                        } else {
                            // Otherwise the two columns are swapped across the rows: with width 5,
                            // firstRow 1, firstColumn 2, secondRow 3 and secondColumn 0, the
                            // indexes are 1*5+0=5 and 3*5+2=17.
                            int firstIndex = state.firstRow * width + state.secondColumn;
                            int secondIndex = state.secondRow * width + state.firstColumn;
                            output[state.position] = table[firstIndex];
                            output[state.position + 1] = table[secondIndex];
                        }
                    }
                    // Steps one whole pair at a time, so the odd trailing character written
                    // earlier is never overwritten.
                    state.position += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                // As the last step, every output character, including the shifted ones, is XORed
                // with one fixed mask.
                output[i] ^= 0x359a;
            }
            result[0] = new String(output);
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked exceptions leave this method without a throws clause; the
            // throw statement only satisfies the flow rules.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Unwraps one level only, and returns e itself when there is no cause, so the exception is
     * never lost.
     */
    private static Throwable causeOf(Throwable e) {
        Throwable cause = e.getCause();
        return cause != null ? cause : e;
    }

    /**
     * Package-private; the static initializer calls it before alphabet and alphabetKey are
     * assigned.
     */
    static void initKeyData() {
        keyBytes = new byte[]{};
        keySeed = 215;
    }

    /**
     * Builds a reflective method name from the key bytes and stores it in result[0].
     */
    private static void decodeMethodName(byte seed, int count, int offset, Object[] result) {
        // The output holds count*4+1 bytes, with lastIndex inclusive; count 2 gives 9 bytes.
        int lastIndex = count * 4;
        // The first byte is 111 minus twice the seed; seed 3 gives 105.
        int value = 111 - seed * 2;
        byte[] source = keyBytes;
        // The start position in keyBytes depends on the offset: offset 1 starts at index 2.
        int sourceIndex = 4 - offset * 2;
        byte[] output = new byte[lastIndex + 1];
        int outputIndex;
        if (source == null) {
            value = lastIndex + sourceIndex;
            sourceIndex++;
            outputIndex = 0;
        } else {
            outputIndex = 0;
        }
        while (true) {
            // Each later byte is the previous value plus the next key byte, a running sum cut to a
            // byte when stored.
            output[outputIndex] = (byte) value;
            if (outputIndex == lastIndex) {
                // The String constructor with high byte 0 turns each byte into a char whose upper
                // eight bits are zero.
                result[0] = new String(output, 0);
                return;
            }
            outputIndex++;
            value += source[sourceIndex];
            sourceIndex++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
