/*
 * Runs the edit-card screen: it shows one saved payment instrument, lets the user change the
 * expiry date, security code and nickname, and saves the merged result through viewModel2.
 * newInstance stores the instrument id in the arguments, and onCreate reads it back and subscribes
 * to the view model's LiveData. onViewCreated binds the views, wires the save button and asks the
 * view model to select the instrument; populateFields, loadCardArt and showDigitalAccountNumber
 * then fill the screen. onAttach must succeed first, because notifyCardUpdated calls the host
 * activity through the listener it stores. Link clicks and card art loading both go through
 * dispatch3, which picks between openUrl and a new CardArtTarget.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.squareup.picasso.Target;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.addcard2.CardActionHandler;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver;
import com.pelvinex.android.vdca.app.no.CardField;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;
import com.pelvinex.payinstoreservice.model.TokenData;

import java.lang.reflect.Method;

/**
 * Card Management screen displaying Edit Card fragment.
 */

public class CardEditFragment extends AddCardFragment {
    /**
     * Log tag read by CardArtTarget when it logs image load results.
     */
    static final String TAG2 = "";

    /**
     * Table read by decodeMethodName. It is set by initEncodedBytes in the static initializer
     * before any decode can run.
     */
    private static byte[] encodedBytes;
    private static int encodedSeed;
    /**
     * Keys folded into every character that decodeString produces, each first XORed with the same
     * 64-bit constant. initDecodeKeys sets them in the static initializer.
     */
    private static char decodeKeyChar;
    private static long decodeKeyLong;
    private static int decodeKeyInt;
    /**
     * Step counters advanced modulo 128 by nearly every method, so they stay in 0..127. Their
     * parity picks between code paths in several methods, which makes a method's path depend on
     * the calls made before it.
     */
    private static int decodeStep;
    private static int decodeStepAlt;
    private static int flowStep;
    private static int flowStepAlt;

    static {
        // Tables and keys are set here, so the decode helpers have them before the first
        // newInstance, onCreate or link click.
        initEncodedBytes();
        decodeStep = 0;
        decodeStepAlt = 1;
        flowStep = 0;
        flowStepAlt = 1;
        initDecodeKeys();
        ViewConfiguration.getMaximumFlingVelocity();
        AndroidCharacter.getMirror('0');
        int i = flowStep + 45;
        flowStepAlt = i % 128;
        int i1 = i % 2;
    }

    /**
     * The instrument id is stored under a key produced by decodeString from the same constant base
     * that onCreate uses for the lookup. The two keys must stay equal, or onCreate reads back
     * null.
     */
    public static CardEditFragment newInstance(String instrumentId) {
        int i = 2 % 2;
        CardEditFragment fragment = new CardEditFragment();
        Bundle arguments = new Bundle();
        int keyOffset = TextUtils.getCapsMode("", 0, 0) - 1127521044;
        char keyChar = (char) (android.os.Process.myTid() >> 22);
        Object[] decoded = new Object[1];
        decodeString("", keyOffset, "", keyChar, "", decoded);
        // A null instrumentId is stored as is, and onCreate then reads back null.
        arguments.putString(((String) decoded[0]).intern(), instrumentId);
        fragment.setArguments(arguments);
        int i2 = flowStep + 109;
        flowStepAlt = i2 % 128;
        int i3 = i2 % 2;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 2 % 2;
        int i1 = flowStep + 11;
        flowStepAlt = i1 % 128;
        if (i1 % 2 == 0) {
            super.onCreate(savedInstanceState);
            getArguments();
            throw null;
        }
        // Arguments are optional; without them instrumentId stays null, and refreshInstrument,
        // saveCard and onResume pass that null to the view model.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            int keyOffset = (android.os.Process.myTid() >> 22) - 1127521044;
            char keyChar = (char) View.getDefaultSize(0, 0);
            Object[] decoded = new Object[1];
            decodeString("", keyOffset, "", keyChar, "", decoded);
            instrumentId = arguments.getString(((String) decoded[0]).intern());
            int i3 = flowStepAlt + 49;
            flowStep = i3 % 128;
            int i4 = i3 % 2;
        }
        // The fragment is the lifecycle owner, so LiveData delivers only while the fragment is
        // started and drops both observers when it is destroyed. Each add-card state is handed to
        // CardActionHandler together with this fragment.
        viewModel2.getMediatorLiveData().observe(this, addCardState -> {
            int i5 = 2 % 2;
            int i6 = flowStep + 35;
            flowStepAlt = i6 % 128;
            int i7 = i6 % 2;
            CardActionHandler.handleCardAddedAction(this, addCardState);
            if (i7 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            int i8 = flowStep + 91;
            flowStepAlt = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
        });
        // Subtitle text is shown as HTML with links by showMessage2.
        viewModel2.getSubtitleLiveData().observe(this, this::showMessage2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int i = 2 % 2;
        int i1 = flowStep + 27;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_edit_card, container, false);
        int i3 = flowStep + 111;
        flowStepAlt = i3 % 128;
        int i4 = i3 % 2;
        return view;
    }

