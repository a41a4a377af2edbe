/*
 * Builds the menu data managers, one per cached payment instrument, and exposes one shared factory
 * created when the class loads. loadDataManagers copies the instrument list from the app cache. It
 * asks either the pay-in-store service or the NFC helper whether an always-on card is set and,
 * when NFC payments are enabled, moves that card to the front. It then wraps each instrument in a
 * new manager from createDataManager. A private decode routine turns a char array into a string
 * through reflective helpers cached by numeric key, and its failures are rethrown unchanged.
 */
package com.pelvinex.android.vmcp.mainmenu.manager;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the main menu data managers.
 */

public final class MainMenuDataManagerFactory {

    /**
     * Byte table read by decodeName; initNameTable sets it during class loading.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;
    /**
     * Mixed into every value that decode produces; initKey sets it in the static block.
     */
    private static long cipherKey;
    /**
     * decodeFlowState and decodeFlowSeed change only inside decode, while flowState and flowSeed
     * change in the other methods. Each update adds a fixed step to a non-negative value and keeps
     * the sum modulo 128, so all four stay within 0..127.
     */
    private static int decodeFlowState;
    private static int decodeFlowSeed;
    private static int flowState;
    private static int flowSeed;
    /**
     * Shared factory, created in the static block after the key and table are set.
     */
    private static MainMenuDataManagerFactory instance;
    /**
     * Log tag that loadDataManagers passes to ConsoleLogger.
     */
    private static String tag;

