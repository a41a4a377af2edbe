/*
 * Hosts the card step-up verification screen, where the user picks a verification option, then
 * enters or requests a code. It reads the card identifier from the launching intent, then hands
 * every decision to the injected CardRepository. The activity only registers observers that redraw
 * views, and listeners that forward taps, text and back presses. Intent keys and the dial action
 * come from decodeString, which in turn uses buildMethodName, stringTable and stringKey. For that
 * reason the static initializer fills the table and key before its first decode.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.loader.ClassLoaderCache;
import com.pelvinex.android.vdca.app.paystore.ChallengeItem;
import com.pelvinex.android.vdca.app.cardscreens.CardRepository;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class StepUpActivity extends VdcaActivity {

    public static final int REQUEST_CODE_CARD_VERIFICATION_SUCCESS = 1;
    public static final int REQUEST_CODE_CBP_SMS_TERMS = 2;
    /**
     * Filled once by initStringTable in the static block; buildMethodName reads it to assemble the
     * names of reflected methods.
     */
    private static byte[] stringTable;
    /**
     * Set by initStringKey in the static block; decodeString mixes it into both the permutation
     * and every per-character transform.
     */
    private static long stringKey;
    private static final String EXTRA_PAN_GUID;
    LinearLayout stepUpOptionsContainer, enterOptLayout;
    ProgressButton continueButton, resendButton;

    ProgressBar progressBar;
    Group stepUpOptionsGroup;
    ValidatableEditText etEnteredCode;
    TextView tvVerifyCodeText;
    String panId, cbp_verify_call_csr, cbp_verify_otp_helper, strCbpVerifyCodeSent, strCbpVerifyCodeResendMsg;

    @Inject
    CardRepository stepUpViewModel;

    static {
        // Table and key must exist before decodeString runs just below, since it reads both and
        // calls buildMethodName.
        initStringTable();
        initStringKey();
        Object[] key = new Object[1];
        decodeString("",
                1 - KeyEvent.keyCodeFromString(""), key);
        EXTRA_PAN_GUID = ((String) key[0]).intern();
    }

    // Decodes an encrypted string literal; the result is stored in result[0].
    private static void decodeString(String encoded, int seed, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CharPermuter permuter = new CharPermuter();
            char[] decoded = CharPermuter.permute(stringKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
            permuter.index = 4;
            while (permuter.index < decoded.length) {
                permuter.keyOffset = permuter.index - 4;
                int position = permuter.index;
                // Characters 0 to 3 of the permuted array act as a header; each later character is
                // XORed with header character index % 4, so index 9 pairs with header character 1.
                long mixed = decoded[permuter.index] ^ decoded[permuter.index % 4];
                long keyOffset = permuter.keyOffset;
                long key = stringKey;
                try {
                    // Both reflected methods are cached under fixed integer keys, so the class
                    // load and name building happen only on the first lookup in the process.
                    Object transform = ClassLoaderCache.methodCache.get(-1580678376);
                    if (transform == null) {
                        Class<?> type = (Class<?>) ClassLoaderCache.loadClass(TextUtils.getOffsetAfter("", 0) + 796,
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (13331 - View.getDefaultSize(0, 0)));
                        byte first = (byte) (stringTable[0] - 1);
                        Object[] name = new Object[1];
                        buildMethodName(first, first, first, name);
                        transform = type.getMethod((String) name[0], long.class, long.class, long.class);
                        ClassLoaderCache.methodCache.put(-1580678376, transform);
                    }
                    // The transform receives the mixed value, the offset past the header (index
                    // minus 4) and the raw key, and returns the final character for this position.
                    decoded[position] = (Character) ((Method) transform).invoke(null, mixed, keyOffset, key);

                    Object advance = ClassLoaderCache.methodCache.get(-158238883);
                    if (advance == null) {
                        Class<?> type = (Class<?>) ClassLoaderCache.loadClass((ViewConfiguration.getKeyRepeatTimeout()
                                >> 16) + 1784, (byte) KeyEvent.getModifierMetaStateMask() + 37,
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte first = stringTable[0];
                        Object[] name = new Object[1];
                        buildMethodName((byte) (first - 1), first, (byte) (first - 1), name);
                        advance = type.getMethod((String) name[0], Object.class, Object.class);
                        ClassLoaderCache.methodCache.put(-158238883, advance);
                    }
                    ((Method) advance).invoke(null, permuter, permuter);
                } catch (Throwable e) {
                    // A reflected call wraps its failures, so the cause is rethrown when present,
                    // and the outer catch then passes it on unchecked.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The four header characters are dropped, so an input of length n yields a string of n
            // minus 4 characters.
            result[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the intent that opens this screen, storing panId under a key produced by
     * decodeString.
     */
    public static Intent createIntent(Context context, String panId) {
        Intent stepUpIntent = new Intent(context, StepUpActivity.class);
        Object[] key = new Object[1];
        decodeString("",
                1 - Color.blue(0), key);
        stepUpIntent.putExtra(((String) key[0]).intern(), panId);

        return stepUpIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_up);

        progressBar = findViewById(R.id.pbStepUpOptionsLoad);
        stepUpOptionsGroup = findViewById(R.id.stepUpOptionsGroup);
        enterOptLayout = findViewById(R.id.enterOptLayout);
        stepUpOptionsContainer = findViewById(R.id.stepUpOptionsContainer);
        cbp_verify_call_csr = this.getString(R.string.cbp_verify_call_csr);
        cbp_verify_otp_helper = this.getString(R.string.cbp_verify_otp_helper);
        tvVerifyCodeText = findViewById(R.id.tvVerifyCodeText);
        continueButton = findViewById(R.id.btPrimaryAction);
        resendButton = findViewById(R.id.btSecondaryAction);
        etEnteredCode = findViewById(R.id.etIdCode);
        strCbpVerifyCodeSent = this.getString(R.string.cbp_verify_code_sent);
        strCbpVerifyCodeResendMsg = this.getString(R.string.cbp_verify_code_resend_msg);

        configureToolbarWithBackButton(getString(R.string.cbp_verify_title));

        // Injection runs before the extras check, because initializeViewModel uses the repository.
        getActivityComponent().inject(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            Object[] serializableKey = new Object[1];
            decodeString("",
                    1 - KeyEvent.normalizeMetaState(0), serializableKey);
            // Setup continues only when the extras hold a value under the first decoded key;
            // without extras, or without that value, the activity finishes at once.
            if (b.getSerializable(((String) serializableKey[0]).intern()) != null) {
                Object[] stringKey = new Object[1];
                decodeString("",
                        49 - AndroidCharacter.getMirror('0'), stringKey);
                panId = b.getString(((String) stringKey[0]).intern());
                initializeViewModel(panId);
                return;
            }
        }
        finish();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.CBP_VERIFY_IDENITY;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The repository sees the request and result codes, for example REQUEST_CODE_CBP_SMS_TERMS
        // coming back from the terms screen, before the superclass handles them.
        stepUpViewModel.handleActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        // The superclass is not called here; the repository decides, and a navigateBack emission
        // is what finally performs the default back action.
        stepUpViewModel.handleBackPressed();
    }


    private void initializeViewModel(String panGuid) {
        // The repository receives the edit text's validations and configuration so it can judge
        // entered codes on its own.
        stepUpViewModel.initialize(panGuid, etEnteredCode.getValidations(), etEnteredCode.getValidationConfig());
        setUpObservers();
        setUpUiListeners();
        // Loading runs last, after observers and listeners exist, so the options it produces are
        // drawn and the rows respond to taps.
        stepUpViewModel.loadStepUpOptions();
    }

    private void setUpUiListeners() {

        etEnteredCode.addTextChangedListener(

                /* Passes each change of the entered code to the view model */

                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        stepUpViewModel.onCodeChanged(s.toString());
                    }
                });

        // Both buttons only notify the repository; any enabling, dialogs or navigation comes back
        // through the observers.
        continueButton.setOnClickListener(v -> stepUpViewModel.onContinueClicked());

        resendButton.setOnClickListener(v -> stepUpViewModel.onResendClicked());
    }

    private void setUpObservers() {

        stepUpViewModel.getActionState().observe(this, item -> {
        });


        stepUpViewModel.getNavigateBack().observe(this, item -> {
            // Calls the superclass directly, which skips this class's onBackPressed override so
            // the repository is not asked again.
            super.onBackPressed();
        });
        stepUpViewModel.getScreen().observe(this, this::showScreen);
        stepUpViewModel.getStepUpOptions().observe(this, this::initializeUi);
        stepUpViewModel.getProgressVisible().observe(this, this::setProcessBarVisibility);
        stepUpViewModel.getVerifyPrompt().observe(this, this::updateVerifyPrompt);
        stepUpViewModel.getNavigateToSmsTerms().observe(this, this::navigateToSmsTerms);
        stepUpViewModel.getDialNumber().observe(this, this::dial);
        stepUpViewModel.getResendConfirmation().observe(this, this::showConfirmationDialog);
        stepUpViewModel.getContinueEnabled().observe(this, this::setContinueEnabled);
        stepUpViewModel.getInlineError().observe(this, this::showInlineError);
        stepUpViewModel.getGsmError().observe(this, gsmError -> showGsmError(gsmError));
        stepUpViewModel.getVerified().observe(this, this::isVerified);
    }

    private void initializeUi(List<ChallengeItem> challengeItems) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Iterator<ChallengeItem> iterator = challengeItems.iterator();
        while (iterator.hasNext()) {
            ChallengeItem c = iterator.next();
            // The type name is captured per item, so each row's click reports its own challenge
            // type to the repository.
            String type = c.getType().getName();
            View challengeView =
                    buildStepUpOptionView(inflater, c.getName(), c.getValue(), v -> stepUpViewModel.onStepUpOptionSelected(type));
            // Rows are appended on each emission of the options list.
            stepUpOptionsContainer.addView(challengeView);
        }
    }

    private View buildStepUpOptionView(LayoutInflater inflater,  String optionTitle, String optionDetail,
                                       View.OnClickListener clickListener) {
        // Inflating with a null parent means the root's layout attributes from the XML are not
        // applied.
        View stepUpOptionView = inflater.inflate(R.layout.layout_stepup_option, null);
        ((TextView) stepUpOptionView.findViewById(R.id.tvStepUpOptionTitle)).setText(optionTitle);
        ((TextView) stepUpOptionView.findViewById(R.id.tvStepUpOptionSubtitle)).setText(optionDetail);
        ViewGroup optionsContainer = stepUpOptionView.findViewById(R.id.llStepUpOptionsContainer);
        // The listener goes on the inner container rather than the inflated root, so only taps on
        // that container select the option.
        optionsContainer.setOnClickListener(clickListener);
        return stepUpOptionView;
    }

    private void setProcessBarVisibility(Boolean visible) {
      // Takes a boxed Boolean, so a null emission would throw on unboxing; false removes the bar
      // from layout rather than hiding it.
      progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateVerifyPrompt(String maskedValue) {
        tvVerifyCodeText.setText(maskedValue);
    }

    private void showInlineError(String message) {
        etEnteredCode.setError(message);
    }

    private void setContinueEnabled(Boolean enabled){
        continueButton.setEnabled(enabled);
    }

    private void showConfirmationDialog(String dialogMessage) {
        final AlertDialog alertDialog =
                DialogFactory.createDialog(DialogFactory.DialogType.CBP_PROMPT_RESEND_CODE, this);
        // The resend message template is filled with the value emitted by the repository.
        alertDialog.setMessage(String.format(strCbpVerifyCodeResendMsg, dialogMessage));
        // getButton returns null until the dialog is shown, so the positive button is wired only
        // once the dialog is visible.
        alertDialog.setOnShowListener(dialog -> {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                // Replacing the button's listener drops the dialog's automatic dismissal, so
                // dismiss is called explicitly before asking for a resend.
                button.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    stepUpViewModel.resendCode();
                });
            }
        });
        alertDialog.show();
    }

    private void dial(String nationalNumber) {
        Object[] action = new Object[1];
        decodeString("",
                View.resolveSize(0, 0) + 1, action);
        Intent intent = new Intent(((String) action[0]).intern());
        Object[] scheme = new Object[1];
        decodeString("", -(byte) KeyEvent.getModifierMetaStateMask(), scheme);
        // The URI is the decoded prefix joined directly to the emitted number, with no separator
        // added here.
        intent.setData(Uri.parse(((String) scheme[0]).intern() + nationalNumber));
        startActivity(intent);
    }

    private void isVerified(Boolean verified) {
        // Only true finishes the screen and reports RESULT_OK to the caller; false leaves it open,
        // and null would throw on unboxing.
        if (verified) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void navigateToSmsTerms(Boolean navigate) {
        if (navigate) {
            // Opens the terms screen for the same card; its result returns through
            // onActivityResult under REQUEST_CODE_CBP_SMS_TERMS.
            startActivityForResult(TermsActivity.createIntent(this, panId),REQUEST_CODE_CBP_SMS_TERMS);
        }
    }

    private void showScreen(CardRepository.Screen screen) {
        // Every screen value other than ChooseStepUpMethod, including null, shows the code entry
        // layout and the code-sent message.
        if (screen == CardRepository.Screen.ChooseStepUpMethod) {
            stepUpOptionsGroup.setVisibility(View.VISIBLE);
            enterOptLayout.setVisibility(View.GONE);
        } else {
            stepUpOptionsGroup.setVisibility(View.GONE);
            enterOptLayout.setVisibility(View.VISIBLE);
            // Shown each time such a screen value is emitted, so a repeated emission shows the
            // message again.
            AlertUtils.showMessage(this, strCbpVerifyCodeSent,AlertUtils.MessageType.SUCCESS,false);
        }
    }

    static void initStringKey() {
        stringKey = 8133147290142692539L;
    }

    static void initStringTable() {
        stringTable = new byte[]{};
    }

    // Builds a reflected method name from the string table; the result is stored in result[0].
    private static void buildMethodName(int offset, int start, byte lengthSeed, Object[] result) {
        // For example, offset 0 starts index at 3, so the first table byte read is at position 4;
        // lengthSeed -1 gives length 5; start 16 makes the first byte 100.
        int index = 3 - offset * 2;
        int length = 1 - lengthSeed * 4;
        int value = 116 - start;
        byte[] table = stringTable;
        byte[] bytes = new byte[length];
        int count;
        if (table == null) {
            // Without a table the first byte becomes length minus the computed value; reading the
            // table then happens only if more than one byte is needed.
            value = -value + length;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            index++;
            int next = count + 1;
            bytes[count] = (byte) value;
            if (next == length) {
                // The high-byte constructor maps each byte to one character from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            // Each following byte is the previous byte minus the next table entry, so bytes form a
            // running difference chain.
            value = -table[index] + value;
            count = next;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The compiler infers T as unchecked at the call site, so checked throwables pass without
        // being declared; the method never returns, and its return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
