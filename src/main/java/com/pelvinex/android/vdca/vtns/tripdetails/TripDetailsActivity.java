/*
 * Shows one trip's details: onCreate lays the screen out edge to edge, reads the launch extras
 * into a Bundle and an Itinerary, and loads a TripDetailsFragment built from that Bundle. The edit
 * menu item writes the itinerary and an edit flag into the same Bundle and starts
 * AddItineraryActivity for a result. onActivityResult either passes that result on and finishes or
 * gives the returned itinerary to the fragment, and onBackPressed returns the current itinerary as
 * the result. Each Bundle key comes from decodeString plus a string resource id passed through
 * AppBootstrap.settingIfEmpty. Static counters, advanced modulo 128 in most methods, choose
 * between parallel branches by parity.
 */
package com.pelvinex.android.vdca.vtns.tripdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class TripDetailsActivity extends VdcaActivity {

    /**
     * Byte table that decodeChunk reads as a sequence of signed deltas; initStringTable sets it
     * together with stringSeed.
     */
    private static byte[] stringTable = null;
    private static int stringSeed = 0;
    public static final int REQUEST_CODE_TRIP_DETAILS = 1;
    /**
     * Counters for decodeString: each step stores (opIndexB + constant) % 128 into opIndexA, so
     * opIndexA stays in 0..127, while opIndexB is only read in the code shown.
     */
    private static int opIndexA;
    private static int opIndexB;
    /**
     * Counters for the lifecycle and menu methods, each updated as (other counter + constant) %
     * 128, so they stay in 0..127 from their starting values of 0 and 1; the parity of each sum
     * picks a branch where there is one.
     */
    private static int opCounter;
    private static int opCounterAlt;
    /**
     * Combined with a fixed mask into each per-character value in decodeString, through AND in one
     * branch and through XOR in the other.
     */
    private static long xorKey;
    /**
     * Extras of the launching intent, or null when it had none; used as the fragment's arguments
     * and as the extras for the edit screen, which writes into it.
     */
    private Bundle bundle;
    /**
     * Itinerary currently shown: read from the launch extras, replaced by the edit screen's result
     * and returned to the caller on back.
     */
    private Itinerary editedItinerary;
    /**
     * Kept so onActivityResult can push an edited itinerary into the fragment already on screen.
     */
    private TripDetailsFragment tripDetailsFragment;

    static {
        // Static initialization finishes before any method of the class can run, so stringTable is
        // set before any call to decodeChunk.
        initStringTable();
        opIndexA = 0;
        opIndexB = 1;
        opCounter = 0;
        opCounterAlt = 1;
        xorKey = -4893176069406312085L;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int unused = 2 % 2;
        // With the starting opCounter of 0, entryStep is 67 and opCounterAlt becomes 67.
        int entryStep = opCounter + 67;
        opCounterAlt = entryStep % 128;
        int entryParity = entryStep % 2;
        // Edge-to-edge is turned on before super.onCreate and setContentView, so the window draws
        // behind the system bars from the first layout; the insets listener below then puts back
        // the space that is needed.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_general);
        // Applies the system bar insets as margins on ll_root except at the top. There the
        // toolbar's top padding takes the status bar height instead, so the toolbar background
        // reaches under the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, windowInsets) -> {
            int lambdaUnused = 2 % 2;
            int lambdaEntryStep = opCounter + 21;
            opCounterAlt = lambdaEntryStep % 128;
            int lambdaEntryParity = lambdaEntryStep % 2;
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = insets.left;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = insets.right;
            layoutParams.bottomMargin = insets.bottom;
            view.setLayoutParams(layoutParams);
            int top = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            ((Toolbar) findViewById(R.id.toolbar)).setPadding(0, top, 0, 0);
            // Returning CONSUMED stops the insets from being passed on to the root's children, so
            // they do not pad for the bars a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int lambdaExitStep = opCounter + 115;
            opCounterAlt = lambdaExitStep % 128;
            int lambdaExitParity = lambdaExitStep % 2;
            return consumed;
        });
        configureToolbarWithBackButton(getString(R.string.vtns_trip_details));
        // Extras may be null; in that case no itinerary is read and the fragment is built with a
        // null Bundle.
        Bundle extras = getIntent().getExtras();
        this.bundle = extras;
        if (extras != null) {
            int keyStep = opCounter + 69;
            opCounterAlt = keyStep % 128;
            Object key;
            // Both branches call decodeString with a seed built around 35897 and read the key from
            // decoded[0]; only the way the seed expression is formed differs.
            if (keyStep % 2 == 0) {
                int keySeed = 35897 / TextUtils.indexOf("", "", 1);
                Object[] decoded = new Object[1];
                decodeString("", keySeed, decoded);
                key = decoded[0];
            } else {
                int keySeed = TextUtils.indexOf("", "", 0) + 35897;
                Object[] decoded = new Object[1];
                decodeString("", keySeed, decoded);
                key = decoded[0];
            }
            // The decoded key and the vtns_itinerary_key resource id go through
            // AppBootstrap.settingIfEmpty to give the extras key; onOptionsItemSelected,
            // onActivityResult and onBackPressed pair the same resource id with a decoded key.
            editedItinerary = (Itinerary) extras.getParcelable(AppBootstrap.settingIfEmpty((String) key, R.string.vtns_itinerary_key));
        }
        // The fragment is built from this.bundle, which is already set above, and kept in
        // tripDetailsFragment for later updates.
        loadFragment(tripDetailsFragment = TripDetailsFragment.newInstance(this.bundle), true, R.id.fragment_container);
        int exitStep = opCounterAlt + 29;
        opCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 97 / 0;
        }
    }

    // Decodes an obfuscated string constant into out[0] using reflectively resolved helpers.
    private static void decodeString(String encoded, int seed, Object[] out) {
        // Any Throwable from the body, checked or not, is thrown again unchanged through
        // rethrowUnchecked, so the method needs no throws clause.
        try {
            int unused = 2 % 2;
            Object source;
            // A null input leaves source null; the cast still passes, and chars.length then throws
            // NullPointerException, which the outer catch passes on unchanged.
            if (encoded != null) {
                int sourceStep = opIndexB + 109;
                opIndexA = sourceStep % 128;
                int sourceParity = sourceStep % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // DecodeState4 carries the seed and the shared index across both passes and is handed
            // to every reflected call.
            DecodeState4 state = new DecodeState4();
            state.seed = seed;
            int length = chars.length;
            // First pass: one long for each input character, computed by the method cached under
            // -1316029800 and then combined with xorKey.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            // After each reset, state.index is not changed in this method, so leaving either pass
            // depends on the method cached under -1786619497, which receives the state as both
            // arguments, moving it forward until it reaches the input length.
            while (true) {
                // When every character has a value, the index is reset and a second pass narrows
                // each long to a char.
                if (state.index >= chars.length) {
                    char[] decoded = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            // Normal exit: the chars become the result String in out[0].
                            out[0] = new String(decoded);
                            return;
                        }
                        int charStep = opIndexB + 93;
                        opIndexA = charStep % 128;
                        if (charStep % 2 != 0) {
                            decoded[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Methods are cached by integer key in
                                // ReflectionCache.methodCache, so resolveClass, decodeChunk and
                                // getMethod run only on a miss; later characters and later calls
                                // reuse the cached Method.
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    // On a miss the declaring class comes from
                                    // ReflectionCache.resolveClass, given three values computed
                                    // from platform calls.
                                    Class helperClass = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1855,
                                            35 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            (char) (27146 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeChunk(first, second, (byte) (second - 1), name);
                                    // decodeChunk provides the method name, and getMethod asks for
                                    // a public method taking two Object parameters.
                                    method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        decoded[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                int classId = 1855 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                Class helperClass = (Class) ReflectionCache.resolveClass(classId, (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 35,
                                        (char) (TextUtils.lastIndexOf("", '0', 0) + 27147));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeChunk(first, second, (byte) (second - 1), name);
                                method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                // The parity of (opIndexB + 85) picks between two branches that look up the same
                // two cached methods; they differ only in how the character value is combined with
                // xorKey.
                int valueStep = opIndexB + 85;
                opIndexA = valueStep % 128;
                if (valueStep % 2 != 0) {
                    int position = state.index;
                    char current = chars[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        Object method = ReflectionCache.methodCache.get(-1316029800);
                        if (method == null) {
                            Class helperClass = (Class) ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0, 0) + 313,
                                    (android.os.Process.myTid() >> 22) + 34,
                                    (char) (27612 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeChunk(first, second, (byte) second, name);
                            method = helperClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1316029800, method);
                        }
                        // The method receives the character code and the state twice, and its
                        // result must be a non-null Long or the unboxing cast throws.
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[position] = longValue & (xorKey & 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            Class helperClass = (Class) ReflectionCache.resolveClass(1855 - TextUtils.indexOf("", ""),
                                    ExpandableListView.getPackedPositionType(0L) + 35,
                                    (char) (27145 - TextUtils.indexOf("", '0')));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeChunk(first, second, (byte) (second - 1), name);
                            method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                        // continue goes on to the next character; a failure in either call sets
                        // failure and falls through to the break below.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                } else {
                    int position = state.index;
                    char current = chars[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        Object method = ReflectionCache.methodCache.get(-1316029800);
                        if (method == null) {
                            Class helperClass = (Class) ReflectionCache.resolveClass(312 - TextUtils.indexOf("", "", 0, 0),
                                    34 - (ViewConfiguration.getTapTimeout() >> 16),
                                    (char) (27612 - View.resolveSize(0, 0)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeChunk(first, second, (byte) second, name);
                            method = helperClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1316029800, method);
                        }
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[position] = longValue ^ (xorKey ^ 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            int classId = 1855 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class helperClass = (Class) ReflectionCache.resolveClass(classId,
                                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 34,
                                    (char) (27146 - KeyEvent.normalizeMetaState(0)));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeChunk(first, second, (byte) (second - 1), name);
                            method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                break;
            }
            // Method.invoke wraps exceptions from the invoked method in InvocationTargetException,
            // so a cause is thrown in place of its wrapper; any other failure is thrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public ScreenName getScreenName() {
        int unused = 2 % 2;
        int step = opCounter + 85;
        opCounterAlt = step % 128;
        int parity = step % 2;
        ScreenName screenName = ScreenName.TRIP_DETAILS;
        if (parity == 0) {
            int trap = 81 / 0;
        }
        return screenName;
    }

    public static Intent createIntent(Context context, Bundle bundle) {
        int unused = 2 % 2;
        Intent intent = new Intent(context, TripDetailsActivity.class);
        // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP: if this activity is already at the top of
        // the task, it receives the intent and no new instance is created.
        intent.addFlags(536870912);
        // The caller's Bundle becomes the extras that onCreate reads back.
        intent.putExtras(bundle);
        int step = opCounter + 5;
        opCounterAlt = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int unused = 2 % 2;
        int entryStep = opCounter + 81;
        opCounterAlt = entryStep % 128;
        int entryParity = entryStep % 2;
        // Returning true lets the menu inflated from menu_edit_trip_details be shown.
        getMenuInflater().inflate(R.menu.menu_edit_trip_details, menu);
        int exitStep = opCounterAlt + 65;
        opCounter = exitStep % 128;
        int exitParity = exitStep % 2;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int unused = 2 % 2;
        int entryStep = opCounter + 13;
        opCounterAlt = entryStep % 128;
        if (entryStep % 2 == 0) {
            menuItem.getItemId();
            int actionEditTrip = R.id.action_edit_trip;
            throw null;
        }
        // Only the edit item gets extra handling here; every item, this one included, still goes
        // to super.onOptionsItemSelected below.
        if (menuItem.getItemId() == R.id.action_edit_trip) {
            // Records the tap on the edit item, tagged with this screen's name, before leaving the
            // screen.
            ScreenEvent5 screenEvent = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.VTNS_EDIT_TRIP).setScreen(getScreenName()).build();
            SessionHolder.register(new LinkTapEvent(screenEvent));
            // Writes the current itinerary and a true edit flag into this.bundle itself, so this
            // path needs the activity to have been started with extras; otherwise this.bundle is
            // null.
            Bundle bundle = this.bundle;
            int itineraryKeySeed = View.getDefaultSize(0, 0) + 35897;
            Object[] itineraryKey = new Object[1];
            decodeString("", itineraryKeySeed, itineraryKey);
            bundle.putParcelable(AppBootstrap.settingIfEmpty((String) itineraryKey[0], R.string.vtns_itinerary_key), editedItinerary);
            Bundle editBundle = this.bundle;
            int flagKeySeed = (byte) KeyEvent.getModifierMetaStateMask() + 56360;
            Object[] flagKey = new Object[1];
            decodeString("", flagKeySeed, flagKey);
            editBundle.putBoolean(AppBootstrap.settingIfEmpty((String) flagKey[0], R.string.vtns_edit_key), true);
            // Starts the edit screen for a result under REQUEST_CODE_TRIP_DETAILS, which
            // onActivityResult checks for.
            startActivityForResult(AddItineraryActivity.createIntent(this, this.bundle), REQUEST_CODE_TRIP_DETAILS);
            int editStep = opCounterAlt + 55;
            opCounter = editStep % 128;
            int editParity = editStep % 2;
        }
        boolean handled = super.onOptionsItemSelected(menuItem);
        int exitStep = opCounter + 93;
        opCounterAlt = exitStep % 128;
        int exitParity = exitStep % 2;
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int unused = 2 % 2;
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to the edit request is acted on; any other result leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TRIP_DETAILS) {
            int entryStep = opCounter + 33;
            opCounterAlt = entryStep % 128;
            int entryParity = entryStep % 2;
            // The reply must carry extras that hold an itinerary, since both the extras and the
            // itinerary are used without null checks.
            Bundle extras = intent.getExtras();
            int itineraryKeySeed = 35896 - TextUtils.lastIndexOf("", '0', 0);
            Object[] itineraryKey = new Object[1];
            decodeString("", itineraryKeySeed, itineraryKey);
            editedItinerary = (Itinerary) extras.getParcelable(AppBootstrap.settingIfEmpty((String) itineraryKey[0], R.string.vtns_itinerary_key));
            int idSeed = 4590 - ImageFormat.getBitsPerPixel(0);
            Object[] idValue = new Object[1];
            decodeString("", idSeed, idValue);
            // When the returned itinerary's ID equals the decoded string, the edit screen's intent
            // is passed straight back as this activity's RESULT_OK (-1) result and this screen
            // closes instead of showing the itinerary again.
            if (((String) idValue[0]).intern().equals(editedItinerary.getItineraryID())) {
                setResult(-1, intent);
                finish();
                int finishStep = opCounter + 83;
                opCounterAlt = finishStep % 128;
                int finishParity = finishStep % 2;
                return;
            }
            // Otherwise the fragment, if one was created, shows the edited itinerary, and
            // editedItinerary keeps it so a later back press returns it.
            TripDetailsFragment tripDetailsFragment = this.tripDetailsFragment;
            if (tripDetailsFragment != null) {
                int updateStep = opCounterAlt + 25;
                opCounter = updateStep % 128;
                int updateParity = updateStep % 2;
                tripDetailsFragment.showItinerary(editedItinerary);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int unused = 2 % 2;
        // Back does not call super here: it finishes with RESULT_OK and a Bundle holding the
        // current itinerary, which is null if none was ever read, so the caller receives any edits
        // made on this screen.
        Bundle bundle = new Bundle();
        int itineraryKeySeed = 35897 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] itineraryKey = new Object[1];
        decodeString("", itineraryKeySeed, itineraryKey);
        bundle.putParcelable(AppBootstrap.settingIfEmpty((String) itineraryKey[0], R.string.vtns_itinerary_key), editedItinerary);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(-1, intent);
        finish();
        int exitStep = opCounter + 67;
        opCounterAlt = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 65 / 0;
        }
    }

    static void initStringTable() {
        // Sets an empty table and a seed; decodeChunk reads the table only when it has to produce
        // more than one byte.
        stringTable = new byte[]{};
        stringSeed = 239;
    }

    private static void decodeChunk(int first, int second, int third, Object[] out) {
        byte[] table = stringTable;
        // The first byte is 105 - 3 * second, the table cursor starts at 4 - 2 * first, and the
        // output holds third * 4 + 1 bytes, one more than lastIndex.
        int value = 105 - second * 3;
        int tableIndex = 4 - first * 2;
        int lastIndex = third * 4;
        byte[] bytes = new byte[lastIndex + 1];
        int position;
        // With a null table the first byte also adds the starting cursor and the cursor moves up
        // by one; once initStringTable has set the table, this branch is not taken.
        if (table == null) {
            int nextIndex = tableIndex;
            nextIndex++;
            position = 0;
            value = tableIndex + value;
            tableIndex = nextIndex;
        } else {
            position = 0;
        }
        // Each pass stores the running value, stops after writing index lastIndex, and otherwise
        // adds the next signed table byte. With third 0, as in every call here, lastIndex is 0, so
        // one byte is written and the table is never read.
        while (true) {
            bytes[position] = (byte) value;
            int nextPosition = position + 1;
            if (position == lastIndex) {
                // String(byte[], int hibyte) builds each char from a high byte of hibyte (0 here)
                // and the stored byte as the low byte.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[tableIndex];
            tableIndex++;
            position = nextPosition;
            value = delta + value;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // T is erased, so the cast is unchecked and the throwable leaves unchanged even when it is
        // a checked exception; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(...).
        throw (T) throwable;
    }
}
