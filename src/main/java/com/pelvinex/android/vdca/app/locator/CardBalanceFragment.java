/*
 * Loads a payment card's transaction history page by page and hands each result to abstract
 * display methods, with an optional balance step first. onCreate reads a card id from the fragment
 * arguments and looks up its PaymentInstrument. onActivityCreated then either starts
 * refreshBalance or, for instruments without the TRANSACTION_HISTORY feature, stores and shows a
 * null page through processMerchant. The balance step uses cached AccountBalanceDetails when
 * present and otherwise calls showNotice, whose callbacks continue into finishLoading or
 * fallbackLoad; successful balance paths lead to requestBalance, which builds query parameters and
 * calls fetchTransactions. Argument keys, parameter keys and a log message are built at run time
 * by decodeString and decodeMessage, which resolve helper methods reflectively and cache them in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.PaymentInstrumentUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.callback.BalanceCallback;
import com.pelvinex.android.vdca.app.callback.TransactionsCallback;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.transaction.Transaction;
import com.pelvinex.android.vdca.app.transaction.TransactionPage;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the display side (showTransactions, showTransactionList, showFailure,
 * setLoading), while this class decides which request runs and when.
 */
public abstract class CardBalanceFragment extends ActionFragment
{
  /**
   * Read by decodeBytes; initDecodeTable replaces the null with an empty array during static
   * initialisation.
   */
  private static byte[] decodeTable5 = null;

  private static int decodeOffset;

  /**
   * Passed as the second argument of the per-character reflective call in decodeString; set by
   * initKey3.
   */
  private static int seedKey;

  // Counters driving the opaque branch checks
  private static int stateA;

  /**
   * Every update to these four counters takes a sum modulo 128, so each stays within 0 to 127.
   */
  private static int stateB;

  private static int stateIndex;

  private static int stateIndexAlt;

  /**
   * Used as the log tag when onRecord writes a failed request to ConsoleLogger.
   */
  static final String LOG_TAG;

  /**
   * Set in onCreate and used as the key for every sessionState lookup and store, and as the id
   * passed to fetchTransactions and showNotice.
   */
  protected String cardId;

  /**
   * Stays null when the arguments carry no card id or sessionState has no instrument for it;
   * onActivityCreated then starts no request.
   */
  private PaymentInstrument instrument;

  /**
   * Updated by the transactions callback from TransactionPage.hasMoreRows, and cleared when a page
   * comes back null.
   */
  protected boolean hasMore = true;

  /**
   * Raised by loadBalance just before loadInstrument and consumed by finishLoading, which ignores
   * balance callbacks while it is false.
   */
  private boolean loading = false;

  protected LayoutInflater inflater;

  /**
   * initDecodeTable and initKey3 run first so that decodeBytes and decodeString find their table
   * and seed set before any instance method decodes a key.
   */
  static
  {
    initDecodeTable();
    stateA = 0;
    stateB = 1;
    stateIndex = 0;
    stateIndexAlt = 1;
    initKey3();
    android.os.Process.getElapsedCpuTime();
    ViewConfiguration.getEdgeSlop();
    Drawable.resolveOpacity(0, 0);
    ExpandableListView.getPackedPositionGroup(0L);
    KeyEvent.getDeadChar(0, 0);
    ExpandableListView.getPackedPositionForChild(0, 0);
    ViewConfiguration.getFadingEdgeLength();
    TypedValue.complexToFloat(0);
    TextUtils.lastIndexOf("", '0');
    ViewConfiguration.getPressedStateDuration();
    TextUtils.indexOf("", "");
    ViewConfiguration.getGlobalActionKeyTimeout();
    View.MeasureSpec.getMode(0);
    View.MeasureSpec.getMode(0);
    TextUtils.getOffsetAfter("", 0);
    ViewConfiguration.getLongPressTimeout();
    View.MeasureSpec.getSize(0);
    View.resolveSizeAndState(0, 0, 0);
    Color.red(0);
    ExpandableListView.getPackedPositionForGroup(0);
    View.resolveSize(0, 0);
    TextUtils.getCapsMode("", 0, 0);
    ViewConfiguration.getPressedStateDuration();
    TypedValue.complexToFraction(0, 0.0F, 0.0F);
    LOG_TAG = "";
    int step = stateIndex + 1;
    stateIndexAlt = step % 128;
    int parity = step % 2;
  }

  /**
   * Fragments need a public no-argument constructor so the framework can re-create them from saved
   * state.
   */
  public CardBalanceFragment()
  {

  }

  /**
   * The three int arguments are ignored; params[0] must be the CardBalanceFragment that
   * processMerchant clears and refreshes.
   */
  public static Object dispatch(Object[] params, int token, int negatedToken, int identity)
  {
    return processMerchant(params);
  }

