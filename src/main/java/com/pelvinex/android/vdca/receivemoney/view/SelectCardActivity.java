/*
 * Lets the user pick a card from a list, or start unlinking one, and hands the choice back to the
 * calling screen as an activity result. createIntent packs a CardInfo and a CardSelectMode name
 * under string keys, and onCreate reads them back with keys built the same way and passes them to
 * SelectCardViewModel.setupScreen once the list and observers are ready. After that the view model
 * drives the screen through LiveData: card lists fill the adapter, DialogState values show or hide
 * the progress dialog and the unlink row, and a selected id or link result finishes the activity.
 * Extra keys and reflected helper names are produced at run time by decryptString and
 * buildLookupName, which read shared static cipher fields and a static method cache.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.fg.CardSelectMode;
import com.pelvinex.android.vdca.app.fg.DialogState;
import com.pelvinex.android.vdca.app.fg.SelectableCard;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.reflection.HiddenClasses;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardViewModel;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class SelectCardActivity extends VdcaActivity {

    /**
     * Set once in the static initializer from decryptString output and interned, so equal keys
     * share one String instance.
     */
    private static final String EXTRA_ALIAS_INFO_TYPE;

    private static final String EXTRA_ALIAS_RESPONSE;

    /**
     * Toolbar title, read from resources in onCreate and passed to configureToolbarWithBackButton.
     */
    String strSelectCardTitle;

    /**
     * Created in initializeCardListView; loadCardListData assumes it already exists, so the card
     * observer must not be registered before it.
     */
    private CardListAdapter selectCardListAdapter;

    /**
     * Message for the unlinking progress dialog, loaded in onCreate before any observer can open
     * that dialog.
     */
    String strUnlinkCardProgress;

    /**
     * Filled by getActivityComponent().inject(this) in onCreate; the click handlers registered
     * before injection only read it when clicked, after injection has run.
     */
    @Inject
    SelectCardViewModel selectCardViewModel;

    RecyclerView selectCardRecyclerView;

    ProgressButton btPrimaryAction;

    ConstraintLayout layoutUnlinkCard;

    /**
     * Non-null only while a dialog from showProgressDialogWhileUnlinking is open;
     * hideProgressDialog dismisses it and clears the field.
     */
    private ProgressDialog unlinkingProgressDialog;

    /**
     * Builds the intent that opens this screen; onCreate must read the extras under keys built the
     * same way, or they come back null. The CardInfo goes in as a Serializable extra and the mode
     * as its enum name, so a null selectMode throws NullPointerException here.
     */
    public static Intent createIntent(Context context, CardInfo cardInfo, CardSelectMode selectMode) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, SelectCardActivity.class);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The zoom timeout only contributes its sign, so the key is 196, 197 or 198 for a
        // negative, zero or positive timeout.
        int infoKey = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 197;
        int infoRotation = 13 - View.combineMeasuredStates(0, 0);
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int infoLength = 20 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
        Object[] infoResult = new Object[1];
        decryptString(infoKey, infoRotation, false, infoLength,
                "", infoResult);
        // The decoded text and a string resource go to AppBootstrap.settingIfEmpty, whose result
        // is used as the extra key; onCreate passes the same resource id when reading this extra.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) infoResult[0], R.string.select_card_info_key), cardInfo);
        int modeKey = View.getDefaultSize(0, 0) + 198;
        int modeRotation = (ViewConfiguration.getFadingEdgeLength() >> 16) + 21;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int modeLength = 22 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        Object[] modeResult = new Object[1];
        decryptString(modeKey, modeRotation, false, modeLength,
                "",
                modeResult);
        // Stored as text via name() rather than as the enum; onCreate reads it with getStringExtra
        // and passes the string on unchanged.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) modeResult[0], R.string.select_card_mode_key), selectMode.name());
        int step = guardCounterB + 117;
        guardCounterA = step % 128;
        int parity = step % 2;
        return intent;
    }

    /**
     * Binds views, wires click handlers, injects dependencies, then builds the list and observers
     * before asking the view model to set up the screen. setupScreen runs last so that any
     * LiveData value it produces reaches observers and an adapter that already exist.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = guardCounterA + 67;
        guardCounterB = step % 128;
        int parity = step % 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);

        btPrimaryAction = (ProgressButton) findViewById(R.id.btPrimaryAction);

        strSelectCardTitle = getString(R.string.select_card_title);
        selectCardRecyclerView = (RecyclerView) findViewById(R.id.rvCardList);

        layoutUnlinkCard = (ConstraintLayout) findViewById(R.id.layoutUnlinkCard);
        strUnlinkCardProgress = getString(R.string.receive_money_unlink_card_progress);

        btPrimaryAction.setOnClickListener(v -> {
            int clickZero = 2 % 2;
            int clickStep = guardCounterB + 25;
            guardCounterA = clickStep % 128;
            int clickParity = clickStep % 2;
            onSaveBtnClicked();
            if (clickParity != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // The whole unlink row is clickable and routes to onUnlinkCardClicked.
        layoutUnlinkCard.setOnClickListener(v -> {
            int clickZero = 2 % 2;
            int clickStep = guardCounterB + 7;
            guardCounterA = clickStep % 128;
            int clickParity = clickStep % 2;
            onUnlinkCardClicked();
            int nextStep = guardCounterB + 27;
            guardCounterA = nextStep % 128;
            int nextParity = nextStep % 2;
        });


        // Injection must come before initializeObservers and setupScreen, which both dereference
        // selectCardViewModel.
        getActivityComponent().inject(this);

        configureToolbarWithBackButton(strSelectCardTitle);

        int infoKey = Color.green(0) + 198;
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int infoRotation = 13 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
        int infoLength = 20 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] infoResult = new Object[1];
        decryptString(infoKey, infoRotation, false, infoLength,
                "", infoResult);
        // Read as Serializable because createIntent stores the CardInfo that way; a missing extra
        // yields null, which is passed to setupScreen as is.
        CardInfo linkedCardInfo = (CardInfo) getIntent().getSerializableExtra(AppBootstrap.settingIfEmpty((String) infoResult[0], R.string.select_card_info_key));
        int modeKey = TextUtils.getCapsMode("", 0, 0) + 198;
        int modeRotation = 21 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int modeLength = 21 - Gravity.getAbsoluteGravity(0, 0);
        Object[] modeResult = new Object[1];
        decryptString(modeKey, modeRotation, false, modeLength,
                "",
                modeResult);
        // Uses the same resource id as the mode key in createIntent, so both sides agree on the
        // extra name.
        String selectCardType = getIntent().getStringExtra(AppBootstrap.settingIfEmpty((String) modeResult[0], R.string.select_card_mode_key));

        initializeCardListView();
        initializeObservers();

        selectCardViewModel.setupScreen(linkedCardInfo, selectCardType);
        int finalStep = guardCounterA + 99;
        guardCounterB = finalStep % 128;
        if (finalStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Subscribes to each view-model stream with this activity as lifecycle owner, so callbacks run
     * only while the screen is active and stop once it is destroyed.
     */
    private void initializeObservers() {
        int zero = 2 % 2;
        int step = guardCounterB + 69;
        guardCounterA = step % 128;
        int parity = step % 2;

        selectCardViewModel.getCards().observe(this, this::loadCardListData);
        selectCardViewModel.observeGsmError().observe(this, error -> {
            int observerZero = 2 % 2;
            int observerStep = guardCounterB + 97;
            guardCounterA = observerStep % 128;
            int observerParity = observerStep % 2;
            showGsmError(error);
            int nextStep = guardCounterB + 115;
            guardCounterA = nextStep % 128;
            if (nextStep % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        selectCardViewModel.observeDialogError().observe(this, error -> {
            int observerZero = 2 % 2;
            int observerStep = guardCounterA + 77;
            guardCounterB = observerStep % 128;
            int observerParity = observerStep % 2;
            showDialogError(error);
            if (observerParity == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // Two navigateBack overloads exist; Java picks one from each LiveData's element type,
        // where the String overload returns the selected id with RESULT_OK and the boolean
        // overload finishes with a plain result code.
        selectCardViewModel.getSelectedCardId().observe(this, this::navigateBack);
        // DialogState values drive both the progress dialog and the visibility of the unlink row;
        // see onDestinationChanged.
        selectCardViewModel.getProgressState().observe(this, this::onDestinationChanged);
        selectCardViewModel.getLinkSuccess().observe(this, this::navigateBack);
        // The Boolean value is ignored: any emission, true or false, opens the unlink confirmation
        // dialog.
        selectCardViewModel.getDismissFlag().observe(this, (final Boolean value) -> {
            int observerZero = 2 % 2;
            int observerStep = guardCounterA + 67;
            guardCounterB = observerStep % 128;
            int observerParity = observerStep % 2;
            showConfirmationDialog();
            if (observerParity == 0) {
                throw null;
            }
        });
        int finalStep = guardCounterB + 53;
        guardCounterA = finalStep % 128;
        if (finalStep % 2 != 0) {
            int quotient = 91 / 0;
        }
    }

    /**
     * Replaces the adapter's cards with the latest list emitted by the view model.
     */
    private void loadCardListData(List<SelectableCard> selectableCards) {
        int zero = 2 % 2;
        int step = guardCounterB + 3;
        guardCounterA = step % 128;
        if (step % 2 != 0) {
            selectCardListAdapter.setCards(selectableCards);
            ((Object) null).hashCode();
            throw null;
        }
        selectCardListAdapter.setCards(selectableCards);
        int nextStep = guardCounterA + 47;
        guardCounterB = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Creates the adapter with a click callback that forwards the tapped card to
     * selectCardViewModel.selectCard, then gives the RecyclerView a vertical LinearLayoutManager
     * and the adapter.
     */
    private void initializeCardListView() {
        int zero = 2 % 2;
        final LinearLayoutManager cardListLayoutManager = new LinearLayoutManager(this);
        selectCardListAdapter = new CardListAdapter(selectableCard -> {
            int clickZero = 2 % 2;
            int clickStep = guardCounterB + 15;
            guardCounterA = clickStep % 128;
            int clickParity = clickStep % 2;
            selectCardViewModel.selectCard(selectableCard);
            if (clickParity != 0) {
                throw null;
            }
            int nextStep = guardCounterB + 37;
            guardCounterA = nextStep % 128;
            int nextParity = nextStep % 2;
        });

        // A RecyclerView lays out nothing without a layout manager, so both calls are needed
        // before any cards arrive.
        selectCardRecyclerView.setLayoutManager(cardListLayoutManager);
        selectCardRecyclerView.setAdapter(selectCardListAdapter);
        int step = guardCounterB + 47;
        guardCounterA = step % 128;
        int parity = step % 2;
    }

    /**
     * Runs on the primary button click and only forwards to selectCardViewModel.onLinkCardClicked.
     */
    public void onSaveBtnClicked() {
        int zero = 2 % 2;
        int step = guardCounterA + 113;
        guardCounterB = step % 128;
        if (step % 2 == 0) {
            selectCardViewModel.onLinkCardClicked();
            throw null;
        }
        selectCardViewModel.onLinkCardClicked();
        int nextStep = guardCounterA + 77;
        guardCounterB = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Returns the chosen card id to the caller under the key built from the selected-id resource,
     * with RESULT_OK, then closes the screen; setResult has to come before finish for the caller
     * to receive the data.
     */
    private void navigateBack(String newCardId) {
        int zero = 2 % 2;
        Intent intent = new Intent();
        int idKey = 169 - TextUtils.lastIndexOf("", '0');
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int idRotation = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 2;
        int idLength = 12 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] idResult = new Object[1];
        decryptString(idKey, idRotation, false, idLength, "", idResult);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) idResult[0], R.string.select_card_selected_id_key), newCardId);
        setResult(RESULT_OK, intent);
        finish();
        int step = guardCounterA + 41;
        guardCounterB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Runs on the unlink row click and only calls markDismissed; the confirmation dialog itself is
     * opened by the getDismissFlag observer.
     */
    public void onUnlinkCardClicked() {
        int zero = 2 % 2;
        int step = guardCounterA + 83;
        guardCounterB = step % 128;
        if (step % 2 == 0) {
            selectCardViewModel.markDismissed();
            int quotient = 86 / 0;
        } else {
            selectCardViewModel.markDismissed();
        }
        int nextStep = guardCounterB + 29;
        guardCounterA = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Reports SELECT_CARD as this screen's name to VdcaActivity.
     */
    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int step = guardCounterA + 9;
        guardCounterB = step % 128;
        if (step % 2 == 0) {
            ScreenName screenName = ScreenName.SELECT_CARD;
            throw null;
        }
        ScreenName screenName = ScreenName.SELECT_CARD;
        int nextStep = guardCounterA + 123;
        guardCounterB = nextStep % 128;
        int nextParity = nextStep % 2;
        return screenName;
    }

    /**
     * Builds the unlink-card dialog from DialogFactory and replaces its button handlers once it is
     * shown.
     */
    public void showConfirmationDialog() {
        int zero = 2 % 2;

        AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.UNLINK_CARD_FROM_RECEIVE_MONEY, mContext);

        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // this point; the listener waits for onShow to reach them.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    // A click listener set directly on the button replaces AlertDialog's default
                    // handling, so the dialog no longer closes by itself and is dismissed here
                    // before linking starts.
                    positiveButton.setOnClickListener(view -> {
                        dialog.dismiss();
                        selectCardViewModel.startLinking();
                    });
                }

                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    // The negative button only closes the dialog; nothing is sent to the view
                    // model.
                    negativeButton.setOnClickListener(view -> dialog.dismiss());
                }
            }
        });

        dialog.show();
        int step = guardCounterB + 33;
        guardCounterA = step % 128;
        int parity = step % 2;
    }

    /**
     * Maps each DialogState to a UI change; states not listed fall to default and change nothing.
     * A null state throws NullPointerException at the switch, since switching on an enum calls
     * ordinal().
     */
    private void onDestinationChanged(DialogState destination) {
        int zero = 2 % 2;
        int step = guardCounterB + 93;
        guardCounterA = step % 128;
        int parity = step % 2;

        switch (destination) {

            case HIDE_PROGRESS_DIALOG:
                hideProgressDialog();
                break;
            case SHOW_PROGRESS_DIALOG: {
                showProgressDialogWhileUnlinking();
                int showStep = guardCounterB + 97;
                guardCounterA = showStep % 128;
                if (showStep % 2 != 0) {
                    int quotient = 95 / 0;
                }
                break;
            }
            case UNLINK_CARD_LAYOUT_VISIBLE:
                layoutUnlinkCard.setVisibility(View.VISIBLE);
                break;
            case UNLINK_CARD_LAYOUT_NOT_VISIBLE:
                // GONE rather than INVISIBLE, so the row also gives up its space in the layout.
                layoutUnlinkCard.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a non-cancelable dialog, so back presses and outside touches cannot close it; it stays
     * until a HIDE_PROGRESS_DIALOG state reaches hideProgressDialog.
     */
    private void showProgressDialogWhileUnlinking() {
        int zero = 2 % 2;
        unlinkingProgressDialog = new ProgressDialog(this);
        unlinkingProgressDialog.setMessage(strUnlinkCardProgress);
        unlinkingProgressDialog.setCancelable(false);
        unlinkingProgressDialog.show();
        int step = guardCounterA + 23;
        guardCounterB = step % 128;
        int parity = step % 2;
    }

    /**
     * Dismisses the current progress dialog if there is one and clears the field, so a hide with
     * no prior show, or a second hide, does nothing.
     */
    private void hideProgressDialog() {
        int zero = 2 % 2;
        int step = guardCounterB + 25;
        int counter = step % 128;
        guardCounterA = counter;
        int parity = step % 2;
        ProgressDialog progressDialog = this.unlinkingProgressDialog;

        if (progressDialog != null) {
            counter += 27;
            guardCounterB = counter % 128;
            if (counter % 2 == 0) {
                progressDialog.dismiss();
                this.unlinkingProgressDialog = null;
                int quotient = 74 / 0;
            } else {
                progressDialog.dismiss();
                this.unlinkingProgressDialog = null;
            }
        }
        int nextStep = guardCounterB + 115;
        guardCounterA = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Finishes with a result code and no data; for false the code is 0, the value of
     * RESULT_CANCELED.
     */
    private void navigateBack(boolean navigate) {
        int zero = 2 % 2;
        int step = guardCounterB + 63;
        int counter = step % 128;
        guardCounterA = counter;
        int parity = step % 2;

        int resultCode;

        if (navigate) {
            int branchStep = counter + 81;
            guardCounterB = branchStep % 128;
            resultCode = branchStep % 2 == 0 ? 30 : 102;
            counter += 5;
            guardCounterB = counter % 128;
            int counterParity = counter % 2;
        } else {
            resultCode = 0;
        }
        setResult(resultCode);
        finish();
    }

    /**
     * Cipher state used when decoding strings and lookup names.
     */
    private static byte[] cipherBytes;
    private static int cipherOffset;
    /**
     * Set by initCipherKey and passed with every character to the per-character helper in
     * decryptString.
     */
    private static int cipherKey;
    static void initCipherKey() { cipherKey = -109630803; }
    static void initCipherBytes() { cipherBytes = new byte[]{}; cipherOffset = 240; }


    /**
     * Counters for the control flow guards.
     */
    private static int guardStateA;
    private static int guardStateB;
    /**
     * Every update takes a non-negative value % 128, so the stored counters stay within 0 to 127.
     */
    private static int guardCounterA;
    private static int guardCounterB;

    static {
        initCipherBytes();
        guardStateA = 0;
        guardStateB = 1;
        guardCounterA = 0;
        guardCounterB = 1;
        // Both cipher initializers run before the first decryptString call below, which passes
        // cipherKey to the character helper and whose name lookups read cipherBytes.
        initCipherKey();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int infoKey = 199 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int infoRotation = 20 - TextUtils.indexOf("", '0');
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int, so the
        // length comes out as 21.
        int infoLength = -16777195 - Color.rgb(0, 0, 0);
        Object[] infoResult = new Object[1];
        decryptString(infoKey, infoRotation, false, infoLength,
                "",
                infoResult);
        // decryptString either stores a String in infoResult[0] or throws, so this cast never sees
        // null.
        EXTRA_ALIAS_INFO_TYPE = ((String) infoResult[0]).intern();
        int responseKey = 198 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        int responseRotation = 13 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int responseLength = (ViewConfiguration.getEdgeSlop() >> 16) + 20;
        Object[] responseResult = new Object[1];
        decryptString(responseKey, responseRotation, false, responseLength,
                "", responseResult);
        EXTRA_ALIAS_RESPONSE = ((String) responseResult[0]).intern();
        int step = guardCounterA + 121;
        guardCounterB = step % 128;
        int parity = step % 2;
    }


    /**
     * Decodes an obfuscated string and stores it in out[0].
     */
    private static void decryptString(final int keyA, final int keyB, final boolean keyC, final int len,
                                      final String str, final Object[] out) {
        // Empty input gives an empty result before any parsing, helper lookup or counter update.
        if ("".equals(str)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            char[] chars;
            // A null str leaves chars null, so with any positive len the first character read
            // throws NullPointerException, which rethrow passes to the caller.
            if (str != null) {
                int step = guardStateB + 95;
                guardStateA = step % 128;
                if (step % 2 != 0) {
                    str.toCharArray();
                    throw null;
                }
                chars = str.toCharArray();
            } else {
                chars = null;
            }
            final DecodeState decodeState = new DecodeState();
            // The output always has exactly len characters; a len larger than str's length makes
            // the character read throw ArrayIndexOutOfBoundsException.
            char[] result = new char[len];
            decodeState.index = 0;
            Throwable failure;

            // Each pass decodes one character: shift it by keyA, run it with cipherKey through a
            // reflected int-int helper, then let a second reflected helper advance
            // decodeState.index. When the index reaches len the buffer is rotated, optionally
            // reversed, and stored in out[0].
            decode:
            while (true) {
                if (decodeState.index >= len) {
                    // rotate the decoded characters
                    if (keyB > 0) {
                        decodeState.rotation = keyB;
                        char[] temp = new char[len];
                        System.arraycopy(result, 0, temp, 0, len);
                        // Rotates left by keyB: for len 5 and keyB 2, "abcde" becomes "cdeab" as
                        // the first two characters move to the end. A keyB above len makes
                        // arraycopy throw.
                        System.arraycopy(temp, 0, result, len - decodeState.rotation, decodeState.rotation);
                        System.arraycopy(temp, decodeState.rotation, result, 0, len - decodeState.rotation);
                    }

                    // reverse the decoded characters
                    if (keyC) {
                        int reverseStep = guardStateA + 81;
                        guardStateB = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        char[] temp = new char[len];
                        decodeState.index = 0;
                        while (decodeState.index < len) {
                            // Mirrors positions, so for len 4 temp becomes result[3], result[2],
                            // result[1], result[0].
                            temp[decodeState.index] = result[len - decodeState.index - 1];
                            try {
                                // Nothing in this loop changes decodeState.index directly, so it
                                // ends only because the reflected helper, given decodeState twice,
                                // moves the index forward.
                                Object[] args = new Object[2];
                                args[1] = decodeState;
                                args[0] = decodeState;
                                // Reflected methods are cached by integer id in
                                // HiddenClasses.methodCache: the first use loads the class, builds
                                // the method name and stores the Method, and later uses skip the
                                // lookup. The main loop fills this same id, whichever runs first.
                                Object method = HiddenClasses.methodCache.get(-939326053);
                                if (method == null) {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class<?> helperClass = (Class<?>) HiddenClasses.load((pointLength > 0.0F ? 1
                                                    : pointLength == 0.0F ? 0 : -1) + 1855,
                                            36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 27145));
                                    byte lengthSeed = (byte) 0;
                                    byte offsetSeed = lengthSeed;
                                    Object[] name = new Object[1];
                                    buildLookupName(lengthSeed, offsetSeed, (byte) (offsetSeed + 1), name);
                                    method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                    HiddenClasses.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                // The labeled break leaves the whole decode loop, not just this
                                // inner loop, so the failure reaches the unwrap-and-rethrow code
                                // below.
                                failure = t;
                                break decode;
                            }
                        }
                        // Swapped in only after the loop, since mirroring result in place would
                        // overwrite characters not yet copied.
                        result = temp;
                    }

                    String decoded = new String(result);
                    int doneStep = guardStateA + 99;
                    guardStateB = doneStep % 128;
                    int doneParity = doneStep % 2;
                    out[0] = decoded;
                    return;
                }
                decodeState.currentChar = chars[decodeState.index];
                // The sum of keyA and the raw char is cast back to char, so it wraps modulo 65536;
                // keyA 198 and a char value of 10 give 208.
                result[decodeState.index] = (char) (keyA + decodeState.currentChar);
                int position = decodeState.index;
                char encodedChar = result[position];
                int key = cipherKey;
                char decodedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encodedChar;
                    Object method = HiddenClasses.methodCache.get(191352537);
                    if (method == null) {
                        int classId = 1855 - KeyEvent.normalizeMetaState(0);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> helperClass = (Class<?>) HiddenClasses.load(classId,
                                36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 27146));
                        byte lengthSeed = (byte) 0;
                        byte offsetSeed = lengthSeed;
                        Object[] name = new Object[1];
                        buildLookupName(lengthSeed, offsetSeed, offsetSeed, name);
                        method = helperClass.getMethod((String) name[0], int.class, int.class);
                        HiddenClasses.methodCache.put(191352537, method);
                    }
                    // The Character result is unboxed into a char, so a null return throws
                    // NullPointerException, which the catch turns into the failure.
                    decodedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                result[position] = decodedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = decodeState;
                    args[0] = decodeState;
                    Object method = HiddenClasses.methodCache.get(-939326053);
                    if (method == null) {
                        Class<?> helperClass = (Class<?>) HiddenClasses.load(1855 - Color.argb(0, 0, 0, 0),
                                View.getDefaultSize(0, 0) + 35,
                                (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 27146));
                        byte lengthSeed = (byte) 0;
                        byte offsetSeed = lengthSeed;
                        Object[] name = new Object[1];
                        buildLookupName(lengthSeed, offsetSeed, (byte) (offsetSeed + 1), name);
                        method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        HiddenClasses.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    // continue moves on to the next character; reaching the break below means a
                    // helper threw.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown inside the helper in
            // InvocationTargetException, so the underlying cause is thrown when present; otherwise
            // the reflective failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the name of a method that is looked up by reflection.
     */
    private static void buildLookupName(byte lengthSeed, byte offsetSeed, int valueSeed, Object[] out) {
        // Produces lengthSeed * 4 + 1 bytes: the first is valueSeed * 2 + 104, and each later one
        // subtracts the next cipherBytes entry from the previous value. Every caller here passes
        // lengthSeed 0, so one byte is written (104 for valueSeed 0, 106 for valueSeed 1), the
        // loop returns on its first pass and cipherBytes is never indexed.
        int lastIndex = lengthSeed * 4;
        int offset = valueSeed * 2 + 104;
        byte[] data = cipherBytes;
        int position = 3 - offsetSeed * 3;
        byte[] buffer = new byte[lastIndex + 1];
        int ptr = -1;
        // Only when cipherBytes is null is the start value negated and shifted by lastIndex; with
        // lengthSeed 0 and valueSeed 1 that turns 106 into -106.
        if (data == null) {
            offset = -offset + lastIndex;
            ptr = -1;
        }
        while (true) {
            ptr++;
            position++;
            buffer[ptr] = (byte) offset;
            if (ptr == lastIndex) {
                // The two-argument String constructor takes each byte as the low 8 bits of a char
                // whose high byte is 0, so no charset decoding takes place.
                out[0] = new String(buffer, 0);
                return;
            }
            offset = -data[position] + offset;
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException return
     * type lets callers write throw rethrow(t) and satisfy the compiler's definite-return rules.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
