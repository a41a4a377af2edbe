package com.pelvinex.mobileEnablement.visaStopPaymentFeature;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.lang.reflect.Method;

public final class BuildConfig
{
	private static byte[] decodeTable = null;
	private static int initMarker = 0;
	public static final boolean DEBUG = false;
	private static int[] keyTable;
	private static int stateA;
	private static int stateB;
	private static int rotatingIndexA;
	private static int rotatingIndexB;
	public static final String BUILD_TYPE;
	public static final String LIBRARY_PACKAGE_NAME;
	public static final Boolean ENABLE_CRASH_HANDLING;

	static
	{
		initDecodeTable();
		stateA = 0;
		stateB = 1;
		rotatingIndexA = 0;
		rotatingIndexB = 1;
		initKeyTable();
		int[] buildTypeData = {};
		int buildTypeLength = 7 - TextUtils.getOffsetAfter("", 0);
		Object[] buildTypeResult = new Object[1];
		decryptString(buildTypeData, buildTypeLength, buildTypeResult);
		BUILD_TYPE = ((String) buildTypeResult[0]).intern();
		int[] packageNameData = {};
		int packageNameLength = TextUtils.indexOf("", '0') + 49;
		Object[] packageNameResult = new Object[1];
		decryptString(packageNameData, packageNameLength, packageNameResult);
		LIBRARY_PACKAGE_NAME = ((String) packageNameResult[0]).intern();
		ENABLE_CRASH_HANDLING = Boolean.TRUE;
		int counter = rotatingIndexB + 1;
		rotatingIndexA = counter % 128;
		int parity = counter % 2;
	}

