/*
 * Hosts one of three fund screens (add, transfer or unload) in a single activity, chosen by a
 * string extra that createIntent writes and onCreate reads back under the same derived keys. Those
 * extra keys come from decodeString, which turns packed int arrays into strings with a
 * Feistel-style cipher. The cipher's helper methods are found by reflection and cached in
 * ReflectionCache, and buildName supplies their names. The static initializer must fill nameBytes
 * and cipherKey before any decoding happens. The hosted fragment reports back through
 * FundActionListener: a finished transaction launches SuccessActivity, and an OK result from it is
 * passed up to this activity's caller before this activity finishes.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.AddFundFragment;
import com.pelvinex.android.vdca.app.locator.AddFundsFragment;
import com.pelvinex.android.vdca.app.locator.TransferFundsFragment;
import com.pelvinex.android.vdca.app.locator.UnloadFundsFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Activity to add Funds
 */
public class AddFundActivity extends BaseActivity implements AddFundFragment.FundActionListener {

    /**
     * Extra key for the fragment choice. It is final, so it is assigned only once, in the static
     * initializer, where it is decoded and interned.
     */
    private static final java.lang.String KEY_FRAGMENT_TO_LOAD;

    /**
     * Byte table that buildName walks to form reflective method names. Its first entry is also
     * passed as buildName's arguments at each lookup site.
     */
    private static byte[] nameBytes;
    /**
     * Feeds the name base for the block-advance lookup, where 3 & nameSeed keeps its low two bits:
     * 62 gives 2.
     */
    private static int nameSeed;
    /**
     * Source words that decodeString converts into round keys. It is read fresh on each call, so
     * it must be set before the first decode.
     */
    private static int[] cipherKey;

    /**
     * Filled from string resources in onCreate. The three message strings are format patterns that
     * onFundTransaction fills once a fragment reports a result.
     */
    String strAddFundTitle, strTransferFundTitle, strAddFundsSuccessMessage, strTransferFundsSuccessMessage, strUnloadFundSuccessMessage;

    /**
     * Compared against three string resources in both onCreate and getScreenName. It is null when
     * there is no intent or no such extra.
     */
    private String fragmentToLoad;
    /**
     * Set by the unload fragment through updateUnloadFundsScreenNameForGTM. getScreenName returns
     * it, so it stays null until that callback runs.
     */
    private ScreenName unloadFragmentScreenName;
    private String currencyCode;

    private String panGuid;

    /**
     * Each extra key is derived exactly as onCreate derives it when reading, including the decode
     * lengths 12 and 17. Changing one side without the other makes onCreate read null.
     */
    public static Intent createIntent(Context context, final String panGuid, final String currencyCode, final String fragmentToLoad) {
        Intent intent = new Intent(context, AddFundActivity.class);
        {
            intent.putExtra(AppBootstrap.settingIfEmpty(KEY_FRAGMENT_TO_LOAD, R.string.add_fund_fragment_key), fragmentToLoad);
        }
        {
            Object[] panGuidKey = new Object[1];
            decodeString(new int[]{}, 12, panGuidKey);
            intent.putExtra(AppBootstrap.settingIfEmpty((String) panGuidKey[0], R.string.add_fund_pan_guid_key), panGuid);
        }
        {
            Object[] currencyCodeKey = new Object[1];
            decodeString(new int[]{}, 17, currencyCodeKey);
            intent.putExtra(AppBootstrap.settingIfEmpty((String) currencyCodeKey[0], R.string.add_fund_currency_code_key), currencyCode);
        }
        return intent;
    }

