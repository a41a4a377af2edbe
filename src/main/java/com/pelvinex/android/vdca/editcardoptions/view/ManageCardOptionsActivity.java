/*
 * Hosts the card-options screen. createIntent stores a PaymentInstrument in the launch intent
 * under a key built by decodeString17, and onCreate reads it back with arguments of equal value
 * before loading CardOptionsFragment into fragment_container. onActivityResult shows a success
 * alert when the PIN request returns RESULT_OK. decodeString17 turns charTable entries into text
 * through static methods found by reflection; decodeBytes builds their names, and
 * ReflectionCache.methodCache caches them. The lifecycle and screen methods also advance the
 * static counters modulo 128, so those values are shared by all instances and depend on the order
 * of calls.
 */
package com.pelvinex.android.vdca.editcardoptions.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Activity presented to manage card details on the user's account
 */
public class ManageCardOptionsActivity extends VdcaActivity {

    /**
     * Source bytes for decodeBytes. The static initializer replaces the declared null through
     * initKeyBytes before any method of the class can run.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    // Counters driving the obfuscated control flow
    private static int cursorA = 0, cursorB = 1, stateSlotA = 0, stateSlotB = 1;
    /**
     * Encoded characters that decodeString17 reads at offset plus or minus the current index.
     * While the table holds nothing, decodeString17 returns at once.
     */
    private static char[] charTable = new char[]{};
    /**
     * Seed passed to the reflected mixing method for every character that decodeString17 produces.
     */
    private static long seedValue = 143005307518570393L;

    /**
     * Request code that a result must carry for onActivityResult to consider showing the PIN
     * save-success message.
     */
    public static final int REQUEST_CODE_MANAGE_PIN = 78;
    /**
     * Instrument read from the launch intent in onCreate and handed on to CardOptionsFragment.
     */
    private PaymentInstrument paymentInstrument;
    /**
     * Both labels are loaded in onCreate. strEditPinSaveSuccess is shown later by
     * onActivityResult, so it is set before any result can arrive.
     */
    String strManageCard;
    String strEditPinSaveSuccess;

    static {
        // Runs once when the class loads, so keyBytes is non-null before decodeBytes can be
        // called.
        initKeyBytes();
    }

