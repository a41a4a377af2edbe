/*
 * Drives a rewards screen. attachView stores the view, then onResume shows a spinner and asks the
 * BalanceLoader for points, passing this presenter as the callback. onSuccess maps the
 * RewardsPoints through DetailMapper into the LocalizedText held in rewards, and renderRewards
 * uses it to show or hide each section of the view. Format and charset strings come from the
 * static decode helper, whose tables the static initializer fills once. attachView must run before
 * onResume because fetchRewards reads view, and getRewardsUrl needs rewards set by a successful
 * result.
 */
package com.pelvinex.android.vdca.app.rewards;

import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.rewards2.RewardsPoints;
import com.pelvinex.android.vdca.app.balance.BalanceLoader;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.model4.LocalizedText;
import com.pelvinex.android.vdca.app.formatting.DetailMapper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.android.vdca.ezcard.rewards.view.RewardsView;
import com.pelvinex.app.vbaagent.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import javax.inject.Inject;

public final class RewardsPresenter implements BalanceLoader.BalanceCallback {
  /**
   * Per-step byte deltas that readName adds to its running value.
   */
  private static byte[] nameTable;

  /**
   * Lookup table that decode indexes for every output character, after first remapping each entry
   * through a reflected method.
   */
  private static char[] charTable;

  /**
   * Argument passed to a reflected method whose int result decode subtracts from every character.
   */
  private static int tableKey;

  /**
   * Chooses decode's character-source branch, which only runs when decodeBytes is false.
   */
  private static boolean decodeChars;

  private static boolean decodeBytes;

  private RewardsView view;

  /**
   * Null until the first successful handleResult, so getRewardsUrl and renderRewards must not run
   * before it.
   */
  private LocalizedText rewards;

  /**
   * Passed to the loader on every fetch; attachView and startRequest set it and handleResult
   * clears it.
   */
  private boolean loading;

  private final ResourceHelper session;

  private final DigitalIssuanceNavigator navigator;

  private DetailMapper cardRepository;

  private BalanceLoader resources;

  static {
    // Runs both init methods at class load, so the tables and flags are set before any decode
    // call.
    initNameTable();
    initDecoderState();
  }

  @Inject
  public RewardsPresenter(ResourceHelper session, DigitalIssuanceNavigator navigator, DetailMapper cardRepository, BalanceLoader resources) {
    this.loading = false;
    this.session = session;
    this.navigator = navigator;
    this.cardRepository = cardRepository;
    this.resources = resources;
  }

  /**
   * The loader keeps this client for the loadBalance calls that follow.
   */
  public void handleAction(final ApiClient service) {
    resources.setService(service);
  }

  /**
   * Only shows the spinner and starts no fetch, unlike onResume.
   */
  public void refreshView() {
    view.showLoading();
  }

  public void onResume() {
    view.showLoading();
    fetchRewards();
  }

  @Override
  public void onSuccess(final RewardsPoints rewards) {
    handleResult(rewards);
  }

  @Override
  public void onError(final int statusCode, final String errorBody) {
    // Ignores the status code and body and always shows the generic technical error text.
    view.showError(session.getString(R.string.technical_error_message));
  }

  public void attachView(final RewardsView view) {
    // Marks the next fetch as loading, so the first onResume after attaching passes true to the
    // loader.
    loading = true;
    this.view = view;
  }

  public LocalizedText getRewards() {
    return rewards;
  }

  public void startRequest(final String url) {
// Set before leaving for the URL, so the fetch on return passes true to the loader.
loading = true;
navigator.openUrl(url);
  }

  public String getRewardsUrl() {
    // An empty subject falls back to the rewards_url resource; a null rewards throws
    // NullPointerException here.
    if (StringUtils.isEmpty(rewards.getSubject())) {
      return session.getString(R.string.rewards_url);
    } else {
      return rewards.getSubject();
    }
  }

  /**
   * Strips HTML with Html.fromHtml, percent-encodes the plain text using the charset name decode
   * returns, then Uri.decode reverses the encoding. If that charset is rejected, the stripped text
   * is returned unencoded.
   */
  public String sanitizeText(final String text) {
    String sanitizedText = Html.fromHtml(text, 0).toString();
    try {
      Object[] charset = new Object[1];
      decode(null, "", null, AndroidCharacter.getMirror('0') + 79, charset);
      sanitizedText = URLEncoder.encode(sanitizedText, ((String) charset[0]).intern());
    } catch (UnsupportedEncodingException e) {
      return sanitizedText;
    }
    return Uri.decode(sanitizedText);
  }

  private void fetchRewards() {
    // Results come back asynchronously through onSuccess or onError on this presenter.
    resources.loadBalance(view.getTitle(), loading, this);
  }

