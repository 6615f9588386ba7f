/*
 * Working replacement for the Firebase Remote Config server and client
 * (com.google.firebase.remoteconfig), written from the project's callers. fetchAndActivate reads
 * the config from the properties file that the system property CONFIG_FILE_PROPERTY names on
 * this machine and makes it the active one; with no such setting, or a file that can't be read,
 * the fetch fails and the active config stays as it was.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
    public static final String CONFIG_FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored and the task is already complete, while the real call applies
        // them.
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("no remote config: " + CONFIG_FILE_PROPERTY + " is not set"));
        }
        Properties fetched = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            fetched.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
        for (String key : active.stringPropertyNames()) {
            all.put(key, new FirebaseRemoteConfigValue(active.getProperty(key)));
        }
        return all;
    }
}
