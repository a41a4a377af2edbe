/*
 * Runs a session countdown that logs progress, warns once before the session runs out, asks for a
 * token-refresh check near the end of each window, and reports expiry. Each onTick compares the
 * elapsed time read from the shared AppState secure config against this timer's total duration.
 * The warning flag is held twice: in the instance field and in the secure config, and onFinish
 * reads only the config copy. Every log message is rebuilt at runtime by decryptString0, which
 * resolves its helper methods reflectively and caches them in ReflectionCache.
 */
package com.pelvinex.android.common.utils;

import android.os.CountDownTimer;

import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.cache.AppState;

import java.lang.reflect.Method;

public class SessionTimeoutTimer2 extends CountDownTimer {
	private static byte[] encodedBytes = null;
	private static int seedValue = 0;
	private static long xorKey;
/**
 * Duration passed to the constructor, in milliseconds; it is the denominator of both percentages
 * in onTick.
 */
private long totalTime;	
	private static final String logTag = "";
	private SessionEventListener listener;
	/**
	 * Per-instance flag so the warning fires at most once until a refresh check clears it.
	 */
	private boolean warningAlertShown = false;

	static {
		// Must run before any decryptString0 or buildLookupName call, since both read the static
		// key material set here.
		initEncodedBytes();
		initXorKey();
	}
	
	public SessionTimeoutTimer2(final SessionEventListener listener, final long millisInFuture,final  long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.totalTime = millisInFuture;
		this.listener = listener;
		Object[] startPrefix = new Object[1];
		decryptString0("", 58511, startPrefix);
		String startText = ((String) startPrefix[0]).intern();
		// Integer division drops the remainder, so 90500 ms logs as 90.
		long totalSeconds = totalTime / 1000L;
		Object[] startSuffix = new Object[1];
		decryptString0("", 47903, startSuffix);
		ConsoleLogger.logLong(logTag, startText + totalSeconds + ((String) startSuffix[0]).intern());
	}
	
	/**
	 * Expiry is reported only if some timer has recorded the warning in the secure config;
	 * otherwise the finish is logged and nothing else happens.
	 */
	@Override
	public void onFinish() {
		Object[] finishPrefix = new Object[1];
		decryptString0("", 51767, finishPrefix);
		ConsoleLogger.logLong(logTag, ((String) finishPrefix[0]).intern()+AppState.getInstance().getSecureConfig().isTimeoutWarningShown());
		if(AppState.getInstance().getSecureConfig().isTimeoutWarningShown()){

			listener.notifySessionExpired();
		}
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		Object[] tickPrefix = new Object[1];
		decryptString0("", 347, tickPrefix);
		String tickText = ((String) tickPrefix[0]).intern();
		Object[] totalPrefix = new Object[1];
		decryptString0("", 24281, totalPrefix);
		ConsoleLogger.logInfo(logTag,tickText+millisUntilFinished+((String) totalPrefix[0]).intern()+totalTime);
		
		// Despite its name this is the share of time still remaining; with totalTime 600000 and
		// 50000 left it is about 8.33.
		final float percentageTimePassed = millisUntilFinished*100.0F/totalTime;
		Object[] passedPrefix = new Object[1];
		decryptString0("", 14867, passedPrefix);
		ConsoleLogger.logInfo(logTag,((String) passedPrefix[0]).intern()+percentageTimePassed);

		
		// Example: elapsedTime() of 450000 against totalTime 600000 gives 75.
		float percentageTimeExceeded = (((float) AppState.getInstance().getSecureConfig().elapsedTime()*100)/totalTime);
		Object[] exceededPrefix = new Object[1];
		decryptString0("", 22367, exceededPrefix);
		ConsoleLogger.logInfo(logTag,((String) exceededPrefix[0]).intern()+percentageTimeExceeded);

		// Adding 25 makes the warning fire a quarter of the window early; 75 plus 25 reaches 100,
		// so the first branch below runs.
		final float percentageWithMargin = percentageTimeExceeded + 25;
		
		//warn the user for some time
		if(percentageWithMargin>=100.0f && !warningAlertShown){
			Object[] warningText = new Object[1];
			decryptString0("", 58271, warningText);
			ConsoleLogger.logInfo(logTag,((String) warningText[0]).intern());
			listener.warnUserAboutSessionTimeout();	
			// Recording the flag in the secure config is what lets onFinish report expiry later.
			AppState.getInstance().getSecureConfig().setTimeoutWarningShown(true);	
			warningAlertShown=true;
			return;
		}else if(warningAlertShown &&   percentageTimeExceeded>=100.0f){
			//time is up just finish the counter
			this.onFinish();
			// Returning here skips the refresh check for this tick.
			return;
		}


		//check if the token has to refreshed and continue with the counter
		if(percentageWithMargin<=100.0f && percentageTimePassed < 10 ){
			//refresh token
			warningAlertShown=false;
			// Runs when elapsed time, with the margin, is still within the window and under 10
			// percent remains; clearing the flag lets a later tick warn again.
			Object[] refreshText = new Object[1];
			decryptString0("", 43427, refreshText);
			ConsoleLogger.logInfo(logTag,((String) refreshText[0]).intern());
			listener.notifyRefreshTokenCheck();
		}
	
	}



