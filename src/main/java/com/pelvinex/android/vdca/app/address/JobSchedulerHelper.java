/*
 * Schedules and checks two periodic background jobs through the platform JobScheduler, one run by
 * TokenNotificationStatusJobService and one by PaymentTokenReplenishmentJobService. Each job's id
 * is the String hashCode of a name resolved through AppBootstrap.settingIfEmpty together with a
 * string resource, so the pending checks find a job only when they derive the same name as the
 * builder that scheduled it. The run methods schedule a job and, on success, record the current
 * time in SecureStore, while the schedule methods also report a tracking event. Log messages, the
 * service name and job names pass through two private string decoders whose helper methods are
 * looked up reflectively and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.address;

import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.event.ReplenishEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentJobService;
import com.pelvinex.android.vdca.cbp.services.TokenNotificationStatusJobService;

import java.lang.reflect.Method;

/**
 * Class to help with replenishment and notification job scheduling.
 */
public class JobSchedulerHelper {

    private static final String logTag = "";
    private static final Long HOURS_PER_DAY = 24L;
    private static final Long MINUTES_PER_HOUR = 60L;
    private static final Long MS_PER_SECOND = 1000L;
    private static final Long INTERVAL_MINUTES_SHORT = 10L;
    private static final Long INTERVAL_MINUTES_LONG = 30L;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; MINUTES_PER_HOUR appears twice because 60 also serves
     * as the seconds per minute.
     */
    public static final long DAY_MILLIS = HOURS_PER_DAY * MINUTES_PER_HOUR * MINUTES_PER_HOUR * MS_PER_SECOND;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes, used as the flex window of each daily period.
     */
    private static final long SHORT_INTERVAL_MILLIS = INTERVAL_MINUTES_SHORT * MINUTES_PER_HOUR * MS_PER_SECOND;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the initial backoff delay after a failed run.
     */
    private static final long LONG_INTERVAL_MILLIS = INTERVAL_MINUTES_LONG * MINUTES_PER_HOUR * MS_PER_SECOND;

