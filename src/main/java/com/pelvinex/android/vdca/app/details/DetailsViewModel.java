/*
 * Fetches one order's transaction history from the push-payments service and turns each
 * BaseEncDataModel reply into a Resource of TransactionHistoryResponse. fetchDetails maps the
 * service LiveData through mapResponse. mapResponse passes on any non-success status as an error,
 * deserializes a success, and on a deserialize failure logs the problem and returns an error.
 * Static state holds a byte table, four char keys and int counters that are updated modulo 128 on
 * each call. Anime and decodeName build strings at run time from that state and load helper
 * methods through ReflectionCache, which caches them by int key.
 */
package com.pelvinex.android.vdca.app.details;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.transfer.TransactionHistoryResponse;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.base.CardDataManager;

import java.lang.reflect.Method;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

public final class DetailsViewModel extends CardDataManager
{
    /**
     * Byte table read by decodeName and by the method lookup inside Anime; it is only assigned in
     * initData.
     */
    private static byte[] data;
    private static int length;
    /**
     * Keys mixed into every round in Anime: keyC and keyD feed the first half-step of a pair, and
     * keyB and keyA feed the second.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * index and nextIndex form a pair of counters. Each step stores (the other counter plus a
     * constant) modulo 128, so both stay within 0 to 127.
     */
    private static int index;
    private static int nextIndex;
    /**
     * zeroA and zeroB do the same job for fetchDetails and mapResponse; the parity of the value
     * computed from them picks which branch those methods take.
     */
    private static int zeroA;
    private static int zeroB;

    static
    {
        initData();
        int zero = 0;
        index = 0;
        nextIndex = (zero + 1);
        zeroA = zero;
        zeroB = (zero + 1);
        keyB = 41697;
        keyA = 30653;
        keyC = 28546;
        keyD = 14235;
    }

