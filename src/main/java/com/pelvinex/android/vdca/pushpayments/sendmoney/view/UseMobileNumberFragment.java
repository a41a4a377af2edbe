/*
 * Picks which child screen fills R.id.fragment_container, swapping between the number-entry screen
 * and the error screen as the injected view model publishes MobileNumberStep values. onCreate
 * injects the view model, and onViewCreated resets the stored number before it starts observing.
 * When the error step arrives, the error screen is built from whatever number the last
 * updateMobileNumber call stored. The fragment tag for both children comes from decodeString,
 * which unpacks int pairs into chars with a 16-round cipher whose key words and helper steps are
 * reached through cached reflected methods.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.content.MobileNumberStep;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Hosts either the mobile number entry screen or the mobile number error screen,
 * depending on the state published by the view model.
 */
public class UseMobileNumberFragment extends ActionFragment {

    /**
     * Filled by the FeatureComponent injection in onCreate, so it is null until onCreate has run
     * and must not be touched before then.
     */
    @Inject
    MobileNumberViewModel viewModel;

    /**
     * Holds the number handed to the error screen in handleState, so it must be set before the
     * error step is published.
     */
    private String mobileNumber;

    public static UseMobileNumberFragment newInstance() {
        return new UseMobileNumberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, so viewModel is ready before onViewCreated observes
        // it.
        getInjected(FeatureComponent.class).injectUseMobileNumberFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_use_mobile_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the stored number comes before observeState, so a state delivered at once on
        // subscription never uses a number left from an earlier view.
        updateMobileNumber(false, null);
        observeState();
    }

    private void observeState() {
        // The fragment itself is the lifecycle owner, so handleState only runs while this fragment
        // is active.
        viewModel.getEntryState().observe(this, this::handleState);
    }

    /**
     * Stores the number first and then calls the view model, so any step that results already sees
     * the new number.
     */
    void updateMobileNumber(boolean loadContacts, String mobileNumber) {
        this.mobileNumber = mobileNumber;
        viewModel.showEntryError(loadContacts);
    }

    /**
     * Each matching step replaces the container's content, so only one child lives there at a
     * time; any other step leaves the current child untouched.
     */
    private void handleState(MobileNumberStep state) {
        switch (state) {
            case UI_MOBILE_NUMBER_ENTRY: {
                SendMoneyFragment fragment = SendMoneyFragment.newInstance();
                Object[] tag = new Object[1];
                decodeString(new int[]{}, 19, tag);
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, ((String) tag[0]).intern()).commit();
                break;
            }
            case UI_MOBILE_NUMBER_ERROR: {
                // The number is read here when the step arrives, not when updateMobileNumber ran.
                UseMobileNumberErrorFragment errorFragment = UseMobileNumberErrorFragment.newInstance(mobileNumber);
                Object[] tag = new Object[1];
                decodeString(new int[]{}, 19, tag);
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, errorFragment, ((String) tag[0]).intern()).commit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the entry screen's input only when the tagged child is attached and showing, so a
     * hidden or detached child keeps its input.
     */
    public void notifyChildVisible() {
        Object[] tag = new Object[1];
        decodeString(new int[]{}, 19, tag);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(((String) tag[0]).intern());
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            ((SendMoneyFragment) fragment).resetInputState();
        }
    }

    /**
     * Key bytes read in sequence by decodeName, set once by the static initializer.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * Raw key words that decodeString maps through a reflected int-to-int method before it uses
     * them.
     */
    private static int[] keyWords;

    static {
        // Both initializers run once at class load, so the key arrays are set before any
        // decodeString or decodeName call.
        initKeyBytes();
        initKeyWords();
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 154;
    }

    static void initKeyWords() {
        keyWords = new int[]{};
    }

    // Builds a reflected method name from keyBytes into result[0].
    private static void decodeName(int indexSeed, int lengthSeed, int valueSeed, Object[] result) {
        // Builds the output one byte at a time: each step writes the running value, then subtracts
        // the next key byte from it. The output holds 1 - 2*lengthSeed bytes, and the loop stops
        // when k reaches its last index.
        int keyIndex = 4 - indexSeed * 3;
        byte[] key = keyBytes;
        int doubled = lengthSeed * 2;
        int value = 101 - valueSeed;
        byte[] output = new byte[1 - doubled];
        int last = 0 - doubled;
        int k;
        if (key == null) {
            int next = keyIndex;
            next++;
            k = 0;
            value = -keyIndex + last;
            keyIndex = next;
        } else {
            k = 0;
        }
        while (true) {
            output[k] = (byte) value;
            int next = k + 1;
            if (k == last) {
                // The String(byte[], int) constructor is used with high byte 0, so each byte
                // becomes one char.
                result[0] = new String(output, 0);
                return;
            }
            byte delta = key[keyIndex];
            keyIndex++;
            k = next;
            value = -delta + value;
        }
    }

