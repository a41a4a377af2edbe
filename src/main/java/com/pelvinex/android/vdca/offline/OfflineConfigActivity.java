/*
 * Hosts a drill-down list of configuration screens. Each level is an OfflineConfigFragment built
 * from a path string; when a fragment reports a selected value through ListItemSelectionListener,
 * the activity replaces it with a fragment for that value and pushes the change on the back stack.
 * onStart installs the root fragment without a back-stack entry, and the options menu opens
 * OfflineSettingsActivity. The root path and BASE_PATH are built at runtime by unpackString. That
 * method depends on the static tables set by initByteTable and initCharTable, on methods fetched
 * by reflection through ReflectionCache, and on static counters shared across calls.
 */
package com.pelvinex.android.vdca.offline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class OfflineConfigActivity extends AppCompatActivity implements ListItemSelectionListener {

    /**
     * Read by decodeMethodName as successive deltas subtracted from a running byte value; set by
     * initByteTable, which must run before any method name is built.
     */
    private static byte[] byteTable;
    /**
     * Its low three bits become the start value for one method-name lookup in unpackString.
     */
    private static int byteTableSeed;
    /**
     * On every unpackString call each entry is remapped through a reflective int-to-char call, and
     * the remapped copy is read as a grid with rows of key chars.
     */
    private static char[] charTable;
    /**
     * Mapped through the same reflective call to produce key, which serves both as the grid row
     * width and as an argument to the pair helpers.
     */
    private static char keyChar;
    /**
     * decodeCounterA and decodeCounterB are static state advanced modulo 128 at fixed points in
     * each unpackString call. Their parity selects branches, so a result can depend on how many
     * calls ran before it.
     */
    private static int decodeCounterA;
    private static int decodeCounterB = 1;

    /**
     * Assigned once in the static initializer and interned, so an equal interned string elsewhere
     * is the same instance.
     */
    private static final String BASE_PATH;

    /**
     * Decodes BASE_PATH when the class loads.
     */
    static {
        // Both tables must be in place before unpackString runs, since it reads charTable and
        // keyChar directly and byteTable through decodeMethodName.
        initByteTable();
        initCharTable();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // Long.compare returns -1, 0 or 1, so keysize is 5, 6 or 7; a non-negative CPU time gives
        // 6 or 7.
        int length = Long.compare(elapsedCpuTime, 0L) + 6;
        // The shift stays 53 while the scroll bar size is below 256, because shifting that size
        // right by 8 then gives zero.
        byte shift = (byte) (53 - (ViewConfiguration.getScrollBarSize() >> 8));
        // unpackString hands back its result through this one-slot array instead of a return
        // value.
        Object[] path = new Object[1];
        unpackString(length, "", shift, path);
        BASE_PATH = ((String) path[0]).intern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EdgeToEdge.enable runs before setContentView. The first style drives the status bar and
        // the second drives the navigation bar.
        EdgeToEdge.enable(this,
                SystemBarStyle.dark(getColor(R.color.primary_color)),
                SystemBarStyle.light(getColor(R.color.mep_normal_background_color), getColor(R.color.primary_color))
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Handle window insets for the AppBarLayout
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, 0);
            return windowInsets;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // View.resolveSizeAndState(0, 0, 0) and TextUtils.getOffsetAfter("", 0) both evaluate to 0
        // here, so this call uses keysize 7 and shift 53.
        Object[] path = new Object[1];
        unpackString(7 - View.resolveSizeAndState(0, 0, 0), "",
                (byte) (TextUtils.getOffsetAfter("", 0) + 53), path);
        // The root fragment gets no back-stack entry, so Back from it leaves the activity. Because
        // onStart runs each time the activity comes back to the foreground, for example after
        // OfflineSettingsActivity closes, the container is reset to the root every time.
        launchFragment(((String) path[0]).intern(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_offline_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the settings item starts an activity, yet every item, including that one, is still
        // passed to the superclass, and the superclass result is returned.
        if (item.getItemId() == R.id.action_open_offline_settings) {
            Intent configIntent = new Intent(this, OfflineSettingsActivity.class);
            startActivity(configIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    // Method to handle list item selection
    @Override
    public void onListItemSelected(String value) {
        // Selections are pushed on the back stack so that Back returns to the previous list level.
        launchFragment(value, true);
    }

    /**
     * Loads the fragment for the given path.
     * @param path path for the fragment to be loaded
     */
    private void launchFragment(String path, boolean addToBack){
        // Registering this activity as the listener routes the new fragment's selections to
        // onListItemSelected, which repeats this method for the next level.
        OfflineConfigFragment fragment = OfflineConfigFragment.newInstance(path);
        fragment.setListener(this);
        loadFragment(fragment, addToBack, R.id.fragment_container);
    }

    public void loadFragment(Fragment fragment, boolean addToBackStack, int containerViewId) {
        // Once the activity is finishing, no transaction is started.
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment);
            if (addToBackStack) {
                // Each entry is named after the fragment's simple class name, so every
                // OfflineConfigFragment level gets the same name.
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            } else {
                // After disallowAddToBackStack, any later addToBackStack call on this transaction
                // throws IllegalStateException.
                transaction.disallowAddToBackStack();
            }
            // commit schedules the replacement to run asynchronously rather than immediately.
            transaction.commit();
        }
    }

    /**
     * Sets the char grid and the key char that unpackString reads; the static initializer calls it
     * before the first decode.
     */
    static void initCharTable() {
        charTable = new char[]{};
        keyChar = '\uf4ed';
    }

    /**
     * Sets the delta table that decodeMethodName reads and the seed whose low bits unpackString
     * uses; the static initializer calls it before the first decode.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        byteTableSeed = 139;
    }

    // Decodes an obfuscated string: character pairs are looked up in the char table, then every char is XORed
    private static void unpackString(int keysize, String data, byte shift, Object[] out) {
        // An empty data string yields an empty result at once, before any counter, table or
        // reflective call is touched.
        if ("".equals(data)) { out[0] = ""; return; }
        int counter = decodeCounterA + 123;
        decodeCounterB = counter % 128;
        // The loops index input up to keysize - 1, so a non-empty data string must hold at least
        // keysize chars.
        char[] input = data != null ? data.toCharArray() : null;
        CipherState state = new CipherState();
        // table starts as the static grid and is then replaced by a remapped local copy; charTable
        // itself is never written here.
        char[] table = charTable;

        if (table != null) {
            int step = decodeCounterB + 117;
            decodeCounterA = step % 128;
            int length = table.length;
            char[] decoded = new char[length];
            int i = step % 2 != 0 ? 1 : 0;
            for (; i < length; i++) {
                char value;
                try {
                    Object[] args = {(int) table[i]};
                    // Looks up a cached Method under a fixed key. On a miss, it resolves the
                    // class, builds the name with decodeMethodName, fetches the public method
                    // taking one int and caches it, so later iterations and calls skip the lookup.
                    Object method = ReflectionCache.cache.get(-1245877677);
                    if (method == null) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class type = (Class) ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionType(0L) + 935,
                                34 - Long.compare(packedPositionForChild, 0L),
                                (char) Gravity.getAbsoluteGravity(0, 0));
                        byte nameStart = (byte) 0;
                        byte nameOffset = (byte) (nameStart - 1);
                        Object[] name = new Object[1];
                        decodeMethodName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(-1245877677, method);
                    }
                    // Invoking with a null receiver requires a static method; the Character it
                    // returns becomes the remapped table entry.
                    value = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    // Reflective failures arrive wrapped in InvocationTargetException, and
                    // rethrowing the cause lets the caller see the exception that the target
                    // threw.
                    Throwable cause = t.getCause();
                    throw rethrow(cause != null ? cause : t);
                }
                decoded[i] = value;
            }
            table = decoded;
        }

        char key;
        try {
            Object[] args = {(int) keyChar};
            // This uses the same cache key as the table remap, so the lookup hits whenever the
            // loop above ran at least once.
            Object method = ReflectionCache.cache.get(-1245877677);
            if (method == null) {
                Class type = (Class) ReflectionCache.resolveClass(935 - KeyEvent.getDeadChar(0, 0),
                        35 - (KeyEvent.getMaxKeyCode() >> 16), (char) (ViewConfiguration.getTouchSlop() >> 8));
                byte nameStart = (byte) 0;
                byte nameOffset = (byte) (nameStart - 1);
                Object[] name = new Object[1];
                decodeMethodName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                method = type.getMethod((String) name[0], int.class);
                ReflectionCache.cache.put(-1245877677, method);
            }
            // key serves as the grid row width and as an argument to both pair helpers below.
            key = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            throw rethrow(cause != null ? cause : t);
        }

        char[] result = new char[keysize];
        int pairEnd;
        // An odd keysize leaves one trailing char, which is only shifted. For keysize 7, index 6
        // is shifted here and the pairs (0,1), (2,3) and (4,5) go through the loop.
        if (keysize % 2 != 0) {
            pairEnd = keysize - 1;
            result[pairEnd] = (char) (input[pairEnd] - shift);
            int step = decodeCounterA + 17;
            decodeCounterB = step % 128;
        } else {
            pairEnd = keysize;
        }

        if (pairEnd > 1) {
            // The row and column fields of state are read below without being set in this method
            // before the first helper call, so their values come from the reflective helpers that
            // receive state.
            state.index = 0;
            while (state.index < pairEnd) {
                int step = decodeCounterB + 35;
                decodeCounterA = step % 128;
                if (step % 2 != 0) {
                    state.firstChar = input[state.index];
                    state.secondChar = input[state.index];
                } else {
                    state.firstChar = input[state.index];
                    state.secondChar = input[state.index + 1];
                }
                // When both chars are equal, each is simply lowered by shift, with no grid lookup.
                if (state.firstChar == state.secondChar) {
                    result[state.index] = (char) (state.firstChar - shift);
                    result[state.index + 1] = (char) (state.secondChar - shift);
                } else {
                    int position;
                    try {
                        Object[] args = {state, state, (int) key, state, state, (int) key,
                                state, state, (int) key, state, state, (int) key, state};
                        // This helper returns a position that chooses which of three ways the pair
                        // is mapped through the grid.
                        Object method = ReflectionCache.cache.get(811414467);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(
                                    449 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    42 - TextUtils.indexOf("", ""),
                                    (char) (21036 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                            byte nameStart = (byte) (byteTableSeed & 7);
                            byte nameOffset = (byte) (nameStart - 4);
                            Object[] name = new Object[1];
                            decodeMethodName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                    Object.class, Object.class, int.class, Object.class, Object.class,
                                    int.class, Object.class, Object.class, int.class, Object.class);
                            ReflectionCache.cache.put(811414467, method);
                        }
                        position = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        throw rethrow(cause != null ? cause : t);
                    }

                    // If the position matches the second char's column, a second helper supplies
                    // the first index, and the second index is row * key + column; with key 5, row
                    // 2 and column 3 that is 13.
                    if (position == state.secondColumn) {
                        int firstIndex;
                        try {
                            Object[] args = {state, state, (int) key, (int) key, state, state,
                                    (int) key, (int) key, state, (int) key, state};
                            Object method = ReflectionCache.cache.get(-2055731456);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.resolveClass(
                                        1535 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        Gravity.getAbsoluteGravity(0, 0) + 35,
                                        (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                byte nameStart = (byte) byteTable.length;
                                byte nameOffset = (byte) (nameStart - 5);
                                Object[] name = new Object[1];
                                decodeMethodName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                        int.class, Object.class, Object.class, int.class, int.class,
                                        Object.class, int.class, Object.class);
                                ReflectionCache.cache.put(-2055731456, method);
                            }
                            firstIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            throw rethrow(cause != null ? cause : t);
                        }
                        int secondIndex = state.secondRow * key + state.secondColumn;
                        result[state.index] = table[firstIndex];
                        result[state.index + 1] = table[secondIndex];
                    } else if (state.firstRow == state.secondRow) {
                        step = decodeCounterB + 101;
                        decodeCounterA = step % 128;
                        state.firstColumn = (state.firstColumn + key - 1) % key;
                        state.secondColumn = (state.secondColumn + key - 1) % key;
                        int firstIndex = state.firstRow * key + state.firstColumn;
                        int secondIndex = state.secondRow * key + state.secondColumn;
                        result[state.index] = table[firstIndex];
                        result[state.index + 1] = table[secondIndex];
                    } else {
                        // Otherwise each char takes the other's column within its own row, which
                        // gives the opposite corners of the rectangle the two cells span.
                        int firstIndex = state.firstRow * key + state.secondColumn;
                        int secondIndex = state.secondRow * key + state.firstColumn;
                        result[state.index] = table[firstIndex];
                        result[state.index + 1] = table[secondIndex];
                    }
                }
                // Pairs advance by two and pairEnd is always even, so the loop stops exactly at
                // pairEnd.
                state.index += 2;
            }
        }

        // The XOR runs after the pair step over all keysize chars, so it also covers the trailing
        // char of an odd keysize.
        for (int i = 0; i < keysize; i++) {
            result[i] ^= 0x359a;
        }
        out[0] = new String(result);
    }

    // Decodes a method name from the byte table
    private static void decodeMethodName(int start, int offset, byte count, Object[] out) {
        // value starts at start * 2 + 103 and becomes the first byte. Each further byte subtracts
        // the next byteTable entry, read from offset + 5 onward, until count * 3 + 1 bytes exist.
        // For example, start 1, offset -4 and count 1 give a first byte of 105, then subtract
        // table[1], table[2] and table[3] to fill four bytes.
        byte[] table = byteTable;
        int value = start * 2 + 103;
        int position = offset + 4;
        int last = count * 3;
        byte[] bytes = new byte[last + 1];
        int index = 0;
        if (table == null) {
            value = last - position;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int) constructor places the given high byte, here 0, above
                // each byte, so each char equals the byte's unsigned value.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = table[position];
            index++;
            value -= delta;
        }
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause, and the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler
        // treats that branch as ending there.
        throw (T) thrown;
    }

}
