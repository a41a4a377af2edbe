/*
 * Shows a list of several locator entries handed over by the launching intent and opens a detail
 * screen for the one tapped. onCreate sets up edge-to-edge insets and the toolbar, starts the
 * shared LocationTracker with this activity as callback, reads the list from the extras and gives
 * it to a LocatorListFragment. onResume and onLocationAvailable push the same list into that
 * fragment again while GPS is on, and onDestroy unregisters from the tracker. The extra keys are
 * rebuilt at runtime by decodeString, which calls static methods found by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.utils.LocationTracker;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.locator.LocatorListFragment;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;
import java.util.List;

public class LocatorMultiPinDetailsActivity extends BaseActivity implements LocationTracker.LocationCallback, LocatorListFragment.OnLocatorClickListener {

    /**
     * Byte source read by decodeName after its first output byte; the calls shown build one-byte
     * names, so it is never indexed.
     */
    private static byte[] nameBytes = new byte[]{};
    /**
     * XORed with a constant to seed CharPermuter.permute, and passed unchanged as the third
     * argument of every per-character call in decodeString.
     */
    private static long stringKey = -7946511668571981630L;

    String strLocMultipinDetailTitle;
    /**
     * Set once in onCreate and handed to the fragment again on every resume and location update.
     */
    private List<com.pelvinex.android.common.rest.model.locator.LocationSummary> pin;
    /**
     * Created in onCreate, so onResume and onLocationAvailable assume onCreate has already run.
     */
    private LocatorListFragment listFragment;

    /**{@inheritDoc}*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(com.pelvinex.app.vbaagent.R.layout.activity_general);

        View root = findViewById(com.pelvinex.app.vbaagent.R.id.ll_root);
        // Applies the system bar insets as margins on every side but the top, and pads the toolbar
        // by the status bar height so it draws beneath the status bar; returning CONSUMED keeps
        // child views from applying the insets a second time.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets navBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            params.leftMargin = navBars.left;
            params.topMargin = 0;
            params.rightMargin = navBars.right;
            params.bottomMargin = navBars.bottom;

            v.setLayoutParams(params);

            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(com.pelvinex.app.vbaagent.R.id.toolbar);
            toolbar.setPadding(0, statusBars.top, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });
        strLocMultipinDetailTitle = getString(com.pelvinex.app.vbaagent.R.string.loc_multipin_detail_title);
        configureToolbarWithBackButton(strLocMultipinDetailTitle);

        // Registers this activity for callbacks; the matching unregister is in onDestroy.
        LocationTracker.getInstance().start(this, this);
        Bundle selectedPinExtra = getIntent().getExtras();
        // The launching intent must carry extras, or this line throws; the cast is unchecked, so
        // the sender must store a serializable list of LocationSummary under the same key.
        pin = (List<LocationSummary>) selectedPinExtra.getSerializable(
                decodeString("", ViewConfiguration.getDoubleTapTimeout() >> 16).intern());
        listFragment = LocatorListFragment.newInstance(pin);
        loadFragment(listFragment, false, com.pelvinex.app.vbaagent.R.id.fragment_container);
    }

    /**{@inheritDoc}*/
    @Override
    public BaseEvent.ScreenName getScreenName() {
        return BaseEvent.ScreenName.LOCATOR_MULTI_PIN;
    }


    @Override
    public void onListItemClicked(LocationSummary item) {
        Intent detailViewScreen = new Intent(this, LocatorDetailViewActivity.class);
        // Gravity.getAbsoluteGravity(0, 0) returns 0, so this key is decoded with seed 0, like the
        // one in onCreate.
        detailViewScreen.putExtra(decodeString("", Gravity.getAbsoluteGravity(0, 0)).intern(), item);
        startActivity(detailViewScreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationTracker.getInstance().unregisterReceiver(LocatorMultiPinDetailsActivity.this);
    }

    @Override
    public void onLocationAvailable(LatLng location) {
        // With GPS off the fragment keeps the list it got from newInstance.
        if(LocatorUtils.isGpsEnabled(LocatorMultiPinDetailsActivity.this)){
            listFragment.setLocators(pin);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(LocatorUtils.isGpsEnabled(LocatorMultiPinDetailsActivity.this)){
            listFragment.setLocators(pin);
        }
    }

    @Override
    public void onLocationSettingsChanged() {

    }

    @Override
    public void onLocationPermissionDenied() {

    }

    /** Decodes an encoded string constant; each character is restored through a reflectively resolved method. */
    private static String decodeString(String encoded, int seed) {
        // The permuted array holds a four-character prefix and then the payload. Each payload
        // character is XORed with prefix[index % 4] and replaced by what the first reflected
        // method returns for it, its offset from the prefix and stringKey. For example, a
        // six-character array yields offsets 0 and 1 and a two-character result.
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CharPermuter permuter = new CharPermuter();
            char[] decoded = CharPermuter.permute(stringKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
            permuter.index = 4;
            while (permuter.index < decoded.length) {
                permuter.offset = permuter.index - 4;
                int index = permuter.index;
                long mixed = decoded[permuter.index] ^ decoded[permuter.index % 4];
                long offset = permuter.offset;
                long key = stringKey;
                Throwable error;
                failed: {
                    char charValue;
                    try {
                        Object[] invokeArgs = new Object[3];
                        invokeArgs[2] = key;
                        invokeArgs[1] = offset;
                        invokeArgs[0] = mixed;
                        // Each reflected method is looked up only once per process and then reused
                        // from the int-keyed cache.
                        Object method = ReflectionCache.methods.get(-1580678376);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Once the uptime clock has run, the sign expression is always 1, so
                            // the class arguments are fixed in practice.
                            Class decoderClass = (Class) ReflectionCache.resolveClass((uptimeMillis < 0L ? -1
                                    : uptimeMillis == 0L ? 0 : 1) + 795,
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 35,
                                    (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 13331));
                            method = decoderClass.getMethod(decodeName(0, (byte) 0, (short) 1),
                                    long.class, long.class, long.class);
                            ReflectionCache.methods.put(-1580678376, method);
                        }
                        // A failed lookup or call leaves the labelled block, skipping the store
                        // and the advance.
                        charValue = (Character) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    decoded[index] = charValue;
                    try {
                        Object[] invokeArgs = new Object[2];
                        // The second method gets the permuter twice and must move permuter.index
                        // forward, or the while loop never ends.
                        invokeArgs[1] = permuter;
                        invokeArgs[0] = permuter;
                        Object method = ReflectionCache.methods.get(-158238883);
                        if (method == null) {
                            // PointF.length(0, 0) is 0 and View.getDefaultSize(0, 0) is 0, so
                            // these class arguments are constants.
                            float length = PointF.length(0.0F, 0.0F);
                            float length1 = PointF.length(0.0F, 0.0F);
                            Class advanceClass = (Class) ReflectionCache.resolveClass(1784
                                    - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                    (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 36,
                                    (char) View.getDefaultSize(0, 0));
                            method = advanceClass.getMethod(decodeName(0, (byte) 0, (short) 0),
                                    Object.class, Object.class);
                            ReflectionCache.methods.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, invokeArgs);
                        // Success jumps to the next loop check, past the error handling below.
                        continue;
                    } catch (Throwable e) {
                        error = e;
                    }
                }
                // A reflective call wraps the exception the invoked code threw, so the cause is
                // thrown when there is one, otherwise the throwable itself.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // Drops the four-character prefix that served only as mixing material.
            return new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Builds a short method name from the seed values and {@link #nameBytes}. */
    private static String decodeName(int start, byte lengthSeed, short valueSeed) {
        byte[] source = nameBytes;
        int sourceIndex = 3 - start * 3;
        // With lengthSeed 0, length is 1, so the loop writes valueSeed + 115 as the single byte
        // and returns before reading source.
        int length = 1 - lengthSeed * 4;
        int value = valueSeed + 115;
        byte[] result = new byte[length];
        int resultIndex = 0;
        if (source == null) {
            value = -sourceIndex + length;
        }
        while (true) {
            int next = resultIndex + 1;
            result[resultIndex] = (byte) value;
            if (next == length) {
                // Uses the String constructor that takes a high byte, so each byte becomes the low
                // eight bits of one character.
                return new String(result, 0);
            }
            sourceIndex++;
            byte current = source[sourceIndex];
            resultIndex = next;
            value = -current + value;
        }
    }

    /**
     * Erasure lets the checked throwable escape without a throws clause; the return type only lets
     * callers write "throw rethrow(...)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
