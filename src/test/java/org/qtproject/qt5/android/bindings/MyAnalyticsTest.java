/*
 * Checks MyAnalytics against the lines logged under the FirebaseAnalytics tag and the calls sent
 * to the Qt side. Events and user properties are logged only while collection is on. Remote config
 * values are handed on as sorted key;;;value;;; pairs, read from a properties file named by a
 * system property.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class MyAnalyticsTest extends AppTest {

    @After
    public void noRemoteConfig() {
        // Cleared after each test so a config file set by one test does not feed another test's
        // fetch.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    @Test
    public void eventsAndUserPropertiesAreLogged() {
        MyAnalytics.initAnalytics();
        MyAnalytics.postScore(120);
        MyAnalytics.postScoreLevel(300, 4);
        MyAnalytics.spendCurrency("hint", 5, "coins");
        MyAnalytics.postEvent("tutorial_done");
        MyAnalytics.setUserData("player_type", "casual");
        MyAnalytics.resetAnalyticsData();
        // postScoreLevel(300, 4) logs a post_score with both values and then a level_up with the
        // level; parameters appear with their keys in alphabetical order.
        assertEquals(Arrays.asList("collection on", "event post_score {score=120}", "event post_score {level=4, score=300}",
                "event level_up {level=4}", "event spend_virtual_currency {item_name=hint, value=5, virtual_currency_name=coins}",
                "event tutorial_done {}", "user property player_type=casual", "data reset"), logs(FirebaseAnalytics.TAG));
    }

    @Test
    public void nothingIsLoggedBeforeInitAnalyticsOrWhileDisabled() {
        MyAnalytics.postScore(1);
        MyAnalytics.setUserData("a", "b");
        MyAnalytics.fetchRemoteConfig();
        // Before initAnalytics the first three calls log nothing, yet disableDataCollection still
        // logs both the reset and collection off.
        MyAnalytics.disableDataCollection();
        MyAnalytics.postEvent("ignored");
        assertEquals(Arrays.asList("data reset", "collection off"), logs(FirebaseAnalytics.TAG));
        // initAnalytics turns collection back on, so only the event after it is logged.
        MyAnalytics.initAnalytics();
        MyAnalytics.postEvent("counted");
        assertEquals(Arrays.asList("data reset", "collection off", "collection on", "event counted {}"), logs(FirebaseAnalytics.TAG));
    }

    private static void fetch(String properties) throws Exception {
        File config = File.createTempFile("remote", ".properties");
        config.deleteOnExit();
        Files.write(config.toPath(), properties.getBytes("UTF-8"));
        // The fetch finds the file through this property; the file is removed when the JVM exits.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
        MyAnalytics.fetchRemoteConfig();
    }

    @Test
    public void remoteConfigIsHandedOnAsKeyValuePairs() throws Exception {
        MyAnalytics.initAnalytics();
        // Keys arrive sorted: the file lists b before a, yet a;;;1;;; comes first. The empty file
        // then sends the call with an empty payload.
        fetch("b=x\na=1\n");
        fetch("");
        assertEquals(Arrays.asList("MyAnalytics.setFetchRemoteConfigReady(a;;;1;;;b;;;x;;;)", "MyAnalytics.setFetchRemoteConfigReady()"), calls());
    }

    @Test
    public void aFailedFetchSendsNothing() {
        MyAnalytics.initAnalytics();
        // The first fetch has no file set and the second names a missing file; neither sends
        // anything.
        MyAnalytics.fetchRemoteConfig();
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, "/nonexistent/remote.properties");
        MyAnalytics.fetchRemoteConfig();
        assertEquals(Arrays.asList(), calls());
    }
}