    static {
        // Order matters: decodeString reads cipherKey and nameBytes, so both initializers must run
        // before the first key is decoded.
        initNameBytes();
        initCipherKey();
        Object[] fragmentKey = new Object[1];
        decodeString(new int[]{}, 20, fragmentKey);
        KEY_FRAGMENT_TO_LOAD = ((String) fragmentKey[0]).intern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        // Extras are read before super.onCreate is called, using the same derived keys as
        // createIntent. A missing extra leaves its field null.
        if (getIntent() != null) {
            fragmentToLoad = getIntent().getStringExtra(AppBootstrap.settingIfEmpty(KEY_FRAGMENT_TO_LOAD, R.string.add_fund_fragment_key));
            Object[] panGuidKey = new Object[1];
            decodeString(new int[]{}, 12, panGuidKey);
            panGuid = getIntent().getStringExtra(AppBootstrap.settingIfEmpty((String) panGuidKey[0], R.string.add_fund_pan_guid_key));
            Object[] currencyCodeKey = new Object[1];
            decodeString(new int[]{}, 17, currencyCodeKey);
            currencyCode = getIntent().getStringExtra(AppBootstrap.settingIfEmpty((String) currencyCodeKey[0], R.string.add_fund_currency_code_key));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // The root keeps the side and bottom system-bar insets as margins but gets a zero top
        // margin. The toolbar takes the status-bar height as top padding instead. Returning
        // CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), ((view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            view.setLayoutParams(mlp);


            final Insets statusBarsInset = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarsInset.top, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        }));


        // Resolved here because onFundTransaction formats the three message strings later, once a
        // fragment reports a result.
        strAddFundTitle = getString(R.string.add_fund_title);
        strTransferFundTitle = getString(R.string.transfer_fund_title);
        strAddFundsSuccessMessage = getString(R.string.add_funds_success_message);
        strTransferFundsSuccessMessage = getString(R.string.transfer_funds_success_message);
        strUnloadFundSuccessMessage = getString(R.string.unload_fund_success_message);

        // A null or unrecognised value loads no fragment and configures no toolbar, so the
        // container stays empty.
        if (fragmentToLoad != null) {
            if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_add_funds_fragment))) {
                configureToolbarWithBackButton(strAddFundTitle);
                loadFragment(AddFundsFragment.newInstance(panGuid, currencyCode), false, R.id.fragment_container);
            } else if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_transfer_funds_fragment))) {
                configureToolbarWithBackButton(strTransferFundTitle);
                loadFragment(TransferFundsFragment.newInstance(panGuid, currencyCode), false, R.id.fragment_container);
            } else if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_unload_funds_fragment))) {
                configureToolbarWithBackButton(getString(R.string.unload_fund_title));
                loadFragment(UnloadFundsFragment.newInstance(panGuid, currencyCode), false, R.id.fragment_container);
            }

        }
    }

    // Decodes an encoded string constant into out[0], using the block cipher with the prepared round keys.
    private static void decodeString(int[] encoded, int length, Object[] out) {
        // An empty encoded array returns an empty result at once, without touching the key or the
        // cipher state.
        if (encoded.length == 0) { out[0] = ""; return; }
        try {
            BlockCipher state = new BlockCipher();
            char[] block = new char[4];
            char[] chars = new char[encoded.length * 2];
            // Each key word is passed through a static int-to-int method found by reflection. That
            // Method is cached in ReflectionCache.methodCache under a fixed id, so the class load
            // and name build happen only on a cache miss.
            int[] key = cipherKey;
            Throwable error;
            // Any reflective failure records the Throwable and breaks out of this labelled block,
            // skipping the output step, to the rethrow code that follows it.
            failure: {
                if (key != null) {
                    int keyLength = key.length;
                    int[] converted = new int[keyLength];
                    for (int index = 0; index < keyLength; index++) {
                        int word;
                        try {
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(865, 35, (char) 43571);
                                byte first = nameBytes[0];
                                Object[] name = new Object[1];
                                buildName(first, first, first, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            word = (Integer) ((Method) method).invoke(null, new Object[]{key[index]});
                        } catch (Throwable t) {
                            error = t;
                            break failure;
                        }
                        converted[index] = word;
                    }
                    key = converted;
                }
                // roundKeys takes its length from the converted key and its contents from a second
                // conversion. Both start from cipherKey and go through the same cached method. The
                // rounds below read indices 0 to 17, so at least 18 words are needed.
                int keyLength = key.length;
                int[] roundKeys = new int[keyLength];
                int[] source = cipherKey;
                if (source != null) {
                    int sourceLength = source.length;
                    int[] converted = new int[sourceLength];
                    for (int index = 0; index < sourceLength; index++) {
                        int word;
                        try {
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(865, 35, (char) 43571);
                                byte first = nameBytes[0];
                                Object[] name = new Object[1];
                                buildName(first, first, first, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            word = (Integer) ((Method) method).invoke(null, new Object[]{source[index]});
                        } catch (Throwable t) {
                            error = t;
                            break failure;
                        }
                        converted[index] = word;
                    }
                    source = converted;
                }
                System.arraycopy(source, 0, roundKeys, 0, keyLength);
                state.index = 0;
                // Each pass reads two ints as one 64-bit block, splitting them into four 16-bit
                // chars. state.index + 1 must therefore also be in range.
                while (state.index < encoded.length) {
                    block[0] = (char) (encoded[state.index] >> 16);
                    block[1] = (char) encoded[state.index];
                    block[2] = (char) (encoded[state.index + 1] >> 16);
                    block[3] = (char) encoded[state.index + 1];
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    // The round keys are shuffled before and after every block, so each block sees
                    // a different key order and blocks must be decoded in sequence.
                    BlockCipher.shuffleKey(roundKeys);
                    // In each of the sixteen rounds, left is keyed and mixed, and a reflected
                    // helper combines that value with state to produce the new right half. The old
                    // right half becomes left.
                    for (int round = 0; round < 16; round++) {
                        state.left ^= roundKeys[round];
                        int mixed = BlockCipher.mix(state.left);
                        int next;
                        try {
                            Object method = ReflectionCache.methodCache.get(-416496421);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1535, 35, (char) 0);
                                byte first = nameBytes[0];
                                Object[] name = new Object[1];
                                buildName((byte) (first + 1), first, first, name);
                                method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                        Object.class);
                                ReflectionCache.methodCache.put(-416496421, method);
                            }
                            next = (Integer) ((Method) method).invoke(null, new Object[]{state, mixed, state, state});
                        } catch (Throwable t) {
                            error = t;
                            break failure;
                        }
                        state.left = state.right;
                        state.right = next;
                    }
                    // Undoes the swap from the last round, then subkeys 16 and 17 are XORed into
                    // the halves as the final output step.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= roundKeys[16];
                    state.left ^= roundKeys[17];
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    BlockCipher.shuffleKey(roundKeys);
                    // Four chars per block are written starting at twice the block's int offset;
                    // for state.index 2 they land in chars[4] through chars[7].
                    chars[state.index * 2] = block[0];
                    chars[state.index * 2 + 1] = block[1];
                    chars[state.index * 2 + 2] = block[2];
                    chars[state.index * 2 + 3] = block[3];
                    // Moves the state on to the next block
                    try {
                        Object method = ReflectionCache.methodCache.get(-1097717680);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(1925, 36, (char) 13116);
                            // Unlike the two lookups above, the name base here comes from nameSeed
                            // rather than from nameBytes.
                            byte offset = (byte) (3 & nameSeed);
                            byte first = nameBytes[0];
                            Object[] name = new Object[1];
                            buildName(offset, first, first, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, new Object[]{state, state});
                    } catch (Throwable t) {
                        error = t;
                        break failure;
                    }
                }
                // Only the first length chars are kept, which drops block padding. Because chars
                // holds two per int, a length of 12 needs encoded to cover at least six ints.
                out[0] = new String(chars, 0, length);
                return;
            }
            // Reflection wraps exceptions thrown by the invoked method, so the cause is thrown
            // when present to surface the underlying error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow passes checked and unchecked Throwables through unchanged without a throws
            // clause. The throw keyword here only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // A null menu returns false, so no options menu is shown; otherwise the help menu is
        // inflated.
        if (menu != null) {
            menuInflater.inflate(R.menu.menu_help, menu);
            return true;
        }
        return false;
    }

    @Override
    public ScreenName getScreenName() {
        // Uses the same three comparisons as onCreate. The unload branch returns whatever the
        // fragment last reported, which may be null.
        if (fragmentToLoad != null) {
            if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_add_funds_fragment))) {
                return ScreenName.ADD_FUNDS;
            } else if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_transfer_funds_fragment))) {
                return ScreenName.TRANSFER_FUNDS;
            } else if (fragmentToLoad.equals(AppBootstrap.settingIfEmpty("", R.string.add_fund_unload_funds_fragment))) {
                return unloadFragmentScreenName;
            }
        }
        return null;
    }

    @Override
    public void onFundTransaction(final int requestCode, final Bundle bundle) {
        // The value stays -1 for unmatched request codes. startActivityForResult with a negative
        // code delivers no result, so onActivityResult never sees those launches.
        int resultRequestCode = -1;
        String snackBarMessage = null;
        String transferredFund = null;
        String transferredCurrency = null;

        // The result keys are derived with decode lengths 6 and 7 and must match what the fragment
        // put into the bundle.
        if (bundle != null) {
            Object[] fundKey = new Object[1];
            decodeString(new int[]{}, 6, fundKey);
            transferredFund = bundle.getString(AppBootstrap.settingIfEmpty((String) fundKey[0], R.string.fund_result_amount_key));
            Object[] currencyKey = new Object[1];
            decodeString(new int[]{}, 7, currencyKey);
            transferredCurrency = bundle.getString(AppBootstrap.settingIfEmpty((String) currencyKey[0], R.string.fund_result_currency_key));
        }
        // Each fragment request code maps to the code this activity waits on: 208 to 204, 210 to
        // 205, 209 to 207. The message stays null when the amount is missing, or for unload when
        // the amount or currency is missing.
        switch (requestCode) {
            case 208:
                resultRequestCode = 204;
                if (transferredFund != null) {
                    snackBarMessage = String.format(strAddFundsSuccessMessage, transferredFund);
                }
                break;
            case 210:
                resultRequestCode = 205;
                if (transferredFund != null) {
                    snackBarMessage = String.format(strTransferFundsSuccessMessage, transferredFund);
                }
                break;
            case 209:
                resultRequestCode = 207;
                if (transferredFund != null && transferredCurrency != null) {
                    snackBarMessage = String.format(strUnloadFundSuccessMessage, transferredFund, transferredCurrency);

                }
                break;
        }
        // SuccessActivity receives the fragment's own request code, while the mapped code is the
        // one used to wait for its result.
        Intent intent = SuccessActivity.createIntent(mContext, snackBarMessage, requestCode);
        startActivityForResult(intent, resultRequestCode);
    }

    @Override
    public void finishActivityOnError() {
        // Called by the fragment when it cannot continue. It ends the activity without calling
        // setResult here.
        finish();
    }

    @Override
    public void updateUnloadFundsScreenNameForGTM(final ScreenName screenName) {
        // Stored only for getScreenName, which reports it while the unload screen is shown.
        unloadFragmentScreenName = screenName;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the mapped codes from onFundTransaction count. A RESULT_OK from SuccessActivity is
        // passed on to this activity's caller and the flow closes, while any other result leaves
        // the fund screen open.
        if (requestCode == 205 || requestCode == 204 || requestCode == 207) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    static void initCipherKey() {
        // Called from the static initializer, before any decodeString call reads cipherKey.
        cipherKey = new int[]{};
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 62;
    }

    // Builds a reflective method name from nameBytes into out[0].
    private static void buildName(short base, byte start, byte size, Object[] out) {
        // The first byte is 101 - base, and each later byte adds the next nameBytes entry to the
        // running value. count is size * 3 + 1, so size 1 gives four bytes. Reading starts at
        // position 5 - start * 4, which is 5 for start 0.
        int value = 101 - base;
        int count = size * 3 + 1;
        byte[] source = nameBytes;
        int position = 5 - start * 4;
        byte[] bytes = new byte[count];
        int index;
        if (source == null) {
            value = count + position;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (++index == count) {
                // String(bytes, 0) is the hibyte constructor: each char is the byte's unsigned
                // value with a zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            value += source[position];
            position++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is.
        // Callers write throw rethrow(...) only so the compiler sees the statement end.
        throw (T) thrown;
    }

}