    @Inject
    public DetailsViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity)
    {
        super(serviceLocator, appIdentity);
    }

    /**
     * Returns a LiveData that re-emits every service Resource through mapResponse, so all status
     * handling happens there. With the starting counters, zeroB is 1, so round is 10 and zeroA
     * becomes 10. Because 10 is even, the branch is skipped and the final return is taken.
     */
    public LiveData<Resource<TransactionHistoryResponse>> fetchDetails(String orderId)
    {
        // Obfuscation counter; the odd branch throws ArithmeticException
        int round = zeroB + 9;
        zeroA = round % 128;
        // rawDetails is obtained once, and both paths below map it with the same function.
        LiveData<Resource<BaseEncDataModel>> rawDetails = getStore().getPushPaymentsService().getTransactionHistory(orderId);
        if (round % 2 != 0)
        {
            LiveData<Resource<TransactionHistoryResponse>> details = Transformations.map(rawDetails,
                    (Function1<Resource<BaseEncDataModel>, Resource<TransactionHistoryResponse>>) this::mapResponse);
            int i = 48 / 0;
            return details;
        }
        return Transformations.map(rawDetails,
                (Function1<Resource<BaseEncDataModel>, Resource<TransactionHistoryResponse>>) this::mapResponse);
    }

    /**
     * Converts one service emission. Any status other than SUCCESS becomes an error that carries
     * the original error; a success is deserialized through the inherited deserialize. For
     * example, with zeroA at 10, round is 117 and zeroB becomes 117.
     */
    private Resource<TransactionHistoryResponse> mapResponse(Resource<BaseEncDataModel> resource)
    {
        int round = zeroA + 107;
        zeroB = round % 128;
        if (resource.status != Resource.Status.SUCCESS)
        {
            return Resource.error(resource.error);
        }
        Resource<TransactionHistoryResponse> mapped;
        try
        {
            BaseEncDataModel data = resource.data;
            // The cast relies on deserialize returning an instance of the class it is given.
            TransactionHistoryResponse response = (TransactionHistoryResponse) deserialize(data, TransactionHistoryResponse.class);
            mapped = Resource.success(response);
        }
        catch (Exception e)
        {
            // The log tag and the message are each produced by Anime into a one-element array and
            // then interned, and the exception text is appended to the message.
            Object[] tag = new Object[1];
            Anime("", 22 - Color.argb(0, 0, 0, 0), tag);
            String tagText = ((String) tag[0]).intern();
            Object[] message = new Object[1];
            Anime("", AndroidCharacter.getMirror('0') - 19, message);
            ConsoleLogger.logInfo(tagText, ((String) message[0]).intern() + e.getMessage());
            // The exception is returned inside Resource.error rather than rethrown, so observers
            // receive the failure as an ordinary emission.
            return Resource.error(e);
        }
        // Obfuscation counter; the even branch throws NullPointerException
        round = zeroA + 3;
        zeroB = round % 128;
        if (round % 2 == 0)
        {
            ((Object) null).hashCode();
            throw null;
        }
        // Continuing the example, zeroA at 10 gives round 13, which is odd, so the deserialized
        // result is returned.
        return mapped;
    }

    // Decodes an obfuscated string of the given length into result[0]
    private static void Anime(String str, int len, Object[] result)
    {
        // An empty input returns at once, before any counter update or reflection.
        if ("".equals(str)) { result[0] = ""; return; }
        try
        {
            Object source;
            // The parity of the round chooses the path; with index at 0, round is 13, which is
            // odd, so toCharArray is used. A null str is kept as is, so the cast yields null and
            // buf.length throws NullPointerException, which the outer catch rethrows.
            if (str != null)
            {
                int round = index + 13;
                nextIndex = round % 128;
                if (round % 2 == 0)
                {
                    str.toCharArray();
                    throw null;
                }
                source = str.toCharArray();
            }
            else
            {
                source = str;
            }
            char[] buf = (char[]) source;
            Position2 position = new Position2();
            // out has the same length as the input, and len later selects how many leading chars
            // form the result, so len must not exceed buf.length.
            char[] out = new char[buf.length];
            position.offset = 0;
            char[] tmp = new char[2];
            // Chars are handled in pairs, so an odd-length input makes buf[offset + 1] throw on
            // the last char.
            while (position.offset < buf.length)
            {
                int round = index + 55;
                nextIndex = round % 128;
                tmp[0] = buf[position.offset];
                tmp[1] = buf[position.offset + 1];
                round = index + 121;
                nextIndex = round % 128;
                // Each pair goes through 16 rounds. sum starts at 58224 and drops by 40503 per
                // round, ending at 58224 − 648048 = −589824. In each round tmp[1] is recomputed
                // from tmp[0], and then tmp[0] is recomputed from the new tmp[1].
                int sum = 58224;
                int k = 0;
                while (true)
                {
                    Throwable error;
                    step:
                    {
                        if (k < 16)
                        {
                            round = index + 117;
                            nextIndex = round % 128;
                            char right = tmp[1];
                            char left = tmp[0];
                            // Because + binds tighter than ^, this is (left + sum) XOR ((left <<
                            // 4) + the low 16 bits of keyC XOR the long constant).
                            int mixed = left + sum ^ (left << 4) + (char) (int) (keyC ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char key = keyD;
                            char decoded;
                            try
                            {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The four-int static method is looked up once under its int key
                                // and stored in ReflectionCache.methods, so later rounds reuse it.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null)
                                {
                                    float minVolume = AudioTrack.getMinVolume();
                                    // The sign of the minimum volume folds to 1, 0 or −1, so first
                                    // is 102, 103 or 104. When elapsedRealtime is positive, the
                                    // char argument is 1 − 1 = 0.
                                    int first = 103 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                    int second = TextUtils.indexOf("", '0', 0, 0) + 36;
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class) ReflectionCache.loadClass(first, second,
                                            (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The reflected method receives the four boxed ints, and its
                                // Character result is unboxed into decoded.
                                decoded = (Character) ((Method) method).invoke(null, args);
                            }
                            catch (Throwable t)
                            {
                                // Any failure, including InvocationTargetException, leaves the
                                // step block with the throwable kept in error; the code after the
                                // block deals with it.
                                error = t;
                                break step;
                            }
                            tmp[1] = decoded;
                            char previous = tmp[0];
                            int nextMixed = decoded + sum ^ (decoded << 4) + (char) (int) (keyB ^ 0xd8f775ed9f111d2L);
                            int nextShifted = decoded >>> 5;
                            char nextKey = keyA;
                            char nextDecoded;
                            try
                            {
                                Object[] args = new Object[4];
                                args[3] = (int) nextKey;
                                args[2] = nextShifted;
                                args[1] = nextMixed;
                                args[0] = (int) previous;
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null)
                                {
                                    // The key is the same as in the first half-step, so this
                                    // lookup only runs if that one left the cache empty; the class
                                    // arguments here are computed differently.
                                    method = ((Class) ReflectionCache.loadClass(103 - Color.alpha(0),
                                            35 - (ViewConfiguration.getTouchSlop() >> 8),
                                            (char) KeyEvent.getDeadChar(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                nextDecoded = (Character) ((Method) method).invoke(null, args);
                            }
                            catch (Throwable t)
                            {
                                error = t;
                                break step;
                            }
                            tmp[0] = nextDecoded;
                            sum -= 40503;
                            k++;
                            continue;
                        }
                        // After 16 rounds the pair is written to out at the current offset.
                        // position.offset is not changed anywhere else in this loop, so moving on
                        // to the next pair depends on the reflected call below.
                        out[position.offset] = tmp[0];
                        out[position.offset + 1] = tmp[1];
                        try
                        {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methods.get(-937935772);
                            if (method == null)
                            {
                                Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0)
                                        + 1144, (android.os.Process.myTid() >> 22) + 35,
                                        (char) (KeyEvent.getDeadChar(0, 0) + 24942));
                                // The name of the two-Object method comes from decodeName, seeded
                                // with the first byte of data minus one.
                                byte seed = (byte) (data[0] - 1);
                                byte offset = (byte) seed;
                                Object[] name = new Object[1];
                                decodeName(seed, offset, (byte) offset, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // A successful call leaves the inner loop, and the outer loop then
                            // tests position.offset again.
                            break;
                        }
                        catch (Throwable t)
                        {
                            error = t;
                        }
                    }
                    // This is reached only through a break out of step. It throws the wrapped
                    // cause when there is one, otherwise the throwable itself.
                    Throwable cause = error.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first len chars of out form the result.
            String str2 = new String(out, 0, len);
            int round = nextIndex + 109;
            index = round % 128;
            result[0] = str2;
        }
        catch (Throwable undeclared)
        {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    static void initData()
    {
        data = new byte[] {};
        length = 101;
    }

    // Decodes a reflected method name from data into result[0]
    private static void decodeName(short seed, byte offset, int size, Object[] result)
    {
        // pos starts at 4 − 2·offset and count at 1 − 3·size, so size must be zero or negative for
        // count to be at least 1. For example, size −1 gives count 4, and offset −1 gives pos 6.
        int pos = 4 - offset * 2;
        int count = 1 - size * 3;
        byte[] source = data;
        // The first output byte is seed·4 + 114 truncated to a byte. Each later byte is the
        // running value minus the data byte at pos.
        int value = seed * 4 + 114;
        byte[] out = new byte[count];
        int i;
        // With a null table, value is lowered by count and pos is advanced once before the loop
        // starts.
        if (source == null)
        {
            i = 0;
            value += -count;
            pos++;
        }
        else
        {
            i = 0;
        }
        while (true)
        {
            out[i] = (byte) value;
            if (++i == count)
            {
                // The two-argument byte constructor uses its int as the high byte, so each byte
                // becomes one char whose high 8 bits are zero.
                result[0] = new String(out, 0);
                return;
            }
            value += -source[pos];
            pos++;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown as T. The
     * RuntimeException return type is never actually produced, which lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
