package com.pelvinex.android.vdca.app.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * Utility methods for json.
 */
public final class JsonUtil {

    public static String toJson(Object obj) {
        return toJsonArgs(new Object[]{obj});
    }

    public static <TargetType> TargetType fromJson(String s, Class<TargetType> tClass) {
        return gson().fromJson(s, tClass);
    }

    public static <TargetType> TargetType fromJsonType(String s, Type type) {
        return gson().fromJson(s, type);
    }

    /** The obfuscator's dispatch form of toJson: args[0] is the object; the three ints select the call. */
    public static Object dispatchToJson(Object[] args, int key, int mask, int seed) {
        return toJsonArgs(args);
    }

    /** Callers use these names for the same dispatch. */
    public static Object toJson(Object[] args, int key, int mask, int seed) {
        return toJsonArgs(args);
    }

    public static Object toJsonString(Object[] args, int key, int mask, int seed) {
        return toJsonArgs(args);
    }

    public static Object dispatch(Object[] args, int key, int mask, int seed) {
        return toJsonArgs(args);
    }

    public static Object toString(Object[] args, int key, int mask, int seed) {
        return toJsonArgs(args);
    }

    private static String toJsonArgs(Object[] args) {
        return gson().toJson(args[0]);
    }

    private static Gson gson() {
        return new GsonBuilder()
                .addSerializationExclusionStrategy(new SerializationExclusion())
                .addDeserializationExclusionStrategy(new DeserializationExclusion()).create();
    }

    /**
     * Serializes the object with its top-level keys sorted, by round-tripping it through a TreeMap.
     */
    public static String toSortedJson(Object obj) {
        // Plain Gson ignores @Skippable, so skipped fields appear here. Numbers come back as
        // doubles: {"b":1,"a":2} becomes {"a":2.0,"b":1.0}.
        Gson gson = new Gson();
        return gson.toJson((TreeMap) gson.fromJson(gson.toJson(obj), TreeMap.class));
    }
}