  /**
   * Requires fragment arguments to hold the card id; without them cardId and instrument stay unset
   * and later lifecycle steps do nothing.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    int zero = 2 % 2;
    int step = stateIndex + 53;
    stateIndexAlt = step % 128;
    int parity = step % 2;
    super.onCreate(savedInstanceState);

    final Bundle args = getArguments();
    if (args != null)
    {
      int key1 = 108 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
      long threadTime = SystemClock.currentThreadTimeMillis();
      int key2 = threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1;
      float scrollFriction = ViewConfiguration.getScrollFriction();
      int keyLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 11;
      Object[] key = new Object[1];
      // Builds the argument key into key[0]; the key is interned before the lookup.
      decodeString(key1, key2, true, keyLength, "", key);
      // Bundle.getString with a default returns "" for a missing or null value, so cardId is never
      // null once this line has run.
      cardId = args.getString(((String) key[0]).intern(), "");
      if (!TextUtils.isEmpty(cardId))
      {
        // Only a non-empty id triggers the lookup; the result may still be null if sessionState
        // holds no instrument for it.
        instrument = sessionState.getInstrument(cardId);
        int nextStep = stateIndexAlt + 85;
        stateIndex = nextStep % 128;
        int nextParity = nextStep % 2;
      }
    }
  }

  /**
   * Chooses between the balance path and the no-history path once the activity exists, and only
   * when both a card id and an instrument are present.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    int zero = 2 % 2;
    super.onActivityCreated(savedInstanceState);
    if (!TextUtils.isEmpty(cardId))
    {
      int step = stateIndexAlt + 63;
      int next = step % 128;
      stateIndex = next;
      int parity = step % 2;
      final PaymentInstrument instrument = this.instrument;

      if (instrument != null)
      {
        next += 67;
        stateIndexAlt = next % 128;
        if (next % 2 == 0)
        {
          instrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY);
          ((Object) null).hashCode();
          throw null;
        }
        // Instruments with transaction history go through refreshBalance, which can show a balance
        // before or instead of fetching pages.
        if (instrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY))
        {
          refreshBalance();
          return;
        }
        // Without the history feature, processMerchant caches a null page for the card and passes
        // null to showTransactions.
        dispatch(new Object[]
        { this }, 920961675, -920961675, System.identityHashCode(this));
        int nextStep = stateIndex + 45;
        stateIndexAlt = nextStep % 128;
        int nextParity = nextStep % 2;
      }
    }
  }

  /**
   * Assumes instrument is non-null, which onActivityCreated checks before calling. Instruments
   * that exclude a balance skip straight to fetching page 0 with no balance details.
   */
  private void refreshBalance()
  {
    int zero = 2 % 2;
    if (instrument.excludesBalance())
    {
      int step = stateIndexAlt + 87;
      stateIndex = step % 128;
      int parity = step % 2;
      requestBalance(0, null);
      int nextStep = stateIndex + 47;
      stateIndexAlt = nextStep % 128;
      int nextParity = nextStep % 2;
      return;
    }
    loadBalance();
  }

  /**
   * Takes the cheapest route to balance details: cached details from sessionState first, then a
   * balance inquiry through loadInstrument, and fallbackLoad when the instrument cannot run a
   * balance inquiry.
   */
  protected void loadBalance()
  {
    int zero = 2 % 2;
    AccountBalanceDetails abd = sessionState.getBalanceAccount(cardId);
    if (abd != null)
    {
      int step = stateIndexAlt + 103;
      stateIndex = step % 128;
      // Both branches make the same call, fetching page 0 with the cached details.
      if (step % 2 != 0)
      {
        requestBalance(0, abd);
        return;
      }
      requestBalance(0, abd);
      return;
    }
    setLoading(true);

    if (!PaymentInstrumentUtils.supportsBalanceInquiry(instrument))
    {
      fallbackLoad();
      return;
    }

    // Must be set before loadInstrument, because finishLoading only continues to requestBalance or
    // fallbackLoad while this flag is true.
    loading = true;
    loadInstrument();
    int step = stateIndex + 55;
    stateIndexAlt = step % 128;
    int parity = step % 2;
  }

