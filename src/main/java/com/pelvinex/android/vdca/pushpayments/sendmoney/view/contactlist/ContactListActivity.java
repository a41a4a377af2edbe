/*
 * Shows the phone's contacts as a list so the user can pick a payment recipient, and narrows the
 * list as the user types in a search box. onCreate reads the selected card's identifier from the
 * launching intent, binds the views, injects the view model, and sets up the adapter, the search
 * watcher and the LiveData observers, in that order. The view model drives the screen: its states
 * toggle overlays and progress bars, its lists fill the adapter, and its signals start or restart
 * a CursorLoader on the contacts provider's phone table, whose cursor goes back through
 * swapCursor. A payment outcome opens a success or failure screen and closes this one, and a
 * recipient-details error closes it with result code 1999. Intent keys, the bundle key and the
 * query text are built at run time by decodeString and decodeBlock, which call helper methods
 * found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.AndroidCharacter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.content.ContactState;
import com.pelvinex.android.vdca.app.content.ContentItem;
import com.pelvinex.android.vdca.app.contacts.ContactPickerViewModel;
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.UnsuccessfulPaymentActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mvisa.sdk.MVisaSDKImpl;
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class ContactListActivity extends VdcaActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Byte table that decodeName walks as running deltas; initTable assigns it in the static
     * initializer before any decode call can read it.
     */
    private static byte[] nameTable = null;

    private static int nameTableSeed = 0;

    /**
     * The single loader id; initLoader and restartLoader both use it, so a restart replaces the
     * running query instead of adding a second loader.
     */
    private static final int LOADER_ID = 101;

    /**
     * maskInt, maskLong and maskChar are set by initKeys and XORed with a fixed long constant in
     * decodeString before they mix into each output char.
     */
    private static int maskInt;

    private static long maskLong;

    /**
     * The four round chars are set by initKeys; decodeBlock uses the key chars in the mixing sums
     * and passes the salt chars to the reflected round helper.
     */
    private static char rightRoundSalt;

    /**
     * Shared between instances: createIntent stores the drawable here and
     * initializeContactListRecyclerView hands it to the adapter, so createIntent must run before
     * the activity it launches is created.
     */
    private static Drawable cardArtDrawable;

    private static char rightRoundKey;

    private static char maskChar;

    private static char leftRoundKey;

    private static char leftRoundSalt;

    /**
     * decodeCounter and decodeParity are updated in turn by the decode methods, each step adding a
     * constant and keeping the result modulo 128.
     */
    private static int decodeCounter;

    private static int decodeParity;

    /**
     * flowCounter and flowParity are updated in the same way by the activity's methods; both are
     * static, so every instance shares them.
     */
    private static int flowCounter;

    private static int flowParity;

    /**
     * Built once in the static initializer from the same decodeString arguments that
     * initLoader(String) and onCreateLoader pass, so it names the bundle entry carrying the search
     * term.
     */
    private static final String KEY_SEARCH_STRING;

    public static final String KEY_FORMATTED_NUMBER;

    public static final String TAG;

    private ProgressBar apiProgressBarLoader;

    private ContactListAdapter contactListItemAdapter;

    private RecyclerView contactListRecyclerView;

    /**
     * Field-injected in onCreate; every method that touches the view model depends on that
     * injection having run first.
     */
    @Inject
    ContactPickerViewModel contactListViewModel;

    private ProgressBar contactsProgressBarLoader;

    private EditText etSearchContact;

    private View overlayForLoading;

    /**
     * Card identifier read from the launching intent in onCreate and passed to the view model's
     * initialize call; it stays null if the extra is absent.
     */
    private String selectedPanGuid;

    private TextView tvNoContacts;

    static {
        // initTable and initKeys must run before the first decodeString call below, because
        // decoding reads the key chars and resolving helper names reads the byte table.
        initTable();
        decodeCounter = 0;
        decodeParity = 1;
        flowCounter = 0;
        flowParity = 1;
        initKeys();
        // TextUtils.lastIndexOf on an empty string returns -1, so the offset is -1 - 238250140 =
        // -238250141 and the mask below is -1 + 12255 = 12254.
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0) - 238250140;
        char lastIndexOf2 = (char) (TextUtils.lastIndexOf("", '0') + 12255);
        Object[] objArr = new Object[1];
        decodeString("", lastIndexOf, "", lastIndexOf2, "", objArr);
        KEY_SEARCH_STRING = ((String) objArr[0]).intern();
        // Both arguments here come out as 0: lastIndexOf on an empty string is -1 and
        // getDeadChar(0, 0) finds no combination.
        int indexOf2 = TextUtils.lastIndexOf("", '0') + 1;
        char deadChar = (char) KeyEvent.getDeadChar(0, 0);
        Object[] objArr2 = new Object[1];
        decodeString("", indexOf2, "", deadChar, "", objArr2);
        KEY_FORMATTED_NUMBER = ((String) objArr2[0]).intern();
        TAG = "";
        int i = flowCounter + 117;
        flowParity = i % 128;
        int i2 = i % 2;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int i = 2 % 2;
        int i2 = flowParity + 71;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        onLoadFinished(loader, (Cursor) data);
        int i4 = flowCounter + 93;
        flowParity = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Stores the drawable in the static field because a Drawable is not Parcelable and cannot go
     * into the intent; only the string travels as an extra. Whatever drawable was stored last is
     * what the next instance's adapter receives.
     */
    public static Intent createIntent(Context context, String str, Drawable drawable) {
        int i = 2 % 2;
        cardArtDrawable = drawable;
        Intent intent = new Intent(context, ContactListActivity.class);
        // The platform key repeat delay is far below 65536, so shifting right by 16 gives 0, and
        // indexOf on an empty string gives -1 + 1 = 0; onCreate computes 0 and 0 the same way, so
        // it reads back this extra.
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay() >> 16;
        char indexOf = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] objArr = new Object[1];
        decodeString("", keyRepeatDelay, "", indexOf, "", objArr);
        intent.putExtra(((String) objArr[0]).intern(), str);
        int i2 = flowCounter + 109;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 2 % 2;
        int i2 = flowCounter + 21;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // The toolbar gets a close button rather than an up arrow, with the select-contact title
        // from resources.
        configureToolbarWithCloseButton(getString(R.string.send_money_select_contact_screen_title));
        Intent intent = getIntent();
        // Touch slop and key repeat timeout are both small platform values, so the shifts give 0
        // and 0, the same decode arguments createIntent used to write the extra.
        int touchSlop = ViewConfiguration.getTouchSlop() >> 8;
        char keyRepeatTimeout = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] objArr = new Object[1];
        decodeString("", touchSlop, "", keyRepeatTimeout, "", objArr);
        // Must be read before setupObservers, which passes it to the view model's initialize call.
        this.selectedPanGuid = intent.getStringExtra(((String) objArr[0]).intern());
        this.contactListRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.etSearchContact = (EditText) findViewById(R.id.etSearchContact);
        this.tvNoContacts = (TextView) findViewById(R.id.tvNoContacts);
        this.overlayForLoading = findViewById(R.id.overlayForLoading);
        this.apiProgressBarLoader = (ProgressBar) findViewById(R.id.pbLoader);
        this.contactsProgressBarLoader = (ProgressBar) findViewById(R.id.rvContactsLoader);
        // Injection has to come before the next three calls; each of them uses
        // contactListViewModel, and the adapter built first is what the list observers later fill.
        getActivityComponent().inject(this);
        initializeContactListRecyclerView();
        setSearchFunctionality();
        setupObservers();
        int i4 = flowCounter + 73;
        flowParity = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 76 / 0;
        }
    }

    // Decodes an obfuscated string constant by running 16 rounds over each pair of characters.
    private static void decodeBlock(String str, int length, Object[] objArr) {
        try {
            int i = 2 % 2;
            int i2 = decodeCounter + 105;
            decodeParity = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            // A null str leaves cArr null, so cArr.length throws NullPointerException, which the
            // outer catch passes on through rethrow; the input must also have an even length,
            // since each pass reads index and index + 1.
            char[] cArr = (char[]) (str != null ? str.toCharArray() : str);
            DecodeState3 state = new DecodeState3();
            char[] result = new char[cArr.length];
            state.index = 0;
            char[] pair = new char[2];
            // Nothing in this method advances state.index; the state object is passed to the
            // reflected call at the end of each pair, and the loop ends only once the index passes
            // the array length.
            while (state.index < cArr.length) {
                int i3 = decodeParity + 41;
                decodeCounter = i3 % 128;
                int i4 = i3 % 2;
                pair[0] = cArr[state.index];
                pair[1] = cArr[state.index + 1];
                // The round sum starts at 58224 and drops by 40503 after each round: 17721 after
                // the first, -22782 after the second, and so on for all 16 rounds.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    decode: {
                        if (round < 16) {
                            int i5 = decodeCounter + 57;
                            decodeParity = i5 % 128;
                            int i6 = i5 % 2;
                            char second = pair[1];
                            char first = pair[0];
                            // Java applies + before ^, so this is (first + sum) XOR ((first << 4)
                            // + k), where k is the low 16 bits of leftRoundKey XORed with the long
                            // constant.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (leftRoundKey ^ 0xd8f775ed9f111d2L);
                            int shifted = first >>> 5;
                            char salt = leftRoundSalt;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) salt;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) second;
                                // The helper is looked up once by this id and then served from
                                // ReflectionCache.methods, so later rounds and pairs skip
                                // resolveClass and getMethod.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    // With platform values, the fade duration and jump tap timeout
                                    // shift to 0, and (thread priority + 20) >> 6 is 0 for any
                                    // priority from -20 to 19, because + binds before >>; the
                                    // arguments become 103, 35 and 0.
                                    method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration()
                                            >> 16) + 103, (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                            (char) (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The reflected call returns a boxed Character; any failure,
                                // including the InvocationTargetException that wraps a helper's
                                // own exception, jumps to the unwrapping code after the labelled
                                // block.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            // The new right half must be stored before the second step, which
                            // mixes that updated value into the left half; swapping these steps
                            // would give a different result.
                            pair[1] = charValue;
                            char current = pair[0];
                            int mixed2 = charValue + sum ^ (charValue << 4) + (char) (int) (rightRoundKey ^ 0xd8f775ed9f111d2L);
                            int shifted2 = charValue >>> 5;
                            char salt2 = rightRoundSalt;
                            char charValue2;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) salt2;
                                args[2] = shifted2;
                                args[1] = mixed2;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    // AudioTrack.getMaxVolume returns 1.0, so its sign adds 1 to
                                    // 102; the scrollbar size shifts to 0 and absolute gravity of
                                    // 0 is 0, giving the same 103, 35, 0 as the first half and
                                    // matching the shared cache id.
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) ReflectionCache.resolveClass((maxVolume > 0.0F ? 1
                                            : maxVolume == 0.0F ? 0 : -1) + 102,
                                            (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                                            (char) Gravity.getAbsoluteGravity(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                charValue2 = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            pair[0] = charValue2;
                            // The sum change comes after both halves are updated, so each round
                            // uses one sum value for the left and right steps.
                            sum -= 40503;
                            round++;
                            int i7 = decodeCounter + 85;
                            decodeParity = i7 % 128;
                            int i8 = i7 % 2;
                            continue;
                        }
                        // After 16 rounds the pair is written back at the same two positions it
                        // was read from.
                        result[state.index] = pair[0];
                        result[state.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(-937935772);
                            if (method == null) {
                                // The pressed state duration and max key code are small platform
                                // values, so both shifts give 0 and the class arguments are 1143,
                                // 35 and 24942 - (touch slop >> 8), which is 24942.
                                Class cls = (Class) ReflectionCache.resolveClass(1143
                                        - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        (KeyEvent.getMaxKeyCode() >> 16) + 35,
                                        (char) (24942 - (ViewConfiguration.getTouchSlop() >> 8)));
                                byte zero = (byte) 0;
                                byte zero2 = (byte) zero;
                                Object[] nameOut = new Object[1];
                                // The method name is rebuilt from the byte table; with count 0,
                                // decodeName writes a single byte and never reads the table.
                                decodeName(zero, zero2, (byte) (zero2 + 5), nameOut);
                                method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop once the pair is stored and the reflected call
                            // has run, moving on to the next pair.
                            break;
                        } catch (Throwable t) {
                            error = t;
                        }
                    }
                    // A reflected call wraps the helper's exception, so the cause is thrown when
                    // present; otherwise the caught throwable itself is thrown.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first length chars become the result, so length must not exceed the input
            // length or the String constructor throws.
            objArr[0] = new String(result, 0, length);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables escape a method that declares none, so callers see
            // the original exception type.
            throw rethrow(undeclared);
        }
    }

    private void setupObservers() {
        int i = 2 % 2;
        // The view model gets the card identifier, the SDK instance and a config builder before
        // any observer is added or refresh is called.
        this.contactListViewModel.initialize(this.selectedPanGuid, MVisaSDKImpl.getInstance(this), new MVisaConfig.Builder(this));
        // Each observer is bound to this activity's lifecycle, so the callbacks run only while it
        // is at least started and stop at destroy.
        this.contactListViewModel.getRecipientDetailsError().observe(this, this::onRecipientDetailsError);
        this.contactListViewModel.getLoadingEvents().observe(this, this::onLoadingStateChanged);
        this.contactListViewModel.getDefaultCardIcon().observe(this, this::onReceivedDefaultCardIcon);
        this.contactListViewModel.getPaymentSuccess().observe(this, this::showSuccessPaymentScreen);
        this.contactListViewModel.getPaymentFailure().observe(this, this::showUnsuccessPaymentScreen);
        // refresh runs after the error, loading, icon and payment observers are in place and
        // before the contact and search observers are added.
        this.contactListViewModel.refresh();
        this.contactListViewModel.getContacts().observe(this, this::onContactListFetched);
        // Initial-load start and stop, contact status and data-changed all feed the one
        // onLoadingStateChanged switch, which tells them apart by the ContactState value.
        this.contactListViewModel.getInitialLoadStart().observe(this, this::onLoadingStateChanged);
        this.contactListViewModel.getInitialLoadStop().observe(this, this::onLoadingStateChanged);
        this.contactListViewModel.getContactsLiveData().observe(this, this::onSearchResult);
        // The emitted string is ignored; any new value from this stream triggers
        // searchForContacts.
        this.contactListViewModel.getSearchInitials().observe(this, str -> {
            int i4 = 2 % 2;
            int i5 = flowCounter + 119;
            flowParity = i5 % 128;
            int i6 = i5 % 2;
            searchForContacts();
            int i7 = flowCounter + 41;
            flowParity = i7 % 128;
            if (i7 % 2 == 0) {
                throw null;
            }
        });
        this.contactListViewModel.getContactsStatus().observe(this, this::onLoadingStateChanged);
        this.contactListViewModel.getDataChanged().observe(this, this::onLoadingStateChanged);
        Object[] objArr = new Object[1];
        ((MutableLiveData) ContactPickerViewModel.dispatch(objArr, 599285617, -599285617,
                System.identityHashCode(objArr[0] = this.contactListViewModel)))
                .observe(this, (Observer<Boolean>) loaded -> {
            int i4 = 2 % 2;
            int i5 = flowCounter + 105;
            flowParity = i5 % 128;
            int i6 = i5 % 2;
            initLoader();
            int i7 = flowCounter + 79;
            flowParity = i7 % 128;
            int i8 = i7 % 2;
        });
        // Each selected term restarts the loader with that term, which filters the phone query in
        // onCreateLoader.
        this.contactListViewModel.getSelectedTerm().observe(this, this::initLoader);
        int i2 = flowParity + 103;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Decodes an obfuscated string constant from the given character tables and keys.
    private static void decodeString(String str, int offset, String str2, char mask, String str3, Object[] objArr) {
        // An empty source text short-circuits before any key material, array copy or reflected
        // helper is touched.
        if ("".equals(str3)) { objArr[0] = ""; return; }
        try {
            int i = 2 % 2;
            Object source;
            // Null strings become null arrays here; a null key or seed then fails at its length
            // read below, and the outer catch passes that exception on.
            if (str3 != null) {
                source = str3.toCharArray();
                int i2 = decodeParity + 79;
                decodeCounter = i2 % 128;
                int i3 = i2 % 2;
            } else {
                source = str3;
            }
            char[] cArr = (char[]) source;
            Object keySource;
            if (str2 != null) {
                keySource = str2.toCharArray();
                int i2 = decodeCounter + 115;
                decodeParity = i2 % 128;
                int i3 = i2 % 2;
            } else {
                keySource = str2;
            }
            char[] cArr2 = (char[]) keySource;
            Object seedSource;
            if (str != null) {
                int i2 = decodeParity + 87;
                decodeCounter = i2 % 128;
                if (i2 % 2 != 0) {
                    str.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                seedSource = str.toCharArray();
            } else {
                seedSource = str;
            }
            char[] cArr3 = (char[]) seedSource;
            Position2 position2 = new Position2();
            int length = cArr3.length;
            char[] cArr4 = new char[length];
            int length2 = cArr2.length;
            char[] cArr5 = new char[length2];
            // The loop mutates both working arrays, so the seed needs at least 4 chars, since it
            // is read at index % 4, and the key at least 3, since its third char takes the offset.
            System.arraycopy(cArr3, 0, cArr4, 0, length);
            System.arraycopy(cArr2, 0, cArr5, 0, length2);
            cArr4[0] ^= mask;
            // (char) keeps only the low 16 bits of the offset; for -238250141 that is 38755,
            // because -238250141 mod 65536 = 38755.
            cArr5[2] += (char) offset;
            int length3 = cArr.length;
            char[] cArr6 = new char[length3];
            position2.index = 0;
            // Produces one output char per source char; unlike decodeBlock, this loop advances
            // position2.index itself at the end of each pass.
            while (position2.index < length3) {
                Throwable error;
                decode: {
                    int keyIndex;
                    int seedIndex;
                    try {
                        Object[] args = {position2};
                        Object method = ReflectionCache.methods.get(-134573372);
                        if (method == null) {
                            // AndroidCharacter.getMirror('0') returns '0' itself, since digits
                            // have no mirror, so the first class argument is 48 + 1842 = 1890.
                            Class cls = (Class) ReflectionCache.resolveClass(AndroidCharacter.getMirror('0') + 1842,
                                    TextUtils.getCapsMode("", 0, 0) + 35,
                                    (char) (633 - TextUtils.indexOf("", "", 0, 0)));
                            byte zero = (byte) 0;
                            byte zero2 = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, zero2, (byte) (zero2 + 2), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methods.put(-134573372, method);
                        }
                        // keyIndex and seedIndex come from two cached reflected helpers that
                        // receive position2; they choose the key and seed slots rewritten at the
                        // end of this pass.
                        keyIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] args2 = {position2};
                        Object method2 = ReflectionCache.methods.get(1197667147);
                        if (method2 == null) {
                            Class cls = (Class) ReflectionCache.resolveClass(Color.alpha(0) + 312,
                                    (ViewConfiguration.getPressedStateDuration() >> 16) + 34,
                                    (char) (27611 - (byte) KeyEvent.getModifierMetaStateMask()));
                            byte zero = (byte) 0;
                            byte zero2 = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, zero2, (byte) zero2, nameOut);
                            method2 = cls.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methods.put(1197667147, method2);
                        }
                        seedIndex = (Integer) ((Method) method2).invoke(null, args2);
                    } catch (Throwable t) {
                        error = t;
                        break decode;
                    }
                    // The seed char at index % 4, times 32718, goes with the selected key char to
                    // a reflected helper that takes position2 and returns nothing.
                    int scaled = cArr4[position2.index % 4] * 32718;
                    char keyChar = cArr5[keyIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) keyChar;
                        args[1] = scaled;
                        args[0] = position2;
                        Object method = ReflectionCache.methods.get(326162110);
                        if (method == null) {
                            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so this
                            // gives -16776108 + 16777216 = 1108; the default scroll delay shifts
                            // to 0, giving 35.
                            int rgb = -16776108 - Color.rgb(0, 0, 0);
                            int scrollDefaultDelay = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class cls = (Class) ReflectionCache.resolveClass(rgb, scrollDefaultDelay,
                                    (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                    + 42735));
                            byte zero = (byte) 0;
                            byte zero2 = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, zero2, (byte) (zero2 + 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                            ReflectionCache.methods.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        break decode;
                    }
                    int scaled2 = cArr4[seedIndex] * 32718;
                    char keyChar2 = cArr5[keyIndex];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) keyChar2;
                        args[0] = scaled2;
                        Object method = ReflectionCache.methods.get(115901644);
                        if (method == null) {
                            // getOffsetBefore at 0 is 0, indexOf on an empty string is -1, and the
                            // positive scroll friction makes the last argument 1 - 1 = 0, so this
                            // resolves with 103, 35 and 0, the same as decodeBlock's round helper.
                            int offsetBefore = TextUtils.getOffsetBefore("", 0) + 103;
                            int indexOf = TextUtils.indexOf("", '0', 0, 0) + 36;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            method = ((Class) ReflectionCache.resolveClass(offsetBefore, indexOf,
                                    (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1))))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methods.put(115901644, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        break decode;
                    }
                    // The helper's char replaces the key slot, and position2.value, which this
                    // method never assigns but which follows the reflected call given position2,
                    // replaces the seed slot.
                    cArr5[seedIndex] = charValue;
                    cArr4[seedIndex] = (char) position2.value;
                    int index = position2.index;
                    char sourceChar = cArr[position2.index];
                    // Every operator here is XOR, so the output char is the updated seed char, the
                    // source char and the three masks (each XORed with the long constant)
                    // combined, cut to 16 bits by the casts.
                    long mixed = cArr4[seedIndex] ^ sourceChar ^ (maskLong ^ 0xc2ea5de2e5374c35L);
                    cArr6[index] = (char) (int) ((int) (maskInt ^ 0xc2ea5de2e5374c35L) ^ mixed ^ (char) (int) (maskChar ^ 0xc2ea5de2e5374c35L));
                    position2.index++;
                    continue;
                }
                // Same unwrapping as in decodeBlock: a wrapped helper exception is thrown as its
                // cause.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            objArr[0] = new String(cArr6);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void initLoader() {
        int i = 2 % 2;
        int i2 = flowParity + 125;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        // LoaderManager.initLoader reuses a loader already created under this id rather than
        // starting a new query; with null args, onCreateLoader builds the unfiltered query.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        int i4 = flowParity + 55;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    private void initLoader(String str) {
        int i = 2 % 2;
        Bundle bundle = new Bundle();
        // Process ids stay below 2^22, so the shift is 0 and the offset is -238250141; with mask 0
        // + 12254 = 12254, these match the static initializer and onCreateLoader, so both sides
        // use the same bundle key.
        int myPid = -238250141 - (android.os.Process.myPid() >> 22);
        char indexOf = (char) (TextUtils.indexOf("", "", 0) + 12254);
        Object[] objArr = new Object[1];
        decodeString("", myPid, "", indexOf, "", objArr);
        bundle.putString(((String) objArr[0]).intern(), str);
        // restartLoader drops any running query under this id and creates a new one from the
        // bundle, so each new term replaces the previous results.
        getSupportLoaderManager().restartLoader(LOADER_ID, bundle, this);
        int i2 = flowParity + 15;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void searchForContacts() {
        int i = 2 % 2;
        int i2 = flowParity + 79;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        Object[] objArr = new Object[2];
        // The view model and the flag true go in objArr and its identity hash as the last
        // argument; the call's return value is not used.
        ContactPickerViewModel viewModel = (ContactPickerViewModel) (objArr[0] = this.contactListViewModel);
        objArr[1] = true;
        ContactPickerViewModel.dispatch(objArr, -1593111027, 1593111030, System.identityHashCode(viewModel));
        int i4 = flowParity + 25;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    private void initializeContactListRecyclerView() {
        int i = 2 % 2;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter needs the view model and whatever drawable createIntent last stored; this
        // must run after injection, or it receives a null view model.
        this.contactListItemAdapter = new ContactListAdapter(this.contactListViewModel, cardArtDrawable);
        this.contactListRecyclerView.setLayoutManager(linearLayoutManager);
        this.contactListRecyclerView.setAdapter(this.contactListItemAdapter);
        int i2 = flowParity + 35;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 63 / 0;
        }
    }

    private void setSearchFunctionality() {
        int i = 2 % 2;
        this.etSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            // Sends the whole current text, not just the changed range, to the view model on every
            // edit; the before and after callbacks do nothing.
            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                Object[] objArr = new Object[2];
                ContactPickerViewModel viewModel = (ContactPickerViewModel) (objArr[0] = ContactListActivity.this.contactListViewModel);
                objArr[1] = charSequence.toString();
                ContactPickerViewModel.dispatch(objArr, -88708906, 88708907, System.identityHashCode(viewModel));
            }
        });
        int i2 = flowParity + 79;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    private void onLoadingStateChanged(ContactState contactState) {
        int i = 2 % 2;
        // Visibility 0 is VISIBLE and 4 is INVISIBLE, which hides a view but keeps its layout
        // space; a null state makes the enum switch throw NullPointerException.
        switch (contactState) {
            case LOADING_START:
                this.overlayForLoading.setVisibility(0);
                this.apiProgressBarLoader.setVisibility(0);
                int i2 = flowCounter + 55;
                flowParity = i2 % 128;
                int i3 = i2 % 2;
                return;
            case LOADING_STOP:
                this.overlayForLoading.setVisibility(4);
                this.apiProgressBarLoader.setVisibility(4);
                return;
            case CONTACTS_AVAILABLE:
                this.contactListRecyclerView.setVisibility(0);
                this.tvNoContacts.setVisibility(4);
                return;
            case NO_CONTACTS:
                this.contactListRecyclerView.setVisibility(4);
                this.tvNoContacts.setVisibility(0);
                return;
            // During the first contact load both the list and the no-contacts message are hidden
            // while the inline progress bar shows; REMOVE_INITIAL_CONTACT_LOAD reverses it.
            case ADD_INITIAL_CONTACT_LOAD:
                this.contactListRecyclerView.setVisibility(4);
                this.contactsProgressBarLoader.setVisibility(0);
                this.tvNoContacts.setVisibility(4);
                int i8 = flowParity + 57;
                flowCounter = i8 % 128;
                int i9 = i8 % 2;
                break;
            // Only this case touches the adapter; the others change visibility, and any state not
            // listed is ignored.
            case NOTIFY_DATA_SET_CHANGED:
                this.contactListItemAdapter.refresh();
                int i10 = flowCounter + 35;
                flowParity = i10 % 128;
                int i11 = i10 % 2;
                break;
            case REMOVE_INITIAL_CONTACT_LOAD:
                this.contactsProgressBarLoader.setVisibility(4);
                this.contactListRecyclerView.setVisibility(0);
                this.tvNoContacts.setVisibility(4);
                return;
            default:
                break;
        }
    }

    private void onContactListFetched(List<ContentItem> list) {
        int i = 2 % 2;
        int i2 = flowCounter + 99;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        // Fetched contacts go to setContacts, while search results in onSearchResult go to
        // replaceContacts; the two streams use different adapter methods.
        this.contactListItemAdapter.setContacts(list);
        int i4 = flowCounter + 77;
        flowParity = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void onSearchResult(List<ContentItem> list) {
        int i = 2 % 2;
        int i2 = flowCounter + 95;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        this.contactListItemAdapter.replaceContacts(list);
        int i4 = flowParity + 37;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public ScreenName getScreenName() {
        int i = 2 % 2;
        int i2 = flowCounter + 49;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        // Always reports CONTACT_LIST as the screen name for this activity.
        ScreenName screenName = ScreenName.CONTACT_LIST;
        int i4 = flowCounter + 53;
        flowParity = i4 % 128;
        int i5 = i4 % 2;
        return screenName;
    }

    private void onRecipientDetailsError(String str) {
        int i = 2 % 2;
        Intent intent = new Intent();
        // Both shifts give 0 here, the same arguments the static initializer uses for
        // KEY_FORMATTED_NUMBER; the error text goes under that key with result code 1999 before
        // the screen closes.
        int myPid = android.os.Process.myPid() >> 22;
        char keyRepeatDelay = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] objArr = new Object[1];
        decodeString("", myPid, "", keyRepeatDelay, "", objArr);
        intent.putExtra(((String) objArr[0]).intern(), str);
        setResult(1999, intent);
        finish();
        int i2 = flowParity + 119;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int i = 2 % 2;
        int i2 = flowParity + 99;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        String str;
        String[] selectionArgs;
        // Without args, as after the no-argument initLoader, selection and arguments stay null and
        // the whole phone table is loaded; with args, the stored term filters the rows.
        if (args != null) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // getZoomControlsTimeout is positive, so its sign is 1 and the selection prefix is
            // decoded with length 20 - 1 = 19.
            int prefixLength = 20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            Object[] objArr = new Object[1];
            decodeBlock("", prefixLength, objArr);
            String intern = ((String) objArr[0]).intern();
            // resolveSize(0, 0) is 0 and getOffsetBefore at 0 is 0, giving -238250141 and 12254,
            // the pair initLoader(String) used when it stored the term.
            int resolveSize = View.resolveSize(0, 0) - 238250141;
            char offsetBefore = (char) (TextUtils.getOffsetBefore("", 0) + 12254);
            Object[] objArr2 = new Object[1];
            decodeString("", resolveSize, "", offsetBefore, "", objArr2);
            String string = args.getString(((String) objArr2[0]).intern());
            int indexOf = TextUtils.indexOf("", '0', 0) + 1;
            char touchSlop = (char) (2233 - (ViewConfiguration.getTouchSlop() >> 8));
            Object[] objArr3 = new Object[1];
            decodeString("", indexOf, "", touchSlop, "", objArr3);
            // the term goes as a parameter, joined into the quoted pattern that the selection's two parts open and close
            str = intern + "' || ? || '" + ((String) objArr3[0]).intern();
            // The term is bound as a selection argument instead of being spliced into the SQL, so
            // quotes in typed text cannot break the query.
            selectionArgs = new String[]{string};
        } else {
            str = null;
            selectionArgs = null;
        }
        // The query reads the phone data table; the loader runs it off the main thread and
        // delivers the cursor to onLoadFinished.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] strArr = new String[5];
        // Five projection columns are decoded with lengths 10, 12, 16 and 9 from decodeBlock (each
        // platform value shifts or maps to 0) and one from decodeString with offset -1203806803,
        // since scroll friction is positive.
        int minimumFlingVelocity = 10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] objArr4 = new Object[1];
        decodeBlock("", minimumFlingVelocity, objArr4);
        strArr[0] = ((String) objArr4[0]).intern();
        int tapTimeout = 12 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] objArr5 = new Object[1];
        decodeBlock("", tapTimeout, objArr5);
        strArr[1] = ((String) objArr5[0]).intern();
        int scrollDefaultDelay = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 16;
        Object[] objArr6 = new Object[1];
        decodeBlock("", scrollDefaultDelay, objArr6);
        strArr[2] = ((String) objArr6[0]).intern();
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L) + 9;
        Object[] objArr7 = new Object[1];
        decodeBlock("", packedPositionGroup, objArr7);
        strArr[3] = ((String) objArr7[0]).intern();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int frictionOffset = -1203806802 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        char maxKeyCode = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 63280);
        Object[] objArr8 = new Object[1];
        decodeString("", frictionOffset, "", maxKeyCode, "", objArr8);
        strArr[4] = ((String) objArr8[0]).intern();
        // The scrollbar size shifts to 0, so the sort order is decoded with length 12.
        int scrollBarSize = (ViewConfiguration.getScrollBarSize() >> 8) + 12;
        Object[] objArr9 = new Object[1];
        decodeBlock("", scrollBarSize, objArr9);
        String intern2 = ((String) objArr9[0]).intern();
        CursorLoader cursorLoader = new CursorLoader(this, uri, strArr, str, selectionArgs, intern2);
        int i3 = flowCounter + 109;
        flowParity = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return cursorLoader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int i = 2 % 2;
        int i2 = flowParity + 85;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            data.isClosed();
            ((Object) null).hashCode();
            throw null;
        }
        // A closed cursor is ignored; an open one goes to the view model, which turns it into the
        // contact lists the observers receive. A null cursor makes isClosed throw.
        if (!data.isClosed()) {
            int i3 = flowCounter + 49;
            flowParity = i3 % 128;
            if (i3 % 2 == 0) {
                this.contactListViewModel.swapCursor(data);
                ((Object) null).hashCode();
                throw null;
            }
            this.contactListViewModel.swapCursor(data);
            int i4 = flowParity + 29;
            flowCounter = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        int i = 2 % 2;
        int i2 = flowParity + 43;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        // The loader is about to release its cursor, so the view model is given null to drop its
        // reference first.
        this.contactListViewModel.swapCursor(null);
        int i4 = flowCounter + 121;
        flowParity = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 76 / 0;
        }
    }

    private void onReceivedDefaultCardIcon(Integer num) {
        int i = 2 % 2;
        int i2 = flowParity + 105;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            // The view model sends a resource id; this loads it through the cached-image helper
            // and hands the drawable back to the view model.
            Drawable drawable = CachedImageUtilsKt.loadCachedDrawable(this, num);
            this.contactListViewModel.setDefaultCardIcon(drawable);
            throw null;
        }
        Drawable drawable = CachedImageUtilsKt.loadCachedDrawable(this, num);
        this.contactListViewModel.setDefaultCardIcon(drawable);
    }

    private void showSuccessPaymentScreen(SuccessfulPaymentDataModel successfulPaymentDataModel) {
        int i = 2 % 2;
        int i2 = flowCounter + 33;
        flowParity = i2 % 128;
        int resultCode;
        if (i2 % 2 == 0) {
            // Opens the success screen with the payment data, then sets a result and finishes so
            // this screen leaves the back stack.
            startActivity(SuccessfulPaymentActivity.Companion.createIntent(this, successfulPaymentDataModel));
            resultCode = 26315;
        } else {
            startActivity(SuccessfulPaymentActivity.Companion.createIntent(this, successfulPaymentDataModel));
            resultCode = 1998;
        }
        setResult(resultCode);
        finish();
    }

    private void showUnsuccessPaymentScreen(String str) {
        int i = 2 % 2;
        int i2 = flowCounter + 53;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        // Opens the failure screen with the message, then returns result code 1998, the same code
        // the success path sets, and finishes.
        startActivity(UnsuccessfulPaymentActivity.Companion.createIntent(this, str));
        setResult(1998);
        finish();
        int i4 = flowCounter + 7;
        flowParity = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Key chars and masks read by both decode methods; the static initializer calls this before
     * its first decodeString call.
     */
    static void initKeys() {
        maskLong = -4401602456711640011L;
        maskInt = -449360843;
        maskChar = '\u738a';
        rightRoundKey = '\u5a9b';
        rightRoundSalt = '\u0cfe';
        leftRoundKey = '\u607b';
        leftRoundSalt = '\u9d7e';
    }

    /**
     * Assigns the byte table that decodeName reads, along with the seed value, before any method
     * name is rebuilt.
     */
    static void initTable() {
        nameTable = new byte[]{};
        nameTableSeed = 18;
    }

    // Rebuilds a reflected method name from the byte table.
    private static void decodeName(short start, short count, short base, Object[] objArr) {
        // The read position starts at 4 - 2 * start and the first byte at 119 - base; each next
        // byte is the previous one plus the next table entry, for count * 4 + 1 bytes.
        int index = 4 - start * 2;
        int value = 119 - base;
        byte[] table = nameTable;
        int last = count * 4;
        byte[] bytes = new byte[last + 1];
        int position;
        if (table == null) {
            int next = index;
            next++;
            position = 0;
            value = index + value;
            index = next;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            int next = position + 1;
            // With count 0, as in every call in this class, last is 0, so one byte is written and
            // the method returns before reading the table.
            if (position == last) {
                // The hibyte constructor builds each char as (0 << 8) | (byte & 0xff), so each
                // byte maps straight to a char.
                objArr[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            index++;
            position = next;
            value = delta + value;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
