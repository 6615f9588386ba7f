/*
 * Drives MyFyber and MyCMP through MyQtActivity's static entry points and checks the FairBid log
 * lines and the calls sent to the Qt side. Consent tests answer the form by clicking its dialog
 * button, while the other tests turn the consent check off so ads start at once. Ad status,
 * showing and reloading, retry timing, banner placement and clicks, and volume are each checked in
 * turn.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fyber.FairBid;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFyberTest extends AppTest {

    private static void answerConsentForm(int button) {
        // The form is posted to the UI thread, so the looper runs before the latest dialog is
        // looked up; resetting afterwards means a later step sees only a new dialog.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowAlertDialog.reset();
        idle();
    }

    private static List<String> requests(String kind) {
        List<String> requests = new ArrayList<>();
        // Keeps lines that begin with, for example, interstitial request, which gives one line per
        // load attempt.
        for (String line : logs(FairBid.TAG)) if (line.startsWith(kind + " request")) requests.add(line);
        return requests;
    }

    private static void startAdsWithoutConsentCheck() {
        // Turned off before initAds so it starts ads without going through MyCMP.
        MyConstants.DO_CHECK_FOR_CONSENT = false;
        MyFyber.initAds();
        idle();
    }

    @Test
    public void consentingInTheFormStartsTheAds() {
        MyFyber.initAds();
        idle();
        // Until the form is answered, no ads object exists and FairBid has not started.
        assertNull(MyFyber.m_instance);
        assertFalse(FairBid.hasStarted());
        answerConsentForm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(MyCMP.doInitAds_ConsentGiven);
        assertTrue(FairBid.hasStarted());
        // Starting ads makes exactly one interstitial request.
        assertEquals(Arrays.asList("interstitial request YOUR_INTERSTITIAL_PLACEMENT_ID"), requests("interstitial"));
        assertTrue(logs(FairBid.TAG).contains("GDPR consent true"));
    }

    @Test
    public void refusingStartsNoAds() {
        MyFyber.initAds();
        answerConsentForm(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(MyCMP.doInitAds_ConsentGiven);
        assertNull(MyFyber.m_instance);
        assertFalse(FairBid.hasStarted());
    }

    @Test
    public void revokingSendsTheRefusalAndTheNextRequestAsksAgain() {
        MyQtActivity.requestPersonalizedAdsPermission();
        answerConsentForm(DialogInterface.BUTTON_POSITIVE);
        // Revoking clears the consent flag and logs a refusal for both GDPR and LGPD; the next
        // request shows the form again instead of reusing the earlier answer.
        MyQtActivity.revokePersonalizedAdsPermission();
        idle();
        assertFalse(MyCMP.doInitAds_ConsentGiven);
        assertTrue(logs(FairBid.TAG).containsAll(Arrays.asList("GDPR consent false", "LGPD consent false")));
        MyQtActivity.requestPersonalizedAdsPermission();
        idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheConsentCheckAdsStartAtOnce() {
        startAdsWithoutConsentCheck();
        // No dialog was ever created, since the consent path is skipped.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(FairBid.hasStarted());
    }

    @Test
    public void adStatusReportsWhatIsLoaded() {
        startAdsWithoutConsentCheck();
        calls().clear();
        // ADS_ALL reports all three formats and ADS_REWARDED reports only the rewarded one; with
        // no banner requested and no rewarded ad loaded, those two are false while the
        // interstitial is true.
        MyQtActivity.updateQtAdStatus(MyConstants.ADS_ALL);
        MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(adBannerAvailable, false)",
                "MyQtActivity.setAppProperty_Bool(adInterstitialAvailable, true)",
                "MyQtActivity.setAppProperty_Bool(adRewardedAvailable, false)",
                "MyQtActivity.setAppProperty_Bool(adRewardedAvailable, false)"), calls());
    }

    @Test
    public void interstitialShowsThenReloadsAndReportsItsRevenue() {
        MyAnalytics.initAnalytics();
        startAdsWithoutConsentCheck();
        calls().clear();
        MyQtActivity.showInterstitial();
        idle();
        // Focus is lost while the ad shows and comes back after it. The interstitial is then
        // marked unavailable and, once the second request reloads it, available again.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(appHasFocus, false)",
                "MyQtActivity.setAppProperty_Bool(appHasFocus, true)",
                "MyQtActivity.setAppProperty_Bool(adInterstitialAvailable, false)",
                "MyQtActivity.setAppProperty_Bool(adInterstitialAvailable, true)"), calls());
        assertEquals(2, requests("interstitial").size());
        // The impression reaches analytics because initAnalytics ran first.
        assertTrue(logs(FirebaseAnalytics.TAG).contains("event ad_impression {ad_format=INTERSTITIAL, ad_platform=Fyber_FairBid, "
                + "ad_source=stand-in, ad_unit_name=YOUR_INTERSTITIAL_PLACEMENT_ID, currency=USD, value=0.001}"));
    }

    @Test
    public void anUnavailableInterstitialIsRetriedAfter1Then2Then3MinutesThenNoMore() {
        MyFyber.createInterstitial();
        idle();
        // Trace: the first request comes at creation, a second after 1 minute, a third after 2
        // more and a fourth after 3 more, while 4 more minutes add none. Each count is checked one
        // millisecond before its wait ends.
        int[] minutes = {1, 2, 3, 4};
        for (int i = 0; i < minutes.length; i++) {
            idleFor(minutes[i] * 60_000L - 1);
            assertEquals(i + 1, requests("interstitial").size());
            idleFor(1);
        }
        assertEquals(4, requests("interstitial").size());
    }

    @Test
    public void rewardedIsGrantedWhenEarned() {
        MyAnalytics.initAnalytics();
        startAdsWithoutConsentCheck();
        MyQtActivity.requestRewarded();
        idle();
        assertCalled("MyQtActivity.setAppProperty_Bool(adRewardedAvailable, true)");
        calls().clear();
        MyQtActivity.showRewarded();
        idle();
        // The reward call lands between losing and regaining focus, and before availability turns
        // false.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(appHasFocus, false)", "MyQtActivity.setAdRewardedCompleted()",
                "MyQtActivity.setAppProperty_Bool(appHasFocus, true)", "MyQtActivity.setAppProperty_Bool(adRewardedAvailable, false)"), calls());
        assertTrue(logs(FirebaseAnalytics.TAG).stream().anyMatch(line -> line.contains("ad_format=REWARDED")));
    }

    private static View bannerAd() {
        // The ad view is the first child of the banner container, and the container is what gets
        // scaled and moved.
        return MyFyber.bannerView.getChildAt(0);
    }

    @Test
    public void bannerIsPlacedScaledIntoTheBoxAndHidden() {
        MyAnalytics.initAnalytics();
        MyQtActivity.requestBanner();
        startAdsWithoutConsentCheck();
        calls().clear();
        // The banner ad is 320x50 px here (mdpi); a 160x40 box scales it by 0.5 and centres it.
        MyQtActivity.showBannerAd(true, 100, 200, 160, 40);
        idle();
        assertEquals(View.VISIBLE, MyFyber.bannerView.getVisibility());
        assertEquals(0.5f, MyFyber.bannerView.getScaleX(), 0.001f);
        assertEquals(100f, MyFyber.bannerView.getTranslationX(), 0.001f);
        assertEquals(200f + 7.5f, MyFyber.bannerView.getTranslationY(), 0.001f);
        // The asserted factors match the scaled 160x25 ad inside the 160x40 box: 160/160 = 1.0
        // wide and 25/40 = 0.625 high.
        assertCalled("MyQtActivity.setAppProperty_Float(onlineBanner_W_Scale, 1.0)");
        assertCalled("MyQtActivity.setAppProperty_Float(onlineBanner_H_Scale, 0.625)");
        assertTrue(logs(FirebaseAnalytics.TAG).stream().anyMatch(line -> line.contains("ad_format=BANNER")));
        // Hiding leaves the view in place and makes it INVISIBLE.
        MyQtActivity.showBannerAd(false, 0, 0, 0, 0);
        idle();
        assertEquals(View.INVISIBLE, MyFyber.bannerView.getVisibility());
    }

    @Test
    public void bannerReportsItsRatioAndClicks() {
        MyQtActivity.requestBanner();
        startAdsWithoutConsentCheck();
        // 0.15625 is the ad's height-to-width ratio, 50/320.
        assertCalled("MyQtActivity.setAppProperty_Float(onlineBanner_HtoW_Ratio, 0.15625)");
        assertCalled("MyQtActivity.setAppProperty_Bool(adBannerAvailable, true)");
        calls().clear();
        // A click on the ad itself, not on its container, produces the single banner-clicked call.
        bannerAd().performClick();
        assertEquals(Arrays.asList("MyQtActivity.setAdBannerClicked()"), calls());
    }

    @Test
    public void adsAreMutedBelowVolume001() {
        startAdsWithoutConsentCheck();
        // The threshold sits at 0.01: 0.009 gives muted true and 0.01 gives muted false again, and
        // the first muted false is logged before either call.
        MyQtActivity.setAdVolume(0.009f);
        MyQtActivity.setAdVolume(0.01f);
        assertEquals(Arrays.asList("muted false", "muted true", "muted false"), logs(FairBid.TAG).stream()
                .filter(line -> line.startsWith("muted")).collect(java.util.stream.Collectors.toList()));
    }
}