  // Decodes an obfuscated string into result[0]
  private static void decodeString(int key1, int key2, boolean key3, int textLength, String text,
      Object[] result)
  {
    int zero = 2 % 2;
    // Empty text returns at once without touching the tables or the reflective helpers.
    if ("".equals(text)) { result[0] = ""; return; }
    char[] textChars;
    if (text != null)
    {
      int step = stateA + 95;
      stateB = step % 128;
      int parity = step % 2;
      textChars = text.toCharArray();
    }
    else
    {
      textChars = null;
    }
    DecodeState st = new DecodeState();
    char[] array = new char[textLength];

    st.index = 0;
    // The loop body never increments st.index itself; it relies on the second reflective call,
    // which receives st, to advance it, and stops only once it reaches textLength.
    while (st.index < textLength)
    {
      int step = stateA + 67;
      stateB = step % 128;
      int parity = step % 2;
      st.current = textChars[st.index];
      // Each input character is first shifted by key1, then replaced by the reflective helper that
      // also receives seedKey.
      array[st.index] = (char) (key1 + st.current);
      int position = st.index;
      char current = array[position];
      int key = seedKey;
      char decoded;
      try
      {
        // Resolved once per cache key: the class comes from ReflectionCache.resolveClass, the
        // method name from decodeBytes, and the Method is stored for later calls.
        Object method = ReflectionCache.methodCache.get(191352537);
        if (method == null)
        {
          int classId = TextUtils.getOffsetBefore("", 0) + 1855;
          long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
          Class holder = (Class) ReflectionCache.resolveClass(classId,
              (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 36,
              (char) (27146 - Drawable.resolveOpacity(0, 0)));
          byte nameKey = (byte) 0;
          byte nameOffset = (byte) (nameKey - 1);
          Object[] name = new Object[1];
          decodeBytes(nameKey, nameOffset, (byte) (nameOffset + 1), name);
          method = holder.getMethod((String) name[0], int.class, int.class);
          ReflectionCache.methodCache.put(191352537, method);
        }
        decoded = (Character) ((Method) method).invoke(null, (int) current, key);
      }
      catch (Throwable thrown)
      {
        // A reflective call wraps the helper's own exception, so the cause is rethrown when there
        // is one to keep the original exception type.
        Throwable cause = thrown.getCause();
        throw rethrow(cause != null ? cause : thrown);
      }
      array[position] = decoded;
      try
      {
        // Reuses the cached helper under the same key that the reversal loop below also uses.
        Object method = ReflectionCache.methodCache.get(-939326053);
        if (method == null)
        {
          Class holder = (Class) ReflectionCache.resolveClass(
              (ViewConfiguration.getPressedStateDuration() >> 16) + 1855,
              34 - TextUtils.lastIndexOf("", '0', 0, 0),
              (char) (27145 - android.os.Process.getGidForName("")));
          byte nameKey = (byte) 1;
          byte nameOffset = (byte) -nameKey;
          Object[] name = new Object[1];
          decodeBytes(nameKey, nameOffset, (byte) (nameOffset + 1), name);
          method = holder.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methodCache.put(-939326053, method);
        }
        ((Method) method).invoke(null, st, st);
      }
      catch (Throwable thrown)
      {
        Throwable cause = thrown.getCause();
        throw rethrow(cause != null ? cause : thrown);
      }
    }
    // Rotates the decoded characters left by key2, which must not exceed the array length or
    // arraycopy throws; for example "abcde" with key2 2 copies "ab" to the end and "cde" to the
    // front, giving "cdeab".
    if (key2 > 0)
    {
      st.shift = key2;
      char ep[] = new char[array.length];
      System.arraycopy(array, 0, ep, 0, array.length);
      System.arraycopy(ep, 0, array, array.length - st.shift, st.shift);
      System.arraycopy(ep, st.shift, array, 0, array.length - st.shift);
    }
    // Reverses the characters into bp; continuing the example, "cdeab" becomes "baedc". The helper
    // call again advances st.index.
    if (key3)
    {
      int step = stateB + 109;
      stateA = step % 128;
      int parity = step % 2;
      char bp[] = new char[array.length];
      st.index = 0;
      while (st.index < array.length)
      {
        int loopStep = stateB + 99;
        stateA = loopStep % 128;
        int loopParity = loopStep % 2;
        bp[st.index] = array[array.length - st.index - 1];
        try
        {
          Object method = ReflectionCache.methodCache.get(-939326053);
          if (method == null)
          {
            long cpuTime = android.os.Process.getElapsedCpuTime();
            long cpuTimeAgain = android.os.Process.getElapsedCpuTime();
            long threadTime = SystemClock.currentThreadTimeMillis();
            Class holder = (Class) ReflectionCache.resolveClass(
                1856 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                36 - (cpuTimeAgain < 0L ? -1 : cpuTimeAgain == 0L ? 0 : 1),
                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 27145));
            byte nameKey = (byte) 1;
            byte nameOffset = (byte) -nameKey;
            Object[] name = new Object[1];
            decodeBytes(nameKey, nameOffset, (byte) (nameOffset + 1), name);
            method = holder.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-939326053, method);
          }
          ((Method) method).invoke(null, st, st);
        }
        catch (Throwable thrown)
        {
          Throwable cause = thrown.getCause();
          throw rethrow(cause != null ? cause : thrown);
        }
      }
      int nextStep = stateA + 53;
      stateB = nextStep % 128;
      int nextParity = nextStep % 2;
      array = bp;
    }
    // Holds the result of every step that ran: shift, helper replacement, optional rotation and
    // optional reversal.
    result[0] = new String(array);
  }

  /**
   * Fetches a given page, reusing cached balance details unless the instrument excludes a balance;
   * cached details may be null, in which case buildParams adds only the page number.
   */
  protected void reloadBalance(final int page)
  {
    int zero = 2 % 2;
    int step = stateIndex + 99;
    stateIndexAlt = step % 128;
    if (step % 2 == 0)
    {
      instrument.excludesBalance();
      ((Object) null).hashCode();
      throw null;
    }
    if (instrument.excludesBalance())
    {
      int nextStep = stateIndex + 93;
      stateIndexAlt = nextStep % 128;
      if (nextStep % 2 == 0)
      {
        requestBalance(page, null);
        int crash = 22 / 0;
        return;
      }
      // Instruments that exclude a balance never send account fields, whatever is cached.
      requestBalance(page, null);
      return;
    }
    requestBalance(page, sessionState.getBalanceAccount(cardId));
    int nextStep = stateIndex + 33;
    stateIndexAlt = nextStep % 128;
    int parity = nextStep % 2;
  }

  /**
   * Shows the loading state, then fetches one page. A non-null instrument without
   * TRANSACTION_HISTORY ends in processMerchant instead, while a null instrument still goes on to
   * fetch.
   */
  protected void requestBalance(final int pageNo, AccountBalanceDetails abd)
  {
    int zero = 2 % 2;
    int step = stateIndex + 111;
    stateIndexAlt = step % 128;
    int parity = step % 2;
    setLoading(true);
    final PaymentInstrument instrument = this.instrument;
    if (instrument != null)
    {
      int nextStep = stateIndexAlt + 29;
      stateIndex = nextStep % 128;
      if (nextStep % 2 != 0)
      {
        instrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY);
        throw null;
      }
      if (!instrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY))
      {
        dispatch(new Object[]
        { this }, 920961675, -920961675, System.identityHashCode(this));
        return;
      }
    }
    final CardBalanceFragment f = this;
    // Parameters are built before the callback exists, so page number and account fields are fixed
    // for this request.
    Map<String, String> params = buildParams(pageNo, abd);

    fetchTransactions(cardId, params, new TransactionsCallback()
    {
      // Byte source read by decodeName, set to an empty array by initKeyTable.
      private static byte[] keyTable;

      private static int keyOffset;

      private static short[] shortTable;

      private static int stateA;

      private static int stateB;

      private static int stateIndex;

      private static int stateIndexAlt;

      // tableOffset, charOffset and mixKey are fixed in the static block and combined with a long
      // constant by XOR before use in decodeMessage.
      private static int tableOffset;

      private static int charOffset;

      private static int mixKey;

      // When non-null, decodeMessage takes characters from this table instead of shortTable.
      private static byte[] byteTable;

      static
      {
        initKeyTable();
        stateA = 0;
        stateB = 1;
        stateIndex = 0;
        stateIndexAlt = 1;
        tableOffset = 1308901354;
        charOffset = -1353588821;
        mixKey = -1811312693;
        byteTable = new byte[] {};
      }

      // pageNo comes from the enclosing requestBalance call, so one callback instance always
      // handles exactly one page.
      @Override
      public void onItem(TransactionPage trans)
      {
        int zero = 2 % 2;
        int step = stateIndex + 95;
        stateIndexAlt = step % 128;
        if (step % 2 == 0)
        {
          throw null;
        }
        if (trans != null)
        {
          // Page 0 is stored in sessionState and shown whole through applyResult; later pages are
          // only appended through showTransactionList.
          f.hasMore = trans.hasMoreRows();
          if (pageNo == 0)
          {
            f.sessionState.putPayload(f.cardId, trans);
            f.applyResult(trans);
          }
          else
          {
            f.showTransactionList(trans.getTransactions());
          }
          // Records how many pages are loaded, for example pageNo 2 gives a count of 3. For later
          // pages it relies on a page-0 payload stored earlier for the same card.
          f.sessionState.getPayload(f.cardId).setPageCount(pageNo + 1);
          int nextStep = stateIndex + 65;
          stateIndexAlt = nextStep % 128;
          int parity = nextStep % 2;
          return;
        }
        // A null page ends paging; page 0 caches an empty TransactionPage but passes the null page
        // itself to applyResult, and later pages receive an empty list.
        f.hasMore = false;
        if (pageNo == 0)
        {
          f.sessionState.putPayload(f.cardId, new TransactionPage());
          f.applyResult(trans);
          return;
        }
        f.showTransactionList(new ArrayList<Transaction>());
      }

      // Logs the failure, then treats an HTTP 404 as an empty history rather than an error,
      // caching and showing an empty page.
      @Override
      public void onRecord(HttpResult result, Integer code)
      {
        int zero = 2 % 2;
        int lengthSeed = -41 - Drawable.resolveOpacity(0, 0);
        byte xorMask = (byte) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        float complexToFloat = TypedValue.complexToFloat(0);
        int charSeed = -995643380 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        short delta = (short) View.combineMeasuredStates(0, 0);
        int tableIndex = 514465735 - AndroidCharacter.getMirror('0');
        Object[] message = new Object[1];
        decodeMessage(lengthSeed, xorMask, charSeed, delta, tableIndex, message);
        ConsoleLogger.logLong(LOG_TAG, ((String) message[0]).intern() + result);

        if (code != null)
        {
          int step = stateIndex + 91;
          stateIndexAlt = step % 128;
          int parity = step % 2;
          if (404 == code.intValue())
          {
            f.sessionState.putPayload(f.cardId, new TransactionPage());
            f.applyResult(new TransactionPage());
            return;
          }
        }
        // Other failures on page 0 clear the cache and show the error through handleError; a
        // failure on a later page appends an empty list so the existing rows stay.
        if (pageNo == 0)
        {
          int step = stateIndexAlt + 107;
          stateIndex = step % 128;
          int parity = step % 2;
          f.handleError(result);
          int nextStep = stateIndex + 83;
          stateIndexAlt = nextStep % 128;
          int nextParity = nextStep % 2;
          return;
        }
        f.showTransactionList(new ArrayList<Transaction>());
      }

      // Decodes an obfuscated message into result[0]
      private static void decodeMessage(int lengthSeed, byte xorMask, int charSeed, short delta,
          int tableIndex, Object[] result)
      {
        int zero = 2 % 2;
        CharSlot slot = new CharSlot();
        StringBuilder builder = new StringBuilder();
        // charOffset is passed with lengthSeed to the first reflective helper to obtain the
        // message length.
        int offset = charOffset;
        int length;
        try
        {
          Object method = ReflectionCache.methodCache.get(846770629);
          if (method == null)
          {
            Class holder = (Class) ReflectionCache.resolveClass(
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 935,
                34 - (byte) KeyEvent.getModifierMetaStateMask(),
                (char) (-1 - android.os.Process.getGidForName("")));
            byte nameKey = (byte) 0;
            byte nameOffset = (byte) nameKey;
            Object[] name = new Object[1];
            decodeName(nameKey, nameOffset, (byte) (nameOffset + 1), name);
            method = holder.getMethod((String) name[0], int.class, int.class);
            ReflectionCache.methodCache.put(846770629, method);
          }
          length = (Integer) ((Method) method).invoke(null, lengthSeed, offset);
        }
        catch (Throwable thrown)
        {
          Throwable cause = thrown.getCause();
          throw rethrow(cause != null ? cause : thrown);
        }
        int fromTable;
        // A length of -1 means the length must be read from byteTable or shortTable instead;
        // fromTable then also moves the read start by one.
        if (length == -1)
        {
          int step = stateA + 13;
          stateB = step % 128;
          int parity = step % 2;
          fromTable = 1;
        }
        else
        {
          fromTable = 0;
        }
        if (fromTable != 0)
        {
          byte[] table = byteTable;
          if (table != null)
          {
            int step = stateA + 115;
            stateB = step % 128;
            int parity = step % 2;
            int tableLength = table.length;
            byte[] decoded = new byte[tableLength];
            for (int position = 0; position < tableLength; position++)
            {
              byte value = table[position];
              byte decodedValue;
              try
              {
                Object method = ReflectionCache.methodCache.get(-1246920362);
                if (method == null)
                {
                  int classId = (ViewConfiguration.getFadingEdgeLength() >> 16) + 935;
                  double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                  Class holder = (Class) ReflectionCache.resolveClass(classId,
                      35 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                      (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                  byte nameKey = (byte) 0;
                  byte nameOffset = (byte) nameKey;
                  Object[] name = new Object[1];
                  decodeName(nameKey, nameOffset, (byte) nameOffset, name);
                  method = holder.getMethod((String) name[0], int.class);
                  ReflectionCache.methodCache.put(-1246920362, method);
                }
                decodedValue = (Byte) ((Method) method).invoke(null, (int) value);
              }
              catch (Throwable thrown)
              {
                Throwable cause = thrown.getCause();
                throw rethrow(cause != null ? cause : thrown);
              }
              decoded[position] = decodedValue;
            }
            table = decoded;
          }
          if (table != null)
          {
            byte[] original = byteTable;
            int shift = tableOffset;
            int position;
            try
            {
              Object method = ReflectionCache.methodCache.get(846770629);
              if (method == null)
              {
                int classId = View.MeasureSpec.getMode(0) + 935;
                int classIndex = (ViewConfiguration.getPressedStateDuration() >> 16) + 35;
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Class holder = (Class) ReflectionCache.resolveClass(classId, classIndex,
                    (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1));
                byte nameKey = (byte) 0;
                byte nameOffset = (byte) nameKey;
                Object[] name = new Object[1];
                decodeName(nameKey, nameOffset, (byte) (nameOffset + 1), name);
                method = holder.getMethod((String) name[0], int.class, int.class);
                ReflectionCache.methodCache.put(846770629, method);
              }
              position = (Integer) ((Method) method).invoke(null, tableIndex, shift);
            }
            catch (Throwable thrown)
            {
              Throwable cause = thrown.getCause();
              throw rethrow(cause != null ? cause : thrown);
            }
            // With a byte table, the length is one table entry chosen by the reflective helper
            // plus charOffset, each combined with the same long constant.
            length = (byte) ((byte) (int) (original[position] ^ 0xc96f82edaf51df83L)
                + (int) (charOffset ^ 0xc96f82edaf51df83L));
          }
          else
          {
            length = (short) ((short) (int) (shortTable[tableIndex + (int) (tableOffset ^ 0xc96f82edaf51df83L)]
                ^ 0xc96f82edaf51df83L) + (int) (charOffset ^ 0xc96f82edaf51df83L));
          }
        }
        // A length of zero or less leaves the builder empty, so result[0] becomes an empty string.
        if (length > 0)
        {
          // Characters are read backwards from this position, slot.length being decremented once
          // per character.
          slot.length = tableIndex + length - 2 + (int) (tableOffset ^ 0xc96f82edaf51df83L) + fromTable;
          int mix = mixKey;
          Object appended;
          try
          {
            Object method = ReflectionCache.methodCache.get(-219123484);
            if (method == null)
            {
              long threadTime = SystemClock.currentThreadTimeMillis();
              method = ((Class) ReflectionCache.resolveClass(
                  (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 276,
                  35 - (KeyEvent.getMaxKeyCode() >> 16),
                  (char) (ViewConfiguration.getPressedStateDuration() >> 16)))
                  .getMethod("", Object.class, int.class, int.class, Object.class);
              ReflectionCache.methodCache.put(-219123484, method);
            }
            // The helper appends the first character into builder and returns the builder, after
            // which slot.second also holds that character.
            appended = ((Method) method).invoke(null, slot, charSeed, mix, builder);
          }
          catch (Throwable thrown)
          {
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
          }
          ((StringBuilder) appended).append(slot.second);
          slot.first = slot.second;
          byte[] table = byteTable;
          if (table != null)
          {
            int step = stateA + 111;
            stateB = step % 128;
            int parity = step % 2;
            int tableLength = table.length;
            byte[] decoded = new byte[tableLength];
            int position = 0;
            while (position < tableLength)
            {
              decoded[position] = (byte) (int) (table[position] ^ 0xc96f82edaf51df83L);
              position++;
              int loopStep = stateA + 39;
              stateB = loopStep % 128;
              int loopParity = loopStep % 2;
            }
            table = decoded;
          }
          int useBytes;
          // A non-null byteTable makes every later character come from bytes; otherwise shortTable
          // is read.
          if (table != null)
          {
            useBytes = 1;
          }
          else
          {
            useBytes = 0;
          }
          slot.index = 1;
          int step = stateB + 67;
          stateA = step % 128;
          int parity = step % 2;
          // Each next character is the previous one plus a table value adjusted by delta and
          // xorMask; for example, a previous 'A' (65) and an adjusted value of 2 give 'C' (67).
          while (slot.index < length)
          {
            int loopStep = stateA + 19;
            stateB = loopStep % 128;
            byte byteValue;
            short shortValue;
            if (loopStep % 2 == 0)
            {
              int crash = 33 / 0;
              if (useBytes == 0)
              {
                shortValue = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                slot.second = (char) (slot.first + ((short) (shortValue + delta) ^ xorMask));
              }
              else
              {
                byteValue = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                slot.second = (char) (slot.first + ((byte) (byteValue + delta) ^ xorMask));
              }
            }
            else if (useBytes == 0)
            {
              shortValue = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
              slot.second = (char) (slot.first + ((short) (shortValue + delta) ^ xorMask));
            }
            else
            {
              byteValue = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
              slot.second = (char) (slot.first + ((byte) (byteValue + delta) ^ xorMask));
            }
            builder.append(slot.second);
            slot.first = slot.second;
            slot.index++;
          }
        }
        result[0] = builder.toString();
      }

      // Runs from the static block of the callback class so decodeName has a table before its
      // first use.
      static void initKeyTable()
      {
        keyTable = new byte[] {};
        keyOffset = 28;
      }

      // The output length is 1 - lengthSeed * 4, and each further byte adds the next keyTable
      // entry starting at keyValue * 3 + 4; when the length is 1, one byte is written and keyTable
      // is never read.
      private static void decodeName(byte keyValue, short lengthSeed, byte base, Object[] result)
      {
        int length = 1 - lengthSeed * 4;
        byte[] source = keyTable;
        int value = base * 54 + 68;
        int position = keyValue * 3 + 4;
        byte[] buffer = new byte[length];
        int index;
        if (source == null)
        {
          position++;
          value = length + value;
          index = 0;
        }
        else
        {
          index = 0;
        }
        while (true)
        {
          int next = index + 1;
          buffer[index] = (byte) value;
          if (next == length)
          {
            // The String(byte[], int) constructor places the given high byte above each byte, so
            // every byte becomes one char.
            result[0] = new String(buffer, 0);
            return;
          }
          byte step = source[position];
          position++;
          value += step;
          index = next;
        }
      }
    });
  }

  /**
   * Starts the balance inquiry; both callbacks end in finishLoading, and a returned balance is
   * first tagged with this card's id.
   */
  private void loadInstrument()
  {
    int zero = 2 % 2;
    final CardBalanceFragment f = this;
    showNotice(cardId, true, false, new BalanceCallback()
    {
      @Override
      public void onBalanceLoaded(CardBalance cb)
      {
        if (cb != null)
        {
          cb.setPanGuid(f.cardId);
        }

        f.finishLoading(true);
      }

      @Override
      public void onFailure(HttpResult result)
      {
        f.finishLoading(false);
      }
    });
    int step = stateIndex + 99;
    stateIndexAlt = step % 128;
    int parity = step % 2;
  }

  /**
   * Receives the first page, or null when there is no history or the request found none.
   */
  public abstract void showTransactions(TransactionPage tp);

  /**
   * Receives the rows of pages after the first, or an empty list when such a page is null or
   * fails.
   */
  public abstract void showTransactionList(ArrayList<Transaction> trans);

  /**
   * Called by handleError only while isFragmentReady reports true.
   */
  public abstract void showFailure(HttpResult result);

  /**
   * Marks the card as having no history: the cached payload becomes null and showTransactions is
   * passed null. The return value is always null for dispatch.
   */
  private static Object processMerchant(Object[] params)
  {
    CardBalanceFragment fragment = (CardBalanceFragment) params[0];
    int zero = 2 % 2;
    int step = stateIndex + 101;
    stateIndexAlt = step % 128;
    int parity = step % 2;
    fragment.sessionState.putPayload(fragment.cardId, (TransactionPage) null);
    fragment.applyResult((TransactionPage) null);
    int nextStep = stateIndex + 1;
    stateIndexAlt = nextStep % 128;
    if (nextStep % 2 == 0)
    {
      throw null;
    }

    return null;
  }

  /**
   * Called with true at the start of each request and with false just before results or errors are
   * shown.
   */
  public abstract void setLoading(boolean show);

  /**
   * Runs only while loading is true, so a callback that arrives after the flag has been consumed
   * does nothing.
   */
  void finishLoading(boolean success)
  {
    int zero = 2 % 2;
    if (loading)
    {
      int step = stateIndex + 109;
      stateIndexAlt = step % 128;
      if (step % 2 == 0)
      {
        loading = true;
      }
      else
      {
        loading = false;
      }

      // Success fetches page 0 with the balance details now in sessionState; failure retries
      // through fallbackLoad.
      if (success)
      {
        requestBalance(0, sessionState.getBalanceAccount(cardId));
        int nextStep = stateIndex + 121;
        stateIndexAlt = nextStep % 128;
        if (nextStep % 2 == 0)
        {
          throw null;
        }
        return;
      }
      fallbackLoad();
    }
  }

  /**
   * Second balance attempt using different showNotice flags; success fetches page 0 with whatever
   * details sessionState then holds, and failure ends in handleError.
   */
  private void fallbackLoad()
  {
    int zero = 2 % 2;
    setLoading(true);
    final CardBalanceFragment f = this;
    showNotice(cardId, false, false, new BalanceCallback()
    {
      @Override
      public void onBalanceLoaded(CardBalance cb)
      {
        if (cb != null)
        {
          cb.setPanGuid(f.cardId);
        }

        CardBalanceFragment fragment = f;
        fragment.requestBalance(0, fragment.sessionState.getBalanceAccount(f.cardId));
      }

      @Override
      public void onFailure(HttpResult result)
      {
        f.handleError(result);
      }
    });
    int step = stateIndex + 93;
    stateIndexAlt = step % 128;
    if (step % 2 == 0)
    {
      throw null;
    }
  }

  /**
   * Clears the cached page before showing the failure, so a later reload starts from page 0 with
   * nothing cached; the view is updated only when isFragmentReady is true.
   */
  void handleError(HttpResult result)
  {
    int zero = 2 % 2;
    int step = stateIndexAlt + 39;
    stateIndex = step % 128;
    int parity = step % 2;
    sessionState.putPayload(cardId, (TransactionPage) null);
    if (isFragmentReady())
    {
      setLoading(false);
      showFailure(result);
    }
    int nextStep = stateIndex + 25;
    stateIndexAlt = nextStep % 128;
    if (nextStep % 2 == 0)
    {
      int crash = 83 / 0;
    }
  }

  /**
   * When the fragment is not ready nothing is shown, although callers may already have stored the
   * page in sessionState.
   */
  void applyResult(TransactionPage result)
  {
    int zero = 2 % 2;
    if (isFragmentReady())
    {
      int step = stateIndexAlt + 15;
      stateIndex = step % 128;
      int parity = step % 2;
      setLoading(false);
      showTransactions(result);
    }
    int nextStep = stateIndex + 41;
    stateIndexAlt = nextStep % 128;
    int nextParity = nextStep % 2;
  }

  /**
   * Always adds the page number; with balance details it also adds the account id and reference,
   * and the account number only when it is non-null. For page 0 and null details the map holds one
   * entry with value "0".
   */
  protected static Map<String, String> buildParams(int page, AccountBalanceDetails abd)
  {
    int zero = 2 % 2;
    Map<String, String> params = new HashMap<String, String>();
    int pageKey1 = View.resolveSize(0, 0) + 136;
    int pageKey2 = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
    int pageKeyLength = 8 - ExpandableListView.getPackedPositionGroup(0L);
    Object[] pageKey = new Object[1];
    decodeString(pageKey1, pageKey2, false, pageKeyLength, "", pageKey);
    params.put(((String) pageKey[0]).intern(), String.valueOf(page));
    if (abd != null)
    {
      int balanceKey1 = KeyEvent.getDeadChar(0, 0) + 130;
      int balanceKey2 = 11 - KeyEvent.getDeadChar(0, 0);
      float scrollFriction = ViewConfiguration.getScrollFriction();
      int balanceKeyLength = 15 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
      Object[] balanceKey = new Object[1];
      decodeString(balanceKey1, balanceKey2, true, balanceKeyLength, "", balanceKey);
      params.put(((String) balanceKey[0]).intern(), abd.getAccountId());
      if (abd.getAccountNumber() != null)
      {
        int step = stateIndexAlt + 115;
        stateIndex = step % 128;
        Object optionalKey;
        if (step % 2 != 0)
        {
          int optionalKey1 = TextUtils.getTrimmedLength("") + 15508;
          int optionalKey2 = KeyEvent.keyCodeFromString("") + 84;
          int optionalKeyLength = ViewConfiguration.getJumpTapTimeout() * 5687;
          Object[] decoded = new Object[1];
          decodeString(optionalKey1, optionalKey2, true, optionalKeyLength, "", decoded);
          optionalKey = decoded[0];
        }
        else
        {
          int optionalKey1 = 136 - TextUtils.getTrimmedLength("");
          int optionalKey2 = 11 - KeyEvent.keyCodeFromString("");
          int optionalKeyLength = 11 - (ViewConfiguration.getJumpTapTimeout() >> 16);
          Object[] decoded = new Object[1];
          decodeString(optionalKey1, optionalKey2, false, optionalKeyLength, "", decoded);
          optionalKey = decoded[0];
        }
        params.put(((String) optionalKey).intern(), abd.getAccountNumber());
      }
      long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      int referenceKey1 = 133 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
      int referenceKey2 = TextUtils.indexOf("", "", 0) + 3;
      long uptimeMillis = SystemClock.uptimeMillis();
      int referenceKeyLength = 8 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
      Object[] referenceKey = new Object[1];
      decodeString(referenceKey1, referenceKey2, true, referenceKeyLength, "", referenceKey);
      params.put(((String) referenceKey[0]).intern(), abd.getAccountReference());
      int nextStep = stateIndexAlt + 79;
      stateIndex = nextStep % 128;
      int parity = nextStep % 2;
    }
    return params;
  }

  /**
   * Supplies the seed that decodeString passes to its per-character helper.
   */
  static void initKey3()
  {
    seedKey = -109630737;
  }

  /**
   * Runs the same no-history path as onActivityCreated and requestBalance: a null page is cached
   * and shown.
   */
  private void dispatchResetSelf()
  {
    dispatch(new Object[]
    { this }, 920961675, -920961675, System.identityHashCode(this));
  }

  // Decodes a reflected method name into result[0]
  private static void decodeBytes(short keyValue, int chunkOffset, int textLength, Object[] result)
  {
    // The output length is 1 - textLength * 3, and each byte after the first subtracts the next
    // decodeTable5 entry, read from chunkOffset + 5 onwards because counter is incremented before
    // each read.
    int length = 1 - textLength * 3;
    int counter = chunkOffset + 4;
    int intValue = keyValue * 2 + 104;
    byte[] source = decodeTable5;
    byte[] buffer = new byte[length];
    int index;
    if (source == null)
    {
      // With no table, the start value is lowered by the initial counter.
      intValue += -counter;
      index = 0;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      int next = index + 1;
      buffer[index] = (byte) intValue;
      if (next == length)
      {
        result[0] = new String(buffer, 0);
        return;
      }
      counter++;
      intValue += -source[counter];
      index = next;
    }
  }

  /**
   * Called from the static block before initKey3, so decodeBytes sees a non-null table.
   */
  static void initDecodeTable()
  {
    decodeTable5 = new byte[] {};
    decodeOffset = 48;
  }


  /**
   * Generic erasure makes the cast unchecked, so any Throwable, checked or not, leaves without a
   * throws clause; callers write throw rethrow(...) so the compiler treats the catch block as
   * ending there.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