    /**
     * Creates an intent to start an instance of the ManageCardOptionsActivity.
     * @return Intent to launch an instance of the ManageCardOptionsActivity
     */
    public static Intent createIntent(Context callingActivity, PaymentInstrument paymentInstrument) {
        // The extra key comes from decodeString17 rather than a literal. onCreate must decode the
        // same key, or getSerializableExtra finds nothing and returns null.
        Intent manageCardOptionsIntent = new Intent(callingActivity, ManageCardOptionsActivity.class);
        Object[] keyHolder = new Object[1];
        float minVolume = AudioTrack.getMinVolume();
        // The empty-string helpers give 0 and -1, and the minimum volume is 0. These arguments
        // therefore come to key char 23622, offset 0 and length 22. onCreate reaches the same
        // three values through different expressions.
        decodeString17(((char) (23622 - TextUtils.getTrimmedLength(""))), TextUtils.lastIndexOf("", '0', 0, 0) + 1, 22 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), keyHolder);
        manageCardOptionsIntent.putExtra((((String) keyHolder[0]).intern()), paymentInstrument);
        // Each method steps the shared counters by its own constant modulo 128. For example,
        // stateSlotB at its initial 1 gives stateSlotA 8 here.
        int stateSum = stateSlotB + 7;
        stateSlotA = stateSum % 128;
        if (stateSum % 2 != 0) {
            throw null;
        }
        return manageCardOptionsIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int stateSum = stateSlotB + 23;
        stateSlotA = stateSum % 128;
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system
        // bars, which the insets listener below then compensates for.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView and before any injected member is used by the
        // screen.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_general);
        // The root view keeps left, right and bottom margins equal to the system-bar insets but
        // gets no top margin. Instead, the toolbar takes the status-bar height as top padding, so
        // its background extends under the status bar while its content stays below it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, insets) -> {
            int listenerSum = stateSlotB + 25;
            stateSlotA = listenerSum % 128;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            v.setLayoutParams(mlp);
            Toolbar toolbar = findViewById(R.id.toolbar);
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            // Returning CONSUMED stops the insets from being dispatched on to child views, so they
            // don't apply the same offsets a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int returnSum = stateSlotB + 63;
            stateSlotA = returnSum % 128;
            return consumed;
        });
        // The labels are loaded before configureToolbarWithBackButton, which takes strManageCard
        // as the toolbar title.
        strManageCard = getString(R.string.manage_card_label);
        strEditPinSaveSuccess = getString(R.string.edit_card_options_pin_save_success);
        configureToolbarWithBackButton(strManageCard);
        Intent intent = getIntent();
        Object[] keyHolder = new Object[1];
        // Pressed-state duration and fading-edge length shifted right by 16 are 0 for values below
        // 65536, and getOffsetBefore on an empty string at 0 returns 0. This call therefore asks
        // for key char 23622, offset 0 and length 22, the same key that createIntent wrote.
        decodeString17(((char) (23622 - (ViewConfiguration.getPressedStateDuration() >> 16))), ViewConfiguration.getFadingEdgeLength() >> 16, TextUtils.getOffsetBefore("", 0) + 22, keyHolder);
        // If the intent lacks the extra, paymentInstrument becomes null and that null is passed on
        // to the fragment factory.
        paymentInstrument = (PaymentInstrument) intent.getSerializableExtra((((String) keyHolder[0]).intern()));

        loadFragment(CardOptionsFragment.newInstance(paymentInstrument), false, R.id.fragment_container);
        int endSum = stateSlotB + 57;
        stateSlotA = endSum % 128;
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            int stateSum = stateSlotB + 41;
            stateSlotA = stateSum % 128;
            super.onActivityResult(requestCode, resultCode, data);
            // Only a REQUEST_CODE_MANAGE_PIN result with RESULT_OK shows the success alert. Every
            // other code or result is handled only by the superclass call above.
            if (requestCode == ManageCardOptionsActivity.REQUEST_CODE_MANAGE_PIN) {
                int requestSum = stateSlotA + 101;
                stateSlotB = requestSum % 128;
                if (resultCode == RESULT_OK) {
                    AlertUtils.showMessage(this, strEditPinSaveSuccess, AlertUtils.MessageType.SUCCESS, false);
                }
            }
        }

    @Override
    public ScreenName getScreenName() {
        int stateSum = stateSlotB + 1;
        stateSlotA = stateSum % 128;
        ScreenName screenName = ScreenName.MANAGE_CARD;
        int nextSum = stateSlotA + 41;
        stateSlotB = nextSum % 128;
        if (nextSum % 2 == 0) {
            int failure = 9 / 0;
        }
        return screenName;
    }

    public void disableWindowTouches(boolean activate) {
        int stateSum = stateSlotA + 53;
        stateSlotB = stateSum % 128;
        // Passes the flag straight to the inherited disableTouchables.
        disableTouchables(activate);
        int nextSum = stateSlotB + 9;
        stateSlotA = nextSum % 128;
        if (nextSum % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Called from the static initializer. It leaves keyBytes as a non-null empty array and sets
     * keyOffset to 80.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 80;
    }

    /**
     * Decodes a method name from the key bytes into result[0].
     */
    private static void decodeBytes(int first, int second, short third, Object[] result) {
        // The output holds 1 - 3*first bytes. The first byte is third + 107, and each later byte
        // subtracts the next keyBytes entry, starting at index second + 5, from the running value.
        int value = third + 107;
        int position = second + 4;
        byte[] source = keyBytes;
        int scaled = first * 3;
        // Every call in this class passes first as 0. The array then has one slot and the loop
        // stops right after writing it, so keyBytes is never indexed and only third shapes the
        // name.
        byte[] decoded = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        // Reached only when keyBytes is null. In that case the first byte comes from position and
        // last instead of third.
        if (source == null) {
            index = 0;
            value = -position + last;
        } else {
            index = 0;
        }
        while (true) {
            decoded[index] = ((byte) value);
            if (index == last) {
                // The String(byte[], int) constructor builds each char from the given high byte, 0
                // here, and the array byte as its low byte, so every char lies between 0 and 255.
                result[0] = new String(decoded, 0);
                return;
            }
            position++;
            index++;
            value = -source[position] + value;
        }
    }

    /**
     * Decodes a string of the given length from the character table into result[0].
     */
    private static void decodeString17(char keyChar, int offset, int length, Object[] result) {
        // An empty table ends decoding here. Otherwise result[0] is filled by the two passes
        // below, or an exception escapes.
        if (charTable.length == 0) { result[0] = ""; return; }
        try {
            IndexHolder indexHolder = new IndexHolder();
            // Decoding makes two passes over the same index holder. The first pass fills each slot
            // with a long produced by two reflected calls; the second narrows those longs to
            // chars.
            long[] values = new long[length];
            indexHolder.index = 0;
            Throwable failure;
            decoding:
            while (true) {
                // Reached once the first pass has moved the index to length. The index is reset so
                // the narrowing pass starts at slot 0.
                if (indexHolder.index >= length) {
                    char[] chars = new char[length];
                    indexHolder.index = 0;
                    // This loop never changes indexHolder.index itself. Progress comes only from
                    // the reflected method cached under 997724515, which receives the holder in
                    // both argument slots.
                    while (indexHolder.index < length) {
                        chars[indexHolder.index] = (char) (int) values[indexHolder.index];
                        try {
                            Object[] holders = new Object[2];
                            holders[1] = indexHolder;
                            holders[0] = indexHolder;
                            // Methods are looked up in ReflectionCache.methodCache by an int key.
                            // On a miss, the class is loaded, decodeBytes builds the method name
                            // and the method is stored, so later characters and the other call
                            // sites skip the lookup.
                            Object advance = ReflectionCache.methodCache.get(997724515);
                            if (advance == null) {
                                int classId = 1142 - TextUtils.indexOf("", '0');
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class cls = (Class) ReflectionCache.loadClass(classId,
                                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 35,
                                        (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 24942));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] methodName = new Object[1];
                                decodeBytes(zero, minusOne, (byte) (minusOne & 6), methodName);
                                advance = cls.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, advance);
                            }
                            ((Method) advance).invoke(null, holders);
                        } catch (Throwable caught) {
                            // A failure in the narrowing pass leaves the labelled loop, and the
                            // shared code after it rethrows the failure.
                            failure = caught;
                            break decoding;
                        }
                        int cursorSum = cursorA + 87;
                        cursorB = cursorSum % 128;
                    }
                    result[0] = new String(chars);
                    return;
                }
                // The parity of this sum picks the read direction: odd reads charTable backwards
                // from offset, even reads forwards. With cursorB at its initial 1, the sum is 50,
                // so the first character is read at offset + index.
                int cursorSum = cursorB + 49;
                cursorA = cursorSum % 128;
                if (cursorSum % 2 != 0) {
                    int slot = indexHolder.index;
                    // offset - index must stay inside charTable. An out-of-range read here happens
                    // outside the reflective try blocks and reaches only the outer catch.
                    char encoded = charTable[offset - indexHolder.index];
                    long step;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class cls = (Class) ReflectionCache.loadClass(696
                                    - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 33,
                                    (char) (TextUtils.getTrimmedLength("") + 8571));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) (minusOne + 1), methodName);
                            method = cls.getMethod((String) methodName[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        // The first reflected call maps the encoded char, widened to int, to a
                        // long step.
                        step = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    long position = indexHolder.index;
                    long seed = ManageCardOptionsActivity.seedValue;
                    long mixed;
                    try {
                        // The second call combines step, the index, seedValue and keyChar, in that
                        // argument order, into the long kept for this slot.
                        Object[] args = new Object[4];
                        args[3] = (int) keyChar;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = step;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class cls = (Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                    : minVolume == 0.0F ? 0 : -1) + 414,
                                    (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 35,
                                    (char) (Drawable.resolveOpacity(0, 0) + 32578));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) -minusOne, methodName);
                            method = cls.getMethod((String) methodName[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    // The value goes to the index captured before the reflected calls, so the slot
                    // is fixed even though the advance call below may change the holder.
                    values[slot] = mixed;
                    try {
                        Object[] holders = new Object[2];
                        holders[1] = indexHolder;
                        holders[0] = indexHolder;
                        Object advance = ReflectionCache.methodCache.get(997724515);
                        if (advance == null) {
                            Class cls = (Class) ReflectionCache.loadClass(1142
                                    - (byte) KeyEvent.getModifierMetaStateMask(),
                                    34 - ExpandableListView.getPackedPositionChild(0L),
                                    (char) (24942 - KeyEvent.getDeadChar(0, 0)));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) (minusOne & 6), methodName);
                            advance = cls.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, advance);
                        }
                        ((Method) advance).invoke(null, holders);
                        // On success, the outer loop starts again. The counters are recomputed
                        // there and may switch the read direction for the next character.
                        continue;
                    } catch (Throwable caught) {
                        // A failing advance falls through to the break after the branches and is
                        // rethrown like the other failures.
                        failure = caught;
                    }
                } else {
                    int slot = indexHolder.index;
                    // Same steps as the branch above, but reading forwards from offset. Here
                    // offset + index must stay inside charTable.
                    char encoded = charTable[offset + indexHolder.index];
                    long step;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.loadClass(695 - Color.alpha(0),
                                    32 - android.os.Process.getGidForName(""),
                                    (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8571));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) (minusOne + 1), methodName);
                            method = cls.getMethod((String) methodName[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        step = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    long position = indexHolder.index;
                    long seed = ManageCardOptionsActivity.seedValue;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyChar;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = step;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int classId = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 413;
                            int nameLength = 35 - ExpandableListView.getPackedPositionGroup(0L);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class cls = (Class) ReflectionCache.loadClass(classId, nameLength,
                                    (char) (32578
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) -minusOne, methodName);
                            method = cls.getMethod((String) methodName[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    values[slot] = mixed;
                    try {
                        Object[] holders = new Object[2];
                        holders[1] = indexHolder;
                        holders[0] = indexHolder;
                        Object advance = ReflectionCache.methodCache.get(997724515);
                        if (advance == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            int classId = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1142;
                            int nameLength = 34 - TextUtils.lastIndexOf("", '0');
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class cls = (Class) ReflectionCache.loadClass(classId, nameLength,
                                    (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                    + 24941));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(zero, minusOne, (byte) (minusOne & 6), methodName);
                            advance = cls.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, advance);
                        }
                        ((Method) advance).invoke(null, holders);
                        continue;
                    } catch (Throwable caught) {
                        failure = caught;
                    }
                }
                // Reached only after a failure has been recorded, which leaves the decoding loop
                // for the rethrow below.
                break;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so its cause is rethrown when present. Otherwise the lookup or invoke failure itself
            // is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyRethrow lets checked throwables leave this method, which declares none. Its
            // return value is never produced.
            throw sneakyRethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
