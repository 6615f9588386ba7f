/*
 * Drives MyQtActivity through Robolectric lifecycles and its static entry points, then checks what
 * reaches the game side. Results are read from three places: the calls recorded in calls(), the
 * lines logged under a tag in logs(tag), and Android state such as started intents, the vibrator
 * and the requested orientation. The expected call strings follow the format QtHost.record uses.
 * MyQtActivity.m_instance, MyFyber.bannerView and PlayStore's listing are static, so they belong
 * to their classes rather than to one activity and carry over from one activity to the next in a
 * process.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.android.billingclient.api.PlayStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;

public class MyQtActivityTest extends AppTest {

    @Test
    public void savedStateIsKeptForTheNextStart() {
        Bundle saved = new Bundle();
        // The order follows Android's: pause, then save state, then stop; the activity's
        // onSaveInstanceState fills the Bundle.
        app.pause().saveInstanceState(saved).stop();
        // setup(saved) builds a second activity and takes it through create, start, state restore,
        // post-create and resume with that Bundle, as Android does on a restart.
        MyQtActivity next = Robolectric.buildActivity(MyQtActivity.class).setup(saved).get();
        // The static instance must now name the newer activity, not the stopped one.
        assertSame(next, MyQtActivity.m_instance);
        // assertSame rather than assertEquals, because the very Bundle handed to create must be
        // the one kept.
        assertSame(saved, MyQtActivity.mySavedInstanceState);
    }

    @Test
    public void stopIsHandedOnAsAStop() {
        List<String> seen = new ArrayList<>();
        // A dynamic proxy records the name of every callback method called, including the pre and
        // post variants Activity also dispatches on newer SDKs, so the asserts count single names
        // instead of comparing the whole list.
        activity.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    seen.add(method.getName());
                    return null;
                }));
        app.pause().stop();
        // Exactly one each: a stop handed on twice, or handed on as another event, would change a
        // count.
        assertEquals(1, Collections.frequency(seen, "onActivityPaused"));
        assertEquals(1, Collections.frequency(seen, "onActivityStopped"));
    }

    @Test
    public void resumeRefreshesBillingAndFinishesAPurchasePaidWhileAway() {
        PlayStore.list("gold_100", "0.99");
        MyGoogleInApp.initGoogleInApp();
        MyGoogleInApp.requestInAppInfo("gold_100");
        // Without this the store's purchase flow ends USER_CANCELED.
        PlayStore.payNextPurchase();
        MyGoogleInApp.purchase("gold_100");
        // The purchase flow's result is posted to the main looper, so it arrives only when the
        // looper runs.
        idle();
        // Clearing drops the start-up and purchase records, so the compare below sees only what
        // the pause and resume send.
        calls().clear();
        app.pause().resume();
        // One line only: the paid gold_100 purchase reaches the game once, through the resume.
        assertEquals(Arrays.asList("MyGoogleInApp.setSendPurchaseResult(gold_100)"), calls());
    }

    @Test
    public void destroyTearsDownTheBannerAndEndsTheProcess() {
        MyConstants.DO_CHECK_FOR_CONSENT = false;
        MyQtActivity.requestBanner();
        MyFyber.initAds();
        idle();
        // The banner sits in a view once the posted ad work has run.
        assertTrue(MyFyber.bannerView.getParent() != null);
        app.pause().stop().destroy();
        // Destroy must clear the static bannerView, since a static field outlives the activity.
        assertNull(MyFyber.bannerView);
        // ShadowProcess records a killProcess of this process's pid instead of ending the test
        // JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void splashIsHiddenAbout45msAfterARotation() {
        // A copy of the current configuration, so orientation is the only change.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(landscape);
        idle();
        // Right after the change nothing is logged: the hide is delayed, so idle() alone does not
        // reach it.
        assertEquals(Arrays.asList(), logs(QtActivity.TAG));
        // 50 ms passes the delay of about 45 ms named by the test.
        idleFor(50);
        assertEquals(Arrays.asList("hideSplashScreen 0"), logs(QtActivity.TAG));
    }

    @Test
    public void volumeAndZoomKeysSkipQt() {
        // Returning false leaves these keys to the system's default handling, such as changing the
        // volume.
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_MUTE,
                KeyEvent.KEYCODE_ZOOM_IN, KeyEvent.KEYCODE_ZOOM_OUT}) {
            assertFalse(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        // None of these keys reached Qt's log.
        assertEquals(Arrays.asList(), logs(QtActivity.TAG));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is consumed and logged with its code, 4.
        assertEquals(Arrays.asList("onKeyDown " + KeyEvent.KEYCODE_BACK), logs(QtActivity.TAG));
    }

    @Test
    public void deviceFacts() {
        MyQtActivity.checkCapabilities();
        MyQtActivity.computeInsets();
        MyQtActivity.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // List equality also fixes the order: SDK level first, then haptics, then the left and top
        // insets, with 35 the SDK level these tests run on.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Int(Android_SDK_INT, 35)", "MyQtActivity.setAppProperty_Bool(hasHaptic, true)",
                "MyQtActivity.setAppProperty_Int(insetLeft, 0)", "MyQtActivity.setAppProperty_Int(insetTop, 0)"), calls());
        // setScreenOrientation adds no call; it shows only in the requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void noHapticIsReportedWithoutAVibrator() {
        shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        MyQtActivity.checkCapabilities();
        // Without a vibrator, hasHaptic is not sent at all rather than sent as false.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Int(Android_SDK_INT, 35)"), calls());
    }

    /**
     * mdpi is 160 dpi, so 360 dp is 2.25 inches and 640 dp is 4 inches.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aPhoneIsNoTablet() {
        // 2.25 by 4 inches: a diagonal of 4.6
        assertFalse(MyQtActivity.isTablet());
    }

    /**
     * At 160 dpi, 600 dp is 3.75 inches and 960 dp is 6 inches; the 7.1 diagonal is above the
     * 6.8-inch bound in the test's name, while the phone's 4.6 is below it.
     */
    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void aScreenFrom6point8InchesIsATablet() {
        // 3.75 by 6 inches: a diagonal of 7.1
        assertTrue(MyQtActivity.isTablet());
    }

    @Test
    public void internetCheckReportsTheConnectionThenClearsPending() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given only the internet capability.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        MyQtActivity.checkInternetConnection();
        // InternetOn comes first, and checkIC_Pending turns false only after that result is sent.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(InternetOn, true)",
                "MyQtActivity.setAppProperty_Bool(checkIC_Pending, false)"), calls());
    }

    @Test
    public void noActiveNetworkMeansNoInternet() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MyQtActivity.checkInternetConnection();
        // A failed check also clears checkIC_Pending, after reporting InternetOn as false.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(InternetOn, false)",
                "MyQtActivity.setAppProperty_Bool(checkIC_Pending, false)"), calls());
    }

    @Test
    public void vibrateGivesThePatternAndAnUnknownNameNothing() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Names match case-sensitively: "Success" is unknown and leaves the vibrator still.
        MyQtActivity.vibrate("Success", 1);
        assertFalse(shadowOf(vibrator).isVibrating());
        MyQtActivity.vibrate("success", 1);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern for "success" is 50, 100, 150, timings in milliseconds.
        assertEquals("[50, 100, 150]", Arrays.toString(shadowOf(vibrator).getPattern()));
    }

    @Test
    public void shareAppOpensAChooserForTheText() {
        MyQtActivity.shareApp("Share", "Connect Bubbles", "Play it!");
        // shareApp starts one activity, a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The two-argument getParcelableExtra needs SDK 33 or later, which the SDK 35 here meets.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Connect Bubbles", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play it!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ttsSettingsOpenAndAFailureIsOnlyLogged() {
        MyQtActivity.openSettingsForTTS();
        // By default the shadow records any started intent, so the first call goes through.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // From here on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException, and nothing here handles the settings action.
        shadowOf(activity.getApplication()).checkActivities(true);
        MyQtActivity.openSettingsForTTS();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure is caught and logged under LOG_TAG instead of escaping the call.
        assertTrue(logs(MyConstants.LOG_TAG).contains("- Failed to openSettingsForTTS"));
    }

    @Test
    public void askReviewLaunchesTheReviewFlow() {
        MyQtActivity.askReview();
        // The launch is seen only through the line logged under the ReviewManager tag.
        assertEquals(Arrays.asList("review flow launched"), logs("ReviewManager"));
    }
}