    /**
     * Checks whether the notification status job is pending.
     * @param args the context at index 0
     * @return whether the job is pending
     */
    private static Object hasPendingNotificationJob(Object[] args) {
        // Reached only through dispatchTimed, so the context arrives as args[0] and the boolean
        // result goes back boxed as an Object.
        Context context = (Context) args[0];
        boolean hasPendingJob = false;
        Object[] serviceName = new Object[1];
        decodeStringAlt("", 12 - (ViewConfiguration.getWindowTouchSlop() >> 8), serviceName);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.job_scheduler_service_name));

        // getAllPendingJobs is queried twice, once for the null check and once to iterate; it
        // lists only jobs scheduled by this app.
        if (jobScheduler.getAllPendingJobs() != null) {
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                Object[] jobName = new Object[1];
                decodeString("", Drawable.resolveOpacity(0, 0), jobName);
                // A job matches when its id equals the hashCode of the notification job name, the
                // same derivation buildNotificationJobInfo uses for the id it schedules; the loop
                // stops at the first match.
                if (job.getId() == AppBootstrap.settingIfEmpty(((String) jobName[0]).intern(), R.string.notification_status_job_name).hashCode()) {
                    Object[] message = new Object[1];
                    decodeString("", ViewConfiguration.getPressedStateDuration() >> 16, message);
                    ConsoleLogger.logInfo(logTag,
                            ((String) message[0]).intern() + job.getId());
                    hasPendingJob = true;
                    break;
                }
            }
        }

        // The final result is logged whether or not a match was found.
        Object[] message = new Object[1];
        decodeString("", TextUtils.getOffsetAfter("", 0), message);
        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern() + hasPendingJob);
        return hasPendingJob;

    }

    /**
     * Helper function to schedule the notification status job.
     * @param context context
     * @return whether the job was scheduled
     */

    public static boolean scheduleNotificationJob(Context context) {
        Object[] message = new Object[1];
        decodeStringAlt("", 46 - TextUtils.lastIndexOf("", '0', 0), message);
        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern());
        Object[] serviceName = new Object[1];
        decodeStringAlt("", (ViewConfiguration.getPressedStateDuration() >> 16) + 12, serviceName);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.job_scheduler_service_name));
        // A null JobInfo means building threw; nothing is scheduled and false is returned.
        JobInfo jobInfo = buildNotificationJobInfo(context);
        if (jobInfo == null) {
            Object[] warning = new Object[1];
            decodeString("", android.os.Process.myPid() >> 22, warning);
            ConsoleLogger.logWarning(logTag, ((String) warning[0]).intern());
            return false;
        }
        // Scheduling with an id that is already in use replaces the existing job, so repeated
        // calls keep a single notification job rather than adding copies.
        int result = jobScheduler.schedule(jobInfo);
        if (result == JobScheduler.RESULT_SUCCESS) {
            Object[] scheduled = new Object[1];
            decodeStringAlt("", 72 - TextUtils.lastIndexOf("", '0', 0), scheduled);
            ConsoleLogger.logInfo(logTag, ((String) scheduled[0]).intern());
            // Only the success path reports a tracking event; the failure paths just log.
            TrackingEvent.Builder builder = new TrackingEvent.Builder();
            builder.setFlowName(BaseEvent.FlowName.NOTIFICATIONS);
            builder.setEventLabel(BaseEvent.EventLabel.GET_NOTIFICATION_SCHEDULED);
            SessionHolder.register(new ReplenishEvent(builder.build()));
            return true;
        }
        // Reached when schedule returns RESULT_FAILURE; runNotificationSchedule then skips writing
        // the timestamp.
        Object[] failed = new Object[1];
        decodeStringAlt("", ExpandableListView.getPackedPositionGroup(0L) + 75, failed);
        ConsoleLogger.logInfo(logTag, ((String) failed[0]).intern());
        return false;
    }

    /**
     * Same lookup as hasPendingNotificationJob but for the replenish job, taking the context
     * directly instead of through an argument array; every pending job id is logged before it is
     * compared.
     */
    private static boolean hasPendingReplenishJob(Context context) {
        boolean hasPendingJob = false;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] serviceName = new Object[1];
        decodeStringAlt("", 13 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), serviceName);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.job_scheduler_service_name));

        if (jobScheduler.getAllPendingJobs() != null) {
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                Object[] message = new Object[1];
                decodeString("", android.os.Process.getThreadPriority(0) + 20 >> 6, message);
                ConsoleLogger.logInfo(logTag,
                        ((String) message[0]).intern() + job.getId());
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] jobName = new Object[1];
                decodeStringAlt("", 21 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), jobName);
                // The id compared here has to equal the one buildReplenishJobInfo computes from
                // the replenish job name, otherwise a scheduled job would never be reported as
                // pending.
                if (job.getId() == AppBootstrap.settingIfEmpty(((String) jobName[0]).intern(), R.string.replenish_job_name).hashCode()) {
                    hasPendingJob = true;
                    break;
                }
            }
        }

        Object[] message = new Object[1];
        decodeString("", android.os.Process.myPid() >> 22, message);
        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern() + hasPendingJob);
        return hasPendingJob;

    }

    /**
     * Helper function to schedule the token replenishment job.
     * @param context context
     * @return whether the job was scheduled
     */

    public static boolean scheduleReplenishJob(Context context) {
        Object[] message = new Object[1];
        decodeString("", View.combineMeasuredStates(0, 0), message);
        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern());
        float minVolume = AudioTrack.getMinVolume();
        Object[] serviceName = new Object[1];
        decodeStringAlt("", 12 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), serviceName);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.job_scheduler_service_name));
        // A null JobInfo means buildReplenishJobInfo caught an exception; false is returned and
        // nothing is scheduled.
        JobInfo jobInfo = buildReplenishJobInfo(context);
        if (jobInfo == null) {
            Object[] warning = new Object[1];
            decodeStringAlt("", 41 - KeyEvent.getDeadChar(0, 0), warning);
            ConsoleLogger.logWarning(logTag, ((String) warning[0]).intern());
            return false;
        }
        // As with the notification job, a job with the same id is replaced rather than duplicated.
        int result = jobScheduler.schedule(jobInfo);
        if (result == JobScheduler.RESULT_SUCCESS) {
            Object[] scheduled = new Object[1];
            decodeStringAlt("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 68, scheduled);
            ConsoleLogger.logInfo(logTag, ((String) scheduled[0]).intern());
            TrackingEvent.Builder builder = new TrackingEvent.Builder();
            builder.setFlowName(BaseEvent.FlowName.REPLENISH);
            builder.setEventLabel(BaseEvent.EventLabel.REPLENISH_SCHEDULED);
            SessionHolder.register(new ReplenishEvent(builder.build()));
            return true;
        }
        // Failure result from schedule; runReplenish sees false and skips its SecureStore call.
        Object[] failed = new Object[1];
        decodeString("", Color.green(0), failed);
        ConsoleLogger.logInfo(logTag, ((String) failed[0]).intern());
        return false;
    }

    /**
     * Helper function to build the Job Info for the notification status job.
     * @param context context
     * @return JobInfo, or null if it could not be built
     */
    private static JobInfo buildNotificationJobInfo(Context context) {
        // Starts as null so that an exception anywhere in the try block leaves null to return.
        JobInfo jobInfo = null;
        try {

            // Binds the job to TokenNotificationStatusJobService inside this app's package.
            ComponentName componentName = new ComponentName(context,
                    TokenNotificationStatusJobService.class);

            Object[] jobName = new Object[1];
            decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0), jobName);
            // The id is the String hashCode of the resolved name, so it can be any int, negative
            // values included.
            JobInfo.Builder builder = new JobInfo.Builder(AppBootstrap.settingIfEmpty(((String) jobName[0])
                    .intern(), R.string.notification_status_job_name).hashCode(), componentName);
            // The job waits until some network connection is available.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // One run per 24-hour period, with a ten-minute flex, so each run may start within the
            // last ten minutes of its period.
            builder.setPeriodic(DAY_MILLIS, SHORT_INTERVAL_MILLIS);
            // Linear backoff: after failed runs the delay grows by 30 minutes per retry, for
            // example 30, then 60, then 90 minutes.
            builder.setBackoffCriteria(LONG_INTERVAL_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR);
            // Persisted so the job is kept across device reboots.
            builder.setPersisted(true);
            jobInfo = builder.build();
        } catch (Exception ex) {
            Object[] warning = new Object[1];
            decodeStringAlt("", (ViewConfiguration.getTouchSlop() >> 8) + 46, warning);
            ConsoleLogger.logWarning(logTag, ((String) warning[0]).intern());
        }
        return jobInfo;
    }

    /**
     * Helper function to build the Job Info for the token replenishment job.
     * @param context context
     * @return JobInfo, or null if it could not be built
     */
    private static JobInfo buildReplenishJobInfo(Context context) {
        // Uses the same settings as buildNotificationJobInfo; only the service class and job name
        // differ, so both jobs share the daily period, flex window and backoff.
        JobInfo jobInfo = null;
        try {

            ComponentName componentName = new ComponentName(context,
                    PaymentTokenReplenishmentJobService.class);

            Object[] jobName = new Object[1];
            decodeStringAlt("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 22, jobName);
            JobInfo.Builder builder = new JobInfo.Builder(AppBootstrap.settingIfEmpty(((String) jobName[0])
                    .intern(), R.string.replenish_job_name).hashCode(), componentName);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPeriodic(DAY_MILLIS, SHORT_INTERVAL_MILLIS);
            builder.setBackoffCriteria(LONG_INTERVAL_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR);
            builder.setPersisted(true);
            jobInfo = builder.build();
        } catch (Exception ex) {
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            Object[] warning = new Object[1];
            decodeStringAlt("", (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 47, warning);
            ConsoleLogger.logWarning(logTag, ((String) warning[0]).intern());
        }
        return jobInfo;
    }

    /**
     * Checks whether the token replenishment job is pending.
     * @param context context
     * @return whether the job is pending
     */
    public static boolean isReplenishScheduled(Context context) {
        boolean pendingCheck = hasPendingReplenishJob(context);
        return pendingCheck;
    }

    public static boolean checkNotificationPendingTimed(Context context) {
        // first + second is 1615325944 - 1615325943 = 1, so dispatchTimed goes to evaluateTimed,
        // which dispatches again with constants summing to 0 and so ends in
        // hasPendingNotificationJob; the Boolean is unboxed on return.
        return (Boolean) dispatchTimed(new Object[]{context}, 1615325944, -1615325943,
                (int) System.currentTimeMillis());
    }

    /**
     * Checks whether the notification status job is pending.
     * @param context context
     * @return whether the job is pending
     */
    private static boolean isNotificationScheduled(Context context) {
        // The constants sum to 0, which is not 1, so dispatchTimed calls hasPendingNotificationJob
        // directly.
        return (Boolean) dispatchTimed(new Object[]{context}, -682293552, 682293552,
                (int) System.currentTimeMillis());
    }

    /**
     * Helper function to schedule the replenish operation.
     * @param context context
     */
    public static void runReplenish(Context context) {
        boolean isScheduled = scheduleReplenishJob(context);
        if (isScheduled) {
            // The current time goes to SecureStore.dispatch only when scheduling succeeded.
            SecureStore.dispatch(new Object[]{Long.valueOf(System.currentTimeMillis())}, -163896157,
                    163896160, (int) System.currentTimeMillis());
        }
    }

    /**
     * Helper function to schedule the notification status check operation.
     * @param context context
     */
    public  static void runNotificationSchedule(Context context) {
        boolean isScheduled = scheduleNotificationJob(context);
        if (isScheduled) {
            // Same pattern as runReplenish, but the time is stored through
            // SecureStore.writeTimestamp.
            SecureStore.writeTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Table of byte increments read by buildMethodName; set by initKeyBytes during class
     * initialization.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Used by decodeString both in the permutation key, XORed with a constant, and as the third
     * argument of its per-char method; the four chars below feed the rounds of decodeStringAlt.
     */
    private static long decodeKey;
    private static char keyCharA;
    private static char keyCharB;
    private static char keyCharC;
    private static char keyCharD;

    static {
        // Both run at class load in this order, before any static method of the class can execute,
        // so the decoders find the fields set.
        initKeyBytes();
        initKeys();
    }

    static void initKeys() {
        decodeKey = 1822079301844803174L;
        keyCharA = (char) 0x21B2;
        keyCharB = (char) 0xE098;
        keyCharC = (char) 0x6995;
        keyCharD = (char) 0x8D91;
    }

    static void initKeyBytes() {
        byte[] hex = new byte[]{};
        keyBytes = hex;
        keyOffset = 64;
    }

    // Builds a reflected method name from keyBytes into args[0].
    private static void buildMethodName(byte offsetSeed, short key, byte num, Object[] args) {

        byte[] methodType = keyBytes;
        // Reading starts at keyBytes index 4 - 3 * offsetSeed, and the result has key * 2 + 1
        // bytes.
        int pos = 4 - offsetSeed * 3;
        int len = key * 2;
        // The first byte is num + 114; each later byte is the previous one plus the next table
        // entry, a running sum truncated to a byte.
        int i = num + 114;
        byte[] chars = new byte[len + 1];

        int j = 0;
        if (methodType == null) {
            i += len;
            pos++;
        }

        while (true) {
            chars[j] = (byte) i;
            int next = j + 1;
            // The length check comes before the table read, so exactly len entries are consumed
            // for len + 1 bytes.
            if (j == len) {
                // String(byte[], int) takes the second argument as the high byte of every char;
                // with 0 each byte becomes one char from 0 to 255.
                args[0] = new String(chars, 0);
                return;
            }
            i += methodType[pos];
            pos++;
            j = next;
        }
    }

    // The arithmetic on first and second selects which pending-job method runs.
    public static Object dispatchTimed(Object[] args, int first, int second, int salt) {
        // The whole expression reduces to first + second in wrapping int arithmetic: the second
        // salt-based group minus the third equals first & second, and 471(f + s) - 470((f | s) +
        // (f & s)) = f + s. The salt therefore never changes the branch; any sum other than 1
        // reaches hasPendingNotificationJob, and exactly 1 reaches evaluateTimed.
        int notSecond = ~second;
        int mask = ~(second | (~salt | first));
        return first * 471 + second * 471 + (first | second) * -470
                + (~(~first | notSecond) | ~(notSecond | salt) | mask) * -470
                + (~(first | notSecond | salt) | mask) * 470 != 1
                ? hasPendingNotificationJob(args) : evaluateTimed(args);
    }

    private static Object evaluateTimed(Object[] args) {
        // Copies the context into a fresh one-element array; the constants sum to 0, so the nested
        // dispatch ends in hasPendingNotificationJob, and the current time passed as salt has no
        // effect on that.
        Object[] forwarded = {(Context) args[0]};
        long start = System.currentTimeMillis();
        boolean result = (Boolean) dispatchTimed(forwarded, -682293552, 682293552, (int) start);
        return result;
    }

    // Decodes an obfuscated string in pairs of chars and stores the first permuteKey chars in output[0].
    private static void decodeStringAlt(String params, int permuteKey, Object[] output) {
        if ("".equals(params)) { output[0] = ""; return; }
        try {
            char[] dataArr = params != null ? params.toCharArray() : null;
            Position2 position = new Position2();
            // temp has the input's length; chars are consumed in pairs at index and index + 1, so
            // the input must have an even length.
            char[] temp = new char[dataArr.length];
            position.index = 0;
            char[] encodedPair = new char[2];

            while (position.index < dataArr.length) {
                // delta restarts at 58224 for every pair and drops by 40503 after each of the 16
                // rounds, going negative in int arithmetic.
                int delta = 58224;
                encodedPair[0] = dataArr[position.index];
                encodedPair[1] = dataArr[position.index + 1];

                for (int round = 0; round < 16; round++) {
                    char right = encodedPair[1];
                    char left = encodedPair[0];
                    // Computes (left + delta) XOR ((left << 4) + k), where k is keyCharB XORed
                    // with a constant and cut to its low 16 bits by the char cast.
                    int mixed = left + delta ^ (left << 4) + (char) (int) (keyCharB ^ 0xd8f775ed9f111d2L);
                    int shifted = left >>> 5;
                    char roundKey = keyCharA;
                    char newRight;
                    try {
                        // The round method is resolved by reflection once, stored in
                        // ReflectionCache.methodCache under a fixed int key and reused by every
                        // later round and call; it takes four ints and returns a Character.
                        Object roundCall = ReflectionCache.methodCache.get(-1116243548);
                        if (roundCall == null) {
                            int classId = 103 - View.resolveSizeAndState(0, 0, 0);
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            roundCall = ((Class<?>) ReflectionCache.resolveClass(classId,
                                    35 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                    (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundCall);
                        }
                        // Invoked as a static method with a null receiver; its result becomes the
                        // new right half.
                        newRight = (Character) ((Method) roundCall).invoke(null,
                                new Object[]{(int) right, mixed, shifted, (int) roundKey});
                    } catch (Throwable ex) {
                        Throwable c = ex.getCause();
                        if (c != null) {
                            throw c;
                        }
                        throw ex;
                    }
                    encodedPair[1] = newRight;

                    // The second half-round mixes the new right half with keyCharD and keyCharC to
                    // produce the new left half, and it shares the first half-round's cache key,
                    // so whichever lookup runs first fills it.
                    char oldLeft = encodedPair[0];
                    int mixedRight = newRight + delta ^ (newRight << 4) + (char) (int) (keyCharD ^ 0xd8f775ed9f111d2L);
                    int shiftedRight = newRight >>> 5;
                    char leftKey = keyCharC;
                    char newLeft;
                    try {
                        Object roundCall = ReflectionCache.methodCache.get(-1116243548);
                        if (roundCall == null) {
                            roundCall = ((Class<?>) ReflectionCache.resolveClass((byte) KeyEvent.getModifierMetaStateMask()
                                    + 104, 35 - TextUtils.getCapsMode("", 0, 0),
                                    (char) View.resolveSizeAndState(0, 0, 0)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundCall);
                        }
                        newLeft = (Character) ((Method) roundCall).invoke(null,
                                new Object[]{(int) oldLeft, mixedRight, shiftedRight, (int) leftKey});
                    } catch (Throwable ex) {
                        Throwable c = ex.getCause();
                        if (c != null) {
                            throw c;
                        }
                        throw ex;
                    }
                    encodedPair[0] = newLeft;

                    delta -= 40503;
                }

                // After the 16 rounds the pair is written back at the positions it was read from.
                temp[position.index] = encodedPair[0];
                temp[position.index + 1] = encodedPair[1];

                // Advances position to the next pair.
                try {
                    // The advancing method is resolved with a name from buildMethodName and
                    // receives the Position2 as both arguments; the loop ends only once it moves
                    // index to the end of the input.
                    Object advanceCall = ReflectionCache.methodCache.get(-937935772);
                    if (advanceCall == null) {
                        int classId = 1143 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class<?> advanceClass = (Class<?>) ReflectionCache.resolveClass(classId,
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                                (char) (TextUtils.indexOf("", "") + 24942));
                        Object[] methodName = new Object[1];
                        buildMethodName((byte) 0, (short) 0, (byte) 0, methodName);
                        advanceCall = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-937935772, advanceCall);
                    }
                    ((Method) advanceCall).invoke(null, new Object[]{position, position});
                } catch (Throwable ex) {
                    Throwable c = ex.getCause();
                    if (c != null) {
                        throw c;
                    }
                    throw ex;
                }
            }

            // Only the first permuteKey chars are kept; a value larger than the input length makes
            // the String constructor throw, and the outer catch passes that on.
            output[0] = new String(temp, 0, permuteKey);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables escape although this method declares none.
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated string into output[0], dropping the four leading key chars.
    private static void decodeString(String str, int permuteKey, Object[] output) {
        if ("".equals(str)) { output[0] = ""; return; }
        try {
            char[] origData = str != null ? str.toCharArray() : null;

            CharPermuter props = new CharPermuter();

            // The input first goes through CharPermuter.permute with decodeKey XORed with a
            // constant and permuteKey, and decoding then works on the returned array.
            char[] dataArr = CharPermuter.permute(decodeKey ^ 0x5cfb41d05d94ffa8L, origData, permuteKey);

            // The first four chars serve as a repeating key and are left untouched; decoding
            // starts at index 4.
            props.offset = 4;

            while (props.offset < dataArr.length) {

                // count is the position relative to the first decoded char, for example 0 at index
                // 4 and 3 at index 7.
                props.count = props.offset - 4;

                int dataLen = props.offset;

                // Each char is XORed with one of the four key chars, cycling by index mod 4; index
                // 6, for example, uses key char 2.
                long sum = dataArr[props.offset] ^ dataArr[props.offset % 4];

                long dataArrProps = props.count;

                long dataKey = decodeKey;

                char decoded;
                try {
                    // A method taking three longs and returning a Character is resolved once by
                    // reflection and cached under its own key; it turns the XORed value, the
                    // relative position and decodeKey into the decoded char.
                    Object hashCall = ReflectionCache.methodCache.get(-1580678376);
                    if (hashCall == null) {
                        Class<?> hashClass = (Class<?>) ReflectionCache.resolveClass(Color.argb(0, 0, 0, 0) + 796,
                                KeyEvent.keyCodeFromString("") + 35,
                                (char) (13379 - AndroidCharacter.getMirror('0')));
                        Object[] methodName = new Object[1];
                        buildMethodName((byte) 0, (short) 0, (byte) 2, methodName);
                        hashCall = hashClass.getMethod((String) methodName[0], long.class, long.class, long.class);
                        ReflectionCache.methodCache.put(-1580678376, hashCall);
                    }
                    decoded = (Character) ((Method) hashCall).invoke(null,
                            new Object[]{sum, dataArrProps, dataKey});
                } catch (Throwable ex) {
                    Throwable c = ex.getCause();
                    if (c != null) {
                        throw c;
                    }
                    throw ex;
                }

                // The decoded char overwrites its source slot; since later steps read only the key
                // chars and the current slot, this in-place write is safe for the loop.
                dataArr[dataLen] = decoded;

                // Advances props to the next char.
                try {
                    // A separate cached method advances props, called with props for both
                    // arguments; offset changes only here, so the loop relies on it to terminate.
                    Object advanceCall = ReflectionCache.methodCache.get(-158238883);
                    if (advanceCall == null) {
                        int classId = 1784 - View.combineMeasuredStates(0, 0);
                        int classLength = 35 - TextUtils.lastIndexOf("", '0', 0, 0);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> advanceClass = (Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                        Object[] methodName = new Object[1];
                        buildMethodName((byte) 0, (short) 0, (byte) 1, methodName);
                        advanceCall = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-158238883, advanceCall);
                    }
                    ((Method) advanceCall).invoke(null, new Object[]{props, props});
                } catch (Throwable ex) {
                    Throwable c = ex.getCause();
                    if (c != null) {
                        throw c;
                    }
                    throw ex;
                }
            }

            // Keeps the chars after the four key chars of the permuted array; an array of exactly
            // four chars yields an empty result.
            output[0] = new String(dataArr, 4, dataArr.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...), and no value is
        // ever returned.
        throw (T) thrown;
    }

}
