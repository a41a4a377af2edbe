/*
 * Shows a card's suspend switch and its transaction controls (a decline threshold and ATM,
 * international and e-commerce blocks), loads them by card id and saves the user's changes back.
 * On view creation the fragment wires its listeners and requests the card's control details.
 * onControlsLoaded then copies the first global control and each known transaction control into
 * boolean and amount fields, and setContextValue pushes those fields into the switch, checkboxes,
 * threshold text and row visibility. A save or a suspend toggle rebuilds a
 * TransactionControlDetails from the current widgets and sends it; onToggleSaved compares the
 * loaded suspended state with the switch to pick the result reported to the host Listener. Several
 * steps route through dispatch24, whose case is param2 plus param3, and string keys come from
 * decrypt.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.common.base.Strings;
import com.pelvinex.android.common.rest.model.vctc.controls.GlobalControl;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControl;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AmountFormatter;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.callback.Controller;
import com.pelvinex.android.vdca.app.callback.TransactionControlCallback;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user suspend a card and set its transaction controls: a transaction threshold and
 * blocks for ATM withdrawals, international and e-commerce transactions.
 */
public class CardControlsFragment extends ActionFragment {

	/**
	 * Tag passed to ConsoleLogger by the reload callback in refreshAfterReactivation.
	 */
	static final String logTag = "";

	/**
	 * Byte table read by decodeBytes, which takes a different start value when it is null; set by
	 * initEncodedArrays in the static initializer.
	 */
	private static byte[] emptyBytes;

	/**
	 * Its lowest bit becomes the first argument decrypt passes to decodeBytes when it resolves its
	 * reflected method.
	 */
	private static int keySeed;

	/**
	 * Key for decrypt: mixed with a constant for CharPermuter.permute and passed as-is to the
	 * reflected per-character method.
	 */
	private static long lookupKey;

	static {
		// Runs at class initialization, so emptyBytes, keySeed and lookupKey are set before the
		// first decrypt call.
		initEncodedArrays();
		initConstants();
	}

	/**
	 * Card whose controls are loaded and saved; read from the arguments in onCreate and passed to
	 * handleUpdate and handleControls.
	 */
	String cardId;

	ProgressButton saveButton;

	SwitchCompat suspendCardSwitch;

	private LinearLayout cardControlsLayout;

	LinearLayout granularControlsContainer;

	private RelativeLayout transactionThresholdLayout;

	private RelativeLayout internationalLayout;

	private RelativeLayout atmWithdrawalLayout;

	private RelativeLayout eCommerceLayout;

	private ImageView lockIcon;

	private TextView suspendCardToggleLabel;

	private TextView suspendCardToggleInfo;

	private TextView transactionThresholdLabel;

	private TextView transactionThresholdInfo;

	private CheckBox transactionThresholdCheckBox;

	private TextView atmLabel;

	private TextView internationalLabel;

	private TextView eCommerceLabel;

	private TextView termsLabel;

	private String termsInfo;

	private String reactivationMessage;

	private String suspendSuccessMessage;

	private String updateSuccessMessage;

	private String thresholdErrorMessage;

	private ValidatableEditText thresholdEditText;

	private CheckBox atmWithdrawalCheckBox;

	private CheckBox internationalCheckBox;

	private CheckBox eCommerceCheckBox;

	private TextView restrictLabel;

	private FloatLabelLayout thresholdLayout;

	/**
	 * Decline threshold from the loaded global control, truncated to a whole number; a value above
	 * zero checks the threshold box and is shown in place of defaultThreshold.
	 */
	long thresholdAmount = 0L;

	private LinearLayout suspendCardLayout;

	private View atmDivider;

	private View internationalDivider;

	private View eCommerceDivider;

	/**
	 * Cleared by the first suspend-switch change of a card that loaded as suspended, so that
	 * change, caused by setContextValue checking the switch, does not start a save.
	 */
	private boolean firstLoad = true;

	private ProgressBar loader;

	/**
	 * Server default threshold; updateThresholdText shows it when thresholdAmount is not above
	 * zero, buildGlobalControl sends it back, and it is 0 when the server gives none.
	 */
	private long defaultThreshold;

	/**
	 * True when the server returned at least one global control; decides whether the suspend row
	 * is shown and whether buildGlobalControl output is sent.
	 */
	private boolean globalEnabled;

	/**
	 * Whether the global control supports a decline threshold; gates the threshold row and the
	 * threshold value sent on save.
	 */
	private boolean thresholdEnabled;

	/**
	 * Each of these three is set when the server returns the matching control type, which shows
	 * its row and includes it in buildControlDetails; the code only ever sets them to true.
	 */
	private boolean atmBlockEnabled;

	private boolean internationalBlockEnabled;

	private boolean eCommerceBlockEnabled;

	/**
	 * Loaded decline state of each block, true only if the control is enabled and declines all;
	 * copied into the checkboxes and reported to analytics on save.
	 */
	private boolean internationalEnabled;

	private boolean eCommerceEnabled;

	private boolean atmEnabled;

	/**
	 * Suspended state as loaded from the server; updateControlsState and onToggleSaved compare it
	 * with the switch to tell a suspension, a reactivation and a plain update apart.
	 */
	private boolean suspended;

	/**
	 * Alternates on each text change, so only user edits get formatted: the text change caused by
	 * a formatting setText just sets it back to true.
	 */
	private boolean formatPending;

	/**
	 * Format of the last threshold text set by updateThresholdText; its alignment and symbol steer
	 * applyThresholdFormat and formatDigits, so it must be set before a formatted edit.
	 */
	private AmountFormatter.FormattedAmount amountFormat;

	private String currencyCode;

	private Listener listener;

	/**
	 * Set once onResume has run; suspend-toggle analytics is sent only after that.
	 */
	private boolean resumed;

	/**
	 * Receives the results of loading and saving the card controls; implemented by the context
	 * this fragment is attached to.
	 */
	public interface Listener {

		/**
		 * Called with the HttpResult when loading or saving the controls fails, after the loader
		 * is hidden.
		 */
		void onFailure(HttpResult result);

		/**
		 * Called after a suspended card is switched back on; the only call passes false for
		 * showConfirmation and the inverse of the ATM checkbox as the second value.
		 */
		void onSuccessfulCardReactivation(boolean showConfirmation, boolean suppressSuccessMessage);

		/** Called when the controls were loaded. */
		void onSuccessfulCardControlsRetrieval();

		/**
		 * Called after a save that is not a reactivation; wasSuspended is true when the card was
		 * just suspended, and successMessage is the matching success text.
		 */
		void onSaveTransactionControls(boolean wasSuspended, boolean suppressSuccessMessage, String successMessage);

	}

