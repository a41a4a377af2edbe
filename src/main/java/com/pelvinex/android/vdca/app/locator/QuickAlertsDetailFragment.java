/*
 * Shows a card's quick-alert options and collects a purchase-amount threshold. onViewCreated binds
 * the views, wires the listeners, shows the loader and requests the card profile with a
 * QuickAlertsDetailFragment$5 callback. That callback stores the profile in sessionState and calls
 * applyAlertRules, which reveals a container for each of three offering types and fills the amount
 * field for the threshold offering. Each edit goes through formatInput, which reformats the amount
 * in the local currency and moves the cursor. Continue validates the amount and, after one second,
 * passes it to the host through QuickAlertsListener, which the host context must implement.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AmountFormatter;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cipher.KeyedCipherState;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.vdca.app.card2.ServiceOffering;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.views.TextWatcherAdapter;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * display quick alerts details and user actions
 *
 */
public class QuickAlertsDetailFragment extends ActionFragment {
  /**
   * Used as the log tag here and by the request callback.
   */
  static final String EMPTY_TEXT = "";
  private static byte[] decodeTable4;
  private static int decodeShift;
  /**
   * Before each value is stored, it is XORed with this key combined with a constant. The static
   * block assigns it before any decodeString call.
   */
  private static long xorKey;
  private String alertKey;
  /**
   * Fallback shown when the profile gives no usable threshold.
   */
  private int defaultThreshold = 25;
  /**
   * -1 means no amount has been submitted yet. The delayed continue runnable sets it, and
   * applyAlertRules then prefers it over the profile's value.
   */
  int pendingThreshold = -1;
  private ProgressBar loader;
  private TextView descriptionText;
  private LinearLayout alertsContainer, crossBorderContainer, generalPurchaseContainer, cardNotPresentContainer, actionContainer;
  private ProgressButton primaryAction;
  private EditText thresholdInput;
  private View infoSeparator, listSeparator;
  private AmountFormatter.FormattedAmount amountFormat;
  QuickAlertsListener listener;
  private TextView laterText, crossBorderText, cardNotPresentText, generalPurchaseText, generalPurchaseSuffix;
  /**
   * thresholdSet turns on validation in onContinueClicked once a threshold offering has been seen.
   * ignoreTextChange works in reverse of its name: when false, the next text change is swallowed.
   * The code clears it just before each of its own setText calls, so the change that call triggers
   * is not reformatted again.
   */
  private boolean thresholdSet, ignoreTextChange;
  /**
   * Amount shown in the field, taken from pendingThreshold, the profile or the default.
   */
  private int thresholdAmount;
  private String currencyCode, thresholdError, transactionInfoPrefix, transactionInfoSuffix;

  static {
    // The table is set up before the XOR key. Both must be ready before newInstance or onCreate
    // decode the argument key.
    initStaticFields();
    initXorKey();
  }

