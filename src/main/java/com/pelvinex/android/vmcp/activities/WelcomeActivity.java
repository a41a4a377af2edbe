/*
 * Runs the welcome screen that appears at app launch. onCreate binds the layout views and picks a
 * background. It shows or hides the need-a-card link and the enroll, sign-in and activation
 * controls based on a configured add-card URL. When the user session is logged in and not locked,
 * it starts the sign-in screen and attaches no click handlers. Otherwise each control gets a
 * NetworkCheckClickListener that pairs an analytics tap event with a navigation step. onResume
 * reports a screen-load event, and the static helpers at the end turn encoded literals into the
 * strings used for intent keys, actions and URL pieces.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.envconfig.EnvironmentConfig;
import com.pelvinex.android.envconfig.EnvironmentManager;
import com.pelvinex.android.mep.cardactivation.CardActivationLauncher;
import com.pelvinex.android.mep.enrollment.EnrollmentHelper;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.address.NetworkCheckClickListener;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppConfig;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.framework.DebugMenuHelper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.terms.LandingEventType;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsActivity;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity;
import com.pelvinex.android.vmcp.views.WelcomeButtonView;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage;
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager;

import java.lang.reflect.Method;

/**
 * Welcome activity whose view fields are all bound in onCreate and then read by the click handlers
 * and by onResume.
 */
public class WelcomeActivity extends BaseActivity {
CardView signInCard;
CardView enrollNowCard;
CardView cardNeededCard;
CardView activateCardCard;
ConstraintLayout welcomeActivity;
WelcomeButtonView enrollButton;
WelcomeButtonView signInButton;
TextView cardNeededText;

/**
 * Starts false and is overwritten only when the launch intent carries the matching extra;
 * showSignInScreen copies it onto the sign-in intent.
 */
private boolean intentShowAppOptionalUpdate = false;

ImageView ivIssuerLogo;
TextView tvWelcomeTo;
TextView tvCommonAppName;
View separatorAlreadyHaveCard;
TextView tvManageYourCardInfo;

