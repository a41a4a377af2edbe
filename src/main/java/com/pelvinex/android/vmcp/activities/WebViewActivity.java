/*
 * Shows either a WebViewFragment or a ContactUsFragment. onCreate first lays the root view out
 * against the system bar insets, then reads a title, a screen name and flags from the launching
 * intent to choose the fragment. Each intent extra key comes from decodeString and a string
 * resource id, passed together through AppBootstrap.settingIfEmpty. decodeString maps character
 * pairs through a grid built from charMap, using methods found by reflection. Their names are
 * assembled by decodeBytes from encodedBytes and cached in ReflectionCache.cache. The static
 * initializer fills those tables before it derives the public key constants.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.ContactUsFragment;
import com.pelvinex.android.vdca.app.locator.WebViewFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Defines the web view used to reach out a custom URL.
 */

public class WebViewActivity extends BaseActivity implements ContactUsFragment.ContactInfoListener {

    /**
     * Public extra key constants, each assigned once in the static initializer from decodeString
     * output plus a string resource id.
     */
    public static final String KEY_WEB_VIEW_TITLE;
    public static final String KEY_SCREEN_NAME;
    public static final String KEY_FROM_HELP;
    /**
     * Byte table read by decodeBytes; its length and first byte also seed the names of the methods
     * decodeString looks up by reflection.
     */
    private static byte[] encodedBytes;
    private static int keyOffset;
    /**
     * Title read from the launching intent; getScreenName treats a null or empty value as the cue
     * to infer the screen from the help flag.
     */
    private String webViewTitleResource;
    /**
     * cipherRound and cipherCounter are stepped modulo 128 inside decodeString and hold no decoded
     * data.
     */
    private static int cipherRound;
    /**
     * Character grid for decodeString, indexed as row * gridWidth + column; a converted copy is
     * used, so this array stays unchanged.
     */
    private static char[] charMap;
    /**
     * flowCounter and flowState are stepped modulo 128; the parity of their sums picks branches in
     * getScreenName and onContactInfoClicked.
     */
    private static int flowCounter;
    /**
     * Character whose reflected conversion gives the grid width used by decodeString.
     */
    private static char unknownCharCode;
    private static int cipherCounter;
    private static int flowState;
    private ScreenName screenName;
    public static final String KEY_URL_TO_LOAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flowState = (flowCounter + 89) % 128;

        // Edge-to-edge lets content draw behind the system bars, which is why the listener below
        // applies the bar sizes to the layout itself.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        View root = findViewById(R.id.ll_root);

        // Side and bottom margins follow the system bars, but the top margin stays 0. The toolbar
        // instead gets the status bar height as top padding, so its background reaches under the
        // status bar; a 63 px status bar inset gives 63 px of padding.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            flowCounter = (flowState + 9) % 128;

            // For root view (leftMargin, topMargin, rightMargin, bottomMargin)
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The cast needs the root's layout params to be margin params, otherwise
            // ClassCastException is thrown.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            v.setLayoutParams(mlp);

