/*
 * Shows the delete-profile screen. onCreate fits the shared activity_general layout to the
 * system-bar insets, sets a back-button toolbar titled from a string resource, and loads
 * DeleteProfileFragment into the fragment container. When MenuRouter reports a valid session and
 * no feature, onCreate builds a DeepLinkRequest from the session token and a status string from
 * decodeString, then registers a DeeplinkSuccessEvent with SessionHolder. The help menu appears
 * only when AppUtils returns a non-empty help URL for the anchor from getSmsHelpAnchor, which also
 * comes from decodeString. decodeString looks up its helper methods by reflection through
 * RuntimeLoader and keeps them in RuntimeLoader.methodCache, so later calls skip the lookup.
 */
package com.pelvinex.android.vmcp.activities;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.DeeplinkSuccessEvent;
import com.pelvinex.android.vdca.app.locator.DeleteProfileFragment;
import com.pelvinex.android.vdca.app.deeplink.MenuRouter;
import com.pelvinex.android.vdca.app.runtime.RuntimeLoader;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class DeleteProfileActivity extends BaseActivity {

    /**
     * Byte source that decodeName reads when decodeString looks up helper methods; initDecodeKey
     * fills it from the static initializer before any static method can run.
     */
    private static byte[] nameKey = null;
    private static int nameSeed = 0;
    /**
     * Static counter pairs, shared by all instances. Each update is (other + constant) % 128, so
     * the stored values stay in 0..127. decodeCounter and decodeCursor are touched in
     * decodeString, flowCounter and flowCursor in the instance methods.
     */
    private static int decodeCounter;
    private static int decodeCursor;
    private static int flowCounter;
    private static int flowCursor;
    /**
     * decodeMask, decodeSalt and decodeChar are each XORed with the same 64-bit constant inside
     * decodeString, and the results go into every output character.
     */
    private static long decodeMask;
    private static int decodeSalt;
    private static char decodeChar;
    /**
     * Toolbar title, read from R.string.settings_delete_profile in onCreate.
     */
    String strSettingsDeleteProfile;

    static {
        // Runs before the counters are assigned, so nameKey is already set when decodeName first
        // reads it.
        initDecodeKey();
        decodeCounter = 0;
        decodeCursor = 1;
        flowCounter = 0;
        flowCursor = 1;
        decodeMask = 3047275889984032383L;
        decodeSalt = -449360843;
        decodeChar = '\u4c35';
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window is set to draw behind the
        // system bars before the layout is inflated.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        strSettingsDeleteProfile = getString(R.string.settings_delete_profile);
        // The top margin stays 0 because the status-bar height is applied as toolbar padding
        // further down. The left, right and bottom system-bar insets become margins on ll_root.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int step = flowCursor + 77;
            flowCounter = step % 128;
            // Apply system bar insets as margins so the app sits cleanly between the bars
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = systemBars.left;
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            v.setLayoutParams(params);

            // Apply top status bar height as padding to the toolbar to push content below the status bar
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            // Returning CONSUMED keeps these insets from being sent on to child views, so the
            // fragment does not apply them a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int nextStep = flowCursor + 67;
            flowCounter = nextStep % 128;
            return consumed;
        });

        // Uses the title read above, so the getString call must come first.
        configureToolbarWithBackButton(strSettingsDeleteProfile);

        // Puts a new DeleteProfileFragment into R.id.fragment_container of activity_general.
        loadFragment(DeleteProfileFragment.newInstance(), true, R.id.fragment_container);

        // The deep-link event is built only when the session is valid and hasAnyFeature returns
        // false; in every other case onCreate just advances flowCounter.
        if(MenuRouter.isSessionValid()) {
            int step = flowCursor + 101;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                MenuRouter.hasAnyFeature();
                ((Object) null).hashCode();
                throw null;
            }
            if (!MenuRouter.hasAnyFeature()) {
                // The request URL is the current session token from UserSession.
                DeepLinkRequest.Builder builder = new DeepLinkRequest.Builder().setUrl(UserSession.getInstance().getToken());
                // Color.green(0) is 0, so statusKey is 296015800.
                int statusKey = 296015800 - Color.green(0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                // The sign term is 1 for a positive elapsed CPU time, which gives statusMask
                // 16407; a zero CPU time gives 16406.
                char statusMask = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 16406);
                Object[] decodedStatus = new Object[1];
                // decodeString writes its output into decodedStatus[0] instead of returning it, so
                // the array must have at least one slot.
                decodeString("", statusKey, "", statusMask, "", decodedStatus);
                String deepLinkStatus = ((String) decodedStatus[0]).intern();
                DeepLinkRequest deepLinkRequest = builder.setDeepLinkStatus(deepLinkStatus).build();
                // Registering the event hands the built request to SessionHolder together with the
                // DeeplinkSuccessEvent that wraps it.
                SessionHolder.register(new DeeplinkSuccessEvent(deepLinkRequest));
            }
        }
        int finalStep = flowCursor + 109;
        flowCounter = finalStep % 128;
    }

    @Override
    public ScreenName getScreenName() {
        int step = flowCounter + 71;
        flowCursor = step % 128;
        // Reports ScreenName.DELETE_PROFILE after advancing flowCursor from flowCounter and
        // flowCounter from flowCursor.
        ScreenName screenName = ScreenName.DELETE_PROFILE;
        int nextStep = flowCursor + 19;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return screenName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int step = flowCursor + 11;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            TextUtils.isEmpty(AppUtils.getHelpUrl(this, getSmsHelpAnchor()));
            throw null;
        }
        // The help menu is inflated only when a help URL exists for this screen's anchor. The
        // method returns true either way, so the menu is still shown, possibly empty.
        if (!TextUtils.isEmpty(AppUtils.getHelpUrl(this, getSmsHelpAnchor()))) {
            int innerStep = flowCounter + 83;
            flowCursor = innerStep % 128;
            getMenuInflater().inflate(R.menu.menu_help, menu);
            int afterStep = flowCounter + 23;
            flowCursor = afterStep % 128;
        }

        return true;
    }

    @Override
    public String getSmsHelpAnchor() {
        int step = flowCounter + 43;
        flowCursor = step % 128;
        // With a positive scroll friction the sign term is 1, so anchorKey is 1716742509; zero
        // friction gives 1716742508.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int anchorKey = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1716742508;
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an int. Adding 16825531 gives
        // 48315, which fits in a char unchanged.
        char anchorMask = (char) (Color.rgb(0, 0, 0) + 16825531);
        Object[] decodedAnchor = new Object[1];
        decodeString("", anchorKey, "", anchorMask, "", decodedAnchor);
        // The decoded anchor is interned, so repeated calls return the same pooled String
        // instance.
        String anchor = ((String) decodedAnchor[0]).intern();
        int nextStep = flowCounter + 7;
        flowCursor = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return anchor;
    }

    // Decodes an obfuscated string and stores it in result[0]
    private static void decodeString(String keySource, int tableShift, String tableSource, char keyMask,
            String dataSource, Object[] result) {
        try {
            // Empty data returns an empty result at once, skipping all key and table setup.
            if ("".equals(dataSource)) { result[0] = ""; return; }
            Object dataObject;
            // Each source string becomes a char array. A null source stays null and fails later at
            // .length with a NullPointerException, which the outer catch rethrows.
            if (dataSource != null) {
                int step = decodeCounter + 59;
                decodeCursor = step % 128;
                dataObject = dataSource.toCharArray();
            } else {
                dataObject = dataSource;
            }
            char[] data = (char[]) dataObject;
            Object tableObject;
            if (tableSource != null) {
                tableObject = tableSource.toCharArray();
                int step = decodeCounter + 3;
                decodeCursor = step % 128;
            } else {
                tableObject = tableSource;
            }
            char[] tableChars = (char[]) tableObject;
            Object keyObject;
            if (keySource != null) {
                keyObject = keySource.toCharArray();
                int step = decodeCursor + 23;
                decodeCounter = step % 128;
            } else {
                keyObject = keySource;
            }
            char[] keyChars = (char[]) keyObject;
            // state holds the loop index and the value copied into key after each mixing call; the
            // reflective helpers receive it as their first argument.
            DecodeState3 state = new DecodeState3();
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            // key and table are working copies, so the char arrays from toCharArray are never
            // changed below.
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            // Needs at least one key character and three table characters; shorter inputs throw
            // ArrayIndexOutOfBoundsException, which is rethrown as is.
            key[0] ^= keyMask;
            table[2] += (char) tableShift;
            int dataLength = data.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            int step = decodeCursor + 37;
            decodeCounter = step % 128;
            // Decodes one character per pass. Two helpers give indexes into table and key, a third
            // updates state from a key product and a table character, and a fourth makes a
            // replacement table character. The output is the new key entry XORed with the data
            // character and the three masks.
            while (state.index < dataLength) {
                int loopStep = decodeCounter + 25;
                decodeCursor = loopStep % 128;
                Throwable failure;
                invoke: {
                    int firstIndex;
                    int secondIndex;
                    try {
                        Object[] firstArgs = {state};
                        // Each helper Method is looked up once under a fixed integer key in
                        // RuntimeLoader.methodCache, then reused on later passes and later calls.
                        Object method = RuntimeLoader.methodCache.get(-134573372);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class loadedClass = (Class) RuntimeLoader.loadClass(1891
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    34 - TextUtils.indexOf("", '0'), (char) (View.getDefaultSize(0, 0) + 633));
                            byte first = (byte) (nameKey[2] + 1);
                            byte second = (byte) (first + 2);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 2), name);
                            method = loadedClass.getMethod((String) name[0], Object.class);
                            RuntimeLoader.methodCache.put(-134573372, method);
                        }
                        // invoke with a null receiver means the helper is static; its Integer
                        // result is unboxed into firstIndex.
                        firstIndex = (Integer) ((Method) method).invoke(null, firstArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = RuntimeLoader.methodCache.get(1197667147);
                        if (secondMethod == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            Class loadedClass = (Class) RuntimeLoader.loadClass(312
                                    - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    34 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    (char) (27612 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                            byte first = (byte) (nameKey[2] + 1);
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            secondMethod = loadedClass.getMethod((String) name[0], Object.class);
                            RuntimeLoader.methodCache.put(1197667147, secondMethod);
                        }
                        secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invoke;
                    }
                    // The key index is state.index % 4, so only the first four key characters feed
                    // this product, and key needs four characters once state.index reaches 3.
                    int keyProduct = key[state.index % 4] * 32718;
                    char tableChar = table[firstIndex];
                    try {
                        Object[] mixArgs = new Object[3];
                        mixArgs[2] = (int) tableChar;
                        mixArgs[1] = keyProduct;
                        mixArgs[0] = state;
                        Object method = RuntimeLoader.methodCache.get(326162110);
                        if (method == null) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class loadedClass = (Class) RuntimeLoader.loadClass((packedPositionForChild < 0L ? -1
                                    : packedPositionForChild == 0L ? 0 : 1) + 1109,
                                    35 - (ViewConfiguration.getTapTimeout() >> 16),
                                    (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 42735));
                            byte base = nameKey[2];
                            byte negated = (byte) -base;
                            Object[] name = new Object[1];
                            decodeName((byte) (base + 1), negated, (byte) (negated - 1), name);
                            method = loadedClass.getMethod((String) name[0], Object.class, int.class, int.class);
                            RuntimeLoader.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, mixArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invoke;
                    }
                    int swapProduct = key[secondIndex] * 32718;
                    char swapChar = table[firstIndex];
                    char mixed;
                    try {
                        Object[] charArgs = new Object[2];
                        charArgs[1] = (int) swapChar;
                        charArgs[0] = swapProduct;
                        Object method = RuntimeLoader.methodCache.get(115901644);
                        if (method == null) {
                            int classId = Gravity.getAbsoluteGravity(0, 0) + 103;
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = ((Class) RuntimeLoader.loadClass(classId,
                                    (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                                    (char) ExpandableListView.getPackedPositionGroup(0L)))
                                    .getMethod("", int.class, int.class);
                            RuntimeLoader.methodCache.put(115901644, method);
                        }
                        mixed = (Character) ((Method) method).invoke(null, charArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invoke;
                    }
                    // Writes back the mixed table character and the helper-updated state.value, so
                    // each later character depends on all earlier ones.
                    table[secondIndex] = mixed;
                    key[secondIndex] = state.value;
                    int position = state.index;
                    char dataChar = data[state.index];
                    // All three masks are XORed with 0xc2ea5de2e5374c35L. The cast to char keeps
                    // only the low 16 bits of the long result.
                    decoded[position] = (char) (int) (key[secondIndex] ^ dataChar ^ (decodeMask ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (decodeSalt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (decodeChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                // Reflection wraps an exception thrown by a helper in InvocationTargetException,
                // so the cause, when present, is thrown to surface the helper's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // result[0] is set only after every character decodes; any failure leaves it
            // untouched.
            result[0] = new String(decoded);
        } catch (Throwable undeclared) {
            // rethrow lets any throwable, checked or not, leave this method with its own type and
            // no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Fills the static nameKey and nameSeed. The static initializer calls it before anything reads
     * them, and calling it again would replace nameKey for later decodeName calls.
     */
    static void initDecodeKey() {
        nameKey = new byte[]{};
        nameSeed = 142;
    }

    // Builds a method name from nameKey and stores it in result[0]
    private static void decodeName(byte lengthSeed, short valueSeed, byte offsetSeed, Object[] result) {
        // Builds a name of length 1 - 2*lengthSeed bytes. The first byte is 119 - valueSeed, plus
        // offset when nameKey is null, and each later byte adds nameKey[offset] to the one before,
        // with offset starting at 3 - 4*offsetSeed. For example, lengthSeed -1 gives 3 bytes.
        int value = 119 - valueSeed;
        byte[] source = nameKey;
        int offset = 3 - offsetSeed * 4;
        int length = 1 - lengthSeed * 2;
        // A length of 0 or less fails here or at bytes[0], so lengthSeed must be 0 or negative.
        byte[] bytes = new byte[length];
        int index;
        if (source == null) {
            value += offset;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) value;
            offset++;
            if (next == length) {
                // The hibyte form of the String constructor with 0 turns each byte into the char
                // holding the same low 8 bits.
                result[0] = new String(bytes, 0);
                return;
            }
            value = source[offset] + value;
            index = next;
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