    /**
     * Returns the instance created in the static block; the other statements only move flowState
     * and flowSeed.
     */
    public static MainMenuDataManagerFactory getInstance() {
        int zero = 2 % 2;
        int step = flowSeed + 39;
        int next = step % 128;
        flowState = next;
        MainMenuDataManagerFactory result;
        if (step % 2 != 0) {
            result = instance;
            int trap = 48 / 0;
        } else {
            result = instance;
        }
        next += 65;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            int trap = 41 / 0;
        }
        return result;
    }

    /**
     * Each call returns a new MainMenuDataManagerImpl that holds no instrument yet;
     * loadDataManagers fills it through addPaymentInstrument.
     */
    public MainMenuDataManager createDataManager() {
        int zero = 2 % 2;
        MainMenuDataManager dataManager = new MainMenuDataManagerImpl();
        int step = flowSeed + 31;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return dataManager;
    }

    /**
     * Returns one manager per cached instrument, in cache order, except that a found always-on
     * card comes first. An empty cache gives an empty list. The ArrayList copy lets the reordering
     * below leave the cache's own list alone.
     */
    public List<MainMenuDataManager> loadDataManagers() {
        int zero = 2 % 2;
        VMCPApplication.getInstance();
        List<PaymentInstrument> paymentInstruments = new ArrayList<>(
                AppState.getInstance().getCache().getInstruments());
        boolean hasAlwaysOnCard;
        // On supported devices the pay-in-store service answers: no service counts as no card, and
        // otherwise a non-empty default card id counts as one. On other devices the NFC helper's
        // dispatch result is the answer.
        if (DeviceInfoHelper.isSupported()) {
            hasAlwaysOnCard = (IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                    (int) System.currentTimeMillis()) != null
                    ? !((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                    (int) System.currentTimeMillis())).getDefaultAlwaysOnCard().isEmpty() : false;
        } else {
            hasAlwaysOnCard = (Boolean) NfcPaymentHelper.dispatch(new Object[0], 1917279494, -1917279492,
                    (int) System.currentTimeMillis());
            int step = flowSeed + 113;
            flowState = step % 128;
            int parity = step % 2;
        }
        // The order changes only when NFC payments are enabled and an always-on card is present;
        // otherwise the cached order stays.
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            int step = flowState + 9;
            flowSeed = step % 128;
            int parity = step % 2;
            if (hasAlwaysOnCard) {
                String defaultAlwaysOnCard;
                // On supported devices the default card id comes from the service, or is empty
                // when no service is returned. Elsewhere it is SecureStore's legacy value. Both
                // service branches below follow the same null check.
                if (DeviceInfoHelper.isSupported()) {
                    int branch = flowState + 67;
                    flowSeed = branch % 128;
                    if (branch % 2 == 0) {
                        IPayInStore store = (IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698,
                                1665092698, (int) System.currentTimeMillis());
                        int trap = 26 / 0;
                        if (store == null) {
                            defaultAlwaysOnCard = "";
                        } else {
                            defaultAlwaysOnCard = ((IPayInStore) PayInStoreProvider.dispatch(new Object[0],
                                    -1665092698, 1665092698, (int) System.currentTimeMillis()))
                                    .getDefaultAlwaysOnCard();
                        }
                    } else if ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis()) == null) {
                        defaultAlwaysOnCard = "";
                    } else {
                        defaultAlwaysOnCard = ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698,
                                1665092698, (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();
                    }
                } else {
                    defaultAlwaysOnCard = SecureStore.getLegacyValue();
                }
                // The log line is a decoded prefix followed by the card id. The decode seed is the
                // key repeat timeout shifted right by 16 bits plus a fixed offset.
                String logTag = tag;
                int seed = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 37483;
                Object[] objArr = new Object[1];
                decode("", seed, objArr);
                ConsoleLogger.logLong(logTag, ((String) objArr[0]).intern() + defaultAlwaysOnCard);
                // The id is looked up in the same cache; an id with no instrument leaves the order
                // as it was.
                PaymentInstrument defaultInstrument = AppState.getInstance().getCache()
                        .getInstrument(defaultAlwaysOnCard);
                if (defaultInstrument != null) {
                    // The always-on card is listed first
                    paymentInstruments.remove(defaultInstrument);
                    paymentInstruments.add(0, defaultInstrument);
                }
            }
        }
        paymentInstruments.toArray(new PaymentInstrument[paymentInstruments.size()]);
        // Sized to the instrument count; each manager below gets exactly one instrument.
        List<MainMenuDataManager> dataManagers = new ArrayList<>(paymentInstruments.size());
        for (PaymentInstrument paymentInstrument : paymentInstruments) {
            MainMenuDataManager dataManager = createDataManager();
            dataManager.addPaymentInstrument(paymentInstrument);
            dataManagers.add(dataManager);
        }
        return dataManagers;
    }

    /**
     * Writes the decoded string into result[0] in two passes over a DecodeState whose index both
     * loops use. Pass one gets a long for each char from one reflective helper, mixes in the key,
     * and then calls a second helper with the state. Pass two narrows each long to a char. A null
     * input fails at chars.length and is rethrown like any other failure.
     */
    private static void decode(String encoded, int seed, Object[] result) {
        try {
            int zero = 2 % 2;
            Object source;
            if (encoded != null) {
                int step = decodeFlowSeed + 85;
                decodeFlowState = step % 128;
                int parity = step % 2;
                source = encoded.toCharArray();
                int nextStep = decodeFlowState + 7;
                decodeFlowSeed = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            DecodeState decodeState = new DecodeState();
            decodeState.seed = seed;
            int length = chars.length;
            long[] values = new long[length];
            decodeState.index = 0;
            int step = decodeFlowSeed + 33;
            decodeFlowState = step % 128;
            int parity = step % 2;
            Throwable failure;
            while (true) {
                // When the index reaches the input length, it is reset to 0 for the output pass.
                if (decodeState.index >= chars.length) {
                    char[] decoded = new char[length];
                    decodeState.index = 0;
                    while (true) {
                        if (decodeState.index >= chars.length) {
                            result[0] = new String(decoded);
                            return;
                        }
                        // The cast to char keeps only the low 16 bits of each value.
                        decoded[decodeState.index] = (char) (int) values[decodeState.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            // Each helper is looked up once. ReflectionCache.loadClass supplies
                            // the class and decodeName the method name, and the Method is stored
                            // under this key for later calls.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                int classId = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 1854;
                                int nameLength = TextUtils.indexOf("", "", 0) + 35;
                                long cpuTime = android.os.Process.getElapsedCpuTime();
                                Class helperClass = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 27145));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any reflective failure leaves both loops and goes to the unwrapping
                            // step below.
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int loopStep = decodeFlowSeed + 81;
                decodeFlowState = loopStep % 128;
                int loopParity = loopStep % 2;
                int index = decodeState.index;
                char current = chars[decodeState.index];
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = decodeState;
                    args[1] = decodeState;
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        Class helperClass = (Class) ReflectionCache.loadClass(312 - Color.green(0),
                                ImageFormat.getBitsPerPixel(0) + 35,
                                (char) (27612 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte first = (byte) 1;
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = helperClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Stores the helper result XORed with cipherKey XOR a fixed constant.
                values[index] = longValue ^ (cipherKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = decodeState;
                    args[0] = decodeState;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        Class helperClass = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16779071,
                                35 - TextUtils.getOffsetBefore("", 0),
                                (char) (27145 - TextUtils.indexOf("", '0', 0)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // On success, control returns to the loop top for the next char; only a
                    // failure reaches the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the helper in InvocationTargetException,
            // so its cause is thrown when present; otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets a checked throwable leave this method, which declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * The static block calls this before any decode can run.
     */
    static void initKey() {
        cipherKey = 241302428145811834L;
    }

    /**
     * Builds a string of 1 − 3·size bytes into result[0]. It starts at base·3 + 102 and subtracts
     * one table entry for each further byte. Both callers pass size 0, so the array has one byte:
     * index becomes 0, equals last at once, and the method returns before reading any table entry.
     * The two-argument String constructor uses 0 as each char's high byte.
     */
    private static void decodeName(short base, byte size, short start, Object[] result) {
        int span = size * 3;
        byte[] table = nameTable;
        int position = start + 4;
        int value = base * 3 + 102;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int index = -1;
        // A null table also subtracts position from the start value.
        if (table == null) {
            value += -position;
            index = -1;
        }
        while (true) {
            index++;
            position++;
            bytes[index] = (byte) value;
            if (index == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            value += -table[position];
        }
    }

    /**
     * Called first in the static block, so the table is set before the rest of class
     * initialisation.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 188;
    }

    /**
     * The cast to the type variable is erased, so the throwable passes through unchanged, and Java
     * does not require the caller to declare it. The RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once at class load and sets the table, counters and key before the shared instance
        // and tag.
        initNameTable();
        decodeFlowState = 0;
        decodeFlowSeed = 1;
        flowState = 0;
        flowSeed = 1;
        initKey();
        instance = new MainMenuDataManagerFactory();
        tag = "";
        int step = flowSeed + 77;
        flowState = step % 128;
        if (step % 2 != 0) {
            int trap = 78 / 0;
        }
    }

    /**
     * Private, so the only instance created in this class is the one built in the static block.
     */
    private MainMenuDataManagerFactory() {
    }
}
