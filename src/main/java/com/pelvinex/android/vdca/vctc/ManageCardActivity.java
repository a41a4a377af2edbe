/*
 * Activity that hosts the card-controls screen for a single card. onCreate turns on edge-to-edge
 * layout, reads a card GUID from the launching intent and loads SuspendCardFragment for it.
 * createIntent builds that intent, and both sides get the extra's key from decodeString with the
 * same arguments, so the key that is written matches the key that is read. decodeString and
 * buildMethodName work from static tables set up in the static initializer, and cache their
 * reflectively resolved helper methods in ReflectionCache.methodCache under fixed integer ids. The
 * fragment can block back presses through the SuspendCardListener callback.
 */
package com.pelvinex.android.vdca.vctc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class ManageCardActivity extends VdcaActivity implements SuspendCardFragment.SuspendCardListener {
    /**
     * counterA and counterB are reassigned modulo 128 inside decodeString, so after any update
     * they stay in 0..127.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    private static int tempState = 0;
    private static int stateIndex = 1;
    /**
     * decodeString tests useFirstCipher first, then useAltCipher, and uses the int-index path only
     * when both are false.
     */
    private static boolean useAltCipher;
    private static boolean useFirstCipher;
    private static byte[] decodeBytes;
    private static int decodeOffset;
    private static char[] cipherTable;
    private static int cipherKey;
    private String mPanGuid = null;
    /**
     * Static, so a value set by one instance still applies to later instances until it is set
     * again.
     */
    private static boolean isBackPressDisabled = false;

    static {
        // The static initializer fills the byte table, cipher table, key and flags before any
        // static call can run, so decodeString and buildMethodName never see them unset.
        initDecodeBytes();
        initCipherState();
    }

    String strTitleCardControls;
    String strMessageCardDeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);
        View llRootView = findViewById(R.id.ll_root);
        // The root view gets side and bottom margins from the system bars. Its top margin is set
        // to 0, and the status-bar height is applied as top padding on the toolbar instead, so the
        // toolbar extends beneath the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(llRootView, (v, insets) -> {

            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            v.setLayoutParams(mlp);

            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int statusBarHeight = statusBarInsets.top;

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            // Returning CONSUMED stops these insets from being passed on to child views, so
            // nothing below applies them a second time.
            return WindowInsetsCompat.CONSUMED;
        });


        strTitleCardControls =  getString(R.string.ctc_card_controls_title);
        strMessageCardDeleted = getString(R.string.message_card_deleted);

        if (getIntent() != null) {
            Intent mIntent = getIntent();
            // getTrimmedLength of an empty string is 0, so keyOffset is 127, the same value
            // createIntent computes.
            int keyOffset = 127 - TextUtils.getTrimmedLength("");
            Object[] decodedKey = new Object[1];
            decodeString(null, "", null, keyOffset, decodedKey);

            // The key comes from the same decodeString call as in createIntent, so this reads the
            // card GUID that createIntent stored.
            mPanGuid = mIntent.getStringExtra(((String) decodedKey[0]).intern());

            configureToolbarWithBackButton(strTitleCardControls);
            loadFragment(SuspendCardFragment.newInstance(mPanGuid), true, R.id.fragment_container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session's account type is reset to MANAGE_CARD each time the screen resumes.
        mUserSessionData.setAccountType(FlowName.MANAGE_CARD);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.CARD_CONTROLS;
    }

    @Override
    public FlowName getFlowName() {
        // This has a side effect: whenever the base flow is not TRANSACTION_CONTROL, it writes
        // TRANSACTION_CONTROL into the session data, and only then reads the base flow again to
        // return it.
        if (super.getFlowName() != FlowName.TRANSACTION_CONTROL) {
            mUserSessionData.setAccountType(FlowName.TRANSACTION_CONTROL);
        }
        return super.getFlowName();
    }

    /**
     * Adds the help menu when help content exists for the SMS help anchor.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TextUtils.isEmpty(AppUtils.getHelpUrl2(this, getSmsHelpAnchor()))) {
            getMenuInflater().inflate(R.menu.menu_help, menu);
        }
        return true;
    }

    public static Intent createIntent(Context context, String cardId) {

        Intent mIntent = new Intent(context, ManageCardActivity.class);
        // A packed position of 0 has group 0, so keyOffset is 127 - 0 = 127, which matches
        // onCreate.
        int keyOffset = 127 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] decodedKey = new Object[1];
        decodeString(null, "", null, keyOffset, decodedKey);
        mIntent.putExtra(((String) decodedKey[0]).intern(), cardId);
        return mIntent;
    }

    @Override
    public void isBackPressDisabled(boolean value) {
        // Called by SuspendCardFragment. While the flag is true, onBackPressed returns without
        // calling super.
        isBackPressDisabled = value;
    }

    @Override
    public void onBackPressed() {
        if (isBackPressDisabled) return;
        super.onBackPressed();
    }

    @Override
    public void onSuspendResumeSuccess(String cardName) {
        AlertUtils.showAlert(this, cardName, AlertUtils.MessageType.SUCCESS, false);

    }

    static void initDecodeBytes() {
        decodeBytes = new byte[]{  };
        decodeOffset = 161;
    }

    static void initCipherState() {
        cipherKey = 1445548416;
        cipherTable = new char[]{  };
        useFirstCipher = true;
        useAltCipher = true;
    }

    // Decodes an obfuscated string into result[0]
    private static void decodeString(int[] indices, String prefix, String altSource, int offset, Object[] result) {
        try {
            // With counterB at its initial value 1, length is 96 and counterA becomes 96.
            int length = counterB + 95;
            counterA = length % 128;
            char[] src = (altSource == null) ? null : altSource.toCharArray();
            // An empty prefix stores an empty result and returns before any table or reflective
            // work is done.
            if ("".equals(prefix)) { result[0] = ""; return; }
            byte[] decoded = prefix != null ? prefix.getBytes("") : null;
            IndexRange range = new IndexRange();
            char[] table = cipherTable;
            // Each cipher-table char is passed through a reflectively resolved static int method,
            // and the mapped copy replaces the table for this call only, so cipherTable itself is
            // never modified.
            if (table != null) {
                counterA = (counterB + 43) % 128;
                int tableLength = table.length;
                char[] mappedTable = new char[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    Object[] mapArgs = {(int) table[index]};
                    // On a cache miss, the class is looked up with arguments derived from platform
                    // calls, the method name comes from buildMethodName, and the resolved Method
                    // is stored so later iterations and later calls skip the lookup.
                    Object mapMethod = ReflectionCache.methodCache.get(844744935);
                    if (mapMethod == null) {
                        int classId = 1570 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> mapClass = (Class<?>) ReflectionCache.lookupClass(classId,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 36,
                                (char) (2972 - TextUtils.indexOf("", '0')));
                        Object[] methodName = new Object[1];
                        buildMethodName(0, (byte) 0, (byte) 1, methodName);
                        mapMethod = mapClass.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(844744935, mapMethod);
                    }
                    mappedTable[index] = (Character) ((Method) mapMethod).invoke(null, mapArgs);
                }
                table = mappedTable;
            }

            // cipherKey goes through a second cached reflective method, and the int it returns is
            // subtracted from every output char below.
            Object[] keyArgs = {cipherKey};
            Object keyMethod = ReflectionCache.methodCache.get(843897544);
            if (keyMethod == null) {
                int classId = (ViewConfiguration.getLongPressTimeout() >> 16) + 1641;
                int classSize = (ViewConfiguration.getScrollBarSize() >> 8) + 35;
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                Class<?> keyClass = (Class<?>) ReflectionCache.lookupClass(classId, classSize,
                        (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 501));
                Object[] methodName = new Object[1];
                buildMethodName(0, (byte) 0, (byte) 0, methodName);
                keyMethod = keyClass.getMethod((String) methodName[0], int.class);
                ReflectionCache.methodCache.put(843897544, keyMethod);
            }
            int keyValue = (Integer) ((Method) keyMethod).invoke(null, keyArgs);

            if (useFirstCipher) {
                counterB = (counterA + 21) % 128;
                range.end = decoded.length;
                char[] output = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    counterA = (counterB + 89) % 128;
                    // Input is read back to front: with 3 bytes, output[0] comes from decoded[2].
                    // Each byte is shifted by offset to index the table, and then keyValue is
                    // subtracted.
                    output[range.begin] = (char) (table[decoded[range.end - 1 - range.begin] + offset] - keyValue);
                    // reflective step over the range
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = range;
                    stepArgs[0] = range;
                    // Nothing else in this loop changes range.begin, so the loop ends only when
                    // this reflective call moves begin up to end.
                    Object stepMethod = ReflectionCache.methodCache.get(-1148378032);
                    if (stepMethod == null) {
                        // Color.rgb(0,0,0) is -16777216, so the class id is 69, and
                        // getPackedPositionChild(0L) is -1, so the char is 52707. The alternate
                        // branch computes the same values, and both must agree because they share
                        // one cache id.
                        stepMethod = ((Class<?>) ReflectionCache.lookupClass(-16777147 - Color.rgb(0, 0, 0),
                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 34,
                                (char) (52706 - ExpandableListView.getPackedPositionChild(0L))))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1148378032, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                }
                result[0] = new String(output);
                return;
            }

            if (useAltCipher) {
                range.end = src.length;
                char[] output = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    counterB = (counterA + 77) % 128;
                    // Unlike the byte path, this path subtracts offset from each source char
                    // before indexing the table.
                    output[range.begin] = (char) (table[src[range.end - 1 - range.begin] - offset] - keyValue);
                    // reflective step over the range
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = range;
                    stepArgs[0] = range;
                    Object stepMethod = ReflectionCache.methodCache.get(-1148378032);
                    if (stepMethod == null) {
                        stepMethod = ((Class<?>) ReflectionCache.lookupClass(TextUtils.indexOf("", "", 0, 0) + 69,
                                TextUtils.getOffsetAfter("", 0) + 34,
                                (char) (TextUtils.lastIndexOf("", '0', 0) + 52708)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1148378032, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                }
                result[0] = new String(output);
                return;
            }

            // When both flags are false, the int indices are used, and the index is advanced right
            // in the loop instead of through a reflective call.
            range.end = indices.length;
            char[] output = new char[range.end];
            range.begin = 0;
            while (range.begin < range.end) {
                output[range.begin] = (char) (table[indices[range.end - 1 - range.begin] - offset] - keyValue);
                range.begin++;
            }
            result[0] = new String(output);
        } catch (Throwable error) {
            // unwraps exceptions thrown by the reflective calls
            Throwable cause = error.getCause();
            // Exceptions from reflective invocation are unwrapped to their cause, and sneakyThrow
            // rethrows them unchecked.
            throw sneakyThrow(cause != null ? cause : error);
        }
    }

    // Rebuilds a reflective method name from decodeBytes
    private static void buildMethodName(int lengthSeed, byte indexSeed, byte valueSeed, Object[] result) {
        // The first name byte is valueSeed*54+67, and each later byte adds the next decodeBytes
        // entry, starting at index 4 - indexSeed*4.
        int byteIndex = 4 - indexSeed * 4;
        int value = valueSeed * 54 + 67;
        int scaledLength = lengthSeed * 4;
        byte[] source = decodeBytes;
        // The name has 1 - 4*lengthSeed bytes, so both callers, passing lengthSeed 0, get a
        // one-byte name and never read decodeBytes.
        byte[] nameBytes = new byte[1 - scaledLength];
        int lastIndex = 0 - scaledLength;
        int position = 0;
        // With no byte table, the starting value is shifted by lastIndex and the start index moves
        // up by one.
        if (source == null) {
            value = lastIndex + value;
            byteIndex++;
        }
        while (true) {
            nameBytes[position] = (byte) value;
            int next = position + 1;
            if (position == lastIndex) {
                // The hibyte constructor with 0 maps each byte straight to a char of the same
                // unsigned value.
                result[0] = new String(nameBytes, 0);
                return;
            }
            value += source[byteIndex];
            byteIndex++;
            position = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
