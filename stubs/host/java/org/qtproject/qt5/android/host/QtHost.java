/*
 * Stand-in for the Qt C++ game's side of the natives, under Robolectric (the Android host). No
 * native library is loaded here, so these shadows receive each call that the Java side makes to
 * the game, print it as one line and keep it, in order, in calls. startApp starts the app as
 * Android does when its process starts.
 */
package org.qtproject.qt5.android.host;

import com.android.billingclient.api.PlayStore;
import com.fyber.FairBid;
import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.qtproject.qt5.android.bindings.BillingDataSource;
import org.qtproject.qt5.android.bindings.MyAnalytics;
import org.qtproject.qt5.android.bindings.MyCMP;
import org.qtproject.qt5.android.bindings.MyConstants;
import org.qtproject.qt5.android.bindings.MyFyber;
import org.qtproject.qt5.android.bindings.MyGoogleInApp;
import org.qtproject.qt5.android.bindings.MyGooglePlayGameServices;
import org.qtproject.qt5.android.bindings.MyQtActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * startApp clears calls and then resets each class in PROCESS_STATE. Each static non-final field,
 * except those whose names start with "__", takes its type's default: element 0 of a new
 * one-element array, so 0, false or null. Where Robolectric's instrumentation left a
 * __staticInitializer__ method, Shadow.directInitialize runs it again; a class without one keeps
 * the defaults. Only after that is MyQtActivity built and set up, and MyCMP is reset after that
 * setup, not before it. The nested shadows take over static methods of four binding classes, and
 * each formats its arguments as one line for record.
 */
public final class QtHost {
    public static final List<String> calls = new ArrayList<>();

    // What a new process starts afresh: the static state of the project and of the SDK stand-ins.
    private static final Class<?>[] PROCESS_STATE = {
        MyConstants.class, MyQtActivity.class, MyFyber.class, MyAnalytics.class, MyGoogleInApp.class,
        MyGooglePlayGameServices.class, BillingDataSource.class, FairBid.class, Interstitial.class,
        Rewarded.class, Banner.class, UserMessagingPlatform.class, GoogleSignIn.class,
        LeaderboardsClient.class, AchievementsClient.class, SnapshotsClient.class,
        FirebaseAnalytics.class, FirebaseRemoteConfig.class, PlayStore.class,
    };

    private QtHost() {}

    static void record(String call) {
        System.out.println(call);
        calls.add(call);
    }

    /** Starts the app in a new process: Android creates, starts and resumes MyQtActivity. */
    public static ActivityController<MyQtActivity> startApp() {
        calls.clear();
        for (Class<?> state : PROCESS_STATE) initialize(state);
        ActivityController<MyQtActivity> app = Robolectric.buildActivity(MyQtActivity.class).setup();
        initialize(MyCMP.class);
        return app;
    }

    // Gives a class's static fields their defaults, then runs its static initializer again.
    private static void initialize(Class<?> state) {
        try {
            for (Field field : state.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().startsWith("__")) {
                    field.setAccessible(true);
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
            state.getDeclaredMethod("__staticInitializer__");
        } catch (NoSuchMethodException noStaticInitializer) {
            return;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Shadow.directInitialize(state);
    }

    @Implements(MyQtActivity.class)
    public static class ShadowMyQtActivity extends ShadowActivity {
        @Implementation
        protected static void setAppProperty_Bool(String key, boolean value) {
            record("MyQtActivity.setAppProperty_Bool(" + key + ", " + value + ")");
        }

        @Implementation
        protected static void setAppProperty_Int(String key, int value) {
            record("MyQtActivity.setAppProperty_Int(" + key + ", " + value + ")");
        }

        @Implementation
        protected static void setAppProperty_Float(String key, float value) {
            record("MyQtActivity.setAppProperty_Float(" + key + ", " + value + ")");
        }

        @Implementation
        protected static void setShowOkDialogFor(String title, String text, String buttonText) {
            record("MyQtActivity.setShowOkDialogFor(" + title + ", " + text + ", " + buttonText + ")");
        }

        @Implementation
        protected static void setAdBannerClicked() {
            record("MyQtActivity.setAdBannerClicked()");
        }

        @Implementation
        protected static void setAdRewardedCompleted() {
            record("MyQtActivity.setAdRewardedCompleted()");
        }
    }

    @Implements(MyAnalytics.class)
    public static class ShadowMyAnalytics {
        @Implementation
        protected static void setFetchRemoteConfigReady(String remoteList) {
            record("MyAnalytics.setFetchRemoteConfigReady(" + remoteList + ")");
        }
    }

    @Implements(MyGoogleInApp.class)
    public static class ShadowMyGoogleInApp {
        @Implementation
        protected static void setSendPrices(String results) {
            record("MyGoogleInApp.setSendPrices(" + results + ")");
        }

        @Implementation
        protected static void setSendRestoreInfo(String purchases) {
            record("MyGoogleInApp.setSendRestoreInfo(" + purchases + ")");
        }

        @Implementation
        protected static void setSendPurchaseResult(String purchase) {
            record("MyGoogleInApp.setSendPurchaseResult(" + purchase + ")");
        }
    }

    @Implements(MyGooglePlayGameServices.class)
    public static class ShadowMyGooglePlayGameServices {
        @Implementation
        protected static void setFetchSaveReady(String key, String value) {
            record("MyGooglePlayGameServices.setFetchSaveReady(" + key + ", " + value + ")");
        }

        @Implementation
        protected static void setPushSaveReady(String key, boolean good) {
            record("MyGooglePlayGameServices.setPushSaveReady(" + key + ", " + good + ")");
        }
    }
}