  private void handleResult(final RewardsPoints result) {
    String errorMessage = session.getString(R.string.ez_rewards_error);
    // Cleared before branching, so the flag resets on both the error and the render path.
    loading = false;
    if (result == null) {
      view.showError(errorMessage);
    } else {
      rewards = cardRepository.mapToDetails(result);
      // Details without a subtitle count as a failed load and get the same error as a null result.
      if (StringUtils.isEmpty(rewards.getSubtitle())) {
        view.showError(errorMessage);
      } else {
        renderRewards();
      }
    }
  }

  /**
   * Each section is toggled on its own field, and both date ranges need both of their fields
   * present. The redeem button follows getRewardsUrl, so it also shows when only the resource
   * fallback exists.
   */
  private void renderRewards() {
    view.showContent();
    view.showAvailablePoints();
    if (StringUtils.isEmpty(getRewardsUrl())) {
      view.hideRedeemButton();
    } else {
      view.showRedeemButton();
    }
    if (!StringUtils.isEmpty(rewards.getTitle())) {
      Object[] format = new Object[1];
      decode(null, "", null, Color.blue(0) + 127, format);
      // The decoded format, paired with the rewards_expiry_format id through settingIfEmpty, is
      // filled with the begin-expiring label and the title. formatSubtitleLine supplies the
      // accessibility text.
      view.setExpirationDate(String.format(AppBootstrap.settingIfEmpty((String) format[0], R.string.rewards_expiry_format), session.getString(R.string.reward_points_begin_expiring), rewards.getTitle()), rewards.formatSubtitleLine(session.getString(R.string.reward_available_points_content_description)));
    } else {
      view.clearExpirationDate();
    }
    if (StringUtils.isEmpty(rewards.getDateText())) {
      view.clearEarnedPoints();
    } else {
      view.setEarnedPoints();
    }
    if (!StringUtils.isEmpty(rewards.getDescription()) && !StringUtils.isEmpty(rewards.getHeader())) {
      Object[] format = new Object[1];
      decode(null, "", null, 127 - Color.red(0), format);
      // Start and end come from the description and header fields.
      view.showEarnedPoints(String.format(AppBootstrap.settingIfEmpty((String) format[0], R.string.rewards_date_range_format), getRewards().getDescription(), getRewards().getHeader()), rewards.formatDetailLine(session.getString(R.string.reward_earned_points_content_description)));
    } else {
      view.hideEarnedPoints();
    }
    if (StringUtils.isEmpty(rewards.getFooter())) {
      view.clearRedeemedPoints();
    } else {
      view.setRedeemedPoints();
    }
    if (!StringUtils.isEmpty(rewards.getMessage()) && !StringUtils.isEmpty(rewards.getSummary())) {
      Object[] format = new Object[1];
      decode(null, "", null, 127 - (ViewConfiguration.getEdgeSlop() >> 16), format);
      // Same layout as the earned range, built from the message and summary fields.
      view.showRedeemedPoints(String.format(AppBootstrap.settingIfEmpty((String) format[0], R.string.rewards_date_range_format), getRewards().getMessage(), getRewards().getSummary()), rewards.formatFooterLine(session.getString(R.string.reward_redeemed_points_content_description)));
    } else {
      view.hideRedeemedPoints();
    }
    view.showContent();
  }

