package com.pelvinex.android.envconfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the environments file of {@link EnvConfig}: a JSON array of {@link EnvironmentConfig} entries.
 */
final class EnvironmentConfigParser {

    List<EnvironmentConfig> parse(InputStream inStream) {
        List<EnvironmentConfig> entries = new Gson().fromJson(
                new InputStreamReader(inStream, StandardCharsets.UTF_8),
                new TypeToken<List<EnvironmentConfig>>() { }.getType());
        return entries != null ? entries : new ArrayList<EnvironmentConfig>();
    }
}
