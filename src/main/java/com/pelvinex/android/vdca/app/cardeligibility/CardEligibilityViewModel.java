/*
 * Runs the eligibility check and submission for a card-entry form as a small state machine driven
 * by the view. Each normalized card number of at least ten digits is cut to a ten-digit prefix and
 * posted to prefixInput. switchMap turns that prefix into a repository eligibility request, and
 * its Resource arrives in onEligibilityResult. submitForm validates the fields, then does one of
 * three things: it parks the card number and expiry while a check is pending, saves the card at
 * once when the last check passed, or restarts the check after an error. Outcomes reach the view
 * as CardDetailsState values on result, a spinner flag on inProgress, and server error text on
 * gsmErrorLiveData. All writes use setValue, so callers must be on the main thread.
 */
package com.pelvinex.android.vdca.app.cardeligibility;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.carddetails.CardDetailsState;
import com.pelvinex.android.vdca.app.carddetails.EligibilityResult;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class CardEligibilityViewModel extends GsmErrorViewModel {

  private static final byte[] NAME_BYTES = {};

  private static final long DECODE_KEY = 3787553745856403623L;

  /**
   * Holds only ten-character prefixes; each new value makes switchMap drop the previous request's
   * LiveData and observe a fresh one.
   */
  private MutableLiveData<String> prefixInput = new MutableLiveData<>();

  private MutableLiveData<Boolean> inProgress = new MutableLiveData<>();

  /**
   * As a MediatorLiveData, it subscribes to the eligibility source only while it has an active
   * observer, so checks run only while the view observes getResult.
   */
  private MediatorLiveData<CardDetailsState> result = new MediatorLiveData<>();

  /**
   * Last prefix posted for checking; null means the next prefix is posted even if it matches the
   * previous one.
   */
  private String cardPrefix;

  /**
   * Card number and expiry parked while a check is pending; submitCard and showTechnicalError
   * clear both.
   */
  private String cardNumber;

  private String expiry;

  /**
   * Server message from a non-404 error, forwarded once by showTechnicalError and then cleared.
   */
  private String gsmErrorMessage;

  /**
   * True from posting a prefix until its result arrives; submitForm uses it to wait instead of
   * acting on a stale eligibility value.
   */
  private boolean awaitingEligibility = false;

  /**
   * Null until the first result; while null and no check is pending, submitForm does nothing after
   * validation.
   */
  private EligibilityResult eligibility;

  @Inject
  AddCardViewModel cardRepository;

  /**
   * The lambda reads cardRepository only when a prefix is emitted, so field injection after
   * construction works as long as it happens before the first prefix is posted.
   */
  @Inject
  public CardEligibilityViewModel() {
    // every posted prefix triggers a new eligibility check
    LiveData<Resource<Void>> eligibilityCheck = Transformations.switchMap(prefixInput,
        prefix -> cardRepository.checkEligibility(prefix));
    result.addSource(eligibilityCheck, this::onEligibilityResult);
  }

  /**
   * Maps a finished check to eligibility: a 404 error gives NOT_ELIGIBLE, any other error gives
   * ERROR and keeps its message, and every non-ERROR status gives ELIGIBLE. It then hides the
   * spinner and acts on any parked form values.
   */
  private void onEligibilityResult(Resource<Void> resource) {
    awaitingEligibility = false;
    // card eligibility check failed
    if (resource.status == Resource.Status.ERROR) {
      // A 404 from the eligibility service is read as "card not eligible", not as a technical
      // failure.
      if (resource.error != null && resource.error.getCode() == 404) {
        eligibility = EligibilityResult.NOT_ELIGIBLE;
        result.setValue(CardDetailsState.CARD_NOT_ELIGIBLE);
      } else {
        eligibility = EligibilityResult.ERROR;
        if (resource.error != null) {
          gsmErrorMessage = resource.error.getLocalizedMessage();
        }
      }
    } else {
      eligibility = EligibilityResult.ELIGIBLE;
      result.setValue(CardDetailsState.CARD_ELIGIBLE);
    }
    setInProgress(false);
    // If the user has not submitted yet, cardNumber and expiry are both null, so handleEligibility
    // returns and only the state posted above reaches the view.
    handleEligibility(eligibility, cardNumber, expiry);
  }

  public LiveData<CardDetailsState> getResult() {
    return result;
  }

  public LiveData<Boolean> getInProgress() {
    return inProgress;
  }

  public void updateCardPrefix(String cardNumber) {
    setCardPrefix(normalizeCard(cardNumber));
  }

  /**
   * Removes every match of a regular expression that decode produces at run time.
   */
  private String normalizeCard(String cardNumber) {
    Object[] pattern = new Object[1];
    decode("", AndroidCharacter.getMirror('0') + 10511, pattern);
    return cardNumber.replaceAll(((String) pattern[0]).intern(), "");
  }

  /**
   * Example: "4111111111111111" has 16 characters and is cut to "4111111111" before comparing.
   * Fewer than ten characters clears cardPrefix and reports CARD_PREFIX_INCOMPLETE.
   */
  private void setCardPrefix(String cardNumber) {
    // prefix is incomplete
    if (cardNumber.length() < 10) {
      cardPrefix = null;
      result.setValue(CardDetailsState.CARD_PREFIX_INCOMPLETE);
      return;
    }

    // strip the excess digits
    if (cardNumber.length() > 10) {
      cardNumber = cardNumber.substring(0, 10);
    }

    // no changes
    if (cardPrefix != null && cardNumber.equals(cardPrefix)) {
      cardPrefix = null;
      return;
    }

    // post prefix update
    cardPrefix = cardNumber;
    // Set before posting because, with an active observer, setValue runs switchMap at once and a
    // result delivered in the same call would otherwise be followed by this flag turning true
    // again.
    awaitingEligibility = true;
    prefixInput.setValue(cardNumber);
  }

  /**
   * Submission of form triggers following
   * 1. call to check eligibility for card
   * 2. On successful eligibility result, submit and save card
   * 3. Repeat eligibility check in case of any GSM error
   */
  public void submitForm(boolean cardNumberValid, String cardNumber, boolean expiryValid,
      String expiry) {
    // Checks run in a fixed order: empty number, invalid number, invalid expiry. Only the first
    // failure is reported.
    if (TextUtils.isEmpty(cardNumber)) {
      result.setValue(CardDetailsState.CARD_NUMBER_EMPTY);
      return;
    }

    // invalid card number
    if (!cardNumberValid) {
      result.setValue(CardDetailsState.ERROR_CARD_NUMBER_FIELD);
      return;
    }

    // invalid  expiry date
    if (!expiryValid) {
      result.setValue(CardDetailsState.ERROR_EXPIRY_FIELD);
      return;
    }

    // awaiting eligibility for submitted card
    if (awaitingEligibility) {
      setInProgress(true);
      this.cardNumber = cardNumber;
      this.expiry = expiry;
      return;
    }

    // eligibility passed, submit card
    if (eligibility == EligibilityResult.ELIGIBLE) {
      submitCard(cardNumber, expiry);
      return;
    }

    // eligibility failed, re-check eligibility
    if (eligibility == EligibilityResult.ERROR) {
      setInProgress(true);
      // Clearing the stored prefix forces setCardPrefix to post it again even though it is
      // unchanged.
      this.cardPrefix = null;
      startEligibilityCheck(cardNumber, expiry);
    }
  }

  private void startEligibilityCheck(String cardNumber, String expiry) {
    this.cardNumber = cardNumber;
    this.expiry = expiry;
    setCardPrefix(normalizeCard(cardNumber));
  }

  /**
   * Returns only when both values are empty; submitCard separately refuses a null number or
   * expiry.
   */
  private void handleEligibility(EligibilityResult result, String cardNumber, String expiry) {
    // return if both the card number and expiry are empty
    if (TextUtils.isEmpty(cardNumber) && TextUtils.isEmpty(expiry)) {
      return;
    }

    switch (result) {
      case ELIGIBLE:
        submitCard(cardNumber, expiry);
        break;
      case NOT_ELIGIBLE:
        this.result.setValue(CardDetailsState.ERROR_GSM_CARD_NOT_ELIGIBLE);
        break;
      case ERROR:
        showTechnicalError();
        break;
    }
  }

  /**
   * Saves through the repository and clears the parked values so a later eligibility result cannot
   * submit the same card again.
   */
  private void submitCard(String cardNumber, String expiry) {
    if (cardNumber == null || expiry == null) {
      return;
    }

    cardRepository.saveCardMetadata(cardNumber, expiry);
    this.cardNumber = null;
    this.expiry = null;
    result.setValue(CardDetailsState.PROCEED_TO_NEXT_SCREEN);
  }

  /**
   * Prefers the server's message, shown once through gsmErrorLiveData, and otherwise posts the
   * generic technical-issue state.
   */
  private void showTechnicalError() {
    this.cardNumber = null;
    this.expiry = null;
    if (gsmErrorMessage != null) {
      gsmErrorLiveData.setValue(gsmErrorMessage);
      gsmErrorMessage = null;
    } else {
      result.setValue(CardDetailsState.ERROR_TECHNICAL_ISSUE);
    }
  }

  private void setInProgress(boolean show) {
    inProgress.setValue(show);
  }

  /**
   * Logs the tap, then posts VALIDATE_FORM instead of submitting; submission itself goes only
   * through submitForm.
   */
  public void continueFlow() {
    AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
        .setButtonLabel(ActionType.CONTINUE)
        .setScreenName(ScreenName.CARD_DETAILS)
        .setFlowName(FlowName.ENROLLMENT)
        .build();
    SessionHolder.register(new ButtonTapEvent(analyticsEvent));

    result.setValue(CardDetailsState.VALIDATE_FORM);
  }

  public void reset() {
    cardRepository.clearSelection();
  }

  // Decodes an obfuscated string through reflectively resolved helper methods.
  private static void decode(String input, int seed, Object[] out) {
    // Passes each character through a reflectively resolved method, XORs the result with a
    // constant key, and advances shared DecodeState4 via a second method. A second pass narrows
    // each value to a char to build the output string.
    try {
      char[] chars = input != null ? input.toCharArray() : null;
      DecodeState4 state = new DecodeState4();
      state.seed = seed;
      int length = chars.length;
      long[] values = new long[length];
      state.index = 0;
      try {
        while (state.index < chars.length) {
          int position = state.index;
          char current = chars[state.index];
          // Each resolved Method is cached in ReflectionCache under a fixed integer key, so class
          // loading and lookup happen only on the first call.
          Object transform = ReflectionCache.cache.get(-1316029800);
          if (transform == null) {
            Class<?> holder = (Class<?>) ReflectionCache.loadClass(
                311 - TextUtils.indexOf("", '0', 0),
                34 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                (char) (MotionEvent.axisFromString("") + 27613));
            byte first = (byte) 0;
            byte second = (byte) first;
            Object[] name = new Object[1];
            methodName(first, second, (byte) (second - 1), name);
            transform = holder.getMethod((String) name[0], int.class, Object.class, Object.class);
            ReflectionCache.cache.put(-1316029800, transform);
          }
          long value = (Long) ((Method) transform).invoke(null, (int) current, state, state);
          // The key is the XOR of two constants, applied to every transformed value.
          values[position] = value ^ (DECODE_KEY ^ 0x9c04dede05516d4L);

          Object step = ReflectionCache.cache.get(-1786619497);
          if (step == null) {
            int classId = View.resolveSize(0, 0) + 1855;
            int classLength = View.getDefaultSize(0, 0) + 35;
            float minVolume = AudioTrack.getMinVolume();
            Class<?> holder = (Class<?>) ReflectionCache.loadClass(classId, classLength,
                (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 27146));
            byte first = (byte) 0;
            byte second = (byte) (first + 1);
            Object[] name = new Object[1];
            methodName(first, second, (byte) -second, name);
            step = holder.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.cache.put(-1786619497, step);
          }
          ((Method) step).invoke(null, state, state);
        }

        char[] decoded = new char[length];
        state.index = 0;
        while (state.index < chars.length) {
          decoded[state.index] = (char) values[state.index];
          Object step = ReflectionCache.cache.get(-1786619497);
          if (step == null) {
            int classId = View.MeasureSpec.getSize(0) + 1855;
            long threadTime = SystemClock.currentThreadTimeMillis();
            Class<?> holder = (Class<?>) ReflectionCache.loadClass(classId,
                36 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                (char) (27146 - View.resolveSizeAndState(0, 0, 0)));
            byte first = (byte) 0;
            byte second = (byte) (first + 1);
            Object[] name = new Object[1];
            methodName(first, second, (byte) -second, name);
            step = holder.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.cache.put(-1786619497, step);
          }
          ((Method) step).invoke(null, state, state);
        }
        out[0] = new String(decoded);
      } catch (Throwable failure) {
        // Reflective invoke wraps exceptions the target throws, so the wrapped cause is rethrown
        // instead when one exists.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      }
    } catch (Throwable undeclared) {
      // Lets checked throwables leave this method without a throws clause.
      throw rethrow(undeclared);
    }
  }

  // Builds the name of a reflectively resolved helper method.
  private static void methodName(int offset, byte start, byte index, Object[] out) {
    // Output length is 1 - 3 * offset; both callers pass offset zero, so one byte is written and
    // the loop returns before it reads bytes.
    int value = 105 - start * 3;
    int length = 1 - offset * 3;
    byte[] bytes = NAME_BYTES;
    int position = index + 4;
    byte[] result = new byte[length];
    int count = 0;
    if (bytes == null) {
      value += position;
    }
    while (true) {
      position++;
      result[count] = (byte) value;
      if (++count == length) {
        out[0] = new String(result, 0);
        return;
      }
      value += bytes[position];
    }
  }

  /**
   * The unchecked cast to T is erased, so a checked throwable escapes undeclared; the
   * RuntimeException return type lets callers write "throw rethrow(...)".
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
