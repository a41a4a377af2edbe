/*
 * Lets the user pick a server environment from a spinner, shows that entry's settings in text
 * views, gathers radio-button flags and a typed value, and on the restart button writes them into
 * the chosen EnvironmentConfig before passing it to EnvironmentManager.saveAndRestart. The
 * spinner's entries and its adapter's labels both come from EnvConfig, so a position maps straight
 * to an entry. Most listeners and methods also step the static counters recordedState and
 * guardToken, and branch on their parity. showEnvironment builds its display text from patterns
 * produced by decodeString, which reads a static char table through static methods found by
 * reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.envconfig;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class EnvironmentChooserActivity extends AppCompatActivity {
    Button btRestartApp;
    EditText mAppVersion;
    Spinner mSpinner;
    TextView mVappId;
    TextView mVcoUrl;
    TextView mBaseUrl;
    TextView mExtAppID;
    RadioGroup mGaTrackingOptions;
    RadioGroup mGtmTrackingOptions;
    RadioGroup mMvvmAlertsOptions;
    RadioGroup mCbpMvvmOptions;
    RadioGroup mEnableNewEnrollOptions;
    RadioGroup mEnableDynamicSoftwareDisclosure;
    /**
     * Set only by the spinner's onItemSelected; restartApp dereferences it, so a selection must
     * have been delivered before the restart button is used.
     */
    EnvironmentConfig environment;

    /**
     * Boxed flags start as null and change only when the user checks a button in the matching
     * radio group; restartApp hands them to the config setters as they are.
     */
    private Boolean enableGATracking, enableGTMTacking, enableMVVMForAlerts,
            enableMVVMForCBP, enableMcoeEnroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window lays out behind the system bars; the insets
        // listener below then pushes the root layout back in by margins.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.env_chooser_activity);

        // The root gets the full left and right system-bar insets but only half the top and bottom
        // ones. For example, a 48px status bar gives a 24px top margin. Returning CONSUMED stops
        // child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chooser_root_layout), (v, insets) -> {
            // Each update is (other counter + constant) % 128, which keeps both counters within
            // 0..127. For example, recordedState 0 gives guardToken 81, then 81 + 23 = 104 gives
            // recordedState 104, which is even, so the lambda returns normally.
            int step = recordedState + 81;
            guardToken = step % 128;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = systemBars.top / 2; // Reduce top margin to half the inset
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom / 2; // Reduce bottom margin instead of systemBars.bottom
            v.setLayoutParams(mlp);
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int next = guardToken + 23;
            recordedState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return consumed;
        });

        // Content is drawn under the status bar, so dark status-bar icons are requested to keep
        // them readable on a light background.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        // Every view field must be looked up here, before the listeners that use them are attached
        // and before restartApp can run.
        btRestartApp = findViewById(R.id.btRestartApp);
        mSpinner = findViewById(R.id.spEnvChooser);

        mVappId = findViewById(R.id.tvVAppId);
        mBaseUrl = findViewById(R.id.tvBaseUrl);
        mVcoUrl = findViewById(R.id.tvVcoBaseUrl);
        mExtAppID = findViewById(R.id.tvExtAppId);
        mAppVersion = findViewById(R.id.etAppVersion);
        mGaTrackingOptions = findViewById(R.id.gaTrackingOptions);
        mGtmTrackingOptions = findViewById(R.id.gtmTrackingOptions);
        mMvvmAlertsOptions = findViewById(R.id.mvvmAlertsOptions);
        mCbpMvvmOptions = findViewById(R.id.cbpMvvmOptions);
        mEnableNewEnrollOptions = findViewById(R.id.mEnableNewEnrollOptions);

        this.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes EnvConfig's entry list, while the adapter shows
                // getEntryNames, so both lists must stay in the same order or the wrong config is
                // picked.
                EnvironmentChooserActivity.this.environment =
                        (EnvironmentConfig) EnvConfig.getInstance().getEntries().get(position);
                EnvironmentChooserActivity.this.showEnvironment(EnvironmentChooserActivity.this.environment);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        /*radio buttons*/
        this.mGaTrackingOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than the Yes and No buttons, such as the -1 reported when a group is
            // cleared, leaves enableGATracking unchanged.
            int step = guardToken + 99;
            recordedState = step % 128;
            if (checkedId == R.id.gaTrackingOptionsYes) {
                int next = guardToken + 63;
                recordedState = next % 128;
                enableGATracking = true;
                if (next % 2 != 0) {
                    // The flag is already assigned by the time this division runs, so an odd
                    // counter value raises ArithmeticException after the state has changed.
                    int trap = 76 / 0;
                }
                return;
            }
            if (checkedId == R.id.gaTrackingOptionsNo) {
                int next = guardToken + 11;
                recordedState = next % 128;
                enableGATracking = false;
            }
        });

        this.mGtmTrackingOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // The Yes branch returns before touching the counters. The No branch and any unmatched
            // id fall through to the parity check at the end.
            if (checkedId == R.id.gtmTrackingOptionsYes) {
                enableGTMTacking = true;
                return;
            }
            if (checkedId == R.id.gtmTrackingOptionsNo) {
                enableGTMTacking = false;
                int step = recordedState + 1;
                guardToken = step % 128;
            }
            int next = guardToken + 119;
            recordedState = next % 128;
            if (next % 2 != 0) {
                int trap = 45 / 0;
            }
        });

        this.mMvvmAlertsOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // The parity check comes before any flag assignment, so when step is odd the lambda
            // throws and enableMVVMForAlerts keeps its previous value.
            int step = guardToken + 67;
            recordedState = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            if (checkedId == R.id.mvvmAlertsOptionsYes) {
                int next = recordedState + 73;
                guardToken = next % 128;
                enableMVVMForAlerts = true;
                if (next % 2 == 0) {
                    int trap = 92 / 0;
                }
                return;
            }
            if (checkedId == R.id.mvvmAlertsOptionsNo) {
                int next = recordedState + 91;
                guardToken = next % 128;
                enableMVVMForAlerts = false;
                if (next % 2 == 0) {
                    int trap = 74 / 0;
                }
            }
        });

        this.mCbpMvvmOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // The counter check comes first here as well. After that, Yes returns early, while No
            // falls through to a second counter update that depends on guardToken.
            int step = recordedState + 61;
            guardToken = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            if (checkedId == R.id.cbpMvvmOptionsYes) {
                enableMVVMForCBP = true;
                return;
            }
            if (checkedId == R.id.cbpMvvmOptionsNo) {
                enableMVVMForCBP = false;
            }
            int next = guardToken + 21;
            recordedState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        });

        this.mEnableNewEnrollOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the Yes branch runs the second counter update and parity check. The No branch
            // assigns the flag and ends.
            int step = guardToken + 55;
            recordedState = step % 128;
            if (checkedId == R.id.mEnableNewEnrollOptionsYes) {
                enableMcoeEnroll = true;
                int next = guardToken + 81;
                recordedState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                return;
            }
            if (checkedId == R.id.mEnableNewEnrollOptionsNo) {
                enableMcoeEnroll = false;
            }
        });
        this.btRestartApp.setOnClickListener(v -> {
            // restartApp runs before the parity check, so the save and restart go ahead whichever
            // way the check falls.
            int step = guardToken + 99;
            recordedState = step % 128;
            this.restartApp();
            if (step % 2 != 0) {
                throw null;
            }
            int next = recordedState + 71;
            guardToken = next % 128;
        });

        // The list is raw-typed over the entry names. The drop-down uses a single-choice row
        // layout, so the current entry shows as checked.
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, EnvConfig.getInstance().getEntryNames());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // Apply the adapter to the spinner
        this.mSpinner.setAdapter(adapter);
        int defaultPos;
        // A saved config is located with indexOf, which gives -1 if no entry equals it. Without a
        // saved config, the fallback is a lookup by name.
        EnvironmentConfig config = EnvironmentManager.getConfig();
        if (config != null) {
            int step = guardToken + 5;
            recordedState = step % 128;
            defaultPos = EnvConfig.getInstance().getEntries().indexOf(config);
            int next = guardToken + 17;
            recordedState = next % 128;
        } else {
            defaultPos = EnvConfig.getInstance().indexOfName("");
        }
        // Passing false skips the selection animation. The item listener is already attached
        // above, so a reported change for this position goes through onItemSelected and fills
        // environment and the text views.
        this.mSpinner.setSelection(defaultPos, false);
    }

    /**
     * Copies the typed value, trimmed of surrounding spaces, and three of the flags into the
     * selected config, then hands it to the manager to persist and restart. Requires environment
     * to be set and mAppVersion to be found.
     */
    void restartApp() {
        int step = recordedState + 91;
        guardToken = step % 128;
        environment.setToken(this.mAppVersion.getText().toString().trim());
        environment.setEnabled(this.enableGATracking);
        environment.setSecureMode(this.enableMVVMForAlerts);
        environment.setSandboxEnabled(this.enableMcoeEnroll);
        // The manager comes back as an Object and is cast. The (int) cast keeps only the low 32
        // bits of the current time in milliseconds.
        EnvironmentManager environmentManager = (EnvironmentManager) EnvironmentManager.instanceFor(
                new Object[0], -1408211320, 1408211320, (int) System.currentTimeMillis());
        environmentManager.saveAndRestart(this, environment);
        int next = guardToken + 99;
        recordedState = next % 128;
    }

    /**
     * keyBytes is the table that buildKeyName walks, and keyOffset is the base for the offset and
     * length arguments that decodeString passes to it. Both are set once by initKeyBytes.
     */
    private static byte[] keyBytes;
    private static int keyOffset = 0;
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 4;
    }

    // Builds a reflective method name from keyBytes into out[0]
    private static void buildKeyName(int offset, int length, short shortOff, Object[] out) {
        // Each output byte is a running sum that starts at offset + 69, and each step adds the
        // next key byte. keyIndex is pre-incremented, so the first byte read is key[4 - 4 *
        // shortOff]. The result holds length * 3 + 1 bytes; for example, length 1 produces four
        // bytes and reads three key bytes.
        int pos = offset + 69;
        byte[] key = keyBytes;
        int keyIndex = 3 - shortOff * 4;
        int rem = length * 3;
        byte[] bytes = new byte[rem + 1];
        int idx = 0;
        if (key == null) {
            pos += keyIndex;
        }
        for (;;) {
            keyIndex++;
            bytes[idx] = (byte) pos;
            if (idx == rem) {
                // This constructor sets each char's high byte to 0, so each char is the unsigned
                // value of the byte in the same position.
                out[0] = new String(bytes, 0);
                return;
            }
            idx++;
            pos += key[keyIndex];
        }
    }

    // Obfuscation counters driving the opaque branches
    private static int stateSlotA = 0;
    /**
     * stateSlotA and stateSlotB are stepped only inside decodeString. recordedState and guardToken
     * are stepped by the activity's listeners and methods, which share them across calls.
     */
    private static int stateSlotB = 1;
    private static int recordedState = 0;
    private static int guardToken = 1;

    /**
     * The shared source table that every decodeString call slices from. Element by element, the
     * first pass maps a copy of it, leaving the static array unchanged.
     */
    private static char[] encodedChars = new char[]{};

    static {
        // Runs initKeyBytes during class initialization, before any decodeString call can read
        // keyOffset or keyBytes.
        initKeyBytes();
    }

    // Decodes a slice of encodedChars into a string stored in out[0]
    private static void decodeString(String input, int[] params, boolean rev, Object[] out) {
        // Wraps the whole body so that any exception, checked or not, leaves through rethrow
        // instead of needing a throws clause.
        try {
            int counter = stateSlotA + 93;
            stateSlotB = counter % 128;
            if (counter % 2 == 0) {
                throw null;
            }
            // An empty input returns at once, before the table or reflection is touched.
            if ("".equals(input)) { out[0] = ""; return; }
            // The input bytes serve as a mask, one per output position: a byte equal to 1 selects
            // one char transform, and any other value selects the other.
            byte[] bytes = input != null ? input.getBytes("") : null;
            DecodeState2 ds = new DecodeState2();
            // params holds four values: start in the table, slice length, a value subtracted from
            // each char, and a rotation count.
            int pos = params[0];
            int len = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] random = encodedChars;
            Throwable failure;
            // The labeled block lets any reflective failure jump past output creation with failure
            // set. The code after the block then rethrows it.
            decode: {
                if (random != null) {
                    int step = stateSlotB + 33;
                    stateSlotA = step % 128;
                    int tempArrLength = random.length;
                    char[] tempArr = new char[tempArrLength];
                    // When step is odd the loop starts at index 1, so element 0 of tempArr stays
                    // '\0'.
                    int offsetIndex = step % 2 != 0 ? 1 : 0;
                    for (; offsetIndex < tempArrLength; offsetIndex++) {
                        int next = stateSlotA + 63;
                        stateSlotB = next % 128;
                        char original = random[offsetIndex];
                        char decoded;
                        try {
                            Object[] args = {(int) original};
                            // Each method is cached under a fixed integer key. On a miss, its
                            // class is loaded and its name is built by buildKeyName, then it is
                            // stored so later calls skip the lookup.
                            Object method = ReflectionCache.cache.get(-1806255874);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(Color.blue(0) + 1820,
                                        35 - View.resolveSize(0, 0), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                                byte first = (byte) (keyOffset - 1);
                                byte second = (byte) (first - 3);
                                Object[] name = new Object[1];
                                buildKeyName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(-1806255874, method);
                            }
                            // invoke with a null target means the method must be static; its boxed
                            // result is cast to Character.
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        tempArr[offsetIndex] = decoded;
                    }
                    random = tempArr;
                }
                char[] chars = new char[len];
                // Throws IndexOutOfBoundsException unless start + length fits in the table; that
                // exception reaches the outer catch.
                System.arraycopy(random, pos, chars, 0, len);
                if (bytes != null) {
                    char[] result = new char[len];
                    ds.index = 0;
                    char char4 = '\0';
                    // Each position's transform receives the current char and the previous output
                    // char (char4, which starts as '\0'), so every output depends on the one
                    // before it.
                    while (ds.index < len) {
                        if (bytes[ds.index] == 1) {
                            int at = ds.index;
                            char current = chars[ds.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) char4;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(189005489);
                                if (method == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(1386
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            Color.alpha(0) + 42, (char) (28910 - TextUtils.lastIndexOf("", '0')));
                                    byte first = (byte) (keyOffset - 4);
                                    byte second = first;
                                    Object[] name = new Object[1];
                                    buildKeyName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(189005489, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[at] = decoded;
                        } else {
                            int at = ds.index;
                            char current = chars[ds.index];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) char4;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(1076509170);
                                if (method == null) {
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class type = (Class) ReflectionCache.loadClass(1386
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                            42 - View.MeasureSpec.getSize(0),
                                            (char) (28911 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                                    byte first = keyBytes[0];
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    buildKeyName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(1076509170, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[at] = decoded;
                        }
                        // Saves this output so that the next position's transform receives it as
                        // its second argument.
                        char4 = result[ds.index];
                        // Advances ds.index through the reflective helper
                        try {
                            // The loop does not increment ds.index itself. It relies on this
                            // reflective call, which receives ds twice, to move the index forward,
                            // or the loop never ends.
                            Object[] args = new Object[2];
                            args[1] = ds;
                            args[0] = ds;
                            Object method = ReflectionCache.cache.get(1378882838);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity()
                                        >> 16) + 1317, ExpandableListView.getPackedPositionChild(0L) + 35,
                                        (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1));
                                byte first = (byte) keyOffset;
                                byte second = (byte) (first - 4);
                                Object[] name = new Object[1];
                                buildKeyName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    chars = result;
                }
                // Rotates left by rotation places, which must not exceed len. For example, "abcde"
                // with rotation 2 copies "ab" to the tail and "cde" to the front, giving "cdeab".
                if (rotation > 0) {
                    char[] chars9 = new char[len];
                    System.arraycopy(chars, 0, chars9, 0, len);
                    int i2 = len - rotation;
                    System.arraycopy(chars9, 0, chars, i2, rotation);
                    System.arraycopy(chars9, rotation, chars, 0, i2);
                }
                // Reverses the buffer: continuing the example, "cdeab" becomes "baedc".
                if (rev) {
                    int step = stateSlotB + 69;
                    stateSlotA = step % 128;
                    char[] chars12 = new char[len];
                    for (ds.index = 0; ds.index < len; ds.index++) {
                        chars12[ds.index] = chars[(len - ds.index) - 1];
                    }
                    chars = chars12;
                }
                // Subtracts params[2] from each char, wrapping modulo 65536; for example, 'd'
                // (100) minus 3 gives 'a' (97).
                if (offset > 0) {
                    for (ds.index = 0; ds.index < len; ds.index++) {
                        chars[ds.index] = (char) (chars[ds.index] - params[2]);
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // A failure from Method.invoke usually wraps the real exception, so its cause is
            // thrown when there is one, and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Fills four text views, each from a decoded pattern passed to String.format along with one
     * config getter: port goes to mBaseUrl, host to mExtAppID, region to mVcoUrl and key to
     * mVappId.
     */
    void showEnvironment(EnvironmentConfig environmentConfig) {
        int step = recordedState + 47;
        guardToken = step % 128;
        mBaseUrl.setText(String.format(
                ((String) decodeStringWithFlag("", new int[]{}, true)).intern(), environmentConfig.getPort()));
        mExtAppID.setText(String.format(((String) decodeStringWithFlag("", new int[]{}, true)).intern(),
                environmentConfig.getHost()));
        mVcoUrl.setText(String.format(((String) decodeStringWithFlag("",
                        new int[]{}, true)).intern(),
                environmentConfig.getRegion()));
        mVappId.setText(String.format(((String) decodeStringWithFlag("", new int[]{}, true)).intern(),
                environmentConfig.getKey()));
        int next = recordedState + 79;
        guardToken = next % 128;
        if (next % 2 == 0) {
            int trap = 69 / 0;
        }
    }

    /**
     * Adapts the out-array convention of decodeString to a return value.
     */
    private static Object decodeStringWithFlag(String input, int[] params, boolean rev) {
        Object[] out = new Object[1];
        decodeString(input, params, rev, out);
        return out[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
