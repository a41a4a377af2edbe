/*
 * Hosts the add-card flow: it sets up an edge-to-edge layout, shows the add-card fragment, and
 * answers the fragment's callbacks by starting the one-time-password, receive-money, quick-alerts,
 * success or main-menu screens. Most decisions go to the injected AddCardViewModel. Lifecycle
 * events, back presses and activity results are forwarded to it, and it calls back into the public
 * navigation methods here. The card GUID, provisioned token id and step-up options are kept in
 * fields between screens. They are written by the callbacks and read when results come back or the
 * main menu is launched. Intent extra keys are produced at run time by decryptString, which
 * rebuilds text from a static char table through cached reflected methods.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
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

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.addcard2.CardActionHandler;
import com.pelvinex.android.vdca.app.model.SettingsModel;
import com.pelvinex.android.vdca.app.provider.SettingsProvider;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity;
import com.pelvinex.android.vdca.success.view.SuccessActivity;
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements AddCardListener2, so the fragment reports card results through
 * onCardAddedSuccessfully, cardVerificationNeeded, launchReceiveMoney and launchMainMenu.
 */
public class AddCardActivity extends VdcaActivity implements AddCardFragment2.AddCardListener2 {
    public static final String TAG;
    /**
     * Matches the literal 1 passed to startActivityForResult in cardVerificationNeeded, so results
     * from the one-time-password screen arrive in onActivityResult with this code.
     */
    public static final int REQUEST_CODE_ONE_TIME_PASSWORD = 1;
    /**
     * Filled in onCreate from resources and read by both toolbar methods, so those methods must
     * only run after onCreate.
     */
    String strMpiTitleAddCard;
    String strMessageAccountCreated;
    /**
     * Set by initKeyBytes in the static initializer. buildKeyString reads it by index, and
     * decryptString uses its length when it builds a method name.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Source characters for decryptString. Each call maps the table into a fresh array, so the
     * static table itself is never rewritten.
     */
    private static char[] charTable;
    private static int stepCounter;
    private static int stepIndex;
    /**
     * Stays null until getActivityComponent().inject(this) runs in onCreate. Nothing may touch it
     * before that call.
     */
    @Inject
    AddCardViewModel addEditCardViewModel;
    /**
     * Written before each child screen is launched, and passed to handleActivityResult, so the
     * result handler knows which card the returning screen was about.
     */
    private String mAddedCardPanGuid;
    private String mVProvisionedTokenId;
    /**
     * launchMainMenuActivity casts this to ArrayList. Each assignment in this class stores an
     * ArrayList parameter or the ArrayList returned by getParcelableArrayListExtra.
     */
    private List<StepUpRequest> mStepUpOptionsList;
    private static int counterA;
    private static int counterB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 2 % 2;
        int i2 = counterA + 117;
        counterB = i2 % 128;
        int i3 = i2 % 2;
        // Edge-to-edge is enabled before super.onCreate and setContentView, so the window already
        // draws behind the system bars when the layout is inflated.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        View obj = findViewById(R.id.ll_root);
        // The root view takes the system-bar insets itself. Left and right become margins, and the
        // top inset becomes toolbar padding instead of a root margin.
        ViewCompat.setOnApplyWindowInsetsListener(obj, (v, windowInsets) -> {
            int i4 = 2 % 2;
            int i5 = counterA + 89;
            counterB = i5 % 128;
            int i6 = i5 % 2;
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            // Top and bottom margins are forced to zero. The status-bar height is applied to the
            // toolbar below, so the toolbar background extends under the status bar.
            mlp.topMargin = 0;
            mlp.rightMargin = insets.right;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);
            Insets statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBar.top, 0, 0);
            WindowInsetsCompat consumed;
            // Returning CONSUMED stops the insets from being dispatched to child views, so they do
            // not add the same spacing again.
            consumed = WindowInsetsCompat.CONSUMED;
            int i7 = counterA + 75;
            counterB = i7 % 128;
            if (i7 % 2 == 0) {
                int i8 = 90 / 0;
            }
            return consumed;
        });
        strMpiTitleAddCard = getString(R.string.mpi_title_add_card);
        strMessageAccountCreated = getString(R.string.message_account_created);
        // Injection must come before the observer below, which dereferences the view model.
        getActivityComponent().inject(this);
        // Dialog and navigation actions from the view model are handed to CardActionHandler with
        // this activity. Because the activity is the lifecycle owner, delivery stops once it is
        // destroyed.
        addEditCardViewModel.getDialogEvents().observe(this, action -> {
            int i4 = 2 % 2;
            int i5 = counterB + 57;
            counterA = i5 % 128;
            int i6 = i5 % 2;
            CardActionHandler.handleActivityAction(this, action);
            int i7 = counterB + 63;
            counterA = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 90 / 0;
            }
        });

        // decryptString writes its result into element 0 of the array. The string is interned and
        // used as the intent extra key.
        Object[] achSourceKey = new Object[1];
        decryptString(null, new int[]{}, true, achSourceKey);
        final boolean achSourceSelected = getIntent().getBooleanExtra(((String) achSourceKey[0]).intern(), false);
        Object[] relogKey = new Object[1];
        decryptString("", new int[]{}, true, relogKey);
        final boolean relogRequired = getIntent().getBooleanExtra(((String) relogKey[0]).intern(), false);
        // Both launch flags are handed to the view model before updateTitle runs.
        addEditCardViewModel.setFlowFlags(achSourceSelected, relogRequired);
        addEditCardViewModel.updateTitle();

        // The fragment is added only on first creation. On recreation the FragmentManager restores
        // the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            int i4 = counterA + 95;
            counterB = i4 % 128;
            int i5 = i4 % 2;
            loadFragment(AddCardFragment2.newInstance(), true, R.id.fragment_container);
        }
    }

    @Override
    public void onResume() {
        int i = 2 % 2;
        int i2 = counterB + 33;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        super.onResume();
        // Runs on every resume, including returns from the child activities started here.
        addEditCardViewModel.onContinue(false);
        int i4 = counterA + 55;
        counterB = i4 % 128;
        if (i4 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    @Override
    public void onCardAddedSuccessfully(String panGuid, String vPTokenId, ArrayList<StepUpRequest> stepUpOptions) {
        int i = 2 % 2;
        int i2 = counterA + 3;
        counterB = i2 % 128;
        int i3 = i2 % 2;
        mAddedCardPanGuid = panGuid;
        mVProvisionedTokenId = vPTokenId;
        mStepUpOptionsList = stepUpOptions;

        returnBackToHome();
        int i4 = counterA + 33;
        counterB = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Uses the application context, adds no flags and does not finish, so this screen stays in the
     * back stack under the main menu.
     */
    @Override
    public void launchMainMenu(String defaultCardGuid) {
        int i = 2 % 2;
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        Object[] cardGuidKey = new Object[1];
        decryptString("", new int[]{}, false, cardGuidKey);
        intent.putExtra(((String) cardGuidKey[0]).intern(), defaultCardGuid);
        startActivity(intent);
        int i2 = counterA + 121;
        counterB = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void cardVerificationNeeded(String panGuid, String phoneNumber) {
        int i = 2 % 2;
        int i2 = counterA + 19;
        counterB = i2 % 128;
        int i3 = i2 % 2;

        mAddedCardPanGuid = panGuid;
        // The GUID is kept so that handleActivityResult can receive it when the password screen
        // returns.
        startActivityForResult(OneTimePasswordActivity.Companion.createIntent(this, panGuid, phoneNumber), 1);
        int i4 = counterB + 25;
        counterA = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public void launchReceiveMoney(String panGuid) {
        int i = 2 % 2;
        int i2 = counterA + 15;
        counterB = i2 % 128;
        int i3 = i2 % 2;
        mAddedCardPanGuid = panGuid;
        // Request code 2357 tells this result apart in handleActivityResult.
        startActivityForResult(ReceiveMoneyTutorialActivity.createIntent(this, panGuid), 2357);
        int i4 = counterB + 75;
        counterA = i4 % 128;
        int i5 = i4 % 2;
    }

    /**
     * Hands the stored GUID and token id to the view model. Callers must set both fields before
     * calling.
     */
    public void returnBackToHome() {

        int i = 2 % 2;
        int i2 = counterB + 35;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        addEditCardViewModel.onDoneClicked(mAddedCardPanGuid, mVProvisionedTokenId);
        int i4 = counterA + 81;
        counterB = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 25 / 0;
        }
    }

    /**
     * Reads the values back from a result intent. The decode arguments for each key match those
     * used in launchMainMenuActivity, so writer and reader produce the same key strings.
     */
    public void returnBackToHomeAfterVerification(Intent returnIntent) {
        int i = 2 % 2;
        int i2 = counterB + 97;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        Bundle extras = returnIntent.getExtras();
        Object[] cardGuidKey = new Object[1];
        decryptString("", new int[]{}, false, cardGuidKey);
        mAddedCardPanGuid = extras.getString(((String) cardGuidKey[0]).intern());
        Bundle tokenExtras = returnIntent.getExtras();
        Object[] tokenIdKey = new Object[1];
        decryptString("", new int[]{}, true, tokenIdKey);
        mVProvisionedTokenId = tokenExtras.getString(((String) tokenIdKey[0]).intern());
        Object[] stepUpKey = new Object[1];
        decryptString("", new int[]{}, false, stepUpKey);
        mStepUpOptionsList = returnIntent.getParcelableArrayListExtra(((String) stepUpKey[0]).intern());
        returnBackToHome();
        int i4 = counterB + 69;
        counterA = i4 % 128;
        int i5 = i4 % 2;
    }

    public void launchSetQuickAlertsActivity() {
        int i = 2 % 2;
        int i2 = counterB + 25;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        // mContext comes from the base activity. Request code 2018 identifies the quick-alerts
        // result.
        startActivityForResult(SetupQuickAlertsActivity.createIntent(mContext, mAddedCardPanGuid),
                2018);
        int i4 = counterB + 11;
        counterA = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public void launchMainMenuActivity() {
        int i = 2 % 2;
        Intent intent = new Intent(mContext, MainMenuActivity.class);
        // NEW_TASK with CLEAR_TOP removes any activities above an existing main-menu instance.
        // finish below removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Object[] cardGuidKey = new Object[1];
        decryptString("", new int[]{}, false, cardGuidKey);
        intent.putExtra(((String) cardGuidKey[0]).intern(), mAddedCardPanGuid);
        Object[] tokenIdKey = new Object[1];
        decryptString("", new int[]{}, true, tokenIdKey);
        intent.putExtra(((String) tokenIdKey[0]).intern(), mVProvisionedTokenId);
        Object[] stepUpKey = new Object[1];
        decryptString("", new int[]{}, false, stepUpKey);
        // This cast needs the field to hold an ArrayList, which the assignments in this class
        // ensure.
        intent.putParcelableArrayListExtra(((String) stepUpKey[0]).intern(), (ArrayList<? extends Parcelable>) mStepUpOptionsList);
        mContext.startActivity(intent);
        finish();
        int i2 = counterB + 15;
        counterA = i2 % 128;
        int i3 = i2 % 2;
    }

    // Decodes a string out of the character table and stores it in objArr[0].
    private static void decryptString(String str, int[] integerArray, boolean z, Object[] objArr) {
        // Decoding runs in stages. A slice is taken from the mapped char table, and each position
        // is then transformed by a reflected two-argument method. After that the result is rotated
        // left by shift, reversed when z is set, and reduced by the key value.
        try {
            int i = 2 % 2;

            Object obj = str;
            int i2 = stepIndex + 85;
            stepCounter = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            // An empty string or an empty parameter array produces an empty result right away,
            // before any bytes, table or reflection are used.
            if ("".equals(str) || integerArray.length == 0) { objArr[0] = ""; return; }
            byte[] bytes = (byte[]) (str != null ? str.getBytes("") : obj);

            DecodeState2 decodeState = new DecodeState2();
            // Expected layout of the parameter array: start offset into the table, slice length,
            // value subtracted from each char, and left-rotation amount.
            int mode = integerArray[0];
            int arrayLength = integerArray[1];
            int keyLen = integerArray[2];
            int shift = integerArray[3];
            char[] charTable2 = charTable;
            // Each table char is passed through a reflected static int-to-Character method into a
            // new array, so the mapping runs on every call.
            if (charTable2 != null) {

                int i4 = stepCounter + 19;
                stepIndex = i4 % 128;
                char[] cArr = new char[i4 % 2 != 0 ? charTable2.length : charTable2.length];
                for (int i5 = 0; i5 < charTable2.length; i5++) {
                    char original = charTable2[i5];
                    char decoded;
                    try {
                        Object[] reflectArgs = {(int) original};
                        // The Method is resolved once and stored in ReflectionCache.methodCache
                        // under a fixed key. Later calls skip class loading and name building.
                        Object method = ReflectionCache.methodCache.get(-1806255874);
                        if (method == null) {
                            Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0)
                                    + 1820, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                                    (char) KeyEvent.keyCodeFromString(""));
                            byte start = (byte) 0;
                            byte count = (byte) (start + 3);
                            Object[] methodName = new Object[1];
                            buildKeyString(start, count, (byte) (count - 3), methodName);
                            method = decoderClass.getMethod((String) methodName[0], int.class);
                            ReflectionCache.methodCache.put(-1806255874, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, reflectArgs);
                    } catch (Throwable th) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and the outer catch passes it on unchecked.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    cArr[i5] = decoded;
                }
                charTable2 = cArr;
            }

            char[] cArr2 = new char[arrayLength];
            // Copies arrayLength chars starting at the start offset. arraycopy throws if offset
            // plus length runs past the table.
            System.arraycopy(charTable2, mode, cArr2, 0, arrayLength);

            // A byte value of 1 at a position selects one reflected method, and any other value
            // selects a second. Both receive the current char and the previous output char.
            if (bytes != null) {
                char[] saveCArr = cArr2;
                cArr2 = new char[arrayLength];
                decodeState.position = 0;
                // The previous-char input starts at zero for position 0, then follows each decoded
                // char, so each output depends on the one before it.
                char c3 = '\0';
                while (decodeState.position < arrayLength) {
                    int i6 = stepCounter + 73;
                    stepIndex = i6 % 128;
                    int i7 = i6 % 2;
                    if (bytes[decodeState.position] == 1) {
                        int i8 = stepCounter + 71;
                        stepIndex = i8 % 128;
                        int i9 = i8 % 2;

                        int index = decodeState.position;
                        char current = saveCArr[decodeState.position];
                        char decoded;
                        try {
                            Object[] reflectArgs = new Object[2];
                            reflectArgs[1] = (int) c3;
                            reflectArgs[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(189005489);
                            if (method == null) {
                                int classId = TextUtils.indexOf("", "", 0, 0) + 1386;
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classId,
                                        41 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        (char) (ExpandableListView.getPackedPositionType(0L) + 28911));
                                byte start = (byte) 0;
                                byte count = (byte) start;
                                Object[] methodName = new Object[1];
                                buildKeyString(start, count, (byte) count, methodName);
                                method = decoderClass.getMethod((String) methodName[0], int.class, int.class);
                                ReflectionCache.methodCache.put(189005489, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, reflectArgs);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        cArr2[index] = decoded;
                    } else {

                        int index = decodeState.position;
                        char current = saveCArr[decodeState.position];
                        char decoded;
                        try {
                            Object[] reflectArgs = new Object[2];
                            reflectArgs[1] = (int) c3;
                            reflectArgs[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(1076509170);
                            if (method == null) {
                                Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1386
                                        - View.MeasureSpec.getSize(0), 42 - Drawable.resolveOpacity(0, 0),
                                        (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 28911));
                                byte start = (byte) 0;
                                byte count = (byte) (start + 1);
                                Object[] methodName = new Object[1];
                                buildKeyString(start, count, (byte) (count - 1), methodName);
                                method = decoderClass.getMethod((String) methodName[0], int.class, int.class);
                                ReflectionCache.methodCache.put(1076509170, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, reflectArgs);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        cArr2[index] = decoded;
                    }
                    c3 = cArr2[decodeState.position];

                    // Receives decodeState in both arguments. Nothing else in this while loop
                    // changes position, so the loop only ends if this call advances it.
                    try {
                        Object[] reflectArgs = new Object[2];
                        reflectArgs[1] = decodeState;
                        reflectArgs[0] = decodeState;
                        Object method = ReflectionCache.methodCache.get(1378882838);
                        if (method == null) {
                            float length = PointF.length(0.0F, 0.0F);
                            Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass((length > 0.0F ? 1
                                    : length == 0.0F ? 0 : -1) + 1317,
                                    34 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    (char) (TextUtils.indexOf("", '0', 0) + 1));
                            byte count = (byte) keyBytes.length;
                            Object[] methodName = new Object[1];
                            buildKeyString((byte) 0, count, (byte) (count - 4), methodName);
                            method = decoderClass.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, reflectArgs);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
            }
            // Left rotation by shift. With length 5 and shift 2, "abcde" gives "cdeab": the last
            // two slots get the first two chars, and the first three get the rest.
            if (shift > 0) {
                int i10 = stepCounter + 45;
                stepIndex = i10 % 128;
                int i11 = i10 % 2;
                char[] cArr3 = new char[arrayLength];
                System.arraycopy(cArr2, 0, cArr3, 0, arrayLength);

                System.arraycopy(cArr3, 0, cArr2, arrayLength - shift, shift);
                System.arraycopy(cArr3, shift, cArr2, 0, arrayLength - shift);
            }
            // Reverses the array into a new buffer. For example, "abc" becomes "cba".
            if (z) {
                char[] cArr4 = new char[arrayLength];
                for (decodeState.position = 0; decodeState.position < arrayLength; decodeState.position++) {
                    int i12 = stepCounter + 49;
                    stepIndex = i12 % 128;
                    int i13 = i12 % 2;

                    cArr4[decodeState.position] = cArr2[(arrayLength - decodeState.position) - 1];
                }
                cArr2 = cArr4;
            }
            // Subtracts the third parameter from every char. With a value of 3, 'd' (100) becomes
            // 'a' (97).
            if (keyLen > 0) {
                for (decodeState.position = 0; decodeState.position < arrayLength; decodeState.position++) {
                    cArr2[decodeState.position] = (char) (cArr2[decodeState.position] - integerArray[2]);
                }
            }
            objArr[0] = new String(cArr2);
        } catch (Throwable th2) {
            // Rethrows any failure, checked or not, without declaring it. The throw keyword only
            // satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(th2);
        }
    }

    @Override
    public void onDestroy() {
        int i = 2 % 2;
        int i2 = counterA + 125;
        counterB = i2 % 128;
        int i3 = i2 % 2;
        super.onDestroy();
        int i4 = counterA + 75;
        counterB = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public ScreenName getScreenName() {
        int i = 2 % 2;
        int i2 = counterB + 91;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        ScreenName screenName = ScreenName.ADD_CARD;
        int i4 = counterB + 105;
        counterA = i4 % 128;
        int i5 = i4 % 2;
        return screenName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = 2 % 2;
        int i2 = counterB + 27;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        super.onActivityResult(requestCode, resultCode, data);
        addEditCardViewModel.handleActivityResult(data, requestCode, resultCode, mAddedCardPanGuid);
        int i4 = counterB + 109;
        counterA = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public void onBackPressed() {
        int i = 2 % 2;
        int i2 = counterB + 105;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        addEditCardViewModel.onBackPressed();
        int i4 = counterB + 39;
        counterA = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Calls the framework back handling directly, bypassing the override above.
     */
    public void backPressed() {
        int i = 2 % 2;
        int i2 = counterB + 71;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        super.onBackPressed();
        int i4 = counterB + 21;
        counterA = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Sets the toolbar to the add-card title without the back-button variant.
     */
    public void configureToolBar() {
        int i = 2 % 2;
        int i2 = counterB + 109;
        counterA = i2 % 128;
        if (i2 % 2 != 0) {
            configureToolbarWithTitle(strMpiTitleAddCard);
            int i3 = 71 / 0;
        } else {
            configureToolbarWithTitle(strMpiTitleAddCard);
        }
        int i4 = counterB + 77;
        counterA = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Sets the same add-card title through the back-button variant of the base toolbar setup.
     */
    public void configureToolBarWithTitle() {
        int i = 2 % 2;
        int i2 = counterB + 55;
        counterA = i2 % 128;
        if (i2 % 2 != 0) {
            configureToolbarWithBackButton(strMpiTitleAddCard);
            int i3 = 26 / 0;
        } else {
            configureToolbarWithBackButton(strMpiTitleAddCard);
        }
    }

    /**
     * Updates the provider with a newly constructed SettingsModel, then starts the success screen
     * with a true flag and the card GUID. It is not started for a result.
     */
    public void successScreenWithDI() {
        int i = 2 % 2;
        SettingsModel settings = new SettingsModel();
        SettingsProvider.getInstance().update(settings);

        Intent intent = new Intent(mContext, SuccessActivity.class);
        Object[] flagKey = new Object[1];
        decryptString("", new int[]{}, false, flagKey);
        intent.putExtra(((String) flagKey[0]).intern(), true);
        Object[] cardGuidKey = new Object[1];
        decryptString("", new int[]{}, false, cardGuidKey);
        intent.putExtra(((String) cardGuidKey[0]).intern(), mAddedCardPanGuid);
        mContext.startActivity(intent);
        int i2 = counterB + 19;
        counterA = i2 % 128;
        if (i2 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Passes the flag as false through a Bundle and starts the success screen for result 203, so
     * its outcome reaches handleActivityResult.
     */
    public void successScreen() {
        int i = 2 % 2;
        Bundle bundle = new Bundle();
        Object[] flagKey = new Object[1];
        decryptString("", new int[]{}, false, flagKey);
        bundle.putBoolean(((String) flagKey[0]).intern(), false);
        Object[] cardGuidKey = new Object[1];
        decryptString("", new int[]{}, false, cardGuidKey);
        bundle.putString(((String) cardGuidKey[0]).intern(), mAddedCardPanGuid);
        startActivityForResult(SuccessActivity.Companion.createIntent(mContext, bundle), 203);
        int i2 = counterA + 83;
        counterB = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Shows the base activity's logout dialog.
     */
    public void promptLogout() {
        int i = 2 % 2;
        int i2 = counterB + 49;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        showLogoutDialog();
        int i4 = counterA + 21;
        counterB = i4 % 128;
        int i5 = i4 % 2;
    }

    /**
     * Runs from the static initializer, before any decode or name-building call can read keyBytes.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 202;
    }

    /**
     * Run from the static initializer, so decryptString always finds the table assigned.
     */
    private static void initCharTable() {
        charTable = new char[]{};
    }

    // Builds a string from the key bytes, used as the name of a reflected method.
    private static void buildKeyString(short number, int offset, short length, Object[] objArr) {
        // Key bytes are read from index number*3+4 onward. For number 0 the first byte added comes
        // from index 4.
        int i = (number * 3) + 4;
        byte[] tempKey = keyBytes;
        int tempOffset = offset + 69;
        // Output holds length*4+1 bytes. With length 0 only the seed byte is written, and the loop
        // returns at once.
        byte[] bytes = new byte[(length * 4) + 1];
        byte[] charArray;
        int i3;
        // Without key bytes the seed is raised by the output length and the start index moves
        // forward by one.
        if (tempKey == null) {
            charArray = bytes;
            i3 = 0;
            tempOffset += bytes.length;
            i++;
        } else {
            charArray = bytes;
            i3 = 0;
        }
        byte[] bytes2 = charArray;
        while (true) {
            // Each output byte is the running sum of the seed and the key bytes read so far,
            // truncated to a byte.
            bytes2[i3] = (byte) tempOffset;
            int i4 = i3 + 1;
            if (i4 == bytes2.length) {
                // The two-argument byte constructor uses 0 as the high byte, so each byte maps to
                // a char from 0 to 255.
                objArr[0] = new String(bytes2, 0);
                return;
            } else {
                tempOffset += tempKey[i];
                i++;
                i3 = i4;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    static {
        // Runs once when the class loads, before onCreate, so the key bytes and char table are in
        // place for every decode.
        initKeyBytes();
        stepCounter = 0;
        stepIndex = 1;
        counterA = 0;
        counterB = 1;
        initCharTable();
        TAG = "";
        int i = counterB + 117;
        counterA = i % 128;
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }
}