  /**
   * Loads the contents of the Activity.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Edge-to-edge drawing is turned on before the content view is set, so the layout can extend
    // behind the system bars.
    EdgeToEdge.enable(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mep_welcome);
    setTitle(getScreenName().getValue());
    adjustStatusBarIconsColor();

    signInCard = (CardView) findViewById(R.id.cvSignInCard);
    enrollNowCard = (CardView) findViewById(R.id.cvEnrollNowCard);
    welcomeActivity = (ConstraintLayout) findViewById(R.id.clWelcomeActivity);
    enrollButton = (WelcomeButtonView) findViewById(R.id.enrollButtonView);
    signInButton = (WelcomeButtonView) findViewById(R.id.signInButtonView);
    activateCardCard = (CardView) findViewById(R.id.cvActivateCardCard);
    welcomeActivity = (ConstraintLayout) findViewById(R.id.clWelcomeActivity);
    tvWelcomeTo = (TextView) findViewById(R.id.tvWelcomeTo);
    tvCommonAppName = (TextView) findViewById(R.id.tvCommonAppName);
    ivIssuerLogo = (ImageView) findViewById(R.id.ivIssuerLogo);
    separatorAlreadyHaveCard = findViewById(R.id.separatorAlreadyHaveCard);
    tvManageYourCardInfo = findViewById(R.id.tvManageYourCardInfo);
    // Bound here even when the link stays hidden, because onResume reads this view's visibility
    // and needs a non-null reference.
    cardNeededText = (TextView) findViewById(R.id.cvNeedACardText);
    // Tapping the issuer logo opens the debug menu.
    ivIssuerLogo.setOnClickListener(v -> DebugMenuHelper.showDebugMenu(this));


    // Marks the shared session data as being in the app-launch flow before any navigation starts
    // from this screen.
    mUserSessionData.setAccountType(FlowName.APP_LAUNCH);

    // A configured background resource wins; otherwise a two-stop gradient is drawn with the same
    // primary color at both ends, which gives a solid fill.
    if (AppConfig.hasBackgroundImage(mContext)) {
      ViewUtils.setBackgroundRes(welcomeActivity, AppConfig.getBackgroundResource(mContext));
    } else {
      int color = getColor(R.color.primary_color);
      setUpBackgroundGradient(color, color);
    }

    // The app-name label is replaced with the environment's qualified name only when the
    // environment flag matches and the reflective dispatch returns Boolean true.
    if (DeviceInfoHelper.matchesEnvironmentFlag()
        && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
            (int) System.currentTimeMillis())) {
      EnvironmentConfig environmentConfig =
          EnvironmentManager.getConfig();
      if (environmentConfig != null && tvCommonAppName != null) {
        tvCommonAppName.setText(environmentConfig.buildQualifiedName());
      }
    }

    String addCardScreenUrl = getString(R.string.add_card_launch_url);

    // An empty or placeholder add-card URL hides the need-a-card link, both buttons and the
    // separator; in both branches the activation card depends only on the card-activation feature
    // flag.
    if (StringUtils.isEmpty(addCardScreenUrl) || addCardScreenUrl.contentEquals(decodeLiteral("", 2))) {
      cardNeededText.setVisibility(View.GONE);
      enrollButton.setVisibility(View.GONE);
      signInButton.setVisibility(View.GONE);
      separatorAlreadyHaveCard.setVisibility(View.GONE);
      activateCardCard.setVisibility(FeatureUtils.isCardActivationEnabled() ? View.VISIBLE : View.GONE);
    } else {
      // The configured URL gets a language suffix before it is logged and wired to the need-a-card
      // link.
      String url = getNeedCardURL(addCardScreenUrl);
      ConsoleLogger.logLong(TAG, decodeLiteral("", 14) + url);

      cardNeededTextView(url);

      signInCard.setVisibility(View.VISIBLE);
      enrollNowCard.setVisibility(View.VISIBLE);
      activateCardCard.setVisibility(FeatureUtils.isCardActivationEnabled() ? View.VISIBLE : View.GONE);
    }
    /*
      Reads the optional-update flag that is forwarded to the sign-in screen.
     */
    if (getIntent() != null && getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      // containsKey guards the read, so a missing extra leaves the field at its false default
      // rather than overwriting it.
      if (extras.containsKey(decodeLiteral("", 37))) {
        intentShowAppOptionalUpdate = extras.getBoolean(decodeLiteral("", 37));
      }
    }

