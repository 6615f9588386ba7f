/*
 * Connects a Qt-hosted Android activity to the FairBid SDK for interstitial, rewarded and banner
 * ads. initAds creates the singleton once consent allows it; the constructor then starts the SDK
 * on the UI thread, creates the interstitial, and creates the banner if one was already requested.
 * Each ad format follows the same path: create a listener, register it, request an ad, and push
 * the result back to Qt through MyQtActivity.updateQtAdStatus. Static fields hold all shared
 * state, so every method depends on MyQtActivity.m_instance being set, and nearly all SDK and view
 * work is marshalled onto the UI thread.
 */
package org.qtproject.qt5.android.bindings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;

/**
 * All members that callers use are static; the single instance exists only to start the SDK and to
 * report ad revenue from the listeners.
 */
public class MyFyber {

    // Singleton instance, created once ads may be initialised
    public static MyFyber m_instance = null;

    // INTERSTITIAL
    private static InterstitialListener fyberInterstitialListener;
   /**
    * Consecutive interstitial request failures; onAvailable resets it to zero and onUnavailable
    * uses it to decide the retry delay.
    */
   private static int mInterstitialAdRetries = 0;
    /**
     * Set as the last step of the constructor's UI-thread runnable, so requestFyberBanner does
     * nothing until the SDK start call has been made.
     */
    public static boolean wasFyberInitialized = false;

    // VIDEO
    private static RewardedListener fyberRewardedAdListener;
    /**
     * Reset on each rewarded onAvailable, but nothing here increments it, so rewarded failures are
     * never retried automatically.
     */
    private static int mRewardedAdRetries = 0;

    // BANNER
    private static ViewGroup viewGroup;
    /**
     * Last requested banner visibility; positionFyberBannerAd reads it to choose between placing
     * the banner and hiding it.
     */
    private static boolean doShowBannerAd = false;
    /**
     * Container that the SDK renders the banner into; null before createAdBanner and after
     * aboutToQuit, and every banner method checks for that.
     */
    public static FrameLayout bannerView = null;
    private static int mBannerViewRetries = 0;

    /**
     * Kept so the mute state can be applied again at SDK start; any value below 0.01 counts as
     * muted.
     */
    public static float myVolume = 0.5f;
    /**
     * With 3, interstitial retries run after waits of 1, 2 and 3 minutes, and a fourth consecutive
     * failure stops the retries.
     */
    private static int allowedRetries = 3;

    /**
     * Last requested banner rectangle in view pixels; the defaults put a 320x50 banner exactly its
     * own size above and to the left of the origin, which is off screen.
     */
    private static float bannerX = -320;
    private static float bannerY  = -50;
    private static float bannerWidth = 320;
    private static float bannerHeight  = 50;

    /**
     * Ready flags that Qt reads after each updateQtAdStatus call; each is cleared when a request
     * starts and set only in onAvailable or onLoad.
     */
    public static boolean wasFyberInterstitialReceived = false;
    public static boolean wasFyberRewardedReceived = false;
    public static boolean wasFyberBannerReceived = false;

    /**
     * Tells the banner onLoad handler whether this is the first load, which attaches the view, or
     * a reload, which replays the last position.
     */
    private static boolean wasAdBannerAddedToLayout = false;

    /**
     * True when the long side exceeds 16:9 of the short side, for example a 1080x2340 screen gives
     * 2.17.
     */
    public static boolean isDeviceWithRoundedCorners = false;

    public static DisplayMetrics outMetrics;
    public static Display display;


