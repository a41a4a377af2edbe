/*
 * Starts digital-issuance screens from an injected Context: card details, add/activate card, the
 * add-card flow with two feature flags, and a URL intent. The flag keys and the URL intent action
 * come from decryptString, which rebuilds a string one char at a time from a key, a table and
 * helper methods located by reflection and cached in ReflectionCache. The navigation methods and
 * the decode loop also advance static marker/counter pairs modulo 128. These are plain static
 * fields shared by every instance. The static initializer fills keyTable and the seeds before any
 * decode reads them.
 */
package com.pelvinex.android.vdca.digitalissuance.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsActivity;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity;
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class DigitalIssuanceNavigator {
    /**
     * Byte table that decodeString reads as a sequence of deltas to subtract; initKeyTable assigns
     * it.
     */
    private static byte[] keyTable = null;
    private static int keyTableSeed = 0;
    // Control-flow counters updated on every call
    private static int decodeMarker;
    private static int decodeCounter;
    /**
     * Each navigation method adds a constant to one of navigationMarker and navigationCounter and
     * stores the sum modulo 128 in the other, so both stay within 0..127.
     */
    private static int navigationMarker;
    private static int navigationCounter;
    // Seeds mixed into every decoded character
    private static long seedLong;
    private static int seedInt;
    private static char seedChar;
    /**
     * Used for every startActivity call. openCardSettings also casts it to AppCompatActivity, so
     * it must be that kind of activity when that method runs.
     */
    private Context context;

    static {
        // initKeyTable runs before the counters and seeds are assigned, so keyTable is in place
        // before any decode can run.
        initKeyTable();
        decodeMarker = 0;
        decodeCounter = 1;
        navigationMarker = 0;
        navigationCounter = 1;
        seedLong = -4401602456711640011L;
        seedInt = -449360843;
        seedChar = '\u0be9';
    }

    @Inject
    public DigitalIssuanceNavigator(Context context) {
        this.context = context;
    }

    public void openCardDetails() {
        int i = 2 % 2;
        // Both parity branches start CardDetailsActivity through its createIntent helper. From the
        // initial values, step is 1 + 27 = 28, so navigationMarker becomes 28 and the even branch
        // runs. Then nextStep is 28 + 57 = 85, so navigationCounter becomes 85.
        int step = navigationCounter + 27;
        navigationMarker = step % 128;
        if (step % 2 != 0) {
            context.startActivity(CardDetailsActivity.createIntent(context));
            int unreachable = 82 / 0;
        } else {
            context.startActivity(CardDetailsActivity.createIntent(context));
        }
        int nextStep = navigationMarker + 57;
        navigationCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            int unreachable = 61 / 0;
        }
    }

    public void openCardSettings() {
        int i = 2 % 2;
        // Two boolean flags are set to true under keys produced by decryptString. Each key is
        // interned, so equal keys share one String instance.
        FeatureParams featureParams = new FeatureParams();
        int trimmedLength = TextUtils.getTrimmedLength("");
        char firstMask = (char) (View.MeasureSpec.getSize(0) + 13798);
        Object[] firstKey = new Object[1];
        decryptString("", trimmedLength, "\0\0\0\0", firstMask,
                "",
                firstKey);
        featureParams.putBoolean(((String) firstKey[0]).intern(), true);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The offset is 758761884 minus the sign of the milliseconds since boot. Once the device
        // has been running, that sign is 1, which gives 758761883.
        int secondOffset = 758761884 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        char secondMask = (char) ExpandableListView.getPackedPositionType(0L);
        Object[] secondKey = new Object[1];
        decryptString("", secondOffset, "\0\0\0\0", secondMask,
                "",
                secondKey);
        featureParams.putBoolean(((String) secondKey[0]).intern(), true);
        // The cast requires context to be an AppCompatActivity; any other Context throws
        // ClassCastException here.
        com.pelvinex.android.mep.card.AddCardLauncher.launchAddCard((AppCompatActivity) context,
                featureParams, null);
        int step = navigationCounter + 61;
        navigationMarker = step % 128;
        if (step % 2 != 0) {
            int unreachable = 65 / 0;
        }
    }

    public void openAddActivateCard() {
        int i = 2 % 2;
        // Uses an explicit Intent for AddActivateCardActivity. Unlike the other navigation
        // methods, this one advances navigationCounter from navigationMarker.
        context.startActivity(new Intent(context, AddActivateCardActivity.class));
        int step = navigationMarker + 51;
        navigationCounter = step % 128;
        int parity = step % 2;
    }

    public void openUrl(String url){
        int i = 2 % 2;
        int indexOf = TextUtils.indexOf("", "");
        char mask = (char) (ExpandableListView.getPackedPositionType(0L) + 7822);
        Object[] decoded = new Object[1];
        decryptString("", indexOf, "\0\0\0\0", mask,
                "",
                decoded);
        // The intent action is whatever AppBootstrap.settingIfEmpty returns for the decoded text
        // and the view_action string resource.
        String action = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.view_action);
        Intent intent = new Intent(action);
        // Uri.parse does not validate the URL. If no installed activity handles the action and
        // data, startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
        int step = navigationCounter + 65;
        navigationMarker = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string into result[0]
    private static void decryptString(String keyText, int tableOffset, String tableText, char keyMask, String cipherText, Object[] result) {
        // An empty cipherText returns before keyText or tableText are touched.
        if ("".equals(cipherText)) { result[0] = ""; return; }
        try {
            int i = 2 % 2;
            char[] cipherChars;
            if (cipherText != null) {
                int step = decodeCounter + 77;
                decodeMarker = step % 128;
                int parity = step % 2;
                cipherChars = cipherText.toCharArray();
            } else {
                cipherChars = null;
            }
            char[] tableChars = tableText != null ? tableText.toCharArray() : null;
            char[] keyChars;
            if (keyText != null) {
                int step = decodeCounter + 29;
                decodeMarker = step % 128;
                int parity = step % 2;
                keyChars = keyText.toCharArray();
            } else {
                keyChars = null;
            }
            DecodeState3 state = new DecodeState3();
            // For any other cipherText, keyText and tableText must be non-null. A null one fails
            // here, and the NullPointerException leaves through rethrow.
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            // Only key[0] is masked and only table[2] is shifted, with 16-bit wraparound, so
            // tableText needs at least three chars. The loop also reads key[index % 4], so the key
            // needs four chars for longer inputs.
            key[0] ^= keyMask;
            table[2] += (char) tableOffset;
            int length = cipherChars.length;
            char[] plain = new char[length];
            state.index = 0;
            // Each pass produces one output char. The DecodeState3 object carries the running
            // index and is passed to every helper; its result field is read after the helper
            // calls.
            while (state.index < length) {
                int step = decodeMarker + 75;
                decodeCounter = step % 128;
                int parity = step % 2;
                int firstIndex;
                int secondIndex;
                char mixed;
                try {
                    Object[] firstArgs = {state};
                    // Each helper Method is looked up once and cached in ReflectionCache.methods
                    // under a fixed integer key. On a miss, the owning class comes from
                    // ReflectionCache.loadClass and the name from decodeString; the fourth helper
                    // uses a literal name instead. The Method is then stored for later passes.
                    Object firstMethod = ReflectionCache.methods.get(-134573372);
                    if (firstMethod == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        // The loadClass arguments are literal constants adjusted by the results of
                        // framework calls, so which class loads depends on those runtime results.
                        Class owner = (Class) ReflectionCache.loadClass(1890 - (degrees > 0.0
                                ? 1 : degrees == 0.0 ? 0 : -1),
                                View.resolveSizeAndState(0, 0, 0) + 35, (char) (633 - Color.blue(0)));
                        byte seed = (byte) 0;
                        byte nameLength = (byte) seed;
                        Object[] name = new Object[1];
                        decodeString(seed, nameLength, (byte) nameLength, name);
                        firstMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(-134573372, firstMethod);
                    }
                    // Helpers are static, hence the null receiver. The first returns the table
                    // index to read, and the second returns the slot whose key and table entries
                    // are overwritten at the end of the pass.
                    firstIndex = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
                    Object[] secondArgs = {state};
                    Object secondMethod = ReflectionCache.methods.get(1197667147);
                    if (secondMethod == null) {
                        Class owner = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0') + 313,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 35,
                                (char) (KeyEvent.getDeadChar(0, 0) + 27612));
                        byte seed = (byte) -keyTable[2];
                        byte nameLength = (byte) (seed - 2);
                        Object[] name = new Object[1];
                        decodeString(seed, nameLength, (byte) nameLength, name);
                        secondMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(1197667147, secondMethod);
                    }
                    secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    // key[index % 4] cycles through the first four key chars. Each is scaled by
                    // 32718 and handed, with table[firstIndex] and the state, to the mixing
                    // helper.
                    int product = key[state.index % 4] * 32718;
                    char tableChar = table[firstIndex];
                    Object[] mixArgs = new Object[3];
                    mixArgs[2] = (int) tableChar;
                    mixArgs[1] = product;
                    mixArgs[0] = state;
                    Object mixMethod = ReflectionCache.methods.get(326162110);
                    if (mixMethod == null) {
                        int classId = 1108 - (ViewConfiguration.getTouchSlop() >> 8);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class owner = (Class) ReflectionCache.loadClass(classId,
                                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 36,
                                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 42734));
                        byte seed = (byte) 1;
                        byte nameLength = (byte) (seed - 1);
                        Object[] name = new Object[1];
                        decodeString(seed, nameLength, (byte) nameLength, name);
                        mixMethod = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methods.put(326162110, mixMethod);
                    }
                    ((Method) mixMethod).invoke(null, mixArgs);
                    // The final helper turns key[secondIndex] times 32718, together with
                    // table[firstIndex], into the char that replaces table[secondIndex].
                    int secondProduct = key[secondIndex] * 32718;
                    char secondTableChar = table[firstIndex];
                    Object[] charArgs = new Object[2];
                    charArgs[1] = (int) secondTableChar;
                    charArgs[0] = secondProduct;
                    Object charMethod = ReflectionCache.methods.get(115901644);
                    if (charMethod == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        charMethod = ((Class) ReflectionCache.loadClass(104
                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (char) Drawable.resolveOpacity(0, 0))).getMethod("", int.class, int.class);
                        ReflectionCache.methods.put(115901644, charMethod);
                    }
                    mixed = (Character) ((Method) charMethod).invoke(null, charArgs);
                } catch (Throwable e) {
                    // Reflection wraps a helper's failure in InvocationTargetException. Throwing
                    // its cause surfaces the helper's own exception, and a throwable without a
                    // cause is rethrown as is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Writing back into table and key makes each output char depend on all earlier
                // passes, so chars cannot be produced independently or out of order.
                table[secondIndex] = mixed;
                key[secondIndex] = state.result;
                int position = state.index;
                char cipherChar = cipherChars[state.index];
                // The output is the updated key char XORed with the cipher char and with the three
                // seed fields, each first XORed with the same 64-bit constant. The final char cast
                // keeps only the low 16 bits.
                plain[position] = (char) (int) (key[secondIndex] ^ cipherChar ^ (seedLong ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (seedInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (seedChar ^ 0xc2ea5de2e5374c35L));
                state.index++;
            }
            result[0] = new String(plain);
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions from reflection leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    private static void decodeString(int seed, byte halfLength, byte offset, Object[] result) {
        // Produces halfLength * 2 + 1 bytes. The first is seed + 117, and each later byte
        // subtracts the next keyTable byte, starting at offset * 3 + 4. With halfLength 0, only
        // the first byte is written and the table is never read. With halfLength 1, the bytes are
        // v, v - t[i] and v - t[i] - t[i + 1].
        int index = offset * 3 + 4;
        int value = seed + 117;
        byte[] table = keyTable;
        int last = halfLength * 2;
        // A negative halfLength makes last negative, and this allocation throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[last + 1];
        int position = -1;
        // With no table, the start index moves up by one and the first byte is lowered by last,
        // while the length stays the same.
        if (table == null) {
            index++;
            value += -last;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // new String(bytes, 0) takes each byte as the low 8 bits of a char with a zero
                // high byte, so negative bytes become chars 128 to 255.
                result[0] = new String(bytes, 0);
                return;
            } else {
                byte delta = table[index];
                index++;
                value += -delta;
            }
        }
    }

    /**
     * Assigns a fresh array to keyTable and sets keyTableSeed; the static initializer calls it
     * before setting anything else.
     */
    static void initKeyTable() {
        keyTable = new byte[]{};
        keyTableSeed = 94;
    }

    /**
     * T is erased, so the cast is unchecked and any Throwable, checked or not, propagates without
     * a throws clause. The RuntimeException return type only lets callers write throw rethrow(e);
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
