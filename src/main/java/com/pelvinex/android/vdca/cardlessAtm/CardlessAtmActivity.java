/*
 * Runs the cardless ATM flow. The activity reads a PAN GUID and a deep-link flag from its
 * launching intent and hands them to the injected CardlessAtmViewModel. It then turns that view
 * model's LiveData into UI changes: progress bar visibility, routing through CardlessAtmNavigator,
 * or finishing with RESULT_OK. Every fragment callback, back press, activity result and
 * destination change calls the view model, so flow state lives there while the activity only
 * renders and routes. The intent extra keys and the error fragment tag are built once in the
 * static initializer by decodeString, which decodes character pairs against a character grid using
 * helper methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmShowCodeFragment;
import com.pelvinex.android.vdca.app.ce.CardlessErrorFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Implements three listener interfaces so fragments can call back into the activity, and each
 * callback goes through cardlessAtmViewModel, which must therefore be injected before any fragment
 * can call in.
 */
public class CardlessAtmActivity extends VdcaActivity
        implements CardlessErrorFragment.TryAgainListener, CardlessAtmShowCodeFragment.CancelListener,
        DestinationListener {

    /**
     * Byte table read by decodeMethodName; its length also seeds one method-name lookup inside
     * decodeString.
     */
    private static byte[] lookupBytes = null;
    private static int lookupSeed;
    /**
     * Stored grid width; decodeString maps it through a reflective helper before using it as the
     * row length of the character grid.
     */
    private static char encodedWidth;
    /**
     * Character grid for decodeString; each entry is mapped through the same helper into a local
     * copy before indexing, so this array is never indexed directly.
     */
    private static char[] cipherTable;

    /**
     * Filled by the static initializer; createIntent and onCreate both pass these through
     * AppBootstrap.settingIfEmpty with the same string resources, so writer and reader agree on
     * the key.
     */
    private static String EXTRA_PAN_GUID;
    private static String EXTRA_IS_DEEP_LINK;
    /**
     * Package-private, so other classes in this package can read it; tryAgainClicked finds the
     * error fragment by it.
     */
    static String errorFragmentTag;

    /**
     * Set by the activity component's inject call in onCreate; initializeViewModel and every
     * callback dereference it.
     */
    @Inject
    CardlessAtmViewModel cardlessAtmViewModel;

    private String panGuid;
    private ProgressBar progressBar;
    /**
     * Built in onCreate from this activity and the PAN GUID; the state observer and both
     * onDestinationChanged overloads route through it.
     */
    private CardlessAtmNavigator navigator;

    static {
        // Both tables must exist before any decodeString call, because decodeString reads
        // cipherTable and encodedWidth and decodeMethodName reads lookupBytes.
        initLookupBytes();
        initCipherTable();

        // Each key is decoded into a one-slot array and interned. Length and key come from
        // platform calls with fixed results for these inputs, e.g. TextUtils.indexOf on an empty
        // string returns -1, so the length is 13 - (-1) = 14.
        Object[] panGuidKey = new Object[1];
        decodeString(13 - TextUtils.indexOf("", '0'), "",
                (byte) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 122), panGuidKey);
        EXTRA_PAN_GUID = ((String) panGuidKey[0]).intern();

        int deepLinkLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 18;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] deepLinkKey = new Object[1];
        // complexToFraction of 0 is 0.0, so the sign test picks 0 and the key is 112.
        decodeString(deepLinkLength, "",
                (byte) (112 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)), deepLinkKey);
        EXTRA_IS_DEEP_LINK = ((String) deepLinkKey[0]).intern();

        // myTid() >> 22 is 0 for any thread id below 4,194,304, giving a length of 14.
        int tagLength = 14 - (android.os.Process.myTid() >> 22);
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] tagKey = new Object[1];
        // currentThreadTimeMillis is never below -1, so the sign test yields 1 and the key is 83.
        decodeString(tagLength, "",
                (byte) (84 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)), tagKey);
        errorFragmentTag = ((String) tagKey[0]).intern();
    }

    /**
     * Builds the launch intent; onCreate reads the boolean back with a default of false, so an
     * intent missing this extra counts as not a deep link.
     */
    public static Intent createIntent(Context context, String panGuid, boolean isDeepLink) {
        Intent intent = new Intent(context, CardlessAtmActivity.class);
        intent.putExtra(AppBootstrap.settingIfEmpty(EXTRA_PAN_GUID, R.string.cardless_atm_pan_guid_extra), panGuid);
        intent.putExtra(AppBootstrap.settingIfEmpty(EXTRA_IS_DEEP_LINK, R.string.cardless_atm_deep_link_extra), isDeepLink);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window draws behind the system bars from the start;
        // the insets listener below compensates for that.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_with_progress);
        View mainView = findViewById(R.id.cl_root);
        // Applies the side system-bar insets as margins on the root view and zeroes the top and
        // bottom margins. The status-bar height goes into the toolbar's top padding instead, so
        // the toolbar background extends under the status bar. Returning CONSUMED keeps child
        // views from applying these insets again.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);

            // Get the status bar height
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int statusBarHeight = statusBarInsets.top;

            // Add padding to the top of the Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });

        // Must run before initializeViewModel, which dereferences cardlessAtmViewModel.
        getActivityComponent().inject(this);

        // panGuid is null when the intent carries no such extra; it is passed unchanged to the
        // navigator and the view model.
        panGuid = getIntent().getStringExtra(AppBootstrap.settingIfEmpty(EXTRA_PAN_GUID, R.string.cardless_atm_pan_guid_extra));
        // Determine app-link
        boolean isDeepLink = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty(EXTRA_IS_DEEP_LINK, R.string.cardless_atm_deep_link_extra), false);
        setupActionBar();
        // navigator and progressBar are assigned before initializeViewModel because a LiveData
        // observer registered there can be called with a value already held.
        navigator = new CardlessAtmNavigator(this, panGuid);
        progressBar = findViewById(R.id.activity_general_progress_bar);
        initializeViewModel(panGuid, isDeepLink);
    }

    private void setupActionBar() {
        configureToolbarWithBackButton(getString(R.string.cardless_atm_title));
    }

    /**
     * Seeds the view model with the code state and registers three lifecycle-bound observers. The
     * access code request starts last, so anything it posts reaches observers already in place.
     */
    private void initializeViewModel(String panGuid, boolean isDeepLink) {
        cardlessAtmViewModel.setCodeState(panGuid, isDeepLink);

        cardlessAtmViewModel.getInProgressLiveData().observe(this, progress ->
            progressBar.setVisibility(progress ? View.VISIBLE : View.GONE)
        );

        cardlessAtmViewModel.getStateLiveData().observe(this, target ->
                navigator.handleTarget(target)
        );

        // Any emitted ATM option ends the activity. The option value itself is never read; a true
        // boolean extra under a decoded key is returned with RESULT_OK.
        cardlessAtmViewModel.getAtmOptionLiveData().observe(this, atmOption -> {
            Intent intent = new Intent();
            Object[] resultKey = new Object[1];
            // getPackedPositionGroup(0L) and getAbsoluteGravity(0, 0) both return 0, so the length
            // is 11 and the key is 102.
            decodeString(11 - ExpandableListView.getPackedPositionGroup(0L), "",
                    (byte) (Gravity.getAbsoluteGravity(0, 0) + 102), resultKey);
            intent.putExtra(((String) resultKey[0]).intern(), true);
            setResult(RESULT_OK, intent);
            finish();
        });
        cardlessAtmViewModel.startAccessCodeRequest();
    }

    @Override
    public BaseEvent.ScreenName getScreenName() {
        return BaseEvent.ScreenName.CARDLESS_ATM;
    }

    @Override
    public void tryAgainClicked() {
        // The error fragment is removed only if one is present under errorFragmentTag; commit()
        // schedules the removal rather than running it at once, and the retry is requested either
        // way.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(errorFragmentTag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        cardlessAtmViewModel.retryAccessCodeRequest();
    }

    @Override
    public void onAtmCodeCanceled() {
        cardlessAtmViewModel.showInitialState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result extras, or null when no data intent came back, to the view model
        // before the superclass handles the result.
        cardlessAtmViewModel.handleActivityResult(requestCode, resultCode,
                data != null ? data.getExtras() : null);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never finishes the activity here; the
        // view model picks the next state, and any exit must come through its LiveData.
        cardlessAtmViewModel.resolveNextState();
    }

    @Override
    public void onDestinationChanged(CardlessAtmDestination destination, BaseEvent.FlowName flowName) {
        // The current state is recorded before navigating; this overload also passes a flow name
        // to navigateWithType.
        cardlessAtmViewModel.setCurrentState(destination);
        navigator.navigateWithType(destination, flowName);
    }
    @Override
    public void onDestinationChanged(CardlessAtmDestination destination) {
        cardlessAtmViewModel.setCurrentState(destination);
        navigator.navigateTo(destination);
    }

    // Decodes an obfuscated string with a pair cipher over the character table; helpers are resolved reflectively.
    private static void decodeString(int length, String encoded, byte key, Object[] result) {
        // An empty input returns an empty string at once, without touching the tables or
        // reflection.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            CipherState state = new CipherState();
            char[] table = cipherTable;
            Throwable failure;
            // Labeled block: each reflective failure stores its throwable and breaks out to the
            // unwrapping code below, while a successful decode returns from inside the block.
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    // Builds a mapped copy of the grid in the local variable; cipherTable keeps
                    // its stored entries, so each call starts from them again.
                    for (int i = 0; i < tableLength; i++) {
                        char mappedChar;
                        try {
                            Object[] args = {(int) table[i]};
                            // Helper methods are cached in ReflectionCache.methodCache under fixed
                            // integer ids, so the class resolve and name decode run only when the
                            // cache has no entry.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class cls = (Class) ReflectionCache.resolveClass(
                                        934 - TextUtils.indexOf("", '0', 0, 0),
                                        34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) Drawable.resolveOpacity(0, 0));
                                byte seed = (byte) 0;
                                byte offset = seed;
                                Object[] name = new Object[1];
                                decodeMethodName(seed, offset, offset, name);
                                method = cls.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[i] = mappedChar;
                    }
                    table = mapped;
                }

                char width;
                try {
                    Object[] args = {(int) encodedWidth};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.resolveClass(935 - View.getDefaultSize(0, 0),
                                35 - TextUtils.indexOf("", "", 0, 0),
                                (char) (TextUtils.lastIndexOf("", '0') + 1));
                        byte seed = (byte) 0;
                        byte offset = seed;
                        Object[] name = new Object[1];
                        decodeMethodName(seed, offset, offset, name);
                        method = cls.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                char[] output = new char[length];
                int pairedLength;
                // For an odd length the last character is decoded alone by subtracting the key,
                // and the even prefix is done in pairs; e.g. length 11 gives pairedLength 10, with
                // index 10 handled here.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    output[pairedLength] = (char) (input[pairedLength] - key);
                } else {
                    pairedLength = length;
                }
                if (pairedLength > 1) {
                    state.index = 0;
                    while (state.index < pairedLength) {
                        state.firstChar = input[state.index];
                        state.secondChar = input[state.index + 1];
                        // Equal characters in a pair are both shifted by the key without
                        // consulting the grid.
                        if (state.firstChar == state.secondChar) {
                            output[state.index] = (char) (state.firstChar - key);
                            output[state.index + 1] = (char) (state.secondChar - key);
                        } else {
                            // Different characters are decoded against the grid. The branches
                            // below read row and column fields of state that this method never
                            // sets itself, so those fields come from the helper calls on state.
                            int column;
                            try {
                                Object[] args = {state, state, (int) width, state, state, (int) width,
                                        state, state, (int) width, state, state, (int) width, state};
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.resolveClass(
                                            android.os.Process.getGidForName("") + 450,
                                            TextUtils.indexOf("", '0') + 43,
                                            (char) (21036 - TextUtils.indexOf("", "")));
                                    byte seed = (byte) 3;
                                    byte offset = (byte) (seed - 3);
                                    Object[] name = new Object[1];
                                    decodeMethodName(seed, offset, offset, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            // Matching column: a second helper supplies the first index, while the
                            // second index is secondRow * width + secondColumn.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = {state, state, (int) width, (int) width, state, state,
                                            (int) width, (int) width, state, (int) width, state};
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        Class cls = (Class) ReflectionCache.resolveClass(
                                                1535 - ExpandableListView.getPackedPositionType(0L),
                                                35 - Color.green(0),
                                                (char) TextUtils.getOffsetAfter("", 0));
                                        byte seed = (byte) lookupBytes.length;
                                        byte offset = (byte) (seed - 4);
                                        Object[] name = new Object[1];
                                        decodeMethodName(seed, offset, offset, name);
                                        method = cls.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class,
                                                int.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                // As a last step, every output character, including the odd tail, is XORed with
                // the same constant.
                for (int i = 0; i < length; i++) {
                    output[i] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Method.invoke wraps a helper's exception in InvocationTargetException; the cause is
            // rethrown when present, otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            // Any throwable leaves unchecked through rethrow; inside the static initializer this
            // fails class initialization with ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    static void initCipherTable() {
        cipherTable = new char[]{};
        encodedWidth = '\uf4e8';
    }

    static void initLookupBytes() {
        lookupBytes = new byte[]{};
        lookupSeed = 40;
    }

    // Builds the name of a reflectively called method from the lookup bytes.
    private static void decodeMethodName(int seed, short offset, byte start, Object[] result) {
        // The first byte is seed * 2 + 103, and each later byte subtracts the next lookup byte,
        // reading from index start * 2 + 4. The name is 1 - 2 * offset bytes long, so offset 0
        // gives a one-byte name holding only the first value.
        int value = seed * 2 + 103;
        byte[] bytes = lookupBytes;
        int doubledOffset = offset * 2;
        int position = start * 2 + 4;
        byte[] output = new byte[1 - doubledOffset];
        int last = 0 - doubledOffset;
        int i;
        if (bytes == null) {
            i = 0;
            value += -last;
            position++;
        } else {
            i = 0;
        }
        while (true) {
            output[i] = (byte) value;
            if (i == last) {
                // The String(byte[], int) constructor with a high byte of 0 turns each byte into
                // one char from 0 to 255.
                result[0] = new String(output, 0);
                return;
            }
            i++;
            value += -bytes[position];
            position++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