    // An unlocked, logged-in session goes straight to sign-in, and none of the five controls below
    // get a listener in that case.
    if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isLocked()) {
      showSignInScreen();
    } else {
      // Each listener takes the activity, a callback that registers a ButtonTapEvent and returns
      // null, and the click action; this one routes through showCorrectEnrollScreen.
      enrollButton.setOnClickListener(new NetworkCheckClickListener(this, () -> {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.SIGN_IN)
            .setScreenName(ScreenName.WELCOME_NEED_CARD_SCREEN)
            .setFlowName(FlowName.APP_LAUNCH)
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        return null;
      },
      v -> {
        showCorrectEnrollScreen();
      }));

      // Same pattern for the sign-in button, with the screen name fixed to WELCOME_SCREEN.
      signInButton.setOnClickListener(new NetworkCheckClickListener(this, () -> {
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
            .setScreenName(ScreenName.WELCOME_SCREEN)
            .setButtonLabel(ActionType.SIGN_IN)
            .setFlowName(FlowName.APP_LAUNCH)
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        return null;
      }, v -> {
        showSignInScreen();
      }));


      // getScreenName() resolves to WELCOME_SCREEN, so this card reports the same screen as the
      // sign-in button.
      signInCard.setOnClickListener(new NetworkCheckClickListener(this, () -> {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.SIGN_IN)
            .setScreenName(getScreenName())
            .setFlowName(FlowName.APP_LAUNCH)
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        return null;
      }, v -> {
        showSignInScreen();
      }));

      enrollNowCard.setOnClickListener(new NetworkCheckClickListener(this, () -> {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.ENROLL_NOW)
            .setScreenName(getScreenName()).setFlowName(FlowName.APP_LAUNCH)
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        return null;
      }, v -> {
        showCorrectEnrollScreen();
      }));

      // Card activation is reached only from this card, whose visibility was set from the feature
      // flag above.
      activateCardCard.setOnClickListener(new NetworkCheckClickListener(this, () -> {
        final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.ACTIVATE_CARD)
            .setScreenName(getScreenName())
            .setFlowName(FlowName.APP_LAUNCH)
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        return null;
      }, v -> {
        showCardActivationScreen();
      }));

    }

    // This check runs in both session branches; the extra defaults to an empty string, so equals
    // never sees null, and a PROFILE_DELETED landing event shows a success alert.
    if (getIntent() != null && getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      String landingEvent = extras.getString(decodeLiteral("", 30), "");
      if(landingEvent.equals(LandingEventType.PROFILE_DELETED.name())) {
        AlertUtils.showAlert(this, resourceProvider.getString(R.string.settings_profile_deleted),
            AlertUtils.MessageType.SUCCESS, false);
      }
    }
  }

  private void cardNeededCardView(final String url) {
    cardNeededCard = (CardView) findViewById(R.id.cvNeedACard);
    cardNeededCard.setVisibility(View.VISIBLE);
    cardNeededCard.setOnClickListener(view -> {
      launchWebPage(url);
    });
  }

  /**
   * Looks the link up again, makes it visible and sends taps to launchWebPage with the
   * language-suffixed URL.
   */
  private void cardNeededTextView(final String url) {
    cardNeededText = (TextView) findViewById(R.id.cvNeedACardText);
    cardNeededText.setVisibility(View.VISIBLE);
    cardNeededText.setOnClickListener(view -> launchWebPage(url));
  }

  /**
   * Registers a NEED_A_CARD tap before starting an intent built from a decoded action and the
   * parsed URI.
   */
  private void launchWebPage(String uri) {
    final AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
        .setButtonLabel(ActionType.NEED_A_CARD)
        .setScreenName(ScreenName.WELCOME_NEED_CARD_SCREEN)
        .setFlowName(FlowName.APP_LAUNCH)
        .build();
    SessionHolder.register(new ButtonTapEvent(event));

    Intent linkIntent = new Intent(decodeLiteral("", 26), Uri.parse(uri));
    startActivity(linkIntent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The need-a-card link is visible only when an add-card URL was configured, so its visibility
    // decides between WELCOME_NEED_CARD_SCREEN and WELCOME_SCREEN; the event is sent on every
    // resume, including returns from later screens.
    TrackingEvent2 screenName = new TrackingEvent2.EventBuilder()
        .setScreenName((cardNeededText.getVisibility() == View.VISIBLE) ? ScreenName.WELCOME_NEED_CARD_SCREEN :
            ScreenName.WELCOME_SCREEN)
        .setFlowName(FlowName.APP_LAUNCH)
        .build();
    SessionHolder.register(new ScreenLoadEvent(screenName));

    //Set content description here
    tvWelcomeTo.setContentDescription(tvWelcomeTo.getText());
    // Only the app-name label is null-checked; the other two labels are assumed present in the
    // layout.
    if (tvCommonAppName != null)
      tvCommonAppName.setContentDescription(tvCommonAppName.getText());
    tvManageYourCardInfo.setContentDescription(tvManageYourCardInfo.getText());
  }

  /**
   * Sets up a top to bottom {@link GradientDrawable} for the device background. The colors that
   * the background will transition between are passed to the method as ints
   *
   * @param topColor    {@link Integer} Top color
   * @param bottomColor {@link Integer} Bottom color
   */
  private void setUpBackgroundGradient(final int topColor, final int bottomColor) {
    // The gradient goes on the window's content root, not on the welcome ConstraintLayout.
    View contentView = findViewById(android.R.id.content);

    /* Build the gradient to determine how the gradient will transition between the colors. */
    GradientDrawable background =
        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});

    contentView.setBackground(background);
  }


  /**
   * Appends a decoded separator and the language code that LocaleUtils maps the stored language
   * to. For a base URL U and a mapped code "es", the result is U, then the separator, then "es";
   * when the lookup gives no code, U is returned unchanged.
   */
  private String getNeedCardURL(String addCardScreenUrl) {
    String currentLang = SecureStore.readString();
    String langCode = (String) LocaleUtils.buildLookupMap().get(currentLang);
    StringBuilder url = new StringBuilder(addCardScreenUrl);
    if (!StringUtils.isEmpty(langCode)) {
      url.append(decodeLiteral("", 6)).append(langCode);
    }
    return url.toString();
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.WELCOME_SCREEN;
  }


  private void showEnrollmentOptionsScreen() {
    final Intent intent = EnrollmentOptionsActivity.createIntent(this);
    startActivity(intent);
  }

  private void showCardDetailScreen() {
    final Intent intent =CardDetailsActivity.createIntent(this);
    startActivity(intent);
  }

  /**
   * Builds the intent from the application context and forwards the optional-update flag read in
   * onCreate under the same decoded key.
   */
  private void showSignInScreen() {
    Intent intent = com.pelvinex.android.mep.login.NewLoginActivity.createIntent(getApplicationContext(), null);
    intent.putExtra(decodeLiteral("", 37), intentShowAppOptionalUpdate);
    startActivity(intent);
  }

  /**
   * Checked in priority order: digital issuance opens enrollment options, else MEP enrollment
   * starts, else the card details screen opens.
   */
  private void showCorrectEnrollScreen() {
    if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE)) {
      showEnrollmentOptionsScreen();
    } else if (FeatureUtils.isMepEnrollmentEnabled()) {
      EnrollmentHelper.beginEnrollment(this);
    } else {
      showCardDetailScreen();
    }
  }

  /**
   * The error callback may be invoked off the main thread, so the technical-error status message
   * is posted through runOnUiThread.
   */
  private void showCardActivationScreen() {
    CardActivationLauncher.launchCardActivation(this, false, 0, () -> {
      runOnUiThread(() ->
          StatusMessageManager.INSTANCE.show(this,
              StatusMessage.ERROR, getString(R.string.technical_error_message), StatusMessage.ERROR.title(this),-1));
      return null;
    });
  }
  private static byte[] encodedData;
  private static int encodedKey;

  /** Decodes an obfuscated literal and returns its interned value. */
  private static String decodeLiteral(String input, int length) {
    // A one-element array serves as the out-parameter of decodeString; the result is interned, so
    // repeated decodes of one literal share a single String instance.
    Object[] result = new Object[1];
    decodeString(input, length, result);
    return ((String) result[0]).intern();
  }

  /**
   * Block cipher over pairs of chars: 16 rounds per pair, each half-round computed by a
   * reflectively loaded function, then the position is advanced reflectively.
   */
  private static void decodeString(String input, int length, Object[] result) {
    if ("".equals(input)) { result[0] = ""; return; }
    final char[] source = (input != null ? input.toCharArray() : null);

    Position2 idx = new Position2();
    final char[] res = new char[source.length];
    idx.index = 0;
    char[] block = new char[2];
    // Works on two chars per step and reads index + 1, so the input must have an even length;
    // nothing in the loop body advances the index, so the loop ends only because the reflective
    // call below moves idx.index forward.
    while (idx.index < source.length) {
      block[0] = source[idx.index];
      block[1] = source[idx.index + 1];
      // Round constant starting at 58224 and falling by 40503 after each of the 16 rounds, so it
      // takes the values 58224, 17721, -22782 and so on.
      int keyBlock = 58224;
      for (int round = 0; round < 16; round++) {
        char right = block[1];
        char left = block[0];
        // By Java precedence this is (left + keyBlock) XOR ((left << 4) + the low 16 bits of keyB
        // XOR the long constant).
        int mixedLeft = left + keyBlock ^ (left << 4) + (char) (int) (keyB ^ 0xd8f775ed9f111d2L);
        int shiftedLeft = left >>> 5;
        // The right half is updated from the old left half first, and the left half is then
        // updated from the new right half, so swapping these two steps gives different output.
        char newRight = cipherRound(right, mixedLeft, shiftedLeft, keyD);
        block[1] = newRight;
        char oldLeft = block[0];
        int mixedRight = newRight + keyBlock ^ (newRight << 4) + (char) (int) (keyE ^ 0xd8f775ed9f111d2L);
        int shiftedRight = newRight >>> 5;
        block[0] = cipherRound(oldLeft, mixedRight, shiftedRight, keyC);
        keyBlock -= 40503;
      }
      res[idx.index] = block[0];
      res[idx.index + 1] = block[1];
      try {
        // Resolves the index-advancing method once, caches it under a fixed int key and calls it
        // on later pairs straight from the cache.
        Object method = ReflectionCache.methodCache.get(-937935772);
        if (method == null) {
          Class<?> helperClass = (Class<?>) ReflectionCache.resolveClass(1143, 35, (char) 24942);
          // The method name comes from decodeKeyString, with the start offset and length taken
          // from encodedData.
          byte start = encodedData[2];
          byte halfLength = (byte) (start + 1);
          Object[] methodName = new Object[1];
          decodeKeyString(start, halfLength, halfLength, methodName);
          method = helperClass.getMethod((String) methodName[0], Object.class, Object.class);
          ReflectionCache.methodCache.put(-937935772, method);
        }
        ((Method) method).invoke(null, idx, idx);
      } catch (Throwable t) {
        // Reflection wraps failures in InvocationTargetException, so the underlying cause is
        // thrown when one exists.
        Throwable cause = t.getCause();
        throw rethrow(cause != null ? cause : t);
      }
    }

    // Only the first length chars are kept, so length must not exceed the input length.
    result[0] = new String(res, 0, length);
  }

  /**
   * Computes one half-round through a cached reflective static method that takes four ints and
   * returns a boxed Character, which is unboxed on return.
   */
  private static char cipherRound(char value, int mixed, int shifted, char key) {
    try {
      Object method = ReflectionCache.methodCache.get(-1116243548);
      if (method == null) {
        method = ((Class<?>) ReflectionCache.resolveClass(103, 35, (char) 0))
            .getMethod("", int.class, int.class, int.class, int.class);
        ReflectionCache.methodCache.put(-1116243548, method);
      }
      return (Character) ((Method) method).invoke(null, (int) value, mixed, shifted, (int) key);
    } catch (Throwable t) {
      Throwable cause = t.getCause();
      throw rethrow(cause != null ? cause : t);
    }
  }

  /**
   * Builds 2 * halfLength + 1 bytes as a running sum. It starts at 114 - 3 * seed (108 for seed 2)
   * and adds table bytes from index start + 5 onward. The hibyte 0 String constructor then maps
   * each byte to a char from 0 to 255.
   */
  private static void decodeKeyString(byte start, byte halfLength, int seed, Object[] result) {
    int value = 114 - seed * 3;
    int lastIndex = halfLength * 2;
    int position = start + 4;
    byte[] table = encodedData;
    byte[] decoded = new byte[lastIndex + 1];
    int index = 0;
    if (table == null) {
      value = position + lastIndex;
    }
    while (true) {
      position++;
      decoded[index] = (byte) value;
      if (index == lastIndex) {
        result[0] = new String(decoded, 0);
        return;
      }
      byte step = table[position];
      index++;
      value += step;
    }
  }

  /**
   * Round keys: keyB and keyE feed the mixing terms, while keyC and keyD go to cipherRound.
   */
  private static char keyC;
  private static char keyD;
  private static char keyB;
  private static char keyE;

  private static final String TAG;



  static {
    // Runs once when the class loads, so the tables and keys are set before any static method of
    // the class can decode a literal.
    initEncoded();
    initCharKeys();
    TAG = "";
  }
  static void initCharKeys() {
    keyE = '\ude43';
    keyC = '\uf08b';
    keyB = '\ufb1e';
    keyD = '\uaaf9';
  }

  static void initEncoded() {
    encodedData = new byte[]{};
    encodedKey = 50;
  }

  /**
   * The unchecked cast lets a checked Throwable escape without being declared, and the
   * RuntimeException return type lets callers write throw rethrow(...) so the compiler treats that
   * path as ending.
   */
  private static  <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }

}
