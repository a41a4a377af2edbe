/*
 * Answers feature-availability questions for the whole app and for single payment cards by reading
 * two code-to-feature maps: an app-wide one from the local store and a per-card one from each
 * cached PaymentInstrument. The card-level entry points put the card id into a one-element array
 * and call dispatch, whose key pair chooses the VCTC check, the resume/suspend check or the
 * custom-feature collector. Most checks end in isFeatureEnabled and isFeatureEnabledForCard, and
 * both of those end in checkFeatureInMap. The builder methods turn server feature lists into the
 * maps these checks read. The static counters stateIndexA and stateIndexB are shared across the
 * class and are advanced modulo 128 as calls proceed.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.addcard.CardFeature;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.applicationlaunch.AppFeatureDetails;
import com.pelvinex.android.common.rest.model.applicationlaunch.PropertyTypes;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeatureUtils
{

    /**
     * The keys add up to -69961418 + 69961418 = 0, so dispatch takes its fallback branch and
     * returns checkVctc's boxed Boolean, which is unboxed here.
     */
    public static boolean isFeatureAvailable(java.lang.String cardId) {
        return (Boolean) dispatch(new Object[] {
            cardId
        }, -69961418, 69961418, (int)System.currentTimeMillis());

    }

    /**
     * Selects a check by the sum of the two keys (the noise value does not change it):
     * 1 runs the card resume/suspend check, 2 collects the card's enabled custom features,
     * any other sum runs the VCTC check.
     */
    public static Object dispatch(Object[] args, int keyA, int keyB, int noise) {
        int notA = ~keyA;
        int notB = ~keyB;
        int notNoise = ~noise;
        int eitherKey = keyA | keyB;
        int noiseWithoutB = ~(keyB | notNoise);
        // This expression reduces to keyA + keyB in 32-bit arithmetic for every bit pattern of the
        // three inputs, so the noise term cancels out. For example, canUseFeature passes
        // -146236228 and 146236229, which gives 1, and getCustomFeatures passes -1773701470 and
        // 1773701472, which gives 2.
        int selector = keyA * 85 + keyB * 85
                + (~(notA | notNoise) | ~(notA | notB) | ~(notB | notNoise) | ~(eitherKey | noise)) * -84
                + (keyA | ~(noise | notB) | noiseWithoutB) * -84 + (~eitherKey | noiseWithoutB) * 84;
        Object outcome;
        if (selector != 1) {
            if (selector != 2) {
                outcome = checkVctc(args);
            } else {
                // The branch for sum 2 returns an ArrayList, while the other branches return a
                // boxed Boolean, so each caller must cast to match the keys it passed.
                String cardId = (String) args[0];
                int parity = 2 % 2;
                ArrayList<CustomFeature> features = new ArrayList<>();
                // The card's custom features are kept only if their code also appears in the local
                // store's identifier set. A missing instrument or a null feature list gives an
                // empty list, not null.
                PaymentInstrument instrument = AppState.getInstance().getCache().getInstrument(cardId);
                Set<String> enabledCodes = AppState.getInstance().getLocalStore().getIdentifiers();
                if (instrument != null) {
                    ArrayList<CustomFeature> cardFeatures = instrument.getCustomFeatures();
                    if (cardFeatures != null) {
                        int step = stateIndexB + 19;
                        stateIndexA = step % 128;
                        int stepParity = step % 2;
                        if (cardFeatures.size() > 0) {
                            for (CustomFeature feature : cardFeatures) {
                                // A feature whose code is absent from the enabled set is left out;
                                // the list keeps the card's own order.
                                if (enabledCodes.contains(feature.getFeatureCD())) {
                                    features.add(feature);
                                }
                                int loopStep = stateIndexB + 63;
                                stateIndexA = loopStep % 128;
                                int loopParity = loopStep % 2;
                            }
                        }
                    }
                }
                outcome = features;
            }
        } else {
            outcome = checkCardResumeOrSuspend(args);
        }
        return outcome;
    }

    /**
     * Returns true when the feature's code is a key in the map. For an unknown code, the one
     * exception is the VCTC feature when the map holds the VCTC_FIS code; that result depends on
     * the parity of the counter step. A null or empty map is logged and gives false.
     */
    public static boolean checkFeatureInMap(ApplicationFeature feature, SimpleArrayMap<String, ApplicationFeature> featureMap) {
        int parity = 2 % 2;
        boolean result = true;
        if (featureMap != null) {
            int step = stateIndexB + 49;
            stateIndexA = step % 128;
            int stepParity = step % 2;
            if (!featureMap.isEmpty()) {
                // The log message is the decoded prefix, then the feature code, then a decoded
                // suffix; each part comes back through the one-element result array.
                if (featureMap.containsKey(feature.getFeatureCode())) {
                    int prefixOffset = 127 + (android.os.Process.myTid() >> 22);
                    Object[] prefixResult = new Object[1];
                    decrypt(null, "", null, prefixOffset, prefixResult);
                    String prefix = ((String) prefixResult[0]).intern();
                    String featureCode = feature.getFeatureCode();
                    int suffixOffset = 127 + (ViewConfiguration.getTapTimeout() >> 16);
                    Object[] suffixResult = new Object[1];
                    decrypt(null, "", null, suffixOffset, suffixResult);
                    ConsoleLogger.logVerbose(className, prefix + featureCode + ((String) suffixResult[0]).intern());
                    return true;
                }
                // This applies only after the direct lookup has failed, so a map that holds the
                // VCTC code itself has already returned true above.
                if (feature.equals(ApplicationFeature.VCTC) && featureMap.containsKey(ApplicationFeature.VCTC_FIS.getFeatureCode())) {
                    int vctcStep = stateIndexB + 13;
                    stateIndexA = vctcStep % 128;
                    if (vctcStep % 2 != 0) {
                        int messageOffset = 56 - ViewConfiguration.getDoubleTapTimeout() * 85;
                        Object[] messageResult = new Object[1];
                        decrypt(null, "", null, messageOffset, messageResult);
                        ConsoleLogger.logVerbose(className, ((String) messageResult[0]).intern());
                        result = false;
                    } else {
                        int messageOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
                        Object[] messageResult = new Object[1];
                        decrypt(null, "", null, messageOffset, messageResult);
                        ConsoleLogger.logVerbose(className, ((String) messageResult[0]).intern());
                    }
                    return result;
                }
                // The map is non-empty but has neither the code nor the VCTC_FIS exception.
                return false;
            }
        }
        // This point is reached only for a null or empty map. A non-empty map always returns from
        // one of the branches above.
        int emptyOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 127;
        Object[] emptyResult = new Object[1];
        decrypt(null, "", null, emptyOffset, emptyResult);
        ConsoleLogger.logVerbose(className, ((String) emptyResult[0]).intern());
        int exitStep = stateIndexB + 35;
        stateIndexA = exitStep % 128;
        int exitParity = exitStep % 2;
        return false;
    }

    /**
     * This is the app-wide check: the feature map comes fresh from the local store on each call,
     * so changes to that store show up at once.
     */
    public static boolean isFeatureEnabled(ApplicationFeature feature) {
        int parity = 2 % 2;
        int step = stateIndexB + 47;
        stateIndexA = step % 128;
        if (step % 2 != 0) {
            checkFeatureInMap(feature, AppState.getInstance().getLocalStore().getFeatureMap());
            ((Object) null).hashCode();
            throw null;
        }
        return checkFeatureInMap(feature, AppState.getInstance().getLocalStore().getFeatureMap());
    }

    /**
     * A card feature counts only if it is enabled app-wide and also present in the card's own
     * feature map. A card id with no cached instrument gives false.
     */
    public static boolean isFeatureEnabledForCard(java.lang.String cardId, ApplicationFeature feature) {
        int parity = 2 % 2;
        int step = stateIndexB + 119;
        stateIndexA = step % 128;
        check: {
            if (step % 2 != 0) {
                boolean enabled = isFeatureEnabled(feature);
                int trap = 79 / 0;
                if (!enabled) {
                    break check;
                }
            } else if (!isFeatureEnabled(feature)) {
                break check;
            }
            int lookupStep = stateIndexA + 21;
            stateIndexB = lookupStep % 128;
            PaymentInstrument paymentinstrument;
            if (lookupStep % 2 == 0) {
                // The instrument is looked up by card id in the app cache; its getFeatures map is
                // the per-card counterpart of the local store's map.
                paymentinstrument = AppState.getInstance().getCache().getInstrument(cardId);
                int trap = 96 / 0;
                if (paymentinstrument != null) {
                    return checkFeatureInMap(feature, paymentinstrument.getFeatures());
                }
            } else {
                paymentinstrument = AppState.getInstance().getCache().getInstrument(cardId);
                if (paymentinstrument != null)
                    return checkFeatureInMap(feature, paymentinstrument.getFeatures());
            }
        }
        int exitStep = stateIndexB + 15;
        stateIndexA = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return false;
    }

    /**
     * In the code shown, the result is true for every feature; only the shared counters change.
     */
    public static boolean isFeatureSupported(ApplicationFeature feature) {
        int parity = 2 % 2;
        int state = stateIndexB;
        int step = state + 51;
        stateIndexA = step % 128;
        int stepParity = step % 2;
        int nextStep = state + 99;
        stateIndexA = nextStep % 128;
        int nextParity = nextStep % 2;
        return true;
    }

    /**
     * Returns true if CARD_RESUME or CARD_SUSPEND is enabled both app-wide and for this card. If
     * neither is enabled app-wide, the per-card lookups are skipped.
     */
    private static Object checkCardResumeOrSuspend(Object args[]) {
        String cardId = (String)args[0];
        int parity = 2 % 2;
        int step = stateIndexA + 93;
        stateIndexB = step % 128;
        int stepParity = step % 2;
        // The suspend check is needed only when resume is off app-wide. When resume is on, the
        // code goes straight to the per-card checks.
        if (!isFeatureEnabled(ApplicationFeature.CARD_RESUME)) {
            int suspendStep = stateIndexB + 7;
            stateIndexA = suspendStep % 128;
            if (suspendStep % 2 != 0) {
                boolean suspendEnabled = isFeatureEnabled(ApplicationFeature.CARD_SUSPEND);
                int trap = 2 / 0;
                if (!suspendEnabled) {
                    return false;
                }
            } else if (!isFeatureEnabled(ApplicationFeature.CARD_SUSPEND)) {
                return false;
            }
        }
        // isFeatureEnabledForCard repeats the app-wide check, so resume enabled for the card but
        // off app-wide still falls through to the suspend check.
        if (isFeatureEnabledForCard(cardId, ApplicationFeature.CARD_RESUME)) {
            return true;
        }
        int cardStep = stateIndexA + 103;
        stateIndexB = cardStep % 128;
        int cardParity = cardStep % 2;
        if (isFeatureEnabledForCard(cardId, ApplicationFeature.CARD_SUSPEND)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when VCTC is enabled app-wide and in the card's own map.
     */
    private static Object checkVctc(Object args[]) {
        String cardId = (String)args[0];
        int parity = 2 % 2;
        int step = stateIndexB + 85;
        stateIndexA = step % 128;
        if (step % 2 != 0) {
            isFeatureEnabled(ApplicationFeature.VCTC);
            ((Object) null).hashCode();
            throw null;
        }
        // The && operator skips the card lookup when VCTC is off app-wide. isFeatureEnabledForCard
        // would also reject that case, so the result is the same either way.
        if (isFeatureEnabled(ApplicationFeature.VCTC) && isFeatureEnabledForCard(cardId, ApplicationFeature.VCTC)) {
            int enabledStep = stateIndexA + 107;
            stateIndexB = enabledStep % 128;
            if (enabledStep % 2 == 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a per-card feature map from the card's feature list, keeping only entries whose
     * active indicator is set. A null list fails on iterator().
     */
    public static SimpleArrayMap<String, ApplicationFeature> buildFeatureMap(ArrayList<CardFeature> cardFeatures) {
        int parity = 2 % 2;
        SimpleArrayMap<String, ApplicationFeature> featureMap = new SimpleArrayMap<>();
        Iterator<CardFeature> iterator = cardFeatures.iterator();
        int step = stateIndexB + 13;
        stateIndexA = step % 128;
        if (step % 2 != 0) {
            int filler = 3 / 5;
        }
        while (iterator.hasNext()) {
            int loopStep = stateIndexB + 115;
            stateIndexA = loopStep % 128;
            CardFeature cardfeature;
            if (loopStep % 2 != 0) {
                cardfeature = iterator.next();
                boolean active = cardfeature.getActiveIndicator();
                int trap = 14 / 0;
                if (!active) {
                    continue;
                }
            } else {
                cardfeature = iterator.next();
                if (!cardfeature.getActiveIndicator()) {
                    continue;
                }
            }
            // The key is the raw code and the value is the ApplicationFeature it resolves to. A
            // code that appears twice keeps the value of its last active entry, because put
            // replaces the earlier one.
            featureMap.put(cardfeature.getFeatureCD(), ApplicationFeature.get(cardfeature.getFeatureCD()));
        }
        return featureMap;
    }

    /**
     * Sorts the server's feature details into two groups. Codes that resolve to UNSUPPORTED are
     * added to the caller's unsupportedCodes set, and all other codes go into the returned map.
     * The caller must pass a mutable set.
     */
    public static SimpleArrayMap<String, ApplicationFeature> collectSupportedFeatures(List<AppFeatureDetails> detailsList, Set<String> unsupportedCodes) {
        int parity = 2 % 2;
        SimpleArrayMap<String, ApplicationFeature> featureMap = new SimpleArrayMap<>();
        Iterator<AppFeatureDetails> iterator = detailsList.iterator();
        while (iterator.hasNext()) {
            int step = stateIndexA + 21;
            stateIndexB = step % 128;
            AppFeatureDetails appfeaturedetails;
            if (step % 2 == 0) {
                appfeaturedetails = iterator.next();
                boolean unsupported = ApplicationFeature.get(appfeaturedetails.code).equals(ApplicationFeature.UNSUPPORTED);
                int trap = 29 / 0;
                if (unsupported) {
                    // An unsupported code goes only into the set and never into the map, so the
                    // two outputs do not overlap.
                    unsupportedCodes.add(appfeaturedetails.code);
                    continue;
                }
            } else {
                appfeaturedetails = iterator.next();
                if (ApplicationFeature.get(appfeaturedetails.code).equals(ApplicationFeature.UNSUPPORTED)) {
                    unsupportedCodes.add(appfeaturedetails.code);
                    continue;
                }
            }
            // The code is resolved again here instead of reusing the earlier lookup. Because of
            // this, ApplicationFeature.get must return the same result for the same code.
            featureMap.put(appfeaturedetails.code, ApplicationFeature.get(appfeaturedetails.code));
            int putStep = stateIndexB + 103;
            stateIndexA = putStep % 128;
            int putParity = putStep % 2;
        }
        return featureMap;
    }

    /**
     * Maps each feature code to the names of its property types, in array order. Entries with a
     * null or zero-length propertyTypes array get no key at all rather than an empty list.
     */
    public static SimpleArrayMap<String, List<String>> mapPropertyTypes(List<AppFeatureDetails> detailsList) {
        int parity = 2 % 2;
        SimpleArrayMap<String, List<String>> propertyMap = new SimpleArrayMap<>();
        for (AppFeatureDetails appfeaturedetails : detailsList) {
            if (appfeaturedetails.propertyTypes != null) {
                int step = stateIndexA + 75;
                stateIndexB = step % 128;
                int stepParity = step % 2;
                if (appfeaturedetails.propertyTypes.length > 0) {
                    ArrayList<String> names = new ArrayList<>(appfeaturedetails.propertyTypes.length);
                    PropertyTypes apropertytypes[] = appfeaturedetails.propertyTypes;
                    int length = apropertytypes.length;
                    for (int index = 0; index < length; index++) {
                        int loopStep = stateIndexA + 11;
                        stateIndexB = loopStep % 128;
                        int loopParity = loopStep % 2;
                        names.add(apropertytypes[index].getPropertyTypeName());
                    }
                    // Duplicate codes in detailsList overwrite each other, so the last entry with
                    // non-empty property types wins.
                    propertyMap.put(appfeaturedetails.code, names);
                }
            }
        }
        return propertyMap;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing legacy value and an empty one both
     * give false.
     */
    public static boolean hasStoredValue() {
        int parity = 2 % 2;
        if (!TextUtils.isEmpty(SecureStore.getLegacyValue())) {
            int step = stateIndexA + 55;
            stateIndexB = step % 128;
            int stepParity = step % 2;
            return true;
        }
        int step = stateIndexB + 7;
        stateIndexA = step % 128;
        int stepParity = step % 2;
        return false;
    }

    /**
     * NFC payments count as enabled only when the device check passes, the feature is supported,
     * and either the feature flag is on or a legacy stored value exists.
     */
    public static boolean isNfcPaymentsEnabled() {
        int parity = 2 % 2;
        if (DeviceInfoHelper.isNfcAvailable(AppBootstrap.getAppContext())) {
            int step = stateIndexA + 107;
            stateIndexB = step % 128;
            int stepParity = step % 2;
            // isFeatureSupported returns true in the code shown, so in practice this step only
            // advances the counters.
            if (isFeatureSupported(ApplicationFeature.NFC_PAYMENTS)) {
                int checkStep = stateIndexA + 1;
                stateIndexB = checkStep % 128;
                if (checkStep % 2 == 0) {
                    isFeatureEnabled(ApplicationFeature.NFC_PAYMENTS);
                    throw null;
                }
                // A stored legacy value is enough on its own, even when the NFC_PAYMENTS flag is
                // off.
                if (isFeatureEnabled(ApplicationFeature.NFC_PAYMENTS) || hasStoredValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The primitive result of isFeatureEnabled is boxed here, so callers receive a non-null
     * Boolean.
     */
    public static Boolean isMepEnrollmentEnabled() {
        int parity = 2 % 2;
        int step = stateIndexB + 121;
        stateIndexA = step % 128;
        int stepParity = step % 2;
        Boolean enabled = isFeatureEnabled(ApplicationFeature.MEP_ENROLLMENT);
        int exitStep = stateIndexA + 45;
        stateIndexB = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
        return enabled;
    }

    /**
     * This is the app-wide PIN_MANAGEMENT check; no card is involved.
     */
    public static boolean isPinManagementEnabled() {
        int parity = 2 % 2;
        int step = stateIndexA + 81;
        stateIndexB = step % 128;
        if (step % 2 == 0) {
            isFeatureEnabled(ApplicationFeature.PIN_MANAGEMENT);
            ((Object) null).hashCode();
            throw null;
        }
        boolean enabled = isFeatureEnabled(ApplicationFeature.PIN_MANAGEMENT);
        int exitStep = stateIndexB + 79;
        stateIndexA = exitStep % 128;
        int exitParity = exitStep % 2;
        return enabled;
    }

    /**
     * This is the app-wide CARD_ACTIVATION check; no card is involved.
     */
    public static boolean isCardActivationEnabled() {
        int parity = 2 % 2;
        int step = stateIndexB + 13;
        stateIndexA = step % 128;
        int stepParity = step % 2;
        boolean enabled = isFeatureEnabled(ApplicationFeature.CARD_ACTIVATION);
        int exitStep = stateIndexA + 41;
        stateIndexB = exitStep % 128;
        int exitParity = exitStep % 2;
        return enabled;
    }

    public static boolean canUseFeature(java.lang.String cardId) {
    	Object[]args = new Object[] {
                cardId
            };
        // With sum 1, dispatch runs checkCardResumeOrSuspend, so this answers whether the card can
        // be resumed or suspended.
        return (Boolean)dispatch(args, -146236228, 146236229, (int)System.currentTimeMillis());
    }

    public static ArrayList<CustomFeature> getCustomFeatures(java.lang.String cardId) {
    	Object[]args = new Object[] {
                cardId
            };
        // With sum 2, dispatch returns the card's custom features that are also enabled in the
        // local store. The result is never null.
        return (ArrayList)dispatch(args, -1773701470, 1773701472, (int)System.currentTimeMillis());
    }

  /**
   * This is used as the log tag for every ConsoleLogger call in the class.
   */
  private static final String className = FeatureUtils.class.getCanonicalName();

  private static boolean decodeFromBytes;
  
  /**
   * This counter and stateIndexA are updated only as (other + constant) % 128. They start at 0 and
   * 1, so they always stay in the range 0 to 127, and the parity of each step decides which branch
   * several methods take.
   */
  private static int stateIndexB;
  
  private static byte [] encodedBytes;
  
  private static char[] keyChars;
  
  private static int keySeed;
  private static boolean decodeFromChars;
  
  /**
   * These counters are stepped only inside decrypt, using the same modulo-128 pattern as the state
   * indexes.
   */
  private static int counterA;
  
  private static int counterB;
  
  private static int stateIndexA;
  
  private static int seedValue;

  static {
    // initEncodedData must run before initKeyData and before any decode, because decodeName reads
    // encodedBytes and decrypt reads seedValue.
    seedValue = 0;
    initEncodedData();
    counterA = 0;
    counterB = 1;
    stateIndexA = 0;
    stateIndexB = 1;
    // This sets the key material and both decode flags before any method can call decrypt.
    initKeyData();
    int step = stateIndexB + 71;
    stateIndexA = step % 128;
    if (step % 2 != 0) {
      int trap = 76 / 0;
    }
  }

  /**
   * This supplies the byte table that decodeName walks and the seed whose low bits decrypt passes
   * to decodeName.
   */
  static void initEncodedData() {
    encodedBytes = new byte[]{};
    seedValue = 203;
  }

  /**
   * Both flags are set to true, so when decrypt reaches its decoding stage it takes the
   * byte-source path first.
   */
  static void initKeyData() {
    keyChars = new char[]{};
    keySeed = 1445548040;
    decodeFromChars = true;
    decodeFromBytes = true;
  }

  /**
   * Decodes an obfuscated string into result[0], using the byte source, the char source or
   * the code array, in that order of preference.
   */
  private static void decrypt(int[] codes, String byteSource, String charSource, int offset, Object[] result) {
    // Every failure, including a reflective call that throws, ends in the outer catch and is
    // rethrown unchecked through rethrow, so callers never see a declared checked exception.
    try {
      Object byteHolder = byteSource;
      int parity = 2 % 2;
      Object charHolder;
      if (charSource != null) {
        int step = counterA + 21;
        counterB = step % 128;
        int stepParity = step % 2;
        charHolder = charSource.toCharArray();
      } else {
        charHolder = charSource;
      }
      char[] sourceChars = (char[]) charHolder;
      if (byteSource != null) {
        // An empty byte source gives an empty result at once, before any key mapping or reflective
        // lookup is done.
        if ("".equals(byteSource)) { result[0] = ""; return; }
        byteHolder = byteSource.getBytes("");
        int step = counterB + 77;
        counterA = step % 128;
        int stepParity = step % 2;
      }
      byte[] sourceBytes = (byte[]) byteHolder;
      IndexRange range = new IndexRange();
      // Each key character is passed through a reflectively resolved static int method to build a
      // mapped copy. The shared keyChars array itself is never modified.
      char[] key = keyChars;
      Throwable failure;
      decode: {
        if (key != null) {
          int length = key.length;
          char[] mappedKey = new char[length];
          for (int position = 0; position < length; position++) {
            int step = counterA + 51;
            counterB = step % 128;
            int stepParity = step % 2;
            char keyChar = key[position];
            char mapped;
            try {
              Object[] callArgs = {(int) keyChar};
              // The Method object is cached under a fixed integer key in ReflectionCache.cache, so
              // later calls skip the class loading and name decoding.
              Object method = ReflectionCache.cache.get(844744935);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay()
                        >> 16) + 1570, 36 - Color.blue(0),
                        (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2973));
                byte first = (byte) 0;
                byte second = (byte) first;
                Object[] nameResult = new Object[1];
                decodeName(first, second, (byte) second, nameResult);
                method = type.getMethod((String) nameResult[0], int.class);
                ReflectionCache.cache.put(844744935, method);
              }
              mapped = (Character) ((Method) method).invoke(null, callArgs);
            } catch (Throwable error) {
              failure = error;
              break decode;
            }
            mappedKey[position] = mapped;
          }
          key = mappedKey;
        }
        // The shift subtracted from every output character comes from a second reflective call on
        // keySeed.
        int seed = keySeed;
        int shift;
        try {
          Object[] callArgs = {seed};
          Object method = ReflectionCache.cache.get(843897544);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 1641,
                    (ViewConfiguration.getTouchSlop() >> 8) + 35, (char) (View.getDefaultSize(0, 0) + 500));
            byte first = (byte) (seedValue & 5);
            byte second = (byte) (first - 1);
            Object[] nameResult = new Object[1];
            decodeName(first, second, (byte) second, nameResult);
            method = type.getMethod((String) nameResult[0], int.class);
            ReflectionCache.cache.put(843897544, method);
          }
          shift = (Integer) ((Method) method).invoke(null, callArgs);
        } catch (Throwable error) {
          failure = error;
          break decode;
        }
        // Each source path reads its input from last to first. With length 3, output index 0 uses
        // source[2] and index 2 uses source[0], so the text comes out reversed.
        if (decodeFromBytes) {
          int step = counterB + 87;
          counterA = step % 128;
          char[] decoded;
          if (step % 2 != 0) {
            range.length = sourceBytes.length;
            decoded = new char[range.length];
            range.index = 1;
          } else {
            range.length = sourceBytes.length;
            decoded = new char[range.length];
            range.index = 0;
          }
          // The reflective call below is what moves range.index forward.
          while (range.index < range.length) {
            // In the byte path the offset is added to the source value before indexing the key.
            // The char and code paths below subtract it instead.
            decoded[range.index] = (char) (key[sourceBytes[range.length - 1 - range.index] + offset] - shift);
            try {
              Object[] callArgs = new Object[2];
              callArgs[1] = range;
              callArgs[0] = range;
              Object method = ReflectionCache.cache.get(-1148378032);
              if (method == null) {
                float complexToFloat = TypedValue.complexToFloat(0);
                method = ((Class) ReflectionCache.loadClass(69
                        - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                        -16777182 - Color.rgb(0, 0, 0),
                        (char) (52707 - (ViewConfiguration.getKeyRepeatDelay() >> 16))))
                        .getMethod("", Object.class, Object.class);
                ReflectionCache.cache.put(-1148378032, method);
              }
              ((Method) method).invoke(null, callArgs);
            } catch (Throwable error) {
              failure = error;
              break decode;
            }
          }
          result[0] = new String(decoded);
          return;
        }
        if (decodeFromChars) {
          range.length = sourceChars.length;
          char[] decoded = new char[range.length];
          range.index = 0;
          // The reflective call below is what moves range.index forward.
          while (range.index < range.length) {
            // Each character is decoded by the same reversed, key-indexed lookup as the byte path,
            // except that the offset is subtracted.
            decoded[range.index] = (char) (key[sourceChars[range.length - 1 - range.index] - offset] - shift);
            try {
              Object[] callArgs = new Object[2];
              callArgs[1] = range;
              callArgs[0] = range;
              Object method = ReflectionCache.cache.get(-1148378032);
              if (method == null) {
                int classId = TextUtils.indexOf("", "", 0) + 69;
                float minVolume = AudioTrack.getMinVolume();
                method = ((Class) ReflectionCache.loadClass(classId,
                        34 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                        (char) (52707 - (ViewConfiguration.getDoubleTapTimeout() >> 16))))
                        .getMethod("", Object.class, Object.class);
                ReflectionCache.cache.put(-1148378032, method);
              }
              ((Method) method).invoke(null, callArgs);
            } catch (Throwable error) {
              failure = error;
              break decode;
            }
          }
          result[0] = new String(decoded);
          return;
        }
        range.length = codes.length;
        char[] decoded = new char[range.length];
        range.index = 0;
        int step = counterA + 91;
        counterB = step % 128;
        if (step % 2 == 0) {
          int filler = 3 / 2;
        }
        while (range.index < range.length) {
          // This is the only path that advances the index directly instead of through a reflective
          // call.
          decoded[range.index] = (char) (key[codes[range.length - 1 - range.index] - offset] - shift);
          range.index++;
        }
        result[0] = new String(decoded);
        return;
      }
      // Reflection wraps errors from the called method, so the underlying cause is thrown when
      // present, and the raw failure otherwise.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

/**
 * Builds a method name from encodedBytes. The first byte comes from start, and each later byte is
 * the previous value minus the next table entry, starting at position length * 4 + 4.
 */
private static void decodeName(int start, byte length, byte key, Object[] result) {
    int count = key * 2;
    byte[] src = encodedBytes;
    int value = 121 - start * 54;
    int idx = length * 4 + 4;
    // The buffer has 1 - 2 * key bytes and the loop stops at index -2 * key, so key must be zero
    // or negative. A positive key gives a negative array size.
    byte[] desc = new byte[1 - count];
    int last = 0 - count;
    int offset = -1;
    if (src == null) {
      value = -value + idx;
      idx++;
      offset = -1;
    }
    while (true) {
      offset++;
      desc[offset] = (byte) value;
      if (offset == last) {
        result[0] = new String(desc, 0);
        return;
      }
      // This runs only after the first byte is written and the index check has failed, so the
      // table is read only for names longer than one byte.
      value = -src[idx] + value;
      idx++;
    }
  }

  /**
   * The unchecked cast to the inferred type lets any Throwable be thrown without a throws clause.
   * The RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
   * the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
