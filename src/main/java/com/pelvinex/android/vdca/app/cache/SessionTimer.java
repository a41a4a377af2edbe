/*
 * Keeps one process-wide session clock: a start time, a renewal deadline and a timeout read from a
 * string resource, plus up to one SessionTimeoutTimer2 and one SessionTimeoutTimer. Callers get
 * the object through getInstance and start either timer. Each start cancels and replaces the timer
 * it owns, so at most one of each runs. Queries such as checkTimeout, isExpired, isRefreshDue and
 * elapsedTime compare the wall clock with the stored times. reset() cancels both timers and drops
 * the shared instance, so the next getInstance builds a fresh clock. Log labels come from two
 * private decoders that read static tables filled by the static initializer and call methods
 * looked up by reflection and cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.SessionTimeoutTimer;
import com.pelvinex.android.common.utils.SessionTimeoutTimer2;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Lazily created singleton; only getInstance calls the private constructor, and reset() clears the
 * static reference so a later getInstance starts over with new times.
 */
public class SessionTimer {

   /**
    * Table of byte increments read by decodeMethodName; its first element also seeds the first
    * argument that the decoders pass to decodeMethodName, so it must be filled (by initKeys)
    * before any decode runs.
    */
   private static byte[] nameBytes = null;
   /**
    * Its low bits, masked with 7 or 0xb at the call sites, become the base byte passed to
    * decodeMethodName.
    */
   private static int nameSeed;
   /**
    * Shared instance, guarded only by the synchronized getInstance; reset() sets it to null
    * without that lock.
    */
   private static SessionTimer instance;
   /**
    * Passed as the third argument of the per-character mixing method in decodeChars, together with
    * the character value, its position and the caller's key.
    */
   private static long charKey;
   /**
    * Source characters for decodeChars, read starting at the caller's offset; an empty table makes
    * decodeChars return before any reflection.
    */
   private static char[] cipherChars;
   /**
    * Passed with each shifted character to the per-character method in decodeShuffled.
    */
   private static int charMask;
   // Branch bookkeeping counters
   private static int cipherFlow;
   private static int cipherStep;
   private static int flowState;
   private static int flowStep;
   /**
    * Timer built from a Context by startTicker; non-null exactly while it has not been stopped,
    * which is what isStarted reports.
    */
   private SessionTimeoutTimer ticker;
   /**
    * Timer built by startTimer from a listener and the configured timeout; set back to null by
    * stopTimer once cancelled.
    */
   private SessionTimeoutTimer2 timer;
   /**
    * Flag stored by setPaused and returned by isPaused; none of the timing checks in this class
    * read it.
    */
   private boolean paused = false;
   /**
    * Flag kept only for callers; a fresh instance after reset() starts with it false.
    */
   private boolean timeoutWarningShown;
   /**
    * Wall-clock milliseconds; isRefreshDue compares it with now, isExpired with startTime,
    * checkTimeout with now, and hasDeadline treats only values above zero as set.
    */
   private long deadline;
   /**
    * Timeout length in milliseconds, parsed once per instance; used as the timer duration in
    * startTimer and as the limit in checkTimeout.
    */
   private long timeout;
   /**
    * Wall-clock milliseconds when the session clock was last started, set by the constructor and
    * by resetStartTime.
    */
   private long startTime;
   /**
    * Log tag passed to every ConsoleLogger call here; assigned once in the static initializer.
    */
   private static final String tag;

   static {
      // initKeys runs first because decodeMethodName and the decoders read nameBytes and nameSeed;
      // initTables then fills the cipher constants.
      initKeys();
      cipherFlow = 0;
      cipherStep = 1;
      flowState = 0;
      flowStep = 1;
      initTables();
      tag = "";
      int step = flowState + 39;
      flowStep = step % 128;
      int stepParity = step % 2;
   }