  // Decodes an encoded string into output[0]; the per-character steps are resolved reflectively.
  private static void decodeString(String encoded, int key, Object[] output) {
    try {
      char[] chars = encoded != null ? encoded.toCharArray() : null;
      KeyedCipherState state = new KeyedCipherState();
      state.key = key;
      // The output has one character per input character. A null input would make this line throw,
      // and the outer catch rethrows that exception.
      int length = chars.length;
      long[] values = new long[length];
      state.index = 0;
      while (state.index < chars.length) {
        int index = state.index;
        char current = chars[state.index];
        long value;
        try {
          Object[] args = new Object[3];
          args[2] = state;
          args[1] = state;
          args[0] = (int) current;
          Object method = ReflectionCache.methodCache.get(-1316029800);
          if (method == null) {
            Class cls = (Class) ReflectionCache.lookupClass(312, 34, (char) 27612);
            Object[] name = new Object[1];
            unscramble((short) 0, 0, 0, name);
            // The per-character method takes the character code and the cipher state twice, and
            // returns a long.
            method = cls.getMethod((String) name[0], int.class, Object.class, Object.class);
            ReflectionCache.methodCache.put(-1316029800, method);
          }
          value = (Long) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
        // Because XOR is applied twice, the effective mask is xorKey ^ 0x9c04dede05516d4L, a fixed
        // value for the life of the process.
        values[index] = value ^ (xorKey ^ 0x9c04dede05516d4L);
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object method = ReflectionCache.methodCache.get(-1786619497);
          if (method == null) {
            Class cls = (Class) ReflectionCache.lookupClass(1855, 35, (char) 27146);
            Object[] name = new Object[1];
            unscramble((short) 0, 1, 0, name);
            // The second cached method only receives the state and is what advances state.index.
            // Both loops depend on it to finish.
            method = cls.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-1786619497, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      char[] result = new char[length];
      state.index = 0;
      while (state.index < chars.length) {
        // Narrowing to char keeps only the low 16 bits of each long.
        result[state.index] = (char) values[state.index];
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object method = ReflectionCache.methodCache.get(-1786619497);
          if (method == null) {
            Class cls = (Class) ReflectionCache.lookupClass(1855, 35, (char) 27146);
            Object[] name = new Object[1];
            unscramble((short) 0, 1, 0, name);
            method = cls.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-1786619497, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      output[0] = new String(result);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The alert id is stored under a key from decodeString(…, 47777). onCreate reads it with the
   * same arguments, so the two calls must stay in step.
   */
  public static QuickAlertsDetailFragment newInstance(String alertId) {
    QuickAlertsDetailFragment fragment = new QuickAlertsDetailFragment();
    Bundle args = new Bundle();
    Object[] key = new Object[1];
    decodeString("", 47777, key);
    args.putString(((String) key[0]).intern(),
        alertId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The host context must implement QuickAlertsListener. Otherwise the fragment fails at
      // attach time with a message built from the context's text, a decoded separator and the
      // interface name.
      listener = (QuickAlertsListener) context;
    } catch (ClassCastException e) {
      String name = context.toString();
      Object[] separator = new Object[1];
      decodeString("", 4327, separator);
      throw new ClassCastException(name + ((String) separator[0]).intern() + QuickAlertsListener.class.getSimpleName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, alertKey stays null, and that null is what loadCardProfile receives.
    if (getArguments() != null) {
      Bundle arguments = getArguments();
      Object[] key = new Object[1];
      decodeString("", 47777, key);
      alertKey = arguments.getString(((String) key[0]).intern());
    }
    // Read once per creation. Every amount formatted on this screen uses this currency.
    currencyCode = AppState.getInstance().getLocalStore().getCurrencyCode();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_quick_alerts_detail, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    loader = view.findViewById(R.id.pbLoader);
    descriptionText = view.findViewById(R.id.tvQuickAlertsDescription);
    infoSeparator = view.findViewById(R.id.tvQuickAlertInfoSeparator);
    listSeparator = view.findViewById(R.id.tvAlertsListSeparator);
    laterText = view.findViewById(R.id.tvQuickAlertLater);
    alertsContainer = view.findViewById(R.id.llQuickAlertsContainer);
    crossBorderContainer = view.findViewById(R.id.llQuickAlertCrossBorder);
    cardNotPresentContainer = view.findViewById(R.id.llQuickAlertCardNotPresent);
    generalPurchaseContainer = view.findViewById(R.id.llGeneralPurchase);
    actionContainer = view.findViewById(R.id.llAlertActionContainer);
    thresholdInput = view.findViewById(R.id.etTransactionLimit);
    primaryAction = view.findViewById(R.id.btPrimaryAction);
    crossBorderText = view.findViewById(R.id.tvQuickAlertCrossBorder);
    cardNotPresentText = view.findViewById(R.id.tvQuickAlertCardNotPresent);
    generalPurchaseText = view.findViewById( R.id.tvGeneralPurchase);
    generalPurchaseSuffix = view.findViewById( R.id.tvGeneralPurchaseSuffix);
    TextView maybeLater = view.findViewById(R.id.tvMaybeLater);

    // Cached here because updateThresholdDisplay and the validation paths use them without needing
    // a context.
    thresholdError = getString(R.string.ctc_threshold_amount_error_message);
    transactionInfoPrefix = getString(R.string.quick_alert_transaction_info_prefix);
    transactionInfoSuffix = getString(R.string.quick_alert_transaction_info_suffix);

    maybeLater.setOnClickListener(v -> handleMaybeLater());
    // Every keystroke, and every programmatic setText, goes through formatInput. That method uses
    // ignoreTextChange to skip its own updates.
    thresholdInput.addTextChangedListener(new TextWatcherAdapter() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        onThresholdTextChanged();
      }

    });

    // submitThreshold always returns false, so the editor action is never reported as handled and
    // the default IME behaviour still runs.
    thresholdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return submitThreshold();
      }

    });

    primaryAction.setOnClickListener(v -> onContinueClicked());

    // The loader stays visible until applyAlertRules hides it. On the ineligible and error paths
    // nothing shown here hides it.
    loader.setVisibility(View.VISIBLE);
    loadCardProfile(alertKey);
  }

  public void handleMaybeLater() {
    // The tap is reported twice, once through AnalyticsTracker and once as a LinkTapEvent
    // registered with SessionHolder, before the host is told.
    AnalyticsTracker.trackAction(R.string.alert_maybe_later, getScreenName2().getValue());
    ScreenEvent5 screenEvent5= new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.MAYBE_LATER).setScreen(ScreenName.SET_QUICK_ALERTS).build();
    SessionHolder.register(new LinkTapEvent(screenEvent5));

    listener.onMayBeLaterClick();
  }


  public void onThresholdTextChanged() {
    formatInput(thresholdInput);
  }

  public boolean submitThreshold() {
    // parseAmount returns -1 for blank or zero input, so the check below catches empty, zero and
    // negative results.
    BigInteger threshold =  parseAmount(thresholdInput.getText().toString());
    if((threshold.longValue() < 1)) {
      AlertUtils.showAlert(getActivity(),
          thresholdError,
          AlertUtils.MessageType.CRITICAL,
          false);
      ViewUtils.dispatch(new Object[]{thresholdInput}, -439932052, 439932053, (int) System.currentTimeMillis());
    }
    return false;
  }

  public void onContinueClicked() {
    AnalyticsTracker.trackAction(R.string.common_bt_continue, getScreenName2().getValue());
    AnalyticsEvent2 linkTapEvent = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE).setScreenName(ScreenName.SET_QUICK_ALERTS).build();
    SessionHolder.register(new ButtonTapEvent(linkTapEvent));
    ViewUtils.showOrHideKeyboard(primaryAction, false);
    // If no threshold offering was seen, the value stays zero and 0 is passed to the host without
    // validation.
    BigInteger threshold = BigInteger.ZERO;
    // The amount is parsed only when thresholdSet is true. The assignment inside the condition
    // keeps the parsed value for amountValue.
    if (thresholdSet && (threshold = parseAmount(thresholdInput.getText().toString())).longValue() < 1) {
      AlertUtils.showAlert(getActivity(),
          thresholdError,
          AlertUtils.MessageType.CRITICAL,
          false);
      ViewUtils.dispatch(new Object[]{thresholdInput}, -439932052, 439932053, (int) System.currentTimeMillis());
      // After the alert, the cursor moves to the end of the field so the user can correct the
      // amount.
      thresholdInput.setSelection(thresholdInput.length());
      return;
    }
    final int amountValue = threshold.intValue();
    setLoadingState(true, true);
    final QuickAlertsDetailFragment self = this;
    // The Handler is bound to the calling thread's looper. After 1000 ms the runnable records the
    // amount in pendingThreshold before calling the host, so a later applyAlertRules shows the
    // submitted value.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        self.pendingThreshold = amountValue;
        setLoadingState(true, false);
        listener.showQuickAlertContacts(amountValue);
      }
    }, 1000);
  }

  void applyAlertRules() {
    // The common views are shown before the profile is read. If no profile is stored, the screen
    // shows them with no offering containers.
    loader.setVisibility(View.GONE);
    makeLabelsNonClickable(descriptionText, laterText);
    makeLabelsNonClickable( crossBorderText, cardNotPresentText, generalPurchaseText, generalPurchaseSuffix);
    showViews(descriptionText, laterText);
    showViews(infoSeparator, alertsContainer, listSeparator, actionContainer);
    CardProfile profile = sessionState.getGroup(alertKey);
    if (profile == null) {
      return;
    }
    // Null offerings and offerings without a type are skipped, and types outside the three cases
    // are ignored.
    for (ServiceOffering offering : profile.getServiceOfferings()) {
      if (offering == null || offering.getOfferingType() == null) {
        continue;
      }
      switch (offering.getOfferingType()) {
        case TRANSACTION_THRESHOLD: {
          thresholdSet = true;
          // A submitted amount wins. Otherwise the offering's own property is parsed, and
          // non-numeric text counts as 0.
          int amount = pendingThreshold;
          if (amount == -1) {
            try {
              amount = Integer.parseInt(offering.getOfferingPropertyValue(offering.getOfferingCode()));
            } catch (NumberFormatException e) {
              amount = 0;
            }
          }
          thresholdAmount = amount;
          // if the threshold was not found -force it to something
          if(amount == 0) {

            if(profile != null) {

              // If the amount is 0, the value is read again from the profile's threshold offering
              // using this offering's code. Example: property "abc" parses to 0, the re-read gets
              // "abc" again, parsing throws, a warning is logged and 25 is used.
              String threshold = profile.findTransactionThresholdOffering().getOfferingPropertyValue(
                  offering.getOfferingCode()
              );

              try {

                // An empty property gives defaultThreshold directly, without an exception.
                thresholdAmount = !threshold.isEmpty() ? Integer.parseInt(threshold) : defaultThreshold;

              } catch (Exception e) {

                Object[] prefix = new Object[1];
                decodeString("", 49739, prefix);
                String message = ((String) prefix[0]).intern();
                String error = String.valueOf(e);
                Object[] infix = new Object[1];
                decodeString("", 14221, infix);
                String separator = ((String) infix[0]).intern();
                Object[] suffix = new Object[1];
                decodeString("", 1259, suffix);

                // The warning joins decoded text, the exception and the raw property value.
                ConsoleLogger.logWarning(
                    EMPTY_TEXT,
                    message + error + separator + threshold + ((String) suffix[0]).intern()
                );

                thresholdAmount = defaultThreshold;
              }
            } else {
              thresholdAmount = defaultThreshold;
            }
          }
          generalPurchaseContainer.setVisibility(View.VISIBLE);
          // Runs once for each threshold offering, writing thresholdAmount into the field and the
          // accessibility description.
          updateThresholdDisplay();
          break;
        }
        case INTERNATIONAL_TRANSACTION: {
          crossBorderContainer.setVisibility(View.VISIBLE);
          break;
        }
        case CARD_NOT_PRESENT: {
          cardNotPresentContainer.setVisibility(View.VISIBLE);
          break;
        }
      }
    }
  }

  private void showViews(View... views) {
    for(View v: views) {
      v.setVisibility(View.VISIBLE);
    }
  }

  private void updateThresholdDisplay() {
    // Converts the int amount to a BigInteger for AmountFormatter.
    BigInteger biAmount = BigDecimal.valueOf(thresholdAmount).toBigInteger();
    // This uses the first configured system locale, while formatInput uses
    // LocaleUtils.getAppLocale(). The alignment stored in amountFormat here decides which cursor
    // helper formatInput calls.
    amountFormat = AmountFormatter.format(getAppContext().getResources().getConfiguration().getLocales().get(0), currencyCode, biAmount, false);
    // Cleared just before setText, so the onTextChanged it triggers is swallowed and the formatted
    // text is not reformatted.
    ignoreTextChange = false;
    thresholdInput.setText(amountFormat.getFormatted());
    Object[] leading = new Object[1];
    decodeString("", 65479, leading);
    String leadingSeparator = ((String) leading[0]).intern();
    String formatted = amountFormat.getFormatted();
    Object[] trailing = new Object[1];
    decodeString("", 65479, trailing);
    // The accessibility text is the prefix and the suffix around the formatted amount, with
    // decoded separators between them.
    generalPurchaseContainer.setContentDescription(transactionInfoPrefix + leadingSeparator + formatted + ((String) trailing[0]).intern() + transactionInfoSuffix);
    ViewUtils.showOrHideKeyboard(thresholdInput, true);
  }

  private void formatInput(EditText v) {
    // The first change after a reset only re-arms the flag. The reformatting below runs on the
    // next change.
    if (!ignoreTextChange) {
      ignoreTextChange = true;
      return;
    }
    String original = v.getText().toString();
    BigInteger number = parseAmount(original);
    Locale current = LocaleUtils.getAppLocale();
    BigInteger biAmount = BigInteger.ZERO;
    // An empty or zero entry comes back as -1 and is formatted as zero.
    if (number.intValue() != -1) {
      biAmount = number;
    }
    AmountFormatter.FormattedAmount add = AmountFormatter.format(current, currencyCode, biAmount, false);
    // Cleared again before the helper's own setText, so that change is swallowed as well.
    ignoreTextChange = false;
    // amountFormat must already be set by updateThresholdDisplay. Its alignment, not the alignment
    // of the newly formatted value, chooses the helper.
    if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT) {
      reportEventWithText(v, original, number, add);
    } else {
      positionCursor(v, original, number, add);
    }
  }

  /**
   * Handles amounts where the symbol is not on the left. The field is forced to right-to-left
   * direction and end alignment.
   */
  private void positionCursor(EditText v, String original, BigInteger number, AmountFormatter.FormattedAmount add) {
    boolean leftToRight;
    int position = 0;
    v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
    v.setTextDirection(View.TEXT_DIRECTION_RTL);
    // If the user typed after the symbol, the original text no longer ends with it. In that case
    // the cursor is placed before the symbol further down.
    leftToRight = !original.endsWith(amountFormat.getSymbol());
    // fix cursor position
    if (number.intValue() == -1) {
      // An empty or zero amount leaves only a decoded prefix and the symbol, with the cursor at 0.
      Object[] prefix = new Object[1];
      decodeString("", 65479, prefix);
      v.setText(((String) prefix[0]).intern() + add.getSymbol());
    } else {
      int currentPosition = v.getSelectionStart();
      // Counts the symbol plus one character of spacing. previousLength holds the new formatted
      // length.
      int suffixLength = add.getSymbol().length() + 1;
      int previousLength = add.getFormatted().length();
      v.setText(add.getFormatted());
      // put cursor in place
      int shifted = currentPosition + (previousLength - original.length());
      if (shifted >= 0) {
        position = shifted;
      }
      if (leftToRight) {
        // Example: new text of 6 characters with a one-character symbol puts the cursor at 6 − 2 =
        // 4, just before the spacing and the symbol.
        position = previousLength - suffixLength;
      }
    }
    v.setSelection(position);
  }

  /**
   * Keeps only the digits. For example, "$1,250" becomes "1250" and then 1250. Empty or all-zero
   * digit strings give -1.
   */
  private BigInteger parseAmount(String rawValue) {
    StringBuilder sb = new StringBuilder();
    // parse the value
    for (char value : rawValue.toCharArray()) {
      if (Character.isDigit(value)) {
        sb.append(value);
      }
    }
    String value = sb.toString();
    if (!TextUtils.isEmpty(value) && Long.valueOf(value) != 0) {
      String normalized = normalizeDigits(rawValue, sb);
      return BigInteger.valueOf(Long.valueOf(normalized));

    } else {
      return BigInteger.valueOf(-1);
    }
  }

  /**
   * With the symbol on the left, a digit typed before the symbol is moved to the end. For example,
   * raw "5$12" has digits "512", which become "125".
   */
  private String normalizeDigits(String rawValue, StringBuilder sb) {
    // move the leading digit to the end when the symbol sits to the left but not at the start
    if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT && rawValue.contains(amountFormat.getSymbol())) {
      if (!rawValue.startsWith(amountFormat.getSymbol()))
        return sb.substring(1) + sb.charAt(0);
    }
    return sb.toString();
  }


  /**
   * Handles amounts with the symbol on the left. For an empty or zero amount, the text becomes
   * just the symbol with the cursor after it.
   */
  private void reportEventWithText(EditText v, String original, BigInteger number, AmountFormatter.FormattedAmount add) {
    boolean moveToEnd = !original.startsWith(amountFormat.getSymbol());
    int position;
    if (number.intValue() == -1) {
      v.setText(add.getSymbol());
      position = add.getSymbol().length();
    } else {
      int currentPosition = v.getSelectionStart();
      int previousLength = add.getFormatted().length();
      v.setText(add.getFormatted());
      // put cursor in place
      position = currentPosition + (previousLength - original.length());
      if (position < 0) {
        position = 0;
      }
      if (moveToEnd) {
        position = previousLength;
      }
    }
    v.setSelection(position);
  }

  /**
   * Contract the host must meet; onAttach enforces it with a cast.
   */
  public interface QuickAlertsListener {

    /**
     * Receives the validated threshold, or 0 when no threshold offering was shown.
     */
    void showQuickAlertContacts(int thresholdValue);

    /**
     * set title
     */
    void setPageTitle();

    void onMayBeLaterClick();

    /**
     * save Quickalert successfully
     */
    void saveQuickAlertSuccess();

    /**
     * save QuickAlert failure
     */
    void saveQuickAlertFailure();

    void onLinkClickedAlertsDialog(com.pelvinex.android.vdca.app.model.legal.LegalTab legalTab);
  }

  /**
   * Returns UNDEFINED until the fragment is ready. After that, the host activity is cast to
   * BaseActivity to supply the screen name.
   */
  @Override
  public ScreenName getScreenName2() {
    return (isFragmentReady()) ? ((BaseActivity) getActivity()).getScreenName() : ScreenName.UNDEFINED;
  }

  private void loadCardProfile(final String s) {
    // The callback holds this fragment and the key. On success it stores the profile in
    // sessionState and calls applyAlertRules or the host.
    recordAction(s, new QuickAlertsDetailFragment$5(this, s));
  }

  static void initXorKey() {
    // Called from the static block after initStaticFields.
    xorKey = 8738877027633420999L;
  }

  // Builds a short reflective method name from the decode table into output[0].
  private static void unscramble(short offset, int start, int count, Object[] output) {
    // With count 0, as in every call here, the buffer holds one byte and last is 0. The loop
    // returns before reading the table, so start alone picks which of the two names is built.
    int value = 105 - start * 3;
    byte[] table = decodeTable4;
    int doubled = count * 4;
    int position = 4 - offset * 3;
    byte[] bytes = new byte[1 - doubled];
    int last = 0 - doubled;
    int index = 0;
    if (table == null) {
      value = last + value;
      position++;
    }
    while (true) {
      bytes[index] = (byte) value;
      int next = index + 1;
      if (index == last) {
        // The high byte of each char is 0, so each char keeps the byte's low eight bits.
        output[0] = new String(bytes, 0);
        return;
      }
      value += table[position];
      position++;
      index = next;
    }
  }

  static void initStaticFields() {
    // decodeShift is only assigned here.
    decodeTable4 = new byte[]{};
    decodeShift = 64;
  }

  /**
   * Same unchecked-rethrow form as in the callback class: exceptions from the reflective steps
   * pass through unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