	/**
	 * Builds the fragment with cardId stored in its arguments under a key produced by decrypt;
	 * onCreate must read it back under the same key.
	 */
	public static CardControlsFragment newInstance(String cardId) {
		CardControlsFragment fragment = new CardControlsFragment();
		Bundle bundle = new Bundle();
		long uptimeMillis = SystemClock.uptimeMillis();
		int v2 = 1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		Object[] hObjectArray = new Object[1];
		decrypt("", v2, hObjectArray);
		bundle.putString(((String) hObjectArray[0]).intern(), cardId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain every view id that onViewCreated looks up.
		return inflater.inflate(R.layout.fragment_transaction_controls, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host context must implement Listener; otherwise the cast fails and a
			// ClassCastException naming the context and Listener is thrown.
			listener = (Listener) context;
		} catch (ClassCastException e) {
			Object[] hObjectArray = new Object[1];
			int v2 = ViewConfiguration.getFadingEdgeLength() >> 16;
			decrypt("", v2, hObjectArray);
			throw new ClassCastException(context.toString() + ((String) hObjectArray[0]).intern() + Listener.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle arguments = getArguments();
			int v2 = View.resolveSizeAndState(0, 0, 0);
			Object[] hObjectArray = new Object[1];
			decrypt("", v2, hObjectArray);
			// cardId stays null when the fragment has no arguments.
			cardId = arguments.getString(((String) hObjectArray[0]).intern());
		}
		// Currency used for every threshold format in updateThresholdText and
		// applyThresholdFormat.
		currencyCode = AppState.getInstance().getLocalStore().getCurrencyCode();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loader = (ProgressBar) view.findViewById(R.id.pbLoader);
		cardControlsLayout = (LinearLayout) view.findViewById(R.id.llCardControls);
		granularControlsContainer = (LinearLayout) view.findViewById(R.id.llGranularControlsContainer);
		lockIcon = (ImageView) view.findViewById(R.id.ivLock);
		suspendCardSwitch = (SwitchCompat) view.findViewById(R.id.swVctcSuspendCard);
		suspendCardLayout = (LinearLayout) view.findViewById(R.id.rlSuspendCard);
		transactionThresholdLayout = (RelativeLayout) view.findViewById(R.id.rlTransactionThreshold);
		internationalLayout = (RelativeLayout) view.findViewById(R.id.rlBlockInternationalTxn);
		atmWithdrawalLayout = (RelativeLayout) view.findViewById(R.id.rlBlockAtmWithdrawal);
		eCommerceLayout = (RelativeLayout) view.findViewById(R.id.rlBlockECommerceTxn);
		suspendCardToggleLabel = (TextView) view.findViewById(R.id.tvSuspendCardToggle);
		suspendCardToggleInfo = (TextView) view.findViewById(R.id.tvSuspendCardToggleInfo);
		transactionThresholdLabel = (TextView) view.findViewById(R.id.tvTransactionThreshold);
		transactionThresholdInfo = (TextView) view.findViewById(R.id.tvTransactionThresholdInfo);
		transactionThresholdCheckBox = (CheckBox) view.findViewById(R.id.cbTransactionThreshold);
		atmLabel = (TextView) view.findViewById(R.id.tvBlockAtmWithdrawal);
		internationalCheckBox = (CheckBox) view.findViewById(R.id.cbBlockInternationalTxn);
		internationalLabel = (TextView) view.findViewById(R.id.tvBlockInternationalTxn);
		atmWithdrawalCheckBox = (CheckBox) view.findViewById(R.id.cbBlockAtmWithdrawal);
		eCommerceLabel = (TextView) view.findViewById(R.id.tvBlockECommerceTxn);
		eCommerceCheckBox = (CheckBox) view.findViewById(R.id.cbBlockECommerceTxn);
		termsLabel = (TextView) view.findViewById(R.id.tvTransactionControlTerms);
		thresholdLayout = (FloatLabelLayout) view.findViewById(R.id.flTransactionThreshold);
		thresholdEditText = (ValidatableEditText) view.findViewById(R.id.etTransactionThreshold);
		saveButton = (ProgressButton) view.findViewById(R.id.btPrimaryAction);
		atmDivider = view.findViewById(R.id.vBlockAtmWithdrawal);
		internationalDivider = view.findViewById(R.id.vBlockInternationalTxn);
		eCommerceDivider = view.findViewById(R.id.vBlockECommerceTxn);
		restrictLabel = (TextView) view.findViewById(R.id.tvRestrictTransactions);

		// Strings are read once here and reused by onToggleSaved, the threshold validation and the
		// terms label.
		termsInfo = getString(R.string.card_controls_terms_info);
		reactivationMessage = getString(R.string.ctc_card_reactivation_success);
		suspendSuccessMessage = getString(R.string.ctc_card_suspend_success);
		updateSuccessMessage = getString(R.string.ctc_update_controls_success);
		thresholdErrorMessage = getString(R.string.ctc_threshold_amount_error_message);


		suspendCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // dispatch24 picks its case from the sum of the two constants, here 1619392417 +
                // -1619392416 = 1, which calls updateControlsState with isChecked.
                dispatch24(new Object[] { CardControlsFragment.this, buttonView, Boolean.valueOf(isChecked) }, 1619392417, -1619392416, System.identityHashCode(CardControlsFragment.this));
			}
		});

		transactionThresholdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onThresholdToggled(buttonView, isChecked);
			}
		});

		thresholdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// unused
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change, including those from setText, runs through
				// applyThresholdFormat, which uses formatPending so that only user edits are
				// formatted.
				onThresholdTextChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// unused
			}
		});

        thresholdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                onThresholdFocusChanged(view, focus);
            }
        });

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});

		// The controls stay hidden behind the loader until onControlsLoaded or onLoadFailed runs.
		loader.setVisibility(View.VISIBLE);
		cardControlsLayout.setVisibility(View.GONE);

		makeLabelsNonClickable(suspendCardToggleLabel, suspendCardToggleInfo, transactionThresholdLabel,
				transactionThresholdInfo, atmLabel, eCommerceLabel, termsLabel, restrictLabel);

		setLoadingState(true, true);
		// The success path fills every field and widget through onControlsLoaded; the failure path
		// goes to onLoadFailed and then the host.
		handleUpdate(cardId, new TransactionControlCallback() {
			@Override
			public void onControlDetails(TransactionControlDetails details) {
				onControlsLoaded(details);
			}

			@Override
			public void onControlSelected(HttpResult result) {
				onLoadFailed(result);
			}
		});

		// Put focus on the edit box
		thresholdEditText.requestFocus();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * Logs a toggle analytics event for the suspend switch; isChecked is not part of the event.
	 */
	private void sendSuspendToggleEvent(boolean isChecked) {
		AnalyticsParams2 params = new AnalyticsParams2.Builder()
				.setButton(BaseEvent.ActionType.SUSPEND_CARD_TOGGLE)
				.setScreen(getScreenName2())
				.build();
		SessionHolder.register(new ButtonToggleEvent(params));
	}

	/**
	 * Reacts to the suspend switch. Without network the switch is reset to its previous state and
	 * nothing else happens. Otherwise the save button is dimmed and disabled while the switch is
	 * on, and a real change starts a save: turning on an active card asks for confirmation first,
	 * and turning off a suspended card saves right away.
	 */
	private void updateControlsState(boolean isChecked) {
		boolean networkAvailable = AppUtils.isNetworkAvailable(VMCPApplication.getAppContext());
		if (!networkAvailable) {
                showError(getString(R.string.error_network_unavailable_try_again));
                suspendCardSwitch.setChecked(! isChecked);
                return;
        }
        if (resumed) {
            sendSuspendToggleEvent(isChecked);
        }
        saveButton.setAlpha(isChecked ? 0.6F : 1.0F);
        saveButton.setClickable(! isChecked);
        saveButton.setEnabled(! isChecked);
        // The first toggle of an already suspended card only records the loaded state
        if (firstLoad && suspended) {
            // For example, a suspended card loads, setContextValue checks the switch, this
            // listener runs with isChecked true and only clears firstLoad.
            firstLoad = false;
            return;
        }
        // Other combinations, such as turning the switch off on a card that loaded active, only
        // update the save button.
        if (isChecked && !suspended) {
            showConfirmDialog();
        } else if (!isChecked && suspended) {
            // Reactivation needs no confirmation and saves at once.
            setLoadingState(true, true);
            refreshDetails();
        }
	}

    /**
     * Sends the controls built from the current widgets for cardId; success goes to onToggleSaved
     * and failure to onLoadFailed.
     */
    void refreshDetails() {
				handleControls(cardId, buildControlDetails(), new Controller() {
					@Override
					public void release() {
						onToggleSaved();
					}

					@Override
					public void releaseWith(HttpResult result) {
						onLoadFailed(result);
					}

				});
			}

    /**
     * The threshold field is editable only while its box is checked and the card switch is off.
     */
    public void onThresholdToggled(CompoundButton buttonView, boolean isChecked) {
        setThresholdEnabled(isChecked && !suspendCardSwitch.isChecked());
        if (!suspendCardSwitch.isChecked()) {
            // Show or hide the keyboard with the toggle
            ViewUtils.showOrHideKeyboard(thresholdEditText, isChecked);
        }
        if (!isChecked) {
            // Reset the threshold text when the entered value is empty or zero
            BigInteger value;
                Object[] hObjectArray = new Object[2];
                hObjectArray[0] = CardControlsFragment.this;
                String vObject = thresholdEditText.getText().toString();
                hObjectArray[1] = vObject;
                // Case 2 of dispatch24 (704107379 + -704107377) runs processMerchant, which yields
                // -1 for text without digits, so an empty or zero entry is replaced by the loaded
                // or default threshold when the box is unchecked.
                value = (BigInteger) dispatch24(hObjectArray, 704107379, -704107377, System.identityHashCode(this));
                if (value.intValue() == -1 || value.equals(BigInteger.ZERO)) {
                    updateThresholdText();

                    // Remove the error
                    if (thresholdEditText.getError() != null) {
                        thresholdEditText.clearError();
                    }
                }
        }
    }

    public void onThresholdTextChanged() {
        applyThresholdFormat(thresholdEditText);
    }

    /**
     * Shows or hides the keyboard with focus only while the threshold box is checked and the card
     * is not suspended.
     */
    public void onThresholdFocusChanged(View view, boolean focus) {
        if (transactionThresholdCheckBox.isChecked()) {
            if (! suspendCardSwitch.isChecked()) {
                    ViewUtils.showOrHideKeyboard(view, focus);
            }
        }
    }


	/**
	 * Validates and saves. The threshold is checked only when its box is on and the card switch is
	 * off; for example "0" parses to 0 and text without digits to -1, and both stop the save with
	 * an error on the field.
	 */
	public void onSaveClicked() {
		ViewUtils.showOrHideKeyboard(saveButton, false);

		boolean transactionThresholdChecked = suspendCardSwitch.isChecked() ? false : transactionThresholdCheckBox.isChecked();

		final String currentThreshold = thresholdEditText.getText().toString();
		if (transactionThresholdChecked) {
			long amount = parseAmount(currentThreshold).longValue();
			// Check if threshold value is less than 1
			if (amount < 1) {
				thresholdEditText.showError(thresholdErrorMessage, R.id.id_invalid_txnThreshold_error);
				ViewUtils.dispatch(new Object[] { thresholdEditText }, -439932052, 439932053, (int) System.currentTimeMillis());
				return;
			}
		}

		// The analytics limit flag uses the loaded thresholdAmount and the block flags use the
		// loaded state, not the current checkboxes.
		AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
				.setButtonLabel(BaseEvent.ActionType.SAVE)
				.setScreenName(getScreenName2())
				.setTransactionLimit(Boolean.toString(thresholdAmount > 0))
				.setDeclineInternationalTransaction(Boolean.toString(internationalEnabled))
				.setDeclineAtmTransaction(Boolean.toString(atmEnabled))
				.setDeclineOnlineTransaction(Boolean.toString(eCommerceEnabled))
				.setAmount(currentThreshold)
				.build();
		SessionHolder.register(new ButtonTapEvent(event));

		// Re-enables the controls container before the save request is sent.
		setViewEnabled(granularControlsContainer, true);

		setLoadingState(true, true);
		refreshDetails();
	}

	/**
	 * Shows the loaded controls. applyGlobalControl and applyTransactionControls fill the fields
	 * first. Case 3 of dispatch24 (1641752590 + -1641752587) then runs setContextValue to push
	 * them into the widgets, and postUiUpdate applies the suspended look after the current
	 * message.
	 */
	void onControlsLoaded(TransactionControlDetails details) {
		loader.setVisibility(View.GONE);
		cardControlsLayout.setVisibility(View.VISIBLE);
		// The host is told before the fields and widgets are filled.
		listener.onSuccessfulCardControlsRetrieval();
		applyGlobalControl(details);
		applyTransactionControls(details);
		dispatch24(new Object[] { CardControlsFragment.this }, 1641752590, -1641752587, System.identityHashCode(this));
		postUiUpdate();
		setLoadingState(true, false);
	}

	/**
	 * Only the first global control is read. A decline threshold such as "250.75" becomes 250
	 * through Double.valueOf and longValue, and text that is not a number makes Double.valueOf
	 * throw NumberFormatException. A card counts as suspended only if its control is enabled and
	 * declines all.
	 */
	private void applyGlobalControl(TransactionControlDetails details) {
		if (DeviceInfoHelper.isNonEmptyCollection(details.getGlobalControls())) {
            globalEnabled = true;
			GlobalControl control = details.getGlobalControls().get(0);
			thresholdEnabled = control.isDeclineThresholdSupported();
			if (!TextUtils.isEmpty(control.getDeclineThreshold())) {
				thresholdAmount = Double.valueOf(control.getDeclineThreshold()).longValue();
			}

			if (control.getIsControlEnabled()) {
				suspended = control.getShouldDeclineAll();
			} else {
				suspended = false;
			}

			// The default is only read when thresholds are supported, so otherwise
			// defaultThreshold keeps its earlier value.
			if (thresholdEnabled) {
				defaultThreshold = control.getDefaultDeclineThresholdAmount() == null ? 0 : control.getDefaultDeclineThresholdAmount();
			}
		} else {
			// Without global controls, thresholdAmount and defaultThreshold keep their previous
			// values.
			suspended = false;
			globalEnabled = false;
		}
	}

	/**
	 * Marks each block type the server returned and its decline state. The switch on hashCode
	 * followed by equals against the decrypted type name matches exact names only. Unknown types,
	 * and names that merely share a hash, are skipped, and a null type counts as an empty string.
	 */
	private void applyTransactionControls(TransactionControlDetails details) {
		if (DeviceInfoHelper.isNonEmptyCollection(details.getTransactionControls())) {
			for (TransactionControl control : details.getTransactionControls()) {
                String nullToEmpty = Strings.nullToEmpty(control.getControlType());
                int hash = nullToEmpty.hashCode();
				switch (hash) {
					case 366579557: {
						Object[] hObjectArray = new Object[1];
						decrypt("", Gravity.getAbsoluteGravity(0, 0), hObjectArray);
						if (nullToEmpty.equals(((String) hObjectArray[0]).intern())) {
							internationalBlockEnabled = true;
							// A block declines only when its control is enabled and declines all.
							internationalEnabled = control.getIsControlEnabled()? control.getShouldDeclineAll() : false;
						}
						break;
					}
					case 942145103: {
						Object[] hObjectArray = new Object[1];
						decrypt("", ViewConfiguration.getTapTimeout() >> 16, hObjectArray);
						if (nullToEmpty.equals(((String) hObjectArray[0]).intern())) {
							eCommerceBlockEnabled = true;
							eCommerceEnabled = control.getIsControlEnabled()? control.getShouldDeclineAll() : false;
						}
						break;
					}
					case 1827407209: {
						Object[] hObjectArray = new Object[1];
						decrypt("", TextUtils.getTrimmedLength(""), hObjectArray);
						if (nullToEmpty.equals(((String) hObjectArray[0]).intern())) {
							atmBlockEnabled = true;
							atmEnabled = control.getIsControlEnabled()? control.getShouldDeclineAll() : false;
						}
						break;
					}
				}
			}
		}
	}

    /**
     * Pushes the loaded fields into the widgets. Checking the switch here fires the suspend
     * listener, which is why updateControlsState skips the first change for a suspended card. It
     * ends with case 4 of dispatch24 (1916025002 + -1916024998), which sets the terms text and its
     * links, and it always returns null.
     */
    private static Object setContextValue(Object[] param)
    {
        Object result = null;
        CardControlsFragment context = (CardControlsFragment) param[0];
                context.suspendCardSwitch.setChecked(context.suspended);
                context.lockIcon.setImageResource(context.suspended? R.drawable.ic_lock_card : R.drawable.ic_unlock_card);
        // The threshold text is set before the checkboxes, so the threshold box change that
        // follows sees a formatted amount.
        context.updateThresholdText();
        context.updateCheckBoxes();
        context.updateVisibility();
        dispatch24(new Object[] { context }, 1916025002, -1916024998, System.identityHashCode(context));
        return result;
    }

	/**
	 * Formats the loaded threshold, or the default when the loaded one is not above zero; for
	 * example thresholdAmount 0 and defaultThreshold 500 show 500. formatPending is cleared before
	 * setText, so the resulting text change only re-arms it instead of reformatting.
	 */
	private void updateThresholdText() {
		long currentThreshold = thresholdAmount > 0 ? thresholdAmount : defaultThreshold;
		BigInteger fullAmount = BigDecimal.valueOf(currentThreshold).toBigInteger();

		amountFormat = AmountFormatter.format(LocaleUtils.getAppLocale(), currencyCode, fullAmount, false);

		formatPending = false;
		thresholdEditText.setText(amountFormat.getFormatted());
		ViewUtils.dispatch(new Object[] { thresholdEditText }, -439932052, 439932053, (int) System.currentTimeMillis());
	}

	private void updateCheckBoxes() {
		atmWithdrawalCheckBox.setChecked(atmEnabled);
		internationalCheckBox.setChecked(internationalEnabled);
		eCommerceCheckBox.setChecked(eCommerceEnabled);

		// A threshold counts as set only when it is above zero.
		transactionThresholdCheckBox.setChecked(thresholdAmount > 0);
	}

	/**
	 * Rows and dividers are shown only for controls the server reported. The save button is only
	 * ever made visible here and the restrict label only ever hidden, so their layout defaults
	 * decide the other case.
	 */
	private void updateVisibility() {
		// Global visibility
		suspendCardLayout.setVisibility(globalEnabled ? View.VISIBLE : View.GONE);
		transactionThresholdLayout.setVisibility(globalEnabled && thresholdEnabled ? View.VISIBLE : View.GONE);

		// Specific transaction controls
		atmWithdrawalLayout.setVisibility(atmBlockEnabled ? View.VISIBLE : View.GONE);
		atmDivider.setVisibility(atmBlockEnabled ? View.VISIBLE : View.GONE);
		internationalLayout.setVisibility(internationalBlockEnabled ? View.VISIBLE : View.GONE);
		internationalDivider.setVisibility(internationalBlockEnabled ? View.VISIBLE : View.GONE);
		eCommerceLayout.setVisibility(eCommerceBlockEnabled ? View.VISIBLE : View.GONE);
		eCommerceDivider.setVisibility(eCommerceBlockEnabled ? View.VISIBLE : View.GONE);

		// Restrict Transactions label and save button
		if (thresholdEnabled || atmBlockEnabled || internationalBlockEnabled || eCommerceBlockEnabled) {
			saveButton.setVisibility(View.VISIBLE);
		}
		if (!atmBlockEnabled && !internationalBlockEnabled && !eCommerceBlockEnabled) {
			restrictLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Formats user edits in place. With formatPending set, the text is parsed to digits and
	 * formatted, treating no digits as zero for the length and symbol. It is then written back
	 * with the cursor kept near the user's position. The nested text change from that write only
	 * sets formatPending again, so the next user edit is formatted too.
	 */
	private void applyThresholdFormat(EditText editText) {
		// Put a preliminary format on the field
		if (formatPending) {
                Object[] hObjectArray = new Object[2];
                hObjectArray[0] = CardControlsFragment.this;
                String currentText = editText.getText().toString();
                hObjectArray[1] = currentText;
                BigInteger amount = (BigInteger) dispatch24(hObjectArray, 704107379, -704107377, System.identityHashCode(this));
                Locale locale = LocaleUtils.getAppLocale();
                String str = currencyCode;
                BigInteger displayAmount;
                if (amount.intValue() != -1) {
                    displayAmount = amount;
                } else {
                    displayAmount = BigInteger.ZERO;
                }
                AmountFormatter.FormattedAmount formatted = AmountFormatter.format(locale, str, displayAmount, false);
                formatPending = false;
                // How we change the formatting depends on where the symbol appears
                if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT) {
                    formatLeftAligned(editText, currentText, amount, formatted);
                } else {
                    formatRightAligned(editText, currentText, amount, formatted);
                }
        } else {
            formatPending = true;
        }

    }

    /**
     * Handles a leading symbol. With no digits the field shows just the symbol with the cursor
     * after it. Otherwise the cursor moves by the change in length: text of length 6 with the
     * cursor at 6 that formats to length 7 puts it at 7. If the old text did not start with the
     * symbol, the cursor goes to the end.
     */
    private void formatLeftAligned(EditText editText, String currentText, BigInteger amount, AmountFormatter.FormattedAmount formatted)
		{
                int selection;
                boolean isUpdate = !currentText.startsWith(amountFormat.getSymbol());
                if (amount.intValue() == -1) {
                    // Show only the symbol if there's no value
                    editText.setText(formatted.getSymbol());
                    selection = formatted.getSymbol().length();
                } else {
                    int position = editText.getSelectionStart();
                    int formattedLength = formatted.getFormatted().length();
                    editText.setText(formatted.getFormatted());
                    // When the text starts with the symbol, keep the cursor in place relative to the growth in length
                    if (!isUpdate) {
                        selection = formattedLength - currentText.length() + position;
                    } else {
                        selection = formattedLength;
                    }
                }

                editText.setSelection(selection);
    }

	/**
	 * Handles a trailing symbol; the field is end-aligned and right-to-left. If the old text did
	 * not end with the symbol, the cursor is placed symbol length plus one characters before the
	 * end: formatted length 8 with a one-character symbol gives 6. Otherwise it moves by the
	 * change in length, as in formatLeftAligned.
	 */
	private void formatRightAligned(EditText editText, String currentText, BigInteger amount, AmountFormatter.FormattedAmount formatted)
		{
                int selection = 0;
                editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                editText.setTextDirection(View.TEXT_DIRECTION_RTL);

                boolean isUpdate = !currentText.endsWith(amountFormat.getSymbol());
                if (amount.intValue() == -1) {
                    // Show only the symbol if there's no value
                    int v2 = android.os.Process.getThreadPriority(0) + 20 >> 6;
                    Object[] hObjectArray = new Object[1];
                    decrypt("", v2, hObjectArray);
                    // With no digits the field shows a decrypted prefix followed by the symbol,
                    // and the cursor stays at 0.
                    editText.setText(((String) hObjectArray[0]).intern() + formatted.getSymbol());
                } else {
                    int position = editText.getSelectionStart();
                    int length = formatted.getSymbol().length() + 1;
                    int formattedLength = formatted.getFormatted().length();
                    editText.setText(formatted.getFormatted());
                    if (isUpdate) {
                        selection = formattedLength - length;
                    } else {
                        // Keep the cursor in place relative to the growth in length
                        selection = position + (formattedLength - currentText.length());
                    }
                }
                editText.setSelection(selection);
 	}

	// Digit extraction helpers

    private static Object processMerchant(Object[] param) {
        // Reached through case 2 of dispatch24 with the fragment and the text. It collects every
        // digit and returns -1 when there is none; otherwise it returns the digits from
        // formatDigits as a long, so "1,250" gives 1250. More digits than fit in a long make
        // Long.valueOf throw NumberFormatException.
        CardControlsFragment owner = (CardControlsFragment) param[0];
        String currentText = (String) param[1];
        long value;
                // Strip out all non-digits
                StringBuilder digits = new StringBuilder();
                for (char c : currentText.toCharArray()) {
                    if (Character.isDigit(c)) {
                        digits.append(c);
                    }
                }
                // Check for an empty string
                if (TextUtils.isEmpty(digits.toString())) {
                    value = -1L;
                } else {
                    value = Long.valueOf(owner.formatDigits(currentText, digits));
                }
        return BigInteger.valueOf(value);
    }

	/**
	 * Reorders the digits only for a left-aligned format whose symbol appears in the text but not
	 * at its start: digits 51234 become 12345. In every other case, right alignment included, the
	 * digits keep their order. amountFormat must be set.
	 */
	private String formatDigits(String currentText, StringBuilder digits)
		{
                String result;

                if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT) {
                    // For a left-aligned format whose symbol is present but does not lead the text,
                    // move the first digit to the end
                    if (currentText.contains(amountFormat.getSymbol())) {
                        if (!currentText.startsWith(amountFormat.getSymbol())) {
                                result = digits.substring(1) + digits.charAt(0);
                                return result;
                        }
                    }
                }

                // Otherwise the digits are used as they are
                result = digits.toString();
        return result;
    }

	/**
	 * Logs the link tap, then opens the legal screen; the tapped link value is not used.
	 */
	private void onTermsLinkClicked(String link) {
		ScreenEvent5 event = new ScreenEvent5.Builder()
				.setLinkLabel(BaseEvent.AnalyticsAction.TERMS_AND_PRIVACY)
				.setScreen(BaseEvent.ScreenName.CARD_CONTROLS)
				.build();
		SessionHolder.register(new LinkTapEvent(event));

		openTermsScreen();
	}

	/**
	 * Opens the legal screen on the terms tab with the terms, privacy and disclosure texts.
	 */
	private void openTermsScreen() {
		startActivity(LegalActivity.createIntent(getActivity(), LegalTexts.getTermsAndConditions(), LegalTexts
                .getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), LegalTab.TERMS_CONDITIONS
                .getTabPosition()));
	}

	// Recursively enables or disables a view and its descendants
	void setViewEnabled(View view, boolean enabled) {
		// Only Buttons, which include CheckBox and SwitchCompat through CompoundButton, become
		// clickable and enabled, and only when enabled is true. Other views are always made
		// non-clickable and disabled, and the alpha of 1.0 or 0.6 shows the state. An EditText is
		// not a Button, which is why setThresholdEnabled sets the field's own flags.
		view.setClickable(enabled && view instanceof Button);
		view.setEnabled(enabled && view instanceof Button);
		view.setAlpha(enabled ? 1.0F : 0.6F);

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				// TextView children of a FloatLabelLayout are skipped, and that includes an
				// EditText child, since EditText extends TextView.
				if (viewGroup instanceof FloatLabelLayout && child instanceof TextView) {
					// The label of a FloatLabelLayout is left as it is
				} else {
					setViewEnabled(child, enabled);
				}
			}
		} else {
			// Leaf views drop out of accessibility while disabled; ViewGroups keep their setting.
			view.setImportantForAccessibility(enabled
					? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
	}

    /**
     * Builds the request from the current widgets. The global control is added only when one was
     * loaded. Each block the server reported is added in ATM, international, e-commerce order
     * through the default case of dispatch24 (-14081611 + 14081611 = 0), with its type name from
     * decrypt. The list is left unset when it is empty.
     */
    private TransactionControlDetails buildControlDetails() {
        TransactionControlDetails result = new TransactionControlDetails();
        if (globalEnabled) {
            result.setGlobalControls(Collections.singletonList(buildGlobalControl()));
        }

        List<TransactionControl> transactionControls = new ArrayList<>();
        if (atmBlockEnabled) {
            Object[] hObjectArray = new Object[3];
            hObjectArray[0] = CardControlsFragment.this;
            hObjectArray[1] = atmWithdrawalCheckBox;
            Object[] decoded = new Object[1];
            decrypt("", Color.argb(0, 0, 0, 0), decoded);
            hObjectArray[2] = ((String) decoded[0]).intern();
            transactionControls.add((TransactionControl) dispatch24(hObjectArray, -14081611, 14081611, System.identityHashCode(this)));
        }
        if (internationalBlockEnabled) {
            Object[] hObjectArray = new Object[3];
            hObjectArray[0] = CardControlsFragment.this;
            hObjectArray[1] = internationalCheckBox;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int v2 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1;
            Object[] decoded = new Object[1];
            decrypt("", v2, decoded);
            hObjectArray[2] = ((String) decoded[0]).intern();
            transactionControls.add((TransactionControl) dispatch24(hObjectArray, -14081611, 14081611, System.identityHashCode(this)));
        }
        if (eCommerceBlockEnabled) {
            Object[] hObjectArray = new Object[3];
            hObjectArray[0] = CardControlsFragment.this;
            hObjectArray[1] =  eCommerceCheckBox;
            Object[] decoded = new Object[1];
            decrypt("", Color.red(0), decoded);
            hObjectArray[2] = ((String) decoded[0]).intern();
            transactionControls.add((TransactionControl) dispatch24(hObjectArray, -14081611, 14081611, System.identityHashCode(this)));
        }
        if (DeviceInfoHelper.isNonEmptyCollection(transactionControls)) {
            result.setTransactionControls(transactionControls);
        }
        return result;
    }

    /**
     * Asks before suspending. Continue logs the tap and saves through refreshDetails. Cancel logs
     * the tap and turns the switch back off, which reaches updateControlsState with the card still
     * unsuspended and so changes only the save button.
     */
    private void showConfirmDialog() {
        final AlertDialog dialog = DialogFactory.create(DialogFactory.DialogType.CONFIRM_SUSPEND_CARD, getActivity());

        String result = "";
        final View customTitle = getLayoutInflater().inflate(R.layout.layout_alert_dialog_title, null);
        dialog.setTitle(result);
        dialog.setCustomTitle(customTitle);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AnalyticsTracker.trackScreen(BaseEvent.EventLabel.CARD_CONTROL_CONFIRMATION.getValue());
                AnalyticsEvent3 event = new AnalyticsEvent3.Builder()
                        .setScreenName(getScreenName2())
                        .setEventLabel(BaseEvent.EventLabel.CARD_CONTROL_CONFIRMATION)
                        .build();
                SessionHolder.register(new ModalLoadEvent(event));

                // The buttons are looked up in onShow, once the dialog is shown; the null checks
                // skip a dialog type that lacks a button.
                Button yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (yesButton != null) {
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AnalyticsParams2 params = new AnalyticsParams2.Builder()
                                    .setButton(BaseEvent.ActionType.CONTINUE)
                                    .setScreen(getScreenName2())
                                    .build();
                            SessionHolder.register(new ButtonToggleEvent(params));
                            setLoadingState(true, true);
                            refreshDetails();
                        }
                    });
                }

                Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (noButton != null) {
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AnalyticsParams2 params = new AnalyticsParams2.Builder()
                                    .setButton(BaseEvent.ActionType.CANCEL)
                                    .setScreen(getScreenName2())
                                    .build();
                            SessionHolder.register(new ButtonToggleEvent(params));
                            suspendCardSwitch.setChecked(false);
                        }
                    });
                }
            }
        });

        dialog.show();
    }

	/**
	 * Encodes the switch and threshold into the global control. Suspended sends enabled and
	 * decline-all, with the threshold only if it is supported and checked. Active with a checked,
	 * supported threshold sends enabled, no decline-all and the threshold; otherwise the control
	 * is sent disabled with no threshold. The threshold is the processMerchant value as text, so a
	 * field without digits gives "-1".
	 */
	private GlobalControl buildGlobalControl() {
		GlobalControl globalControl = new GlobalControl();

		if (thresholdEnabled) {
			globalControl.setDefaultDeclineThresholdAmount(Long.valueOf(defaultThreshold));
		}

		globalControl.setDeclineThresholdSupported(Boolean.valueOf(thresholdEnabled));
		String strThreshold = thresholdEditText.getText().toString();
        // This local shadows the suspended field; it holds the switch state, not the loaded state.
        boolean suspended = suspendCardSwitch.isChecked();
		if (suspended) {
			globalControl.setIsControlEnabled(Boolean.TRUE);
			globalControl.setShouldDeclineAll(Boolean.TRUE);
			String value = null;
			if (thresholdEnabled && transactionThresholdCheckBox.isChecked()) {
                value = ((BigInteger) dispatch24(new Object[]{CardControlsFragment.this, strThreshold}, 704107379, -704107377, System.identityHashCode(this))).toString();
            }
			globalControl.setDeclineThreshold(value);
		} else {
			if (thresholdEnabled && transactionThresholdCheckBox.isChecked()) {
                String value = ((BigInteger) dispatch24(new Object[]{CardControlsFragment.this, strThreshold}, 704107379, -704107377, System.identityHashCode(this))).toString();
                globalControl.setIsControlEnabled(Boolean.TRUE);
                globalControl.setShouldDeclineAll(Boolean.FALSE);
                globalControl.setDeclineThreshold(value);
            } else {
                globalControl.setIsControlEnabled(Boolean.FALSE);
                globalControl.setShouldDeclineAll(Boolean.FALSE);
                globalControl.setDeclineThreshold(null);
            }
        }
		return globalControl;
	}

	/** Applies the suspended state to the save button and the controls on a later pass of the message loop. */
	private void postUiUpdate() {
		// The Handler takes the calling thread's looper, so the runnable runs after the current
		// message, once setContextValue and the listener calls it caused have finished. The
		// threshold field is left editable only with a loaded threshold above zero and the switch
		// off.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (suspendCardSwitch.isChecked()) {
					saveButton.setClickable(false);
					saveButton.setEnabled(false);
					saveButton.setAlpha(0.6F);
					saveButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
				}
				setViewEnabled(granularControlsContainer, ! suspendCardSwitch.isChecked());
				setThresholdEnabled(thresholdAmount > 0 && ! suspendCardSwitch.isChecked());
			}
		});
	}

	/** Whether or not the Transaction Threshold edit box can be edited. */
	void setThresholdEnabled(boolean enabled) {
		// setViewEnabled never enables a non-Button view, so the EditText's own flags are set
		// directly below.
		setViewEnabled(thresholdLayout, enabled);
		thresholdEditText.setEnabled(enabled);
		thresholdEditText.setClickable(enabled);
		thresholdEditText.setLongClickable(enabled);
		thresholdEditText.setFocusable(enabled);
		thresholdEditText.setFocusableInTouchMode(enabled);

		thresholdEditText.setImportantForAccessibility(enabled
				? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	/**
	 * Picks the outcome from the loaded suspended state against the switch: off to on is a
	 * suspension, on to off is a reactivation that reloads the controls, and anything else is a
	 * plain update. showConfirmation is the inverse of the ATM checkbox and is passed as the
	 * listener's second flag. The suspended field changes only when the controls are reloaded.
	 */
	void onToggleSaved() {
		boolean showConfirmation = ! atmWithdrawalCheckBox.isChecked();
		if (!suspended && suspendCardSwitch.isChecked()) {
			lockIcon.setImageResource(R.drawable.ic_lock_card);
            AnalyticsTracker.trackAction(R.string.ctc_card_suspend_success, BaseEvent.ScreenName.CARD_CONTROLS.getValue());
            setLoadingState(true, false);
			listener.onSaveTransactionControls(true, showConfirmation, suspendSuccessMessage);
		} else if (suspended && !suspendCardSwitch.isChecked()) {
			lockIcon.setImageResource(R.drawable.ic_unlock_card);
            AnalyticsTracker.trackAction(R.string.ctc_card_reactivation_success, BaseEvent.ScreenName.CARD_CONTROLS.getValue());
            AlertUtils.showAlert(getActivity(), reactivationMessage, AlertUtils.MessageType.SUCCESS, false);
			refreshAfterReactivation();
			listener.onSuccessfulCardReactivation(false, showConfirmation);
		} else {
			AnalyticsTracker.trackAction(R.string.ctc_update_controls_success, BaseEvent.ScreenName.CARD_CONTROLS.getValue());
            setLoadingState(true, false);
			listener.onSaveTransactionControls(false, showConfirmation, updateSuccessMessage);
		}
	}

    /**
     * Hides the loader and hands the failure to the host; the controls layout stays as it was.
     */
    void onLoadFailed(HttpResult result) {
            loader.setVisibility(View.GONE);
            setLoadingState(true, false);
        listener.onFailure(result);
    }

	/**
	 * Reloads the controls after a reactivation, caches the new details under cardId in AppState
	 * and redraws them through onControlsLoaded; a failure goes to onLoadFailed.
	 */
	private void refreshAfterReactivation() {
		handleUpdate(cardId, new TransactionControlCallback() {
            // Table and keys used by decodeString and decodeName, set once in the static block.
            private static byte[] encodedBytes;
            private static int encodedSeed;
            private static char keyD;
            private static char keyA;
            private static char keyE;
            private static char keyC;

            static {
                initEncodedKeys();
                keyD = '\u8783';
                keyA = '\u0410';
                keyE = '\u70bd';
                keyC = '\u4501';
            }

            // Decodes two characters at a time. Each pair goes through sixteen rounds in which
            // each half is updated from the other by a reflected method with one of the keys, then
            // the reflected advance method moves position on. The input length must be even, and
            // the result is the first length decoded characters.
            private static void decodeString(String encoded, int length, Object[] result) {
                if ("".equals(encoded)) { result[0] = ""; return; }
                char[] inputBuffer = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                Position2 position = new Position2();
                char[] decodeBuffer = new char[inputBuffer.length];
                position.index = 0;
                char[] current = new char[2];
                try {
                    while (position.index < inputBuffer.length) {
                        current[0] = inputBuffer[position.index];
                        current[1] = inputBuffer[position.index + 1];
                        int sum = 58224;
                        try {
                            for (int round = 0; round < 16; round++) {
                                char right = current[1];
                                char left = current[0];
                                int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyE ^ 0xd8f775ed9f111d2L);
                                int shiftedLeft = left >>> 5;
                                // Methods are found by reflection once and cached in
                                // ReflectionCache under a fixed key; later rounds reuse the cached
                                // Method.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    int nameLength = 35 - TextUtils.indexOf("", "", 0);
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    method = ((Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                            (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                char newRight = (Character) ((Method) method).invoke(null, (int) right, mixedLeft, shiftedLeft, (int) keyC);
                                current[1] = newRight;
                                char currentLeft = current[0];
                                int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyD ^ 0xd8f775ed9f111d2L);
                                int shiftedRight = newRight >>> 5;
                                method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - TextUtils.indexOf("", "", 0);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class<?>) ReflectionCache.loadClass(classId,
                                            36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (-1 - TextUtils.indexOf("", '0', 0, 0))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                current[0] = (Character) ((Method) method).invoke(null, (int) currentLeft, mixedRight, shiftedRight, (int) keyA);
                                sum -= 40503;
                            }
                            decodeBuffer[position.index] = current[0];
                            decodeBuffer[position.index + 1] = current[1];
                            Object advance = ReflectionCache.methods.get(-937935772);
                            if (advance == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(1143
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                        (char) (View.resolveSize(0, 0) + 24942));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                advance = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, advance);
                            }
                            ((Method) advance).invoke(null, position, position);
                        } catch (Throwable thrown) {
                            // Method.invoke wraps the invoked method's exceptions, so the cause is
                            // rethrown in their place.
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                    }
                } catch (Throwable thrown) {
                    // Rethrows any throwable without declaring it.
                    throw rethrowUnchecked(thrown);
                }
                result[0] = new String(decodeBuffer, 0, length);
            }

            @Override
            public void onControlDetails(TransactionControlDetails details) {
                String tag = CardControlsFragment.logTag;
                float minVolume = AudioTrack.getMinVolume();
                int v2 = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 54;
                Object[] hObjectArray = new Object[1];
                decodeString("", v2, hObjectArray);
                // Logs the card id at verbose level before caching.
                ConsoleLogger.logVerbose(tag, ((String) hObjectArray[0]).intern() + cardId);
                // The new details are cached before the screen is redrawn.
                AppState.getInstance().getCache().putControlDetails(cardId, details);
				onControlsLoaded(details);
            }

            @Override
            public void onControlSelected(HttpResult result) {
                onLoadFailed(result);
            }

            // Builds a string of 1 - 2 * seed characters. The first comes from 114 - 3 * add, and
            // each next one by subtracting the next table entry; with a null table the start value
            // is taken from index instead. Each byte becomes one character through the
            // String(byte[], int) constructor.
            private static void decodeName(short seed, int off, int add, Object[] result) {
                byte[] data = encodedBytes;
                int value = 114 - add * 3;
                int index = 3 - off * 4;
                int doubled = seed * 2;
                byte[] out = new byte[1 - doubled];
                int last = 0 - doubled;
                int pos = 0;
                if (data == null) {
                    value = index + -value;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        result[0] = new String(out, 0);
                        return;
                    }
                    pos++;
                    index++;
                    value += -data[index];
                }
            }

            // Sets the table and seed used by this callback's decoders.
            static void initEncodedKeys() {
                encodedBytes = new byte[]{};
                encodedSeed = 146;
            }
		});
	}

	/**
	 * Sets the decrypt key; runs from the static block after initEncodedArrays.
	 */
	static void initConstants() {
		lookupKey = 4416261392528512558L;
	}

	/**
	 * Routes to the default case of dispatch24 (-14081611 + 14081611 = 0), which builds a control
	 * of the given type that is enabled and declines all exactly when the toggle is checked.
	 */
	private TransactionControl buildTransactionControl(CheckBox toggle, String type) {
		return (TransactionControl) dispatch24(new Object[] { CardControlsFragment.this, toggle, type }, -14081611, 14081611, System.identityHashCode(this));
	}

	/**
	 * Routes to case 4 of dispatch24 (1916025002 + -1916024998), which only sets the terms label
	 * text and links.
	 */
	private void refreshLockIcon() {
        dispatch24(new Object[] { CardControlsFragment.this }, 1916025002, -1916024998, System.identityHashCode(this));
	}

	/**
	 * Case 2 of dispatch24: the digits of strThreshold as a number, or -1 when there are none.
	 */
	private BigInteger parseAmount(String strThreshold) {
		return (BigInteger) dispatch24(new Object[] { CardControlsFragment.this, strThreshold }, 704107379, -704107377, System.identityHashCode(this));
	}

	/**
	 * Case 3 of dispatch24: runs setContextValue to refresh the widgets from the loaded fields.
	 */
	private void reloadControls() {
                dispatch24(new Object[] { CardControlsFragment.this }, 1641752590, -1641752587, System.identityHashCode(this));
	}

    /**
     * Routes work by case: 1 runs updateControlsState, 2 processMerchant, 3 setContextValue and 4
     * the terms label links, while any other value builds a TransactionControl. param1 carries the
     * fragment first, then the case's arguments.
     */
    public static Object dispatch24(Object[] param1, int param2, int param3, int obfuscatedHashCode) {
        int res0 = ~param3;
        int res1 = ~obfuscatedHashCode;
        int firstIfReturn = param2 * 989;
        int secondIfReturn = param3 * -987;
        int thirdIfReturn = (~(res0 | res1 | param2) | ~(param2 | param3 | obfuscatedHashCode)) * 988;
        int fourthIfReturn = (param2 | res0) * (-988);
        int fifthIfReturn = (~(param2 | res1 | param3) | (~(obfuscatedHashCode | res0) | ~(~param2 | res0))) * 988;
        Object result = null;
        // The five weighted terms add up to param2 + param3 for every input, as checking each
        // combination of bits shows, so the fourth argument never changes the case; for example
        // 704107379 + -704107377 = 2.
        switch (firstIfReturn + secondIfReturn + thirdIfReturn + fourthIfReturn + fifthIfReturn) {
            case 1: {
                final CardControlsFragment obj = (CardControlsFragment) param1[0];
                CompoundButton buttonView = (CompoundButton) param1[1];
                boolean isChecked = (Boolean) param1[2];
                obj.updateControlsState(isChecked);
            }
            break;
            case 2: {
                result = processMerchant(param1);
            }
            break;
            case 3: {
                result = setContextValue(param1);
            }
            break;
            case 4: {
                final CardControlsFragment obj = (CardControlsFragment) param1[0];
                // Sets the terms text as HTML and sends link taps to onTermsLinkClicked.
                HyperlinkTextHelper.setHtmlWithLinks(obj.termsLabel, obj.termsInfo, link -> obj.onTermsLinkClicked(link), true);
            }
            break;
            default: {
                final CardControlsFragment obj = (CardControlsFragment) param1[0];
                CheckBox toggle = (CheckBox) param1[1];
                String type = (String) param1[2];
                TransactionControl transactionControl = new TransactionControl();
                transactionControl.setControlType(type);
                // Decline-all and enabled both follow the checkbox, so an unchecked block is sent
                // as disabled.
                transactionControl.setShouldDeclineAll(toggle.isChecked());
                boolean enabled = toggle.isChecked();
                transactionControl.setIsControlEnabled(Boolean.valueOf(enabled));
                result = transactionControl;
            }
            break;
        }
        return result;
    }

    /**
     * Turns an encoded string into text. The characters are first permuted by CharPermuter with a
     * key from lookupKey and offset. Each character from the fifth on is then replaced by a
     * reflected method given that character XOR one of the first four, its distance from the
     * fifth, and lookupKey. The first four are dropped from the result.
     */
    private static void decrypt(String encoded, int offset, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            Object input = encoded;
            if (encoded != null) {
                input = encoded.toCharArray();
            }
            char[] inputBuffer = (char[]) input;
            CharPermuter state = new CharPermuter();
            char[] buffer = CharPermuter.permute(lookupKey ^ 0x5cfb41d05d94ffa8L, inputBuffer, offset);
            state.index = 4;
            while (state.index < buffer.length) {
                state.offset = state.index - 4;
                int position = state.index;
                // Index modulo 4 picks one of the first four characters, so they act as a
                // repeating key.
                long mixed = buffer[state.index] ^ buffer[state.index % 4];
                long shift = state.offset;
                long key = lookupKey;
                try {
                    Object method = ReflectionCache.methods.get(-1580678376);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(796
                                - (ViewConfiguration.getEdgeSlop() >> 16), Color.argb(0, 0, 0, 0) + 35,
                                (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 13331));
                        // The method name comes from decodeBytes; like the advance method below,
                        // the Method is cached after the first lookup.
                        byte first = (byte) (keySeed & 1);
                        byte second = (byte) -first;
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) (second + 1), name);
                        method = type.getMethod((String) name[0], long.class, long.class, long.class);
                        ReflectionCache.methods.put(-1580678376, method);
                    }
                    buffer[position] = (Character) ((Method) method).invoke(null, mixed, shift, key);
                    Object advance = ReflectionCache.methods.get(-158238883);
                    if (advance == null) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1783
                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                Color.alpha(0) + 36, (char) (Color.rgb(0, 0, 0) + 16777216));
                        byte first = (byte) 0;
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) (second + 1), name);
                        advance = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-158238883, advance);
                    }
                    ((Method) advance).invoke(null, state, state);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
            }
            result[0] = new String(buffer, 4, buffer.length - 4);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds a string of 1 - 2 * add characters. The first comes from offset + 115, and each next
     * one by adding the next emptyBytes entry after index off + 4; with a null table the start
     * value changes instead.
     */
    private static void decodeBytes(byte offset, int off, int add, Object[] result) {
        int value = offset + 115;
        int first = off + 4;
        int second = add * 2;
        byte[] seq = emptyBytes;
        byte[] decDat = new byte[1 - second];
        int encDat = 0 - second;
        int j = 0;
        if (seq == null) {
            value = encDat + first;
        }
        for ( ; ; ) {
            first++;
            decDat[j] = (byte) value;
            if (j == encDat)
                break;
            j++;
            value += seq[first];
        }
        result[0] = new String(decDat, 0);
    }

    /**
     * Sets the table and seed used by decodeBytes and decrypt; runs first in the static block.
     */
    static void initEncodedArrays() {
            emptyBytes = new byte[]{};
            keySeed = 111;
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause. Callers
     * write throw before the call only so their code needs no return after it, since this method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