	/*
	 * Decrypts the given blocks into a string of the given length and stores it in out[0].
	 * The round keys and helper methods are resolved reflectively and cached.
	 */
	private static void decryptString(int[] encrypted, int length, Object[] out)
	{
	    if (encrypted.length == 0) { out[0] = ""; return; }
		try
		{
			int parity = 2 % 2;
			BlockCipher cipher = new BlockCipher();
			char[] buffer = new char[4];
			char[] workSpace = new char[encrypted.length * 2];
			int[] keys = BuildConfig.keyTable;
			Throwable error;
			decrypt:
			{
				if (keys != null)
				{
					int counter = stateB + 85;
					stateA = counter % 128;
					int keyParity = counter % 2;
					int keyCount = keys.length;
					int[] decodedKeys = new int[keyCount];
					int keyIndex = 0;
					while (keyIndex < keyCount)
					{
						int step = stateB + 113;
						stateA = step % 128;
						// the index only advances on an even step
						if (step % 2 != 0)
						{
							int key = keys[keyIndex];
							int decodedKey;
							try
							{
								Object[] args = {key};
								Object method = ReflectionCache.cache.get(1145060368);
								if (method == null)
								{
									long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
									Class targetClass = (Class) ReflectionCache.findClass(866
											- (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
											TextUtils.getOffsetBefore("", 0) + 35,
											(char) (TextUtils.getOffsetAfter("", 0) + 43571));
									byte seed = (byte) 0;
									byte offset = seed;
									Object[] name = new Object[1];
									decodeName(seed, offset, (byte) (offset + 2), name);
									method = targetClass.getMethod((String) name[0], int.class);
									ReflectionCache.cache.put(1145060368, method);
								}
								decodedKey = (Integer) ((Method) method).invoke(null, args);
							}
							catch (Throwable e1)
							{
								error = e1;
								break decrypt;
							}
							decodedKeys[keyIndex] = decodedKey;
						}
						else
						{
							int key = keys[keyIndex];
							int decodedKey;
							try
							{
								Object[] args = {key};
								Object method = ReflectionCache.cache.get(1145060368);
								if (method == null)
								{
									Class targetClass = (Class) ReflectionCache.findClass(TextUtils.indexOf("", "", 0) + 865,
											35 - (ViewConfiguration.getPressedStateDuration() >> 16),
											(char) (TextUtils.getTrimmedLength("") + 43571));
									byte seed = (byte) 0;
									byte offset = seed;
									Object[] name = new Object[1];
									decodeName(seed, offset, (byte) (offset + 2), name);
									method = targetClass.getMethod((String) name[0], int.class);
									ReflectionCache.cache.put(1145060368, method);
								}
								decodedKey = (Integer) ((Method) method).invoke(null, args);
							}
							catch (Throwable e1)
							{
								error = e1;
								break decrypt;
							}
							decodedKeys[keyIndex] = decodedKey;
							keyIndex++;
						}
						int next = stateA + 33;
						stateB = next % 128;
						int nextParity = next % 2;
					}
					keys = decodedKeys;
				}
				int keyLength = keys.length;
				int[] roundKeys = new int[keyLength];
				int[] sourceKeys = BuildConfig.keyTable;
				if (sourceKeys != null)
				{
					int sourceCount = sourceKeys.length;
					int[] decodedSource = new int[sourceCount];
					for (int index = 0; index < sourceCount; index++)
					{
						int key = sourceKeys[index];
						int decodedKey;
						try
						{
							Object[] args = {key};
							Object method = ReflectionCache.cache.get(1145060368);
							if (method == null)
							{
								int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 865;
								float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
								float minVolume = AudioTrack.getMinVolume();
								Class targetClass = (Class) ReflectionCache.findClass(classId,
										(complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 35,
										(char) (43571 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
								byte seed = (byte) 0;
								byte offset = seed;
								Object[] name = new Object[1];
								decodeName(seed, offset, (byte) (offset + 2), name);
								method = targetClass.getMethod((String) name[0], int.class);
								ReflectionCache.cache.put(1145060368, method);
							}
							decodedKey = (Integer) ((Method) method).invoke(null, args);
						}
						catch (Throwable e1)
						{
							error = e1;
							break decrypt;
						}
						decodedSource[index] = decodedKey;
					}
					sourceKeys = decodedSource;
				}
				System.arraycopy(sourceKeys, 0, roundKeys, 0, keyLength);
				cipher.index = 0;
				process:
				while (true)
				{
					if (cipher.index < encrypted.length)
					{
						int counter = stateA + 45;
						stateB = counter % 128;
						int blockParity = counter % 2;
						buffer[0] = (char) (encrypted[cipher.index] >> 16);
						buffer[1] = (char) encrypted[cipher.index];
						buffer[2] = (char) (encrypted[cipher.index + 1] >> 16);
						buffer[3] = (char) encrypted[cipher.index + 1];
						cipher.left = (buffer[0] << 16) + buffer[1];
						cipher.right = (buffer[2] << 16) + buffer[3];
						BlockCipher.expandKey(roundKeys);
						for (int round = 0; round < 16; round++)
						{
							cipher.left ^= roundKeys[round];
							int roundValue = BlockCipher.roundFunction(cipher.left);
							int mixed;
							try
							{
								Object[] args = new Object[4];
								args[3] = cipher;
								args[2] = cipher;
								args[1] = roundValue;
								args[0] = cipher;
								Object method = ReflectionCache.cache.get(-416496421);
								if (method == null)
								{
									Class targetClass = (Class) ReflectionCache.findClass(1535 - TextUtils.getOffsetAfter("", 0),
											(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35,
											(char) (ViewConfiguration.getEdgeSlop() >> 16));
									byte seed = (byte) 0;
									byte offset = seed;
									Object[] name = new Object[1];
									decodeName(seed, offset, (byte) (offset + 1), name);
									method = targetClass.getMethod((String) name[0], Object.class, int.class, Object.class,
											Object.class);
									ReflectionCache.cache.put(-416496421, method);
								}
								mixed = (Integer) ((Method) method).invoke(null, args);
							}
							catch (Throwable e1)
							{
								error = e1;
								break process;
							}
							cipher.left = cipher.right;
							cipher.right = mixed;
						}
						int swap = cipher.left;
						cipher.left = cipher.right;
						cipher.right = swap;
						cipher.right ^= roundKeys[16];
						cipher.left ^= roundKeys[17];
						int left = cipher.left;
						int right = cipher.right;
						buffer[0] = (char) (cipher.left >>> 16);
						buffer[1] = (char) cipher.left;
						buffer[2] = (char) (cipher.right >>> 16);
						buffer[3] = (char) cipher.right;
						BlockCipher.expandKey(roundKeys);
						workSpace[cipher.index * 2] = buffer[0];
						workSpace[cipher.index * 2 + 1] = buffer[1];
						workSpace[cipher.index * 2 + 2] = buffer[2];
						workSpace[cipher.index * 2 + 3] = buffer[3];
						// the block index is advanced by the reflectively resolved method
						try
						{
							Object[] args = new Object[2];
							args[1] = cipher;
							args[0] = cipher;
							Object method = ReflectionCache.cache.get(-1097717680);
							if (method == null)
							{
								int classId = Color.alpha(0) + 1925;
								float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
								Class targetClass = (Class) ReflectionCache.findClass(classId,
										(complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 36,
										(char) (View.MeasureSpec.getMode(0) + 13116));
								byte seed = (byte) 0;
								byte offset = seed;
								Object[] name = new Object[1];
								decodeName(seed, offset, offset, name);
								method = targetClass.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.cache.put(-1097717680, method);
							}
							((Method) method).invoke(null, args);
							continue;
						}
						catch (Throwable e1)
						{
							error = e1;
							break;
						}
					}
					out[0] = new String(workSpace, 0, length);
					return;
				}
			}
			Throwable cause = error.getCause();
			if (cause != null)
			{
				throw cause;
			}
			throw error;
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	static void initKeyTable()
	{
		keyTable = new int[]{};
	}

	// Decodes a reflective member name from the decode table into out[0].
	private static void decodeName(short seed, byte offset, byte base, Object[] out)
	{
		int position = offset * 4 + 4;
		int value = base + 99;
		int count = seed * 3;
		byte[] table = decodeTable;
		byte[] bytes = new byte[1 - count];
		int last = 0 - count;
		int index;
		if (table == null)
		{
			int next = position;
			next++;
			index = 0;
			value = -position + value;
			position = next;
		}
		else
		{
			index = 0;
		}
		while (true)
		{
			bytes[index] = (byte) value;
			if (index == last)
			{
				out[0] = new String(bytes, 0);
				return;
			}
			index++;
			byte delta = table[position];
			position++;
			value = -delta + value;
		}
	}

	static void initDecodeTable()
	{
		decodeTable = new byte[]{};
		initMarker = 150;
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