    /**
     * Rendering SDK name of the latest banner impression, updated in onShow.
     */
    public static String bannerRenderingSdk ="";
    public static void requestPersonalizedAdsPermission() {}
    /**
     * Withdrawing permission clears both GDPR and LGPD consent through setConsent.
     */
    public static void revokePersonalizedAdsPermission() { setConsent(false); }
    /**
     * Tears down the banner on the UI thread: hide it, detach it from the root view, destroy the
     * SDK placement, then null the field so later layout callbacks and show calls skip it.
     */
    public static void aboutToQuit() {
        // Fyber
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            public void run() {
                if(bannerView!=null) {
                    bannerView.setVisibility(View.INVISIBLE);
                    bannerView.invalidate();
                    if (viewGroup != null) {
                        if (viewGroup.indexOfChild(bannerView) >= 0) {
                            viewGroup.removeView(bannerView);
                            viewGroup.invalidate();
                        }
                    }
                    // Destroying the placement before nulling the field means no later positioning
                    // call runs Banner.show against a dead container.
                    Banner.destroy("YOUR_BANNER_PLACEMENT_ID");
                    bannerView = null;
                    Log.d("Connect Bubbles: Android","MyFyber.bannerView.destroy() - DONE ");
                }
            }});
    }
    /**
     * Safe to call more than once; the instance is created only the first time consent allows it.
     */
    public static void initAds()
    {
        // When consent checking is on and consent is not yet recorded, a consent prompt is started
        // and initialisation is skipped for now.
        if(MyConstants.DO_CHECK_FOR_CONSENT&&!MyCMP.doInitAds_ConsentGiven)
        {
            MyCMP.getConsent();
        }
        // Creating the instance starts the SDK, so it only happens when checking is off or consent
        // has been given.
        if(!MyConstants.DO_CHECK_FOR_CONSENT || MyCMP.doInitAds_ConsentGiven)
        {
            if(m_instance==null) m_instance = new MyFyber();
        }
    }

    /**
     * Default to the 320x50 base banner size until setUpMetrics runs.
     */
    public static int finalAdHeight =50;
    public static int finalAdWidth =320;
    /**
     * Reads the default display size and derives an ad size from the short screen side, keeping
     * the 320x50 minimum.
     */
    public static void setUpMetrics() {

        // display size in pixels
        display = MyQtActivity.m_instance.getWindowManager().getDefaultDisplay();
        outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int adHeight;
        int adWidth;

        // The short side is used so the derived ad width does not change with orientation.
        int pixelWidth = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);

        // Aspect test on the long side over the short side against 16/9 (1.777).
        if(((float)Math.max(outMetrics.widthPixels, outMetrics.heightPixels)*1.0f/(float)Math.min(outMetrics.widthPixels, outMetrics.heightPixels)) > (16/9.0f))
            isDeviceWithRoundedCorners = true;
        else
            isDeviceWithRoundedCorners = false;

        // adjust for proportion
        adWidth = Math.max(320, pixelWidth);
        // Phones use 0.15625 (50/320) and tablets use 1/8; a 1080-pixel short side gives 168 on a
        // phone and 135 on a tablet, and never less than 50.
        adHeight = Math.max(50, (int)( ((float)adWidth)*1.0f*(MyQtActivity.isTablet()?1/8.0f:0.15625f)));
        finalAdHeight  = adHeight;
        finalAdWidth = adWidth;
    }

    /**
     * Refreshes the metrics on every call, so rotation is picked up, and compares height with
     * width.
     */
    public static boolean isPortrait(){
        setUpMetrics();
        return outMetrics.heightPixels>outMetrics.widthPixels;
    }

    public static void onResume() {}
    public static void onStop() {}
    public static void onPause() {}

    /**
     * Everything runs in one UI-thread runnable, so consent, mute, SDK start and ad creation
     * happen in this order.
     */
    public MyFyber()
    {
        // ___ SDK Initialization ___ //
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run()
            {
                setUpMetrics();
                // Consent is written before FairBid starts so the SDK sees it on its first
                // requests.
                setConsent(true);

                MediationStartedListener listener = new MediationStartedListener() {
                    @Override
                    public void onNetworkStarted(MediatedNetwork mediatedNetwork) {
                        Log.d("Connect Bubbles: Android", String.format("onNetworkStarted (%s,%s)", mediatedNetwork.getName(), mediatedNetwork.getVersion()));
                    }

                    @Override
                    public void onNetworkFailedToStart (MediatedNetwork mediatedNetwork, String errorMessage) {
                        Log.d("Connect Bubbles: Android", String.format("onNetworkFailedToStart (%s,%s,%s)", mediatedNetwork.getName(), mediatedNetwork.getVersion(), errorMessage));
                    }
                };

                // Applies the stored volume, which may have been set before the SDK existed.
                FairBid.Settings.setMuted(myVolume<0.01f);
                // Auto requesting is disabled, so ads load only through the explicit request calls
                // in loadInterstitial, loadRewarded and Banner.show.
                FairBid.configureForAppId("YOUR_FAIRBID_APP_ID")
                        .enableLogs()
                        .disableAutoRequesting()
                        .withMediationStartedListener(listener)
                        .start(MyQtActivity.m_instance);

                // Create Interstitial
                createInterstitial();
                // Create Banner
                if(MyQtActivity.wasBannerRequested) createAdBanner();

                // Set last so requestFyberBanner cannot create a second banner while this start
                // sequence is still running.
                wasFyberInitialized = true;
            }});
    }
    /**
     * Writes GDPR and LGPD consent to the same value on the UI thread; any error thrown by the SDK
     * is discarded.
     */
    public static void setConsent(final boolean allowConsent) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {try{ if(allowConsent){
            UserInfo.setGdprConsent(true, MyQtActivity.m_instance);
            UserInfo.setLgpdConsent(true, MyQtActivity.m_instance);
        }else{
            UserInfo.setGdprConsent(false, MyQtActivity.m_instance);
            UserInfo.setLgpdConsent(false, MyQtActivity.m_instance);
        }} catch (Throwable thr) {}

        }});
        }

    /**
     * Reports one impression to analytics as an ad_impression event with its source, format,
     * network instance, net payout and currency; it is skipped when analytics is not set up.
     */
    public void adRevenuePaid(ImpressionData impressionData)
    {
        Log.d("Connect Bubbles: Android","adRevenuePaid " + impressionData.toString());

        if(MyAnalytics.m_instance !=null &&  MyAnalytics.mFirebaseAnalytics!=null) {
            Bundle params = new Bundle();
            params.putString("ad_platform", "Fyber_FairBid");
            params.putString("ad_source", impressionData.getDemandSource());
            // The placement type's internal code is used as an index into this array, so 0, 1 and
            // 2 map to banner, interstitial and rewarded.
            params.putString("ad_format", (new String[]{"BANNER", "INTERSTITIAL", "REWARDED"}[(impressionData.getPlacementType().getInternalCode())]));
            params.putString("ad_unit_name", impressionData.getNetworkInstanceId());
            params.putDouble("value", impressionData.getNetPayout());
            params.putString("currency", impressionData.getCurrency());
            MyAnalytics.mFirebaseAnalytics.logEvent("ad_impression", params);
        }
    }

    /**
     * ======================
     * FYBER - INTERSTITIAL AD
     * ======================
     **/

    // Create Interstitial Ad
    public static void createInterstitial() {
        // Builds and registers the interstitial listener on the UI thread, then requests the first
        // ad.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {

            fyberInterstitialListener = new InterstitialListener() {
                public void onAvailable(String s) {
                    Log.d("Connect Bubbles: Android","onAvailable -> Fyber Interstitial");
                    // A successful load clears the failure count, so the next failure starts again
                    // at a one-minute wait.
                    mInterstitialAdRetries = 0;
                    wasFyberInterstitialReceived = true;
                    MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
                }

                @Override
                public void onUnavailable(String s) {
                    Log.d("Connect Bubbles: Android", String.format("onUnavailable -> Fyber  Interstitial"));
                    wasFyberInterstitialReceived = false;
                    MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
                    // The count is incremented before the comparison; failure n waits n minutes,
                    // the timer's tick interval is 5 seconds shorter than its run so onTick never
                    // matters, and the fourth straight failure returns without scheduling.
                    if(++mInterstitialAdRetries>allowedRetries)
                    {
                        // Stop retrying after too many attempts
                        return;
                    }
                    // Retry later, waiting one more minute per attempt
                    new CountDownTimer(mInterstitialAdRetries*60*1000, (mInterstitialAdRetries*60*1000)-5*1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            loadInterstitial();
                        }
                    }.start();
                }
                @Override
                public void onRequestStart(String s, String s1) {
                    Log.d("Connect Bubbles: Android", String.format("onRequestStart (%s,%s)-> Fyber  Interstitial", s, s1));
                }

                @Override
                public void onShowFailure(String s, ImpressionData impressionData) {
                    Log.d("Connect Bubbles: Android", String.format("onShowFailure (%s) -> Fyber  Interstitial",impressionData.getJsonString()));
                    // Focus is given back to the app here as well as in onHide, because
                    // showFyberInterstitial cleared it before showing.
                    MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                    loadInterstitial();
                }

                @Override
                public void onShow(String s, ImpressionData impressionData) {
                    Log.d("Connect Bubbles: Android", "onShow -> Fyber  Interstitial");
                    // Revenue is reported at show time through the singleton, which exists because
                    // the constructor created this listener.
                    m_instance.adRevenuePaid(impressionData);
                }

                @Override
                public void onClick(String s) {
                    Log.d("Connect Bubbles: Android", "onAdClicked -> Fyber  Interstitial");
                }

                @Override
                public void onHide(String s) {

                    // Hiding restores app focus and requests the next interstitial straight away,
                    // so one is ready for the next show.
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                        Log.d("Connect Bubbles: Android", "onHide -> Fyber  Interstitial");
                        MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                        loadInterstitial();
                    }});

                }
            };

            Interstitial.setInterstitialListener(fyberInterstitialListener);

            // The first request is made only after the listener is registered, so its result is
            // not lost.
            loadInterstitial();
        }});
    }
    /**
     * Clears the ready flag and tells Qt before requesting, so Qt sees no interstitial until
     * onAvailable sets the flag again.
     */
    public static void loadInterstitial() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            wasFyberInterstitialReceived = false;
            Interstitial.request("YOUR_INTERSTITIAL_PLACEMENT_ID");
            MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
        }});
    }
    /**
     * With no listener yet, this call only initialises ads and starts loading; nothing is shown
     * until a later call finds an ad available.
     */
    public static void showFyberInterstitial() {
        if(fyberInterstitialListener!=null)
        {
            MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                Log.d("Connect Bubbles: Android", "showFyberInterstitialAd");

                if (Interstitial.isAvailable("YOUR_INTERSTITIAL_PLACEMENT_ID")) {
                    // App focus is cleared before the ad covers the app; onHide or onShowFailure
                    // sets it back.
                    MyQtActivity.setAppProperty_Bool("appHasFocus",false);
                    Interstitial.show("YOUR_INTERSTITIAL_PLACEMENT_ID", MyQtActivity.m_instance);
                } else {
                    Log.d("Connect Bubbles: Android", "Interstitial ad was not ready to be shown. -> Fyber Interstitial");
                }

            }});
        }else{
            // initAds may defer because of consent, but createInterstitial still runs and needs
            // MyQtActivity.m_instance.
            if(m_instance==null) initAds(); // Initialise Ads
            createInterstitial();
        }
    }



    /**
     * ======================
     * FYBER - VIDEO AD
     * ======================
     **/

    public static void requestFyberRewarded() {

        Log.d("Connect Bubbles: Android", "requestFyberRewarded -> Fyber Rewarded");
        // The first call creates the listener, which also requests; later calls only request
        // again.
        if(fyberRewardedAdListener == null)
        {
            createRewarded();
        }else
        {
            loadRewarded();
        }
    }
    /**
     * Builds the rewarded listener on the UI thread, registers it, and then requests the first ad.
     */
    public static void createRewarded() {
        Log.d("Connect Bubbles: Android", "createRewarded -> Fyber Rewarded");
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {

            fyberRewardedAdListener = new RewardedListener() {
                public void onAvailable(String s) {
                    Log.d("Connect Bubbles: Android", "onAvailable -> Fyber Rewarded");
                    mRewardedAdRetries = 0;
                    wasFyberRewardedReceived = true;
                    MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                }

                // Unlike the interstitial, a rewarded failure only clears the flag and informs Qt;
                // nothing is retried.
                public void onUnavailable(String s) {
                    Log.d("Connect Bubbles: Android", String.format("onUnavailable -> Fyber  Rewarded"));
                    wasFyberRewardedReceived = false;
                    MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                }

                public void onRequestStart(String s, String s1) {
                    Log.d("Connect Bubbles: Android", String.format("onRequestStart (%s,%s)-> Fyber Rewarded", s, s1));
                }

                public void onShow(String s, ImpressionData impressionData) {
                    Log.d("Connect Bubbles: Android", "onShow -> Fyber Rewarded");
                    m_instance.adRevenuePaid(impressionData);
                }

                public void onShowFailure(String s, ImpressionData impressionData) {
                    Log.d("Connect Bubbles: Android", String.format("onShowFailure (%s) -> Fyber  Rewarded",impressionData.toString()));
                    wasFyberRewardedReceived = false;
                    MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                }

                public void onHide(String s) {
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                        Log.d("Connect Bubbles: Android", "onAdHidden -> Fyber Rewarded");
                        MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                        wasFyberRewardedReceived = false;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                    }});
                }

                public void onClick(String s) {
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                        Log.d("Connect Bubbles: Android", "onAdClicked -> Fyber Rewarded");
                        MyQtActivity.setAppProperty_Bool("appHasFocus",false);
                    }});
                }

                // Completion is also called when no reward is earned, so the reward is granted
                // only when userRewarded is true.
                public void onCompletion(String s, boolean userRewarded) {

                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                        Log.d("Connect Bubbles: Android", String.format("onCompletion (%s) -> Fyber  Rewarded",userRewarded));
                        if(userRewarded)
                        {
                            MyQtActivity.setAdRewardedCompleted();
                        }
                    }});
                }
            };

            // Registered before loadRewarded so the first request's callbacks reach this listener.
            Rewarded.setRewardedListener(fyberRewardedAdListener);
            loadRewarded();
        }});
    }
    /**
     * Request first, then clear the flag and tell Qt; all three steps run in one UI-thread pass.
     */
    public static void loadRewarded() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            Rewarded.request("YOUR_REWARDED_PLACEMENT_ID");
            wasFyberRewardedReceived = false;
            MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
        }});
    }
    /**
     * Shows only when the SDK reports an ad for the placement; otherwise it just logs, and Qt
     * keeps its current flag.
     */
    public static void showFyberRewarded() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            Log.d("Connect Bubbles: Android", "showFyberRewarded");
            if (Rewarded.isAvailable("YOUR_REWARDED_PLACEMENT_ID")) {
                MyQtActivity.setAppProperty_Bool("appHasFocus",false);
                Rewarded.show("YOUR_REWARDED_PLACEMENT_ID", MyQtActivity.m_instance);
            } else {
                Log.d("Connect Bubbles: Android", "Rewarded ad was not ready to be shown. -> Fyber Rewarded");
            }
        }});
    }




    /**
     * ======================
     * FYBER - BANNER AD
     * ======================
     **/
    public static void setFyberAdVolume(float m){
        // Stored before the UI-thread hop so the SDK start in the constructor also uses the new
        // value.
        myVolume= m;
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {     @Override public void run() {
            try {
                FairBid.Settings.setMuted (myVolume<0.01f);
                Log.d("Connect Bubbles: Android", "Fyber-> setAppVolume: "+myVolume);
            } catch (Throwable thr) {
                Log.d("Connect Bubbles: Android", "Fyber-> Failed to setFyberAdVolume ", thr);
            }
        }});

    }


    /**
     * Creates the banner only once the SDK has been started and no container exists yet; otherwise
     * the call does nothing.
     */
    public static void requestFyberBanner() {     // Create Fyber Banner Ad once SDK is initialised

        if(bannerView==null && wasFyberInitialized)
            createAdBanner();
    }


    // BANNER - THUMB VIEW
    public static void createAdBanner() {
        // Builds the banner container, starts the SDK banner in it, registers the listener, and
        // hooks the root view; the container is attached to the root view only in onLoad.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {



            // Plain FrameLayout container; SDK content is placed inside it through
            // BannerOptions.placeInContainer.
            bannerView = new FrameLayout (MyQtActivity.m_instance);
            // Clipping is off so ad content larger than the container stays visible.
            bannerView.setClipChildren (false);
            bannerView.setClipToPadding (false);
            bannerView.setPaddingRelative (0,0,0,0);
            // Blocks focus from going to the ad's child views.
            bannerView.setDescendantFocusability (ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            // Portrait tablets get a fixed size of the base size times max(1.1, density/1.75):
            // density 2.0 gives 365x57, density 1.5 gives 352x55; other cases wrap the content.
            if (isPortrait() &&MyQtActivity.isTablet())
                bannerView.setLayoutParams (new ViewGroup.LayoutParams ((int) ((bannerWidth *  Math.max(1.1f,outMetrics.density/1.75f))), (int) ((bannerHeight * Math.max(1.1f,outMetrics.density/1.75f)))));
            else
                bannerView.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Adaptive sizing is requested only for portrait tablets, the same condition used for
            // the fixed layout size.
            Banner.show ("YOUR_BANNER_PLACEMENT_ID", new BannerOptions ().placeInContainer (bannerView).setAdaptive (isPortrait() &&MyQtActivity.isTablet()), MyQtActivity.m_instance);

            Banner.setBannerListener (new BannerListener () {
                public void onLoad (String s) {


                    MyQtActivity.m_instance.runOnUiThread (new Runnable () {@Override public void run () {

                        // With 1080x168 this gives 0.1556, which Qt receives as the banner's
                        // height-to-width ratio.
                        float heightToWidthRatio = finalAdHeight * 1.0f / (finalAdWidth * 1.0f);

                        MyQtActivity.setAppProperty_Float ("onlineBanner_HtoW_Ratio", heightToWidthRatio);

                        Log.d ("Connect Bubbles: Android", String.format ("Screen Size { Width: %d, Height: %d, Density: %f} AdSize { finalAdWidth: %d, finalAdHeight: %d, Width: %d, Height: %d, H/W:%f}",
                                (outMetrics.widthPixels),
                                (outMetrics.heightPixels),
                                outMetrics.density,
                                finalAdWidth,
                                finalAdHeight,
                                finalAdWidth,
                                finalAdHeight,
                                heightToWidthRatio));

                        Log.d ("Connect Bubbles: Android", "onAdLoaded -> Fyber Banner");
                        mBannerViewRetries = 0;
                        wasFyberBannerReceived = true;

                        MyQtActivity.updateQtAdStatus (MyConstants.ADS_BANNER);

                        // On reloads the view is already attached, so the last position is
                        // replayed instead of adding the view again.
                        if (wasAdBannerAddedToLayout) {

                            // Local copies are needed because the first timer's showFyberBannerAd
                            // call overwrites the static fields with the hidden off-screen values.
                            boolean auxSBA = doShowBannerAd;
                            float auxBX = bannerX;
                            float auxBY = bannerY;
                            float auxBW = bannerWidth;
                            float auxBH = bannerHeight;

                            // After about 10 ms the banner is hidden at the default off-screen
                            // rectangle; about 105 ms and 205 ms later the saved rectangle is
                            // applied again, twice.
                            new CountDownTimer (10, 5) {

                                public void onTick (long millisUntilFinished) {
                                }

                                public void onFinish () {
                                    showFyberBannerAd (false, -320, -50, 320, 50);
                                }
                            }.start ();

                            new CountDownTimer (100 + 5, 100 - 5) {

                                public void onTick (long millisUntilFinished) {
                                }

                                public void onFinish () {
                                    showFyberBannerAd (auxSBA, auxBX, auxBY, auxBW, auxBH);
                                }
                            }.start ();

                            new CountDownTimer (200 + 5, 200 - 5) {

                                public void onTick (long millisUntilFinished) {
                                }

                                public void onFinish () {
                                    showFyberBannerAd (auxSBA, auxBX, auxBY, auxBW, auxBH);
                                }
                            }.start ();

                            return;

                        }
                        // The first load marks the view as attached, adds it to the root view, and
                        // applies whatever position was stored before the load.
                        wasAdBannerAddedToLayout = true;

                        if (viewGroup != null) {
                            viewGroup.addView (bannerView);
                        }

                        // Uses the static fields, which may hold a position that Qt requested
                        // before the ad existed.
                        showFyberBannerAd (doShowBannerAd, bannerX, bannerY, bannerWidth, bannerHeight);
                    }});

                }

                public void onClick (String s) {

                    Log.d ("Connect Bubbles: Android", "onAdClicked -> Fyber Banner");
                    MyQtActivity.setAdBannerClicked();
                }

                // Records the rendering SDK, reports revenue, and positions the banner again,
                // since the shown content can change the container size.
                public void onShow (String s,ImpressionData i) {

                    bannerRenderingSdk = i.getRenderingSdk ();

                    Log.d ("Connect Bubbles: Android", "onAdDisplayed -> Fyber Banner "+bannerRenderingSdk);
                    m_instance.adRevenuePaid(i);
                    positionFyberBannerAd ();
                }


                // A failed banner only clears the ready flag and informs Qt; nothing is retried.
                public void onError (String d, BannerError e) {
                    wasFyberBannerReceived = false;
                    MyQtActivity.updateQtAdStatus (MyConstants.ADS_BANNER);
                    Log.d ("Connect Bubbles: Android", String.format ("onAdDisplayFailed (%s) -> Fyber  Banner", e.getErrorMessage ()));
                }

                public void onRequestStart (String s, String s1) {
                    Log.d ("Connect Bubbles: Android", String.format ("onRequestStart (%s,%s)-> Fyber Banner", s, s1));
                }
            });

            // The decor view's root is the parent that the banner is added to in onLoad and
            // showFyberBannerAd.
            View p = MyQtActivity.m_instance.getWindow ().getDecorView ().getRootView ();
            if (p instanceof ViewGroup) {
                viewGroup = (ViewGroup) p;
                // Every layout pass of the container repositions it, so the scale follows the
                // container's current measured size.
                bannerView.getViewTreeObserver ().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
                    public void onGlobalLayout () {
                        if (bannerView != null) {
                            Log.d ("Connect Bubbles: Android", "-- Fyber -- BANNER SIZE ----- Height: " + finalAdHeight +" Width:" + finalAdWidth);
                            positionFyberBannerAd ();
                        }
                    }
                });
            }

            // Load post-initialisation
            loadAdBanner ();
        }});
    }
    /**
     * Only resets the banner ready flag and informs Qt; the ad itself is requested by the
     * Banner.show call in createAdBanner.
     */
    public static void loadAdBanner() {// Load Fyber Banner Ad
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            if(bannerView==null ) return;
            wasFyberBannerReceived = false;
            MyQtActivity.updateQtAdStatus(MyConstants.ADS_BANNER);
        }});
    }

    /**
     * Stores the requested visibility and rectangle even when the banner is hidden, so a later
     * load can replay them.
     */
    public static void showFyberBannerAd(boolean doShowbanner, float bannerX, float bannerY, float bannerWidth, float bannerHeight) {// Show Fyber

        Log.d("Connect Bubbles: Android",    "Fyber - Positioning Ad( "+bannerX+","+bannerY +") - ("+bannerWidth +","+bannerHeight+")");

        if(bannerView!=null)
        {
            // Written before any UI-thread work so positionFyberBannerAd reads the new values.
            MyFyber.doShowBannerAd = doShowbanner;
            MyFyber.bannerX = bannerX;
            MyFyber.bannerY = bannerY;
            MyFyber.bannerWidth = bannerWidth;
            MyFyber.bannerHeight = bannerHeight;

            // When showing, the view is removed and then added back to the root view, in two
            // UI-thread runnables that run in that order.
            if(doShowbanner)
            {

                // Detach and re-attach the banner view before positioning it
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    if(bannerView!=null) {
                        if (viewGroup != null) {
                            if (viewGroup.indexOfChild(bannerView) >= 0) {
                                viewGroup.removeView(bannerView);
                            }
                        }
                    }
                }});


                // The add is guarded so the view is never added twice, then positioning runs on
                // the attached view.
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    if(bannerView!=null) {
                        if (viewGroup != null)
                            if (viewGroup.indexOfChild(bannerView) < 0)
                                viewGroup.addView(bannerView);


                        positionFyberBannerAd();
                    }
                }});

            }else{
                // Hiding does not touch the view tree; positionFyberBannerAd hides the placement
                // and the view.
                positionFyberBannerAd();
            }
        }
    }
    /**
     * Fits the container into the requested rectangle by uniform scaling and translation, or hides
     * it, on the UI thread.
     */
    private static void positionFyberBannerAd() {// Show Fyber
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {

            if (bannerView != null) {
                // A top-left pivot means the translation sets where the scaled banner's top-left
                // corner lands.
                bannerView.setPivotX(0);
                bannerView.setPivotY(0);
            }

            if(bannerView!=null)
            {
                // doShowBannerAd is the static field set by showFyberBannerAd, not a parameter.
                if(doShowBannerAd) {


                    // Layout size follows the same portrait-tablet rule as createAdBanner, so a
                    // rotation switches between fixed and wrapped sizes.
                    if (isPortrait() &&MyQtActivity.isTablet()) {
                        bannerView.getLayoutParams().width = (int) ((bannerWidth * Math.max (1.1f, outMetrics.density / 1.75f)));
                        bannerView.getLayoutParams ().height = (int) ((bannerHeight * Math.max (1.1f, outMetrics.density / 1.75f)));
                    } else {
                        bannerView.getLayoutParams ().width = (ViewGroup.LayoutParams.WRAP_CONTENT);
                        bannerView.getLayoutParams ().height = (ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    float adWidth = finalAdWidth;

                    // Called only to refresh the metrics; the result is not used.
                    isPortrait();


                    // Scale fits both sides and never enlarges: 1080x168 into 320x50 gives
                    // min(320/1080, 50/168) = 0.296; a container not yet measured has width 0,
                    // which gives infinity and clamps to 1.
                    float myScale = Math.min (1.0f, Math.min (Math.min (bannerWidth, adWidth) / (float) bannerView.getWidth (), bannerHeight / (float) bannerView.getHeight ()));


                    Log.d ("Connect Bubbles: Android", "bannerView.getWidth():" + bannerView.getWidth () + " bannerView.getHeight():" + bannerView.getHeight ());

                    Log.d ("Connect Bubbles: Android", "MyFyber.bannerWidth:" + bannerWidth + " MyFyber.bannerHeight:" + bannerHeight);

                    Log.d ("Connect Bubbles: Android", "myScale:" + myScale);

                    // Qt gets the scaled size as a fraction of the requested box; 1080 times 0.296
                    // over 320 gives 1.0.
                    MyQtActivity.setAppProperty_Float ("onlineBanner_W_Scale", (bannerView.getWidth () *myScale) / bannerWidth);
                    MyQtActivity.setAppProperty_Float ("onlineBanner_H_Scale", (bannerView.getHeight () *myScale) / bannerHeight);


                    bannerView.setScaleX (myScale);
                    bannerView.setScaleY (myScale);

                    // Any leftover space is split evenly to center the banner; with 168 times
                    // 0.296 = 49.8 in a 50 box, Y is shifted by 0.1.
                    bannerView.setTranslationX (MyFyber.bannerX + Math.max (0, (MyFyber.bannerWidth - bannerView.getWidth () * myScale) / 2.0f));
                    bannerView.setTranslationY (MyFyber.bannerY + Math.max (0, (MyFyber.bannerHeight - bannerView.getHeight () * myScale) / 2.0f));

                    bannerView.setVisibility (View.VISIBLE);

                    bannerView.invalidate ();

                    // Banner.show runs again on each positioning pass with the same container and
                    // adaptive rule.
                    Banner.show ("YOUR_BANNER_PLACEMENT_ID", new BannerOptions ().placeInContainer (bannerView).setAdaptive (isPortrait() &&MyQtActivity.isTablet()), MyQtActivity.m_instance);

                } else {
                    /*********** HIDDEN *****/
                    if (bannerView.getVisibility () !=  View.INVISIBLE) {
                        // Guarded by the visibility check, so repeated hide requests call
                        // Banner.hide only once until the banner is shown again.
                        Banner.hide ("YOUR_BANNER_PLACEMENT_ID");
                        bannerView.setVisibility (View.INVISIBLE);
                        Log.d ("Connect Bubbles: Android", "Banner.hide -> Fyber Banner");
                    }

                }

            }

        }});
    }



}
