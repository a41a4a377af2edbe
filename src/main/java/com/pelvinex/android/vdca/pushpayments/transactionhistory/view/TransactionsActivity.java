/*
 * Shows the transaction history for one card, identified by a GUID passed as an intent extra.
 * createIntent stores the GUID under a key that onCreate reads back through the same decodeString
 * call, so both sides must derive the key the same way. onCreate binds the views, injects
 * dependencies, subscribes to the view model's LiveData streams, and starts the first load. A
 * swipe repeats the load with the refresh flag set. The static tables and counters are shared by
 * every instance and by the static helpers.
 */
package com.pelvinex.android.vdca.pushpayments.transactionhistory.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs2;
import com.pelvinex.android.vdca.app.model2.Sized;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModel;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class TransactionsActivity extends VdcaActivity
{

  /**
   * Table read by buildDecodedString as a starting value followed by successive additions.
   */
  private static byte[] encodedBytes;
  private static int encodedOffset;
  /**
   * Table that decodeString slices and transforms character by character.
   */
  private static char[] decodeChars;
  /**
   * The counters are changed only inside decodeString, and stateA and stateB are changed by the
   * instance methods. Each new value is reduced modulo 128, so it stays in 0..127.
   */
  private static int counterA;
  private static int counterB;
  private static int stateA;
  private static int stateB;
  /**
   * Intent extra key under which the GUID travels. It is assigned once in the static block.
   */
  public static final String EXTRA_PAN_GUID;

  static {
    // Both tables must be filled before decodeString runs, because decodeString reads decodeChars.
    initEncodedBytes();
    TransactionsActivity.counterA = 0;
    TransactionsActivity.counterB = 1;
    TransactionsActivity.stateA = 0;
    TransactionsActivity.stateB = 1;
    initDecodeChars();
    int[] iArr = new int[0];
    Object[] objArr = new Object[1];
    decodeString("", iArr, false, objArr);
    // Interning lets every place that builds the same key share one String instance.
    EXTRA_PAN_GUID = ((String) objArr[0]).intern();
    int i = stateB + 5;
    stateA = i % 128;
    if (i % 2 != 0) {
      int i2 = 47 / 0;
    }
  }

  /**
   * Builds an explicit intent for this screen that carries str as the GUID extra. The key is
   * rebuilt with the same decodeString arguments that onCreate uses, so the extra can be read
   * back.
   */
  public static Intent createIntent(Context context, String str)
  {
    int i = 2 % 2;
    Intent intent = new Intent(context, TransactionsActivity.class);
    int[] iArr = new int[0];
    Object[] objArr = new Object[1];
    decodeString("", iArr, false, objArr);
    intent.putExtra(((String) objArr[0]).intern(), str);
    // Worked example: with stateA at 0, i2 is 19 and stateB becomes 19 % 128 = 19. The modulo
    // keeps the counter below 128 however often this runs.
    int i2 = stateA + 19;
    stateB = i2 % 128;
    int i3 = i2 % 2;
    return intent;
  }

  /**
   * The Push payments transactions title.
   */
  String strTransactionHistoryTitle;


  /**
   * Recycler view which will contain a list of transactions
   */
  RecyclerView rvPushPaymentsTransactionList;
  /**
   * The TextView that will show no transactions when the list is empty
   */
  AppCompatTextView tvNoTransactions;
  /**
   * The Adapter.
   */
  TransactionHistoryAdapter adapter;
  /**
   * The Pb transaction history load.
   */
  ProgressBar pbTransactionHistoryLoad;
  /**
   * The Transactions swipe refresh.
   */
  SwipeRefreshLayout transactionsSwipeRefresh;

  /**
   * Both injected fields stay null until getActivityComponent().inject(this) runs in onCreate.
   */
  @Inject
  TransactionListViewModel viewModel;
  @Inject
  ResourceHelper resourceProvider;

  /**
   * The M pan guid.
   */
  String mPanGuid;

  /**
   * The order of steps matters. The layout must exist before findViewById, injection must come
   * before any use of viewModel, and the adapter must exist before an observer can deliver a list
   * into updateAdapter.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    int i = 2 % 2;
    int i2 = stateA + 41;
    stateB = i2 % 128;
    int i3 = i2 % 2;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_payments_transaction_history);
    strTransactionHistoryTitle = getString(R.string.push_payments_transactions_title);
    rvPushPaymentsTransactionList = findViewById(R.id.rvPushPaymentsTransactionList);
    pbTransactionHistoryLoad = findViewById(R.id.pbTransactionHistoryLoad);
    transactionsSwipeRefresh = findViewById(R.id.transactionHistorySwipeRefresh);
    tvNoTransactions = findViewById(R.id.tvNoTransactions);

    // Fills viewModel and resourceProvider. Every observe call below would throw
    // NullPointerException without it.
    getActivityComponent().inject(this);

    configureToolbarWithBackButton(strTransactionHistoryTitle);
    Intent intent = getIntent();
    int[] iArr = new int[0];
    Object[] objArr = new Object[1];
    decodeString("", iArr, false, objArr);
    // getStringExtra returns null when the extra is absent. mPanGuid is then passed on to
    // loadTransactions as null.
    mPanGuid = intent.getStringExtra(((String) objArr[0]).intern());

    // Creating the adapter here, before the observers are registered, ensures updateAdapter never
    // sees a null adapter.
    initRecyclerView();
    registerSwipeRefreshListener();

    // updateAdapter and updateNoTransactionsUi each show one of the list or the empty-state text
    // and hide the other. Whichever stream emits last decides what the user sees.
    viewModel.getTransactions().observe(this, this::updateAdapter);
    viewModel.getLoading().observe(this, this::updateProgressBar);
    viewModel.getRefreshing().observe(this, this::updateSwipeRefresh);
    viewModel.getErrorMessage().observe(this, this::updateNoTransactionsUi);
    viewModel.observeGsmError().observe(this, str -> {
        int i6 = 2 % 2;
        int i7 = TransactionsActivity.stateB + 41;
        TransactionsActivity.stateA = i7 % 128;
        int i8 = i7 % 2;
        showGsmError(str);
        int i9 = TransactionsActivity.stateB + 47;
        TransactionsActivity.stateA = i9 % 128;
        int i10 = i9 % 2;
    });
    viewModel.observeDialogError().observe(this, this::showTransactionsDialogError);
    /* fetch transactions */
    viewModel.loadTransactions(mPanGuid, false);
    int i4 = stateA + 63;
    stateB = i4 % 128;
    int i5 = i4 % 2;
  }

  /**
   * Uses a vertical LinearLayoutManager and a fresh TransactionHistoryAdapter. This runs once per
   * onCreate, so a recreated activity gets a new adapter.
   */
  private void initRecyclerView()
  {
    int i = 2 % 2;
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    rvPushPaymentsTransactionList.setLayoutManager(linearLayoutManager);
    adapter = new TransactionHistoryAdapter();
    rvPushPaymentsTransactionList.setAdapter(adapter);
    int i2 = stateB + 71;
    stateA = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 53 / 0;
    }
  }

  private void registerSwipeRefreshListener()
  {
    int i = 2 % 2;
    // The listener reads viewModel and mPanGuid when the swipe happens, not when the listener is
    // registered, so it uses their values at that moment.
    final TransactionsActivity transactionsActivity = this;
    transactionsSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        transactionsActivity.viewModel.loadTransactions(transactionsActivity.mPanGuid, true);
      }
    });
    int i2 = stateA + 123;
    stateB = i2 % 128;
    if (i2 % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  /**
   * Any delivered list, including an empty one, makes the recycler visible and hides the
   * empty-state text. That text appears only through the error-message stream.
   */
  private void updateAdapter(List<Sized> list)
  {
    int i = 2 % 2;
    int i2 = stateA + 39;
    stateB = i2 % 128;
    int i3 = i2 % 2;
    tvNoTransactions.setVisibility(View.GONE);
    rvPushPaymentsTransactionList.setVisibility(View.VISIBLE);
    adapter.setItems(list);
    int i4 = stateA + 79;
    stateB = i4 % 128;
    if (i4 % 2 == 0) {
      int i5 = 21 / 0;
    }
  }

  /**
   * Maps the Boolean to a View visibility constant, with true giving 0 (VISIBLE) and false giving
   * 8 (GONE). A null value throws NullPointerException on unboxing.
   */
  private void updateProgressBar(Boolean bool)
  {
    int i = 2 % 2;
    int i2 = stateB + 115;
    stateA = i2 % 128;
    int i3 = i2 % 2;
    ProgressBar progressBar = pbTransactionHistoryLoad;
    int i4 = 0;
    if (!bool.booleanValue()) {
      i4 = 8;
    } else {
      int i5 = stateB + 61;
      stateA = i5 % 128;
      int i6 = i5 % 2;
    }
    progressBar.setVisibility(i4);
  }

  /**
   * Drives only the swipe spinner. The separate progress bar follows getLoading instead.
   */
  private void updateSwipeRefresh(Boolean bool)
  {
    int i = 2 % 2;
    int i2 = stateA + 117;
    stateB = i2 % 128;
    if (i2 % 2 == 0) {
      transactionsSwipeRefresh.setRefreshing(bool.booleanValue());
      throw null;
    }
    transactionsSwipeRefresh.setRefreshing(bool.booleanValue());
  }

  /**
   * Puts the error text in the empty-state view and hides the recycler, which is the opposite of
   * what updateAdapter does.
   */
  private void updateNoTransactionsUi(String str)
  {
    int i = 2 % 2;
    int i2 = stateA + 107;
    stateB = i2 % 128;
    int i3 = i2 % 2;
    tvNoTransactions.setVisibility(View.VISIBLE);
    tvNoTransactions.setText(str);
    rvPushPaymentsTransactionList.setVisibility(View.GONE);
    int i4 = stateB + 35;
    stateA = i4 % 128;
    if (i4 % 2 != 0) {
      int i5 = 39 / 0;
    }
  }

  // BaseActivity's showDialogError(String) is final: this screen's own error dialog keeps its own name
  public void showTransactionsDialogError(String str)
  {
    int i = 2 % 2;
    int i2 = stateB + 37;
    stateA = i2 % 128;
    int i3 = i2 % 2;
    ErrorDialogs2.showErrorDialog(this, str, false);
  }

  /**
   * Returns null for the screen name.
   */
  @Override
  public ScreenName getScreenName() {
    int i = 2 % 2;
    int i2 = stateB;
    int i3 = i2 + 117;
    stateA = i3 % 128;
    int i4 = i3 % 2;
    int i5 = i2 + 97;
    stateA = i5 % 128;
    if (i5 % 2 != 0) {
      throw null;
    }
    return null;
  }

  /**
   * Decodes an obfuscated string from the char table into objArr[0].
   */
  private static void decodeString(String str, int[] iArr, boolean z, Object[] objArr) {
    // The result is written into objArr[0] instead of being returned. iArr is read as four values:
    // the start offset into decodeChars, the length, an amount subtracted from each char, and a
    // rotation count. str's bytes, when present, pick one of two transforms per position. z asks
    // for the result to be reversed.
    try {
      int i = 2 % 2;
      byte[] bytes = null;
      if (str != null) {
        // Short-circuits before iArr is read, so the length of iArr does not matter on this path.
        if ("".equals(str)) { objArr[0] = ""; return; }
        bytes = str.getBytes("");
        int i6 = counterA + 33;
        counterB = i6 % 128;
        if (i6 % 2 == 0) {
          int i7 = 5 % 4;
        }
      }
      DecodeState2 decodeState2 = new DecodeState2();
      // Reached only when str is null or non-empty. iArr then needs at least four entries, or
      // ArrayIndexOutOfBoundsException is thrown.
      int i2 = iArr[0];
      int i3 = iArr[1];
      int i4 = iArr[2];
      int i5 = iArr[3];
      // When the table is present, each char goes through a one-argument static method. The method
      // is looked up by reflection once and then kept in ReflectionCache.methodCache under a fixed
      // key.
      char[] cArr2 = decodeChars;
      Throwable failure;
      decode: {
        if (cArr2 != null) {
          int i6 = counterA + 125;
          counterB = i6 % 128;
          int i7 = i6 % 2;
          int length = cArr2.length;
          char[] cArr3 = new char[length];
          for (int i8 = 0; i8 < length; i8++) {
            char ch = cArr2[i8];
            char charValue;
            try {
              Object obj = ReflectionCache.methodCache.get(-1806255874);
              if (obj == null) {
                Class<?> cls = (Class<?>) ReflectionCache.resolveClass(1820 - TextUtils.getOffsetBefore("", 0), View.getDefaultSize(0, 0) + 35, (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                byte b2 = (byte) 0;
                byte b3 = (byte) (b2 + 1);
                Object[] objArr2 = new Object[1];
                buildDecodedString(b2, b3, (byte) (b3 - 1), objArr2);
                obj = cls.getMethod((String) objArr2[0], Integer.TYPE);
                ReflectionCache.methodCache.put(-1806255874, obj);
              }
              charValue = (Character) ((Method) obj).invoke(null, Integer.valueOf(ch));
            } catch (Throwable th) {
              // The labeled break skips building the string and jumps to the shared failure
              // handling below, carrying the throwable.
              failure = th;
              break decode;
            }
            cArr3[i8] = charValue;
          }
          cArr2 = cArr3;
        }
        // Copies the window starting at iArr[0] with length iArr[1]. If start plus length exceeds
        // the table, arraycopy throws.
        char[] cArr4 = new char[i3];
        System.arraycopy(cArr2, i2, cArr4, 0, i3);
        if (bytes != null) {
          char[] cArr5 = new char[i3];
          decodeState2.position = 0;
          char c = '\0';
          // This loop body never increments position itself. The only step that can move
          // decodeState2.position here is the reflected call at the end of each pass.
          while (decodeState2.position < i3) {
            // A byte of 1 chooses one two-argument method and any other value chooses the other.
            // Both receive the current char and the previous output char.
            if (bytes[decodeState2.position] == 1) {
              int i9 = decodeState2.position;
              char current = cArr4[decodeState2.position];
              char charValue;
              try {
                Object obj2 = ReflectionCache.methodCache.get(189005489);
                if (obj2 == null) {
                  long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                  int classId = 1387 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                  int classLength = 42 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                  float complexToFloat = TypedValue.complexToFloat(0);
                  Class<?> cls = (Class<?>) ReflectionCache.resolveClass(classId, classLength, (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 28911));
                  byte length = (byte) encodedBytes.length;
                  Object[] objArr3 = new Object[1];
                  buildDecodedString((byte) 0, length, (byte) (length - 4), objArr3);
                  obj2 = cls.getMethod((String) objArr3[0], Integer.TYPE, Integer.TYPE);
                  ReflectionCache.methodCache.put(189005489, obj2);
                }
                charValue = (Character) ((Method) obj2).invoke(null, Integer.valueOf(current), Integer.valueOf(c));
              } catch (Throwable th) {
                failure = th;
                break decode;
              }
              cArr5[i9] = charValue;
            } else {
              int i10 = decodeState2.position;
              char current = cArr4[decodeState2.position];
              char charValue;
              try {
                Object obj3 = ReflectionCache.methodCache.get(1076509170);
                if (obj3 == null) {
                  Class<?> cls = (Class<?>) ReflectionCache.resolveClass(Color.blue(0) + 1386, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 42, (char) (28911 - TextUtils.getOffsetAfter("", 0)));
                  byte b5 = (byte) 0;
                  byte b6 = (byte) (b5 + 3);
                  Object[] objArr4 = new Object[1];
                  buildDecodedString(b5, b6, (byte) (b6 - 3), objArr4);
                  obj3 = cls.getMethod((String) objArr4[0], Integer.TYPE, Integer.TYPE);
                  ReflectionCache.methodCache.put(1076509170, obj3);
                }
                charValue = (Character) ((Method) obj3).invoke(null, Integer.valueOf(current), Integer.valueOf(c));
              } catch (Throwable th) {
                failure = th;
                break decode;
              }
              cArr5[i10] = charValue;
            }
            // c carries each output char into the next position's transform. It starts as '\0' for
            // the first position.
            c = cArr5[decodeState2.position];
            try {
              Object obj4 = ReflectionCache.methodCache.get(1378882838);
              if (obj4 == null) {
                int classId = android.os.Process.getGidForName("") + 1318;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Class<?> cls = (Class<?>) ReflectionCache.resolveClass(classId, 35 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), (char) View.resolveSizeAndState(0, 0, 0));
                byte b7 = (byte) 0;
                byte b8 = (byte) b7;
                Object[] objArr5 = new Object[1];
                buildDecodedString(b7, b8, (byte) b8, objArr5);
                obj4 = cls.getMethod((String) objArr5[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(1378882838, obj4);
              }
              ((Method) obj4).invoke(null, decodeState2, decodeState2);
            } catch (Throwable th) {
              failure = th;
              break decode;
            }
          }
          cArr4 = cArr5;
        }
        if (i5 > 0) {
          int i11 = counterB + 113;
          counterA = i11 % 128;
          if (i11 % 2 != 0) {
            char[] cArr6 = new char[i3];
            System.arraycopy(cArr4, 1, cArr6, 1, i3);
            System.arraycopy(cArr6, 1, cArr4, i3 << i5, i5);
            System.arraycopy(cArr6, i5, cArr4, 0, i3 + i5);
          } else {
            // Rotates left by i5. For example, with i3 = 5 and i5 = 2, "abcde" becomes "cdeab":
            // the first two chars move to the end and the other three shift to the front.
            char[] cArr7 = new char[i3];
            System.arraycopy(cArr4, 0, cArr7, 0, i3);
            System.arraycopy(cArr7, 0, cArr4, i3 - i5, i5);
            System.arraycopy(cArr7, i5, cArr4, 0, i3 - i5);
          }
        }
        // Reverses in place through a temporary array. For example, with i3 = 3, "abc" becomes
        // "cba".
        if (z) {
          char[] cArr8 = new char[i3];
          decodeState2.position = 0;
          while (decodeState2.position < i3) {
            cArr8[decodeState2.position] = cArr4[i3 - decodeState2.position - 1];
            decodeState2.position++;
          }
          cArr4 = cArr8;
        }
        if (i4 > 0) {
          decodeState2.position = 0;
          while (decodeState2.position < i3) {
            int i12 = counterA + 65;
            counterB = i12 % 128;
            if (i12 % 2 == 0) {
              cArr4[decodeState2.position] = (char) (cArr4[decodeState2.position] << iArr[3]);
              decodeState2.position /= 0;
            } else {
              // Subtracts iArr[2] from every char. For example, a char of 100 with iArr[2] = 3
              // becomes 97.
              cArr4[decodeState2.position] = (char) (cArr4[decodeState2.position] - iArr[2]);
              decodeState2.position++;
            }
          }
        }
        objArr[0] = new String(cArr4);
        return;
      }
      // Method.invoke wraps exceptions from the called method in InvocationTargetException, so the
      // cause is rethrown when present. Otherwise the original failure is rethrown.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable th) {
      // Passes checked throwables through without declaring them on this method.
      throw rethrow(th);
    }
  }

  /**
   * Empty table, so the per-char transform loop in decodeString runs zero times.
   */
  static void initDecodeChars() {
    decodeChars = new char[0];
  }

  /**
   * Also sets encodedOffset, which is not read by any shown method.
   */
  static void initEncodedBytes() {
    encodedBytes = new byte[0];
    encodedOffset = 214;
  }

  /**
   * Builds a string from the encoded byte table into objArr[0].
   */
  private static void buildDecodedString(short s, byte b, int i, Object[] objArr) {
    // Output length is 1 - i*4, so i must not be positive, or NegativeArraySizeException is
    // thrown. The first byte is 73 - b. Each later byte adds the next table entry, and the table
    // index starts at 3 - s*3 and increases before every read. With i = 0 the loop writes one byte
    // and returns without reading the table.
    int i6 = 3 - (s * 3);
    byte[] bArr = encodedBytes;
    int i2 = 1 - (i * 4);
    int i4 = 73 - b;
    byte[] bArr2 = new byte[i2];
    int i5;
    if (bArr == null) {
      i4 = i2 + i4;
      i5 = 0;
    } else {
      i5 = 0;
    }
    while (true) {
      i6++;
      int i7 = i5 + 1;
      bArr2[i5] = (byte) i4;
      if (i7 == i2) {
        // This constructor uses the given value as the high byte of every char, so with 0 each
        // char equals its byte as 0..255.
        objArr[0] = new String(bArr2, 0);
        return;
      }
      i4 += bArr[i6];
      i5 = i7;
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the throwable propagates unchanged and no
    // RuntimeException is ever actually returned.
    throw (T) thrown;
  }
}