            // For toolbar (paddingTop)
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarInsets.top, 0, 0);

            // Returning CONSUMED stops the insets from reaching child views, so the fragments are
            // not padded a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            flowCounter = (flowState + 83) % 128;

            return consumed;
        });

        // Every extra key is built the same way: decodeString fills a one-element array, and that
        // text plus a resource id goes through AppBootstrap.settingIfEmpty to give the key.
        Intent titleIntent = getIntent();
        int titleKeyLength = 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        byte titleKeyShift = (byte) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 81);
        Object[] titleKey = new Object[1];
        decodeString(titleKeyLength, "", titleKeyShift, titleKey);
        webViewTitleResource = titleIntent.getStringExtra(AppBootstrap.settingIfEmpty((String) titleKey[0], R.string.web_view_title_key));

        Intent screenIntent = getIntent();
        int screenKeyLength = 11 - (android.os.Process.myPid() >> 22);
        byte screenKeyShift = (byte) (Color.green(0) + 82);
        Object[] screenKey = new Object[1];
        decodeString(screenKeyLength, "", screenKeyShift, screenKey);
        // getSerializableExtra yields null when the extra is absent, so screenName can be null,
        // and getScreenName then returns null for a titled screen.
        screenName = (ScreenName) screenIntent.getSerializableExtra(AppBootstrap.settingIfEmpty((String) screenKey[0], R.string.web_view_screen_name_key));
        // The title passed here may be null when the intent carries no title extra.
        configureToolbarWithBackButton(webViewTitleResource);

        // A true help flag shows the URL extra in a WebViewFragment and returns early. A missing
        // flag defaults to false, and a null intent skips the check; both fall through to the
        // contact screen.
        if (getIntent() != null) {
            Intent helpIntent = getIntent();
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int helpKeyLength = 10 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            byte helpKeyShift = (byte) (102 - TextUtils.getCapsMode("", 0, 0));
            Object[] helpKey = new Object[1];
            decodeString(helpKeyLength, "", helpKeyShift, helpKey);
            if (helpIntent.getBooleanExtra(AppBootstrap.settingIfEmpty((String) helpKey[0], R.string.web_view_from_help_key), false)) {
                Intent urlIntent = getIntent();
                int urlKeyLength = 20 - (ViewConfiguration.getLongPressTimeout() >> 16);
                byte urlKeyShift = (byte) (41 - (android.os.Process.myTid() >> 22));
                Object[] urlKey = new Object[1];
                decodeString(urlKeyLength, "", urlKeyShift, urlKey);
                // The URL extra is passed to WebViewFragment.newInstance as read, null included.
                loadFragment(WebViewFragment.newInstance(urlIntent.getStringExtra(AppBootstrap.settingIfEmpty((String) urlKey[0], R.string.web_view_url_key))), true, R.id.fragment_container);
                flowState = (flowCounter + 57) % 128;
                return;
            }
        }
        // Contact path: the app-info boolean extra, defaulting to false, goes to
        // ContactUsFragment.newInstance.
        Intent contactIntent = getIntent();
        int contactKeyLength = Color.argb(0, 0, 0, 0) + 20;
        byte contactKeyShift = (byte) (View.getDefaultSize(0, 0) + 83);
        Object[] contactKey = new Object[1];
        decodeString(contactKeyLength, "", contactKeyShift, contactKey);
        loadFragment(ContactUsFragment.newInstance(contactIntent.getBooleanExtra(AppBootstrap.settingIfEmpty((String) contactKey[0], R.string.web_view_show_app_info_key), false)), true, R.id.fragment_container);
    }

    @Override
    public ScreenName getScreenName() {
        // A non-empty title means the screen name comes straight from the extra; otherwise the
        // help flag decides between ALERTS_HELP and WEB_VIEW.
        if (!TextUtils.isEmpty(webViewTitleResource)) {
            return screenName;
        } else {
            // With no intent both lookups are skipped and WEB_VIEW is returned.
            if (getIntent() != null) {
                int step = flowState + 47;
                flowCounter = step % 128;
                // An even flowState + 47 reads the help flag with default true, an odd one with
                // default false, so a missing flag gives ALERTS_HELP only on the even branch;
                // flowState 0 gives 47, odd, so a missing flag returns WEB_VIEW.
                if (step % 2 == 0) {
                    Intent intent = getIntent();
                    int keyLength = 98 - (ViewConfiguration.getFadingEdgeLength() + 53);
                    byte keyShift = (byte) (78 >>> ExpandableListView.getPackedPositionChild(1L));
                    Object[] key = new Object[1];
                    decodeString(keyLength, "", keyShift, key);
                    if (intent.getBooleanExtra(AppBootstrap.settingIfEmpty((String) key[0], R.string.web_view_from_help_key), true)) {
                        return ScreenName.ALERTS_HELP;
                    }
                } else {
                    Intent intent = getIntent();
                    int keyLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 9;
                    byte keyShift = (byte) (101 - ExpandableListView.getPackedPositionChild(0L));
                    Object[] key = new Object[1];
                    decodeString(keyLength, "", keyShift, key);
                    if (intent.getBooleanExtra(AppBootstrap.settingIfEmpty((String) key[0], R.string.web_view_from_help_key), false)) {
                        return ScreenName.ALERTS_HELP;
                    }
                }
            }
            ScreenName webView = ScreenName.WEB_VIEW;
            flowCounter = (flowState + 17) % 128;
            return webView;
        }
    }

    /**
     * Sets the grid and the width seed that decodeString reads; the static initializer calls this
     * before the first decode.
     */
    static void initCharMap() {
        charMap = new char[]{};
        unknownCharCode = '\uf4e8';
    }

    /**
     * Sets the byte table decodeBytes reads; it must be set before any reflected method name is
     * built.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        keyOffset = 174;
    }

    @Override
    public void onContactInfoClicked() {
        int step = flowCounter + 89;
        flowState = step % 128;
        if (step % 2 != 0) {
            getIntent();
            throw null;
        }
        // Loads a WebViewFragment for the URL extra into the fragment container; the URL may be
        // null if the extra is missing.
        if (getIntent() != null) {
            Intent intent = getIntent();
            int keyLength = 20 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            byte keyShift = (byte) (TextUtils.lastIndexOf("", '0') + 42);
            Object[] key = new Object[1];
            decodeString(keyLength, "", keyShift, key);
            loadFragment(WebViewFragment.newInstance(intent.getStringExtra(AppBootstrap.settingIfEmpty((String) key[0], R.string.web_view_url_key))), true, R.id.fragment_container);
        }
        step = flowState + 11;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Builds a method name from {@link #encodedBytes} and stores it in {@code output[0]}.
     */
    private static void decodeBytes(int workingArg, int subtrahendAndRshift, int andMask, Object[] output) {
        // The output length is 1 - 4 * subtrahendAndRshift, so a non-positive value is needed; -2
        // gives a 9-byte array whose last index is 8.
        byte[] values = encodedBytes;
        int scaledLength = subtrahendAndRshift * 4;
        int position = 4 - andMask * 4;
        // The first byte is 111 - 2 * workingArg, and each later byte adds the next encodedBytes
        // entry, starting at index 4 - 4 * andMask; workingArg 5 with andMask 1 gives a first byte
        // of 101, then 101 + encodedBytes[0].
        int current = 111 - workingArg * 2;
        byte[] bytes = new byte[1 - scaledLength];
        int lastIndex = 0 - scaledLength;
        int index;
        if (values == null) {
            current += position;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        // A byte is written before the end check, so exactly lastIndex + 1 bytes are filled; sums
        // use int arithmetic and are truncated to a byte on each store.
        while (true) {
            bytes[index] = (byte) current;
            if (index == lastIndex) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // one char from 0 to 255.
                output[0] = new String(bytes, 0);
                return;
            }
            index++;
            current += values[position];
            position++;
        }
    }

    /**
     * Decodes an obfuscated string pair by pair over {@link #charMap} and stores it in {@code out[0]}.
     */
    private static void decodeString(int length, String encoded, byte shift, Object[] out) {
        try {
            // Empty input returns an empty string at once, before any table or reflection is
            // touched.
            if ("".equals(encoded)) { out[0] = ""; return; }
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            // CipherState carries the pair index, both characters, and the row and column fields
            // the branches below read.
            CipherState state = new CipherState();
            char[] map = charMap;
            Throwable failure;
            // Any reflective failure leaves this labelled block with failure set, so no partial
            // text is stored and the error is rethrown below.
            decode: {
                if (map != null) {
                    int mapLength = map.length;
                    char[] mapped = new char[mapLength];
                    // Each grid character goes through a method looked up once by reflection and
                    // cached under a fixed key that the width lookup below shares; results go into
                    // a fresh array.
                    for (int i = 0; i < mapLength; i++) {
                        cipherRound = (cipherCounter + 113) % 128;
                        char original = map[i];
                        char converted;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.cache.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0)
                                        + 936, View.getDefaultSize(0, 0) + 35, (char) TextUtils.getTrimmedLength(""));
                                byte nameSeed = (byte) encodedBytes.length;
                                byte nameOffset = (byte) (nameSeed - 4);
                                Object[] name = new Object[1];
                                decodeBytes(nameSeed, nameOffset, nameOffset, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(-1245877677, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[i] = converted;
                    }
                    map = mapped;
                }
                // The grid width is the converted unknownCharCode; every pair below is placed and
                // read as row * gridWidth + column.
                char keyChar = unknownCharCode;
                char gridWidth;
                try {
                    Object[] args = {(int) keyChar};
                    Object method = ReflectionCache.cache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0) + 936,
                                View.resolveSize(0, 0) + 35, (char) TextUtils.getCapsMode("", 0, 0));
                        byte nameSeed = (byte) encodedBytes.length;
                        byte nameOffset = (byte) (nameSeed - 4);
                        Object[] name = new Object[1];
                        decodeBytes(nameSeed, nameOffset, nameOffset, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(-1245877677, method);
                    }
                    gridWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // For an odd length the last character has no partner and is just lowered by
                // shift; length 5 handles pairs 0-1 and 2-3 and leaves index 4 to this step.
                char[] decoded = new char[length];
                int pairLength;
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    decoded[pairLength] = (char) (encodedChars[pairLength] - shift);
                } else {
                    pairLength = length;
                }
                if (pairLength > 1) {
                    state.index = 0;
                    while (state.index < pairLength) {
                        state.firstChar = encodedChars[state.index];
                        state.secondChar = encodedChars[state.index + 1];
                        // Two equal characters skip the grid entirely; both are just lowered by
                        // shift.
                        if (state.firstChar == state.secondChar) {
                            decoded[state.index] = (char) (state.firstChar - shift);
                            decoded[state.index + 1] = (char) (state.secondChar - shift);
                            cipherCounter = (cipherRound + 47) % 128;
                        } else {
                            int firstPosition;
                            // The reflected result is compared with secondColumn to detect a pair
                            // sharing a column; the argument array must match the getMethod
                            // parameter list exactly, so the two change together.
                            try {
                                Object[] args = {state, state, (int) gridWidth, state, state, (int) gridWidth,
                                        state, state, (int) gridWidth, state, state, (int) gridWidth, state};
                                Object method = ReflectionCache.cache.get(811414467);
                                if (method == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class type = (Class) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
                                            : elapsedRealtimeNanos == 0L ? 0 : 1) + 448,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 41,
                                            (char) (TextUtils.indexOf("", "") + 21036));
                                    byte nameSeed = encodedBytes[0];
                                    byte nameOffset = (byte) (nameSeed - 1);
                                    Object[] name = new Object[1];
                                    decodeBytes(nameSeed, nameOffset, nameOffset, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(811414467, method);
                                }
                                firstPosition = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // Same-column pair: the first output comes from a second reflected
                            // call, the second from its own grid cell.
                            if (firstPosition == state.secondColumn) {
                                int shiftedPosition;
                                try {
                                    Object[] args = {state, state, (int) gridWidth, (int) gridWidth, state, state,
                                            (int) gridWidth, (int) gridWidth, state, (int) gridWidth, state};
                                    Object method = ReflectionCache.cache.get(-2055731456);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(1535 - Color.argb(0, 0, 0, 0),
                                                35 - (ViewConfiguration.getScrollBarSize() >> 8), (char) Color.red(0));
                                        byte nameSeed = (byte) (encodedBytes[0] - 1);
                                        Object[] name = new Object[1];
                                        decodeBytes(nameSeed, nameSeed, nameSeed, name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.cache.put(-2055731456, method);
                                    }
                                    shiftedPosition = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondPosition = state.secondRow * gridWidth + state.secondColumn;
                                decoded[state.index] = map[shiftedPosition];
                                decoded[state.index + 1] = map[secondPosition];
                            } else if (state.firstRow == state.secondRow) {
                                cipherCounter = (cipherRound + 85) % 128;
                                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                decoded[state.index] = map[firstIndex];
                                decoded[state.index + 1] = map[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                                decoded[state.index] = map[firstIndex];
                                decoded[state.index + 1] = map[secondIndex];
                            }
                        }
                        // Pairs advance by two, which relies on pairLength being even, as the
                        // odd-length step above ensures.
                        state.index += 2;
                    }
                }
                // Every decoded character, the lone trailing one included, is XORed with 0x359a as
                // the last step.
                for (int i = 0; i < length; i++) {
                    decoded[i] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps exceptions thrown by the invoked method, so the cause is thrown
            // when present, otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwThis) {
            // rethrowUnchecked lets checked exceptions leave without a throws clause; the throw
            // keyword only satisfies flow analysis, since the call never returns.
            throw rethrowUnchecked(throwThis);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable failure) throws T {
        // The cast to T is erased at run time, so any Throwable is thrown unchanged while the
        // compiler treats the call as throwing only T.
        throw (T) failure;
    }

    static {
        // The byte table and grid are set first because decodeString and decodeBytes read them.
        // The four key constants are then derived the way onCreate derives its keys, each from
        // decodeString output plus a string resource id.
        initEncodedBytes();
        cipherCounter = 0;
        cipherRound = 1;
        flowState = 0;
        flowCounter = 1;
        initCharMap();
        int screenKeyLength = 10 - TextUtils.indexOf("", '0');
        byte screenKeyShift = (byte) (82 - TextUtils.indexOf("", "", 0, 0));
        Object[] screenKey = new Object[1];
        decodeString(screenKeyLength, "", screenKeyShift, screenKey);
        KEY_SCREEN_NAME = AppBootstrap.settingIfEmpty((String) screenKey[0], R.string.web_view_screen_name_key);
        int helpKeyLength = 9 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        byte helpKeyShift = (byte) (102 - Color.argb(0, 0, 0, 0));
        Object[] helpKey = new Object[1];
        decodeString(helpKeyLength, "", helpKeyShift, helpKey);
        KEY_FROM_HELP = AppBootstrap.settingIfEmpty((String) helpKey[0], R.string.web_view_from_help_key);
        int titleKeyLength = 14 - Color.blue(0);
        byte titleKeyShift = (byte) (82 - View.MeasureSpec.getMode(0));
        Object[] titleKey = new Object[1];
        decodeString(titleKeyLength, "", titleKeyShift, titleKey);
        KEY_WEB_VIEW_TITLE = AppBootstrap.settingIfEmpty((String) titleKey[0], R.string.web_view_title_key);
        int urlKeyLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 20;
        float maxVolume = AudioTrack.getMaxVolume();
        byte urlKeyShift = (byte) (42 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] urlKey = new Object[1];
        decodeString(urlKeyLength, "", urlKeyShift, urlKey);
        KEY_URL_TO_LOAD = AppBootstrap.settingIfEmpty((String) urlKey[0], R.string.web_view_url_key);
        flowState = (flowCounter + 61) % 128;
    }
}
