package com.pelvinex.android.vdca.app.dynamic;

import java.util.HashMap;
import java.util.Map;

/**
 * Obfuscator runtime: caches the methods that the callers find reflectively (keyed by the number of the
 * call site) and looks classes up by (offset, length, key) in the obfuscator's table of class names.
 * That table is hidden (the tree does not hold it), so a look-up finds nothing: it returns null.
 */
public final class DynamicLoader {

    /** Methods found reflectively, by call-site number. */
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    /** Class whose name is at (offset, length, key) of the hidden table: not found, so null. */
    public static Object loadClass(int offset, int length, char key) {
        return null;
    }
}
