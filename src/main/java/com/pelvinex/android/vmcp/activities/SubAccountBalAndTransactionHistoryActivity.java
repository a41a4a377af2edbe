/*
 * Shows one account's sub-account screen. On creation it lays the general layout out edge to edge,
 * reads account balance details from the launching intent under a key built by decryptString, and
 * titles the toolbar with the account type and number. It also gives the toolbar's first child a
 * spoken description and loads SubAccountFragment into the fragment container. decryptString
 * builds strings by passing key characters and a seed through methods looked up by reflection and
 * cached in ReflectionCache, with buildMethodName producing their names from encodedBytes. Static
 * counters shared by every method are stepped modulo 128 along the way.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.SubAccountFragment;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class SubAccountBalAndTransactionHistoryActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Counters only ever take sums of non-negative values modulo 128, so they stay in 0..127;
        // with counterA at its initial 0 this sets counterB to 101.
        counterB = (counterA + 101) % 128;
        // Runs before super.onCreate so the window draws behind the system bars; the insets
        // listener below then puts the margins back.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.activity_general);
        View rootView = findViewById(R.id.ll_root);
        // Sets left, right and bottom margins to the system bar insets but leaves the top at zero,
        // padding the toolbar by the status bar height instead so its background reaches under the
        // status bar. Returning CONSUMED stops child views from receiving the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            counterA = (counterB + 93) % 128;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Get and apply the margins from the insets
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = systemBars.left;
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            v.setLayoutParams(params);
            // Get the status bar inset
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // Adjust the toolbar padding
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            counterA = (counterB + 119) % 128;

            return WindowInsetsCompat.CONSUMED; // Consume the insets to prevent further processing
        });


        // Everything after the layout depends on intent data; with no intent the screen keeps an
        // empty fragment container.
        if (getIntent() != null) {
            counterB = (counterA + 1) % 128;
            Intent obj = getIntent();
            // For a thread id below 2^22 the shift gives 0, so the offset is 127, matching the
            // other offsets below that add an expression evaluating to 0 to 127.
            int keyOffset = 127 - (android.os.Process.myTid() >> 22);
            Object[] keyHolder = new Object[1];
            decryptString(null, "", null, keyOffset, keyHolder);
            // The extra is read as a Serializable and cast, so a value of another type under this
            // key would fail the cast.
            AccountBalanceDetails accountDetails = (AccountBalanceDetails) obj.getSerializableExtra(((String) keyHolder[0]).intern());

            // A null record or an empty account number skips the title, the description and the
            // fragment.
            if (accountDetails != null && !TextUtils.isEmpty(accountDetails.getAccountNumber())) {
                String accountTypeDescription = mContext.getString(accountDetails.getAccountType().getAccountTypeDescriptionResource());
                int titleOffset = View.getDefaultSize(0, 0) + 127;
                Object[] titleHolder = new Object[1];
                decryptString(null, "", null, titleOffset, titleHolder);
                // The title is the type description, then a decoded string, then the raw account
                // number.
                configureToolbarWithBackButton(accountTypeDescription + ((String) titleHolder[0]).intern() + accountDetails.getAccountNumber(), R.color.default_primary_background_text_color);
                View child = getToolbar().getChildAt(0);
                // The toolbar may have no children yet, so the description is set only when index
                // 0 exists.
                if (child != null) {
                    int descriptionOffset = Gravity.getAbsoluteGravity(0, 0) + 127;
                    Object[] descriptionHolder = new Object[1];
                    decryptString(null, "", null, descriptionOffset, descriptionHolder);
                    String accountNumber = accountDetails.getAccountNumber();
                    // The two constant ints sum to 1 and the last argument is the current time
                    // truncated to int; the result is cast to String and replaces the raw number
                    // in the spoken description.
                    String accessibleAccountNumber = (String) DeviceInfoHelper.dispatchReflective(new Object[]{accountNumber}, 1888432640, -1888432639, (int) System.currentTimeMillis());
                    child.setContentDescription(accountTypeDescription + ((String) descriptionHolder[0]).intern() + accessibleAccountNumber);

                }
                loadFragment(SubAccountFragment.newInstance(accountDetails), true, R.id.fragment_container);
            }
        }
    }

    @Override
    public ScreenName getScreenName() {
        // Only advances the shared counters; the screen name returned is fixed.
        counterA = (counterB + 43) % 128;
        counterB = (counterA + 55) % 128;
        return ScreenName.ACCOUNT_TRANSACTIONS;
    }
    /**
     * Filled by initEncodedData from the static block and read by buildMethodName when a method
     * name is needed.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;
    static {
        initEncodedData();
        cursor = 0;
        cursorAlt = 1;
        counterA = 0;
        counterB = 1;
        keyChars3 = new char[0];
        keySeed = 1445548279;
        useCharSource = true;
        useByteSource = true;
    }
    /**
     * Declared without initializers, so the values assigned in the static block above are not
     * overwritten by these declarations.
     */
    private static int cursor;
    private static int cursorAlt;
    private static int counterA;
    private static int counterB;
    private static char[] keyChars3;
    private static int keySeed;
    private static boolean useCharSource;
    private static boolean useByteSource;
    /**
     * Writes its result to resultHolder[0]. Each output char is keyChars[source value ± offset]
     * minus a key derived from keySeed, with the source read back to front. The source is
     * keyString's bytes when useByteSource is set, else inputString's chars when useCharSource is
     * set, else indexArray. Both flags are set true in the static block. Any failure in a
     * reflective step leaves the labeled block and is rethrown.
     */
    private static void decryptString(int[] indexArray, String keyString, String inputString, int offset, Object[] resultHolder) {
        try {
            int iter = 2 % 2;
            char[] inputChars = inputString != null ? inputString.toCharArray() : null;
            // An empty key string ends the call before any reflection or key work.
            if ("".equals(keyString)) { resultHolder[0] = ""; return; }
            byte[] keyBytes = keyString != null ? keyString.getBytes("") : null;
            IndexRange indexRange = new IndexRange();
            char[] keyChars = keyChars3;
            Throwable failure;
            decode: {
                // Each key char is mapped through one reflectively resolved method; the whole
                // mapped array replaces keyChars only if every call succeeds.
                if (keyChars != null) {
                    cursor = (cursorAlt + 107) % 128;
                    int length = keyChars.length;
                    char[] transformedKeyChars = new char[length];
                    for (int i = 0; i < length; i++) {
                        char keyChar = keyChars[i];
                        char transformed;
                        try {
                            Object[] args = {(int) keyChar};
                            // The method is resolved once per process and then served from the
                            // cache under this id, so class loading and name building happen on
                            // first use only.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class targetClass = (Class) ReflectionCache.loadClass((maxVolume > 0.0F ? 1
                                        : maxVolume == 0.0F ? 0 : -1) + 1569, Color.green(0) + 36,
                                        (char) (2972 - TextUtils.lastIndexOf("", '0', 0, 0)));
                                byte first = encodedBytes[1];
                                byte second = (byte) (first - 1);
                                Object[] nameHolder = new Object[1];
                                buildMethodName(first, second, second, nameHolder);
                                method = targetClass.getMethod((String) nameHolder[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            transformed = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            // Leaves the labeled block for the rethrow code after it, skipping all
                            // remaining decoding.
                            break decode;
                        }
                        transformedKeyChars[i] = transformed;
                    }
                    keyChars = transformedKeyChars;
                }

                // keySeed is passed through a second cached method; its int result is subtracted
                // from every output char.
                int seed = keySeed;
                int key;
                try {
                    Object[] args = {seed};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class targetClass = (Class) ReflectionCache.loadClass(1641
                                - (ViewConfiguration.getPressedStateDuration() >> 16),
                                35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                (char) (499 - android.os.Process.getGidForName("")));
                        byte first = (byte) (encodedBytes[1] - 1);
                        Object[] nameHolder = new Object[1];
                        buildMethodName(first, first, first, nameHolder);
                        method = targetClass.getMethod((String) nameHolder[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    key = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }

                if (useByteSource) {
                    // begin is not incremented in this loop body; the loop ends only when the
                    // reflectively invoked method advances indexRange.
                    indexRange.end = keyBytes.length;
                    char[] decodedChars = new char[indexRange.end];
                    indexRange.begin = 0;
                    while (indexRange.begin < indexRange.end) {
                        // With end 3, position 0 reads keyBytes[2], adds offset, looks that index
                        // up in keyChars and subtracts key; position 2 reads keyBytes[0].
                        decodedChars[indexRange.begin] = (char) ((keyChars[keyBytes[(indexRange.end - 1) - indexRange.begin] + offset]) - key);
                        try {
                            Object[] args = {indexRange, indexRange};
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                int classIndex = 68 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                                int classLength = TextUtils.indexOf("", "", 0, 0) + 34;
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                        (char) ((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    resultHolder[0] = new String(decodedChars);
                    return;
                }

                if (useCharSource) {
                    indexRange.end = inputChars.length;
                    char[] decodedChars = new char[indexRange.end];
                    indexRange.begin = 0;
                    while (indexRange.begin < indexRange.end) {
                        // Same reversed walk as the byte branch, but here offset is subtracted
                        // from the source value instead of added.
                        decodedChars[indexRange.begin] = (char) ((keyChars[inputChars[(indexRange.end - 1) - indexRange.begin] - offset]) - key);
                        try {
                            Object[] args = {indexRange, indexRange};
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 69,
                                        View.MeasureSpec.getSize(0) + 34, (char) (52707 - KeyEvent.normalizeMetaState(0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        cursor = (cursorAlt + 83) % 128;
                    }
                    String decoded = new String(decodedChars);
                    int counter = cursorAlt + 25;
                    cursor = counter % 128;
                    if (counter % 2 != 0) {
                        throw null;
                    }
                    resultHolder[0] = decoded;
                    return;
                }

                // The last branch advances begin itself rather than through a reflective call.
                indexRange.end = indexArray.length;
                char[] decodedChars = new char[indexRange.end];
                indexRange.begin = 0;
                while (indexRange.begin < indexRange.end) {
                    cursorAlt = (cursor + 97) % 128;
                    // Reads indexArray in reverse with the offset subtracted, as in the char
                    // branch; an index outside keyChars throws and is rethrown through
                    // sneakyThrow.
                    decodedChars[indexRange.begin] = (char) ((keyChars[indexArray[(indexRange.end - 1) - indexRange.begin] - offset]) - key);
                    indexRange.begin++;
                }
                resultHolder[0] = new String(decodedChars);
                return;
            }
            // Reflective failures are reported by their underlying cause when there is one
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Lets a checked throwable leave a method that declares none; sneakyThrow never
            // returns, so the throw keyword here is never reached.
            throw sneakyThrow(thrown);
        }
    }

    static void initEncodedData() {
        encodedBytes = new byte[0];
        // Both values are set only here, from the static initializer, before any decoding runs.
        encodedOffset = 58;
    }

    /**
     * Produces length*3+1 bytes. The first is checksum*54+67 truncated to a byte, and each next
     * byte subtracts data[k] from the running value, with k starting at 4-param*3 and rising by
     * one. With length 0 only that first byte is written. For example, checksum 1 gives 121.
     */
    private static void buildMethodName(int checksum, int param, byte length, Object[] out) {
        byte[] data = encodedBytes;
        int i = length * 3;
        int j = checksum * 54 + 67;
        int k = 4 - param * 3;
        byte[] result = new byte[i + 1];
        int pos = 0;
        // When no data array is set, the start index moves by one and the running value becomes i
        // minus its old value before the loop.
        if (data == null) {
            k++;
            j = -j + i;
        }

        while (true) {
            result[pos] = (byte) j;
            if (pos == i) break;
            pos++;
            j = -data[k] + j;
            k++;
        }
        // The hibyte String constructor takes each byte's low eight bits with a zero high byte, so
        // every char falls in 0..255.
        out[0] = new String(result, 0);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }




}
