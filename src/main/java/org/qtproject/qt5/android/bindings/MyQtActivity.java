/*
 * Connects the Qt side of the app to Android services through static methods that all go through
 * the activity stored in m_instance, so that instance must exist before any of them is called.
 * Results go back through the native setAppProperty_* setters as string-keyed values such as
 * "InternetOn", "adBannerAvailable" or "insetTop", so callers read them later rather than from
 * return values. Ad calls pass through to MyFyber after checking its received flags, and consent
 * goes through MyCMP. The lifecycle overrides forward resume, pause, stop and destroy to MyFyber,
 * MyGoogleInApp and MyGooglePlayGameServices, and onDestroy ends by killing the process.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class MyQtActivity extends QtActivity
{
    /**
     * Set in the constructor and never cleared; every static method dereferences it, so calling
     * one before the activity is constructed throws a NullPointerException.
     */
    public static MyQtActivity m_instance;
    /**
     * Last volume given to setAdVolume, 0.5 until the first call; the posted runnable reads this
     * field rather than the argument.
     */
    public static float myVolume = 0.5f;
    /**
     * One-way latch: once set, later requestBanner calls never reach MyFyber again for the life of
     * the process.
     */
    public static boolean wasBannerRequested=false ;

    /**
     * Fetched again on every prepareForVibrate and checkCapabilities call; isPreparedForVibrate
     * below is only ever set to true, never reset.
     */
    private static Vibrator mVibrator;
    private static boolean isPreparedForVibrate;

    /**
     * Kept from onCreate; it is null on a fresh start and non-null only when the system recreates
     * the activity from saved state.
     */
    public static Bundle mySavedInstanceState;
    /**
     * Native setters that store a key/value pair on the Qt side; these are the only way the static
     * methods below report results.
     */
    public static native void setAppProperty_Bool(String aKey, boolean aValue);
    public static native void setAppProperty_Int (String aKey, int     aValue);
    public static native void setAppProperty_Float(String aKey, float  aValue);
    public static native void setShowOkDialogFor(String aTitle, String aText, String aButtonText);
    public static native void setAdBannerClicked();

    public static native void setAdRewardedCompleted();
    //---------------------------------------------------------
    public MyQtActivity()
    {
        m_instance = this;
    }
    //=========================================================
    public static void checkInternetConnection()
    {
        // The check runs on the UI thread, so the result arrives asynchronously; the caller learns
        // it is done when "checkIC_Pending" turns false.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ConnectivityManager cm = (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);

                    // No active network reports "InternetOn" false without looking at
                    // capabilities.
                    Network n = cm.getActiveNetwork();
                    if (n == null) {
                        setAppProperty_Bool("InternetOn", false);
                    } else {
                        NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                        // Only the INTERNET capability is checked, not validation, so a network
                        // without real connectivity can still report true.
                        setAppProperty_Bool("InternetOn", nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
                    }
                } catch (Throwable e) {
                    // Any Throwable in the check, including a null capabilities object, reports
                    // the connection as on rather than off.
                    setAppProperty_Bool("InternetOn", true);
                    Log.d("Connect Bubbles: Android", "- Failed to checkInternetConnection ", e);
                }

                // Runs after the try or catch in every path, so the pending flag is cleared even
                // when the check failed.
                setAppProperty_Bool("checkIC_Pending", false);
            }
        });
    }
    //=========================================================
    public static void requestPersonalizedAdsPermission()
    {
        // MyFyber is updated first; the consent request only follows when consent checking is
        // enabled and consent has not already been given.
        MyFyber.requestPersonalizedAdsPermission();

        if (MyConstants.DO_CHECK_FOR_CONSENT)
            if (!MyCMP.doInitAds_ConsentGiven)
                MyCMP.getConsent();
    }
    //---------------------------------------------------------
    public static void revokePersonalizedAdsPermission()
    {
        MyFyber.revokePersonalizedAdsPermission();

        if (MyConstants.DO_CHECK_FOR_CONSENT)
        {
            // Resetting the consent information and clearing the flag lets the next
            // requestPersonalizedAdsPermission ask for consent again.
            MyCMP.consentInformation.reset();
            MyCMP.doInitAds_ConsentGiven=false;
        }
    }
    //=========================================================
    public static void updateQtAdStatus(int aAdType)
    {
        // aAdType picks which availability flags to push; ADS_ALL pushes all three, while
        // ADS_BANNER pushes only "adBannerAvailable" from MyFyber.wasFyberBannerReceived.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {

                // Without a MyFyber instance nothing is pushed, so the Qt-side availability values
                // keep whatever they held before.
                if (MyFyber.m_instance != null) {
                    if ((m_instance != null)) {
                        if ((aAdType == MyConstants.ADS_ALL) || (aAdType == MyConstants.ADS_BANNER))
                            setAppProperty_Bool("adBannerAvailable", MyFyber.wasFyberBannerReceived);

                        if ((aAdType == MyConstants.ADS_ALL) || (aAdType == MyConstants.ADS_INTERSTITIAL))
                            setAppProperty_Bool("adInterstitialAvailable", MyFyber.wasFyberInterstitialReceived);

                        if ((aAdType == MyConstants.ADS_ALL) || (aAdType == MyConstants.ADS_REWARDED))
                            setAppProperty_Bool("adRewardedAvailable", MyFyber.wasFyberRewardedReceived);
                    }
                }
            }
        });
    }

    //=========================================================
      public static void setAdVolume(float aVolume)
    {
        // Stored before posting, so if two calls are queued quickly both runnables apply the newer
        // value.
        myVolume = aVolume;

        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                      MyFyber.setFyberAdVolume(myVolume);
            }});
    }

    //=========================================================
    public static void requestBanner()
    {
        // The latch is set even when the request was skipped, so only the first call ever requests
        // a banner.
        if (!wasBannerRequested)
           MyFyber.requestFyberBanner();

        wasBannerRequested = true;
    }
    //---------------------------------------------------------
    public static void showInterstitial()
    {
        // Showing is skipped silently when no interstitial has been received; the caller gets no
        // failure signal.
        if (MyFyber.wasFyberInterstitialReceived)
        {
            MyFyber.showFyberInterstitial();
        }

    }
    //---------------------------------------------------------
    public static void requestRewarded()
    {
        // A new rewarded ad is requested only while none is loaded, so repeated calls do not stack
        // requests.
        if (!MyFyber.wasFyberRewardedReceived)
        {
            MyFyber.requestFyberRewarded();
        }

    }
    //---------------------------------------------------------
    public static void showRewarded()
    {
        // Same silent skip as showInterstitial when no rewarded ad is loaded.
        if (MyFyber.wasFyberRewardedReceived)
        {
            MyFyber.showFyberRewarded();
        }

    }
    //=========================================================
    public static void showBannerAd(boolean val, float aX, float aY,float aWidth,float aHeight)
    {
       // Position and size pass straight through; val toggles the banner's visibility.
       MyFyber.showFyberBannerAd(val,aX,aY,aWidth,aHeight);
    }
    //=========================================================
    public static boolean isTablet()
    {
        try {
            DisplayMetrics dm = m_instance.getResources().getDisplayMetrics();
            // Physical size in inches from pixels and dpi; for example 1080x2340 px at 420 dpi
            // gives 2.57 by 5.57 inches, a diagonal of about 6.14, which is below 6.8, so it
            // reports a phone.
            float  screenWidthInches = dm.widthPixels / dm.xdpi;
            float  screenHeightInches = dm.heightPixels / dm.ydpi;
            double screenDiagonal = Math.sqrt(Math.pow(screenWidthInches, 2) + Math.pow(screenHeightInches, 2));

            Log.d("Connect Bubbles: Android", "{ screenSize:" + screenDiagonal + " }");

            return (screenDiagonal >= 6.8);
        }catch(Throwable e)
        {
            Log.d("Connect Bubbles: Android","- Failed to compute screen size ",e);
            // Any failure, such as m_instance being null, is treated as not a tablet.
            return false;
        }
    }
    //=========================================================

    public static void computeInsets()
    {
        // Both insets start at 0, so below API 28 the method always reports zero insets.
        int ql=0, qt=0;
        WindowManager wm = m_instance.getWindowManager();

        if (Build.VERSION.SDK_INT >= 28) {
            // API 28 and 29 use the display cutout, and only take its safe insets when it has at
            // least one bounding rectangle.
            if (Build.VERSION.SDK_INT < 30) {
                try {
                    Display disp = wm.getDefaultDisplay();

                    DisplayCutout dc = disp.getCutout();

                    if (dc != null) {
                        if (dc.getBoundingRects().size() > 0) {
                            ql = dc.getSafeInsetLeft();
                            qt = dc.getSafeInsetTop();
                        }
                    }
                } catch (Throwable e) {
                    Log.d("Connect Bubbles: Android","- Failed to getCutout");
                }
            } else // SDK_VERSION >=30
            {
                // API 30 and above ask the current window metrics for the union of navigation bar
                // and cutout insets, ignoring visibility so bars that are hidden still count.
                WindowMetrics metrics =wm.getCurrentWindowMetrics();

                WindowInsets insets= metrics.getWindowInsets() ;

                Insets qIs = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());

                ql = qIs.left;
                qt = qIs.top;
            }
        }

        // Both values are pushed on every path, even when 0; this method is not posted to the UI
        // thread, so it runs on the caller's thread.
        setAppProperty_Int("insetLeft", ql);
        setAppProperty_Int("insetTop", qt);

    }//--------------------------------------------------------------
    // volume and zoom keys skip the Qt key handling
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume and zoom keys go to super_onKeyDown; every other key goes through
        // QtActivity.onKeyDown.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) ||
            (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)   ||
            (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE))
            return super.super_onKeyDown(keyCode, event);


        else if ((event.getKeyCode() == KeyEvent.KEYCODE_ZOOM_IN) ||
                 (event.getKeyCode() == KeyEvent.KEYCODE_ZOOM_OUT))
        {
            return super.super_onKeyDown(keyCode, event);
        }

        else{
            return super.onKeyDown(keyCode, event);
        }
    }
    //---------------------------------------------------------
    public static void setScreenOrientation(final int requestedOrientation) {

        Log.d("Connect Bubbles: Android","............................ setScreenOrientation");

        // Orientation changes must run on the UI thread, so the request is posted rather than
        // applied on the caller's thread.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                m_instance.setRequestedOrientation(requestedOrientation);
            }});
    }
    //=========================================================
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Pure delegation; it adds no behaviour beyond the superclass.
        return super.onCreateView(name, context, attrs);
    }
    //=========================================================
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        Log.d("Connect Bubbles: Android","............................ ActivityResult");

        // onActivityResult already runs on the main thread, so runOnUiThread runs this at once,
        // and the game-services handler sees the result before super.onActivityResult.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {

                if (MyGooglePlayGameServices.m_instance != null)
                    MyGooglePlayGameServices.onActivityResult(requestCode,resultCode,data);
            }});

        super.onActivityResult(requestCode, resultCode, data);

    }
    //---------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d("Connect Bubbles: Android","............................ onConfigurationChanged");

        // Because 45 ms is shorter than the 50 ms interval, the timer acts as a single delay of
        // about 45 ms and then hides the splash screen after each configuration change.
        new CountDownTimer( 45,50 )
        {
            public void onTick(long millisUntilFinished) {  }
            public void onFinish() {
                m_instance.runOnUiThread(new Runnable() {
                    public void run() {
                            m_instance.hideSplashScreen(0);
                      }});

            }
        }.start();
    }
    //---------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("Connect Bubbles: Android","............................ onCreate");

        // Kept in a static field so code outside this activity can check whether it was restored.
        mySavedInstanceState=savedInstanceState;
    }
    //---------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("Connect Bubbles: Android","............................ Resume");

        // onResume runs on the main thread, so this runnable executes immediately; the billing
        // data source is refreshed before it is resumed, and only when MyGoogleInApp exists.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                if (MyGoogleInApp.m_instance!= null) {
                    MyGoogleInApp.refreshBillingDataSource();
                    MyGoogleInApp.billingDataSource.resume();
                }

                MyFyber.onResume();

            }});
    }
    //---------------------------------------------------------
    @Override
    public void onPause()
    {
        Log.d("Connect Bubbles: Android","............................ Pause");
        // The superclass pauses first, then MyFyber is paused.
        super.onPause();

        MyFyber.onPause();

    }
    //---------------------------------------------------------
    @Override
    public void onStop()
    {
        Log.d("Connect Bubbles: Android","............................ Stop");
        super.onStop();

        // MyFyber.onStop is called with no null check, unlike the game-services and ad calls in
        // onDestroy.
        MyFyber.onStop();


    }
    //---------------------------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("Connect Bubbles: Android","............................ OnSaveInstanceState");
    }
    //---------------------------------------------------------
    @Override
    public void onDestroy()
    {
        Log.d("Connect Bubbles: Android","............................ Destroy "+android.os.Build.VERSION.SDK_INT);

        // Game services are stopped and ads are shut down before the process is ended below, each
        // only if its instance exists.
        if (MyGooglePlayGameServices.m_instance!= null)
            MyGooglePlayGameServices.onStop();

        if (MyFyber.m_instance != null)
            MyFyber.aboutToQuit();

        // Called on the main thread, so this runs at once and kills the process while still inside
        // onDestroy.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("Connect Bubbles: Android","MyQtActivity.onDestroy() - DONE ");
                android.os.Process.killProcess(android.os.Process.myPid());

            }});

        super.onDestroy();
    }
    //=========================================================
    public static void prepareForVibrate()
    {
        // The service is fetched again on each call; hasVibrator decides whether vibrate proceeds.
        mVibrator = (Vibrator) m_instance.getSystemService(Context.VIBRATOR_SERVICE);

        if (mVibrator.hasVibrator())
            isPreparedForVibrate=true;
    }
    //-------------------------------------------------------
    public static void vibrate(String pattern,int strength)
    {
        prepareForVibrate();

        // Devices without a vibrator return here, so no pattern is played.
        if (!isPreparedForVibrate) return;

        try {
            // API 26 and above use VibrationEffect with amplitudes from 1 to 255; "basic" maps
            // strength 1, 2 and 3 to 40, 70 and 150 ms at amplitudes 6, 8 and 10, and any other
            // strength does nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (pattern.compareTo("basic") == 0) {
                    if (strength == 1)
                        mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{40}, new int[]{6}, -1)); //, -1 not repeat
                    if (strength == 2)
                        mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{70}, new int[]{8}, -1)); //, -1 not repeat
                    if (strength == 3)
                        mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{150}, new int[]{10}, -1)); //, -1 not repeat
                }
                // "select" is a single 50 ms pulse at the device's default amplitude.
                if (pattern.compareTo("select") == 0)
                    mVibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                // Three waveform steps with the middle one at amplitude 0: "success" is 50 ms
                // strong, a 100 ms gap, then 150 ms weaker, and "error" is the same in reverse.
                if (pattern.compareTo("success") == 0)
                    mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{50, 100, 150}, new int[]{10, 0, 6}, -1));

                if (pattern.compareTo("error") == 0)
                    mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{150, 100, 50}, new int[]{6, 0, 10}, -1));

                // An unknown pattern name matches none of the branches and plays nothing.
                if (pattern.compareTo("warning") == 0)
                    mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{100, 100, 100}, new int[]{10, 0, 6}, -1));
            } else // pre Android 8
            {
                // Before API 26 only durations can be set, so "basic" strength 1 becomes 35 ms
                // instead of 40, and intensity is not controlled.
                if (pattern.compareTo("basic") == 0) {
                    if (strength == 1)
                        mVibrator.vibrate(35);
                    if (strength == 2)
                        mVibrator.vibrate(70);
                    if (strength == 3)
                        mVibrator.vibrate(150);
                }
                if (pattern.compareTo("select") == 0)
                    mVibrator.vibrate(50);

                // Two-pulse patterns are emulated with a timer whose 70 ms span is below its 100
                // ms interval, so the second pulse starts about 70 ms after the first call, not 70
                // ms after the first pulse ends.
                if (pattern.compareTo("success") == 0) {
                    mVibrator.vibrate(50);
                    new CountDownTimer(70, 100) {
                        public void onTick(long millisUntilFinished) { }
                        public void onFinish() {
                            mVibrator.vibrate(150);
                        }
                    }.start();
                }
                if (pattern.compareTo("error") == 0) {
                    mVibrator.vibrate(150);
                    new CountDownTimer(70, 100) {
                        public void onTick(long millisUntilFinished) { }
                        public void onFinish() {
                            mVibrator.vibrate(50);
                        }
                    }.start();
                }

                if (pattern.compareTo("warning") == 0) {
                    mVibrator.vibrate(100);
                    new CountDownTimer(70, 100) {
                        public void onTick(long millisUntilFinished) { }
                        public void onFinish() {
                            mVibrator.vibrate(100);
                        }
                    }.start();
                }
            }
        }catch(Exception e)
        {
            // Only a fixed message is logged; the exception itself is dropped and the caller is
            // not told.
            Log.d("Connect Bubbles: Android","............................ vibrate FAILED ");
        }
    }
    //========================================================
    public static void checkCapabilities()
    {
        // check capabilities

        m_instance.runOnUiThread(new Runnable() {
            public void run() {

                // The SDK level is pushed so the Qt side can choose between API-specific
                // behaviours.
                setAppProperty_Int("Android_SDK_INT" ,android.os.Build.VERSION.SDK_INT);

                mVibrator = (Vibrator) m_instance.getSystemService(Context.VIBRATOR_SERVICE);

                // "hasHaptic" is only ever set to true here; on devices without a vibrator it is
                // left as the Qt side had it.
                if (mVibrator != null)
                    if (mVibrator.hasVibrator())
                        setAppProperty_Bool("hasHaptic", true);
            }
        });
    }
    //========================================================
    public static void askReview()
    {
        // A review info object must be requested before the review flow can launch; the two steps
        // are chained through task listeners.
        final ReviewManager manager = ReviewManagerFactory.create(m_instance);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            m_instance.runOnUiThread(new Runnable() {
                public void run() {

            // A failed request is ignored without logging, and the launched flow's result is not
            // used, so the caller never learns whether a review was shown.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(m_instance, reviewInfo);

                flow.addOnCompleteListener(task2 -> {
                });
            }

                }});
        });
    }
    //========================================================
    public static void shareApp(String headline, String aSubject, String aMessage)
    {
        // Builds a plain-text send intent and wraps it in a chooser titled with headline, so the
        // user always picks the target app.
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, aMessage);
                    intent.setType("text/plain");

                    Intent chooserIntent = Intent.createChooser(intent, headline);
                    m_instance.startActivity(chooserIntent);
            }});

    }
    //========================================================
    public static void openSettingsForTTS()
    {
        m_instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent();
                    // Opens the system text-to-speech settings by action string; it runs as a new
                    // task, and if no activity handles the action the failure is only logged.
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_instance.startActivity(intent);
                }catch(Throwable e)
                {
                    Log.d("Connect Bubbles: Android","- Failed to openSettingsForTTS");
                }
            }});
    }
    //========================================================
}