    /**
     * Decodes an obfuscated string into out[0], using helper methods that are looked up by reflection.
     */
    private static void decodeString(String keyText, int keyOffset, String tableText, char keyChar, String encodedText, Object[] out) {
        // Once past this early return, keyText, tableText and encodedText must be non-null, since
        // their lengths are read without checks.
        if ("".equals(encodedText)) { out[0] = ""; return; }
        try {
            int i1 = 2 % 2;
            // The copies below are rewritten while decoding, so every call starts from the key and
            // table passed in.
            char[] encoded = encodedText != null ? encodedText.toCharArray() : null;
            char[] table;
            if (tableText != null) {
                table = tableText.toCharArray();
                int i2 = decodeStepAlt + 7;
                decodeStep = i2 % 128;
                int i3 = i2 % 2;
            } else {
                table = null;
            }
            char[] key;
            if (keyText != null) {
                int i2 = decodeStep + 99;
                decodeStepAlt = i2 % 128;
                if (i2 % 2 == 0) {
                    keyText.toCharArray();
                    throw null;
                }
                key = keyText.toCharArray();
            } else {
                key = null;
            }
            // keyCopy[0] is XORed with keyChar and tableCopy[2] is shifted by keyOffset, so the
            // same texts decode differently for different arguments. The key needs at least four
            // entries, because it is indexed by state.index % 4, and the table at least three,
            // because entry 2 is adjusted.
            DecodeState3 state = new DecodeState3();
            int keyLength = key.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = table.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(key, 0, keyCopy, 0, keyLength);
            System.arraycopy(table, 0, tableCopy, 0, tableLength);
            keyCopy[0] ^= keyChar;
            tableCopy[2] += (char) keyOffset;
            int length = encoded.length;
            char[] decoded = new char[length];
            state.index = 0;
            // state.index is both the loop counter and the output position, and it is advanced
            // once at the end of each pass.
            while (state.index < length) {
                int i2 = decodeStepAlt + 85;
                decodeStep = i2 % 128;
                int i3 = i2 % 2;
                try {
                    // Three of the four reflected methods take their names from decodeMethodName
                    // with seeds 0, 2 and 1. Each is resolved on the first use and then cached
                    // under its fixed key.
                    Object indexMethod = ReflectionCache.methodCache.get(-134573372);
                    if (indexMethod == null) {
                        int classId = KeyEvent.getDeadChar(0, 0) + 1890;
                        float zeroLength = PointF.length(0.0F, 0.0F);
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classId,
                                (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 35,
                                (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 632));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, zero, name);
                        indexMethod = decoderClass.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(-134573372, indexMethod);
                    }
                    int tableIndex = (Integer) ((Method) indexMethod).invoke(null, new Object[]{state});
                    Object keyMethod = ReflectionCache.methodCache.get(1197667147);
                    if (keyMethod == null) {
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getDoubleTapTimeout()
                                >> 16) + 312, (android.os.Process.myTid() >> 22) + 34,
                                (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 27612));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, (byte) (zero + 2), name);
                        keyMethod = decoderClass.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(1197667147, keyMethod);
                    }
                    int keyIndex = (Integer) ((Method) keyMethod).invoke(null, new Object[]{state});
                    // The key entry is chosen cyclically; for example, index 5 reads keyCopy[1].
                    // It is scaled by a fixed factor before the mix call updates state.
                    int mixedKey = keyCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    Object mixMethod = ReflectionCache.methodCache.get(326162110);
                    if (mixMethod == null) {
                        int classId = 1108 - View.resolveSize(0, 0);
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classId,
                                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 36,
                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 42735));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zero, (byte) (zero + 1), name);
                        mixMethod = decoderClass.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(326162110, mixMethod);
                    }
                    ((Method) mixMethod).invoke(null, new Object[]{state, mixedKey, (int) tableChar});
                    int mixedEntry = keyCopy[keyIndex] * 32718;
                    char entryChar = tableCopy[tableIndex];
                    Object charMethod = ReflectionCache.methodCache.get(115901644);
                    if (charMethod == null) {
                        // This method is looked up with its name given directly, not through
                        // decodeMethodName.
                        charMethod = ((Class<?>) ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity()
                                >> 16) + 103, View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                (char) View.getDefaultSize(0, 0))).getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(115901644, charMethod);
                    }
                    char charValue = (Character) ((Method) charMethod).invoke(null, new Object[]{mixedEntry, (int) entryChar});
                    // The table and key entries at keyIndex are overwritten in every pass, so each
                    // output char depends on all earlier ones. keyCopy takes state.value as it
                    // stands after the reflected calls that received state.
                    tableCopy[keyIndex] = charValue;
                    keyCopy[keyIndex] = state.value;
                    int position = state.index;
                    char encodedChar = encoded[state.index];
                    // The output char is the updated key entry XORed with the input char and with
                    // the three static keys, each XORed with the same constant. The final cast to
                    // char keeps the low 16 bits.
                    decoded[position] = (char) (int) (keyCopy[keyIndex] ^ encodedChar ^ (decodeKeyLong ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (decodeKeyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (decodeKeyChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                } catch (Throwable e) {
                    // Unwraps the InvocationTargetException from Method.invoke, so callers see the
                    // target's own exception.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Each caller interns out[0] before using it as a bundle key, intent action or text
            // prefix.
            out[0] = new String(decoded);
        } catch (Throwable undeclared) {
            // Passes checked exceptions through a method that declares none.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Every view and label this class declares is assigned here. populateFields, loadCardArt,
     * showDigitalAccountNumber, disableInputs and notifyCardUpdated therefore need onViewCreated
     * to have run first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int i = 2 % 2;
        int i1 = flowStep + 89;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs before the fields inherited from AddCardFragment, such as cardArtView and
        // the input fields, are used below.
        bindViews(view);
        scrollView = (ScrollView) view.findViewById(R.id.svAddCard);
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
        creditCardNumberView = (TextView) view.findViewById(R.id.tvCreditCardNumber);
        digitalAccountRow = view.findViewById(R.id.rlDigitalAccountNum);
        digitalAccountNumberView = (TextView) view.findViewById(R.id.tvDigitalAccountNumber);
        digitalAccountHelpIcon = (ImageView) view.findViewById(R.id.ivDigitalAccountNumHelp);
        cardArtStub = (ViewStub) view.findViewById(R.id.vsLayoutContainer);
        cardNumberLabel = getString(R.string.cbp_edit_details_card_number);
        digitalAccountLabel = getString(R.string.cbp_edit_details_virtual_accnt_num);
        digitalAccountHelpText = getString(R.string.cbp_edit_details_virtual_accnt_num_help_text);
        cardUpdatedMessage = getString(R.string.message_card_updated);
        anchorView = view.findViewById(R.id.vAnchor3);
        // The default art stays visible until the CardArtTarget from loadCardArt replaces it, and
        // a failed load keeps it.
        cardArtView.setFrontDrawable(CachedImageUtilsKt.loadCachedDrawable(context, R.drawable.img_default_card_art));
        // Each tap rebuilds the instrument from the form and saves it through saveCard.
        getPrimaryButton().setOnClickListener(clickedView -> {
            int i5 = 2 % 2;
            int i6 = flowStep + 19;
            flowStepAlt = i6 % 128;
            int i7 = i6 % 2;
            saveCard();
            int i8 = flowStep + 51;
            flowStepAlt = i8 % 128;
            if (i8 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        viewModel2.updateTitleFromCard();
        // Asks the view model to select the instrument read in onCreate; instrumentId must already
        // be set.
        refreshInstrument();
        describeField(getString(R.string.mpi_hint_expiry), expirationField, expirationLayout, getString(R.string.mpi_empty_error_expiration_date));
        describeField(getString(R.string.mpi_hint_security_code), cvvField, cvvLayout, getString(R.string.mpi_empty_error_code));
        describeField(getString(R.string.mpi_hint_nickname), nicknameField, nicknameLayout, "");
        setDoubleTapHint(expirationField);
        setDoubleTapHint(cvvField);

        watchField(expirationField, expirationLayout, getString(R.string.mpi_hint_expiry));
        watchField(cvvField, cvvLayout, getString(R.string.mpi_hint_security_code));
        watchField(nicknameField, nicknameLayout, getString(R.string.mpi_hint_nickname));

        // The listener goes on the activity's content root and runs again whenever the insets
        // change.
        ViewGroup rootView = (ViewGroup) requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    // Keyboard height becomes the root's bottom padding, so the form stays above
                    // the keyboard. For example, a 300 px keyboard gives 300 px of padding, and a
                    // closed keyboard gives 0, which removes it.
                    int imeBottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    int statusBarTopInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);

                    view.setPadding(0, 0, 0, imeBottomInset);
                    toolbar.setPadding(0, statusBarTopInset, 0, 0);
                    // Returning CONSUMED keeps child views from applying the same insets again, so
                    // this listener alone handles them.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        int i3 = flowStep + 71;
        flowStepAlt = i3 % 128;
        int i4 = i3 % 2;
    }

    private TextView creditCardNumberView, digitalAccountNumberView;
    private ImageView digitalAccountHelpIcon;
    private View digitalAccountRow;
    /**
     * cardNumberLabel and digitalAccountLabel are format patterns from string resources, which
     * populateFields and showDigitalAccountNumber fill. instrumentId comes from the arguments in
     * onCreate and identifies the instrument in every view model call.
     */
    private String digitalAccountHelpText, cardNumberLabel, digitalAccountLabel, cardUpdatedMessage, instrumentId;
    /**
     * Host activity, cast in onAttach and called by notifyCardUpdated.
     */
    private OnCardModificationListener listener;
    /**
     * Spacer view that disableSaveButton removes from the layout.
     */
    private View anchorView;

    /**
     * Disables all the fields on the screen.
     */
    public void disableInputs() {
        int i = 2 % 2;
        int i1 = flowStepAlt + 107;
        flowStep = i1 % 128;
        int i2 = i1 % 2;
        // The expiry and address fields are disabled, while the security code is hidden instead.
        disableField(expirationField);
        // INVISIBLE keeps the field's space, so the layout does not shift.
        cvvField.setVisibility(View.INVISIBLE);
        disableField(addressLine1Field);
        disableField(addressLine2Field);
        disableField(cityField);
        disableField(stateField);
        disableField(zipField);
        int i3 = flowStepAlt + 37;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Makes the call-to-action text visible and renders message with links in it. Each link click
     * goes through dispatch3 with a selector and mask that sum to 0, which routes to openUrl with
     * the clicked value as the URL. The listener's argument must therefore be a String.
     */
    private void showMessage2(String message) {
        int i = 2 % 2;
        int i1 = flowStep + 35;
        flowStepAlt = i1 % 128;
        if (i1 % 2 == 0) {
            simWebsiteCta.setVisibility(View.VISIBLE);
            HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{simWebsiteCta, message, (HyperlinkTextHelper.OnHyperLinkClickListener) clickedAction -> dispatch3(new Object[]{this, clickedAction}, -1165207512, 1165207512, System.identityHashCode(this))}, 980753437, -980753437, (int) System.currentTimeMillis());
        } else {
            simWebsiteCta.setVisibility(View.VISIBLE);
            HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{simWebsiteCta, message, (HyperlinkTextHelper.OnHyperLinkClickListener) clickedAction -> dispatch3(new Object[]{this, clickedAction}, -1165207512, 1165207512, System.identityHashCode(this))}, 980753437, -980753437, (int) System.currentTimeMillis());
        }
    }

    /**
     * Opens the clicked link; reports an error to the view model when no activity can handle it.
     */
    private static Object openUrl(Object[] args) {
        // args holds the fragment and then the URL string, in the order showMessage2 packs them.
        CardEditFragment fragment = (CardEditFragment) args[0];
        String url = (String) args[1];
        int i = 2 % 2;
        int keyOffset = 48 - AndroidCharacter.getMirror('0');
        float zeroLength = PointF.length(0.0F, 0.0F);
        char keyChar = (char) ((zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 5132);
        Object[] decoded = new Object[1];
        decodeString("", keyOffset, "", keyChar, "", decoded);
        String action = ((String) decoded[0]).intern();
        Uri uri = Uri.parse(url);
        // The intent action comes from decodeString. When no installed app can handle the intent,
        // a generic error is shown through the view model instead of letting the exception escape.
        // Both paths return null.
        Intent intent = new Intent(action, uri);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fragment.viewModel2.showError(ErrorMessageResolver.genericError());
            return null;
        }
        int i2 = flowStepAlt + 59;
        flowStep = i2 % 128;
        int i3 = i2 % 2;
        return null;
    }

    /**
    * Disables a ValidatableEditText field
    * @param fieldToDisable the ValidatableEditText to disable
    */
    private void disableField(ValidatableEditText fieldToDisable) {
        int i = 2 % 2;
        int i1 = flowStepAlt + 45;
        flowStep = i1 % 128;
        int i2 = i1 % 2;
        // The background is removed entirely; disableSaveButton uses a transparent resource
        // instead.
        fieldToDisable.setEnabled(false);
        fieldToDisable.setBackground(null);
        int i3 = flowStepAlt + 55;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
    }

    private void refreshInstrument() {
        int i = 2 % 2;
        int i1 = flowStep + 103;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        // The view model looks the instrument up by this id, which may be null when the fragment
        // had no arguments.
        viewModel2.onCardSelected(instrumentId);
        int i3 = flowStepAlt + 91;
        flowStep = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 11 / 0;
        }
    }

    /**
     * The host must implement OnCardModificationListener. Otherwise a ClassCastException is thrown
     * at attach time, with a message built from the context, a decoded text and the interface's
     * simple name, rather than failing later in notifyCardUpdated.
     */
    @Override
    public void onAttach(Context context) {
        int i = 2 % 2;
        int i1 = flowStepAlt + 103;
        flowStep = i1 % 128;
        int i2 = i1 % 2;
        super.onAttach(context);
        try {
            // The cast is the only check, and the listener is kept until the fragment is attached
            // again.
            listener = (OnCardModificationListener) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            long threadTime = SystemClock.currentThreadTimeMillis();
            int keyOffset = 1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            char keyChar = (char) (27182 - Drawable.resolveOpacity(0, 0));
            Object[] decoded = new Object[1];
            decodeString("", keyOffset, "", keyChar, "", decoded);
            throw new ClassCastException(contextName + ((String) decoded[0]).intern() + OnCardModificationListener.class.getSimpleName());
        }
        int i3 = flowStep + 89;
        flowStepAlt = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Starts from the instrument the view model holds for instrumentId and merges the form values
     * from buildPaymentInstrument into it before saving. How conflicting values are settled is up
     * to PaymentInstrument.merge.
     */
    public void saveCard() {
        int i = 2 % 2;
        int i1 = flowStepAlt + 85;
        flowStep = i1 % 128;
        if (i1 % 2 != 0) {
            PaymentInstrument instrument = viewModel2.findInstrument(instrumentId);
            instrument = PaymentInstrument.merge(instrument, buildPaymentInstrument());
            viewModel2.saveCardChanges(instrumentId, instrument);
            throw null;
        }
        PaymentInstrument instrument = viewModel2.findInstrument(instrumentId);
        instrument = PaymentInstrument.merge(instrument, buildPaymentInstrument());
        viewModel2.saveCardChanges(instrumentId, instrument);
    }

    @Override
    public void onResume() {
        int i = 2 % 2;
        int i1 = flowStepAlt + 59;
        flowStep = i1 % 128;
        int i2 = i1 % 2;
        super.onResume();
        // The instrument is looked up again on every resume and passed with the view model to
        // AddCardViewModel.dispatch.
        AddCardViewModel.dispatch(new Object[]{viewModel2, viewModel2.findInstrument(instrumentId)}, 1910475152, -1910475143, System.identityHashCode(viewModel2));
        int i3 = flowStep + 113;
        flowStepAlt = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Sends the nickname field's value and state to the view model.
     */
    public void saveNickname() {
        int i = 2 % 2;
        int i1 = flowStep + 41;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        // Sends the raw nickname text with the field's validations and validation config and the
        // instrument id, under the edit-screen nickname field id.
        viewModel2.onFieldResult(CardField.CARD_NICK_NAME_EDIT_CARD, nicknameField.getText().toString(), nicknameField.getValidations(), nicknameField.getValidationConfig(), instrumentId);
        int i3 = flowStepAlt + 11;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
    }
    
    /**
     * Locks the expiration date field and hides the security code and anchor views.
     */
    public void disableSaveButton() {
        // Unlike disableInputs, this locks only the expiry field. anchorView becomes GONE and
        // frees its space, while the security code becomes INVISIBLE and keeps its space.
        int i = 2 % 2;
        int i1 = flowStep + 57;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        expirationField.setEnabled(false);
        expirationField.setBackgroundResource(android.R.color.transparent);
        cvvField.setVisibility(View.INVISIBLE);
        anchorView.setVisibility(View.GONE);
        int i3 = flowStepAlt + 65;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Clears the Security Code field (CVV Field)
     */
    public void clearSecurityCode() {
        int i = 2 % 2;
        int i1 = flowStepAlt + 39;
        flowStep = i1 % 128;
        int i2 = i1 % 2;
        // With an empty security code, buildPaymentInstrument sends a null CVV on the next save.
        cvvField.setText("");
        int i3 = flowStepAlt + 115;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Loads the Card Art into the card view.
     * @param instrument the PaymentInstrument to pull the card art image url from
     */
    public void loadCardArt(PaymentInstrument instrument) {
        // The image URL comes from the instrument using the key from AppUtils.getReplacedKey. The
        // default art is given to Picasso as the error drawable, although CardArtTarget does not
        // apply it on failure. dispatch3 creates the target because 856376302 + (-856376301) = 1.
        int i = 2 % 2;
        int i1 = flowStepAlt + 11;
        flowStep = i1 % 128;
        if (i1 % 2 != 0) {
            VMCPApplication.getPicasso().load(instrument.getCardArtUrl(AppUtils.getReplacedKey(context))).error(CachedImageUtilsKt.loadCachedDrawable(context, R.drawable.img_default_card_art)).into((Target) dispatch3(new Object[]{this}, 856376302, -856376301, System.identityHashCode(this)));
            int i2 = 68 / 0;
        } else {
            VMCPApplication.getPicasso().load(instrument.getCardArtUrl(AppUtils.getReplacedKey(context))).error(CachedImageUtilsKt.loadCachedDrawable(context, R.drawable.img_default_card_art)).into((Target) dispatch3(new Object[]{this}, 856376302, -856376301, System.identityHashCode(this)));
        }
    }

    /**
     * Shows the Digital Account String at the Card Edit Screen
     * @param tokenId unique identifier for the card
     */
    public void showDigitalAccountNumber(String tokenId) {
        int i = 2 % 2;
        int i1 = flowStep + 17;
        flowStepAlt = i1 % 128;
        int i2 = i1 % 2;
        // The row is shown even when no token suffix can be found.
        digitalAccountRow.setVisibility(View.VISIBLE);
        String suffix = "";
        // The suffix stays empty when tokenId is null or empty, or when the pay-in-store service
        // returns no token data. Otherwise it is the token's last four characters, taken from the
        // pay-in-store service when DeviceInfoHelper reports support and from VisaPaymentManager
        // otherwise. The shown text is the label pattern filled with a decoded prefix followed by
        // that suffix.
        if (!TextUtils.isEmpty(tokenId)) {
            if (DeviceInfoHelper.isSupported()) {
                int i3 = flowStepAlt + 15;
                flowStep = i3 % 128;
                int i4 = i3 % 2;
                TokenData tokenData = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698,
                        1665092698, (int) System.currentTimeMillis())).getTokenData(tokenId);
                if (tokenData != null) {
                    int i5 = flowStepAlt + 25;
                    flowStep = i5 % 128;
                    int i6 = i5 % 2;
                    suffix = tokenData.getTokenLast4();
                }
            } else {
                VisaPaymentManager manager = VisaPaymentManager.getOrCreate(getContext());
                suffix = manager.getTokenLast4(tokenId);
            }
        }
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int keyOffset = -285429545 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char keyChar = (char) (3208 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1));
        Object[] decoded = new Object[1];
        decodeString("", keyOffset, "", keyChar, "", decoded);
        digitalAccountNumberView.setText(String.format(digitalAccountLabel, ((String) decoded[0]).intern() + suffix));
        // On Dialog, setCanceledOnTouchOutside(true) also turns a non-cancelable dialog
        // cancelable. After these calls, both branches give a dialog that closes on back or on an
        // outside tap.
        digitalAccountHelpIcon.setOnClickListener(v -> {
            int i7 = 2 % 2;
            int i8 = flowStep + 5;
            flowStepAlt = i8 % 128;
            if (i8 % 2 == 0) {
                AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_INFORMATION_DIALOG_WITHOUT_BUTTONS, context);
                dialog.setMessage(digitalAccountHelpText);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_INFORMATION_DIALOG_WITHOUT_BUTTONS, context);
                dialog.setMessage(digitalAccountHelpText);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * Populates the PaymentInstrument fields on screen.
     * @param instrument the PaymentInstrument that holds all of this data
     */
    public void populateFields(PaymentInstrument instrument) {
        // The card number text is the label pattern filled with a decoded prefix and the
        // instrument's last four digits.
        int i = 2 % 2;
        int keyOffset = (byte) KeyEvent.getModifierMetaStateMask() - 285429545;
        char keyChar = (char) (3207 - (ViewConfiguration.getEdgeSlop() >> 16));
        Object[] decoded = new Object[1];
        decodeString("", keyOffset, "", keyChar, "", decoded);
        creditCardNumberView.setText(String.format(cardNumberLabel, ((String) decoded[0]).intern() + instrument.getLastFourDigits()));
        expirationField.setPrePopulatedText(true, instrument.getExpiryDate());
        nicknameField.setPrePopulatedText(true, instrument.getNickname());
        // The card is flipped to its back and the cleared security code field takes focus.
        // CardArtTarget flips by that field's focus, so the back stays shown when the remote art
        // arrives later.
        cardArtView.setFlipped(true, false);
        cvvField.setText(""); // reset cvv to empty
        cvvField.requestFocus();
        int i2 = flowStepAlt + 71;
        flowStep = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * After the PaymentInstrument has been updated, notify the user through the UI and then inform the listener.
     */
    public void notifyCardUpdated() {
        int i = 2 % 2;
        // Shows the success alert before telling the host. The host call needs onAttach to have
        // stored the listener and onViewCreated to have loaded the message.
        AlertUtils.showAlert(new AlertUtils.AlertMessage(cardUpdatedMessage, AlertUtils.MessageType.SUCCESS, false));
        listener.onCardModificationComplete();
        int i1 = flowStepAlt + 71;
        flowStep = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds the new Payment Instrument with pertinent values from form fields
     * @return the new Payment Instrument
     */
    private PaymentInstrument buildPaymentInstrument() {
        // Builds a fresh instrument from the form only; saveCard merges it with the stored one.
        int i = 2 % 2;
        PaymentInstrument instrument = new PaymentInstrument();
        instrument.setNickname(nicknameField.getText().toString());
        instrument.setUserId(sessionState.getUserId());
        String cvv;
        // A blank security code becomes null, for example after clearSecurityCode, rather than an
        // empty string.
        if (!TextUtils.isEmpty(cvvField.getText().toString())) {
            cvv = cvvField.getText().toString();
            int i1 = flowStepAlt + 67;
            flowStep = i1 % 128;
            int i2 = i1 % 2;
        } else {
            int i1 = flowStep + 35;
            flowStepAlt = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            cvv = null;
        }
        instrument.setCvv(cvv);
        instrument.setExpiryDate(expirationField.getText().toString());
        // Status is always the string "0" for an edited card.
        instrument.setStatus(String.valueOf(0));
        // The returned instrument is whatever AddCardViewModel.dispatch gives back for the view
        // model, this instrument, null and false, cast to PaymentInstrument.
        return (PaymentInstrument) AddCardViewModel.dispatch(new Object[]{viewModel2, instrument, null, false}, 1752730744, -1752730737, System.identityHashCode(viewModel2));
    }

    /**
     * Sets the keys that decodeString reads. The static initializer calls it after
     * initEncodedBytes.
     */
    static void initDecodeKeys() {
        decodeKeyLong = -3455501649749237679L;
        decodeKeyInt = -449360843;
        decodeKeyChar = '\u4c35';
    }

    /**
     * Makes the same dispatch3 call as loadCardArt; 856376302 + (-856376301) = 1 selects the
     * CardArtTarget branch.
     */
    private Target createCardArtTarget() {
        return (Target) dispatch3(new Object[]{this}, 856376302, -856376301, System.identityHashCode(this));
    }

    /**
     * Returns a card art target or opens a link, depending on the value computed from the selector arguments.
     */
    public static Object dispatch3(Object[] arrayOfObject, int selector, int mask, int salt) {
        // The test expression always equals selector + mask modulo 2^32, whatever salt is: for
        // every combination of one bit each from selector, mask and salt, the weighted bitwise
        // terms sum to that bit of selector plus that bit of mask. A sum of 1 creates a
        // CardArtTarget for the fragment in args[0]. Any other sum calls openUrl with args; for
        // example, -1165207512 + 1165207512 = 0 from showMessage2.
        int notMask = ~mask;
        int notSalt = ~salt;
        Object result;
        if (selector * 934 + mask * -932 + (~(~selector | notSalt) | notMask) * -933
                + (~(notSalt | notMask) | ~(notMask | selector)) * 933 + ~(selector | mask) * 933 != 1) {
            result = openUrl(arrayOfObject);
        } else {
            CardEditFragment fragment = (CardEditFragment) arrayOfObject[0];
            int i5 = 2 % 2;
            CardArtTarget target = new CardArtTarget(fragment);
            int i6 = flowStepAlt + 69;
            flowStep = i6 % 128;
            int i7 = i6 % 2;
            result = target;
        }
        return result;
    }

    /**
     * Decodes a reflective method name into out[0].
     */
    private static void decodeMethodName(int length, byte offset, byte seed, Object[] out) {
        // Writes length*4 + 1 bytes. The first byte comes from seed + 117, and each following
        // entry of encodedBytes, read from position offset*2 + 4, is subtracted for the next byte.
        // Every call passes 0 for length and offset, so only one byte is written and the table is
        // never read, and seed alone tells the names apart.
        int value = seed + 117;
        byte[] data = encodedBytes;
        int position = offset * 2 + 4;
        int last = length * 4;
        byte[] bytes = new byte[last + 1];
        int index = -1;
        if (data == null) {
            value += -position++;
        }
        while (true) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            byte step = data[position];
            position++;
            value += -step;
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedSeed = 243;
    }

    /**
     * Throws any Throwable unchanged without declaring it, because the cast is erased at run time.
     * The RuntimeException return type lets callers write throw rethrowUnchecked(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The host activity implements this. onAttach rejects any host that does not, and
     * notifyCardUpdated calls it after the success alert.
     */
    public interface OnCardModificationListener{
        void onCardModificationComplete();
    }
}