    // Decrypts the packed words in str and stores the first length chars in result[0].
    private static void decodeString(int[] str, int length, Object[] result) {
        // An empty input gives an empty result straight away, before any cipher or reflection
        // work.
        if (str.length == 0) { result[0] = ""; return; }
        try {
            BlockCipher state = new BlockCipher();
            char[] paramStr = new char[4];
            // Each int packs two 16-bit chars, so the output holds twice as many chars as there
            // are input words.
            char[] decoded = new char[str.length * 2];

            int[] key = keyWords;
            if (key != null) {
                int[] newKey = new int[key.length];
                for (int i = 0; i < key.length; i++) {
                    try {
                        Object[] objects = new Object[]{key[i]};
                        // The reflected method is looked up once and cached in
                        // ReflectionCache.methodCache under a fixed key, so later key words and
                        // later calls skip the lookup.
                        Method method = (Method) ReflectionCache.methodCache.get(1145060368);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(865, 35, (char) 43571);
                            Object[] name = new Object[1];
                            decodeName(0, 0, 0, name);
                            method = cls.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(1145060368, method);
                        }
                        newKey[i] = (Integer) method.invoke(null, objects);
                    } catch (Throwable th) {
                        // Reflective invoke wraps a thrown exception, so the cause is unwrapped
                        // and rethrown to surface the real error.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                key = newKey;
            }

            // The array mapped above only supplies the key length; the words copied into clonedKey
            // come from the second mapping below.
            int keyLength = key.length;
            int[] clonedKey = new int[keyLength];
            int[] source = keyWords;
            if (source != null) {
                int[] newSource = new int[source.length];
                for (int i = 0; i < source.length; i++) {
                    try {
                        Object[] objects = new Object[]{source[i]};
                        Method method = (Method) ReflectionCache.methodCache.get(1145060368);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(865, 35, (char) 43571);
                            Object[] name = new Object[1];
                            decodeName(0, 0, 0, name);
                            method = cls.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(1145060368, method);
                        }
                        newSource[i] = (Integer) method.invoke(null, objects);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                source = newSource;
            }
            System.arraycopy(source, 0, clonedKey, 0, keyLength);

            // Each pass handles two input words (one 64-bit block), so str.length must be even or
            // the read of index + 1 goes out of bounds.
            state.index = 0;
            while (state.index < str.length) {
                paramStr[0] = (char) (str[state.index] >> 16);
                paramStr[1] = (char) str[state.index];
                paramStr[2] = (char) (str[state.index + 1] >> 16);
                paramStr[3] = (char) str[state.index + 1];
                // Rebuilds the two 32-bit halves of the block from the four 16-bit chars.
                state.left = (paramStr[0] << 16) + paramStr[1];
                state.right = (paramStr[2] << 16) + paramStr[3];

                // Called once before the rounds and once after them, bracketing each block's work
                // on clonedKey.
                BlockCipher.reverseKey(clonedKey);
                // Sixteen rounds use clonedKey[0..15], and the final whitening uses [16] and [17],
                // so the key needs at least 18 words.
                for (int round = 0; round < 16; round++) {
                    state.left ^= clonedKey[round];
                    int mixedInput = BlockCipher.roundFunction(state.left);
                    int mixed;
                    try {
                        // The reflected step gets the state object and the round-function output
                        // and returns the new right half, while the old right half becomes the new
                        // left.
                        Object[] objects = new Object[]{state, mixedInput, state, state};
                        Method method = (Method) ReflectionCache.methodCache.get(-416496421);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(1535, 35, (char) 0);
                            Object[] name = new Object[1];
                            decodeName(0, 0, 1, name);
                            method = cls.getMethod((String) name[0], Object.class, int.class, Object.class,
                                    Object.class);
                            ReflectionCache.methodCache.put(-416496421, method);
                        }
                        mixed = (Integer) method.invoke(null, objects);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    state.left = state.right;
                    state.right = mixed;
                }
                // The swap undoes the exchange done by the last round before the closing XORs with
                // the last two key words.
                int swap = state.left;
                state.left = state.right;
                state.right = swap;
                state.right ^= clonedKey[16];
                state.left ^= clonedKey[17];
                int leftWord = state.left;
                int rightWord = state.right;
                // An unsigned shift takes the high 16 bits of each half, so each half gives two
                // chars for the output.
                paramStr[0] = (char) (state.left >>> 16);
                paramStr[1] = (char) state.left;
                paramStr[2] = (char) (state.right >>> 16);
                paramStr[3] = (char) state.right;

                BlockCipher.reverseKey(clonedKey);

                // Output is written at twice the word index, because two input words yield four
                // chars.
                decoded[state.index * 2] = paramStr[0];
                decoded[(state.index * 2) + 1] = paramStr[1];
                decoded[(state.index * 2) + 2] = paramStr[2];
                decoded[(state.index * 2) + 3] = paramStr[3];

                // Advances state.index to the next block.
                try {
                    // The reflected call moves state.index past the block; the while condition
                    // depends on it moving forward.
                    Object[] objects = new Object[]{state, state};
                    Method method = (Method) ReflectionCache.methodCache.get(-1097717680);
                    if (method == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(1925, 36, (char) 13116);
                        Object[] name = new Object[1];
                        decodeName(0, 0, 2, name);
                        method = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1097717680, method);
                    }
                    method.invoke(null, objects);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // Only the first length chars are kept, so length must not exceed str.length * 2 or
            // the String constructor throws.
            result[0] = new String(decoded, 0, length);
        } catch (Throwable th) {
            // Any Throwable, checked or not, reaches the caller unchanged through rethrow.
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without a throws clause. It
        // never returns normally, and the RuntimeException return type only lets callers write
        // throw rethrow(th).
        throw (T) thrown;
    }
}
