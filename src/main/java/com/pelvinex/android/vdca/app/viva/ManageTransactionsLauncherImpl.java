/*
 * Opens the manage-transactions screen and suspends until that screen yields a SceneResult.
 * launchManageTransactions builds a ResultDeferred and installs a services module holding it in
 * KoinModuleHolder. It then puts the start data's response in the Intent extras under a key from
 * decodeString, starts ManageTransactionsActivity and awaits the deferred. decodeString builds
 * strings from encodedChars by calling helper methods that DynamicLoader loads, caching them in
 * its methodCache by integer id. decodeName produces those methods' names from nameBytes, and the
 * static block sets all the shared static state once.
 */
package com.pelvinex.android.vdca.app.viva;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.combine.ResultDeferred;
import com.pelvinex.android.vdca.app.di4.ServicesModule;
import com.pelvinex.android.vdca.app.result.SceneResult;
import com.pelvinex.android.vdca.app.reflect.DynamicLoader;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.ManageTransactionsActivity;

import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;

public final class ManageTransactionsLauncherImpl implements ManageTransactionsLauncher {
    private static byte[] nameBytes = null;
    /**
     * Set to 37 by initNameTable; its low five bits feed the name of one helper method.
     */
    private static int nameSeed;
    private static int decodeParity;
    private static int decodeCounter;
    private static int launchParity;
    private static int launchCounter;
    /**
     * Source characters that decodeString reads; a requested range past its end yields an empty
     * result instead.
     */
    private static char[] encodedChars;
    private static long decodeKey;

    static {
        nameSeed = 0;
        // Runs after nameSeed is zeroed, so the 37 it sets is the value that stays; swapping these
        // two lines would leave nameSeed at 0.
        initNameTable();
        decodeParity = 0;
        decodeCounter = 1;
        launchParity = 0;
        launchCounter = 1;
        encodedChars = new char[]{};
        // Passed unchanged into every mixing call, together with the character position and the
        // seed.
        decodeKey = 3315990339555326212L;
    }

    @Override
    public Object launch(VisaVivaInput input, Continuation continuation) {
        int unused = 2 % 2;
        int next = launchCounter + 109;
        launchParity = next % 128;
        int parity = next % 2;
        // Casts the input and delegates to launchManageTransactions, handing on the caller's
        // continuation so the result follows the suspend-call convention.
        VisaVivaInput visaVivaInput = (VisaVivaInput) input;
        if (parity != 0) {
            launchManageTransactions(visaVivaInput, continuation);
            ((Object) null).hashCode();
            throw null;
        }
        Object result = launchManageTransactions(visaVivaInput, continuation);
        int after = launchParity + 29;
        launchCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return result;
    }

