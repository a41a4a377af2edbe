/*
 * Hosts the add-trip and edit-trip screen. onCreate fits the root view and toolbar to the system
 * bars, reads an edit flag from the launch extras to pick the toolbar title and isEditItinerary,
 * then attaches an AddItineraryFragment built from those extras. The fragment calls
 * onAddDestinationClicked, which opens the country search screen for a result. onActivityResult
 * turns the returned country and state codes into a Destination for the fragment. Bundle keys come
 * from decodeString, whose helper methods are found by reflection, cached in
 * ClassAdapter.methodCache and named through decodeMethodName. The static flowCounter/flowState
 * and decodeCounter/decodeState pairs are stepped on each call and choose between some branches.
 */
package com.pelvinex.android.vdca.vtns.add.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.reflect.ClassAdapter;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.vtns.search.view.SearchCountryActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * This activity is used for providing a way for user to add a trip, and edit a trip.
 */

public class AddItineraryActivity extends VdcaActivity implements
        AddItineraryFragment.AddDestinationListener {

    /**
     * Created in onCreate and used by onAddDestinationClicked, onActivityResult and onBackPressed.
     * Of these, only onActivityResult checks it for null.
     */
    private AddItineraryFragment addItineraryFragment;

    /**
     * Set only in onCreate and read by getScreenName, so the analytics screen name depends on
     * onCreate having run first.
     */
    private boolean isEditItinerary;

    // Byte table from which reflected method names are rebuilt
    private static byte[] methodNameBytes = null;
    private static int methodNameSeed = 0;
    /**
     * Passed to startActivityForResult in onAddDestinationClicked and matched in onActivityResult.
     * Both must see the same value or the search result is ignored.
     */
    private static final int REQUEST_CODE_SEARCH_ACTIVITY = 0;
    // Counters that steer the string decoder's branches
    private static int decodeCounter;
    private static int decodeState;
    // Counters that steer the activity's branches
    private static int flowCounter;
    private static int flowState;
    // Character grid and key used to decode strings
    private static char[] cipherAlphabet;
    /**
     * Passed through the reflected char helper in decodeString to produce gridWidth, the row width
     * of the character grid.
     */
    private static char cipherKey;

    static {
        // Runs before any decodeMethodName call can happen, so methodNameBytes is non-null there.
        // decodeMethodName takes a separate path when the table is null.
        initMethodNameBytes();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        cipherAlphabet = new char[]{};
        cipherKey = '\uf4ea';
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int zero = 2 % 2;
        // Called before super.onCreate so the window draws behind the system bars. The insets
        // listener below then adds the spacing back by hand.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);
        // Sets the root's left, right and bottom margins to the system bar insets and gives the
        // toolbar top padding equal to the status bar height. Returning CONSUMED stops the insets
        // from reaching child views, which would otherwise apply them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int insetsZero = 2 % 2;
            // Updates flowState from flowCounter. For example, with flowCounter at its initial 0,
            // flowState becomes 105.
            int insetsStep = flowCounter + 105;
            flowState = insetsStep % 128;
            int insetsParity = insetsStep % 2;
            Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemInsets.left;
            // The top margin stays 0 because the toolbar padding set below already covers the
            // status bar; a margin as well would leave a double gap.
            mlp.topMargin = 0;
            mlp.rightMargin = systemInsets.right;
            mlp.bottomMargin = systemInsets.bottom;
            v.setLayoutParams(mlp);

            Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarInsets.top, 0, 0);
            int consumedStep = flowCounter + 55;
            flowState = consumedStep % 128;
            int consumedParity = consumedStep % 2;
            return WindowInsetsCompat.CONSUMED;
        });

        // Without extras there can be no edit flag, so the new-trip path at the outer else runs.
        if (getIntent().getExtras() != null) {
            // With flowCounter at its initial 0, extrasStep is 5, which is odd, so the second
            // branch runs. The two branches differ in how the key is built and in the default
            // passed to getBoolean.
            int extrasStep = flowCounter + 5;
            flowState = extrasStep % 128;
            if (extrasStep % 2 == 0) {
                Bundle extras = getIntent().getExtras();
                // Color.green(0) is 0, so keyLength is 125 in this branch.
                int keyLength = 125 >> Color.green(0);
                byte keyOffset = (byte) (android.os.Process.getGidForName("") * 76);
                Object[] decodedKey = new Object[1];
                decodeString(keyLength, "", keyOffset, decodedKey);
                // The default is true here, so a bundle without the key falls through to the edit
                // path. In the other branch the default is false, so the same bundle takes the
                // new-trip path.
                if (!extras.getBoolean(AppBootstrap.settingIfEmpty((String) decodedKey[0], R.string.vtns_edit_key), true)) {
                    configureToolbarWithCloseButton(
                            getString(R.string.vtns_new_trip));
                    isEditItinerary = false;
                    // Receives the whole extras bundle. On the new-trip path it returns right
                    // after loading, so the shared code at the end is skipped.
                    addItineraryFragment = AddItineraryFragment.newInstance(getIntent().getExtras());
                    this.loadFragment(addItineraryFragment, true, R.id.fragment_container);
                    return;
                }
            } else {
                Bundle extras = getIntent().getExtras();
                int keyLength = 8 - Color.green(0);
                byte keyOffset = (byte) (android.os.Process.getGidForName("") + 9);
                Object[] decodedKey = new Object[1];
                decodeString(keyLength, "", keyOffset, decodedKey);
                // The key is built the same way, from the decoded string and the vtns_edit_key
                // resource id, through settingIfEmpty. A false result means a new trip.
                if (!extras.getBoolean(AppBootstrap.settingIfEmpty((String) decodedKey[0], R.string.vtns_edit_key), false)) {
                    configureToolbarWithCloseButton(
                            getString(R.string.vtns_new_trip));
                    isEditItinerary = false;
                    addItineraryFragment = AddItineraryFragment.newInstance(getIntent().getExtras());
                    this.loadFragment(addItineraryFragment, true, R.id.fragment_container);
                    return;
                }
            }
            // Reached only when the edit flag read above is true. Execution then falls through to
            // create and load the fragment below.
            configureToolbarWithCloseButton(
                    getString(R.string.vtns_edit_trip));
            isEditItinerary = true;
            int editStep = flowCounter + 105;
            flowState = editStep % 128;
            int editParity = editStep % 2;
        } else {
            configureToolbarWithCloseButton(
                    getString(R.string.vtns_new_trip));
            isEditItinerary = false;
        }
        // On the no-extras path getExtras() returns null here and is passed to newInstance as is.
        addItineraryFragment = AddItineraryFragment.newInstance(getIntent().getExtras());
        this.loadFragment(addItineraryFragment, true, R.id.fragment_container);
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        // With flowState at its initial 1, step is 108, which is even, so the check below is
        // skipped.
        int step = flowState + 107;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // onBackPressed uses this value to tag the close event, so the event follows whatever
        // onCreate decided.
        if (isEditItinerary) {
            ScreenName screenName = ScreenName.VTNS_EDIT_TRIP;
            int editStep = flowCounter + 103;
            flowState = editStep % 128;
            if (editStep % 2 == 0) {
                int unreachable = 66 / 0;
            }
            return screenName;
        }
        return ScreenName.VTNS_NEW_TRIP;
    }

    public static Intent createIntent(Context context, final Bundle extras) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, AddItineraryActivity.class);
        // Extras are copied only when non-null. A null bundle produces an intent with no extras,
        // which onCreate treats as a new trip.
        if (extras != null) {
            intent.putExtras(extras);
            int extrasStep = flowState + 119;
            flowCounter = extrasStep % 128;
            if (extrasStep % 2 != 0) {
                int remainder = 3 % 4;
            }
        }
        // Steps the shared counters so that later branch choices depend on this call.
        int step = flowCounter + 9;
        flowState = step % 128;
        int parity = step % 2;
        return intent;
    }

    @Override
    public void onAddDestinationClicked() {
        int zero = 2 % 2;
        // The fragment's current destination names go into the bundle under a decoded key.
        // SearchCountryActivity's reply comes back through onActivityResult with
        // REQUEST_CODE_SEARCH_ACTIVITY.
        final Bundle extras = new Bundle();
        int keyLength = 19 - TextUtils.indexOf("", '0', 0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        // Maps the sign of AudioTrack.getMaxVolume() to 1, 0 or -1 and subtracts it from 41 to get
        // the decode offset.
        byte keyOffset = (byte) (41 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] decodedKey = new Object[1];
        decodeString(keyLength, "", keyOffset, decodedKey);
        extras.putSerializable(
                ((String) decodedKey[0]).intern(),
                addItineraryFragment.getDestinationNames());
        startActivityForResult(
                SearchCountryActivity.createIntent(this, extras),
                REQUEST_CODE_SEARCH_ACTIVITY);
        int step = flowState + 115;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int zero = 2 % 2;
        int step = flowState + 27;
        flowCounter = step % 128;
        int parity = step % 2;
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's own search request is handled. Cancelled or
        // unrelated results do nothing beyond super.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH_ACTIVITY) {
            int resultStep = flowState + 123;
            flowCounter = resultStep % 128;
            if (resultStep % 2 != 0) {
                AddItineraryFragment fragment = this.addItineraryFragment;
                int unreachable = 61 / 0;
                if (fragment == null) {
                    return;
                }
            } else if (this.addItineraryFragment == null) {
                return;
            }
            // Only the numeric country code and the state code are filled in. Each key comes from
            // decodeString plus a resource id through settingIfEmpty.
            final Destination destination = new Destination();
            int countryKeyLength = TextUtils.lastIndexOf("", '0', 0) + 36;
            byte countryKeyOffset = (byte) (35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            Object[] countryKey = new Object[1];
            decodeString(countryKeyLength, "",
                    countryKeyOffset, countryKey);
            // getStringExtra gives null when the reply lacks the extra, so a Destination can reach
            // the fragment with a null code.
            destination.setNumericalCountryCode(data.getStringExtra(AppBootstrap.settingIfEmpty((String) countryKey[0], R.string.vtns_country_code_key)));
            int stateKeyLength = (ViewConfiguration.getTapTimeout() >> 16) + 23;
            byte stateKeyOffset = (byte) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 67);
            Object[] stateKey = new Object[1];
            decodeString(stateKeyLength, "",
                    stateKeyOffset, stateKey);
            destination.setStateCode(data.getStringExtra(AppBootstrap.settingIfEmpty((String) stateKey[0], R.string.vtns_state_code_key)));
            // Hands the new destination to the fragment, which now holds it together with the ones
            // it already had.
            this.addItineraryFragment.addDestination(destination);
        }
    }

    @Override
    public void onBackPressed() {
        int zero = 2 % 2;
        // Records a CLOSE button tap tagged with the current screen name before leaving.
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CLOSE)
                .setScreenName(getScreenName())
                .build();
        SessionHolder.register(new ButtonTapEvent(event));
        // super.onBackPressed is not called, so the fragment's onBackPressedAction decides whether
        // the screen closes.
        addItineraryFragment.onBackPressedAction();
        int step = flowState + 49;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Decodes an obfuscated string of the given length and stores it in result[0].
     */
    private static void decodeString(int length, String encoded, byte offset, Object[] result) {
        // An empty input returns at once, without touching the counters or doing any reflection.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] alphabet = AddItineraryActivity.cipherAlphabet;
            Throwable failure;
            // The success path returns at the end of this block. Every reflective failure records
            // the error in failure and breaks out, to be rethrown below.
            decoding: {
                if (alphabet != null) {
                    int alphabetStep = decodeState + 125;
                    decodeCounter = alphabetStep % 128;
                    int alphabetParity = alphabetStep % 2;
                    int alphabetLength = alphabet.length;
                    char[] decodedAlphabet = new char[alphabetLength];
                    // Each character of cipherAlphabet is passed through a reflected static char
                    // helper, and the results form a working alphabet. The static array itself is
                    // not modified.
                    for (int position = 0; position < alphabetLength; position++) {
                        char symbol = alphabet[position];
                        char mapped;
                        try {
                            Object[] arguments = {(int) symbol};
                            // The Method is looked up in the cache first. On a miss it is resolved
                            // from a class loaded through ClassAdapter.loadClass and a name from
                            // decodeMethodName, then cached, so later calls skip both steps.
                            Object method = ClassAdapter.methodCache.get(-1245877677);
                            if (method == null) {
                                Class target = (Class) ClassAdapter.loadClass(935 - Color.red(0),
                                        (ViewConfiguration.getEdgeSlop() >> 16) + 35,
                                        (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                                byte nameSeed = (byte) 0;
                                byte nameShift = (byte) nameSeed;
                                Object[] methodName = new Object[1];
                                decodeMethodName(nameSeed, nameShift, (byte) nameShift, methodName);
                                method = target.getMethod((String) methodName[0], int.class);
                                ClassAdapter.methodCache.put(-1245877677, method);
                            }
                            // The null receiver means the helper is invoked as a static method.
                            mapped = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                        decodedAlphabet[position] = mapped;
                    }
                    alphabet = decodedAlphabet;
                }
                // The key is mapped through the same cache entry as the alphabet, and the
                // resulting char serves as gridWidth in the index formula row * gridWidth +
                // column.
                char key = AddItineraryActivity.cipherKey;
                char gridWidth;
                try {
                    Object[] arguments = {(int) key};
                    Object method = ClassAdapter.methodCache.get(-1245877677);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", '0', 0, 0) + 936;
                        int classLength = 35 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class target = (Class) ClassAdapter.loadClass(classId, classLength,
                                (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1));
                        byte nameSeed = (byte) 0;
                        byte nameShift = (byte) nameSeed;
                        Object[] methodName = new Object[1];
                        decodeMethodName(nameSeed, nameShift, (byte) nameShift, methodName);
                        method = target.getMethod((String) methodName[0], int.class);
                        ClassAdapter.methodCache.put(-1245877677, method);
                    }
                    gridWidth = (Character) ((Method) method).invoke(null, arguments);
                } catch (Throwable error) {
                    failure = error;
                    break decoding;
                }
                // input must hold at least length characters, because positions up to length - 1
                // are read.
                char[] output = new char[length];
                int evenLength;
                // For an odd length, the last character is decoded on its own and the pairs cover
                // the rest. For example, length 7 gives evenLength 6: output[6] comes from
                // input[6] and the pairs are (0,1), (2,3), (4,5).
                if (length % 2 != 0) {
                    int oddStep = decodeCounter + 121;
                    decodeState = oddStep % 128;
                    if (oddStep % 2 == 0) {
                        evenLength = length + 116;
                        output[evenLength] = (char) (input[evenLength] + offset);
                    } else {
                        evenLength = length - 1;
                        output[evenLength] = (char) (input[evenLength] - offset);
                    }
                } else {
                    evenLength = length;
                }
                if (evenLength > 1) {
                    int pairStep = decodeState + 103;
                    decodeCounter = pairStep % 128;
                    int pairParity = pairStep % 2;
                    state.index = 0;
                    // Works through the input two characters at a time, with state.index as the
                    // left position of each pair.
                    while (state.index < evenLength) {
                        int loopStep = decodeState + 25;
                        decodeCounter = loopStep % 128;
                        int loopParity = loopStep % 2;
                        state.firstChar = input[state.index];
                        state.secondChar = input[state.index + 1];
                        // A pair of identical characters is not looked up in the grid. In the
                        // odd-step branch the offset is subtracted from both.
                        if (state.firstChar == state.secondChar) {
                            int sameStep = decodeCounter + 13;
                            decodeState = sameStep % 128;
                            if (sameStep % 2 == 0) {
                                output[state.index] = (char) (state.firstChar + offset);
                                int currentIndex = state.index;
                                output[0] = (char) (state.secondChar / offset);
                            } else {
                                output[state.index] = (char) (state.firstChar - offset);
                                output[state.index + 1] = (char) (state.secondChar - offset);
                            }
                        } else {
                            int lookupResult;
                            try {
                                // A second reflected helper receives the shared state and
                                // gridWidth several times over. The row and column fields read
                                // below are not assigned anywhere in this method, so their values
                                // depend on the state object after this call.
                                Object[] arguments = new Object[13];
                                arguments[12] = state;
                                arguments[11] = (int) gridWidth;
                                arguments[10] = state;
                                arguments[9] = state;
                                arguments[8] = (int) gridWidth;
                                arguments[7] = state;
                                arguments[6] = state;
                                arguments[5] = (int) gridWidth;
                                arguments[4] = state;
                                arguments[3] = state;
                                arguments[2] = (int) gridWidth;
                                arguments[1] = state;
                                arguments[0] = state;
                                Object method = ClassAdapter.methodCache.get(811414467);
                                if (method == null) {
                                    Class target = (Class) ClassAdapter.loadClass(TextUtils.lastIndexOf("", '0', 0)
                                            + 450, (ViewConfiguration.getLongPressTimeout() >> 16) + 42,
                                            (char) (21035 - TextUtils.lastIndexOf("", '0', 0)));
                                    byte nameSeed = (byte) 3;
                                    byte nameShift = (byte) (nameSeed - 3);
                                    Object[] methodName = new Object[1];
                                    decodeMethodName(nameSeed, nameShift, (byte) nameShift, methodName);
                                    method = target.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ClassAdapter.methodCache.put(811414467, method);
                                }
                                lookupResult = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable error) {
                                failure = error;
                                break decoding;
                            }
                            // When the helper's result equals secondColumn, the first index comes
                            // from another reflected helper and the second index is computed
                            // directly. For example, gridWidth 5, secondRow 2 and secondColumn 3
                            // give index 13.
                            if (lookupResult == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] arguments = new Object[11];
                                    arguments[10] = state;
                                    arguments[9] = (int) gridWidth;
                                    arguments[8] = state;
                                    arguments[7] = (int) gridWidth;
                                    arguments[6] = (int) gridWidth;
                                    arguments[5] = state;
                                    arguments[4] = state;
                                    arguments[3] = (int) gridWidth;
                                    arguments[2] = (int) gridWidth;
                                    arguments[1] = state;
                                    arguments[0] = state;
                                    Object method = ClassAdapter.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 1535;
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class target = (Class) ClassAdapter.loadClass(classId,
                                                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                                (char) View.resolveSizeAndState(0, 0, 0));
                                        byte nameSeed = (byte) methodNameBytes.length;
                                        byte nameShift = (byte) (nameSeed - 4);
                                        Object[] methodName = new Object[1];
                                        decodeMethodName(nameSeed, nameShift, (byte) nameShift, methodName);
                                        method = target.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ClassAdapter.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, arguments);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decoding;
                                }
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int rowStep = decodeCounter + 47;
                                decodeState = rowStep % 128;
                                int rowParity = rowStep % 2;
                                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                // The final XOR covers every position, including an odd tail character. Applying
                // the same constant twice restores the value.
                for (int position = 0; position < length; position++) {
                    output[position] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Reflective invoke wraps a failure thrown by the target, so its cause is rethrown
            // when one is present. Otherwise the caught throwable itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets checked throwables escape even though this method declares no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static initializer and sets both methodNameBytes and methodNameSeed.
     */
    static void initMethodNameBytes() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 101;
    }

    /**
     * Rebuilds a reflected method name from the byte table and stores it in result[0].
     */
    private static void decodeMethodName(byte seed, short shift, byte lengthFactor, Object[] result) {
        byte[] source = methodNameBytes;
        // A lengthFactor of 0, as at every call site that passes a literal, gives nameLength 1.
        // The loop then writes one byte and returns without ever reading the table.
        int nameLength = 1 - lengthFactor * 4;
        int current = seed * 2 + 103;
        // The starting table position moves back two places for each unit of shift.
        int sourceIndex = 4 - shift * 2;
        byte[] name = new byte[nameLength];
        int position;
        // With no table, the index is advanced and the start value becomes nameLength minus the
        // original index.
        if (source == null) {
            int previousIndex = sourceIndex;
            position = 0;
            sourceIndex++;
            current = nameLength + -previousIndex;
        } else {
            position = 0;
        }
        // Each step writes the running value as one byte and then subtracts the next table byte
        // from it. For example, 110 followed by a table byte of 3 gives 107.
        while (true) {
            name[position] = (byte) current;
            if (++position == nameLength) {
                // This String constructor uses each byte as the low half of a char with a high
                // byte of 0.
                result[0] = new String(name, 0);
                return;
            }
            byte delta = source[sourceIndex];
            sourceIndex++;
            current += -delta;
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }

}