	/**
	 * Callback target supplied at construction; every notification arrives on whatever thread
	 * delivers the timer's callbacks.
	 */
	public interface SessionEventListener{
		void notifySessionExpired();
		void warnUserAboutSessionTimeout();
		void notifyRefreshTokenCheck();
	}

	static void initXorKey(){xorKey = -1129478072769866586L;}

	static void initEncodedBytes(){encodedBytes = new byte[]{};  seedValue = 56;}

	// Decodes an obfuscated string through reflectively loaded helper methods.
	private static void decryptString0(String encoded, int seed, Object[] output){
		// Two passes over the input: the first turns each char into a long through a cached helper
		// and masks it with the key, and the second narrows each long back to a char.
		try {
			char[] chars = encoded != null ? encoded.toCharArray() : null;
			DecodeState4 state = new DecodeState4();
			state.seed = seed;
			int length = chars.length;
			long[] codes = new long[length];
			state.index = 0;
			while (state.index < chars.length) {
				int index = state.index;
				char current = chars[state.index];
				long code;
				try {
					// The Method is looked up once and kept in the shared cache under a fixed int
					// key, so later calls skip class loading and name building.
					Object codeMethod = ReflectionCache.methodCache.get(-1316029800);
					if (codeMethod == null) {
						Class<?> codeClass = (Class<?>) ReflectionCache.loadClass(312, 34, (char) 27612);
						Object[] methodName = new Object[1];
						buildLookupName((byte) 0, (byte) 0, (byte) 0, methodName);
						codeMethod = codeClass.getMethod((String) methodName[0], int.class, Object.class, Object.class);
						ReflectionCache.methodCache.put(-1316029800, codeMethod);
					}
					code = (Long) ((Method) codeMethod).invoke(null, (int) current, state, state);
				} catch (Throwable error) {
					// Reflection wraps the helper's own exception, so the cause is rethrown when
					// present.
					Throwable cause = error.getCause();
					throw cause != null ? cause : error;
				}
				codes[index] = code ^ (xorKey ^ 0x9c04dede05516d4L);
				try {
					Object advanceMethod = ReflectionCache.methodCache.get(-1786619497);
					if (advanceMethod == null) {
						Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
						Object[] methodName = new Object[1];
						buildLookupName((byte) 0, (byte) 0, (byte) 1, methodName);
						advanceMethod = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(-1786619497, advanceMethod);
					}
					((Method) advanceMethod).invoke(null, state, state);
				} catch (Throwable error) {
					Throwable cause = error.getCause();
					throw cause != null ? cause : error;
				}
			}
			char[] decodedChars = new char[length];
			state.index = 0;
			while (state.index < chars.length) {
				decodedChars[state.index] = (char) codes[state.index];
				try {
					Object advanceMethod = ReflectionCache.methodCache.get(-1786619497);
					if (advanceMethod == null) {
						Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
						Object[] methodName = new Object[1];
						buildLookupName((byte) 0, (byte) 0, (byte) 1, methodName);
						advanceMethod = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(-1786619497, advanceMethod);
					}
					((Method) advanceMethod).invoke(null, state, state);
				} catch (Throwable error) {
					Throwable cause = error.getCause();
					throw cause != null ? cause : error;
				}
			}
			output[0] = new String(decodedChars);
		} catch (Throwable thrown) {
			// sneakyThrow lets checked exceptions leave without a throws clause.
			throw sneakyThrow(thrown);
		}
	}

	// Builds the name of a reflectively looked-up method from the encoded bytes.
	private static void buildLookupName(byte positionSeed, byte lengthSeed, byte startSeed, Object[] output){
		byte[] key = encodedBytes;
		// With lengthSeed 0, as every call here passes, length is 1, so the name is only the start
		// byte, 105 minus three times startSeed.
		int length = lengthSeed * 3 + 1;
		int start = 105 - startSeed * 3;
		int cursor = 4 - positionSeed * 3;
		byte[] nameBytes = new byte[length];
		fill: {
			int delta;
			int written;
			int keyIndex;
			if (key == null) {
				delta = start;
				written = 0;
				keyIndex = cursor;
			} else {
				written = 1;
				nameBytes[0] = (byte) start;
				if (written == length) {
					break fill;
				}
				delta = key[cursor];
				keyIndex = cursor;
				cursor = start;
			}
			// Each following byte is the previous value minus the next key byte.
			while (true) {
				keyIndex++;
				cursor -= delta;
				nameBytes[written++] = (byte) cursor;
				if (written == length) {
					break;
				}
				delta = key[keyIndex];
			}
		}
		// The hibyte form of the String constructor maps each byte to a char with a zero high
		// byte.
		output[0] = new String(nameBytes, 0);
	}

	/**
	 * The cast to T is unchecked, so the compiler accepts a checked Throwable here; callers write
	 * throw sneakyThrow(...) only to satisfy flow analysis.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