    public Object launchManageTransactions(VisaVivaInput visaVivaInput, Continuation<? super SceneResult> continuation) {
        int unused = 2 % 2;
        // The deferred goes into the services module before the activity starts, so the screen can
        // complete it; the await below returns once it does.
        ResultDeferred<SceneResult> resultDeferred = new ResultDeferred<>();
        // KoinModuleHolder.INSTANCE is shared, so each launch replaces the module the previous
        // launch installed.
        KoinModuleHolder.INSTANCE.setModule(ServicesModule.createServicesModule(visaVivaInput.getDependencies(), visaVivaInput.getStartData(), resultDeferred));
        Bundle bundle = new Bundle();
        // AndroidCharacter.getMirror returns '0' itself because it has no mirror form, so mirror
        // is '0' plus 32541.
        char mirror = (char) (AndroidCharacter.getMirror('0') + 32541);
        // TextUtils.indexOf of "" in "" from 0 is 0, so reading starts at the first encoded
        // character.
        int offset = TextUtils.indexOf("", "", 0);
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and count is 20.
        int count = 20 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] decoded = new Object[1];
        decodeString(mirror, offset, count, decoded);
        // The response is cast to Parcelable, so a response that does not implement it throws
        // ClassCastException here.
        bundle.putParcelable(((String) decoded[0]).intern(), (Parcelable) visaVivaInput.getStartData().getResponse());
        // The activity from the dependencies serves both as the Intent's context and as the
        // starter.
        Intent intent = new Intent((Context) visaVivaInput.getDependencies().getActivity(), ManageTransactionsActivity.class);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        visaVivaInput.getDependencies().getActivity().startActivity(intent);
        // Suspends on the caller's continuation until the screen completes the deferred.
        Object result = resultDeferred.await(continuation);
        int next = launchParity + 7;
        launchCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    // Decodes an obfuscated string through reflectively loaded helper methods.
    private static void decodeString(char seed, int start, int length, Object[] out) {
        // Works in two passes over holder.index: the first turns each encoded character into a
        // long through two helper calls, and the second narrows each long to a char. Both passes
        // end only when the index reaches length, so they depend on the index-advancing helper.
        try {
            // A range that runs past encodedChars gives an empty result rather than an index
            // error; start 0 with length 20 needs at least 20 characters.
            if (start + length > encodedChars.length) { out[0] = ""; return; }
            int unused = 2 % 2;
            IndexHolder holder = new IndexHolder();
            // Keeps the mixed long for each position until the second pass narrows it.
            long[] values = new long[length];
            holder.index = 0;
            // Set by whichever helper call throws; every break out of the loops follows such a
            // catch, so it is never null where it is read.
            Throwable failure;
            while (true) {
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            String decoded = new String(chars);
                            int next = decodeCounter + 103;
                            decodeParity = next % 128;
                            if (next % 2 != 0) {
                                ((Object) null).hashCode();
                                throw null;
                            }
                            out[0] = decoded;
                            return;
                        }
                        int next = decodeCounter + 89;
                        decodeParity = next % 128;
                        int parity = next % 2;
                        // The cast keeps the low 16 bits of each long.
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // Checked first so that DynamicLoader loads the class and resolves the
                            // method only once per id; later calls reuse the cached Method.
                            Object method = DynamicLoader.methodCache.get(997724515);
                            if (method == null) {
                                // makeMeasureSpec(0, 0) and complexToFloat(0) are 0, and thread
                                // priority plus 20 stays below 64 so the shift gives 0; the
                                // arguments are 1143, 35 and 24942, the same ones the other lookup
                                // of this id computes.
                                int classId = 1143 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class loaded = (Class) DynamicLoader.loadClass(classId,
                                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                        (char) (24942 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                // The helper takes two Object parameters, and holder is passed as
                                // both.
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                DynamicLoader.methodCache.put(997724515, method);
                            }
                            // Advances the holder's index.
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int index = holder.index;
                // Reads at start plus the current index, so start moves the window into the shared
                // table.
                char encoded = encodedChars[start + holder.index];
                long charValue;
                try {
                    Object[] args = {(int) encoded};
                    Object method = DynamicLoader.methodCache.get(982565968);
                    if (method == null) {
                        // getScrollDefaultDelay is far below 65536, so the shift adds 0 and the
                        // class id is 695.
                        int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 695;
                        int nameLength = TextUtils.indexOf("", '0', 0, 0) + 34;
                        // AudioTrack.getMinVolume is 0.0, so the sign term is 0.
                        float minVolume = AudioTrack.getMinVolume();
                        Class loaded = (Class) DynamicLoader.loadClass(classId, nameLength,
                                (char) (8571 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName((byte) 6, zero, (byte) zero, name);
                        method = loaded.getMethod((String) name[0], int.class);
                        DynamicLoader.methodCache.put(982565968, method);
                    }
                    // The result is unboxed from Long, so a helper that returns another type
                    // throws here and is caught like any other failure.
                    charValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = holder.index;
                long key = ManageTransactionsLauncherImpl.decodeKey;
                long mixed;
                try {
                    // The helper gets the character's value together with its position, decodeKey
                    // and the seed as an int.
                    Object[] args = new Object[4];
                    args[3] = (int) seed;
                    args[2] = key;
                    args[1] = position;
                    args[0] = charValue;
                    Object method = DynamicLoader.methodCache.get(-1144030592);
                    if (method == null) {
                        // combineMeasuredStates(0, 0) and normalizeMetaState(0) are 0, and
                        // getMaxVolume is 1.0, so the arguments are 414, 35 and 32578.
                        int classId = 414 - View.combineMeasuredStates(0, 0);
                        int nameLength = KeyEvent.normalizeMetaState(0) + 35;
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class loaded = (Class) DynamicLoader.loadClass(classId, nameLength,
                                (char) (32579 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
                        // nameSeed is 37, so first is 37 & 31 = 5 and second is 0.
                        byte first = (byte) (nameSeed & 0x1f);
                        byte second = (byte) (first - 5);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = loaded.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        DynamicLoader.methodCache.put(-1144030592, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Stored at the index that was read before the helper calls.
                values[index] = mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = DynamicLoader.methodCache.get(997724515);
                    if (method == null) {
                        // Color.alpha(0) is 0 and getScrollFriction is positive, so these
                        // arguments also come to 1143, 35 and 24942.
                        int classId = Color.alpha(0) + 1143;
                        int nameLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class loaded = (Class) DynamicLoader.loadClass(classId, nameLength,
                                (char) (24943 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Goes on to the next character; only a helper call that throws falls through
                    // to the break.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Reflective calls wrap the helper's exception in InvocationTargetException, so its
            // cause is thrown when there is one, and otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows any throwable unchecked, so decodeString needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    // Builds a reflection member name from the name table.
    private static void decodeName(short base, int count, byte offset, Object[] out) {
        // position starts at offset * 4 + 4 and the output has count * 3 + 1 bytes, and each later
        // byte is the previous one minus the next table entry. With count 0 only the first byte,
        // 113 minus base, is written and the table is never read, so an empty nameBytes is enough.
        int position = offset * 4 + 4;
        int length = count * 3 + 1;
        byte[] table = nameBytes;
        int value = 113 - base;
        byte[] bytes = new byte[length];
        int written;
        if (table == null) {
            value = length + -position;
            position++;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            int nextWritten = written + 1;
            bytes[written] = (byte) value;
            if (nextWritten == length) {
                // This constructor puts 0 in each char's high byte, so each byte becomes the char
                // with the same unsigned value.
                out[0] = new String(bytes, 0);
                return;
            }
            value += -table[position];
            position++;
            written = nextWritten;
        }
    }

    /**
     * Fills the name table and the seed; the static block calls it.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 37;
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, leaves unchanged; the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