   /**
    * Only reachable through getInstance, so each live instance is the shared one until reset()
    * drops it.
    */
   private SessionTimer() {
      // startTime and deadline come from the same reading. A new instance therefore has isExpired
      // false and hasDeadline true, and isRefreshDue is true at once (start 1000 gives deadline
      // 1000, and any now of 1000 or more is due).
      startTime = System.currentTimeMillis();
      deadline = startTime; // a fresh timer (reset(), as on "stay signed in") counts from its start
      // Long.parseLong throws NumberFormatException if the resource is not a decimal long; the
      // exception leaves getInstance before instance is assigned, so the next call tries again.
      timeout = Long.parseLong(AppBootstrap.getAppContext().getString(R.string.session_timeout_millis));
   }

   /**
    * Synchronized so that two threads calling for the first time get the same object; the other
    * methods carry no lock, so state changes from several threads are not coordinated.
    */
   public static synchronized SessionTimer getInstance() {
      if (SessionTimer.instance == null) {
         SessionTimer.instance = new SessionTimer();
      }
      return SessionTimer.instance;
   }

   /**
    * Logs a label followed by the new deadline, then stores it; nothing is checked, so zero or
    * negative values are accepted and make hasDeadline report false.
    */
   public void setDeadline(long deadline) {
      int zero = 2 % 2;
      String logTag = SessionTimer.tag;
      // The key, offset and length given to decodeChars are computed from platform calls on every
      // invocation rather than stored.
      char key = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
      int offset = View.getDefaultSize(0, 0);
      int length = 20 - (ViewConfiguration.getFadingEdgeLength() >> 16);
      Object[] out = new Object[1];
      decodeChars(key, offset, length, out);
      // The decoded label is interned and concatenated with the raw millisecond value; the log
      // call happens before the field changes.
      ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + deadline);
      this.deadline = deadline;
      int step = flowState + 39;
      flowStep = step % 128;
      int stepParity = step % 2;
   }

   /** When the user's token falls due for renewal. */
   public long getDeadline() {
      return deadline;
   }

   /** Whether the user's token is due for renewal: its deadline (the renewal timeout after the last renewal) has passed. */
   public boolean isRefreshDue() {
      // The comparison is inclusive: with a deadline of 5000, a clock reading of exactly 5000
      // already counts as due.
      return System.currentTimeMillis() >= deadline;
   }

   /**
    * Reports whether deadline is positive; zero or a negative value set through setDeadline counts
    * as no deadline.
    */
   public boolean hasDeadline() {
      int zero = 2 % 2;
      if (deadline > 0) {
         int step = flowStep + 97;
         int next = flowState = step % 128;
         int stepParity = step % 2;
         int followUp = next + 91;
         flowStep = followUp % 128;
         if (followUp % 2 == 0) {
            throw null;
         }
         return true;
      }
      else
         return false;
   }

   /**
    * Resets the start time to the current time and logs it.
    */
   public void resetStartTime() {
      int zero = 2 % 2;
      // Only startTime moves; deadline keeps its value. With deadline 1000 and a reset at 2000,
      // isExpired turns true because 2000 > 1000.
      startTime = System.currentTimeMillis();
      String logTag = SessionTimer.tag;
      int base = 278 - (byte) KeyEvent.getModifierMetaStateMask();
      int rotation = View.getDefaultSize(0, 0) + 29;
      int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 29;
      Object[] out = new Object[1];
      // The reverse flag is true here, so decodeShuffled reverses the label after any rotation.
      decodeShuffled(base, rotation, true, length,
               "",
               out);
      // The log line is written after startTime changes, so it shows the new value.
      ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + startTime);
      int step = flowStep + 71;
      flowState = step % 128;
      int stepParity = step % 2;
   }

   /**
    * Stops a running timer and starts a new one with the current timeout.
    */
   public void startTimer(SessionTimeoutTimer2.SessionEventListener listener) {
      int zero = 2 % 2;
      // Calling stopTimer before building the replacement keeps the old timer from running on
      // unreferenced.
      stopTimer();
      // The timeout field gives the duration, and 3000 ms is passed as the second timing argument;
      // the timer is started right after construction.
      timer = new SessionTimeoutTimer2(listener, timeout, 3000L);
      timer.start();
      int step = flowStep + 61;
      flowState = step % 128;
      if (step % 2 != 0) {
         ((Object) null).hashCode();
         throw null;
      }
   }

   /**
    * Returns true if the start time lies after the deadline, false otherwise.
    * 
    * @return a boolean indicating whether the start time is past the deadline.
    */
   public boolean isExpired() {
      int zero = 2 % 2;
      int step = flowStep + 87;
      int next = step % 128;
      flowState = next;
      if (step % 2 != 0) {
         ((Object) null).hashCode();
         throw null;
      }
      // The comparison is strict: startTime equal to deadline is not expired.
      if (startTime > deadline) {
         next += 13;
         flowStep = next % 128;
         int nextParity = next % 2;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true if the timeout has elapsed since the start time or since the
    * deadline, and logs the values used.
    * 
    * @return true if timer is expired, false otherwise.
    */
   public boolean checkTimeout() {
      int zero = 2 % 2;
      int step = flowState + 45;
      flowStep = step % 128;
      int stepParity = step % 2;
      long currentTime = System.currentTimeMillis();
      long elapsedTime = currentTime - startTime;
      long limit = this.timeout;
      boolean ret;
      // With timeout 600000 and startTime 0, a reading of 600000 is not below the limit, so the
      // result is true without looking at the deadline.
      if (elapsedTime < limit) {
         int branch = flowState + 67;
         int next = branch % 128;
         flowStep = next;
         // Otherwise the time since the deadline must also be under the timeout. With start 0,
         // deadline 100000 and now 200000, both gaps are under 600000 and the result is false.
         if (branch % 2 == 0 ? (deadline & currentTime) < limit : currentTime - deadline < limit) {
            next += 109;
            flowState = next % 128;
            int nextParity = next % 2;
            ret = false;
         } else {
            ret = true;
         }
      } else {
         ret = true;
      }
      // The log message is built from five labels, each decoded on the spot, placed before start
      // time, deadline, now, timeout and result in that order.
      String logTag = SessionTimer.tag;
      int startBase = 273 - (ViewConfiguration.getTapTimeout() >> 16);
      long threadTime = SystemClock.currentThreadTimeMillis();
      int startRotation = threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1;
      long realtime = SystemClock.elapsedRealtime();
      int startLength = 29 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1);
      Object[] startOut = new Object[1];
      decodeShuffled(startBase, startRotation, false, startLength,
               "",
               startOut);
      // Each decoded label is interned so repeated calls reuse one String object per distinct
      // text.
      String startLabel = ((String) startOut[0]).intern();
      long startValue = startTime;
      int deadlineBase = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 268;
      int deadlineRotation = 2 - (ViewConfiguration.getFadingEdgeLength() >> 16);
      int deadlineLength = ExpandableListView.getPackedPositionChild(0L) + 22;
      Object[] deadlineOut = new Object[1];
      decodeShuffled(deadlineBase, deadlineRotation, true, deadlineLength,
               "",
               deadlineOut);
      String deadlineLabel = ((String) deadlineOut[0]).intern();
      long deadlineValue = deadline;
      float zeroLength = PointF.length(0.0F, 0.0F);
      int nowBase = (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 268;
      int nowRotation = 15 - ImageFormat.getBitsPerPixel(0);
      int nowLength = 16 - Drawable.resolveOpacity(0, 0);
      Object[] nowOut = new Object[1];
      decodeShuffled(nowBase, nowRotation, false, nowLength,
               "", nowOut);
      String nowLabel = ((String) nowOut[0]).intern();
      char timeoutKey = (char) View.MeasureSpec.getSize(0);
      int timeoutOffset = 20 - TextUtils.getOffsetBefore("", 0);
      int timeoutLength = TextUtils.getCapsMode("", 0, 0) + 25;
      Object[] timeoutOut = new Object[1];
      decodeChars(timeoutKey, timeoutOffset, timeoutLength, timeoutOut);
      String timeoutLabel = ((String) timeoutOut[0]).intern();
      long timeoutValue = this.timeout;
      char resultKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
      int resultOffset = 44 - TextUtils.indexOf("", '0', 0, 0);
      int resultLength = 21 - (ViewConfiguration.getWindowTouchSlop() >> 8);
      Object[] resultOut = new Object[1];
      decodeChars(resultKey, resultOffset, resultLength, resultOut);
      // The log is written whichever branch set ret, so every call leaves a trace with the values
      // that were compared.
      ConsoleLogger.logLong(logTag,
               startLabel + startValue + deadlineLabel + deadlineValue + nowLabel + currentTime
                        + timeoutLabel + timeoutValue + ((String) resultOut[0]).intern() + ret);
      return ret;
   }

   /**
    * Decodes a string from the cipher table through reflectively resolved
    * helper methods.
    */
   private static void decodeChars(char key, int offset, int length, Object[] out) {
      // An empty cipher table gives an empty result without resolving or invoking any method.
      if (cipherChars.length == 0) { out[0] = ""; return; }
      try {
         int zero = 2 % 2;
         // Neither loop increments holder.index itself; the reflected method that receives the
         // holder must advance it, or the loops do not end.
         IndexHolder holder = new IndexHolder();
         long[] values = new long[length];
         holder.index = 0;
         Throwable failure;
         decode: while (true) {
            // Once every slot of values is filled, the second pass turns them into characters and
            // produces the result.
            if (holder.index >= length) {
               char[] chars = new char[length];
               holder.index = 0;
               while (holder.index < length) {
                  int step = cipherFlow + 37;
                  cipherStep = step % 128;
                  int stepParity = step % 2;
                  // Casting the long through int to char keeps only its low 16 bits.
                  chars[holder.index] = (char) (int) values[holder.index];
                  try {
                     Object[] args = new Object[2];
                     args[1] = holder;
                     args[0] = holder;
                     // Methods are cached in ClassResolver.methodCache under fixed integer keys,
                     // so each class and name lookup happens once per key and later calls reuse
                     // the Method.
                     Object method = ClassResolver.methodCache.get(997724515);
                     if (method == null) {
                        Class target = (Class) ClassResolver.resolveClass(1143 - TextUtils.indexOf("", "", 0),
                                 Color.argb(0, 0, 0, 0) + 35, (char) (24990 - AndroidCharacter.getMirror('0')));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) second, name);
                        // getMethod finds only public methods; the target must declare one with
                        // two Object parameters under the decoded name.
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ClassResolver.methodCache.put(997724515, method);
                     }
                     ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break decode;
                  }
                  int after = cipherFlow + 21;
                  cipherStep = after % 128;
                  int afterParity = after % 2;
               }
               out[0] = new String(chars);
               return;
            }
            int step = cipherStep + 25;
            cipherFlow = step % 128;
            if (step % 2 != 0) {
               int slot = holder.index;
               char cipher = cipherChars[offset >>> holder.index];
               long charValue;
               try {
                  Object[] args = {(int) cipher};
                  Object method = ClassResolver.methodCache.get(982565968);
                  if (method == null) {
                     int classIndex = 695 - View.MeasureSpec.getSize(0);
                     int classLength = (ViewConfiguration.getScrollBarSize() >> 8) + 33;
                     double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                     Class target = (Class) ClassResolver.resolveClass(classIndex, classLength,
                              (char) ((degrees > 0.0 ? 1
                                       : degrees == 0.0 ? 0 : -1) + 8571));
                     byte first = (byte) nameBytes[0];
                     byte second = (byte) 0;
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], int.class);
                     ClassResolver.methodCache.put(982565968, method);
                  }
                  // The reflected method must return a long; the boxed Long is unwrapped here, and
                  // a different return type fails the cast inside the try.
                  charValue = (Long) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               long position = holder.index;
               long cipherKey = charKey;
               long mixed;
               try {
                  Object[] args = new Object[4];
                  args[3] = (int) key;
                  args[2] = cipherKey;
                  args[1] = position;
                  args[0] = charValue;
                  Object method = ClassResolver.methodCache.get(-1144030592);
                  if (method == null) {
                     Class target = (Class) ClassResolver.resolveClass(414 - Color.alpha(0),
                              35 - View.combineMeasuredStates(0, 0),
                              (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 32578));
                     byte first = (byte) (nameSeed & 7);
                     byte second = (byte) (first - 5);
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                     ClassResolver.methodCache.put(-1144030592, method);
                  }
                  mixed = (Long) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               // slot was captured before the advancing call, so the value lands at the position
               // it was computed for.
               values[slot] = mixed;
               try {
                  Object[] args = new Object[2];
                  args[1] = holder;
                  args[0] = holder;
                  Object method = ClassResolver.methodCache.get(997724515);
                  if (method == null) {
                     long realtime = SystemClock.elapsedRealtime();
                     int classIndex = (realtime < 0L ? -1 : realtime == 0L ? 0 : 1) + 1142;
                     int classLength = KeyEvent.normalizeMetaState(0) + 35;
                     float minVolume = AudioTrack.getMinVolume();
                     Class target = (Class) ClassResolver.resolveClass(classIndex, classLength,
                              (char) (24942 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                     byte first = (byte) 0;
                     byte second = (byte) first;
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], Object.class, Object.class);
                     ClassResolver.methodCache.put(997724515, method);
                  }
                  ((Method) method).invoke(null, args);
                  // A successful advance loops back for the next character; the break below is
                  // reached only after a caught failure.
                  continue;
               } catch (Throwable e) {
                  failure = e;
               }
            } else {
               int slot = holder.index;
               char cipher = cipherChars[offset + holder.index];
               long charValue;
               try {
                  Object[] args = {(int) cipher};
                  Object method = ClassResolver.methodCache.get(982565968);
                  if (method == null) {
                     Class target = (Class) ClassResolver.resolveClass(TextUtils.indexOf("", '0', 0, 0) + 696,
                              33 - TextUtils.indexOf("", ""),
                              (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8571));
                     byte first = (byte) nameBytes[0];
                     byte second = (byte) 0;
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], int.class);
                     ClassResolver.methodCache.put(982565968, method);
                  }
                  charValue = (Long) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               long position = holder.index;
               long cipherKey = charKey;
               long mixed;
               try {
                  Object[] args = new Object[4];
                  args[3] = (int) key;
                  args[2] = cipherKey;
                  args[1] = position;
                  args[0] = charValue;
                  Object method = ClassResolver.methodCache.get(-1144030592);
                  if (method == null) {
                     Class target = (Class) ClassResolver.resolveClass(414 - Drawable.resolveOpacity(0, 0),
                              35 - (ViewConfiguration.getTouchSlop() >> 8),
                              (char) (32578 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                     byte first = (byte) (nameSeed & 7);
                     byte second = (byte) (first - 5);
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                     ClassResolver.methodCache.put(-1144030592, method);
                  }
                  mixed = (Long) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               values[slot] = mixed;
               try {
                  Object[] args = new Object[2];
                  args[1] = holder;
                  args[0] = holder;
                  Object method = ClassResolver.methodCache.get(997724515);
                  if (method == null) {
                     int classIndex = 1143 - TextUtils.indexOf("", "");
                     double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                     Class target = (Class) ClassResolver.resolveClass(classIndex,
                              35 - (degrees > 0.0 ? 1
                                       : degrees == 0.0 ? 0 : -1), (char) (Color.blue(0) + 24942));
                     byte first = (byte) 0;
                     byte second = (byte) first;
                     Object[] name = new Object[1];
                     decodeMethodName(first, second, (byte) second, name);
                     method = target.getMethod((String) name[0], Object.class, Object.class);
                     ClassResolver.methodCache.put(997724515, method);
                  }
                  ((Method) method).invoke(null, args);
                  continue;
               } catch (Throwable e) {
                  failure = e;
               }
            }
            break;
         }
         // Method.invoke wraps exceptions thrown by the target in InvocationTargetException;
         // taking getCause surfaces the target's own exception instead of the wrapper.
         Throwable cause = failure.getCause();
         if (cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable undeclared) {
         // rethrow lets checked throwables leave a method that declares none, so callers see the
         // original exception type.
         throw rethrow(undeclared);
      }
   }

   /**
    * Returns the elapsed time since the start of the timer.
    * 
    * @return a long value representing the elapsed time since the start of the
    *         timer.
    */
   /** Whether the user has been warned that the session is about to time out. */
   public boolean isTimeoutWarningShown() {
      return timeoutWarningShown;
   }

   /**
    * Plain setter; nothing in this class reads the flag besides the getter.
    */
   public void setTimeoutWarningShown(boolean shown) {
      timeoutWarningShown = shown;
   }

   /**
    * Gives milliseconds since startTime from the wall clock, e.g. start 1000 and now 4500 gives
    * 3500; changing the device clock shifts the result.
    */
   public long elapsedTime() {
      int zero = 2 % 2;
      int step = flowState + 23;
      flowStep = step % 128;
      long elapsedTime = step % 2 == 0 ? System.currentTimeMillis() | startTime
               : System.currentTimeMillis() - startTime;
      int after = flowState + 123;
      flowStep = after % 128;
      int afterParity = after % 2;
      return elapsedTime;
   }

   /**
    * Cancels both timers and then forgets the shared instance. Other code that kept a reference to
    * this object still sees its old fields, while getInstance builds a new one with a fresh start
    * time.
    */
   public void reset() {
      int zero = 2 % 2;
      int step = flowStep + 91;
      flowState = step % 128;
      int stepParity = step % 2;
      // Stopping the timers before clearing instance matters, because once the reference is gone
      // nothing here can reach them to cancel them.
      this.stopTimer();
      this.stopTicker();
      instance = null;
      int after = flowStep + 35;
      flowState = after % 128;
      if (after % 2 != 0) {
         throw null;
      }
   }

   /**
    * Decodes a string by offsetting, rotating and optionally reversing its
    * characters through reflectively resolved helper methods.
    */
   private static void decodeShuffled(int base, int rotation, boolean reverse, int length, String source,
            Object[] out) {
       // An empty source gives an empty result before any table or reflection is touched.
       if ("".equals(source)) { out[0] = ""; return; }
      try {
         int zero = 2 % 2;
         char[] input = (char[]) (source != null ? source.toCharArray() : source);
         DecodeState state = new DecodeState();
         char[] output = new char[length];
         state.index = 0;
         Throwable failure;
         decode: while (true) {
            if (state.index >= length) {
               // Left rotation: for length 5, rotation 2 and "abcde", copy[2..4] lands at 0..2 and
               // copy[0..1] at 3..4, giving "cdeab". Zero or negative rotation skips this step,
               // and a rotation above length makes System.arraycopy throw.
               if (rotation > 0) {
                  state.shift = rotation;
                  // The copy is needed because output is both the source and the destination of
                  // the two moves.
                  char[] copy = new char[length];
                  System.arraycopy(output, 0, copy, 0, length);
                  System.arraycopy(copy, 0, output, length - state.shift, state.shift);
                  System.arraycopy(copy, state.shift, output, 0, length - state.shift);
                  int step = cipherFlow + 77;
                  cipherStep = step % 128;
                  int stepParity = step % 2;
               }
               if (reverse) {
                  char[] reversed = new char[length];
                  state.index = 0;
                  while (state.index < length) {
                     // Mirrors the rotated text: position i takes the character at length - 1 - i,
                     // and index again advances through the reflected method.
                     reversed[state.index] = output[length - state.index - 1];
                     try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ClassResolver.methodCache.get(-939326053);
                        if (method == null) {
                           long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                           Class target = (Class) ClassResolver.resolveClass(1856
                                    - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                                    ExpandableListView.getPackedPositionType(0L) + 35,
                                    (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 27146));
                           byte first = (byte) (nameBytes[0] + 1);
                           byte second = (byte) 0;
                           Object[] name = new Object[1];
                           decodeMethodName(first, second, (byte) second, name);
                           method = target.getMethod((String) name[0], Object.class, Object.class);
                           ClassResolver.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                     } catch (Throwable e) {
                        failure = e;
                        break decode;
                     }
                     int step = cipherFlow + 95;
                     cipherStep = step % 128;
                     int stepParity = step % 2;
                  }
                  // The reversed array replaces output so the final String reflects both steps.
                  output = reversed;
               }
               out[0] = new String(output);
               return;
            }
            int step = cipherFlow + 115;
            cipherStep = step % 128;
            int stepParity = step % 2;
            state.current = input[state.index];
            // Adding base and casting to char wraps the sum into the 16-bit char range.
            output[state.index] = (char) (base + state.current);
            int slot = state.index;
            char encoded = output[slot];
            int mask = charMask;
            char decoded;
            try {
               Object[] args = new Object[2];
               args[1] = mask;
               args[0] = (int) encoded;
               Object method = ClassResolver.methodCache.get(191352537);
               if (method == null) {
                  Class target = (Class) ClassResolver.resolveClass(1855 - TextUtils.getOffsetBefore("", 0),
                           35 - ExpandableListView.getPackedPositionType(0L),
                           (char) (27146 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                  byte first = (byte) (nameSeed & 0xb);
                  byte second = (byte) 0;
                  Object[] name = new Object[1];
                  decodeMethodName(first, second, (byte) second, name);
                  method = target.getMethod((String) name[0], int.class, int.class);
                  ClassResolver.methodCache.put(191352537, method);
               }
               // The reflected method must return a Character; its value overwrites the shifted
               // character at the same slot.
               decoded = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               failure = e;
               break;
            }
            output[slot] = decoded;
            try {
               Object[] args = new Object[2];
               args[1] = state;
               args[0] = state;
               Object method = ClassResolver.methodCache.get(-939326053);
               if (method == null) {
                  int classIndex = 1855 - KeyEvent.keyCodeFromString("");
                  int classLength = ExpandableListView.getPackedPositionType(0L) + 35;
                  long threadTime = SystemClock.currentThreadTimeMillis();
                  Class target = (Class) ClassResolver.resolveClass(classIndex, classLength,
                           (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                    + 27145));
                  byte first = (byte) (nameBytes[0] + 1);
                  byte second = (byte) 0;
                  Object[] name = new Object[1];
                  decodeMethodName(first, second, (byte) second, name);
                  method = target.getMethod((String) name[0], Object.class, Object.class);
                  ClassResolver.methodCache.put(-939326053, method);
               }
               ((Method) method).invoke(null, args);
               continue;
            } catch (Throwable e) {
               failure = e;
            }
            break;
         }
         Throwable cause = failure.getCause();
         if (cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Stops the session timeout timer.
    */
   public void stopTimer() {
      int zero = 2 % 2;
      int current = flowStep;
      int step = current + 103;
      flowState = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
      // The null check makes repeated stops, including the one inside startTimer and reset(),
      // harmless.
      if (null != timer) {
         current += 57;
         flowState = current % 128;
         int currentParity = current % 2;
         String logTag = SessionTimer.tag;
         int base = TextUtils.getTrimmedLength("") + 282;
         int rotation = (ViewConfiguration.getEdgeSlop() >> 16) + 8;
         long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
         int length = 29 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1);
         Object[] out = new Object[1];
         decodeShuffled(base, rotation, true, length,
                  "",
                  out);
         ConsoleLogger.logLong(
                  logTag,
                  ((String) out[0]).intern());
         // cancel comes before clearing the field so the running timer is stopped while it is
         // still reachable.
         timer.cancel();
         timer = null;
      }
   }

   /**
    * Replaces any running ticker with a new SessionTimeoutTimer built from the given Context,
    * starts it and then logs.
    */
   public void startTicker(Context context) {
      int zero = 2 % 2;
      // Stopping first means the previous ticker is cancelled, not just dropped, when startTicker
      // is called twice.
      this.stopTicker();
      ticker = new SessionTimeoutTimer(context);
      ticker.start();

      String logTag = SessionTimer.tag;
      int base = Gravity.getAbsoluteGravity(0, 0) + 283;
      // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216 as an int, so the rotation
      // computed here is 24.
      int rotation = Color.rgb(0, 0, 0) + 16777240;
      int length = 27 - (ViewConfiguration.getPressedStateDuration() >> 16);
      Object[] out = new Object[1];
      decodeShuffled(base, rotation, false, length,
               "",
               out);
      ConsoleLogger.logLong(
               logTag,
               ((String) out[0]).intern());
      int step = flowStep + 27;
      flowState = step % 128;
      int stepParity = step % 2;
   }

   /** Whether the session ticker runs (started by startTicker, until stopTicker). */
   public boolean isStarted() {
      return ticker != null;
   }

   /**
    * Mirror of stopTimer for the ticker: only an existing ticker is logged, cancelled and cleared,
    * after which isStarted reports false.
    */
   public void stopTicker() {
      int zero = 2 % 2;
      int current = flowState;
      int step = current + 113;
      flowStep = step % 128;
      int stepParity = step % 2;
      if (null != ticker) {
         current += 9;
         flowStep = current % 128;
         int currentParity = current % 2;
         String logTag = SessionTimer.tag;
         int base = 283 - Color.green(0);
         int rotation = 14 - ExpandableListView.getPackedPositionType(0L);
         int length = 35 - ImageFormat.getBitsPerPixel(0);
         Object[] out = new Object[1];
         decodeShuffled(base, rotation, true, length,
                  "",
                  out);
         ConsoleLogger.logLong(
                  logTag,
                  ((String) out[0]).intern());
         ticker.cancel();
         ticker = null;
      }
   }

   /**
    * Stores the flag later returned by isPaused; nothing here stops or restarts a timer in
    * response.
    */
   public void setPaused(boolean paused) {
      int zero = 2 % 2;
      int step = flowStep + 83;
      flowState = step % 128;
      if (step % 2 != 0) {
         this.paused = paused;
         int trap = 95 / 0;
      } else {
         this.paused = paused;
      }
   }

   /**
    * Returns the flag most recently stored by setPaused, false on a fresh instance.
    */
   public boolean isPaused() {
      int zero = 2 % 2;
      int current = flowStep;
      int step = current + 31;
      flowState = step % 128;
      if (step % 2 != 0) {
         ((Object) null).hashCode();
         throw null;
      }
      boolean paused = this.paused;
      current += 119;
      flowState = current % 128;
      int currentParity = current % 2;
      return paused;
   }

   /**
    * Runs once from the static initializer, after initKeys; it sets the cipher table, charKey and
    * charMask that the two decoders read.
    */
   static void initTables() {
      cipherChars = new char[]{};
      charKey = -8232782013211774076L;
      charMask = -109630908;
   }

   /**
    * Sets the byte table and seed that decodeMethodName and its callers use; it must run before
    * any lookup that builds a method name.
    */
   static void initKeys() {
      nameBytes = new byte[]{};
      nameSeed = 61;
   }

   /**
    * Builds a method name from the name byte table.
    */
   private static void decodeMethodName(byte base, int offset, short count, Object[] out) {
      int position = offset * 4 + 4;
      int last = count * 4;
      byte[] source = nameBytes;
      int value = 113 - base;
      byte[] result = new byte[last + 1];
      int index;
      // With no table, the start position is folded into the first value and then advanced by one.
      if (source == null) {
         int previous = position;
         position++;
         value += previous;
         index = 0;
      } else {
         index = 0;
      }
      while (true) {
         result[index] = (byte) value;
         if (index == last) {
            // The String(byte[], int hibyte) constructor makes each char from a byte with a high
            // byte of 0, so no charset is involved.
            out[0] = new String(result, 0);
            return;
         }
         index++;
         byte next = source[position];
         position++;
         value = next + value;
      }
   }

   /**
    * Because generics are erased, the cast to T is not checked at run time and the throwable
    * leaves unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