  // Decodes an obfuscated string into out[0], reading the source in reverse order.
  private static void decode(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
    // The flags choose one of three sources: bytes first, then chars, then the int codes. Output
    // character i is table[source[len-1-i] ± offset] - key, where bytes add offset and chars and
    // codes subtract it.
    try {
      char[] chars = charSource != null ? charSource.toCharArray() : null;
      if ("".equals(byteSource)) { out[0] = ""; return; }
      byte[] bytes = byteSource != null ? byteSource.getBytes("") : null;
      IndexRange range = new IndexRange();
      char[] table = charTable;
      Throwable failure;
      decoding: {
        if (table != null) {
          char[] mapped = new char[table.length];
          for (int index = 0; index < table.length; index++) {
            try {
              // Reflected lookups are cached in methodCache under a fixed int id, so each
              // resolveClass and getMethod pair runs at most once per id.
              Method method = (Method) ReflectionCache.methodCache.get(844744935);
              if (method == null) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Class<?> type = (Class<?>) ReflectionCache.resolveClass(1570 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), TextUtils.getTrimmedLength("") + 36, (char) (Long.signum(elapsedRealtime) + 2972));
                Object[] name = new Object[1];
                readName(0, (short) 0, (short) 0, name);
                method = type.getMethod((String) name[0], int.class);
                ReflectionCache.methodCache.put(844744935, method);
              }
              // Remapped entries go into a fresh array, so the static charTable itself is never
              // changed.
              mapped[index] = (Character) method.invoke(null, (int) table[index]);
            } catch (Throwable throwable) {
              failure = throwable;
              break decoding;
            }
          }
          table = mapped;
        }
        int key;
        try {
          Method method = (Method) ReflectionCache.methodCache.get(843897544);
          if (method == null) {
            Class<?> type = (Class<?>) ReflectionCache.resolveClass(Gravity.getAbsoluteGravity(0, 0) + 1641, (ViewConfiguration.getPressedStateDuration() >> 16) + 35, (char) (500 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
            Object[] name = new Object[1];
            readName(0, (short) 1, (short) 0, name);
            method = type.getMethod((String) name[0], int.class);
            ReflectionCache.methodCache.put(843897544, method);
          }
          key = (Integer) method.invoke(null, tableKey);
        } catch (Throwable throwable) {
          failure = throwable;
          break decoding;
        }
        if (decodeBytes) {
          range.length = bytes.length;
          char[] result = new char[range.length];
          range.position = 0;
          while (range.position < range.length) {
            // The source is read back to front: with length 3, position 0 reads index 2 and
            // position 2 reads index 0.
            result[range.position] = (char) (table[bytes[range.length - 1 - range.position] + offset] - key);
            try {
              Method method = (Method) ReflectionCache.methodCache.get(-1148378032);
              if (method == null) {
                method = ((Class<?>) ReflectionCache.resolveClass(android.os.Process.getGidForName("") + 70, android.os.Process.getGidForName("") + 35, (char) (52707 - Color.green(0)))).getMethod("", Object.class, Object.class);
                ReflectionCache.methodCache.put(-1148378032, method);
              }
              // The loop never advances range.position itself and relies on this invoked call to
              // move it, so the loop cannot end without that call.
              method.invoke(null, range, range);
            } catch (Throwable throwable) {
              failure = throwable;
              break decoding;
            }
          }
          out[0] = new String(result);
          return;
        }
        if (decodeChars) {
          range.length = chars.length;
          char[] result = new char[range.length];
          range.position = 0;
          while (range.position < range.length) {
            result[range.position] = (char) (table[chars[range.length - 1 - range.position] - offset] - key);
            try {
              Method method = (Method) ReflectionCache.methodCache.get(-1148378032);
              if (method == null) {
                method = ((Class<?>) ReflectionCache.resolveClass(69 - Color.alpha(0), 34 - TextUtils.indexOf("", ""), (char) (52707 - (ViewConfiguration.getTapTimeout() >> 16)))).getMethod("", Object.class, Object.class);
                ReflectionCache.methodCache.put(-1148378032, method);
              }
              method.invoke(null, range, range);
            } catch (Throwable throwable) {
              failure = throwable;
              break decoding;
            }
          }
          out[0] = new String(result);
          return;
        }
        range.length = codes.length;
        char[] result = new char[range.length];
        // Unlike the other two branches, this one advances the position with a plain loop
        // increment and uses no reflection.
        for (range.position = 0; range.position < range.length; range.position++) {
          result[range.position] = (char) (table[codes[range.length - 1 - range.position] - offset] - key);
        }
        out[0] = new String(result);
        return;
      }
      // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so the
      // real cause is unwrapped and rethrown when present.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Builds a method name into out[0] from running sums over the name table.
  private static void readName(int indexSeed, short valueSeed, short halfLength, Object[] out) {
    // The result has 2*halfLength+1 bytes. For example, halfLength 2 with indexSeed 0 gives five
    // bytes: the starting value, then four running sums over table indices 4 to 7.
    int end = halfLength * 2;
    int index = 4 - indexSeed * 2;
    int value = 121 - valueSeed * 54;
    byte[] table = nameTable;
    byte[] result = new byte[end + 1];
    int position = 0;
    if (table == null) {
      value = end + value;
      index++;
    }
    while (true) {
      result[position] = (byte) value;
      if (position == end) {
        // This String constructor uses hibyte 0, so each byte becomes the char with value (b &
        // 0xff).
        out[0] = new String(result, 0);
        return;
      }
      value += table[index];
      index++;
      position++;
    }
  }

  static void initDecoderState() {
    charTable = new char[] {};
    tableKey = 1445548439;
    decodeChars = true;
    // With both flags true, decode always takes the byte branch, because that branch is checked
    // first.
    decodeBytes = true;
  }

  static void initNameTable() {
    nameTable = new byte[] {};
  }

  /**
   * Erasure makes the cast to T unchecked, so any Throwable escapes without a throws clause. The
   * return type lets callers write throw sneakyThrow(e) so the compiler sees that the method
   * exits.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
